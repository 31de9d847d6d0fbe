/*
 * Holds the data for one condition-review area: a title, an optional subtitle, its questions,
 * group names and a map from group name to answers. Every field starts null and is set through its
 * setter; buildTitleHtmlFormat combines the title and subtitle into a small HTML string.
 */
package com.ixvino.dealertool.ui.reviewoffer;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

public class ConditionReviewData {
    private String areaTitle;
    private Boolean ignoreHeaderName;
    private String subTitle;
    private List<Object> questions;
    private HashMap<String, List<Object>> groupNameAnswersMap;
    private List<String> groupNames;

    public List<Object> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Object> questions) {
        this.questions = questions;
    }

    public String getAreaTitle() {
        return areaTitle;
    }

    public void setAreaTitle(final String areaTitle) {
        this.areaTitle = areaTitle;
    }

    /**
     * A null flag counts as false, so callers never unbox null.
     */
    public Boolean getIgnoreHeaderName() {
        if (ignoreHeaderName != null)
            return ignoreHeaderName;
        return false;
    }

    public void setSubTitle(final String subtitle) {
        this.subTitle = subtitle;
    }

    public String getSubTitle() {
        return  this.subTitle;
    }

    public void setIgnoreHeaderName(final Boolean ignoreHeaderName) {
        this.ignoreHeaderName = ignoreHeaderName;
    }

    public List<String> getGroupNames() {
        return groupNames;
    }

    public void setGroupNames(List<String> groupNames) {
        this.groupNames = groupNames;
    }

    /**
     * Bold title first, with a line break only when both parts are present. For example, title
     * "Engine" with subtitle "Smooth" gives "<b>Engine</b><br/>Smooth", a subtitle alone gives
     * "Smooth", and both empty give an empty string.
     */
    public String buildTitleHtmlFormat() {
        StringBuilder htmlStr = new StringBuilder();
        if (!TextUtils.isEmpty(areaTitle)) {
            htmlStr.append("<b>");
            htmlStr.append(areaTitle);
            htmlStr.append("</b>");
        }

        if (!TextUtils.isEmpty(subTitle)) {
            if (htmlStr.length() > 0) {
                htmlStr.append("<br/>");
            }
            htmlStr.append(subTitle);
        }

        return  htmlStr.toString();
    }

    public HashMap<String, List<Object>> getGroupNameAnswersMap() {
        return groupNameAnswersMap;
    }

    public void setGroupNameAnswersMap(HashMap<String, List<Object>> groupNameAnswersMap) {
        this.groupNameAnswersMap = groupNameAnswersMap;
    }
}
