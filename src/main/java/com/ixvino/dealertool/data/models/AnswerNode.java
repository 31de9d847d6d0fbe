/*
 * Pairs a question reference with an answer of any type, read and written by Gson under the keys
 * qRef and value; the empty constructor leaves both null.
 */
package com.ixvino.dealertool.data.models;

import com.google.gson.annotations.SerializedName;

public class AnswerNode {

    @SerializedName("qRef")
    private String qRef;
    @SerializedName("value")
    private Object value;

    public AnswerNode() {
    }

    public AnswerNode(String qRef, Object value) {
        this.qRef = qRef;
        this.value = value;
    }

    public String getQRef() {
        return qRef;
    }

    public void setQRef(String qRef) {
        this.qRef = qRef;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
