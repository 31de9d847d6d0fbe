/*
 * Carries one questionnaire type together with its questionnaire, answers and the offer objects it
 * belongs to. ReviewListDataSource looks these up by type in offer.sectionValues() and reads only
 * the questionnaire and answers.
 */
package com.ixvino.dealertool.data.models.review;

import com.ixvino.dealertool.data.models.AnswerNode;
import com.ixvino.dealertool.data.models.AvailableQuestionnaires;
import com.ixvino.dealertool.data.models.Questionnaire;

import java.util.List;

/**
 * All fields are set once in the constructor and never reassigned.
 */
public class ReviewReturnObject {
    private final AvailableQuestionnaires.QuestionnaireType questionnaireType;
    private final Questionnaire questionnaire;
    private final List<AnswerNode> answers;
    private final OfferReview offerReview;
    private final DashboardOffer dashboardOffer;


    public ReviewReturnObject(AvailableQuestionnaires.QuestionnaireType questionnaireType, Questionnaire questionnaire,
                              List<AnswerNode> answers, OfferReview offerReview, DashboardOffer dashboardOffer) {
        this.questionnaireType = questionnaireType;
        this.questionnaire = questionnaire;
        this.answers = answers;
        this.offerReview = offerReview;
        this.dashboardOffer = dashboardOffer;
    }

    public AvailableQuestionnaires.QuestionnaireType getQuestionnaireType() {
        return questionnaireType;
    }

    public Questionnaire getQuestionnaire() {
        return questionnaire;
    }

    /**
     * May be null; ReviewListDataSource then treats the section as unanswered or skips it.
     */
    public List<AnswerNode> getAnswers() {
        return answers;
    }

    public OfferReview getOfferReview() {
        return offerReview;
    }

    public DashboardOffer getDashboardOffer() {
        return dashboardOffer;
    }
}
