/*
 * Models one multiple-choice question built from a node. Its literal and follow-up children become
 * the options, kept in node order, and one option at a time can be selected. Stored answers are
 * matched back to an option by value. The exception is the insurance-claim question, where any
 * value other than "No" selects the first option and is recorded as its currency amount. The
 * selection becomes at most one answer node keyed by the question reference.
 */
package com.ixvino.dealertool.data.models.vehiclehistory;

import com.ixvino.dealertool.data.models.AnswerNode;
import com.ixvino.dealertool.data.models.AnswerNodeForVehicleHistory;
import com.ixvino.dealertool.data.models.AvailableQuestionnaires;
import com.ixvino.dealertool.data.models.QuestionnaireNode;

import java.util.ArrayList;
import java.util.List;

public class MultipleChoice {
    private QuestionnaireNode node;
    private List<MultipleChoiceAnswer> answers;
    private MultipleChoiceAnswer selectedAnswer;

    public MultipleChoice(QuestionnaireNode n){
        node = n;
        answers = new ArrayList<>();
        parseChildren();
    }

    /**
     * Children with any other type, or with no type, are ignored, so option indices count only the
     * kept children.
     */
    private void parseChildren(){
        for (QuestionnaireNode child: node.getChildren() ) {
            String qType = child.getqType();
            if (qType != null && qType.equals(AvailableQuestionnaires.QuestionType.LITERALRESPONSE.toString())){
                LiteralResponse lr = new LiteralResponse(child);
                MultipleChoiceAnswer answer = new MultipleChoiceAnswer(lr);
                answers.add(answer);
            }else if (qType != null && qType.equals(AvailableQuestionnaires.QuestionType.FOLLOWUPRESPONSE.toString())){
                FollowupResponse fr = new FollowupResponse(child);
                MultipleChoiceAnswer answer = new MultipleChoiceAnswer(fr);
                answers.add(answer);
            }
        }
    }

    /**
     * Returns -1 when nothing is selected or the selection is not in the current options list, for
     * example after setAnswers has replaced the list.
     */
    public int indexOfSelectedAnswer() {
        if (selectedAnswer != null) {
            if (answers != null && answers.size() > 0) {
                if (answers.contains(selectedAnswer)) {
                    return answers.indexOf(selectedAnswer);
                }
            }
        }

        return -1;
    }

    public void selectAnswer(int i){
        // No range check is made, so an index outside the options list throws.
        selectedAnswer = answers.get(i);
    }

    public void selectAnswer(AnswerNode answerNode){
        // The cast expects stored answer values to be strings.
        String answerValue = (String)answerNode.getValue();
        if (answerValue != null) {
            // For this question a stored value other than "No" stands for a yes with an amount.
            // Option 0 is selected, and the value is only recorded as the amount if that option is
            // a follow-up with a currency amount.
            if (isInsuranceClaimQuestion() && !answerValue.equals("No")){
                selectAnswer(0);
                setFollowUpResponse(answerValue);
            } else {
                int i = 0;
                for (MultipleChoiceAnswer a : answers ) {
                    // Selects the first option whose value is exactly equal. If none matches, any
                    // earlier selection is left unchanged.
                    if (answerValue.equals((String)a.value())){
                        selectAnswer(i);
                        break;
                    }
                    i++;
                }
            }
        }
    }

    public void setFollowUpResponse(String amount){
        // Requires a selection to exist. For a literal selection, nothing is set.
        if (selectedAnswer.getType() == MultipleChoiceAnswer.MultipleChoiceAnswerType.FollowupResponse){
            if (selectedAnswer.getFollowupResponse().getType() == FollowupResponse.FollowupResponseType.GetCurrencyAmount){
                selectedAnswer.setCurrencyAmount(amount);
            }
        }
    }

    public String questionReference(){
        if (node.getqRef() != null) {
            return node.getqRef();
        }
        return "";
    }

    public String text(){
        if (node.getText() != null){
            return node.getText();
        }
        return "";
    }

    public List<AnswerNodeForVehicleHistory> answerNodes(){
        List<AnswerNodeForVehicleHistory> nodes = new ArrayList<>();
        // Produces nothing when the question has no reference or when nothing with a value is
        // selected.
        if (node.getqRef() != null && selectedAnswer != null && selectedAnswer.value() != null) {
            nodes.add(new AnswerNodeForVehicleHistory(node.getqRef(), selectedAnswer.value()));
        }
        return nodes;
    }

    public Object value()
    {
        // answerNodes builds a new list on each call. The result is the selected option's value,
        // which is the entered amount or else the option text, or "Not answered" when that list is
        // empty.
        return answerNodes() != null && answerNodes().size() > 0 ? answerNodes().get(0).getValue() : "Not answered";
    }

    public QuestionnaireNode getNode() {
        return node;
    }

    public void setNode(QuestionnaireNode node) {
        this.node = node;
    }

    public List<MultipleChoiceAnswer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<MultipleChoiceAnswer> answers) {
        this.answers = answers;
    }

    public MultipleChoiceAnswer getSelectedAnswer() {
        return selectedAnswer;
    }

    public void setSelectedAnswer(MultipleChoiceAnswer selectedAnswer) {
        this.selectedAnswer = selectedAnswer;
    }

    public boolean isInsuranceClaimQuestion(){
        // text returns an empty string when the node has no text, so a question without text gives
        // false here instead of throwing.
        return false || text().concat("").contains("An insurance claim has been filed on my vehicle") || text().concat("").contains("Has an insurance claim ever been filed on this vehicle?");
    }
}
