/*
 * Models a yes/no question that gates a group of follow-up presences and sections built from a
 * questionnaire node. The constructor parses direct children into sub-Headers and presences and
 * gathers every presence at any depth. setAnswer records the answer, and answering no clears all
 * of those presences. isValid and getNumberOfItems read the answer state: a yes answer shows and
 * requires the follow-ups, while no or no answer yet needs nothing more.
 */
package com.ixvino.dealertool.data.models.conditionreport;

import android.util.Log;

import com.ixvino.dealertool.data.models.AvailableQuestionnaires;
import com.ixvino.dealertool.data.models.QuestionnaireNode;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HeaderYesNo {
    private QuestionnaireNode node;
    private List<Header> headers;
    private List<SimplePresence> simplePresences;
    private List<CountablePresence> countablePresences;
    /**
     * Unlike Header.items, this list is not flattened: sub-headers appear as single entries
     * without their contents.
     */
    private List<Object> items;
    /**
     * Presences from every depth, gathered through each sub-header's own full lists; setAnswer and
     * isValid work on these.
     */
    private List<SimplePresence> allSimplePresences;
    private List<CountablePresence> allCountablePresences;
    /**
     * isAnswered records that some answer was given, while answer holds its value; the two are
     * read together, since answer alone is false both before answering and after a no.
     */
    private boolean isAnswered;
    private boolean answer;
    private boolean hasBeenValidated;

    private enum HeaderYesNoObservingContext {
        SimplePresence, CountablePresence,
    }

    private HeaderYesNoObservingContext simplePresenceObservingContext = HeaderYesNoObservingContext.SimplePresence;
    private HeaderYesNoObservingContext countablePresenceObservingContext = HeaderYesNoObservingContext.CountablePresence;

    public HeaderYesNo(QuestionnaireNode node) {
        this.node = node;
        this.isAnswered = false;
        this.answer = false;
        this.hasBeenValidated = false;
        this.headers = new ArrayList<>();
        this.simplePresences = new ArrayList<>();
        this.countablePresences = new ArrayList<>();
        this.items = new ArrayList<>();
        this.allSimplePresences = new ArrayList<>();
        this.allCountablePresences = new ArrayList<>();
        parseChildren();
    }

    private void parseChildren() {
        // Text-entry children are ignored here, so these direct presences never get an explanation
        // node attached.
        for (QuestionnaireNode childNode : node.getChildren()) {
            if (childNode.getqType().equals(AvailableQuestionnaires.QuestionType.HEADER.toString())) {
                Header header = new Header(childNode);
                headers.add(header);
                items.add(header);
                allSimplePresences.addAll(header.getAllSimplePresences());
                allCountablePresences.addAll(header.getAllCountablePresences());
            }
            else if (childNode.getqType().equals(AvailableQuestionnaires.QuestionType.SIMPLEPRESENCE.toString())) {
                // Direct presences are not linked to this object, so their getHeader returns null
                // and Header.fromPresences skips them.
                SimplePresence simplePresence = new SimplePresence(childNode);
                if (simplePresence.isAnswer()) {
                    Log.i("parseChildren", simplePresence.getText());
                }
                simplePresences.add(simplePresence);
                items.add(simplePresence);
                allSimplePresences.add(simplePresence);
            }
            else if (childNode.getqType().equals(AvailableQuestionnaires.QuestionType.COUNTABLEPRESENCE.toString())) {
                CountablePresence countablePresence = new CountablePresence(childNode);
                countablePresences.add(countablePresence);
                items.add(countablePresence);
                allCountablePresences.add(countablePresence);
            }
        }
    }

    public QuestionnaireNode getNode() {
        return node;
    }

    public void setNode(QuestionnaireNode node) {
        this.node = node;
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

    public List<Object> getItems() {
        return items;
    }

    public void setItems(List<Object> items) {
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

    public HeaderYesNoObservingContext getSimplePresenceObservingContext() {
        return simplePresenceObservingContext;
    }

    public void setSimplePresenceObservingContext(HeaderYesNoObservingContext simplePresenceObservingContext) {
        this.simplePresenceObservingContext = simplePresenceObservingContext;
    }

    public HeaderYesNoObservingContext getCountablePresenceObservingContext() {
        return countablePresenceObservingContext;
    }

    public void setCountablePresenceObservingContext(HeaderYesNoObservingContext countablePresenceObservingContext) {
        this.countablePresenceObservingContext = countablePresenceObservingContext;
    }

    public boolean isHasBeenValidated() {
        return hasBeenValidated;
    }

    public void setHasBeenValidated(boolean hasBeenValidated) {
        this.hasBeenValidated = hasBeenValidated;
    }

    public int getNumberOfItems() {
        // The 1 is the yes/no question itself; after a yes answer the direct children are added.
        // With 2 sub-headers, 3 simple and 1 countable presence, this gives 7; before any answer
        // or after a no it gives 1.
        if (this.isAnswered && this.answer) {
            return 1 + headers.size() + simplePresences.size() + countablePresences.size();
        }

        return 1;
    }

    public boolean isAnswer() {
        return answer;
    }

    public void setAnswer(boolean answer) {
        this.answer = answer;
        // Once set, the answered flag stays on through later setAnswer calls; only setAnswered can
        // clear it.
        if (!isAnswered)
            isAnswered = true;

        // A no answer resets validation and clears every presence at any depth: simple ones are
        // set to no (which also drops their explanations) and counts are set to 0. A yes answer
        // leaves existing selections as they are.
        if (!this.answer) {
            this.hasBeenValidated = false;
            for (SimplePresence simplePresence : allSimplePresences) {
                simplePresence.setAnswer(false);
            }

            for (CountablePresence countablePresence : allCountablePresences) {
                countablePresence.setValue(0);
            }
        }
    }

    public boolean isAnswered() {
        return isAnswered;
    }

    public void setAnswered(boolean answered) {
        isAnswered = answered;
    }

    public boolean isValid() {
        // Only an answered yes needs a follow-up: it is valid once any presence at any depth is
        // selected or any count is above 0. A no, or no answer yet, is always valid.
        if (this.isAnswered && this.answer) {
            Collection<SimplePresence> selectedSimplePresences = Collections2.filter(allSimplePresences, new Predicate<SimplePresence>() {
                @Override
                public boolean apply(SimplePresence input) {
                    return input.isAnswer();
                }
            });

            if (!selectedSimplePresences.isEmpty()) {
                return true;
            }

            Collection<CountablePresence> selectedCountablePresences = Collections2.filter(allCountablePresences, new Predicate<CountablePresence>() {
                @Override
                public boolean apply(CountablePresence input) {
                    return input.getValue() > 0;
                }
            });

            if (!selectedCountablePresences.isEmpty()) {
                return true;
            }
        }
        else {
            return true;
        }

        return false;
    }

    /**
     * Unlike Header's version, only direct presences appear here, and a sub-header is listed as
     * one entry when anything inside it is selected.
     */
    public List<Object> getSelectedItems() {
        List<Object> selectedItems = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof SimplePresence) {
                if (((SimplePresence) item).isAnswer()) {
                    selectedItems.add(item);
                }
            }
            else if (item instanceof CountablePresence) {
                if (((CountablePresence) item).getValue() > 0) {
                    selectedItems.add(item);
                }
            }
            else if (item instanceof Header) {
                if (!((Header) item).getSelectedItems().isEmpty()) {
                    selectedItems.add(item);
                }
            }
        }

        return selectedItems;
    }

    public String getTitle() {
        return node.getText();
    }

    public String getQuestionText() {
        return node.getTextExtended();
    }
}
