/*
 * Turns one delimited sales-data row into Flight tickets. populateFlights reads the flight,
 * supplier fare, flight-to-passenger, passenger, payment, remarks and deal columns. It splits
 * records on "@$" and columns on " #$", then runs deal parsing, itinerary building,
 * flight-to-passenger mapping and per-itinerary ticket handling in that order, and finally copies
 * ticketsMap values into the caller's list. Parsed totals, the current ticket number, purchase
 * currency, markups and result maps all live in instance fields that later steps read, so results
 * depend on the order of earlier calls on the same instance.
 */
package com.lorrotix.etrcs.util;

import com.lorrotix.etrcs.constants.ETRCSConstants;
import com.lorrotix.etrcs.db.vo.CityMaster;
import com.lorrotix.etrcs.db.vo.Flight2PaxMapDetails;
import com.lorrotix.etrcs.db.vo.FlightItinerary;
import com.lorrotix.etrcs.db.vo.FlightSupplierFareDetails;
import com.lorrotix.etrcs.db.vo.PaxDetails;
import com.lorrotix.etrcs.db.vo.PayDetails;
import com.lorrotix.etrcs.enums.SalesDataColumns;
import com.lorrotix.etrcs.vo.Airline;
import com.lorrotix.etrcs.vo.FareDetails;
import com.lorrotix.etrcs.vo.Flight;
import com.lorrotix.etrcs.vo.PaxInfo;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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
     * Flight-to-passenger records from buildFlight2PaxMap, keyed by passenger id plus the fcMap
     * suffix for the record's flight id when one exists; a later record with the same key replaces
     * the earlier one.
     */
    public Map<String, Flight2PaxMapDetails> flight2PaxMapDetails = new HashMap<String, Flight2PaxMapDetails>();

    public Map<String, FlightSupplierFareDetails> flightSupplierFareDetails = new HashMap<String, FlightSupplierFareDetails>();

    Map<String, String> segmentIdMap= null;;

    /**
     * Tickets whose values populateFlights appends to the caller's list after applyFCLogic has
     * run.
     */
    Map<String, Flight> ticketsMap = new HashMap<String, Flight>();

    Map<String, Airline> airlineNamesMap;

    Map<String, String> suppllierIdsMap;

    Map<String, CityMaster> cityCountriesMap;

    Map<String, List<PaxInfo>> roomPaxListMap;

    Map<String, PaxInfo> allSalesPaxesMap;

    PaxInfo leadPax = new PaxInfo();

    Date bookingDt;

    Map<String, PayDetails> paymentsMap;

    public List<FlightItinerary> flightPaxItineries = new ArrayList<FlightItinerary>();

    public String leadPaxEmail;

    /**
     * Space-prefixed list of deal codes, appended once per non-coupon, non-commission deal row, so
     * two deals A and B give " A B".
     */
    public String dealCode = new String();

    /**
     * Space-prefixed list of coupon codes from type "3" deal rows.
     */
    public String couponCode = new String();

    /**
     * Summed over all non-coupon, non-commission deal rows, so discounts 10 and 5 give 15.
     */
    public Double dealDisc = 0.0D;

    /**
     * Replaced, not summed, by each type "3" row, so only the last parseable coupon discount
     * remains.
     */
    public Double couponDisc = 0.0D;

    public BigDecimal ccDisc = BigDecimal.ZERO;

    public Double fltInputVat = 0.0D;

    public Double oFltInputVat = 0.0D;

    public Double rFltInputVat = 0.0D;

    public Double oFltOutputVat = 0.0D;

    public Double rFltOutputVat = 0.0D;

    public Double fltVatPercentage = 0.0D;

    public Double htlVatPercentage = 0.0D;

    public String pkgHtlsVatPercentage = null;

    public Double carVatPercentage = 0.0D;

    public Double trnsVatPercentage = 0.0D;

    public Double totalFltSuppAmt = 0.0D;

    public Double totalHtlSuppAmt = 0.0D;

    public Double totalPkgSuppAmt = 0.0D;

    public Double totalSuppAmt = 0.0D;

    BigDecimal pkgExtAmt = BigDecimal.ZERO;

    public Double totalBkngMkpSrvFee = 0.0D;

    public Double ccSurCharge = 0.0D;

    Flight ticket;

    Map<String, FareDetails> comFlightFares;

    String flightSupplier;

    /**
     * Remarks text from the BNT_REMARKS column is prepended to whatever this already holds.
     */
    String bookingRemarks = new String();

    BigDecimal companyId;

    String companyType;

    String bookingStatus;

    String paxStatus;

    /**
     * Current ticket number shared between applyFCLogic, applyMCLogic and buildTicket;
     * applyFCLogic sets it before each applyMCLogic call because applyMCLogic reads this field
     * rather than a parameter.
     */
    String ticketNo;

    String flyinCode;

    String stndlnEDocketNo;

    /**
     * Optional suffix per flight id, added to the passenger id when building flight2PaxMapDetails
     * keys.
     */
    Map<String, String> fcMap = new HashMap<String, String>();

    Integer noOfPax;

    Integer forCancellationCount = 1;

    Integer noOfAdt = 0;

    Integer noOfChd = 0;

    Integer noOfInf = 0;

    Boolean isSalesBooking;

    Boolean isRoundTrip;

    BigDecimal hotelMarkup = BigDecimal.ZERO;

    BigDecimal hotelServiceFee = BigDecimal.ZERO;

    /**
     * Holds the markup of the last flight-to-passenger record that had one, not a total.
     */
    BigDecimal flightMarkup = BigDecimal.ZERO;

    /**
     * Holds the service fee of the last flight-to-passenger record that had one, not a total.
     */
    BigDecimal flightServiceFee = BigDecimal.ZERO;

    BigDecimal pkgDiscount = BigDecimal.ZERO;

    String bookType;

    Map<String, String> tripTypeMap;

    List<String> failureTicketOrPnrs;

    String staffEmail;

    String ticketingStaffEmail;

    String refundStaffEmail;

    String isFlyinUser;

    String salesChannelName = "";

    String paymentCurrency = "";

    BigDecimal payExcRate = BigDecimal.ONE;

    BigDecimal actualPayExcRate = BigDecimal.ONE;

    BigDecimal htlPayExcRate = BigDecimal.ONE;

    BigDecimal pkgPayExcRate = BigDecimal.ONE;

    BigDecimal rExcRate = BigDecimal.ONE;

    BigDecimal refundExRate = BigDecimal.ONE;

    /**
     * Commission from type "2" deal rows; oCommissionValue and rCommissionValue receive it instead
     * when the row is marked "O" or "R" and carries no extra amount in column 1.
     */
    Double commissionValue = 0.0D;

    Double oCommissionValue = 0.0D;

    Double rCommissionValue = 0.0D;

    String oBkngAgencyIATANo;

    String oTicketingAgencyIATANo;

    String rBkngAgencyIATANo;

    String rTicketingAgencyIATANo;

    String regionCode;

    String productType;

    /**
     * Set from the first qualifying payment record and then reused for every later passenger
     * record, so the first currency found wins.
     */
    String purchaseCurrCode;

    String oPurchaseCurrCode;

    String rPurchaseCurrCode;

    String htlPurchaseCurrCode = "";

    String pkgPurchaseCurrCode;

    String traacsDocNo;

    String traacsEGDocNo;

    Map<String, String> fareBasisMap = new HashMap<String, String>();

    String bkngStatusStr;

    private int supplierNameIndex = 0;

    private int recordProductType = -1;

    String[] flights2;

    String[] suppflightPrice;

    String[] comRefund = null;

    String[] comRefundDtls = null;

    String[] comChrgsDtls = null;

    String[] salesRefundData = null;

    String[] segmentRefundData = null;

    String[] salesCanclChrgs = null;

    String sector1 = null;

    String sector2 = null;

    String sector3 = null;

    StringBuilder sector = null;

    String creditCardSales = null;

    String flyinDomainType = null;

    String invoiceDate = null;

    Map<String, String> properties = null;

    /**
     * Runs the whole row-to-tickets pipeline; any exception is caught and only its message logged,
     * and because flights.addAll is the last step, a failure before it leaves the caller's list
     * unchanged.
     */
    public void populateFlights(Map<Object, Object> eachResult,
            List<Flight> flights, Message message, String flowType,
            String eDocketNo) throws SQLException {

        logger.info("Entered populateFlights() method for Booking : " + eDocketNo);

        try{
            isSalesBooking = true;

            // The airline name lookup is read from the "airlineNames" event variable, so the
            // message must be an Event carrying it.
            airlineNamesMap = (Map<String, Airline>) ((Event) message).getVariables().get("airlineNames").getValue();

            String flightData1 = (String) eachResult
                    .get(SalesDataColumns.FLIGHT_DETAILS_1.name());

            String flightData2 = (String) eachResult
                    .get(SalesDataColumns.FLIGHT_DETAILS_2.name());

            String suppflightData = (String) eachResult
                    .get(SalesDataColumns.SUPPLIER_FARE_DETAILS.name());

            String flight2paxMap = (String) eachResult
                    .get(SalesDataColumns.FLIGHT2PAX_DETAILS.name());

            String paxDetails = (String) eachResult
                    .get(SalesDataColumns.PASSENGER_DETAILS.name());

            // Payment details are split unconditionally, so a row without that column fails here
            // and ends in the catch block.
            String[] payDtls = ((String) eachResult.get(SalesDataColumns.PAYMENT_DETAILS.name()))
                    .split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS.intValue());

            String dealDetails;
            String[] remarksData;

            String remarkStr = (String) eachResult.get(SalesDataColumns.BNT_REMARKS.name());

            if (remarkStr != null) {
                // The second " #$" column of the remarks value is the remark text; a value with no
                // separator leaves bookingRemarks unchanged.
                remarksData = remarkStr.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
                if (remarksData != null && remarksData.length > 1) {
                    this.bookingRemarks = remarksData[1] + this.bookingRemarks;
                }
            }

            // Tickets are built only when both flight detail columns are present; otherwise
            // nothing is added to flights.
            if (flightData1 != null && flightData2 != null) {
                String[] flights1 = flightData1.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS.intValue());
                flights2 = flightData2.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS.intValue());

                if (suppflightData != null) {
                    suppflightPrice = suppflightData.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS.intValue());
                }
                String[] allPaxDetails = paxDetails.split("\\@\\$",
                        ETRCSConstants.MAX_NO_OF_RECORDS.intValue());
                String[] flight2pax = flight2paxMap.split("\\@\\$",
                        ETRCSConstants.MAX_NO_OF_RECORDS.intValue());

                // Supplier name index is taken from the message
                String supplierNameIndexStr = ((Map<Object, TypedValue<?>>) message).get("SUPPLIER_INDEX_FROM_FLIGHT_DETAILS2").getValue().toString();

                // A non-numeric supplier index throws NumberFormatException, which is caught below
                // like any other failure.
                supplierNameIndex = Integer.parseInt(supplierNameIndexStr);

                dealDetails = (String) eachResult
                        .get(SalesDataColumns.FLIGHT_DEAL_DETAILS.name());

                // Deal parsing runs before ticket building so the discount and commission fields
                // are already set when tickets are made.
                getSalesDiscountData(dealDetails);

                buildFltPaxItnry(allPaxDetails, flights1, flights2);

                buildFlight2PaxMap(flight2pax,
                        suppflightPrice, payDtls, flowType);

                applyFCLogic(flowType);

                flights.addAll(ticketsMap.values());

            }
        } catch (Exception e) {
            logger.error("Exception occured in populateFlights() method for Booking : " + eDocketNo + " due to : " + e.getMessage());
        }

        logger.info("Exit populateFlights() method for Booking : " + eDocketNo);

    } // End of populateFlights()

    /**
     * Sorts each deal record by its type in column 2: "3" is a coupon, "2" is a commission and
     * anything else is a deal discount. Rows need at least three columns, or the index error
     * reaches populateFlights' catch.
     */
    public void getSalesDiscountData(String dealDetails) {

        if (dealDetails != null) {
            String[] dealDetailsData = dealDetails.split("\\@\\$",
                    ETRCSConstants.MAX_NO_OF_RECORDS.intValue());
            if (dealDetailsData != null && dealDetailsData.length > 0) {
                for (String dealDetailsRow : dealDetailsData) {
                    String[] deal = dealDetailsRow.split("\\ \\#\\$",
                            ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());

                    String commType = deal[2];

                    // Coupon rows append their code, and a parseable column 1 replaces couponDisc.
                    if (commType.equals("3")) {
                        if (deal[0] != null) {
                            this.couponCode = this.couponCode + " " + deal[0];
                        }

                        if (checkNConvertToDouble(deal[1]) != null) {
                            this.couponDisc = checkNConvertToDouble(deal[1]);
                        }

                    } else if (commType.equals("2")) {

                        // Commission rows count only when column 4 parses; a parseable column 1 is
                        // added to it, e.g. 4 and 1.5 give commissionValue 5.5, otherwise column 5
                        // chooses onward, return or general commission.
                        if (!deal[4].isEmpty() && checkNConvertToDouble(deal[4]) != null) {
                            if (!deal[1].isEmpty() && checkNConvertToDouble(deal[1]) != null) {
                                this.commissionValue = checkNConvertToDouble(deal[4]) + checkNConvertToDouble(deal[1]);
                            } else if (!StringUtils.isEmpty(deal[5])
                                    && deal[5].equalsIgnoreCase("O")) {
                                this.oCommissionValue = checkNConvertToDouble(deal[4]);
                            } else if (!StringUtils.isEmpty(deal[5])
                                    && deal[5].equalsIgnoreCase("R")) {
                                this.rCommissionValue = checkNConvertToDouble(deal[4]);
                            } else {
                                this.commissionValue = checkNConvertToDouble(deal[4]);
                            }
                        }

                    } else {
                        if (deal[0] != null) {
                            this.dealCode = this.dealCode + " " + deal[0];
                        }

                        if (checkNConvertToDouble(deal[1]) != null) {
                            this.dealDisc = this.dealDisc + checkNConvertToDouble(deal[1]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks the ticket number to use for each itinerary and hands it to applyMCLogic.
     * Pipe-separated numbers such as "111|222" give the onward ("O") itinerary the first part and
     * the return ("R") itinerary the second.
     */
    public void applyFCLogic(String flowType) {
        logger.info("Entered applyTicketLogic() method");

        // Holds every pipe-split ticket already used, across all itineraries and both directions,
        // so a repeated number such as "111" on a second onward itinerary is skipped.
        Map<String, String> uniqueTktOnward = new HashMap<String, String>();

        Iterator<FlightItinerary> flightPaxItinerariesIter = flightPaxItineries.iterator();

        while (flightPaxItinerariesIter.hasNext()) {

            FlightItinerary itinerary = flightPaxItinerariesIter.next();
            PaxDetails pax = itinerary.getPax();

            ticketNo = pax.getTicketNo();

            if (ticketNo != null && ticketNo.contains("|")) {
                String[] tickNoList = ticketNo.split("\\|");
                int count = 0;
                for (String s : tickNoList) {
                    // Only position 0 is used for onward and position 1 for return; other
                    // positions and other journey types with a pipe build no ticket.
                    if (itinerary.getJourneyType().equalsIgnoreCase("O")
                            && count == 0) {
                        if (uniqueTktOnward.containsKey(s)) {
                            count++;
                            continue;
                        }
                        uniqueTktOnward.put(s, s);

                        this.ticketNo = s;
                        applyMCLogic(itinerary, flowType);

                    } else if (itinerary.getJourneyType().equalsIgnoreCase("R")
                            && count == 1) {
                        if (uniqueTktOnward.containsKey(s)) {
                            count++;
                            continue;
                        }
                        uniqueTktOnward.put(s, s);

                        this.ticketNo = s;
                        applyMCLogic(itinerary, flowType);
                    }
                    count++;
                }
            } else {
                // Numbers without a pipe, including null, pass through unchanged in the field.
                applyMCLogic(itinerary, flowType);
            }
        }

        logger.info("Exit applyTicketLogic() method");

    }

    /**
     * Handles a conjunction range "first-lastDigits": ticketNo becomes the first part, and the
     * last ticket is the first part with its trailing digits replaced. For example "1234567890-92"
     * yields ticket "1234567890" and conjunction "1234567892".
     */
    public void applyMCLogic(FlightItinerary itinerary, String flowType) {

        String conjTicketNo;
        // A leading dash does not count as a range, so such numbers go to buildTicket unchanged.
        if (ticketNo != null && ticketNo.contains("-")
                && !ticketNo.startsWith("-")) {
            String[] tickNoList = ticketNo.split("-");
            ticketNo = tickNoList[0];
            conjTicketNo = ticketNo.substring(0, ticketNo.length()
                    - tickNoList[1].length())
                    + tickNoList[1];

            buildTicket(itinerary, flowType);
            // The conjunction number is attached to whatever ticket buildTicket left in the ticket
            // field.
            if (ticket != null) {
                ticket.setLastConjTicket(conjTicketNo);
            }
        } else {
            buildTicket(itinerary, flowType);
        }
    }

    /**
     * Builds one Flight2PaxMapDetails per flight-to-passenger record. Column 12 is status, 1 is
     * passenger id, 0 is record id, 2 and 3 are base fare and tax (empty becomes 0), 4 is
     * discount, 5 is flight id, 7 is markup, 8 is fare basis and 9 is service fee.
     */
    public void buildFlight2PaxMap(String[] flight2pax, String[] suppflightPrice, String[] payDtls, String flowType) {

        logger.info("Entered buildFlight2PaxMap() method");

        for (String aFlight2Pax : flight2pax) {
            Flight2PaxMapDetails aFlight2PaxMapDetails = new Flight2PaxMapDetails();

            String[] aFlight2PaxMap = aFlight2Pax.split("\\ \\#\\$",
                    ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());

            aFlight2PaxMapDetails.setPaxStatus(aFlight2PaxMap[12]);
            aFlight2PaxMapDetails.setPaxId(aFlight2PaxMap[1]);
            aFlight2PaxMapDetails.setFlight2paxId(aFlight2PaxMap[0]);
            Double baseFare = !aFlight2PaxMap[2].isEmpty() ? checkNConvertToDouble(aFlight2PaxMap[2]) : 0.0d;
            aFlight2PaxMapDetails.setBaseFare(baseFare.toString());
            Double tax = !aFlight2PaxMap[3].isEmpty() ? checkNConvertToDouble(aFlight2PaxMap[3]) : 0.0d;
            aFlight2PaxMapDetails.setTaxes(tax.toString());

            // Columns 10 and 11 are copied only in the REFUND flow, and only when non-empty.
            if (flowType != null && flowType.equalsIgnoreCase("REFUND")) {
                if (aFlight2PaxMap[10] != null && !aFlight2PaxMap[10].isEmpty()) {
                    aFlight2PaxMapDetails.setAirlinePenalty(aFlight2PaxMap[10]);
                }
                if (aFlight2PaxMap[11] != null && !aFlight2PaxMap[11].isEmpty()) {
                    aFlight2PaxMapDetails.setRefundAmt(aFlight2PaxMap[11]);
                }
            }

            //Disc
            BigDecimal disc = BigDecimal.ZERO;
            if (!aFlight2PaxMap[4].isEmpty()) {
                disc = new BigDecimal(aFlight2PaxMap[4]);
            }
            // Every payment record whose column 1 is "1" adds its column 18 to the discount; with
            // column 4 "10" and two such payments of "5" and "2.5" the discount is 17.5.
            for (String payDt : payDtls) {
                String[] payment = payDt.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
                if (!payment[1].isEmpty() && payment[1].equalsIgnoreCase("1")) {
                    if (!payment[18].isEmpty()) {
                        disc = disc.add(new BigDecimal(payment[18]));
                    }
                    if (purchaseCurrCode != null
                            && !purchaseCurrCode.isEmpty()) {
                        aFlight2PaxMapDetails.setSuppCurrCode(purchaseCurrCode);
                    } else if (!payment[3].isEmpty()) {
                        purchaseCurrCode = payment[3];
                        aFlight2PaxMapDetails.setSuppCurrCode(purchaseCurrCode);
                    }
                }
            }
            aFlight2PaxMapDetails.setDiscounts(disc.toString());
            String flightId = aFlight2PaxMap[5];

            aFlight2PaxMapDetails.setFlightId(flightId);

            // Zero markup or service fee is kept in the field but not set on the record.
            if (aFlight2PaxMap[7] != null && !aFlight2PaxMap[7].isEmpty()) {
                this.flightMarkup = new BigDecimal(aFlight2PaxMap[7]);
                if (this.flightMarkup != null && this.flightMarkup.compareTo(BigDecimal.ZERO) != 0) {
                    aFlight2PaxMapDetails.setMarkup(this.flightMarkup
                            .toString());
                }
            }

            if (aFlight2PaxMap[9] != null && !aFlight2PaxMap[9].isEmpty()) {
                this.flightServiceFee = new BigDecimal(aFlight2PaxMap[9]);

                if (this.flightServiceFee != null
                        && this.flightServiceFee.compareTo(BigDecimal.ZERO) != 0) {
                    aFlight2PaxMapDetails.setServiceFee(this.flightServiceFee
                            .toString());
                }
            }

            populateFareBasis(aFlight2PaxMapDetails.getPaxId(),
                    aFlight2PaxMap[8]);

            // Without an fcMap entry the key is just the passenger id, so a passenger's records on
            // different flights overwrite each other.
            String key = aFlight2PaxMapDetails.getPaxId();
            if (this.fcMap.containsKey(flightId)) {
                key = key + this.fcMap.get(flightId);

            }
            this.flight2PaxMapDetails.put(key, aFlight2PaxMapDetails);
        }

        logger.info("Exit buildFlight2PaxMap() method");
    }

}
