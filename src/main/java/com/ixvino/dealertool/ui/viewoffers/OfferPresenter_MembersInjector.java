/*
 * Dagger members injector for OfferPresenter. It holds one provider each for RestApiClient,
 * SoapApiClient and Retrofit, and injectMembers sets the presenter's three package-visible fields
 * from them. The presenter requests injection from its own constructor, before either fetch method
 * can be called. The static create builds an injector from the three providers, and each static
 * injectX method sets a single field.
 */
package com.ixvino.dealertool.ui.viewoffers;

import com.ixvino.dealertool.data.calls.rest.RestApiClient;
import com.ixvino.dealertool.data.calls.soap.SoapApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class OfferPresenter_MembersInjector implements MembersInjector<OfferPresenter> {
  private final Provider<RestApiClient> restApiClientProvider;

  private final Provider<SoapApiClient> soapApiClientProvider;

  private final Provider<Retrofit> retrofitProvider;

  public OfferPresenter_MembersInjector(
      Provider<RestApiClient> restApiClientProvider,
      Provider<SoapApiClient> soapApiClientProvider,
      Provider<Retrofit> retrofitProvider) {
    this.restApiClientProvider = restApiClientProvider;
    this.soapApiClientProvider = soapApiClientProvider;
    this.retrofitProvider = retrofitProvider;
  }

  public static MembersInjector<OfferPresenter> create(
      Provider<RestApiClient> restApiClientProvider,
      Provider<SoapApiClient> soapApiClientProvider,
      Provider<Retrofit> retrofitProvider) {
    return new OfferPresenter_MembersInjector(
        restApiClientProvider, soapApiClientProvider, retrofitProvider);
  }

  @Override
  public void injectMembers(OfferPresenter instance) {
    // A null instance is rejected before any assignment. Otherwise each provider's get is called
    // once, in field order.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.restApiClient = restApiClientProvider.get();
    instance.soapApiClient = soapApiClientProvider.get();
    instance.retrofit = retrofitProvider.get();
  }

  /**
   * Single-field setters; each calls get on its provider once and leaves the other fields
   * unchanged.
   */
  public static void injectRestApiClient(
      OfferPresenter instance, Provider<RestApiClient> restApiClientProvider) {
    instance.restApiClient = restApiClientProvider.get();
  }

  public static void injectSoapApiClient(
      OfferPresenter instance, Provider<SoapApiClient> soapApiClientProvider) {
    instance.soapApiClient = soapApiClientProvider.get();
  }

  public static void injectRetrofit(OfferPresenter instance, Provider<Retrofit> retrofitProvider) {
    instance.retrofit = retrofitProvider.get();
  }
}
