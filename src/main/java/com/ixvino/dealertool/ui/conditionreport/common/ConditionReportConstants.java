/*
 * Holds shared string and integer constants for the condition-report screens: area codes, question
 * identifiers, section indices and abbreviations, SVG name pieces, display labels, a JSON key and
 * a failure message.
 */
package com.ixvino.dealertool.ui.conditionreport.common;

public class ConditionReportConstants
{
	public static final String AIRBAGS =                   "airbags";
	public static final String HEAD_LIGHTS_CODE =          "headlights";
	public static final String TAIL_LIGHTS =               "taillights";
	public static final String MIRRORS_CODE =              "mirrors";
	public static final String MOLDING_CODE =              "molding";
	public static final String CARPET_CODE =               "carpet";
	public static final String IDS_CODE =                  "ids";
	public static final String TIRES_CODE =                "tires";
	/**
	 * Only the array reference is final, so the elements of this array can still be reassigned.
	 */
	public static final String[] MOLDING_QUESTIONS =       {"qc/60116", "qc/60396"};
	public static final String WINDSHIELD_CODE =           "windshield";
	public static final String SIDE_WINDOWS_LEFT_CODE =    "sidewindowsleft";
	public static final String SIDE_WINDOWS_RIGHT_CODE =   "sidewindowsright";
	public static final String REAR_WINDOW_CODE =          "rearwindow";
	public static final String AREACODES =                 "areacodes";


	/**
	 * Section indices run from 0 to 4 in the order exterior, interior, windows, tires, mechanical,
	 * and each value is distinct.
	 */
	public static final Integer EXT_INDEX = 0;
	public static final Integer INT_INDEX = 1;
	public static final Integer WIN_INDEX  = 2;
	public static final Integer TIRES_INDEX  = 3;
	public static final Integer MECH_INDEX = 4;

	public static final String EXTERIOR = "exterior";
	public static final String INTERIOR = "interior";
	public static final String EXTERIOR_ABBREVIATION = "Ext";
	public static final String INTERIOR_ABBREVIATION = "Int";
	public static final String GLASS_LIGHTS_ABBREVIATION = "Win";
	/**
	 * Unlike the other abbreviations, this one is lowercase and equals TIRES_CODE.
	 */
	public static final String TIRES_WHEELS_ABBREVIATION = "tires";

	public static final String SVG_NAME_PREFIX = "ic_";
	public static final String SVG_NAME_DELIMITER = "_";
	/**
	 * Evaluates to "_rightsideglass", so it carries its own delimiter when appended to a name.
	 */
	public static final String SVG_NAME_PART_RIGHT_SIDE_GLASS = SVG_NAME_DELIMITER+"rightsideglass";
	public static final String SVG_NAME_PART_LEFT_SIDE_GLASS = SVG_NAME_DELIMITER+"leftsideglass";



	public static final String ROOF = "Roof";
	public static final String REAR = "Rear";

	//json
	public static final String JSON_DIALOG_TITLE = "text";

	public static final String NEW_OFFER_FAILED_MESS = "New Offer Failed";
}
