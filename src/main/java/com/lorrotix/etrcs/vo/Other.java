/*
 * Holds one service sale for JSON exchange: particulars and service text, place, dates, passenger
 * count and names, supplier and voucher references, refund fields, purchase-side amounts with an
 * exchange rate and VAT percentage, and selling-side amounts. Jackson maps each getter and setter
 * pair to a JSON key and, under NON_NULL, leaves out every property that is still null. Accessors
 * store and return values unchanged.
 */
package com.lorrotix.etrcs.vo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonAutoDetect
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Other {

	/**
	 * particulars and service are separate free-text fields; nothing here fills one from the
	 * other.
	 */
	private String particulars;
	/**
	 * Most purchase amounts are Double, but purchaseCurrSuppComm and purchaseCurrSupplierFee are
	 * String, so summing them with the others needs parsing first; Double.parseDouble on "7.5"
	 * gives 7.5, and on null it throws NullPointerException.
	 */
	private Double purchaseCurrSuppCharges;
	private Double purchaseCurrTotTax;
	private Double purchaseCurrTotalFare;
	/**
	 * additionalPax and paxName are single Strings; noOfPax is an Integer kept apart from them, so
	 * a paxName listing two people leaves noOfPax as whatever was set.
	 */
	private String additionalPax;
	private String city;
	private String country;
	/**
	 * fromDate, toDate and issueDate are free text; unlike Car's issueDt, the key here is
	 * issueDate, since Jackson names it from getIssueDate.
	 */
	private String fromDate;
	private String issueDate;
	private String lpo;
	private Integer noOfPax;
	private String paxName;
	/**
	 * payExRate is only stored; no amount here is converted by it, so purchaseCurrTotalFare and
	 * sellingCurrPrice keep the values they were given.
	 */
	private Double payExRate;
	private String product;
	private String purchaseCurrCode;
	private Double purchaseCurrInputVAT;
	private String purchaseCurrSuppComm;
	private Double purchaseCurrSuppNet;
	private Double purchaseCurrSupplierAmt;
	private String purchaseCurrSupplierFee;
	/**
	 * refundDate, refundEmailId and refundStatus may stay null and are then left out of JSON; the
	 * email key here is refundEmailId, not Hotel's refundStaffEmailId.
	 */
	private String refundDate;
	private String refundEmailId;
	private String refundStatus;
	/**
	 * selcPaxOrUnitID keeps its name as written; Jackson derives the key selcPaxOrUnitID from the
	 * getter, so renaming either accessor changes or splits the JSON property.
	 */
	private String selcPaxOrUnitID;
	/**
	 * Selling amounts are independent Doubles: a sellingCurrDiscount of 10.0 on a sellingCurrPrice
	 * of 100.0 does not set sellingCurrClientNet to 90.0 here.
	 */
	private Double sellingCurrAgencyCharges;
	private Double sellingCurrCcCharges;
	private Double sellingCurrClientNet;
	private Double sellingCurrDiscount;
	private Double sellingCurrExtraEarning;
	private Double sellingCurrOutputVAT;
	private Double sellingCurrPrice;
	private Double sellingCurrServiceFee;
	private String service;
	private String staffEmail;
	private String supplierCode;
	private String supplierConfNo;
	private String toDate;
	private String type;
	/**
	 * vatPercentage is not applied to any amount; with 5.0 set, sellingCurrOutputVAT still holds
	 * only what its own setter received.
	 */
	private Double vatPercentage;
	private String voucherNo;

	public String getParticulars() {
		return particulars;
	}

	public void setParticulars(String particulars) {
		this.particulars = particulars;
	}

	public Double getPurchaseCurrSuppCharges() {
		return purchaseCurrSuppCharges;
	}

	public void setPurchaseCurrSuppCharges(Double purchaseCurrSuppCharges) {
		this.purchaseCurrSuppCharges = purchaseCurrSuppCharges;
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

	public String getAdditionalPax() {
		return additionalPax;
	}

	public void setAdditionalPax(String additionalPax) {
		this.additionalPax = additionalPax;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getFromDate() {
		return fromDate;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public String getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public String getLpo() {
		return lpo;
	}

	public void setLpo(String lpo) {
		this.lpo = lpo;
	}

	/**
	 * Returns null when noOfPax was never set; unboxing it into an int throws
	 * NullPointerException, so check before counting.
	 */
	public Integer getNoOfPax() {
		return noOfPax;
	}

	public void setNoOfPax(Integer noOfPax) {
		this.noOfPax = noOfPax;
	}

	public String getPaxName() {
		return paxName;
	}

	public void setPaxName(String paxName) {
		this.paxName = paxName;
	}

	public Double getPayExRate() {
		return payExRate;
	}

	public void setPayExRate(Double payExRate) {
		this.payExRate = payExRate;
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

	public Double getPurchaseCurrInputVAT() {
		return purchaseCurrInputVAT;
	}

	public void setPurchaseCurrInputVAT(Double purchaseCurrInputVAT) {
		this.purchaseCurrInputVAT = purchaseCurrInputVAT;
	}

	/**
	 * Returns the commission as text; a caller must parse it, and non-numeric text makes
	 * Double.parseDouble throw NumberFormatException.
	 */
	public String getPurchaseCurrSuppComm() {
		return purchaseCurrSuppComm;
	}

	public void setPurchaseCurrSuppComm(String purchaseCurrSuppComm) {
		this.purchaseCurrSuppComm = purchaseCurrSuppComm;
	}

	public Double getPurchaseCurrSuppNet() {
		return purchaseCurrSuppNet;
	}

	public void setPurchaseCurrSuppNet(Double purchaseCurrSuppNet) {
		this.purchaseCurrSuppNet = purchaseCurrSuppNet;
	}

	public Double getPurchaseCurrSupplierAmt() {
		return purchaseCurrSupplierAmt;
	}

	public void setPurchaseCurrSupplierAmt(Double purchaseCurrSupplierAmt) {
		this.purchaseCurrSupplierAmt = purchaseCurrSupplierAmt;
	}

	/**
	 * Returns the supplier fee as text, unlike purchaseCurrSupplierAmt, which is a Double; the two
	 * are stored separately and never combined here.
	 */
	public String getPurchaseCurrSupplierFee() {
		return purchaseCurrSupplierFee;
	}

	public void setPurchaseCurrSupplierFee(String purchaseCurrSupplierFee) {
		this.purchaseCurrSupplierFee = purchaseCurrSupplierFee;
	}

	public String getRefundDate() {
		return refundDate;
	}

	public void setRefundDate(String refundDate) {
		this.refundDate = refundDate;
	}

	public String getRefundEmailId() {
		return refundEmailId;
	}

	public void setRefundEmailId(String refundEmailId) {
		this.refundEmailId = refundEmailId;
	}

	public String getRefundStatus() {
		return refundStatus;
	}

	public void setRefundStatus(String refundStatus) {
		this.refundStatus = refundStatus;
	}

	public String getSelcPaxOrUnitID() {
		return selcPaxOrUnitID;
	}

	public void setSelcPaxOrUnitID(String selcPaxOrUnitID) {
		this.selcPaxOrUnitID = selcPaxOrUnitID;
	}

	public Double getSellingCurrAgencyCharges() {
		return sellingCurrAgencyCharges;
	}

	public void setSellingCurrAgencyCharges(Double sellingCurrAgencyCharges) {
		this.sellingCurrAgencyCharges = sellingCurrAgencyCharges;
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

	public Double getSellingCurrExtraEarning() {
		return sellingCurrExtraEarning;
	}

	public void setSellingCurrExtraEarning(Double sellingCurrExtraEarning) {
		this.sellingCurrExtraEarning = sellingCurrExtraEarning;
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

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Double getVatPercentage() {
		return vatPercentage;
	}

	public void setVatPercentage(Double vatPercentage) {
		this.vatPercentage = vatPercentage;
	}

	public String getVoucherNo() {
		return voucherNo;
	}

	/**
	 * Stores the text as given; passing null clears voucherNo and removes its key from this
	 * Other's JSON.
	 */
	public void setVoucherNo(String voucherNo) {
		this.voucherNo = voucherNo;
	}
}
