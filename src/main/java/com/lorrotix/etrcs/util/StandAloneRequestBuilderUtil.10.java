/*
 * Turns one flat booking row, whose records are separated by "@$" and columns by " #$", into
 * per-passenger, per-segment FlightItinerary objects, and fills Flight objects with airline,
 * agency-office and fare-basis data. populateComFlights is the entry point: it reads the lookup
 * maps from the Mule event, calls getComDBFareDetails to build the fares by passenger type and the
 * supplier total, then walks every passenger against every segment. While it does this it leaves
 * agency strings, region, fare bases and currency in instance fields, which populateIATAcodes and
 * populateAirlineDetails read later. So one instance holds the state of one booking, and
 * populateComFlights must run before the populate helpers. The static helpers round money to two
 * places with BigDecimal.
 */
package com.lorrotix.etrcs.util;

import com.lorrotix.etrcs.constants.ETRCSConstants;
import com.lorrotix.etrcs.db.vo.FlightItinerary;
import com.lorrotix.etrcs.db.vo.PaxDetails;
import com.lorrotix.etrcs.enums.ComDataColumns;
import com.lorrotix.etrcs.vo.Airline;
import com.lorrotix.etrcs.vo.FareDetails;
import com.lorrotix.etrcs.vo.Flight;

import java.math.BigDecimal;
import java.math.RoundingMode;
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

public class StandAloneRequestBuilderUtil { 
	
	private static Log logger = LogFactory.getLog("TraacsService");
	
	/**
	 * Its values are what populateComFlights appends to the caller's flights list once
	 * applyFCLogic has run.
	 */
	Map<String, Flight> ticketsMap = new HashMap<String, Flight>();
	
	Map<String, Airline> airlineNamesMap;
	Map<String, String> suppllierIdsMap;
	
	/**
	 * Holds one entry per passenger per segment. It accumulates across calls and is never cleared
	 * here.
	 */
	public List<FlightItinerary> flightPaxItineries = new ArrayList<FlightItinerary>();
	
	public Double dealDisc = 0.00;
	/**
	 * Supplier cost built in getComDBFareDetails as (base + tax) times the passenger count of each
	 * type, less commission. It keeps growing if the instance is reused.
	 */
	public Double totalFltSuppAmt = 0.00;
	
	Map<String, FareDetails> comFlightFares;
	
	String flightSupplier;
	
	String companyType;
	
	String ticketNo;
	
	Integer noOfPax;
	
	/**
	 * These counts multiply the fares in getComDBFareDetails, so they must be set before
	 * populateComFlights runs.
	 */
	Integer noOfAdt = 0;
	Integer noOfChd = 0;
	Integer noOfInf = 0;
	Boolean isSalesBooking;
	Boolean isRoundTrip;
	
	String bookType;
	
	Double commissionValue = 0.0;
	
	/**
	 * Raw "office-IATA" strings taken from segment columns 8 and 11. populateComFlights overwrites
	 * them for each segment, so the last segment parsed wins.
	 */
	String oBkngAgencyIATANo;
	String oTicketingAgencyIATANo;
	String rBkngAgencyIATANo;
	String rTicketingAgencyIATANo;
	
	String regionCode;
	
	String purchaseCurrCode;
	
	/**
	 * Fare basis per passenger id, read by populateIATAcodes.
	 */
	Map<String, String> fareBasisMap = new HashMap<String, String>();
	
	/**
	 * Fills office and IATA numbers on the flight from the stored agency strings. "O" and "M" use
	 * the onward pair and "R" uses the return pair. For example, "OFF1-1234" gives office "OFF1"
	 * and IATA "1234", while a value with no hyphen gives only the office. iata and officeId are
	 * not reset between the booking and ticketing blocks. So a ticketing value without a hyphen
	 * keeps the IATA parsed from the booking value. Any other journeyType, or null, leaves the
	 * office fields untouched but still sets the region and fare basis.
	 */
	public void populateIATAcodes(Flight flight, String paxId,String journeyType) {
		String iata = null;
		String officeId = null;
		// A supplier named SVDIRECT, matched case-insensitively, replaces all four office numbers
		// with that name and sets no IATA numbers.
		if(flightSupplier != null && flightSupplier.toUpperCase().equals("SVDIRECT")){
			flight.setBkngAgencyOfficeNo("SVDIRECT");   
			flight.setTicketingAgencyOfficeNo("SVDIRECT");
			flight.setPnrFirstOwnerOfficeNo("SVDIRECT");
			flight.setPnrCurrentOwnerOfficeNo("SVDIRECT");
		}else{
			if(journeyType != null && journeyType.equalsIgnoreCase("O")){
				//onward record
				if(oBkngAgencyIATANo != null){
					if(oBkngAgencyIATANo.contains("-") && oBkngAgencyIATANo.split("-").length>1){
						officeId = oBkngAgencyIATANo.split("-")[0];
						iata = oBkngAgencyIATANo.split("-")[1];
					}else{
						officeId = oBkngAgencyIATANo.split("-")[0];
					}
					flight.setBkngAgencyOfficeNo(officeId);
					flight.setBkngAgencyIATANo(iata);
				}
				
				if(oTicketingAgencyIATANo != null){
					if(oTicketingAgencyIATANo.contains("-") && oTicketingAgencyIATANo.split("-").length>1){
						officeId = oTicketingAgencyIATANo.split("-")[0];
						iata = oTicketingAgencyIATANo.split("-")[1];
					}else{
						officeId = oTicketingAgencyIATANo.split("-")[0];
					}
					flight.setTicketingAgencyOfficeNo(officeId);
					flight.setTicketingAgencyIATANo(iata);
					// The ticketing office also becomes both the first and the current PNR owner.
					flight.setPnrFirstOwnerOfficeNo(officeId);
					flight.setPnrCurrentOwnerOfficeNo(officeId);
				}
				
			}else if(journeyType != null && journeyType.equalsIgnoreCase("R")){
				//return record
				if(rBkngAgencyIATANo != null){
					if(rBkngAgencyIATANo.contains("-") && rBkngAgencyIATANo.split("-").length>1){
						officeId = rBkngAgencyIATANo.split("-")[0];
						iata = rBkngAgencyIATANo.split("-")[1];
					}else{
						officeId = rBkngAgencyIATANo.split("-")[0];
					}
					flight.setBkngAgencyOfficeNo(officeId);
					flight.setBkngAgencyIATANo(iata);
				}
				
				if(rTicketingAgencyIATANo != null){
					if(rTicketingAgencyIATANo.contains("-") && rTicketingAgencyIATANo.split("-").length>1){
						officeId = rTicketingAgencyIATANo.split("-")[0];
						iata = rTicketingAgencyIATANo.split("-")[1];
					}else{
						officeId = rTicketingAgencyIATANo.split("-")[0];
					}
					flight.setTicketingAgencyOfficeNo(officeId);
					flight.setTicketingAgencyIATANo(iata);
					flight.setPnrFirstOwnerOfficeNo(officeId);
					flight.setPnrCurrentOwnerOfficeNo(officeId);
				}
			}else if(journeyType != null && journeyType.equalsIgnoreCase("M")){
				//Multi city
				if(oBkngAgencyIATANo != null){
					if(oBkngAgencyIATANo.contains("-") && oBkngAgencyIATANo.split("-").length>1){
						officeId = oBkngAgencyIATANo.split("-")[0];
						iata = oBkngAgencyIATANo.split("-")[1];
					}else{
						officeId = oBkngAgencyIATANo.split("-")[0];
					}
					flight.setBkngAgencyOfficeNo(officeId);
					flight.setBkngAgencyIATANo(iata);
				}
				
				if(oTicketingAgencyIATANo != null){
					if(oTicketingAgencyIATANo.contains("-") && oTicketingAgencyIATANo.split("-").length>1){
						officeId = oTicketingAgencyIATANo.split("-")[0];
						iata = oTicketingAgencyIATANo.split("-")[1];
					}else{
						officeId = oTicketingAgencyIATANo.split("-")[0];
					}
					flight.setTicketingAgencyOfficeNo(officeId);
					flight.setTicketingAgencyIATANo(iata);
					flight.setPnrFirstOwnerOfficeNo(officeId);
					flight.setPnrCurrentOwnerOfficeNo(officeId);
				}
			}
		}
		
		flight.setRegionCode(regionCode);
		// Sets the fare basis only when populateComFlights stored one for this passenger id.
		if(fareBasisMap!=null && fareBasisMap.containsKey(paxId)){
			flight.setFareBasis(fareBasisMap.get(paxId));

		}
	}

	/**
	 * Strips any prefix before a dot, so "X.EK" looks up "EK". A code that contains a dot but
	 * splits into a single part, such as "EK.", leaves aCode null. airlineNamesMap must already be
	 * loaded by populateComFlights, or the lookup throws. An unknown code still sets the carrier
	 * code, but leaves the name and numeric code unset.
	 */
	public void populateAirlineDetails(Flight flight, String airlineCode){
		String aCode=null;
		if(airlineCode != null && airlineCode.contains(".")){
			String[] airCode = airlineCode.split("\\.");
			if(airCode.length > 1){
				aCode = airCode[1];
			}
		}else{
			aCode = airlineCode;
		}
		Airline aln = (Airline)airlineNamesMap.get(aCode);
		flight.setAirlineCCode(aCode);
		if(aln != null){
			flight.setAirlineName(aln.getAlnName());
			flight.setAirlineNCode(aln.getAlnNCode());
		}
	}
	
	/**
	 * Every exception, including parse and index errors, is logged and swallowed, so the declared
	 * SQLException never reaches the caller. After a failure the flights list gets nothing from
	 * this call, but flightPaxItineries may already hold part of the itinerary.
	 */
	public void populateComFlights(Map<Object,Object> eachResult,List<Flight> flights,Message message,String flowType,String eDocketNo) throws SQLException{
		logger.info("Entered populateComFlights() method for Booking : "+eDocketNo);
		try{
			isSalesBooking = false;
			// The message is cast to an Event so that the flow variables airlineNames and
			// supplierMasterMap can be read. Both must be present, or the call fails here.
			airlineNamesMap = (Map<String, Airline>) ((TypedValue) ((Event)message).getVariables().get("airlineNames")).getValue();
			suppllierIdsMap = (Map<String, String>) ((TypedValue) ((Event)message).getVariables().get("supplierMasterMap")).getValue();
			String airlineCode = (String) eachResult.get(ComDataColumns.FK_PM_AIRLINE_CODE.name());
			String priceType =(String) eachResult.get(ComDataColumns.PRICE_TYPE.name());
			String flightClass = (String) eachResult.get(ComDataColumns.FLT_CLASS.name());
			String gdsPnr = (String) eachResult.get(ComDataColumns.GDS_PNR.name());
			String flightDtls = (String) eachResult.get(ComDataColumns.FLIGHT_DETAILS_1.name());
			String fareDtls1 = (String) eachResult.get(ComDataColumns.FARE_DETAILS_1.name());
			String fareDtls2 = (String) eachResult.get(ComDataColumns.FARE_DETAILS_2.name());
			String passengerDtls = (String) eachResult.get(ComDataColumns.PASSENGER_DETAILS_1.name());
			String tripType = (String) eachResult.get(ComDataColumns.TRIP_TYPE.name());
			comFlightFares = new HashMap<String, FareDetails>();
			// Fares are parsed first because parsing them sets purchaseCurrCode, dealDisc and
			// totalFltSuppAmt.
			getComDBFareDetails(fareDtls1,fareDtls2);
			String[] availFlights = flightDtls.split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);
			PaxDetails pax;
			String[] paxDtls=passengerDtls.split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);
			// Multicity bookings are flagged as round trips as well.
			if(tripType != null && (tripType.equalsIgnoreCase("ROUNDTRIP")
					|| tripType.equalsIgnoreCase("MULTICITY"))){
				isRoundTrip = true;
			}else{
				isRoundTrip = false;
			}
			// Each passenger is paired with every segment, so 2 passengers and 3 segments add 6
			// itineraries.
			for(String eachPax : paxDtls){
				noOfPax=paxDtls.length;
				// Passenger columns: 0 id, 1 ticket, 2 and 3 names, 4 phone, 5 email, 6 type, 7
				// penalty, 8 refund, 9 status, 10 and 11 non-refundable taxes. Missing columns
				// throw and end the whole call.
				String[] eachPaxDet = eachPax.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);
				pax = new PaxDetails();
				pax.setPaxId(eachPaxDet[0]);
				String ticketNo = "";
				// The first three characters are dropped, so "1761234567890" becomes "1234567890".
				// Values of three characters or fewer give an empty ticket.
				if(eachPaxDet[1].length()>3){
					ticketNo = eachPaxDet[1].substring(3);
				}
				pax.setTicketNo(ticketNo);
				pax.setFname(eachPaxDet[2]);
				pax.setLname(eachPaxDet[3]);
				pax.setPhone(eachPaxDet[4]);
				pax.setEmail(eachPaxDet[5]);
				pax.setStatus(eachPaxDet[9]);
				pax.setNonRefTaxes(!(StringUtils.isEmpty(eachPaxDet[10]))?checkNConvertToDouble(eachPaxDet[10]):0.00);
				pax.setSupplierNonRefundTaxes(!(StringUtils.isEmpty(eachPaxDet[11]))?checkNConvertToDouble(eachPaxDet[11]):0.00);
				if(eachPaxDet[6] != null){
					pax.setPaxType(eachPaxDet[6]);
				}else{
					pax.setPaxType("");
				}
				// Penalty and refund amounts are read only in the REFUND flow.
				if(flowType != null && flowType.equalsIgnoreCase("REFUND")){
					if(eachPaxDet[7] != null && !eachPaxDet[7].isEmpty()){
						pax.setAirlinePenalty(checkNConvertToDouble(eachPaxDet[7]));
					}
					if(eachPaxDet[8] != null && !eachPaxDet[8].isEmpty()){
						pax.setRefundAmt(checkNConvertToDouble(eachPaxDet[8]));
					}
				}
				for(String eachFlight : availFlights){
					FlightItinerary flight = new FlightItinerary();
					String[] flightDetails = eachFlight.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);
					flight.setPriceType(priceType);
					flight.setPax(pax);
					flight.setStartDt(flightDetails[3]);
					flight.setEndDt(flightDetails[4]);
					// Segment column 5 maps 1, 2 and 3 to O, R and M. Any other value leaves the
					// journey type unset.
					if("1".equals(flightDetails[5])){
						flight.setJourneyType("O");
					}
					if("2".equals(flightDetails[5])){
						flight.setJourneyType("R");
					}
					if("3".equals(flightDetails[5])){
						flight.setJourneyType("M");
					}
					
					flight.setFlightId(flightDetails[0]);
					flight.setAlnCode(airlineCode);
					flight.setDepAirportCode(flightDetails[1]);
					flight.setArrAirportCode(flightDetails[2]);
					flight.setRbd(flightDetails[7]);
					
					// For web fares the segment's PNR column doubles as the ticket number. The
					// same pax object is shared across segments, so the last segment's value
					// remains.
					if("WEBFARE".equalsIgnoreCase(priceType)){
						pax.setTicketNo(flightDetails[6]);
					}
					flight.setPnr(flightDetails[6]);
					flight.setReservationNo(gdsPnr);
					flight.setFlightClass(flightClass);	
					
					oBkngAgencyIATANo = flightDetails[8];
					regionCode = flightDetails[9];
					String fareBasisStr = flightDetails[10];
					String adtFareBasis = null;
					String chdFareBasis = null;
					String infFareBasis = null;
					if(fareBasisStr != null){
						// "A,B,C" gives ADT A, CHD B and INF C, and "A,B" gives only ADT and CHD.
						// A value with no comma goes to ADT. Any other comma count gives no fare
						// basis at all.
						if(fareBasisStr.contains(",")){
							String[] fareBasisList = fareBasisStr.split(",");
							if(fareBasisList.length == 3){
								adtFareBasis = fareBasisList[0];
								chdFareBasis = fareBasisList[1];
								infFareBasis = fareBasisList[2];
							}else if(fareBasisList.length == 2){
								adtFareBasis = fareBasisList[0];
								chdFareBasis = fareBasisList[1];
							}
						}else{
							adtFareBasis = fareBasisStr;
						}
					}
					if(pax.getPaxType().equalsIgnoreCase("ADT")){
						populateFareBasis(pax.getPaxId(), adtFareBasis);
					}
					if(pax.getPaxType().equalsIgnoreCase("CHD")){
						populateFareBasis(pax.getPaxId(),chdFareBasis);
					}
					if(pax.getPaxType().equalsIgnoreCase("INF")){
						populateFareBasis(pax.getPaxId(),infFareBasis);
					}
					oTicketingAgencyIATANo = flightDetails[11];					
					flight.setSupplier(flightSupplier);
					flightPaxItineries.add(flight);
				}
			}
			// bookType is set to "0" before applyFCLogic is called, and ticketsMap is read only
			// after that call.
			bookType = "0";
			applyFCLogic(flowType);
			flights.addAll(ticketsMap.values());
		}catch (Exception e) {
			logger.error("Exception occured in populateComFlights() method for Booking : "+eDocketNo+" due to : "+e.getMessage());
		}
		logger.info("Eixt populateComFlights() method for Booking : "+eDocketNo);
	}
	
	/**
	 * Joins the two fare record lists on column 0, case-insensitively, and stores each match under
	 * the passenger type in fare2 column 7. Both inputs must be non-null. For each match it adds
	 * (base + tax) times the passenger count of that type to totalFltSuppAmt, then subtracts
	 * commissionValue. For example, base 100, tax 20 and noOfAdt 2 add 240.
	 */
	public void getComDBFareDetails(String fare1,String fare2){
		logger.info("Entered getComFlightFareDetails() method");
		String[] fareDtls1=fare1.split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);
		String[] fareDtls2=fare2.split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);
		for(String eachFare1 : fareDtls1){
			String[] eachFareDet1 = eachFare1.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);
			FareDetails eachFare = new FareDetails();
			
			BigDecimal markup = handleComMarkup(eachFareDet1[7]!=null?eachFareDet1[7]:"");
			BigDecimal serviceFee = handleComMarkup(eachFareDet1[8]!=null?eachFareDet1[8]:"");
			eachFare.setMarkup(markup.doubleValue());
			eachFare.setServiceFee(serviceFee.doubleValue());
			// checkNConvertToDouble never returns null, so the null checks below always pass and
			// dealDisc takes the value of the last fare1 record.
			eachFare.setDiscount(checkNConvertToDouble(eachFareDet1[9]));
			if(checkNConvertToDouble(eachFareDet1[10])!=null){
				dealDisc=checkNConvertToDouble(eachFareDet1[10]);
			}
			for(String eachFare2 : fareDtls2){
				String[] eachFareDet2 = eachFare2.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);
				if(eachFareDet1[0].equalsIgnoreCase(eachFareDet2[0])){
					Double baseFare = checkNConvertToDouble(eachFareDet2[12])!=null?checkNConvertToDouble(eachFareDet2[12]):0.00;
					Double taxes = checkNConvertToDouble(eachFareDet2[13])!=null?checkNConvertToDouble(eachFareDet2[13]):0.00;
					eachFare.setBaseFare(baseFare);
					eachFare.setTotalTax(taxes);
					eachFare.setTotalPrice(checkNConvertToDouble(eachFareDet2[11]));
					eachFare.setSupplierCur(eachFareDet2[14]);
					purchaseCurrCode = eachFareDet2[14];
					// The same FareDetails object is stored again for each matching fare2 record,
					// and each time its fields are overwritten.
					comFlightFares.put(eachFareDet2[7], eachFare);
					if(!(StringUtils.isEmpty(eachFareDet2[7]))&&eachFareDet2[7].equalsIgnoreCase("ADT")){
						totalFltSuppAmt=totalFltSuppAmt+(baseFare+taxes)*(noOfAdt);
					}else if(!(StringUtils.isEmpty(eachFareDet2[7]))&&eachFareDet2[7].equalsIgnoreCase("CHD")){
						totalFltSuppAmt=totalFltSuppAmt+(baseFare+taxes)*(noOfChd);
					}else if(!(StringUtils.isEmpty(eachFareDet2[7]))&&eachFareDet2[7].equalsIgnoreCase("INF")){
						totalFltSuppAmt=totalFltSuppAmt+(baseFare+taxes)*(noOfInf);
					}
					String commType = eachFareDet1[5];
					// Commission type "2" loads commissionValue from fare2 column 9. Otherwise the
					// value from earlier is still subtracted.
					if(commType.equals("2")){
						if(eachFareDet2[9]!=null && !eachFareDet2[9].isEmpty()){
							commissionValue = checkNConvertToDouble(eachFareDet2[9]);
						}
					}
					totalFltSuppAmt = totalFltSuppAmt-commissionValue;
				}
			}
		}
		logger.info("Exit getComFlightFareDetails() method");
	}
		
	/**
	 * Returns 0.00 instead of throwing when input is null, empty or unparseable, because the error
	 * is logged. For company type "3" only the part before "|" or "-" is parsed, so "40-2" gives
	 * 40.0 and "12.5|3" gives 12.5. Other company types parse the whole string.
	 */
	public Double checkNConvertToDouble(String str) {
		Double value = 0.00;
		try {
			if(companyType !=null && companyType.equals("3")){
				if(!(StringUtils.isEmpty(str))) {
					if(str.contains("|")) {
						String[] s = str.split("\\|");
						value = Double.parseDouble(s[0]);
					}else if(str.contains("-")){
						String[] s = str.split("\\-");
						value=Double.parseDouble(s[0]);
					}else {
						value = Double.parseDouble(str);
					}
			}
			}else {
				value = Double.parseDouble(str);	
			}
		}catch (Exception e) {
			logger.error("Exception in checkNConvertToDouble method of StandAloneRequestBuilderUtil :: "+e.getMessage());
		}
		return value;
	}
	
	/**
	 * A null value maps to 0.00.
	 */
	public  Double convertBigDecimalToDouble(BigDecimal val) {
		Double value = 0.00;
		try {
			if(val != null) {
				value = (val).doubleValue();
			}
		}catch (Exception e) {
			logger.error("Exception in checkNConvertToDouble method of StandAloneRequestBuilderUtil :: "+e.getMessage());
		}
		return value;
	}
	
	/**
	 * Unlike the Double variant, this returns null for null, empty or unparseable input.
	 */
	public Integer checkNConvertToInteger(String str) {
		Integer value =null;
		try {
			if(str != null && !(str.isEmpty())) {
				value = Integer.parseInt(str);
			}
		}catch (Exception e) {
			logger.error("Exception in checkNConvertToInteger method of StandAloneRequestBuilderUtil :: "+e.getMessage());
		}
		return value;
	}
	

	/**
	 * new BigDecimal(double) keeps the exact binary value, so HALF_UP works on that value. For
	 * example, 2.675 is stored just below 2.675 and rounds to 2.67. Null gives 0.0.
	 */
	public static Double setScaleNConvertToDouble(Double doubleVal){
		Integer scalValue = 2;
		BigDecimal price = BigDecimal.ZERO;
		try {
			BigDecimal val = BigDecimal.ZERO;
			
			if(doubleVal != null) {
				val = new BigDecimal(doubleVal);
			}
			if(doubleVal != null) {
				price = (val).setScale(scalValue,RoundingMode.HALF_UP);
			}
			 
		}catch (Exception e) {
			logger.error("Exception occured in StandaloneReqBuilder setScaleNConvertToDouble due to"+e,e);
		}	
		return price.doubleValue();
	}
	
	/**
	 * A null price or percentage counts as zero. The product is rounded to 6 places, then divided
	 * by 100 to 2 places. For example, 250 at 5 gives 1250 and then 12.50.
	 */
	public static Double calculateVAT(Double applicablePrice,Double percentage){
		Double oVat = 0.00;
		Integer scalValue = 2;
		try{
			BigDecimal price = BigDecimal.ZERO;
			if(applicablePrice!= null){
				price = new BigDecimal(applicablePrice);
			}
			BigDecimal perc = BigDecimal.ZERO;
			if(percentage!= null){
				perc = new BigDecimal(percentage);
			}
			double vat = (price.multiply(perc)).setScale(6, RoundingMode.HALF_UP).doubleValue();
			oVat = new BigDecimal(vat).divide(new BigDecimal(100),scalValue,RoundingMode.HALF_UP).doubleValue();
		}catch (Exception e) {
			logger.error("Exception occured in StandaloneReqBuilder calculateVAT due to"+e,e);
		}
		return oVat;
	
	}
	
	/**
	 * Shares a total in proportion: supAmt × applicableAmt / totSuppAmt, rounded to 2 places. For
	 * example, 300 × 50 / 1000 gives 15.00. A null total divides by one. A zero total makes divide
	 * throw, which is logged, and 0.00 is returned.
	 */
	public static Double calculatePaxWiseAmt(Double supAmt,Double applicableAmt, Double totSuppAmt){
		Double value = 0.00;
		Integer scalValue = 2;
		try{
			BigDecimal price = BigDecimal.ZERO;
			if(applicableAmt != null){
				price = new BigDecimal(applicableAmt);
			}
			BigDecimal spAmt = BigDecimal.ZERO;
			if(supAmt!= null){
				spAmt = new BigDecimal(supAmt);
			}
			BigDecimal totAmt =  BigDecimal.ONE;
			if(totSuppAmt != null){
				totAmt = new BigDecimal(totSuppAmt);
			}
			double val = (spAmt.multiply(price)).setScale(6,RoundingMode.HALF_UP).doubleValue();
			value = new BigDecimal(val).divide(totAmt,scalValue,RoundingMode.HALF_UP).doubleValue();
		}catch (Exception e) {
			logger.error("Exception occured in StandaloneReqBuilder calculatePaxWiseAmt due to"+e,e);
		}
		return value;
	}
}
