/*
 * Holds a review payload read through Gson, with answers and readbacks under their JSON names, and
 * derives two things from the answers: a map from questionnaire type to that set's answer list,
 * and a list of paths. Both are built lazily by whichever of their two getters is called first.
 * Later calls reuse them unless a setter puts a null into either field. Each answer set's nick is
 * cut at its first slash to choose the type, and any set whose prefix matches no known nick is
 * dropped from both results.
 */
package com.ixvino.dealertool.data.models.review;

import com.ixvino.dealertool.data.models.AnswerNode;
import com.ixvino.dealertool.data.models.AvailableQuestionnaires;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReviewSummary {

    @SerializedName("answers")
    List<QuestionnaireAnswers> answers;

    @SerializedName("readbacks")
    private List<Readback> readbacks;

    private List<QuestionnairePath> questionnairePaths;
    /**
     * Keyed by type, so if two answer sets map to the same type, the one later in the answers list
     * replaces the earlier one here, while both still get a path.
     */
    private Map<AvailableQuestionnaires.QuestionnaireType, List<AnswerNode>> formattedAnswers;


    public  Map<AvailableQuestionnaires.QuestionnaireType, List<AnswerNode>> getFormattedAnswers() {
        // Builds both derived fields on first access, so the map returned can differ from one
        // passed earlier to the setter if the paths were still null.
        formatQuestionariePathAndAnswers();
        return formattedAnswers;
    }

    public void setFormattedAnswers(Map<AvailableQuestionnaires.QuestionnaireType, List<AnswerNode>> formattedAnswers) {
        this.formattedAnswers = formattedAnswers;
    }

    public List<QuestionnaireAnswers> getAnswers() {
        return answers;
    }

    public void setAnswers(List<QuestionnaireAnswers> answers) {
        this.answers = answers;
    }

    public List<Readback> getReadbacks() {
        return readbacks;
    }

    public void setReadbacks(List<Readback> readbacks) {
        this.readbacks = readbacks;
    }

    public List<QuestionnairePath> getQuestionnairePaths() {
        formatQuestionariePathAndAnswers();
        return questionnairePaths;
    }

    public void setQuestionnairePaths(List<QuestionnairePath> questionnairePaths) {
        this.questionnairePaths = questionnairePaths;
    }


    /**
     * Matches the prefix exactly and case-sensitively. Null, empty or unrecognised prefixes give
     * NONE, which the caller treats as a signal to skip the entry.
     */
    private AvailableQuestionnaires.QuestionnaireType typeFromString(String nick){

        if(nick == null || nick.length() == 0){
            return AvailableQuestionnaires.QuestionnaireType.NONE;
        }else if(nick.equals("qui")){
            return AvailableQuestionnaires.QuestionnaireType.CUSTOMERINFO;
        }else if(nick.equals("qb")){
            return AvailableQuestionnaires.QuestionnaireType.BASIC;
        }else if(nick.equals("qc")){
            return AvailableQuestionnaires.QuestionnaireType.CONDITIONS;
        }else if(nick.equals("qmeter")){
            return AvailableQuestionnaires.QuestionnaireType.PAINTMETER;
        }else if(nick.equals("qp")){
            return AvailableQuestionnaires.QuestionnaireType.HISTORY;
        }else if(nick.equals("qrv")){
            return AvailableQuestionnaires.QuestionnaireType.REPLACEMENTVEHICLE;
        }else if(nick.equals("qx")){
            return AvailableQuestionnaires.QuestionnaireType.PROCESSCONTROL;
        }
        return AvailableQuestionnaires.QuestionnaireType.NONE;
    }

    private void formatQuestionariePathAndAnswers(){
        // Both fields are rebuilt together whenever either one is missing, so a value given
        // through only one setter is replaced on the next getter call.
        if(questionnairePaths == null || formattedAnswers == null){
            questionnairePaths = new ArrayList<>();
            formattedAnswers = new HashMap<>();

            for (QuestionnaireAnswers qa : answers) {

                String qnick = qa.getQuestionnaireNick();
                // split returns the whole string when there is no slash. For example, "qb/12"
                // gives "qb", and a plain "qb" also gives "qb".
                String nickie = qnick.split("/")[0];
                AvailableQuestionnaires.QuestionnaireType qt = typeFromString(nickie);

                if(qt != AvailableQuestionnaires.QuestionnaireType.NONE){
                    formattedAnswers.put(qt, qa.getAnswers());

                    // The path keeps the full nick, not just the prefix used for the type.
                    QuestionnairePath path = new QuestionnairePath(qt , qnick);
                    questionnairePaths.add(path);
                }
            }
        }
    }




}
