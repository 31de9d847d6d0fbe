/*
 * Fills the three injected fields of a VehicleOptionItemAdapter (shared scratchpad, REST client
 * and Retrofit instance) from providers held since construction. injectMembers sets all three in
 * one call, while the static inject methods each set one field from a provider passed in. Because
 * the adapter's constructor reads the scratchpad in initializeData, the fields must be set before
 * that point.
 */
package com.ixvino.dealertool.ui.vehicleoptions;

import com.ixvino.dealertool.data.calls.rest.RestApiClient;
import com.ixvino.dealertool.data.models.Scratchpad;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

@SuppressWarnings("WeakerAccess")
public final class VehicleOptionItemAdapter_MembersInjector implements MembersInjector<VehicleOptionItemAdapter> {
    /**
     * Providers are kept rather than values, so each injection asks its provider again through
     * get().
     */
    private final Provider<Scratchpad> sharedScratchpadProvider;
    private final Provider<RestApiClient> restApiClientProvider;
    private final Provider<Retrofit> retrofitProvider;

    public VehicleOptionItemAdapter_MembersInjector(
            Provider<Scratchpad> sharedScratchpadProvider,
            Provider<RestApiClient> restApiClientProvider,
            Provider<Retrofit> retrofitProvider) {
        this.sharedScratchpadProvider = sharedScratchpadProvider;
        this.restApiClientProvider = restApiClientProvider;
        this.retrofitProvider = retrofitProvider;
    }

    /**
     * Static factory with the same effect as the constructor, taking the providers in the same
     * order.
     */
    public static MembersInjector<VehicleOptionItemAdapter> create(
            Provider<Scratchpad> sharedScratchpadProvider,
            Provider<RestApiClient> restApiClientProvider,
            Provider<Retrofit> retrofitProvider) {
        return new VehicleOptionItemAdapter_MembersInjector(
                sharedScratchpadProvider, restApiClientProvider, retrofitProvider);
    }

    @Override
    public void injectMembers(VehicleOptionItemAdapter instance) {
        // A null instance fails fast with a clear message rather than a NullPointerException on
        // the first field write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.sharedScratchpad = sharedScratchpadProvider.get();
        instance.restApiClient = restApiClientProvider.get();
        instance.retrofit = retrofitProvider.get();
    }

    /**
     * Sets only the scratchpad field and leaves the other two fields as they were.
     */
    public static void injectSharedScratchpad(
            VehicleOptionItemAdapter instance, Provider<Scratchpad> sharedScratchpadProvider) {
        instance.sharedScratchpad = sharedScratchpadProvider.get();
    }

    public static void injectRestApiClient(
            VehicleOptionItemAdapter instance, Provider<RestApiClient> restApiClientProvider) {
        instance.restApiClient = restApiClientProvider.get();
    }

    public static void injectRetrofit(
            VehicleOptionItemAdapter instance, Provider<Retrofit> retrofitProvider) {
        instance.retrofit = retrofitProvider.get();
    }
}
