/*
 * Fills the Scratchpad field of a CreateOfferActivity from the Provider held by this injector.
 * injectMembers rejects a null activity, while the static injectSharedScratchpad does the same
 * assignment without that check.
 */
package com.ixvino.dealertool.ui.createoffer;

import com.ixvino.dealertool.data.models.Scratchpad;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreateOfferActivity_MembersInjector implements MembersInjector<CreateOfferActivity> {
  private final Provider<Scratchpad> sharedScratchpadProvider;

  public CreateOfferActivity_MembersInjector(Provider<Scratchpad> sharedScratchpadProvider) {
    this.sharedScratchpadProvider = sharedScratchpadProvider;
  }

  public static MembersInjector<CreateOfferActivity> create(
      Provider<Scratchpad> sharedScratchpadProvider) {
    return new CreateOfferActivity_MembersInjector(sharedScratchpadProvider);
  }

  @Override
  public void injectMembers(CreateOfferActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called at injection time, so the Scratchpad the provider returns at that moment is
    // stored on the activity.
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }

  public static void injectSharedScratchpad(CreateOfferActivity instance,
      Provider<Scratchpad> sharedScratchpadProvider) {
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }
}
