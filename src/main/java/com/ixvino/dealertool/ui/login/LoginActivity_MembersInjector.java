/*
 * Fills LoginActivity's four injected fields: the Scratchpad, the preferences manager, the
 * Environment and the application. The four Providers are held from construction or create, and
 * injectMembers pulls one value from each whenever it is called. The static inject methods set a
 * single field from a given Provider.
 */
package com.ixvino.dealertool.ui.login;

import com.ixvino.dealertool.dagger.IcoApplication;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.managers.SharedPreferencesManager;
import com.ixvino.dealertool.utils.Environment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
    private final Provider<Scratchpad> sharedScratchpadProvider;
    private final Provider<SharedPreferencesManager> prefManagerProvider;
    private final Provider<Environment> environmentProvider;
    private final Provider<IcoApplication> applicationProvider;

    /**
     * Keeps the Providers; nothing is fetched until injectMembers runs.
     */
    public LoginActivity_MembersInjector(
            Provider<Scratchpad> sharedScratchpadProvider,
            Provider<SharedPreferencesManager> prefManagerProvider,
            Provider<Environment> environmentProvider,
            Provider<IcoApplication> applicationProvider) {
        this.sharedScratchpadProvider = sharedScratchpadProvider;
        this.prefManagerProvider = prefManagerProvider;
        this.environmentProvider = environmentProvider;
        this.applicationProvider = applicationProvider;
    }

    /**
     * Factory that passes the same four Providers to the constructor.
     */
    public static MembersInjector<LoginActivity> create(
            Provider<Scratchpad> sharedScratchpadProvider,
            Provider<SharedPreferencesManager> prefManagerProvider,
            Provider<Environment> environmentProvider,
            Provider<IcoApplication> applicationProvider) {
        return new LoginActivity_MembersInjector(
                sharedScratchpadProvider,
                prefManagerProvider,
                environmentProvider,
                applicationProvider);
    }

    @Override
    public void injectMembers(LoginActivity instance) {
        // A null target fails at once with a NullPointerException, before any Provider is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call asks every Provider again, so whether the activity gets a shared or a new
        // instance depends on how that Provider is scoped.
        instance.sharedScratchpad = sharedScratchpadProvider.get();
        instance.prefManager = prefManagerProvider.get();
        instance.environment = environmentProvider.get();
        instance.application = applicationProvider.get();
    }

    /**
     * Each static method sets one field without touching the other three.
     */
    public static void injectSharedScratchpad(
            LoginActivity instance, Provider<Scratchpad> sharedScratchpadProvider) {
        instance.sharedScratchpad = sharedScratchpadProvider.get();
    }

    public static void injectPrefManager(
            LoginActivity instance, Provider<SharedPreferencesManager> prefManagerProvider) {
        instance.prefManager = prefManagerProvider.get();
    }

    public static void injectEnvironment(
            LoginActivity instance, Provider<Environment> environmentProvider) {
        instance.environment = environmentProvider.get();
    }

    public static void injectApplication(
            LoginActivity instance, Provider<IcoApplication> applicationProvider) {
        instance.application = applicationProvider.get();
    }
}
