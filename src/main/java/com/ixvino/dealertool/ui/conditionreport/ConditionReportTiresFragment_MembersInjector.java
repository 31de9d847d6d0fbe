/*
 * Sets the tires fragment's sharedScratchpad field from a Provider, calling get on each injection.
 */
package com.ixvino.dealertool.ui.conditionreport;

import com.ixvino.dealertool.data.models.Scratchpad;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConditionReportTiresFragment_MembersInjector implements MembersInjector<ConditionReportTiresFragment> {
  private final Provider<Scratchpad> sharedScratchpadProvider;

  public ConditionReportTiresFragment_MembersInjector(Provider<Scratchpad> sharedScratchpadProvider) {
    this.sharedScratchpadProvider = sharedScratchpadProvider;
  }

  public static MembersInjector<ConditionReportTiresFragment> create(
      Provider<Scratchpad> sharedScratchpadProvider) {
    return new ConditionReportTiresFragment_MembersInjector(sharedScratchpadProvider);
  }

  @Override
  public void injectMembers(ConditionReportTiresFragment instance) {
    // A null instance fails at once with a NullPointerException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }

  /**
   * Static form for assigning the field from a provider directly, without the null check done in
   * injectMembers.
   */
  public static void injectSharedScratchpad(ConditionReportTiresFragment instance,
      Provider<Scratchpad> sharedScratchpadProvider) {
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }
}
