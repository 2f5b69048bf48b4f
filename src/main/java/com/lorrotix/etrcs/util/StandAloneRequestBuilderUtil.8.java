/*
 * Builds a standalone sales record from one company booking row by copying and deriving values
 * into a SalesMaster. The single method reads lookup maps from the variables of the Mule event
 * passed as the message: supplier and config values, failure lists and city data. It also parses
 * delimited text columns, where "@$" separates records and " #$" separates columns. Instance
 * fields carry state between calls on the same instance, and several of them (currency, exchange
 * rate, company type, credit card text) are read here but never assigned, so they hold whatever
 * the instance had before the call. The narration is built up block by block, so the order of the
 * steps decides its final text.
 */
package com.lorrotix.etrcs.util;

import com.lorrotix.etrcs.constants.ETRCSConstants;
import com.lorrotix.etrcs.db.vo.CityMaster;
import com.lorrotix.etrcs.db.vo.PayDetails;
import com.lorrotix.etrcs.enums.ComDataColumns;
import com.lorrotix.etrcs.enums.SalesDataColumns;
import com.lorrotix.etrcs.vo.SalesMaster;
import com.lorrotix.etrcs.vo.Sharing;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.sql.TIMESTAMP;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mule.runtime.api.event.Event;
import org.mule.runtime.api.message.Message;
import org.mule.runtime.api.metadata.TypedValue;
import org.springframework.util.StringUtils;

public class StandAloneRequestBuilderUtil {

	private static Log logger = LogFactory.getLog("TraacsService");
	/**
	 * String lookup keyed by a supplier id or by a prefix plus an id (for example "emailIdPrefix"
	 * + user id). It is replaced from the event on every call, but read once earlier in the
	 * method, before that refresh.
	 */
	Map<String, String> suppllierIdsMap;
	Map<String, CityMaster> cityCountriesMap;
	Date bookingDt;
	Map<String,PayDetails> paymentsMap;	
	/**
	 * Corporate commission multiplied by payExcRate; keeps its earlier value on calls where the
	 * commission type is not 3.
	 */
	public Double couponDisc = 0.0;	
	public Double fltInputVat = 0.0;
	/**
	 * Taken from column 14 of the last flight record, or from OP_VAT_PERCENTAGE when there are no
	 * flight details.
	 */
	public Double fltVatPercentage = 0.0;
	String flightSupplier;
	BigDecimal companyId;
	String companyType;
	String bookingStatus;
	/**
	 * Once non-null, it takes precedence over the row's FLYIN_CODE column on later calls on this
	 * instance.
	 */
	String flyinCode;
	String stndlnEDocketNo;
	/**
	 * Defaults to 1; a REFUND call sets it to the number of failure entries for the docket.
	 */
	Integer forCancellationCount = 1;
	List<String> failureTicketOrPnrs;
	String ticketingStaffEmail;
	/**
	 * Defaults to ONE, so the coupon discount is unscaled unless a rate was set on the instance.
	 */
	BigDecimal payExcRate = BigDecimal.ONE;
	String purchaseCurrCode;
	String traacsDocNo;
	String traacsEGDocNo;
	/**
	 * The refund arrays are filled only for REFUND calls and are not cleared on other calls.
	 */
	String comRefund[] = null;
	String comRefundDtls[] = null;
	String comChrgsDtls[] = null;
	String segmentRefundData[] = null;
	/**
	 * Slash-joined airport chains per segment group, for example "AAA/BBB/CCC". Each is rewritten
	 * when its group's first leg is seen and extended by later legs of that group.
	 */
	String sector1 = null;
	String sector2 = null;
	String sector3 = null;
	String creditCardSales = null;
	
	// Populates the sales master from a company booking row: narration, cost
	// centre/department codes from the supplier cache, coupon discount, document
	// numbers, currency and account code, refund data, VAT percentage,
	// source/destination cities and airline information.
	public void populateComMasterData(Map<Object, Object> comMap,
			SalesMaster sales, Message message, Sharing s1, String action,String stndlnEDocketNo)throws SQLException {
		
		logger.info("Entered populateComMasterData() method for Booking : " + stndlnEDocketNo);
		try {
			
			this.stndlnEDocketNo = stndlnEDocketNo;
			if (flyinCode != null) {
				sales.setFlyinCode(flyinCode);
			} else if (((String) comMap.get(ComDataColumns.FLYIN_CODE.name())) != null) {
				sales.setFlyinCode((String) comMap
						.get(ComDataColumns.FLYIN_CODE.name()));
				flyinCode = (String) comMap
						.get(ComDataColumns.FLYIN_CODE.name());
			}
			
			if (((BigDecimal) comMap
					.get(ComDataColumns.FK_BKNGSTTS_GMDOMVALUE_ID.name())) != null) {
				bookingStatus = ((BigDecimal) comMap
						.get(ComDataColumns.FK_BKNGSTTS_GMDOMVALUE_ID.name()))
						.toString();

			}

			// A missing column or a value that is not an Oracle TIMESTAMP throws here; the catch
			// block then logs it and the rest of the record stays unfilled.
			bookingDt = ((TIMESTAMP) comMap
					.get(ComDataColumns.BOOKING_DATE.name())).dateValue();
			
			// Fresh map on every call, so payment details from an earlier booking are not carried
			// over.
			paymentsMap = new HashMap<String, PayDetails>();
			
			if (comMap
					.get(ComDataColumns.FLT_SUPPLIER_SYSTEM.name()) != null) {
				// Uses the supplier map held before this call, because the map is refreshed from
				// the event further down.
				flightSupplier = suppllierIdsMap.get(((BigDecimal)comMap
						.get(ComDataColumns.FLT_SUPPLIER_SYSTEM.name())).toString());
			}
			
			// The event variable maps each docket number to the tickets or PNRs that failed for
			// it.
			Map<String, List<String>> failureResp = (Map<String, List<String>>)((TypedValue<?>) ((Event) message).getVariables().get("failureTicketOrPNR")).getValue();
			
			if (action!=null && action.equalsIgnoreCase("SALES")) {				
				
				failureTicketOrPnrs = failureResp.get(stndlnEDocketNo);
				
			}else if (action!=null && action.equalsIgnoreCase("REFUND")){
				failureTicketOrPnrs = failureResp.get(stndlnEDocketNo);
				// For refunds the count follows the failure list, for example 3 failed tickets
				// give 3.
				forCancellationCount = failureTicketOrPnrs.size();
			}			
			
			String queryPrefix = null;
			suppllierIdsMap = (Map<String, String>) ((TypedValue<?>) ((Event) message).getVariables().get("supplierMasterMap")).getValue();
			
			String uniqueId = (String) comMap.get(ComDataColumns.UNIQUE_ID.name());
			
			BigDecimal modifiedBy = (BigDecimal) comMap.get(ComDataColumns.MODIFIED_BY.name());
			BigDecimal insertedBy = (BigDecimal) comMap.get(ComDataColumns.INSERTED_BY.name());
			
			String emailsBy=null;
			
			if (modifiedBy!=null){
				
				// The last modifier's email is preferred; the inserter's email is used only when
				// no modifier is recorded.
				emailsBy = suppllierIdsMap.get("emailIdPrefix" + modifiedBy);

			}else if (insertedBy!=null){
				
				emailsBy = suppllierIdsMap.get("emailIdPrefix" + insertedBy);
			}		
			
			// The first email found is kept for the life of the instance.
			if (ticketingStaffEmail==null){
				
				ticketingStaffEmail=emailsBy;
			}
			
			String os1[] = null;
			
			if (((String) comMap.get(ComDataColumns.TRANS_DETAILS.name())) != null) {
				
				// "a #$b@$c #$d" gives the records "a #$b" and "c #$d"; each record is then split
				// on " #$" into columns.
				os1 = ((String) comMap.get(ComDataColumns.TRANS_DETAILS.name())).split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);

				for (String s2 : os1) {
					String[] s4 = s2.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);

					// Column 21 holds the payment mode. Each non-empty value replaces the
					// narration, so the last such record wins, and hotel records run after flight
					// records. A record with fewer than 22 columns throws, and the catch logs it.
					if (!StringUtils
							.isEmpty(s4[21])) {
						sales.setNarration("Payment Mode :"
								+ s4[21]);
					}
				}
			}

			
			if (((String) comMap
					.get(ComDataColumns.HOTEL_TRANS_DETAILS.name())) != null) {
				
				os1 = ((String) comMap
						.get(ComDataColumns.HOTEL_TRANS_DETAILS.name()))
						.split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);

				for (String s2 : os1) {
					String[] s4 = s2.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);

					if (!StringUtils
							.isEmpty(s4[21])) {
						sales.setNarration("Payment Mode :"
								+ s4[21]);

					}
				}
			}

			// Invoice-to-company payment replaces the whole narration with its own text. Otherwise
			// the fixed contact address is appended, or becomes the narration when none exists
			// yet.
			if (s1 != null
					&& s1.getModeOfPayment() != null
					&& s1.getModeOfPayment().toLowerCase().trim()
							.equalsIgnoreCase("invoice-to-company")) {

				sales.setNarration("Payment Mode : "
						+ s1.getModeOfPayment()
						+ " | " + "website@agency.example");
			} else {
				if (sales.getNarration() != null) {
					sales.setNarration(sales.getNarration() + "|" + "website@agency.example");
				} else {
					sales.setNarration("website@agency.example");
				}
			}

			
			if (uniqueId != null) {
				sales.setHotelUniqueId(uniqueId);
				sales.setLanguage("en_GB");
			}
			
			// Invoice date, card number and payment/POS ids come straight from the sharing object.
			sales.setInvoiceDate(s1.getDate());
			sales.setAction("NEW OR UPDATE");
			sales.setCcNo(s1.getCcNo());
			sales.setPayId(s1.getPayId());
			sales.setPosId(s1.getPosId());

			companyId = ((BigDecimal) comMap.get(ComDataColumns.COMPANY_ID.name()));
			sales.setCompanyId(companyId.toString());
			queryPrefix = "costCenterPrefix";
			String querySuffix = "departmentPrefix";
			// For company type "3", a non-"0" parent id redirects both lookups. Example: company
			// 42 with "parentIdPrefix42" = "7" reads "costCenterPrefix7" and "departmentPrefix7";
			// without a parent it reads "costCenterPrefix42".
			if (companyType.equals("3")) {
				
				String parentId = suppllierIdsMap.get("parentIdPrefix"+ companyId.intValue());
				if (parentId != null && !parentId.equals("0")) {
					queryPrefix = queryPrefix + parentId;
					queryPrefix = suppllierIdsMap.get(queryPrefix);
					sales.setCostCenterCode(queryPrefix);
					querySuffix = querySuffix + parentId;
					querySuffix = suppllierIdsMap.get(querySuffix);
					sales.setDepartmentCode(querySuffix);
				} else {
					queryPrefix = queryPrefix + companyId;
					queryPrefix = suppllierIdsMap.get(queryPrefix);
					sales.setCostCenterCode(queryPrefix);
					querySuffix = querySuffix + companyId;
					querySuffix = suppllierIdsMap.get(querySuffix);
					sales.setDepartmentCode(querySuffix);

				}
			}

			// Reset to zero first, so only commission type 3 produces a non-zero discount.
			sales.setCouponDiscount(0.0);			

			BigDecimal bkCmmsnTyp = (BigDecimal) comMap
					.get(ComDataColumns.BK_COMMISSION_TYPE.name());
			if (bkCmmsnTyp != null && bkCmmsnTyp.longValue() == 3) {
				BigDecimal cpnDscntu = (BigDecimal) comMap
						.get(ComDataColumns.CORP_COMMISSION.name());
				// Example: commission 10 with payExcRate 3.75 gives 37.5 before the scaling helper
				// is applied.
				couponDisc = checkNConvertToDouble(cpnDscntu.toString());
				couponDisc = (couponDisc *payExcRate.doubleValue());
				sales.setCouponDiscount(setScaleNConvertToDouble(couponDisc));
				if (sales.getNarration() != null) {
					sales.setNarration(sales.getNarration() + " | "
							+ "Coupon Code: "
							+ ((String) comMap
									.get(ComDataColumns.COMMISSION_NAME.name())));
				} else {
					sales.setNarration("website@agency.example"
							+ " | "
							+ "Coupon Code: "
							+ ((String) comMap
									.get(ComDataColumns.COMMISSION_NAME
											.name())));
				}
			}

			traacsDocNo = (String) comMap.get(ComDataColumns.TRAACS_DOC_NO
					.name());
			traacsEGDocNo = (String) comMap
					.get(ComDataColumns.TRAACS_EG_DOC_NO.name());
			sales.setDocNo(traacsDocNo);
			sales.setDocNoEG(traacsEGDocNo);

			// Selling currency code
			if (!StringUtils.isEmpty(s1.getSellingCurrCode())) {
				sales.setSellingCurrCode(s1.getSellingCurrCode());
			} else if (!StringUtils.isEmpty(purchaseCurrCode)
					&& purchaseCurrCode.equalsIgnoreCase("SAR")) {
				sales.setSellingCurrCode("SAR");
			} else if (!StringUtils.isEmpty(purchaseCurrCode)
					&& purchaseCurrCode.equalsIgnoreCase("EGP")) {
				sales.setSellingCurrCode("EGP");
			}

			// Account code
			if (!StringUtils.isEmpty(s1.getAccountCode())) {
				sales.setAccountCode(s1.getAccountCode());
			} else if (!StringUtils.isEmpty(sales.getSellingCurrCode())
					&& sales.getSellingCurrCode().equalsIgnoreCase("SAR")) {
				sales.setAccountCode("CASHCNTRL");
			} else if (!StringUtils.isEmpty(sales.getSellingCurrCode())
					&& sales.getSellingCurrCode().equalsIgnoreCase("EGP")) {
				sales.setAccountCode("CASHCNTRL2");
			}

			if (action !=null && action.equalsIgnoreCase("REFUND")) {

				if (((String) comMap.get(ComDataColumns.COMPANY_REFUND
						.name())) != null) {
					comRefund = ((String) comMap.get(ComDataColumns.COMPANY_REFUND.name()))
					.split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);
					
					// Each refund record overwrites the refund date with its column 6, so the last
					// record's date is the one kept.
					for (String y : comRefund) {

						String[] cr = y.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);
						sales.setRefundDate(cr[6]);						
					}
				}
				
				if (((String) comMap.get(ComDataColumns.COMPANY_REFUND_DETAIL
				.name())) != null) {
					comRefundDtls = ((String) comMap
							.get(ComDataColumns.COMPANY_REFUND_DETAIL.name()))
							.split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);
				}
				
				if (((String) comMap
				.get(ComDataColumns.COMPANY_CHARGES_DETAIL.name())) != null) {
				comChrgsDtls = ((String) comMap.get(ComDataColumns.COMPANY_CHARGES_DETAIL.name()))
						.split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);
				} 
				
				if (((String) comMap.get(SalesDataColumns.SEGMENT_CANCEL_DETAILS.name()))!= null){
					segmentRefundData = ((String) comMap.get(SalesDataColumns.SEGMENT_CANCEL_DETAILS.name())).split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);
					
				}
					

				// Status 17 replaces the refund date with the sharing date, overriding the value
				// taken from the refund records.
				if (bookingStatus != null && bookingStatus.equals("17")) {
					sales.setRefundDate(s1.getDate());				

				}
			}
			String os11 = (String) comMap.get(ComDataColumns.FLIGHT_DETAILS_1.name());
			BigDecimal vatPer =(BigDecimal) comMap.get(ComDataColumns.OP_VAT_PERCENTAGE.name());
			if(os11 != null && !os11.isEmpty()){
			
				os1 = os11.split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);
				// Every record overwrites the percentage, so column 14 of the last flight record
				// is the value kept.
				for (String s2 : os1) {
					String[] s4 = s2.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);
					fltVatPercentage = checkNConvertToDouble(s4[14]);
				}			
								
			       if(comMap.get(ComDataColumns.SUP_CHARGE_IN_VAT.name())!= null){
			        	String fltInputVatAmt = (String) comMap.get(ComDataColumns.SUP_CHARGE_IN_VAT.name());
			        	// A value containing "-" keeps only the text before the first "-", for
			        	// example "12.5-3" gives 12.5.
			        	if(fltInputVatAmt!=null && !fltInputVatAmt.isEmpty() && fltInputVatAmt.contains("-")){
				        	String[] vate = fltInputVatAmt.split("-");    	
				        	if(vate.length >= 0){
				        		fltInputVat=checkNConvertToDouble(vate[0]);
				        	}
			        	}else{
			        		fltInputVat=checkNConvertToDouble(fltInputVatAmt);
			        	}
			        }		        	
			}else if(vatPer != null){
				fltVatPercentage = vatPer.doubleValue();
			}
			// Stored via Double.toString, so 15 becomes "15.0".
			sales.setVatPercentage(fltVatPercentage.toString());
			
			sales.setJsonfrom("STANDALONE");
			
			if(sales.getNarration()!=null && creditCardSales != null) {
				sales.setNarration(sales.getNarration()+" | "+"CreditCardSales : "+creditCardSales);
			}
			// Spring's isEmpty(Object) is true for null and for "". The flight details column is
			// then split without its own null check.
			if(!StringUtils.isEmpty((comMap.get(ComDataColumns.TRIP_TYPE.name())))) {

				CityMaster cityMstrDep = null;
				String depaturePnt = null;
				String arrivelPnt = null;
				cityCountriesMap = (Map<String, CityMaster>) ((TypedValue<?>) ((Event) message).getVariables().get("cityCountryList")).getValue();

				String tripTpye = (String) comMap.get(ComDataColumns.TRIP_TYPE.name());
				
				String availFlghts = (String) comMap.get(ComDataColumns.FLIGHT_DETAILS_1.name());
				String[] splitAvail = availFlghts.split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);
				for(int i=0;i<splitAvail.length;i++) {
					String[] splitarval = splitAvail[i].split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);
						
					// For one-way and round trips only legs in group 1 (column 5) count. Departure
					// comes from the first such leg's column 1 and arrival from the last such
					// leg's column 2, both mapped to city names.
					if(!StringUtils.isEmpty(tripTpye) && tripTpye.equalsIgnoreCase("ONEWAY") ||(!StringUtils.isEmpty(tripTpye) && tripTpye.equalsIgnoreCase("ROUNDTRIP"))) {						
						if(!StringUtils.isEmpty(splitarval[5]) && splitarval[5].equalsIgnoreCase("1")) {							
							// If the city lookup returns null, the departure stays null and the
							// next qualifying leg tries again.
							if(depaturePnt == null) {
								depaturePnt = splitarval[1];
								cityMstrDep = cityCountriesMap.get(depaturePnt);
								depaturePnt=	cityMstrDep != null ? cityMstrDep.getCityName() : null;	
							}
							if(!StringUtils.isEmpty(splitarval[5]) && splitarval[5].equalsIgnoreCase("1")){
								arrivelPnt = splitarval[2];
								cityMstrDep = cityCountriesMap.get(arrivelPnt);
								arrivelPnt=	cityMstrDep != null ? cityMstrDep.getCityName() : null;
							}
						}						
					}else if(!StringUtils.isEmpty(tripTpye) && tripTpye.equalsIgnoreCase("MULTICITY")){
							if(depaturePnt == null) {
								depaturePnt = splitarval[1];
								cityMstrDep = cityCountriesMap.get(depaturePnt);
								depaturePnt=	cityMstrDep != null ? cityMstrDep.getCityName() : null;	
							}
							if(!StringUtils.isEmpty(splitarval[5]) && splitarval[5].equalsIgnoreCase("2")){
								arrivelPnt = splitarval[2];
								cityMstrDep = cityCountriesMap.get(arrivelPnt);
								arrivelPnt=	cityMstrDep != null ? cityMstrDep.getCityName() : null;
							}
						}					
				}				
				// Source and destination are added only when a narration already exists; an
				// unresolved city prints as "null".
				if(sales.getNarration() !=null){
					sales.setNarration(sales.getNarration()+" | "+"Source: "+depaturePnt+" | "+"Destination : "+arrivelPnt);
				}
			}	

			String airlineCodes = null;			
			String airlineCodes1 = null;			
			String airlineCodes2 = null;
			String airlineCodes3 = null;
			
			if(!StringUtils.isEmpty(comMap.get(ComDataColumns.FLIGHT_DETAILS_1.name()))) {
				
				String availFlghts = (String) comMap.get(ComDataColumns.FLIGHT_DETAILS_1.name());
				String[] splitAvail = availFlghts.split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);
				for(int i=0;i<splitAvail.length;i++) {
					String[] splitarval = splitAvail[i].split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);
					// Legs are grouped by column 5 (1, 2 or 3). Each group collects its airports
					// and "col16-col15" airline entries, joined by ", ".
					if(!StringUtils.isEmpty(splitarval[5]) && splitarval[5].equalsIgnoreCase("1")) {						
						if(airlineCodes1 ==null) {
							sector1 = splitarval[1]+"/"+splitarval[2];
							airlineCodes1 = splitarval[16]+"-"+splitarval[15];
						}else {
							sector1=sector1+"/"+splitarval[2];
							airlineCodes1 = airlineCodes1.concat(", "+splitarval[16]+"-"+splitarval[15]);
						}						
					}else if(!StringUtils.isEmpty(splitarval[5]) && splitarval[5].equalsIgnoreCase("2")){						
						if(airlineCodes2 == null) {
							sector2 = splitarval[1]+"/"+splitarval[2];
							airlineCodes2 = splitarval[16]+"-"+splitarval[15];
							
						}else {
							sector2 = sector2+"/"+splitarval[2];
							airlineCodes2 = airlineCodes2.concat(", "+splitarval[16]+"-"+splitarval[15]);
						}						
					}else if(!StringUtils.isEmpty(splitarval[5]) && splitarval[5].equalsIgnoreCase("3")) {						
						if(airlineCodes3 == null) {
							sector3 = splitarval[1]+"/"+splitarval[2];
							airlineCodes3 = splitarval[16]+"-"+splitarval[15];
						}else {
							sector3 = sector3+"/"+splitarval[2];
							airlineCodes3 = airlineCodes3.concat(", "+splitarval[16]+"-"+splitarval[15]);
						}						
					}
				}	
				// A break between legs (arrival of one leg differs from departure of the next) is marked with ", ,"
				if(sector3 != null) {
					
					String onewayTrip[] = sector1.toString().split("/");
					String roundTripSect1[] = sector2.toString().split("/");
					String roundTripSect2[] = sector3.toString().split("/");
					// Example: group 1 "AAA/BBB" and group 2 "CCC/DDD". Because "BBB" differs from
					// "CCC", the result is codes1 + ", ," + codes2.
					if(!(onewayTrip[onewayTrip.length -1]).equalsIgnoreCase(roundTripSect1[0])) {
						airlineCodes = airlineCodes1 + ", ,"+airlineCodes2;
					}else {
						airlineCodes = airlineCodes1 + ", " +airlineCodes2;
					}
					if(!(roundTripSect1[roundTripSect1.length -1]).equalsIgnoreCase(roundTripSect2[0])) {
						airlineCodes = airlineCodes.concat(", ,"+airlineCodes3);
					}else {
						airlineCodes = airlineCodes.concat(", " + airlineCodes3);
					}
				}else if(sector2 != null) {
					
					String onewayTrip[] = sector1.toString().split("/");
					String roundTripSect1[] = sector2.toString().split("/");
					if(!(onewayTrip[onewayTrip.length -1]).equalsIgnoreCase(roundTripSect1[0])) {						
						airlineCodes = airlineCodes1 + ", ,"+airlineCodes2;
					}else {
						airlineCodes = airlineCodes1 +", "+airlineCodes2;						
					}					
				}else if(sector1 != null){
					// With a single group, its airline entries are used as they are.
					airlineCodes = airlineCodes1;
				}
				if(sales.getNarration() !=null){
					sales.setNarration(sales.getNarration()+" | "+airlineCodes);
				}				
				
			}
			
			String domainTypeCT = null;
			
			String providerNameCT = null;
			// For the supplier name checked here, purchase currency EGP gives "EGYPT" and any
			// other currency gives "GLOBAL". This value is used only as the fallback in the hotel
			// step below.
			if(flightSupplier != null && flightSupplier.equalsIgnoreCase("CLEARTRIP") && purchaseCurrCode!=null) {
				
				if(purchaseCurrCode != null && purchaseCurrCode.equalsIgnoreCase("EGP")){
					
					domainTypeCT = "EGYPT";
					
				}else{
					
					domainTypeCT = "GLOBAL";
				}
			}
						
			String orginNationailty = null;
			String htlRsrvcTNo = null;
			
			if(comMap.get(ComDataColumns.ORIGIN_NATIONALITY.name()) != null) {
				orginNationailty=(String)(comMap.get(ComDataColumns.ORIGIN_NATIONALITY.name()));
			}
			if(comMap.get(ComDataColumns.HOTEL_RESERVATION_NUMBER.name()) != null) {
				htlRsrvcTNo=(String)(comMap.get(ComDataColumns.HOTEL_RESERVATION_NUMBER.name()));
			}
			
			if(!StringUtils.isEmpty(htlRsrvcTNo)) {
				// The provider is the text before the first "-". A reservation number without "-"
				// throws here, and the catch ends population of the record.
				providerNameCT = htlRsrvcTNo.substring(0,htlRsrvcTNo.indexOf("-"));
				if(!StringUtils.isEmpty(orginNationailty) && providerNameCT != null && providerNameCT.equalsIgnoreCase("CLEARTRIP"))
				{
					cityCountriesMap = (Map<String, CityMaster>) ((TypedValue<?>) ((Event) message).getVariables().get("cityCountryList")).getValue();
					// The nationality code is looked up in the city map, and its country name,
					// upper-cased, replaces the fallback domain type.
					CityMaster cm =cityCountriesMap.get(orginNationailty);
					if(cm != null && cm.getCountry()!= null){
						domainTypeCT = cm.getCountry().toUpperCase();
					}	
					sales.setDomainTypeCT(domainTypeCT);
				}			
			}
			
			if((String) comMap.get(ComDataColumns.EXT_TRIP_ID.name()) !=null) {
				// The external trip id is prepended, so it leads the final narration.
				sales.setNarration("CT-Trip ID : "+(String) comMap.get(ComDataColumns.EXT_TRIP_ID.name())+" | "+sales.getNarration());
			}
		} catch (Exception e) {

			// Only the message is logged and nothing is rethrown, so the caller receives a partly
			// filled sales record with no sign of the failure.
			logger.error("Exception occured in populateComMasterData() method for Booking : " + stndlnEDocketNo+ " due to : " + e.getMessage());
		}
		logger.info("Exit populateComMasterData() method for Booking : " + stndlnEDocketNo);
	}

	
}
