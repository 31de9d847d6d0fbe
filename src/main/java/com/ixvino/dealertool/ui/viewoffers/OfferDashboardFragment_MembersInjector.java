/*
 * Dagger members injector for the fragment. It holds a Scratchpad provider and assigns its get()
 * result to the fragment's sharedScratchpad field, which must stay non-private and in this package
 * for the assignment to compile.
 */
package com.ixvino.dealertool.ui.viewoffers;

import com.ixvino.dealertool.data.models.Scratchpad;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OfferDashboardFragment_MembersInjector
    implements MembersInjector<OfferDashboardFragment> {
  private final Provider<Scratchpad> sharedScratchpadProvider;

  public OfferDashboardFragment_MembersInjector(Provider<Scratchpad> sharedScratchpadProvider) {
    this.sharedScratchpadProvider = sharedScratchpadProvider;
  }

  public static MembersInjector<OfferDashboardFragment> create(
      Provider<Scratchpad> sharedScratchpadProvider) {
    return new OfferDashboardFragment_MembersInjector(sharedScratchpadProvider);
  }

  @Override
  public void injectMembers(OfferDashboardFragment instance) {
    // A null instance is rejected before any field is assigned.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }

  /**
   * Static variant that sets only this field, taking a fresh value from the given provider.
   */
  public static void injectSharedScratchpad(
      OfferDashboardFragment instance, Provider<Scratchpad> sharedScratchpadProvider) {
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }
}
