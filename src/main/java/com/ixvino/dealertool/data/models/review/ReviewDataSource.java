/*
 * Contract the review code reads its data from: results keyed by questionnaire type, vehicle
 * details and options, readbacks, advisories, answers per questionnaire type, falsified fields and
 * a paint meter warning flag with its text.
 */
package com.ixvino.dealertool.data.models.review;

import com.ixvino.dealertool.data.models.AnswerNode;
import com.ixvino.dealertool.data.models.AvailableQuestionnaires;
import com.ixvino.dealertool.data.models.VehicleInformation;
import com.ixvino.dealertool.data.models.VehicleOption;
import com.ixvino.dealertool.data.models.contactinfo.AnswerSubmitResponse;

import java.util.List;
import java.util.Map;

public interface ReviewDataSource {

    Map<AvailableQuestionnaires.QuestionnaireType,ReviewReturnObject> sectionValues();

    VehicleInformation vehicleInformation();

    List<VehicleOption> vehicleOptions();

    List<Readback> readbacks();

    List<AnswerSubmitResponse> advisories();

    /**
     * Takes the same QuestionnaireType values that key the map returned by sectionValues.
     */
    List<AnswerNode> answersForType(AvailableQuestionnaires.QuestionnaireType qtype);

    List<ReviewListDataSource.FalsifiableFields> falsifiedInformation();

    boolean hasPaintMeterWarning();

    String paintMeterWarningString();
}
