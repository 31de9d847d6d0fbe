/*
 * Builds a Retrofit proxy of SoapApiClient that exchanges XML with the environment's SOAP base
 * URL. getSoapClient pairs a Simple XML Persister, set up with an AnnotationStrategy, with an
 * OkHttp client from getTimeoutSoapClient. That client has 30-second connect and read timeouts and
 * a ConnectionInterceptor built from the connection manager and the environment's API key.
 */
package com.ixvino.dealertool.data.calls.soap;

import com.ixvino.dealertool.data.calls.ConnectionInterceptor;
import com.ixvino.dealertool.managers.ConnectionManager;
import com.ixvino.dealertool.utils.Environment;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Retrofit 2 interface to handle XML/SOAP responses from API
 */

public interface SoapApiClient {

    class Factory {
        /**
         * Initialize a client with our custom Base URL, Simple XML converter, and Okhttp client
         */
        public static SoapApiClient getSoapClient(Environment environment, ConnectionManager connectionManager) {
            // AnnotationStrategy makes Simple honour @Convert annotations on the model classes,
            // which its default strategy ignores.
            AnnotationStrategy strategy = new AnnotationStrategy();
            Persister serializer = new Persister(strategy);
            // Each call builds a new Retrofit instance and a new OkHttp client, so proxies from
            // separate calls share no connection pool.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(environment.getSoapBaseURL())
                    .client(getTimeoutSoapClient(connectionManager, environment.getApiKey()))
                    .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                    .build();
            return retrofit.create(SoapApiClient.class);
        }

        /**
         * Initialize a custom OkHttpClient with a ConnectionInterceptor
         * @return OkHttpClient with connection interceptor
         */
        private static OkHttpClient getTimeoutSoapClient(ConnectionManager connectionManager, String apiKey) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS);

            ConnectionInterceptor connectionInterceptor = new ConnectionInterceptor(connectionManager, true, apiKey,null);
            // addInterceptor registers an application interceptor, so it runs once per call,
            // before OkHttp's own retries and redirects.
            builder.addInterceptor(connectionInterceptor);

            return builder.build();
        }
    }
}
