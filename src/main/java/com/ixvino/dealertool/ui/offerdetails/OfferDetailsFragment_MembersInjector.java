/*
 * Fills OfferDetailsFragment's sharedScratchpad field with a Scratchpad taken from the stored
 * Provider. create and the constructor only hold the provider, so nothing is fetched until
 * injectMembers or injectSharedScratchpad runs.
 */
package com.ixvino.dealertool.ui.offerdetails;

import com.ixvino.dealertool.data.models.Scratchpad;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OfferDetailsFragment_MembersInjector implements MembersInjector<OfferDetailsFragment> {
  private final Provider<Scratchpad> sharedScratchpadProvider;

  public OfferDetailsFragment_MembersInjector(Provider<Scratchpad> sharedScratchpadProvider) {
    this.sharedScratchpadProvider = sharedScratchpadProvider;
  }

  public static MembersInjector<OfferDetailsFragment> create(
      Provider<Scratchpad> sharedScratchpadProvider) {
    return new OfferDetailsFragment_MembersInjector(sharedScratchpadProvider);
  }

  @Override
  public void injectMembers(OfferDetailsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }

  /**
   * Unlike injectMembers, this static form does no null check, so a null instance fails on the
   * assignment.
   */
  public static void injectSharedScratchpad(
      OfferDetailsFragment instance, Provider<Scratchpad> sharedScratchpadProvider) {
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }
}
