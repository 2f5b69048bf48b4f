/*
 * Builds hotel and passenger value objects for a standalone sales request. fillHotelCommonInfo
 * fills a Hotel from a reservation number and from fields that must be set beforehand: supplier
 * ids, flyinCode, staff emails, company type and product type. populateSalesPax splits a result
 * row's passenger-details column into PaxInfo objects, adds them to the caller's list and rebuilds
 * allSalesPaxesMap.
 */
package com.lorrotix.etrcs.util;

import com.lorrotix.etrcs.constants.ETRCSConstants;
import com.lorrotix.etrcs.enums.SalesDataColumns;
import com.lorrotix.etrcs.vo.Hotel;
import com.lorrotix.etrcs.vo.PaxInfo;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StandAloneRequestBuilderUtil {

	private static Log logger = LogFactory.getLog("TraacsService");

	Map<String, String> suppllierIdsMap;
	Map<String, PaxInfo> allSalesPaxesMap;
	
	String companyType;
	String flyinCode;
	String staffEmail;
	String ticketingStaffEmail;
	String productType;

	public void fillHotelCommonInfo(Hotel hotel, String reservationNo) {
		logger.info("Entered fillHotelSupplierInfo() method");
		// The supplier is the text before the first hyphen, so a number without a hyphen throws
		// here. For example, "GTA-1-2" gives "GTA", and its three parts then switch it to
		// HOTELBEDS.
		String supplier = reservationNo.substring(0, reservationNo.indexOf("-"));
		if(null != supplier && supplier.contains("GTA")) {
			String rNum[] = reservationNo.split("-");
			if(rNum.length == 3 ) {
				supplier = "HOTELBEDS";
			}
		}
		// An unmatched supplier leaves the supplier code null.
		hotel.setSupplierCode(suppllierIdsMap.get(supplier.toUpperCase()));
		hotel.setHotelConfirmationNo(handleHtlReservationNo(reservationNo));
		hotel.setSupplierConfirmationNo(handleHtlReservationNo(reservationNo));
		hotel.setPnr(handleHtlReservationNo(reservationNo));

		// This replaces the confirmation number set above with flyinCode.
		hotel.setHotelConfirmationNo(this.flyinCode);
		hotel.setLpo(this.flyinCode);
		// For company types 5 and 7, product 11 uses ticketingStaffEmail and product 12 sets no
		// email. Other products use ticketingStaffEmail, or staffEmail when it is null.
		if (null != companyType && (companyType.equals("5")  || companyType.equals("7")) ) {
			if( productType != null && (productType.equals("11") || productType.equals("12"))){
				if(productType.equals("11"))
				{
					if(null != companyType && companyType.equals("0")){
						hotel.setStaffEmail("website@agency.example");
					}else{
						hotel.setStaffEmail(this.ticketingStaffEmail);
					}
				}
			}
			else{
				if(null != this.ticketingStaffEmail){
					hotel.setStaffEmail(this.ticketingStaffEmail);
				}
				else{
					hotel.setStaffEmail(this.staffEmail);	
				}
			}
		} else {
			hotel.setStaffEmail("website@agency.example");
		}
		logger.info("Exit fillHotelSupplierInfo() method");
	}

	public void populateSalesPax(List<PaxInfo> paxInfo, Map<Object, Object> eachResult) {
		logger.info("Entered populateSalesPax() method");
		// Records are split on "@$" and fields on " #$". Each record needs six fields, or the
		// indexing below throws.
		String paxDtls[] = ((String) eachResult.get(SalesDataColumns.PASSENGER_DETAILS.name())).split("\\@\\$",  ETRCSConstants.MAX_NO_OF_RECORDS);
		allSalesPaxesMap = new HashMap<String, PaxInfo>();
		for (String s : paxDtls) {
			String eachPaxDet[] = s.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
			PaxInfo eachPax = new PaxInfo();
			eachPax.setPaxId(eachPaxDet[0]);
			eachPax.setTicketNo(eachPaxDet[1]);
			eachPax.setFname(eachPaxDet[2]);
			eachPax.setLname(eachPaxDet[3]);
			eachPax.setPaxType(eachPaxDet[4]);
			eachPax.setEmail(eachPaxDet[5]);
			// If a pax id repeats, the map keeps only the last passenger while the list keeps
			// both.
			allSalesPaxesMap.put(eachPaxDet[0], eachPax);
			paxInfo.add(eachPax);
		}
		logger.info("Exit populateSalesPax() method");
	}
}
