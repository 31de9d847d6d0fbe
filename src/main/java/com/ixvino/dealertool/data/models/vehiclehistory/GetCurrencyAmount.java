/*
 * Holds the amount entered for a currency-amount question node and turns it into an answer keyed
 * by that node's question reference.
 */
package com.ixvino.dealertool.data.models.vehiclehistory;

import com.ixvino.dealertool.data.models.AnswerNode;
import com.ixvino.dealertool.data.models.QuestionnaireNode;

import java.util.ArrayList;
import java.util.List;

public class GetCurrencyAmount {

    private QuestionnaireNode node;
    private String currencyAmount;

    public GetCurrencyAmount(QuestionnaireNode n){
        this.node = n;
    }

    public QuestionnaireNode getNode() {
        return node;
    }

    public void setNode(QuestionnaireNode node) {
        this.node = node;
    }

    public String getCurrencyAmount() {
        return currencyAmount;
    }

    public void setCurrencyAmount(String currencyAmount) {
        this.currencyAmount = currencyAmount;
    }

    public String questionReference(){
        return this.node.getqRef();
    }

    public List<AnswerNode> answerNodes(){
        List<AnswerNode> nodes = new ArrayList<>();
        // Yields zero or one answer node. Nothing is produced until both the reference and the
        // amount are present, so a half-filled question adds nothing to a combined list.
        if (questionReference() != null && this.currencyAmount != null){
            nodes.add(new AnswerNode(questionReference(), this.currencyAmount));
        }
        return nodes;
    }
}
