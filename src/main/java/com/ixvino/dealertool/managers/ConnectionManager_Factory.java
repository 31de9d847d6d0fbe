/*
 * Builds a new ConnectionManager on each get() call, passing it the Context that the provider
 * returns at that moment rather than one captured when the factory is created.
 */
package com.ixvino.dealertool.managers;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectionManager_Factory implements Factory<ConnectionManager> {
    private final Provider<Context> contextProvider;

    public ConnectionManager_Factory(Provider<Context> contextProvider) {  this.contextProvider = contextProvider; }

    @Override public ConnectionManager get() {
        return new ConnectionManager(contextProvider.get());
    }

    public static Factory<ConnectionManager> create(Provider<Context> contextProvider) {
        return new ConnectionManager_Factory(contextProvider);
    }
}
