/*
 * Couples one ErrorInfo case with optional button titles and a positive-button action. The title
 * id, the message id and the cancelable flag are read straight from the case, so they are fixed at
 * construction. The other three values start as null and change only through their setters. As an
 * Exception, its message is the case's constant name, so a logged alert reads, for example,
 * NETWORK_TIMEOUT.
 */
package com.ixvino.dealertool.utils;

import com.ixvino.dealertool.R;

/**
 * An alert for AlertManager. The case fixes the title, the message and whether the dialog can be
 * cancelled; callers may add button titles and the action of the positive button. It is an
 * Exception so that it can be handed to ExceptionManager and travel as the cause of an
 * IOException.
 */
public class AlertDetails extends Exception {

    /**
     * Final: the strings and cancel behaviour cannot change once the alert exists, while the three
     * fields below can be set at any time before it is shown.
     */
    private final ErrorInfo errorInfo;
    private String positiveButtonTitle;
    private String negativeButtonTitle;
    private Runnable positiveAction;

    public AlertDetails(ErrorInfo errorInfo) {
        // The case name becomes the exception message. A null case throws NullPointerException
        // here, before the field is assigned.
        super(errorInfo.name());
        this.errorInfo = errorInfo;
    }

    /**
     * Returns the constant itself, so callers can tell cases apart with ==, for example getCase()
     * == ErrorInfo.SESSION_EXPIRED.
     */
    public ErrorInfo getCase() {
        return errorInfo;
    }

    /**
     * A string resource id, not text; it is resolved against a Context by whoever displays the
     * alert.
     */
    public int getHeaderId() {
        return errorInfo.headerId;
    }

    public int getMessageId() {
        return errorInfo.messageId;
    }

    /**
     * Comes only from the case, so two alerts of the same case always agree on whether they can be
     * cancelled.
     */
    public boolean getCancelable() {
        return errorInfo.cancelable;
    }

    /**
     * Null unless set. AlertManager adds the positive and the negative button of an action alert
     * only when its title is set.
     */
    public String getPositiveButtonTitle() {
        return positiveButtonTitle;
    }

    public void setPositiveButtonTitle(String positiveButtonTitle) {
        this.positiveButtonTitle = positiveButtonTitle;
    }

    /**
     * Null unless set, like the positive title.
     */
    public String getNegativeButtonTitle() {
        return negativeButtonTitle;
    }

    public void setNegativeButtonTitle(String negativeButtonTitle) {
        this.negativeButtonTitle = negativeButtonTitle;
    }

    /**
     * Null unless set; it holds whatever Runnable was passed, without a copy or a wrapper.
     */
    public Runnable getPositiveAction() {
        return positiveAction;
    }

    public void setPositiveAction(Runnable positiveAction) {
        this.positiveAction = positiveAction;
    }

    /**
     * Every alert case with its title, message and cancelable flag. Session expiry and the alerts
     * that ask for a decision can only be closed through their buttons.
     */
    public enum ErrorInfo {
        /**
         * Each constant passes its header string, its message string and the cancelable flag, in
         * that order.
         */
        NETWORK_UNAVAILABLE(R.string.alert_network_unavailable_header, R.string.alert_network_unavailable_message, true),
        NETWORK_TIMEOUT(R.string.alert_network_timeout_header, R.string.alert_network_timeout_message, true),
        /**
         * The only failure case that cannot be cancelled.
         */
        SESSION_EXPIRED(R.string.alert_session_expired_header, R.string.alert_session_expired_message, false),
        /**
         * The constant name is used as written, since it is also the text of the exception
         * message.
         */
        DEAFULT_ERROR(R.string.default_error_header, R.string.default_error_message, true),
        INVALID_SIGN(R.string.alert_invalid_sign_header, R.string.alert_invalid_sign_message, true),
        INCORRECT_PASSWORD(R.string.alert_incorrect_password_header, R.string.alert_incorrect_password_message, true),
        INVALID_USERNAME(R.string.alert_invalid_username_header, R.string.alert_invalid_username_message, true),
        INCORRECT_DATA(R.string.alert_incorrect_data_header, R.string.alert_incorrect_data_message, true),
        DATA_DECODE_ERROR(R.string.alert_data_decode_error_header, R.string.alert_data_decode_error_message, true),
        /**
         * Unlike most cases, its header uses submission_error rather than a string with the alert_
         * prefix.
         */
        SUBMISSION_ERROR(R.string.submission_error, R.string.submission_error_message, true),
        CONFIRM_ERROR(R.string.alert_confirm_error_header, R.string.alert_confirm_error_message, true),
        FP_INIT_FAILED(R.string.alert_fp_init_failed_header, R.string.alert_fp_init_failed_message, true),
        INVALID_VIN(R.string.alert_invalid_vin_header, R.string.alert_invalid_vin_message, true),
        VIN_DECODE_ERROR(R.string.alert_vin_decode_error_header, R.string.alert_vin_decode_error_message, true),
        NO_VIN_FOUND(R.string.alert_no_vin_found_header, R.string.alert_no_vin_found_message, true),
        CAN_NOT_CREATE_OFFER(R.string.alert_can_not_create_offer_header, R.string.alert_can_not_create_offer_message, true),
        VEHICLE_FILTERING(R.string.alert_vehicle_filtering_header, R.string.alert_vehicle_filtering_message, true),
        INVALID_MILEAGE(R.string.alert_invalid_mileage_header, R.string.alert_invalid_mileage_message, true),
        INVALID_OPTION(R.string.alert_invalid_option_header, R.string.alert_invalid_option_message, true),
        CONFLICT_OPTIONS(R.string.alert_conflict_options_header, R.string.alert_conflict_options_message, true),
        INCOMPLETE_AM_FORM(R.string.alert_incomplete_form_header, R.string.alert_incomplete_form_message, true),
        INCOMPLETE_PAINT_METER_FORM(R.string.alert_incomplete_paint_meter_form_header, R.string.alert_incomplete_paint_meter_form_message, true),
        INVALID_PAINTMETER_VALUE(R.string.alert_invalid_paintmeter_value_header, R.string.alert_invalid_paintmeter_value_message, true),
        INSURANCE_CLAIM(R.string.alert_insurance_claim_header, R.string.alert_insurance_claim_message, true),
        SELECT_TYPE(R.string.alert_select_type_header, R.string.alert_select_type_message, true),
        SELECT_MAKE(R.string.alert_select_make_header, R.string.alert_select_make_message, true),
        VIN_EMPTY(R.string.alert_vin_empty_header, R.string.alert_vin_empty_message, true),
        NO_DEALER(R.string.alert_no_dealer_header, R.string.alert_no_dealer_message, true),
        /**
         * The last six constants, from here to the end, are all non-cancelable; together with
         * SESSION_EXPIRED they are the seven cases with false.
         */
        CHANGE_PSWD_SUCCESS(R.string.alert_change_pswd_success_header, R.string.alert_change_pswd_success_message, false),
        FORGOT_PSWD_SUCCESS(R.string.alert_forgot_pswd_success_header, R.string.alert_forgot_pswd_success_message, false),
        SIGN_OUT(R.string.alert_sign_out_header, R.string.alert_sign_out_message, false),
        CANCEL_CREATE_OFFER(R.string.alert_cancel_create_offer_header, R.string.alert_cancel_create_offer_message, false),
        CONFIRM_CONDITION(R.string.alert_confirm_condition_header, R.string.alert_confirm_condition_message, false),
        VIN_DOES_NOT_MATCH(R.string.alert_vin_does_not_match_header, R.string.alert_vin_does_not_match_message, false);

        /**
         * Resource ids are stored as given; nothing checks that they exist.
         */
        private final int headerId;
        private final int messageId;
        private final boolean cancelable;

        /**
         * Enum constructors are implicitly private, so the constants above are the only instances.
         */
        ErrorInfo(int headerId, int messageId, boolean cancelable) {
            this.headerId = headerId;
            this.messageId = messageId;
            this.cancelable = cancelable;
        }
    }
}
