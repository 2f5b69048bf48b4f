/*
 * Carries a flat data record of nullable text and boxed numeric values that Jackson maps to and
 * from JSON through paired getters and setters. Each field has exactly one getter and one setter
 * that read or assign it directly, with no validation, conversion or derived values, so the fields
 * share no state and setters may be called in any order. The class annotations decide the JSON
 * shape: null properties are left out when writing, and keys with no matching setter are skipped
 * when reading. Amounts come in parallel purchase, base and selling variants that the class never
 * reconciles, so keeping them consistent is left to callers.
 */
package com.lorrotix.etrcs.vo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * With default visibility Jackson finds properties through the public getters and setters rather
 * than the private fields, so each JSON key comes from an accessor name: getXoNumber and
 * setXoNumber both map to "xoNumber", and getBkngAgencyIATANo maps to "bkngAgencyIATANo", which
 * here matches the field name. Renaming only one accessor of a pair splits it into a read-only and
 * a write-only property.
 */
@JsonAutoDetect
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Flight {

	/**
	 * type is read and written like any other string; nothing in the class branches on its value,
	 * so no set of allowed values is enforced here.
	 */
	private String type;
	private String xoNumber;
	private String airlineRefNo;
	private String airlineCCode;
	private String ticketNo;
	private String airlineNCode;
	private String airlineName;
	private String supplierCode;
	private String corpCCACode;
	private String customerCorpCCAccCode;
	/**
	 * ticketIssueDt and reportingDt are kept as strings, so whatever text the JSON holds passes
	 * through unchanged; no date format is parsed or checked, and comparing two of these values
	 * compares text, not dates.
	 */
	private String ticketIssueDt;
	private String reportingDt;
	private String ticketType;
	private String travelerId;
	private String paxName;
	/**
	 * additionalPax is a single string kept apart from paxName and noOfPax; the class ties none of
	 * them to the others.
	 */
	private String additionalPax;
	private String sector;
	/**
	 * travelerClass, returnClass and flightClass are three unrelated strings; setting one never
	 * fills or overrides another.
	 */
	private String travelerClass;
	private String returnClass;
	private String flightClass;
	private String regionCode;
	private String lpo;
	private String customerRefNo;
	private String customerEmpNo;
	private String bkngStaffCode;
	private String bkngStaffCCode;
	private String bkngStaffEmail;
	private String ticketingStaffCode;
	private String ticketingStaffCCode;
	private String ticketingStaffEmail;
	private String bkngAgencyIATANo;
	private String bkngAgencyOfficeNo;
	private String ticketingAgencyIATANo;
	private String ticketingAgencyOfficeNo;
	private String pnrFirstOwnerOfficeNo;
	private String pnrCurrentOwnerOfficeNo;

	private String gds;
	private String tourCode;
	private String fareBasis;
	private String pnrNo;
	private String airlinePnr;
	/**
	 * noOfPax is the only Integer: a JSON number such as 2 becomes Integer 2, while an absent or
	 * null key leaves it null. Callers that unbox it to int, for example as a loop bound, get a
	 * NullPointerException when it was never set.
	 */
	private Integer noOfPax;
	private String paxType;
	private String lastConjTicket;
	private String originalIssue;

	/**
	 * travelDate and returnDate follow the same text-only rule as the issue and reporting dates;
	 * nothing checks that returnDate falls after travelDate or that either is present.
	 */
	private String travelDate;
	private String returnDate;
	private String tktRemarks;
	private String product;
	/**
	 * The refund fields are independent strings; refundStatus is not tied to refundDate, so either
	 * can be set without the other.
	 */
	private String refundDate;
	private String refundStaffCode;
	private String refundStaffCharCode;
	private String refundStaffEmailId;
	private String refundStatus;
	/**
	 * purchaseRoe is a stored rate only; no method multiplies by it. Setting purchaseRoe to 3.5
	 * and purchaseCurrPubFare to 100.0 leaves baseCurrPubFare null, and it is then left out of the
	 * JSON.
	 */
	private Double purchaseRoe;
	/**
	 * purchaseCurrCode is the only currency code held; this class stores no code for the base or
	 * selling amounts.
	 */
	private String purchaseCurrCode;
	/**
	 * Amounts come in purchase, base and selling triples with one Double each; every member is set
	 * on its own, so a caller that changes one member of a triple must update the other two itself
	 * or they will disagree.
	 */
	private Double purchaseCurrPubFare;
	private Double baseCurrPubFare;
	private Double sellingCurrPubFare;
	private Double purchaseCurrTotMarketFare;
	private Double baseCurrTotMarketFare;
	private Double sellingCurrTotMarketFare;
	/**
	 * The CC-suffixed fields are separate values beside their plain counterparts;
	 * purchaseCurrTotMarketFareCC and purchaseCurrTotMarketFare can both be set, and neither is
	 * computed from the other.
	 */
	private Double purchaseCurrTotMarketFareCC;
	private Double baseCurrTotMarketFareCC;
	private Double sellingCurrTotMarketFareCC;
	/**
	 * taxDetails is one opaque string while the tax totals below are numbers; the class does not
	 * parse taxDetails or check it against purchaseCurrTotTax.
	 */
	private String taxDetails;
	private Double purchaseCurrTotTax;
	private Double baseCurrTotTax;
	private Double sellingCurrTotTax;
	private Double purchaseCurrTotTaxCC;
	private Double baseCurrTotTaxCC;
	private Double sellingCurrTotTaxCC;
	private Double purchaseCurrStdComm;
	private Double baseCurrStdComm;
	private Double sellingCurrStdComm;
	private Double purchaseCurrSupplierFee;
	private Double baseCurrSupplierFee;
	private Double sellingCurrSupplierFee;
	private Double purchaseCurrSupplierAmt;
	private Double baseCurrSupplierAmt;
	private Double sellingCurrSupplierAmt;
	private Double purchaseCurrSupplierNet;
	private Double baseCurrSupplierNet;
	private Double sellingCurrSupplierNet;
	private Double purchaseCurrAgencyCharges;
	private Double baseCurrAgencyCharges;
	private Double sellingCurrAgencyCharges;
	private Double purchaseCurrAirlineCharges;
	private Double baseCurrAirlineCharges;
	private Double sellingCurrAirlineCharges;
	private Double purchaseCurrServiceFee;
	private Double baseCurrServiceFee;
	private Double sellingCurrServiceFee;
	private Double purchaseCurrExtraEarning;
	private Double baseCurrExtraEarning;
	private Double sellingCurrExtraEarning;
	private Double purchaseCurrPaybackAmt;
	private Double baseCurrPaybackAmt;
	private Double sellingCurrPaybackAmt;
	/**
	 * paybackAccCode is stored independently of the payback amounts, so setting a payback amount
	 * does not require it and vice versa.
	 */
	private String paybackAccCode;
	private Double purchaseCurrCcCharges;
	private Double baseCurrCcCharges;
	private Double sellingCurrCcCharges;
	private Double purchaseCurrDiscount;
	private Double baseCurrDiscount;
	private Double sellingCurrDiscount;
	/**
	 * The Price and ClientNet triples are stored, not derived: nothing here adds fare, tax, fees
	 * and charges or subtracts the discount, so a price of 0.0 is kept and written even when the
	 * parts are non-zero.
	 */
	private Double purchaseCurrPrice;
	private Double baseCurrPrice;
	private Double sellingCurrPrice;
	private Double purchaseCurrClientNet;
	private Double baseCurrClientNet;
	private Double sellingCurrClientNet;
	/**
	 * status and refundStatus are separate strings with no relation enforced between them.
	 */
	private String status;
	/**
	 * payExRate sits apart from purchaseRoe; the two rates are never compared or combined in this
	 * class.
	 */
	private Double payExRate;
	
	/**
	 * paxId and segmentId are strings, so a value sent as the JSON string "007" keeps its leading
	 * zeros through a round trip.
	 */
	private String paxId;
	private String segmentId;
	
	/**
	 * Input and output VAT are held as two separate triples under the same independence rule as
	 * the other amounts.
	 */
	private Double purchaseCurrInputVAT;
	private Double baseCurrInputVAT;
	private Double sellingCurrInputVAT;
	private Double purchaseCurrOutputVAT;
	private Double baseCurrOutputVAT;
	private Double sellingCurrOutputVAT;

	/**
	 * vatPercentage is not applied to any amount here; setting it to 5.0 leaves every VAT field as
	 * it was, and whether five percent is meant as 5.0 or 0.05 is not fixed by this class.
	 */
	private Double vatPercentage;
	

	/**
	 * Returns the stored reference as is; null means the value was never set, or the source JSON
	 * had the key absent or explicitly null.
	 */
	public String getType() {
		return this.type;
	}

	/**
	 * Setters assign the argument with no checks, so null, empty and untrimmed strings are all
	 * stored as given; passing null also removes the property from later JSON output.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String getXoNumber() {
		return xoNumber;
	}

	public void setXoNumber(String xoNumber) {
		this.xoNumber = xoNumber;
	}

	public String getAirlineRefNo() {
		return airlineRefNo;
	}

	public void setAirlineRefNo(String airlineRefNo) {
		this.airlineRefNo = airlineRefNo;
	}

	public String getAirlineCCode() {
		return airlineCCode;
	}

	public void setAirlineCCode(String airlineCCode) {
		this.airlineCCode = airlineCCode;
	}

	public String getTicketNo() {
		return ticketNo;
	}

	public void setTicketNo(String ticketNo) {
		this.ticketNo = ticketNo;
	}

	public String getAirlineNCode() {
		return airlineNCode;
	}

	public void setAirlineNCode(String airlineNCode) {
		this.airlineNCode = airlineNCode;
	}

	public String getAirlineName() {
		return airlineName;
	}

	public void setAirlineName(String airlineName) {
		this.airlineName = airlineName;
	}

	public String getSupplierCode() {
		return supplierCode;
	}

	public void setSupplierCode(String supplierCode) {
		this.supplierCode = supplierCode;
	}

	public String getCorpCCACode() {
		return corpCCACode;
	}

	public void setCorpCCACode(String corpCCACode) {
		this.corpCCACode = corpCCACode;
	}

	public String getCustomerCorpCCAccCode() {
		return customerCorpCCAccCode;
	}

	public void setCustomerCorpCCAccCode(String customerCorpCCAccCode) {
		this.customerCorpCCAccCode = customerCorpCCAccCode;
	}

	public String getTicketIssueDt() {
		return ticketIssueDt;
	}

	public void setTicketIssueDt(String ticketIssueDt) {
		this.ticketIssueDt = ticketIssueDt;
	}

	public String getReportingDt() {
		return reportingDt;
	}

	public void setReportingDt(String reportingDt) {
		this.reportingDt = reportingDt;
	}

	public String getTicketType() {
		return ticketType;
	}

	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}

	public String getTravelerId() {
		return travelerId;
	}

	public void setTravelerId(String travelerId) {
		this.travelerId = travelerId;
	}

	public String getPaxName() {
		return paxName;
	}

	public void setPaxName(String paxName) {
		this.paxName = paxName;
	}

	public String getAdditionalPax() {
		return additionalPax;
	}

	public void setAdditionalPax(String additionalPax) {
		this.additionalPax = additionalPax;
	}

	public String getSector() {
		return sector;
	}

	public void setSector(String sector) {
		this.sector = sector;
	}

	public String getTravelerClass() {
		return travelerClass;
	}

	public void setTravelerClass(String travelerClass) {
		this.travelerClass = travelerClass;
	}

	public String getReturnClass() {
		return returnClass;
	}

	public void setReturnClass(String returnClass) {
		this.returnClass = returnClass;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public String getLpo() {
		return lpo;
	}

	public void setLpo(String lpo) {
		this.lpo = lpo;
	}

	public String getCustomerRefNo() {
		return customerRefNo;
	}

	public void setCustomerRefNo(String customerRefNo) {
		this.customerRefNo = customerRefNo;
	}

	public String getCustomerEmpNo() {
		return customerEmpNo;
	}

	public void setCustomerEmpNo(String customerEmpNo) {
		this.customerEmpNo = customerEmpNo;
	}

	public String getBkngStaffCode() {
		return bkngStaffCode;
	}

	public void setBkngStaffCode(String bkngStaffCode) {
		this.bkngStaffCode = bkngStaffCode;
	}

	public String getBkngStaffCCode() {
		return bkngStaffCCode;
	}

	public void setBkngStaffCCode(String bkngStaffCCode) {
		this.bkngStaffCCode = bkngStaffCCode;
	}

	public String getBkngStaffEmail() {
		return bkngStaffEmail;
	}

	public void setBkngStaffEmail(String bkngStaffEmail) {
		this.bkngStaffEmail = bkngStaffEmail;
	}

	public String getTicketingStaffCode() {
		return ticketingStaffCode;
	}

	public void setTicketingStaffCode(String ticketingStaffCode) {
		this.ticketingStaffCode = ticketingStaffCode;
	}

	public String getTicketingStaffCCode() {
		return ticketingStaffCCode;
	}

	public void setTicketingStaffCCode(String ticketingStaffCCode) {
		this.ticketingStaffCCode = ticketingStaffCCode;
	}

	public String getTicketingStaffEmail() {
		return ticketingStaffEmail;
	}

	public void setTicketingStaffEmail(String ticketingStaffEmail) {
		this.ticketingStaffEmail = ticketingStaffEmail;
	}

	public String getBkngAgencyIATANo() {
		return bkngAgencyIATANo;
	}

	public void setBkngAgencyIATANo(String bkngAgencyIATANo) {
		this.bkngAgencyIATANo = bkngAgencyIATANo;
	}

	public String getBkngAgencyOfficeNo() {
		return bkngAgencyOfficeNo;
	}

	public void setBkngAgencyOfficeNo(String bkngAgencyOfficeNo) {
		this.bkngAgencyOfficeNo = bkngAgencyOfficeNo;
	}

	public String getTicketingAgencyIATANo() {
		return ticketingAgencyIATANo;
	}

	public void setTicketingAgencyIATANo(String ticketingAgencyIATANo) {
		this.ticketingAgencyIATANo = ticketingAgencyIATANo;
	}

	public String getTicketingAgencyOfficeNo() {
		return ticketingAgencyOfficeNo;
	}

	public void setTicketingAgencyOfficeNo(String ticketingAgencyOfficeNo) {
		this.ticketingAgencyOfficeNo = ticketingAgencyOfficeNo;
	}

	public String getPnrFirstOwnerOfficeNo() {
		return pnrFirstOwnerOfficeNo;
	}

	public void setPnrFirstOwnerOfficeNo(String pnrFirstOwnerOfficeNo) {
		this.pnrFirstOwnerOfficeNo = pnrFirstOwnerOfficeNo;
	}

	public String getPnrCurrentOwnerOfficeNo() {
		return pnrCurrentOwnerOfficeNo;
	}

	public void setPnrCurrentOwnerOfficeNo(String pnrCurrentOwnerOfficeNo) {
		this.pnrCurrentOwnerOfficeNo = pnrCurrentOwnerOfficeNo;
	}

	public String getGds() {
		return gds;
	}

	public void setGds(String gds) {
		this.gds = gds;
	}

	public String getTourCode() {
		return tourCode;
	}

	public void setTourCode(String tourCode) {
		this.tourCode = tourCode;
	}

	public String getFareBasis() {
		return fareBasis;
	}

	public void setFareBasis(String fareBasis) {
		this.fareBasis = fareBasis;
	}

	public String getPnrNo() {
		return pnrNo;
	}

	public void setPnrNo(String pnrNo) {
		this.pnrNo = pnrNo;
	}

	public String getAirlinePnr() {
		return airlinePnr;
	}

	public void setAirlinePnr(String airlinePnr) {
		this.airlinePnr = airlinePnr;
	}

	/**
	 * Returns the boxed value; compare with equals, or unbox only after a null check, since == on
	 * two Integer objects compares references outside the cached small range.
	 */
	public Integer getNoOfPax() {
		return noOfPax;
	}

	public void setNoOfPax(Integer noOfPax) {
		this.noOfPax = noOfPax;
	}

	public String getPaxType() {
		return paxType;
	}

	public void setPaxType(String paxType) {
		this.paxType = paxType;
	}

	public String getLastConjTicket() {
		return lastConjTicket;
	}

	public void setLastConjTicket(String lastConjTicket) {
		this.lastConjTicket = lastConjTicket;
	}

	public String getOriginalIssue() {
		return originalIssue;
	}

	public void setOriginalIssue(String originalIssue) {
		this.originalIssue = originalIssue;
	}

	public String getTravelDate() {
		return travelDate;
	}

	public void setTravelDate(String travelDate) {
		this.travelDate = travelDate;
	}

	public String getReturnDate() {
		return returnDate;
	}

	public void setReturnDate(String returnDate) {
		this.returnDate = returnDate;
	}

	public String getTktRemarks() {
		return tktRemarks;
	}

	public void setTktRemarks(String tktRemarks) {
		this.tktRemarks = tktRemarks;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getRefundDate() {
		return refundDate;
	}

	public void setRefundDate(String refundDate) {
		this.refundDate = refundDate;
	}

	public String getRefundStaffCode() {
		return refundStaffCode;
	}

	public void setRefundStaffCode(String refundStaffCode) {
		this.refundStaffCode = refundStaffCode;
	}

	public String getRefundStaffCharCode() {
		return refundStaffCharCode;
	}

	public void setRefundStaffCharCode(String refundStaffCharCode) {
		this.refundStaffCharCode = refundStaffCharCode;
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
	 * Returns null rather than 0.0 when no rate was set, so a caller dividing by it must handle
	 * null; a stored 0.0 is returned as 0.0, and dividing a Double by it gives Infinity or NaN,
	 * not an exception.
	 */
	public Double getPurchaseRoe() {
		return purchaseRoe;
	}

	public void setPurchaseRoe(Double purchaseRoe) {
		this.purchaseRoe = purchaseRoe;
	}

	public String getPurchaseCurrCode() {
		return purchaseCurrCode;
	}

	public void setPurchaseCurrCode(String purchaseCurrCode) {
		this.purchaseCurrCode = purchaseCurrCode;
	}

	/**
	 * Like every amount getter this returns the stored Double unchanged; no rounding is applied,
	 * so a value read from JSON as 100.10 comes back as the nearest double to that decimal.
	 */
	public Double getPurchaseCurrPubFare() {
		return purchaseCurrPubFare;
	}

	public void setPurchaseCurrPubFare(Double purchaseCurrPubFare) {
		this.purchaseCurrPubFare = purchaseCurrPubFare;
	}

	public Double getBaseCurrPubFare() {
		return baseCurrPubFare;
	}

	public void setBaseCurrPubFare(Double baseCurrPubFare) {
		this.baseCurrPubFare = baseCurrPubFare;
	}

	public Double getSellingCurrPubFare() {
		return sellingCurrPubFare;
	}

	public void setSellingCurrPubFare(Double sellingCurrPubFare) {
		this.sellingCurrPubFare = sellingCurrPubFare;
	}

	public Double getPurchaseCurrTotMarketFare() {
		return purchaseCurrTotMarketFare;
	}

	public void setPurchaseCurrTotMarketFare(Double purchaseCurrTotMarketFare) {
		this.purchaseCurrTotMarketFare = purchaseCurrTotMarketFare;
	}

	public Double getBaseCurrTotMarketFare() {
		return baseCurrTotMarketFare;
	}

	public void setBaseCurrTotMarketFare(Double baseCurrTotMarketFare) {
		this.baseCurrTotMarketFare = baseCurrTotMarketFare;
	}

	public Double getSellingCurrTotMarketFare() {
		return sellingCurrTotMarketFare;
	}

	public void setSellingCurrTotMarketFare(Double sellingCurrTotMarketFare) {
		this.sellingCurrTotMarketFare = sellingCurrTotMarketFare;
	}

	public Double getPurchaseCurrTotMarketFareCC() {
		return purchaseCurrTotMarketFareCC;
	}

	public void setPurchaseCurrTotMarketFareCC(Double purchaseCurrTotMarketFareCC) {
		this.purchaseCurrTotMarketFareCC = purchaseCurrTotMarketFareCC;
	}

	public Double getBaseCurrTotMarketFareCC() {
		return baseCurrTotMarketFareCC;
	}

	public void setBaseCurrTotMarketFareCC(Double baseCurrTotMarketFareCC) {
		this.baseCurrTotMarketFareCC = baseCurrTotMarketFareCC;
	}

	public Double getSellingCurrTotMarketFareCC() {
		return sellingCurrTotMarketFareCC;
	}

	public void setSellingCurrTotMarketFareCC(Double sellingCurrTotMarketFareCC) {
		this.sellingCurrTotMarketFareCC = sellingCurrTotMarketFareCC;
	}
	
	public String getTaxDetails() {
		return taxDetails;
	}

	public void setTaxDetails(String taxDetails) {
		this.taxDetails = taxDetails;
	}

	public Double getPurchaseCurrTotTax() {
		return purchaseCurrTotTax;
	}

	public void setPurchaseCurrTotTax(Double purchaseCurrTotTax) {
		this.purchaseCurrTotTax = purchaseCurrTotTax;
	}

	public Double getBaseCurrTotTax() {
		return baseCurrTotTax;
	}

	public void setBaseCurrTotTax(Double baseCurrTotTax) {
		this.baseCurrTotTax = baseCurrTotTax;
	}

	public Double getSellingCurrTotTax() {
		return sellingCurrTotTax;
	}

	public void setSellingCurrTotTax(Double sellingCurrTotTax) {
		this.sellingCurrTotTax = sellingCurrTotTax;
	}

	public Double getPurchaseCurrTotTaxCC() {
		return purchaseCurrTotTaxCC;
	}

	public void setPurchaseCurrTotTaxCC(Double purchaseCurrTotTaxCC) {
		this.purchaseCurrTotTaxCC = purchaseCurrTotTaxCC;
	}

	public Double getBaseCurrTotTaxCC() {
		return baseCurrTotTaxCC;
	}

	public void setBaseCurrTotTaxCC(Double baseCurrTotTaxCC) {
		this.baseCurrTotTaxCC = baseCurrTotTaxCC;
	}

	public Double getSellingCurrTotTaxCC() {
		return sellingCurrTotTaxCC;
	}

	public void setSellingCurrTotTaxCC(Double sellingCurrTotTaxCC) {
		this.sellingCurrTotTaxCC = sellingCurrTotTaxCC;
	}

	public Double getPurchaseCurrStdComm() {
		return purchaseCurrStdComm;
	}

	public void setPurchaseCurrStdComm(Double purchaseCurrStdComm) {
		this.purchaseCurrStdComm = purchaseCurrStdComm;
	}

	public Double getBaseCurrStdComm() {
		return baseCurrStdComm;
	}

	public void setBaseCurrStdComm(Double baseCurrStdComm) {
		this.baseCurrStdComm = baseCurrStdComm;
	}

	public Double getSellingCurrStdComm() {
		return sellingCurrStdComm;
	}

	public void setSellingCurrStdComm(Double sellingCurrStdComm) {
		this.sellingCurrStdComm = sellingCurrStdComm;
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

	public Double getPurchaseCurrSupplierNet() {
		return purchaseCurrSupplierNet;
	}

	public void setPurchaseCurrSupplierNet(Double purchaseCurrSupplierNet) {
		this.purchaseCurrSupplierNet = purchaseCurrSupplierNet;
	}

	public Double getBaseCurrSupplierNet() {
		return baseCurrSupplierNet;
	}

	public void setBaseCurrSupplierNet(Double baseCurrSupplierNet) {
		this.baseCurrSupplierNet = baseCurrSupplierNet;
	}

	public Double getSellingCurrSupplierNet() {
		return sellingCurrSupplierNet;
	}

	public void setSellingCurrSupplierNet(Double sellingCurrSupplierNet) {
		this.sellingCurrSupplierNet = sellingCurrSupplierNet;
	}

	public Double getPurchaseCurrAgencyCharges() {
		return purchaseCurrAgencyCharges;
	}

	public void setPurchaseCurrAgencyCharges(Double purchaseCurrAgencyCharges) {
		this.purchaseCurrAgencyCharges = purchaseCurrAgencyCharges;
	}

	public Double getBaseCurrAgencyCharges() {
		return baseCurrAgencyCharges;
	}

	public void setBaseCurrAgencyCharges(Double baseCurrAgencyCharges) {
		this.baseCurrAgencyCharges = baseCurrAgencyCharges;
	}

	public Double getSellingCurrAgencyCharges() {
		return sellingCurrAgencyCharges;
	}

	public void setSellingCurrAgencyCharges(Double sellingCurrAgencyCharges) {
		this.sellingCurrAgencyCharges = sellingCurrAgencyCharges;
	}

	public Double getPurchaseCurrAirlineCharges() {
		return purchaseCurrAirlineCharges;
	}

	public void setPurchaseCurrAirlineCharges(Double purchaseCurrAirlineCharges) {
		this.purchaseCurrAirlineCharges = purchaseCurrAirlineCharges;
	}

	public Double getBaseCurrAirlineCharges() {
		return baseCurrAirlineCharges;
	}

	public void setBaseCurrAirlineCharges(Double baseCurrAirlineCharges) {
		this.baseCurrAirlineCharges = baseCurrAirlineCharges;
	}

	public Double getSellingCurrAirlineCharges() {
		return sellingCurrAirlineCharges;
	}

	public void setSellingCurrAirlineCharges(Double sellingCurrAirlineCharges) {
		this.sellingCurrAirlineCharges = sellingCurrAirlineCharges;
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

	public Double getPurchaseCurrClientNet() {
		return purchaseCurrClientNet;
	}

	public void setPurchaseCurrClientNet(Double purchaseCurrClientNet) {
		this.purchaseCurrClientNet = purchaseCurrClientNet;
	}

	public Double getBaseCurrClientNet() {
		return baseCurrClientNet;
	}

	public void setBaseCurrClientNet(Double baseCurrClientNet) {
		this.baseCurrClientNet = baseCurrClientNet;
	}

	public Double getSellingCurrClientNet() {
		return sellingCurrClientNet;
	}

	public void setSellingCurrClientNet(Double sellingCurrClientNet) {
		this.sellingCurrClientNet = sellingCurrClientNet;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPaxId() {
		return paxId;
	}

	public void setPaxId(String paxId) {
		this.paxId = paxId;
	}

	/**
	 * A missing input VAT is null, not 0.0; code that totals VAT across records must treat null as
	 * absent before adding, or unboxing will throw.
	 */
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

	public void setSellingCurrOutputVAT(Double sellingCurrOutputVAT) {
		this.sellingCurrOutputVAT = sellingCurrOutputVAT;
	}
	
	public Double getPayExRate() {
		return payExRate;
	}

	public void setPayExRate(Double payExRate) {
		this.payExRate = payExRate;
	}
	
	public Double getVatPercentage() {
		return vatPercentage;
	}

	public void setVatPercentage(Double vatPercentage) {
		this.vatPercentage = vatPercentage;
	}

	/**
	 * segmentId's accessors come after the VAT ones although the field is declared beside paxId;
	 * Jackson matches by name, so this placement has no effect on mapping.
	 */
	public String getSegmentId() {
		return segmentId;
	}

	public void setSegmentId(String segmentId) {
		this.segmentId = segmentId;
	}

	/**
	 * flightClass's accessors likewise sit apart from its field declaration; the pair still maps
	 * to the single key "flightClass".
	 */
	public String getFlightClass() {
		return flightClass;
	}

	/**
	 * setFlightClass does not touch travelerClass or returnClass; each class field must be set
	 * through its own setter.
	 */
	public void setFlightClass(String flightClass) {
		this.flightClass = flightClass;
	}
}
