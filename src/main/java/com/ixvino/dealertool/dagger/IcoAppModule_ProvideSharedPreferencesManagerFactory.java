/*
 * Adapts IcoAppModule.provideSharedPreferencesManager to Dagger's Factory interface. It calls the
 * module on every get and fails on a null result.
 */
package com.ixvino.dealertool.dagger;

import com.ixvino.dealertool.managers.SharedPreferencesManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IcoAppModule_ProvideSharedPreferencesManagerFactory
    implements Factory<SharedPreferencesManager> {
  private final IcoAppModule module;

  public IcoAppModule_ProvideSharedPreferencesManagerFactory(IcoAppModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferencesManager get() {
    // Each call builds a new SharedPreferencesManager over the module's application context, so
    // sharing one instance depends on the @Singleton wrapping around this factory.
    return Preconditions.checkNotNull(
        module.provideSharedPreferencesManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferencesManager> create(IcoAppModule module) {
    return new IcoAppModule_ProvideSharedPreferencesManagerFactory(module);
  }

  /** Proxies {@link IcoAppModule#provideSharedPreferencesManager()}. */
  public static SharedPreferencesManager proxyProvideSharedPreferencesManager(IcoAppModule instance) {
    return instance.provideSharedPreferencesManager();
  }
}
