/*
 * Runs on every OkHttp call and refuses it when the ConnectionManager reports offline. Otherwise
 * it adds the api_key query parameter and an ATC-Bearer header from the Scratchpad's current user,
 * and turns a 403 reply into an IOException. Failures are thrown as IOExceptions whose cause is an
 * AlertDetails, so callers read the alert from the exception cause.
 */
package com.ixvino.dealertool.data.calls;

import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.managers.ConnectionManager;
import com.ixvino.dealertool.utils.AlertDetails;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ConnectionInterceptor implements Interceptor {
    private ConnectionManager connection;
    private Boolean isForSoap;
    private Scratchpad scratchpad;
    private String apiKey;

    public ConnectionInterceptor(ConnectionManager connection, Boolean isForSoap, String apiKey, Scratchpad scratchpad) {
        this.connection = connection;
        this.isForSoap = isForSoap;
        this.apiKey = apiKey;
        this.scratchpad = scratchpad;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (connection.isOnline()) {
            Response response;

            // SOAP clients, and clients built without a key, send the request untouched, with
            // neither key nor token.
            if (isForSoap || apiKey == null) {
                response = chain.proceed(chain.request());
            } else {
                Request request = chain.request();
                HttpUrl originalHttpUrl = request.url();

                // The key is appended only when the URL lacks one, so a caller-supplied api_key is
                // kept and never duplicated.
                HttpUrl url = originalHttpUrl.queryParameter("api_key") == null
                        ? originalHttpUrl.newBuilder()
                        .addQueryParameter("api_key", apiKey)
                        .build()

                        : originalHttpUrl;
                Request.Builder requestBuilder = request.newBuilder().url(url);
                Request newRequest = requestBuilder.build();

                // The header is added to requestBuilder, which already holds the new URL, so the
                // key and the token go out on the same request.
                response = scratchpad != null &&
                        scratchpad.getCurrentUser() != null &&
                        scratchpad.getCurrentUser().getKbbToken() != null ?

                        chain.proceed(
                                requestBuilder.header("ATC-Bearer", scratchpad.getCurrentUser().getKbbToken()).build()
                        )
                        :
                        chain.proceed(newRequest);
            }

            if (response.code() == 403) {
                // Closing first releases the connection, since the caller never receives this
                // response.
                response.close();
                throw new IOException(new AlertDetails(AlertDetails.ErrorInfo.SESSION_EXPIRED));
            }

            return response;
        } else {
            throw new IOException(new AlertDetails(AlertDetails.ErrorInfo.NETWORK_UNAVAILABLE));
        }
    }
}
