/*
 * Builds a tree of condition-report sections from a questionnaire node and turns the current
 * answers into summary text. The constructor parses the children at once. Header children become
 * nested Headers, built recursively. Presence children become SimplePresence or CountablePresence
 * objects linked back to this header. Text-entry children are then attached to a matching simple
 * presence. Setters replace lists without parsing again. getSelectedItems reads live answers and
 * feeds both the plain-text and HTML summary builders, while the static helpers collect headers
 * from presence lists and join their HTML summaries.
 */
package com.ixvino.dealertool.data.models.conditionreport;

import android.text.TextUtils;

import com.ixvino.dealertool.data.models.AvailableQuestionnaires;
import com.ixvino.dealertool.data.models.QuestionnaireNode;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Header {
    private QuestionnaireNode node;
    private List<Header> headers;
    private List<SimplePresence> simplePresences;
    private List<CountablePresence> countablePresences;
    /**
     * Ordered, flattened mix of this header's content: each sub-header is followed at once by all
     * of its own items, then come later children in child order. Children [H1(P1, P2), P3] give
     * [H1, P1, P2, P3].
     */
    private List<Object> items;
    /**
     * Text-entry child nodes are held here only so that parseChildren can attach them to presences
     * once the whole child loop has finished.
     */
    private List<QuestionnaireNode> getStringNodes;
    /**
     * Every simple presence at this level and in all sub-headers below it, while simplePresences
     * holds only the direct children.
     */
    private List<SimplePresence> allSimplePresences;
    private List<CountablePresence> allCountablePresences;

    public Header(QuestionnaireNode node) {
        this.node = node;
        this.headers = new ArrayList<>();
        this.simplePresences = new ArrayList<>();
        this.countablePresences = new ArrayList<>();
        this.items = new ArrayList<>();
        this.getStringNodes = new ArrayList<>();
        this.allSimplePresences = new ArrayList<>();
        this.allCountablePresences = new ArrayList<>();
        // Parsing runs inside the constructor, so nested headers are fully built before this one
        // returns; node and its child list must be non-null.
        parseChildren();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Header) {
            Header h2 = (Header)obj;
            // Header defines no hashCode of its own, so this compares Object's identity-based hash
            // codes; arguments that are not Headers fall back to Object.equals.
            return this.hashCode() == h2.hashCode();
        }

        return super.equals(obj);
    }

    private void parseChildren() {
        // Children are handled in order, and types are compared as exact strings against the enum
        // constant names; child types outside these four are skipped.
        for (QuestionnaireNode childNode : node.getChildren()) {
            if (childNode.getqType().equals(AvailableQuestionnaires.QuestionType.HEADER.toString())) {
                Header header = new Header(childNode);
                headers.add(header);
                items.add(header);
                // The sub-header's items are already flattened by its own constructor, so
                // appending them here keeps the whole subtree in document order.
                items.addAll(header.items);
                // Merges every presence under the sub-header, at any depth. Those presences keep
                // their own header as their header, not this one.
                allSimplePresences.addAll(header.allSimplePresences);
                allCountablePresences.addAll(header.allCountablePresences);
            }
            else if (childNode.getqType().equals(AvailableQuestionnaires.QuestionType.SIMPLEPRESENCE.toString())) {
                SimplePresence simplePresence = new SimplePresence(childNode);
                // The back-link is what lets summaries and fromPresences find the section a
                // presence belongs to.
                simplePresence.setHeader(this);
                simplePresences.add(simplePresence);
                items.add(simplePresence);
                allSimplePresences.add(simplePresence);
            }
            else if (childNode.getqType().equals(AvailableQuestionnaires.QuestionType.COUNTABLEPRESENCE.toString())) {
                CountablePresence countablePresence = new CountablePresence(childNode);
                countablePresence.setHeader(this);
                countablePresences.add(countablePresence);
                items.add(countablePresence);
                allCountablePresences.add(countablePresence);
            }
            else if (childNode.getqType().equals(AvailableQuestionnaires.QuestionType.GETSTRING.toString())) {
                getStringNodes.add(childNode);
            }
        }

        // Attachment waits until every child is parsed, so a text node placed before its presence
        // in child order still finds it; only direct simple presences are searched, not those in
        // sub-headers.
        for (final QuestionnaireNode getStringNode : getStringNodes) {
            Collection<SimplePresence> presences = Collections2.filter(simplePresences, new Predicate<SimplePresence>() {
                @Override
                public boolean apply(SimplePresence presence) {
                    // This is a substring match on the reference strings: a text node with ref
                    // "Q7_note" matches a presence with ref "Q7", and it would also match one with
                    // ref "Q".
                    return getStringNode.getqRef().contains(presence.getQuestionReference());
                }
            });

            if (presences != null && presences.size() > 0) {
                // Only the first match in simplePresences order gets the text node; any later
                // matches are left without one.
                SimplePresence instance = Iterables.getFirst(presences, null);
                if (instance != null) {
                    instance.attachGetStringNode(getStringNode);
                }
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

    public List<QuestionnaireNode> getGetStringNodes() {
        return getStringNodes;
    }

    public void setGetStringNodes(List<QuestionnaireNode> getStringNodes) {
        this.getStringNodes = getStringNodes;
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
     * A simple presence counts when answered yes, a countable one when its value is above 0, and a
     * header when its own selection is non-empty (checked recursively). Because items is
     * flattened, a nested presence appears both on its own and under its header's entry.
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

    /**
     * Builds one line per selected presence in items order, with optional section-name lines;
     * Header entries in the selection add nothing by themselves.
     */
    public String getSelectedAnswersDisplayText(boolean includeHeaderNames) {
        StringBuilder sb = new StringBuilder();

        Map<String, String> headerNames = new HashMap<>();
        for (Object selectedItem : getSelectedItems()) {
            if (selectedItem instanceof SimplePresence) {
                SimplePresence simplePresence = (SimplePresence)selectedItem;
                if (includeHeaderNames) {
                    // Names are keyed by text, so two different headers with the same name print
                    // the name only once. The name comes from the presence's own header, so nested
                    // presences show their sub-header's name rather than this one's.
                    if (!headerNames.containsKey(simplePresence.getHeader().getName())) {
                        headerNames.put(simplePresence.getHeader().getName(), simplePresence.getHeader().getName());

                        // A newline goes in only before a later entry, so the result has no
                        // leading or trailing newline and is empty when nothing is selected.
                        if (sb.length() == 0) {
                            sb.append(simplePresence.getHeader().getName());
                        }
                        else {
                            sb.append("\n");
                            sb.append(simplePresence.getHeader().getName());
                        }
                    }
                }

                if (sb.length() == 0) {
                    sb.append(simplePresence.getDisplayText());
                }
                else {
                    sb.append("\n");
                    sb.append(simplePresence.getDisplayText());
                }

                // The explanation is shown on its own line, indented by two spaces, and only its
                // first line is used.
                String explanation = simplePresence.getExplanation();
                if (explanation != null && explanation.length() > 0) {
                    sb.append("\n");
                    sb.append("  ");

                    // With a limit of -1 the split always yields at least one element, so lines[0]
                    // exists. An explanation of "\nabc" gives an empty first line, so only the
                    // indent is appended.
                    String[] lines = explanation.split("\n", -1);
                    String firstLine = lines[0];
                    // A 45-character first line is cut to its first 40 characters plus "...",
                    // giving 43; a line of exactly 40 stays whole.
                    if (firstLine.length() > 40) {
                        firstLine = firstLine.substring(0, 40) + "...";
                        sb.append(firstLine);
                    }
                    else {
                        sb.append(firstLine);
                    }
                }
            }
            else if (selectedItem instanceof CountablePresence) {
                // Countable presences use displayText and never show an explanation.
                CountablePresence countablePresence = (CountablePresence)selectedItem;
                if (includeHeaderNames) {
                    if (!headerNames.containsKey(countablePresence.getHeader().getName())) {
                        headerNames.put(countablePresence.getHeader().getName(), countablePresence.getHeader().getName());

                        if (sb.length() == 0) {
                            sb.append(countablePresence.getHeader().getName());
                        }
                        else {
                            sb.append("\n");
                            sb.append(countablePresence.getHeader().getName());
                        }
                    }
                }

                if (sb.length() == 0) {
                    sb.append(countablePresence.displayText());
                }
                else {
                    sb.append("\n");
                    sb.append(countablePresence.displayText());
                }
            }
        }

        return sb.toString();
    }

    /**
     * Same order, grouping and truncation as the plain-text version, but entries are separated by
     * "<br/>" and section names are wrapped in bold tags; names and texts are inserted as they
     * are.
     */
    public String getSelectedAnswersDisplayTextHtmlFormat(boolean includeHeaderNames) {
        StringBuilder sb = new StringBuilder();

        Map<String, String> headerNames = new HashMap<>();
        for (Object selectedItem : getSelectedItems()) {
            if (selectedItem instanceof SimplePresence) {
                SimplePresence simplePresence = (SimplePresence)selectedItem;
                if (includeHeaderNames) {
                    if (!headerNames.containsKey(simplePresence.getHeader().getName())) {
                        headerNames.put(simplePresence.getHeader().getName(), simplePresence.getHeader().getName());

                        if (sb.length() > 0) {
                            sb.append("<br/>");
                        }
                        sb.append("<b>");
                        sb.append(simplePresence.getHeader().getName());
                        sb.append("</b>");
                    }
                }

                if (sb.length() > 0) {
                    sb.append("<br/>");
                }

                sb.append(simplePresence.getDisplayText());

                String explanation = simplePresence.getExplanation();
                if (explanation != null && explanation.length() > 0) {
                    // The break comes before the explanation unconditionally, because the display
                    // text has already been written at this point.
                    sb.append("<br/>");
                    sb.append("  ");

                    String[] lines = explanation.split("\n", -1);
                    String firstLine = lines[0];
                    if (firstLine.length() > 40) {
                        firstLine = firstLine.substring(0, 40) + "...";
                        sb.append(firstLine);
                    }
                    else {
                        sb.append(firstLine);
                    }
                }
            }
            else if (selectedItem instanceof CountablePresence) {
                CountablePresence countablePresence = (CountablePresence)selectedItem;
                if (includeHeaderNames) {
                    if (!headerNames.containsKey(countablePresence.getHeader().getName())) {
                        headerNames.put(countablePresence.getHeader().getName(), countablePresence.getHeader().getName());

                        if (sb.length() > 0) {
                            sb.append("<br/>");
                        }
                        sb.append("<b>");
                        sb.append(countablePresence.getHeader().getName());
                        sb.append("</b>");
                    }
                }

                if (sb.length() > 0) {
                    sb.append("<br/>");
                }

                sb.append(countablePresence.displayText());
            }
        }

        return sb.toString();
    }

    public String getName() {
        return node.getText();
    }

    public String getText() {
        return node.getText();
    }

    public int numberOfItems() {
        // Counts the flattened items, including sub-headers and their contents: [H1, P1, P2, P3]
        // gives 4.
        int numItems = items != null ? items.size() : 0;
        return numItems;
    }

    public int numberOfSimpleAndCountablePresences(){
        // Counts only direct presences, so the same example gives 1.
        int numItems = simplePresences != null ? simplePresences.size() : 0;
        numItems += countablePresences != null ? countablePresences.size() : 0;
        return numItems;
    }

    // Static Methods

    public static List<Header> fromPresences(List<SimplePresence> simplePresences, List<CountablePresence> countablePresences) {
        // A LinkedHashSet keeps the first-seen order, with simple presences before countable ones,
        // and drops repeats using Header's equals and hashCode. Presences with no header are
        // skipped, and null lists count as empty.
        Set<Header> headersFromPresencesList = new LinkedHashSet<>();
        if (simplePresences != null) {
            for (final SimplePresence simplePresence : simplePresences) {
                Header header = simplePresence.getHeader();
                if (header != null) {
                    headersFromPresencesList.add(header);
                }
            }
        }

        if (countablePresences != null) {
            for (final CountablePresence countablePresence : countablePresences) {
                Header header = countablePresence.getHeader();
                if (header != null) {
                    headersFromPresencesList.add(header);
                }
            }
        }

        return new ArrayList<>(headersFromPresencesList);
    }

    /**
     * Joins the HTML summaries of the given headers with section names included. Each header's
     * summary already covers its sub-headers' presences, so passing both a header and one of its
     * sub-headers prints those presences twice.
     */
    public static String getDisplayTextFromHeadersHtmlFormat(Collection<Header> headers) {
        StringBuilder sb = new StringBuilder();

        if (headers != null && headers.size() > 0) {
            for (final Header header : headers) {
                String headerDisplayText = header.getSelectedAnswersDisplayTextHtmlFormat(true);
                // Headers with no selection, or with only whitespace, add nothing and no
                // separator.
                if (!TextUtils.isEmpty(headerDisplayText) && headerDisplayText.trim().length() > 0) {
                    if (sb.length() > 0) {
                        sb.append("<br/>");
                    }
                    sb.append(headerDisplayText);
                }
            }
        }

        if (sb.length() > 0) {
            // The joined text is wrapped in a single span; when nothing is selected the result is
            // an empty string with no span.
            return "<span>" + sb.toString() + "</span>";
        }

        return "";
    }
}
