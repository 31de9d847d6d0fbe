/*
 * Defines the two sides of the login screen's view–presenter pairing. View receives results, such
 * as a logged-in user, lists of makes or the dealer rep list, or a failure. Actions lists the
 * requests a presenter starts on the view's behalf.
 */
package com.ixvino.dealertool.ui.login;

import com.ixvino.dealertool.data.calls.ApiError;
import com.ixvino.dealertool.data.models.DealerRepListResponse;
import com.ixvino.dealertool.data.models.Makes;
import com.ixvino.dealertool.data.models.User;
import com.ixvino.dealertool.ui.BaseViewContract;

import java.util.ArrayList;

/**
 * This specifies the contract between the view and the presenter.
 */
public class LoginContract {

    public interface View extends BaseViewContract {
        /**
         * The presenter sets exactly one argument. It passes an ApiError for an error status or an
         * unusable body, or a Throwable when no response arrived, and passes null for the other.
         */
        void onFailure(ApiError apiError, Throwable t);

        void onKbbLoginSuccess(User user);

        void onRefineStatusSuccess(ArrayList<Makes.Make> makes);

        void onRefineMakesSuccess(ArrayList<Makes.Make> makes);

        void onRefineReplacementMakeSuccess(ArrayList<Makes.Make> makes);

        void onDealerRepListSuccess(DealerRepListResponse dealerRepListResponse);
    }

    public interface Actions {
        void doKbbLogin(String username, String password);

        void doUpdateDealerInformation();

        void getRefineStatus();

        void getRefineReplacementMake();

        void getRefineMake();
    }
}
