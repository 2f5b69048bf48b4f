/*
 * Groups one hotel's static content for JSON: a nested HotelBasicInfo under "basicInfo", plus
 * three string-to-string maps for policy, accepted cards and descriptions. Jackson fills it
 * through the setters when reading, and leaves out any of the four that is null when writing.
 */
package com.lorrotix.etrcs.response.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Map;

/**
 * ignoreUnknown is set both here and on HotelBasicInfo, so extra keys at either level are skipped
 * rather than rejected.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class HotelStaticData implements Serializable{

	private static final long serialVersionUID = -5701955750402086457L;

	@JsonProperty(value = "basicInfo")
	private HotelBasicInfo basicInfo;
	
	/**
	 * Each of these maps is typed Map<String, String>, so every value under these keys is read as
	 * a String.
	 */
	@JsonProperty(value = "policy")
	private Map<String, String> policy;
	
	@JsonProperty(value = "acceptedCards")
	private Map<String, String> acceptedCards;
	
	@JsonProperty(value = "descriptions")
	private Map<String, String> descriptions;

	public HotelBasicInfo getBasicInfo() {
		return basicInfo;
	}

	public void setBasicInfo(HotelBasicInfo basicInfo) {
		this.basicInfo = basicInfo;
	}

	public Map<String, String> getPolicy() {
		return policy;
	}

	public void setPolicy(Map<String, String> policy) {
		this.policy = policy;
	}

	public Map<String, String> getAcceptedCards() {
		return acceptedCards;
	}

	public void setAcceptedCards(Map<String, String> acceptedCards) {
		this.acceptedCards = acceptedCards;
	}

	public Map<String, String> getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(Map<String, String> descriptions) {
		this.descriptions = descriptions;
	}
	
}
