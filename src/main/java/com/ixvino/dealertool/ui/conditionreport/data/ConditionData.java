/*
 * Supplies fixed reference content for the condition report. Each static method builds a fresh
 * ArrayList of ConditionExample entries for one inspection area: exterior, interior, glass and
 * lights, tires and wheels, warning lights and frame. One further method generates twenty
 * ConditionQuestionnaire items. Nothing is cached or shared between calls, so each call returns a
 * new mutable list and changes to it never reach other callers. Entries without a picture pass
 * ConditionExample.DRAWABLE_NONE in place of an R.drawable id.
 */
package com.ixvino.dealertool.ui.conditionreport.data;

import com.ixvino.dealertool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static factory methods and no fields, so callers never need an instance and no call
 * depends on another having run first.
 */
public class ConditionData {
    /**
     * Builds the nine exterior examples in a fixed order, so index 0 is always DING and index 8 is
     * always MOLDING/TRIM. The first five entries carry a drawable and the last four do not.
     */
    public static List<ConditionExample> getExtExampleData() {
        List<ConditionExample> conditionDataList = new ArrayList<>();
        // The DING text defers to MINOR DENT when there is more than one ding, so rewording either
        // entry can leave the two descriptions contradicting each other.
        conditionDataList.add(
                new ConditionExample("DING", "A surface indent smaller than a square post-it note (less than 4\") with no creases or broken paint. More than one ding is considered a minor dent.", R.drawable.condition_example_ding));
        conditionDataList.add(
                new ConditionExample("MINOR SCRATCHES OR PAINT MARKS", "Surface damage of any size that doesn’t expose bare metal.", R.drawable.condition_example_minor));
        conditionDataList.add(
                new ConditionExample("MAJOR SCRATCHES OR PAINT CHIPS", "Damage that exposes a vehicle's bare metal, regardless of length.", R.drawable.condition_example_major));
        conditionDataList.add(
                new ConditionExample("MINOR DENT", "A shallow indent smaller than a square post-it note (less than 4 inches) with visible hard creases or broken paint.", R.drawable.condition_example_minor_dents));
        conditionDataList.add(
                new ConditionExample("MAJOR DENT OR RUST", "A deep indent larger than a post-it note (more than 4 inches) with visible hard creases and/or broken paint. A major dent may require replacement and may or may not include rust.", R.drawable.condition_example_major_dents_rust));
        // From this entry to the end of the list the drawable is DRAWABLE_NONE (0), which marks an
        // entry with no picture because 0 is never a valid Android resource id.
        conditionDataList.add(
                new ConditionExample("PREVIOUS PAINT WORK", "Paint applied to cover surface damage such as fading, peeling, chalking, or cracking.", ConditionExample.DRAWABLE_NONE));
        conditionDataList.add(
                new ConditionExample("PREVIOUS BODY WORK", "Vehicle panels fixed from dents, major scratches, or severe damage, whether caused by accidents or everyday use.", ConditionExample.DRAWABLE_NONE));
        conditionDataList.add(
                new ConditionExample("REPLACED PART", "An original vehicle part that was replaced due to irreparable damage.", ConditionExample.DRAWABLE_NONE));
        conditionDataList.add(
                new ConditionExample("MOLDING/TRIM", "Metal or plastic trim used to cover transitions between the car body and its other parts; usually found around windows and doors.", ConditionExample.DRAWABLE_NONE));
        // The list is created inside the method, so a caller that sorts or removes items only
        // changes its own copy.
        return conditionDataList;
    }

    /**
     * Builds the seven interior examples in title case, unlike the upper-case exterior names. Only
     * the first four entries carry a drawable.
     */
    public static List<ConditionExample> getIntExampleData() {
        List<ConditionExample> conditionDataList = new ArrayList<>();
        conditionDataList.add(
                new ConditionExample("Stains", "Marks caused by spilled liquids or other substances. If the stain is not removable, it is considered severe.", R.drawable.condition_example_int_stain));
        conditionDataList.add(
                new ConditionExample("Rips or Tears", "Damage caused by excess wear or accidental tears from sharp items. Must be less than 3 inches.", R.drawable.condition_example_int_rips_tears));
        conditionDataList.add(
                new ConditionExample("Burn", "A hole often caused by smoking. A burn smaller than a pen tip is minor and repairable. More than one burn is considered severe damage.", R.drawable.condition_example_int_burns));
        conditionDataList.add(
                new ConditionExample("Signs of Wear", "Visible wear and tear, which may include: thinning of seat upholstery, fraying of the carpet, cracks in the dashboard, or obvious wear of the headliner.", R.drawable.condition_example_int_signs_of_wears));
        conditionDataList.add(
                new ConditionExample("Seat Frame/Mount is Broken", "Severe and irreparable structural damage caused by accidents or excess wear.", ConditionExample.DRAWABLE_NONE));
        conditionDataList.add(
                new ConditionExample("Severe Signs of Damage", "Damage caused by stains, rips or tears, and burns. In many cases, the part needs to be replaced.", ConditionExample.DRAWABLE_NONE));
        // This is the only interior entry whose text asks for a dealer inspection rather than
        // describing a severity level.
        conditionDataList.add(
                new ConditionExample("Airbags Deployed or Missing", "Airbags that weren’t replaced after an accident or are missing. Requires a dealer inspection.", ConditionExample.DRAWABLE_NONE));
        return conditionDataList;
    }

    /**
     * Generates twenty questionnaire items from three repeating templates, each built with false
     * as its first argument.
     */
    public static List<ConditionQuestionnaire> getConditionCheckMockData() {
        List<ConditionQuestionnaire> conditionDataList = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            // The branch is chosen by the remainder of i. When i % 3 is 0 (i = 0, 3, 6, 9, 12, 15,
            // 18) the item is Dings, which gives seven items. The i % 4 test is reached only when
            // that fails, so 12 counts as Dings and only 4, 8 and 16 give Minor Scratches (three
            // items). The remaining ten indices give Minor Dents.
            if (i % 3 == 0)
                conditionDataList.add(new ConditionQuestionnaire(false, "Dings", "Surface indents smaller than a quarter (less than 1\")."));
            else if (i % 4 == 0)
                conditionDataList.add(new ConditionQuestionnaire(false, " Minor Scratches or Paint Marks", "Surface damage of any size that doesn’t expose bare metal"));
            else
                conditionDataList.add(new ConditionQuestionnaire(false, "Minor Dents", "Shallow indents smaller than a post-it note (less than 4\") without visible hard creases."));
        }

        return conditionDataList;
    }

    /**
     * Builds six glass and lights examples that also cover headlights, mirrors and other windows.
     * Only entries 0, 1 and 4 carry a drawable.
     */
    public static List<ConditionExample> getWindshieldConditionExamples() {
        List<ConditionExample> windShieldConditionExamples = new ArrayList<>();
        windShieldConditionExamples.add(
                new ConditionExample("Windshield Chips (Stars or Spider Cracks)", "Glass breaks smaller than a quarter (less than 1\") caused by rocks, debris, or hail.", R.drawable.condition_example_windshield_chip));
        windShieldConditionExamples.add(
                new ConditionExample("Windshield Cracks", "Glass breaks larger than a quarter (more than 1\") that start as chips and spread over time.", R.drawable.condition_example_windshield_cracks));
        windShieldConditionExamples.add(
                new ConditionExample("Previously Replaced with Factory Glass", "Any windows, lights or mirrors that have been replaced with parts made by the manufacturer.", ConditionExample.DRAWABLE_NONE));
        windShieldConditionExamples.add(
                new ConditionExample("Previously Replaced with Non-Factory Glass", "Any windows, lights or mirrors that have been replaced with parts from a 3rd party manufacturer.", ConditionExample.DRAWABLE_NONE));
        windShieldConditionExamples.add(
                new ConditionExample("Cloudy Headlights", "Oxidation, or a fog that appears on headlights, caused over time by sunlight, road salt, pollution, and other environmental factors.", R.drawable.condition_example_windshield_clouded));
        windShieldConditionExamples.add(
                new ConditionExample("Damaged or Missing Glass", "Cracks, damage, or any missing pieces to side mirrors, side glass, headlights, and/or taillights.", ConditionExample.DRAWABLE_NONE));
        return windShieldConditionExamples;
    }

    /**
     * Builds four tires and wheels examples. Only the first entry has a picture, and it is also
     * the only entry in this class created with the four-argument constructor.
     */
    public static List<ConditionExample> getTiresConditionExamples() {
        List<ConditionExample> tiresConditionExamples = new ArrayList<>();
        // This description holds HTML tags (span, b, br) rather than plain text, so it must be
        // parsed as HTML to appear formatted. Setting it directly as text would show the tags
        // literally. It is also the only entry whose reverse-visibility flag is true.
        tiresConditionExamples.add(
                new ConditionExample("How to Check for Worn Tire Tread",
                        "<span>" +
                                "<b>Step 1: </b>Insert a quarter head down into the grooves of your tire.<br/><br/>" +
                                "<b>Step 2: </b>Determine tread depth.<br/>" +
                                "Tires need replacement if there is additional space visible between Washington’s head and the tire.<br/><br/>" +
                                "PLEASE NOTE: Tires also need replacing if they are mismatched (having different manufacturers or size/specifications)." +
                                "<span>"
                        , R.drawable.condition_example_tires, true));
        // Repeats the step 2 sentence from the entry above as plain text, so a wording change to
        // one should be copied to the other.
        tiresConditionExamples.add(
                new ConditionExample("Worn Tires (Need Replacement)", "Tires need replacing if there is additional space visible between Washington’s head and the tire.", ConditionExample.DRAWABLE_NONE));
        tiresConditionExamples.add(
                new ConditionExample("Scratched Rims", "Minor surface damage and/or light scuffs of all sizes caused most often by impact from curbs or debris.", ConditionExample.DRAWABLE_NONE));
        tiresConditionExamples.add(
                new ConditionExample("Bent Rims", "Major dents or structural damage to the rim’s outer edge that causes tires to leak or blow out.", ConditionExample.DRAWABLE_NONE));
        return tiresConditionExamples;

    }

    /**
     * Builds six dashboard warning-light examples. Every entry carries a mech_ drawable, so none
     * uses DRAWABLE_NONE.
     */
    public static List<ConditionExample> getExampleOfWarningLights() {
        List<ConditionExample> exampleOfWarningLights = new ArrayList<>();
        exampleOfWarningLights.add(
                new ConditionExample("ABS/Anti-Lock Braking System", "Indicates that the Anti-Lock Braking System needs a professional diagnosis.", R.drawable.mech_abs));
        exampleOfWarningLights.add(
                new ConditionExample("Airbags", "Indicates that there is an issue with the airbag system and professional diagnosis or repair is needed.", R.drawable.mech_supplemental_restraint_system));
        exampleOfWarningLights.add(
                new ConditionExample("Check Engine", "Indicates the engine needs a professional diagnosis to identify the severity of the issue.", R.drawable.mech_check_engine));
        exampleOfWarningLights.add(
                new ConditionExample("Low Coolant", "Indicates temperatures have surpassed normal limits and is usually related to coolant levels or leaks, the fan, and/or radiator cap.", R.drawable.mech_coolant_warning));
        exampleOfWarningLights.add(
                new ConditionExample("Oil Pressure", "Indicates the loss of oil pressure and requires immediate diagnosis of oil levels.", R.drawable.mech_oil_level));
        exampleOfWarningLights.add(
                new ConditionExample("Maintenance", "Indicates general service or minor electrical issues should be addressed soon.", R.drawable.mech_maintenance));
        return exampleOfWarningLights;
    }

    /**
     * Builds four frame and structural examples, none with a drawable.
     */
    public static List<ConditionExample> getExampleOfFrameOrStructual() {
        List<ConditionExample> exampleOfFrameOrStructual = new ArrayList<>();
        exampleOfFrameOrStructual.add(
                new ConditionExample("Frame Rail", "The main supporting structure of a vehicle that supports all other components.", ConditionExample.DRAWABLE_NONE));
        exampleOfFrameOrStructual.add(
                new ConditionExample("Inner Fender/Shock Tower", "Pieces to a vehicle’s fenders and frames that keep road debris from entering the engine compartment.", ConditionExample.DRAWABLE_NONE));
        exampleOfFrameOrStructual.add(
                new ConditionExample("Radiator Support", "A metal bracket that attaches to the radiator and locks it in place.", ConditionExample.DRAWABLE_NONE));
        // Kept last because its text covers all damage not named by the three entries above it.
        exampleOfFrameOrStructual.add(
                new ConditionExample("Frame Issues (Not Listed Above)", "All other structural damage cause by accidents.", ConditionExample.DRAWABLE_NONE));
        return exampleOfFrameOrStructual;

    }
}
