/*
 * Shared compile-time values: service host and credential strings, links opened by
 * CustomClickableSpan, request codes and fixed question texts.
 */
package com.ixvino.dealertool.utils;

public class Constants {
    public static final String VIN_PREFIX_SERVER = "www2.vauto.com";
    public static final String AUTH_USER_NAME = "EXAMPLE\\ExampleMobileUser";
    public static final String AUTH_PASSWORD = "YOUR_AUTH_PASSWORD";
    public static final String KBB_USER_NAME = "ExampleMobile";
    public static final String KBB_PASSWORD = "YOUR_KBB_PASSWORD";
    public static final String KBB_LINK = "http://www.kbb.com";
    public static final String TERMS_OF_SERVICE = "http://www.kbb.com/company/terms-of-service/#termsAndConditions";
    public static final String PRIVACY_LINK = "http://www.kbb.com/company/privacy-policy/";
    public static final String GET_ICO_LINK = "https://www.autotrader.com/instant-cash-offer/?funnelCode=ATC";
    /**
     * Web fallback for ATC_ANDROID_APP_STORE_LINK. CustomClickableSpan opens it only when no
     * activity handles the market: URI.
     */
    public static final String ATC_ANDROID_APP_WEB_LINK = "https://play.google.com/store/apps/details?id=com.autotrader.android";
    public static final String ATC_ANDROID_APP_STORE_LINK = "market://details?id=com.autotrader.android";
    public static final int PERMISSION_REQUEST_CAMERA = 99;
    /**
     * Older and newer wording of the same insurance-claim question, kept side by side.
     */
    public static final String VH_INSURANCE_CLAIM_QUESTION_OLD = "Has an insurance claim ever been filed on this vehicle?";
    public static final String VH_INSURANCE_CLAIM_QUESTION_NEW = "An insurance claim has been filed on my vehicle";
    public static final String QP = "qp";
    public static final String OR_OLDER = " or older";
    /**
     * Result code passed when starting the VIN capture screen, 0 here. It is separate from the
     * camera permission request code of 99.
     */
    public static final int REQ_VIN_CAPTURE = 0;
    /**
     * Declared as Object rather than String, so callers need a cast to use String methods on it.
     */
    public static final Object NEW_VERSION_CHANNEL_ID = "YOUR_CHANNEL_ID";
    public static final String CHANNELIDSIGNAL = "cr/vd/ChannelID";
}
