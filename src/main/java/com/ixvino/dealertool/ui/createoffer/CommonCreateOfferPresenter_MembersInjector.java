/*
 * Dagger member injector for CommonCreateOfferPresenter that fills three package-visible fields
 * from providers: the REST client, the Retrofit instance and the Scratchpad. injectMembers rejects
 * a null presenter and then assigns all three in a fixed order. Each static helper sets a single
 * field with no null check, so passing a null presenter fails when its field is assigned. This
 * lets code set one dependency without touching the others.
 */
package com.ixvino.dealertool.ui.createoffer;

import com.ixvino.dealertool.data.calls.rest.RestApiClient;
import com.ixvino.dealertool.data.models.Scratchpad;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class CommonCreateOfferPresenter_MembersInjector implements MembersInjector<CommonCreateOfferPresenter> {
    private final Provider<RestApiClient> restApiClientProvider;

    private final Provider<Retrofit> retrofitProvider;

    private final Provider<Scratchpad> sharedScratchpadProvider;

    public CommonCreateOfferPresenter_MembersInjector(
            Provider<RestApiClient> restApiClientProvider,
            Provider<Retrofit> retrofitProvider,
            Provider<Scratchpad> sharedScratchpadProvider) {
        this.restApiClientProvider = restApiClientProvider;
        this.retrofitProvider = retrofitProvider;
        this.sharedScratchpadProvider = sharedScratchpadProvider;
    }

    public static MembersInjector<CommonCreateOfferPresenter> create(
            Provider<RestApiClient> restApiClientProvider,
            Provider<Retrofit> retrofitProvider,
            Provider<Scratchpad> sharedScratchpadProvider) {
        return new CommonCreateOfferPresenter_MembersInjector(
                restApiClientProvider, retrofitProvider, sharedScratchpadProvider);
    }

    /**
     * Each field is read from its provider on every call, so two presenters share an instance only
     * if the provider binding is scoped to do so.
     */
    @Override
    public void injectMembers(CommonCreateOfferPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The order of these assignments has no effect, since none reads another field.
        instance.restApiClient = restApiClientProvider.get();
        instance.retrofit = retrofitProvider.get();
        instance.sharedScratchpad = sharedScratchpadProvider.get();
    }

    /**
     * Sets only the REST client and leaves the other two fields as they are.
     */
    public static void injectRestApiClient(
            CommonCreateOfferPresenter instance, Provider<RestApiClient> restApiClientProvider) {
        instance.restApiClient = restApiClientProvider.get();
    }

    public static void injectRetrofit(
            CommonCreateOfferPresenter instance, Provider<Retrofit> retrofitProvider) {
        instance.retrofit = retrofitProvider.get();
    }

    public static void injectSharedScratchpad(
            CommonCreateOfferPresenter instance, Provider<Scratchpad> sharedScratchpadProvider) {
        instance.sharedScratchpad = sharedScratchpadProvider.get();
    }
}
