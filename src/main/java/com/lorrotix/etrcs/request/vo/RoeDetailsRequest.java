/*
 * Holds a list of maps, where each map takes a key to a list of string-to-string maps. Keys in the
 * input that do not match are skipped when reading.
 */
package com.lorrotix.etrcs.request.vo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@JsonAutoDetect
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RoeDetailsRequest {

	/**
	 * Starts as an empty list, so the getter returns null only if null was set.
	 */
	List<Map<String, List<Map<String,String>>>> roeDetails=new ArrayList<>();
	
	public List<Map<String, List<Map<String,String>>>> getRoeDetails() {
		return roeDetails;
	}
	public void setRoeDetails(List<Map<String, List<Map<String,String>>>> roeDetails) {
		this.roeDetails = roeDetails;
	}
	
}
