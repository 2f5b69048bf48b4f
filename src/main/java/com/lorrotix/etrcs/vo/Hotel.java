/*
 * Describes one hotel booking line for JSON exchange: stay dates, place, rooms and guests, booking
 * and voucher references, refund status, purchase-side amounts with an exchange rate and VAT
 * percentage, and selling-side amounts. Jackson maps each getter and setter pair to a JSON key
 * and, under NON_NULL, omits every property that is still null. Accessors store and return values
 * unchanged.
 */
package com.lorrotix.etrcs.vo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

@JsonAutoDetect
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Hotel {

	/**
	 * Check-in and check-out dates are free text; nothing here parses them or fills noOfNights
	 * from their difference, so a three-night gap between them leaves noOfNights as whatever was
	 * set.
	 */
	private String checkInDate;
	private String checkOutDate;
	private String city;
	private String country;
	/**
	 * guests is one String, not a list, while roomDetails is a List of RoomDetails; noOfRooms is
	 * not kept equal to that list's size.
	 */
	private String guests;
	private String hotelConfirmationNo;
	private String hotelName;
	private String issueDt;
	private String lpo;
	private String mealPlan;
	/**
	 * noOfNights and noOfRooms are Integer, so they stay null until set and are omitted from JSON
	 * rather than written as 0.
	 */
	private Integer noOfNights;
	private Integer noOfRooms;
	/**
	 * payExRate is only stored; no field here is multiplied by it, so purchaseCurrTotalFare and
	 * sellingCurrPrice stay exactly as they were set.
	 */
	private Double payExRate;
	private String pnr;
	private String product;
	private String purchaseCurrCode;
	private Double purchaseCurrInputVAT;
	/**
	 * The purchaseCurr amounts are independent Doubles: raising purchaseCurrTotTax by 5.0 leaves
	 * purchaseCurrTotalFare and purchaseCurrSupplierNet unchanged.
	 */
	private Double purchaseCurrSupplierAmt;
	private Double purchaseCurrSupplierCharges;
	private Double purchaseCurrSupplierNet;
	private Double purchaseCurrTotTax;
	private Double purchaseCurrTotalFare;
	/**
	 * refundDate, refundStaffEmailId and refundStatus are set apart from the booking fields and
	 * may stay null; when they are null, NON_NULL omits all three keys, so the JSON for a Hotel
	 * without them carries no refund keys.
	 */
	private String refundDate;
	private String refundStaffEmailId;
	private String refundStatus;
	private List<RoomDetails> roomDetails;
	private String roomType;
	/**
	 * Selling-side amounts, including the agency charges and extra earning that Car lacks, are
	 * each stored alone; sellingCurrClientNet is not recalculated when a charge or discount
	 * changes.
	 */
	private Double sellingCurrAgencyCharges;
	private Double sellingCurrCcCharges;
	private Double sellingCurrClientNet;
	private Double sellingCurrDiscount;
	private Double sellingCurrExtraEarning;
	private Double sellingCurrOutputVAT;
	private Double sellingCurrPrice;
	private Double sellingCurrServiceFee;
	private String staffEmail;
	private String supplierCode;
	private String supplierConfirmationNo;
	private String type;
	/**
	 * vatPercentage is stored but not used to work out sellingCurrOutputVAT or
	 * purchaseCurrInputVAT; with 5.0 here and a price of 200.0, the output VAT still reads
	 * whatever was set, not 10.0.
	 */
	private Double vatPercentage;
	private String voucherNo;

	public String getCheckInDate() {
		return checkInDate;
	}

	public void setCheckInDate(String checkInDate) {
		this.checkInDate = checkInDate;
	}

	public String getCheckOutDate() {
		return checkOutDate;
	}

	public void setCheckOutDate(String checkOutDate) {
		this.checkOutDate = checkOutDate;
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

	public String getGuests() {
		return guests;
	}

	public void setGuests(String guests) {
		this.guests = guests;
	}

	public String getHotelConfirmationNo() {
		return hotelConfirmationNo;
	}

	public void setHotelConfirmationNo(String hotelConfirmationNo) {
		this.hotelConfirmationNo = hotelConfirmationNo;
	}

	public String getHotelName() {
		return hotelName;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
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

	public String getMealPlan() {
		return mealPlan;
	}

	public void setMealPlan(String mealPlan) {
		this.mealPlan = mealPlan;
	}

	/**
	 * Returns null when noOfNights was never set; unboxing it into an int then throws
	 * NullPointerException.
	 */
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

	/**
	 * Returns null if no rate was set, so a caller multiplying or dividing by it must check first;
	 * a rate of 0.0 would turn a product into 0.0 and a division of a positive amount into
	 * Infinity.
	 */
	public Double getPayExRate() {
		return payExRate;
	}

	public void setPayExRate(Double payExRate) {
		this.payExRate = payExRate;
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

	public Double getPurchaseCurrSupplierCharges() {
		return purchaseCurrSupplierCharges;
	}

	public void setPurchaseCurrSupplierCharges(Double purchaseCurrSupplierCharges) {
		this.purchaseCurrSupplierCharges = purchaseCurrSupplierCharges;
	}

	public Double getPurchaseCurrSupplierNet() {
		return purchaseCurrSupplierNet;
	}

	public void setPurchaseCurrSupplierNet(Double purchaseCurrSupplierNet) {
		this.purchaseCurrSupplierNet = purchaseCurrSupplierNet;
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

	public String getRefundDate() {
		return refundDate;
	}

	public void setRefundDate(String refundDate) {
		this.refundDate = refundDate;
	}

	public String getRefundStaffEmailId() {
		return refundStaffEmailId;
	}

	public void setRefundStaffEmailId(String refundStaffEmailId) {
		this.refundStaffEmailId = refundStaffEmailId;
	}

	public String getRefundStatus() {
		return refundStatus;
	}

	public void setRefundStatus(String refundStatus) {
		this.refundStatus = refundStatus;
	}

	/**
	 * Returns the stored list itself; changes a caller makes to it appear in this Hotel and in its
	 * next JSON output.
	 */
	public List<RoomDetails> getRoomDetails() {
		return roomDetails;
	}

	public void setRoomDetails(List<RoomDetails> roomDetails) {
		this.roomDetails = roomDetails;
	}

	public String getRoomType() {
		return roomType;
	}

	public void setRoomType(String roomType) {
		this.roomType = roomType;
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

	public String getSupplierConfirmationNo() {
		return supplierConfirmationNo;
	}

	public void setSupplierConfirmationNo(String supplierConfirmationNo) {
		this.supplierConfirmationNo = supplierConfirmationNo;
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
	 * Stores the text as given; passing null clears voucherNo and drops its key from this Hotel's
	 * JSON.
	 */
	public void setVoucherNo(String voucherNo) {
		this.voucherNo = voucherNo;
	}
}
