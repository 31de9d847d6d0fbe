/*
 * Holds the yes/no state of one presence question, plus an optional free-text explanation tied to
 * a separate text-entry node. Header attaches that node and sets the back-link to the owning
 * section after construction. The UI sets answer and explanation, and getAnswerNodes turns the
 * state into answer records.
 */
package com.ixvino.dealertool.data.models.conditionreport;

import com.ixvino.dealertool.data.models.AnswerNode;
import com.ixvino.dealertool.data.models.QuestionnaireNode;

import java.util.ArrayList;
import java.util.List;

public class SimplePresence {
    private QuestionnaireNode node;
    private boolean answer;
    private boolean isAlive;
    private boolean isAnswered;
    private boolean includesExplanationField;
    /**
     * Stays 0 until a text-entry node is attached, after which it takes that node's maximum count.
     */
    private int maxCharacterCount;
    private Object value;
    private QuestionnaireNode getStringNode;
    private String explanation;
    private Header header;

    public SimplePresence(QuestionnaireNode node) {
        this.node = node;
        this.answer = false;
        this.isAlive = false;
        this.isAnswered = false;
        this.includesExplanationField = false;
        this.maxCharacterCount = 0;
    }

    public QuestionnaireNode getNode() {
        return node;
    }

    public void setNode(QuestionnaireNode node) {
        this.node = node;
    }

    public QuestionnaireNode getGetStringNode() {
        return getStringNode;
    }

    /**
     * Attaching turns on the explanation field and reads the limit at once, so the node must be
     * non-null.
     */
    public void setGetStringNode(QuestionnaireNode getStringNode) {
        this.getStringNode = getStringNode;
        this.includesExplanationField = true;
        this.maxCharacterCount = this.getStringNode.getMaxCount();
    }

    public boolean isAnswer() {
        return answer;
    }

    /**
     * The first call marks the presence as answered, whatever the value. A no answer discards any
     * explanation, so it is not written out later.
     */
    public void setAnswer(boolean answer) {
        this.answer = answer;
        if (!isAnswered) {
            isAnswered = true;
        }

        if (!this.answer) {
            this.explanation = null;
        }
    }

    public boolean isAlive() {
        return isAlive;
    }

    public void setAlive(boolean alive) {
        isAlive = alive;
    }

    public Object getValue() {
        // The value is always derived from answer as the string "True" or "False".
        return answer ? "True" : "False";
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public boolean isIncludesExplanationField() {
        return includesExplanationField;
    }

    public void setIncludesExplanationField(boolean includesExplanationField) {
        this.includesExplanationField = includesExplanationField;
    }

    public int getMaxCharacterCount() {
        return maxCharacterCount;
    }

    public void setMaxCharacterCount(int maxCharacterCount) {
        this.maxCharacterCount = maxCharacterCount;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public String getText() {
        return node.getText();
    }

    public String getDisplayText() {
        return getText();
    }

    public String getQuestionType() { return node.getqType();
    }

    public String getQuestionReference() {
        return node.getqRef();
    }

    public void attachGetStringNode(QuestionnaireNode stringQuestionNode) {
        this.setGetStringNode(stringQuestionNode);
    }

    /**
     * An answer record is produced only for a yes. The explanation record is added separately
     * whenever a text node with a reference is attached and an explanation is set, so an answered
     * yes with a note gives two records, and one without a note gives one.
     */
    public List<AnswerNode> getAnswerNodes() {
        List<AnswerNode> answerNodes = new ArrayList<>();
        if (this.answer) {
            answerNodes.add(new AnswerNode(this.getQuestionReference(), this.getValue()));
        }

        if (includesExplanationField && this.getStringNode != null &&
                this.getStringNode.getqRef() != null && this.explanation != null) {

            answerNodes.add(new AnswerNode(this.getStringNode.getqRef(), this.explanation));
        }

        return answerNodes;
    }

    @Override
    public int hashCode() {
        // The hash comes from the node's question reference, so presences built from nodes with
        // equal references hash alike; a null reference throws here.
        return this.node.getqRef().hashCode();
    }
}
