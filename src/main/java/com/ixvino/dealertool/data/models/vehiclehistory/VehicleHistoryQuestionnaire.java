/*
 * Builds the vehicle history form from a questionnaire, turning each multiple-choice node into a
 * question unless its reference is in the hidden list. Stored answers passed to the constructor
 * preselect options on the matching questions, while answers for hidden references are set aside
 * unchanged. With no stored answers and the new scratchpad version, fixed "Yes" answers for the
 * two hidden references are added instead. answerNodes returns the visible questions' answers
 * followed by the hidden ones, and isValid demands an amount when the insurance-claim question
 * reads "Yes".
 */
package com.ixvino.dealertool.data.models.vehiclehistory;

import com.ixvino.dealertool.data.models.AnswerNode;
import com.ixvino.dealertool.data.models.AnswerNodeForVehicleHistory;
import com.ixvino.dealertool.data.models.AvailableQuestionnaires;
import com.ixvino.dealertool.data.models.Questionnaire;
import com.ixvino.dealertool.data.models.QuestionnaireNode;
import com.ixvino.dealertool.data.models.Scratchpad;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class VehicleHistoryQuestionnaire {
    private Questionnaire questionnaire;
    private boolean hasBeenAnswered;
    private List<MultipleChoice> questions;
    /**
     * References of questions that are never shown. parseChildren skips them, and the constructor
     * routes their stored answers to hidedAnswers.
     */
    private List<String> hidedQuestions = new ArrayList<>(Arrays.asList("qp/142", "qp/143"));

    /**
     * Appended after the visible answers, so hidden questions still carry a value in the output.
     */
    private List<AnswerNodeForVehicleHistory> hidedAnswers = new ArrayList<>();

    public VehicleHistoryQuestionnaire(Questionnaire q, List<AnswerNode> answers, Scratchpad scratchpad) {
        questionnaire = q;
        hasBeenAnswered = false;
        questions = new ArrayList<>();
        // Must run before the answer loop, which looks up questions in the list this call fills.
        parseChildren();
        // hasBeenAnswered becomes true only when a non-empty answer list is given.
        if (answers != null && !answers.isEmpty()) {
            hasBeenAnswered = true;
            for (AnswerNode answer : answers) {
                // Answers without a reference are dropped.
                if (answer.getQRef() != null && !answer.getQRef().isEmpty()) {
                    String questionReference = answer.getQRef();
                    if (!hidedQuestions.contains(questionReference)) {
                        // Guava's filter returns a view over the questions. Only the first match
                        // receives the answer, so any later question with the same reference stays
                        // unselected.
                        Collection<MultipleChoice> q2 = Collections2.filter(questions, new Predicate<MultipleChoice>() {
                            @Override
                            public boolean apply(MultipleChoice multipleChoice) {
                                //noinspection Guava
                                return multipleChoice.questionReference().equals(questionReference);
                            }
                        });
                        if(q2.size() > 0){
                            MultipleChoice filteredQuestion = q2.iterator().next();
                            // An answer whose reference matches no visible question is ignored.
                            filteredQuestion.selectAnswer(answer);
                        }

                    } else {
                        hidedAnswers.add(new AnswerNodeForVehicleHistory(answer.getQRef(), answer.getValue()));
                    }
                }
            }
        } else {
            // scratchpad is read only on this path, so it must be non-null whenever answers is
            // null or empty.
            if (scratchpad.isUsingNewVersion()) {
                hidedAnswers.add(new AnswerNodeForVehicleHistory("qp/142", "Yes"));
                hidedAnswers.add(new AnswerNodeForVehicleHistory("qp/143", "Yes"));
            }
        }
    }

    private void parseChildren() {
        for (QuestionnaireNode child : questionnaire.getNodes()) {
            String qType = child.getqType();
            if (qType != null && qType.equals(AvailableQuestionnaires.QuestionType.MULTIPLECHOICE.toString())) {
                MultipleChoice mt = new MultipleChoice(child);
                if (!hidedQuestions.contains(mt.getNode().getqRef())) {
                    questions.add(mt);
                }
            }
        }
    }

    public Questionnaire getQuestionnaire() {
        return questionnaire;
    }

    public void setQuestionnaire(Questionnaire questionnaire) {
        this.questionnaire = questionnaire;
    }

    public boolean isHasBeenAnswered() {
        return hasBeenAnswered;
    }

    public void setHasBeenAnswered(boolean hasBeenAnswered) {
        this.hasBeenAnswered = hasBeenAnswered;
    }

    public List<MultipleChoice> getQuestions() {
        return questions;
    }

    public void setQuestions(List<MultipleChoice> questions) {
        this.questions = questions;
    }

    public int questionCount(){
        return questions.size();
    }

    public boolean isValid(){
        boolean valid = true;
        MultipleChoice insuranceQuestion = insuranceClaimQuestion();
        if (insuranceQuestion != null && insuranceQuestion.getSelectedAnswer() != null) {
            MultipleChoiceAnswer answer = insuranceQuestion.getSelectedAnswer();
            // value gives the entered amount when one exists, so this fires only for a "Yes"
            // option with no amount. For example, option text "Yes" without an amount makes the
            // form invalid, while an amount of "500" makes the value "500" and passes.
            if (answer.value() != null && ((String)answer.value()).equals("Yes")) {
                if (answer.getCurrencyAmount() == null || answer.getCurrencyAmount().length() == 0) {
                    valid = false;
                }
            }
        }

        return valid;
    }

    public MultipleChoice insuranceClaimQuestion(){
        // Returns the first question whose text matches one of the insurance-claim wordings, or
        // null when none does.
        for (MultipleChoice q : questions ){
            if (q.isInsuranceClaimQuestion()){
                return q;
            }
        }
        return null;
    }

    public List<AnswerNodeForVehicleHistory> answerNodes(){
        List<AnswerNodeForVehicleHistory> nodes = new ArrayList<>();
        for (MultipleChoice q : questions) {
            nodes.addAll(q.answerNodes());
        }

        // Hidden answers always come after all visible ones.
        nodes.addAll(hidedAnswers);

        return nodes;
    }

    public int indexOfInsuranceClaimQuestion(){
        // get a reference to the insurance claim question
        MultipleChoice insuranceClaimQuestion = insuranceClaimQuestion();

        if (insuranceClaimQuestion != null) {
            // Returns -1 when there is no insurance-claim question or the question list is empty.
            if (questions != null && questions != null && questions.size() > 0) {
                if (questions.contains(insuranceClaimQuestion)) {
                    return questions.indexOf(insuranceClaimQuestion);
                }
            }
        }

        return -1;
    }
}
