/*
 * Assigns the Scratchpad to a DashboardActivity by calling the provider's get() on each injection.
 * injectMembers throws NullPointerException for a null activity, and the static
 * injectSharedScratchpad skips that check.
 */
package com.ixvino.dealertool.ui.dashboard;

import com.ixvino.dealertool.data.models.Scratchpad;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DashboardActivity_MembersInjector implements MembersInjector<DashboardActivity> {
  private final Provider<Scratchpad> sharedScratchpadProvider;

  public DashboardActivity_MembersInjector(Provider<Scratchpad> sharedScratchpadProvider) {
    this.sharedScratchpadProvider = sharedScratchpadProvider;
  }

  public static MembersInjector<DashboardActivity> create(
      Provider<Scratchpad> sharedScratchpadProvider) {
    return new DashboardActivity_MembersInjector(sharedScratchpadProvider);
  }

  @Override public void injectMembers(DashboardActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Direct assignment works because the activity's field is package-private and in this same
    // package.
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }

  public static void injectSharedScratchpad(DashboardActivity instance,
      Provider<Scratchpad> sharedScratchpadProvider) {
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }
}
