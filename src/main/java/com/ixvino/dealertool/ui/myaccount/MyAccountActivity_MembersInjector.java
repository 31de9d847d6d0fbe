/*
 * Sets the two @Inject fields of MyAccountActivity, sharedScratchpad and prefManager, from the
 * Dagger providers it is built with. injectMembers fills both at once, and the static helpers fill
 * a single field.
 */
package com.ixvino.dealertool.ui.myaccount;

import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.managers.SharedPreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyAccountActivity_MembersInjector implements
    MembersInjector<MyAccountActivity> {
  private final Provider<Scratchpad> sharedScratchpadProvider;
  private final Provider<SharedPreferencesManager> prefManagerProvider;

  public MyAccountActivity_MembersInjector(
      Provider<Scratchpad> sharedScratchpadProvider,
      Provider<SharedPreferencesManager> prefManagerProvider) {
    this.sharedScratchpadProvider = sharedScratchpadProvider;
    this.prefManagerProvider = prefManagerProvider;
  }

  public static MembersInjector<MyAccountActivity> create(
      Provider<Scratchpad> sharedScratchpadProvider,
      Provider<SharedPreferencesManager> prefManagerProvider) {
    return new MyAccountActivity_MembersInjector(
        sharedScratchpadProvider, prefManagerProvider);
  }

  @Override
  public void injectMembers(MyAccountActivity instance) {
    // A null target is refused with an explicit exception before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get on the provider again, so the provider's own scope decides whether
    // instances are shared.
    instance.sharedScratchpad = sharedScratchpadProvider.get();
    instance.prefManager = prefManagerProvider.get();
  }

  /**
   * Writes one field directly and, unlike injectMembers, has no null check on the instance.
   */
  public static void injectSharedScratchpad(MyAccountActivity instance,
      Provider<Scratchpad> sharedScratchpadProvider) {
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }

  public static void injectPrefManager(MyAccountActivity instance,
      Provider<SharedPreferencesManager> prefManagerProvider) {
    instance.prefManager = prefManagerProvider.get();
  }
}
