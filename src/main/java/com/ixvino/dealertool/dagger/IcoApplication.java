/*
 * Creates the app-wide component at startup and keeps it in a static field that other classes read
 * through getAppComponent. updateEnvironment switches the Environment, builds a fresh component
 * around it and opens the splash activity.
 */
package com.ixvino.dealertool.dagger;

import android.app.Application;

import com.ixvino.dealertool.ui.splash.SplashActivity;
import com.ixvino.dealertool.utils.Environment;
import com.vauto.vinwrapper.direct.Scanner;

public class IcoApplication extends Application{
    private Environment environment;
    private static final String ICO="ICO";
    private static IcoAppComponent appComponent;

    public static IcoAppComponent getAppComponent() {
        return appComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Scanner.initialize(this);
        environment = new Environment();
        // getAppComponent returns null until this line has run.
        appComponent = initDagger();
    }

    public void updateEnvironment(int environmentIndex){
        environment.setCurrentEnvironment(environmentIndex);
        // Rebuilt after the index change so the new component's singletons are created from the
        // updated Environment.
        appComponent = initDagger();
        startActivity(SplashActivity.newIntent(this));
    }

    protected IcoAppComponent initDagger() {
        return DaggerIcoAppComponent.builder()
                .icoAppModule(new IcoAppModule(this, environment))
                .build();
    }

}
