/*
 * Links the password screens to their presenter: screens call Actions, and the presenter answers
 * through View's onSuccess or onFailure.
 */
package com.ixvino.dealertool.ui.password;

import com.ixvino.dealertool.data.calls.ApiError;
import com.ixvino.dealertool.ui.BaseViewContract;

public class PasswordContract
{
    public interface View extends BaseViewContract
    {
        void onSuccess();

        void onFailure(ApiError apiError, Throwable t);
    }


    public interface Actions
    {
        void callChangePasswordApi(String userName);

        void callUpdatePasswordApi(String userName, String oldPassword,String newPassword );

    }
}
