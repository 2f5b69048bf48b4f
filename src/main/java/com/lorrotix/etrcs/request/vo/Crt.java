/*
 * Carries the hcid, huid, pt, language and error strings and an isWithDistance flag, each under
 * the JSON key given on it. Null strings are left out of the output, but the primitive boolean is
 * always written, as false by default.
 */
package com.lorrotix.etrcs.request.vo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

@JsonAutoDetect
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Crt implements Serializable{

	private static final long serialVersionUID = -2426225177863374212L;

	@JsonProperty("hcid")
	private String hcid;
	
	@JsonProperty("huid")
	private String huid;
	
	@JsonProperty("pt")
	private String pt;
	
	@JsonProperty("language")
	private String language;
	
	@JsonProperty("error")
	private String error;
	
	@JsonProperty("isWithDistance")
	private boolean isWithDistance;

	public String getHcid() {
		return hcid;
	}

	public void setHcid(String hcid) {
		this.hcid = hcid;
	}

	public String getHuid() {
		return huid;
	}

	public void setHuid(String huid) {
		this.huid = huid;
	}

	public String getPt() {
		return pt;
	}

	public void setPt(String pt) {
		this.pt = pt;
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

	/**
	 * Keeps the is-style getter bound to the same key as the field and the setWithDistance setter,
	 * so the flag is read and written as isWithDistance.
	 */
	@JsonProperty("isWithDistance")
	public boolean isWithDistance() {
		return isWithDistance;
	}

	public void setWithDistance(boolean isWithDistance) {
		this.isWithDistance = isWithDistance;
	}
	
}
