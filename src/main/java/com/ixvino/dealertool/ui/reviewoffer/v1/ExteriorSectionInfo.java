/*
 * Builds, at construction, a lookup from each exterior page section to the image area codes shown
 * for it. setUp takes the section list and the car options for each section from
 * ConditionReportUtils. It then asks for each section's codes, passing that section's option or
 * null, and stores them in carAreaCodesMap for getAreaCodes to read.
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

public class ExteriorSectionInfo {

    List<PageSections> pageSections;

    private Map<PageSections, List<String>> carAreaCodesMap = new HashMap<>();

    public ExteriorSectionInfo(Context context, VehicleInformation vehicleInformation, String selectReportType) {
        setUp(context, vehicleInformation, selectReportType);
    }

    public void setUp(Context context, VehicleInformation vehicleInformation, String selectReportType) {
        pageSections =  ConditionReportUtils.getExteriorAllPageSections();
        HashMap<PageSections, CarOptions> carOptions = ConditionReportUtils.GetCarOptionsForExt(selectReportType, vehicleInformation);
        CarOptions param = null;
        for (PageSections pageSection : pageSections) {
            // Reset on each pass so that a section with no entry in carOptions gets null rather
            // than the option of the section before it.
            param = null;
            if(carOptions.containsKey(pageSection)) {
                param = carOptions.get(pageSection);
            }
            List<String> codes = ConditionReportUtils.GetImageAreaCodesForExterior(context, pageSection, selectReportType, param, "exterior");
            carAreaCodesMap.put(pageSection, codes);
        }
    }

    public List<String> getAreaCodes(PageSections pageSection){
        // Returns the stored list itself, or null for a section that setUp did not cover.
        return carAreaCodesMap.get(pageSection);
    }

    public List<PageSections> getPageSections(){
        // A copy, so callers cannot reorder or change the section list kept here.
        return new ArrayList<>(pageSections);
    }
}
