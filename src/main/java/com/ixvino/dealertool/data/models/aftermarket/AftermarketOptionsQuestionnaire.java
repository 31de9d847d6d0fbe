/*
 * Builds a view model for the aftermarket options questionnaire from the first node of a
 * Questionnaire, then replays saved AnswerNode values onto the parsed presences. parseChildren
 * fills the typed lists, the grouped items rows and the flattened allSimplePresences and
 * allCountablePresences lists. The constructor matches answers against those flattened lists by
 * question reference. Many methods read headerYesNos.get(0), so they rely on the first node having
 * been parsed as a HEADERWITHYESNO. getAnswerNodes turns the current state back into AnswerNode
 * values.
 */
package com.ixvino.dealertool.data.models.aftermarket;

import com.ixvino.dealertool.data.models.AnswerNode;
import com.ixvino.dealertool.data.models.AvailableQuestionnaires;
import com.ixvino.dealertool.data.models.Questionnaire;
import com.ixvino.dealertool.data.models.QuestionnaireNode;
import com.ixvino.dealertool.data.models.conditionreport.CountablePresence;
import com.ixvino.dealertool.data.models.conditionreport.Header;
import com.ixvino.dealertool.data.models.conditionreport.HeaderYesNo;
import com.ixvino.dealertool.data.models.conditionreport.SimplePresence;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AftermarketOptionsQuestionnaire {

    private Questionnaire questionnaire;
    /**
     * Holds at most one element, since parseChildren reads a single node.
     */
    private List<HeaderYesNo> headerYesNos;
    private List<Header> headers;
    private List<SimplePresence> simplePresences;
    private List<CountablePresence> countablePresences;
    /**
     * Each inner list is one display group: the header or presence comes first, followed by the
     * header's items when it is a header.
     */
    private List<List<Object>> items;
    /**
     * Flattened list of every simple presence, including those nested under headers; answer
     * matching and hasBeenAnswered search this list, not simplePresences.
     */
    private List<SimplePresence> allSimplePresences;
    private List<CountablePresence> allCountablePresences;

    public AftermarketOptionsQuestionnaire(Questionnaire questionnaire, List<AnswerNode> answers){
        this.questionnaire = questionnaire;

        headerYesNos = new ArrayList<>();
        headers = new ArrayList<>();
        simplePresences = new ArrayList<>();
        countablePresences = new ArrayList<>();
        items = new ArrayList<>();
        allSimplePresences = new ArrayList<>();
        allCountablePresences = new ArrayList<>();

        // Parsing must run before answers are applied, because the matching below searches the
        // lists that parsing fills.
        parseChildren();

        if(answers == null || answers.isEmpty()) return;

        // Collections2.filter returns a live filtered view, so each call to size() below walks the
        // whole answers list again.
        Collection<AnswerNode> headerAnswers = Collections2.filter(answers, new Predicate<AnswerNode>() {
            @Override
            public boolean apply(AnswerNode input) {
                return input.getQRef().contains("/-");
            }
        });

        // Any answer whose reference contains "/-" marks the header as answered no and stops here,
        // so no other saved answer is applied; for example, answers "Q1" and "Q2/-" leave every
        // presence at its default.
        if(headerAnswers.size() > 0){
            headerYesNos.get(0).setAnswer(false);
            return;
        }

        // For each answer every flattened list is filtered against its reference, and
        // Iterables.getFirst keeps only the first match in list order; an answer with a null
        // reference is passed over.
        for (final AnswerNode a: answers) {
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

                // A reference that starts with a presence's reference and "/" counts as that
                // presence's note. For example, answer "Q1/x" is the note for presence "Q1", and
                // "Q10" is not.
                Collection<SimplePresence> simplePresenceNote = Collections2.filter(allSimplePresences, new Predicate<SimplePresence>() {
                    @Override
                    public boolean apply(SimplePresence assignSimplePresence) {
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
                        return countablePresence.getNode().getqRef().equals(a.getQRef());
                    }
                });
                CountablePresence assignedCountablePresence = null;
                if(countablePresence != null && countablePresence.size() > 0){
                    assignedCountablePresence = Iterables.getFirst(countablePresence, null);
                }

                // An exact match takes precedence over a note match, then a countable presence, and
                // only String values are used. The answer is yes only for exactly "True"; any other
                // string sets no.
                if(presence != null){
                    if(a.getValue() instanceof String){
                        presence.setAnswer(((String) a.getValue()).equals("True"));
                    }

                }else if(presenceNote != null){
                    if(a.getValue() instanceof String){
                        presenceNote.setExplanation((String)a.getValue());
                    }
                }else if(assignedCountablePresence != null){
                    if(a.getValue() instanceof String){
                        // Integer.valueOf throws NumberFormatException for a non-numeric string
                        // such as "two", which ends the constructor.
                        assignedCountablePresence.setValue(Integer.valueOf((String)a.getValue()));
                    }
                }
            }
        }
        // The header's yes or no comes from the replayed answers: yes when at least one of its
        // items ended up selected, no otherwise.
        headerYesNos.get(0).setAnswer(!headerYesNos.get(0).getSelectedItems().isEmpty());
    }

    /**
     * Reads only the first questionnaire node and creates one object for its type; an unknown type
     * leaves every list empty. A header adds its nested presences to the flattened lists, while a
     * single presence is both the top-level entry and the only flattened entry.
     */
    private void parseChildren(){
        QuestionnaireNode questionnaireNode = aftermarketOptionsQuestionnaireNode();
        if(questionnaireNode != null){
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
                List<Object> listObjects = new ArrayList<>();
                listObjects.add(simplePresence);
                items.add(listObjects);
                allSimplePresences.add(simplePresence);
            }else if(questionnaireNode.getqType().equals(AvailableQuestionnaires.QuestionType.COUNTABLEPRESENCE.toString())){
                CountablePresence countablePresence = new CountablePresence(questionnaireNode);
                countablePresences.add(countablePresence);
                List<Object> listObjects = new ArrayList<>();
                listObjects.add(countablePresence);
                items.add(listObjects);
                allCountablePresences.add(countablePresence);
            }
        }
    }

    public Questionnaire getQuestionnaire() {
        return questionnaire;
    }

    public void setQuestionnaire(Questionnaire questionnaire) {
        this.questionnaire = questionnaire;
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

    public List<List<Object>> getItems() {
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
     * Two sections when the header is answered yes, so its questions show below it; otherwise only
     * the header section.
     */
    public int numberOfSections(){
        return isDisplayingQuestions() ? 2 : 1;
    }

    public boolean isDisplayingQuestions(){
        return headerYesNos.get(0) != null && headerYesNos.get(0).isAnswer();
    }

    /**
     * Returns the first header's item count for any section value.
     */
    public int numberOfRowsInSection(int section){
        return headerYesNos.get(0) != null ? headerYesNos.get(0).getItems().size() : 0;
    }

    /**
     * Null when the questionnaire has no node list; otherwise the first node, which is the only
     * one this class parses.
     */
    public QuestionnaireNode aftermarketOptionsQuestionnaireNode(){
        return questionnaire.getNodes() != null ? questionnaire.getNodes().get(0): null;
    }

    /**
     * Validity rests entirely on the first header.
     */
    public boolean isValid(){
        return headerYesNos.get(0) != null && headerYesNos.get(0).isValid();
    }

    public String getHeaderTitle(){
        return headerYesNos.get(0) != null? headerYesNos.get(0).getQuestionText() : "";
    }

    public String getSectionTitle(){
        return headerYesNos.get(0) != null? headerYesNos.get(0).getTitle() : "";
    }

    /**
     * True when any simple presence, nested or top-level, is answered yes, or any countable
     * presence has a count above zero; for example, one countable at 2 with every presence at no
     * gives true.
     */
    public boolean hasBeenAnswered() {
        Collection<SimplePresence> simplePresence = Collections2.filter(allSimplePresences, new Predicate<SimplePresence>() {
            @Override
            public boolean apply(SimplePresence SimplePresence) {
                return SimplePresence.isAnswer();
            }
        });
        if(!simplePresence.isEmpty()) return true;
        Collection<CountablePresence> countedPresence = Collections2.filter(allCountablePresences, new Predicate<CountablePresence>() {
            @Override
            public boolean apply(CountablePresence countablePresence) {
                return countablePresence.getValue() > 0;
            }
        });
        return !countedPresence.isEmpty();
    }

    /**
     * Only ever switches the header to yes; a header already at yes is left as is.
     */
    public void setFirstHeaderAnswered(){
        if(headerYesNos.get(0) != null && !headerYesNos.get(0).isAnswer()){
            headerYesNos.get(0).setAnswer(true);
        }
    }

    /**
     * Simple presences come first, then countable ones, each in flattened list order; a countable
     * at zero adds nothing, because its getAnswerNodes adds a node only for a value above zero.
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
