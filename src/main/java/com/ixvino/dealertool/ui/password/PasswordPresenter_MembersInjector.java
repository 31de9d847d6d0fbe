/*
 * Fills a PasswordPresenter's restApiClient and retrofit fields from two Providers kept since
 * construction. injectMembers sets both fields after a null check, while each static method sets
 * one field on a given instance. Every use calls get() on the provider again.
 */
package com.ixvino.dealertool.ui.password;

import com.ixvino.dealertool.data.calls.rest.RestApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PasswordPresenter_MembersInjector implements MembersInjector<PasswordPresenter> {
  private final Provider<RestApiClient> restApiClientProvider;

  private final Provider<Retrofit> retrofitProvider;

  public PasswordPresenter_MembersInjector(
      Provider<RestApiClient> restApiClientProvider, Provider<Retrofit> retrofitProvider) {
    this.restApiClientProvider = restApiClientProvider;
    this.retrofitProvider = retrofitProvider;
  }

  public static MembersInjector<PasswordPresenter> create(
      Provider<RestApiClient> restApiClientProvider, Provider<Retrofit> retrofitProvider) {
    return new PasswordPresenter_MembersInjector(restApiClientProvider, retrofitProvider);
  }

  @Override
  public void injectMembers(PasswordPresenter instance) {
    // Rejecting null first means neither provider is queried for a target that cannot take the
    // values.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.restApiClient = restApiClientProvider.get();
    instance.retrofit = retrofitProvider.get();
  }

  public static void injectRestApiClient(
      PasswordPresenter instance, Provider<RestApiClient> restApiClientProvider) {
    instance.restApiClient = restApiClientProvider.get();
  }

  public static void injectRetrofit(
      PasswordPresenter instance, Provider<Retrofit> retrofitProvider) {
    instance.retrofit = retrofitProvider.get();
  }
}
