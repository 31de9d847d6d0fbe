/*
 * Sets the sharedScratchpad field of ConditionReportWinFragment from a Provider, calling get each
 * time members are injected.
 */
package com.ixvino.dealertool.ui.conditionreport;

import com.ixvino.dealertool.data.models.Scratchpad;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConditionReportWinFragment_MembersInjector implements MembersInjector<ConditionReportWinFragment> {
  private final Provider<Scratchpad> sharedScratchpadProvider;

  public ConditionReportWinFragment_MembersInjector(Provider<Scratchpad> sharedScratchpadProvider) {
    this.sharedScratchpadProvider = sharedScratchpadProvider;
  }

  public static MembersInjector<ConditionReportWinFragment> create(
      Provider<Scratchpad> sharedScratchpadProvider) {
    return new ConditionReportWinFragment_MembersInjector(sharedScratchpadProvider);
  }

  @Override
  public void injectMembers(ConditionReportWinFragment instance) {
    // A null instance fails at once with a NullPointerException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }

  /**
   * Static form that assigns the field from a provider directly, without the null check in
   * injectMembers.
   */
  public static void injectSharedScratchpad(ConditionReportWinFragment instance,
      Provider<Scratchpad> sharedScratchpadProvider) {
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }
}
