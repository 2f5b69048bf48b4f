/*
 * Describes one car rental sale for JSON exchange: vehicle and rental details, dates, references
 * and staff, plus a purchase-side and a selling-side set of amounts. Jackson maps each getter and
 * setter pair to a JSON key and, under NON_NULL, skips every field that is still null, so an unset
 * amount is absent rather than 0. Accessors store and return values without conversion or checks.
 */
package com.lorrotix.etrcs.vo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

@JsonAutoDetect
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Car {

	/**
	 * Numeric fields use the Integer and Double wrappers, so each starts as null; that is what
	 * lets NON_NULL omit them, whereas primitives would always be written, as 0 or 0.0.
	 */
	private String carConfNo;
	/**
	 * carDetails holds a List of CarDetails; the getter hands back the stored list, not a copy, so
	 * callers that add entries change this Car.
	 */
	private List<CarDetails> carDetails;
	private String category;
	private String dropStation;
	/**
	 * fromDate, toDate and issueDt are free text; nothing here parses them or checks that fromDate
	 * comes before toDate.
	 */
	private String fromDate;
	private String issueDt;
	private String lpo;
	private String modeOfPayment;
	private String model;
	/**
	 * noOfCars and noOfDays are stored as given and are not derived from the dates or from
	 * carDetails, so a Car with three CarDetails entries still reports whatever noOfCars was set.
	 */
	private Integer noOfCars;
	private Integer noOfDays;
	private String paxName;
	private String pnr;
	private String product;
	/**
	 * purchaseCurrCode is the only currency-code field in this class; the sellingCurr amounts
	 * carry no code of their own.
	 */
	private String purchaseCurrCode;
	private Double purchaseCurrInputVAT;
	/**
	 * Supplier amount, net, market fare, tax and total fare are separate Doubles; none is computed
	 * from the others here, so changing purchaseCurrTotTax does not update purchaseCurrTotalFare.
	 */
	private Double purchaseCurrSupplierAmt;
	private Double purchaseCurrSupplierNet;
	private Double purchaseCurrTotMarketFare;
	private Double purchaseCurrTotTax;
	private Double purchaseCurrTotalFare;
	private String rentalCompanyCode;
	private String rentalStation;
	/**
	 * The selling-side amounts are likewise stored independently: setting sellingCurrDiscount
	 * leaves sellingCurrClientNet unchanged, so any net figure must be worked out by the caller
	 * before it is set.
	 */
	private Double sellingCurrCcCharges;
	private Double sellingCurrClientNet;
	private Double sellingCurrDiscount;
	private Double sellingCurrOutputVAT;
	private Double sellingCurrPrice;
	private Double sellingCurrServiceFee;
	/**
	 * staffEmail, supplierCode and supplierConfNo are plain Strings with no format check; an empty
	 * string is still written to JSON, because NON_NULL drops only null.
	 */
	private String staffEmail;
	private String supplierCode;
	private String supplierConfNo;
	private String toDate;
	private String transmission;
	private String travelerId;
	private String type;
	private String vehicle;
	private String voucherNo;
	private String remarks;

	public String getCarConfNo() {
		return carConfNo;
	}

	public void setCarConfNo(String carConfNo) {
		this.carConfNo = carConfNo;
	}

	public List<CarDetails> getCarDetails() {
		return carDetails;
	}

	public void setCarDetails(List<CarDetails> carDetails) {
		this.carDetails = carDetails;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDropStation() {
		return dropStation;
	}

	public void setDropStation(String dropStation) {
		this.dropStation = dropStation;
	}

	public String getFromDate() {
		return fromDate;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public String getIssueDt() {
		return issueDt;
	}

	public void setIssueDt(String issueDt) {
		this.issueDt = issueDt;
	}

	public String getLpo() {
		return lpo;
	}

	public void setLpo(String lpo) {
		this.lpo = lpo;
	}

	public String getModeOfPayment() {
		return modeOfPayment;
	}

	public void setModeOfPayment(String modeOfPayment) {
		this.modeOfPayment = modeOfPayment;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	/**
	 * Returns null, not 0, when noOfCars was never set; unboxing that into an int throws
	 * NullPointerException.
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

	public String getPaxName() {
		return paxName;
	}

	public void setPaxName(String paxName) {
		this.paxName = paxName;
	}

	public String getPnr() {
		return pnr;
	}

	public void setPnr(String pnr) {
		this.pnr = pnr;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getPurchaseCurrCode() {
		return purchaseCurrCode;
	}

	public void setPurchaseCurrCode(String purchaseCurrCode) {
		this.purchaseCurrCode = purchaseCurrCode;
	}

	/**
	 * Returns null when no input VAT was set; a caller summing amounts must treat null as absent,
	 * since Double arithmetic on it throws NullPointerException.
	 */
	public Double getPurchaseCurrInputVAT() {
		return purchaseCurrInputVAT;
	}

	public void setPurchaseCurrInputVAT(Double purchaseCurrInputVAT) {
		this.purchaseCurrInputVAT = purchaseCurrInputVAT;
	}

	public Double getPurchaseCurrSupplierAmt() {
		return purchaseCurrSupplierAmt;
	}

	public void setPurchaseCurrSupplierAmt(Double purchaseCurrSupplierAmt) {
		this.purchaseCurrSupplierAmt = purchaseCurrSupplierAmt;
	}

	public Double getPurchaseCurrSupplierNet() {
		return purchaseCurrSupplierNet;
	}

	public void setPurchaseCurrSupplierNet(Double purchaseCurrSupplierNet) {
		this.purchaseCurrSupplierNet = purchaseCurrSupplierNet;
	}

	public Double getPurchaseCurrTotMarketFare() {
		return purchaseCurrTotMarketFare;
	}

	public void setPurchaseCurrTotMarketFare(Double purchaseCurrTotMarketFare) {
		this.purchaseCurrTotMarketFare = purchaseCurrTotMarketFare;
	}

	public Double getPurchaseCurrTotTax() {
		return purchaseCurrTotTax;
	}

	public void setPurchaseCurrTotTax(Double purchaseCurrTotTax) {
		this.purchaseCurrTotTax = purchaseCurrTotTax;
	}

	public Double getPurchaseCurrTotalFare() {
		return purchaseCurrTotalFare;
	}

	public void setPurchaseCurrTotalFare(Double purchaseCurrTotalFare) {
		this.purchaseCurrTotalFare = purchaseCurrTotalFare;
	}

	public String getRentalCompanyCode() {
		return rentalCompanyCode;
	}

	public void setRentalCompanyCode(String rentalCompanyCode) {
		this.rentalCompanyCode = rentalCompanyCode;
	}

	public String getRentalStation() {
		return rentalStation;
	}

	public void setRentalStation(String rentalStation) {
		this.rentalStation = rentalStation;
	}

	public Double getSellingCurrCcCharges() {
		return sellingCurrCcCharges;
	}

	public void setSellingCurrCcCharges(Double sellingCurrCcCharges) {
		this.sellingCurrCcCharges = sellingCurrCcCharges;
	}

	public Double getSellingCurrClientNet() {
		return sellingCurrClientNet;
	}

	public void setSellingCurrClientNet(Double sellingCurrClientNet) {
		this.sellingCurrClientNet = sellingCurrClientNet;
	}

	public Double getSellingCurrDiscount() {
		return sellingCurrDiscount;
	}

	public void setSellingCurrDiscount(Double sellingCurrDiscount) {
		this.sellingCurrDiscount = sellingCurrDiscount;
	}

	public Double getSellingCurrOutputVAT() {
		return sellingCurrOutputVAT;
	}

	public void setSellingCurrOutputVAT(Double sellingCurrOutputVAT) {
		this.sellingCurrOutputVAT = sellingCurrOutputVAT;
	}

	public Double getSellingCurrPrice() {
		return sellingCurrPrice;
	}

	public void setSellingCurrPrice(Double sellingCurrPrice) {
		this.sellingCurrPrice = sellingCurrPrice;
	}

	public Double getSellingCurrServiceFee() {
		return sellingCurrServiceFee;
	}

	public void setSellingCurrServiceFee(Double sellingCurrServiceFee) {
		this.sellingCurrServiceFee = sellingCurrServiceFee;
	}

	public String getStaffEmail() {
		return staffEmail;
	}

	public void setStaffEmail(String staffEmail) {
		this.staffEmail = staffEmail;
	}

	public String getSupplierCode() {
		return supplierCode;
	}

	public void setSupplierCode(String supplierCode) {
		this.supplierCode = supplierCode;
	}

	public String getSupplierConfNo() {
		return supplierConfNo;
	}

	public void setSupplierConfNo(String supplierConfNo) {
		this.supplierConfNo = supplierConfNo;
	}

	public String getToDate() {
		return toDate;
	}

	public void setToDate(String toDate) {
		this.toDate = toDate;
	}

	public String getTransmission() {
		return transmission;
	}

	public void setTransmission(String transmission) {
		this.transmission = transmission;
	}

	public String getTravelerId() {
		return travelerId;
	}

	public void setTravelerId(String travelerId) {
		this.travelerId = travelerId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVehicle() {
		return vehicle;
	}

	public void setVehicle(String vehicle) {
		this.vehicle = vehicle;
	}

	public String getVoucherNo() {
		return voucherNo;
	}

	public void setVoucherNo(String voucherNo) {
		this.voucherNo = voucherNo;
	}

	public String getRemarks() {
		return remarks;
	}

	/**
	 * Stores the text as given; a null argument clears remarks and removes the key from the JSON
	 * written for this Car.
	 */
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
}
