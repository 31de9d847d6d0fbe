/*
 * Adapts IcoAppModule.provideConnectionManager to Dagger's Factory interface, calling the module
 * on every get and failing on a null result.
 */
package com.ixvino.dealertool.dagger;

import com.ixvino.dealertool.managers.ConnectionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IcoAppModule_ProvideConnectionManagerFactory
    implements Factory<ConnectionManager> {
  private final IcoAppModule module;

  public IcoAppModule_ProvideConnectionManagerFactory(IcoAppModule module) {
    this.module = module;
  }

  @Override
  public ConnectionManager get() {
    // Each call constructs a new ConnectionManager, so the single instance promised by the
    // @Singleton binding must come from whatever wraps this factory, not from it.
    return Preconditions.checkNotNull(
        module.provideConnectionManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ConnectionManager> create(IcoAppModule module) {
    return new IcoAppModule_ProvideConnectionManagerFactory(module);
  }

  /** Proxies {@link IcoAppModule#provideConnectionManager()}. */
  public static ConnectionManager proxyProvideConnectionManager(IcoAppModule instance) {
    return instance.provideConnectionManager();
  }
}
