/*
 * Dagger member injector that puts a Scratchpad from its provider into DealerListFragment's
 * package-visible sharedScratchpad field. injectMembers rejects a null fragment, while the static
 * injectSharedScratchpad makes the same assignment without that check.
 */
package com.ixvino.dealertool.ui.contactinfo;

import com.ixvino.dealertool.data.models.Scratchpad;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DealerListFragment_MembersInjector implements MembersInjector<DealerListFragment> {
    private final Provider<Scratchpad> sharedScratchpadProvider;

    public DealerListFragment_MembersInjector(Provider<Scratchpad> sharedScratchpadProvider) {
        this.sharedScratchpadProvider = sharedScratchpadProvider;
    }

    public static MembersInjector<DealerListFragment> create(Provider<Scratchpad> sharedScratchpadProvider) {
        return new DealerListFragment_MembersInjector(sharedScratchpadProvider);
    }

    @Override
    public void injectMembers(DealerListFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call asks the provider again, so whether two fragments get the same Scratchpad
        // depends on how the provider is scoped.
        instance.sharedScratchpad = sharedScratchpadProvider.get();
    }

    public static void injectSharedScratchpad(DealerListFragment instance, Provider<Scratchpad> sharedScratchpadProvider) {
        instance.sharedScratchpad = sharedScratchpadProvider.get();
    }
}
