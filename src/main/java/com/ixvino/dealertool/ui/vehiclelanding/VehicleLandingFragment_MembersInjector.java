/*
 * Dagger members injector that fills VehicleLandingFragment.sharedScratchpad from a Provider. It
 * assigns the field directly, so that field cannot be private.
 */
package com.ixvino.dealertool.ui.vehiclelanding;

import com.ixvino.dealertool.data.models.Scratchpad;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VehicleLandingFragment_MembersInjector
    implements MembersInjector<VehicleLandingFragment> {
  private final Provider<Scratchpad> sharedScratchpadProvider;

  public VehicleLandingFragment_MembersInjector(Provider<Scratchpad> sharedScratchpadProvider) {
    this.sharedScratchpadProvider = sharedScratchpadProvider;
  }

  public static MembersInjector<VehicleLandingFragment> create(
      Provider<Scratchpad> sharedScratchpadProvider) {
    return new VehicleLandingFragment_MembersInjector(sharedScratchpadProvider);
  }

  @Override
  public void injectMembers(VehicleLandingFragment instance) {
    // Null instances are rejected here, while injectSharedScratchpad assigns without that check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get() anew, so whether fragments share one Scratchpad depends on the
    // provider's binding.
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }

  public static void injectSharedScratchpad(
      VehicleLandingFragment instance, Provider<Scratchpad> sharedScratchpadProvider) {
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }
}
