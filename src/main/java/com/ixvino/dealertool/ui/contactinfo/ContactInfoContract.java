/*
 * Pairs the request methods that the contact-info screen can start (Actions) with the callbacks
 * through which their results come back (View). Each Actions method has its own success callback
 * in View, and every kind of failure for all of them arrives through the single onFailure method.
 */
package com.ixvino.dealertool.ui.contactinfo;

import com.ixvino.dealertool.data.calls.ApiError;
import com.ixvino.dealertool.data.models.AvailableQuestionnaires;
import com.ixvino.dealertool.data.models.DealershipInformation;
import com.ixvino.dealertool.data.models.EmailPhoneDuplication;
import com.ixvino.dealertool.data.models.Questionnaire;
import com.ixvino.dealertool.data.models.StateResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactInfoContract {

    /**
     * Implemented by ContactInfoPresenter; each method only starts a request, and its result comes
     * back later through View.
     */
    public interface Actions {
        void getStates();

        void createWip(int dealerRepId, boolean consumerOffer);

        void getDealershipInfo();

        void availableQuestionaires(String questionType);

        void updateDealerRep(String wipId, int newDealerRepId);

        void questionnaireByName(String questionnaireNick);

        void submitAnswers(String wipId, String questionnaireNick, List<Map<String,Object>> body);

        void checkDuplicateOfferSearch(String email, String phone);
    }


    /**
     * Gets either the matching success callback or onFailure for each Actions call.
     */
    public interface View {

        /**
         * Callers fill one argument per failure kind: a parsed ApiError, a transport Throwable, or
         * a plain message; the other two are null.
         */
        void onFailure(ApiError error, Throwable t, String message);

        void onGetStateSuccess(StateResponse stateResponse);

        void onCreateWipSuccess(String wipId);

        void onGetDealershipInfo(DealershipInformation dealershipInformation);

        void onAvailableQuestionairesSuccss(AvailableQuestionnaires availableQuestionnaires);

        void onUpdateDealerRepSuccess();

        void onQuestionnaireByNameSuccess(Questionnaire questionnaire);

        void onsubmitAnswersSuccess();

        void onCheckDuplicateOfferSearch(ArrayList<EmailPhoneDuplication.DuplicateOffers> duplicateOffers);

    }

}
