/*
 * Adapts IcoAppModule.provideRestRetrofit to Dagger's Factory interface. Each get pulls the
 * Environment, ConnectionManager and Scratchpad from their Providers and hands them to the module,
 * failing on a null result. The Retrofit therefore depends on three other bindings, and the REST
 * client factory depends on it in turn.
 */
package com.ixvino.dealertool.dagger;

import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.managers.ConnectionManager;
import com.ixvino.dealertool.utils.Environment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class IcoAppModule_ProvideRestRetrofitFactory
    implements Factory<Retrofit> {
  private final IcoAppModule module;
  private final Provider<Environment> environmentProvider;
  private final Provider<ConnectionManager> connectionManagerProvider;
  /**
   * Each dependency is a Provider rather than a value, so nothing is resolved until get is called.
   */
  private final Provider<Scratchpad> scratchpadProvider;

  public IcoAppModule_ProvideRestRetrofitFactory(
      IcoAppModule module,
      Provider<Environment> environmentProvider,
      Provider<ConnectionManager> connectionManagerProvider,
      Provider<Scratchpad> scratchpadProvider) {
    this.module = module;
    this.environmentProvider = environmentProvider;
    this.connectionManagerProvider = connectionManagerProvider;
    this.scratchpadProvider = scratchpadProvider;
  }

  @Override
  public Retrofit get() {
    // Java evaluates the arguments left to right, so the Environment is resolved first, then the
    // ConnectionManager, then the Scratchpad; a failure in an earlier provider stops the later
    // ones from running.
    return Preconditions.checkNotNull(
        module.provideRestRetrofit(
            environmentProvider.get(), connectionManagerProvider.get(), scratchpadProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(
      IcoAppModule module,
      Provider<Environment> environmentProvider,
      Provider<ConnectionManager> connectionManagerProvider,
      Provider<Scratchpad> scratchpadProvider) {
    return new IcoAppModule_ProvideRestRetrofitFactory(
        module, environmentProvider, connectionManagerProvider, scratchpadProvider);
  }

  /**
   * Proxies {@link IcoAppModule#provideRestRetrofit(Environment, ConnectionManager, Scratchpad)}.
   */
  public static Retrofit proxyProvideRestRetrofit(
      IcoAppModule instance,
      Environment environment,
      ConnectionManager connectionManager,
      Scratchpad scratchpad) {
    // Unlike get, the proxy takes ready-made arguments and skips the null check.
    return instance.provideRestRetrofit(environment, connectionManager, scratchpad);
  }
}
