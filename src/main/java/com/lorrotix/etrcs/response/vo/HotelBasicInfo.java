/*
 * Holds a hotel's core details as Jackson reads them from JSON and writes them back: name, star
 * rating, rank, type, address and geocode. Only these six fields have accessors and JSON names.
 * The remaining fields are excluded from JSON and have no accessors, so they stay null in the
 * shown code.
 */
package com.lorrotix.etrcs.response.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Map;

/**
 * Unknown JSON keys are skipped instead of failing the read, and null fields are left out when
 * writing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class HotelBasicInfo implements Serializable{
	
	private static final long serialVersionUID = 2476701033077962838L;

	@JsonProperty(value = "name")
	private String name;
	
	/**
	 * A primitive double cannot be null, so NON_NULL never drops starRating or rank: an absent key
	 * leaves 0.0, and 0.0 is then written back out.
	 */
	@JsonProperty(value = "starRating")
	private double starRating;
	
	@JsonProperty(value = "rank")
	private double rank;
	
	@JsonProperty(value = "hotelType")
	private Map<String, String> hotelType;
	
	@JsonProperty(value = "addressText")
	private String addressText;
	
	@JsonProperty(value = "geoCode")
	private Map<String, String> geoCode;
	
	@JsonIgnore
	private String hotelCombKey;
	@JsonIgnore
	private String mainImage;
	@JsonIgnore
	private String uniqueId;
	@JsonIgnore
	private Map<String, String> timezone;
	@JsonIgnore
	private String postalCode;
	@JsonIgnore
	private Map<String, String> chain;
	@JsonIgnore
	private String mainImageTn;
	@JsonIgnore
	private Map<String, String> province;
	@JsonIgnore
	private String locality;
	@JsonIgnore
	private Map<String, String> previousName;
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public double getStarRating() {
		return starRating;
	}
	public void setStarRating(double starRating) {
		this.starRating = starRating;
	}
	public double getRank() {
		return rank;
	}
	public void setRank(double rank) {
		this.rank = rank;
	}
	public Map<String, String> getHotelType() {
		return hotelType;
	}
	public void setHotelType(Map<String, String> hotelType) {
		this.hotelType = hotelType;
	}
	public String getAddressText() {
		return addressText;
	}
	public void setAddressText(String addressText) {
		this.addressText = addressText;
	}
	public Map<String, String> getGeoCode() {
		return geoCode;
	}
	public void setGeoCode(Map<String, String> geoCode) {
		this.geoCode = geoCode;
	}
	
	

}
