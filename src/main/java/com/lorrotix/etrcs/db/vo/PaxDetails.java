/*
 * Holds one passenger's names, contact details, type, ticket and status as text, and the
 * passenger's penalty, refund and non-refundable tax amounts as Double. Accessors store and return
 * values unchanged.
 */
package com.lorrotix.etrcs.db.vo;

public class PaxDetails {

	private String fname;
	private String lname;
	private String paxId;
	private String paxType;
	private String ticketNo;
	/**
	 * Amounts are boxed Double and stay null until set; assigning one to a primitive double
	 * unboxes it and throws NullPointerException when it is null, so callers must check before
	 * doing arithmetic.
	 */
	private Double airlinePenalty;
	private String email;
	/**
	 * nonRefTaxes and supplierNonRefundTaxes are separate fields with no link between them;
	 * setting one leaves the other as it was.
	 */
	private Double nonRefTaxes;
	private String phone;
	/**
	 * Being binary floating point, sums drift: 0.1 + 0.2 gives 0.30000000000000004, so totals
	 * built from these values may need rounding.
	 */
	private Double refundAmt;
	private String status;
	private Double supplierNonRefundTaxes;

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getLname() {
		return lname;
	}

	public void setLname(String lname) {
		this.lname = lname;
	}

	public String getPaxId() {
		return paxId;
	}

	public void setPaxId(String paxId) {
		this.paxId = paxId;
	}

	public String getPaxType() {
		return paxType;
	}

	public void setPaxType(String paxType) {
		this.paxType = paxType;
	}

	public String getTicketNo() {
		return ticketNo;
	}

	public void setTicketNo(String ticketNo) {
		this.ticketNo = ticketNo;
	}

	public Double getAirlinePenalty() {
		return airlinePenalty;
	}

	public void setAirlinePenalty(Double airlinePenalty) {
		this.airlinePenalty = airlinePenalty;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Double getNonRefTaxes() {
		return nonRefTaxes;
	}

	public void setNonRefTaxes(Double nonRefTaxes) {
		this.nonRefTaxes = nonRefTaxes;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Double getRefundAmt() {
		return refundAmt;
	}

	public void setRefundAmt(Double refundAmt) {
		this.refundAmt = refundAmt;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Double getSupplierNonRefundTaxes() {
		return supplierNonRefundTaxes;
	}

	public void setSupplierNonRefundTaxes(Double supplierNonRefundTaxes) {
		this.supplierNonRefundTaxes = supplierNonRefundTaxes;
	}
}
