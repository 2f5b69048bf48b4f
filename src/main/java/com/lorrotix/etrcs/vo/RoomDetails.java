/*
 * Carries one room line of a hotel booking as a mutable bean: stay dates, guests and meal plan as
 * text, counts as Integer, and money amounts as Double. The amounts are split into
 * purchase-currency and selling-currency figures. Nothing is computed or checked here; callers
 * fill it through setters, and Jackson writes it out, dropping each field that is still null.
 */
package com.lorrotix.etrcs.vo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonAutoDetect
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class RoomDetails {

	/**
	 * Check-in and check-out are kept as strings in whatever format the caller supplies; nothing
	 * parses them or checks their order, so a check-out before the check-in passes through.
	 */
	private String checkInDt;
	private String checkOutDt;
	/**
	 * Guests is free text, separate from the adult and child counts below, and nothing keeps the
	 * two in agreement.
	 */
	private String guests;
	private String mealPlan;
	/**
	 * Counts are boxed Integer rather than int, so an unset count stays null and is left out of
	 * the JSON instead of being written as 0.
	 */
	private Integer noOfAdults;
	private Integer noOfChilds;
	private Integer noOfNights;
	private Integer noOfRooms;
	/**
	 * The purchaseCurr amounts are in one currency and the sellingCurr amounts in another; this
	 * class holds no currency code or rate, so any conversion between them happens in the code
	 * that fills it.
	 */
	private Double purchaseCurrInputVAT;
	private Double purchaseCurrRatePerNight;
	private Double purchaseCurrSupplierAmt;
	private Double purchaseCurrTaxPerNight;
	private String roomType;
	/**
	 * Selling-side amounts are independent values: sellingCurrPrice is not derived here from the
	 * fee, discount, VAT or card charges, so a caller that changes one must update any totals
	 * itself.
	 */
	private Double sellingCurrCcCharges;
	private Double sellingCurrDiscount;
	private Double sellingCurrExtraEarning;
	private Double sellingCurrOutputVAT;
	private Double sellingCurrPrice;
	private Double sellingCurrServiceFee;

	public String getCheckInDt() {
		return checkInDt;
	}

	public void setCheckInDt(String checkInDt) {
		this.checkInDt = checkInDt;
	}

	public String getCheckOutDt() {
		return checkOutDt;
	}

	public void setCheckOutDt(String checkOutDt) {
		this.checkOutDt = checkOutDt;
	}

	public String getGuests() {
		return guests;
	}

	public void setGuests(String guests) {
		this.guests = guests;
	}

	public String getMealPlan() {
		return mealPlan;
	}

	public void setMealPlan(String mealPlan) {
		this.mealPlan = mealPlan;
	}

	public Integer getNoOfAdults() {
		return noOfAdults;
	}

	public void setNoOfAdults(Integer noOfAdults) {
		this.noOfAdults = noOfAdults;
	}

	public Integer getNoOfChilds() {
		return noOfChilds;
	}

	public void setNoOfChilds(Integer noOfChilds) {
		this.noOfChilds = noOfChilds;
	}

	public Integer getNoOfNights() {
		return noOfNights;
	}

	public void setNoOfNights(Integer noOfNights) {
		this.noOfNights = noOfNights;
	}

	public Integer getNoOfRooms() {
		return noOfRooms;
	}

	public void setNoOfRooms(Integer noOfRooms) {
		this.noOfRooms = noOfRooms;
	}

	public Double getPurchaseCurrInputVAT() {
		return purchaseCurrInputVAT;
	}

	public void setPurchaseCurrInputVAT(Double purchaseCurrInputVAT) {
		this.purchaseCurrInputVAT = purchaseCurrInputVAT;
	}

	public Double getPurchaseCurrRatePerNight() {
		return purchaseCurrRatePerNight;
	}

	public void setPurchaseCurrRatePerNight(Double purchaseCurrRatePerNight) {
		this.purchaseCurrRatePerNight = purchaseCurrRatePerNight;
	}

	public Double getPurchaseCurrSupplierAmt() {
		return purchaseCurrSupplierAmt;
	}

	public void setPurchaseCurrSupplierAmt(Double purchaseCurrSupplierAmt) {
		this.purchaseCurrSupplierAmt = purchaseCurrSupplierAmt;
	}

	public Double getPurchaseCurrTaxPerNight() {
		return purchaseCurrTaxPerNight;
	}

	public void setPurchaseCurrTaxPerNight(Double purchaseCurrTaxPerNight) {
		this.purchaseCurrTaxPerNight = purchaseCurrTaxPerNight;
	}

	public String getRoomType() {
		return roomType;
	}

	public void setRoomType(String roomType) {
		this.roomType = roomType;
	}

	public Double getSellingCurrCcCharges() {
		return sellingCurrCcCharges;
	}

	public void setSellingCurrCcCharges(Double sellingCurrCcCharges) {
		this.sellingCurrCcCharges = sellingCurrCcCharges;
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
}
