/*
 * Dagger member injector that sets ReplacementVehicleFragment's sharedScratchpad field from a
 * Provider. The instance method calls the provider each time it injects, and the static helper
 * does the same for a given fragment and provider.
 */
package com.ixvino.dealertool.ui.replacementvehicle;

import com.ixvino.dealertool.data.models.Scratchpad;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ReplacementVehicleFragment_MembersInjector implements MembersInjector<ReplacementVehicleFragment> {
  private final Provider<Scratchpad> sharedScratchpadProvider;

  public ReplacementVehicleFragment_MembersInjector(Provider<Scratchpad> sharedScratchpadProvider) {
    this.sharedScratchpadProvider = sharedScratchpadProvider;
  }

  public static MembersInjector<ReplacementVehicleFragment> create(
      Provider<Scratchpad> sharedScratchpadProvider) {
    return new ReplacementVehicleFragment_MembersInjector(sharedScratchpadProvider);
  }

  @Override
  public void injectMembers(ReplacementVehicleFragment instance) {
    // A null fragment is rejected with a NullPointerException carrying a message, before any field
    // is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }

  public static void injectSharedScratchpad(
      ReplacementVehicleFragment instance, Provider<Scratchpad> sharedScratchpadProvider) {
    // Unlike injectMembers, this static helper does no null check of its own.
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }
}
