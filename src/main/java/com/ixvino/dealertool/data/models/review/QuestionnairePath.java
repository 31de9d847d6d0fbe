/*
 * Plain mutable holder pairing a questionnaire type with a path string; the constructor sets both
 * without null checks, and the setters can replace either later.
 */
package com.ixvino.dealertool.data.models.review;

import com.ixvino.dealertool.data.models.AvailableQuestionnaires;

public class QuestionnairePath {
    private AvailableQuestionnaires.QuestionnaireType questionnaireType;
    private String path;

    public AvailableQuestionnaires.QuestionnaireType getQuestionnaireType() {
        return questionnaireType;
    }

    public void setQuestionnaireType(AvailableQuestionnaires.QuestionnaireType questionnaireType) {
        this.questionnaireType = questionnaireType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public QuestionnairePath(AvailableQuestionnaires.QuestionnaireType questionnaireType, String path) {
        
        this.questionnaireType = questionnaireType;
        this.path = path;
    }
}
