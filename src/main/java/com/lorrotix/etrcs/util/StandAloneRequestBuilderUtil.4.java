/*
 * Works out the fare, tax, VAT and refund amounts for one passenger's flight ticket and writes
 * them onto a shared Flight object, and builds the ticket's sector text from up to three legs. The
 * caller fills the instance fields first: the fares keyed by passenger type, the passenger count,
 * the exchange rate, the VAT and discount totals, and the raw refund records. createTicket must
 * run before populateCOMTicketFareDetails, because it picks or creates the Flight held in the
 * ticket field that the fare method then writes to. Tickets are cached in ticketsMap by key, so
 * later calls with the same key update the same Flight.
 */
package com.lorrotix.etrcs.util;

import com.lorrotix.etrcs.constants.ETRCSConstants;
import com.lorrotix.etrcs.db.vo.FlightItinerary;
import com.lorrotix.etrcs.vo.FareDetails;
import com.lorrotix.etrcs.vo.Flight;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.StringUtils;

public class StandAloneRequestBuilderUtil {
	/**
	 * The logger is named by a fixed category string rather than by this class, so its output goes
	 * under that category.
	 */
	private static Log logger = LogFactory.getLog("TraacsService");
	/**
	 * The format is held per instance and is used to write the void refund date from bookingDt.
	 */
	public final SimpleDateFormat sdf = new SimpleDateFormat(
			"dd/MM/yyyy");

	/**
	 * Maps an e-docket number to a comma-separated list of segment ids, which the segment-wise
	 * refund path uses to pick its segment records.
	 */
	Map<String, String> segmentIdMap = null;
	/**
	 * Holds one Flight per caller-supplied key, so repeated createTicket calls with the same key
	 * return the same object.
	 */
	Map<String, Flight> ticketsMap = new HashMap<String, Flight>();
	Map<String, String> suppllierIdsMap;
	Date bookingDt;
	/**
	 * The coupon and card discounts, input VAT amounts and card surcharge are totals for the whole
	 * flight; each is passed with totalFltSuppAmt to calculatePaxWiseAmt alongside one passenger's
	 * supplier amount.
	 */
	public Double couponDisc = 0D;
	public BigDecimal ccDisc = BigDecimal.ZERO;
	public  Double fltInputVat = 0D;
	public  Double oFltInputVat = 0D;
	public  Double rFltInputVat = 0D;
	public Double fltVatPercentage = 0D;
	public Double totalFltSuppAmt = 0D;
	public Double ccSurCharge = 0D;
	Flight ticket;
	Map<String, FareDetails> comFlightFares;
	String bookingStatus;
	String paxStatus;
	String stndlnEDocketNo;
	Integer noOfPax;
	/**
	 * Divides cancellation charges and the cancellation service fee; it starts at 1, so amounts
	 * are not divided unless the caller changes it.
	 */
	Integer forCancellationCount = 1;
	String bookType;
	String refundStaffEmail;
	/**
	 * Converts purchase-currency amounts into the selling currency; it starts at 1, so both
	 * currencies match until the caller sets a rate.
	 */
	BigDecimal payExcRate = BigDecimal.ONE;
	Double commissionValue = 0D;
	String purchaseCurrCode;
	/**
	 * Each entry is a record whose columns are separated by " #$" and split with a limit of
	 * ETRCSConstants.MAX_NO_OF_COLUMNS; the code reads columns by fixed index.
	 */
	String[] comRefund = null;
	String[] comChrgsDtls = null;
	String[] segmentRefundData = null;
	/**
	 * The legs are read by populateSector, and its joined result is cached in the sector field.
	 */
	String sector1 = null;
	String sector2 = null;
	String sector3 = null;
	StringBuilder sector = null;
	
	/**
	 * Reads this.ticket, so createTicket must have run first. It also needs comFlightFares to hold
	 * an entry for the passenger's type and needs noOfPax to be set and nonzero. A zero noOfPax
	 * makes the per-passenger commission infinite or NaN. The flowType "REFUND" switches both the
	 * supplier amount and the fields that are written.
	 */
	public void populateCOMTicketFareDetails(FlightItinerary itinerary,
			String flowType) {
		String pt = null;
		if (itinerary != null && itinerary.getPax() != null) {
			pt = itinerary.getPax().getPaxType();
		}

		logger.info(new StringBuilder("Entered populateCOMTicketFareDetails() method : ")
				.append(pt).toString());

		// The itinerary and its passenger are dereferenced here without a check, so a null
		// itinerary or passenger fails at this point even though the log line above tolerates it.
		FareDetails fareInfoFromDB = this.comFlightFares.get(itinerary.getPax()
				.getPaxType());

		Double basefare = fareInfoFromDB.getBaseFare() != null ? fareInfoFromDB
				.getBaseFare().doubleValue() : 0D;
		Double taxes = fareInfoFromDB.getTotalTax() != null ? fareInfoFromDB
				.getTotalTax().doubleValue() : 0D;
		Double nonrefundtax = itinerary.getPax().getNonRefTaxes() != null ? Double
				.valueOf(itinerary.getPax().getNonRefTaxes().doubleValue()).doubleValue() : 0D;
		Double suppnonrefundtax = itinerary.getPax()
				.getSupplierNonRefundTaxes() != null ? Double.valueOf(itinerary
				.getPax().getSupplierNonRefundTaxes().doubleValue()).doubleValue() : 0D;

		// Non-refundable taxes are taken out of the tax total. For example, a total of 80 with 15
		// non-refundable and 5 supplier non-refundable leaves 60.
		taxes = taxes - (suppnonrefundtax + nonrefundtax);
		Double markup = fareInfoFromDB.getMarkup() != null ? fareInfoFromDB
				.getMarkup().doubleValue() : 0D;
		Double serviceFee = fareInfoFromDB.getServiceFee() != null ? fareInfoFromDB
				.getServiceFee().doubleValue() : 0D;
		Double discount = fareInfoFromDB.getDiscount() != null ? fareInfoFromDB
				.getDiscount().doubleValue() : 0D;
		Double airlinePenalty = itinerary.getPax().getAirlinePenalty() != null ? itinerary
				.getPax().getAirlinePenalty().doubleValue() : 0D;

		Double refundAmt = itinerary.getPax().getRefundAmt() != null ? itinerary
				.getPax().getRefundAmt().doubleValue() : 0D;
		this.paxStatus = itinerary.getPax().getStatus();

		this.ticket.setPurchaseCurrPubFare(basefare);
		this.ticket.setPurchaseCurrTotMarketFare(basefare);
		// Commission is spread evenly across passengers: 30 over 3 passengers gives 10 on each
		// ticket.
		this.ticket.setPurchaseCurrStdComm(setScaleNConvertToDouble(this.commissionValue / this.noOfPax.intValue()));

		// Negative markup or service fee is moved into the discount, and positive amounts go to
		// the service fee. For example, a markup of -5 and a fee of 10 give a service fee of 10
		// and a discount of the fare discount plus 5, both multiplied by the rate.
		Double negMkp = 0D;
		Double mkpSrvFee = 0D;

		if (markup != null && markup < 0) {
			negMkp = negMkp + Math.abs(markup);
		} else {
			mkpSrvFee = mkpSrvFee + markup;
		}

		if (serviceFee != null && serviceFee < 0) {
			negMkp = negMkp + Math.abs(serviceFee);
		} else {
			mkpSrvFee = mkpSrvFee + serviceFee;
		}

		this.ticket.setSellingCurrServiceFee(mkpSrvFee
				* this.payExcRate.doubleValue());
		this.ticket.setSellingCurrDiscount((discount + negMkp)
				* this.payExcRate.doubleValue());
		this.ticket.setPayExRate(this.payExcRate.doubleValue());

		Double purchaseCurrInputVAT = 0D;
		Double suppAmt = 0D;

		// Refunds use the gross fare plus taxes. Sales deduct the per-passenger commission, so a
		// base of 400, taxes of 60 and a share of 10 give 450.
		if ((flowType != null) && (flowType.equalsIgnoreCase("REFUND"))) {
			suppAmt = basefare + taxes;
		} else {
			suppAmt = basefare + taxes - this.commissionValue / this.noOfPax.intValue();
		}
		Double ccCharges = calculatePaxWiseAmt(suppAmt, this.ccSurCharge, this.totalFltSuppAmt);
		this.ticket.setSellingCurrCcCharges(setScaleNConvertToDouble(ccCharges * this.payExcRate.doubleValue()));

		if ((flowType != null) && (flowType.equalsIgnoreCase("REFUND"))) {
			purchaseCurrInputVAT = calculatePaxWiseAmt(suppAmt, this.fltInputVat, this.totalFltSuppAmt);
			this.ticket.setPurchaseCurrInputVAT(setScaleNConvertToDouble(purchaseCurrInputVAT));
			this.ticket.setPurchaseCurrTotTax(setScaleNConvertToDouble(taxes + purchaseCurrInputVAT));
		} else {
			// On sales, the general input VAT share applies only when bookType is set and is not
			// "1". A positive one-way ("O") or return ("R") VAT total then replaces it, because it
			// is evaluated afterwards.
			if ((this.bookType != null) && (!this.bookType.equals("1"))) {
				purchaseCurrInputVAT = calculatePaxWiseAmt(suppAmt, this.fltInputVat, this.totalFltSuppAmt);
			}

			if (itinerary!=null && itinerary.getJourneyType()!=null && itinerary.getJourneyType().equalsIgnoreCase("O") && this.oFltInputVat > 0D) {
				purchaseCurrInputVAT = calculatePaxWiseAmt(suppAmt, this.oFltInputVat, this.totalFltSuppAmt);
			} else if (itinerary!=null && itinerary.getJourneyType()!=null && itinerary.getJourneyType().equalsIgnoreCase("R") && this.rFltInputVat > 0D) {
				purchaseCurrInputVAT = calculatePaxWiseAmt(suppAmt, this.rFltInputVat, this.totalFltSuppAmt);
			}

			this.ticket.setPurchaseCurrInputVAT(setScaleNConvertToDouble(purchaseCurrInputVAT));
			this.ticket.setPurchaseCurrTotTax(setScaleNConvertToDouble(taxes
					+ purchaseCurrInputVAT));
		}
		// Both branches compute the client total as (base + taxes) × rate + service fee −
		// discount. Refunds store it as client net and sales store it as selling price.
		Double totalAmt = 0D;

		if ((flowType != null) && (flowType.equalsIgnoreCase("REFUND"))) {
			this.ticket.setPurchaseCurrSupplierNet(setScaleNConvertToDouble(suppAmt
					+ purchaseCurrInputVAT - airlinePenalty));
			totalAmt = (basefare + taxes) * this.payExcRate.doubleValue()
					+ this.ticket.getSellingCurrServiceFee()
					- this.ticket.getSellingCurrDiscount();
			this.ticket.setSellingCurrClientNet(totalAmt);
		} else {
			this.ticket.setPurchaseCurrSupplierAmt(setScaleNConvertToDouble(suppAmt
					+ purchaseCurrInputVAT));
			totalAmt = (basefare + taxes) * this.payExcRate.doubleValue()
					+ this.ticket.getSellingCurrServiceFee()
					- this.ticket.getSellingCurrDiscount();
			this.ticket.setSellingCurrPrice(totalAmt);
		}
		// Coupon and card discounts are subtracted only from the amount used for output VAT, after
		// the price or client net has already been stored.
		totalAmt -= calculatePaxWiseAmt(suppAmt, this.couponDisc, this.totalFltSuppAmt);
		totalAmt -= calculatePaxWiseAmt(suppAmt, this.ccDisc.doubleValue() * this.payExcRate
				.doubleValue(), this.totalFltSuppAmt);

		this.ticket.setSellingCurrOutputVAT(calculateVAT(totalAmt, this.fltVatPercentage));

		this.purchaseCurrCode = fareInfoFromDB.getSupplierCur();
		this.ticket.setPurchaseCurrCode(fareInfoFromDB.getSupplierCur());

		// The refund branch overwrites the earlier figures using the refund records. canclChrgs
		// and the cancellation fee variables are declared once here, so charges keep adding up
		// across every record handled in this call.
		if ((flowType != null) && (flowType.equalsIgnoreCase("REFUND"))) {
			if (this.comRefund != null) {

				String segID = null;
				List<String> segIdList = new ArrayList<String>();
				// The segment ids come from the docket's entry in segmentIdMap. If there is no map
				// or no entry, the list stays empty and no segment record matches below.
				if (this.segmentIdMap != null) {
					segID = this.segmentIdMap.get(this.stndlnEDocketNo);
				}
				if (segID != null) {
					String[] spliter = segID.split(",");
					for (String part : spliter) {
						segIdList.add(part);
					}
				}

				Double cnclMarkup = 0D;
				Double cnclSrvFee = 0D;
				Double totCnclMkpSrvFe = 0D;
				Double canclChrgs = 0D;

				// Column 7 holds a code; the value "163" selects per-segment refunding, and every
				// other value takes the whole-ticket path.
				for (String dtl : this.comRefund) {

					String[] eachRefundDet = dtl.split("\\ \\#\\$",
							ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());

					// segment-wise refund
					if (!StringUtils.isEmpty(eachRefundDet[7])
							&& (eachRefundDet[7].toString().equals("163"))) {
						for (String segDtl : this.segmentRefundData) {

							String[] segRefnd = segDtl.split("\\ \\#\\$",
									ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
							// Only segment records whose column 6 segment id belongs to this
							// docket are priced.
							if ((!StringUtils.isEmpty(segRefnd[6]))
									&& (segIdList
											.contains(segRefnd[6]))) {

								if (this.comChrgsDtls != null) {
									for (String ccDtl : this.comChrgsDtls) {
										String[] ccDet = ccDtl.split(
												"\\ \\#\\$",
												ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
										// A charge row counts toward this segment when its column
										// 11 matches the segment id, its column 0 is "0" and its
										// amount in column 2 is present.
										if ((!StringUtils.isEmpty(segRefnd[6]))
												&& (!StringUtils.isEmpty(ccDet[11]))
												&& segRefnd[6]
														.equals(ccDet[11])
												&& (ccDet[0] != null)
												&& (!ccDet[0].isEmpty())
												&& (ccDet[0].equalsIgnoreCase("0"))
												&& (ccDet[2] != null)
												&& (!ccDet[2]
														.isEmpty())) {
											canclChrgs += checkNConvertToDouble(ccDet[2]);
										}
									}
								}

								// Fare figures are replaced only when the refund record's column 0
								// names this same segment.
								if ((!StringUtils.isEmpty(segRefnd[6]))
										&& (!StringUtils.isEmpty(eachRefundDet[0]))
										&& segRefnd[6]
												.equals(eachRefundDet[0])) {

									this.ticket.setRefundDate(eachRefundDet[6]);

									// A numeric staff id in column 5 is looked up in
									// suppllierIdsMap under "emailIdPrefix" followed by the id.
									if ((eachRefundDet[5] != null)
											&& (!eachRefundDet[5].isEmpty())
											&& (eachRefundDet[5].matches("\\d+"))) {
										this.refundStaffEmail = this.suppllierIdsMap
												.get("emailIdPrefix"
														+ eachRefundDet[5]);
									} else {
										this.refundStaffEmail = "website@travel-agency.example";
									}
									this.ticket.setRefundStaffEmailId("website@travel-agency.example");

									// Segment fare (column 2) and tax (column 3) default to 0 when
									// blank. Input VAT is then charged on their sum at the flight
									// VAT percentage.
									Double ppf = !StringUtils.isEmpty(segRefnd[2]) ? checkNConvertToDouble(segRefnd[2]).doubleValue() : 0D;

									Double ptt = !StringUtils.isEmpty(segRefnd[3]) ? checkNConvertToDouble(segRefnd[3]).doubleValue() : 0D;

									Double pcIvat = calculateVAT(ppf + ptt, this.fltVatPercentage);
									this.ticket.setPurchaseCurrPubFare(setScaleNConvertToDouble(ppf));
									this.ticket.setPurchaseCurrInputVAT(setScaleNConvertToDouble(pcIvat));
									this.ticket.setPurchaseCurrTotTax(setScaleNConvertToDouble(ptt + pcIvat));
									this.ticket.setPurchaseCurrSupplierNet(setScaleNConvertToDouble(ppf + ptt + pcIvat));

								
									Double bkngmsf = 0D;
									if ((segRefnd[4] != null)
											&& (!segRefnd[4].isEmpty())) {
										String[] srvFee = segRefnd[4]
												.split("\\|");
										bkngmsf = checkNConvertToDouble(srvFee[0]);
									}

									if ((segRefnd[5] != null)
											&& (!segRefnd[5].isEmpty())) {
										String[] mrkp = segRefnd[5]
												.split("\\|");
										bkngmsf = checkNConvertToDouble(mrkp[0]);
									}

									// The booking service fee is taken from the first
									// "|"-separated value of column 4 or column 5.
									this.ticket.setSellingCurrServiceFee(bkngmsf * this.payExcRate.doubleValue());

									if ((eachRefundDet[4] != null)
											&& (!eachRefundDet[4].isEmpty())) {
										String[] srvFee = eachRefundDet[4]
												.split("\\|");
										cnclSrvFee = checkNConvertToDouble(srvFee[0]) / this.forCancellationCount.intValue();
									}

									if ((segRefnd[8] != null)
											&& (!segRefnd[8].isEmpty())) {
										String[] mrkp = segRefnd[8]
												.split("\\|");
										cnclMarkup = checkNConvertToDouble(mrkp[0]);
									}
									totCnclMkpSrvFe = cnclMarkup + cnclSrvFee;

									// Each term is rounded separately before it is combined. For
									// example, with fare and tax of 120, fee 5, cancellation
									// markup and fee of 3, charges of 10 and a count of 2, all at
									// rate 1, the result is 120 + 5 − 3 − 5 = 117.
									refundAmt = setScaleNConvertToDouble((ppf + ptt) * this.payExcRate.doubleValue())
											+ setScaleNConvertToDouble(bkngmsf * this.payExcRate.doubleValue())
											- setScaleNConvertToDouble(totCnclMkpSrvFe * this.payExcRate.doubleValue())
											- setScaleNConvertToDouble(canclChrgs * this.payExcRate.doubleValue() / this.forCancellationCount.intValue());
									this.ticket.setSellingCurrClientNet(setScaleNConvertToDouble(refundAmt));
									this.ticket.setSellingCurrOutputVAT(calculateVAT(refundAmt, this.fltVatPercentage));
								}
							}

							// This runs once for every segment record, matched or not, so the last
							// record leaves the agency charges from the running totals.
							this.ticket.setSellingCurrAgencyCharges(setScaleNConvertToDouble(canclChrgs
									* this.payExcRate.doubleValue()/ this.forCancellationCount.intValue() + totCnclMkpSrvFe* this.payExcRate.doubleValue()));
						}

					} else {
						// The cancellation markup comes from the segment record whose column 0
						// matches the passenger id, and a later match replaces an earlier one.
						if (this.segmentRefundData != null) {
							for (String segDtl : this.segmentRefundData) {
								String[] segRefnd = segDtl.split("\\ \\#\\$",
										ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());

								if ((itinerary != null)&& (itinerary.getPax() != null) 
										&& (itinerary.getPax().getPaxId() != null)
										&& (!StringUtils.isEmpty(segRefnd[0])) 
										&& (itinerary.getPax().getPaxId().equals(segRefnd[0])) && (!StringUtils.isEmpty(segRefnd[8]))) {
									cnclMarkup = checkNConvertToDouble(segRefnd[8]);
								}
							}
						}

						this.ticket.setRefundDate(eachRefundDet[6]);

						if ((eachRefundDet[5] != null)
								&& (!eachRefundDet[5].isEmpty())
								&& (eachRefundDet[5].matches("\\d+"))) {
							this.refundStaffEmail = this.suppllierIdsMap
									.get("emailIdPrefix"
											+ eachRefundDet[5]);
						} else {
							this.refundStaffEmail = eachRefundDet[5];
						}

						this.ticket.setRefundStaffEmailId("website@travel-agency.example");

						if ((eachRefundDet[4] != null)
								&& (!eachRefundDet[4].isEmpty())) {
							String[] srvFee = eachRefundDet[4].split("\\|");
							cnclSrvFee = checkNConvertToDouble(srvFee[0]) / this.forCancellationCount.intValue();
						}

						totCnclMkpSrvFe = cnclMarkup + cnclSrvFee;

						// Whole-ticket refunds count every charge row whose column 0 is "0", with
						// no segment filter.
						if (this.comChrgsDtls != null) {
							for (String ccDtl : this.comChrgsDtls) {

								String[] ccRefundDet = ccDtl.split("\\ \\#\\$",
										ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());

								if ((ccRefundDet[0] != null)
										&& (!ccRefundDet[0].isEmpty())
										&& (ccRefundDet[0]
												.equalsIgnoreCase("0"))
										&& (ccRefundDet[2] != null)
										&& (!ccRefundDet[2].isEmpty())) {
									canclChrgs += checkNConvertToDouble(ccRefundDet[2]);
								}
							}
						}
						this.ticket.setSellingCurrAgencyCharges(setScaleNConvertToDouble(canclChrgs
								* this.payExcRate.doubleValue() / this.forCancellationCount.intValue() + totCnclMkpSrvFe
								* this.payExcRate.doubleValue()));

						// Refund = (base + taxes − airline penalty) + (markup + service fee) −
						// discount − cancellation markup and fee − the per-count cancellation
						// charges, all at the pay rate and each rounded.
						refundAmt = setScaleNConvertToDouble((basefare + taxes - airlinePenalty)* this.payExcRate.doubleValue())
								+ setScaleNConvertToDouble((markup + serviceFee)* this.payExcRate.doubleValue())
								- setScaleNConvertToDouble(discount*this.payExcRate.doubleValue()) - setScaleNConvertToDouble(totCnclMkpSrvFe* this.payExcRate.doubleValue())
								- setScaleNConvertToDouble(canclChrgs
										/ this.forCancellationCount.intValue()
										* this.payExcRate.doubleValue());
						this.ticket.setSellingCurrClientNet(setScaleNConvertToDouble(refundAmt));
						// As in the sale path, coupon and card discounts reduce only the VAT base,
						// not the stored client net.
						refundAmt -= calculatePaxWiseAmt(suppAmt, this.couponDisc, this.totalFltSuppAmt);
						refundAmt -= calculatePaxWiseAmt(suppAmt, this.ccDisc.doubleValue()
								* this.payExcRate.doubleValue(), this.totalFltSuppAmt);
						this.ticket.setSellingCurrOutputVAT(calculateVAT(refundAmt, this.fltVatPercentage));
					}

				}

			}

			// These fields are set on every refund call, even when comRefund is null.
			this.ticket.setVatPercentage(this.fltVatPercentage);

			this.ticket.setPurchaseCurrAirlineCharges(airlinePenalty);

			this.ticket.setRefundStatus(flowType);

			// These two booking status codes turn the refund into a void dated on the booking
			// date, overriding the status set just above. This needs bookingDt to be set.
			if ((this.bookingStatus != null)
					&& ((this.bookingStatus.equals("225")) || (this.bookingStatus
							.equals("17")))) {
				this.ticket.setRefundDate(this.sdf.format(this.bookingDt));
				this.ticket.setRefundStaffEmailId("website@travel-agency.example");
				this.ticket.setRefundStatus("VOID");
			}
		}
		logger.info("Exit populateCOMTicketFareDetails() method");
	}

	/**
	 * An existing ticket for the key is reused without loading passenger info again. A new Flight
	 * is registered under the key and then gets its passenger info from it.
	 */
	public void createTicket(String key, FlightItinerary it, String flowType) {
		if (this.ticketsMap.containsKey(key)) {
			this.ticket = this.ticketsMap.get(key);
			// A sector built on an earlier call is reused as it is; otherwise populateSector
			// builds the sector and caches it in the field.
			if (sector != null) {
				this.ticket.setSector(sector.toString());
			} else {
				this.ticket.setSector(this.populateSector());
			}
			if(this.ticket.getSector()==null){
				this.ticket.setSector(this.ticket.getSector()+"/"+it.getArrAirportCode());
			}
		} else {
			this.ticket = new Flight();
			this.ticketsMap.put(key, this.ticket);
			if (sector != null) {
				this.ticket.setSector(sector.toString());
			} else {
				this.ticket.setSector(this.populateSector());
			}
			if(this.ticket.getSector()==null){
				this.ticket.setSector(it.getDepAirportCode()+"/"+it.getArrAirportCode());
			}
			this.populateTicketPaxInfo(it.getPax(), flowType);
		}
	}
	
	// Joins the sector legs, dropping the airport repeated where a leg starts at the previous leg's end.
	private String populateSector(){
		// With three legs set, this assumes sector1 and sector2 are also set. Legs are joined with
		// "//", and a shared boundary airport is dropped. For example, AAA/BBB, BBB/CCC and
		// CCC/DDD become AAA/BBB//CCC//DDD.
		if (sector3 != null) {
			sector = new StringBuilder();
			String[] sector1Parts = sector1.toString().split("/");
			String[] sector2Parts = sector2.toString().split("/");
			String[] sector3Parts = sector3.toString().split("/");
			if (sector1Parts[sector1Parts.length - 1].equalsIgnoreCase(sector2Parts[0]))
			{
				
				String sec2 = null;
				for(int i = 1; i < sector2Parts.length; i++)
				{
				    if(sec2 == null)
				        sec2 = sector2Parts[i];
				    else
				        sec2 = sec2 + "/" + sector2Parts[i];
				} 
				sector = sector.append(sector1).append("//")
						.append(sec2);
			}else {
				sector = sector.append(sector1).append("//")
						.append(sector2);
			}
			if(sector2Parts[sector2Parts.length - 1].equalsIgnoreCase(sector3Parts[0]))
			{
				String sec3 = null;
				for(int i = 1; i < sector3Parts.length; i++)
				{
				    if(sec3 == null)
				        sec3 = sector3Parts[i];
				    else
				        sec3 = sec3 + "/" + sector3Parts[i];
				} 
				sector = sector.append("//").append(sec3);
			}else {
				sector = sector.append("//").append(sector3);
			}
		} else if (sector2 != null) {
			sector = new StringBuilder();
			String[] sector1Parts = sector1.toString().split("/");
			String[] sector2Parts = sector2.toString().split("/");
			// With two legs, a shared airport joins them with a single "/": AAA/BBB and BBB/CCC
			// give AAA/BBB/CCC. Legs that do not connect are joined with "//".
			if (sector1Parts[sector1Parts.length - 1].equalsIgnoreCase(sector2Parts[0]))
			{
				
				String sec2 = null;
				for(int i = 1; i < sector2Parts.length; i++)
				{
				    if(sec2 == null)
				        sec2 = sector2Parts[i];
				    else
				        sec2 = sec2 + "/" + sector2Parts[i];
				} 
				sector = sector.append(sector1).append("/")
						.append(sec2);
			}else {
				sector = sector.append(sector1).append("//")
						.append(sector2);
			}
		} else if (sector1 != null) {
			sector = new StringBuilder();
			sector = sector.append(sector1);
		}
		
		// The method returns null only when no leg is set, and createTicket then falls back to the
		// itinerary's airport codes.
		if (sector != null) {
			return sector.toString();
		} else {
			return null;
		}
	}

}
