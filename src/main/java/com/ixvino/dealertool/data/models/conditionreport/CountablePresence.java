/*
 * Models a question answered with a count. It wraps a QuestionnaireNode, starts its value at zero
 * with an upper bound taken from the node's max count, and turns a positive value back into one
 * AnswerNode.
 */
package com.ixvino.dealertool.data.models.conditionreport;

import com.ixvino.dealertool.data.models.AnswerNode;
import com.ixvino.dealertool.data.models.QuestionnaireNode;

import java.util.ArrayList;
import java.util.List;

public class CountablePresence {

    /**
     * Null until setHeader is called; the constructor does not set it.
     */
    private Header header;
    private QuestionnaireNode node;
    private int maximumValue;
    private int value;
    private boolean isAlive;

    public CountablePresence(QuestionnaireNode node){
        this.node = node;
        maximumValue = node.getMaxCount();
        value = 0;
        isAlive = true;
    }

    public QuestionnaireNode getNode() {
        return node;
    }

    public void setNode(QuestionnaireNode node) {
        this.node = node;
    }

    public int getMaximumValue() {
        return maximumValue;
    }

    public void setMaximumValue(int maximumValue) {
        this.maximumValue = maximumValue;
    }

    public int getValue() {
        return value;
    }

    /**
     * The value is not checked against maximumValue here.
     */
    public void setValue(int value) {
        this.value = value;
    }

    public boolean isAlive() {
        return isAlive;
    }

    public void setAlive(boolean alive) {
        isAlive = alive;
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public String getQuestionText(){
        return node.getText();
    }

    String displayText() {
        // For value 3 and question text "Scratches", this gives "3 Scratches".
        return String.valueOf(value) + " " + getQuestionText();
    }

    @Override
    public int hashCode(){
        return node.getqRef().hashCode();
    }

    String getQuestionReference(){
        return node.getqRef();
    }

    public List<AnswerNode> getAnswerNodes() {
        List<AnswerNode> answerNodes = new ArrayList<>();
        // A value of zero or below yields an empty list; a value of 2 yields one node carrying "2"
        // under the node's reference.
        if(value > 0){
            answerNodes.add(new AnswerNode(node.getqRef(), String.valueOf(value)));
        }
        return answerNodes;
    }
}
