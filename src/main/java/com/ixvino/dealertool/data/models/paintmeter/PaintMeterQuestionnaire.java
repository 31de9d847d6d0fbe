/*
 * Builds a paint meter reading form from a questionnaire and any saved answers, and turns the form
 * back into answer nodes. The constructor wraps each node in a question, sorts the questions by
 * the digits in their text, and moves those whose text starts with "-" to the end. It then
 * pre-answers the dash questions with "0.00" and replays the saved answers. A yes/no header state
 * gates the rest: only YesButtonSelect keeps answers, emits answer nodes and requires every
 * question to be answered. The questionnaire id also selects a vehicle body type and its layout
 * resource.
 */
package com.ixvino.dealertool.data.models.paintmeter;

import com.ixvino.dealertool.R;
import com.ixvino.dealertool.data.models.AnswerNode;
import com.ixvino.dealertool.data.models.Questionnaire;
import com.ixvino.dealertool.data.models.QuestionnaireNode;
import com.ixvino.dealertool.ui.common.HeaderStateDetails;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PaintMeterQuestionnaire {

    public enum PaintMeterVehicleType {
        Coupe,
        Sedan,
        Truck,
        Suv
    }

    private Questionnaire questionnaire;
    private List<PaintMeterQuestion> questions;

    private boolean hasReadings;
    private boolean yesNoQuestionAnswered;
    private HeaderStateDetails.HeaderTitleSelectionType yesNoValue;

    /**
     * The dash defaults are set before saved answers are replayed, so a saved value for a dash
     * question overwrites "0.00". A non-Yes setYesNoValue leaves those defaults in place because
     * clearAnswers skips dash questions.
     */
    public PaintMeterQuestionnaire(Questionnaire questionnaire, List<AnswerNode> answerNodeList) {

        this.questionnaire = questionnaire;
        this.questions = new ArrayList<>();

        parseQuestions();
        reorderEmptyQuestions();
        answerEmptyQuestions();

        if (answerNodeList != null && !answerNodeList.isEmpty()) {

            // Counts saved values that are empty or start with "(empty". A null value is not
            // counted, so a single null among blanks makes the state Yes. For example, the values
            // "", "(empty)" and "" give a count of 3, which equals the list size, so the state
            // becomes No.
            int emptyValueCount = 0;

            for (AnswerNode answerNode : answerNodeList) {

                String valueString = (String) answerNode.getValue();
                if (valueString != null && (valueString.equals("") || valueString.startsWith("(empty"))) {
                    emptyValueCount += 1;
                }
            }

            if (emptyValueCount == answerNodeList.size()) {
                setYesNoValue(HeaderStateDetails.HeaderTitleSelectionType.NoButtonSelect);
            } else {
                setYesNoValue(HeaderStateDetails.HeaderTitleSelectionType.YesButtonSelect);
                setHasReadings(true);
                setYesNoQuestionAnswered(true);

                // Each saved node is matched by qRef, and only the first matching question
                // receives its value, with null stored as an empty string. Nodes that match no
                // question are ignored.
                for (final AnswerNode answerNode : answerNodeList) {

                    Collection<PaintMeterQuestion> filteredQuestions =
                            Collections2.filter(this.questions, new Predicate<PaintMeterQuestion>() {
                                @Override
                                public boolean apply(PaintMeterQuestion question) {
                                    return question.getQuestionnaireNode().getqRef().equals(answerNode.getQRef());
                                }
                            });

                    if (filteredQuestions.size() > 0) {
                        PaintMeterQuestion question = filteredQuestions.iterator().next();
                        question.setAnswer(answerNode.getValue() != null ? answerNode.getValue() : "");
                    }
                }
            }

        } else {
            // A null or empty saved list means the yes/no question was never answered, so the
            // state is NoneSelect and hasReadings stays false.
            setYesNoValue(HeaderStateDetails.HeaderTitleSelectionType.NoneSelect);
        }
    }

    private void parseQuestions() {

        for (QuestionnaireNode questionNode : this.questionnaire.getNodes()) {
            PaintMeterQuestion question = new PaintMeterQuestion(questionNode);
            this.questions.add(question);
        }
    }

    // Sorts questions by the number contained in their text
    private void orderQuestions() {

        // Digits anywhere in the text are joined before parsing, so "Panel 1 area 2" sorts as 12.
        // If either text lacks digits or its digits overflow an int, parsing throws, and the
        // fallback puts questions with a number before those without. For "Panel 3" against "Roof"
        // the fallback computes Boolean.compare(false, true), so "Panel 3" comes first. Ties keep
        // their node order because Collections.sort is stable.
        Collections.sort(this.questions, new Comparator<PaintMeterQuestion>() {
            @Override
            public int compare(PaintMeterQuestion answerNode1, PaintMeterQuestion answerNode2) {

                try {

                    String idString1 = answerNode1.getText();
                    String idString2 = answerNode2.getText();
                    idString1 = idString1.replaceAll("[\\D]", "");
                    idString2 = idString2.replaceAll("[\\D]", "");
                    Integer id1 = Integer.valueOf(Integer.parseInt(idString1));
                    Integer id2 = Integer.valueOf(Integer.parseInt(idString2));
                    return id1.compareTo(id2);

                } catch (Exception ex) {
                    return Boolean.compare(hasNumber(answerNode2), hasNumber(answerNode1));
                }
            }
        });
    }

    /**
     * True only when the digits in the text parse as an int; text with no digits, or with more
     * digits than an int can hold, gives false.
     */
    private static boolean hasNumber(PaintMeterQuestion question) {
        try {
            Integer.parseInt(question.getText().replaceAll("[\\D]", ""));
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    private void reorderEmptyQuestions() {

        // Dash questions are pulled out before sorting and appended afterwards in their original
        // relative order, so sorting never mixes them among the numbered questions.
        List<PaintMeterQuestion> emptyQuestions = new ArrayList<>();

        for (PaintMeterQuestion question : this.questions) {
            if (question.getText() != null && question.getText().startsWith("-")) {
                emptyQuestions.add(question);
            }
        }

        this.questions.removeAll(emptyQuestions);
        this.orderQuestions();
        this.questions.addAll(emptyQuestions);
    }

    private void answerEmptyQuestions() {

        for (PaintMeterQuestion question : this.questions) {
            if (question.getText() != null && question.getText().startsWith("-")) {
                // The "0.00" default means dash questions already count as answered for isValid
                // and are submitted with that value.
                question.setAnswer("0.00");
            }
        }
    }

    public void clearAnswers() {

        for (PaintMeterQuestion question : this.questions) {
            if (question.getText() != null && !question.getText().startsWith("-")) {
                question.setAnswer(null);
            }
        }
    }

    public List<AnswerNode> answerNodes() {

        List<AnswerNode> answerNodeList = new ArrayList<>();
        // Any state other than YesButtonSelect produces an empty list; each question adds at most
        // one node and is skipped if it has no qRef.
        if (this.yesNoValue == HeaderStateDetails.HeaderTitleSelectionType.YesButtonSelect) {
            for (PaintMeterQuestion question : this.questions) {
                answerNodeList.addAll(question.answerNodes());
            }
        }

        return answerNodeList;
    }

    public Questionnaire getQuestionnaire() {
        return questionnaire;
    }

    public void setQuestionnaire(Questionnaire questionnaire) {
        this.questionnaire = questionnaire;
    }

    public List<PaintMeterQuestion> getQuestions() {
        return questions;
    }

    public void setQuestions(List<PaintMeterQuestion> questions) {
        this.questions = questions;
    }

    public boolean isHasReadings() {
        return hasReadings;
    }

    public void setHasReadings(boolean hasReadings) {
        this.hasReadings = hasReadings;
    }

    public boolean isYesNoQuestionAnswered() {
        return yesNoQuestionAnswered;
    }

    public void setYesNoQuestionAnswered(boolean yesNoQuestionAnswered) {
        this.yesNoQuestionAnswered = yesNoQuestionAnswered;
    }

    public HeaderStateDetails.HeaderTitleSelectionType isYesNoValue() {
        return yesNoValue;
    }

    public void setYesNoValue(HeaderStateDetails.HeaderTitleSelectionType yesNoValue) {
        this.yesNoValue = yesNoValue;
        // Switching to No or NoneSelect discards entered readings, and switching back to Yes does
        // not restore them.
        if (yesNoValue != HeaderStateDetails.HeaderTitleSelectionType.YesButtonSelect) {
            this.clearAnswers();
        }
    }

    public boolean isValid() {

        // Only in the Yes state must every question have a non-null answer; an empty string still
        // counts as answered, and any other state is always valid.
        if (this.yesNoValue == HeaderStateDetails.HeaderTitleSelectionType.YesButtonSelect) {

            int nonNullCount = this.questions.size();

            Collection<PaintMeterQuestion> filteredQuestions =
                    Collections2.filter(this.questions, new Predicate<PaintMeterQuestion>() {
                        @Override
                        public boolean apply(PaintMeterQuestion question) {
                            return question.getAnswer() != null;
                        }
                    });

            if (nonNullCount != filteredQuestions.size()) {
                return false;
            }
        }

        return true;
    }

    public List<Integer> getInvalidQuestionIndexes() {

        List<Integer> invalidQuestionIndexList = new ArrayList<>();

        int index = 0;

        // Indexes refer to the sorted question list and are collected whatever the yes/no state,
        // so after No they include every non-dash question.
        for (PaintMeterQuestion question : this.questions) {
            if (question.getAnswer() == null) {
                invalidQuestionIndexList.add(index);
            }
            index++;
        }

        return invalidQuestionIndexList;
    }

    public PaintMeterVehicleType getVehicleType() {

        PaintMeterVehicleType vehicleType = null;

        String vehicleTypeId = this.questionnaire.getId();

        if (vehicleTypeId == null || vehicleTypeId.length() == 0) {
            return null;
        }

        // Matching is a case-sensitive substring test in this order, so an id containing both
        // SEDAN and VAN becomes Sedan; an id matching no keyword yields null.
        if (vehicleTypeId.contains("SEDAN") || vehicleTypeId.contains("HATCHBACK") ||
                vehicleTypeId.contains("WAGON")) {
            vehicleType = PaintMeterVehicleType.Sedan;
        } else if (vehicleTypeId.contains("COUPE") || vehicleTypeId.contains("CONVERTIBLE")) {
            vehicleType = PaintMeterVehicleType.Coupe;
        } else if (vehicleTypeId.contains("TRUCK") || vehicleTypeId.contains("PICKUP")) {
            vehicleType = PaintMeterVehicleType.Truck;
        } else if (vehicleTypeId.contains("SUV") || vehicleTypeId.contains("VAN") ||
                vehicleTypeId.contains("MINIVAN")) {
            vehicleType = PaintMeterVehicleType.Suv;
        }

        return vehicleType;
    }

    public int getVehicleTypeResourceId() {

        PaintMeterVehicleType vehicleType = this.getVehicleType();

        // An empty id or an id with no keyword match gives a null type, so callers receive 0
        // instead of a layout id.
        if (vehicleType == null) {
            return 0;
        }

        int vehicleResourceId = 0;

        if (vehicleType == PaintMeterVehicleType.Sedan) {
            vehicleResourceId = R.layout.paint_meter_sedan;
        } else if (vehicleType == PaintMeterVehicleType.Coupe) {
            vehicleResourceId = R.layout.paint_meter_coupe;
        } else if (vehicleType == PaintMeterVehicleType.Truck) {
            vehicleResourceId = R.layout.paint_meter_truck;
        } else if (vehicleType == PaintMeterVehicleType.Suv) {
            vehicleResourceId = R.layout.paint_meter_suv;
        }

        return vehicleResourceId;
    }
}
