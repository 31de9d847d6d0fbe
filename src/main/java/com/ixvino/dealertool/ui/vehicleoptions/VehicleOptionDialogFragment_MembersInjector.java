/*
 * Sets VehicleOptionDialogFragment's package-visible sharedScratchpad field from a Provider,
 * asking the provider for a value on each injection.
 */
package com.ixvino.dealertool.ui.vehicleoptions;

import com.ixvino.dealertool.data.models.Scratchpad;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VehicleOptionDialogFragment_MembersInjector
    implements MembersInjector<VehicleOptionDialogFragment> {
  private final Provider<Scratchpad> sharedScratchpadProvider;

  public VehicleOptionDialogFragment_MembersInjector(
      Provider<Scratchpad> sharedScratchpadProvider) {
    this.sharedScratchpadProvider = sharedScratchpadProvider;
  }

  public static MembersInjector<VehicleOptionDialogFragment> create(
      Provider<Scratchpad> sharedScratchpadProvider) {
    return new VehicleOptionDialogFragment_MembersInjector(sharedScratchpadProvider);
  }

  @Override
  public void injectMembers(VehicleOptionDialogFragment instance) {
    // A null target is rejected before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }

  /**
   * A static form of the same assignment that has no null check.
   */
  public static void injectSharedScratchpad(
      VehicleOptionDialogFragment instance, Provider<Scratchpad> sharedScratchpadProvider) {
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }
}
