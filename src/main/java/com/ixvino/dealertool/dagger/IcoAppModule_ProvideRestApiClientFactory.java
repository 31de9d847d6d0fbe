/*
 * Adapts IcoAppModule.provideRestApiClient to Dagger's Factory interface. It takes the Retrofit
 * from a Provider on each get and passes it to the module, failing on a null result.
 */
package com.ixvino.dealertool.dagger;

import com.ixvino.dealertool.data.calls.rest.RestApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class IcoAppModule_ProvideRestApiClientFactory
    implements Factory<RestApiClient> {
  private final IcoAppModule module;
  /**
   * Held as a Provider so the Retrofit is resolved when get runs, not when this factory is
   * constructed.
   */
  private final Provider<Retrofit> restRetrofitProvider;

  public IcoAppModule_ProvideRestApiClientFactory(
      IcoAppModule module, Provider<Retrofit> restRetrofitProvider) {
    this.module = module;
    this.restRetrofitProvider = restRetrofitProvider;
  }

  @Override
  public RestApiClient get() {
    // The Retrofit is fetched first, so any failure building it surfaces from this get before
    // provideRestApiClient runs.
    return Preconditions.checkNotNull(
        module.provideRestApiClient(restRetrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RestApiClient> create(
      IcoAppModule module, Provider<Retrofit> restRetrofitProvider) {
    return new IcoAppModule_ProvideRestApiClientFactory(module, restRetrofitProvider);
  }

  /** Proxies {@link IcoAppModule#provideRestApiClient(Retrofit)}. */
  public static RestApiClient proxyProvideRestApiClient(
      IcoAppModule instance, Retrofit restRetrofit) {
    return instance.provideRestApiClient(restRetrofit);
  }
}
