/*
 * Adapts IcoAppModule.provideSoapApiClient to Dagger's Factory interface. Each get resolves the
 * Environment and ConnectionManager from their Providers and passes them to the module, failing on
 * a null result. The SOAP client shares those two inputs with the Retrofit binding but not the
 * Scratchpad.
 */
package com.ixvino.dealertool.dagger;

import com.ixvino.dealertool.data.calls.soap.SoapApiClient;
import com.ixvino.dealertool.managers.ConnectionManager;
import com.ixvino.dealertool.utils.Environment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class IcoAppModule_ProvideSoapApiClientFactory
    implements Factory<SoapApiClient> {
  private final IcoAppModule module;
  private final Provider<Environment> environmentProvider;
  /**
   * The Environment and ConnectionManager Providers are the same kind the Retrofit factory
   * receives, so under one component both clients see the same Environment object.
   */
  private final Provider<ConnectionManager> connectionManagerProvider;

  public IcoAppModule_ProvideSoapApiClientFactory(
      IcoAppModule module,
      Provider<Environment> environmentProvider,
      Provider<ConnectionManager> connectionManagerProvider) {
    this.module = module;
    this.environmentProvider = environmentProvider;
    this.connectionManagerProvider = connectionManagerProvider;
  }

  @Override
  public SoapApiClient get() {
    // The Environment is resolved before the ConnectionManager because of left-to-right argument
    // evaluation.
    return Preconditions.checkNotNull(
        module.provideSoapApiClient(environmentProvider.get(), connectionManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SoapApiClient> create(
      IcoAppModule module,
      Provider<Environment> environmentProvider,
      Provider<ConnectionManager> connectionManagerProvider) {
    return new IcoAppModule_ProvideSoapApiClientFactory(
        module, environmentProvider, connectionManagerProvider);
  }

  /** Proxies {@link IcoAppModule#provideSoapApiClient(Environment, ConnectionManager)}. */
  public static SoapApiClient proxyProvideSoapApiClient(
      IcoAppModule instance, Environment environment, ConnectionManager connectionManager) {
    return instance.provideSoapApiClient(environment, connectionManager);
  }
}
