/*
 * Holds what a duplicate VIN search returns: a list of advisories and a list of earlier offers.
 * Either list is null when its key is absent, and only the offers list can be replaced afterwards.
 */
package com.ixvino.dealertool.data.models.duplicatevinsearch;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DuplicateVinSearchResponse {
	
	private ArrayList<Advisory> advisories;
	private ArrayList<DuplicateOfferModel> duplicateOffers;

	@SerializedName("advisories")
	public ArrayList<Advisory> getAdvisories() {
		
		return advisories;
	}

	@SerializedName("duplicateOffers")
	public ArrayList<DuplicateOfferModel> getDuplicateOffers() {

		return duplicateOffers;
	}

	public void setDuplicateOffers(
			ArrayList<DuplicateOfferModel> duplicateOffers) {
		this.duplicateOffers = duplicateOffers;
	}

}
