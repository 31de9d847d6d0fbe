/*
 * Maps each interior page section to its image area codes, the way ExteriorSectionInfo does for
 * exterior sections. setUp picks at most one car option and files it under INTERIOR only. It then
 * asks ConditionReportUtils for every section's codes, so every other section gets null as its
 * option.
 */
package com.ixvino.dealertool.ui.reviewoffer.v1;

import android.content.Context;

import com.ixvino.dealertool.data.models.VehicleInformation;
import com.ixvino.dealertool.ui.conditionreport.common.ConditionReportUtils;
import com.ixvino.dealertool.ui.conditionreport.enums.CarOptions;
import com.ixvino.dealertool.ui.conditionreport.enums.PageSections;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InteriorSectionInfo {

    private Map<PageSections, List<String>> carAreaCodesMap = new HashMap<>();
    /**
     * Field initializers run before the constructor body, so this list is already filled when
     * setUp loops over it.
     */
    private List<PageSections> pageSections = ConditionReportUtils.getInteriorAllPageSections();
    private HashMap<PageSections, CarOptions> carOptions = new HashMap<>();

    public InteriorSectionInfo(Context context, VehicleInformation vehicleInformation, String selectReportType) {
        setUp(context, vehicleInformation, selectReportType);
    }

    private void setUp(Context context, VehicleInformation vehicleInformation, String reportType) {
        CarOptions param = null;
        param = ConditionReportUtils.GetDoorOption(vehicleInformation, reportType);
        if (param != null)
            carOptions.put(PageSections.INTERIOR, param);
        // Uses the same INTERIOR key as the door option, so a non-null seat option replaces it;
        // the door option is kept only when the seat option is null.
        param = ConditionReportUtils.GetSeatOption(reportType);
        if (param != null)
            carOptions.put(PageSections.INTERIOR, param);
        for (PageSections pageSection : pageSections) {
            List<String> codes = ConditionReportUtils.GetImageAreaCodesForInterior(context, pageSection, reportType, carOptions.get(pageSection));
            carAreaCodesMap.put(pageSection, codes);
        }
    }

    public List<String> getAreaCodes(PageSections pageSection) {
        // Returns the stored list itself, or null for a section not in pageSections.
        return carAreaCodesMap.get(pageSection);
    }

    public List<PageSections> getPageSections() {
        return new ArrayList<>(pageSections);
    }
}
