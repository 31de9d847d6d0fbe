/*
 * Runs the login screen's REST requests through Retrofit and reports each outcome back to the
 * view. Each public action except doUpdateDealerInformation shows a loading indicator, enqueues
 * one call and hands a usable body to a view callback. On an error status, a null or incomplete
 * body, or a transport failure, it instead calls onFailure and hides the indicator.
 * doUpdateDealerInformation starts three independent calls: two write into the shared Scratchpad,
 * and one reports to the view. The dealership-info response also chains a second request keyed by
 * its Autotrader ID. Every request depends on the injected fields, which the constructor fills.
 */
package com.ixvino.dealertool.ui.login;

import com.ixvino.dealertool.dagger.IcoApplication;
import com.ixvino.dealertool.data.calls.ApiError;
import com.ixvino.dealertool.data.calls.rest.RestApiClient;
import com.ixvino.dealertool.data.calls.soap.SoapApiClient;
import com.ixvino.dealertool.data.models.ConfigurationResponse;
import com.ixvino.dealertool.data.models.DealerDetailResponse;
import com.ixvino.dealertool.data.models.DealerRepListResponse;
import com.ixvino.dealertool.data.models.DealershipInformation;
import com.ixvino.dealertool.data.models.Makes;
import com.ixvino.dealertool.data.models.RefineFilterResponse;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.data.models.User;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * This presenter handles responses from the API and lets the view
 * know when to display these results.
 */
public class LoginPresenter implements LoginContract.Actions {
    /**
     * Receives every result and failure, and is called from inside the Retrofit callbacks for as
     * long as a request is pending.
     */
    private final LoginContract.View view;

    @Inject
    SoapApiClient soapApiClient;
    @Inject
    RestApiClient restApiClient;
    /**
     * Passed to ApiError.parseError so that a non-2xx response's error body can be turned into an
     * ApiError.
     */
    @Inject
    Retrofit retrofit;
    /**
     * Shared state written by the dealer-information chain: the channel ID, the dealer rep access
     * level and the replacement-vehicle answers.
     */
    @Inject
    Scratchpad sharedScratchpad;

    public LoginPresenter(LoginContract.View view) {
        this.view = view;
        // Injection has to happen here, before any action runs, because every request goes through
        // restApiClient.
        IcoApplication.getAppComponent().inject(this);
    }

    @Override
    public void doKbbLogin(String username, String password) {
        view.showLoading();

        // The credentials travel as a JSON request body under the keys Username and Password.
        JsonObject json = new JsonObject();
        json.addProperty("Username", username);
        json.addProperty("Password", password);

        Call<User> call = restApiClient.doLogin(json);
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                ApiError apiError = null;
                if (response.isSuccessful()) {
                    User user = response.body();
                    // A 2xx response still counts as a failure, with code 3002, when the body is
                    // null or carries no KBB token. As a result, onKbbLoginSuccess only ever
                    // receives a user that has a token.
                    if (user != null && user.getKbbToken() != null) {
                        view.onKbbLoginSuccess(user);
                    } else {
                        apiError = new ApiError();
                        apiError.setErrorCode(3002);
                    }
                } else {
                    // For a non-2xx status, the error body is parsed into an ApiError using the
                    // injected Retrofit instance.
                    apiError = ApiError.parseError(retrofit, response);
                }

                // The presenter hides the loading indicator only on these failure paths. On
                // success, hideLoading is not called here.
                if (apiError != null) {
                    view.onFailure(apiError, null);
                    view.hideLoading();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // The request never produced a response (for example, the network failed), so the
                // ApiError is null and only the Throwable is reported.
                view.onFailure(null, t);
                view.hideLoading();
            }
        });
    }

    @Override
    public void doUpdateDealerInformation() {
        // These three calls are enqueued back to back and may finish in any order, because none
        // waits on another. Only getDealerRepList shows loading or tells the view about errors;
        // the other two fail silently.
        updateChannelId();
        updateDealershipInfo();
        getDealerRepList();
    }

    @Override
    public void getRefineStatus() {
        view.showLoading();

        Call<ArrayList<String>> call = restApiClient.getRefineStatus();
        call.enqueue(new Callback<ArrayList<String>>() {
            @Override
            public void onResponse(Call<ArrayList<String>> call, Response<ArrayList<String>> response) {
                ApiError apiError = null;
                if (response.isSuccessful()) {
                    ArrayList<String> refineStatusList = response.body();
                    if (refineStatusList != null) {
                        // The plain list of status strings is wrapped as the options of a
                        // RefineFilterResponse before it is handed to the view.
                        RefineFilterResponse refineFilterResponse = new RefineFilterResponse();
                        refineFilterResponse.setOptions(refineStatusList);
                        view.onRefineStatusSuccess(refineFilterResponse);
                    } else {
                        apiError = new ApiError();
                        apiError.setErrorCode(3002);
                    }
                } else {
                    apiError = ApiError.parseError(retrofit, response);
                }

                if (apiError != null) {
                    view.onFailure(apiError, null);
                    view.hideLoading();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<String>> call, Throwable t) {
                view.onFailure(null, t);
                view.hideLoading();
            }
        });
    }

    @Override
    public void getRefineReplacementMake() {
        view.showLoading();

        Call<ArrayList<String>> call = restApiClient.getRefineReplacementMake();
        call.enqueue(new Callback<ArrayList<String>>() {
            @Override
            public void onResponse(Call<ArrayList<String>> call, Response<ArrayList<String>> response) {
                ApiError apiError = null;
                if (response.isSuccessful()) {
                    ArrayList<String> replacementMakesList = response.body();
                    if (replacementMakesList != null) {
                        // Wrapped the same way as in getRefineStatus: the replacement-make strings
                        // become a RefineFilterResponse's options.
                        RefineFilterResponse refineFilterResponse = new RefineFilterResponse();
                        refineFilterResponse.setOptions(replacementMakesList);
                        view.onRefineReplacementMakeSuccess(refineFilterResponse);
                    } else {
                        apiError = new ApiError();
                        apiError.setErrorCode(3002);
                    }
                } else {
                    apiError = ApiError.parseError(retrofit, response);
                }

                if (apiError != null) {
                    view.onFailure(apiError, null);
                    view.hideLoading();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<String>> call, Throwable t) {
                view.onFailure(null, t);
                view.hideLoading();
            }
        });
    }

    @Override
    public void getRefineMake() {
        view.showLoading();
        // The map is left empty, so getMakes is called with no parameters. Any filter would have
        // to be put into this map before the call.
        HashMap<String,String> urlParms = new HashMap<>();
        Call<Makes> call = restApiClient.getMakes(urlParms);
        call.enqueue(new Callback<Makes>() {
            @Override
            public void onResponse(Call<Makes> call, Response<Makes> response) {
                ApiError apiError = null;
                if (response.isSuccessful()) {
                    Makes makesList = response.body();
                    // Both the wrapper and its inner list must be non-null. Only the inner list
                    // reaches the view; if either is missing, the result is a 3002 failure.
                    if (makesList != null && makesList.getMakes() != null) {
                        view.onRefineMakesSuccess(makesList.getMakes());
                    } else {
                        apiError = new ApiError();
                        apiError.setErrorCode(3002);
                    }
                } else {
                    apiError = ApiError.parseError(retrofit, response);
                }

                if (apiError != null) {
                    view.onFailure(apiError, null);
                    view.hideLoading();
                }
            }

            @Override
            public void onFailure(Call<Makes> call, Throwable t) {
                view.onFailure(null, t);
                view.hideLoading();
            }
        });
    }

    /**
     * Fetches the configuration and stores its channel ID in the Scratchpad. A non-2xx status, a
     * null body or missing configurations leave the stored channel ID unchanged, and the view is
     * not told.
     */
    private void updateChannelId() {
        Call<ConfigurationResponse> call = restApiClient.getChannelId();
        call.enqueue(new Callback<ConfigurationResponse>() {
            @Override
            public void onResponse(Call<ConfigurationResponse> call, Response<ConfigurationResponse> response) {
                // The status, the body and its configurations are checked before the channel ID is read.
                if (response.isSuccessful() && response.body() != null && response.body().getConfigurations() != null) {
                    ConfigurationResponse.Configurations configurations = response.body().getConfigurations();
                    sharedScratchpad.setChannelID(configurations.getChannelId());
                }
            }

            // Transport failures are ignored too, so a failed fetch is indistinguishable from one
            // that never ran.
            @Override
            public void onFailure(Call<ConfigurationResponse> call, Throwable t) {
            }
        });
    }


    /**
     * The second step of the dealership chain, started only once updateDealershipInfo has received
     * a non-null body. It stores the answers in the Scratchpad and ignores every failure, as the
     * first step does.
     */
    private void fetchAndSaveAcesptsReplacementVehicleAnswer(String autotraderId) {
        Call<DealerDetailResponse> callGetAcceptsReplacementVehicleAnswers = restApiClient.getAcceptsReplacementVehicleAnswers(autotraderId);

        callGetAcceptsReplacementVehicleAnswers.enqueue(new Callback<DealerDetailResponse>() {
            @Override
            public void onResponse(Call<DealerDetailResponse> call, Response<DealerDetailResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Only the response body is null-checked, so whatever
                    // getAcceptsReplacementVehicleAnswers returns, including null, is written to
                    // the Scratchpad.
                    sharedScratchpad.setAcesptsReplacementVehicleAnswer(response.body().getAcceptsReplacementVehicleAnswers());

                }
            }

            @Override
            public void onFailure(Call<DealerDetailResponse> call, Throwable t) {
                //TODO: maybe we want to display a message?
            }
        });
    }

    /**
     * Saves the dealership's access level through setDealerRepUser, then chains the
     * replacement-vehicle request. A non-2xx status or a null body means nothing is stored and
     * nothing is chained.
     */
    private void updateDealershipInfo() {
        Call<DealershipInformation> call = restApiClient.getDealershipInfo();
        call.enqueue(new Callback<DealershipInformation>() {
            @Override
            public void onResponse(Call<DealershipInformation> call, Response<DealershipInformation> response) {
                if (response.isSuccessful()) {
                    DealershipInformation dealershipInformation = response.body();
                    if(null != dealershipInformation) {
                        sharedScratchpad.setDealerRepUser(dealershipInformation.getAccessLevel());

                        // This request has to start inside this callback, because the Autotrader
                        // ID it needs only exists once this response has arrived.
                        fetchAndSaveAcesptsReplacementVehicleAnswer(dealershipInformation.getAutotraderID());
                    }
                }
            }

            @Override
            public void onFailure(Call<DealershipInformation> call, Throwable t) {
                //TODO: maybe we want to display a message?
            }
        });
    }

    /**
     * The one call in doUpdateDealerInformation that shows loading and reports to the view. Its
     * failures therefore reach onFailure, while the other two calls stay silent.
     */
    private void getDealerRepList() {
        view.showLoading();
        Call<DealerRepListResponse> call = restApiClient.getDealerRepList();
        call.enqueue(new Callback<DealerRepListResponse>() {
            @Override
            public void onResponse(Call<DealerRepListResponse> call, Response<DealerRepListResponse> response) {
                ApiError apiError = null;
                if (response.isSuccessful()) {
                    DealerRepListResponse dealerRepListResposnse = response.body();
                    if (dealerRepListResposnse != null && dealerRepListResposnse.getDealerRepList() != null) {
                        // Once the inner list is confirmed non-null, the whole response body is
                        // passed on, not just the list.
                        view.onDealerRepListSuccess(response.body());
                    } else {
                        apiError = new ApiError();
                        // 3002 is the code every method here uses for a 2xx response whose body is
                        // null or lacks the expected content.
                        apiError.setErrorCode(3002);
                    }
                } else {
                    apiError = ApiError.parseError(retrofit, response);
                }

                if (apiError != null) {
                    view.onFailure(apiError, null);
                    view.hideLoading();
                }
            }

            @Override
            public void onFailure(Call<DealerRepListResponse> call, Throwable t) {
                view.onFailure(null, t);
                view.hideLoading();
            }
        });
    }
}
