/*
 * Dagger members injector for ContactInfoFragment. Its only job is to put a Scratchpad from the
 * provider into the fragment's sharedScratchpad field.
 */
package com.ixvino.dealertool.ui.contactinfo;

import com.ixvino.dealertool.data.models.Scratchpad;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactInfoFragment_MembersInjector
    implements MembersInjector<ContactInfoFragment> {
  private final Provider<Scratchpad> sharedScratchpadProvider;

  public ContactInfoFragment_MembersInjector(Provider<Scratchpad> sharedScratchpadProvider) {
    this.sharedScratchpadProvider = sharedScratchpadProvider;
  }

  public static MembersInjector<ContactInfoFragment> create(
      Provider<Scratchpad> sharedScratchpadProvider) {
    return new ContactInfoFragment_MembersInjector(sharedScratchpadProvider);
  }

  @Override
  public void injectMembers(ContactInfoFragment instance) {
    // A null target fails at once with an explicit NullPointerException rather than later, at the
    // field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }

  /**
   * Static form of the same field write. It skips the null check, so a null instance throws on the
   * assignment itself.
   */
  public static void injectSharedScratchpad(
      ContactInfoFragment instance, Provider<Scratchpad> sharedScratchpadProvider) {
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }
}
