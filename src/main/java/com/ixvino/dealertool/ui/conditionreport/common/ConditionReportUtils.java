/*
 * Builds the data that drives the condition report screens: drawable ids for car outline and mask
 * images, section titles, lists of area codes, and the question ids tied to each image area. All
 * of this is read from the raw JSON resource conditionreportmodel, which is parsed once into the
 * static conditionReportModel and reused by the JSON helpers until clear() drops it. The raw
 * vehicle category string goes through GetFormatCategory before most lookups, and CarOptions
 * values (doors, grille, seat rows) pick between image variants and area code lists. The rest of
 * the helpers filter, sort and test answered questions to decide which sections show as checked,
 * damage-free or reported as damaged.
 */
package com.ixvino.dealertool.ui.conditionreport.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Pair;
import android.widget.ImageView;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.AnswerNode;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.ixvino.dealertool.data.models.VehicleInformation;
import com.ixvino.dealertool.data.models.VehicleOption;
import com.ixvino.dealertool.data.models.conditionreport.ConditionReportQuestionnaire;
import com.ixvino.dealertool.data.models.conditionreport.CountablePresence;
import com.ixvino.dealertool.data.models.conditionreport.SimplePresence;
import com.ixvino.dealertool.data.models.vehiclehistory.MultipleChoice;
import com.ixvino.dealertool.data.models.vehiclehistory.MultipleChoiceAnswer;
import com.ixvino.dealertool.ui.conditionreport.enums.CarOptions;
import com.ixvino.dealertool.ui.conditionreport.enums.ConditionReportPages;
import com.ixvino.dealertool.ui.conditionreport.enums.PageSections;
import com.ixvino.dealertool.ui.conditionreport.enums.VehicleCategory;
import com.ixvino.dealertool.ui.reviewoffer.VehicleConditionReviewDataSectionV1;
import com.ixvino.dealertool.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConditionReportUtils {

    /**
     * Checkbox style resource ids in a fixed order, so a caller can choose one by position.
     */
    public static final List<Integer> StyleResourceIdList = Arrays.asList(
            R.style.ActiveCheckBoxOnAttr1,
            R.style.ActiveCheckBoxOnAttr2,
            R.style.ActiveCheckBoxOnAttr3,
            R.style.ActiveCheckBoxOnAttr4,
            R.style.ActiveCheckBoxOnAttr5,
            R.style.ActiveCheckBoxOnAttr6,
            R.style.ActiveCheckBoxOnAttr7);

    /**
     * Question refs whose answers are checked by isDamageQuestionAnsweredYes. The same refs also
     * appear as INSSUARANCE_CLAIM, PREVIOUS_PAINT_BODY_WORK and DAMAGE_FROM_DENTS_HAIL_CRACK.
     */
    private static final List<String> conflictQuestionList = Arrays.asList(
            "qp/142",
            "qp/143",
            "qp/76"
    );

    private static final String CATEGORY = "category";
    private static final String PASSENGER_SDIE = "passenger";
    private static final String PASSENGER_SDIE_FOUR_DOOR = "passengerfourdoor";
    private static final String REAR_WERAR = "rearwear";
    private static final String DRIVER_SDIE = "driverside";
    private static final String DRIVER_SDIE_FOUR_DOOR = "driversidefourdoor";
    private static final String FRONT_WERAR = "frontwear";
    private static final String FRONT_WERAR_WITH_GRILL = "frontweargrill";
    private static final String INSSUARANCE_CLAIM = "qp/76";
    private static final String PREVIOUS_PAINT_BODY_WORK = "qp/143";
    private static final String DAMAGE_FROM_DENTS_HAIL_CRACK = "qp/142";
    /**
     * The spaces on both sides are part of the match, so a trim value counts as two-door only when
     * "2D" stands as a separate word.
     */
    private static final String TWO_DOORS_EVIDENCE = " 2D ";

    private static final String GRILLE_EVIDENCE = "grille";
    private static final String MAIN_IMAGE = "main";
    private static final String MASKED_IMAGE = "masked";

    private static JSONObject questionModel;

    /**
     * The parsed JSON model, shared by every helper that reads it. It is filled on first use from
     * R.raw.conditionreportmodel and reset by clear().
     */
    private static JSONObject conditionReportModel;

    /**
     * Returns a map with MAIN_IMAGE and MASKED_IMAGE entries for the known tags "Ext", "Int",
     * "Win" and "tires". A null category or any other tag gives an empty map, so GetMainImageIds
     * and GetMaskedImageIds then return null.
     */
    public static HashMap<String, List<Integer>> GetImageResourceIds(String imageTag, String category,
                                                                     HashMap<PageSections, CarOptions> carOptions,
                                                                     List<PageSections> pageSections, Context context) {
        HashMap<String, List<Integer>> imageResourceIds = new HashMap<>();
        if (category == null) {
            return imageResourceIds;
        }
        // The category is normalised here because getImageIds builds drawable names from it
        // directly, so "Pickup" and "pickup" lead to the same files.
        category = GetFormatCategory(category);
        int temp = -1;
        switch (imageTag) {
            case "Ext":
                temp = 0;
                break;
            case "Int":
                temp = 1;
                break;
            case "Win":
                temp = 2;
                break;
            case "tires":
                temp = 3;
                break;
        }
        switch (temp) {
            case 0:
            case 1:
            case 2:
            case 3:
                imageResourceIds = getImageIds(category, pageSections, carOptions, context);
                break;
        }
        return imageResourceIds;
    }

    /**
     * Resolves the resource against the given theme before setting it, so any theme attributes
     * inside the drawable take the theme's values.
     */
    public static void UpdateCheckboxColor(ImageView imageView, Resources.Theme theme, Resources resources, Integer CheckBoxStyle){
        Drawable drawable = ResourcesCompat.getDrawable(resources, CheckBoxStyle, theme);
        imageView.setImageDrawable(drawable);
    }

    public static List<Integer> GetMainImageIds(HashMap<String, List<Integer>> imageResourceIds) {
        return imageResourceIds.get(MAIN_IMAGE);
    }

    public static List<Integer> GetMaskedImageIds(HashMap<String, List<Integer>> imageResourceIds) {
        return imageResourceIds.get(MASKED_IMAGE);
    }

    /**
     * For "Ext", the four titles follow the same order as getExteriorAllPageSections: driver side,
     * passenger side, front, rear. An unknown tag gives an empty, growable list. The known tags
     * give fixed-size lists from Arrays.asList.
     */
    public static List<String> GetImageSectionTitle(String imageTag){
        List<String> result = new ArrayList<>();
        int temp = -1;
        switch (imageTag) {
            case "Ext":
                temp = 0;
                break;
            case "Int":
                temp = 1;
                break;
            case "Win":
                temp = 2;
                break;
            case "tires":
                temp = 3;
                break;
        }
        switch (temp) {
            case 0:
                result = Arrays.asList("DRIVER'S SIDE WEAR OR DAMAGE",
                        "PASSENGER SIDE WEAR OR DAMAGE",
                        "FRONT WEAR OR DAMAGE",
                        "REAR WEAR OR DAMAGE");
                break;
            case 1:
                result= Arrays.asList("INTERIOR WEAR OR DAMAGE");
                break;
            case 2:
                result = Arrays.asList("WINDSHIELD & OTHER GLASS DAMAGE");
                break;
            case 3:
                result = Arrays.asList("TIRES & RIMS DAMAGE");
                break;
        }
        return result;
    }

    /**
     * Chooses the JSON node name for an exterior section, either a base key or its variant
     * (four-door or grille). REAR has no variant and returns "rearwear" without reading any JSON.
     * DRIVERSIDE, and any other section including null, falls through to the driver-side keys.
     */
    public static String GetJsonNode(Context context, String category, PageSections pageSections, CarOptions carOptions){
        String key1 = null, key2 = null;
        if (PageSections.PASSENGERSIDE.equals(pageSections)) {
            key1 = PASSENGER_SDIE;
            key2 = PASSENGER_SDIE_FOUR_DOOR;
        }else if (PageSections.FRONT.equals(pageSections)) {
            key1 = FRONT_WERAR;
            key2 = FRONT_WERAR_WITH_GRILL;
        }else if (PageSections.REAR.equals(pageSections)) {
            key1 = REAR_WERAR;
        }else {
            key1 = DRIVER_SDIE;
            key2 = DRIVER_SDIE_FOUR_DOOR;
        }
        if(key2 == null) {
            return key1;
        }
        category = GetFormatCategory(category);
        List<String> list1 = new ArrayList<>(), list2 = new ArrayList<>();
        // Each list holds the categories listed under that node's "category" array in the
        // "exterior" page, and it shows which variants exist for this category.
        list1 = GetRawArrayDataFromJson(context, "exterior", key1, CATEGORY);
        list2 = GetRawArrayDataFromJson(context, "exterior", key2, CATEGORY);
        // When both nodes list the category, the option decides. For a truck, FOURDOOR or
        // WITHGRILLE picks the variant key, so a four-door truck's driver side gives
        // "driversidefourdoor". For any other category the variant is used unless the option is
        // NOGRILLE. When only the variant lists the category it is used whatever the option.
        // Otherwise the base key is used.
        if (list1.contains(category)&&list2.contains(category)) {
            if (VehicleCategory.TRUCK.toString().equals(category)) {
                return CarOptions.FOURDOOR.equals(carOptions)||CarOptions.WITHGRILLE.equals(carOptions) ? key2 : key1;
            }else {
                return CarOptions.NOGRILLE.equals(carOptions) ? key1:key2;
            }
        }else if(list2.contains(category)){
            return key2;
        }
        return key1;
    }

    /**
     * Reads the "areacodes" array for this section from page pageKey, then changes it for the body
     * style. The category is compared as passed in and is not normalised here, so callers pass an
     * already formatted value.
     */
    public static List<String> GetImageAreaCodesForExterior(Context context, PageSections pageSections, String category, CarOptions carOptions, String pageKey){
        List<String> result = new ArrayList<>();
        result = GetRawArrayDataFromJson(context, pageKey, pageSections.toString(), "areacodes" );
        if (result == null || result.size() == 0) {
            return result;
        }
        // Convertibles, coupes and two-door trucks have one door per side, so "frontdoor" is
        // dropped and "reardoor" is renamed "door". For example, [.., "frontdoor", "reardoor", ..]
        // becomes [.., "door", ..].
        if ((PageSections.DRIVERSIDE.equals(pageSections)||PageSections.PASSENGERSIDE.equals(pageSections))
                &&(VehicleCategory.CONVERTIBLE.toString().equals(category)||VehicleCategory.COUPE.toString().equals(category)
                ||(VehicleCategory.TRUCK.toString().equals(category)&& CarOptions.TWODOOR == carOptions))){
            result.remove("frontdoor");
            result.set(result.indexOf("reardoor"),"door");
        }else if(PageSections.FRONT.equals(pageSections)&& CarOptions.NOGRILLE == carOptions){
            result.remove(GRILLE_EVIDENCE);
        }else if(PageSections.REAR.equals(pageSections)){
            if (VehicleCategory.CONVERTIBLE.toString().equals(category)||VehicleCategory.COUPE.toString().equals(category)||VehicleCategory.SEDAN.toString().equals(category)) {
                result.set(result.indexOf("liftgate"), "trunk");
            }else if(VehicleCategory.TRUCK.toString().equals(category)){
                result.set(result.indexOf("liftgate"), "tailgate");
            }
        }
        return result;
    }

    /**
     * Here the section name is used as both the page name and the node key. Codes added at index 0
     * come first in the returned list.
     */
    public static List<String> GetImageAreaCodesForInterior(Context context, PageSections pageSections, String category, CarOptions carOptions){
        List<String> result = new ArrayList<>();
        result = GetRawArrayDataFromJson(context, pageSections.toString(), pageSections.toString(), "areacodes" );
        if(result == null || result.size() == 0)
        {
            return result;
        }
        // A three-row SUV or any van gets an extra seat area code at the front of the list.
        if ((VehicleCategory.SUV.toString().equals(category)&& CarOptions.THREEROW == carOptions)
                || VehicleCategory.VAN.toString().equals(category)){
            result.add(0,"_x33_rdrowseat");
        }
        // Trucks always get "cargobedseat" at the front. A two-door truck also loses "rearseat".
        if (VehicleCategory.TRUCK.toString().equals(category)){
            if (CarOptions.TWODOOR == carOptions) {
                result.remove("rearseat");
            }
            result.add(0,"cargobedseat");
        }
        return result;
    }

    /**
     * Reads windshield/windshield/areacodes through the shared cached model. If the model cannot
     * be parsed or the path is missing, an empty list is returned.
     */
    public static List<String> getImageAreaCodesForWin(Context context){
        JSONObject conditionReportModel = getConditionReportModel(context);
        if(conditionReportModel != null){
            try {
                JSONObject areacodes = conditionReportModel.getJSONObject("windshield").getJSONObject("windshield");
                JSONArray window = areacodes.getJSONArray("areacodes");
                return ResourceUtil.convertToArrayList(window);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Same lookup as getImageAreaCodesForWin, but under tires/tires/areacodes.
     */
    public static List<String> getImageAreaCodesForTiresWheels(Context context){
        JSONObject conditionReportModel = getConditionReportModel(context);
        if(conditionReportModel != null){
            try {
                JSONObject areacodes = conditionReportModel.getJSONObject("tires").getJSONObject("tires");
                JSONArray tires = areacodes.getJSONArray("areacodes");
                return ResourceUtil.convertToArrayList(tires);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Side sections get a door option only for trucks, because GetDoorOption returns null for any
     * other category. FRONT is always set, to WITHGRILLE or NOGRILLE. A null vehicle gives an
     * empty map, so image names and area codes fall back to their base forms.
     */
    public static HashMap<PageSections, CarOptions> GetCarOptionsForExt(String VehicleCategory, VehicleInformation vehicleInformation) {
        HashMap<PageSections, CarOptions> result = new HashMap<>();
        if (null == vehicleInformation) {
            return result;
        }
        CarOptions doorOption = GetDoorOption(vehicleInformation, VehicleCategory);
        if (doorOption != null) {
            result.put(PageSections.DRIVERSIDE, doorOption);
            result.put(PageSections.PASSENGERSIDE, doorOption);
        }
        if (isWithGrilleVehicle(vehicleInformation)) {
            result.put(PageSections.FRONT, CarOptions.WITHGRILLE);
        }else {
            result.put(PageSections.FRONT, CarOptions.NOGRILLE);
        }
        return result;
    }

    /**
     * For a truck, the default is FOURDOOR, and it becomes TWODOOR only when the selected trim
     * text contains " 2D ". For example, "Work 2D Cab" gives TWODOOR, while "Work 2DR" stays
     * FOURDOOR. The category is not normalised here, so "pickup" returns null.
     */
    public static CarOptions GetDoorOption(VehicleInformation vehicleInformation, String category){
        if (VehicleCategory.TRUCK.toString().equals(category)&& vehicleInformation!=null) {
            String description = vehicleInformation.getSelectedTrimValue();
            CarOptions carOptions = CarOptions.FOURDOOR;
            if (description != null && description.contains(TWO_DOORS_EVIDENCE)) {
                carOptions = CarOptions.TWODOOR;
            }
            return carOptions;
        }
        return null;
    }

    /**
     * Only SUVs get a default seat option (TWOROW). Every other category, and null, gives null.
     */
    public static CarOptions GetSeatOption(String category) {
        category = GetFormatCategory(category);
        CarOptions carOptions = null;
        if (VehicleCategory.SUV.toString().equals(category)) {
            carOptions = CarOptions.TWOROW;
        }
        return carOptions;
    }

    /**
     * Sorts the given list in place into the order of qRefs and returns the same list object. If a
     * ref appears more than once in qRefs, its last position is used. A null or empty list is
     * returned unchanged.
     */
    public static List<SimplePresence> SortSimplePresences(List<String> qRefs, List<SimplePresence> presences){
        if (null == presences || presences.size()==0) {
            return presences;
        }
        final HashMap<String, Integer> qrefIndexing = new HashMap<>();
        for (int i = 0; i < qRefs.size(); i++) {
            String qref = qRefs.get(i);
            qrefIndexing.put(qref, i);
        }
        // The comparator looks up both positions and subtracts them, so each presence's qRef needs
        // an entry in qRefs.
        Collections.sort(presences, new Comparator<SimplePresence>() {
            @Override
            public int compare(SimplePresence o1, SimplePresence o2) {
                return qrefIndexing.get(o1.getNode().getqRef())-qrefIndexing.get(o2.getNode().getqRef());
            }
        });
        return presences;
    }

    /**
     * Keeps the input order. A null argument gives a new empty list instead of null. Simple
     * presences are matched by getQuestionReference, while countable ones below are matched by
     * getNode().getqRef().
     */
    public static List<SimplePresence> FilterSimplePresences(List<String> filterRefs, List<SimplePresence> presences){
        if (null == filterRefs || null == presences) {
            return new ArrayList<>();
        }
        List<SimplePresence> result = new ArrayList<>();
        for (SimplePresence presence : presences) {
            if (filterRefs.contains(presence.getQuestionReference())) {
                result.add(presence);
            }
        }
        return result;
    }

    public static List<CountablePresence> FilterCountablePresences(List<String> filterRefs, List<CountablePresence> presences){
        if (null == filterRefs || null == presences) {
            return new ArrayList<>();
        }
        List<CountablePresence> result = new ArrayList<>();
        for (CountablePresence presence : presences) {
            if (filterRefs.contains(presence.getNode().getqRef())) {
                result.add(presence);
            }
        }
        return result;
    }

    /**
     * Lowercases the category and maps "pickup" to the truck value and "minivan" to the van value.
     * Null is returned as null. For example, "MiniVan" becomes the VAN string and "SUV" becomes
     * "suv".
     */
    public static String GetFormatCategory(String category){
        if (null == category) {
            return category;
        }
        category = category.toLowerCase();
        if (category.equals("pickup")) {
            category = VehicleCategory.TRUCK.toString();
        }
        if (category.equals("pickup")) {
            category = VehicleCategory.TRUCK.toString();
        }else if (category.equals("minivan")) {
            category = VehicleCategory.VAN.toString();
        }
        return category;
    }

    /**
     * Reads pageName -> key1 -> key2 as a string list, loading the shared model first if needed.
     * key1 is passed through GetFormatCategory, which lowercases node names as well as categories.
     * A JSON error is printed and the empty list is kept.
     */
    public static List<String> GetRawArrayDataFromJson(Context context, String pageName, String key1, String key2) {
        List<String> result = new ArrayList<>();
        try {
            key1 = GetFormatCategory(key1);
            if (conditionReportModel == null) {
                String jsonFromRaw = ResourceUtil.readTextFromRaw(context, R.raw.conditionreportmodel);
                conditionReportModel = new JSONObject(jsonFromRaw);
            }
            result = ResourceUtil.convertToArrayList(conditionReportModel.getJSONObject(pageName).getJSONObject(key1).getJSONArray(key2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the top-level page object for key, or null when the key is missing or the JSON
     * cannot be parsed.
     */
    public static JSONObject GetPageModel(Context context,String key){
        JSONObject result = null;
        try {
            if (conditionReportModel == null) {
                String jsonFromRaw = ResourceUtil.readTextFromRaw(context, R.raw.conditionreportmodel);
                conditionReportModel = new JSONObject(jsonFromRaw);
            }
            result = conditionReportModel.getJSONObject(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fixed page order for the report: exterior, interior, windshield, tires, then mechanical.
     */
    public static List<String> GetPageList() {
        String[] array = {
                ConditionReportPages.EXTERIOR.toString(),
                ConditionReportPages.INTERIOR.toString(),
                ConditionReportPages.WIN.toString(),
                ConditionReportPages.TIRES.toString(),
                ConditionReportPages.MECH.toString()
        };
        return Arrays.asList(array);
    }

    /**
     * If the key is missing, the exception is printed and a null array is passed on to
     * ResourceUtil.convertToArrayList.
     */
    public static List<String> GetListValuesFromJsonObject(JSONObject jsonObject, String key) {
        JSONArray values = null;
        try {
            values = jsonObject.getJSONArray(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<String> listValues = ResourceUtil.convertToArrayList(values);
        return listValues;
    }

    /**
     * Object form of GetRawArrayDataFromJson. It returns null when any level of the path is
     * missing.
     */
    public static JSONObject GetRawDataFromJson(Context context, String pageName, String key1, String key2) {
        JSONObject result = null;
        try {
            key1 = GetFormatCategory(key1);
            if (conditionReportModel == null) {
                String jsonFromRaw = ResourceUtil.readTextFromRaw(context, R.raw.conditionreportmodel);
                conditionReportModel = new JSONObject(jsonFromRaw);
            }
            result = conditionReportModel.getJSONObject(pageName).getJSONObject(key1).getJSONObject(key2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * This loader is synchronized on the class. When parsing fails, the field stays null, so the
     * next call tries again.
     */
    public synchronized static JSONObject getConditionReportModel(Context context) {
        if(conditionReportModel == null)
        {
            String jsonFromRaw = ResourceUtil.readTextFromRaw(context, R.raw.conditionreportmodel);
            try {
                conditionReportModel = new JSONObject(jsonFromRaw);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return conditionReportModel;
    }

    /**
     * Only "liftgate" on the REAR section is changed. Every other code and section passes through,
     * and so does any category other than convertible, coupe, sedan or truck.
     */
    public static String GetFormatAreaCode(String areaCode, PageSections pageSections, String category){
        category = GetFormatCategory(category);
        if (PageSections.REAR.equals(pageSections) && "liftgate".equals(areaCode)) {
            if(Arrays.asList("convertible","coupe","sedan").contains(category)){
                areaCode = "trunk";
            }else if ("truck".equals(category)) {
                areaCode = "tailgate";
            }
        }
        return areaCode;
    }

    /**
     * Maps each code in order and returns a new list, leaving the input list as it was.
     */
    public static List<String> GetFormatAreaCodes(List<String> areaCodes, PageSections pageSections, String category){
        List<String> result = new ArrayList<>();
        for (String areaCode : areaCodes) {
            result.add(GetFormatAreaCode(areaCode, pageSections, category));
        }
        return result;
    }

    /**
     * True when any simple presence is answered or any countable presence has a value above zero.
     * The countable loop is skipped once a simple answer is found.
     */
    public static boolean IsAnySelectedAnswer(List<SimplePresence> simplePresences, List<CountablePresence> countablePresences){
        boolean result =false;
        if (simplePresences != null) {
            for (SimplePresence simplePresence : simplePresences) {
                if (simplePresence.isAnswer()) {
                    result = true;
                    break;
                }
            }
        }
        if (countablePresences != null && !result) {
            for (CountablePresence countablePresence : countablePresences) {
                if (countablePresence.getValue() > 0) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * A page shows as damage-free only when it was marked no-damage or is among the submitted
     * pages, the whole report has been submitted, and both check maps are empty.
     */
    public static boolean GetNoDamageState(Scratchpad scratchpad, HashMap<Integer, Integer> hashMapPageCheckIndexs, HashMap<Integer, List<Integer>> hashMapPageSectionCheckIndexs, Integer pageId, Boolean noDamagePage) {
        return (noDamagePage||scratchpad.getSubmittedConditionReportPages().contains(pageId))
                && scratchpad.getConditionReportHasBeenSubmitted()
                && hashMapPageCheckIndexs.size() == 0
                && hashMapPageSectionCheckIndexs.size() == 0;
    }

    /**
     * Fills the two output maps for one page. For each section code, by its position in
     * pageSectionCodeList, it checks whether any answer's qRef is among that area's question ids.
     * For example, sections ["hood", "molding", "roof"] with answers hitting hood and molding give
     * pageSectionCheckIndexs[pageId] = [0] and pageCheckIndexs[pageId] = 1.
     */
    public static void GetPageSectionCheckIndexsMap(Context context, Integer pageId, String pageKey, String category,
                                                    List<String> pageSectionCodeList,
                                                    ConditionReportQuestionnaire reportQuestionnaire,
                                                    HashMap<Integer, Integer> pageCheckIndexs,
                                                    HashMap<Integer, List<Integer>> pageSectionCheckIndexs){
        if (reportQuestionnaire == null) {
            return;
        }
        List<AnswerNode> answers = reportQuestionnaire.getAnswers();
        if (answers.size() == 0) {
            return;
        }
        List<Integer> indexs = new ArrayList<>();
        Integer index = 0;
        // index is advanced for every section, matched or not, so the stored positions stay
        // aligned with pageSectionCodeList.
        for (String sectionCode : pageSectionCodeList) {
            List<String> qRefs = getQuestionIdsForImageArea(context,pageKey, category, sectionCode);
            for (AnswerNode answerNode : answers) {
                if (qRefs.contains(answerNode.getQRef())) {
                    // A "molding" match is stored as the page-level index and not in the section
                    // list.
                    if ("molding".equals(sectionCode)) {
                        pageCheckIndexs.put(pageId, index);
                    }else{
                        indexs.add(index);
                    }
                    // One matching answer is enough to mark a section, so the search stops at the
                    // first hit.
                    break;
                }
            }
            index++;
        }
        // The page gets no section entry unless at least one non-molding section matched, which
        // keeps pageSectionCheckIndexs empty for GetNoDamageState.
        if (indexs.size() > 0) {
            pageSectionCheckIndexs.put(pageId, indexs);
        }
    }

    /**
     * True only when the aftermarket page is not already present, this page has not been
     * submitted, and there is at least one answer.
     */
    public static boolean ShouldAddAfterMarket(boolean containsAfterMarketPage, Scratchpad scratchpad, List<AnswerNode> answerNodes, Integer pageId) {
        return !containsAfterMarketPage
                && !scratchpad.getSubmittedConditionReportPages().contains(pageId)
                && (answerNodes != null && !answerNodes.isEmpty());
    }

    /**
     * Reads the "ids" array under pageKey -> category -> imageAreaCode. A missing node or array
     * gives an empty list.
     */
    private static List<String > getQuestionIdsForImageArea(Context context, String pageKey, String category, String imageAreaCode) {
        JSONObject rawData = GetRawDataFromJson(context, pageKey, category, imageAreaCode);
        List<String> qids = new ArrayList<>();
        if (rawData != null) {
            try {
                JSONArray jsonArray = rawData.getJSONArray("ids");
                qids = ResourceUtil.convertToArrayList(jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return qids;
    }

    /**
     * Drops the cached model, so the next JSON lookup parses the raw resource again.
     */
    public static void clear() {
        conditionReportModel = null;
    }

    /**
     * Uses the first current-trim option whose display name contains "grille" in any case. The
     * vehicle counts as having a grille only if that option is selected.
     */
    private static boolean isWithGrilleVehicle(VehicleInformation vehicleInformation) {
        if (vehicleInformation == null) {
            return false;
        }
        List<VehicleOption> options = vehicleInformation.getOptionsForCurrentTrim();
        if(null == options){
            return false;
        }
        VehicleOption option = null;
        for(VehicleOption item : options){
            if(item.getDisplayName() != null && item.getDisplayName().toLowerCase().contains("grille")){
                option = item;
                break;
            }
        }
        return option != null && option.isSelected();
    }

    /**
     * Builds drawable names of the form "ic_" + category + "_" + section, with "_" + option
     * appended when the section has a CarOptions entry. The mask is the same name plus "_mask".
     */
    private static HashMap<String, List<Integer>> getImageIds(String category, List<PageSections> pageSections, HashMap<PageSections, CarOptions> carOptions, Context context){
        List<Integer> mainImageResourceIds = new ArrayList<>();
        List<Integer> maskedImageResourceIds = new ArrayList<>();
        for (PageSections pageSection :
                pageSections) {
            String imageName = "ic_" + category + "_" + pageSection.toString();
            if(carOptions.containsKey(pageSection)){
                imageName += ("_" + carOptions.get(pageSection).toString());
            }
            Integer resourceId = getDrawableResourceIdByFileName(context,imageName);
            // getIdentifier returns 0 when no drawable has that name. Such ids are skipped, so the
            // main and masked lists can differ in length and no longer line up with pageSections.
            if (resourceId != 0) {
                mainImageResourceIds.add(resourceId);
            }
            resourceId = getDrawableResourceIdByFileName(context,imageName + "_mask");
            if (resourceId != 0) {
                maskedImageResourceIds.add(resourceId);
            }
        }
        HashMap imageResourceIds = new HashMap();
        imageResourceIds.put(MAIN_IMAGE,mainImageResourceIds);
        imageResourceIds.put(MASKED_IMAGE,maskedImageResourceIds);
        return imageResourceIds;
    }

    public static Integer getDrawableResourceIdByFileName(Context context, String imageName){
        return context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
    }

    public static List<PageSections> getInteriorAllPageSections(){
        List<PageSections> pageSections = new ArrayList<>();
        pageSections.add(PageSections.INTERIOR);
        return pageSections;
    }

    public static List<PageSections> getExteriorAllPageSections(){
        List<PageSections> pageSections = new ArrayList<>();
        pageSections.add(PageSections.DRIVERSIDE);
        pageSections.add(PageSections.PASSENGERSIDE);
        pageSections.add(PageSections.FRONT);
        pageSections.add(PageSections.REAR);
        return pageSections;
    }

    public static List<PageSections> getTiresAllPageSections(){
        List<PageSections> pageSections = new ArrayList<>();
        pageSections.add(PageSections.TIRES_WHEELS);
        return pageSections;
    }

    /**
     * Applies only to refs in conflictQuestionList. Any currency amount counts as a yes whatever
     * its value. Without an amount, the literal response must read "Yes" ignoring case. Any other
     * question, or a missing selected answer, gives false.
     */
    public static boolean isDamageQuestionAnsweredYes(MultipleChoice multipleChoice) {
        boolean multipleChoiceConflictAnswered = false;
        if (null != multipleChoice && null != multipleChoice.getNode()) {
            String qRef = multipleChoice.getNode().getqRef();
            if (conflictQuestionList.contains(qRef)) {
                MultipleChoiceAnswer selectedAnswer = multipleChoice.getSelectedAnswer();
                if (null != selectedAnswer && (null != selectedAnswer.getCurrencyAmount() || null != selectedAnswer.getLiteralResponse())) {
                    if (null == selectedAnswer.getCurrencyAmount()) {
                        if ("Yes".equalsIgnoreCase(selectedAnswer.getLiteralResponse().text())) {
                            multipleChoiceConflictAnswered = true;
                        }
                    } else {
                        multipleChoiceConflictAnswered = true;
                    }
                }
            }
        }
        return multipleChoiceConflictAnswered;
    }

    /**
     * Keeps the input order. The list itself must not be null, because it is iterated directly.
     */
    public static List<MultipleChoice> getDamageReportedQuestions(List<MultipleChoice> multipleChoiceQuestionsForSelectedAnswers) {
        List<MultipleChoice> questions = new ArrayList<>();
        for (MultipleChoice multipleChoice : multipleChoiceQuestionsForSelectedAnswers) {
            if (isDamageQuestionAnsweredYes(multipleChoice)) {
                questions.add(multipleChoice);
            }
        }
        return questions;
    }

    // For Calculating the total answers from the Condition report sections
    public static Integer getConditionReportAnsweredCount(List<Pair<VehicleConditionReviewDataSectionV1, String>> reviewList){
        Integer answeredCount = 0;
        for(Pair<VehicleConditionReviewDataSectionV1, String> pairItem : reviewList) {
            VehicleConditionReviewDataSectionV1 dataSection = pairItem.first;
            // Only the size of each section's list items is added. The String half of each pair is
            // not used.
            answeredCount += dataSection.getListItems().size();
        }
        return answeredCount;
    }
}
