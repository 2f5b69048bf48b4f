/*
 * Carries one set of per-passenger amounts and a status for a flight, tied together by flightId,
 * paxId and flight2paxId. Every field, including fare, taxes, penalty and refund, is a String set
 * and read through plain accessors with no validation or conversion.
 */
package com.lorrotix.etrcs.db.vo;

public class Flight2PaxMapDetails {

	/**
	 * Amounts here are text, unlike the Double amounts in PaxDetails, so a caller moving values
	 * between the two must parse them; "12.50" needs Double.parseDouble, which throws on null or
	 * non-numeric text.
	 */
	private String airlinePenalty;
	private String baseFare;
	private String discounts;
	private String markup;
	private String paxId;
	private String paxStatus;
	private String refundAmt;
	private String serviceFee;
	private String suppCurrCode;
	private String taxes;
	/**
	 * flight2paxId and flightId are stored as given; nothing here checks that flightId matches any
	 * FlightItinerary's flightId.
	 */
	private String flight2paxId;
	private String flightId;

	public String getAirlinePenalty() {
		return airlinePenalty;
	}

	public void setAirlinePenalty(String airlinePenalty) {
		this.airlinePenalty = airlinePenalty;
	}

	public String getBaseFare() {
		return baseFare;
	}

	public void setBaseFare(String baseFare) {
		this.baseFare = baseFare;
	}

	public String getDiscounts() {
		return discounts;
	}

	public void setDiscounts(String discounts) {
		this.discounts = discounts;
	}

	public String getMarkup() {
		return markup;
	}

	public void setMarkup(String markup) {
		this.markup = markup;
	}

	public String getPaxId() {
		return paxId;
	}

	public void setPaxId(String paxId) {
		this.paxId = paxId;
	}

	public String getPaxStatus() {
		return paxStatus;
	}

	public void setPaxStatus(String paxStatus) {
		this.paxStatus = paxStatus;
	}

	public String getRefundAmt() {
		return refundAmt;
	}

	public void setRefundAmt(String refundAmt) {
		this.refundAmt = refundAmt;
	}

	public String getServiceFee() {
		return serviceFee;
	}

	public void setServiceFee(String serviceFee) {
		this.serviceFee = serviceFee;
	}

	public String getSuppCurrCode() {
		return suppCurrCode;
	}

	public void setSuppCurrCode(String suppCurrCode) {
		this.suppCurrCode = suppCurrCode;
	}

	public String getTaxes() {
		return taxes;
	}

	public void setTaxes(String taxes) {
		this.taxes = taxes;
	}

	public String getFlight2paxId() {
		return flight2paxId;
	}

	public void setFlight2paxId(String flight2paxId) {
		this.flight2paxId = flight2paxId;
	}

	public String getFlightId() {
		return flightId;
	}

	public void setFlightId(String flightId) {
		this.flightId = flightId;
	}
}
