/*
 * Fills the sharedScratchpad field of a ReviewOfferFragment from a Dagger Provider. The instance
 * method rejects a null fragment, and the static helper injects without that check. Each injection
 * calls the provider's get(), so the provider decides whether fragments share one Scratchpad.
 */
package com.ixvino.dealertool.ui.reviewoffer;

import com.ixvino.dealertool.data.models.Scratchpad;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReviewOfferFragment_MembersInjector implements MembersInjector<ReviewOfferFragment> {
  private final Provider<Scratchpad> sharedScratchpadProvider;

  public ReviewOfferFragment_MembersInjector(Provider<Scratchpad> sharedScratchpadProvider) {
    this.sharedScratchpadProvider = sharedScratchpadProvider;
  }

  /**
   * Factory that simply wraps the given provider in a new injector.
   */
  public static MembersInjector<ReviewOfferFragment> create(
      Provider<Scratchpad> sharedScratchpadProvider) {
    return new ReviewOfferFragment_MembersInjector(sharedScratchpadProvider);
  }

  @Override
  public void injectMembers(ReviewOfferFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }

  /**
   * Sets the same field as injectMembers but does no null check, so a null instance fails on the
   * assignment.
   */
  public static void injectSharedScratchpad(
      ReviewOfferFragment instance, Provider<Scratchpad> sharedScratchpadProvider) {
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }
}
