package com.lorrotix.etrcs.vo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * amnt is a boxed Double, so it can be unset. Null fields are left out of the JSON rather than
 * written as zero.
 */
@JsonAutoDetect
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class CancellationInfo {
	private Double amnt;
	private String costType;

	/**
	 * @return the amnt
	 */
	public Double getAmnt() {
		return amnt;
	}

	/**
	 * @param amnt
	 *            the amnt to set
	 */
	public void setAmnt(Double amnt) {
		this.amnt = amnt;
	}

	/**
	 * @return the costType
	 */
	public String getCostType() {
		return costType;
	}

	/**
	 * @param costType
	 *            the costType to set
	 */
	public void setCostType(String costType) {
		this.costType = costType;
	}

}
