/*
 * Carries one car-rental line as a mutable JSON bean: rental dates and counts, vehicle
 * description, passenger name, and for each money item three Double values prefixed purchaseCurr,
 * baseCurr and sellingCurr. Jackson reads and writes it through the public getter and setter
 * pairs. The class-level NON_NULL setting leaves every unset field out of the output. No method
 * computes, converts or checks anything; each setter only stores its argument, so keeping dates,
 * counts and the three figures of each item consistent is up to callers.
 */
package com.lorrotix.etrcs.vo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * Unlike the hotel response classes, there is no ignoreUnknown here, so under Jackson's default
 * settings an unknown key in the input fails deserialization. Every field is a wrapper or String
 * type, so a freshly built instance serializes to {}.
 */
@JsonAutoDetect
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class CarDetails {

	/**
	 * Dates are kept as raw strings: no format is parsed or checked, and nothing here requires
	 * fromDate to come before toDate.
	 */
	private String fromDate;
	private String toDate;
	/**
	 * Using Integer rather than int keeps "not set" (null, omitted from JSON) apart from 0, which
	 * is written out. Negative counts are not rejected.
	 */
	private Integer noOfCars;
	/**
	 * noOfDays is stored, not derived, so changing fromDate or toDate leaves it as it was.
	 */
	private Integer noOfDays;
	private String category;
	/**
	 * rentingPeriod is free text with no link to noOfDays or the dates.
	 */
	private String rentingPeriod;
	private String vehicle;
	private String model;
	private String transmission;
	private String paxName;

	/**
	 * From here on, each money item is a triplet sharing a suffix, for example
	 * purchaseCurrRatePerDay, baseCurrRatePerDay and sellingCurrRatePerDay. The three are
	 * independent fields: setting one neither changes nor fills the other two, and any of them may
	 * be null while the others hold values.
	 */
	private Double purchaseCurrRatePerDay;
	private Double baseCurrRatePerDay;
	private Double sellingCurrRatePerDay;
	/**
	 * The PerDay values are stored as given; nothing in this class multiplies them by noOfDays or
	 * noOfCars.
	 */
	private Double purchaseCurrTaxPerDay;
	private Double baseCurrTaxPerDay;
	private Double sellingCurrTaxPerDay;
	/**
	 * SuppComm is its own triplet, with keys such as purchaseCurrSuppComm that are separate from
	 * the SupplierFee and SupplierAmt keys below.
	 */
	private Double purchaseCurrSuppComm;
	private Double baseCurrSuppComm;
	private Double sellingCurrSuppComm;
	private Double purchaseCurrSupplierFee;
	private Double baseCurrSupplierFee;
	private Double sellingCurrSupplierFee;
	/**
	 * SupplierAmt is not summed from the rate, tax, commission or fee fields; it holds only what a
	 * caller sets.
	 */
	private Double purchaseCurrSupplierAmt;
	private Double baseCurrSupplierAmt;
	private Double sellingCurrSupplierAmt;
	private Double purchaseCurrServiceFee;
	private Double baseCurrServiceFee;
	private Double sellingCurrServiceFee;
	private Double purchaseCurrExtraEarning;
	private Double baseCurrExtraEarning;
	private Double sellingCurrExtraEarning;
	/**
	 * paybackAccCode, declared just after, is a single String rather than a triplet, and it is
	 * omitted from output when null even if the payback amounts are set.
	 */
	private Double purchaseCurrPaybackAmt;
	private Double baseCurrPaybackAmt;
	private Double sellingCurrPaybackAmt;
	private String paybackAccCode;
	private Double purchaseCurrCcCharges;
	private Double baseCurrCcCharges;
	private Double sellingCurrCcCharges;
	/**
	 * Discount is stored with whatever sign the caller passes; nothing here subtracts it from
	 * price or negates it.
	 */
	private Double purchaseCurrDiscount;
	private Double baseCurrDiscount;
	private Double sellingCurrDiscount;
	/**
	 * Price is also a plain stored value, not a total of the amounts above: setting rates and fees
	 * leaves all three price fields null until they are set directly.
	 */
	private Double purchaseCurrPrice;
	private Double baseCurrPrice;
	private Double sellingCurrPrice;
	/**
	 * Property names come from the getter names, and Jackson lowercases only the leading capital,
	 * so these serialize as purchaseCurrInputVAT, baseCurrOutputVAT and so on, keeping the VAT
	 * capitals.
	 */
	private Double purchaseCurrInputVAT;
	private Double baseCurrInputVAT;
	private Double sellingCurrInputVAT;
	private Double purchaseCurrOutputVAT;
	private Double baseCurrOutputVAT;
	private Double sellingCurrOutputVAT;

	/**
	 * Jackson finds every property through these public accessor pairs. The private fields are not
	 * detected on their own under default visibility, so removing a getter and setter pair removes
	 * that key from JSON in both directions.
	 */
	public String getFromDate() {
		return fromDate;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public String getToDate() {
		return toDate;
	}

	public void setToDate(String toDate) {
		this.toDate = toDate;
	}

	/**
	 * Returns null when never set; assigning the result to an int unboxes it and throws
	 * NullPointerException in that case.
	 */
	public Integer getNoOfCars() {
		return noOfCars;
	}

	public void setNoOfCars(Integer noOfCars) {
		this.noOfCars = noOfCars;
	}

	public Integer getNoOfDays() {
		return noOfDays;
	}

	public void setNoOfDays(Integer noOfDays) {
		this.noOfDays = noOfDays;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getVehicle() {
		return vehicle;
	}

	public void setVehicle(String vehicle) {
		this.vehicle = vehicle;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getTransmission() {
		return transmission;
	}

	public void setTransmission(String transmission) {
		this.transmission = transmission;
	}

	public String getPaxName() {
		return paxName;
	}

	public void setPaxName(String paxName) {
		this.paxName = paxName;
	}

	/**
	 * The Double getters behave the same way: a null result unboxed into double throws
	 * NullPointerException, so arithmetic on these values needs a null check first.
	 */
	public Double getPurchaseCurrRatePerDay() {
		return purchaseCurrRatePerDay;
	}

	public void setPurchaseCurrRatePerDay(Double purchaseCurrRatePerDay) {
		this.purchaseCurrRatePerDay = purchaseCurrRatePerDay;
	}

	public Double getBaseCurrRatePerDay() {
		return baseCurrRatePerDay;
	}

	public void setBaseCurrRatePerDay(Double baseCurrRatePerDay) {
		this.baseCurrRatePerDay = baseCurrRatePerDay;
	}

	public Double getSellingCurrRatePerDay() {
		return sellingCurrRatePerDay;
	}

	public void setSellingCurrRatePerDay(Double sellingCurrRatePerDay) {
		this.sellingCurrRatePerDay = sellingCurrRatePerDay;
	}

	public Double getPurchaseCurrTaxPerDay() {
		return purchaseCurrTaxPerDay;
	}

	public void setPurchaseCurrTaxPerDay(Double purchaseCurrTaxPerDay) {
		this.purchaseCurrTaxPerDay = purchaseCurrTaxPerDay;
	}

	public Double getBaseCurrTaxPerDay() {
		return baseCurrTaxPerDay;
	}

	public void setBaseCurrTaxPerDay(Double baseCurrTaxPerDay) {
		this.baseCurrTaxPerDay = baseCurrTaxPerDay;
	}

	public Double getSellingCurrTaxPerDay() {
		return sellingCurrTaxPerDay;
	}

	public void setSellingCurrTaxPerDay(Double sellingCurrTaxPerDay) {
		this.sellingCurrTaxPerDay = sellingCurrTaxPerDay;
	}

	public Double getPurchaseCurrSuppComm() {
		return purchaseCurrSuppComm;
	}

	public void setPurchaseCurrSuppComm(Double purchaseCurrSuppComm) {
		this.purchaseCurrSuppComm = purchaseCurrSuppComm;
	}

	public Double getBaseCurrSuppComm() {
		return baseCurrSuppComm;
	}

	public void setBaseCurrSuppComm(Double baseCurrSuppComm) {
		this.baseCurrSuppComm = baseCurrSuppComm;
	}

	public Double getSellingCurrSuppComm() {
		return sellingCurrSuppComm;
	}

	public void setSellingCurrSuppComm(Double sellingCurrSuppComm) {
		this.sellingCurrSuppComm = sellingCurrSuppComm;
	}

	public Double getPurchaseCurrSupplierFee() {
		return purchaseCurrSupplierFee;
	}

	public void setPurchaseCurrSupplierFee(Double purchaseCurrSupplierFee) {
		this.purchaseCurrSupplierFee = purchaseCurrSupplierFee;
	}

	public Double getBaseCurrSupplierFee() {
		return baseCurrSupplierFee;
	}

	public void setBaseCurrSupplierFee(Double baseCurrSupplierFee) {
		this.baseCurrSupplierFee = baseCurrSupplierFee;
	}

	public Double getSellingCurrSupplierFee() {
		return sellingCurrSupplierFee;
	}

	public void setSellingCurrSupplierFee(Double sellingCurrSupplierFee) {
		this.sellingCurrSupplierFee = sellingCurrSupplierFee;
	}

	public Double getPurchaseCurrSupplierAmt() {
		return purchaseCurrSupplierAmt;
	}

	public void setPurchaseCurrSupplierAmt(Double purchaseCurrSupplierAmt) {
		this.purchaseCurrSupplierAmt = purchaseCurrSupplierAmt;
	}

	public Double getBaseCurrSupplierAmt() {
		return baseCurrSupplierAmt;
	}

	public void setBaseCurrSupplierAmt(Double baseCurrSupplierAmt) {
		this.baseCurrSupplierAmt = baseCurrSupplierAmt;
	}

	public Double getSellingCurrSupplierAmt() {
		return sellingCurrSupplierAmt;
	}

	public void setSellingCurrSupplierAmt(Double sellingCurrSupplierAmt) {
		this.sellingCurrSupplierAmt = sellingCurrSupplierAmt;
	}

	public Double getPurchaseCurrServiceFee() {
		return purchaseCurrServiceFee;
	}

	public void setPurchaseCurrServiceFee(Double purchaseCurrServiceFee) {
		this.purchaseCurrServiceFee = purchaseCurrServiceFee;
	}

	public Double getBaseCurrServiceFee() {
		return baseCurrServiceFee;
	}

	public void setBaseCurrServiceFee(Double baseCurrServiceFee) {
		this.baseCurrServiceFee = baseCurrServiceFee;
	}

	public Double getSellingCurrServiceFee() {
		return sellingCurrServiceFee;
	}

	public void setSellingCurrServiceFee(Double sellingCurrServiceFee) {
		this.sellingCurrServiceFee = sellingCurrServiceFee;
	}

	public Double getPurchaseCurrExtraEarning() {
		return purchaseCurrExtraEarning;
	}

	public void setPurchaseCurrExtraEarning(Double purchaseCurrExtraEarning) {
		this.purchaseCurrExtraEarning = purchaseCurrExtraEarning;
	}

	public Double getBaseCurrExtraEarning() {
		return baseCurrExtraEarning;
	}

	public void setBaseCurrExtraEarning(Double baseCurrExtraEarning) {
		this.baseCurrExtraEarning = baseCurrExtraEarning;
	}

	public Double getSellingCurrExtraEarning() {
		return sellingCurrExtraEarning;
	}

	public void setSellingCurrExtraEarning(Double sellingCurrExtraEarning) {
		this.sellingCurrExtraEarning = sellingCurrExtraEarning;
	}

	public Double getPurchaseCurrPaybackAmt() {
		return purchaseCurrPaybackAmt;
	}

	public void setPurchaseCurrPaybackAmt(Double purchaseCurrPaybackAmt) {
		this.purchaseCurrPaybackAmt = purchaseCurrPaybackAmt;
	}

	public Double getBaseCurrPaybackAmt() {
		return baseCurrPaybackAmt;
	}

	public void setBaseCurrPaybackAmt(Double baseCurrPaybackAmt) {
		this.baseCurrPaybackAmt = baseCurrPaybackAmt;
	}

	public Double getSellingCurrPaybackAmt() {
		return sellingCurrPaybackAmt;
	}

	public void setSellingCurrPaybackAmt(Double sellingCurrPaybackAmt) {
		this.sellingCurrPaybackAmt = sellingCurrPaybackAmt;
	}

	public String getPaybackAccCode() {
		return paybackAccCode;
	}

	public void setPaybackAccCode(String paybackAccCode) {
		this.paybackAccCode = paybackAccCode;
	}

	public Double getPurchaseCurrCcCharges() {
		return purchaseCurrCcCharges;
	}

	public void setPurchaseCurrCcCharges(Double purchaseCurrCcCharges) {
		this.purchaseCurrCcCharges = purchaseCurrCcCharges;
	}

	public Double getBaseCurrCcCharges() {
		return baseCurrCcCharges;
	}

	public void setBaseCurrCcCharges(Double baseCurrCcCharges) {
		this.baseCurrCcCharges = baseCurrCcCharges;
	}

	public Double getSellingCurrCcCharges() {
		return sellingCurrCcCharges;
	}

	public void setSellingCurrCcCharges(Double sellingCurrCcCharges) {
		this.sellingCurrCcCharges = sellingCurrCcCharges;
	}

	public Double getPurchaseCurrDiscount() {
		return purchaseCurrDiscount;
	}

	public void setPurchaseCurrDiscount(Double purchaseCurrDiscount) {
		this.purchaseCurrDiscount = purchaseCurrDiscount;
	}

	public Double getBaseCurrDiscount() {
		return baseCurrDiscount;
	}

	public void setBaseCurrDiscount(Double baseCurrDiscount) {
		this.baseCurrDiscount = baseCurrDiscount;
	}

	public Double getSellingCurrDiscount() {
		return sellingCurrDiscount;
	}

	public void setSellingCurrDiscount(Double sellingCurrDiscount) {
		this.sellingCurrDiscount = sellingCurrDiscount;
	}

	public Double getPurchaseCurrPrice() {
		return purchaseCurrPrice;
	}

	public void setPurchaseCurrPrice(Double purchaseCurrPrice) {
		this.purchaseCurrPrice = purchaseCurrPrice;
	}

	public Double getBaseCurrPrice() {
		return baseCurrPrice;
	}

	public void setBaseCurrPrice(Double baseCurrPrice) {
		this.baseCurrPrice = baseCurrPrice;
	}

	public Double getSellingCurrPrice() {
		return sellingCurrPrice;
	}

	public void setSellingCurrPrice(Double sellingCurrPrice) {
		this.sellingCurrPrice = sellingCurrPrice;
	}

	/**
	 * These accessors sit apart from their field near the top; the order of methods has no effect
	 * on which keys are read or written.
	 */
	public String getRentingPeriod() {
		return rentingPeriod;
	}

	public void setRentingPeriod(String rentingPeriod) {
		this.rentingPeriod = rentingPeriod;
	}

	public Double getPurchaseCurrInputVAT() {
		return purchaseCurrInputVAT;
	}

	public void setPurchaseCurrInputVAT(Double purchaseCurrInputVAT) {
		this.purchaseCurrInputVAT = purchaseCurrInputVAT;
	}

	public Double getBaseCurrInputVAT() {
		return baseCurrInputVAT;
	}

	public void setBaseCurrInputVAT(Double baseCurrInputVAT) {
		this.baseCurrInputVAT = baseCurrInputVAT;
	}

	public Double getSellingCurrInputVAT() {
		return sellingCurrInputVAT;
	}

	public void setSellingCurrInputVAT(Double sellingCurrInputVAT) {
		this.sellingCurrInputVAT = sellingCurrInputVAT;
	}

	public Double getPurchaseCurrOutputVAT() {
		return purchaseCurrOutputVAT;
	}

	public void setPurchaseCurrOutputVAT(Double purchaseCurrOutputVAT) {
		this.purchaseCurrOutputVAT = purchaseCurrOutputVAT;
	}

	public Double getBaseCurrOutputVAT() {
		return baseCurrOutputVAT;
	}

	public void setBaseCurrOutputVAT(Double baseCurrOutputVAT) {
		this.baseCurrOutputVAT = baseCurrOutputVAT;
	}

	public Double getSellingCurrOutputVAT() {
		return sellingCurrOutputVAT;
	}

	/**
	 * Passing null clears the value, so the key is dropped from the next serialized output rather
	 * than written as null.
	 */
	public void setSellingCurrOutputVAT(Double sellingCurrOutputVAT) {
		this.sellingCurrOutputVAT = sellingCurrOutputVAT;
	}

}
