/*
 * Sets LoginPresenter's four injected fields from the providers supplied at construction.
 * injectMembers fills all four at once and throws NullPointerException for a null target. Each
 * static inject method sets one field from a provider passed in with the call. A provider's get()
 * runs at the moment of injection, so the presenter keeps whatever instance that provider returns
 * then.
 */
package com.ixvino.dealertool.ui.login;

import com.ixvino.dealertool.data.calls.rest.RestApiClient;
import com.ixvino.dealertool.data.calls.soap.SoapApiClient;
import com.ixvino.dealertool.data.models.Scratchpad;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class LoginPresenter_MembersInjector implements MembersInjector<LoginPresenter> {
  private final Provider<RestApiClient> restApiClientProvider;

  private final Provider<SoapApiClient> soapApiClientProvider;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<Scratchpad> sharedScratchpadProvider;

  /**
   * Only keeps the providers; no instance is obtained until one of the inject methods runs.
   */
  public LoginPresenter_MembersInjector(
      Provider<RestApiClient> restApiClientProvider,
      Provider<SoapApiClient> soapApiClientProvider,
      Provider<Retrofit> retrofitProvider,
      Provider<Scratchpad> sharedScratchpadProvider) {
    this.restApiClientProvider = restApiClientProvider;
    this.soapApiClientProvider = soapApiClientProvider;
    this.retrofitProvider = retrofitProvider;
    this.sharedScratchpadProvider = sharedScratchpadProvider;
  }

  /**
   * Builds the same object as the constructor, typed as the MembersInjector interface.
   */
  public static MembersInjector<LoginPresenter> create(
      Provider<RestApiClient> restApiClientProvider,
      Provider<SoapApiClient> soapApiClientProvider,
      Provider<Retrofit> retrofitProvider,
      Provider<Scratchpad> sharedScratchpadProvider) {
    return new LoginPresenter_MembersInjector(
        restApiClientProvider,
        soapApiClientProvider,
        retrofitProvider,
        sharedScratchpadProvider);
  }

  @Override
  public void injectMembers(LoginPresenter instance) {
    // The null check comes first, so no provider is queried and no field is written for a null
    // target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field takes a fresh get() result from its own provider, and the order of these
    // assignments does not change the outcome.
    instance.restApiClient = restApiClientProvider.get();
    instance.soapApiClient = soapApiClientProvider.get();
    instance.retrofit = retrofitProvider.get();
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }

  /**
   * Unlike injectMembers, the static setters do no explicit null check, so a null instance fails
   * with NullPointerException on the field write.
   */
  public static void injectRestApiClient(
      LoginPresenter instance, Provider<RestApiClient> restApiClientProvider) {
    instance.restApiClient = restApiClientProvider.get();
  }

  public static void injectSoapApiClient(
      LoginPresenter instance, Provider<SoapApiClient> soapApiClientProvider) {
    instance.soapApiClient = soapApiClientProvider.get();
  }

  public static void injectRetrofit(
      LoginPresenter instance, Provider<Retrofit> retrofitProvider) {
    instance.retrofit = retrofitProvider.get();
  }

  public static void injectSharedScratchpad(
      LoginPresenter instance, Provider<Scratchpad> sharedScratchpadProvider) {
    instance.sharedScratchpad = sharedScratchpadProvider.get();
  }
}
