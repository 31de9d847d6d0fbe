/*
 * Bridges the offer-creation screens to the REST backend: each public action builds request data,
 * sends one asynchronous Retrofit call through the injected client, and reports the outcome to the
 * view. Successful bodies go to a view method specific to each action, and most failures go to
 * onFailure, which gets an ApiError for server or parsing errors and a Throwable for transport
 * errors. Reviews run as a chain: the offer review is fetched first, then the list of available
 * questionnaires, then one or more questionnaire definitions that are paired with the review's
 * answers. When several questionnaires are needed, two AsyncTask subclasses fetch them one after
 * another with blocking calls on a background thread. They hold the presenter only weakly and
 * deliver a map keyed by questionnaire type.
 */
package com.ixvino.dealertool.ui.createoffer;

import android.os.AsyncTask;

import com.ixvino.dealertool.dagger.IcoApplication;
import com.ixvino.dealertool.data.calls.ApiError;
import com.ixvino.dealertool.data.calls.rest.RestApiClient;
import com.ixvino.dealertool.data.models.AnswerNode;
import com.ixvino.dealertool.data.models.AvailableQuestionnaires;
import com.ixvino.dealertool.data.models.DealershipInformation;
import com.ixvino.dealertool.data.models.Note;
import com.ixvino.dealertool.data.models.NoteContact;
import com.ixvino.dealertool.data.models.Questionnaire;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.data.models.contactinfo.AnswerSubmitResponse;
import com.ixvino.dealertool.data.models.offerdetails.OfferDetails;
import com.ixvino.dealertool.data.models.review.ConfirmConditionContactInfo;
import com.ixvino.dealertool.data.models.review.DashboardOffer;
import com.ixvino.dealertool.data.models.review.DataPack;
import com.ixvino.dealertool.data.models.review.OfferReview;
import com.ixvino.dealertool.data.models.review.OfferSubmitResponse;
import com.ixvino.dealertool.data.models.review.QuestionnairePath;
import com.ixvino.dealertool.data.models.review.ReviewReturnObject;
import com.ixvino.dealertool.data.models.vindecode.OptionsResponse;
import com.ixvino.dealertool.utils.DateFormatter;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implements the contract's actions for one view. Every network callback calls back into that same
 * view, so the view must be able to take callbacks after any action it starts.
 */
public class CommonCreateOfferPresenter implements CommonCreateOfferContract.Actions {

    /**
     * The only output channel. Results, validation answers and errors all reach the screen through
     * this reference, so it is fixed when the presenter is built.
     */
    private final CommonCreateOfferContract.View view;

    /**
     * Filled in by the inject call in the constructor. Every action depends on it, so none may run
     * before construction finishes.
     */
    @Inject
    RestApiClient restApiClient;

    /**
     * Used to get response-body converters, so that raw ResponseBody payloads can be parsed into
     * model types, and to turn error responses into ApiError objects.
     */
    @Inject
    Retrofit retrofit;

    /**
     * Shared application state. Only the dashboard task reads it, to decide whether the "qp"
     * questionnaire path needs rewriting.
     */
    @Inject
    Scratchpad sharedScratchpad;

    public CommonCreateOfferPresenter(CommonCreateOfferContract.View view) {
        this.view = view;

        // Injection happens after the view is stored, and the fields above stay null until this
        // call returns.
        IcoApplication.getAppComponent().inject(this);
    }

    /**
     * Sends one questionnaire's answers for a work item. A success status with an empty body
     * counts as plain success. A success status with content, or an error status whose body parses
     * as an answer array, is returned as per-answer responses; the accepted flag is true for the
     * first case and false for the second.
     */
    @Override
    public void submitAnswers(final String wip, final String quistionNickName, final List<?> answers) {
        // The server takes a list of questionnaire objects, so this map becomes the single element
        // of that list.
        final Map<String, Object> params = new HashMap<>();
        params.put("questionnaireNick", quistionNickName);

        // the "qp" questionnaire expects a capitalized answers key
        if (quistionNickName.equals("qp")) {
            params.put("Answers", answers);
        } else {
            params.put("answers", answers);
        }

        // A raw List is used so the map can be sent without typing the list; it always has exactly
        // one element here.
        List questionnaire = new ArrayList();
        questionnaire.add(params);

        restApiClient.submitAnswers(wip, questionnaire).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ApiError error = null;
                    // An empty body gives a null answer list to the view. Any content is parsed as
                    // an array of AnswerSubmitResponse.
                    if (response.body() == null || response.body().contentLength() == 0) {
                        view.onSubmitAnswersSuccess(true, null, quistionNickName);
                    } else {
                        // The call is declared as ResponseBody, so the body is parsed by hand with
                        // the converter Retrofit itself would use.
                        Converter<ResponseBody, AnswerSubmitResponse[]> converter = retrofit.responseBodyConverter(AnswerSubmitResponse[].class, new Annotation[0]);
                        try {
                            AnswerSubmitResponse[] answerSubmitResponses = converter.convert(response.body());
                            view.onSubmitAnswersSuccess(true, Arrays.asList(answerSubmitResponses), quistionNickName);
                        } catch (Exception e) {
                            // If the success body cannot be parsed, error code 3011 is reported
                            // and onSubmitAnswersSuccess is not called.
                            error = new ApiError();
                            error.setErrorCode(3011);
                        }
                    }

                    if (error != null) {
                        view.onFailure(error, null);
                    }
                } else {
                    // For an error status the server may still return per-answer results. Those
                    // are passed on with the flag set to false, so the view can show the rejected
                    // answers.
                    Converter<ResponseBody, AnswerSubmitResponse[]> converter = retrofit.responseBodyConverter(AnswerSubmitResponse[].class, new Annotation[0]);
                    String errorString = null;
                    try {
                        // An OkHttp response body can be read only once. The text is therefore
                        // buffered here and rebuilt into fresh bodies for each later use.
                        errorString = response.errorBody().string();
                        // A new body with the original content type is built from the buffered
                        // text, because the original stream has already been read.
                        AnswerSubmitResponse[] answerSubmitResponses = converter.convert(ResponseBody.create(response.errorBody().contentType(), errorString));
                        view.onSubmitAnswersSuccess(false, Arrays.asList(answerSubmitResponses), quistionNickName);
                    } catch (Exception e) {
                        // If reading the body failed, errorString is still null and the original
                        // response is parsed. Otherwise an error Response is rebuilt from the
                        // buffered text and the raw response, so parseError sees the same bytes
                        // the converter saw.
                        ApiError error = errorString == null ? ApiError.parseError(retrofit, response)
                                : ApiError.parseError(retrofit, Response.error(ResponseBody.create(response.errorBody().contentType(), errorString), response.raw()));
                        view.onFailure(error, null);
                    }
                }
            }

            // Transport failures such as no network pass the Throwable with a null ApiError. The
            // same pattern appears in every callback below.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                view.onFailure(null, t);
            }
        });
    }

    /**
     * Fetches the offer review and then, unless the type is NONE, the matching questionnaire
     * definition. It ends in either onReviewSuccess or onFailure.
     */
    @Override
    public void review(final AvailableQuestionnaires.QuestionnaireType questionnaireType, final String wip) {
        restApiClient.reviewWip(wip).enqueue(new Callback<OfferReview>() {
            @Override
            public void onResponse(Call<OfferReview> call, Response<OfferReview> response) {
                if (response.isSuccessful()) {
                    ApiError error = null;
                    OfferReview offerReview = response.body();
                    if (offerReview != null) {
                        offerReview.getVehicleInformation();
                        // Types are compared by their string forms. For NONE the chain stops here,
                        // and the view gets only the review, with null questionnaire, answers and
                        // dashboard offer.
                        if (questionnaireType.toString().equals(AvailableQuestionnaires.QuestionnaireType.NONE.toString())) {
                            ReviewReturnObject reviewReturnObject = new ReviewReturnObject(questionnaireType, null, null, offerReview, null);
                            view.onReviewSuccess(reviewReturnObject);
                        } else {
                            List<AvailableQuestionnaires.QuestionnaireType> questionnaireTypes = new ArrayList<>();
                            questionnaireTypes.add(questionnaireType);
                            // The single type is wrapped in a list so both review entry points
                            // share reviewQuestionaries. With a list of size one, that method
                            // takes the single-fetch path.
                            reviewQuestionaries(questionnaireTypes, wip, offerReview);
                        }

                    } else {
                        // A successful status with no body is reported as error code 3002. The
                        // other callbacks in this class follow the same convention for a null
                        // body.
                        error = new ApiError();
                        error.setErrorCode(3002);
                        view.onFailure(error, null);
                    }
                } else {
                    ApiError error = ApiError.parseError(retrofit, response);
                    view.onFailure(error, null);
                }
            }

            @Override
            public void onFailure(Call<OfferReview> call, Throwable t) {
                view.onFailure(null, t);
            }
        });
    }

    /**
     * Same first step as review, but without the NONE shortcut. If the list holds exactly one
     * type, the result arrives through onReviewSuccess, not onReviewSuccessForMultipleQuestions,
     * because reviewQuestionaries branches on size.
     */
    @Override
    public void reviewForMultipleQuestions(final List<AvailableQuestionnaires.QuestionnaireType> questionnaireTypes, final String wip) {
        restApiClient.reviewWip(wip).enqueue(new Callback<OfferReview>() {
            @Override
            public void onResponse(Call<OfferReview> call, Response<OfferReview> response) {
                if (response.isSuccessful()) {
                    ApiError error = null;
                    OfferReview offerReview = response.body();
                    if (offerReview != null) {
                        offerReview.getVehicleInformation();
                        // The review is passed along so that each fetched questionnaire can be
                        // paired with that review's answers.
                        reviewQuestionaries(questionnaireTypes, wip, offerReview);

                    } else {
                        error = new ApiError();
                        error.setErrorCode(3002);
                        view.onFailure(error, null);
                    }
                } else {
                    ApiError error = ApiError.parseError(retrofit, response);
                    view.onFailure(error, null);
                }
            }

            @Override
            public void onFailure(Call<OfferReview> call, Throwable t) {
                view.onFailure(null, t);
            }
        });
    }

    /**
     * Fetches the data pack for a work item and passes it to the view as it is. A null body
     * becomes error code 3002.
     */
    @Override
    public void dataPack(final String wip) {
        restApiClient.dataPack(wip).enqueue(new Callback<DataPack>() {
            @Override
            public void onResponse(Call<DataPack> call, Response<DataPack> response) {
                if (response.isSuccessful()) {
                    ApiError error = null;
                    DataPack dataPack = response.body();
                    if (dataPack != null) {
                        view.onDataPackSuccess(dataPack);
                    } else {
                        error = new ApiError();
                        error.setErrorCode(3002);
                        view.onFailure(error, null);
                    }
                } else {
                    ApiError error = ApiError.parseError(retrofit, response);
                    view.onFailure(error, null);
                }
            }

            @Override
            public void onFailure(Call<DataPack> call, Throwable t) {
                view.onFailure(null, t);
            }
        });
    }

    /**
     * Submits the whole work item. A success status is parsed as an OfferSubmitResponse. An error
     * status is parsed as a list of answer responses and reported with the flag set to false and a
     * null submit response.
     */
    @Override
    public void submitWip(String wip) {
        restApiClient.submitWip(wip).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ApiError error = null;
                    // A success body that cannot be converted, for example an empty or malformed
                    // one, sends error code 3003 instead of a success callback.
                    Converter<ResponseBody, OfferSubmitResponse> converter = retrofit.responseBodyConverter(OfferSubmitResponse.class, new Annotation[0]);
                    try {
                        OfferSubmitResponse offerSubmitResponse = converter.convert(response.body());
                        view.onSubmitWipSuccess(true, null, offerSubmitResponse);
                    } catch (Exception e) {
                        error = new ApiError();
                        error.setErrorCode(3003);
                    }

                    if (error != null) {
                        view.onFailure(error, null);
                    }
                } else {
                    // Unlike submitAnswers, the error body is converted directly without
                    // buffering. If conversion fails, error code 3003 is reported, not a parsed
                    // server error.
                    Converter<ResponseBody, AnswerSubmitResponse[]> converter = retrofit.responseBodyConverter(AnswerSubmitResponse[].class, new Annotation[0]);
                    ApiError error = null;
                    try {
                        AnswerSubmitResponse[] answerSubmitResponses = converter.convert(response.errorBody());
                        view.onSubmitWipSuccess(false, Arrays.asList(answerSubmitResponses), null);
                    } catch (Exception e) {
                        error = new ApiError();
                        error.setErrorCode(3003);
                    }
                    if (error != null) {
                        view.onFailure(error, null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                view.onFailure(null, t);
            }
        });
    }

    /**
     * Confirms a vehicle for a work item. The vehicle fields and the optional contact fields are
     * sent as two separate structures to the client call. The string reply is passed on after
     * cleanup.
     */
    @Override
    public void confirm(String wip, int id, int dealerRepId, String vin, final ConfirmConditionContactInfo confirmConditionContactInfo) {
        final JsonObject params = new JsonObject();

        // Vehicle id, dealer rep id and VIN always travel together in this map, separately from
        // the contact JSON.
        Map<String, Object> requestJsonObject = new HashMap<>();
        requestJsonObject.put("vehicleId", id);
        requestJsonObject.put("dealerRepId", dealerRepId);
        requestJsonObject.put("vin", vin);

        // With no contact info the JSON object is sent empty rather than null.
        if (confirmConditionContactInfo != null) {
            params.addProperty("Email", confirmConditionContactInfo.getEmail());
            params.addProperty("FirstName", confirmConditionContactInfo.getFirstName());
            params.addProperty("LastName", confirmConditionContactInfo.getLastName());
            params.addProperty("ZipCode", confirmConditionContactInfo.getZip());
            params.addProperty("Phone", confirmConditionContactInfo.getPhone());
        }

        // Any non-success status maps to the fixed error code 3019 without reading the error body.
        // A null success body maps to 3003.
        restApiClient.confirm(wip, requestJsonObject, params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ApiError error = null;
                    String json = response.body();
                    if (json != null) {
                        // Removes every backslash-quote pair from the returned string. For
                        // example, the text \"abc\" becomes abc before it reaches
                        // onConfirmSuccess.
                        json = json.replace("\\\"", "");
                        view.onConfirmSuccess(json);
                    } else {
                        error = new ApiError();
                        error.setErrorCode(3003);
                    }
                    if (error != null) {
                        view.onFailure(error, null);
                    }
                } else {
                    ApiError error = new ApiError();
                    error.setErrorCode(3019);
                    view.onFailure(error, null);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                view.onFailure(null, t);
            }
        });
    }

    /**
     * Second step of a review: loads the list of available questionnaires so that nicknames can be
     * resolved to names. It then branches on how many types were asked for.
     */
    private void reviewQuestionaries(final List<AvailableQuestionnaires.QuestionnaireType> questionnaireTypes, final String wip, final OfferReview offerReview) {
        restApiClient.availableQuestionaires(wip).enqueue(new Callback<AvailableQuestionnaires>() {
            @Override
            public void onResponse(Call<AvailableQuestionnaires> call, Response<AvailableQuestionnaires> response) {
                if (response.isSuccessful()) {
                    ApiError error = null;
                    AvailableQuestionnaires availableQuestionnaires = response.body();
                    if (availableQuestionnaires != null) {
                        // One type goes through another enqueued call; any other count, including
                        // zero, goes through the background task. With zero types the task
                        // collects nothing and reports error code 3002.
                        if (questionnaireTypes.size() == 1) {
                            AvailableQuestionnaires.QuestionnaireType type = questionnaireTypes.get(0);
                            questionnaireByName(availableQuestionnaires, type, offerReview);
                        } else {
                            questionaries(questionnaireTypes, availableQuestionnaires, offerReview);
                        }
                    } else {
                        error = new ApiError();
                        error.setErrorCode(3002);
                        view.onFailure(error, null);
                    }
                } else {
                    ApiError error = ApiError.parseError(retrofit, response);
                    view.onFailure(error, null);
                }
            }

            @Override
            public void onFailure(Call<AvailableQuestionnaires> call, Throwable t) {
                view.onFailure(null, t);
            }
        });
    }

    /**
     * Starts the background fetch of several questionnaires. The result arrives later through the
     * task's onPostExecute, not from this method.
     */
    private void questionaries(List<AvailableQuestionnaires.QuestionnaireType> questionnaireTypes, AvailableQuestionnaires availableQuestionnaires, OfferReview offerReview) {
        new QuestionariesTask(this, questionnaireTypes, availableQuestionnaires, offerReview).execute();
    }

    /**
     * Resolves the type's string form as a nickname in the available list, then fetches that
     * questionnaire by its name.
     */
    private void questionnaireByName(final AvailableQuestionnaires availableQuestionnaires, final AvailableQuestionnaires.QuestionnaireType questionnaireType, final OfferReview offerReview) {
        Questionnaire questionnaire = availableQuestionnaires.getQuestionnaireByNickName(questionnaireType.toString());
        restApiClient.questionnaireByName(questionnaire.getName()).enqueue(new Callback<Questionnaire>() {
            @Override
            public void onResponse(Call<Questionnaire> call, Response<Questionnaire> response) {
                if (response.isSuccessful()) {
                    ApiError error = null;
                    Questionnaire questionnaire = response.body();
                    if (questionnaire != null) {
                        // The questionnaire keeps the review's answers for this type, and the same
                        // answers are also passed separately in the return object.
                        questionnaire.setAnswers(offerReview.answersForType(questionnaireType));
                        List<AnswerNode> answerNodes = offerReview.answersForType(questionnaireType);
                        final ReviewReturnObject reviewReturnObject = new ReviewReturnObject(questionnaireType, questionnaire, answerNodes, offerReview, null);
                        view.onReviewSuccess(reviewReturnObject);
                    } else {
                        error = new ApiError();
                        error.setErrorCode(3002);
                        view.onFailure(error, null);
                    }
                } else {
                    ApiError error = ApiError.parseError(retrofit, response);
                    view.onFailure(error, null);
                }
            }

            @Override
            public void onFailure(Call<Questionnaire> call, Throwable t) {
                view.onFailure(null, t);
            }
        });
    }

    /**
     * Loads the notes for a work item. Only a null body is an error; an empty list is passed on as
     * a success.
     */
    @Override
    public void requestNotes(String wip) {
        restApiClient.requestNotes(wip).enqueue(new Callback<List<Note>>() {
            @Override
            public void onResponse(Call<List<Note>> call, Response<List<Note>> response) {
                if (response.isSuccessful()) {
                    ApiError error = null;

                    List<Note> note = response.body();
                    if (note != null) {
                        view.onRequestNotesSuccess(note);
                    } else {
                        error = new ApiError();
                        error.setErrorCode(3002);
                        view.onFailure(error, null);
                    }
                } else {
                    ApiError error = ApiError.parseError(retrofit, response);
                    view.onFailure(error, null);
                }
            }

            @Override
            public void onFailure(Call<List<Note>> call, Throwable t) {
                view.onFailure(null, t);
            }
        });
    }

    /**
     * Looks up offer details by offer and email, sent as a parameter map, and passes them to
     * onGetKBBConditionSuccess.
     */
    @Override
    public void getKBBCondition(String offer, String email) {
        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("offer", offer);
        parameterMap.put("email", email);

        restApiClient.offerDetails(parameterMap).enqueue(new Callback<OfferDetails>() {
            @Override
            public void onResponse(Call<OfferDetails> call, Response<OfferDetails> response) {
                if (response.isSuccessful()) {
                    ApiError error = null;

                    OfferDetails offerDetails = response.body();
                    if (offerDetails != null) {
                        view.onGetKBBConditionSuccess(offerDetails);
                    } else {
                        error = new ApiError();
                        error.setErrorCode(3002);
                        view.onFailure(error, null);
                    }

                } else {
                    ApiError error = ApiError.parseError(retrofit, response);
                    view.onFailure(error, null);
                }
            }

            @Override
            public void onFailure(Call<OfferDetails> call, Throwable t) {
                view.onFailure(null, t);
            }
        });
    }

    /**
     * Asks the server for a work item id for the given location. The rep id is sent as a string
     * parameter, and the plain-string reply is the new id.
     */
    @Override
    public void createModifyWip(String locationId, int dealerRepId) {
        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("dealerRepId", String.valueOf(dealerRepId));

        restApiClient.createModifyWip(locationId, parameterMap).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ApiError error = null;
                    String wipId = response.body();
                    if (wipId != null) {
                        view.onCreateModifyWipSuccess(wipId);
                    } else {
                        error = new ApiError();
                        error.setErrorCode(3002);
                        view.onFailure(error, null);
                    }
                } else {
                    ApiError error = ApiError.parseError(retrofit, response);
                    view.onFailure(error, null);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                view.onFailure(null, t);
            }
        });
    }

    /**
     * Fetches the questionnaire set that applies to a work item and passes it to the view without
     * filtering.
     */
    @Override
    public void wipIsForCustomerState(String wipId) {
        restApiClient.wipIsForCustomerState(wipId).enqueue(new Callback<AvailableQuestionnaires>() {
            @Override
            public void onResponse(Call<AvailableQuestionnaires> call, Response<AvailableQuestionnaires> response) {
                if (response.isSuccessful()) {
                    ApiError error = null;

                    AvailableQuestionnaires availableQuestionnaires = response.body();
                    if (availableQuestionnaires != null) {
                        view.onWipIsForCustomerStateSuccess(availableQuestionnaires);
                    } else {
                        error = new ApiError();
                        error.setErrorCode(3002);
                        view.onFailure(error, null);
                    }

                } else {
                    ApiError error = ApiError.parseError(retrofit, response);
                    view.onFailure(error, null);
                }
            }

            @Override
            public void onFailure(Call<AvailableQuestionnaires> call, Throwable t) {
                view.onFailure(null, t);
            }
        });
    }

    /**
     * Sets or clears the offer lock. The boolean is sent as the string "true" or "false", and on
     * success the same boolean is echoed to the view, so the view learns which state was applied.
     */
    @Override
    public void lockOffer(String wip, boolean progressState) {
        Map<String, String> parameterMap = new HashMap<>();
        if (progressState) {
            parameterMap.put("lockOffer", "true");
        } else {
            parameterMap.put("lockOffer", "false");
        }

        // The third argument is sent as an empty string. Only the status code is checked; the
        // response body is ignored.
        restApiClient.lockOffer(wip, parameterMap, "").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    view.onLockOfferSuccess(progressState);
                } else {
                    ApiError error = ApiError.parseError(retrofit, response);
                    view.onFailure(error, null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                view.onFailure(null, t);
            }
        });
    }

    /**
     * Starts the background fetch of every questionnaire listed in the offer's review summary. The
     * result arrives through onPopulateDashboardDetailsSuccess or onFailure.
     */
    @Override
    public void populateDashboardDetails(DashboardOffer dashboardOffer) {
        new populateDashboardDetailsTask(this, dashboardOffer, sharedScratchpad).execute();
    }

    /**
     * Loads the dealership information. A null body is reported as error code 3002.
     */
    @Override
    public void getDealershipInfo() {
        restApiClient.getDealershipInfo().enqueue(new Callback<DealershipInformation>() {
            @Override
            public void onResponse(Call<DealershipInformation> call, Response<DealershipInformation> response) {
                if (response.isSuccessful()) {
                    ApiError error = null;

                    DealershipInformation dealershipInformation = response.body();
                    if (dealershipInformation != null) {
                        view.onGetDealershipInfo(dealershipInformation);
                    } else {
                        error = new ApiError();
                        error.setErrorCode(3002);
                        view.onFailure(error, null);
                    }

                } else {
                    ApiError error = ApiError.parseError(retrofit, response);
                    view.onFailure(error, null);
                }
            }

            @Override
            public void onFailure(Call<DealershipInformation> call, Throwable t) {
                view.onFailure(null, t);
            }
        });
    }

    /**
     * Builds a flat JSON object for the note and posts it. Note text is included only when it is
     * non-empty. Each dated contact becomes one property named after its contact type.
     */
    @Override
    public void submitNote(String wip, Note note) {
        JsonObject jsonObject = new JsonObject();

        if (note.getNoteText() != null && note.getNoteText().length() > 0) {
            jsonObject.addProperty("NoteText", note.getNoteText());
        }

        // getContacts must not return null, because the loop dereferences it directly. Contacts
        // missing a type or a date are skipped.
        for (NoteContact noteContact : note.getContacts()) {
            if (noteContact.getNoteContactType() != null && noteContact.getDateString() != null) {
                String noteServiceData = DateFormatter.noteServiceDateFormattedString(noteContact.getDateString());
                // The key is the contact type's string form. If two contacts share a type, the
                // later one replaces the earlier in the JsonObject.
                jsonObject.addProperty(noteContact.getNoteContactType().toString(), noteServiceData);
            }
        }


        restApiClient.submitNote(wip, jsonObject).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // only an empty successful response counts as success
                ApiError error = new ApiError();
                error.setErrorCode(3002);

                // Error code 3002 is prepared up front and cleared only in the empty-success case.
                // A non-success status, or a success with content, reports 3002 without parsing
                // anything.
                if (response.isSuccessful()) {
                    if (response.body() == null || response.body().contentLength() == 0) {
                        view.onSubmitNoteSuccess(true);
                        error = null;
                    }
                }
                if (error != null) {
                    view.onFailure(error, null);
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                view.onFailure(null, t);
            }
        });
    }

    /**
     * Fetches option data for a work item. The flag only chooses which view method gets the data:
     * a normal load, or restoring the original options after a filter reset.
     */
    @Override
    public void getOptions(String wipId, boolean resetFilters) {
        restApiClient.getOptions(wipId).enqueue(new Callback<OptionsResponse>() {
            @Override
            public void onResponse(Call<OptionsResponse> call, Response<OptionsResponse> response) {
                if (response.isSuccessful()) {
                    ApiError error = null;
                    OptionsResponse optionsResponse = response.body();
                    if (optionsResponse != null) {
                        if (!resetFilters) {
                            view.onGetOptionsSuccess(optionsResponse.getData());
                        } else {
                            view.onResetOriginalOptions(optionsResponse.getData());
                        }
                    } else {
                        error = new ApiError();
                        error.setErrorCode(3002);
                        view.onFailure(error, null);
                    }
                } else {
                    ApiError error = ApiError.parseError(retrofit, response);
                    view.onFailure(error, null);
                }
            }

            @Override
            public void onFailure(Call<OptionsResponse> call, Throwable t) {
                view.onFailure(null, t);
            }
        });
    }

    /**
     * Fetches several questionnaires in sequence on a background thread and delivers them
     * together. An empty result map is the only failure signal, so any failed step clears the map.
     */
    private static class QuestionariesTask extends AsyncTask<Void, Void, Exception> {

        /**
         * A weak reference lets the presenter be collected while the task runs. Each step
         * re-checks it and stops when it is gone.
         */
        private WeakReference<CommonCreateOfferPresenter> presenterReference;
        List<AvailableQuestionnaires.QuestionnaireType> questionnaireTypes;
        AvailableQuestionnaires availableQuestionnaires;
        OfferReview offerReview;

        /**
         * Written on the background thread and read in onPostExecute. AsyncTask orders those two
         * steps, so no other locking is used.
         */
        Map<AvailableQuestionnaires.QuestionnaireType, ReviewReturnObject> results = new HashMap<>();

        QuestionariesTask(CommonCreateOfferPresenter presenter, List<AvailableQuestionnaires.QuestionnaireType> questionnaireTypes, AvailableQuestionnaires availableQuestionnaires, OfferReview offerReview) {
            this.presenterReference = new WeakReference<>(presenter);
            this.questionnaireTypes = questionnaireTypes;
            this.availableQuestionnaires = availableQuestionnaires;
            this.offerReview = offerReview;
        }

        /**
         * Each type is resolved by nickname, fetched with a blocking execute, and stored with the
         * review's answers. Example: for the types qp and a second type, a failed second fetch
         * clears the stored qp entry too, so the view gets error code 3002 instead of a partial
         * map.
         */
        @Override
        protected Exception doInBackground(Void... params) {
            try {
                for (final AvailableQuestionnaires.QuestionnaireType questionnaireType : questionnaireTypes) {
                    Questionnaire questionnaireRaw = availableQuestionnaires.getQuestionnaireByNickName(questionnaireType.toString());

                    // The presenter is looked up fresh on each pass, so no strong reference
                    // survives between blocking calls.
                    CommonCreateOfferPresenter presenter = presenterReference.get();
                    if (presenter == null) {
                        results.clear();
                        break;
                    }
                    // A blocking call is allowed here because doInBackground runs off the main
                    // thread.
                    Response<Questionnaire> questionaireResponse = presenter.restApiClient.questionnaireByName(questionnaireRaw.getName()).execute();
                    if (questionaireResponse.isSuccessful()) {
                        Questionnaire questionnaire = questionaireResponse.body();
                        if (questionnaire != null) {
                            questionnaire.setAnswers(offerReview.answersForType(questionnaireType));
                            List<AnswerNode> answerNodes = offerReview.answersForType(questionnaireType);
                            final ReviewReturnObject reviewReturnObject = new ReviewReturnObject(questionnaireType, questionnaire, answerNodes, offerReview, null);
                            results.put(questionnaireType, reviewReturnObject);
                        } else {
                            // A null body clears the map without its own break; the size check
                            // below then ends the loop.
                            results.clear();
                        }
                    } else {
                        results.clear();
                        break;
                    }
                    // an empty result set marks a failure; stop fetching
                    if (results.size() == 0) {
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                results.clear();
            }
            return null;
        }

        /**
         * Runs on the main thread. If the presenter has been collected, the result is dropped
         * silently with no view callback.
         */
        @Override
        protected void onPostExecute(Exception e) {
            super.onPostExecute(e);

            CommonCreateOfferPresenter presenter = presenterReference.get();
            if (presenter == null) {
                return;
            }
            // An empty map covers every failure case and an empty type list; these all become
            // error code 3002.
            if (results.size() == 0) {
                ApiError error = new ApiError();
                error.setErrorCode(3002);
                presenter.view.onFailure(error, null);
            } else {
                presenter.view.onReviewSuccessForMultipleQuestions(results);
            }

        }
    }

    /**
     * Fetches each questionnaire path in the dashboard offer's review summary and pairs it with
     * the dashboard's own answers. The results are also written back into the dashboard offer.
     */
    private static class populateDashboardDetailsTask extends AsyncTask<Void, Void, Exception> {
        private WeakReference<CommonCreateOfferPresenter> presenterReference;
        DashboardOffer dashboardOffer;
        /**
         * Read only for the version flag that decides whether the "qp" path is rewritten.
         */
        private Scratchpad sharedScratchpad;

        /**
         * Keyed by questionnaire type, so two paths with the same type leave only the last one
         * fetched.
         */
        Map<AvailableQuestionnaires.QuestionnaireType, ReviewReturnObject> results = new HashMap<>();


        populateDashboardDetailsTask(CommonCreateOfferPresenter presenter, DashboardOffer dashboardOffer, Scratchpad sharedScratchpad) {
            this.presenterReference = new WeakReference<>(presenter);
            this.dashboardOffer = dashboardOffer;
            this.sharedScratchpad = sharedScratchpad;
        }

        /**
         * A null offer or a missing review summary skips the loop entirely. The map stays empty,
         * and the view gets error code 3002.
         */
        @Override
        protected Exception doInBackground(Void... params) {
            try {
                if (dashboardOffer != null && dashboardOffer.getReviewSummary() != null) {
                    for (QuestionnairePath questionnairePath : dashboardOffer.getReviewSummary().getQuestionnairePaths()) {

                        // the new version serves the "qp" questionnaire under a versioned path
                        if (this.sharedScratchpad.isUsingNewVersion() && "qp".equals(questionnairePath.getPath())) {
                            // The path object itself is changed, so the rewrite stays in the
                            // dashboard offer. A later run sees "qp/4", which does not equal "qp",
                            // so the path is never rewritten twice.
                            questionnairePath.setPath("qp/4");
                        }

                        // If the presenter is gone, the results are cleared and the loop stops;
                        // onPostExecute then returns before touching the view.
                        CommonCreateOfferPresenter presenter = presenterReference.get();
                        if (presenter == null) {
                            results.clear();
                            break;
                        }
                        Response<Questionnaire> questionaireResponse = presenter.restApiClient.questionnaireByName(questionnairePath.getPath()).execute();
                        if (questionaireResponse.isSuccessful()) {
                            Questionnaire questionnaire = questionaireResponse.body();
                            // Unlike the review task, a null body still produces an entry here,
                            // with a null questionnaire, so the map stays non-empty and the loop
                            // continues.
                            if (questionnaire != null) {
                                questionnaire.setAnswers(dashboardOffer.answersForType(questionnairePath.getQuestionnaireType()));
                            }
                            // The review slot is null and the dashboard offer is set, which is the
                            // reverse of the review flow's return objects.
                            final ReviewReturnObject reviewReturnObject = new ReviewReturnObject(questionnairePath.getQuestionnaireType(), questionnaire, dashboardOffer.answersForType(questionnairePath.getQuestionnaireType()), null, dashboardOffer);
                            results.put(questionnairePath.getQuestionnaireType(), reviewReturnObject);
                        } else {
                            // A non-success status clears every entry gathered so far. The size
                            // check below then ends the loop.
                            results.clear();
                        }
                        if (results.size() == 0) {
                            break;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                results.clear();
            }
            return null;
        }

        /**
         * Runs on the main thread after the fetches and reports to the view only while the
         * presenter is still reachable.
         */
        @Override
        protected void onPostExecute(Exception e) {
            super.onPostExecute(e);
            CommonCreateOfferPresenter presenter = presenterReference.get();
            if (presenter == null) {
                return;
            }
            // An empty map always means failure here, so dashboardOffer is touched below only when
            // results exist and the offer was therefore non-null.
            if (results.size() == 0) {
                ApiError error = new ApiError();
                error.setErrorCode(3002);
                presenter.view.onFailure(error, null);
            } else {
                // The map is stored in the dashboard offer before the view is told, so the offer
                // already holds the pairs when the view reads it.
                dashboardOffer.setQuestionAnswerPairs(results);
                presenter.view.onPopulateDashboardDetailsSuccess(results);
            }
        }
    }
}
