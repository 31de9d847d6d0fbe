/*
 * Assigns ConditionReportFragment.sharedScratchpad from a Scratchpad provider for Dagger; each
 * injection calls get() on the provider, so the provider's scope decides whether fragments share
 * one instance.
 */
package com.ixvino.dealertool.ui.conditionreport;

import com.ixvino.dealertool.data.models.Scratchpad;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConditionReportFragment_MembersInjector implements MembersInjector<ConditionReportFragment> {
  private final Provider<Scratchpad> sharedScratchpadProvider;

  public ConditionReportFragment_MembersInjector(Provider<Scratchpad> sharedScratchpadProvider) { 
    this.sharedScratchpadProvider = sharedScratchpadProvider;
  }

  public static MembersInjector<ConditionReportFragment> create(Provider<Scratchpad> sharedScratchpadProvider) {  
      return new ConditionReportFragment_MembersInjector(sharedScratchpadProvider);
  }

  @Override
  public void injectMembers(ConditionReportFragment instance) {  
    // A null instance is rejected with a NullPointerException before the provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }

  /**
   * Static form that takes the provider per call instead of holding it, and does no null check.
   */
  public static void injectSharedScratchpad(ConditionReportFragment instance, Provider<Scratchpad> sharedScratchpadProvider) {  
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }
}
