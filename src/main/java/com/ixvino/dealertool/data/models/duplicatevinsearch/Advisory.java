/*
 * Holds one advisory returned with a duplicate VIN search: id, code, two messages, severity and
 * the qRef it concerns. With no setters, its fields are filled only by reflection during
 * deserialization, and an absent severity reads as 0.
 */
package com.ixvino.dealertool.data.models.duplicatevinsearch;

import com.google.gson.annotations.SerializedName;

class Advisory {
	
	private String id;
	private String code;
	private String description;
	private String extendedMessage;
	private int severity; 
	private String qRef;
	
	@SerializedName("id")
	public String getId() {
		
		return id;
	}
	
	@SerializedName("code")
	public String getCode() {
		
		return code;
	}
	
	@SerializedName("description")
	public String getDescription() {
		
		return description;
	}
	
	@SerializedName("extendedMessage")
	public String getExtendedMessage() {
		
		return extendedMessage;
	}
	
	@SerializedName("severity")
	public int getSeverity() {
		
		return severity;
	}
	
	@SerializedName("qRef")
	public String getQRef() {
		
		return qRef;
	}
}
