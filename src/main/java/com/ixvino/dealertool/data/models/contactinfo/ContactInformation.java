/*
 * Keeps a person's first and last name, email, zip code and phone number. The list constructor
 * fills them by scanning answer nodes whose qRef contains "First", "Last", "Email", "Zip" or
 * "Phone", and removeAllContactInfo uses the same tests to strip those nodes from a list, so the
 * two must change together. equals compares the five fields with null-safe checks.
 */
package com.ixvino.dealertool.data.models.contactinfo;

import com.ixvino.dealertool.data.models.AnswerNode;
import com.google.common.base.CharMatcher;

import java.util.ArrayList;
import java.util.List;

public class ContactInformation {

	private String firstName;
	private String lastName;
	private String emailAddress;
	private String zipCode;
	private String phoneNumber;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public ContactInformation() {
	}

	/**
	 * Fields become "" only for a non-empty list; a null or empty list leaves all five null. Tests
	 * run in order and the first match wins, so a qRef holding both "First" and "Last" fills
	 * firstName, and a later node with a matching tag overwrites an earlier one. Matched values
	 * are cast to String, so a value of another type throws ClassCastException.
	 */
	public ContactInformation(List<AnswerNode> answers) {

		if (answers != null && answers.size() != 0) {

			firstName = "";
			lastName = "";
			emailAddress = "";
			zipCode = "";
			phoneNumber = "";

			for (AnswerNode n : answers) {

				if (n.getQRef() == null || n.getValue() == null)
					continue;

				if (n.getQRef().contains("First")) {

					firstName = (String) n.getValue();

				} else if (n.getQRef().contains("Last")) {

					lastName = (String) n.getValue();

				} else if (n.getQRef().contains("Email")) {

					emailAddress = (String) n.getValue();

				} else if (n.getQRef().contains("Zip")) {

					zipCode = (String) n.getValue();

				} else if (n.getQRef().contains("Phone")) {

					// Only digits are kept, so "(555) 123-4567" becomes "5551234567".
					String formatted = CharMatcher.digit().retainFrom(
							(String) n.getValue());

					phoneNumber = formatted;
				}
			}
		}
	}

	/**
	 * Collects nodes by the same tag tests as the constructor, then removes every list element
	 * equal to any collected one.
	 */
	public static void removeAllContactInfo(final List<AnswerNode> answers) {

		if (answers != null && answers.size() != 0) {

			List<AnswerNode> cinfoToBeRmd = new ArrayList<AnswerNode>();

			for (AnswerNode n : answers) {

				if (n.getQRef() != null && n.getValue() != null) {

					// Looking for a questionnaire tag that includes "First"
					if (n.getQRef().contains("First")) {

						cinfoToBeRmd.add(n);
					} else if (n.getQRef().contains("Last")) {

						cinfoToBeRmd.add(n);
					} else if (n.getQRef().contains("Email")) {

						cinfoToBeRmd.add(n);
					} else if (n.getQRef().contains("Zip")) {

						cinfoToBeRmd.add(n);
					} else if (n.getQRef().contains("Phone")) {

						cinfoToBeRmd.add(n);
					}
				}

				// Scanning stops once five nodes are collected, so any node after the fifth match
				// stays in the list even if it carries a tag.
				if (cinfoToBeRmd.size() == 5) {
					break;
				}
			}

			answers.removeAll(cinfoToBeRmd);
		}
	}

	@Override
	public boolean equals(Object o) {

		boolean flag = false;

		if (o != null && o instanceof ContactInformation) {

			ContactInformation cinfo = (ContactInformation) o;

			if (checkIfEqual(this.getFirstName(), cinfo.getFirstName())
					&& checkIfEqual(this.getLastName(), cinfo.getLastName())
					&& checkIfEqual(this.getEmailAddress(),
							cinfo.getEmailAddress())
					&& checkIfEqual(this.getZipCode(), cinfo.getZipCode())
					&& checkIfEqual(this.getPhoneNumber(),
							cinfo.getPhoneNumber())) {

				flag = true;
			}
		}
		return flag;
	}

	private boolean checkIfEqual(Object this_, Object oth) {
		return (this_ == oth) || (this_ != null && oth != null
				&& this_.equals(oth));
	}

	public void resetContent() {
		setFirstName(null);
		setLastName(null);
		setEmailAddress(null);
		setZipCode(null);
		setPhoneNumber(null);
	}

	/**
	 * Returns true when any one field is null, not only when all are. It is true after
	 * resetContent or the no-argument constructor, and false after the list constructor given a
	 * non-empty list, which sets all five to "".
	 */
	public boolean isContentEmpty() {

		return ((getFirstName() == null)
				|| (getLastName() == null)
				|| (getEmailAddress() == null)
				||
				(getZipCode() == null)
				|| (getPhoneNumber() == null));
	}
}
