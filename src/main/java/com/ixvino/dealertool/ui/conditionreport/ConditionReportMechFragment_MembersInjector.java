/*
 * Fills a ConditionReportMechFragment's sharedScratchpad field with a fresh value from a
 * Scratchpad provider, either through an instance made by create and its injectMembers, or through
 * the static injectSharedScratchpad.
 */
package com.ixvino.dealertool.ui.conditionreport;

import com.ixvino.dealertool.data.models.Scratchpad;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConditionReportMechFragment_MembersInjector implements MembersInjector<ConditionReportMechFragment> {
  private final Provider<Scratchpad> sharedScratchpadProvider;

  public ConditionReportMechFragment_MembersInjector(Provider<Scratchpad> sharedScratchpadProvider) {  
    this.sharedScratchpadProvider = sharedScratchpadProvider;
  }

  public static MembersInjector<ConditionReportMechFragment> create(Provider<Scratchpad> sharedScratchpadProvider) {
    return new ConditionReportMechFragment_MembersInjector(sharedScratchpadProvider);
  }

  @Override
  public void injectMembers(ConditionReportMechFragment instance) {  
    // A null target throws NullPointerException before the provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }

 public static void injectSharedScratchpad(ConditionReportMechFragment instance, Provider<Scratchpad> sharedScratchpadProvider) {  
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }
}
