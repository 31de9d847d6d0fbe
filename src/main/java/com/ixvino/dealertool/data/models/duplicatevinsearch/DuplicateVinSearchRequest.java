/*
 * Collects the VIN, vehicle ids, contact details and consumer-offer flag for a duplicate search,
 * and toJson turns them into the request body, dropping unset or empty values.
 */
package com.ixvino.dealertool.data.models.duplicatevinsearch;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class DuplicateVinSearchRequest implements Serializable {


	private String vin;
	/**
	 * The ids are boxed so an unset id stays null and toJson can leave it out.
	 */
	private Integer yearId;
	private Integer modelId;
	private Integer makeId;
	private Integer bodyId;
	private String email;
	private String phone;
	private boolean isConsumerOffer;


	public DuplicateVinSearchRequest() {
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {

		this.vin = vin;
	}

	/**
	 * Unboxes the field, so calling it before setYearId throws NullPointerException; the other id
	 * getters behave the same way.
	 */
	public int getYearId() {
		return yearId;
	}


	public void setYearId(int yearId) {
		this.yearId = yearId;
	}


	public int getMakeId() {
		return makeId;
	}


	public void setMakeId(int makeId) {
		this.makeId = makeId;
	}


	public int getModelId() {
		return modelId;
	}


	public void setModelId(int modelId) {
		this.modelId = modelId;
	}


	public int getBodyId() {
		return bodyId;
	}


	public void setBodyId(int bodyId) {
		this.bodyId = bodyId;
	}


	public String getEmail() {
		return email;
	}


	public void setEmail(String email) {
		this.email = email;
	}


	public String getPhone() {

		return phone;
	}


	public void setPhone(String phone) {

		this.phone = phone;
	}

	public boolean isConsumerOffer() {
		return isConsumerOffer;
	}

	public void setConsumerOffer(boolean isConsumerOffer) {
		this.isConsumerOffer = isConsumerOffer;
	}

	public JsonObject toJson(){

		JsonObject jobj = new JsonObject();

		// An empty VIN is left out just like a null one.
		if (this.getVin() != null && !this.getVin().isEmpty()) {
			jobj.addProperty("vin", this.getVin());
		}

		// Unset ids are left out of the request
		if (this.yearId != null) {
			jobj.addProperty("yearId", this.yearId);
		}

		if (this.makeId != null) {
			jobj.addProperty("makeId", this.makeId);
		}

		if (this.modelId != null) {
			jobj.addProperty("modelId", this.modelId);
		}

		if (this.bodyId != null) {
			jobj.addProperty("bodyId", this.bodyId);
		}

		// Email and phone are sent only when non-null and non-empty, so "" is dropped.
		if (this.getEmail() != null) {
			if(!this.getEmail().isEmpty()) {
				jobj.addProperty("email", this.getEmail());
			}
		}

		if (this.getPhone() != null) {
			if(!this.getPhone().isEmpty()) {
				jobj.addProperty("phone", this.getPhone());
			}
		}

		// The flag is always sent, false when never set; with nothing set, the body is just
		// {"isConsumerOffer":false}.
		jobj.addProperty("isConsumerOffer", this.isConsumerOffer());

		return jobj;
	}
}
