/*
 * Dagger MembersInjector that fills OffersActivity's sharedScratchpad field from a Provider.
 * injectMembers rejects a null target and asks the provider again on each call, so whether
 * instances share one Scratchpad depends on that provider's binding.
 */
package com.ixvino.dealertool.ui.viewoffers;

import com.ixvino.dealertool.data.models.Scratchpad;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OffersActivity_MembersInjector implements MembersInjector<OffersActivity> {
  private final Provider<Scratchpad> sharedScratchpadProvider;

  public OffersActivity_MembersInjector(Provider<Scratchpad> sharedScratchpadProvider) {
    this.sharedScratchpadProvider = sharedScratchpadProvider;
  }

  public static MembersInjector<OffersActivity> create(
      Provider<Scratchpad> sharedScratchpadProvider) {
    return new OffersActivity_MembersInjector(sharedScratchpadProvider);
  }

  @Override
  public void injectMembers(OffersActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }

  /**
   * Static form of the same assignment, with no null check on the target.
   */
  public static void injectSharedScratchpad(OffersActivity instance,
      Provider<Scratchpad> sharedScratchpadProvider) {
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }
}
