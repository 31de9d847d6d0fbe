/*
 * Sends app-state events to Adobe Mobile analytics. Each public callAction overload either passes
 * a ready map or packs its string arguments into a new HashMap under fixed short keys. It then
 * hands the map to trackICOAction, the one place that calls Analytics.trackAction. The action name
 * is the fixed "ico_app" for the map overload and the pg value for the others, so pg is both the
 * action and an entry in the data.
 */
package com.ixvino.dealertool.utils;

import com.adobe.mobile.Analytics;

import java.util.HashMap;
import java.util.Map;

public class AdobeAnalytics {
    /**
     * Package-private funnel to the SDK, so changing how every event is sent means changing only
     * this method.
     */
    static void trackICOAction(String state, Map<String, Object> data) {
        Analytics.trackAction(state, data);
    }

    //Adobe App State
    public static void callAction(Map<String, Object> data) {
        trackICOAction("ico_app", data);
    }

    /**
     * Full form: seven values under pg, ref_url, c, tim_offer_code, tim_user_name, tim_path and
     * tim_offer_id. Null arguments are stored as null values, since HashMap accepts them.
     */
    public static void callAction( String parametersPg, String parametersRefUrl, String parametersC, String parametersTimOfferCode,
                                       String parametersTimUserName, String parametersTimPath, String parametersTimOfferId) {
        Map<String, Object> stateData = new HashMap<String, Object>();
        stateData.put("pg", parametersPg);
        stateData.put("ref_url", parametersRefUrl);
        stateData.put("c", parametersC);
        stateData.put("tim_offer_code", parametersTimOfferCode);
        stateData.put("tim_user_name", parametersTimUserName);
        stateData.put("tim_path", parametersTimPath);
        stateData.put("tim_offer_id", parametersTimOfferId);
        trackICOAction(parametersPg, stateData);
    }

    /**
     * Same as the seven-argument form, without ref_url, tim_path and tim_offer_id.
     */
    public static void callAction( String parametersPg, String parametersC, String parametersTimOfferCode,
                                   String parametersTimUserName) {
        Map<String, Object> stateData = new HashMap<String, Object>();
        stateData.put("pg", parametersPg);
        stateData.put("c", parametersC);
        stateData.put("tim_offer_code", parametersTimOfferCode);
        stateData.put("tim_user_name", parametersTimUserName);
        trackICOAction(parametersPg, stateData);
    }

    /**
     * The four-argument set plus tim_offer_id.
     */
    public static void callAction( String parametersPg, String parametersC, String parametersTimOfferCode,
                                   String parametersTimUserName, String parametersTimOfferId ) {
        Map<String, Object> stateData = new HashMap<String, Object>();
        stateData.put("pg", parametersPg);
        stateData.put("c", parametersC);
        stateData.put("tim_offer_code", parametersTimOfferCode);
        stateData.put("tim_user_name", parametersTimUserName);
        stateData.put("tim_offer_id", parametersTimOfferId);
        trackICOAction(parametersPg, stateData);
    }

    /**
     * Here cmp comes first and pg second, unlike the other overloads where pg leads. Both are
     * plain Strings, so swapped arguments still compile.
     */
    public static void callAction( String parametersCmp, String parametersPg) {
        Map<String, Object> stateData = new HashMap<String, Object>();
        stateData.put("cmp", parametersCmp);
        stateData.put("pg", parametersPg);
        trackICOAction(parametersPg, stateData);
    }
}
