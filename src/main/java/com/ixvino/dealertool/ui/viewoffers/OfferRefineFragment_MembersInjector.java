/*
 * Dagger MembersInjector that fills OfferRefineFragment's package-visible sharedScratchpad field
 * from a Provider. injectMembers rejects a null target and asks the provider again on every call,
 * so whether fragments share one Scratchpad depends on how that provider is bound.
 */
package com.ixvino.dealertool.ui.viewoffers;

import com.ixvino.dealertool.data.models.Scratchpad;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OfferRefineFragment_MembersInjector implements MembersInjector<OfferRefineFragment> {
  private final Provider<Scratchpad> sharedScratchpadProvider;

  public OfferRefineFragment_MembersInjector(Provider<Scratchpad> sharedScratchpadProvider) {
    this.sharedScratchpadProvider = sharedScratchpadProvider;
  }

  public static MembersInjector<OfferRefineFragment> create(
      Provider<Scratchpad> sharedScratchpadProvider) {
    return new OfferRefineFragment_MembersInjector(sharedScratchpadProvider);
  }

  @Override
  public void injectMembers(OfferRefineFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }

  /**
   * Static form of the same field assignment, taking the provider per call and skipping the null
   * check.
   */
  public static void injectSharedScratchpad(OfferRefineFragment instance,
      Provider<Scratchpad> sharedScratchpadProvider) {
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }
}
