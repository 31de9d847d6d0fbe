/*
 * Holds one entry of an answer-submission reply as read by Gson: an id, a numeric code, a
 * severity, two text messages and the questionnaire reference they concern. Every field is boxed
 * or a String, so a key missing from the JSON leaves its field null rather than zero.
 */
package com.ixvino.dealertool.data.models.contactinfo;

import com.google.gson.annotations.SerializedName;

public class AnswerSubmitResponse {

	/**
	 * Each annotation accepts both the capitalised and the lower-camel key, so "Id" and "id" fill
	 * the same field.
	 */
	@SerializedName(value = "Id", alternate = "id")
	private Integer id;

	@SerializedName(value = "Code", alternate = "code")
	private Integer code;

	@SerializedName(value = "Description", alternate = "description")
	private String description;

	@SerializedName(value = "ExtendedMessage", alternate = "extendedMessage")
	private String extendedMessage;

	@SerializedName(value = "Severity", alternate = "severity")
	private Integer severity;

	@SerializedName(value = "QRef", alternate = "qRef")
	private String qRef;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExtendedMessage() {
		return extendedMessage;
	}

	public void setExtendedMessage(String extendedMessage) {
		this.extendedMessage = extendedMessage;
	}

	public Integer getSeverity() {
		return severity;
	}

	public void setSeverity(Integer severity) {
		this.severity = severity;
	}

	public String getQRef() {
		return qRef;
	}

	public void setQRef(String qRef) {
		this.qRef = qRef;
	}

}
