/*
 * Builds one passenger's fare breakdown for a flight ticket and writes both purchase-currency and
 * selling-currency amounts into the shared Flight held in ticket. The caller first fills the
 * fields with exchange rates, VAT and commission totals, passenger counts, statuses and the
 * delimited refund rows, then calls populateTicketFareDetails once for each itinerary and
 * passenger map. That method reads those fields, also overwrites paxStatus, refundStaffEmail and
 * (for bookType "1") payExcRate, and works in a fixed order. The order is supplier amount, input
 * VAT, commission, service fee and discount, card charges, then selling price and output VAT, then
 * the refund client net taken from the rows, and last the void marking.
 */
package com.lorrotix.etrcs.util;

import com.lorrotix.etrcs.constants.ETRCSConstants;
import com.lorrotix.etrcs.db.vo.Flight2PaxMapDetails;
import com.lorrotix.etrcs.db.vo.FlightItinerary;
import com.lorrotix.etrcs.vo.Flight;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class StandAloneRequestBuilderUtil {
	/**
	 * Used only to format bookingDt as the refund date of a voided ticket; SimpleDateFormat keeps
	 * internal state, so one instance must not be shared between threads.
	 */
	public final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Maps a docket number to a comma-separated list of segment ids; looked up with
	 * stndlnEDocketNo in the refund flow.
	 */
	Map<String,String> segmentIdMap=null;
	Map<String, String> suppllierIdsMap;
	Date bookingDt;
	/**
	 * Searched by passenger id so that the passenger's non-refundable and supplier non-refundable
	 * taxes can be taken out of the map's taxes.
	 */
	public List<FlightItinerary> flightPaxItineries=new ArrayList<FlightItinerary>(); 
	public Double couponDisc=0D;
	public BigDecimal ccDisc=BigDecimal.ZERO;
	public Double fltInputVat=0D;
	public Double oFltInputVat=0D;
	public Double rFltInputVat=0D;
	public Double oFltOutputVat=0D;
	public Double rFltOutputVat=0D;
	public Double fltVatPercentage=0D;
	public Double totalFltSuppAmt=0D;
	public Double totalSuppAmt=0D;
	public Double ccSurCharge=0D;
	Flight ticket;
	String companyType;
	String bookingStatus;
	String refundStaffEmail;
	String paxStatus;
	String stndlnEDocketNo;
	Integer noOfPax;
	/**
	 * Divisor for cancellation service fees and charges; the default of 1 leaves them undivided.
	 */
	Integer forCancellationCount = 1;
	BigDecimal pkgDiscount = BigDecimal.ZERO;
	String bookType;
	String paymentCurrency = "";
	/**
	 * Rate from purchase to selling currency; for bookType "1" each call overwrites it, so later
	 * calls start from the rate the previous call left.
	 */
	BigDecimal payExcRate=BigDecimal.ONE;
	BigDecimal actualPayExcRate=BigDecimal.ONE;
	BigDecimal rExcRate=BigDecimal.ONE;
	Double commissionValue = 0D;
	Double oCommissionValue = 0D;
	Double rCommissionValue = 0D;
	String productType;
	String oPurchaseCurrCode;
	String rPurchaseCurrCode;
	/**
	 * Each entry of these three arrays is a row whose columns are separated by " #$" and split
	 * into at most ETRCSConstants.MAX_NO_OF_COLUMNS parts.
	 */
	String[] salesRefundData= null;
	String[] segmentRefundData= null;
	String[] salesCanclChrgs= null;
	
	/**
	 * ticket and noOfPax must be set before this is called, since ticket is written without a null
	 * check and noOfPax is unboxed in every per-passenger division.
	 */
	public void populateTicketFareDetails(FlightItinerary itinerary,Flight2PaxMapDetails flight2PaxMap, String flowType){
		Double suppAmt = 0D;
		Double purchaseCurrInputVAT = 0D; 
		Double basefare = flight2PaxMap.getBaseFare() != null ? checkNConvertToDouble(flight2PaxMap.getBaseFare()): 0D;
		// Passenger ids are compared as strings, ignoring case; if several itineraries match,
		// findAny may return any one of them.
		FlightItinerary flItinerary = flightPaxItineries.stream().filter(obj -> obj.getPax() != null && obj.getPax().getPaxId() !=null && flight2PaxMap.getPaxId() != null && obj.getPax().getPaxId().toString().equalsIgnoreCase(flight2PaxMap.getPaxId())).findAny().orElse(null);
		Double nonref=0D;
		Double supRef=0D;
		if(flItinerary != null && flItinerary.getPax() != null){
			nonref=flItinerary.getPax().getNonRefTaxes() !=null ? flItinerary.getPax().getNonRefTaxes().doubleValue():0D;
			supRef=flItinerary.getPax().getSupplierNonRefundTaxes() !=null ? flItinerary.getPax().getSupplierNonRefundTaxes().doubleValue():0D;
		}
		Double taxes = flight2PaxMap.getTaxes() != null ? checkNConvertToDouble(flight2PaxMap.getTaxes()) : 0D;
		// Taxes exclude both non-refundable parts, e.g. taxes 50 with supplier 10 and agency 5
		// non-refundable leaves 35.
		taxes=taxes-(supRef+nonref);
		Double discount = checkNConvertToDouble(flight2PaxMap.getDiscounts())!=null ? checkNConvertToDouble(flight2PaxMap.getDiscounts()):0D;
		Double markup = flight2PaxMap.getMarkup() != null ? checkNConvertToDouble(flight2PaxMap.getMarkup()) : 0D;
		Double serviceFee = flight2PaxMap.getServiceFee() != null ? checkNConvertToDouble(flight2PaxMap.getServiceFee()) : 0D;
		Double airlinePenalty = flight2PaxMap.getAirlinePenalty() != null ? checkNConvertToDouble(flight2PaxMap.getAirlinePenalty()) : 0D;
		Double refundAmt = flight2PaxMap.getRefundAmt() != null ? checkNConvertToDouble(flight2PaxMap.getRefundAmt()) : 0D;
		paxStatus=flight2PaxMap.getPaxStatus();
		
		BigDecimal fcRetToPayExcRate=BigDecimal.ONE;
		// The return-leg rate stays 1 unless the return purchase currency differs from the payment
		// currency; e.g. payExcRate 3.75 over rExcRate 1.25 gives 3.000000.
		if(itinerary!=null && itinerary.getJourneyType()!=null && itinerary.getJourneyType().equalsIgnoreCase("R") && rPurchaseCurrCode!=null && paymentCurrency!=null && !rPurchaseCurrCode.equalsIgnoreCase(paymentCurrency)){
			fcRetToPayExcRate=payExcRate.divide(rExcRate,MathContext.DECIMAL128).setScale(6,BigDecimal.ROUND_HALF_UP);			
		}
		if(bookType!=null && bookType.equals("1")){
			if(itinerary!=null && itinerary.getJourneyType()!=null && itinerary.getJourneyType().equalsIgnoreCase("R")){
				payExcRate=fcRetToPayExcRate;
			}else if(itinerary!=null && itinerary.getJourneyType()!=null && itinerary.getJourneyType().equalsIgnoreCase("O")){
				payExcRate=actualPayExcRate;
			}
		}
		if(bookType!=null && bookType.equals("1")){	
			if(itinerary!=null && itinerary.getJourneyType()!=null && itinerary.getJourneyType().equalsIgnoreCase("O")){
				ticket.setPurchaseCurrCode(oPurchaseCurrCode);
			}else if(itinerary!=null && itinerary.getJourneyType()!=null && itinerary.getJourneyType().equalsIgnoreCase("R")){
				// Return-leg amounts of a bookType "1" booking are first converted with rExcRate,
				// e.g. base fare 100 at 1.25 becomes 125, before anything below uses them.
				basefare=basefare*rExcRate.doubleValue();
				taxes=taxes*rExcRate.doubleValue();
				ticket.setPurchaseCurrCode(rPurchaseCurrCode);
				markup=markup*rExcRate.doubleValue();
				serviceFee=serviceFee*rExcRate.doubleValue();
			}
		}else{
			ticket.setPurchaseCurrCode(flight2PaxMap.getSuppCurrCode());
		}
		ticket.setPurchaseCurrPubFare(setScaleNConvertToDouble(basefare));
		ticket.setPurchaseCurrTotMarketFare(setScaleNConvertToDouble(basefare));
		ticket.setPayExRate(payExcRate.doubleValue());
		// A refund uses fare plus taxes; otherwise the per-passenger share of the matching
		// commission is deducted, e.g. 100 + 35 - 30/3 = 125 for an outbound leg.
		if(flowType != null &&  flowType.equalsIgnoreCase("REFUND")){
			suppAmt=basefare+taxes;
		}else if(itinerary!=null && itinerary.getJourneyType()!=null && itinerary.getJourneyType().equalsIgnoreCase("O") && bookType!=null && bookType.equals("1")){
			suppAmt=basefare+taxes-setScaleNConvertToDouble(oCommissionValue/noOfPax);
		}else if(itinerary!=null && itinerary.getJourneyType()!=null && itinerary.getJourneyType().equalsIgnoreCase("R") && bookType!=null && bookType.equals("1")){
			suppAmt=basefare+taxes-setScaleNConvertToDouble(rCommissionValue/noOfPax);
		}else{
			suppAmt=basefare+taxes-(commissionValue/noOfPax);
		}
		if(flowType != null &&  flowType.equalsIgnoreCase("REFUND")){
			purchaseCurrInputVAT = calculatePaxWiseAmt(suppAmt, fltInputVat, totalFltSuppAmt);
			ticket.setPurchaseCurrInputVAT(setScaleNConvertToDouble(purchaseCurrInputVAT));					    		    	 
			ticket.setPurchaseCurrTotTax(setScaleNConvertToDouble(taxes+purchaseCurrInputVAT));
			ticket.setPurchaseCurrSupplierNet(setScaleNConvertToDouble(suppAmt + purchaseCurrInputVAT-airlinePenalty));
		}else{
			// Booking types other than "1" take a proportional share of fltInputVat; a positive
			// leg-specific total then overrides this with an even split per passenger.
			if(bookType!=null && !bookType.equals("1")){
				purchaseCurrInputVAT = calculatePaxWiseAmt(suppAmt, fltInputVat, totalFltSuppAmt);
			}
			if(itinerary!=null && itinerary.getJourneyType()!=null && itinerary.getJourneyType().equalsIgnoreCase("O") && oFltInputVat>0){
				purchaseCurrInputVAT = oFltInputVat/noOfPax;
			}else if(itinerary!=null && itinerary.getJourneyType()!=null && itinerary.getJourneyType().equalsIgnoreCase("R") && rFltInputVat>0){
				purchaseCurrInputVAT = rFltInputVat/noOfPax;
			}			
			ticket.setPurchaseCurrInputVAT(setScaleNConvertToDouble(purchaseCurrInputVAT));
			ticket.setPurchaseCurrTotTax(setScaleNConvertToDouble(taxes+purchaseCurrInputVAT));
			ticket.setPurchaseCurrSupplierAmt(setScaleNConvertToDouble(suppAmt+purchaseCurrInputVAT));
		}
		if(bookType!=null && bookType.equals("1")){
			if(oCommissionValue!=null && oCommissionValue>0 && itinerary!=null && itinerary.getJourneyType()!=null && itinerary.getJourneyType().equalsIgnoreCase("O")){
				ticket.setPurchaseCurrStdComm(setScaleNConvertToDouble(oCommissionValue/noOfPax));
			}else if(rCommissionValue!=null && rCommissionValue>0 && itinerary!=null && itinerary.getJourneyType()!=null && itinerary.getJourneyType().equalsIgnoreCase("R")){
				ticket.setPurchaseCurrStdComm(setScaleNConvertToDouble(rCommissionValue/noOfPax));
			}
		}else if(commissionValue!=null && commissionValue>0){
			ticket.setPurchaseCurrStdComm(setScaleNConvertToDouble(commissionValue/noOfPax));
		}
		// Negative markup / service fee amounts are carried over into the discount
		Double negMkp = 0D;
		if(markup != null && serviceFee != null) {
			if(flowType != null && !flowType.equalsIgnoreCase("REFUND")) {
				Double mkpSrvFee = 0D;
				if(markup != null && markup <0) {
					negMkp = negMkp+Math.abs(markup);
				}else {
					mkpSrvFee=mkpSrvFee+markup;
				}
				if(serviceFee != null && serviceFee <0) {
					negMkp=negMkp+Math.abs(serviceFee);
				}else {
					mkpSrvFee=mkpSrvFee+serviceFee;
				}
				// Company type "0" keeps the two apart: positive markup becomes the service fee
				// and a positive service fee becomes extra earning, each 0 when not positive.
				if (companyType != null && companyType.equals("0")) {					
					if(markup != null && markup > 0) {
						ticket.setSellingCurrServiceFee(setScaleNConvertToDouble(markup*payExcRate.doubleValue()));
					}else {
						ticket.setSellingCurrServiceFee(0D);
					}
					if(serviceFee != null && serviceFee > 0) {
						ticket.setSellingCurrExtraEarning(setScaleNConvertToDouble(serviceFee*payExcRate.doubleValue()));
					}else {
						ticket.setSellingCurrExtraEarning(0D);
					}
				}else {					
					ticket.setSellingCurrServiceFee(setScaleNConvertToDouble(mkpSrvFee*payExcRate.doubleValue()));
				}
			}else {
				ticket.setSellingCurrServiceFee(setScaleNConvertToDouble(markup*payExcRate.doubleValue()));
			}
		}
		// A positive package discount wins over the map's discount; e.g. 90 over 3 passengers plus
		// negMkp 20 at rate 2 gives a discount of 100.
		if(pkgDiscount!=null && pkgDiscount.compareTo(BigDecimal.ZERO)>0){
			ticket.setSellingCurrDiscount(setScaleNConvertToDouble((pkgDiscount.divide(BigDecimal.valueOf(noOfPax), MathContext.DECIMAL128).add(BigDecimal.valueOf(negMkp))).multiply(payExcRate).doubleValue()));
		}else{
			ticket.setSellingCurrDiscount((discount/noOfPax+negMkp)*payExcRate.doubleValue());
		}
		Double totalAmt = 0D;
		// The card surcharge is shared out in two stages: first using the flight supplier total
		// against the overall supplier total, then using this passenger's supplier amount against
		// the flight total.
		Double fltCCSurCharge = calculatePaxWiseAmt(totalFltSuppAmt, ccSurCharge, totalSuppAmt);
		Double ccCharges = calculatePaxWiseAmt(suppAmt, fltCCSurCharge, totalFltSuppAmt);
		ticket.setSellingCurrCcCharges(setScaleNConvertToDouble(ccCharges*payExcRate.doubleValue()));
		if(flowType != null &&  flowType.equalsIgnoreCase("REFUND")){
			// The refund flow stores this as client net; later lines reuse totalAmt for bookings
			// with status "225" or passengers with status "223".
			totalAmt = (basefare+taxes)*payExcRate.doubleValue()+ticket.getSellingCurrServiceFee()-ticket.getSellingCurrDiscount();
			ticket.setSellingCurrClientNet(setScaleNConvertToDouble(totalAmt));
		}else{
			Double extra = ticket.getSellingCurrExtraEarning() != null ? ticket.getSellingCurrExtraEarning() : 0D;
			totalAmt = (basefare+taxes)*payExcRate.doubleValue()+ticket.getSellingCurrServiceFee()+extra-ticket.getSellingCurrDiscount();
			ticket.setSellingCurrPrice(setScaleNConvertToDouble(totalAmt));
			Double fltCCD = 0D;
			Double fltCouponDisc = 0D;
			// Product "2" first scales the coupon and card discounts to the flight's share, then
			// to this passenger's share, and only then takes output VAT from what is left.
			if(productType!=null && productType.equals("2")) {
				fltCouponDisc = calculatePaxWiseAmt(totalFltSuppAmt, couponDisc, totalSuppAmt);
				fltCCD = calculatePaxWiseAmt(totalFltSuppAmt, ccDisc.doubleValue()*payExcRate.doubleValue(), totalSuppAmt);
				totalAmt = totalAmt - calculatePaxWiseAmt(suppAmt, fltCouponDisc, totalFltSuppAmt);
				totalAmt = totalAmt - calculatePaxWiseAmt(suppAmt, fltCCD, totalFltSuppAmt);
				ticket.setSellingCurrOutputVAT(calculateVAT(totalAmt, fltVatPercentage));
			}else{
				// bookType "1" does not recompute VAT: it splits the stored outbound or return
				// output VAT evenly across passengers.
				if(bookType!=null && bookType.equals("1")){
					Double ovat=0D;
					if(itinerary!=null && itinerary.getJourneyType()!=null && itinerary.getJourneyType().equalsIgnoreCase("O")){
						ovat=oFltOutputVat/noOfPax;
					}else if(itinerary!=null && itinerary.getJourneyType()!=null && itinerary.getJourneyType().equalsIgnoreCase("R")){
						ovat=rFltOutputVat/noOfPax;
					}
					ticket.setSellingCurrOutputVAT(ovat);
				}else{
					totalAmt = totalAmt - calculatePaxWiseAmt(suppAmt, couponDisc, totalFltSuppAmt);
					totalAmt = totalAmt - calculatePaxWiseAmt(suppAmt, ccDisc.doubleValue()*payExcRate.doubleValue(), totalFltSuppAmt);
					ticket.setSellingCurrOutputVAT(calculateVAT(totalAmt, fltVatPercentage));
				}
			}
		}
		Long refundId=null;
		Long cnChrgId=null;
		Double cnclSrvFee=0D;
		Double cnclMarkup=0D;
		Double totCnclMkpSrvFe=0D;
		if(flowType != null &&  flowType.equalsIgnoreCase("REFUND")){
			if(salesRefundData!=null){
				String[] spliter=null;
				String segID=null;
				List<String> segIdList=new ArrayList<String>();
				// Segment ids of this docket; refund rows are matched against them further down.
				if(segmentIdMap!=null){
					segID=segmentIdMap.get(stndlnEDocketNo);
				}
				if(segID!=null){
					spliter=segID.split(",");
					for(String str:spliter){
						segIdList.add(str);
					}
				}
				// Refund and cancellation charge ids of this pax
				if(segmentRefundData!=null){
					// Columns used: 1 is the passenger id, 6 the refund id, 7 the cancellation
					// charge id and 8 the cancellation markup; when several rows match this
					// passenger, the last one wins.
					for(String segDtl:segmentRefundData){
						String[] segRefnd=segDtl.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
						if(flight2PaxMap.getPaxId()!=null && !StringUtils.isEmpty(segRefnd[1]) && flight2PaxMap.getPaxId().equals(segRefnd[1].toString())){
							if(!StringUtils.isEmpty(segRefnd[8])){
								cnclMarkup=checkNConvertToDouble(segRefnd[8]);
							}
							refundId=!StringUtils.isEmpty(segRefnd[6]) ? Long.valueOf(segRefnd[6]) : null;
							cnChrgId=!StringUtils.isEmpty(segRefnd[7]) ? Long.valueOf(segRefnd[7]) : null;
						}
					}
				}
				Double canclChrgs=0D;
				if(salesCanclChrgs!=null){
					for(String dtl:salesCanclChrgs){
						String[] chrgs=dtl.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
						// Product "11" reads only the first charge row, counts its amount when
						// column 2 is "0", shares it out to this flight and stops; other products
						// add every row whose column 11 equals the passenger's charge id.
						if(productType!=null && productType.equals("11")){
							if(chrgs[2]!=null && !chrgs[2].isEmpty() && chrgs[2].equalsIgnoreCase("0") && chrgs[1]!=null && !chrgs[1].isEmpty() ){
								canclChrgs=canclChrgs+checkNConvertToDouble(chrgs[1]);
							}	
							canclChrgs = calculatePaxWiseAmt(totalFltSuppAmt,canclChrgs,totalSuppAmt);
							break;
						}else if(cnChrgId!=null && !StringUtils.isEmpty(chrgs[11]) && cnChrgId.equals(Long.valueOf(chrgs[11]))){
							if(chrgs[2]!=null && !chrgs[2].isEmpty() && chrgs[2].equalsIgnoreCase("0") && chrgs[1]!=null && !chrgs[1].isEmpty() ){
								canclChrgs=canclChrgs+checkNConvertToDouble(chrgs[1]);
							}	
						}
					}
				}
				// Refund rows use column 0 as refund id, 5 as the cancellation service fee, 11 as
				// the staff id, 12 as the refund date and 15 as a status.
				for(String dtl: salesRefundData){
					String[] eachRefundDet =dtl.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
					if(productType!=null && productType.equals("11")){
						if(!StringUtils.isEmpty(eachRefundDet[1]) && eachRefundDet[1].toString().equals("0") && !StringUtils.isEmpty(eachRefundDet[5])){
							cnclSrvFee=checkNConvertToDouble(eachRefundDet[5])/forCancellationCount;
						}
					}else{
						if(refundId!=null && !StringUtils.isEmpty(eachRefundDet[0]) && refundId.equals(Long.valueOf(eachRefundDet[0]))){
							if(!StringUtils.isEmpty(eachRefundDet[5])){
								cnclSrvFee=checkNConvertToDouble(eachRefundDet[5])/forCancellationCount;
							}
						}
					}
					// This branch runs only when column 15 is empty and prices the whole ticket;
					// otherwise the refund is priced segment by segment from segmentRefundData.
					if((StringUtils.isEmpty(eachRefundDet[15]) && !eachRefundDet[15].toString().equals("163"))){
						ticket.setRefundDate(eachRefundDet[12]);
						if(eachRefundDet[11] != null && !eachRefundDet[11].isEmpty() && eachRefundDet[11].matches("\\d+")){
							// Only a digit-only staff id is looked up in suppllierIdsMap; anything
							// else gets the fixed website address.
							refundStaffEmail = suppllierIdsMap.get("emailIdPrefix"+eachRefundDet[11]);
						}else{
							refundStaffEmail = "website@agency.example";
						}
						ticket.setRefundStaffEmailId(refundStaffEmail);
						// For these statuses the refund starts from the selling total computed
						// above. Otherwise it is rebuilt, e.g. (100+35-15)*2 = 240, plus fee 30,
						// less discount 100, cancellation fee 10*2 and charges 20*2, which gives
						// 110.
						if((!StringUtils.isEmpty(bookingStatus) && bookingStatus.equals("225")) || (!StringUtils.isEmpty(paxStatus) && paxStatus.equals("223"))){
							totCnclMkpSrvFe = cnclMarkup+cnclSrvFee;
							refundAmt=totalAmt -(totCnclMkpSrvFe)*payExcRate.doubleValue() - ((canclChrgs/forCancellationCount)*payExcRate.doubleValue());
						}else{
							Double bkngMrkSrv = ticket.getSellingCurrServiceFee() != null ? ticket.getSellingCurrServiceFee():0D;
							totCnclMkpSrvFe = cnclMarkup+cnclSrvFee;
							refundAmt=setScaleNConvertToDouble((basefare+taxes-airlinePenalty)*payExcRate.doubleValue())+setScaleNConvertToDouble(bkngMrkSrv)-(ticket.getSellingCurrDiscount())-setScaleNConvertToDouble((totCnclMkpSrvFe*payExcRate.doubleValue()))-setScaleNConvertToDouble((canclChrgs/forCancellationCount)*payExcRate.doubleValue());
						}
						// Client net is stored before the coupon and card discounts below are
						// deducted; those discounts only lower the base for output VAT.
						ticket.setSellingCurrClientNet(setScaleNConvertToDouble(refundAmt));
						Double fltCCD = 0D;
						Double fltCouponDisc = 0D;
						if(productType!=null && productType.equals("2")) {
							fltCouponDisc = calculatePaxWiseAmt(totalFltSuppAmt, couponDisc, totalSuppAmt);
							fltCCD = calculatePaxWiseAmt(totalFltSuppAmt, ccDisc.doubleValue()*payExcRate.doubleValue(),totalSuppAmt);
							refundAmt = refundAmt - calculatePaxWiseAmt(suppAmt, fltCouponDisc, totalFltSuppAmt);
							refundAmt = refundAmt - calculatePaxWiseAmt(suppAmt, fltCCD, totalFltSuppAmt);
						}else{
							refundAmt = refundAmt - calculatePaxWiseAmt(suppAmt, couponDisc, totalFltSuppAmt);
							refundAmt = refundAmt - calculatePaxWiseAmt(suppAmt, ccDisc.doubleValue()*payExcRate.doubleValue(), totalFltSuppAmt);
						}
						ticket.setSellingCurrOutputVAT(calculateVAT(refundAmt, fltVatPercentage));
						ticket.setSellingCurrAgencyCharges(setScaleNConvertToDouble((canclChrgs*payExcRate.doubleValue()/forCancellationCount)+(totCnclMkpSrvFe*payExcRate.doubleValue())));
					}else if(segmentRefundData!=null){
						for(String segDtl:segmentRefundData){
							String[] segRefnd=segDtl.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
							Double segCnclChrg=0D;
							if(!StringUtils.isEmpty(segRefnd[0])){
								String s=segRefnd[0];
								if(s!=null && s.contains(",")){
									String[] sNos=s.split(",");
									// Ids are sorted as strings before trimming and rejoined
									// without spaces, e.g. "3, 1,2" becomes "1,2,3"; string order
									// puts "10" before "2".
									Arrays.sort(sNos); // keeping the list in ascending order here
									s=null;
									for(int i=0;i<sNos.length;i++){
										if(s==null){
											s=sNos[i].trim();
										}else{
											s=s.trim().concat("," + sNos[i].trim());
										}
									}
								}
								ticket.setSegmentId(s);
							}   
							List<String> segList =new ArrayList<String>();
							if(!StringUtils.isEmpty(segRefnd[0])){
								String s=segRefnd[0];
								if(s!=null && s.contains(",")){
									String[] sNos=s.split(",");
									for(int i=0;i<sNos.length;i++){
										segList.add(sNos[i].trim());
									}
								}
							}   
							// The row applies only if it shares at least one segment id with this
							// docket's list.
							List<String> compareLists=segIdList.stream().filter(arg-> segList.contains(arg)).collect(Collectors.toList());
							if(!CollectionUtils.isEmpty(compareLists) && compareLists.size()>0){
								if(salesCanclChrgs!=null){
									for(String ccDtl:salesCanclChrgs){
										String[] ccDet=ccDtl.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
										// Charges are summed for rows whose charge id (column 11)
										// equals the segment row's column 7 and whose column 2 is
										// "0".
										if(!StringUtils.isEmpty(segRefnd[7]) && !StringUtils.isEmpty(ccDet[11]) && segRefnd[7].equals(ccDet[11])){
											if(ccDet[2]!=null && !ccDet[2].isEmpty() && ccDet[2].equalsIgnoreCase("0") && ccDet[1]!=null && !ccDet[1].isEmpty() ){
												segCnclChrg=segCnclChrg+checkNConvertToDouble(ccDet[1]);
											}
										}
									}	
								}
								// Rows are paired by refund id; the purchase side is then rebuilt
								// from the segment's fare (column 2) and tax (column 3).
								if(!StringUtils.isEmpty(segRefnd[6]) && !StringUtils.isEmpty(eachRefundDet[0]) && segRefnd[6].equals(eachRefundDet[0])){
									ticket.setRefundDate(eachRefundDet[12]);
									if(eachRefundDet[11] != null && !eachRefundDet[11].isEmpty() && eachRefundDet[11].matches("\\d+")){
										refundStaffEmail = suppllierIdsMap.get("emailIdPrefix"+eachRefundDet[11]);
									}else{
										refundStaffEmail = "website@agency.example";
									}
									ticket.setRefundStaffEmailId(refundStaffEmail);
									Double ppf=StringUtils.isEmpty(segRefnd[2]) ? 0D : checkNConvertToDouble(segRefnd[2]);
									Double ptt=StringUtils.isEmpty(segRefnd[3]) ? 0D : checkNConvertToDouble(segRefnd[3]);
									// Input VAT is recomputed from fare plus tax with
									// fltVatPercentage instead of the pro-rated value set earlier.
									Double pcIvat=calculateVAT((ppf+ptt),fltVatPercentage);
									ticket.setPurchaseCurrPubFare(setScaleNConvertToDouble(ppf));
									ticket.setPurchaseCurrInputVAT(setScaleNConvertToDouble(pcIvat));
									ticket.setPurchaseCurrTotTax(setScaleNConvertToDouble(ptt+pcIvat));
									ticket.setPurchaseCurrSupplierNet(setScaleNConvertToDouble(ppf+ptt+pcIvat));
									Double bmp=0D;
									if(!StringUtils.isEmpty(segRefnd[4])){
										bmp=checkNConvertToDouble(segRefnd[4]);
									}
									Double bsf=0D;
									if(!StringUtils.isEmpty(segRefnd[5]) && flowType != null && !flowType.equalsIgnoreCase("REFUND")){
										bsf=checkNConvertToDouble(segRefnd[5]);
									}
									Double mkpSrvFee=bmp+bsf;
									ticket.setSellingCurrServiceFee(mkpSrvFee*payExcRate.doubleValue());
									// Same formula as the whole-ticket refund, but with the
									// segment's fare, tax, markup and charges and without the
									// airline penalty.
									refundAmt=setScaleNConvertToDouble((ppf+ptt)*payExcRate.doubleValue())+setScaleNConvertToDouble((mkpSrvFee*payExcRate.doubleValue()))-(ticket.getSellingCurrDiscount())-setScaleNConvertToDouble(((cnclSrvFee+cnclMarkup)*payExcRate.doubleValue()))-setScaleNConvertToDouble(((segCnclChrg/forCancellationCount)*payExcRate.doubleValue()));
									ticket.setSellingCurrClientNet(setScaleNConvertToDouble(refundAmt));
									ticket.setSellingCurrOutputVAT(calculateVAT(refundAmt, fltVatPercentage));
								}
							}
							// Agency charges are written for every segment row, so the last row
							// processed sets the final value.
							totCnclMkpSrvFe = cnclMarkup+cnclSrvFee;	 
							ticket.setSellingCurrAgencyCharges(setScaleNConvertToDouble((segCnclChrg*payExcRate.doubleValue())+(totCnclMkpSrvFe*payExcRate.doubleValue())));
						}
					}
				}
			}
			ticket.setVatPercentage(fltVatPercentage);
			ticket.setPurchaseCurrAirlineCharges(airlinePenalty);
			ticket.setRefundStatus(flowType);
			// Booking status "225" or "17", or passenger status "223", marks the ticket VOID and
			// uses the booking date as the refund date; bookingDt must then be non-null.
			if((!StringUtils.isEmpty(bookingStatus) && (bookingStatus.equals("225") || bookingStatus.equals("17"))) || (!StringUtils.isEmpty(paxStatus) && paxStatus.equals("223"))){
				ticket.setRefundDate(sdf.format(bookingDt));
				ticket.setRefundStatus("VOID");
			}
		}
	}

}
