/*
 * Holds one loyalty-point redemption and its reversal as a Jackson-mapped bean whose setters store
 * values unchanged. Null fields are left out of serialized JSON. It does not ignore unknown
 * properties as FareDetails does, so extra input fields are handled according to the
 * ObjectMapper's settings.
 */
package com.lorrotix.etrcs.vo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.sql.Date;

@JsonAutoDetect
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class LoyaltyPoints {

	private String redeemType;
	/**
	 * redeemPoints and redeemAmnt are both boxed and can be null when unset, and no code ties the
	 * point count to the amount.
	 */
	private Integer redeemPoints;
	private Double redeemAmnt;
	private String redeemRQId;
	private Date redeemRQDt;
	private String redeemStatus;
	/**
	 * The reversal fields are set separately from the redeem fields, and nothing checks that a
	 * reversal matches a redeem request.
	 */
	private String reversalType;
	private String reversalQId;
	private Date reversalRQDt;

	public String getRedeemType() {
		return redeemType;
	}

	public void setRedeemType(String redeemType) {
		this.redeemType = redeemType;
	}

	public Integer getRedeemPoints() {
		return redeemPoints;
	}

	public void setRedeemPoints(Integer redeemPoints) {
		this.redeemPoints = redeemPoints;
	}

	public Double getRedeemAmnt() {
		return redeemAmnt;
	}

	public void setRedeemAmnt(Double redeemAmnt) {
		this.redeemAmnt = redeemAmnt;
	}

	public String getRedeemRQId() {
		return redeemRQId;
	}

	public void setRedeemRQId(String redeemRQId) {
		this.redeemRQId = redeemRQId;
	}

	public Date getRedeemRQDt() {
		return redeemRQDt;
	}

	public void setRedeemRQDt(Date redeemRQDt) {
		this.redeemRQDt = redeemRQDt;
	}

	public String getRedeemStatus() {
		return redeemStatus;
	}

	public void setRedeemStatus(String redeemStatus) {
		this.redeemStatus = redeemStatus;
	}

	public String getReversalType() {
		return reversalType;
	}

	public void setReversalType(String reversalType) {
		this.reversalType = reversalType;
	}

	public String getReversalQId() {
		return reversalQId;
	}

	public void setReversalQId(String reversalQId) {
		this.reversalQId = reversalQId;
	}

	public Date getReversalRQDt() {
		return reversalRQDt;
	}

	public void setReversalRQDt(Date reversalRQDt) {
		this.reversalRQDt = reversalRQDt;
	}
}
