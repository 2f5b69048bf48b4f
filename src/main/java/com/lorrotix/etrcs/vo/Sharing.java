/*
 * Holds one record's fields as plain strings, boxed Double amounts and a list of SupportingDocs,
 * for Jackson to map to and from JSON. Every accessor only reads or writes its own field, so
 * nothing is checked, parsed or derived here. With NON_NULL inclusion, any property left null is
 * dropped from the output. For example, an object with only date set writes as a single date
 * entry, while an empty supportingDocs list is not null and still writes as an empty array.
 */
package com.lorrotix.etrcs.vo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

/**
 * The accessors are public, so default auto-detection finds each getter and setter pair. Property
 * names come from the accessor names, for example ccNo from getCcNo.
 */
@JsonAutoDetect
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Sharing {

	/**
	 * Dates are kept as raw strings, here and in chequeDate, in whatever format the JSON or the
	 * caller supplies, and no field is validated.
	 */
	private String date;
	private String againstDocNo;
	private String reference;
	private String advReceiptNo;
	private String modeOfPayment;
	private String subCustomerCode;

	/**
	 * The rate and the amounts are boxed Double rather than double, so an absent value stays null
	 * and is left out of the output instead of being written as 0.0.
	 */
	private Double sellingRoe;
	private String sellingCurrCode;
	private String accountCode;
	private Double sellingCurAmt;
	private Double baseCurrAmt;
	private String narration;

	private String depositorsName;
	private String chequeNo;
	private String nameOfCheque;
	private String bankName;
	private String idNo;
	private String chequeDate;

	private String posId;
	private String ccNo;
	private String payId;
	private String product;
	/**
	 * Each entry carries its own document number and the same pair of amounts as the fields above,
	 * and no total is checked against them.
	 */
	private List<SupportingDocs> supportingDocs;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAgainstDocNo() {
		return againstDocNo;
	}

	public void setAgainstDocNo(String againstDocNo) {
		this.againstDocNo = againstDocNo;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getAdvReceiptNo() {
		return advReceiptNo;
	}

	public void setAdvReceiptNo(String advReceiptNo) {
		this.advReceiptNo = advReceiptNo;
	}

	public String getModeOfPayment() {
		return modeOfPayment;
	}

	public void setModeOfPayment(String modeOfPayment) {
		this.modeOfPayment = modeOfPayment;
	}

	public String getSubCustomerCode() {
		return subCustomerCode;
	}

	public void setSubCustomerCode(String subCustomerCode) {
		this.subCustomerCode = subCustomerCode;
	}

	public Double getSellingRoe() {
		return sellingRoe;
	}

	public void setSellingRoe(Double sellingRoe) {
		this.sellingRoe = sellingRoe;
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

	public String getNarration() {
		return narration;
	}

	public void setNarration(String narration) {
		this.narration = narration;
	}

	public String getDepositorsName() {
		return depositorsName;
	}

	public void setDepositorsName(String depositorsName) {
		this.depositorsName = depositorsName;
	}

	public String getChequeNo() {
		return chequeNo;
	}

	public void setChequeNo(String chequeNo) {
		this.chequeNo = chequeNo;
	}

	public String getNameOfCheque() {
		return nameOfCheque;
	}

	public void setNameOfCheque(String nameOfCheque) {
		this.nameOfCheque = nameOfCheque;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public String getChequeDate() {
		return chequeDate;
	}

	public void setChequeDate(String chequeDate) {
		this.chequeDate = chequeDate;
	}

	public String getPosId() {
		return posId;
	}

	public void setPosId(String posId) {
		this.posId = posId;
	}

	public String getCcNo() {
		return ccNo;
	}

	public void setCcNo(String ccNo) {
		this.ccNo = ccNo;
	}

	public String getPayId() {
		return payId;
	}

	public void setPayId(String payId) {
		this.payId = payId;
	}

	public List<SupportingDocs> getSupportingDocs() {
		return supportingDocs;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show up in this
	 * object and in what it serializes.
	 */
	public void setSupportingDocs(List<SupportingDocs> supportingDocs) {
		this.supportingDocs = supportingDocs;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

}
