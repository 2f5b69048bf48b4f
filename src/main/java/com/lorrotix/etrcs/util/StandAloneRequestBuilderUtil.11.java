/*
 * Builds payment-sharing entries for one booking from delimited result columns and from a supplier
 * master map taken from a Mule event variable. It also holds small helpers for dates, fee strings,
 * room discounts and hotel reservation numbers. populateComSharingData is the main path: it stores
 * the map and properties, counts passengers, then walks each payment record and may add a discount
 * entry and a payment entry to the caller's list. Many fields are set along the way and kept on
 * the instance, so one instance carries state from one call to the next.
 */
package com.lorrotix.etrcs.util;

import com.lorrotix.etrcs.constants.ETRCSConstants;
import com.lorrotix.etrcs.enums.ComDataColumns;
import com.lorrotix.etrcs.vo.Other;
import com.lorrotix.etrcs.vo.Sharing;

import java.math.BigDecimal;
import java.sql.SQLException;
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
	 * Set only by populateComSharingData, so handleHtlReservationNo needs that method to have run
	 * first on the same instance.
	 */
	Map<String, String> suppllierIdsMap;
	/**
	 * Keeps its value across payment records and calls. When a record's discount column is empty,
	 * an earlier positive value still produces a discount entry.
	 */
	public BigDecimal ccDisc = BigDecimal.ZERO;
	public Double ccSurCharge = 0d;
	BigDecimal companyId;
	String companyType;
	/**
	 * These counts only ever grow; nothing in this class resets them between calls.
	 */
	Integer noOfAdt = 0;
	Integer noOfChd = 0;
	Integer noOfInf = 0;
	String staffEmail;
	String ticketingStaffEmail;
	String isFlyinUser;
	String paymentCurrency = "";
	/**
	 * Defaults to one, so amounts stay unconverted when no record supplies a rate.
	 */
	BigDecimal payExcRate = BigDecimal.ONE;
	Map<String, String> fareBasisMap = new HashMap<>();
	String creditCardSales = null;
	String invoiceDate = null;
	Map<String, String> properties = null;

	/**
	 * Splits a total discount across rooms by their share of the total price, rounding after each
	 * step. For example, base 200, discount 30 and total 600 give 6000, then 6000/600 = 10.
	 */
	public static Double getEachRoomDisc(Double roombasePrice, Double totalDisc, Double totalPrice) {
		Double roomDisc = 0d;
		try {
			// A null, zero or negative input yields 0 instead of a division.
			if (roombasePrice != null && roombasePrice > 0 && totalDisc != null && totalDisc > 0 && totalPrice != null
					&& totalPrice > 0) {

				roomDisc = setScaleNConvertToDouble(roombasePrice * totalDisc);
				roomDisc = setScaleNConvertToDouble(roomDisc / totalPrice);
				
			}
		} catch (Exception e) {
			// Any failure is logged and the method still returns 0.
			logger.error(
					new StringBuilder("Exception occured in StandaloneReqBuilder getEachRoomDisc due to").append(e).toString(),
					e);
		}
		return roomDisc;
	}

public void populateFareBasis(String paxId, String fareBasis){
	
	fareBasisMap.put(paxId, fareBasis);
	
}
	

	/**
	 * Reorders a hyphenated date such as "yyyy-MM-ddTHH:mm" into "dd/MM/yyyy". Only the first two
	 * characters of the third part are kept, so any time suffix is dropped. Text without a hyphen
	 * is returned unchanged.
	 */
	public static String dateFormatter(String s) {

		if (s != null && s.contains("-")) {

			String[] dtList = s.split("-");
			return new StringBuilder(dtList[2].substring(0, 2)).append("/").append(dtList[1]).append("/")
					.append(dtList[0]).toString();
		}
		return s;

	}
	
	/**
	 * Reads the signed amount before the first "|". For example, "-12.5|x" gives -12.5 and "7|y"
	 * gives 7; an empty leading part gives 0.
	 */
	public BigDecimal handleComMarkup(String serviceFeeStr){
		
		BigDecimal serviceFee=BigDecimal.ZERO;
		String str=serviceFeeStr;
		if(serviceFeeStr.contains("|")){
			str=serviceFeeStr.split("\\|")[0];
		}
		if(str!=null && !str.isEmpty()){
			// The leading minus is stripped and the rest is subtracted from zero, giving the same
			// negative value.
			if(str.startsWith("-")){
				serviceFee=serviceFee.subtract(new BigDecimal(str.substring(str.indexOf("-")+1)));
				}
			else{
				serviceFee=serviceFee.add(new BigDecimal(str));
			}
		}
		return serviceFee;

	}
	
	
	/**
	 * Expects "SUPPLIER-reservations". For example, "S1-R1,S1-R2,R3" gives "R1,R2,R3": each later
	 * item loses the text up to its first hyphen, and items without a hyphen are kept as they are.
	 */
	public String handleHtlReservationNo(String confNo){
		
		if(confNo!=null && !confNo.isEmpty()){

			String pnr="";
			// The supplier is the text before the first hyphen, and the reservation part is
			// everything after it.
			String supplier=confNo.substring(0, confNo.indexOf("-"));
			String reservationNo=confNo.substring(confNo.indexOf("-")+1);
			String suppCode=suppllierIdsMap.get(supplier);
			if(reservationNo.contains(",")){
				// For the one supplier named here, a comma list is returned exactly as received.
				if(supplier!=null && !supplier.equals("CLEARTRIP")){

					String[] rsvtnList=reservationNo.split(",");
					pnr=handleLocatorId(suppCode, rsvtnList[0]);

					for(int i=1;i<rsvtnList.length;i++){
						String str=rsvtnList[i];
						if(str.contains("-")){
							pnr+=","+handleLocatorId(suppCode, str.substring(str.indexOf("-")+1));
						}
						else{
							pnr+=","+str;
						}
					}
				
				}
				else{
					pnr=reservationNo;
				}
			}
			else{
				pnr=handleLocatorId(suppCode, reservationNo);
			}
			return pnr;
		}
		
		return "";
	}
	

	/**
	 * Returns the confirmation number unchanged; the supplier argument is not used.
	 */
	public static String handleLocatorId(String supplier, String supplierConfNo){
		
	return supplierConfNo;

	}
	
	/**
	 * Keeps the amount before the first hyphen. For example, "15-abc" gives 15, while "-5" splits
	 * to an empty first part and gives 0.
	 */
	public static BigDecimal handleComServFee(String serviceFeeStr){
		
		BigDecimal serviceFee=BigDecimal.ZERO;
		String str=serviceFeeStr;
		if(serviceFeeStr.contains("-")){
			str=serviceFeeStr.split("-")[0];
		}
		if(str!=null && !str.isEmpty()){
				serviceFee=serviceFee.add(new BigDecimal(str));
		}
		return serviceFee;

	}
	

	
	/**
	 * Only logs entry and exit; it reads none of its arguments and adds nothing to other.
	 */
	public void populateComOtherData(Map<Object, Object> eachResult,
			List<Other> other, Message message, String eDocketNo) throws SQLException {
		logger.info("Entered populateComOtherData() method");

		logger.info("Exit populateComOtherData() method");

	}

	/**
	 * Records are separated by "@$" and columns by " #$". Each payment record with a positive card
	 * discount adds a discount entry. A non-excluded payment mode also adds an entry for the
	 * remaining amount, converted to the payment currency.
	 */
	public void populateComSharingData(Map<Object, Object> eachResult,
			List<Sharing> sharingList, Message message, String eDocketNo,Map<String,String> prop) throws SQLException {

		logger.info(
				new StringBuilder("Entered populateComSharingData() method for Booking : ").append(eDocketNo).toString());
		try {

			this.properties = prop;

			// The message must really be an Event whose supplierMasterMap variable is a TypedValue
			// wrapping a string map.
			suppllierIdsMap = (Map<String, String>) ((TypedValue) ((Event) message).getVariables().get("supplierMasterMap"))
					.getValue();
			companyId = (BigDecimal) eachResult.get(ComDataColumns.COMPANY_ID.name());
			// Map keys are a text prefix followed by an id, and this same lookup style is used for
			// account codes, emails and parent ids below.
			companyType = suppllierIdsMap.get(new StringBuilder("compTypePrefix").append(companyId).toString());
			String[] payDtls = null;

			if (eachResult.get(ComDataColumns.TRANS_DETAILS.name()) != null) {

				// Flight transaction details win over hotel ones when both are present.
				payDtls = ((String) eachResult.get(ComDataColumns.TRANS_DETAILS.name()))
						.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);

			} else if (eachResult.get(ComDataColumns.HOTEL_TRANS_DETAILS.name()) != null) {

				payDtls = ((String) eachResult.get(ComDataColumns.HOTEL_TRANS_DETAILS.name()))
						.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);

			}

			String reference = null;
			if (eachResult.get(ComDataColumns.PASSENGER_DETAILS_1.name()) != null) {
				String[] paxDtl = ((String) eachResult.get(ComDataColumns.PASSENGER_DETAILS_1.name()))
						.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);
				String eachPax = paxDtl[0];
				String[] eachPaxDet = eachPax.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
				// The booking reference comes from column 5 of the first passenger only. The loop
				// then counts every passenger by the type in column 6.
				reference = eachPaxDet[5];
				

				for (String s : paxDtl) {

					String[] paxDet = s.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);

					if (!StringUtils.isEmpty(paxDet[6]) && paxDet[6].equalsIgnoreCase("ADT")) {
						noOfAdt++;


					} else if (!StringUtils.isEmpty(paxDet[6]) && paxDet[6].equalsIgnoreCase("CHD")) {
						noOfChd++;
						

					} else if (!StringUtils.isEmpty(paxDet[6]) && paxDet[6].equalsIgnoreCase("INF")) {
						noOfInf++;
					}

				}
			} else if (eachResult.get(ComDataColumns.HOTEL_PASSENGER_DETIALS.name()) != null) {
				String[] paxDtl = ((String) eachResult.get(ComDataColumns.HOTEL_PASSENGER_DETIALS.name()))
						.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);
				String eachPax = paxDtl[0];
				String[] eachPaxDet = eachPax.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
				// Hotel passenger rows keep the reference in column 4.
				reference = eachPaxDet[4];

			}
		
			
			BigDecimal insertedBy = (BigDecimal) eachResult.get(ComDataColumns.INSERTED_BY.name());

			for (String dtl : payDtls) {

				String[] eachPaymentDet = dtl.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);

				if (!eachPaymentDet[17].isEmpty()) {

					paymentCurrency = eachPaymentDet[17];
				}
				if (!eachPaymentDet[16].isEmpty()) {
					payExcRate = new BigDecimal(eachPaymentDet[16]);
				}
				String paymentDate = null;
				// Column 13 is preferred over column 9 as both the payment date and the invoice
				// date.
				if (eachPaymentDet[13] != null && !eachPaymentDet[13].isEmpty()) {
					invoiceDate = eachPaymentDet[13];
					paymentDate = invoiceDate;
				} else if (eachPaymentDet[9] != null && !eachPaymentDet[9].isEmpty()) {
					invoiceDate = eachPaymentDet[9];
					paymentDate = invoiceDate;
				}

				if (!StringUtils.isEmpty(eachPaymentDet[6])) {
					ccSurCharge = Double.valueOf(eachPaymentDet[6]);
				}

				Sharing sharing = null;
				if (eachPaymentDet[15] != null && !eachPaymentDet[15].isEmpty()) {
					ccDisc = new BigDecimal(eachPaymentDet[15]);
				}
				// The discount entry is added before the payment entry, so the amount loop below
				// subtracts it.
				if (ccDisc != null && ccDisc.compareTo(BigDecimal.ZERO) > 0) {
					sharing = new Sharing();
					populateCCDisc(sharing, ccDisc, payExcRate, paymentCurrency);
					sharing.setDate(paymentDate);
					sharing.setReference(reference);
					sharingList.add(sharing);

				}

				// wallet, loyalty and stc payments get no sharing entry of their own
				if (eachPaymentDet[4] != null && !eachPaymentDet[4].isEmpty()
						&& !"wallet".contains(eachPaymentDet[4].toLowerCase())
						&& !"loyalty".contains(eachPaymentDet[4].toLowerCase())
						&& !eachPaymentDet[4].toLowerCase().contains("stc")) {

					sharing = new Sharing();
					String[] pos;
					pos = null;
					String cardType = eachPaymentDet[10];
					String merchant = eachPaymentDet[19];
					String binType = eachPaymentDet[20];
					String paymentGateway = null;

					// An explicit gateway in column 14 wins. Otherwise the payment mode is used,
					// and any mode containing "payfort" is normalised to one upper-case name.
					if (!eachPaymentDet[14].isEmpty()) {
						paymentGateway = eachPaymentDet[14];
					} else if (!eachPaymentDet[4].isEmpty()) {
						paymentGateway = eachPaymentDet[4];
						if (paymentGateway != null && !paymentGateway.isEmpty()
								&& paymentGateway.contains("payfort")) {
							paymentGateway = "PAYFORT";
						}
					}

					String key = null;
					String accountCode = null;

					if (paymentGateway != null && !paymentGateway.isEmpty()
							&& paymentGateway.equalsIgnoreCase("CHECKOUT")) {
						key = generateKey(paymentGateway, paymentCurrency, cardType, merchant, binType);

						// Lookups use the upper-cased key, so the map's keys must be stored in
						// upper case.
						accountCode = suppllierIdsMap.get(key.toUpperCase());

					} else {
						key = generateKey(paymentGateway, paymentCurrency, cardType, merchant, binType);

						accountCode = suppllierIdsMap.get(key.toUpperCase());
					}

					if (accountCode != null) {

						// Account codes are stored as "account!pos". For example, "A100!P7" sets
						// account A100 and POS id P7.
						pos = accountCode.split("!");
						if (pos.length > 0) {

							sharing.setAccountCode(pos[0]);
							sharing.setPosId(pos[1]);

						}

					} else {
						// With no gateway mapping, the account comes from the inserting user. It
						// is set on the entry only when a company id is present.
						accountCode = suppllierIdsMap
								.get(new StringBuilder("accountCodePrefix").append(insertedBy.intValue()).toString());

						
						if (companyId != null) {
							String isFlyinUserKey = new StringBuilder("isFlyinUserPrefix").append(insertedBy.intValue())
									.toString();
							isFlyinUser = suppllierIdsMap.get(isFlyinUserKey);
							logger.info(
									new StringBuilder("company Type is :").append(companyType).append(" isFlyinUser :").append(isFlyinUser).toString());
							
							String emailKey = new StringBuilder("emailIdPrefix").append(insertedBy.intValue()).toString();
							// Types 5 and 7 take the inserting user's email. Types 2 and 3 switch
							// to the company's own account, and they also set both emails when the
							// user flag is "1".
							if (companyType != null && (companyType.equals("5") || companyType.equals("7"))) {
								staffEmail = suppllierIdsMap.get(emailKey);
							 } else if (companyType != null && (companyType.equals("2") || companyType.equals("3"))) {
								 
								 
								accountCode = suppllierIdsMap.get(new StringBuilder("accountCodePrefix").append(companyId.intValue()).toString());
								if (isFlyinUser != null && isFlyinUser.equals("1")) {
									 staffEmail = suppllierIdsMap.get(emailKey);
									 ticketingStaffEmail = suppllierIdsMap.get(emailKey);
								}
								if (companyType.equals("3")) {
									String parentId = suppllierIdsMap
											.get(new StringBuilder("parentIdPrefix").append(companyId.intValue()).toString());
									
									logger.info(new StringBuilder(" parentId:").append(parentId).toString());
									// A type 3 company with a non-zero parent uses the parent's
									// account instead.
									if (parentId != null && !parentId.equals("0")) {
										 accountCode = suppllierIdsMap.get(new StringBuilder("accountCodePrefix").append(parentId).toString());
									}
								 }
							}

							sharing.setAccountCode(accountCode);

						}
					}
					BigDecimal totalPrice = (BigDecimal) eachResult.get(ComDataColumns.USER_TOTAL_PRICE.name());
					
					
					// Every entry already in the list is subtracted, including those from earlier
					// records. For example, total 1000 minus a 50 discount leaves 950, and at rate
					// 2 this becomes 1900.00.
					for (Sharing share : sharingList) {

						totalPrice = totalPrice.subtract(new BigDecimal(share.getSellingCurAmt().doubleValue()));

					}

					// Rounding up to two decimals never understates the converted amount.
					sharing.setSellingCurAmt(
							totalPrice.multiply(payExcRate).setScale(2, BigDecimal.ROUND_UP).doubleValue());
					sharing.setSellingCurrCode(paymentCurrency);
					sharing.setModeOfPayment(paymentGateway);
					sharing.setDate(paymentDate);
					sharing.setReference(reference);
					sharing.setCcNo(eachPaymentDet[3]);
					sharing.setPayId(eachPaymentDet[12]);
					sharing.setSupportingDocs(null);
					
					sharingList.add(sharing);

					if (paymentGateway != null && !paymentGateway.isEmpty() && (paymentGateway.contains("PAYFORT")
							|| paymentGateway.contains("CHECKOUT"))) 
					{

						// Built like the generated key above, and used only to compose the
						// card-sales note, which keeps just the last matching record.
						key = new StringBuilder(paymentGateway).append(paymentCurrency).append(cardType).append(merchant).append(binType)
								.toString().toUpperCase();
						accountCode = suppllierIdsMap.get(key);

						if (accountCode != null) {
							pos = accountCode.split("!");
							if (pos.length > 0) {

								creditCardSales = new StringBuilder("TRAACS AccountCode: ").append(pos[0]).append(", ")
										.append("TRAACS POSName: ").append(pos[1]).append(", ").append("PayID: ")
										.append(eachPaymentDet[12]).append(", ").append("MerchandiseID: ")
										.append(eachPaymentDet[18]).append(", ").append("CreditCardNum: ")
										.append(eachPaymentDet[3]).toString();

							}
						}
					}

				}
			}
		} catch (Exception e) {
			// Only the message is logged. Entries added before the failure stay in sharingList.
			logger.error(
					new StringBuilder("Exception occured in populateComSharingData()  for Booking : ").append(eDocketNo).append(" method due to : ")
							.append(e.getMessage()).toString());
		}
		logger.info(
				new StringBuilder("Exit populateComSharingData() method for Booking : ").append(eDocketNo).toString());
	}

}
