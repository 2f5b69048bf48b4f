/*
 * Holds booking, supplier, response code, document number, remarks and service type values under
 * their upper-case names. Each getter is ignored and each setter is marked as a property, so
 * Jackson accepts these keys when reading JSON but leaves them out when writing it.
 */
package com.lorrotix.etrcs.request.vo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonAutoDetect
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class InvoiceRequest {
	@JsonIgnore
	private String BOOKING_ID;
	@JsonIgnore
	private String SUPP_CODE;
	/**
	 * An Integer rather than an int, so a missing response code stays null instead of becoming
	 * zero.
	 */
	@JsonIgnore
	private Integer RESPONSE_CODE;
	@JsonIgnore
	private String DOC_NO;
	@JsonIgnore
	private String REMARKS;
	@JsonIgnore
	private String TYPE_OF_SERVICE;
	
	@JsonIgnore
	public String getBOOKING_ID() {
		return BOOKING_ID;
	}
	
	/**
	 * Marking the setter lets the property be read from JSON even though its field and getter are
	 * ignored.
	 */
	@JsonProperty
	public void setBOOKING_ID(String bOOKING_ID) {
		BOOKING_ID = bOOKING_ID;
	}
	
	@JsonIgnore
	public String getSUPP_CODE() {
		return SUPP_CODE;
	}
	
	@JsonProperty
	public void setSUPP_CODE(String sUPP_CODE) {
		SUPP_CODE = sUPP_CODE;
	}
	
	@JsonIgnore
	public Integer getRESPONSE_CODE() {
		return RESPONSE_CODE;
	}
	
	@JsonProperty
	public void setRESPONSE_CODE(Integer rESPONSE_CODE) {
		RESPONSE_CODE = rESPONSE_CODE;
	}
	
	@JsonIgnore
	public String getDOC_NO() {
		return DOC_NO;
	}
	
	@JsonProperty
	public void setDOC_NO(String dOC_NO) {
		DOC_NO = dOC_NO;
	}
	
	@JsonIgnore
	public String getREMARKS() {
		return REMARKS;
	}
	
	@JsonProperty
	public void setREMARKS(String rEMARKS) {
		REMARKS = rEMARKS;
	}
	
	@JsonIgnore
	public String getTYPE_OF_SERVICE() {
		return TYPE_OF_SERVICE;
	}
	
	@JsonProperty
	public void setTYPE_OF_SERVICE(String tYPE_OF_SERVICE) {
		TYPE_OF_SERVICE = tYPE_OF_SERVICE;
	}
}
