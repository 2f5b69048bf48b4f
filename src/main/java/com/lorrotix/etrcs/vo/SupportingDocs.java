/*
 * Holds one supporting document's number and its selling and base currency amounts, mapped to JSON
 * by Jackson with null properties omitted.
 */
package com.lorrotix.etrcs.vo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonAutoDetect
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class SupportingDocs {
	private String suppDocNo;
	/**
	 * Boxed, so an unset amount stays null and is left out rather than written as 0.0.
	 */
	private Double sellingCurAmt;
	private Double baseCurrAmt;

	public String getSuppDocNo() {
		return suppDocNo;
	}

	public void setSuppDocNo(String suppDocNo) {
		this.suppDocNo = suppDocNo;
	}

	public Double getSellingCurAmt() {
		return sellingCurAmt;
	}

	public void setSellingCurAmt(Double sellingCurAmt) {
		this.sellingCurAmt = sellingCurAmt;
	}

	public Double getBaseCurrAmt() {
		return baseCurrAmt;
	}

	public void setBaseCurrAmt(Double baseCurrAmt) {
		this.baseCurrAmt = baseCurrAmt;
	}

}
