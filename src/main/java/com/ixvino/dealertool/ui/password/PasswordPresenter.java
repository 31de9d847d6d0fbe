/*
 * Sends the two password requests through the injected RestApiClient and reports each outcome to
 * the view. Each call shows the view's loading state, enqueues the request, and in the callback
 * picks onSuccess or onFailure before hiding loading again. A response succeeds only when it is
 * HTTP-successful and its body carries error code 0. HTTP error bodies are decoded with the
 * injected Retrofit through ApiError.parseError.
 */
package com.ixvino.dealertool.ui.password;

import com.ixvino.dealertool.dagger.IcoApplication;
import com.ixvino.dealertool.data.calls.ApiError;
import com.ixvino.dealertool.data.calls.rest.RestApiClient;
import com.google.gson.JsonObject;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PasswordPresenter implements PasswordContract.Actions
{
    private final PasswordContract.View view;

    @Inject
    RestApiClient restApiClient;

    @Inject
    Retrofit retrofit;

    public PasswordPresenter(PasswordContract.View view)
    {
        this.view = view;


        // Injection happens in the constructor, so both fields are set before either call method
        // runs.
        IcoApplication.getAppComponent().inject(this);
    }

    @Override
    public void callChangePasswordApi(String userName)
    {
        // Stays empty: the user name travels as its own argument.
        JsonObject jsonObject = new JsonObject();
        view.showLoading();
        restApiClient.forgotPassword(userName,jsonObject).enqueue(new Callback<ApiError>()
        {
            @Override
            public void onResponse(Call<ApiError> call, Response<ApiError> response)
            {
                ApiError apiError = null;
                if (response.isSuccessful())
                {
                    apiError = response.body();
                    // Example: a 200 response with code 0 calls onSuccess and clears apiError, so
                    // no failure follows. A 200 with a nonzero code goes to onFailure as is. A 200
                    // with no body leaves apiError null, so only loading is hidden.
                    if (apiError != null && apiError.getErrorCode() == 0)
                    {
                        view.onSuccess();
                        apiError = null;
                    }


                }
                else
                {
                    apiError = ApiError.parseError(retrofit,response);
                    // error code 110 is reported to the user as 3016
                    if (apiError != null && apiError.getErrorCode() == 110)
                    {
                        apiError.setErrorCode(3016);
                    }
                }

                if (apiError!=null)
                {

                    view.onFailure(apiError,null);
                }

                view.hideLoading();
            }

            @Override
            public void onFailure(Call<ApiError> call, Throwable t)
            {
                // Transport failures reach the view as a throwable with a null ApiError.
                view.onFailure(null,t);
                view.hideLoading();
            }
        });
    }

    @Override
    public void callUpdatePasswordApi(String userName, String oldPassword, String newPassword)
    {
        JsonObject jsonObject = new JsonObject();
        // These three properties form the whole request body.
        jsonObject.addProperty("Username",userName);
        jsonObject.addProperty("CurrentPassword",oldPassword);
        jsonObject.addProperty("NewPassword",newPassword);
        view.showLoading();

        restApiClient.changePassword(jsonObject).enqueue(new Callback<ApiError>()
        {
            @Override
            public void onResponse(Call<ApiError> call, Response<ApiError> response)
            {
                ApiError apiError = null;
                if (response.isSuccessful())
                {
                    apiError = response.body();
                    if (apiError != null && apiError.getErrorCode() == 0)
                    {
                        view.onSuccess();
                        apiError = null;
                    }
                }
                else
                {
                    // Unlike the forgot-password path, no error code is remapped here.
                    apiError = ApiError.parseError(retrofit,response);
                }

                if (apiError!=null)
                {

                    view.onFailure(apiError,null);
                }

                view.hideLoading();
            }

            @Override
            public void onFailure(Call<ApiError> call, Throwable t)
            {
                view.onFailure(null,t);
                view.hideLoading();
            }
        });


    }

}
