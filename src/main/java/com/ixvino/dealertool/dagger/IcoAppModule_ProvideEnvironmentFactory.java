/*
 * Adapts IcoAppModule.provideEnvironment to Dagger's Factory interface, failing on a null result.
 */
package com.ixvino.dealertool.dagger;

import com.ixvino.dealertool.utils.Environment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IcoAppModule_ProvideEnvironmentFactory
    implements Factory<Environment> {
  private final IcoAppModule module;

  public IcoAppModule_ProvideEnvironmentFactory(IcoAppModule module) {
    this.module = module;
  }

  @Override
  public Environment get() {
    // Returns the same Environment object on every call, the one passed to the module's
    // constructor, so changes made to it through setCurrentEnvironment are visible here.
    return Preconditions.checkNotNull(
        module.provideEnvironment(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Environment> create(IcoAppModule module) {
    return new IcoAppModule_ProvideEnvironmentFactory(module);
  }

  /** Proxies {@link IcoAppModule#provideEnvironment()}. */
  public static Environment proxyProvideEnvironment(IcoAppModule instance) {
    return instance.provideEnvironment();
  }
}
