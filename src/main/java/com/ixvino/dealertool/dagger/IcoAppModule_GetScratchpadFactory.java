/*
 * Adapts IcoAppModule.getScratchpad to Dagger's Factory interface. Its get calls the module each
 * time and rejects a null result with a NullPointerException.
 */
package com.ixvino.dealertool.dagger;

import com.ixvino.dealertool.data.models.Scratchpad;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IcoAppModule_GetScratchpadFactory
    implements Factory<Scratchpad> {
  private final IcoAppModule module;

  public IcoAppModule_GetScratchpadFactory(IcoAppModule module) {
    this.module = module;
  }

  @Override
  public Scratchpad get() {
    return Preconditions.checkNotNull(
        module.getScratchpad(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Scratchpad> create(IcoAppModule module) {
    return new IcoAppModule_GetScratchpadFactory(module);
  }

  /** Proxies {@link IcoAppModule#getScratchpad()}. */
  public static Scratchpad proxyGetScratchpad(IcoAppModule instance) {
    // Unlike get, the proxy skips the null check and returns whatever the module gives.
    return instance.getScratchpad();
  }
}
