/*
 * Supplies a PaintMeterFragment with its shared Scratchpad by writing the value from a Provider
 * straight into the fragment's sharedScratchpad field. The provider is kept from construction, or
 * from create, and its get() is called again on every injection.
 */
package com.ixvino.dealertool.ui.paintmeter;

import com.ixvino.dealertool.data.models.Scratchpad;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaintMeterFragment_MembersInjector implements MembersInjector<PaintMeterFragment> {
  private final Provider<Scratchpad> sharedScratchpadProvider;

  public PaintMeterFragment_MembersInjector(Provider<Scratchpad> sharedScratchpadProvider) {
    this.sharedScratchpadProvider = sharedScratchpadProvider;
  }

  public static MembersInjector<PaintMeterFragment> create(
      Provider<Scratchpad> sharedScratchpadProvider) {
    return new PaintMeterFragment_MembersInjector(sharedScratchpadProvider);
  }

  @Override
  public void injectMembers(PaintMeterFragment instance) {
    // A null target is rejected with a descriptive message before the provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }

  /**
   * Static form for callers that hold only a provider. It has no null check, so a null instance
   * fails on the field write.
   */
  public static void injectSharedScratchpad(PaintMeterFragment instance,
      Provider<Scratchpad> sharedScratchpadProvider) {
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }
}
