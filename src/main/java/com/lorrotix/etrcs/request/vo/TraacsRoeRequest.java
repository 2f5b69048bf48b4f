/*
 * Holds a single map from a key to a list of string-to-string maps, where RoeDetailsRequest holds
 * a list of such maps. Keys in the input that do not match are skipped.
 */
package com.lorrotix.etrcs.request.vo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonAutoDetect
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class TraacsRoeRequest {

	/**
	 * The annotation makes this package-private field a JSON property named roeDetails. It starts
	 * as an empty HashMap, so it is not null unless set so.
	 */
	@JsonProperty
	Map<String, List<Map<String,String>>> roeDetails=new HashMap<>();
	
	public Map<String, List<Map<String,String>>> getRoeDetails() {
		return roeDetails;
	}
	public void setRoeDetails(Map<String, List<Map<String,String>>> roeDetails) {
		this.roeDetails = roeDetails;
	}
	
}
