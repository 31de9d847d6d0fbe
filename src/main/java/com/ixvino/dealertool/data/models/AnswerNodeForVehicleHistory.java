/*
 * Holds the same question-reference and value pair as AnswerNode, but under the capitalised JSON
 * keys QRef and Value, so lowercase keys leave both fields null.
 */
package com.ixvino.dealertool.data.models;

import com.google.gson.annotations.SerializedName;

public class AnswerNodeForVehicleHistory {

    @SerializedName("QRef")
    private String qRef;
    @SerializedName("Value")
    private Object value;

    public AnswerNodeForVehicleHistory() {
    }

    public AnswerNodeForVehicleHistory(String qRef, Object value) {
        this.qRef = qRef;
        this.value = value;
    }

    /**
     * Named getqRef, unlike AnswerNode's getQRef.
     */
    public String getqRef() {
        return qRef;
    }

    public void setqRef(String qRef) {
        this.qRef = qRef;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
