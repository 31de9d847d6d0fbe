/*
 * Holds the answers and questionnaires lists read by Gson and looks up a questionnaire by
 * nickname. It also defines two enums whose toString gives a string code instead of the constant
 * name.
 */
package com.ixvino.dealertool.data.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AvailableQuestionnaires {
    @SerializedName("answers")
    private List<AnswerNode> answers = null;
    @SerializedName("questionnaires")
    private List<Questionnaire> questionnaires = null;

    public List<AnswerNode> getAnswers() {
        return answers;
    }

    public void setAnswers(List<AnswerNode> answers) {
        this.answers = answers;
    }

    public List<Questionnaire> getQuestionnaires() {
        return questionnaires;
    }

    public void setQuestionnaires(List<Questionnaire> questionnaires) {
        this.questionnaires = questionnaires;
    }

    /**
     * Returns the (first) questionnaire matching the nickname. If no
     * questionnaire is found, null is returned.
     */
    public Questionnaire getQuestionnaireByNickName(String nickName) {
        // Stays null for a null nickname, a null or empty list, or no match. Entries with a null
        // nickname are skipped, and the first match wins: with nicknames qb, qc, qb, a lookup of
        // qb returns the first entry.
        Questionnaire result = null;
        if (nickName != null && questionnaires != null && questionnaires.size() != 0) {
            for (Questionnaire questionnaire : questionnaires) {
                if (questionnaire.getQuestionnaireNick() != null) {
                    // The comparison is case-sensitive.
                    if (nickName.equals(questionnaire.getQuestionnaireNick())) {
                        result = questionnaire;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * toString returns the short code, so BASIC prints as qb while name() still gives BASIC.
     */
    public enum QuestionnaireType {
        // Empty value
        NONE(""),
        CUSTOMERINFO("qui"),
        BASIC("qb"),
        CONDITIONS("qc"),
        PAINTMETER("qmeter"),
        HISTORY("qp"),
        REPLACEMENTVEHICLE("qrv"),
        PROCESSCONTROL("qx");

        private final String text;

        private QuestionnaireType(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    public enum QuestionType {
        /**
         * toString gives the mixed-case text, for example MULTIPLECHOICE becomes MultipleChoice,
         * so comparisons must pick toString or name() deliberately.
         */
        HEADERWITHYESNO("HeaderWithYesNo"), HEADER("Header"), SIMPLEPRESENCE("SimplePresence"), GETSTRING("GetString"), COUNTABLEPRESENCE("CountablePresence"), MULTIPLECHOICE("MultipleChoice"), LITERALRESPONSE("LiteralResponse"), FOLLOWUPRESPONSE("FollowupResponse"), GETCURRENCYAMOUNT("GetCurrencyAmount");


        private final String text;

        private QuestionType(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
