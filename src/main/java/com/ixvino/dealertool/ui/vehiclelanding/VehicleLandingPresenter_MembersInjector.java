/*
 * Dagger members injector for VehicleLandingPresenter. It holds one Provider per injected field,
 * and injectMembers writes the REST client, the SOAP client and the Retrofit instance straight
 * into the presenter's package-visible fields. The presenter's constructor triggers this through
 * the application component, so the fields are filled before any request method runs. The static
 * inject methods each set a single field and skip the null check.
 */
package com.ixvino.dealertool.ui.vehiclelanding;

import com.ixvino.dealertool.data.calls.rest.RestApiClient;
import com.ixvino.dealertool.data.calls.soap.SoapApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class VehicleLandingPresenter_MembersInjector
    implements MembersInjector<VehicleLandingPresenter> {
  private final Provider<RestApiClient> restApiClientProvider;

  private final Provider<SoapApiClient> soapApiClientProvider;

  private final Provider<Retrofit> retrofitProvider;

  public VehicleLandingPresenter_MembersInjector(
      Provider<RestApiClient> restApiClientProvider,
      Provider<SoapApiClient> soapApiClientProvider,
      Provider<Retrofit> retrofitProvider) {
    this.restApiClientProvider = restApiClientProvider;
    this.soapApiClientProvider = soapApiClientProvider;
    this.retrofitProvider = retrofitProvider;
  }

  public static MembersInjector<VehicleLandingPresenter> create(
      Provider<RestApiClient> restApiClientProvider,
      Provider<SoapApiClient> soapApiClientProvider,
      Provider<Retrofit> retrofitProvider) {
    return new VehicleLandingPresenter_MembersInjector(
        restApiClientProvider, soapApiClientProvider, retrofitProvider);
  }

  @Override
  public void injectMembers(VehicleLandingPresenter instance) {
    // A null instance fails here with an explicit message rather than at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() runs once per injection, so whether presenters share clients depends on the
    // providers' bindings.
    instance.restApiClient = restApiClientProvider.get();
    instance.soapApiClient = soapApiClientProvider.get();
    instance.retrofit = retrofitProvider.get();
  }

  public static void injectRestApiClient(
      VehicleLandingPresenter instance, Provider<RestApiClient> restApiClientProvider) {
    instance.restApiClient = restApiClientProvider.get();
  }

  public static void injectSoapApiClient(
      VehicleLandingPresenter instance, Provider<SoapApiClient> soapApiClientProvider) {
    instance.soapApiClient = soapApiClientProvider.get();
  }

  public static void injectRetrofit(
      VehicleLandingPresenter instance, Provider<Retrofit> retrofitProvider) {
    instance.retrofit = retrofitProvider.get();
  }
}
