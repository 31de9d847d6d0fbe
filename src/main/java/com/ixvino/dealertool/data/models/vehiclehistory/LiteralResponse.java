/*
 * Wraps a fixed-text answer option whose value and display text are both the node's text.
 */
package com.ixvino.dealertool.data.models.vehiclehistory;

import com.ixvino.dealertool.data.models.QuestionnaireNode;

public class LiteralResponse {
    private QuestionnaireNode node;
    private boolean answer;

    public LiteralResponse(QuestionnaireNode n){
        node = n;
        answer = false;
    }

    public Object value(){
        return node.getText();
    }

    public String text(){
        return node.getText();
    }
}
