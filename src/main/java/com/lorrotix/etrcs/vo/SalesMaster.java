/*
 * Holds the header of one sales record: company, account, cost-centre and department codes,
 * document numbers, dates, payment and point-of-sale ids, selling currency, language and
 * narration. Every field except couponDiscount is a String, so dates, ids and the VAT percentage
 * travel as text and are never parsed or validated here. Jackson writes the bean through
 * auto-detected accessors and omits null fields, so a record serialised before a field is set
 * simply lacks that key.
 */
package com.lorrotix.etrcs.vo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonAutoDetect
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class SalesMaster {

	private String costCenterCode;
	private String departmentCode;
	private String narration;
	private String sellingCurrCode;
	private String accountCode;
	/**
	 * The action is stored exactly as given; no set of allowed values is checked here.
	 */
	private String action;
	private String ccNo;
	private String companyId;
	/**
	 * This is the only numeric field, boxed so that a missing discount stays null and is omitted
	 * from the JSON instead of being sent as 0.0.
	 */
	private Double couponDiscount;
	/**
	 * docNo and docNoEG are two independent strings; setting one does not touch the other.
	 */
	private String docNo;
	private String docNoEG;
	private String domainTypeCT;
	private String flyinCode;
	private String hotelUniqueId;
	/**
	 * invoiceDate and refundDate are plain strings with no format enforced, so both must already
	 * be in the form the receiver expects when they are set.
	 */
	private String invoiceDate;
	private String jsonfrom;
	private String language;
	private String payId;
	private String posId;
	private String refundDate;
	/**
	 * The VAT percentage is text, not a number: any arithmetic on it needs an explicit parse, and
	 * a non-numeric value is stored without complaint.
	 */
	private String vatPercentage;

	public String getCostCenterCode() {
		return costCenterCode;
	}

	public void setCostCenterCode(String costCenterCode) {
		this.costCenterCode = costCenterCode;
	}

	public String getDepartmentCode() {
		return departmentCode;
	}

	public void setDepartmentCode(String departmentCode) {
		this.departmentCode = departmentCode;
	}

	public String getNarration() {
		return narration;
	}

	public void setNarration(String narration) {
		this.narration = narration;
	}

	public String getSellingCurrCode() {
		return sellingCurrCode;
	}

	public void setSellingCurrCode(String sellingCurrCode) {
		this.sellingCurrCode = sellingCurrCode;
	}

	public String getAccountCode() {
		return accountCode;
	}

	public void setAccountCode(String accountCode) {
		this.accountCode = accountCode;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getCcNo() {
		return ccNo;
	}

	public void setCcNo(String ccNo) {
		this.ccNo = ccNo;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public Double getCouponDiscount() {
		return couponDiscount;
	}

	public void setCouponDiscount(Double couponDiscount) {
		this.couponDiscount = couponDiscount;
	}

	public String getDocNo() {
		return docNo;
	}

	public void setDocNo(String docNo) {
		this.docNo = docNo;
	}

	public String getDocNoEG() {
		return docNoEG;
	}

	public void setDocNoEG(String docNoEG) {
		this.docNoEG = docNoEG;
	}

	public String getDomainTypeCT() {
		return domainTypeCT;
	}

	public void setDomainTypeCT(String domainTypeCT) {
		this.domainTypeCT = domainTypeCT;
	}

	public String getFlyinCode() {
		return flyinCode;
	}

	public void setFlyinCode(String flyinCode) {
		this.flyinCode = flyinCode;
	}

	public String getHotelUniqueId() {
		return hotelUniqueId;
	}

	public void setHotelUniqueId(String hotelUniqueId) {
		this.hotelUniqueId = hotelUniqueId;
	}

	public String getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(String invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	public String getJsonfrom() {
		return jsonfrom;
	}

	public void setJsonfrom(String jsonfrom) {
		this.jsonfrom = jsonfrom;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getPayId() {
		return payId;
	}

	public void setPayId(String payId) {
		this.payId = payId;
	}

	public String getPosId() {
		return posId;
	}

	public void setPosId(String posId) {
		this.posId = posId;
	}

	public String getRefundDate() {
		return refundDate;
	}

	public void setRefundDate(String refundDate) {
		this.refundDate = refundDate;
	}

	public String getVatPercentage() {
		return vatPercentage;
	}

	public void setVatPercentage(String vatPercentage) {
		this.vatPercentage = vatPercentage;
	}
}
