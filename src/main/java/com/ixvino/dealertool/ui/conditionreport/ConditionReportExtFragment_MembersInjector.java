/*
 * Fills the fragment's injected Scratchpad field from a provider. Dagger calls injectMembers,
 * which throws on a null instance. The static helper does the same assignment for a given
 * instance.
 */
package com.ixvino.dealertool.ui.conditionreport;

import com.ixvino.dealertool.data.models.Scratchpad;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConditionReportExtFragment_MembersInjector implements MembersInjector<ConditionReportExtFragment> {
  private final Provider<Scratchpad> sharedScratchpadProvider;

  public ConditionReportExtFragment_MembersInjector(
      final Provider<Scratchpad> sharedScratchpadProvider) {
    this.sharedScratchpadProvider = sharedScratchpadProvider;
  }

  @Override
  public void injectMembers(final ConditionReportExtFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }

  public static MembersInjector<ConditionReportExtFragment> create(
      final Provider<Scratchpad> sharedScratchpadProvider) {
    return new ConditionReportExtFragment_MembersInjector(sharedScratchpadProvider);
  }

  /**
   * Calls get on each use, so whether each call returns the same Scratchpad depends on the
   * provider's scope.
   */
  public static void injectSharedScratchpad(final ConditionReportExtFragment instance,
      final Provider<Scratchpad> sharedScratchpadProvider) {
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }
}
