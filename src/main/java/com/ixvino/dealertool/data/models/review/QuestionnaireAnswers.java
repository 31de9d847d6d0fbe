package com.ixvino.dealertool.data.models.review;

import com.ixvino.dealertool.data.models.AnswerNode;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The answers saved for one questionnaire. The nick may carry a suffix after a "/", e.g.
 * "qp/142".
 */
public class QuestionnaireAnswers {

    @SerializedName("questionnaireNick")
    private String questionnaireNick;

    @SerializedName("answers")
    private List<AnswerNode> answers;

    public String getQuestionnaireNick() {
        return questionnaireNick;
    }

    public List<AnswerNode> getAnswers() {
        return answers;
    }
}
