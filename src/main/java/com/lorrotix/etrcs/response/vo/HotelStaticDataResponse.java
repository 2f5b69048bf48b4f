/*
 * Top-level JSON envelope for a hotel static-data reply: huid, language, an error string, and the
 * hotel content as a HotelStaticData, which in turn nests HotelBasicInfo. Reading this type fills
 * the whole tree in one pass. Null members, such as an absent error, are omitted when written.
 */
package com.lorrotix.etrcs.response.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class HotelStaticDataResponse implements Serializable{

	private static final long serialVersionUID = 3964554959038143896L;

	@JsonProperty(value="huid")
	private String huid;
	
	@JsonProperty(value="language")
	private String language;
	
	@JsonProperty(value="hotel")
	private HotelStaticData hotel;
	
	/**
	 * error and hotel are independent fields, and nothing here clears one when the other is set.
	 */
	@JsonProperty(value="error")
	private String error;

	public String getHuid() {
		return huid;
	}

	public void setHuid(String huid) {
		this.huid = huid;
	}

	public HotelStaticData getHotel() {
		return hotel;
	}

	public void setHotel(HotelStaticData hotel) {
		this.hotel = hotel;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	
	
}
