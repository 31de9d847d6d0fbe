/*
 * Sets the fragment's Scratchpad field from a Provider, either through the MembersInjector
 * interface or the static helper. injectMembers rejects a null fragment with a
 * NullPointerException, while injectSharedScratchpad makes no such check. Each call asks the
 * provider again.
 */
package com.ixvino.dealertool.ui.emailphoneduplication;

import com.ixvino.dealertool.data.models.Scratchpad;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EmailPhoneDuplicationFragment_MembersInjector implements MembersInjector<EmailPhoneDuplicationFragment> {
  private final Provider<Scratchpad> sharedScratchpadProvider;

  public EmailPhoneDuplicationFragment_MembersInjector(Provider<Scratchpad> sharedScratchpadProvider) {
    this.sharedScratchpadProvider = sharedScratchpadProvider;
  }

  public static MembersInjector<EmailPhoneDuplicationFragment> create(Provider<Scratchpad> sharedScratchpadProvider) {
    return new EmailPhoneDuplicationFragment_MembersInjector(sharedScratchpadProvider);
  }

  @Override
  public void injectMembers(EmailPhoneDuplicationFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Direct assignment works because the fragment's field is package-private and this class is in
    // the same package.
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }

  public static void injectSharedScratchpad(EmailPhoneDuplicationFragment instance, Provider<Scratchpad> sharedScratchpadProvider) {
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }
}
