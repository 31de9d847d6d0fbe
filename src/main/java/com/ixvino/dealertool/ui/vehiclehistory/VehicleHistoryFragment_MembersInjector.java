/*
 * Assigns VehicleHistoryFragment's Scratchpad field from a Provider. injectMembers throws on a
 * null fragment, then calls get() on the provider for each injection. The static
 * injectSharedScratchpad does the same assignment without the null check.
 */
package com.ixvino.dealertool.ui.vehiclehistory;

import com.ixvino.dealertool.data.models.Scratchpad;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VehicleHistoryFragment_MembersInjector implements MembersInjector<VehicleHistoryFragment> {
  private final Provider<Scratchpad> sharedScratchpadProvider;

  public VehicleHistoryFragment_MembersInjector(
      Provider<Scratchpad> sharedScratchpadProvider) {
    this.sharedScratchpadProvider = sharedScratchpadProvider;
  }

  public static MembersInjector<VehicleHistoryFragment> create(
      Provider<Scratchpad> sharedScratchpadProvider) {
    return new VehicleHistoryFragment_MembersInjector(sharedScratchpadProvider);
  }

  @Override
  public void injectMembers(VehicleHistoryFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field is package-private, which is why this class shares the fragment's package.
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }

  public static void injectSharedScratchpad(
      VehicleHistoryFragment instance, Provider<Scratchpad> sharedScratchpadProvider) {
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }
}
