/*
 * Dagger member injector for ThreeLayerTextViewDialogFragment. It holds a Provider of Scratchpad,
 * and injectMembers or the static injectSharedScratchpad sets the fragment's sharedScratchpad
 * field from that provider.
 */
package com.ixvino.dealertool.ui.common;

import com.ixvino.dealertool.data.models.Scratchpad;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ThreeLayerTextViewDialogFragment_MembersInjector implements MembersInjector<ThreeLayerTextViewDialogFragment> {
  private final Provider<Scratchpad> sharedScratchpadProvider;

  public ThreeLayerTextViewDialogFragment_MembersInjector(
      Provider<Scratchpad> sharedScratchpadProvider) {
    this.sharedScratchpadProvider = sharedScratchpadProvider;
  }

  public static MembersInjector<ThreeLayerTextViewDialogFragment> create(
      Provider<Scratchpad> sharedScratchpadProvider) {
    return new ThreeLayerTextViewDialogFragment_MembersInjector(sharedScratchpadProvider);
  }

  @Override
  public void injectMembers(ThreeLayerTextViewDialogFragment instance) {
    // A null fragment fails with an explicit message before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on each injection, so whether fragments share one Scratchpad depends on the
    // provider's binding.
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }

  public static void injectSharedScratchpad(ThreeLayerTextViewDialogFragment instance,
      Provider<Scratchpad> sharedScratchpadProvider) {
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }
}
