package com.ixvino.dealertool.managers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Button;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.ui.login.LoginActivity;
import com.ixvino.dealertool.utils.AlertDetails;
import com.ixvino.dealertool.utils.IcoLogger;

import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * Shows Alert Dialogs. The statement inside each case should only include
 * code needed to determine which dialog to show.
 * One alert shows at a time: showNext() shows the head of the queue, and each dismiss shows the next.
 */
public class AlertManager {

    private static LinkedList<AlertDialog.Builder> alertList = new LinkedList<>();

    private static LinkedList<Context> contextList = new LinkedList<>();
    private static LinkedList<AlertDetails.ErrorInfo> exceptionList = new LinkedList<>();

    public static void pushAlert(Context context, AlertDetails alertDetails) {
        int queued = alertList.size();

        switch (alertDetails.getCase()) {
            case NETWORK_UNAVAILABLE:
                if (canQueueAlert(AlertDetails.ErrorInfo.NETWORK_UNAVAILABLE))
                    addOkAlert(context, alertDetails)
                            .setNeutralButton(R.string.settings, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                                }
                            });
                break;

            case INVALID_SIGN:
            case INCORRECT_DATA:
            case DATA_DECODE_ERROR:
            case FP_INIT_FAILED:
            case INVALID_VIN:
            case SUBMISSION_ERROR:
            case NO_VIN_FOUND:
            case CAN_NOT_CREATE_OFFER:
            case VIN_DECODE_ERROR:
            case INVALID_OPTION:
            case VEHICLE_FILTERING:
            case CONFLICT_OPTIONS:
            case INVALID_MILEAGE:
            case INCOMPLETE_AM_FORM:
            case INCOMPLETE_PAINT_METER_FORM:
            case INVALID_PAINTMETER_VALUE:
            case INSURANCE_CLAIM:
            case SELECT_TYPE:
            case SELECT_MAKE:
            case VIN_EMPTY:
            case NO_DEALER:
            case CONFIRM_ERROR:
                if (canQueueAlert(alertDetails.getCase())) addOkAlert(context, alertDetails);
                break;

            case CHANGE_PSWD_SUCCESS:
            case FORGOT_PSWD_SUCCESS:
            case SIGN_OUT:
            case CANCEL_CREATE_OFFER:
            case CONFIRM_CONDITION:
            case VIN_DOES_NOT_MATCH:
                if (canQueueAlert(alertDetails.getCase()))
                    customAlertWithAction(context, alertDetails);
                break;

            case SESSION_EXPIRED:
                if (canQueueAlert(alertDetails.getCase()))
                    sessionExpiredAlert(context, alertDetails);
                break;

            default:
                if (canQueueAlert(alertDetails.getCase())) {
                    addOkAlert(context, alertDetails);
                }
                break;
        }

        // Only a new head is shown; one left by a destroyed screen is shown again, fails and is dropped.
        if (queued == 0 || ((AppCompatActivity) contextList.getFirst()).isDestroyed())
            showNext();
    }

    /**
     * Checks whether the list already contains the error
     */
    private static boolean canQueueAlert(AlertDetails.ErrorInfo exception) {
        return !exceptionList.contains(exception);
    }

    /** Pushes the alert to the list and shows an "OK" button */
    private static AlertDialog.Builder addOkAlert(final Context context, final AlertDetails alertDetails) {
        return addAlert(context, alertDetails)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    /** Pushes the alert to the list and shows a positive and negative button */
    private static void customAlertWithAction(final Context context, final AlertDetails alertDetails) {
        AlertDialog.Builder dialog = addAlert(context, alertDetails);

        if (alertDetails.getPositiveButtonTitle() != null)
            dialog.setPositiveButton(alertDetails.getPositiveButtonTitle(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDetails.getPositiveAction().run();
                }
            });

        if (alertDetails.getNegativeButtonTitle() != null)
            dialog.setNegativeButton(alertDetails.getNegativeButtonTitle(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
    }

    /** Pushes the alert showing that the session expired and sends the user to the login screen */
    private static void sessionExpiredAlert(final Context context, final AlertDetails alertDetails) {
        addAlert(context, alertDetails).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(LoginActivity.newIntent(context));
            }
        });
    }

    /**
     * Adds the Alert to the list and returns it
     * in order to add the needed button
     */
    private static AlertDialog.Builder addAlert(Context context, AlertDetails alertDetails) {

        AlertDialog.Builder dialog = getAlertBase(context, alertDetails);

        exceptionList.add(alertDetails.getCase());

        alertList.add(dialog);

        contextList.add(context);

        return dialog;
    }

    /** Returns the basic design of an alert with just a title and a message */
    private static AlertDialog.Builder getAlertBase(final Context context, AlertDetails alertDetails) {
        return new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setTitle(alertDetails.getHeaderId())
                .setMessage(alertDetails.getMessageId())
                .setCancelable(alertDetails.getCancelable())
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        popAlert();
                    }
                });
    }

    /**
     * Pops the first alert in the list
     * by removing it from the LinkedList.
     */
    private static void popAlert() {

        // Try to remove the alert from the queue.
        // If it was already handled from the action, no action is needed.
        try {
            exceptionList.removeFirst();
            alertList.removeFirst();
            contextList.removeFirst();

            showNext();
        } catch (Exception e) {
            IcoLogger.d(e.toString());
        }
    }

    /**
     * Show the alert dialog associated with the first error
     * in the list. Uses the corresponding context in contextList.
     * If the current activity is not visible, such as in the
     * background, will get caught when showing the dialog.
     */
    private static void showNext() {
        try {
            ((AppCompatActivity) contextList.getFirst()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AlertDialog dialog = alertList.getFirst().create();
                        dialog.show();

                        Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        if (btn != null) btn.setTextColor(ContextCompat.getColor(contextList.getFirst(), R.color.colorcontrolactivated));
                        btn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        if (btn != null) btn.setTextColor(ContextCompat.getColor(contextList.getFirst(), R.color.colorcontrolactivated));
                        btn = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                        if (btn != null) btn.setTextColor(ContextCompat.getColor(contextList.getFirst(), R.color.colorcontrolactivated));
                    }
                    catch (WindowManager.BadTokenException e) {
                        IcoLogger.e(e, "Alert list tried to display alert but the context had been destroyed");
                        // If we failed to show the dialog then we need to remove it from the list
                        // because there is no way to clear it
                        popAlert();
                    }
                    catch (Exception e) {
                        IcoLogger.e(e, "Alert list tried to display alert encountered an exception");
                        // If we failed to show the dialog for any reason then we clean it up
                        popAlert();
                    }
                }
            });
        } catch (NoSuchElementException e) {
            // No more alerts in the queue
        }
    }
}
