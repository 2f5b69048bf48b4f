/*
 * Fills a SalesMaster from one booking row in which most columns are flat text holding records
 * split by "@$" and columns split by " #$". populateMasterData reads lookup maps from Mule event
 * variables and resolves staff emails, cost center and department codes, refund and payment data,
 * VAT percentages, currency, account code and domain. Along the way it builds the narration
 * through a chain of appends and replacements, so the order of the steps decides the final text.
 * It also leaves derived values in instance fields, such as coupon totals, supplier amounts,
 * cancellation count, sectors and invoice date. Several of these fields only grow and are never
 * reset, so values carry over when one instance handles more than one call. Any exception is
 * logged and swallowed, which leaves the master only partly filled.
 */
package com.lorrotix.etrcs.util;

import com.lorrotix.etrcs.constants.ETRCSConstants;
import com.lorrotix.etrcs.db.vo.CityMaster;
import com.lorrotix.etrcs.db.vo.PayDetails;
import com.lorrotix.etrcs.enums.SalesDataColumns;
import com.lorrotix.etrcs.vo.SalesMaster;
import com.lorrotix.etrcs.vo.Sharing;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mule.runtime.api.event.Event;
import org.mule.runtime.api.message.Message;
import org.mule.runtime.api.metadata.TypedValue;
import org.springframework.util.StringUtils;

/**
 * Holds per-booking working state in its fields. populateMasterData reads fields it never assigns,
 * namely productType, purchaseCurrCode, paymentCurrency, payExcRate and commissionValue, so their
 * values are whatever was set before the call, or the initial values.
 */
public class StandAloneRequestBuilderUtil {

	private static Log logger = LogFactory.getLog("TraacsService");
	/**
	 * Replaced on every call with the value of the SEGMENT_ID_STNDLN event variable.
	 */
	Map<String, String> segmentIdMap = null;
	/**
	 * Maps prefixed string keys to codes and comes from the supplierMasterMap event variable. Keys
	 * are a prefix followed by an id, e.g. "emailIdPrefix" followed by a numeric staff id.
	 */
	Map<String, String> suppllierIdsMap;
	/**
	 * Maps airport or nationality codes to CityMaster. It is taken from the cityCountryList event
	 * variable only when flight or hotel data needs it.
	 */
	Map<String, CityMaster> cityCountriesMap;
	Date bookingDt;
	/**
	 * Replaced with a new empty map on every call to populateMasterData.
	 */
	Map<String, PayDetails> paymentsMap;

	// For Coupon Data
	public String couponCode = new String();
	/**
	 * Only ever added to by populateMasterData, so discounts from earlier calls on the same
	 * instance stay in the sum.
	 */
	public Double couponDisc = 0.0;

	// For Flight VAT Data
	public Double fltInputVat = 0.0;
	public Double fltVatPercentage = 0.0;

	// For Hotel VAT Data
	public Double htlVatPercentage = 0.0;

	// For Package(having Flights and Hotels) VAT Data
	public String pkgHtlsVatPercentage = null;

	// For Car VAT Data
	public Double carVatPercentage = 0.0;

	// For Transfer VAT Data
	public Double trnsVatPercentage = 0.0;

	// For Supplier Amount Data
	public Double totalFltSuppAmt = 0.0, totalHtlSuppAmt = 0.0, totalPkgSuppAmt = 0.0, totalSuppAmt = 0.0;

	// For Bkng Mkp & Sevice Fee
	BigDecimal pkgExtAmt = BigDecimal.ZERO;
	/**
	 * Sum of markup plus service fee over the distinct passengers in the flight-to-pax records. It
	 * is only added to and is not reset by populateMasterData.
	 */
	public Double totalBkngMkpSrvFee = 0.0;
	
	// For Cc Surcharges 
    public Double ccSurCharge = 0.0;
	/**
	 * Flight supplier system name. A match on the one supplier name checked turns on the flight
	 * domain logic.
	 */
	String flightSupplier;
	BigDecimal companyId;
	/**
	 * String form of the booking status id. In refund flows, status "225" makes the refund date
	 * come from the Sharing date.
	 */
	String companyType, bookingStatus;
	/**
	 * Once set, the value is kept for later calls, because the row's FLYIN_CODE is read only while
	 * this field is null.
	 */
	String flyinCode;
	String stndlnEDocketNo;
	/**
	 * Divisor that spreads commissionValue evenly over the passengers when the flight supplier
	 * total is summed.
	 */
	Integer noOfPax;
	/**
	 * Starts at 1. Refund flows set it to the number of failed tickets or PNRs, and product type
	 * 11 resets it to 0 and recounts it from passenger statuses.
	 */
	Integer forCancellationCount = 1;
	BigDecimal flightMarkup = BigDecimal.ZERO;
	/**
	 * Entry of the failureTicketOrPNR event variable for this docket number. It is null when the
	 * docket has no entry.
	 */
	List<String> failureTicketOrPnrs;

	/**
	 * staffEmail is the booker, ticketingStaffEmail the inserter or last modifier, and
	 * refundStaffEmail the refund handler. Each is resolved from a numeric id through an
	 * emailIdPrefix key, or the text is used as given.
	 */
	String staffEmail, ticketingStaffEmail, refundStaffEmail;
	String salesChannelName = "";
	String paymentCurrency = "";
	/**
	 * Multiplier applied to the summed coupon discount. It stays 1 unless it is set before the
	 * call.
	 */
	BigDecimal payExcRate = BigDecimal.ONE;
	/**
	 * Overwritten by column 9 of each refund record, so the last non-empty value wins.
	 */
	BigDecimal refundExRate = BigDecimal.ONE;
	Double commissionValue = 0.0;
	/**
	 * Product type code that is read here but not set here. It picks which VAT percentage goes on
	 * the master, and value 11 switches on the package hotel VAT string and the cancellation
	 * recount.
	 */
	String productType;
	/**
	 * Read to default the selling currency and the flight domain. Only SAR and EGP are acted on.
	 */
	String purchaseCurrCode;
	String traacsDocNo;
	String traacsEGDocNo;
	/**
	 * Raw refund, segment cancel and cancellation charge records split on "@$". Each keeps its
	 * previous value when its column is null.
	 */
	String[] salesRefundData = null;
	String[] segmentRefundData = null;
	String[] salesCanclChrgs = null;
	 
    /**
     * sector1 to sector3 hold the airports of legs 1 to 3 joined by "/", e.g. "AAA/BBB/CCC" for
     * two connecting segments. Each is rebuilt from the first segment found for its leg.
     */
    String sector1 = null;
	String sector2 = null;
	String sector3 = null;
	/**
	 * Domain type column. In the domain logic, a value starting with "eg" gives EGYPT and anything
	 * else gives GLOBAL.
	 */
	String flyinDomainType = null;
	/**
	 * Set from the last payment record's date, then replaced by the Sharing date when one exists.
	 */
	String invoiceDate = null;
	
	/**
	 * Fills master from one row of eachResult. The message is cast to a Mule Event to read its
	 * variables, so it must be an Event. flowType SALES, REFUND or ADD_ON_REFUND decides how
	 * failed items and refund records are read. Any other non-null value runs the payment block
	 * like SALES, and a null flowType skips that block. SQLException is declared, but every
	 * exception inside is caught and logged.
	 */
	public void populateMasterData(Map<Object, Object> eachResult, SalesMaster master, Message message, Sharing masterData, String flowType, String eDocketNo) throws SQLException {

		logger.info("Entered populateMasterData() method for Booking : " + eDocketNo);
		try {
			String paymentDate = null;
			String htlRsrvNo = null;
			String nationalityID = null;
			String refundProductType = null;
			BigDecimal htlSupToFltSup = BigDecimal.ONE;
			stndlnEDocketNo = eDocketNo;
			companyId = (BigDecimal) eachResult.get(SalesDataColumns.COMPANY_ID.name());
			// When the status column is null, bookingStatus keeps whatever it held before.
			if ((BigDecimal) eachResult.get(SalesDataColumns.FK_BKNGSTTS_GMDOMVALUE_ID.name()) != null) {
				bookingStatus = ((BigDecimal) eachResult.get(SalesDataColumns.FK_BKNGSTTS_GMDOMVALUE_ID.name())).toString();
			}
			// This reads suppllierIdsMap before the call reassigns it further down, so the lookup
			// uses the map already held in the field.
			companyType = suppllierIdsMap.get("compTypePrefix" + companyId);
			// Corp Code
			if (flyinCode != null) {
				master.setFlyinCode(flyinCode);
			} else if ((String) eachResult.get(SalesDataColumns.FLYIN_CODE.name()) != null) {
				master.setFlyinCode((String) eachResult.get(SalesDataColumns.FLYIN_CODE.name()));
				flyinCode = (String) eachResult.get(SalesDataColumns.FLYIN_CODE.name());
			}

			paymentsMap = new HashMap<>();
			bookingDt = (Date) eachResult.get(SalesDataColumns.BOOKING_DATE.name());
			flightSupplier = (String) eachResult.get(SalesDataColumns.FLT_SUPPLIER_SYSTEM.name());
			BigDecimal paxcount = (BigDecimal) eachResult.get(SalesDataColumns.TOTAL_NO_PAX.name());
			// TOTAL_NO_PAX is dereferenced directly, so a null value throws, and the catch below
			// skips the rest of the row.
			noOfPax = paxcount.intValue();
			salesChannelName = (String) eachResult.get(SalesDataColumns.SALES_CHANNEL_NAME.name());

			// Maps docket numbers to the tickets or PNRs that failed. Only this docket's entry is
			// used.
			TypedValue<Map<String, List<String>>> vale = (TypedValue<Map<String, List<String>>>) ((Event) message).getVariables().get("failureTicketOrPNR");
			Map<String, List<String>> failureBookingListMap = vale.getValue();

			if (flowType != null && flowType.equalsIgnoreCase("SALES")) {
				failureTicketOrPnrs = failureBookingListMap.get(eDocketNo);

			} else if (flowType != null && flowType.equalsIgnoreCase("REFUND")) {
				failureTicketOrPnrs = failureBookingListMap.get(eDocketNo);
				// In refund flows the cancellation count equals the number of failed items. A
				// docket with no entry throws here.
				forCancellationCount = failureTicketOrPnrs.size();

			} else if (flowType != null && flowType.equalsIgnoreCase("ADD_ON_REFUND")) {
				failureTicketOrPnrs = failureBookingListMap.get(eDocketNo);
				forCancellationCount = failureTicketOrPnrs.size();
			}

			// Getting Flight Markup
			flightMarkup = (BigDecimal) eachResult.get(SalesDataColumns.MARKUP_VAL_SUP.name());

			// to get Dept and Cost Center codes from supplierMasterMap
			TypedValue<Map<String, String>> typedvalue = (TypedValue<Map<String, String>>) ((Event) message).getVariables().get("supplierMasterMap");
			suppllierIdsMap = typedvalue.getValue();
			String departmentCode = "departmentPrefix";
			String costCenterCode = "costCenterPrefix";
			String key = null;

			String hotelData = (String) eachResult.get(SalesDataColumns.HOTEL_DETAILS.name());
			flyinDomainType = (String) eachResult.get(SalesDataColumns.DOMAIN_TYPE.name());

			String lastModifedby = null;
			// COM_INSERTED_BY is preferred over LAST_MODIFIED_BY when choosing the ticketing
			// staff.
			if ((String) eachResult.get(SalesDataColumns.COM_INSERTED_BY.name()) != null) {
				lastModifedby = (String) eachResult.get(SalesDataColumns.COM_INSERTED_BY.name());
			} else if ((String) eachResult.get(SalesDataColumns.LAST_MODIFIED_BY.name()) != null) {
				lastModifedby = (String) eachResult.get(SalesDataColumns.LAST_MODIFIED_BY.name());
			}

			// An all-digit value is a staff id, so "42" reads the key "emailIdPrefix42". Any other
			// text is taken as the email itself.
			if (lastModifedby != null && lastModifedby.matches("\\d+")) {
				ticketingStaffEmail = suppllierIdsMap.get("emailIdPrefix" + lastModifedby);
			} else {
				ticketingStaffEmail = lastModifedby;
			}

			String bokedBy = (String) eachResult.get(SalesDataColumns.INSERTED_BY.name());
			// Only company types 5 and 7 take the booker's email. Every other type uses the fixed
			// site address.
			if (companyType != null && (companyType.equals("5") || companyType.equals("7"))) {
				if (bokedBy != null && bokedBy.matches("\\d+")) {
					staffEmail = suppllierIdsMap.get("emailIdPrefix" + bokedBy);
				} else {
					staffEmail = bokedBy;
				}
			} else {
				staffEmail = "website@agency.example";
			}

			master.setAction("NEW OR UPDATE");
			master.setCcNo(masterData.getCcNo());
			if (companyId != null) {
				master.setCompanyId(companyId.toString());
			}
			// Codes are looked up by prefix plus companyId, upper-cased first. For example,
			// companyId 12 gives the key "COSTCENTERPREFIX12".
			key = (costCenterCode + companyId).toUpperCase();
			costCenterCode = suppllierIdsMap.get(key);
			master.setCostCenterCode(costCenterCode);
			key = (departmentCode + companyId).toUpperCase();
			departmentCode = suppllierIdsMap.get(key);
			master.setDepartmentCode(departmentCode);
			// A second lookup runs only when the upper-case key found nothing. Its key is built
			// from the variable as it stands after the first lookup.
			if (master.getCostCenterCode() == null) {
				key = costCenterCode + companyId;
				costCenterCode = suppllierIdsMap.get(key);
				master.setCostCenterCode(costCenterCode);
			}
			if (master.getDepartmentCode() == null) {
				key = departmentCode + companyId;
				departmentCode = suppllierIdsMap.get(key);
				master.setDepartmentCode(departmentCode);
			}
			// Getting Refund/Cancel Details
			if (flowType != null && (flowType.equalsIgnoreCase("REFUND") || flowType.equalsIgnoreCase("ADD_ON_REFUND"))) {

				if ((String) eachResult.get(SalesDataColumns.REFUND_DETAILS.name()) != null) {
					// A positive split limit keeps trailing empty strings, so column indexes stay
					// fixed even when the last columns of a record are blank.
					salesRefundData = ((String) eachResult.get(SalesDataColumns.REFUND_DETAILS.name())).split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);
					if (salesRefundData != null) {

						// Every refund record overwrites the refund date, exchange rate, staff
						// email and product type, so the last record's values are kept.
						for (String dtl : salesRefundData) {
							String[] eachRefundDet = dtl.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
							master.setRefundDate(eachRefundDet[12]);
							if (eachRefundDet[9] != null && !eachRefundDet[9].isEmpty()) {
								refundExRate = new BigDecimal(eachRefundDet[9]);
							}
							if (eachRefundDet[11] != null && !eachRefundDet[11].isEmpty() && eachRefundDet[11].matches("\\d+")) {
								refundStaffEmail = suppllierIdsMap.get("emailIdPrefix" + eachRefundDet[11]);
							} else {
								refundStaffEmail = "website@agency.example";
							}
							// refundProductType is non-null only in refund flows. Later it decides
							// whether source, destination and airline info are appended to the
							// narration.
							refundProductType = !StringUtils.isEmpty(eachRefundDet[1]) ? eachRefundDet[1].toString() : null;
						}
					}
				}
				if ((String) eachResult.get(SalesDataColumns.BKNG_CANCELN_CHARGES.name()) != null) {
					salesCanclChrgs = ((String) eachResult.get(SalesDataColumns.BKNG_CANCELN_CHARGES.name())).split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);
				}
				if ((String) eachResult.get(SalesDataColumns.SEGMENT_CANCEL_DETAILS.name()) != null) {
					segmentRefundData = ((String) eachResult.get(SalesDataColumns.SEGMENT_CANCEL_DETAILS.name())).split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);
				}
				// This runs after the refund loop, so for status 225 the Sharing date replaces the
				// refund date taken from the records.
				if (bookingStatus != null && bookingStatus.equals("225") && masterData.getDate() != null) {
					master.setRefundDate(masterData.getDate());
				}
			}

			// Getting Payment Details

			if (flowType != null && !flowType.equalsIgnoreCase("ADD_ON_REFUND")) {
				String[] eachPaymentDet = null;
				// PAYMENT_DETAILS is dereferenced without a null check, so a missing column ends
				// processing through the catch.
				String[] payDtls = ((String) eachResult.get(SalesDataColumns.PAYMENT_DETAILS.name())).split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);

				for (String dtl : payDtls) {

					eachPaymentDet = dtl.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);

					// The last payment record's column 9 becomes both invoiceDate and the local
					// payment date used later as the invoice date fallback.
					invoiceDate = paymentDate = eachPaymentDet[9];
					if (eachPaymentDet[6] != null && !eachPaymentDet[6].isEmpty() && eachPaymentDet[6].contains("bank-transfer")) {
						String bankAccCode = null, bankName = null, bnkAccNo = null, bnkCustRef = null, bnkTrnsDt = null;
						String[] bankInfo = null;
						if (eachPaymentDet[5] != null && !eachPaymentDet[5].isEmpty()) {
							bankName = eachPaymentDet[5];
							key = bankName + "BANK";
							// The supplier map value for the bank name plus "BANK" holds the
							// display name and the account number separated by "!".
							bankName = suppllierIdsMap.get(key);
						}

						if (bankName != null) {
							bankInfo = bankName.split("!");
							if (bankInfo != null && bankInfo.length > 0) {
								bankName = bankInfo[0];
								bnkAccNo = bankInfo[1];
							}

							// The resolved name plus paymentCurrency, upper-cased, forms the
							// account code key, e.g. "ABC" with "SAR" reads "ABCSAR". Only the
							// part before the first "!" is kept.
							key = (bankName.toUpperCase() + paymentCurrency).toUpperCase();
							bankAccCode = suppllierIdsMap.get(key);

							String[] pos = null;
							if (bankAccCode != null) {
								pos = bankAccCode.split("!");
								if (pos.length > 0) {
									bankAccCode = pos[0];
								}
							}
						}

						String[] bankDtls = null;
						if (eachResult.get(SalesDataColumns.BANK_DETAILS.name()) != null) {
							bankDtls = ((String) eachResult.get(SalesDataColumns.BANK_DETAILS.name())).split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);
						}
						if (bankDtls != null) {

							// When there are several bank detail records, the last one supplies
							// the transfer date and the customer reference.
							for (String bDtl : bankDtls) {
								String[] bnkDet = bDtl.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
								bnkTrnsDt = bnkDet[0];
								bnkCustRef = bnkDet[1];
							}
						}
						// An empty transfer date falls back to the payment date. A null one stays
						// null and prints as "null" in the narration.
						if (bnkTrnsDt != null && bnkTrnsDt.isEmpty()) {
							bnkTrnsDt = eachPaymentDet[9];
						}
						master.setNarration("BankTransfer: " + bankName + ", " + bnkAccNo + ", " + bnkCustRef + ", " + bnkTrnsDt);
					}
					// A non-empty column 32 replaces the narration built so far, including any
					// bank transfer text.
					if (!StringUtils.isEmpty(eachPaymentDet[32])) {
						master.setNarration("Payment Mode : " + eachPaymentDet[32]);
					}

					// For company types 5 and 7, offline bank transfer, cash and pay-at-store
					// payments name the mode plus a staff email. Other modes append the booker's
					// email to an existing narration, or else start it with the refund or
					// ticketing email.
					if (companyType != null && (companyType.equals("5") || companyType.equals("7"))) {
						if (eachPaymentDet[6].toLowerCase().equals("offline-bank-transfer") || eachPaymentDet[6].toLowerCase().equals("cash") || eachPaymentDet[6].toLowerCase().equals("pay-at-store")) {

							if (flowType != null && (flowType.equalsIgnoreCase("REFUND") || flowType.equalsIgnoreCase("ADD_ON_REFUND"))) {
								// In refund flows this replaces the narration instead of appending
								// to it.
								master.setNarration("Payment Mode : " + eachPaymentDet[6] + " | " + refundStaffEmail);
							} else {

								if (master.getNarration() != null) {
									master.setNarration(master.getNarration() + "|" + ticketingStaffEmail);
								} else {
									master.setNarration("Payment Mode : " + eachPaymentDet[6] + " | " + ticketingStaffEmail);
								}
							}
						} else {
							if (master.getNarration() != null) {
								master.setNarration(master.getNarration() + " | " + staffEmail);
							} else if (flowType != null && (flowType.equalsIgnoreCase("REFUND") || flowType.equalsIgnoreCase("ADD_ON_REFUND"))) {
								master.setNarration(refundStaffEmail);
							} else {
								master.setNarration(ticketingStaffEmail);
							}
						}
					} else {
						// For other company types, the offline modes replace the narration with
						// the mode and the fixed site address.
						if (eachPaymentDet[6].toLowerCase().equals("offline-bank-transfer") || eachPaymentDet[6].toLowerCase().equals("cash") || eachPaymentDet[6].toLowerCase().equals("pay-at-store")) {
							master.setNarration("Payment Mode : " + eachPaymentDet[6] + " | " + "website@agency.example");

						} else if (master.getNarration() != null && !master.getNarration().equals("website@agency.example")) {
							master.setNarration(master.getNarration() + "|" + "website@agency.example");
						} else {

							master.setNarration("website@agency.example");

						}
					}
					// For CC Sur Charges
					if(!StringUtils.isEmpty(eachPaymentDet[22]) && !StringUtils.isEmpty(eachPaymentDet[1]) && eachPaymentDet[1].toString().equals("1")){
						ccSurCharge = Double.valueOf(eachPaymentDet[22]);
					}
					// Column 31 on a record whose column 2 is "1" sets the rate that later scales
					// the hotel supplier total. Otherwise the rate stays 1.
					if (!StringUtils.isEmpty(eachPaymentDet[31]) && !StringUtils.isEmpty(eachPaymentDet[2]) && eachPaymentDet[2].toString().equals("1")) {
						htlSupToFltSup = new BigDecimal(eachPaymentDet[31]);
					}
				}

				// Get Coupon Code and Discount Amount
				master.setCouponDiscount(0.0);
				String dealDetails = (String) eachResult.get(SalesDataColumns.FLIGHT_DEAL_DETAILS.name());
				if (dealDetails != null) {
					String[] dealDetailsData = dealDetails.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);

					if (dealDetailsData != null && dealDetailsData.length > 0) {
						for (String dealDetailsRow : dealDetailsData) {
							String[] deal = dealDetailsRow.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
							String commType = deal[2];

							// Only confirmed deals with commission type "3" count. Their codes are
							// appended with a leading space and their discounts are summed into
							// fields that keep growing across calls.
							if (commType.equals("3") && !StringUtils.isEmpty(deal[6]) && deal[6].equalsIgnoreCase("CONFIRMED")) {
								if (deal[0] != null) {
									this.couponCode = this.couponCode + " " + deal[0];
								}

								if (checkNConvertToDouble(deal[1]) != null) {
									this.couponDisc = this.couponDisc + checkNConvertToDouble(deal[1]);
								}
							}
						}
					}

					// Example: deals of 10 and 5 with payExcRate 3.75 make couponDisc 56.25. That
					// value then goes through setScaleNConvertToDouble and onto the master.
					if (couponDisc != null && couponDisc > 0) {
						couponDisc = couponDisc * payExcRate.doubleValue();
						master.setCouponDiscount(setScaleNConvertToDouble(couponDisc));

						if (companyType != null && (companyType.equals("5") || companyType.equals("7"))) {

							if (master.getNarration() != null) {
								master.setNarration(master.getNarration() + " | " + "Coupon Code: " + couponCode);
							} else if (flowType != null && (flowType.equalsIgnoreCase("REFUND") || flowType.equalsIgnoreCase("ADD_ON_REFUND"))) {
								master.setNarration(refundStaffEmail + " | " + "Coupon Code: " + couponCode);
							} else {
								master.setNarration(ticketingStaffEmail + " | " + "Coupon Code: " + couponCode);
							}

						} else {
							if (master.getNarration() != null) {
								master.setNarration(master.getNarration() + " | " + "Coupon Code: " + couponCode);
							} else {
								master.setNarration("website@agency.example" + " | " + "Coupon Code: " + couponCode);
							}
						}
					} else {
						// Without a discount, types 5 and 7 still end the narration with a " | "
						// separator. Other types keep the narration as it is, or default it.
						if (companyType != null && (companyType.equals("5") || companyType.equals("7"))) {

							if (master.getNarration() != null) {
								master.setNarration(master.getNarration() + " | ");
							} else if (flowType != null && (flowType.equalsIgnoreCase("REFUND") || flowType.equalsIgnoreCase("ADD_ON_REFUND"))) {
								master.setNarration(refundStaffEmail + " | ");
							} else {
								master.setNarration(ticketingStaffEmail + " | ");
							}

						} else {
							if (master.getNarration() != null) {
								master.setNarration(master.getNarration());
							} else {
								master.setNarration("website@agency.example");
							}
						}
					}
				} else {
					// With no deal column, the narration gets a default only if it is still null
					// at this point.
					if (companyType != null && (companyType.equals("5") || companyType.equals("7"))) {

						if (master.getNarration() == null) {
							if (flowType != null && (flowType.equalsIgnoreCase("REFUND") || flowType.equalsIgnoreCase("ADD_ON_REFUND"))) {
								master.setNarration(refundStaffEmail);
							} else {
								master.setNarration(ticketingStaffEmail);
							}
						}
					} else {
						if (master.getNarration() == null) {
							master.setNarration("website@agency.example");
						}
					}
				}
				// Both document numbers are stored in fields and also copied onto the master.
				traacsDocNo = (String) eachResult.get(SalesDataColumns.TRAACS_DOC_NO.name());
				traacsEGDocNo = (String) eachResult.get(SalesDataColumns.TRAACS_EG_DOC_NO.name());
				master.setDocNo(traacsDocNo);
				master.setDocNoEG(traacsEGDocNo);

				// to find vat percentage and Inputvat from flightdetails
				String flightData = (String) eachResult.get(SalesDataColumns.FLIGHT_DETAILS_1.name());
				String carData = (String) eachResult.get(SalesDataColumns.CAR_DETAILS.name());
				String transferDetails = (String) eachResult.get(SalesDataColumns.TRANSFER_DETAILS.name());

				// Each flight record overwrites fltVatPercentage from column 11. Input VAT changes
				// only on records with a non-empty column 9, so the last such record wins.
				if (flightData != null && !flightData.isEmpty()) {

					String availFlights[] = flightData.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);
					for (String eachFlight : availFlights) {
						String[] flightDetails = eachFlight.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
						fltVatPercentage = checkNConvertToDouble(flightDetails[11]);

						if (flightDetails[9] != null && !flightDetails[9].isEmpty()) {
							fltInputVat = checkNConvertToDouble(flightDetails[9]);
						}
					}

				}
				// to get vatPercentage from hoteldetails
				if (hotelData != null) {
					// Hotel, car and transfer data exclude each other here. Cars are read only
					// when there is no hotel column, and transfers only when neither is present.
					String hotelsResultSet[] = hotelData.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);
					for (String eachHotel : hotelsResultSet) {
						if (!eachHotel.isEmpty()) {
							String[] hotelDetails = eachHotel.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
							String hotelUniqueId = hotelDetails[8];
							master.setHotelUniqueId(hotelUniqueId);
							master.setLanguage("en_GB");
							htlVatPercentage = checkNConvertToDouble(hotelDetails[12]);
							// For product type 11, hotel VAT values build a "_"-joined string. The
							// first record contributes its raw column 12 text, and later records
							// are appended as checkNConvertToDouble's result. The field is not
							// reset, so a later call keeps appending.
							if (pkgHtlsVatPercentage == null && productType != null && productType.equals("11")) {
								pkgHtlsVatPercentage = hotelDetails[12];
							} else if (productType != null && productType.equals("11")){
								pkgHtlsVatPercentage = pkgHtlsVatPercentage + "_" + checkNConvertToDouble(hotelDetails[12]);
							}
							// The reservation number and nationality id come from the last
							// non-empty hotel record. They feed the hotel domain logic.
							htlRsrvNo = hotelDetails[7];
							nationalityID = hotelDetails[13];
						}
					}
				} else if (carData != null && !carData.isEmpty()) {
					String carsResultSet[] = carData.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);

					for (String eachCar : carsResultSet) {
						if (!eachCar.isEmpty()) {
							String[] carDtls = eachCar.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
							carVatPercentage = checkNConvertToDouble(carDtls[29]);
						}
					}
				} else if (transferDetails != null && !transferDetails.isEmpty()) {
					String transfersResultSet[] = transferDetails.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);

					for (String eachTransfer : transfersResultSet) {
						if (!eachTransfer.isEmpty()) {
							String[] trnfrDtls = eachTransfer.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);

							trnsVatPercentage = checkNConvertToDouble(trnfrDtls[27]);
						}
					}
				}
				// to set vat
				if (productType != null && productType.equals("0")) {
					// Product type 0 uses the flight rate, 1 the hotel rate, 2 both joined by "_"
					// (e.g. "5.0_15.0"), 6 the car rate and 7 the transfer rate. The final branch
					// also fires for any other type once pkgHtlsVatPercentage is set.
					master.setVatPercentage(fltVatPercentage.toString());
				} else if (productType != null && productType.equals("1")) {
					master.setVatPercentage(htlVatPercentage.toString());
				} else if (productType != null && productType.equals("2")) {
					master.setVatPercentage(fltVatPercentage.toString() + "_" + htlVatPercentage.toString());
				} else if ((productType != null && productType.equals("6")) && carVatPercentage != null) {
					master.setVatPercentage(carVatPercentage.toString());
				} else if ((productType != null && productType.equals("7")) && trnsVatPercentage != null) {
					master.setVatPercentage(trnsVatPercentage.toString());
				} else if ((productType != null && productType.equals("11")) || pkgHtlsVatPercentage != null) {
					master.setVatPercentage(pkgHtlsVatPercentage);
				}

				// The Sharing date takes precedence over the last payment record's date, for both
				// the master and the invoiceDate field.
				if (masterData.getDate() != null) {
					master.setInvoiceDate(masterData.getDate());
					invoiceDate = masterData.getDate();
				} else if (!StringUtils.isEmpty(paymentDate)) {
					master.setInvoiceDate(paymentDate);
				}
			} else {
				// Flows that skip the payment block start the narration with the fixed site
				// address.
				master.setNarration("website@agency.example");
			}
			master.setPayId(masterData.getPayId());
			master.setPosId(masterData.getPosId());

			// The Sharing value wins. Otherwise only SAR or EGP purchase currencies set a selling
			// currency.
			if (!StringUtils.isEmpty(masterData.getSellingCurrCode())) {
				master.setSellingCurrCode(masterData.getSellingCurrCode());
			} else {
				if (!StringUtils.isEmpty(purchaseCurrCode) && purchaseCurrCode.equalsIgnoreCase("SAR")) {
					master.setSellingCurrCode("SAR");
				} else if (!StringUtils.isEmpty(purchaseCurrCode) && purchaseCurrCode.equalsIgnoreCase("EGP")) {
					master.setSellingCurrCode("EGP");
				}
			}

			// This runs after the selling currency is settled, because the default account code
			// depends on it: SAR gives CASHCNTRL and EGP gives CASHCNTRL2.
			if (!StringUtils.isEmpty(masterData.getAccountCode())) {
				master.setAccountCode(masterData.getAccountCode());
			} else {
				if (!StringUtils.isEmpty(master.getSellingCurrCode()) && master.getSellingCurrCode().equalsIgnoreCase("SAR")) {
					master.setAccountCode("CASHCNTRL");
				} else if (!StringUtils.isEmpty(master.getSellingCurrCode()) && master.getSellingCurrCode().equalsIgnoreCase("EGP")) {
					master.setAccountCode("CASHCNTRL2");
				}
			}

			TypedValue<Map<String, String>> segmentIdValue = (TypedValue<Map<String, String>>) ((Event) message).getVariables().get("SEGMENT_ID_STNDLN");
			segmentIdMap = segmentIdValue.getValue();
			// for getting paxids and Add On Conf Num based on selected paxids
			// for ADDON
			BigDecimal isAddOnAvailable = (BigDecimal) eachResult.get(SalesDataColumns.IS_ADD_ON.name());
			// Add-on confirmation numbers are gathered only when IS_ADD_ON is 1 and ADDON_DETAILS
			// is non-empty.
			if (isAddOnAvailable != null && isAddOnAvailable.toString().equals("1") && !StringUtils.isEmpty(eachResult.get(SalesDataColumns.ADDON_DETAILS.name()))) {
				String[] s1 = null;
				String selcPaxOrUnitID = null;
				List<String> s = new ArrayList<>();
				// The selected pax or unit ids for this docket arrive as a comma-separated list,
				// e.g. "7,9" gives "7" and "9". With no entry the list is empty and no record
				// matches.
				TypedValue<Map<String, String>> selPaxtypeValue = (TypedValue<Map<String, String>>) ((Event) message).getVariables().get("PAX_ID_STNDLN");
				Map<String, String> paxIdMap = selPaxtypeValue.getValue();
				if (paxIdMap != null) {
					selcPaxOrUnitID = paxIdMap.get(eDocketNo);
				}

				if (selcPaxOrUnitID != null) {
					s1 = selcPaxOrUnitID.split(",");

					for (String s2 : s1) {
						s.add(s2);
					}
				}

				String addOnConfNum = null, addOnDtls[] = null, eachAddOnDet[] = null, addOnPaxDtls[] = null, eachAddOnPaxDet[] = null;
				String addOnUnitDtls[] = null, eachAddOnUnitDet[];
				addOnDtls = ((String) eachResult.get(SalesDataColumns.ADDON_DETAILS.name())).split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);
				for (String addOnDtl : addOnDtls) {
					eachAddOnDet = addOnDtl.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
					// PAX add-ons match pax records by selected id in column 1, status 146 in
					// column 8 and add-on id in column 7. They take the confirmation number from
					// column 4.
					if (!StringUtils.isEmpty(eachAddOnDet[2]) && eachAddOnDet[2].equalsIgnoreCase("PAX") && !StringUtils.isEmpty(eachResult.get(SalesDataColumns.ADD_ON_PAX_DETAILS.name()))) {
						addOnPaxDtls = ((String) eachResult.get(SalesDataColumns.ADD_ON_PAX_DETAILS.name())).split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);

						for (String paxDtl : addOnPaxDtls) {
							eachAddOnPaxDet = paxDtl.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);

							if (!StringUtils.isEmpty(eachAddOnPaxDet[1]) && s.contains(eachAddOnPaxDet[1]) && !StringUtils.isEmpty(eachAddOnPaxDet[8])
									&& eachAddOnPaxDet[8].equalsIgnoreCase("146")) {
								if (!StringUtils.isEmpty(eachAddOnDet[0]) && !StringUtils.isEmpty(eachAddOnPaxDet[7])
										&& eachAddOnDet[0].equalsIgnoreCase(eachAddOnPaxDet[7])) {
									// Confirmation numbers are joined with ", ", so "A1" then "B2"
									// gives "A1, B2". Empty numbers are skipped.
									if (addOnConfNum != null) {
										if (!StringUtils.isEmpty(eachAddOnPaxDet[4])) {
											addOnConfNum = addOnConfNum.concat(", " + eachAddOnPaxDet[4]);
										}
									} else {
										if (!StringUtils.isEmpty(eachAddOnPaxDet[4])) {
											addOnConfNum = eachAddOnPaxDet[4];
										}
									}
								}
							}
						}
					} else if (!StringUtils.isEmpty(eachAddOnDet[2]) && eachAddOnDet[2].equalsIgnoreCase("UNIT") && !StringUtils.isEmpty(eachResult.get(SalesDataColumns.ADD_ON_UNIT_DETAILS
							.name()))) {
						// UNIT add-ons match unit records by selected id in column 8, status 146
						// in column 2 and add-on id in column 7. They take the confirmation number
						// from column 1.
						addOnUnitDtls = ((String) eachResult.get(SalesDataColumns.ADD_ON_UNIT_DETAILS.name())).split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);
						for (String paxDtl : addOnUnitDtls) {
							eachAddOnUnitDet = paxDtl.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
							if (!StringUtils.isEmpty(eachAddOnUnitDet[8]) && s.contains(eachAddOnUnitDet[8]) && !StringUtils.isEmpty(eachAddOnUnitDet[2])
									&& eachAddOnUnitDet[2].equalsIgnoreCase("146")) {
								if (!StringUtils.isEmpty(eachAddOnDet[0]) && !StringUtils.isEmpty(eachAddOnUnitDet[7])
										&& eachAddOnDet[0].equalsIgnoreCase(eachAddOnUnitDet[7])) {
									if (addOnConfNum != null) {
										if (!StringUtils.isEmpty(eachAddOnUnitDet[1])) {
											addOnConfNum = addOnConfNum.concat(", " + eachAddOnUnitDet[1]);
										}
									} else {
										if (!StringUtils.isEmpty(eachAddOnUnitDet[1])) {
											addOnConfNum = eachAddOnUnitDet[1];
										}
									}
								}

							}
						}

					} else if (!StringUtils.isEmpty(eachAddOnDet[2]) && eachAddOnDet[2].equalsIgnoreCase("BOOKING") && !StringUtils.isEmpty(eachAddOnDet[0]) && s.contains(eachAddOnDet[0])
							&& !StringUtils.isEmpty(eachAddOnDet[12]) && eachAddOnDet[12].equalsIgnoreCase("146")) {

						// BOOKING add-ons need their own id in column 0 to be in the selected list
						// and status 146 in column 12. They take the confirmation number from
						// column 5.
						if (addOnConfNum != null) {
							if (!StringUtils.isEmpty(eachAddOnDet[5])) {
								addOnConfNum = addOnConfNum.concat(", " + eachAddOnDet[5]);
							}
						} else {
							if (!StringUtils.isEmpty(eachAddOnDet[5])) {
								addOnConfNum = eachAddOnDet[5];
							}
						}
					}
				}
				// The confirmation numbers are appended only when a narration already exists.
				if (master.getNarration() != null && !StringUtils.isEmpty(addOnConfNum)) {
					master.setNarration(master.getNarration() + " | " + "Add-On Supp Conf Num : " + addOnConfNum);
				}
			}
			// To Populate Sector from and Sector to for Flight Module
			if (!StringUtils.isEmpty(eachResult.get(SalesDataColumns.FLIGHT_DETAILS_1.name()))) {

				CityMaster cityMaster = null;
				String depature = null, arrival = null;
				TypedValue<Map<String, CityMaster>> typedvalue1 = (TypedValue<Map<String, CityMaster>>) ((Event) message).getVariables().get("cityCountryList");
				cityCountriesMap = typedvalue1.getValue();
				String flt = (String) eachResult.get(SalesDataColumns.FLIGHT_DETAILS_1.name());
				String flights1[] = flt.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);
				// The last flight record's leg order minus one picks the leg whose segments give
				// the arrival on multi-city trips. For example, a last leg order of 3 selects leg
				// 2.
				int legorderindex = flights1.length - 1;
				String legorderData = flights1[legorderindex];
				String fltData1[] = legorderData.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
				int fltLegorder = Integer.valueOf(fltData1[13].toString());
				int finalLegorder = fltLegorder - 1;
				for (int i = 0; i < flights1.length; i++) {
					String fltData[] = flights1[i].split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
					// Journey types O and R set the departure from the first such segment's column
					// 4. Only O segments move the arrival, so the last O segment's column 5 gives
					// the destination. Codes missing from cityCountriesMap become null.
					if ((!StringUtils.isEmpty(fltData[6]) && fltData[6].equalsIgnoreCase("O")) || (!StringUtils.isEmpty(fltData[6]) && fltData[6].equalsIgnoreCase("R"))) {
						if (depature == null) {
							depature = fltData[4];
							cityMaster = cityCountriesMap.get(depature);
							depature = cityMaster != null ? cityMaster.getCityName() : null;
						}
						if (!StringUtils.isEmpty(fltData[6]) && fltData[6].equalsIgnoreCase("O")) {
							arrival = fltData[5];
							cityMaster = cityCountriesMap.get(arrival);
							arrival = cityMaster != null ? cityMaster.getCityName() : null;

						}
					} else if (!StringUtils.isEmpty(fltData[6]) && fltData[6].equalsIgnoreCase("M")) {
						if (depature == null) {
							depature = fltData[4];
							cityMaster = cityCountriesMap.get(depature);
							depature = cityMaster != null ? cityMaster.getCityName() : null;
						}

						if (!StringUtils.isEmpty(fltData[13]) && fltData[13].equals(String.valueOf(finalLegorder))) {
							arrival = fltData[5];
							cityMaster = cityCountriesMap.get(arrival);
							arrival = cityMaster != null ? cityMaster.getCityName() : null;
						}

					}
				}
				// In refund flows, source and destination are appended only when refundProductType
				// is 0. In other flows they are appended whenever a narration exists.
				if (refundProductType != null) {
					if (refundProductType.equals("0") && master.getNarration() != null) {
						master.setNarration(master.getNarration() + " | " + "Source: " + depature + " | " + "Destination : " + arrival);
					}
				} else if (master.getNarration() != null) {
					master.setNarration(master.getNarration() + " | " + "Source: " + depature + " | " + "Destination : " + arrival);
				}

			}
			// To Populate Airline Code & Flight No for Flight Module
			String airlineInfo = null;
			String airlineInfo1 = null;
			String airlineInfo2 = null;
			String airlineInfo3 = null;
			if (!StringUtils.isEmpty(eachResult.get(SalesDataColumns.FLIGHT_DETAILS_1.name()))) {
				String flt1 = (String) eachResult.get(SalesDataColumns.FLIGHT_DETAILS_1.name());
				String flights1[] = flt1.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);
				for (int i = 0; i < flights1.length; i++) {

					String fltData1[] = flights1[i].split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
					// Segments are grouped by leg order 1, 2 or 3 in column 13, and any other leg
					// order is ignored. For each leg, airline info lists column 2 and column 12
					// joined by "-", separated by ", ".
					if (!StringUtils.isEmpty(fltData1[13]) && fltData1[13].equalsIgnoreCase("1")) {
						if (airlineInfo1 == null) {
							sector1 = fltData1[4] + "/" + fltData1[5];
							airlineInfo1 = fltData1[2] + "-" + fltData1[12];
						} else {
							sector1 = sector1 + "/" + fltData1[5];
							airlineInfo1 = airlineInfo1.concat(", " + fltData1[2] + "-" + fltData1[12]);
						}
					} else if (!StringUtils.isEmpty(fltData1[13]) && fltData1[13].equalsIgnoreCase("2")) {
						if (airlineInfo2 == null) {
							sector2 = fltData1[4] + "/" + fltData1[5];

							airlineInfo2 = fltData1[2] + "-" + fltData1[12];
						} else {
							sector2 = sector2 + "/" + fltData1[5];
							airlineInfo2 = airlineInfo2.concat(", " + fltData1[2] + "-" + fltData1[12]);
						}
					} else if (!StringUtils.isEmpty(fltData1[13]) && fltData1[13].equalsIgnoreCase("3")) {
						if (airlineInfo3 == null) {
							sector3 = fltData1[4] + "/" + fltData1[5];
							airlineInfo3 = fltData1[2] + "-" + fltData1[12];
						} else {
							sector3 = sector3 + "/" + fltData1[5];
							airlineInfo3 = airlineInfo3.concat(", " + fltData1[2] + "-" + fltData1[12]);
						}
					}
				} // for loop ends here

				// A leg whose first airport differs from the previous leg's last airport is joined
				// with ", ," instead of ", ". For example, "AAA/BBB" then "CCC/DDD" shows the gap,
				// while "AAA/BBB" then "BBB/CCC" does not.
				if (sector3 != null) {
					String str1[] = sector1.toString().split("/");
					String str2[] = sector2.toString().split("/");
					String str3[] = sector3.toString().split("/");

					if (!str1[str1.length - 1].equalsIgnoreCase(str2[0])) {

						airlineInfo = airlineInfo1 + ", ," + airlineInfo2;
					} else {
						airlineInfo = airlineInfo1 + ", " + airlineInfo2;
					}

					if (!str2[str2.length - 1].equalsIgnoreCase(str3[0])) {
						airlineInfo = airlineInfo.concat(", ," + airlineInfo3);
					} else {
						airlineInfo = airlineInfo.concat(", " + airlineInfo3);
					}
				}

				else if (sector2 != null) {
					String str1[] = sector1.toString().split("/");
					String str2[] = sector2.toString().split("/");

					if (!str1[str1.length - 1].equalsIgnoreCase(str2[0])) {

						airlineInfo = airlineInfo1 + ", ," + airlineInfo2;
					} else {
						airlineInfo = airlineInfo1 + ", " + airlineInfo2;
					}

				} else if (sector1 != null) {
					airlineInfo = airlineInfo1;
				}

				// The same refund rule as for source and destination applies to appending the
				// airline info.
				if (refundProductType != null) {
					if (refundProductType.equals("0") && master.getNarration() != null) {
						master.setNarration(master.getNarration() + " | " + airlineInfo);
					}
				} else if (master.getNarration() != null) {
					master.setNarration(master.getNarration() + " | " + airlineInfo);
				}
			}
			// For Flight Static Code logic
			String domain = null;
			String serviceProvider = null;
			// For the checked supplier, codes with the listed prefixes take their domain from the
			// domain type. Other codes take it from the purchase currency, EGP giving EGYPT, and
			// no purchase currency leaves the domain null.
			if (flightSupplier != null && flightSupplier.equalsIgnoreCase("CLEARTRIP")) {
				if (flyinDomainType != null && flyinCode != null
						&& (flyinCode.startsWith("B2C") || flyinCode.startsWith("11") || flyinCode.startsWith("00") || flyinCode.startsWith("20") || flyinCode.startsWith("21"))) {
					if (flyinDomainType.startsWith("eg")) {
						domain = "EGYPT";
					} else {
						domain = "GLOBAL";
					}
				} else {
					if (purchaseCurrCode != null) {
						if (purchaseCurrCode != null && purchaseCurrCode.equalsIgnoreCase("EGP")) {
							domain = "EGYPT";
						} else {
							domain = "GLOBAL";
						}
					}
				}
			}
			// For Hotel Static Code logic
			if (htlRsrvNo != null) {
				// The service provider is the reservation number's text before the first "-". For
				// the matching supplier, a nationality id maps to its upper-cased country name,
				// and otherwise the domain type decides. This runs after the flight logic, so it
				// overrides that result.
				if (htlRsrvNo.substring(0, htlRsrvNo.indexOf("-")) != null) {
					serviceProvider = htlRsrvNo.substring(0, htlRsrvNo.indexOf("-"));
					if (!StringUtils.isEmpty(nationalityID) && serviceProvider != null && serviceProvider.equalsIgnoreCase("CLEARTRIP")) {
						TypedValue<Map<String, CityMaster>> typedvalue1 = (TypedValue<Map<String, CityMaster>>) ((Event) message).getVariables().get("cityCountryList");
						cityCountriesMap = typedvalue1.getValue();
						CityMaster cm = cityCountriesMap.get(nationalityID);
						if (cm != null && cm.getCountry() != null) {
							domain = cm.getCountry().toUpperCase();
						}
					} else if (flyinDomainType != null && serviceProvider != null && serviceProvider.equalsIgnoreCase("CLEARTRIP")) {
						if (flyinDomainType.startsWith("eg")) {
							domain = "EGYPT";
						} else {
							domain = "GLOBAL";
						}
					}
				}
			}
			master.setDomainTypeCT(domain);
			// for room details

			String roomData = (String) eachResult.get(SalesDataColumns.ROOM_DETAILS.name());
			// Each non-empty room adds its column 10 fare and column 3 tax to totalHtlSuppAmt.
			if (roomData != null) {
				String roomsResultSet[] = roomData.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);
				for (String eachRoom : roomsResultSet) {
					if (!eachRoom.isEmpty() && eachRoom.length() > 0) {
						String[] roomDetails = eachRoom.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
						Double suppFare = 0.0, suppTax = 0.0;

						suppFare = suppFare + checkNConvertToDouble(roomDetails[10]);
						suppTax = suppTax + checkNConvertToDouble(roomDetails[3]);
						totalHtlSuppAmt = totalHtlSuppAmt + (suppFare + suppTax);
					}
				}
			}
			// The whole hotel total is scaled by htlSupToFltSup, e.g. 110 with a rate of 0.5 gives
			// 55.
			totalHtlSuppAmt = totalHtlSuppAmt * htlSupToFltSup.doubleValue();

			// For Package For Cancellation count
			if (productType != null && productType.equals("11")) {
				forCancellationCount = 0;
			}

			List<String> paxIdList = new ArrayList<>();
			String flight2paxMap = (String) eachResult.get(SalesDataColumns.FLIGHT2PAX_DETAILS.name());
			if (flight2paxMap != null) {
				String[] flight2pax = flight2paxMap.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);

				// Each pax id in column 1 is counted once, and later records for the same pax are
				// skipped. Base fare plus tax, minus the pax share of commissionValue, goes into
				// the flight total, e.g. 100 + 20 with commission 30 over 3 pax adds 110.
				for (String aFlight2Pax : flight2pax) {

					String[] aFlight2PaxMap = aFlight2Pax.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
					if (!paxIdList.contains(aFlight2PaxMap[1])) {

						Double baseFare = (!StringUtils.isEmpty(aFlight2PaxMap[2])) ? (checkNConvertToDouble(aFlight2PaxMap[2])) : 0.0;
						Double tax = (!StringUtils.isEmpty(aFlight2PaxMap[3])) ? (checkNConvertToDouble(aFlight2PaxMap[3])) : 0.0;
						Double mkp = (!StringUtils.isEmpty(aFlight2PaxMap[7])) ? (checkNConvertToDouble(aFlight2PaxMap[7])) : 0.0;

						Double srvFee = (!StringUtils.isEmpty(aFlight2PaxMap[9])) ? (checkNConvertToDouble(aFlight2PaxMap[9])) : 0.0;

						totalFltSuppAmt = totalFltSuppAmt + ((baseFare + tax) - (commissionValue / noOfPax.intValue()));
						totalBkngMkpSrvFee = totalBkngMkpSrvFee + (mkp + srvFee);

						paxIdList.add(aFlight2PaxMap[1]);
						// to calculate the for Cancellation Count
						if (productType != null && productType.equals("11")) {
							// Only passengers with status 156 or 223 in column 12 raise the
							// package cancellation count.
							if (!StringUtils.isEmpty(aFlight2PaxMap[12]) && (aFlight2PaxMap[12].toString().equals("156") || aFlight2PaxMap[12].toString().equals("223"))) {
								forCancellationCount = forCancellationCount + 1;
							}
						}

					}
				}
			}
			
			// EXTRA_DETAILS is parsed as a BigDecimal, so non-numeric text throws and ends
			// processing through the catch.
			if (((String) eachResult.get(SalesDataColumns.EXTRA_DETAILS.name())) != null) {

				pkgExtAmt = new BigDecimal((String) eachResult.get(SalesDataColumns.EXTRA_DETAILS.name()));
			}
			
			Double bf = 0.0, tx = 0.0;
			String[] eachPaymentDet = null;
			// Payment details are read again here for every flow type. The last record whose
			// column 26 contains "11" supplies package base fare and tax, and the test is
			// contains, not equals.
			String[] payDtls = ((String) eachResult.get(SalesDataColumns.PAYMENT_DETAILS.name())).split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);
			for (String pay : payDtls) {
				eachPaymentDet = pay.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
				if (!StringUtils.isEmpty(eachPaymentDet[26]) && eachPaymentDet[26].contains("11")) {
					bf = checkNConvertToDouble(eachPaymentDet[27]);
					tx = checkNConvertToDouble(eachPaymentDet[28]);
				}
			}
			// Package supplier amount is base fare plus tax plus the extra amount. With no
			// matching record it is just the extra amount.
			totalPkgSuppAmt = bf + tx + pkgExtAmt.doubleValue();

			// to Set Total Supplier Amount
			totalSuppAmt = totalFltSuppAmt + totalHtlSuppAmt + totalPkgSuppAmt;
			
			// The trip id is placed in front of the narration built so far. A null narration shows
			// as "null" after the separator.
			if ((String) eachResult.get(SalesDataColumns.EXT_TRIP_ID.name()) != null) {
				master.setNarration("CT-Trip ID : " + (String) eachResult.get(SalesDataColumns.EXT_TRIP_ID.name()) + " | " + master.getNarration());
			}

			// The docket number is stored on the master as jsonfrom.
			master.setJsonfrom(eDocketNo);
		} catch (Exception e) {
			// Any exception, such as a record that is missing a column, ends processing here
			// without being rethrown. The fields and the master keep whatever was set before the
			// failure.
			logger.error("Exception occured in populateMasterData() method for Booking : " + eDocketNo + " due to : " + e.getMessage());
		}
		logger.info("Exit populateMasterData() method for Booking : " + eDocketNo);
	}

	
}
