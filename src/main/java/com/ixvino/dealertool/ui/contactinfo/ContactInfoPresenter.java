/*
 * Presenter for the contact-info screen. Each Actions method builds its request arguments, asks
 * the injected RestApiClient for a Retrofit Call and enqueues it. The callback then turns the
 * response into exactly one View callback: success if the HTTP status is successful and the
 * expected body is present, otherwise onFailure with an ApiError parsed by the injected Retrofit
 * instance, or with error code 3002 for a missing body. Transport failures reach onFailure with
 * only the Throwable. No request is tracked or cancelled, so callbacks may arrive after the view
 * is gone.
 */
package com.ixvino.dealertool.ui.contactinfo;

import com.ixvino.dealertool.dagger.IcoApplication;
import com.ixvino.dealertool.data.calls.ApiError;
import com.ixvino.dealertool.data.calls.rest.RestApiClient;
import com.ixvino.dealertool.data.models.AvailableQuestionnaires;
import com.ixvino.dealertool.data.models.DealershipInformation;
import com.ixvino.dealertool.data.models.EmailPhoneDuplication;
import com.ixvino.dealertool.data.models.Questionnaire;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.data.models.StateResponse;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ContactInfoPresenter implements ContactInfoContract.Actions {

    @Inject
    Retrofit retrofit;

    @Inject
    RestApiClient restApiClient;

    @Inject
    Scratchpad sharedScratchpad;


    /**
     * Target of every callback; it is fixed for the presenter's lifetime.
     */
    private final ContactInfoContract.View view;

    public ContactInfoPresenter(ContactInfoContract.View view) {
        this.view = view;
        // Fills retrofit, restApiClient and sharedScratchpad through the app component; the
        // injector for this class sets them in that order.
        IcoApplication.getAppComponent().inject(this);
    }

    /**
     * The pattern shown here is repeated in each request method: a successful status with a null
     * body becomes a locally built ApiError with code 3002, a failed status is parsed from the
     * response, and only a non-null error leads to onFailure.
     */
    @Override
    public void getStates() {
        final Call<StateResponse> call = restApiClient.getStates();
        call.enqueue(new Callback<StateResponse>() {
            @Override
            public void onResponse(Call<StateResponse> call, Response<StateResponse> response) {
                ApiError apiError = null;
                if (response.isSuccessful()) {
                    StateResponse stateResponse = response.body();
                    if (stateResponse != null) {
                        view.onGetStateSuccess(stateResponse);
                    } else {
                        apiError = new ApiError();
                        apiError.setErrorCode(3002);
                    }
                } else {
                    apiError = ApiError.parseError(retrofit, response);
                }
                // apiError stays null only on the success path, so the view never gets both a
                // success and a failure for one response.
                if (apiError != null) {
                    view.onFailure(apiError, null, null);
                }
            }

            @Override
            public void onFailure(Call<StateResponse> call, Throwable t) {
                // Network or conversion failure: the error and message arguments are null and only
                // the Throwable is passed.
                view.onFailure(null, t, null);
            }
        });
    }

    @Override
    public void createWip(int dealerRepId, boolean consumerOffer) {
        Map<String, String> map = new HashMap<>();
        map.put("dealerRepId", String.valueOf(dealerRepId));
        map.put("consumerOffer", String.valueOf(consumerOffer));

        final Call<String> call = restApiClient.createWip(map);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ApiError createWipError = null;
                if (response.isSuccessful()) {
                    // The new WIP id is the raw string body; a null body counts as failure code
                    // 3002.
                    String wipId = response.body();
                    if (wipId != null) {
                        view.onCreateWipSuccess(wipId);
                    } else {
                        createWipError = new ApiError();
                        createWipError.setErrorCode(3002);
                    }
                } else {
                    createWipError = ApiError.parseError(retrofit, response);
                }
                if (createWipError != null) {
                    view.onFailure(createWipError, null, null);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                view.onFailure(null, t, null);
            }
        });
    }

    @Override
    public void getDealershipInfo() {
        final Call<DealershipInformation> call = restApiClient.getDealershipInfo();
        call.enqueue(new Callback<DealershipInformation>() {
            @Override
            public void onResponse(Call<DealershipInformation> call, Response<DealershipInformation> response) {
                ApiError getDealershipInfoError = null;
                if (response.isSuccessful()) {
                    DealershipInformation dealershipInformation = response.body();
                    if (dealershipInformation != null) {
                        view.onGetDealershipInfo(dealershipInformation);
                    } else {
                        getDealershipInfoError = new ApiError();
                        getDealershipInfoError.setErrorCode(3002);
                    }
                } else {
                    getDealershipInfoError = ApiError.parseError(retrofit, response);
                }
                if (getDealershipInfoError != null) {
                    view.onFailure(getDealershipInfoError, null, null);
                }
            }

            @Override
            public void onFailure(Call<DealershipInformation> call, Throwable t) {
                view.onFailure(null, t, null);
            }
        });
    }

    /**
     * Same flow as getStates, with questionType passed straight to the client.
     */
    @Override
    public void availableQuestionaires(String questionType) {
        final Call<AvailableQuestionnaires> call = restApiClient.availableQuestionaires(questionType);
        call.enqueue(new Callback<AvailableQuestionnaires>() {
            @Override
            public void onResponse(Call<AvailableQuestionnaires> call, Response<AvailableQuestionnaires> response) {
                ApiError availableQuestionairesError = null;
                if (response.isSuccessful()) {
                    AvailableQuestionnaires availableQuestionnaires = response.body();
                    if (availableQuestionnaires != null) {
                        view.onAvailableQuestionairesSuccss(availableQuestionnaires);
                    } else {
                        availableQuestionairesError = new ApiError();
                        availableQuestionairesError.setErrorCode(3002);
                    }
                } else {
                    availableQuestionairesError = ApiError.parseError(retrofit, response);
                }
                if (availableQuestionairesError != null) {
                    view.onFailure(availableQuestionairesError, null, null);
                }
            }

            @Override
            public void onFailure(Call<AvailableQuestionnaires> call, Throwable t) {
                view.onFailure(null, t, null);
            }
        });
    }

    @Override
    public void updateDealerRep(String wipId, int newDealerRepId) {
        // An empty JSON object is sent as the request body, and the real arguments travel in the
        // map below.
        final JsonObject jsonObject = new JsonObject();

        Map<String, String> map = new HashMap<>();
        // This key is spelled "wipid" in lower case, unlike the camel-case keys used in the other
        // request maps.
        map.put("wipid", wipId);
        map.put("newDealerRepId", String.valueOf(newDealerRepId));

        final Call<ResponseBody> call = restApiClient.updateDealerRep(map, jsonObject);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ApiError updateDealerRepError = null;
                // Any successful status counts as success here; the response body is never read.
                if (response.isSuccessful()) {
                    view.onUpdateDealerRepSuccess();
                } else {
                    updateDealerRepError = ApiError.parseError(retrofit, response);
                }
                if (updateDealerRepError != null) {
                    view.onFailure(updateDealerRepError, null, null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                view.onFailure(null, t, null);
            }
        });
    }

    @Override
    public void questionnaireByName(String questionnaireNick) {
        // The nickname is passed straight to the client; the success path and the 3002 rule are
        // the same as for getStates.
        final Call<Questionnaire> call = restApiClient.questionnaireByName(questionnaireNick);
        call.enqueue(new Callback<Questionnaire>() {

            @Override
            public void onResponse(Call<Questionnaire> call, Response<Questionnaire> response) {
                ApiError questionnaireByNameError = null;
                if (response.isSuccessful()) {
                    Questionnaire questionnaire = response.body();
                    if (questionnaire != null) {
                        view.onQuestionnaireByNameSuccess(questionnaire);
                    } else {
                        questionnaireByNameError = new ApiError();
                        questionnaireByNameError.setErrorCode(3002);
                    }
                } else {
                    questionnaireByNameError = ApiError.parseError(retrofit, response);
                }
                if (questionnaireByNameError != null) {
                    view.onFailure(questionnaireByNameError, null, null);
                }
            }

            @Override
            public void onFailure(Call<Questionnaire> call, Throwable t) {
                view.onFailure(null, t, null);
            }
        });
    }

    @Override
    public void submitAnswers(String wipId, String questionnaireNick, List<Map<String, Object>> answers) {
        // The answers are wrapped in a one-element list of maps, e.g. nick "q1" with two answers
        // becomes [{"questionnaireNick":"q1","answers":[a1,a2]}].
        Map<String, Object> map = new HashMap<>();
        map.put("questionnaireNick", questionnaireNick);
        map.put("answers", answers);

        List<Map<String, Object>> list = new ArrayList<>();
        list.add(map);

        final Call<ResponseBody> call = restApiClient.submitAnswers(wipId, list);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ApiError submitAnswersError = null;
                if (response.isSuccessful()) {
                    // Success needs no body or a body of length 0. A body whose length is unknown
                    // gives -1, which is not 0, so it is also reported as error 3002.
                    if (response.body() != null && response.body().contentLength() != 0) {
                        submitAnswersError = new ApiError();
                        submitAnswersError.setErrorCode(3002);
                    } else {
                        view.onsubmitAnswersSuccess();
                    }
                } else {
                    // The error body is first read as an error array. If that yields a message,
                    // the view gets only that message; otherwise it falls back to parseError.
                    String errorMessage = ApiError.parseErrorArray(retrofit, response);
                    if (errorMessage == null) {
                        submitAnswersError = ApiError.parseError(retrofit, response);
                    } else {
                        // submitAnswersError stays null on this branch, so the check below does
                        // not send a second onFailure.
                        view.onFailure(null, null, errorMessage);
                    }
                }
                if (submitAnswersError != null) {
                    view.onFailure(submitAnswersError, null, null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                view.onFailure(null, t, null);
            }
        });
    }

    @Override
    public void checkDuplicateOfferSearch(String email, String phone) {
        // Email and phone go in a map; a null argument is stored as a null value in the map.
        Map<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("phone", phone);

        final Call<EmailPhoneDuplication> call = restApiClient.checkDuplicateOfferSearch(map);
        call.enqueue(new Callback<EmailPhoneDuplication>() {
            @Override
            public void onResponse(Call<EmailPhoneDuplication> call, Response<EmailPhoneDuplication> response) {
                ApiError checkDuplicateError = null;

                if (response.isSuccessful()) {
                    EmailPhoneDuplication emailPhoneDuplication = response.body();
                    // Both the body and its duplicate list must be non-null. An empty list still
                    // counts as success and is passed on unchanged.
                    if (emailPhoneDuplication != null && emailPhoneDuplication.getDuplicateOffers() != null) {
                        view.onCheckDuplicateOfferSearch(emailPhoneDuplication.getDuplicateOffers());
                    } else {
                        checkDuplicateError = new ApiError();
                        checkDuplicateError.setErrorCode(3002);
                    }
                } else {
                    checkDuplicateError = ApiError.parseError(retrofit, response);
                }
                if (checkDuplicateError != null) {
                    view.onFailure(checkDuplicateError, null, null);
                }
            }

            @Override
            public void onFailure(Call<EmailPhoneDuplication> call, Throwable t) {
                view.onFailure(null, t, null);
            }
        });
    }

}
