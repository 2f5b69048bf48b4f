/*
 * Turns one booking's flattened sales-query row into refund line items (Other objects) and appends
 * them to a list the caller supplies. populateOthersRefundData reads columns of eachResult whose
 * values pack several records, with records separated by "@$" and fields by " #$". It combines
 * them with state held in instance fields: product type, exchange rates, staff emails, refund and
 * cancellation-charge records, and the city lookup map, all of which must be set before the call.
 * Depending on productType it adds one activity or one package item, then separately adds one item
 * per selected cancelled add-on passenger, unit or booking entry. The add-on path also reads
 * lookup maps from the message's Event variables and writes refundStaffEmail, cityCountriesMap and
 * flights2 back into the fields, so an instance carries state from one call to the next.
 */
package com.lorrotix.etrcs.util;

import com.lorrotix.etrcs.constants.ETRCSConstants;
import com.lorrotix.etrcs.db.vo.CityMaster;
import com.lorrotix.etrcs.enums.SalesDataColumns;
import com.lorrotix.etrcs.vo.Car;
import com.lorrotix.etrcs.vo.Flight;
import com.lorrotix.etrcs.vo.Hotel;
import com.lorrotix.etrcs.vo.Other;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mule.runtime.api.event.Event;
import org.mule.runtime.api.message.Message;
import org.mule.runtime.api.metadata.TypedValue;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class StandAloneRequestBuilderUtil {

	/**
	 * Shared by all instances; every message from this class goes through it, including the one
	 * logged when an exception ends the method early.
	 */
	private static Log logger = LogFactory.getLog("TraacsService");


	/**
	 * Looked up in the add-on path with the key "emailIdPrefix" followed by the numeric staff id
	 * in column 11 of a refund record, so it must be set whenever such an id is present.
	 */
	Map<String, String> suppllierIdsMap;

	/**
	 * City id to CityMaster lookup used by the activity and package branches; the add-on path
	 * replaces it with the message's "cityCountryList" variable, so later calls on the same
	 * instance see that map.
	 */
	Map<String, CityMaster> cityCountriesMap;

	/**
	 * totalPkgSuppAmt and totalSuppAmt are passed to calculatePaxWiseAmt together with the package
	 * cancellation charge; nothing in this class assigns them.
	 */
	public Double totalPkgSuppAmt = 0.0;
	public Double totalSuppAmt = 0.0;
	/**
	 * The package branch declares a local of the same name, so it neither reads nor changes this
	 * field.
	 */
	BigDecimal pkgExtAmt = BigDecimal.ZERO;
	/**
	 * Card surcharge in the payment currency; each activity or package item gets it multiplied by
	 * that item's exchange rate xr.
	 */
	public Double ccSurCharge = 0.0;
	/**
	 * Compared as a string: "5" or "7" picks the ticketing or booking staff email, and "0" changes
	 * how markup and service fee are split in the activity branch.
	 */
	String companyType;
	String flyinCode;
	Integer noOfPax;
	String staffEmail;
	String ticketingStaffEmail;
	String refundStaffEmail;
	/**
	 * Both rates default to 1, so multiplying by them leaves amounts unchanged until they are set;
	 * payExcRate converts add-on amounts into the selling currency, and pkgPayExcRate converts
	 * package agency charges.
	 */
	BigDecimal payExcRate = BigDecimal.ONE;
	BigDecimal pkgPayExcRate = BigDecimal.ONE;
	/**
	 * Selects the branch: "15" builds the item logged as Activity and "11" the one logged as
	 * Packages; any other value skips both and leaves only the add-on path.
	 */
	String productType;
	String traacsDocNo;
	/**
	 * Overwritten by the add-on path whenever both flight columns are present.
	 */
	String[] flights2;
	/**
	 * Refund and cancellation-charge records, each a string of fields separated by " #$"; each
	 * record is split again wherever it is read.
	 */
	String[] salesRefundData = null;
	String[] salesCanclChrgs = null;


	/**
	 * Appends refund items to others and returns nothing. Of the product lists, only hotels is
	 * read, as the city fallback for packages. The exchange rates and emails come from fields, not
	 * from the parameters.
	 */
	public void populateOthersRefundData(Map<Object, Object> eachResult, List<Other> others, Message message,
			String eDocketNo, List<Flight> flights, List<Hotel> hotels, List<Car> cars, String flowType)
			throws SQLException {
		logger.info(new StringBuilder("Entered populateOthersRefundData() method for Booking : ")
				.append(eDocketNo).toString());
		try {

			if (null != productType && productType.equals("15")) {
				logger.info(new StringBuilder("Entered populateOthersRefundData() method for Activity for booking : ")
						.append(eDocketNo).toString());

				// One Other is created for this branch and reused for every activity record, so
				// each pass overwrites its fields and the item added below carries the values of
				// the last record.
				Other oth = new Other();
				// Activity Details
				String actDtls[] = ((String) eachResult.get(SalesDataColumns.ACTIVITY_DETAILS.name()))
						.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS.intValue());
				// The limit MAX_NO_OF_RECORDS caps the number of records, and any remainder stays
				// in the last one; for example "a #$b@$c #$d" gives the records "a #$b" and "c
				// #$d".
				if (!StringUtils.isEmpty(actDtls)) {

					oth.setLpo(flyinCode);
					oth.setType("STOCK");
					oth.setService("ACTIVITY");
					oth.setProduct("ACTIVITY");
					oth.setVoucherNo(traacsDocNo);

					for (String dtl : actDtls) {
						// Fields are separated by " #$" with a leading space; "x #$ #$y" gives
						// "x", "" and "y", so blank fields keep their positions and the fixed
						// indexes below stay aligned.
						String eachActDet[] = dtl.split("\\ \\#\\$",
								ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
						// The supplier code is fixed for activities, while the confirmation number
						// comes from column 12.
						oth.setSupplierCode("C0012");
						oth.setSupplierConfNo(
								!StringUtils.isEmpty(eachActDet[12]) ? eachActDet[12].toString() : null);

						// The column-8 percentage is used for both the input VAT and the output
						// VAT of this item.
						Double pkgVatPntg = checkNConvertToDouble(eachActDet[8]);
						oth.setVatPercentage(pkgVatPntg);
						oth.setNoOfPax(noOfPax);

						if (!StringUtils.isEmpty(eachActDet[0])) {
							oth.setParticulars(eachActDet[0].toString());
						}
						// Prefer the city and country names carried in columns 14 and 15, used
						// only when both are present; otherwise resolve the trimmed city id in
						// column 3 through cityCountriesMap, and leave city and country unset when
						// the id is unknown.
						if (!StringUtils.isEmpty(eachActDet[14]) && !StringUtils.isEmpty(eachActDet[15])) {
							oth.setCity(eachActDet[14].toString());
							oth.setCountry(eachActDet[15].toString());
						} else if (!StringUtils.isEmpty(eachActDet[3])) {
							String cityId = !StringUtils.isEmpty(eachActDet[3])
									? eachActDet[3].trim().toString()
									: null;
							CityMaster cityMaster = cityCountriesMap.get(cityId);
							if (cityMaster != null) {
								String city = cityMaster.getCityName();
								String country = cityMaster.getCountry();
								oth.setCity(city);
								oth.setCountry(country);
							}
						}
						// An activity starts and ends on the same date, and column 11 serves as
						// both the issue date and the refund date.
						oth.setFromDate(eachActDet[2]);
						oth.setToDate(eachActDet[2]);
						oth.setIssueDate(eachActDet[11]);
						oth.setRefundDate(eachActDet[11]);
						oth.setPurchaseCurrCode(eachActDet[7]);
						// Companies "5" and "7" use the ticketing staff email when there is one
						// and the booking staff email otherwise; every other value, including
						// null, gets the fixed default email.
						if (null != companyType && (companyType.equals("5")
								|| companyType.equals("7"))) {
							if (null != ticketingStaffEmail) {
								oth.setStaffEmail(ticketingStaffEmail);
							} else {
								oth.setStaffEmail(staffEmail);
							}
						} else {
							oth.setStaffEmail("website@agency.example");
						}

						String addPax = null;
						String paxName = null;

						// The passenger record whose column 6 is "1" becomes paxName, and a later
						// one replaces an earlier one; all others are joined into addPax as "first
						// last" separated by ", ". For example, a lead A B plus C D and E F gives
						// paxName "A B" and addPax "C D, E F".
						String paxDetails = (String) eachResult.get(SalesDataColumns.PASSENGER_DETAILS.name());
						if (paxDetails != null) {
							String allPaxDetails[] = paxDetails.split("\\@\\$",
									ETRCSConstants.MAX_NO_OF_RECORDS.intValue());
							for (String aPax : allPaxDetails) {
								String paxData[] = aPax.split("\\ \\#\\$",
										ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
								if (!StringUtils.isEmpty(paxData[6]) && paxData[6].equals("1")) {
									paxName = paxData[2] + " " + paxData[3];
								} else if (addPax != null) {
									addPax = addPax
											.concat(", " + paxData[2] + " " + paxData[3]);
								} else {
									addPax = paxData[2] + " " + paxData[3];
								}
							}
						}
						oth.setPaxName(paxName);
						oth.setAdditionalPax(addPax);
						// These defaults apply when no payment record matches: zero amounts and an
						// exchange rate of 1. dp stays zero in this branch, so no discount is
						// deducted.
						Double bf = 0.00;
						Double tx = 0.00;
						Double tp = 0.00;
						Double xr = 1.00;
						Double mk = 0.00;
						Double sf = 0.00;
						Double dp = 0.00;
						// cp and ccd both come from column 12 and are subtracted from tp before
						// the output VAT is computed.
						Double cp = (!StringUtils.isEmpty(eachActDet[12]) ? checkNConvertToDouble(eachActDet[12])
								: 0.0);
						Double ccd = (!StringUtils.isEmpty(eachActDet[12]) ? checkNConvertToDouble(eachActDet[12])
								: 0.0);

						String eachPaymentDet[] = null;
						// Payment Details
						String payDtls[] = ((String) eachResult.get(SalesDataColumns.PAYMENT_DETAILS.name()))
								.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS.intValue());
						// Only payment records whose column 26 contains "11" supply fare, tax,
						// rate, markup and fee, and a later matching record overwrites an earlier
						// one. contains() also matches longer codes holding "11", such as "111".
						for (String pay : payDtls) {
							eachPaymentDet = pay.split("\\ \\#\\$",
									ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
							if (!StringUtils.isEmpty(eachPaymentDet[26])
									&& eachPaymentDet[26].contains("11")) {
								bf = checkNConvertToDouble(eachPaymentDet[27]);
								tx = checkNConvertToDouble(eachPaymentDet[28]);
								xr = checkNConvertToDouble(eachPaymentDet[19]);
								mk = checkNConvertToDouble(eachPaymentDet[29]);
								sf = checkNConvertToDouble(eachPaymentDet[30]);
							}
						}
						Double mksf = mk + sf;

						// Input VAT is derived from fare plus tax at the column-8 percentage, then
						// folded into both the tax total and the supplier amount.
						Double iv = calculateVAT((bf + tx), pkgVatPntg);

						oth.setPurchaseCurrTotalFare(bf);
						oth.setPurchaseCurrTotTax(tx + iv);
						oth.setPurchaseCurrInputVAT(iv);

						oth.setPurchaseCurrSupplierAmt(
								setScaleNConvertToDouble(bf + tx + iv));
						// A non-refund flowType with companyType "0" reports markup and fee apart,
						// as service fee and extra earning. Any other non-"0" companyType, or a
						// non-refund flow with a null companyType, combines them. A refund or null
						// flowType with companyType "0" or null counts only the markup. With mk 5,
						// sf 3 and xr 2 these give 10 and 6, 16, or 10.
						if ((null != flowType
								&& !(flowType.equalsIgnoreCase("REFUND")))
								|| (null != companyType && !companyType.equals("0"))) {
							if (null != companyType && companyType.equals("0")) {
								oth.setSellingCurrServiceFee(setScaleNConvertToDouble(mk * (xr)));
								oth.setSellingCurrExtraEarning(setScaleNConvertToDouble(sf * (xr)));
							} else {

								oth.setSellingCurrServiceFee(
										setScaleNConvertToDouble((mksf) * (xr)));
							}
						} else {
							oth.setSellingCurrServiceFee(setScaleNConvertToDouble(mk * (xr)));
						}
						oth.setSellingCurrDiscount(dp * (xr));

						oth.setSellingCurrCcCharges(ccSurCharge * (xr));

						// The charge counts only when column 2 of that record is "0" and column 1
						// holds an amount; otherwise it stays zero.
						Double canclChrgs = 0.00;
						// Only the first cancellation charge record is considered
						if (null != salesCanclChrgs && salesCanclChrgs.length != 0) {
							String chargesDtl = salesCanclChrgs[0];
							String eachChargeDet[] = chargesDtl.split("\\ \\#\\$",
									ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
							if (!StringUtils.isEmpty(eachChargeDet[2])
									&& eachChargeDet[2].equalsIgnoreCase("0")
									&& (eachChargeDet[1] != null && !eachChargeDet[1].isEmpty())) {
								canclChrgs = canclChrgs + checkNConvertToDouble(eachChargeDet[1]);
							}
						}

						// Refund records whose column 1 is "15" supply the cancellation markup
						// (column 4) and service fee (column 5); the last matching record wins,
						// and a blank column keeps the earlier value.
						Double cnclMarkup = 0.00;
						Double cnclSrvFee = 0.00;
						for (String dtl1 : salesRefundData) {
							String eachRefundDet[] = dtl1.split("\\ \\#\\$",
									ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
							if (!StringUtils.isEmpty(eachRefundDet[1])
									&& eachRefundDet[1].toString().equals("15")) {
								if (!StringUtils.isEmpty(eachRefundDet[5])) {
									cnclSrvFee = checkNConvertToDouble(eachRefundDet[5]);
								}
								if (!StringUtils.isEmpty(eachRefundDet[4])) {
									cnclMarkup = checkNConvertToDouble(eachRefundDet[4]);
								}
							}
						}
						// Agency charges are everything kept on cancellation, and the client net
						// is the refund after they are taken off. Example: bf 100, tx 10, mk 5, sf
						// 3, xr 2, dp 0, markup 2, fee 1 and charge 4 give agency charges 4*2 +
						// 3*2 = 14 and tp 220 + 16 - 6 - 8 = 222.
						oth.setSellingCurrAgencyCharges(
								setScaleNConvertToDouble((canclChrgs * xr) + ((cnclMarkup + cnclSrvFee) * xr)));
						tp = ((bf + tx) * (xr)) + (mksf) * (xr) - dp * (xr)
								- ((cnclMarkup + cnclSrvFee) * (xr)) - (canclChrgs * xr);
						oth.setSellingCurrClientNet(setScaleNConvertToDouble(tp));
						// calculate vatValue for client
						oth.setSellingCurrOutputVAT(calculateVAT((tp - cp - ccd), pkgVatPntg));
						oth.setPayExRate(xr);
					}
				}
				// The item is added even when no record was parsed, so the activity branch always
				// yields exactly one item.
				others.add(oth);
				logger.info(new StringBuilder("Exit populateOthersRefundData() method for Activity for booking : ")
						.append(eDocketNo).toString());
			}
			// Mirrors the activity branch, but takes VAT and discount from the package record
			// instead of computing them, adds an extra amount, and spreads the cancellation charge
			// with calculatePaxWiseAmt.
			if (null != productType && productType.equals("11")) {
				logger.info(new StringBuilder("Entered populateOthersRefundData() method for Packages for booking : ")
						.append(eDocketNo).toString());

				// As above, one Other serves all package records, and the values of the last
				// record are the ones added.
				Other oth = new Other();
				// Package Details
				String pkgDtls[] = ((String) eachResult.get(SalesDataColumns.PKG_DETAILS.name()))
						.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS.intValue());
				if (!StringUtils.isEmpty(pkgDtls)) {

					oth.setLpo(flyinCode);
					oth.setType("STOCK");
					oth.setService("PACKAGE");
					oth.setProduct("PACKAGE");
					oth.setVoucherNo(traacsDocNo);
					// Unlike activity items, package items carry flowType as their refund status.
					oth.setRefundStatus(flowType);
					for (String dtl : pkgDtls) {
						String eachPkgDet[] = dtl.split("\\ \\#\\$",
								ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
						oth.setSupplierCode(
								!StringUtils.isEmpty(eachPkgDet[11]) ? eachPkgDet[11].toString() : null);
						oth.setSupplierConfNo(
								!StringUtils.isEmpty(eachPkgDet[12]) ? eachPkgDet[12].toString() : null);
						oth.setRefundDate(eachPkgDet[10]);
						Double pkgVatPntg = checkNConvertToDouble(eachPkgDet[8]);
						oth.setVatPercentage(pkgVatPntg);
						if (!StringUtils.isEmpty(eachPkgDet[1])) {
							oth.setNoOfPax(noOfPax);
						} else {
							oth.setNoOfPax(noOfPax);
						}
						if (!StringUtils.isEmpty(eachPkgDet[0])) {
							oth.setParticulars(eachPkgDet[0].toString());
						}

						String city = null;
						String country = null;
						StringBuilder countryCity = new StringBuilder();

						// Column 13 holds one city id or a comma-separated list. With a list, the
						// first id, if known, sets the item's city and country, and each later
						// known id adds " | City(Country)" to the particulars. For "10,20", city
						// 10 goes on the item and 20 is appended to the text. Ids are looked up as
						// BigDecimal keys.
						if (!StringUtils.isEmpty(eachPkgDet[13])) {
							if (eachPkgDet[13].toString().contains(",")) {
								String[] str = eachPkgDet[13].toString()
										.split(",");
								for (int p = 0; p < str.length; p++) {
									CityMaster cityMaster = cityCountriesMap.get(
											new BigDecimal(str[p]));

									if (cityMaster != null && p == 0) {
										city = cityMaster.getCityName();
										country = cityMaster.getCountry();
										oth.setCity(city);
										oth.setCountry(country);
									} else if (cityMaster != null) {
										city = cityMaster.getCityName();
										country = cityMaster.getCountry();
										countryCity.append(new StringBuilder(" | ")
												.append(city).toString());
										countryCity.append(new StringBuilder("(")
												.append(country).append(")")
												.toString());
									}
								}
							} else {
								CityMaster cityMaster = cityCountriesMap.get(
										new BigDecimal(eachPkgDet[13]));

								if (cityMaster != null) {
									city = cityMaster.getCityName();
									country = cityMaster.getCountry();
									oth.setCity(city);
									oth.setCountry(country);
								}
							}
						} else if (!CollectionUtils.isEmpty(hotels)) {

							for (Hotel htl : hotels) {
								if (null != htl.getCity()) {
									countryCity.append(htl.getCity());
								}
								if (null != htl.getCountry()) {
									countryCity.append(new StringBuilder("(")
											.append(htl.getCountry()).append(")")
											.toString());
								}
							}
							oth.setCountry(hotels.get(0).getCountry());
							oth.setCity(hotels.get(0).getCity());
						}

						// Append the collected city text after a space; when nothing was
						// collected, only the trailing space is added.
						if (null != oth.getParticulars() && null != countryCity) {
							oth.setParticulars(new StringBuilder(oth.getParticulars()).append(" ").append(countryCity).toString());
						}
						// Columns 2 and 3 give the from and to dates, column 4 the purchase
						// currency, and column 10 both the issue date and the refund date.
						oth.setFromDate(eachPkgDet[2]);
						oth.setToDate(eachPkgDet[3]);
						oth.setPurchaseCurrCode(eachPkgDet[4]);
						oth.setIssueDate(eachPkgDet[10]);
						if (null != companyType && (companyType.equals("5")
								|| companyType.equals("7"))) {
							if (null != ticketingStaffEmail) {
								oth.setStaffEmail(ticketingStaffEmail);
							} else {
								oth.setStaffEmail(staffEmail);
							}
						} else {
							oth.setStaffEmail("website@agency.example");
						}

						String addPax = null;
						String paxName = null;

						String paxDetails = (String) eachResult.get(SalesDataColumns.PASSENGER_DETAILS.name());
						if (paxDetails != null) {
							String allPaxDetails[] = paxDetails.split("\\@\\$",
									ETRCSConstants.MAX_NO_OF_RECORDS.intValue());
							for (String aPax : allPaxDetails) {
								String paxData[] = aPax.split("\\ \\#\\$",
										ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
								if (!StringUtils.isEmpty(paxData[6]) && paxData[6].equals("1")) {
									paxName = paxData[2] + " " + paxData[3];
								} else if (addPax != null) {
									addPax = addPax
											.concat(", " + paxData[2] + " " + paxData[3]);
								} else {
									addPax = paxData[2] + " " + paxData[3];
								}
							}
						}
						oth.setPaxName(paxName);
						oth.setAdditionalPax(addPax);
						Double bf = 0.00;
						Double tx = 0.00;
						Double tp = 0.00;
						Double xr = 1.00;
						Double mk = 0.00;
						Double sf = 0.00;
						// Here input VAT and discount come straight from package columns 7 and 6
						// instead of being calculated.
						Double iv = checkNConvertToDouble(eachPkgDet[7]);
						Double dp = checkNConvertToDouble(eachPkgDet[6]);
						// Extra Amount
						BigDecimal pkgExtAmt = BigDecimal.ZERO;
						// The extra-amount column is parsed as a BigDecimal and added to the base
						// fare in both the total fare and the supplier net; a null column leaves
						// it at zero.
						if ((String) eachResult.get(SalesDataColumns.EXTRA_DETAILS.name()) != null)
							pkgExtAmt = new BigDecimal((String) eachResult.get(SalesDataColumns.EXTRA_DETAILS.name()));

						String eachPaymentDet[] = null;
						// Payment Details
						String payDtls[] = ((String) eachResult.get(SalesDataColumns.PAYMENT_DETAILS.name()))
								.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS.intValue());
						for (String pay : payDtls) {
							eachPaymentDet = pay.split("\\ \\#\\$",
									ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
							if (!StringUtils.isEmpty(eachPaymentDet[26])
									&& eachPaymentDet[26].contains("11")) {
								bf = checkNConvertToDouble(eachPaymentDet[27]);
								tx = checkNConvertToDouble(eachPaymentDet[28]);
								xr = checkNConvertToDouble(eachPaymentDet[19]);
								mk = checkNConvertToDouble(eachPaymentDet[29]);
								sf = checkNConvertToDouble(eachPaymentDet[30]);
							}
						}
						Double mksf = mk + sf;
						oth.setPurchaseCurrTotalFare(bf + pkgExtAmt.doubleValue());

						oth.setPurchaseCurrTotTax(tx + iv);
						oth.setPurchaseCurrInputVAT(iv);

						oth.setPurchaseCurrSuppNet(setScaleNConvertToDouble((bf + pkgExtAmt.doubleValue()) + tx
								+ iv));
						// Markup and fee are always combined here, whatever companyType or
						// flowType.
						oth.setSellingCurrServiceFee((mksf) * (xr));
						oth.setSellingCurrDiscount(dp * (xr));

						oth.setSellingCurrCcCharges(ccSurCharge * (xr));

						Double canclChrgs = 0.00;
						// Only the first cancellation charge record is considered, then split pax-wise
						if (null != salesCanclChrgs && salesCanclChrgs.length != 0) {
							String chargesDtl = salesCanclChrgs[0];
							String eachChargeDet[] = chargesDtl.split("\\ \\#\\$",
									ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
							if (null != eachChargeDet[2] && !(eachChargeDet[2].isEmpty())
									&& eachChargeDet[2].equalsIgnoreCase("0")
									&& (eachChargeDet[1] != null && !eachChargeDet[1].isEmpty())) {
								canclChrgs = canclChrgs + checkNConvertToDouble(eachChargeDet[1]);
							}
							// The first record's charge then goes through calculatePaxWiseAmt with
							// totalPkgSuppAmt and totalSuppAmt; this runs even when the record did
							// not qualify and the charge is still zero.
							canclChrgs = calculatePaxWiseAmt(totalPkgSuppAmt.doubleValue(), canclChrgs,
									this.totalSuppAmt.doubleValue());
						}

						Double cnclMarkup = 0.00;
						Double cnclSrvFee = 0.00;
						for (String dtl1 : salesRefundData) {
							String eachRefundDet[] = dtl1.split("\\ \\#\\$",
									ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
							if (!StringUtils.isEmpty(eachRefundDet[1])
									&& eachRefundDet[1].toString().equals("11")) {
								if (!StringUtils.isEmpty(eachRefundDet[5])) {
									cnclSrvFee = checkNConvertToDouble(eachRefundDet[5]);
								}
								if (!StringUtils.isEmpty(eachRefundDet[4])) {
									cnclMarkup = checkNConvertToDouble(eachRefundDet[4]);
								}
							}
						}

						// Agency charges are converted with the pkgPayExcRate field, while the
						// client net below uses xr from the payment record, so the two differ
						// whenever those rates do.
						oth.setSellingCurrAgencyCharges(setScaleNConvertToDouble((canclChrgs
								* this.pkgPayExcRate.doubleValue())
								+ (((cnclMarkup + cnclSrvFee) * this.pkgPayExcRate.doubleValue()))));
						tp = (((bf + pkgExtAmt.doubleValue()) + tx) * (xr)) + (mksf) * (xr) - dp * (xr)
								- (((cnclMarkup + cnclSrvFee) * (xr)))
								- (canclChrgs * xr);
						oth.setSellingCurrClientNet(setScaleNConvertToDouble(tp));
						// Output VAT is taken on the whole client net, without the deductions made
						// in the activity branch.
						oth.setSellingCurrOutputVAT(calculateVAT(tp, pkgVatPntg));
						oth.setPayExRate(xr);
					}
				}
				others.add(oth);
				logger.info(new StringBuilder("Exit populateOthersRefundData() method for Packages for booking : ")
						.append(eDocketNo).toString());
			}
			// Runs after, and independently of, the product branches. The flag is compared by its
			// string form, so only a value printing as "1" qualifies; 1.0 would not.
			BigDecimal isAddOnAvailable = (BigDecimal) eachResult.get(SalesDataColumns.IS_ADD_ON.name());
			if (isAddOnAvailable != null && isAddOnAvailable.toString().equals("1")
					&& !StringUtils.isEmpty(eachResult.get(SalesDataColumns.ADDON_DETAILS.name()))) {
				// message must be an Event carrying the "cityCountryList" and "PAX_ID_STNDLN"
				// variables; the city map replaces the field for this call and later ones.
				cityCountriesMap = (Map<String, CityMaster>) ((TypedValue) ((Event) message).getVariables().get("cityCountryList"))
						.getValue();

				String[] s1 = null;
				String selcPaxOrUnitID = null;
				List<String> s = new ArrayList<String>();
				Map<String, String> paxIdMap = (Map<String, String>) ((TypedValue) ((Event) message).getVariables().get("PAX_ID_STNDLN"))
						.getValue();

				// PAX_ID_STNDLN maps the booking number to a comma-separated list of selected
				// passenger, unit or booking ids; for example "7,9" gives s = [7, 9]. With no
				// entry, s stays empty and no add-on item is produced below, since every branch
				// requires an id in s.
				if (paxIdMap != null) {
					selcPaxOrUnitID = paxIdMap
							.get(eDocketNo);
				}
				if (selcPaxOrUnitID != null) {
					s1 = selcPaxOrUnitID.split(",");

					for (String id : s1) {
						s.add(id);
					}
				}
				String country = null;
				String city = null;
				String fromDate = null;
				String toDate = null;
				String paxName = null;
				String[] flights1;

				String flightData1 = (String) eachResult.get(SalesDataColumns.FLIGHT_DETAILS_1.name());
				String flightData2 = (String) eachResult.get(SalesDataColumns.FLIGHT_DETAILS_2.name());
				// Place and dates come from flights when both flight columns are present,
				// otherwise from hotel records; with neither they stay null.
				if (flightData1 != null && flightData2 != null) {

					flights1 = flightData1.split("\\@\\$",
							ETRCSConstants.MAX_NO_OF_RECORDS.intValue());
					flights2 = flightData2.split("\\@\\$",
							ETRCSConstants.MAX_NO_OF_RECORDS.intValue());

					// City and country are taken from the first flight record only
					if (flights1.length > 0) {
						String fltData1[] = flights1[0].split("\\ \\#\\$",
								ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
						CityMaster cityMaster = cityCountriesMap.get(fltData1[4]);
						if (cityMaster != null) {
							city = cityMaster.getCityName();
							country = cityMaster.getCountry();
						}

					}
					// fromDate is column 5 of the first record in the second flight column, and
					// toDate is column 6 of its last record, so the span covers all segments.
					for (int j = 0; j < flights2.length; j++) {
						String fltData2[] = flights2[j].split("\\ \\#\\$",
								ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
						if (fromDate == null) {
							fromDate = fltData2[5];
						}
						toDate = fltData2[6];
					}
				} else if (!StringUtils.isEmpty(eachResult.get(SalesDataColumns.HOTEL_DETAILS.name()))) {

					String hotelData = (String) eachResult.get(SalesDataColumns.HOTEL_DETAILS.name());
					if (hotelData != null) {
						String[] hotelsResultSet = hotelData.split("\\@\\$",
								ETRCSConstants.MAX_NO_OF_RECORDS.intValue());
						// Each hotel record overwrites the dates, so the last hotel's dates win;
						// city and country come from the last hotel whose column-9 id is known.
						for (String eachHotel : hotelsResultSet) {
							String hotelDetails[] = eachHotel.split("\\ \\#\\$",
									ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
							fromDate = hotelDetails[3];
							toDate = hotelDetails[4];
							CityMaster cityMaster = cityCountriesMap.get(hotelDetails[9]);
							if (cityMaster != null) {
								city = cityMaster.getCityName();
								country = cityMaster.getCountry();
							}

						}
					}
				}
				// The lead passenger is the first record whose column 6 is "1", and the loop stops
				// there, unlike the product branches, where a later lead record replaces an
				// earlier one.
				if (!StringUtils.isEmpty((String) eachResult.get(SalesDataColumns.PASSENGER_DETAILS.name()))) {

					String paxDetails = (String) eachResult.get(SalesDataColumns.PASSENGER_DETAILS.name());
					String allPaxDetails[] = paxDetails.split("\\@\\$",
							ETRCSConstants.MAX_NO_OF_RECORDS.intValue());
					for (String aPax : allPaxDetails) {
						String paxData[] = aPax.split("\\ \\#\\$",
								ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
						if (!StringUtils.isEmpty(paxData[6]) && paxData[6].equals("1")) {
							paxName = paxData[2] + " " + paxData[3];
							break;
						}
					}
				}
				// count numbers the unit items across all UNIT add-ons of this call;
				// totForCanclCount is the divisor for the shared cancellation charge.
				Integer count = 0;
				Integer totForCanclCount = 0;

				Double canclChrgs = 0.00;

				String refundDate = null;
				String addOnDtls[] = null;
				String[] eachAddOnDet = null;
				String addOnPaxDtls[] = null;
				String[] eachAddOnPaxDet = null;

				String addOnUnitDtls[] = null;
				String[] eachAddOnUnitDet = null;

				addOnDtls = ((String) eachResult.get(SalesDataColumns.ADDON_DETAILS.name()))
						.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS.intValue());

				// Count the cancelled add-on entries the cancellation charges are shared across
				for (String addOnDtl : addOnDtls) {
					eachAddOnDet = addOnDtl.split("\\ \\#\\$",
							ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
					// A PAX entry counts the linked passenger records (column 7 equal to the
					// add-on's column 0) whose column 8 is "146". A UNIT entry counts the linked
					// unit records whose column 2 is "146". A BOOKING entry counts once when its
					// own column 12 is "146". The count is not limited to the ids selected in s.
					if (!StringUtils.isEmpty(eachAddOnDet[2]) && eachAddOnDet[2].equalsIgnoreCase("PAX")
							&& !StringUtils.isEmpty(((String) eachResult.get(SalesDataColumns.ADD_ON_PAX_DETAILS.name())))) {
						addOnPaxDtls = ((String) eachResult.get(SalesDataColumns.ADD_ON_PAX_DETAILS.name()))
								.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS.intValue());
						for (String paxDtl : addOnPaxDtls) {
							eachAddOnPaxDet = paxDtl.split("\\ \\#\\$",
									ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
							if (!StringUtils.isEmpty(eachAddOnPaxDet[8]) && eachAddOnPaxDet[8].equalsIgnoreCase("146")
									&& !StringUtils.isEmpty(eachAddOnDet[0]) && !StringUtils.isEmpty(eachAddOnPaxDet[7])
									&& eachAddOnDet[0].equalsIgnoreCase(eachAddOnPaxDet[7])) {
								totForCanclCount = totForCanclCount + 1;
							}
						}
					} else if (!StringUtils.isEmpty(eachAddOnDet[2]) && eachAddOnDet[2].equalsIgnoreCase("UNIT")
							&& !StringUtils.isEmpty (((String) eachResult.get(SalesDataColumns.ADD_ON_UNIT_DETAILS.name())))) {

						addOnUnitDtls = ((String) eachResult.get(SalesDataColumns.ADD_ON_UNIT_DETAILS.name()))
								.split ("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS.intValue ());
						for (String paxDtl : addOnUnitDtls) {
							eachAddOnUnitDet = paxDtl.split ("\\ \\#\\$",
									ETRCSConstants.MAX_NO_OF_COLUMNS.intValue ());
							if (!StringUtils.isEmpty (eachAddOnUnitDet[2]) && eachAddOnUnitDet[2].equalsIgnoreCase ("146")
									&& !StringUtils.isEmpty (eachAddOnDet[0]) && !StringUtils.isEmpty (eachAddOnUnitDet[7])
									&& eachAddOnDet[0].equalsIgnoreCase (eachAddOnUnitDet[7])) {
								totForCanclCount = totForCanclCount + 1;
							}
						}

					} else if (!StringUtils.isEmpty(eachAddOnDet[2])
							&& eachAddOnDet[2].equalsIgnoreCase("BOOKING")
							&& !StringUtils.isEmpty(eachAddOnDet[12]) && eachAddOnDet[12].equalsIgnoreCase("146")) {
						totForCanclCount = totForCanclCount + 1;
					}
				}
				// Each refund record overwrites refundDate and refundStaffEmail, so the last
				// record decides both. A numeric staff id in column 11 is resolved through
				// suppllierIdsMap, and any other value falls back to the default email.
				if (null != salesRefundData) {
					for (String dtl : salesRefundData) {
						String eachRefundDet[] = dtl.split("\\ \\#\\$",
								ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
						refundDate = eachRefundDet[12];
						if (!StringUtils.isEmpty(eachRefundDet[11]) && !(eachRefundDet[11].isEmpty()) && eachRefundDet[11].matches("\\d+")) {
							this.refundStaffEmail = suppllierIdsMap.get("emailIdPrefix" + eachRefundDet[11]);
						} else {
							this.refundStaffEmail = "website@agency.example";
						}
					}
				}
				// Sum column 1 of every charge record whose column 2 is "0" and whose column 8
				// reads "Addon Cancel Request", then split the sum evenly: two charges of 30 over
				// three counted entries give 20 per item.
				if (null != salesCanclChrgs) {
					for (String dtl : salesCanclChrgs) {
						String eachRefundDet[] = dtl.split("\\ \\#\\$",
								ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
						if (null != eachRefundDet[2] && !(eachRefundDet[2].isEmpty())
								&& eachRefundDet[2].equalsIgnoreCase("0")
								&& !StringUtils.isEmpty(eachRefundDet[1].trim())
								&& !StringUtils.isEmpty(eachRefundDet[8].trim())
								&& eachRefundDet[8].equalsIgnoreCase("Addon Cancel Request")) {
							canclChrgs = canclChrgs + checkNConvertToDouble(eachRefundDet[1]);
						}
					}
					canclChrgs = canclChrgs / totForCanclCount;
				}
				// This second pass builds the items. When blank, the supplier exchange rate
				// (column 4) defaults to 1 and the VAT percentage (column 14) to 0.
				for (String addOnDtl : addOnDtls) {
					eachAddOnDet = addOnDtl.split("\\ \\#\\$",
							ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
					Double addOnSuppExcRate = (!StringUtils.isEmpty(eachAddOnDet[4].trim())
							? Double.valueOf(eachAddOnDet[4]) : 1.00);
					Double addOnVatPercentage = (!StringUtils.isEmpty (eachAddOnDet[14].trim ())
							? Double.valueOf (eachAddOnDet[14]) : 0.00);
					// PAX add-on: first count every passenger record linked to this add-on,
					// whatever its status, to split the add-on VAT; then emit one item for each
					// linked, selected passenger whose status is "146".
					if (!StringUtils.isEmpty(eachAddOnDet[2]) && eachAddOnDet[2].equalsIgnoreCase("PAX")
							&& !StringUtils.isEmpty(((String) eachResult.get(SalesDataColumns.ADD_ON_PAX_DETAILS.name())))) {
						Double paxCount = 0.00;
						addOnPaxDtls = ((String) eachResult.get(SalesDataColumns.ADD_ON_PAX_DETAILS.name()))
								.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS.intValue());
						for (String paxDtl : addOnPaxDtls) {
							eachAddOnPaxDet = paxDtl.split("\\ \\#\\$",
									ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
							if (!StringUtils.isEmpty(eachAddOnDet[0]) && !StringUtils.isEmpty(eachAddOnPaxDet[7])
									&& eachAddOnDet[0].equalsIgnoreCase(eachAddOnPaxDet[7])) {
								paxCount = paxCount + 1.00;
							}
						}
						for (String paxDtl : addOnPaxDtls) {
							eachAddOnPaxDet = paxDtl.split("\\ \\#\\$",
									ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
							if (!StringUtils.isEmpty(eachAddOnPaxDet[1]) && s.contains(eachAddOnPaxDet[1])
									&& !StringUtils.isEmpty(eachAddOnPaxDet[8]) && eachAddOnPaxDet[8].equalsIgnoreCase("146")
									&& !StringUtils.isEmpty(eachAddOnDet[0]) && !StringUtils.isEmpty(eachAddOnPaxDet[7])
									&& eachAddOnDet[0].equalsIgnoreCase(eachAddOnPaxDet[7])) {
								Other oth = new Other();
								oth.setType("STOCK");
								oth.setService(eachAddOnDet[1]);
								oth.setParticulars(flyinCode);
								oth.setStaffEmail("website@agency.example");
								oth.setProduct(eachAddOnDet[1]);
								oth.setLpo(flyinCode);
								oth.setNoOfPax(1);
								oth.setPurchaseCurrCode(eachAddOnDet[11]);
								oth.setSelcPaxOrUnitID(eachAddOnPaxDet[1]);
								oth.setPaxName(eachAddOnPaxDet[2]);
								oth.setSupplierCode(eachAddOnDet[15]);
								oth.setRefundStatus("REFUND");
								oth.setCity(city);
								oth.setCountry(country);
								oth.setFromDate(fromDate);
								oth.setToDate(toDate);

								oth.setSupplierConfNo(eachAddOnPaxDet[13]);
								oth.setVoucherNo(traacsDocNo);
								oth.setPayExRate(payExcRate.doubleValue());
								// This percentage is replaced by addOnVatPercentage before the
								// item is added.
								oth.setVatPercentage(Double.valueOf(eachAddOnDet[14]));
								// Add-on VAT in columns 8 and 9 is shared equally among the linked
								// passengers: 12 over 3 passengers gives 4 each.
								Double iVat = !StringUtils.isEmpty(eachAddOnDet[8].trim())
										? Double.valueOf(eachAddOnDet[8]) / paxCount.doubleValue()
										: 0.00;
								Double oVat = !StringUtils.isEmpty(eachAddOnDet[9].trim())
										? Double.valueOf(eachAddOnDet[9]) / paxCount.doubleValue()
										: 0.00;
								Double paxSuppPrice = !StringUtils.isEmpty(eachAddOnPaxDet[12].trim())
										? Double.valueOf(eachAddOnPaxDet[12]) : 0.00;
								Double suppPenalty = !StringUtils.isEmpty(eachAddOnPaxDet[9].trim())
										? Double.valueOf(eachAddOnPaxDet[9]) : 0.00;
								Double paxMarkupAmt = !StringUtils.isEmpty(
										eachAddOnPaxDet[10].trim())
										? Double.valueOf(eachAddOnPaxDet[10]) : 0.00;
								// On the purchase side, the fare is the passenger's supplier
								// price, the tax equals the input VAT converted by the supplier
								// rate, the supplier charges are the converted penalty, and the
								// net is fare plus tax minus charges.
								oth.setPurchaseCurrTotalFare(setScaleNConvertToDouble(paxSuppPrice));
								oth.setPurchaseCurrInputVAT(setScaleNConvertToDouble(iVat * addOnSuppExcRate));
								oth.setPurchaseCurrTotTax(setScaleNConvertToDouble(iVat * addOnSuppExcRate));
								oth.setPurchaseCurrSuppCharges(
										setScaleNConvertToDouble(suppPenalty * addOnSuppExcRate));
								Double suppNet = (oth.getPurchaseCurrTotalFare()
										+ oth.getPurchaseCurrTotTax()) - oth.getPurchaseCurrSuppCharges();
								oth.setPurchaseCurrSuppNet(setScaleNConvertToDouble(suppNet));
								oth.setRefundDate(refundDate);
								oth.setSellingCurrAgencyCharges(
										setScaleNConvertToDouble(canclChrgs * payExcRate.doubleValue()));
								oth.setRefundEmailId(refundStaffEmail);
								// The refund converts the supplier price back with
								// addOnSuppExcRate and into the selling currency with payExcRate,
								// adds markup, and removes the cancellation share and penalty.
								// Example: price 200, rate 2, payExcRate 1, markup 10, share 20
								// and penalty 5 give 100 + 10 - 20 - 5 = 85.
								Double refundAmt = ((paxSuppPrice / addOnSuppExcRate) * payExcRate.doubleValue()
										+ paxMarkupAmt * payExcRate.doubleValue()) - (canclChrgs * payExcRate.doubleValue())
										- (suppPenalty * payExcRate.doubleValue());
								oth.setSellingCurrClientNet(setScaleNConvertToDouble(refundAmt));
								// Output VAT is recalculated from the refund only when the add-on
								// carries a positive output VAT; otherwise that value is stored as
								// it is.
								if (oVat > Double.valueOf(0.0)) {
									// calculate vatValue for addOn
									oth.setSellingCurrOutputVAT(calculateVAT(refundAmt, addOnVatPercentage));
								} else {
									oth.setSellingCurrOutputVAT(oVat);
								}
								oth.setVatPercentage(addOnVatPercentage);
								others.add(oth);
							}
						}
					} else if (!StringUtils.isEmpty(eachAddOnDet[2]) && eachAddOnDet[2].equalsIgnoreCase("UNIT")
							&&
							!StringUtils.isEmpty(((String) eachResult.get(SalesDataColumns.ADD_ON_UNIT_DETAILS.name())))) {
						// UNIT add-on: the unit count comes from add-on column 10 instead of
						// counting records, and it divides the add-on VAT per unit. Items are made
						// for linked unit records whose column-8 id is selected and whose column 2
						// is "146".
						Double unitCount = (!StringUtils.isEmpty(eachAddOnDet[10])
								? Double.valueOf(eachAddOnDet[10]) : 0.00);
						addOnUnitDtls = ((String) eachResult.get(SalesDataColumns.ADD_ON_UNIT_DETAILS.name()))
								.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS.intValue());
						for (String paxDtl : addOnUnitDtls) {
							eachAddOnUnitDet = paxDtl.split("\\ \\#\\$",
									ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());

							if (!StringUtils.isEmpty(eachAddOnUnitDet[8]) && s.contains(eachAddOnUnitDet[8])
									&& !StringUtils.isEmpty(eachAddOnUnitDet[2]) && eachAddOnUnitDet[2].equalsIgnoreCase("146")
									&& !StringUtils.isEmpty(eachAddOnDet[0])
									&& !StringUtils.isEmpty(eachAddOnUnitDet[7])
									&& eachAddOnDet[0].equalsIgnoreCase(eachAddOnUnitDet[7])) {
								Other oth = new Other();
								oth.setType("STOCK");
								oth.setService(eachAddOnDet[1]);
								oth.setParticulars(flyinCode);
								oth.setStaffEmail("website@agency.example");
								oth.setProduct(eachAddOnDet[1]);
								oth.setLpo(flyinCode);
								oth.setNoOfPax(1);
								oth.setPurchaseCurrCode(eachAddOnDet[11]);
								oth.setRefundStatus("REFUND");
								oth.setCity(city);
								oth.setCountry(country);
								oth.setFromDate(fromDate);
								oth.setToDate(toDate);
								// Unit items are named after the lead passenger with a running
								// number, such as "A B-1" and "A B-2"; when no lead passenger was
								// found, the name starts with "null".
								count = count + 1;
								oth.setPaxName(paxName + "-" +  count);
								oth.setSelcPaxOrUnitID(eachAddOnUnitDet[8]);

								oth.setSupplierCode(eachAddOnDet[15]);
								oth.setSupplierConfNo(eachAddOnUnitDet[13]);
								oth.setVoucherNo(traacsDocNo);
								oth.setPayExRate(payExcRate.doubleValue());
								oth.setVatPercentage (Double.valueOf (eachAddOnDet[14]));

								Double iVat = (!StringUtils.isEmpty(eachAddOnDet[8].trim()))
										? Double.valueOf(eachAddOnDet[8]) / unitCount : 0.00;
								Double oVat = (!StringUtils.isEmpty(eachAddOnDet[9].trim()))
										? Double.valueOf(eachAddOnDet[9]) / unitCount : 0.00;
								Double suppPrice = (!StringUtils.isEmpty(eachAddOnUnitDet[12].trim()))
										? Double.valueOf(eachAddOnUnitDet[12]) : 0.00;
								Double suppPenalty = (!StringUtils.isEmpty(
										eachAddOnUnitDet[9].trim())) ? Double.valueOf(eachAddOnUnitDet[9]) : 0.00;
								Double unitMarkupAmt = (!StringUtils.isEmpty(
										eachAddOnUnitDet[10].trim()))
										? Double.valueOf(eachAddOnUnitDet[10]) : 0.00;

								oth.setPurchaseCurrTotalFare(setScaleNConvertToDouble(suppPrice));
								oth.setPurchaseCurrInputVAT(setScaleNConvertToDouble(iVat * addOnSuppExcRate));
								oth.setPurchaseCurrTotTax(setScaleNConvertToDouble(iVat * addOnSuppExcRate));
								oth.setPurchaseCurrSuppCharges(
										setScaleNConvertToDouble(suppPenalty * addOnSuppExcRate));
								Double suppNet = (oth.getPurchaseCurrTotalFare()
										+ oth.getPurchaseCurrTotTax()) - oth.getPurchaseCurrSuppCharges();
								oth.setPurchaseCurrSuppNet(setScaleNConvertToDouble(suppNet));
								oth.setRefundDate(refundDate);
								oth.setSellingCurrAgencyCharges(
										setScaleNConvertToDouble(canclChrgs * payExcRate.doubleValue()));
								oth.setRefundEmailId(refundStaffEmail);
								Double refundAmt = (suppPrice / addOnSuppExcRate) * payExcRate.doubleValue()
										+ (unitMarkupAmt * payExcRate.doubleValue())
										- (canclChrgs * payExcRate.doubleValue())
										- (suppPenalty * payExcRate.doubleValue());
								oth.setSellingCurrClientNet(setScaleNConvertToDouble(refundAmt));
								if (oVat > Double.valueOf(0.0)) {
									// calculate vatValue for addOn
									oth.setSellingCurrOutputVAT(calculateVAT(refundAmt, addOnVatPercentage));
								} else {
									oth.setSellingCurrOutputVAT(oVat);
								}
								oth.setVatPercentage(addOnVatPercentage);
								others.add(oth);
							}
						}
					} else if (!StringUtils.isEmpty(eachAddOnDet[2]) &&
							eachAddOnDet[2].equalsIgnoreCase("BOOKING")
							&& !StringUtils.isEmpty(eachAddOnDet[0]) && s.contains(eachAddOnDet[0])
							&& !StringUtils.isEmpty(eachAddOnDet[12]) && eachAddOnDet[12].equalsIgnoreCase("146")) {
						// BOOKING add-on: a single item for the whole add-on, selected by its own
						// column-0 id and status column 12, using the add-on-level price (16),
						// penalty (13), markup (17), confirmation number (18) and undivided VAT.
						Other oth = new Other();
						oth.setType("STOCK");
						oth.setService(eachAddOnDet[1]);
						oth.setParticulars(flyinCode);
						oth.setStaffEmail("website@agency.example");
						oth.setProduct(eachAddOnDet[1]);
						oth.setLpo(flyinCode);
						oth.setNoOfPax(1);
						oth.setPurchaseCurrCode(eachAddOnDet[11]);
						oth.setRefundStatus("REFUND");

						oth.setSupplierCode(eachAddOnDet[15]);
						oth.setSupplierConfNo(eachAddOnDet[18]);
						oth.setSelcPaxOrUnitID(eachAddOnDet[0]);
						oth.setVoucherNo(traacsDocNo);
						oth.setPayExRate(payExcRate.doubleValue());
						oth.setVatPercentage (Double.valueOf (eachAddOnDet[14]));

						Double iVat = !StringUtils.isEmpty(eachAddOnDet[8].trim())
								? Double.valueOf(eachAddOnDet[8]) : 0.00;
						Double oVat = !StringUtils.isEmpty(eachAddOnDet[9].trim())
								? Double.valueOf(eachAddOnDet[9]) : 0.00;
						Double suppPrice = !StringUtils.isEmpty(eachAddOnDet[16].trim())
								? Double.valueOf(eachAddOnDet[16]) : 0.00;
						Double suppPenalty = !StringUtils.isEmpty(eachAddOnDet[13].trim())
								? Double.valueOf(eachAddOnDet[13]) : 0.00;
						Double totalMarkupAmt = !StringUtils.isEmpty(eachAddOnDet[17].trim())
								? Double.valueOf(eachAddOnDet[17]) : 0.00;

						oth.setPurchaseCurrTotalFare(setScaleNConvertToDouble(suppPrice));
						oth.setPurchaseCurrInputVAT(setScaleNConvertToDouble(iVat * addOnSuppExcRate));
						oth.setPurchaseCurrTotTax(setScaleNConvertToDouble(iVat * addOnSuppExcRate));
						oth.setPurchaseCurrSuppCharges(setScaleNConvertToDouble(suppPenalty * addOnSuppExcRate));
						Double suppNet = (oth.getPurchaseCurrTotalFare() + oth.getPurchaseCurrTotTax())
								- oth.getPurchaseCurrSuppCharges();
						oth.setPurchaseCurrSuppNet(setScaleNConvertToDouble(suppNet));
						oth.setRefundDate(refundDate);
						oth.setSellingCurrAgencyCharges(
								setScaleNConvertToDouble(canclChrgs * payExcRate.doubleValue()));
						oth.setRefundEmailId(refundStaffEmail);
						// Same refund formula as the passenger and unit items, applied to the
						// whole add-on amounts.
						Double refundAmt = (suppPrice / addOnSuppExcRate) * payExcRate.doubleValue()
								+ (totalMarkupAmt * payExcRate.doubleValue()) - ((canclChrgs * payExcRate.doubleValue()))
								- (suppPenalty * payExcRate.doubleValue());
						oth.setSellingCurrClientNet(setScaleNConvertToDouble(refundAmt));
						if (oVat > Double.valueOf(0.0)) {
							oth.setSellingCurrOutputVAT(calculateVAT(refundAmt, addOnVatPercentage));
						} else {
							oth.setSellingCurrOutputVAT(oVat);
						}

						oth.setFromDate(fromDate);
						oth.setToDate(toDate);

						oth.setCity(city);
						oth.setCountry(country);

						// Booking-level items carry the lead passenger name without a number.
						oth.setPaxName(paxName);

						oth.setVatPercentage (addOnVatPercentage);

						others.add(oth);
					}
				}
			}

		} catch (Exception e) {
			// Any exception, such as a record lacking an indexed column or a non-numeric amount,
			// ends processing. Only its message is logged, and items already appended stay in
			// others.
			logger.error(new StringBuilder("Exception occured in populateOthersRefundData() method due to : ")
					.append(e.getMessage()).toString());
		}
		logger.info(new StringBuilder("Exit populateOthersRefundData() method for Booking : ")
				.append(eDocketNo).toString());
	}

	/**
	 * Builds an add-on item with the same fixed header fields that the add-on branches set inline,
	 * using add-on columns 1, 11, 15 and 18, and clears the supplier commission, supplier fee and
	 * discount.
	 */
	private Other constructAddOnObject(String[] addOnDtl, int count) {
		Other oth = new Other();
		oth.setType("STOCK");
		oth.setService(addOnDtl[1]);
		oth.setParticulars(flyinCode);
		oth.setStaffEmail("website@agency.example");
		oth.setProduct(addOnDtl[1]);
		oth.setLpo(flyinCode);
		oth.setNoOfPax(1);
		oth.setPurchaseCurrCode(addOnDtl[11]);

		oth.setSupplierCode(addOnDtl[15]);
		oth.setSupplierConfNo(addOnDtl[18]);

		oth.setPurchaseCurrSuppComm(null);
		oth.setPurchaseCurrSupplierFee(null);
		oth.setSellingCurrDiscount(null);

		return oth;

	}

}
