/*
 * A single node of a question tree parsed by Gson. Each node can hold child nodes of the same
 * type, so one parse builds the whole nested structure that Questionnaire exposes through
 * getNodes. Every field is an object type, and any key missing from the JSON is left null.
 */
package com.ixvino.dealertool.data.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuestionnaireNode {

    @SerializedName("qRef")
    private String qRef;
    @SerializedName("qType")
    private String qType;
    @SerializedName("appliesWhen")
    private String appliesWhen;
    @SerializedName("text")
    private String text;
    @SerializedName("textExtended")
    private String textExtended;
    /**
     * Each child is itself a QuestionnaireNode, and Gson recurses into it while parsing. The list
     * is null when the key is absent rather than empty, so callers walking the tree must check for
     * null.
     */
    @SerializedName("children")
    private List<QuestionnaireNode> children;
    /**
     * This is a boxed Integer, so a missing key gives null rather than 0.
     */
    @SerializedName("maxCount")
    private Integer maxCount;
    @SerializedName("dataReference")
    private String dataReference;

    /**
     * Gson reads and writes the field directly, so the spelling of this getter has no effect on
     * the JSON mapping.
     */
    public String getqRef() {
        return qRef;
    }

    public void setqRef(String qRef) {
        this.qRef = qRef;
    }

    public String getqType() {
        return qType;
    }

    public void setqType(String qType) {
        this.qType = qType;
    }

    public String getAppliesWhen() {
        return appliesWhen;
    }

    public void setAppliesWhen(String appliesWhen) {
        this.appliesWhen = appliesWhen;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextExtended() {
        return textExtended;
    }

    public void setTextExtended(String textExtended) {
        this.textExtended = textExtended;
    }

    public List<QuestionnaireNode> getChildren() {
        return children;
    }

    public void setChildren(List<QuestionnaireNode> children) {
        this.children = children;
    }

    public Integer getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(Integer maxCount) {
        this.maxCount = maxCount;
    }

    public String getDataReference() {
        return dataReference;
    }

    public void setDataReference(String dataReference) {
        this.dataReference = dataReference;
    }
}
