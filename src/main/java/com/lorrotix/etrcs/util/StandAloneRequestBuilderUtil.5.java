/*
 * Turns one booking's sales-data row into Hotel records. populateHotels splits the hotel, room,
 * passenger and payment columns into records on "@$" and into columns on " #$". It keeps only
 * hotels whose reservation number appears in failureTicketOrPnrs, then fills names, dates, guests,
 * per-room prices, fees, discounts and VAT. Refund flows also read salesRefundData and
 * salesCanclChrgs to set client net, refund VAT and agency charges. Callers must set the fields
 * beforehand; the method overwrites htlVatPercentage, purchaseCurrCode, cityCountriesMap and
 * refundStaffEmail.
 */
package com.lorrotix.etrcs.util;

import com.lorrotix.etrcs.constants.ETRCSConstants;
import com.lorrotix.etrcs.db.vo.CityMaster;
import com.lorrotix.etrcs.enums.SalesDataColumns;
import com.lorrotix.etrcs.vo.Hotel;
import com.lorrotix.etrcs.vo.RoomDetails;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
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

public class StandAloneRequestBuilderUtil {
	private static Log logger = LogFactory.getLog("TraacsService");
	public final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Stays at one unless a caller changes it; it scales the card discount inside the
	 * calculatePaxWiseAmt calls for productType "2".
	 */
	BigDecimal payExcRate = BigDecimal.ONE;
	/**
	 * Rate used to convert purchase amounts into selling amounts; populateHotels copies it into
	 * newPayExcRate once at entry.
	 */
	BigDecimal htlPayExcRate = BigDecimal.ONE;
	public Double couponDisc = 0D;
	public BigDecimal ccDisc = BigDecimal.ZERO;
	/**
	 * Looked up with keys of the form "emailIdPrefix" plus a numeric staff id from a refund row.
	 */
	Map<String, String> suppllierIdsMap;
	String purchaseCurrCode;
	Date bookingDt;
	public Double htlVatPercentage = 0D;
	String companyType;
	Map<String, CityMaster> cityCountriesMap;
	public Double ccSurCharge = 0D;
	String productType;
	/**
	 * Only hotels whose trimmed reservation number is in this list are built; when it is null
	 * every hotel record is skipped.
	 */
	List<String> failureTicketOrPnrs;
	public Double totalHtlSuppAmt = 0D;
	public Double totalSuppAmt = 0D;
	String refundStaffEmail;
	String traacsDocNo;
	/**
	 * Refund detail rows in " #$" column format, read only when flowType is REFUND; null means no
	 * refund values are set.
	 */
	String[] salesRefundData = null;
	/**
	 * Cancellation-charge rows in the same column format, likewise used only for refunds.
	 */
	String[] salesCanclChrgs = null;

	/* method to populate hotel details */
	public void populateHotels(Map<Object, Object> eachResult, List<Hotel> hotels, Message message,
			String flowType, String eDocketNo)
					throws SQLException {

		// Everything after this log runs inside one catch-all block, so a short row that throws on
		// a missing column index is logged and the method returns without adding that hotel.
		logger.info(new StringBuilder("Entered populateHotels() method for Booking : ")
				.append(eDocketNo).toString());

		try {
			// One Hotel instance serves the whole call; each matching hotel record fills and adds
			// this same object.
			Hotel hotel = new Hotel();
			String[] hotelsResultSet = null;
			String[] roomsResultSet = null;
			BigDecimal newPayExcRate = htlPayExcRate;

			String hotelDetailInfo = (String) eachResult.get(SalesDataColumns.HOTEL_DETAILS.name());
			String roomDetailInfo = (String) eachResult.get(SalesDataColumns.ROOM_DETAILS.name());

			// Both detail columns must be present; if either is null the method adds nothing and
			// only logs entry and exit.
			if (hotelDetailInfo != null && roomDetailInfo != null) {
				hotelsResultSet = hotelDetailInfo.split("\\@\\$",
						ETRCSConstants.MAX_NO_OF_RECORDS.intValue());
				roomsResultSet = roomDetailInfo.split("\\@\\$",
						ETRCSConstants.MAX_NO_OF_RECORDS.intValue());

				// The card surcharge is computed once; the hotel gets it converted at the selling
				// rate, and each room later gets it divided by the room count.
				Double ccCharge = calculatePaxWiseAmt(totalHtlSuppAmt, ccSurCharge, totalSuppAmt);
				hotel.setSellingCurrCcCharges(setScaleNConvertToDouble(ccCharge * newPayExcRate.doubleValue()));
				// Runs before the loop so anything it sets from the deal-details column is in
				// place for every hotel.
				this.getSalesDiscountData(
						(String) eachResult.get(SalesDataColumns.FLIGHT_DEAL_DETAILS.name()));

				for (String eachHotel : hotelsResultSet) {
					if (!eachHotel.isEmpty()) {
						String[] hotelDetails = eachHotel.split("\\ \\#\\$",
								ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
						String reservationNo = hotelDetails[7];
						String htlResNo = this.handleHtlReservationNo(reservationNo);

						// A record is processed only when the normalised reservation number is in
						// the list; otherwise it is logged and skipped.
						if (failureTicketOrPnrs != null && htlResNo != null && failureTicketOrPnrs.contains(htlResNo.trim())) {
							Double suppFare = 0D, suppTax = 0D, mkp = 0D, srvFee = 0D, mkpSrvFee = 0D;
							Double inputVat = 0D, disc = 0D;
							Double cnclSrvFee = 0D, cnclMarkup = 0D, refundDomainExRate = 1D;

							hotel.setType("STOCK");
							hotel.setIssueDt(sdf.format(bookingDt));

							this.fillHotelCommonInfo(hotel, reservationNo);

							// The city lookup map comes from the Mule event variable
							// "cityCountryList", so message must be an Event carrying that
							// variable.
							cityCountriesMap = (Map<String, CityMaster>) ((TypedValue) ((Event) message).getVariables()
									.get("cityCountryList")).getValue();

							CityMaster cityMaster = cityCountriesMap.get(hotelDetails[9]);
							if (cityMaster != null) {
								hotel.setCity(cityMaster.getCityName());
								hotel.setCountry(cityMaster.getCountry());
							} else {
								logger.info(new StringBuilder("City Id not available for this booking")
										.append(hotelDetails[0]).toString());
							}

							hotel.setHotelName(hotelDetails[1]);
							hotel.setMealPlan(hotelDetails[2]);
							hotel.setCheckInDate(hotelDetails[3]);
							hotel.setCheckOutDate(hotelDetails[4]);

							String paxdtl = (String) eachResult.get(SalesDataColumns.PASSENGER_DETAILS.name());
							String[] paxName = paxdtl.split("\\@\\$",
									ETRCSConstants.MAX_NO_OF_RECORDS.intValue());
							// The first passenger whose column 6 is "1" becomes the hotel-level
							// guest; the labelled break stops the search there.
							paxName: for (String roompax : paxName) {
								if (!roompax.isEmpty()) {
									String hotelpax[] = roompax.split("\\ \\#\\$",
											ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
									if ((!StringUtils.isEmpty(hotelpax[6]))
											&& (hotelpax[6].toString().equals("1"))) {
										hotel.setGuests(hotelpax[2] + " " + hotelpax[3]);
										break paxName;
									}
								}
							}

							// Column 10 supplies the input VAT for non-refund flows; the refund
							// branch later recomputes it from the supplier fare.
							inputVat = this.checkNConvertToDouble(hotelDetails[10]);

							// The percentage is also stored in the shared field, so a later hotel
							// without column 12 reuses the previous value.
							if (!StringUtils.isEmpty(hotelDetails[12])) {
								htlVatPercentage = this.checkNConvertToDouble(hotelDetails[12]);
								hotel.setVatPercentage(this.checkNConvertToDouble(hotelDetails[12]));
							}

							hotel.setPnr(htlResNo);
							// An empty count defaults to 1, which also keeps the per-room and
							// per-night divisions below from dividing by zero.
							Integer noOfRooms = !StringUtils.isEmpty(hotelDetails[6])
									? this.checkNConvertToInteger(hotelDetails[6]).intValue()
											: 1;
							hotel.setNoOfRooms(noOfRooms);

							Integer noOfNights = !StringUtils.isEmpty(hotelDetails[5])
									? this.checkNConvertToInteger(hotelDetails[5]).intValue()
											: 1;
							hotel.setNoOfNights(noOfNights);

							if (productType != null && productType.equals("2")) {
								hotel.setProduct("FLT+HTL");
							} else if (productType != null
									&& productType.equals("11")) {
								hotel.setProduct("PACKAGE");
							} else {
								hotel.setProduct("HOTEL");
							}

							// domain specific exchange rate
							hotel.setPayExRate(newPayExcRate.doubleValue());
							// Over all payment rows, the last non-empty currency (column 3) and
							// discount (column 17) win, while fees add into mkpSrvFee only from
							// rows whose column 2 is "1".
							String[] payDtls = ((String) eachResult.get(SalesDataColumns.PAYMENT_DETAILS.name()))
									.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS.intValue());

							for (String payDt : payDtls) {
								String[] payment = payDt.split("\\ \\#\\$",
										ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
								if (!StringUtils.isEmpty(payment[3])) {
									purchaseCurrCode = payment[3];
								}
								if (!StringUtils.isEmpty(payment[17])) {
									disc = this.checkNConvertToDouble(payment[17]) * newPayExcRate.doubleValue();
								}
								if (payment[2].equals("1")) {

									// For packages the service fee comes from column 30 and the
									// markup from column 29; markup is skipped when the flow is
									// REFUND and companyType is "0".
									if (productType != null && productType.equals("11")) {
										if (this.checkNConvertToDouble(payment[4]) != null) {
											// agency service fee for package
											srvFee = !StringUtils.isEmpty(payment[30])
													? this.checkNConvertToDouble(payment[30])
															.doubleValue() * newPayExcRate.doubleValue()
															: 0D;
											mkpSrvFee = mkpSrvFee + srvFee;
										}
										if ((flowType != null && !flowType.equalsIgnoreCase("REFUND"))
												|| (companyType != null && !companyType.equals("0"))) {
											if (this.checkNConvertToDouble(payment[29]) != null) {
												// agency markup for package
												mkp = !StringUtils.isEmpty(payment[29])
														? this.checkNConvertToDouble(payment[29])
																.doubleValue()
																* newPayExcRate.doubleValue()
																: 0D;
												mkpSrvFee = mkpSrvFee + mkp;
											}
										}
									} else {
										// For non-package products the markup comes from the
										// HOTEL_MARKUP_VALUE_SUP result value, and column 29 only
										// gates whether it is added.
										BigDecimal htlMkp = (BigDecimal) eachResult
												.get(SalesDataColumns.HOTEL_MARKUP_VALUE_SUP.name());
										if (this.checkNConvertToDouble(payment[29]) != null) {
											// agency markup for hotel
											mkp = htlMkp != null
													? this.checkNConvertToDouble(htlMkp.toString())
															.doubleValue()
															* newPayExcRate.doubleValue()
															: 0D;
											mkpSrvFee = mkpSrvFee + mkp;
										}
										if ((flowType != null && !flowType.equalsIgnoreCase("REFUND"))
												|| (companyType != null && !companyType.equals("0"))) {
											if (this.checkNConvertToDouble(payment[4]) != null) {
												// agency service fee
												srvFee = !StringUtils.isEmpty(payment[4])
														? this.checkNConvertToDouble(payment[4])
																.doubleValue()
																* newPayExcRate.doubleValue()
																: 0D;
												mkpSrvFee = mkpSrvFee + srvFee;
											}
										}
									}
								}

							}

							hotel.setPurchaseCurrCode(purchaseCurrCode);

							// Holds passenger ids already placed in a room, so each passenger is
							// assigned to at most one room.
							List<String> paxid = new ArrayList<String>();
							List<RoomDetails> rooms = new ArrayList<RoomDetails>();

							// Rooms are keyed by room number; only the first row for a number
							// builds a RoomDetails and adds to the fare and tax totals, and later
							// rows with that number are ignored.
							Map<String, RoomDetails> roomsMap = new HashMap<String, RoomDetails>();
							for (String eachRoom : roomsResultSet) {
								if (!eachRoom.isEmpty()) {

									if (eachRoom.length() > 0) {
										String[] roomDetails = eachRoom.split(
												"\\ \\#\\$",
												ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());

										String roomNo = roomDetails[2];
										RoomDetails room;

										if (!roomsMap.containsKey(roomNo)) {
											room = new RoomDetails();
											room.setCheckInDt(hotelDetails[3]);
											room.setCheckOutDt(hotelDetails[4]);
											// Picks the first passenger with column 8 set to "1"
											// whose id (column 0) is not yet used and makes that
											// passenger the room's guest.
											for (String roompax1 : paxName) {
												if (!roompax1.isEmpty()) {
													String hotelpax1[] = roompax1.split(
															"\\ \\#\\$",
															ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
													if (!StringUtils.isEmpty((hotelpax1[8]))
															&& (hotelpax1[8].toString().equals("1"))) {
														if (hotelpax1[0] != null && !paxid.contains(hotelpax1[0].toString())) {
															if (hotelpax1[6] != "" && hotelpax1[6] != null && (hotelpax1[6].toString().equals("1"))) {
																room.setGuests(hotelpax1[2] + " "+ hotelpax1[3]);		
															}
															else {
																room.setGuests(hotelpax1[2] + " "+ hotelpax1[3]);
															}
															
															paxid.add(hotelpax1[0].toString());
															break;
														}
													}
												}

											}
											// Hotel-level room type and meal plan are overwritten
											// per new room, so the last distinct room wins and
											// replaces the meal plan from hotel column 2.
											hotel.setRoomType(roomDetails[7]);
											hotel.setMealPlan(roomDetails[8]);
											room.setRoomType(roomDetails[7]);
											room.setMealPlan(roomDetails[8]);
											room.setNoOfAdults(this.checkNConvertToInteger(roomDetails[4]));
											room.setNoOfChilds(this.checkNConvertToInteger(roomDetails[5]));
											room.setNoOfNights(noOfNights);
											room.setNoOfRooms(1);
											suppFare = suppFare
													+ this.checkNConvertToDouble(roomDetails[10]);
											suppTax = suppTax + this.checkNConvertToDouble(roomDetails[3]);
											// Column 10 is the room's whole-stay rate; it is
											// divided by nights below, e.g. 200 over 2 nights
											// gives 100 per night.
											Double ratePerNight = !StringUtils.isEmpty(roomDetails[10])
													? this.checkNConvertToDouble(roomDetails[10])
															.doubleValue()
															: 0D;
											room.setPurchaseCurrRatePerNight(setScaleNConvertToDouble(
													ratePerNight / noOfNights.intValue()));
											Double taxPerNight = !StringUtils.isEmpty(roomDetails[3])
													? this.checkNConvertToDouble(roomDetails[3]).doubleValue()
															: 0D;

											// Input VAT is spread over rooms and nights, e.g.
											// inputVat 30, 3 rooms, 2 nights, tax 20: tax per
											// night = 10 + 5 = 15.
											room.setPurchaseCurrTaxPerNight(setScaleNConvertToDouble(
													(taxPerNight / noOfNights.intValue())
													+ (inputVat / noOfRooms.intValue() / noOfNights.intValue())));
											room.setPurchaseCurrInputVAT(
													setScaleNConvertToDouble(inputVat / noOfRooms.intValue()));
											room.setPurchaseCurrSupplierAmt(setScaleNConvertToDouble(
													ratePerNight + taxPerNight + (inputVat / noOfRooms.intValue())));
											room.setSellingCurrDiscount(
													setScaleNConvertToDouble(disc / noOfRooms.intValue()));
											// When companyType is "0" markup and service fee are
											// reported separately; otherwise their sum is reported
											// as the service fee.
											if (companyType != null && companyType.equals("0")) {
												room.setSellingCurrServiceFee(
														setScaleNConvertToDouble(mkp / noOfRooms.intValue()));
												room.setSellingCurrExtraEarning(
														setScaleNConvertToDouble(srvFee / noOfRooms.intValue()));
											} else {
												room.setSellingCurrServiceFee(
														setScaleNConvertToDouble(mkpSrvFee / noOfRooms.intValue()));
											}
											// Each term is rounded before summing, e.g. rate 1.5,
											// fare 200, tax 20, mkpSrvFee 30, disc 6, 3 rooms: 300
											// + 30 + 10 - 2 = 338.
											Double rmTotPrice = setScaleNConvertToDouble(
													ratePerNight * newPayExcRate.doubleValue())
													+ setScaleNConvertToDouble(
															taxPerNight * newPayExcRate.doubleValue())
													+ setScaleNConvertToDouble(mkpSrvFee / noOfRooms.intValue())
													- setScaleNConvertToDouble(disc / noOfRooms.intValue());
											room.setSellingCurrPrice(setScaleNConvertToDouble(rmTotPrice));

											Double htlCCD = 0D;
											Double htlCouponDisc = 0D;
											// Coupon and card discounts reduce only the VAT base,
											// not the stored selling price; for productType "2"
											// they first pass through calculatePaxWiseAmt with the
											// hotel and overall supplier totals.
											if (productType != null
													&& productType.equals("2")) {
												htlCouponDisc = calculatePaxWiseAmt(totalHtlSuppAmt, couponDisc,
														totalSuppAmt);
												htlCCD = calculatePaxWiseAmt(totalHtlSuppAmt,
														ccDisc.doubleValue() * payExcRate.doubleValue(),
														totalSuppAmt);
												rmTotPrice = rmTotPrice - (htlCouponDisc / noOfRooms.intValue())
														- ((htlCCD * newPayExcRate.doubleValue())
																/ noOfRooms.intValue());
											} else {
												rmTotPrice = rmTotPrice - (couponDisc / noOfRooms.intValue())
														- ((ccDisc.doubleValue() * newPayExcRate.doubleValue())
																/ noOfRooms.intValue());
											}
											room.setSellingCurrOutputVAT(
													setScaleNConvertToDouble(calculateVAT(rmTotPrice, htlVatPercentage.doubleValue())));
											// domain specific rates, divided by the no of rooms
											room.setSellingCurrCcCharges(setScaleNConvertToDouble((ccCharge
													/ noOfRooms.intValue()) * newPayExcRate.doubleValue()));
											roomsMap.put(roomNo, room);
										} else {
											room = roomsMap.get(roomNo);
										}

									}

								}
							}
							// Insertion order of rooms is not kept because the values come from a
							// HashMap.
							rooms.addAll(roomsMap.values());

							// Refunds carry no room breakdown; only non-refund flows attach the
							// rooms.
							if (flowType != null && !flowType.equalsIgnoreCase("REFUND")) {
								hotel.setRoomDetails(rooms);
							}

							// Totals use only the first row of each distinct room, and input VAT
							// is folded into total tax.
							hotel.setPurchaseCurrTotalFare(setScaleNConvertToDouble(suppFare));
							hotel.setPurchaseCurrTotTax(setScaleNConvertToDouble(suppTax + inputVat));
							hotel.setSellingCurrDiscount(setScaleNConvertToDouble(disc));

							if (companyType != null && companyType.equals("0")) {
								hotel.setSellingCurrServiceFee(setScaleNConvertToDouble(mkp));
								hotel.setSellingCurrExtraEarning(setScaleNConvertToDouble(srvFee));
							} else {
								hotel.setSellingCurrServiceFee(setScaleNConvertToDouble(mkpSrvFee));
							}

							if (flowType != null && !flowType.equalsIgnoreCase("REFUND")) {
								hotel.setPurchaseCurrInputVAT(setScaleNConvertToDouble(inputVat));
								hotel.setPurchaseCurrSupplierAmt(
										setScaleNConvertToDouble(suppFare + suppTax + inputVat));

								// Same rounded-term sum as the room price but for the whole hotel,
								// with markup, fees and discount counted once, not per room.
								Double totPrice = setScaleNConvertToDouble(suppFare * newPayExcRate.doubleValue())
										+ setScaleNConvertToDouble(suppTax * newPayExcRate.doubleValue())
										+ setScaleNConvertToDouble(mkpSrvFee)
										- setScaleNConvertToDouble(disc);

								hotel.setSellingCurrPrice(setScaleNConvertToDouble(totPrice));

								Double htlCCD = 0D;
								Double htlCouponDisc = 0D;
								if (productType != null && productType.equals("2")) {
									htlCouponDisc = calculatePaxWiseAmt(totalHtlSuppAmt, couponDisc, totalSuppAmt);
									htlCCD = calculatePaxWiseAmt(totalHtlSuppAmt,
											ccDisc.doubleValue() * newPayExcRate.doubleValue(), totalSuppAmt);
									totPrice = totPrice - htlCouponDisc - htlCCD;
								} else {
									totPrice = totPrice - couponDisc
											- (ccDisc.doubleValue() * newPayExcRate.doubleValue());
								}
								hotel.setSellingCurrOutputVAT(
										setScaleNConvertToDouble(calculateVAT(totPrice, htlVatPercentage.doubleValue())));
							}

							if (flowType != null && flowType.equalsIgnoreCase("REFUND")) {
								// For refunds the input VAT is recalculated from the supplier fare
								// and the VAT percentage, replacing the column 10 value.
								inputVat = calculateVAT(suppFare, htlVatPercentage.doubleValue());
								hotel.setPurchaseCurrInputVAT(inputVat);
								hotel.setPurchaseCurrSupplierNet(
										setScaleNConvertToDouble(suppFare + suppTax + inputVat));
								if (this.salesRefundData != null) {
									// Each refund row overwrites the refund date, staff email,
									// rate, client net and cancellation values, so the last row's
									// values remain.
									for (String dtl : this.salesRefundData) {
										String[] eachRefundDet = dtl.split(
												"\\ \\#\\$",
												ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
										hotel.setRefundDate(eachRefundDet[12]);
										// Only an all-digit staff id in column 11 is looked up in
										// the supplier map; any other value falls back to the
										// fixed address.
										if ((eachRefundDet[11] != null) && !eachRefundDet[11].isEmpty()
												&& eachRefundDet[11].matches("\\d+")) {
											refundStaffEmail = suppllierIdsMap.get("emailIdPrefix"+eachRefundDet[11]);
										} else {
											refundStaffEmail = "website@agency.example";
										}
										hotel.setRefundStaffEmailId(refundStaffEmail);
										// check refund exchange rate
										if (productType != null
												&& productType.equals("11")) {
											if (!StringUtils.isEmpty(eachRefundDet[9])
													&& !StringUtils.isEmpty(eachRefundDet[1]))
												if (eachRefundDet[1].toString()
														.equals("1")) {
													if (!StringUtils.isEmpty(eachRefundDet[9])) {
														refundDomainExRate = this
																.checkNConvertToDouble(eachRefundDet[9]);
													}
												}
										} else {
											if (!StringUtils.isEmpty(eachRefundDet[9])) {
												refundDomainExRate = this
														.checkNConvertToDouble(eachRefundDet[9]);
											}
										}

										// check refund out vat
										Double refundOVat = 0D;
										if (productType != null
												&& productType.equals("11")) {
											if (!StringUtils.isEmpty(eachRefundDet[9])
													&& !StringUtils.isEmpty(eachRefundDet[1]))
												if (eachRefundDet[1].toString()
														.equals("1")) {
													if (!StringUtils.isEmpty(eachRefundDet[14])) {
														refundOVat = this.checkNConvertToDouble(eachRefundDet[14]);
													}
												}
										} else {
											if (!StringUtils.isEmpty(eachRefundDet[14])) {
												refundOVat = this.checkNConvertToDouble(eachRefundDet[14]);
											}

										}

										// Client net is the refund amount less refund output VAT
										// at the refund rate, e.g. (110 - 10) * 2 = 200; it is set
										// before discounts are removed.
										Double refundAmt = 0D;
										if (productType != null
												&& productType.equals("11")) {
											if (!StringUtils.isEmpty(eachRefundDet[9])
													&& !StringUtils.isEmpty(eachRefundDet[1]))
												if (eachRefundDet[1].toString()
														.equals("1")) {
													if (!StringUtils.isEmpty(eachRefundDet[6])) {
														refundAmt = (this.checkNConvertToDouble(eachRefundDet[6])
																- refundOVat) * refundDomainExRate;
														hotel.setSellingCurrClientNet(
																setScaleNConvertToDouble(refundAmt));
													}
												}
										} else {
											if (!StringUtils.isEmpty(eachRefundDet[6])) {
												refundAmt = (this.checkNConvertToDouble(eachRefundDet[6])
														- refundOVat) * refundDomainExRate;
												hotel.setSellingCurrClientNet(
														setScaleNConvertToDouble(refundAmt));
											}
										}

										// Discounts are subtracted after client net is stored, so
										// they change only the base for the refund output VAT.
										Double htlCCD = 0D;
										Double htlCouponDisc = 0D;
										if (productType != null
												&& productType.equals("2")) {
											htlCouponDisc = calculatePaxWiseAmt(totalHtlSuppAmt, couponDisc,
													totalSuppAmt);
											htlCCD = calculatePaxWiseAmt(totalHtlSuppAmt,
													ccDisc.doubleValue() * payExcRate.doubleValue(), totalSuppAmt);
											refundAmt = refundAmt - htlCouponDisc
													- (htlCCD * newPayExcRate.doubleValue());
										} else {
											refundAmt = refundAmt - couponDisc
													- (ccDisc.doubleValue() * newPayExcRate.doubleValue());
										}
										hotel.setSellingCurrOutputVAT(setScaleNConvertToDouble(
												calculateVAT(refundAmt, htlVatPercentage)));

										// Cancellation markup (column 4) and service fee (column
										// 5) follow the same package gating as the refund amount.
										if (productType != null
												&& productType.equals("11")) {
											if (!StringUtils.isEmpty(eachRefundDet[9])
													&& !StringUtils.isEmpty(eachRefundDet[1]))
												if (eachRefundDet[1].toString()
														.equals("1")) {
													if (!StringUtils.isEmpty(eachRefundDet[5])) {
														cnclSrvFee = this.checkNConvertToDouble(eachRefundDet[5]);
													}
													if (!StringUtils.isEmpty(eachRefundDet[4])) {
														cnclMarkup = this.checkNConvertToDouble(eachRefundDet[4]);
													}
												}
										} else {
											if (!StringUtils.isEmpty(eachRefundDet[5])) {
												cnclSrvFee = this.checkNConvertToDouble(eachRefundDet[5]);
											}
											if (!StringUtils.isEmpty(eachRefundDet[4])) {
												cnclMarkup = this.checkNConvertToDouble(eachRefundDet[4]);
											}
										}

									}
								}

								Double canclChrgs = 0D;
								// cancellation markup and service fee at the refund exchange rate
								Double cmkp = setScaleNConvertToDouble((cnclMarkup + cnclSrvFee) * refundDomainExRate);

								// Only rows whose column 2 is "0" and column 1 is non-empty count;
								// packages stop at the first such row.
								if (this.salesCanclChrgs != null) {
									for (String dtl : this.salesCanclChrgs) {
										String[] eachRefundDet = dtl.split(
												"\\ \\#\\$",
												ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());

										if (productType != null
												&& productType.equals("11")) {
											if ((eachRefundDet[2] != null) && !eachRefundDet[2].isEmpty()
													&& eachRefundDet[2].equalsIgnoreCase("0")) {
												if ((eachRefundDet[1] != null)
														&& !eachRefundDet[1].isEmpty()) {// cancel charges
													// A single qualifying row of 10 at a selling rate of
													// 2 gives 20.
													canclChrgs = setScaleNConvertToDouble(
															(canclChrgs + this
																	.checkNConvertToDouble(eachRefundDet[1]))
															* newPayExcRate.doubleValue());
													break;
												}

											}
										} else {
											if ((eachRefundDet[2] != null) && !eachRefundDet[2].isEmpty()
													&& eachRefundDet[2].equalsIgnoreCase("0")) {
												if ((eachRefundDet[1] != null)
														&& !eachRefundDet[1].isEmpty()) {// cancel charges
													canclChrgs = setScaleNConvertToDouble(
															(canclChrgs + this
																	.checkNConvertToDouble(eachRefundDet[1]))
															* newPayExcRate.doubleValue());
													// Supplier charges are set from the running charge
													// total when column 6 names a supplier charge.
													if (eachRefundDet[6] != "") {
														if (eachRefundDet[6].equalsIgnoreCase("Supplier Charges")
																|| eachRefundDet[6].equalsIgnoreCase("Charge by Supplier")) { // supplier charges
															hotel.setPurchaseCurrSupplierCharges(
																	setScaleNConvertToDouble(canclChrgs));
														}
													}
												}

											}
										}

									}
								}

								// Package cancellation charges go through calculatePaxWiseAmt with
								// the hotel and overall supplier totals before agency charges are
								// formed.
								if (productType != null && productType.equals("11")) {
									canclChrgs = calculatePaxWiseAmt(totalHtlSuppAmt.doubleValue(), canclChrgs,
											totalSuppAmt.doubleValue());
								}
								hotel.setSellingCurrAgencyCharges((canclChrgs + cmkp));

								// The voucher number is the part after the first colon, e.g.
								// "AB:123" gives "123"; "AB:" gives "AB" because split drops the
								// trailing empty part.
								if (!StringUtils.isEmpty(traacsDocNo) && traacsDocNo.contains(":")) {
									String[] str = traacsDocNo.split(":");
									if (str.length > 1) {
										hotel.setVoucherNo(str[1]);
									} else {
										hotel.setVoucherNo(str[0]);
									}

								} else {
									hotel.setVoucherNo(traacsDocNo);
								}

								// The flow type itself is recorded as the refund status.
								hotel.setRefundStatus(flowType);
							}

							// Reached for both refund and non-refund flows once the reservation
							// matched.
							hotels.add(hotel);
						} else {
							logger.info("HotelReservationNumber doesnot exist" + reservationNo);
						}
					}
				}
			}
		} catch (Exception obex) {
			// Only the exception message is logged; the hotels already added stay in the caller's
			// list.
			logger.error(new StringBuilder("Exception occured in populateHotels() method for Booking : ")
					.append(eDocketNo)
					.append(" due to : ")
					.append(obex.getMessage()).toString());

		}
		logger.info(
				new StringBuilder("Exit populateHotels() method for Booking : ").append(eDocketNo).toString());

	}

}
