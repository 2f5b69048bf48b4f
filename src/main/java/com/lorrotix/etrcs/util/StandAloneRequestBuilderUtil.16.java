/*
 * Turns a booking's pipe-free packed car-rental and transfer text columns into Car request objects
 * for the reservations listed in failureTicketOrPnrs. populateCars splits each column into records
 * and fields, fills identity, stay and pricing data, and delegates supplier and confirmation
 * fields to fillCarCommonInfo. The class keeps per-booking state in fields (lead passenger,
 * booking date, coupon and deal codes, exchange rate, surcharges, supplier map), and callers must
 * set these before calling populateCars. Purchase amounts stay in the purchase currency, while
 * selling amounts are multiplied by payExcRate, and non-refund flows also attach one per-day
 * CarDetails line.
 */
package com.lorrotix.etrcs.util;

import com.lorrotix.etrcs.constants.ETRCSConstants;
import com.lorrotix.etrcs.db.vo.CityMaster;
import com.lorrotix.etrcs.enums.SalesDataColumns;
import com.lorrotix.etrcs.vo.Car;
import com.lorrotix.etrcs.vo.CarDetails;
import com.lorrotix.etrcs.vo.PaxInfo;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
	/**
	 * Shared instance formatter used for the voucher issue date; it turns bookingDt into
	 * day/month/year text.
	 */
	public final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Keyed by product prefix plus supplier text, for example "CARS" followed by the supplier
	 * column; it must be set before populateCars or fillCarCommonInfo throws a
	 * NullPointerException.
	 */
	Map<String, String> suppllierIdsMap;
	Map<String, CityMaster> cityCountriesMap;
	PaxInfo leadPax = new PaxInfo();
	Date bookingDt;
	public String dealCode =  new String();
	public String couponCode =  new String();
	public Double couponDisc =0.0;
	public Double trnsVatPercentage=0.0;
	public Double ccSurCharge = 0.0;
	String flyinCode;
	/**
	 * Acts as an allow-list: only reservation numbers present here are built into Cars, and when
	 * it is null every record is skipped as already processed.
	 */
	List<String> failureTicketOrPnrs;
	String staffEmail;
	/**
	 * Multiplier from purchase to selling currency; the default of one leaves selling amounts
	 * equal to the purchase amounts.
	 */
	BigDecimal payExcRate = BigDecimal.ONE;
	String purchaseCurrCode;
	

	/**
	 * Appends one Car per selected record to the caller's list and returns nothing. Any exception,
	 * including SQLException, a bad number or a short record, is caught and logged at the end, so
	 * records after the failing one are dropped while Cars already appended stay in the list.
	 */
	@SuppressWarnings("unchecked")
	public void populateCars(Map<Object, Object> eachResult, List<Car> cars, Message message, String flowType, String eDocketNo) throws SQLException {
		logger.info(new StringBuilder("Entered populateCars() method for Booking : ").append(eDocketNo).toString());
		try {
			// Reads the city-country map from the flow variable "cityCountryList" of the incoming
			// message.
			cityCountriesMap = (Map<String, CityMaster>) ((TypedValue<?>) ((Event) message).getVariables()
					.get("cityCountryList")).getValue();
			String carDetails = (String) eachResult.get(SalesDataColumns.CAR_DETAILS.name());
			String transferDetails = (String) eachResult.get(SalesDataColumns.TRANSFER_DETAILS.name());
			if(carDetails != null) {
				// Records are separated by "@$"; the positive limit caps the array length, with
				// any remaining text left in the last element.
				String[] carsResultSet = carDetails.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);
				for (String eachCar : carsResultSet) {
					Car car = new Car();
					if (!eachCar.isEmpty()) {
						// Fields are separated by " #$"; the code reads indexes up to 26, so a
						// shorter record throws ArrayIndexOutOfBoundsException and ends the whole
						// method through the catch.
						String carDtls[] = eachCar.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
						String reservationNo = carDtls[1];
						// Field 1 is the reservation number matched against the allow-list; field
						// 6, not this one, becomes the PNR.
						if (failureTicketOrPnrs!=null && failureTicketOrPnrs.contains(reservationNo)) {
							car.setType("STOCK");
							String voucherNo = (String) eachResult.get(SalesDataColumns.TRAACS_DOC_NO.name());
							car.setVoucherNo(voucherNo);
							// A null bookingDt makes format throw here, which aborts the remaining
							// records.
							car.setIssueDt(sdf.format(bookingDt));
							car.setModeOfPayment(null);
							String supplier = carDtls[26];
							// Field 26 holds the supplier for car rentals; fillCarCommonInfo looks
							// it up under the "CARS" prefix.
							fillCarCommonInfo(car, reservationNo, supplier, "CARS");
							car.setRentalCompanyCode("OTHER CAR RENTAL CO");
							car.setRentalStation(carDtls[2]);
							car.setDropStation(carDtls[3]);
							car.setFromDate(carDtls[4]);
							car.setToDate(carDtls[5]);
							car.setNoOfCars(1);
							car.setNoOfDays(Integer.parseInt(carDtls[7]));
							car.setTravelerId(null);
							String paxFName = (String) eachResult.get(SalesDataColumns.LEAD_PAX_FIRSTNAME.name());
							String paxLName = (String) eachResult.get(SalesDataColumns.LEAD_PAX_LASTNAME.name());
							// String.valueOf makes a missing first name appear as the text "null";
							// a missing last name is appended the same way by StringBuilder.
							car.setPaxName(new StringBuilder(String.valueOf(paxFName)).append(" ").append(paxLName).toString());
							car.setPnr(carDtls[6]);
							car.setStaffEmail(staffEmail);
							// Remarks take the form "email;phone;Coupon code -X Amount -Y;deal"
							// when a coupon is set, otherwise "email;phone;deal".
							if (leadPax != null) {
								if(couponCode!=null && !couponCode.isEmpty()){
									car.setRemarks(new StringBuilder(String.valueOf(leadPax.getEmail())).append(";").append(leadPax.getPhone())
												.append(";").append("Coupon code -").append(couponCode).append(" Amount -").append(couponDisc).append(";").append(dealCode).toString());
								}else{
									car.setRemarks(new StringBuilder(String.valueOf(leadPax.getEmail())).append(";").append(leadPax.getPhone())
										.append(";").append(dealCode).toString());
								}
							}
							car.setCategory(carDtls[22]);
							car.setVehicle(carDtls[23]);
							car.setModel(carDtls[24]);
							car.setTransmission(carDtls[25]);
							car.setProduct("CAR RENTAL");
							car.setPurchaseCurrCode(purchaseCurrCode);
							// Blank fare or tax fields count as zero, while a non-numeric value
							// throws NumberFormatException.
							Double totMarketFare = 0.0;
							if (!StringUtils.isEmpty(carDtls[17])) {
								totMarketFare = Double.parseDouble(carDtls[17]);
							}
							car.setPurchaseCurrTotMarketFare(totMarketFare);
							Double totalTax = 0.0;
							if (!StringUtils.isEmpty(carDtls[18])) {
								totalTax = Double.parseDouble(carDtls[18]);
							}
							car.setPurchaseCurrTotTax(totalTax);
							// The supplier amount is fare plus tax in the purchase currency, with
							// no exchange rate applied.
							car.setPurchaseCurrSupplierAmt(setScaleNConvertToDouble(totMarketFare + totalTax));
							
							// Service fee is the sum of fields 12 and 15; for example 5 and 3 give
							// 8.
							Double srvFeeMrkp = 0.0;
							if (!StringUtils.isEmpty(carDtls[12])) {
								srvFeeMrkp += Double.parseDouble(carDtls[12]);
							}
							if (!StringUtils.isEmpty(carDtls[15])) {
								srvFeeMrkp += Double.parseDouble(carDtls[15]);
							}
							// Unlike the fare and tax checks, field 11 is tested with isEmpty
							// directly, so a null entry there would throw, although split itself
							// never yields nulls.
							car.setSellingCurrServiceFee(setScaleNConvertToDouble(srvFeeMrkp*payExcRate.doubleValue()));
							
							Double disc = 0.0;
							if (!carDtls[11].isEmpty()) {
								disc = Double.parseDouble(carDtls[11]);
							}
							car.setSellingCurrDiscount(setScaleNConvertToDouble(disc*payExcRate.doubleValue()));
							// Example: fare 100, tax 10, fee 8 and discount 2 give 116, which
							// becomes 406 in the selling currency at a payExcRate of 3.5.
							Double totPrice = totMarketFare+totalTax+srvFeeMrkp-disc;
							car.setSellingCurrPrice(setScaleNConvertToDouble(totPrice * payExcRate.doubleValue()));
							car.setSellingCurrCcCharges(setScaleNConvertToDouble(ccSurCharge * payExcRate.doubleValue()));
							
							// A null flowType fails this test, so it is handled like REFUND and no
							// CarDetails line is attached.
							if(flowType != null && !flowType.equalsIgnoreCase("REFUND")) {
								List<CarDetails> carsDetails = new ArrayList<CarDetails>();
								CarDetails crDt =new CarDetails();
								crDt.setFromDate(carDtls[4]);
								crDt.setToDate(carDtls[5]);
								crDt.setNoOfCars(1);
								crDt.setNoOfDays(Integer.parseInt(carDtls[7]));
								crDt.setCategory(carDtls[22]);
								crDt.setVehicle(carDtls[23]);
								crDt.setModel(carDtls[24]);
								crDt.setTransmission(carDtls[25]);
								crDt.setPaxName(new StringBuilder(String.valueOf(paxFName)).append(" ").append(paxLName).toString()); 
								Double ratePerDay = 0.0;
								if (!StringUtils.isEmpty(carDtls[17])) {
									ratePerDay = Double.parseDouble(carDtls[17]);
								}
								// The purchase rate per day is the total fare divided by the day
								// count from field 7; for example a fare of 120 over 3 days gives
								// 40.
								crDt.setPurchaseCurrRatePerDay(setScaleNConvertToDouble(ratePerDay/crDt.getNoOfDays()));
								Double taxPerDay = 0.0;
								if (!StringUtils.isEmpty(carDtls[18])) {
									taxPerDay = Double.parseDouble(carDtls[18]);
								}
								crDt.setPurchaseCurrTaxPerDay(taxPerDay);
								crDt.setPurchaseCurrSupplierAmt(setScaleNConvertToDouble(ratePerDay+taxPerDay));
								
								Double eachSrvFeeMrkp = 0.0;
								if (!StringUtils.isEmpty(carDtls[12])) {
									eachSrvFeeMrkp = eachSrvFeeMrkp + Double.parseDouble(carDtls[12]);
								}
								if (!StringUtils.isEmpty(carDtls[15])) {
									eachSrvFeeMrkp = eachSrvFeeMrkp + Double.parseDouble(carDtls[15]);
								}
								crDt.setSellingCurrServiceFee(setScaleNConvertToDouble(srvFeeMrkp*payExcRate.doubleValue()));
								
								Double eachDisc = 0.0;
								if (!carDtls[11].isEmpty()) {
									eachDisc = Double.parseDouble(carDtls[11]);
								}
								crDt.setSellingCurrDiscount(setScaleNConvertToDouble(eachDisc*payExcRate.doubleValue()));
								Double eachTotPrice = ratePerDay+taxPerDay+eachSrvFeeMrkp-eachDisc;
								crDt.setSellingCurrPrice(setScaleNConvertToDouble(eachTotPrice * payExcRate.doubleValue()));
								// The credit-card surcharge is spread per day before conversion;
								// for example 9 over 3 days at rate 1 gives 3.
								crDt.setSellingCurrCcCharges(setScaleNConvertToDouble((ccSurCharge/crDt.getNoOfDays()) * payExcRate.doubleValue()));
								carsDetails.add(crDt);
								car.setCarDetails(carsDetails );
							}
							cars.add(car);
						} else {
							// Records whose reservation number is not on the allow-list are only
							// logged, and no Car is added for them.
							logger.info(new StringBuilder("This PNR is already processed").append(reservationNo).toString());
						}
					}
				}
			}

			if(transferDetails != null) {
				// Transfers use the same separators as cars but a different field layout, with
				// field 24 as supplier, 22 and 23 as stations, and 2 and 3 as dates.
				String[] transfersResultSet = transferDetails.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);
				for (String eachTransfer : transfersResultSet) {
					Car car = new Car();
					if (!eachTransfer.isEmpty()) {
						String trnfrDtls[] = eachTransfer.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
						String reservationNo = trnfrDtls[1];
						if (failureTicketOrPnrs!=null && failureTicketOrPnrs.contains(reservationNo)) {
							car.setType("STOCK");
							String voucherNo = (String) eachResult.get(SalesDataColumns.TRAACS_DOC_NO.name());
							car.setVoucherNo(voucherNo);
							car.setIssueDt(sdf.format(bookingDt));
							String supplier = trnfrDtls[24];
							fillCarCommonInfo(car, reservationNo, supplier, "TRANSFERS");
							car.setRentalCompanyCode("OTHER CAR RENTAL CO");
							car.setRentalStation(trnfrDtls[22]);
							car.setDropStation(trnfrDtls[23]);
							car.setFromDate(trnfrDtls[2]);
							String fromDate = null ; 
							String toDate = null ;
							String newDate = null;
							// Blank date fields stay null here, so they never trigger the same-day
							// adjustment below.
							if (!StringUtils.isEmpty(trnfrDtls[2])) {
								fromDate = trnfrDtls[2];
							}
							if (!StringUtils.isEmpty(trnfrDtls[3])) {
								toDate = trnfrDtls[3];
							}
							
							// a same-day transfer is given the following day as its end date
							if(fromDate != null && toDate != null && fromDate.equals(toDate)) {
								Calendar c = Calendar.getInstance();
								SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
								try {
								    c.setTime(sdf.parse(toDate));
								} catch (ParseException e) {
									e.printStackTrace();
								}
								// Calendar.add carries over month and year boundaries, so a
								// same-day transfer on the last day of a month ends on the first
								// of the next.
								c.add(Calendar.DATE, 1);  
								newDate = sdf.format(c.getTime());
								car.setToDate(newDate);
							} else {
								car.setToDate(trnfrDtls[3]);
							}
							// Transfers take the car count and day count from fields 4 and 5
							// instead of fixing one car as rentals do.
							car.setNoOfCars(Integer.parseInt(trnfrDtls[4]));
							car.setNoOfDays(Integer.parseInt(trnfrDtls[5]));
							String paxFName = (String) eachResult.get(SalesDataColumns.LEAD_PAX_FIRSTNAME.name());
							String paxLName = (String) eachResult.get(SalesDataColumns.LEAD_PAX_LASTNAME.name());
							car.setPaxName(new StringBuilder(String.valueOf(paxFName)).append(" ").append(paxLName).toString());
							// Transfers never carry a PNR.
							car.setPnr(null);
							car.setStaffEmail(staffEmail);
							if (leadPax != null) {
								if(couponCode!=null && !couponCode.isEmpty()){
									car.setRemarks(new StringBuilder(String.valueOf(leadPax.getEmail())).append(";").append(leadPax.getPhone())
												.append(";").append("Coupon code -").append(couponCode).append(" Amount -").append(couponDisc).append(";").append(dealCode).toString());
								}else{
									car.setRemarks(new StringBuilder(String.valueOf(leadPax.getEmail())).append(";").append(leadPax.getPhone())
										.append(";").append(dealCode).toString());
								}
							}
							car.setCategory(trnfrDtls[18]);
							car.setVehicle(trnfrDtls[20]);
							car.setModel(null);
							car.setTransmission(null);
							car.setProduct("TRANSFER");
							car.setPurchaseCurrCode(purchaseCurrCode);
							Double totMarketFare = 0.0;
							if (!StringUtils.isEmpty(trnfrDtls[13])) {
								totMarketFare = Double.parseDouble(trnfrDtls[13]);
							}
							// For transfers, field 13 fills both the total fare and the market
							// fare.
							car.setPurchaseCurrTotalFare(totMarketFare);
							car.setPurchaseCurrTotMarketFare(totMarketFare);
							Double totalTax = 0.0;
							if (!StringUtils.isEmpty(trnfrDtls[14])) {
								totalTax = Double.parseDouble(trnfrDtls[14]);
							}
							Double purchaseCurrInputVAT = 0.0;
							// Non-refund flows take input VAT as given in field 25; REFUND or a
							// null flowType derives it with calculateVAT from fare plus tax and
							// trnsVatPercentage.
							if(flowType != null && !flowType.equalsIgnoreCase("REFUND")) {
								if (!StringUtils.isEmpty(trnfrDtls[25])) {
									purchaseCurrInputVAT = Double.parseDouble(trnfrDtls[25]);
								}
							} else {
								purchaseCurrInputVAT = calculateVAT(totMarketFare+totalTax, trnsVatPercentage);
							}	
							car.setPurchaseCurrInputVAT(purchaseCurrInputVAT);
							// The reported tax includes input VAT; for example tax 10 plus VAT 5.5
							// gives 15.5.
							car.setPurchaseCurrTotTax(totalTax+purchaseCurrInputVAT);
							// Non-refund flows fill the supplier amount, while refunds fill the
							// supplier net with the same sum.
							if(flowType != null && !flowType.equalsIgnoreCase("REFUND")) {
								car.setPurchaseCurrSupplierAmt(setScaleNConvertToDouble(totMarketFare+totalTax+purchaseCurrInputVAT));
							} else {
								car.setPurchaseCurrSupplierNet(setScaleNConvertToDouble(totMarketFare+totalTax+purchaseCurrInputVAT));
							}
							Double srvFeeMrkp = 0.0;
							if (!StringUtils.isEmpty(trnfrDtls[10])) {
								srvFeeMrkp += Double.parseDouble(trnfrDtls[10]);
							}
							if (!StringUtils.isEmpty(trnfrDtls[12])) {
								srvFeeMrkp += Double.parseDouble(trnfrDtls[12]);
							}
							car.setSellingCurrServiceFee(setScaleNConvertToDouble(srvFeeMrkp*payExcRate.doubleValue()));
							Double disc = 0.0;
							if (!trnfrDtls[9].isEmpty()) {
								disc = Double.parseDouble(trnfrDtls[9]);
							}
							car.setSellingCurrDiscount(setScaleNConvertToDouble(disc*payExcRate.doubleValue()));
							
							// The selling total excludes input VAT; it goes into the selling price
							// for sales and into the client net for refunds.
							if(flowType != null && !flowType.equalsIgnoreCase("REFUND")) {
								Double totPrice = totMarketFare+totalTax+srvFeeMrkp-disc;
								car.setSellingCurrPrice(setScaleNConvertToDouble(totPrice *payExcRate.doubleValue()));
							} else {
								Double totPrice = totMarketFare+totalTax+srvFeeMrkp-disc;
								car.setSellingCurrClientNet(setScaleNConvertToDouble(totPrice *payExcRate.doubleValue()));
							}
							
							Double sellingCurrOutputVAT = 0.0;
							// Output VAT comes from field 26 and is converted at payExcRate.
							if (!StringUtils.isEmpty(trnfrDtls[26])) {
								sellingCurrOutputVAT = Double.parseDouble(trnfrDtls[26]);
							}
							car.setSellingCurrOutputVAT(setScaleNConvertToDouble(sellingCurrOutputVAT*payExcRate.doubleValue()));
							car.setSellingCurrCcCharges(setScaleNConvertToDouble(ccSurCharge * payExcRate.doubleValue()));
							
							if(flowType != null && !flowType.equalsIgnoreCase("REFUND")) {
								List<CarDetails> carsDetails = new ArrayList<CarDetails>();
								CarDetails crDt =new CarDetails();
								crDt.setFromDate(trnfrDtls[2]);
								// The detail line reuses the shifted end date computed above,
								// keeping it equal to the Car's end date.
								if(fromDate != null && toDate != null && fromDate.equals(toDate)) {
									crDt.setToDate(newDate);
								} else {
									crDt.setToDate(trnfrDtls[3]);
								}
								crDt.setNoOfCars(Integer.parseInt(trnfrDtls[4]));
								crDt.setNoOfDays(Integer.parseInt(trnfrDtls[5]));
								crDt.setCategory(trnfrDtls[18]);
								crDt.setVehicle(trnfrDtls[20]);
								crDt.setModel(null);
								crDt.setTransmission(null);
								crDt.setPaxName(new StringBuilder(String.valueOf(paxFName)).append(" ").append(paxLName).toString()); 
								Double ratePerDay = 0.0;
								if (!StringUtils.isEmpty(trnfrDtls[13])) {
									ratePerDay = Double.parseDouble(trnfrDtls[13]);
								}
								// Every transfer detail amount is divided by the day count from
								// field 5; for example a fare of 120 over 2 days gives 60.
								crDt.setPurchaseCurrRatePerDay(setScaleNConvertToDouble(ratePerDay/crDt.getNoOfDays()));
								Double taxPerDay = 0.0;
								if (!StringUtils.isEmpty(trnfrDtls[14])) {
									taxPerDay = Double.parseDouble(trnfrDtls[14]);
								}
								// Per-day tax includes input VAT; for example (10 + 6) / 2 gives
								// 8.
								crDt.setPurchaseCurrTaxPerDay(setScaleNConvertToDouble((taxPerDay+purchaseCurrInputVAT)/crDt.getNoOfDays()));
								crDt.setPurchaseCurrSupplierAmt(setScaleNConvertToDouble((ratePerDay+taxPerDay+purchaseCurrInputVAT)/crDt.getNoOfDays()));
								
								Double eachSrvFeeMrkp = 0.0;
								if (!StringUtils.isEmpty(trnfrDtls[10])) {
									eachSrvFeeMrkp += Double.parseDouble(trnfrDtls[10]);
								}
								if (!StringUtils.isEmpty(trnfrDtls[12])) {
									eachSrvFeeMrkp += Double.parseDouble(trnfrDtls[12]);
								}
								crDt.setSellingCurrServiceFee(setScaleNConvertToDouble((srvFeeMrkp/crDt.getNoOfDays())*payExcRate.doubleValue()));
								Double eachDisc = 0.0; 
								if (!trnfrDtls[9].isEmpty()) {
									eachDisc = Double.parseDouble(trnfrDtls[9]);
								}
								crDt.setSellingCurrDiscount(setScaleNConvertToDouble((disc/crDt.getNoOfDays())*payExcRate.doubleValue()));
								Double eachTotPrice = ratePerDay+taxPerDay+eachSrvFeeMrkp-eachDisc;
								crDt.setSellingCurrPrice(setScaleNConvertToDouble((eachTotPrice/crDt.getNoOfDays()) *payExcRate.doubleValue()));
								crDt.setSellingCurrOutputVAT(setScaleNConvertToDouble(sellingCurrOutputVAT*payExcRate.doubleValue()/crDt.getNoOfDays()));
								// The surcharge is handled as for rentals: the per-day share is
								// converted at payExcRate.
								crDt.setSellingCurrCcCharges(setScaleNConvertToDouble((ccSurCharge/crDt.getNoOfDays()) * payExcRate.doubleValue()));
								carsDetails.add(crDt);
								car.setCarDetails(carsDetails );
							}
							cars.add(car);
						} else {
							logger.info(new StringBuilder("This PNR is already processed").append(reservationNo).toString());
						}
					}
				}
			}
		} catch (Exception e) {
			// The log records only the exception message, without a stack trace, and the method
			// still reaches its exit log.
			logger.error(new StringBuilder("Exception occured in populateCars() method for Booking : ").append(eDocketNo).append(" due to : ").append(e.getMessage()).toString());
		}
		logger.info(new StringBuilder("Exit populateCars() method for Booking : ").append(eDocketNo).toString());
	}

	/**
	 * Fills supplier and confirmation fields shared by rentals and transfers, reading
	 * suppllierIdsMap and flyinCode from the instance state.
	 */
	public void fillCarCommonInfo(Car car, String reservationNo, String supplier, String product) {
		logger.info("Entered fillCarCommonInfo() method");
		// The lookup key is the product text joined directly to the supplier, with no separator;
		// an unmatched key leaves the supplier code null.
		car.setSupplierCode(suppllierIdsMap.get(new StringBuilder(String.valueOf(product)).append(supplier).toString()));
		car.setSupplierConfNo(reservationNo);
		// The booking's flyinCode serves as both the car confirmation number and the LPO, while
		// the supplier confirmation is the reservation number.
		car.setCarConfNo(flyinCode);
		car.setLpo(flyinCode);
		logger.info("Exit fillCarCommonInfo() method");
	}
}
