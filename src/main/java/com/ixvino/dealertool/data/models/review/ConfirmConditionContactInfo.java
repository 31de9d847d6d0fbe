package com.ixvino.dealertool.data.models.review;

import com.ixvino.dealertool.data.models.contactinfo.ContactInformation;
import com.google.common.base.CharMatcher;

/**
 * Customer contact details edited on the contact page, sent when the offer's condition is
 * confirmed.
 */
public class ConfirmConditionContactInfo {

    private String email;
    private String firstName;
    private String lastName;
    private String zip;
    private String phone;

    public ConfirmConditionContactInfo(String email, String firstName, String lastName, String zip, String phone) {
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.zip = zip;
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getZip() {
        return zip;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * True when o is a ContactInformation with the same details, i.e. the user changed nothing.
     * Phones are compared by their digits, since the field shows the number formatted while
     * ContactInformation keeps digits only. A missing value counts as empty.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ContactInformation))
            return false;

        ContactInformation info = (ContactInformation) o;
        return same(email, info.getEmailAddress())
                && same(firstName, info.getFirstName())
                && same(lastName, info.getLastName())
                && same(zip, info.getZipCode())
                && same(digits(phone), digits(info.getPhoneNumber()));
    }

    private static boolean same(String a, String b) {
        return (a == null ? "" : a).equals(b == null ? "" : b);
    }

    private static String digits(String s) {
        return s == null ? null : CharMatcher.digit().retainFrom(s);
    }
}
