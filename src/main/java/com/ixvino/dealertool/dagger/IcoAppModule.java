/*
 * Supplies the values the component hands out: the application and its context, the Environment
 * chosen at startup, and singletons built from them. The Retrofit binding takes the Environment,
 * ConnectionManager and Scratchpad, and the REST client is built from that Retrofit, so both
 * reflect the environment the module was constructed with.
 */
package com.ixvino.dealertool.dagger;

import android.content.Context;

import com.ixvino.dealertool.data.calls.rest.RestApiClient;
import com.ixvino.dealertool.data.calls.soap.SoapApiClient;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.managers.ConnectionManager;
import com.ixvino.dealertool.managers.SharedPreferencesManager;
import com.ixvino.dealertool.utils.Environment;

import dagger.Provides;

import javax.inject.Singleton;

import retrofit2.Retrofit;

@dagger.Module
public class IcoAppModule {
    private IcoApplication application;
    private Context appContext;
    private Environment environment;

    /**
     * The context is read once here from the application, so every Context injection returns that
     * application-level context rather than an activity's.
     */
    public IcoAppModule(IcoApplication application, Environment environment) {
        this.application = application;
        this.appContext = application.getApplicationContext();
        this.environment = environment;
    }

    @Provides
    IcoApplication provideIcoApplication(){
        return this.application;
    }

    @Provides
    Context provideAppContext(){
        return this.appContext;
    }

    @Provides
    @Singleton
    Environment provideEnvironment(){
        return this.environment;
    }

    @Provides
    @Singleton
    ConnectionManager provideConnectionManager(){
        return new ConnectionManager(appContext);
    }

    @Provides
    @Singleton
    Retrofit provideRestRetrofit(Environment environment, ConnectionManager connectionManager, Scratchpad scratchpad){
        return RestApiClient.Factory.getRestRetrofit(environment, connectionManager,scratchpad);
    }

    @Provides
    @Singleton
    RestApiClient provideRestApiClient(Retrofit restRetrofit){
        return RestApiClient.Factory.getRestClient(restRetrofit);
    }

    @Provides
    @Singleton
    SoapApiClient provideSoapApiClient(Environment environment, ConnectionManager connectionManager){
        return SoapApiClient.Factory.getSoapClient(environment, connectionManager);
    }

    @Provides
    @Singleton
    SharedPreferencesManager provideSharedPreferencesManager(){
        return new SharedPreferencesManager(appContext);
    }

    @Provides
    @Singleton
    Scratchpad getScratchpad() {
        return new Scratchpad();
    }
}
