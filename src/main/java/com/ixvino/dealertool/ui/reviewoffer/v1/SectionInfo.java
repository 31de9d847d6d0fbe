/*
 * Loads fixed reference data for review screens: the tire and windshield image area codes, and the
 * mechanical questions, which Gson parses from the "mech" object of the condition report model.
 */
package com.ixvino.dealertool.ui.reviewoffer.v1;

import android.content.Context;

import com.ixvino.dealertool.ui.conditionreport.common.ConditionReportUtils;
import com.ixvino.dealertool.ui.conditionreport.data.MechQuestions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SectionInfo {
    List<String> tiresAreaCodes;
    List<String> winshieldAreaCodes;
    MechQuestions mechQuestions;

    public SectionInfo(Context context) {
        tiresAreaCodes = ConditionReportUtils.getImageAreaCodesForTiresWheels(context);
        winshieldAreaCodes = ConditionReportUtils.getImageAreaCodesForWin(context);
        JSONObject jsonObject = ConditionReportUtils.getConditionReportModel(context);
        try {
            mechQuestions = new Gson().fromJson(jsonObject.getJSONObject("mech").toString(), MechQuestions.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<String> getTiresAreaCodes() {
        // Tire codes come back as a copy, while getWinshieldAreaCodes hands out the stored list
        // itself.
        return new ArrayList<>(tiresAreaCodes);
    }
    public List<String> getWinshieldAreaCodes() {
        return winshieldAreaCodes;
    }

    public MechQuestions getMechQuestions() { return mechQuestions; }
}
