/*
 * Builds the condition report view model from every questionnaire node after the first. Only when
 * resuming a report does it replay saved AnswerNode values onto the parsed presences.
 * parseChildren sorts nodes into typed lists, groups each header with its items in items, and
 * flattens all presences into allSimplePresences and allCountablePresences, which the answer
 * matching searches. Sections map one to one to the HeaderYesNo entries, and getAnswerNodes turns
 * the current state back into AnswerNode values.
 */
package com.ixvino.dealertool.data.models.conditionreport;

import com.ixvino.dealertool.data.models.AnswerNode;
import com.ixvino.dealertool.data.models.AvailableQuestionnaires;
import com.ixvino.dealertool.data.models.Questionnaire;
import com.ixvino.dealertool.data.models.QuestionnaireNode;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ConditionReportQuestionnaire {

    private Questionnaire questionnaire;
    private List<AnswerNode> answers;
    private List<HeaderYesNo> headerYesNos;
    private List<Header> headers;
    private List<SimplePresence> simplePresences;
    private List<CountablePresence> countablePresences;
    private List<List<Object>> items;
    private List<SimplePresence> allSimplePresences;
    private List<CountablePresence> allCountablePresences;

    public ConditionReportQuestionnaire(Questionnaire questionnaire, List<AnswerNode> answers, boolean isOnResumeReport){
        this.questionnaire = questionnaire;
        this.answers = answers;

        headerYesNos = new ArrayList<>();
        headers = new ArrayList<>();
        simplePresences = new ArrayList<>();
        countablePresences = new ArrayList<>();
        items = new ArrayList<>();
        allSimplePresences = new ArrayList<>();
        allCountablePresences = new ArrayList<>();

        // Parsing must happen before answers are replayed, because matching searches the flattened
        // lists it fills.
        parseChildren();

        if(answers == null || answers.isEmpty()) return;
        // For a new report the saved answers are kept in the answers field but not applied, so
        // every presence keeps its default.
        if(!isOnResumeReport) return;

        // Answers whose reference contains "/-" are left out rather than applied; the filter is a
        // live view evaluated while the loop iterates.
        Collection<AnswerNode> answerNodes = Collections2.filter(answers, new Predicate<AnswerNode>() {
            @Override
            public boolean apply(AnswerNode input) {
                return !input.getQRef().contains("/-");
            }
        });
        // For each answer, the first exact simple presence match wins, then the first note match,
        // then the first countable presence with the same reference; only String values are used.
        for (final AnswerNode a: answerNodes) {
            if(a.getQRef() != null){
                Collection<SimplePresence> simplePresence = Collections2.filter(allSimplePresences, new Predicate<SimplePresence>() {
                    @Override
                    public boolean apply(SimplePresence assignSimplePresence) {
                        return assignSimplePresence.getQuestionReference().equals(a.getQRef());
                    }
                });
                SimplePresence presence = null;
                if(simplePresence != null && simplePresence.size() > 0){
                    presence = Iterables.getFirst(simplePresence ,null);
                }

                Collection<SimplePresence> simplePresenceNote = Collections2.filter(allSimplePresences, new Predicate<SimplePresence>() {
                    @Override
                    public boolean apply(SimplePresence assignSimplePresence) {
                        // The note match is the presence's reference followed by "/". For example,
                        // answer "Q1/x" attaches as the explanation of presence "Q1", and "Q10" does not.
                        return a.getQRef().startsWith(assignSimplePresence.getQuestionReference() + "/");
                    }
                });
                SimplePresence presenceNote = null;
                if(simplePresenceNote != null && simplePresenceNote.size() > 0){
                    presenceNote = Iterables.getFirst(simplePresenceNote, null);
                }

                Collection<CountablePresence> countablePresence = Collections2.filter(allCountablePresences, new Predicate<CountablePresence>() {
                    @Override
                    public boolean apply(CountablePresence countablePresence) {
                        return countablePresence.getQuestionReference().equals(a.getQRef());
                    }
                });
                CountablePresence assignedCountablePresence = null;
                if(countablePresence != null && countablePresence.size() > 0){
                    assignedCountablePresence = Iterables.getFirst(countablePresence, null);
                }

                if(presence != null){
                    if(a.getValue() instanceof String){
                        // Yes only for exactly "True"; "true" or "Yes" set no.
                        presence.setAnswer(((String) a.getValue()).equals("True"));
                    }
                }else if(presenceNote != null){
                    if(a.getValue() instanceof String){
                        presenceNote.setExplanation((String)a.getValue());
                    }
                }else if(assignedCountablePresence != null){
                    if(a.getValue() instanceof String){
                        // A non-numeric string makes Integer.valueOf throw NumberFormatException,
                        // which ends construction.
                        assignedCountablePresence.setValue(Integer.valueOf((String)a.getValue()));
                    }
                }
            }
        }
        // Each header's yes or no is recomputed from the replayed answers: yes when any of its
        // items is selected. This loop covers headers that no answer matched, so a header with
        // nothing selected becomes no.
        for (HeaderYesNo headerYesNo: headerYesNos) {
            headerYesNo.setAnswer(!headerYesNo.getSelectedItems().isEmpty());
        }
    }

    /**
     * Single presences go into the typed and flattened lists but get no items group, so items
     * holds only header groups; a node of an unknown type is skipped.
     */
    private void parseChildren(){
        List<QuestionnaireNode> questionnaireNodes = conditionReportQuestionnaireNodes();
        if(questionnaireNodes == null || questionnaireNodes.size() == 0)return;

        for (QuestionnaireNode questionnaireNode: questionnaireNodes) {
            if(questionnaireNode.getqType().equals(AvailableQuestionnaires.QuestionType.HEADERWITHYESNO.toString())){
                HeaderYesNo headerYesNo = new HeaderYesNo(questionnaireNode);
                headerYesNos.add(headerYesNo);
                List<Object> listObjects = new ArrayList<>();
                listObjects.add(headerYesNo);
                listObjects.addAll(headerYesNo.getItems());
                items.add(listObjects);

                allSimplePresences.addAll(headerYesNo.getAllSimplePresences());
                allCountablePresences.addAll(headerYesNo.getAllCountablePresences());
            }else if(questionnaireNode.getqType().equals(AvailableQuestionnaires.QuestionType.HEADER.toString())){
                Header header = new Header(questionnaireNode);
                headers.add(header);
                List<Object> listObjects = new ArrayList<>();
                listObjects.add(header);
                listObjects.addAll(header.getItems());
                items.add(listObjects);

                allSimplePresences.addAll(header.getAllSimplePresences());
                allCountablePresences.addAll(header.getAllCountablePresences());
            }else if(questionnaireNode.getqType().equals(AvailableQuestionnaires.QuestionType.SIMPLEPRESENCE.toString())){
                SimplePresence simplePresence = new SimplePresence(questionnaireNode);
                simplePresences.add(simplePresence);
                allSimplePresences.add(simplePresence);
            }else if(questionnaireNode.getqType().equals(AvailableQuestionnaires.QuestionType.COUNTABLEPRESENCE.toString())){
                CountablePresence countablePresence = new CountablePresence(questionnaireNode);
                countablePresences.add(countablePresence);
                allCountablePresences.add(countablePresence);
            }
        }
    }

    //All questionnaire nodes except the first one
    private List<QuestionnaireNode> conditionReportQuestionnaireNodes(){
        // Empty when the node list is null or holds a single node; for three nodes the result is
        // nodes 1 and 2, taken from a new list so the questionnaire's own list is left unchanged.
        List<QuestionnaireNode> nodes = new ArrayList<>();
        if(questionnaire.getNodes() != null && questionnaire.getNodes().size() > 1){
            nodes.addAll(questionnaire.getNodes());
            nodes.remove(0);
        }
        return nodes;
    }

    public Questionnaire getQuestionnaire() {
        return questionnaire;
    }

    public void setQuestionnaire(Questionnaire questionnaire) {
        this.questionnaire = questionnaire;
    }

    public List<AnswerNode> getAnswers() {
        return answers;
    }

    public void setAnswers(List<AnswerNode> answers) {
        this.answers = answers;
    }

    public List<HeaderYesNo> getHeaderYesNos() {
        return headerYesNos;
    }

    public void setHeaderYesNos(List<HeaderYesNo> headerYesNos) {
        this.headerYesNos = headerYesNos;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public void setHeaders(List<Header> headers) {
        this.headers = headers;
    }

    public List<SimplePresence> getSimplePresences() {
        return simplePresences;
    }

    public void setSimplePresences(List<SimplePresence> simplePresences) {
        this.simplePresences = simplePresences;
    }

    public List<CountablePresence> getCountablePresences() {
        return countablePresences;
    }

    public void setCountablePresences(List<CountablePresence> countablePresences) {
        this.countablePresences = countablePresences;
    }

    /**
     * Returns the grouped items lists; the headers field is read through getHeaders.
     */
    public List<List<Object>> headers() {
        return items;
    }

    public void setItems(List<List<Object>> items) {
        this.items = items;
    }

    public List<SimplePresence> getAllSimplePresences() {
        return allSimplePresences;
    }

    public void setAllSimplePresences(List<SimplePresence> allSimplePresences) {
        this.allSimplePresences = allSimplePresences;
    }

    public List<CountablePresence> getAllCountablePresences() {
        return allCountablePresences;
    }

    public void setAllCountablePresences(List<CountablePresence> allCountablePresences) {
        this.allCountablePresences = allCountablePresences;
    }

    /**
     * Only HeaderYesNo entries form sections; plain headers and single presences are not counted.
     */
    public int numberOfSections(){
        return headerYesNos.size();
    }

    public int numberOfRowsInSection(int section){
        // When any header exists, section indexes headerYesNos and must lie between 0 and
        // numberOfSections() minus 1; with no headers the result is 0.
        return !headerYesNos.isEmpty() ? headerYesNos.get(section).getNumberOfItems() : 0;
    }

    /**
     * One title per section, in the same order that numberOfSections counts them.
     */
    public List<String> sectionTitles(){
        List<String> titles = new ArrayList<>();
        for (final HeaderYesNo headerYesNo: headerYesNos) {
            titles.add(headerYesNo.getTitle());
        }
        return titles;
    }

    /**
     * Checks only the top-level simplePresences and countablePresences lists, so presences nested
     * under headers do not count here; true when one is yes or one has a count above zero.
     */
    public boolean hasAnsweredQuestions() {
        Collection<SimplePresence> simplePresence = Collections2.filter(simplePresences, new Predicate<SimplePresence>() {
            @Override
            public boolean apply(SimplePresence SimplePresence) {
                return SimplePresence.isAnswer();
            }
        });
        if(!simplePresence.isEmpty()) return true;
        Collection<CountablePresence> countedPresence = Collections2.filter(countablePresences, new Predicate<CountablePresence>() {
            @Override
            public boolean apply(CountablePresence countablePresence) {
                return countablePresence.getValue() > 0;
            }
        });
        return !countedPresence.isEmpty();
    }

    public boolean isValid(){
        // With no headers, the filtered size and the list size are both 0, so the questionnaire
        // counts as valid.
        Collection<HeaderYesNo> headerYesNos1 = Collections2.filter(headerYesNos, new Predicate<HeaderYesNo>() {
            @Override
            public boolean apply(HeaderYesNo headerYesNo) {
                return headerYesNo.isValid();
            }
        });

        //Valid only when every header is valid
        return headerYesNos1.size() == headerYesNos.size();
    }

    /**
     * Simple presences come first, then countable ones, in flattened order; counts of zero add
     * nothing.
     */
    public List<AnswerNode> getAnswerNodes() {
        List<AnswerNode> answerNodes = new ArrayList<>();

        for (SimplePresence simplePresence : allSimplePresences){
            answerNodes.addAll(simplePresence.getAnswerNodes());
        }

        for (CountablePresence countablePresence : allCountablePresences){
            answerNodes.addAll(countablePresence.getAnswerNodes());
        }

        return answerNodes;
    }
}
