/*
 * Turns delimited pax and flight records into flight itineraries, then turns each itinerary into a
 * Flight ticket with fares, dates, supplier, staff and IATA details. buildFltPaxItnry splits the
 * pax and flight strings on " #$" and fills flightPaxItineries. It also fills shared state:
 * tripTypeMap, fcMap, bookType, regionCode, the outbound/return IATA numbers, currency codes, VAT
 * values and rExcRate. buildTicket is then called once per itinerary and reads that state, so
 * buildFltPaxItnry must run first; tripTypeMap is only created there. All state lives in instance
 * fields, so one instance serves one booking, and values left by one call carry into the next.
 */
package com.lorrotix.etrcs.util;

import com.lorrotix.etrcs.constants.ETRCSConstants;
import com.lorrotix.etrcs.db.vo.Flight2PaxMapDetails;
import com.lorrotix.etrcs.db.vo.FlightItinerary;
import com.lorrotix.etrcs.db.vo.PaxDetails;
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
	private static Log logger = LogFactory.getLog("TraacsService");
	/**
	 * Formats bookingDt as the ticket issue and reporting dates.
	 */
	public final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Keyed by paxId, or by paxId plus journeyType when the itinerary's bookType is "1", as
	 * buildTicket looks it up.
	 */
	public Map<String, Flight2PaxMapDetails> flight2PaxMapDetails = new HashMap<String, Flight2PaxMapDetails>();
	Map<String, String> suppllierIdsMap;
	Date bookingDt;
	public List<FlightItinerary> flightPaxItineries = new ArrayList<FlightItinerary>();
	public String leadPaxEmail;
	public String dealCode = new String();
	public String couponCode = new String();
	public Double couponDisc = 0.00;
	public Double oFltInputVat = 0.0;
	public Double rFltInputVat = 0.0;
	public Double oFltOutputVat = 0.0;
	public Double rFltOutputVat = 0.0;
	Flight ticket;
	String flightSupplier;
	String bookingRemarks = new String();
	String companyType;
	String ticketNo;
	String flyinCode;
	Map<String, String> fcMap = new HashMap<String, String>();
	Integer noOfPax;
	Boolean isSalesBooking;
	Boolean isRoundTrip;
	String bookType;
	Map<String, String> tripTypeMap;
	List<String> failureTicketOrPnrs;
	String staffEmail;
	String ticketingStaffEmail;
	/**
	 * Stays ONE unless a bookType "1" return leg carries a non-empty column 13.
	 */
	BigDecimal rExcRate = BigDecimal.ONE;
	String oBkngAgencyIATANo;
	String oTicketingAgencyIATANo;
	String rBkngAgencyIATANo;
	String rTicketingAgencyIATANo;
	String regionCode;
	String productType;
	String oPurchaseCurrCode;
	String rPurchaseCurrCode;
	/**
	 * Column of a flights2 record that buildTicket takes as the GDS name; the length check there
	 * skips records too short to have it.
	 */
	private int supplierNameIndex = 0;
	/**
	 * Chooses which log message buildTicket writes for a ticket it skips; -1 falls to the default
	 * case, which adds nothing.
	 */
	private int recordProductType = -1;
	/**
	 * Scanned by buildTicket; the flights2 parameter of buildFltPaxItnry shadows this field and
	 * does not set it.
	 */
	String[] flights2;

	/**
	 * Builds a ticket only when the ticketNo field, after the WEBFARE branch may replace it, is
	 * listed in failureTicketOrPnrs; otherwise it only logs. priceType must be non-null.
	 */
	public void buildTicket(FlightItinerary flt, String flowType) {
		String key = null;
		String pnr = null;
		String gds = null;
		String type = null;
		String ticketType = null;
		PaxDetails pax = flt.getPax();
		String journeyType = flt.getJourneyType();
		gds = flightSupplier;
		String priceType = flt.getPriceType();
		String bkngStaffEmail = staffEmail;
		if (priceType.equalsIgnoreCase("PUBLIC")) {
			key = pax.getPaxId() + ticketNo;
			type = "GDS";
			ticketType = "ET";
			pnr = flt.getReservationNo();
			String bookingType = flt.getBookType();
			if (bookingType != null && bookingType.trim().equalsIgnoreCase("1")) {
				boolean gdsSupplierIdentified = false;
				// The flight ID test is a substring match, so ID "12" also matches a record
				// holding "123"; when several records match, the last one sets gds.
				if (flights2 != null && flights2.length > 0) {
					for (String aFlightInfoOfFlight2 : flights2) {
						if (aFlightInfoOfFlight2.contains(flt.getFlightId())) {
							String[] flightElements = aFlightInfoOfFlight2.split("\\ \\#\\$");
							if (supplierNameIndex < flightElements.length) {
								gdsSupplierIdentified = true;
								gds = flightElements[supplierNameIndex];
							}
						}
					}
				}
				if (!gdsSupplierIdentified) {
					gds = "Amadeus"; // if Supplier Info is not available, GDS is
					// defaulted to Amadeus
					logger.info("This itinerary is does not have Supplier info in FLIGHT_DETAILS2 field: " + flt.getPnr());
				}
			}
		}
		if (priceType.equalsIgnoreCase("WEBFARE")) {
			// Overwrites the ticketNo field with the PNR, and the new value stays for later calls.
			pnr = ticketNo = flt.getPnr();
			key = pax.getPaxId() + ticketNo;
			gds = "ONLINE";
			type = "LCC";
			// noOfPax must be set; 3 pax gives VMPD, 1 gives ET.
			if (noOfPax.intValue() > 1) {
				ticketType = "VMPD";
			} else {
				ticketType = "ET";
			}
		}
		// Traacs record of Flight types Ticket GDS/ONLINE/LCC ETicket/VMPD
		if (failureTicketOrPnrs != null && !failureTicketOrPnrs.isEmpty() && ticketNo != null
		        && failureTicketOrPnrs.contains(ticketNo.trim())) {
			// isSalesBooking is unboxed, so it must be set before this call.
			if (isSalesBooking) {
				String keyOfFlt2PaxMap = pax.getPaxId();
				String bookType = flt.getBookType();
				if (bookType != null && bookType.equals("1")) {
					// Example: paxId "P1" with journeyType "O" gives key "P1O", matching how the
					// map is keyed for bookType "1".
					keyOfFlt2PaxMap = pax.getPaxId() + journeyType;
				}
				if (flight2PaxMapDetails.get(keyOfFlt2PaxMap) != null) {
					createTicket(key, flt, flowType);
					ticket.setTravelerId(leadPaxEmail);
					String tripType = tripTypeMap.get(ticketNo);
					// A ticket counts as a round trip when tripTypeMap gives "R" for the ticket,
					// the journey is "M", or bookType is "1".
					if ((tripType != null && tripType.equalsIgnoreCase("R"))
					        || (journeyType != null && journeyType.equals("M"))
					        || bookType.equals("1")) {
						isRoundTrip = true;
					} else {
						isRoundTrip = false;
					}
					populateTicketFareDetails(flt, flight2PaxMapDetails.get(keyOfFlt2PaxMap), flowType);
				} else {
					logger.info("There is no Flight2pax info for the paxId :" + pax.getPaxId());
				}
			} else {
				// On this path isRoundTrip is not reassigned, so it keeps the value it already
				// holds.
				createTicket(key, flt, flowType);
				populateCOMTicketFareDetails(flt, flowType);
			}
			if (ticket != null) {
				ticket.setTravelerId(leadPaxEmail);
				ticket.setTourCode(dealCode);
				// A supplier of SVDIRECT overrides the GDS/LCC type computed above.
				if (flightSupplier != null && flightSupplier.toUpperCase().equals("SVDIRECT")) {
					ticket.setType("DIRECT");
				} else {
					ticket.setType(type);
				}

				ticket.setTicketType(ticketType);
				// productType "2" maps to FLT+HTL, "11" to PACKAGE, and anything else, including
				// null, to FLIGHT.
				if (productType != null && productType.equals("2")) {
					ticket.setProduct("FLT+HTL");
				} else if (productType != null && productType.equals("11")) {
					ticket.setProduct("PACKAGE");
				} else {
					ticket.setProduct("FLIGHT");
				}
				ticket.setLpo(flyinCode);
				if (priceType.equalsIgnoreCase("PUBLIC")) {
					// reservation number goes to PnrNo, the airline PNR to AirlinePnr
					ticket.setPnrNo(flt.getReservationNo());
					ticket.setAirlinePnr(flt.getPnr());
				} else if (priceType.equalsIgnoreCase("WEBFARE")) {
					if (flt.getReservationNo() != null) {
						ticket.setPnrNo(flt.getReservationNo());
					} else {
						ticket.setPnrNo(pnr);
					}
					ticket.setAirlinePnr(pnr);
				}
				// A WEBFARE ticket covers all pax in the booking; any other price type counts one
				// pax per ticket.
				if (priceType.equalsIgnoreCase("WEBFARE")) {
					ticket.setNoOfPax(noOfPax);
				} else {
					ticket.setNoOfPax(1);
				}

				// Example: empty remarks, deal "D1", coupon "C5" and discount 10.0 give "D1Coupon
				// code -C5 Amount -10.0".
				if (couponCode != null && !couponCode.isEmpty()) {
					ticket.setTktRemarks(bookingRemarks + dealCode + "Coupon code -" + couponCode + " Amount -"
					        + couponDisc);
				} else {
					ticket.setTktRemarks(bookingRemarks + dealCode);
				}
				ticket.setGds(gds);
				ticket.setTicketNo(ticketNo);
				if (flt.getSupplier() != null) {
					// Replaces the shared flightSupplier field for this and later calls; since it
					// is upper-cased first, the NasAir test is case-insensitive.
					flightSupplier = flt.getSupplier().toUpperCase();
					// NasAir is mapped to the supplier name FLYNAS
					if (flightSupplier.equalsIgnoreCase("NasAir")) {
						flightSupplier = "FLYNAS";
						logger.debug("flightSupplier :" + flightSupplier);
					}
				}
				// flightSupplier must be non-null here; a name missing from suppllierIdsMap leaves
				// the supplier code null.
				ticket.setSupplierCode(suppllierIdsMap.get(flightSupplier.toUpperCase()));
				ticket.setFlightClass(flt.getFlightClass());
				String rbd = null;
				if (!StringUtils.isEmpty(flt.getRbd())) {
					rbd = flt.getRbd();
				} else {
					// When the itinerary has no RBD, one is derived from the cabin name.
					rbd = populateRBD(flt.getFlightClass());
				}
				// A null travel date marks the first leg seen for this ticket. An outbound or
				// bookType "1" leg fills both directions, "R" then overwrites the return, and "M"
				// fills travel first and return on later legs. Here bookType is the field, not the
				// local in the sales block.
				if (isRoundTrip) {
					populateAirlineDetails(ticket, flt.getAlnCode());
					if (ticket.getTravelDate() == null
					        && (journeyType.equalsIgnoreCase("O") || (bookType != null && bookType
					                .equals("1")))) {
						ticket.setTravelDate(flt.getStartDt());
						ticket.setTravelerClass(rbd);
						ticket.setReturnDate(flt.getEndDt());
						ticket.setReturnClass(rbd);
					}
					if (journeyType.equalsIgnoreCase("R")) {
						ticket.setReturnDate(flt.getEndDt());
						ticket.setReturnClass(rbd);
					}
					if (journeyType.equalsIgnoreCase("M")) {
						if (ticket.getTravelDate() == null) {
							ticket.setTravelDate(flt.getStartDt());
							ticket.setTravelerClass(rbd);
						} else {
							ticket.setReturnDate(flt.getEndDt());
							ticket.setReturnClass(rbd);
						}
					}
				} else {
					// One-way: only the first leg sets airline, travel date and class; later legs
					// leave them as they are.
					if (ticket.getTravelDate() == null) {
						populateAirlineDetails(ticket, flt.getAlnCode());
						ticket.setTravelDate(flt.getStartDt());
						ticket.setTravelerClass(rbd);
					}
				}
				ticket.setBkngStaffEmail(bkngStaffEmail);
				// bookingDt must be non-null or formatting fails.
				ticket.setTicketIssueDt(sdf.format(bookingDt));
				ticket.setReportingDt(sdf.format(bookingDt));
				// For company types 5 and 7 the ticketing staff is the first pipe-separated entry,
				// or the booking staff when none is set; other types get a fixed website address
				// for both.
				if (companyType != null && (companyType.equals("5")
				        || companyType.equals("7"))) {
					if (ticketingStaffEmail != null) {
						if (ticketingStaffEmail.contains("|")) {
							String[] tktStf = ticketingStaffEmail.split("\\|");
							ticket.setTicketingStaffEmail(tktStf[0]);
						} else {
							ticket.setTicketingStaffEmail(ticketingStaffEmail.trim());
						}
					} else {
						ticket.setTicketingStaffEmail(bkngStaffEmail);
					}
				} else {
					ticket.setBkngStaffEmail("website@agency.example");
					ticket.setTicketingStaffEmail("website@agency.example");
				}
				populateIATAcodes(ticket, pax.getPaxId(), flt.getJourneyType());
			} else {
				logger.info("This  is a invalid ticket " + ticketNo);
			}
		} else {
			logger.info("This ticket is already processed or not availble in traacs table " + ticketNo);
			// Explains a skipped ticket only for record types 0 and 2.
			switch (recordProductType) {
			case 0:
				if (priceType.equalsIgnoreCase("WEBFARE")) {
					logger.info("\nFlight ticket is not created for BookingCode: " + flyinCode + ", Price type: "
					        + "WEBFARE" + ", PNR (and Ticket No) is: " + pnr + "\n "
					        + "This is because the PNR/Ticket Number from COM DB is not matching with"
					        + "Traacs PNR/Ticket Number");
				} else {
					logger.info("\nFlight ticket is not created for BookingCode: " + flyinCode + ", Price type: "
					        + "PUBLIC" + ",  Ticket number is: " + ticketNo + "\n "
					        + "This is because the PNR/Ticket Number from COM DB is not matching with"
					        + "Traacs PNR/Ticket Number");
				}
				break;
			case 2: // flight + hotel record
				logger.info("\n (F+H) Request.  Flight ticket is not created for BookingCode: "
				        + flyinCode
				        + "\n This is because the record under processing may be for a Hotel request"
				        + " OR the Ticket Number from COM DB is not matching Traacs DB Tkt_or_PNR number" + ":" + pnr
				        + " (" + ticketNo + ")");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Maps Economy, Business and First to Y, J and F, ignoring case; any other class gives null,
	 * and a null class throws.
	 */
	private String populateRBD(String flightClass) {
		String rbd = null;
		if (flightClass.equalsIgnoreCase("Economy")) {
			rbd = "Y";
		} else if (flightClass.equalsIgnoreCase("Business")) {
			rbd = "J";
		} else if (flightClass.equalsIgnoreCase("First")) {
			rbd = "F";
		}
		return rbd;
	}

	/**
	 * This method populates the Pax info into the Flight Object
	 * 
	 * @param pax
	 * @param flowType
	 *            : the pax id is only set in the context of the REFUND process
	 */
	public void populateTicketPaxInfo(PaxDetails pax, String flowType) {
		// ticket must already exist, and the ticketNo field must hold this pax's number.
		ticket.setPaxName(pax.getFname() + " " + pax.getLname());
		ticket.setTicketNo(ticketNo);
		ticket.setPaxType(pax.getPaxType());
		if (flowType != null && flowType.equalsIgnoreCase("REFUND")) {
			ticket.setPaxId(pax.getPaxId());
		}
	}

	/**
	 * Builds one flight itinerary per pax and matching flight.
	 * 
	 * @param allPaxDetails
	 * @param flights1
	 * @param flights2
	 */
	public void buildFltPaxItnry(String[] allPaxDetails, String[] flights1, String[] flights2) {
		// For each pax and each flights1 record, every flights2 record with the same flight ID and
		// journey order, compared ignoring case, adds one itinerary.
		logger.info("Entered buildFlightPaxItinerary() method");
		// journey type per ticket number
		tripTypeMap = new HashMap<String, String>();
		for (String aPax : allPaxDetails) {
			for (int i = 0; i < flights1.length; i++) {

				// The pax line is parsed again for each flights1 record, so each flight gets its
				// own PaxDetails, shared by all flights2 matches of that flight.
				PaxDetails aPaxDetail = new PaxDetails();
				String paxData[] = aPax.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
				aPaxDetail.setPaxId(paxData[0]);
				aPaxDetail.setTicketNo(paxData[1]);
				aPaxDetail.setFname(paxData[2]);
				aPaxDetail.setLname(paxData[3]);
				aPaxDetail.setPaxType(paxData[4]);
				aPaxDetail.setEmail(paxData[5]);
				// Columns 10 and 9 hold the non-refundable and supplier non-refundable taxes; an
				// empty value counts as 0.
				aPaxDetail
				        .setNonRefTaxes(!StringUtils.isEmpty(paxData[10]) ? checkNConvertToDouble(paxData[10]) : 0D);
				aPaxDetail
				        .setSupplierNonRefundTaxes(!StringUtils.isEmpty(paxData[9]) ? checkNConvertToDouble(paxData[9])
				                : 0D);

				String fltData1[] = flights1[i].split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
				String flightId = fltData1[0];
				String journeyOrder = fltData1[1];
				for (int j = 0; j < flights2.length; j++) {
					String fltData2[] = flights2[j].split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);

					if (flightId.equalsIgnoreCase(fltData2[0]) && journeyOrder.equalsIgnoreCase(fltData2[1])) {
						FlightItinerary flight = new FlightItinerary();
						flight.setFlightId(flightId);
						flight.setJourneyOrder(journeyOrder);
						// Column 8 fills both the airline code and the tour operator.
						flight.setAlnCode(fltData1[8]);
						flight.setPriceType(fltData1[3]);
						flight.setDepAirportCode(fltData1[4]);
						flight.setArrAirportCode(fltData1[5]);
						flight.setJourneyType(fltData1[6]);
						// A WEBFARE pax takes the PNR as ticket number, as buildTicket does.
						if ("WEBFARE".equalsIgnoreCase(fltData1[3])) {
							aPaxDetail.setTicketNo(fltData2[3]);
						}
						tripTypeMap.put(aPaxDetail.getTicketNo(), fltData1[6]);
						flight.setRbd(fltData1[7]);
						flight.setTourOperator(fltData1[8]);
						flight.setFlightClass(fltData2[2]);
						flight.setPnr(fltData2[3]);
						flight.setReservationNo(fltData2[4]);
						flight.setStartDt(fltData2[5]);
						flight.setEndDt(fltData2[6]);
						flight.setSupplier(fltData2[7]);
						// The shared bookType field is overwritten by each match, so the checks
						// below see the last matched value, even for rows that did not match.
						bookType = fltData2[8];
						flight.setBookType(bookType);
						if (bookType != null && bookType.equals("1")) {
							fcMap.put(flightId, flight.getJourneyType());
						}
						// Only the first region code found is kept.
						if (regionCode == null) {
							regionCode = fltData2[9];
						}

						// "O" and "M" legs fill the outbound fields, "R" the return ones; the
						// first IATA numbers are kept, while the last currency code found wins.
						if (!StringUtils.isEmpty(fltData1[6]) && fltData1[6].equalsIgnoreCase("O")) {
							if (oBkngAgencyIATANo == null) {
								oBkngAgencyIATANo = fltData2[10];
							}
							if (oTicketingAgencyIATANo == null) {
								oTicketingAgencyIATANo = fltData2[11];
							}
							oPurchaseCurrCode = fltData2[12];
						} else if (!StringUtils.isEmpty(fltData1[6])
						        && fltData1[6].equalsIgnoreCase("R")) {
							if (rBkngAgencyIATANo == null) {
								rBkngAgencyIATANo = fltData2[10];
							}
							if (rTicketingAgencyIATANo == null) {
								rTicketingAgencyIATANo = fltData2[11];
							}
							rPurchaseCurrCode = fltData2[12];
						} else if (!StringUtils.isEmpty(fltData1[6])
						        && fltData1[6].equalsIgnoreCase("M")) {
							if (oBkngAgencyIATANo == null) {
								oBkngAgencyIATANo = fltData2[10];
							}
							if (oTicketingAgencyIATANo == null) {
								oTicketingAgencyIATANo = fltData2[11];
							}
							oPurchaseCurrCode = fltData2[12];
						}
						flight.setPax(aPaxDetail);
						flightPaxItineries.add(flight);
					}
					// Runs for every flights2 record, not only matches, once bookType is "1".
					if (bookType != null && bookType.equals("1") && !StringUtils.isEmpty(fltData2[13])) {
						if(!StringUtils.isEmpty(fltData1[6]) && fltData1[6].equalsIgnoreCase("R")){
							rExcRate = new BigDecimal(fltData2[13]);
						}
					}
				}
				// VAT for bookType "1" comes from columns 9 and 10; column 10 is parsed only when
				// column 9 is non-empty, and text that is not a number throws
				// NumberFormatException.
				if (bookType != null && bookType.equals("1")) {
					if (fltData1[6] != null && !fltData1[6].isEmpty()
					        && fltData1[6].equalsIgnoreCase("O")) {
						if (fltData1[9] != null && !fltData1[9].isEmpty()) {
							oFltInputVat = Double.valueOf(fltData1[9]);
							oFltOutputVat = Double.valueOf(fltData1[10]);
						}
					} else if (fltData1[6] != null && !fltData1[6].isEmpty()
					        && fltData1[6].equalsIgnoreCase("R")) {
						if (fltData1[9] != null && !fltData1[9].isEmpty()) {
							rFltInputVat = Double.valueOf(fltData1[9]);
							rFltOutputVat = Double.valueOf(fltData1[10]);
						}
					}
				}
			}
		}
		logger.info("Exit buildFlightPaxItinerary() method");
	}
}
