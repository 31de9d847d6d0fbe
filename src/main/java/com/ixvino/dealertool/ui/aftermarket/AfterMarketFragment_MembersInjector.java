/*
 * Fills AfterMarketFragment's package-private Scratchpad field from a provider, calling get() once
 * per injection; sharing the package is what lets it write that field. create only wraps the
 * provider in a new injector.
 */
package com.ixvino.dealertool.ui.aftermarket;

import com.ixvino.dealertool.data.models.Scratchpad;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AfterMarketFragment_MembersInjector implements MembersInjector<AfterMarketFragment> {
    private final Provider<Scratchpad> sharedScratchpadProvider;

    public AfterMarketFragment_MembersInjector(Provider<Scratchpad> sharedScratchpadProvider) {
        this.sharedScratchpadProvider = sharedScratchpadProvider;
    }

    public static MembersInjector<AfterMarketFragment> create(Provider<Scratchpad> sharedScratchpadProvider) {
        return new AfterMarketFragment_MembersInjector(sharedScratchpadProvider);
    }

    @Override
    public void injectMembers(AfterMarketFragment instance) {
        // A null fragment is rejected with a NullPointerException before the provider is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.sharedScratchpad = sharedScratchpadProvider.get();
        }
    }

    /**
     * Same assignment without the null check, so a null instance fails on the field write instead.
     */
    public static void injectSharedScratchpad(AfterMarketFragment instance, Provider<Scratchpad> sharedScratchpadProvider) {
        instance.sharedScratchpad = sharedScratchpadProvider.get();
    }
}
