/*
 * Carries one set of price figures as a Jackson-mapped bean, each field a nullable boxed number or
 * a currency code string reached only through its plain getter and setter. No method computes,
 * converts or checks anything, so totals, taxes and both currency prices stay exactly as the
 * caller set them. Jackson names JSON properties after the accessors, drops null fields when
 * writing and skips unknown properties when reading.
 */
package com.lorrotix.etrcs.vo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * With NON_NULL inclusion, an instance with only baseFare set to 100.0 and totalTax set to 12.5
 * serializes as {"baseFare":100.0,"totalTax":12.5}, because every other field is null and is left
 * out. Ignoring unknown properties lets input carry fields this class lacks without failing.
 */
@JsonAutoDetect
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class FareDetails {

	/**
	 * Fields are boxed Double so an unset value stays null rather than 0.0, which keeps it out of
	 * the JSON; callers unboxing a getter result must handle null.
	 */
	private Double baseFare;
	private Double totalTax;
	private Double discount;
	private String supplierCur;
	private String customerCur;
	/**
	 * The two selling prices are stored independently, and nothing here multiplies one by
	 * purchaseRoe, sellingRoe or domainExngRate to get the other.
	 */
	private Double sellingPriceSupplierCur;
	private Double sellingPriceCustomerCur;
	private Double extraEarning;
	private Double publishedFare;
	private Double marketFare;
	private Double serviceFee;
	private Double markup;
	private Double domainExngRate;
	private Double commission;
	private Double totalPrice;
	private Double ratePerNight;
	private Double taxPerNight;
	private Double purchaseRoe;
	private Double sellingRoe;

	private Double supplierFee;
	private Double supplierAmount;

	public Double getBaseFare() {
		return baseFare;
	}

	public void setBaseFare(Double baseFare) {
		this.baseFare = baseFare;
	}

	public Double getDiscount() {
		return discount;
	}

	public void setDiscount(Double discount) {
		this.discount = discount;
	}

	public String getSupplierCur() {
		return supplierCur;
	}

	public void setSupplierCur(String supplierCur) {
		this.supplierCur = supplierCur;
	}

	public String getCustomerCur() {
		return customerCur;
	}

	public void setCustomerCur(String customerCur) {
		this.customerCur = customerCur;
	}

	public Double getSellingPriceSupplierCur() {
		return sellingPriceSupplierCur;
	}

	public void setSellingPriceSupplierCur(Double sellingPriceSupplierCur) {
		this.sellingPriceSupplierCur = sellingPriceSupplierCur;
	}

	public Double getSellingPriceCustomerCur() {
		return sellingPriceCustomerCur;
	}

	public void setSellingPriceCustomerCur(Double sellingPriceCustomerCur) {
		this.sellingPriceCustomerCur = sellingPriceCustomerCur;
	}
	
	public Double getExtraEarning() {
		return extraEarning;
	}

	public void setExtraEarning(Double extraEarning) {
		this.extraEarning = extraEarning;
	}

	public Double getPublishedFare() {
		return publishedFare;
	}

	public void setPublishedFare(Double publishedFare) {
		this.publishedFare = publishedFare;
	}

	public Double getMarketFare() {
		return marketFare;
	}

	public void setMarketFare(Double marketFare) {
		this.marketFare = marketFare;
	}

	public Double getServiceFee() {
		return serviceFee;
	}

	public void setServiceFee(Double serviceFee) {
		this.serviceFee = serviceFee;
	}

	public Double getMarkup() {
		return markup;
	}

	public void setMarkup(Double markup) {
		this.markup = markup;
	}

	public Double getDomainExngRate() {
		return domainExngRate;
	}

	/**
	 * The parameter is named exngRate, but the property name comes from the accessor, so it reads
	 * and writes as domainExngRate.
	 */
	public void setDomainExngRate(Double exngRate) {
		this.domainExngRate = exngRate;
	}

	public Double getCommission() {
		return commission;
	}

	public void setCommission(Double commission) {
		this.commission = commission;
	}

	/**
	 * totalPrice is not derived from baseFare, totalTax, discount or the fees; it holds whatever
	 * was set.
	 */
	public Double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(Double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public Double getTotalTax() {
		return totalTax;
	}

	public void setTotalTax(Double totalTax) {
		this.totalTax = totalTax;
	}

	public Double getRatePerNight() {
		return ratePerNight;
	}

	public void setRatePerNight(Double ratePerNight) {
		this.ratePerNight = ratePerNight;
	}

	public Double getTaxPerNight() {
		return taxPerNight;
	}

	public void setTaxPerNight(Double taxPerNight) {
		this.taxPerNight = taxPerNight;
	}

	public Double getPurchaseRoe() {
		return purchaseRoe;
	}

	public void setPurchaseRoe(Double purchaseRoe) {
		this.purchaseRoe = purchaseRoe;
	}

	public Double getSellingRoe() {
		return sellingRoe;
	}

	public void setSellingRoe(Double sellingRoe) {
		this.sellingRoe = sellingRoe;
	}

	public Double getSupplierFee() {
		return supplierFee;
	}

	public void setSupplierFee(Double supplierFee) {
		this.supplierFee = supplierFee;
	}

	public Double getSupplierAmount() {
		return supplierAmount;
	}

	public void setSupplierAmount(Double supplierAmount) {
		this.supplierAmount = supplierAmount;
	}
}
