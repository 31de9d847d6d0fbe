package com.ixvino.dealertool.data.models.review;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A {@link DataPackNode} is an element of {@link DataPack}.  It can either be a grouping element
 * or a leaf element.  A list of children indicate a grouping element, the dRef and text indicate
 * a leaf element.
 * <ul>
 * <li>
 *     If it is a grouping element the text will be a human label and dRef will be nil.
 * </li>
 * <li>
 *     If it is a text block the text will be a human label and dRef will be nil.
 * </li>
 * <li>
 *     If it is an answer node the dRef will be the name and text will be null.
 * </li>
 * </ul>
 */
public class DataPackNode {

    @SerializedName("dRef")
    private String dRef;

    @SerializedName("text")
    private String text;

    @SerializedName("children")
    private List<DataPackNode> children;


    /**
     * Create a DataPackNode.
     *
     * @param dRef       Backing value for the answer {@link AnswerNode#getQRef() QRef} or null.
     * @param text       Human readable string.
     * @param childNodes CHildren data pack nodes.
     */
    public DataPackNode(String dRef, String text, List<DataPackNode> childNodes) {
        // The child list is kept by reference, so later changes to it show through getChildren().
        this.dRef = dRef;
        this.text = text;
        this.children = childNodes;
    }

    /**
     * Get the backing value for the answer {@link AnswerNode#getQRef() QRef}.
     *
     * @return The backing value for the answer {@link AnswerNode#getQRef() QRef} or null if
     * this is a grouping element.
     */
    public String getdRef() {
        return dRef;
    }

    public void setdRef(String dRef) {
        this.dRef = dRef;
    }

    /**
     * Get the human readable string.
     *
     * @return The human readable string.
     */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Get the child nodes.  When non-null this DataPackNode is a grouping element.
     *
     * @return The child nodes, if there are no child nodes then it is a leaf node otherwise it
     * is a grouping node.
     */
    public List<DataPackNode> getChildren() {
        return children;
    }

    public void setChildren(List<DataPackNode> children) {
        this.children = children;
    }

    /**
     * Get the value that contains the answer.  Either the value in dRef or if dRef is null the
     * value in text.
     *
     * @return Get the value that contains the answer.  Either the value in dRef or if dRef it null
     * the value in text.
     */
    public String backingValue() {
        // A leaf with dRef "trim" gives "trim". A grouping or text node, whose dRef is null, gives
        // its text instead.
        return dRef != null ? dRef : text;
    }
}
