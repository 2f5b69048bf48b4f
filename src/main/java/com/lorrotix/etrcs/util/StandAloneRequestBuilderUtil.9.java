/*
 * Turns delimited query-result strings and row maps into passenger and hotel booking objects. The
 * two passenger parsers split a string into records on "@$" and each record into columns on " #$",
 * then read columns by fixed position. populateComHotels builds one Hotel from a result row,
 * splitting its amounts across rooms and converting them to selling currency with payExcRate. That
 * method relies on instance fields (booking date, discounts, VAT, refund records, the PNR list)
 * being set before the call. The hotel passenger parser rebuilds the room map and lead passenger
 * each time it runs.
 */
package com.lorrotix.etrcs.util;

import com.lorrotix.etrcs.constants.ETRCSConstants;
import com.lorrotix.etrcs.db.vo.CityMaster;
import com.lorrotix.etrcs.enums.ComDataColumns;
import com.lorrotix.etrcs.vo.Hotel;
import com.lorrotix.etrcs.vo.PaxInfo;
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

	/**
	 * Every method logs its entry and exit through this shared logger.
	 */
	private static Log logger = LogFactory.getLog("TraacsService");
	
	public final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	
	/**
	 * Looked up during refunds with the key "emailIdPrefix" followed by a numeric staff id.
	 */
	Map<String ,String> suppllierIdsMap;
	
	/**
	 * Replaced from the event variable "cityCountryList" whenever a row has no city or country
	 * name; keyed by the city id as a string.
	 */
	Map<String,CityMaster> cityCountriesMap; 
	
	/**
	 * Rebuilt by getComHotelPaxInfo: room number to the passengers in that room, in input order.
	 */
	Map<String, List<PaxInfo>> roomPaxListMap;
	
	/**
	 * Reset to an empty PaxInfo by getComHotelPaxInfo, so it stays empty when no record has the
	 * lead flag.
	 */
	PaxInfo leadPax = new PaxInfo();

	/**
	 * Must be set before populateComHotels, which formats it as the issue date.
	 */
	Date bookingDt;
	
	/**
	 * Subtracted as-is, with no rate conversion, before output VAT is computed.
	 */
	public Double couponDisc = 0.0;

	/**
	 * Unlike couponDisc, multiplied by payExcRate before it is subtracted.
	 */
	public BigDecimal ccDisc = BigDecimal.ZERO;

	/**
	 * A negative value makes populateComHotels replace it with the row's OP_VAT_PERCENTAGE; the
	 * new value stays for later calls.
	 */
	public Double htlVatPercentage = 0.0;

	/**
	 * Converted by payExcRate for the hotel and split by NUMBER_OF_ROOMS for each room.
	 */
	public Double ccSurCharge = 0.0;

	/**
	 * populateComHotels only builds a hotel when the row's PNR appears here; a null list skips
	 * every row.
	 */
	List<String> failureTicketOrPnrs;

	/**
	 * Overwritten by each refund record, so the last record's staff email is the one kept.
	 */
	String refundStaffEmail;

	/**
	 * Multiplies purchase amounts into selling currency; defaults to 1 for no conversion.
	 */
	BigDecimal payExcRate = BigDecimal.ONE;

	/**
	 * May carry a prefix before ":"; only the part after the first ":" becomes the voucher number.
	 */
	String traacsDocNo;

	/**
	 * Refund records with " #$" columns: 3 markup, 4 service fee, 5 staff id or email, 6 refund
	 * date.
	 */
	String[] comRefund = null;
	/**
	 * Charge records with " #$" columns: 0 flag, 1 charge name, 2 amount, 3 flag; only rows with
	 * column 0 equal to "0" count.
	 */
	String[] comChrgsDtls = null;


	/**
	 * Adds to the caller's list and returns that same list. Each record needs at least six columns
	 * (id, ticket, first name, last name, phone, email); a shorter one throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public List<PaxInfo> getComFlightPaxInfo(List<PaxInfo> paxInfo, String eachResult){

		logger.info("Entered getComFlightPaxInfo() method");	
		String[] paxDtls;
		String[] eachPaxDet;
		paxDtls = eachResult.split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS.intValue());
		for (String s : paxDtls) {
			eachPaxDet = s.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
			PaxInfo eachPax = new PaxInfo();
			eachPax.setPaxId(eachPaxDet[0]);
			eachPax.setTicketNo(eachPaxDet[1]);
			eachPax.setFname(eachPaxDet[2]);
			eachPax.setLname(eachPaxDet[3]);
			eachPax.setPhone(eachPaxDet[4]);
			eachPax.setEmail(eachPaxDet[5]);			
			paxInfo.add(eachPax);
		}				
		logger.info("Exit getComFlightPaxInfo() method");
		return paxInfo;
	}

	/**
	 * Column layout: 0 id, 1 first name, 2 last name, 3 country, 4 email, 5 room number, 6 pax
	 * type, 7 lead flag, 8 phone; all nine must be present. Besides adding to the caller's list,
	 * it fills roomPaxListMap and leadPax.
	 */
	public List<PaxInfo> getComHotelPaxInfo(List<PaxInfo> paxInfo, String eachResult){

		logger.info("Entered getComHotelPaxInfo() method");	
		String[] paxDtls;
		String[] eachPaxDet;

		paxDtls = eachResult.split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS.intValue());

		roomPaxListMap = new HashMap<String,List<PaxInfo>>();
		leadPax = new PaxInfo();
		List<PaxInfo> roomWisePaxList = null;

		for (String s : paxDtls) {
			eachPaxDet = s.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
			PaxInfo eachPax = new PaxInfo();
			eachPax.setPaxId(eachPaxDet[0]);
			eachPax.setFname(eachPaxDet[1]);
			eachPax.setLname(eachPaxDet[2]);
			eachPax.setCountry(eachPaxDet[3]);
			eachPax.setEmail(eachPaxDet[4]);
			eachPax.setPhone(eachPaxDet[8]);			
			eachPax.setPaxType(eachPaxDet[6]);
			String roomNo=eachPaxDet[5];
			// A room's list is shared between its passengers, so records for room "1" and then "2"
			// and then "1" yield two lists, the first holding two passengers.
			if(roomPaxListMap.containsKey(roomNo)){
				roomWisePaxList = roomPaxListMap.get(roomNo);
			}
			else{
				roomWisePaxList = new ArrayList<PaxInfo>();
			}
			// If more than one record has the flag set, the last of them becomes leadPax.
			if(eachPaxDet[7] != null && eachPaxDet[7].equals("1"))
			{	
				leadPax= eachPax;	
			}				
			roomWisePaxList.add(eachPax);
			roomPaxListMap.put(roomNo, roomWisePaxList);
			paxInfo.add(eachPax);
		}				
		logger.info("Exit getComHotelPaxInfo() method");
		return paxInfo;
	}


	/**
	 * Any exception is caught and logged, and the hotel is then never added to the list. The row
	 * must supply dates, room and night counts as BigDecimal, and delimited room and passenger
	 * strings.
	 */
	public void populateComHotels(Map<Object, Object> eachResult,
			List<Hotel> hotels, Message message,String flowType, String eDocketNo) throws SQLException {

		logger.info("Entered populateComHotels() method for Booking : "+eDocketNo);
		try{

			String[] hotelpax;
			String[] paxName;
			String paxDtl;
			List<String> paxid;
			List<RoomDetails> rooms;
			String[] rmDtlsList;
			String[] eachRefundDet;
			String[] mrkp;
			String[] srvFee;
			String[] str;

			Double suppFare = 0.0; 
			Double suppTax = 0.0;
			Double htlSrvFee = 0.0;
			Double inputVat = 0.0;
			Double htlMrkUp= 0.0;

			String cityName = null;
			String countryName = null;


			Double cnclMarkup = 0.0;
			Double cnclSrvFee = 0.0;

			String reservationNo = (String) eachResult.get(ComDataColumns.HOTEL_RESERVATION_NUMBER.name());
			String pnr = handleHtlReservationNo(reservationNo);		
			
			// Only listed PNRs are built; any other is logged as already processed and left out.
			if(failureTicketOrPnrs != null && failureTicketOrPnrs.contains(pnr)){

				BigDecimal vatPer =  (eachResult.get(ComDataColumns.OP_VAT_PERCENTAGE.name().toString())!=null)?(BigDecimal) eachResult.get(ComDataColumns.OP_VAT_PERCENTAGE.name().toString()):BigDecimal.ZERO;
	
				if(htlVatPercentage != null && htlVatPercentage < 0 ){
					htlVatPercentage = vatPer.doubleValue();	
				}

				String roomDtls = (String) eachResult.get(ComDataColumns.HOTEL_ROOM_DETAILS_1.name());			
				rmDtlsList = roomDtls.split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS.intValue()); // Room Details

				Hotel hotel = new Hotel();
				hotel.setType("STOCK");	
				hotel.setIssueDt(sdf.format(bookingDt));		
				hotel.setProduct("HOTEL");
				hotel.setPnr(pnr);
				hotel.setVatPercentage(htlVatPercentage);
				fillHotelCommonInfo(hotel, reservationNo);		

				cityName = (String) eachResult.get(ComDataColumns.CITY_NAME.name());
				countryName = (String) eachResult.get(ComDataColumns.COUNTRY_NAME.name());											
				// Both names are needed; with either missing the city and country come from the
				// event map, and an unknown city id leaves them unset.
				if(cityName != null && countryName!= null){
					hotel.setCity(cityName);
					hotel.setCountry(countryName);
				}				
				else{
					BigDecimal cityId = (BigDecimal) eachResult.get(ComDataColumns.CITY_ID.name());
					cityCountriesMap =  ((TypedValue<Map<String, CityMaster>>) ((Event)message).getVariables().get("cityCountryList")).getValue();
					CityMaster cityMaster = cityCountriesMap.get(cityId.toString());
					if(cityMaster != null){
						hotel.setCity(cityMaster.getCityName());
						hotel.setCountry(cityMaster.getCountry());
					}
				}															
				String hotelName = (String) eachResult.get(ComDataColumns.HOTEL_NAME.name());
				hotel.setHotelName(hotelName);								
				Date startDt = (Date) eachResult.get(ComDataColumns.HOTEL_START_DATE.name());
				hotel.setCheckInDate(sdf.format(startDt));								
				Date endDt = (Date) eachResult.get(ComDataColumns.HOTEL_END_DATE.name());
				hotel.setCheckOutDate(sdf.format(endDt));			
				Integer noOfRooms = (((BigDecimal) eachResult.get(ComDataColumns.NUMBER_OF_ROOMS.name())).intValue());
				hotel.setNoOfRooms(noOfRooms);	
				Integer noOfNights = (((BigDecimal) eachResult.get(ComDataColumns.NUMBER_OF_NIGHTS.name())).intValue());	
				hotel.setNoOfNights(noOfNights);			
				String boardBasis = (String) eachResult.get(ComDataColumns.BOARD_BASIS.name());							
				hotel.setMealPlan(boardBasis);								
				paxDtl = (String) eachResult.get(ComDataColumns.HOTEL_PASSENGER_DETIALS.name());				
				paxName = paxDtl.split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS.intValue());	
				// Lead guest
				for(String roompaxs : paxName){
					// Picks the first passenger whose column 7 is "1"; with none, no guest name is
					// set on the hotel.
					if(!(roompaxs.isEmpty())){
						hotelpax = roompaxs.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());			
						if(hotelpax[7] != "" && hotelpax[7] != null && hotelpax[7].toString().equals("1")){
							hotel.setGuests(hotelpax[1]+" "+hotelpax[2]);
							break;
						}		    		
					}
				}

				// Service fee
				if(eachResult.get(ComDataColumns.HOTEL_SERVICE_FEE.name()) != null && eachResult.get(ComDataColumns.HOTEL_SERVICE_FEE.name()).toString().contains("-")){
					htlSrvFee = checkNConvertToDouble(eachResult.get(ComDataColumns.HOTEL_SERVICE_FEE.name()).toString().split("-")[0]);
				}
				else if(eachResult.get(ComDataColumns.HOTEL_SERVICE_FEE.name()) != null){
					htlSrvFee = checkNConvertToDouble(eachResult.get(ComDataColumns.HOTEL_SERVICE_FEE.name()).toString());
				}
				// Markup							
				if(eachResult.get(ComDataColumns.HOTEL_MARKUP_VALUE.name()) != null && eachResult.get(ComDataColumns.HOTEL_MARKUP_VALUE.name()).toString().contains("|")){
					htlMrkUp = checkNConvertToDouble(eachResult.get(ComDataColumns.HOTEL_MARKUP_VALUE.name()).toString().split("\\|")[0]);
				}
				else if(eachResult.get(ComDataColumns.HOTEL_MARKUP_VALUE.name()) != null){
					htlMrkUp = checkNConvertToDouble(eachResult.get(ComDataColumns.HOTEL_MARKUP_VALUE.name()).toString());
				}
				// Input VAT
				if(eachResult.get(ComDataColumns.SUP_CHARGE_IN_VAT.name()) != null && eachResult.get(ComDataColumns.SUP_CHARGE_IN_VAT.name()).toString().contains("-")){
					if (eachResult.get(ComDataColumns.SUP_CHARGE_IN_VAT.name()).toString().split("-")[0] != ""){
						inputVat = (checkNConvertToDouble(eachResult.get(ComDataColumns.SUP_CHARGE_IN_VAT.name()).toString().split("-")[0]));
					}
				}
				else if(eachResult.get(ComDataColumns.SUP_CHARGE_IN_VAT.name()) != null){
					inputVat = (checkNConvertToDouble(eachResult.get(ComDataColumns.SUP_CHARGE_IN_VAT.name()).toString()));
				}
				
				hotel.setPayExRate(payExcRate.doubleValue());

				hotel.setSellingCurrCcCharges(setScaleNConvertToDouble((ccSurCharge * payExcRate.doubleValue())));
				
				paxid= new ArrayList<String>();
				rooms = new ArrayList<RoomDetails>();
				// Fees and input VAT are spread over the number of room records, while discounts
				// and card charges are spread over NUMBER_OF_ROOMS, so the two counts can differ.
				int roomsCount = rmDtlsList.length;
				for(String s:rmDtlsList){
					
					String[] roomDtl = s.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());//room
					RoomDetails room = new RoomDetails();
					room.setCheckInDt(sdf.format(startDt));
					room.setCheckOutDt(sdf.format(endDt));
					room.setNoOfNights(noOfNights);
					room.setNoOfRooms(1);
					room.setRoomType(roomDtl[1]);	
					room.setMealPlan(roomDtl[8]);
					// The hotel's room type, meal plan and purchase currency are overwritten for
					// every room, so the last room's values are kept.
					hotel.setRoomType(roomDtl[1]);	
					hotel.setMealPlan(roomDtl[8]);
					room.setNoOfChilds(checkNConvertToInteger(roomDtl[3]));
					room.setNoOfAdults(checkNConvertToInteger(roomDtl[2]));
					hotel.setPurchaseCurrCode(roomDtl[14]);

					// Each room takes the first passenger not yet given to an earlier room, so
					// rooms and passenger records are paired in order. Both branches set the same
					// name.
					for (String roompaxs : paxName) {
						hotelpax = roompaxs.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
						if(hotelpax[0] != null && !(paxid.contains(hotelpax[0].toString()))){
							if(hotelpax[7] != "" && hotelpax[7] != null && hotelpax[7].toString().equals("1")) {
								room.setGuests(hotelpax[1]+" "+hotelpax[2]);
							}
							else{
								room.setGuests(hotelpax[1]+" "+hotelpax[2]);
							}	
							paxid.add(hotelpax[0].toString());
							break;
						}       		
					}

					suppFare = suppFare+checkNConvertToDouble(roomDtl[13]);
					suppTax = suppTax + checkNConvertToDouble(roomDtl[15]);				

					// Column 13 holds the room's total fare, and dividing by nights gives the
					// nightly rate. With fare 300, tax 30, input VAT 20, 3 nights and 2 rooms:
					// rate 100, tax per night 10 + 10/3 = 13.33, input VAT 10, supplier amount
					// 340.
					Double ratePerNight = !(StringUtils.isEmpty(roomDtl[13]))?checkNConvertToDouble(roomDtl[13]):0.0;
					room.setPurchaseCurrRatePerNight(setScaleNConvertToDouble((ratePerNight/noOfNights)));
					
					Double taxPerNight = !(StringUtils.isEmpty(roomDtl[15]))?checkNConvertToDouble(roomDtl[15]):0.0;
					room.setPurchaseCurrTaxPerNight(setScaleNConvertToDouble((taxPerNight/noOfNights)+((inputVat/roomsCount)/noOfNights)));
					room.setPurchaseCurrInputVAT(setScaleNConvertToDouble((inputVat/roomsCount)));
					room.setPurchaseCurrSupplierAmt(setScaleNConvertToDouble((ratePerNight+taxPerNight+(inputVat/roomsCount))));				

					room.setSellingCurrDiscount(0.0);
					room.setSellingCurrServiceFee(setScaleNConvertToDouble((((htlMrkUp+htlSrvFee)/roomsCount)*payExcRate.doubleValue())));
					// Each part is converted and rounded separately before summing, so the total
					// can differ slightly from rounding the sum.
					Double rmTotPrice = setScaleNConvertToDouble(ratePerNight*payExcRate.doubleValue())+ setScaleNConvertToDouble(taxPerNight*payExcRate.doubleValue()) + setScaleNConvertToDouble((((htlMrkUp+htlSrvFee)/roomsCount)*payExcRate.doubleValue()));
					room.setSellingCurrPrice(setScaleNConvertToDouble(rmTotPrice));				
					// VAT is worked out on the price less this room's share of the coupon and card
					// discounts; the stored selling price keeps the undiscounted amount.
					rmTotPrice = rmTotPrice - (couponDisc/noOfRooms) - (((ccDisc.doubleValue())*payExcRate.doubleValue())/noOfRooms);				
					room.setSellingCurrOutputVAT(setScaleNConvertToDouble(calculateVAT(rmTotPrice,htlVatPercentage.doubleValue())));
					room.setSellingCurrCcCharges(setScaleNConvertToDouble((ccSurCharge/noOfRooms) * payExcRate.doubleValue()));

					rooms.add(room);
				}

				hotel.setSellingCurrDiscount(0.0);
				
				hotel.setPurchaseCurrTotalFare(setScaleNConvertToDouble(suppFare));
				hotel.setPurchaseCurrTotTax(setScaleNConvertToDouble(suppTax+inputVat));
				hotel.setSellingCurrServiceFee(setScaleNConvertToDouble((htlMrkUp+htlSrvFee)*payExcRate.doubleValue()));				
				// A null flowType matches neither branch, so no totals, VAT or room list are set;
				// the room list is attached only outside the refund flow.
				if(flowType != null && !(flowType.equalsIgnoreCase("REFUND"))){
					
					hotel.setPurchaseCurrInputVAT(setScaleNConvertToDouble(inputVat));
					hotel.setPurchaseCurrSupplierAmt(setScaleNConvertToDouble(suppFare+suppTax+inputVat));					
					Double totPrice = setScaleNConvertToDouble(suppFare*payExcRate.doubleValue())+ setScaleNConvertToDouble(suppTax*payExcRate.doubleValue()) + setScaleNConvertToDouble((htlMrkUp+htlSrvFee)*payExcRate.doubleValue());
					hotel.setSellingCurrPrice(setScaleNConvertToDouble(totPrice));
					totPrice = totPrice - couponDisc - (((ccDisc.doubleValue())*payExcRate.doubleValue()));					
					hotel.setSellingCurrOutputVAT(setScaleNConvertToDouble(calculateVAT(totPrice,htlVatPercentage.doubleValue())));
					hotel.setRoomDetails(rooms);
				}				
				if(flowType != null && flowType.equalsIgnoreCase("REFUND") ){
					
					// In the refund flow input VAT is calculated again from the supplier fare at
					// the hotel VAT rate, replacing the row's value.
					inputVat = calculateVAT(suppFare,htlVatPercentage.doubleValue());
					hotel.setPurchaseCurrInputVAT(inputVat);
					hotel.setPurchaseCurrSupplierNet(setScaleNConvertToDouble(suppFare+suppTax+inputVat));
					
					if(comRefund != null){
						// Every record overwrites the date, email, markup and fee, so the last
						// refund record decides them.
						for(String dtl : comRefund){
							eachRefundDet = dtl.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
							hotel.setRefundDate(eachRefundDet[6]);							
							// A purely numeric value is treated as a staff id and mapped to an
							// email, while anything else is used as the email itself.
							if(!StringUtils.isEmpty(eachRefundDet[5]) && eachRefundDet[5].matches("\\d+")){
								refundStaffEmail = (String) suppllierIdsMap.get("emailIdPrefix"+eachRefundDet[5]);
							}
							else{
								refundStaffEmail = eachRefundDet[5];
							}
							hotel.setRefundStaffEmailId(refundStaffEmail);							
							if(!StringUtils.isEmpty(eachRefundDet[3])){
								mrkp = eachRefundDet[3].split("\\|");
								cnclMarkup =  checkNConvertToDouble(mrkp[0]);
							}
							if(!StringUtils.isEmpty(eachRefundDet[4])){
								srvFee =eachRefundDet[4].split("\\-");
								cnclSrvFee =  checkNConvertToDouble(srvFee[0]);
							}
						}
						
						Double cmkp = setScaleNConvertToDouble((cnclMarkup+cnclSrvFee)*payExcRate.doubleValue());
						Double canclChrgs=0.0;
						if(this.comChrgsDtls != null){
							for(String dtl : comChrgsDtls){
								eachRefundDet = dtl.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
								// The amount is added only when column 3 is also "0"; a supplier
								// charge row still sets supplier charges from the running total.
								if(eachRefundDet[0] != null && !(eachRefundDet[0].isEmpty()) && eachRefundDet[0].equalsIgnoreCase("0") && eachRefundDet[2] != null && !(eachRefundDet[2].isEmpty())){								
									if((eachRefundDet[3].equalsIgnoreCase("0"))){
										canclChrgs = setScaleNConvertToDouble((canclChrgs+checkNConvertToDouble(eachRefundDet[2]))*payExcRate.doubleValue());									
									}
									if(eachRefundDet[1] != "" && (eachRefundDet[1].equalsIgnoreCase("Supplier Charges") || eachRefundDet[1].equalsIgnoreCase("Charge by Supplier"))){
										hotel.setPurchaseCurrSupplierCharges(setScaleNConvertToDouble((canclChrgs)));
									}
								}
							}
						}
						hotel.setSellingCurrAgencyCharges(canclChrgs+cmkp);
						// Client net is the converted fare, tax and original markup and fee, less
						// the cancelled markup and fee and the agency charges.
						Double clientNet = suppFare*payExcRate.doubleValue()+ suppTax*payExcRate.doubleValue() + (htlMrkUp+htlSrvFee)*payExcRate.doubleValue()- (cnclMarkup+cnclSrvFee)*payExcRate.doubleValue() - (canclChrgs+cmkp);											
						hotel.setSellingCurrClientNet(clientNet);
						clientNet = clientNet - couponDisc - ((ccDisc.doubleValue())*payExcRate.doubleValue());						
						// Output VAT is set only for a positive rate; otherwise it is left unset.
						if(htlVatPercentage!= null && htlVatPercentage > 0){
							hotel.setSellingCurrOutputVAT(setScaleNConvertToDouble(calculateVAT(clientNet,htlVatPercentage.doubleValue())));
						}
					}					
					// "INV:123" gives "123", and ":" alone splits to no parts, so str[0] would
					// throw and the exception handler would drop the hotel.
					if(!(StringUtils.isEmpty(traacsDocNo)) && traacsDocNo.contains(":")){
						str = traacsDocNo.split(":");
						if(str.length > 1){
							hotel.setVoucherNo(str[1]);	
						}
						else{
							hotel.setVoucherNo(str[0]);
						}						
					}
					else{
						hotel.setVoucherNo(traacsDocNo);
					}
					// The flow type itself is stored as the refund status.
					hotel.setRefundStatus(flowType);
				}
				hotels.add(hotel);			
			}		
			else{
				logger.info("This PNR is already processed "+reservationNo);
			}
		}
		catch(Exception e){
			logger.error("Exception occured in populateComHotels() method for Booking : "+eDocketNo+" due to : "+e.getMessage());
		}
		logger.info("Exit populateComHotels() method for Booking : "+eDocketNo);

	}
}
