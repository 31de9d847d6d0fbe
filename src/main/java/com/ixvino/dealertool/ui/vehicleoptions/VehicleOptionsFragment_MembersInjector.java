/*
 * Fills the Scratchpad field of VehicleOptionsFragment from a provider. injectMembers throws
 * NullPointerException for a null fragment and otherwise assigns the field. The static
 * injectSharedScratchpad assigns it without that check. Each call takes a new get() from the
 * provider, so whether fragments share one scratchpad depends on the provider's scope.
 */
package com.ixvino.dealertool.ui.vehicleoptions;

import com.ixvino.dealertool.data.models.Scratchpad;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VehicleOptionsFragment_MembersInjector implements MembersInjector<VehicleOptionsFragment> {

  private final Provider<Scratchpad> sharedScratchpadProvider;

  public VehicleOptionsFragment_MembersInjector(Provider<Scratchpad> sharedScratchpadProvider) {
    this.sharedScratchpadProvider = sharedScratchpadProvider;
  }

  public static MembersInjector<VehicleOptionsFragment> create(Provider<Scratchpad> sharedScratchpadProvider) {
    return new VehicleOptionsFragment_MembersInjector(sharedScratchpadProvider);
  }

  @Override
  public void injectMembers(VehicleOptionsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }

  public static void injectSharedScratchpad(VehicleOptionsFragment instance, Provider<Scratchpad> sharedScratchpadProvider) {
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }

}
