/*
 * Turns a questionnaire plus a ContactInformation into a list of answer maps, each with a "qRef"
 * key holding the node's reference and a "value" key holding the matching contact value. The enum
 * supplies the substrings used to choose a node's field, and the constructor walks the nodes once,
 * keeping only those it can map. getAnswers returns the list itself, so callers share it and can
 * change it.
 */
package com.ixvino.dealertool.data.models.contactinfo;

import com.ixvino.dealertool.data.models.Questionnaire;
import com.ixvino.dealertool.data.models.QuestionnaireNode;
import com.ixvino.dealertool.utils.UsPhoneNumberFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactViewModel {

    private final List<Map<String, Object>> answers = new ArrayList<Map<String, Object>>();

    /**
     * toString gives the contact field name, while answerNodeKey gives the substring looked for
     * inside a qRef; TERMSSERVICES has an empty name but the key "Service".
     */
    public enum ContactViewModelReference {

        FIRSTNAME("firstName"), LASTNAME("lastName"), EMAIL("emailAddress"), ZIPCODE(
                "zipCode"), PHONENUM("phoneNumber"), TERMSSERVICES("");

        private final String text;

        ContactViewModelReference(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }

        public String answerNodeKey() {

            String retStr;

            switch (this) {

                case FIRSTNAME: {
                    retStr = "First";
                    break;
                }

                case LASTNAME: {
                    retStr = "Last";
                    break;
                }

                case EMAIL: {
                    retStr = "Email";
                    break;
                }

                case ZIPCODE: {
                    retStr = "Zip";
                    break;
                }

                case PHONENUM: {
                    retStr = "Phone";
                    break;
                }

                case TERMSSERVICES: {
                    retStr = "Service";
                    break;
                }

                // Reached only by a constant that has no case above, and gives null.
                default: {
                    retStr = null;
                }
            }

            return retStr;
        }
    }

    /**
     * Nodes with a null qRef or null text are skipped, as are nodes matching no key. Keys are
     * tried in enum order and the first match wins, so "FirstService" maps to the first name.
     * cinfo is read for every matching node except the terms one, so it must be non-null once such
     * a node appears.
     */
    public ContactViewModel(final Questionnaire q, ContactInformation cinfo) {

        if (q != null && q.getNodes() != null) {

            List<QuestionnaireNode> nodes = q.getNodes();

            for (QuestionnaireNode n : nodes) {

                if (n.getqRef() == null || n.getText() == null) {
                    continue;
                }

                Map<String, Object> map = new HashMap<String, Object>();

                if (n.getqRef()
                        .contains(ContactViewModelReference.FIRSTNAME.answerNodeKey())) {

                    map.put("qRef", n.getqRef());
                    map.put("value", cinfo.getFirstName());

                } else if (n.getqRef()
                        .contains(ContactViewModelReference.LASTNAME.answerNodeKey())) {

                    map.put("qRef", n.getqRef());
                    map.put("value", cinfo.getLastName());

                } else if (n.getqRef()
                        .contains(ContactViewModelReference.EMAIL.answerNodeKey())) {

                    map.put("qRef", n.getqRef());
                    map.put("value", cinfo.getEmailAddress());

                } else if (n.getqRef()
                        .contains(ContactViewModelReference.ZIPCODE.answerNodeKey())) {

                    map.put("qRef", n.getqRef());
                    map.put("value", cinfo.getZipCode());

                } else if (n.getqRef()
                        .contains(ContactViewModelReference.PHONENUM.answerNodeKey())) {

                    map.put("qRef", n.getqRef());
                    // The stored phone number goes through UsPhoneNumberFormatter before it
                    // becomes the answer value.
                    String unformattedPhone = UsPhoneNumberFormatter.giveUSPhoneNumberWithoutFormat(cinfo.getPhoneNumber());
                    map.put("value", unformattedPhone);

                } else if (n.getqRef()
                        .contains(ContactViewModelReference.TERMSSERVICES.answerNodeKey())) {

                    map.put("qRef", n.getqRef());
                    // The terms node always gets the Integer 1, whatever cinfo holds.
                    map.put("value", 1);
                } else {
                    continue;
                }

                answers.add(map);
            }
        }
    }

    public List<Map<String, Object>> getAnswers() {
        return answers;
    }
}
