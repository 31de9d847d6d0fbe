/*
 * Logs a failure and queues an alert for it. An AlertDetails thrown directly, or as the immediate
 * cause, is logged with its own message text and pushed as is; anything else is logged with the
 * caller's message and shown as the default error.
 */
package com.ixvino.dealertool.managers;

import android.content.Context;

import com.ixvino.dealertool.utils.AlertDetails;
import com.ixvino.dealertool.utils.IcoLogger;

public class ExceptionManager {

    public static void handle(Context context, Throwable throwable, String logMessage) {

        if (throwable instanceof AlertDetails) {
            AlertDetails alertDetails = (AlertDetails) throwable;

            IcoLogger.e(throwable, context.getString(alertDetails.getMessageId()));
            AlertManager.pushAlert(context, alertDetails);
        }
        else if (throwable.getCause() instanceof AlertDetails){
            IcoLogger.e(throwable, context.getString(((AlertDetails) throwable.getCause()).getMessageId()));
            AlertManager.pushAlert(context, (AlertDetails) throwable.getCause());
        }
        else {
            IcoLogger.e(throwable, logMessage);
            AlertManager.pushAlert(context, new AlertDetails(AlertDetails.ErrorInfo.DEAFULT_ERROR));
        }
    }
}
