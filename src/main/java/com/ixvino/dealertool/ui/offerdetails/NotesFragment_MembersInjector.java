/*
 * Fills NotesFragment's injected scratchpad field from a provider, pulling a value from the
 * provider on each injection.
 */
package com.ixvino.dealertool.ui.offerdetails;

import com.ixvino.dealertool.data.models.Scratchpad;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotesFragment_MembersInjector implements MembersInjector<NotesFragment> {
  private final Provider<Scratchpad> sharedScratchpadProvider;

  public NotesFragment_MembersInjector(Provider<Scratchpad> sharedScratchpadProvider) {
    this.sharedScratchpadProvider = sharedScratchpadProvider;
  }

  public static MembersInjector<NotesFragment> create(Provider<Scratchpad> sharedScratchpadProvider) {
      return new NotesFragment_MembersInjector(sharedScratchpadProvider);
  }

  @Override
  public void injectMembers(NotesFragment instance) {
    // A null fragment is rejected up front with a NullPointerException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }

  /**
   * Static variant that writes the same field without the null check.
   */
  public static void injectSharedScratchpad(NotesFragment instance, Provider<Scratchpad> sharedScratchpadProvider) {
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }
}
