/*
 * Adapts IcoAppModule.provideIcoApplication to Dagger's Factory interface, failing on a null
 * result.
 */
package com.ixvino.dealertool.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IcoAppModule_ProvideIcoApplicationFactory
    implements Factory<IcoApplication> {
  private final IcoAppModule module;

  public IcoAppModule_ProvideIcoApplicationFactory(IcoAppModule module) {
    this.module = module;
  }

  @Override
  public IcoApplication get() {
    // Always returns the one application instance stored in the module, so this unscoped binding
    // still yields a single object per module.
    return Preconditions.checkNotNull(
        module.provideIcoApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IcoApplication> create(IcoAppModule module) {
    return new IcoAppModule_ProvideIcoApplicationFactory(module);
  }

  /** Proxies {@link IcoAppModule#provideIcoApplication()}. */
  public static IcoApplication proxyProvideIcoApplication(IcoAppModule instance) {
    return instance.provideIcoApplication();
  }
}
