package com.ixvino.dealertool.ui.conditionreport.data;

import java.util.List;

/**
 * The "mech" object of raw/conditionreportmodel, read with Gson: the field names are the JSON
 * keys. Question ids are qRefs of the condition questionnaire.
 */
public class MechQuestions {

    private QuestionItem warningLights;
    private QuestionItem brakes;
    private QuestionSection otherSystemParts;
    private QuestionSection frameStructural;

    public QuestionItem getWarningLights() {
        return warningLights;
    }

    public QuestionItem getBrakes() {
        return brakes;
    }

    public QuestionSection getOtherSystemParts() {
        return otherSystemParts;
    }

    public QuestionSection getFrameStructural() {
        return frameStructural;
    }

    /**
     * An item has either its own question ids or, as a group, question items; the other one is
     * absent (null).
     */
    public static class QuestionItem {
        private String title;
        private List<String> questionIds;
        private List<QuestionItem> questionItems;

        public String getTitle() {
            return title;
        }

        public List<String> getQuestionIds() {
            return questionIds;
        }

        public List<QuestionItem> getQuestionItems() {
            return questionItems;
        }
    }

    public static class QuestionSection {
        private String sectionName;
        private List<QuestionItem> questionItems;

        public String getSectionName() {
            return sectionName;
        }

        public List<QuestionItem> getQuestionItems() {
            return questionItems;
        }
    }
}
