/*
 * Wraps a node offered as an answer option that may ask for a follow-up value. On construction it
 * scans the node's children, and when one has the currency-amount question type it keeps a
 * GetCurrencyAmount for that child and sets the type. Its value is the entered amount once one is
 * set, and the node's text before that.
 */
package com.ixvino.dealertool.data.models.vehiclehistory;

import com.ixvino.dealertool.data.models.AvailableQuestionnaires;
import com.ixvino.dealertool.data.models.QuestionnaireNode;

public class FollowupResponse {


    public enum FollowupResponseType {
        GetCurrencyAmount;
    }

    private QuestionnaireNode node;
    /**
     * Stays null when no child has the currency-amount type. The amount getter and setter go
     * through it, so they only work when the type is GetCurrencyAmount.
     */
    private GetCurrencyAmount getCurrencyAmount;
    /**
     * Null unless a currency-amount child was found during parsing.
     */
    private FollowupResponseType type;
    private boolean answer;

    public FollowupResponse(QuestionnaireNode n){
        node = n;
        answer = false;
        parseChildren();
    }

    public QuestionnaireNode getNode() {
        return node;
    }

    public void setNode(QuestionnaireNode node) {
        this.node = node;
    }

    public String  getCurrencyAmount() {
        return getCurrencyAmount.getCurrencyAmount();
    }

    public void setCurrencyAmount(String currencyAmount) {
        this.getCurrencyAmount.setCurrencyAmount(currencyAmount);
    }



    public FollowupResponseType getType() {
        return type;
    }

    public void setType(FollowupResponseType type) {
        this.type = type;
    }

    public boolean isAnswer() {
        return answer;
    }

    public void setAnswer(boolean answer) {
        this.answer = answer;
    }

    public Object value(){
        // Falls back to the node text until an amount has been entered.
        if (this.getCurrencyAmount != null && this.getCurrencyAmount.getCurrencyAmount() != null){
            return this.getCurrencyAmount.getCurrencyAmount();
        }
        return node.getText();
    }

    public String text(){
        return node.getText();
    }

    private void parseChildren(){
        for (QuestionnaireNode child : node.getChildren()) {
            String qType = child.getqType();
            // If several children match, each one replaces the previous, so the last match is
            // kept.
            if (qType != null && qType.equals(AvailableQuestionnaires.QuestionType.GETCURRENCYAMOUNT.toString())) {
                this.getCurrencyAmount = new GetCurrencyAmount(child);
                this.type = FollowupResponseType.GetCurrencyAmount;

            }
           
            }



        }


}
