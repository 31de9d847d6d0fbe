/*
 * A Gson-mapped questionnaire: a few descriptive fields, a tree of questions under the JSON key
 * qNodes, and a list of answers. Gson fills it by reflection on the fields, so the getters and
 * setters are not used during parsing.
 */
package com.ixvino.dealertool.data.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Questionnaire {

    @SerializedName("questionnaireNick")
    private String questionnaireNick;
    @SerializedName("name")
    private String name;
    @SerializedName("currentlySatisfied")
    private Boolean currentlySatisfied;
    @SerializedName("id")
    private String id;
    @SerializedName("referencedQDataPacks")
    private List<String> referencedQDataPacks;
    /**
     * The Java name differs from the JSON key, so this annotation is what binds "qNodes" to the
     * field. Renaming the field alone keeps the mapping, but changing the annotation breaks it.
     */
    @SerializedName("qNodes")
    private List<QuestionnaireNode> nodes;
    /**
     * This field has no SerializedName annotation, so under Gson's default naming it maps to a key
     * spelled exactly "answers".
     */
    private List<AnswerNode> answers;

    public String getQuestionnaireNick() {
        return questionnaireNick;
    }

    public void setQuestionnaireNick(String questionnaireNick) {
        this.questionnaireNick = questionnaireNick;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getCurrentlySatisfied() {
        return currentlySatisfied;
    }

    public void setCurrentlySatisfied(Boolean currentlySatisfied) {
        this.currentlySatisfied = currentlySatisfied;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getReferencedQDataPacks() {
        return referencedQDataPacks;
    }

    public void setReferencedQDataPacks(List<String> referencedQDataPacks) {
        this.referencedQDataPacks = referencedQDataPacks;
    }

    public List<QuestionnaireNode> getNodes() {
        return nodes;
    }

    public void setNodes(List<QuestionnaireNode> nodes) {
        this.nodes = nodes;
    }

    public List<AnswerNode> getAnswers() {
        return answers;
    }

    public void setAnswers(List<AnswerNode> answers) {
        this.answers = answers;
    }

}
