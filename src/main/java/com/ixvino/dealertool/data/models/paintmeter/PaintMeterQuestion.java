/*
 * Pairs one questionnaire node with an untyped answer, which stays null until set, and turns the
 * pair into answer nodes for submission.
 */
package com.ixvino.dealertool.data.models.paintmeter;

import com.ixvino.dealertool.data.models.AnswerNode;
import com.ixvino.dealertool.data.models.QuestionnaireNode;

import java.util.ArrayList;
import java.util.List;

public class PaintMeterQuestion {

    private QuestionnaireNode questionnaireNode;
    private Object answer;

    public PaintMeterQuestion(QuestionnaireNode questionnaireNode) {
        this.questionnaireNode = questionnaireNode;
    }

    /**
     * Yields an empty list when the node has no qRef. Otherwise it yields exactly one node keyed
     * by that qRef, and a null answer is sent as an empty string.
     */
    public List<AnswerNode> answerNodes() {

        List<AnswerNode> answerNodeList = new ArrayList<>();

        if (questionnaireNode.getqRef() != null) {
            Object answer = this.answer != null ? this.answer : "";
            answerNodeList.add(new AnswerNode(questionnaireNode.getqRef(), answer));
        }

        return answerNodeList;
    }

    public QuestionnaireNode getQuestionnaireNode() {
        return questionnaireNode;
    }

    public void setQuestionnaireNode(QuestionnaireNode questionnaireNode) {
        this.questionnaireNode = questionnaireNode;
    }

    public Object getAnswer() {
        return answer;
    }

    public void setAnswer(Object answer) {
        this.answer = answer;
    }

    /**
     * Null text becomes an empty string and every "|" becomes a space, so "Door|Left" displays as
     * "Door Left".
     */
    public String getText() {
        String questionString =
                this.questionnaireNode.getText() != null ? this.questionnaireNode.getText() : "";
        return questionString.replace("|", " ");
    }
}
