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
import com.lorrotix.etrcs.enums.ComDataColumns;
import com.lorrotix.etrcs.enums.SalesDataColumns;
import com.lorrotix.etrcs.vo.Airline;
import com.lorrotix.etrcs.vo.Car;
import com.lorrotix.etrcs.vo.CarDetails;
import com.lorrotix.etrcs.vo.FareDetails;
import com.lorrotix.etrcs.vo.Flight;
import com.lorrotix.etrcs.vo.Hotel;
import com.lorrotix.etrcs.vo.Other;
import com.lorrotix.etrcs.vo.PaxInfo;
import com.lorrotix.etrcs.vo.RoomDetails;
import com.lorrotix.etrcs.vo.SalesMaster;
import com.lorrotix.etrcs.vo.Sharing;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.Date;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import oracle.sql.TIMESTAMP;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mule.runtime.api.event.Event;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class StandAloneRequestBuilderUtil {

    /**
     * Flight-to-passenger records from buildFlight2PaxMap, keyed by passenger id plus the fcMap
     * suffix for the record's flight id when one exists; a later record with the same key replaces
     * the earlier one.
     */
    public Map<String, Flight2PaxMapDetails> flight2PaxMapDetails = new HashMap<String, Flight2PaxMapDetails>();

    public Map<String, FlightSupplierFareDetails> flightSupplierFareDetails = new HashMap<String, FlightSupplierFareDetails>();

    Map<String, Airline> airlineNamesMap;

    Map<String, PaxInfo> allSalesPaxesMap;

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

    public Double oFltInputVat = 0.0D;

    public Double rFltInputVat = 0.0D;

    public Double oFltOutputVat = 0.0D;

    public Double rFltOutputVat = 0.0D;

    Flight ticket;

    Map<String, FareDetails> comFlightFares;

    /**
     * Remarks text from the BNT_REMARKS column is prepended to whatever this already holds.
     */
    String bookingRemarks = new String();

    BigDecimal companyId;

    String paxStatus;

    /**
     * Current ticket number shared between applyFCLogic, applyMCLogic and buildTicket;
     * applyFCLogic sets it before each applyMCLogic call because applyMCLogic reads this field
     * rather than a parameter.
     */
    String ticketNo;

    String stndlnEDocketNo;

    /**
     * Optional suffix per flight id, added to the passenger id when building flight2PaxMapDetails
     * keys.
     */
    Map<String, String> fcMap = new HashMap<String, String>();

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

    String isFlyinUser;

    String salesChannelName = "";

    String paymentCurrency = "";

    BigDecimal actualPayExcRate = BigDecimal.ONE;

    BigDecimal pkgPayExcRate = BigDecimal.ONE;

    /**
     * Commission from type "2" deal rows; oCommissionValue and rCommissionValue receive it instead
     * when the row is marked "O" or "R" and carries no extra amount in column 1.
     */
    Double commissionValue = 0.0D;

    Double oCommissionValue = 0.0D;

    Double rCommissionValue = 0.0D;

    String oTicketingAgencyIATANo;

    String rBkngAgencyIATANo;

    String rTicketingAgencyIATANo;

    String regionCode;

    /**
     * Set from the first qualifying payment record and then reused for every later passenger
     * record, so the first currency found wins.
     */
    String purchaseCurrCode;

    String oPurchaseCurrCode;

    String rPurchaseCurrCode;

    String htlPurchaseCurrCode = "";

    String pkgPurchaseCurrCode;

    String traacsEGDocNo;

    String bkngStatusStr;

    String[] suppflightPrice;

    String[] comRefundDtls = null;

    String[] segmentRefundData = null;

    String sector2 = null;

    String sector3 = null;

    StringBuilder sector = null;

    String creditCardSales = null;

	/**
	 * Stays ONE unless a bookType "1" return leg carries a non-empty column 13.
	 */
	BigDecimal rExcRate = BigDecimal.ONE;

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
	 * Used only to format bookingDt as the refund date of a voided ticket; SimpleDateFormat keeps
	 * internal state, so one instance must not be shared between threads.
	 */
	public final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

	/**
	 * Searched by passenger id so that the passenger's non-refundable and supplier non-refundable
	 * taxes can be taken out of the map's taxes.
	 */
	public List<FlightItinerary> flightPaxItineries=new ArrayList<FlightItinerary>();

	/**
	 * Each entry of these three arrays is a row whose columns are separated by " #$" and split
	 * into at most ETRCSConstants.MAX_NO_OF_COLUMNS parts.
	 */
	String[] salesRefundData= null;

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

	/**
	 * The coupon and card discounts, input VAT amounts and card surcharge are totals for the whole
	 * flight; each is passed with totalFltSuppAmt to calculatePaxWiseAmt alongside one passenger's
	 * supplier amount.
	 */
	public Double couponDisc = 0D;

	/**
	 * Each entry is a record whose columns are separated by " #$" and split with a limit of
	 * ETRCSConstants.MAX_NO_OF_COLUMNS; the code reads columns by fixed index.
	 */
	String[] comRefund = null;

	/**
	 * Rate used to convert purchase amounts into selling amounts; populateHotels copies it into
	 * newPayExcRate once at entry.
	 */
	BigDecimal htlPayExcRate = BigDecimal.ONE;

	/**
	 * Cancellation-charge rows in the same column format, likewise used only for refunds.
	 */
	String[] salesCanclChrgs = null;

	/**
	 * Replaced with a new empty map on every call to populateMasterData.
	 */
	Map<String, PayDetails> paymentsMap;

	// For Flight VAT Data
	public Double fltInputVat = 0.0;

	// For Package(having Flights and Hotels) VAT Data
	public String pkgHtlsVatPercentage = null;

	// For Car VAT Data
	public Double carVatPercentage = 0.0;

	// For Transfer VAT Data
	public Double trnsVatPercentage = 0.0;

	// For Supplier Amount Data
	public Double totalHtlSuppAmt = 0.0, totalSuppAmt = 0.0;

	/**
	 * Sum of markup plus service fee over the distinct passengers in the flight-to-pax records. It
	 * is only added to and is not reset by populateMasterData.
	 */
	public Double totalBkngMkpSrvFee = 0.0;

	/**
	 * Flight supplier system name. A match on the one supplier name checked turns on the flight
	 * domain logic.
	 */
	String flightSupplier;

	/**
	 * String form of the booking status id. In refund flows, status "225" makes the refund date
	 * come from the Sharing date.
	 */
	String bookingStatus;

	/**
	 * Once set, the value is kept for later calls, because the row's FLYIN_CODE is read only while
	 * this field is null.
	 */
	String flyinCode;

	/**
	 * Divisor that spreads commissionValue evenly over the passengers when the flight supplier
	 * total is summed.
	 */
	Integer noOfPax;

	/**
	 * Starts at 1. Refund flows set it to the number of failed tickets or PNRs, and product type
	 * 11 resets it to 0 and recounts it from passenger statuses.
	 */
	Integer forCancellationCount = 1;

	/**
	 * staffEmail is the booker, ticketingStaffEmail the inserter or last modifier, and
	 * refundStaffEmail the refund handler. Each is resolved from a numeric id through an
	 * emailIdPrefix key, or the text is used as given.
	 */
	String staffEmail, ticketingStaffEmail, refundStaffEmail;

	/**
	 * Overwritten by column 9 of each refund record, so the last non-empty value wins.
	 */
	BigDecimal refundExRate = BigDecimal.ONE;

	/**
	 * Product type code that is read here but not set here. It picks which VAT percentage goes on
	 * the master, and value 11 switches on the package hotel VAT string and the cancellation
	 * recount.
	 */
	String productType;

    /**
     * sector1 to sector3 hold the airports of legs 1 to 3 joined by "/", e.g. "AAA/BBB/CCC" for
     * two connecting segments. Each is rebuilt from the first segment found for its leg.
     */
    String sector1 = null;

	/**
	 * Domain type column. In the domain logic, a value starting with "eg" gives EGYPT and anything
	 * else gives GLOBAL.
	 */
	String flyinDomainType = null;

	/**
	 * Set from the last payment record's date, then replaced by the Sharing date when one exists.
	 */
	String invoiceDate = null;

	/**
	 * String lookup keyed by a supplier id or by a prefix plus an id (for example "emailIdPrefix"
	 * + user id). It is replaced from the event on every call, but read once earlier in the
	 * method, before that refresh.
	 */
	Map<String, String> suppllierIdsMap;

	/**
	 * Taken from column 14 of the last flight record, or from OP_VAT_PERCENTAGE when there are no
	 * flight details.
	 */
	public Double fltVatPercentage = 0.0;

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
	 * Zero or a negative value makes populateComHotels replace it with the row's
	 * OP_VAT_PERCENTAGE; the new value stays for later calls.
	 */
	public Double htlVatPercentage = 0.0;

	/**
	 * May carry a prefix before ":"; only the part after the first ":" becomes the voucher number.
	 */
	String traacsDocNo;

	/**
	 * Charge records with " #$" columns: 0 flag, 1 charge name, 2 amount, 3 flag; only rows with
	 * column 0 equal to "0" count.
	 */
	String[] comChrgsDtls = null;

	/**
	 * Supplier cost built in getComDBFareDetails as (base + tax) times the passenger count of each
	 * type, less commission. It keeps growing if the instance is reused.
	 */
	public Double totalFltSuppAmt = 0.00;

	/**
	 * These counts multiply the fares in getComDBFareDetails, so they must be set before
	 * populateComFlights runs.
	 */
	Integer noOfAdt = 0;

	/**
	 * Raw "office-IATA" strings taken from segment columns 8 and 11. populateComFlights overwrites
	 * them for each segment, so the last segment parsed wins.
	 */
	String oBkngAgencyIATANo;

	/**
	 * Fare basis per passenger id, read by populateIATAcodes.
	 */
	Map<String, String> fareBasisMap = new HashMap<String, String>();

	/**
	 * Keeps its value across payment records and calls. When a record's discount column is empty,
	 * an earlier positive value stays for the VAT steps but produces no discount entry.
	 */
	public BigDecimal ccDisc = BigDecimal.ZERO;

	/**
	 * Keyed by city id, or by the first "/"-separated part of a flight sector. populateOthersRefundData
	 * reassigns it from the Mule event before its activity, package and add-on branches read it.
	 */
	Map<String, CityMaster> cityCountriesMap;

	/**
	 * Added to the package bf before VAT, supplier amount and selling price are computed; at its
	 * zero default, packages use the payment amounts alone.
	 */
	BigDecimal pkgExtAmt = BigDecimal.ZERO;

	/**
	 * totalPkgSuppAmt and totalSuppAmt are passed to calculatePaxWiseAmt together with the package
	 * cancellation charge; nothing in this class assigns them.
	 */
	public Double totalPkgSuppAmt = 0.0;

	/**
	 * Card surcharge in the payment currency; each activity or package item gets it multiplied by
	 * that item's exchange rate xr.
	 */
	public Double ccSurCharge = 0.0;

	/**
	 * Compared as a string: "5" or "7" picks the ticketing or booking staff email, and "0" changes
	 * how markup and service fee are split in the activity branch.
	 */
	String companyType;

	/**
	 * Both rates default to 1, so multiplying by them leaves amounts unchanged until they are set;
	 * payExcRate converts add-on amounts into the selling currency, and pkgPayExcRate converts
	 * package agency charges.
	 */
	BigDecimal payExcRate = BigDecimal.ONE;

	/**
	 * Static logger under the TraacsService category; entry, exit and any caught exception of
	 * populateSharingData are logged with the booking number.
	 */
	private static Log logger = LogFactory.getLog("TraacsService");

	/**
	 * Caller's configuration; only the ct.pg.acc.code entry is read, as an account-code override
	 * for CT pay flows.
	 */
	Map<String, String> properties = null;

	/**
	 * Acts as an allow-list: only reservation numbers present here are built into Cars, and when
	 * it is null every record is skipped as already processed.
	 */
	List<String> failureTicketOrPnrs;

    /**
     * Runs the whole row-to-tickets pipeline; any exception has its message logged and is rethrown,
     * and because flights.addAll is the last step, a failure before it leaves the caller's list
     * unchanged.
     */
    public void populateFlights(Map<Object, Object> eachResult,
            List<Flight> flights, Event event, String flowType,
            String eDocketNo) throws SQLException {

        logger.info("Entered populateFlights() method for Booking : " + eDocketNo);

        try{
            isSalesBooking = true;

            // The airline name lookup is read from the "airlineNames" event variable, so the
            // event must carry it.
            airlineNamesMap = (Map<String, Airline>) event.getVariables().get("airlineNames").getValue();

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

                // Supplier name index is taken from the event's variables
                String supplierNameIndexStr = event.getVariables().get("SUPPLIER_INDEX_FROM_FLIGHT_DETAILS2").getValue().toString();

                // A non-numeric supplier index throws NumberFormatException, which is caught below
                // like any other failure.
                supplierNameIndex = Integer.parseInt(supplierNameIndexStr);

                // Deal parsing runs before ticket building so the discount and commission fields
                // are already set when tickets are made.
                getSalesDiscountData((String) eachResult.get(SalesDataColumns.FLIGHT_DEAL_DETAILS.name()));

                buildFltPaxItnry(allPaxDetails, flights1, flights2);

                buildFlight2PaxMap(flight2pax,
                        suppflightPrice, payDtls, flowType);

                applyFCLogic(flowType);

                flights.addAll(ticketsMap.values());

            }
        } catch (Exception e) {
            logger.error("Exception occured in populateFlights() method for Booking : " + eDocketNo + " due to : " + e.getMessage());
            throw e;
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

	/*
	 * Turns delimited pax and flight records into flight itineraries, then turns each itinerary into a
	 * Flight ticket with fares, dates, supplier, staff and IATA details. buildFltPaxItnry splits the
	 * pax and flight strings on " #$" and fills flightPaxItineries. It also fills shared state:
	 * tripTypeMap, fcMap, bookType, regionCode, the outbound/return IATA numbers, currency codes, VAT
	 * values and rExcRate. buildTicket is then called once per itinerary and reads that state, so
	 * buildFltPaxItnry must run first; tripTypeMap is only created there. All state lives in instance
	 * fields, so one instance serves one booking, and values left by one call carry into the next.
	 */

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
							ticket.setTicketingStaffEmail(ticketingStaffEmail.split("\\|")[0]);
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
					// A matching flights2 record of a return leg sets the return rate once bookType is "1".
					if (bookType != null && bookType.equals("1") && !StringUtils.isEmpty(fltData2[13])
					        && flightId.equalsIgnoreCase(fltData2[0]) && journeyOrder.equalsIgnoreCase(fltData2[1])) {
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
		FlightItinerary flItinerary = flightPaxItineries.stream().filter(paxItinerary -> paxItinerary.getPax() != null && paxItinerary.getPax().getPaxId() !=null && flight2PaxMap.getPaxId() != null && paxItinerary.getPax().getPaxId().toString().equalsIgnoreCase(flight2PaxMap.getPaxId())).findAny().orElse(null);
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
		// currency; e.g. actualPayExcRate 3.75 over rExcRate 1.25 gives 3.000000.
		if(itinerary!=null && itinerary.getJourneyType()!=null && itinerary.getJourneyType().equalsIgnoreCase("R") && rPurchaseCurrCode!=null && paymentCurrency!=null && !rPurchaseCurrCode.equalsIgnoreCase(paymentCurrency)){
			fcRetToPayExcRate=actualPayExcRate.divide(rExcRate,MathContext.DECIMAL128).setScale(6,BigDecimal.ROUND_HALF_UP);			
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
				String segID=null;
				List<String> segIdList=new ArrayList<String>();
				// Segment ids of this docket; refund rows are matched against them further down.
				if(segmentIdMap!=null){
					segID=segmentIdMap.get(stndlnEDocketNo);
				}
				if(segID!=null){
					for(String str:segID.split(",")){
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
								String segmentIds=segRefnd[0];
								if(segmentIds!=null && segmentIds.contains(",")){
									String[] sNos=segmentIds.split(",");
									// Ids are sorted as strings before trimming and rejoined
									// without spaces, e.g. "3, 1,2" becomes "1,2,3"; string order
									// puts "10" before "2".
									Arrays.sort(sNos); // keeping the list in ascending order here
									segmentIds=null;
									for(int i=0;i<sNos.length;i++){
										if(segmentIds==null){
											segmentIds=sNos[i].trim();
										}else{
											segmentIds=segmentIds.trim().concat("," + sNos[i].trim());
										}
									}
								}
								ticket.setSegmentId(segmentIds);
							}   
							List<String> segList =new ArrayList<String>();
							if(!StringUtils.isEmpty(segRefnd[0])){
								String segmentIds=segRefnd[0];
								if(segmentIds!=null){
									String[] sNos=segmentIds.split(",");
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
								// Agency charges are written for every segment row of this docket, so
								// the last such row sets the final value.
								totCnclMkpSrvFe = cnclMarkup+cnclSrvFee;	 
								ticket.setSellingCurrAgencyCharges(setScaleNConvertToDouble((segCnclChrg*payExcRate.doubleValue())+(totCnclMkpSrvFe*payExcRate.doubleValue())));
							}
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

	/*
	 * Works out the fare, tax, VAT and refund amounts for one passenger's flight ticket and writes
	 * them onto a shared Flight object, and builds the ticket's sector text from up to three legs. The
	 * caller fills the instance fields first: the fares keyed by passenger type, the passenger count,
	 * the exchange rate, the VAT and discount totals, and the raw refund records. createTicket must
	 * run before populateCOMTicketFareDetails, because it picks or creates the Flight held in the
	 * ticket field that the fare method then writes to. Tickets are cached in ticketsMap by key, so
	 * later calls with the same key update the same Flight.
	 */

	/**
	 * Reads this.ticket, so createTicket must have run first. It also needs comFlightFares to hold
	 * an entry for the passenger's type and needs noOfPax to be set and nonzero. A zero noOfPax
	 * makes the per-passenger commission infinite or NaN. The flowType "REFUND" switches both the
	 * supplier amount and the fields that are written.
	 */
	public void populateCOMTicketFareDetails(FlightItinerary itinerary,
			String flowType) {
		String paxType = null;
		if (itinerary != null && itinerary.getPax() != null) {
			paxType = itinerary.getPax().getPaxType();
		}

		logger.info(new StringBuilder("Entered populateCOMTicketFareDetails() method : ")
				.append(paxType).toString());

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
					for (String part : segID.split(",")) {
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
										bkngmsf += checkNConvertToDouble(mrkp[0]);
									}

									// The booking service fee is the sum of the first
									// "|"-separated values of column 4 and column 5.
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
	public void createTicket(String key, FlightItinerary itinerary, String flowType) {
		if (this.ticketsMap.containsKey(key)) {
			this.ticket = this.ticketsMap.get(key);
			String cachedSector = this.ticket.getSector();
			// A sector built on an earlier call is reused as it is; otherwise populateSector
			// builds the sector and caches it in the field. Without legs, the ticket's own
			// sector is extended by this itinerary's arrival airport.
			if (sector != null) {
				this.ticket.setSector(sector.toString());
			} else {
				this.ticket.setSector(this.populateSector());
			}
			if(this.ticket.getSector()==null){
				this.ticket.setSector(cachedSector+"/"+itinerary.getArrAirportCode());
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
				this.ticket.setSector(itinerary.getDepAirportCode()+"/"+itinerary.getArrAirportCode());
			}
			this.populateTicketPaxInfo(itinerary.getPax(), flowType);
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

	/*
	 * Turns one booking's sales-data row into Hotel records. populateHotels splits the hotel, room,
	 * passenger and payment columns into records on "@$" and into columns on " #$". It keeps only
	 * hotels whose reservation number appears in failureTicketOrPnrs, then fills names, dates, guests,
	 * per-room prices, fees, discounts and VAT. Refund flows also read salesRefundData and
	 * salesCanclChrgs to set client net, refund VAT and agency charges. Callers must set the fields
	 * beforehand; the method overwrites htlVatPercentage, purchaseCurrCode, cityCountriesMap and
	 * refundStaffEmail.
	 */

	/* method to populate hotel details */
	public void populateHotels(Map<Object, Object> eachResult, List<Hotel> hotels, Event event,
			String flowType, String eDocketNo)
					throws SQLException {

		// Everything after this log runs inside one catch-all block, so a short row that throws on
		// a missing column index is logged and the method rethrows without adding that hotel.
		logger.info(new StringBuilder("Entered populateHotels() method for Booking : ")
				.append(eDocketNo).toString());

		try {
			String[] hotelsResultSet = null;
			String[] roomsResultSet = null;
			BigDecimal newPayExcRate = htlPayExcRate;

			String hotelDetailInfo = (String) eachResult.get(SalesDataColumns.HOTEL_DETAILS.name());
			String roomDetailInfo = (String) eachResult.get(SalesDataColumns.ROOM_DETAILS.name());

			// Both detail columns must be present; if either is null the method adds nothing and
			// only logs entry and exit.
			if (hotelDetailInfo != null && roomDetailInfo != null) {
				hotelsResultSet = hotelDetailInfo.split("\\@\\$",
						ETRCSConstants.MAX_NO_OF_RECORDS.intValue());
				roomsResultSet = roomDetailInfo.split("\\@\\$",
						ETRCSConstants.MAX_NO_OF_RECORDS.intValue());

				// The card surcharge is computed once; each hotel gets it converted at the selling
				// rate, and each room later gets it divided by the room count.
				Double ccCharge = calculatePaxWiseAmt(totalHtlSuppAmt, ccSurCharge, totalSuppAmt);
				// Runs before the loop so anything it sets from the deal-details column is in
				// place for every hotel.
				this.getSalesDiscountData(
						(String) eachResult.get(SalesDataColumns.FLIGHT_DEAL_DETAILS.name()));

				for (String eachHotel : hotelsResultSet) {
					if (!eachHotel.isEmpty()) {
						String[] hotelDetails = eachHotel.split("\\ \\#\\$",
								ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
						String reservationNo = hotelDetails[7];
						String htlResNo = this.handleHtlReservationNo(reservationNo);

						// A record is processed only when the normalised reservation number is in
						// the list; otherwise it is logged and skipped.
						if (failureTicketOrPnrs != null && htlResNo != null && failureTicketOrPnrs.contains(htlResNo.trim())) {
							Double suppFare = 0D, suppTax = 0D, mkp = 0D, srvFee = 0D, mkpSrvFee = 0D;
							Double inputVat = 0D, disc = 0D;
							Double cnclSrvFee = 0D, cnclMarkup = 0D, refundDomainExRate = 1D;

							// Each matching hotel record fills and adds its own Hotel.
							Hotel hotel = new Hotel();
							hotel.setSellingCurrCcCharges(setScaleNConvertToDouble(ccCharge * newPayExcRate.doubleValue()));
							hotel.setType("STOCK");
							hotel.setIssueDt(sdf.format(bookingDt));

							this.fillHotelCommonInfo(hotel, reservationNo);

							// The city lookup map comes from the Mule event variable
							// "cityCountryList", so the event must carry that variable.
							cityCountriesMap = (Map<String, CityMaster>) event.getVariables()
									.get("cityCountryList").getValue();

							CityMaster cityMaster = cityCountriesMap.get(hotelDetails[9]);
							if (cityMaster != null) {
								hotel.setCity(cityMaster.getCityName());
								hotel.setCountry(cityMaster.getCountry());
							} else {
								logger.info(new StringBuilder("City Id not available for this booking")
										.append(hotelDetails[0]).toString());
							}

							hotel.setHotelName(hotelDetails[1]);
							hotel.setMealPlan(hotelDetails[2]);
							hotel.setCheckInDate(hotelDetails[3]);
							hotel.setCheckOutDate(hotelDetails[4]);

							String[] allPaxDetails = ((String) eachResult.get(SalesDataColumns.PASSENGER_DETAILS.name())).split("\\@\\$",
									ETRCSConstants.MAX_NO_OF_RECORDS.intValue());
							// The first passenger whose column 6 is "1" becomes the hotel-level
							// guest; the labelled break stops the search there.
							paxName: for (String roompax : allPaxDetails) {
								if (!roompax.isEmpty()) {
									String hotelpax[] = roompax.split("\\ \\#\\$",
											ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
									if ((!StringUtils.isEmpty(hotelpax[6]))
											&& (hotelpax[6].toString().equals("1"))) {
										hotel.setGuests(hotelpax[2] + " " + hotelpax[3]);
										break paxName;
									}
								}
							}

							// Column 10 supplies the input VAT for non-refund flows; the refund
							// branch later recomputes it from the supplier fare.
							inputVat = this.checkNConvertToDouble(hotelDetails[10]);

							// The percentage is also stored in the shared field, so a later hotel
							// without column 12 reuses the previous value.
							if (!StringUtils.isEmpty(hotelDetails[12])) {
								htlVatPercentage = this.checkNConvertToDouble(hotelDetails[12]);
								hotel.setVatPercentage(this.checkNConvertToDouble(hotelDetails[12]));
							}

							hotel.setPnr(htlResNo);
							// An empty count defaults to 1, which also keeps the per-room and
							// per-night divisions below from dividing by zero.
							Integer noOfRooms = !StringUtils.isEmpty(hotelDetails[6])
									? this.checkNConvertToInteger(hotelDetails[6]).intValue()
											: 1;
							hotel.setNoOfRooms(noOfRooms);

							Integer noOfNights = !StringUtils.isEmpty(hotelDetails[5])
									? this.checkNConvertToInteger(hotelDetails[5]).intValue()
											: 1;
							hotel.setNoOfNights(noOfNights);

							if (productType != null && productType.equals("2")) {
								hotel.setProduct("FLT+HTL");
							} else if (productType != null
									&& productType.equals("11")) {
								hotel.setProduct("PACKAGE");
							} else {
								hotel.setProduct("HOTEL");
							}

							// domain specific exchange rate
							hotel.setPayExRate(newPayExcRate.doubleValue());
							// Over all payment rows, the last non-empty currency (column 3) and
							// discount (column 17) win, while fees add into mkpSrvFee only from
							// rows whose column 2 is "1".
							String[] payDtls = ((String) eachResult.get(SalesDataColumns.PAYMENT_DETAILS.name()))
									.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS.intValue());

							for (String payDt : payDtls) {
								String[] payment = payDt.split("\\ \\#\\$",
										ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
								if (!StringUtils.isEmpty(payment[3])) {
									purchaseCurrCode = payment[3];
								}
								if (!StringUtils.isEmpty(payment[17])) {
									disc = this.checkNConvertToDouble(payment[17]) * newPayExcRate.doubleValue();
								}
								if (payment[2].equals("1")) {

									// For packages the service fee comes from column 30 and the
									// markup from column 29; markup is skipped when the flow is
									// REFUND and companyType is "0".
									if (productType != null && productType.equals("11")) {
										if (this.checkNConvertToDouble(payment[4]) != null) {
											// agency service fee for package
											srvFee = !StringUtils.isEmpty(payment[30])
													? this.checkNConvertToDouble(payment[30])
															.doubleValue() * newPayExcRate.doubleValue()
															: 0D;
											mkpSrvFee = mkpSrvFee + srvFee;
										}
										if ((flowType != null && !flowType.equalsIgnoreCase("REFUND"))
												|| (companyType != null && !companyType.equals("0"))) {
											if (this.checkNConvertToDouble(payment[29]) != null) {
												// agency markup for package
												mkp = !StringUtils.isEmpty(payment[29])
														? this.checkNConvertToDouble(payment[29])
																.doubleValue()
																* newPayExcRate.doubleValue()
																: 0D;
												mkpSrvFee = mkpSrvFee + mkp;
											}
										}
									} else {
										// For non-package products the markup comes from the
										// HOTEL_MARKUP_VALUE_SUP result value, and column 29 only
										// gates whether it is added.
										BigDecimal htlMkp = (BigDecimal) eachResult
												.get(SalesDataColumns.HOTEL_MARKUP_VALUE_SUP.name());
										if (this.checkNConvertToDouble(payment[29]) != null) {
											// agency markup for hotel
											mkp = htlMkp != null
													? this.checkNConvertToDouble(htlMkp.toString())
															.doubleValue()
															* newPayExcRate.doubleValue()
															: 0D;
											mkpSrvFee = mkpSrvFee + mkp;
										}
										if ((flowType != null && !flowType.equalsIgnoreCase("REFUND"))
												|| (companyType != null && !companyType.equals("0"))) {
											if (this.checkNConvertToDouble(payment[4]) != null) {
												// agency service fee
												srvFee = !StringUtils.isEmpty(payment[4])
														? this.checkNConvertToDouble(payment[4])
																.doubleValue()
																* newPayExcRate.doubleValue()
																: 0D;
												mkpSrvFee = mkpSrvFee + srvFee;
											}
										}
									}
								}

							}

							hotel.setPurchaseCurrCode(purchaseCurrCode);

							// Holds passenger ids already placed in a room, so each passenger is
							// assigned to at most one room.
							List<String> paxid = new ArrayList<String>();
							List<RoomDetails> rooms = new ArrayList<RoomDetails>();

							// Rooms are keyed by room number; only the first row for a number
							// builds a RoomDetails and adds to the fare and tax totals, and later
							// rows with that number are ignored.
							Map<String, RoomDetails> roomsMap = new HashMap<String, RoomDetails>();
							for (String eachRoom : roomsResultSet) {
								if (!eachRoom.isEmpty()) {

									if (eachRoom.length() > 0) {
										String[] roomDetails = eachRoom.split(
												"\\ \\#\\$",
												ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());

										String roomNo = roomDetails[2];
										RoomDetails room;

										if (!roomsMap.containsKey(roomNo)) {
											room = new RoomDetails();
											room.setCheckInDt(hotelDetails[3]);
											room.setCheckOutDt(hotelDetails[4]);
											// Picks the first passenger with column 8 set to "1"
											// whose id (column 0) is not yet used and makes that
											// passenger the room's guest.
											for (String roompax1 : allPaxDetails) {
												if (!roompax1.isEmpty()) {
													String hotelpax1[] = roompax1.split(
															"\\ \\#\\$",
															ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
													if (!StringUtils.isEmpty((hotelpax1[8]))
															&& (hotelpax1[8].toString().equals("1"))) {
														if (hotelpax1[0] != null && !paxid.contains(hotelpax1[0].toString())) {
															if (hotelpax1[6] != "" && hotelpax1[6] != null && (hotelpax1[6].toString().equals("1"))) {
																room.setGuests(hotelpax1[2] + " "+ hotelpax1[3]);		
															}
															else {
																room.setGuests(hotelpax1[2] + " "+ hotelpax1[3]);
															}
															
															paxid.add(hotelpax1[0].toString());
															break;
														}
													}
												}

											}
											// Hotel-level room type and meal plan are overwritten
											// per new room, so the last distinct room wins and
											// replaces the meal plan from hotel column 2.
											hotel.setRoomType(roomDetails[7]);
											hotel.setMealPlan(roomDetails[8]);
											room.setRoomType(roomDetails[7]);
											room.setMealPlan(roomDetails[8]);
											room.setNoOfAdults(this.checkNConvertToInteger(roomDetails[4]));
											room.setNoOfChilds(this.checkNConvertToInteger(roomDetails[5]));
											room.setNoOfNights(noOfNights);
											room.setNoOfRooms(1);
											suppFare = suppFare
													+ this.checkNConvertToDouble(roomDetails[10]);
											suppTax = suppTax + this.checkNConvertToDouble(roomDetails[3]);
											// Column 10 is the room's whole-stay rate; it is
											// divided by nights below, e.g. 200 over 2 nights
											// gives 100 per night.
											Double ratePerNight = !StringUtils.isEmpty(roomDetails[10])
													? this.checkNConvertToDouble(roomDetails[10])
															.doubleValue()
															: 0D;
											room.setPurchaseCurrRatePerNight(setScaleNConvertToDouble(
													ratePerNight / noOfNights.intValue()));
											Double taxPerNight = !StringUtils.isEmpty(roomDetails[3])
													? this.checkNConvertToDouble(roomDetails[3]).doubleValue()
															: 0D;

											// Input VAT is spread over rooms and nights, e.g.
											// inputVat 30, 3 rooms, 2 nights, tax 20: tax per
											// night = 10 + 5 = 15.
											room.setPurchaseCurrTaxPerNight(setScaleNConvertToDouble(
													(taxPerNight / noOfNights.intValue())
													+ (inputVat / noOfRooms.intValue() / noOfNights.intValue())));
											room.setPurchaseCurrInputVAT(
													setScaleNConvertToDouble(inputVat / noOfRooms.intValue()));
											room.setPurchaseCurrSupplierAmt(setScaleNConvertToDouble(
													ratePerNight + taxPerNight + (inputVat / noOfRooms.intValue())));
											room.setSellingCurrDiscount(
													setScaleNConvertToDouble(disc / noOfRooms.intValue()));
											// When companyType is "0" markup and service fee are
											// reported separately; otherwise their sum is reported
											// as the service fee.
											if (companyType != null && companyType.equals("0")) {
												room.setSellingCurrServiceFee(
														setScaleNConvertToDouble(mkp / noOfRooms.intValue()));
												room.setSellingCurrExtraEarning(
														setScaleNConvertToDouble(srvFee / noOfRooms.intValue()));
											} else {
												room.setSellingCurrServiceFee(
														setScaleNConvertToDouble(mkpSrvFee / noOfRooms.intValue()));
											}
											// Each term is rounded before summing, e.g. rate 1.5,
											// fare 200, tax 20, mkpSrvFee 30, disc 6, 3 rooms: 300
											// + 30 + 10 - 2 = 338.
											Double rmTotPrice = setScaleNConvertToDouble(
													ratePerNight * newPayExcRate.doubleValue())
													+ setScaleNConvertToDouble(
															taxPerNight * newPayExcRate.doubleValue())
													+ setScaleNConvertToDouble(mkpSrvFee / noOfRooms.intValue())
													- setScaleNConvertToDouble(disc / noOfRooms.intValue());
											room.setSellingCurrPrice(setScaleNConvertToDouble(rmTotPrice));

											Double htlCCD = 0D;
											Double htlCouponDisc = 0D;
											// Coupon and card discounts reduce only the VAT base,
											// not the stored selling price; for productType "2"
											// they first pass through calculatePaxWiseAmt with the
											// hotel and overall supplier totals.
											if (productType != null
													&& productType.equals("2")) {
												htlCouponDisc = calculatePaxWiseAmt(totalHtlSuppAmt, couponDisc,
														totalSuppAmt);
												htlCCD = calculatePaxWiseAmt(totalHtlSuppAmt,
														ccDisc.doubleValue() * payExcRate.doubleValue(),
														totalSuppAmt);
												rmTotPrice = rmTotPrice - (htlCouponDisc / noOfRooms.intValue())
														- ((htlCCD * newPayExcRate.doubleValue())
																/ noOfRooms.intValue());
											} else {
												rmTotPrice = rmTotPrice - (couponDisc / noOfRooms.intValue())
														- ((ccDisc.doubleValue() * newPayExcRate.doubleValue())
																/ noOfRooms.intValue());
											}
											room.setSellingCurrOutputVAT(
													setScaleNConvertToDouble(calculateVAT(rmTotPrice, htlVatPercentage.doubleValue())));
											// domain specific rates, divided by the no of rooms
											room.setSellingCurrCcCharges(setScaleNConvertToDouble((ccCharge
													/ noOfRooms.intValue()) * newPayExcRate.doubleValue()));
											roomsMap.put(roomNo, room);
										} else {
											room = roomsMap.get(roomNo);
										}

									}

								}
							}
							// Insertion order of rooms is not kept because the values come from a
							// HashMap.
							rooms.addAll(roomsMap.values());

							// Refunds carry no room breakdown; only non-refund flows attach the
							// rooms.
							if (flowType != null && !flowType.equalsIgnoreCase("REFUND")) {
								hotel.setRoomDetails(rooms);
							}

							// Totals use only the first row of each distinct room, and input VAT
							// is folded into total tax.
							hotel.setPurchaseCurrTotalFare(setScaleNConvertToDouble(suppFare));
							hotel.setPurchaseCurrTotTax(setScaleNConvertToDouble(suppTax + inputVat));
							hotel.setSellingCurrDiscount(setScaleNConvertToDouble(disc));

							if (companyType != null && companyType.equals("0")) {
								hotel.setSellingCurrServiceFee(setScaleNConvertToDouble(mkp));
								hotel.setSellingCurrExtraEarning(setScaleNConvertToDouble(srvFee));
							} else {
								hotel.setSellingCurrServiceFee(setScaleNConvertToDouble(mkpSrvFee));
							}

							if (flowType != null && !flowType.equalsIgnoreCase("REFUND")) {
								hotel.setPurchaseCurrInputVAT(setScaleNConvertToDouble(inputVat));
								hotel.setPurchaseCurrSupplierAmt(
										setScaleNConvertToDouble(suppFare + suppTax + inputVat));

								// Same rounded-term sum as the room price but for the whole hotel,
								// with markup, fees and discount counted once, not per room.
								Double totPrice = setScaleNConvertToDouble(suppFare * newPayExcRate.doubleValue())
										+ setScaleNConvertToDouble(suppTax * newPayExcRate.doubleValue())
										+ setScaleNConvertToDouble(mkpSrvFee)
										- setScaleNConvertToDouble(disc);

								hotel.setSellingCurrPrice(setScaleNConvertToDouble(totPrice));

								Double htlCCD = 0D;
								Double htlCouponDisc = 0D;
								if (productType != null && productType.equals("2")) {
									htlCouponDisc = calculatePaxWiseAmt(totalHtlSuppAmt, couponDisc, totalSuppAmt);
									htlCCD = calculatePaxWiseAmt(totalHtlSuppAmt,
											ccDisc.doubleValue() * newPayExcRate.doubleValue(), totalSuppAmt);
									totPrice = totPrice - htlCouponDisc - htlCCD;
								} else {
									totPrice = totPrice - couponDisc
											- (ccDisc.doubleValue() * newPayExcRate.doubleValue());
								}
								hotel.setSellingCurrOutputVAT(
										setScaleNConvertToDouble(calculateVAT(totPrice, htlVatPercentage.doubleValue())));
							}

							if (flowType != null && flowType.equalsIgnoreCase("REFUND")) {
								// For refunds the input VAT is recalculated from the supplier fare
								// and the VAT percentage, replacing the column 10 value.
								inputVat = calculateVAT(suppFare, htlVatPercentage.doubleValue());
								hotel.setPurchaseCurrInputVAT(inputVat);
								hotel.setPurchaseCurrSupplierNet(
										setScaleNConvertToDouble(suppFare + suppTax + inputVat));
								if (this.salesRefundData != null) {
									// Each refund row overwrites the refund date, staff email,
									// rate, client net and cancellation values, so the last row's
									// values remain.
									for (String dtl : this.salesRefundData) {
										String[] eachRefundDet = dtl.split(
												"\\ \\#\\$",
												ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
										hotel.setRefundDate(eachRefundDet[12]);
										// Only an all-digit staff id in column 11 is looked up in
										// the supplier map; any other value falls back to the
										// fixed address.
										if ((eachRefundDet[11] != null) && !eachRefundDet[11].isEmpty()
												&& eachRefundDet[11].matches("\\d+")) {
											refundStaffEmail = suppllierIdsMap.get("emailIdPrefix"+eachRefundDet[11]);
										} else {
											refundStaffEmail = "website@agency.example";
										}
										hotel.setRefundStaffEmailId(refundStaffEmail);
										// check refund exchange rate
										if (productType != null
												&& productType.equals("11")) {
											if (!StringUtils.isEmpty(eachRefundDet[9])
													&& !StringUtils.isEmpty(eachRefundDet[1]))
												if (eachRefundDet[1].toString()
														.equals("1")) {
													if (!StringUtils.isEmpty(eachRefundDet[9])) {
														refundDomainExRate = this
																.checkNConvertToDouble(eachRefundDet[9]);
													}
												}
										} else {
											if (!StringUtils.isEmpty(eachRefundDet[9])) {
												refundDomainExRate = this
														.checkNConvertToDouble(eachRefundDet[9]);
											}
										}

										// check refund out vat
										Double refundOVat = 0D;
										if (productType != null
												&& productType.equals("11")) {
											if (!StringUtils.isEmpty(eachRefundDet[9])
													&& !StringUtils.isEmpty(eachRefundDet[1]))
												if (eachRefundDet[1].toString()
														.equals("1")) {
													if (!StringUtils.isEmpty(eachRefundDet[14])) {
														refundOVat = this.checkNConvertToDouble(eachRefundDet[14]);
													}
												}
										} else {
											if (!StringUtils.isEmpty(eachRefundDet[14])) {
												refundOVat = this.checkNConvertToDouble(eachRefundDet[14]);
											}

										}

										// Client net is the refund amount less refund output VAT
										// at the refund rate, e.g. (110 - 10) * 2 = 200; it is set
										// before discounts are removed.
										Double refundAmt = 0D;
										if (productType != null
												&& productType.equals("11")) {
											if (!StringUtils.isEmpty(eachRefundDet[9])
													&& !StringUtils.isEmpty(eachRefundDet[1]))
												if (eachRefundDet[1].toString()
														.equals("1")) {
													if (!StringUtils.isEmpty(eachRefundDet[6])) {
														refundAmt = (this.checkNConvertToDouble(eachRefundDet[6])
																- refundOVat) * refundDomainExRate;
														hotel.setSellingCurrClientNet(
																setScaleNConvertToDouble(refundAmt));
													}
												}
										} else {
											if (!StringUtils.isEmpty(eachRefundDet[6])) {
												refundAmt = (this.checkNConvertToDouble(eachRefundDet[6])
														- refundOVat) * refundDomainExRate;
												hotel.setSellingCurrClientNet(
														setScaleNConvertToDouble(refundAmt));
											}
										}

										// Discounts are subtracted after client net is stored, so
										// they change only the base for the refund output VAT.
										Double htlCCD = 0D;
										Double htlCouponDisc = 0D;
										if (productType != null
												&& productType.equals("2")) {
											htlCouponDisc = calculatePaxWiseAmt(totalHtlSuppAmt, couponDisc,
													totalSuppAmt);
											htlCCD = calculatePaxWiseAmt(totalHtlSuppAmt,
													ccDisc.doubleValue() * payExcRate.doubleValue(), totalSuppAmt);
											refundAmt = refundAmt - htlCouponDisc
													- (htlCCD * newPayExcRate.doubleValue());
										} else {
											refundAmt = refundAmt - couponDisc
													- (ccDisc.doubleValue() * newPayExcRate.doubleValue());
										}
										hotel.setSellingCurrOutputVAT(setScaleNConvertToDouble(
												calculateVAT(refundAmt, htlVatPercentage)));

										// Cancellation markup (column 4) and service fee (column
										// 5) follow the same package gating as the refund amount.
										if (productType != null
												&& productType.equals("11")) {
											if (!StringUtils.isEmpty(eachRefundDet[9])
													&& !StringUtils.isEmpty(eachRefundDet[1]))
												if (eachRefundDet[1].toString()
														.equals("1")) {
													if (!StringUtils.isEmpty(eachRefundDet[5])) {
														cnclSrvFee = this.checkNConvertToDouble(eachRefundDet[5]);
													}
													if (!StringUtils.isEmpty(eachRefundDet[4])) {
														cnclMarkup = this.checkNConvertToDouble(eachRefundDet[4]);
													}
												}
										} else {
											if (!StringUtils.isEmpty(eachRefundDet[5])) {
												cnclSrvFee = this.checkNConvertToDouble(eachRefundDet[5]);
											}
											if (!StringUtils.isEmpty(eachRefundDet[4])) {
												cnclMarkup = this.checkNConvertToDouble(eachRefundDet[4]);
											}
										}

									}
								}

								Double canclChrgs = 0D;
								// cancellation markup and service fee at the refund exchange rate
								Double cmkp = setScaleNConvertToDouble((cnclMarkup + cnclSrvFee) * refundDomainExRate);

								// Only rows whose column 2 is "0" and column 1 is non-empty count;
								// packages stop at the first such row.
								if (this.salesCanclChrgs != null) {
									for (String dtl : this.salesCanclChrgs) {
										String[] chrgs = dtl.split(
												"\\ \\#\\$",
												ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());

										if (productType != null
												&& productType.equals("11")) {
											if ((chrgs[2] != null) && !chrgs[2].isEmpty()
													&& chrgs[2].equalsIgnoreCase("0")) {
												if ((chrgs[1] != null)
														&& !chrgs[1].isEmpty()) {// cancel charges
													// A single qualifying row of 10 at a selling rate of
													// 2 gives 20.
													canclChrgs = setScaleNConvertToDouble(
															(canclChrgs + this
																	.checkNConvertToDouble(chrgs[1]))
															* newPayExcRate.doubleValue());
													break;
												}

											}
										} else {
											if ((chrgs[2] != null) && !chrgs[2].isEmpty()
													&& chrgs[2].equalsIgnoreCase("0")) {
												if ((chrgs[1] != null)
														&& !chrgs[1].isEmpty()) {// cancel charges
													canclChrgs = setScaleNConvertToDouble(canclChrgs
															+ this.checkNConvertToDouble(chrgs[1])
															* newPayExcRate.doubleValue());
													// Supplier charges are set from the running charge
													// total when column 6 names a supplier charge.
													if (chrgs[6] != "") {
														if (chrgs[6].equalsIgnoreCase("Supplier Charges")
																|| chrgs[6].equalsIgnoreCase("Charge by Supplier")) { // supplier charges
															hotel.setPurchaseCurrSupplierCharges(
																	setScaleNConvertToDouble(canclChrgs));
														}
													}
												}

											}
										}

									}
								}

								// Package cancellation charges go through calculatePaxWiseAmt with
								// the hotel and overall supplier totals before agency charges are
								// formed.
								if (productType != null && productType.equals("11")) {
									canclChrgs = calculatePaxWiseAmt(totalHtlSuppAmt.doubleValue(), canclChrgs,
											totalSuppAmt.doubleValue());
								}
								hotel.setSellingCurrAgencyCharges((canclChrgs + cmkp));

								// The voucher number is the part after the first colon, e.g.
								// "AB:123" gives "123"; "AB:" gives "AB" because split drops the
								// trailing empty part.
								if (!StringUtils.isEmpty(traacsDocNo) && traacsDocNo.contains(":")) {
									String[] docNoParts = traacsDocNo.split(":");
									if (docNoParts.length > 1) {
										hotel.setVoucherNo(docNoParts[1]);
									} else {
										hotel.setVoucherNo(docNoParts[0]);
									}

								} else {
									hotel.setVoucherNo(traacsDocNo);
								}

								// The flow type itself is recorded as the refund status.
								hotel.setRefundStatus(flowType);
							}

							// Reached for both refund and non-refund flows once the reservation
							// matched.
							hotels.add(hotel);
						} else {
							logger.info("HotelReservationNumber doesnot exist" + reservationNo);
						}
					}
				}
			}
		} catch (Exception e) {
			// Only the exception message is logged, and the exception is rethrown; the hotels
			// already added stay in the caller's list.
			logger.error(new StringBuilder("Exception occured in populateHotels() method for Booking : ")
					.append(eDocketNo)
					.append(" due to : ")
					.append(e.getMessage()).toString());
			throw e;

		}
		logger.info(
				new StringBuilder("Exit populateHotels() method for Booking : ").append(eDocketNo).toString());

	}

	/*
	 * Builds hotel and passenger value objects for a standalone sales request. fillHotelCommonInfo
	 * fills a Hotel from a reservation number and from fields that must be set beforehand: supplier
	 * ids, flyinCode, staff emails, company type and product type. populateSalesPax splits a result
	 * row's passenger-details column into PaxInfo objects, adds them to the caller's list and rebuilds
	 * allSalesPaxesMap.
	 */

	public void fillHotelCommonInfo(Hotel hotel, String reservationNo) {
		logger.info("Entered fillHotelSupplierInfo() method");
		// The supplier is the text before the first hyphen, and a number without a hyphen has
		// none. For example, "GTA-1-2" gives "GTA", and its three parts then switch it to
		// HOTELBEDS.
		String supplier = reservationNo.contains("-") ? reservationNo.substring(0, reservationNo.indexOf("-")) : "";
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
		for (String aPax : paxDtls) {
			String eachPaxDet[] = aPax.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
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

	/*
	 * Fills a SalesMaster from one booking row in which most columns are flat text holding records
	 * split by "@$" and columns split by " #$". populateMasterData reads lookup maps from Mule event
	 * variables and resolves staff emails, cost center and department codes, refund and payment data,
	 * VAT percentages, currency, account code and domain. Along the way it builds the narration
	 * through a chain of appends and replacements, so the order of the steps decides the final text.
	 * It also leaves derived values in instance fields, such as coupon totals, supplier amounts,
	 * cancellation count, sectors and invoice date. Several of these fields only grow and are never
	 * reset, so values carry over when one instance handles more than one call. Any exception is
	 * logged and rethrown, so a partly filled master is never returned as complete.
	 *
	 * Holds per-booking working state in its fields. populateMasterData reads fields it never assigns,
	 * namely productType, purchaseCurrCode, paymentCurrency, payExcRate and commissionValue, so their
	 * values are whatever was set before the call, or the initial values.
	 */

	/**
	 * Fills master from one row of eachResult, reading lookups from the Mule event's variables.
	 * flowType SALES, REFUND or ADD_ON_REFUND decides how
	 * failed items and refund records are read. Any other non-null value runs the payment block
	 * like SALES, and a null flowType skips that block. Every exception inside is logged and
	 * rethrown.
	 */
	public void populateMasterData(Map<Object, Object> eachResult, SalesMaster master, Event event, Sharing masterData, String flowType, String eDocketNo) throws SQLException {

		logger.info("Entered populateMasterData() method for Booking : " + eDocketNo);
		try {
			String paymentDate = null;
			String htlRsrvNo = null;
			String nationalityID = null;
			String refundProductType = null;
			BigDecimal htlSupToFltSup = BigDecimal.ONE;
			stndlnEDocketNo = eDocketNo;
			companyId = (BigDecimal) eachResult.get(SalesDataColumns.COMPANY_ID.name());
			// When the status column is null, bookingStatus keeps whatever it held before.
			if (eachResult.get(SalesDataColumns.FK_BKNGSTTS_GMDOMVALUE_ID.name()) != null) {
				bookingStatus = ((BigDecimal) eachResult.get(SalesDataColumns.FK_BKNGSTTS_GMDOMVALUE_ID.name())).toString();
			}
			// Corp Code
			if (flyinCode != null) {
				master.setFlyinCode(flyinCode);
			} else if (eachResult.get(SalesDataColumns.FLYIN_CODE.name()) != null) {
				master.setFlyinCode((String) eachResult.get(SalesDataColumns.FLYIN_CODE.name()));
				flyinCode = (String) eachResult.get(SalesDataColumns.FLYIN_CODE.name());
			}

			paymentsMap = new HashMap<>();
			bookingDt = (Date) eachResult.get(SalesDataColumns.BOOKING_DATE.name());
			flightSupplier = (String) eachResult.get(SalesDataColumns.FLT_SUPPLIER_SYSTEM.name());
			// TOTAL_NO_PAX is dereferenced directly, so a null value throws, and the catch below
			// skips the rest of the row.
			noOfPax = ((BigDecimal) eachResult.get(SalesDataColumns.TOTAL_NO_PAX.name())).intValue();
			salesChannelName = (String) eachResult.get(SalesDataColumns.SALES_CHANNEL_NAME.name());

			// Maps docket numbers to the tickets or PNRs that failed. Only this docket's entry is
			// used.
			Map<String, List<String>> failureBookingListMap = (Map<String, List<String>>) event.getVariables().get("failureTicketOrPNR").getValue();

			if (flowType != null && flowType.equalsIgnoreCase("SALES")) {
				failureTicketOrPnrs = failureBookingListMap.get(eDocketNo);

			} else if (flowType != null && flowType.equalsIgnoreCase("REFUND")) {
				failureTicketOrPnrs = failureBookingListMap.get(eDocketNo);
				// In refund flows the cancellation count equals the number of failed items. A
				// docket with no entry throws here.
				forCancellationCount = failureTicketOrPnrs.size();

			} else if (flowType != null && flowType.equalsIgnoreCase("ADD_ON_REFUND")) {
				failureTicketOrPnrs = failureBookingListMap.get(eDocketNo);
				forCancellationCount = failureTicketOrPnrs.size();
			}

			// Getting Flight Markup
			flightMarkup = (BigDecimal) eachResult.get(SalesDataColumns.MARKUP_VAL_SUP.name());

			// to get Dept and Cost Center codes from supplierMasterMap
			suppllierIdsMap = (Map<String, String>) event.getVariables().get("supplierMasterMap").getValue();
			companyType = suppllierIdsMap.get("compTypePrefix" + companyId);
			String departmentCode = "departmentPrefix";
			String costCenterCode = "costCenterPrefix";
			String key = null;

			String hotelData = (String) eachResult.get(SalesDataColumns.HOTEL_DETAILS.name());
			flyinDomainType = (String) eachResult.get(SalesDataColumns.DOMAIN_TYPE.name());

			String lastModifedby = null;
			// COM_INSERTED_BY is preferred over LAST_MODIFIED_BY when choosing the ticketing
			// staff.
			if (eachResult.get(SalesDataColumns.COM_INSERTED_BY.name()) != null) {
				lastModifedby = (String) eachResult.get(SalesDataColumns.COM_INSERTED_BY.name());
			} else if (eachResult.get(SalesDataColumns.LAST_MODIFIED_BY.name()) != null) {
				lastModifedby = (String) eachResult.get(SalesDataColumns.LAST_MODIFIED_BY.name());
			}

			// An all-digit value is a staff id, so "42" reads the key "emailIdPrefix42". Any other
			// text is taken as the email itself.
			if (lastModifedby != null && lastModifedby.matches("\\d+")) {
				ticketingStaffEmail = suppllierIdsMap.get("emailIdPrefix" + lastModifedby);
			} else {
				ticketingStaffEmail = lastModifedby;
			}

			String bokedBy = (String) eachResult.get(SalesDataColumns.INSERTED_BY.name());
			// Only company types 5 and 7 take the booker's email. Every other type uses the fixed
			// site address.
			if (companyType != null && (companyType.equals("5") || companyType.equals("7"))) {
				if (bokedBy != null && bokedBy.matches("\\d+")) {
					staffEmail = suppllierIdsMap.get("emailIdPrefix" + bokedBy);
				} else {
					staffEmail = bokedBy;
				}
			} else {
				staffEmail = "website@agency.example";
			}

			master.setAction("NEW OR UPDATE");
			master.setCcNo(masterData.getCcNo());
			if (companyId != null) {
				master.setCompanyId(companyId.toString());
			}
			// Codes are looked up by prefix plus companyId, upper-cased first. For example,
			// companyId 12 gives the key "COSTCENTERPREFIX12".
			key = (costCenterCode + companyId).toUpperCase();
			costCenterCode = suppllierIdsMap.get(key);
			master.setCostCenterCode(costCenterCode);
			key = (departmentCode + companyId).toUpperCase();
			departmentCode = suppllierIdsMap.get(key);
			master.setDepartmentCode(departmentCode);
			// A second lookup runs only when the upper-case key found nothing, with the prefix as
			// the supplier map writes it, e.g. "costCenterPrefix12".
			if (master.getCostCenterCode() == null) {
				key = "costCenterPrefix" + companyId;
				costCenterCode = suppllierIdsMap.get(key);
				master.setCostCenterCode(costCenterCode);
			}
			if (master.getDepartmentCode() == null) {
				key = "departmentPrefix" + companyId;
				departmentCode = suppllierIdsMap.get(key);
				master.setDepartmentCode(departmentCode);
			}
			// Getting Refund/Cancel Details
			if (flowType != null && (flowType.equalsIgnoreCase("REFUND") || flowType.equalsIgnoreCase("ADD_ON_REFUND"))) {

				if (eachResult.get(SalesDataColumns.REFUND_DETAILS.name()) != null) {
					// A positive split limit keeps trailing empty strings, so column indexes stay
					// fixed even when the last columns of a record are blank.
					salesRefundData = ((String) eachResult.get(SalesDataColumns.REFUND_DETAILS.name())).split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);
					if (salesRefundData != null) {

						// Every refund record overwrites the refund date, exchange rate, staff
						// email and product type, so the last record's values are kept.
						for (String dtl : salesRefundData) {
							String[] eachRefundDet = dtl.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
							master.setRefundDate(eachRefundDet[12]);
							if (eachRefundDet[9] != null && !eachRefundDet[9].isEmpty()) {
								refundExRate = new BigDecimal(eachRefundDet[9]);
							}
							if (eachRefundDet[11] != null && !eachRefundDet[11].isEmpty() && eachRefundDet[11].matches("\\d+")) {
								refundStaffEmail = suppllierIdsMap.get("emailIdPrefix" + eachRefundDet[11]);
							} else {
								refundStaffEmail = "website@agency.example";
							}
							// refundProductType is non-null only in refund flows. Later it decides
							// whether source, destination and airline info are appended to the
							// narration.
							refundProductType = !StringUtils.isEmpty(eachRefundDet[1]) ? eachRefundDet[1].toString() : null;
						}
					}
				}
				if (eachResult.get(SalesDataColumns.BKNG_CANCELN_CHARGES.name()) != null) {
					salesCanclChrgs = ((String) eachResult.get(SalesDataColumns.BKNG_CANCELN_CHARGES.name())).split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);
				}
				if (eachResult.get(SalesDataColumns.SEGMENT_CANCEL_DETAILS.name()) != null) {
					segmentRefundData = ((String) eachResult.get(SalesDataColumns.SEGMENT_CANCEL_DETAILS.name())).split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);
				}
				// This runs after the refund loop, so for status 225 the Sharing date replaces the
				// refund date taken from the records.
				if (bookingStatus != null && bookingStatus.equals("225") && masterData.getDate() != null) {
					master.setRefundDate(masterData.getDate());
				}
			}

			// Getting Payment Details

			if (flowType != null && !flowType.equalsIgnoreCase("ADD_ON_REFUND")) {
				String[] eachPaymentDet = null;
				// PAYMENT_DETAILS is dereferenced without a null check, so a missing column ends
				// processing through the catch.
				String[] payDtls = ((String) eachResult.get(SalesDataColumns.PAYMENT_DETAILS.name())).split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);

				for (String dtl : payDtls) {

					eachPaymentDet = dtl.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);

					// The last payment record's column 9 becomes both invoiceDate and the local
					// payment date used later as the invoice date fallback.
					invoiceDate = paymentDate = eachPaymentDet[9];
					if (eachPaymentDet[6] != null && !eachPaymentDet[6].isEmpty() && eachPaymentDet[6].contains("bank-transfer")) {
						String bankAccCode = null, bankName = null, bnkAccNo = null, bnkCustRef = null, bnkTrnsDt = null;
						String[] bankInfo = null;
						if (eachPaymentDet[5] != null && !eachPaymentDet[5].isEmpty()) {
							bankName = eachPaymentDet[5];
							key = bankName + "BANK";
							// The supplier map value for the bank name plus "BANK" holds the
							// display name and the account number separated by "!".
							bankName = suppllierIdsMap.get(key);
						}

						if (bankName != null) {
							bankInfo = bankName.split("!");
							if (bankInfo != null && bankInfo.length > 0) {
								bankName = bankInfo[0];
								bnkAccNo = bankInfo[1];
							}

							// The resolved name plus paymentCurrency, upper-cased, forms the
							// account code key, e.g. "ABC" with "SAR" reads "ABCSAR". Only the
							// part before the first "!" is kept.
							key = (bankName.toUpperCase() + paymentCurrency).toUpperCase();
							bankAccCode = suppllierIdsMap.get(key);

							String[] pos = null;
							if (bankAccCode != null) {
								pos = bankAccCode.split("!");
								if (pos.length > 0) {
									bankAccCode = pos[0];
								}
							}
						}

						String[] bankDtls = null;
						if (eachResult.get(SalesDataColumns.BANK_DETAILS.name()) != null) {
							bankDtls = ((String) eachResult.get(SalesDataColumns.BANK_DETAILS.name())).split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);
						}
						if (bankDtls != null) {

							// When there are several bank detail records, the last one supplies
							// the transfer date and the customer reference.
							for (String bDtl : bankDtls) {
								String[] bnkDet = bDtl.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
								bnkTrnsDt = bnkDet[0];
								bnkCustRef = bnkDet[1];
							}
						}
						// An empty transfer date falls back to the payment date. A null one stays
						// null and prints as "null" in the narration.
						if (bnkTrnsDt != null && bnkTrnsDt.isEmpty()) {
							bnkTrnsDt = eachPaymentDet[9];
						}
						master.setNarration("BankTransfer: " + bankName + ", " + bnkAccNo + ", " + bnkCustRef + ", " + bnkTrnsDt);
					}
					// A non-empty column 32 replaces the narration built so far, including any
					// bank transfer text.
					if (!StringUtils.isEmpty(eachPaymentDet[32])) {
						master.setNarration("Payment Mode : " + eachPaymentDet[32]);
					}

					// For company types 5 and 7, offline bank transfer, cash and pay-at-store
					// payments name the mode plus a staff email. Other modes append the booker's
					// email to an existing narration, or else start it with the refund or
					// ticketing email.
					if (companyType != null && (companyType.equals("5") || companyType.equals("7"))) {
						if (eachPaymentDet[6].toLowerCase().equals("offline-bank-transfer") || eachPaymentDet[6].toLowerCase().equals("cash") || eachPaymentDet[6].toLowerCase().equals("pay-at-store")) {

							if (flowType != null && (flowType.equalsIgnoreCase("REFUND") || flowType.equalsIgnoreCase("ADD_ON_REFUND"))) {
								// In refund flows this replaces the narration instead of appending
								// to it.
								master.setNarration("Payment Mode : " + eachPaymentDet[6] + " | " + refundStaffEmail);
							} else {

								if (master.getNarration() != null) {
									master.setNarration(master.getNarration() + "|" + ticketingStaffEmail);
								} else {
									master.setNarration("Payment Mode : " + eachPaymentDet[6] + " | " + ticketingStaffEmail);
								}
							}
						} else {
							if (master.getNarration() != null) {
								master.setNarration(master.getNarration() + " | " + staffEmail);
							} else if (flowType != null && (flowType.equalsIgnoreCase("REFUND") || flowType.equalsIgnoreCase("ADD_ON_REFUND"))) {
								master.setNarration(refundStaffEmail);
							} else {
								master.setNarration(ticketingStaffEmail);
							}
						}
					} else {
						// For other company types, the offline modes replace the narration with
						// the mode and the fixed site address.
						if (eachPaymentDet[6].toLowerCase().equals("offline-bank-transfer") || eachPaymentDet[6].toLowerCase().equals("cash") || eachPaymentDet[6].toLowerCase().equals("pay-at-store")) {
							master.setNarration("Payment Mode : " + eachPaymentDet[6] + " | " + "website@agency.example");

						} else if (master.getNarration() != null && !master.getNarration().equals("website@agency.example")) {
							master.setNarration(master.getNarration() + "|" + "website@agency.example");
						} else {

							master.setNarration("website@agency.example");

						}
					}
					// For CC Sur Charges
					if(!StringUtils.isEmpty(eachPaymentDet[22]) && !StringUtils.isEmpty(eachPaymentDet[1]) && eachPaymentDet[1].toString().equals("1")){
						ccSurCharge = Double.valueOf(eachPaymentDet[22]);
					}
					// Column 31 on a record whose column 2 is "1" sets the rate that later scales
					// the hotel supplier total. Otherwise the rate stays 1.
					if (!StringUtils.isEmpty(eachPaymentDet[31]) && !StringUtils.isEmpty(eachPaymentDet[2]) && eachPaymentDet[2].toString().equals("1")) {
						htlSupToFltSup = new BigDecimal(eachPaymentDet[31]);
					}
				}

				// Get Coupon Code and Discount Amount
				master.setCouponDiscount(0.0);
				String dealDetails = (String) eachResult.get(SalesDataColumns.FLIGHT_DEAL_DETAILS.name());
				if (dealDetails != null) {
					String[] dealDetailsData = dealDetails.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);

					if (dealDetailsData != null && dealDetailsData.length > 0) {
						for (String dealDetailsRow : dealDetailsData) {
							String[] deal = dealDetailsRow.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
							String commType = deal[2];

							// Only confirmed deals with commission type "3" count. Their codes are
							// appended with a leading space and their discounts are summed into
							// fields that keep growing across calls.
							if (commType.equals("3") && !StringUtils.isEmpty(deal[6]) && deal[6].equalsIgnoreCase("CONFIRMED")) {
								if (deal[0] != null) {
									this.couponCode = this.couponCode + " " + deal[0];
								}

								if (checkNConvertToDouble(deal[1]) != null) {
									this.couponDisc = this.couponDisc + checkNConvertToDouble(deal[1]);
								}
							}
						}
					}

					// Example: deals of 10 and 5 with payExcRate 3.75 make couponDisc 56.25. That
					// value then goes through setScaleNConvertToDouble and onto the master.
					if (couponDisc != null && couponDisc > 0) {
						couponDisc = couponDisc * payExcRate.doubleValue();
						master.setCouponDiscount(setScaleNConvertToDouble(couponDisc));

						if (companyType != null && (companyType.equals("5") || companyType.equals("7"))) {

							if (master.getNarration() != null) {
								master.setNarration(master.getNarration() + " | " + "Coupon Code: " + couponCode);
							} else if (flowType != null && (flowType.equalsIgnoreCase("REFUND") || flowType.equalsIgnoreCase("ADD_ON_REFUND"))) {
								master.setNarration(refundStaffEmail + " | " + "Coupon Code: " + couponCode);
							} else {
								master.setNarration(ticketingStaffEmail + " | " + "Coupon Code: " + couponCode);
							}

						} else {
							if (master.getNarration() != null) {
								master.setNarration(master.getNarration() + " | " + "Coupon Code: " + couponCode);
							} else {
								master.setNarration("website@agency.example" + " | " + "Coupon Code: " + couponCode);
							}
						}
					} else {
						// Without a discount, types 5 and 7 still end the narration with a " | "
						// separator. Other types keep the narration as it is, or default it.
						if (companyType != null && (companyType.equals("5") || companyType.equals("7"))) {

							if (master.getNarration() != null) {
								master.setNarration(master.getNarration() + " | ");
							} else if (flowType != null && (flowType.equalsIgnoreCase("REFUND") || flowType.equalsIgnoreCase("ADD_ON_REFUND"))) {
								master.setNarration(refundStaffEmail + " | ");
							} else {
								master.setNarration(ticketingStaffEmail + " | ");
							}

						} else {
							if (master.getNarration() != null) {
								master.setNarration(master.getNarration());
							} else {
								master.setNarration("website@agency.example");
							}
						}
					}
				} else {
					// With no deal column, the narration gets a default only if it is still null
					// at this point.
					if (companyType != null && (companyType.equals("5") || companyType.equals("7"))) {

						if (master.getNarration() == null) {
							if (flowType != null && (flowType.equalsIgnoreCase("REFUND") || flowType.equalsIgnoreCase("ADD_ON_REFUND"))) {
								master.setNarration(refundStaffEmail);
							} else {
								master.setNarration(ticketingStaffEmail);
							}
						}
					} else {
						if (master.getNarration() == null) {
							master.setNarration("website@agency.example");
						}
					}
				}
				// Both document numbers are stored in fields and also copied onto the master.
				traacsDocNo = (String) eachResult.get(SalesDataColumns.TRAACS_DOC_NO.name());
				traacsEGDocNo = (String) eachResult.get(SalesDataColumns.TRAACS_EG_DOC_NO.name());
				master.setDocNo(traacsDocNo);
				master.setDocNoEG(traacsEGDocNo);

				// to find vat percentage and Inputvat from flightdetails
				String flightData = (String) eachResult.get(SalesDataColumns.FLIGHT_DETAILS_1.name());
				String carData = (String) eachResult.get(SalesDataColumns.CAR_DETAILS.name());
				String transferDetails = (String) eachResult.get(SalesDataColumns.TRANSFER_DETAILS.name());

				// Each flight record overwrites fltVatPercentage from column 11. Input VAT changes
				// only on records with a non-empty column 9, so the last such record wins.
				if (flightData != null && !flightData.isEmpty()) {

					String availFlights[] = flightData.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);
					for (String eachFlight : availFlights) {
						String[] flightDetails = eachFlight.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
						fltVatPercentage = checkNConvertToDouble(flightDetails[11]);

						if (flightDetails[9] != null && !flightDetails[9].isEmpty()) {
							fltInputVat = checkNConvertToDouble(flightDetails[9]);
						}
					}

				}
				// to get vatPercentage from hoteldetails
				if (hotelData != null) {
					// Hotel, car and transfer data exclude each other here. Cars are read only
					// when there is no hotel column, and transfers only when neither is present.
					String hotelsResultSet[] = hotelData.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);
					for (String eachHotel : hotelsResultSet) {
						if (!eachHotel.isEmpty()) {
							String[] hotelDetails = eachHotel.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
							String hotelUniqueId = hotelDetails[8];
							master.setHotelUniqueId(hotelUniqueId);
							master.setLanguage("en_GB");
							htlVatPercentage = checkNConvertToDouble(hotelDetails[12]);
							// For product type 11, hotel VAT values build a "_"-joined string. The
							// first record contributes its raw column 12 text, and later records
							// are appended as checkNConvertToDouble's result. The field is not
							// reset, so a later call keeps appending.
							if (pkgHtlsVatPercentage == null && productType != null && productType.equals("11")) {
								pkgHtlsVatPercentage = hotelDetails[12];
							} else if (productType != null && productType.equals("11")){
								pkgHtlsVatPercentage = pkgHtlsVatPercentage + "_" + checkNConvertToDouble(hotelDetails[12]);
							}
							// The reservation number and nationality id come from the last
							// non-empty hotel record. They feed the hotel domain logic.
							htlRsrvNo = hotelDetails[7];
							nationalityID = hotelDetails[13];
						}
					}
				} else if (carData != null && !carData.isEmpty()) {
					String carsResultSet[] = carData.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);

					for (String eachCar : carsResultSet) {
						if (!eachCar.isEmpty()) {
							String[] carDtls = eachCar.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
							carVatPercentage = checkNConvertToDouble(carDtls[29]);
						}
					}
				} else if (transferDetails != null && !transferDetails.isEmpty()) {
					String transfersResultSet[] = transferDetails.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);

					for (String eachTransfer : transfersResultSet) {
						if (!eachTransfer.isEmpty()) {
							String[] trnfrDtls = eachTransfer.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);

							trnsVatPercentage = checkNConvertToDouble(trnfrDtls[27]);
						}
					}
				}
				// to set vat
				if (productType != null && productType.equals("0")) {
					// Product type 0 uses the flight rate, 1 the hotel rate, 2 both joined by "_"
					// (e.g. "5.0_15.0"), 6 the car rate and 7 the transfer rate. The final branch
					// also fires for any other type once pkgHtlsVatPercentage is set.
					master.setVatPercentage(fltVatPercentage.toString());
				} else if (productType != null && productType.equals("1")) {
					master.setVatPercentage(htlVatPercentage.toString());
				} else if (productType != null && productType.equals("2")) {
					master.setVatPercentage(fltVatPercentage.toString() + "_" + htlVatPercentage.toString());
				} else if ((productType != null && productType.equals("6")) && carVatPercentage != null) {
					master.setVatPercentage(carVatPercentage.toString());
				} else if ((productType != null && productType.equals("7")) && trnsVatPercentage != null) {
					master.setVatPercentage(trnsVatPercentage.toString());
				} else if ((productType != null && productType.equals("11")) || pkgHtlsVatPercentage != null) {
					master.setVatPercentage(pkgHtlsVatPercentage);
				}

				// The Sharing date takes precedence over the last payment record's date, for both
				// the master and the invoiceDate field.
				if (masterData.getDate() != null) {
					master.setInvoiceDate(masterData.getDate());
					invoiceDate = masterData.getDate();
				} else if (!StringUtils.isEmpty(paymentDate)) {
					master.setInvoiceDate(paymentDate);
				}
			} else {
				// Flows that skip the payment block start the narration with the fixed site
				// address; the document number is still kept for the add-on refund vouchers.
				master.setNarration("website@agency.example");
				traacsDocNo = (String) eachResult.get(SalesDataColumns.TRAACS_DOC_NO.name());
			}
			master.setPayId(masterData.getPayId());
			master.setPosId(masterData.getPosId());

			// The Sharing value wins. Otherwise only SAR or EGP purchase currencies set a selling
			// currency.
			if (!StringUtils.isEmpty(masterData.getSellingCurrCode())) {
				master.setSellingCurrCode(masterData.getSellingCurrCode());
			} else {
				if (!StringUtils.isEmpty(purchaseCurrCode) && purchaseCurrCode.equalsIgnoreCase("SAR")) {
					master.setSellingCurrCode("SAR");
				} else if (!StringUtils.isEmpty(purchaseCurrCode) && purchaseCurrCode.equalsIgnoreCase("EGP")) {
					master.setSellingCurrCode("EGP");
				}
			}

			// This runs after the selling currency is settled, because the default account code
			// depends on it: SAR gives CASHCNTRL and EGP gives CASHCNTRL2.
			if (!StringUtils.isEmpty(masterData.getAccountCode())) {
				master.setAccountCode(masterData.getAccountCode());
			} else {
				if (!StringUtils.isEmpty(master.getSellingCurrCode()) && master.getSellingCurrCode().equalsIgnoreCase("SAR")) {
					master.setAccountCode("CASHCNTRL");
				} else if (!StringUtils.isEmpty(master.getSellingCurrCode()) && master.getSellingCurrCode().equalsIgnoreCase("EGP")) {
					master.setAccountCode("CASHCNTRL2");
				}
			}

			segmentIdMap = (Map<String, String>) event.getVariables().get("SEGMENT_ID_STNDLN").getValue();
			// for getting paxids and Add On Conf Num based on selected paxids
			// for ADDON
			BigDecimal isAddOnAvailable = (BigDecimal) eachResult.get(SalesDataColumns.IS_ADD_ON.name());
			// Add-on confirmation numbers are gathered only when IS_ADD_ON is 1 and ADDON_DETAILS
			// is non-empty.
			if (isAddOnAvailable != null && isAddOnAvailable.toString().equals("1") && !StringUtils.isEmpty(eachResult.get(SalesDataColumns.ADDON_DETAILS.name()))) {
				String[] selcPaxOrUnitIDs = null;
				String selcPaxOrUnitID = null;
				List<String> selcPaxOrUnitIDList = new ArrayList<>();
				// The selected pax or unit ids for this docket arrive as a comma-separated list,
				// e.g. "7,9" gives "7" and "9". With no entry the list is empty and no record
				// matches.
				Map<String, String> paxIdMap = (Map<String, String>) event.getVariables().get("PAX_ID_STNDLN").getValue();
				if (paxIdMap != null) {
					selcPaxOrUnitID = paxIdMap.get(eDocketNo);
				}

				if (selcPaxOrUnitID != null) {
					selcPaxOrUnitIDs = selcPaxOrUnitID.split(",");

					for (String id : selcPaxOrUnitIDs) {
						selcPaxOrUnitIDList.add(id);
					}
				}

				String addOnConfNum = null, addOnDtls[] = null, eachAddOnDet[] = null, addOnPaxDtls[] = null, eachAddOnPaxDet[] = null;
				String addOnUnitDtls[] = null, eachAddOnUnitDet[];
				addOnDtls = ((String) eachResult.get(SalesDataColumns.ADDON_DETAILS.name())).split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);
				for (String addOnDtl : addOnDtls) {
					eachAddOnDet = addOnDtl.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
					// PAX add-ons match pax records by selected id in column 1, status 146 in
					// column 8 and add-on id in column 7. They take the confirmation number from
					// column 4.
					if (!StringUtils.isEmpty(eachAddOnDet[2]) && eachAddOnDet[2].equalsIgnoreCase("PAX") && !StringUtils.isEmpty(eachResult.get(SalesDataColumns.ADD_ON_PAX_DETAILS.name()))) {
						addOnPaxDtls = ((String) eachResult.get(SalesDataColumns.ADD_ON_PAX_DETAILS.name())).split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);

						for (String paxDtl : addOnPaxDtls) {
							eachAddOnPaxDet = paxDtl.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);

							if (!StringUtils.isEmpty(eachAddOnPaxDet[1]) && selcPaxOrUnitIDList.contains(eachAddOnPaxDet[1]) && !StringUtils.isEmpty(eachAddOnPaxDet[8])
									&& eachAddOnPaxDet[8].equalsIgnoreCase("146")) {
								if (!StringUtils.isEmpty(eachAddOnDet[0]) && !StringUtils.isEmpty(eachAddOnPaxDet[7])
										&& eachAddOnDet[0].equalsIgnoreCase(eachAddOnPaxDet[7])) {
									// Confirmation numbers are joined with ", ", so "A1" then "B2"
									// gives "A1, B2". Empty numbers are skipped.
									if (addOnConfNum != null) {
										if (!StringUtils.isEmpty(eachAddOnPaxDet[4])) {
											addOnConfNum = addOnConfNum.concat(", " + eachAddOnPaxDet[4]);
										}
									} else {
										if (!StringUtils.isEmpty(eachAddOnPaxDet[4])) {
											addOnConfNum = eachAddOnPaxDet[4];
										}
									}
								}
							}
						}
					} else if (!StringUtils.isEmpty(eachAddOnDet[2]) && eachAddOnDet[2].equalsIgnoreCase("UNIT") && !StringUtils.isEmpty(eachResult.get(SalesDataColumns.ADD_ON_UNIT_DETAILS
							.name()))) {
						// UNIT add-ons match unit records by selected id in column 8, status 146
						// in column 2 and add-on id in column 7. They take the confirmation number
						// from column 1.
						addOnUnitDtls = ((String) eachResult.get(SalesDataColumns.ADD_ON_UNIT_DETAILS.name())).split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);
						for (String paxDtl : addOnUnitDtls) {
							eachAddOnUnitDet = paxDtl.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
							if (!StringUtils.isEmpty(eachAddOnUnitDet[8]) && selcPaxOrUnitIDList.contains(eachAddOnUnitDet[8]) && !StringUtils.isEmpty(eachAddOnUnitDet[2])
									&& eachAddOnUnitDet[2].equalsIgnoreCase("146")) {
								if (!StringUtils.isEmpty(eachAddOnDet[0]) && !StringUtils.isEmpty(eachAddOnUnitDet[7])
										&& eachAddOnDet[0].equalsIgnoreCase(eachAddOnUnitDet[7])) {
									if (addOnConfNum != null) {
										if (!StringUtils.isEmpty(eachAddOnUnitDet[1])) {
											addOnConfNum = addOnConfNum.concat(", " + eachAddOnUnitDet[1]);
										}
									} else {
										if (!StringUtils.isEmpty(eachAddOnUnitDet[1])) {
											addOnConfNum = eachAddOnUnitDet[1];
										}
									}
								}

							}
						}

					} else if (!StringUtils.isEmpty(eachAddOnDet[2]) && eachAddOnDet[2].equalsIgnoreCase("BOOKING") && !StringUtils.isEmpty(eachAddOnDet[0]) && selcPaxOrUnitIDList.contains(eachAddOnDet[0])
							&& !StringUtils.isEmpty(eachAddOnDet[12]) && eachAddOnDet[12].equalsIgnoreCase("146")) {

						// BOOKING add-ons need their own id in column 0 to be in the selected list
						// and status 146 in column 12. They take the confirmation number from
						// column 5.
						if (addOnConfNum != null) {
							if (!StringUtils.isEmpty(eachAddOnDet[5])) {
								addOnConfNum = addOnConfNum.concat(", " + eachAddOnDet[5]);
							}
						} else {
							if (!StringUtils.isEmpty(eachAddOnDet[5])) {
								addOnConfNum = eachAddOnDet[5];
							}
						}
					}
				}
				// The confirmation numbers are appended only when a narration already exists.
				if (master.getNarration() != null && !StringUtils.isEmpty(addOnConfNum)) {
					master.setNarration(master.getNarration() + " | " + "Add-On Supp Conf Num : " + addOnConfNum);
				}
			}
			// To Populate Sector from and Sector to for Flight Module
			if (!StringUtils.isEmpty(eachResult.get(SalesDataColumns.FLIGHT_DETAILS_1.name()))) {

				CityMaster cityMaster = null;
				String depature = null, arrival = null;
				cityCountriesMap = (Map<String, CityMaster>) event.getVariables().get("cityCountryList").getValue();
				String flights1[] = ((String) eachResult.get(SalesDataColumns.FLIGHT_DETAILS_1.name())).split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);
				// The last flight record's leg order minus one picks the leg whose segments give
				// the arrival on multi-city trips. For example, a last leg order of 3 selects leg
				// 2.
				int legorderindex = flights1.length - 1;
				String legorderData = flights1[legorderindex];
				String fltData1[] = legorderData.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
				int fltLegorder = Integer.valueOf(fltData1[13].toString());
				int finalLegorder = fltLegorder - 1;
				for (int i = 0; i < flights1.length; i++) {
					String fltData[] = flights1[i].split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
					// Journey types O and R set the departure from the first such segment's column
					// 4. Only O segments move the arrival, so the last O segment's column 5 gives
					// the destination. Codes missing from cityCountriesMap become null.
					if ((!StringUtils.isEmpty(fltData[6]) && fltData[6].equalsIgnoreCase("O")) || (!StringUtils.isEmpty(fltData[6]) && fltData[6].equalsIgnoreCase("R"))) {
						if (depature == null) {
							depature = fltData[4];
							cityMaster = cityCountriesMap.get(depature);
							depature = cityMaster != null ? cityMaster.getCityName() : null;
						}
						if (!StringUtils.isEmpty(fltData[6]) && fltData[6].equalsIgnoreCase("O")) {
							arrival = fltData[5];
							cityMaster = cityCountriesMap.get(arrival);
							arrival = cityMaster != null ? cityMaster.getCityName() : null;

						}
					} else if (!StringUtils.isEmpty(fltData[6]) && fltData[6].equalsIgnoreCase("M")) {
						if (depature == null) {
							depature = fltData[4];
							cityMaster = cityCountriesMap.get(depature);
							depature = cityMaster != null ? cityMaster.getCityName() : null;
						}

						if (!StringUtils.isEmpty(fltData[13]) && fltData[13].equals(String.valueOf(finalLegorder))) {
							arrival = fltData[5];
							cityMaster = cityCountriesMap.get(arrival);
							arrival = cityMaster != null ? cityMaster.getCityName() : null;
						}

					}
				}
				// In refund flows, source and destination are appended only when refundProductType
				// is 0. In other flows they are appended whenever a narration exists.
				if (refundProductType != null) {
					if (refundProductType.equals("0") && master.getNarration() != null) {
						master.setNarration(master.getNarration() + " | " + "Source: " + depature + " | " + "Destination : " + arrival);
					}
				} else if (master.getNarration() != null) {
					master.setNarration(master.getNarration() + " | " + "Source: " + depature + " | " + "Destination : " + arrival);
				}

			}
			// To Populate Airline Code & Flight No for Flight Module
			String airlineInfo = null;
			String airlineInfo1 = null;
			String airlineInfo2 = null;
			String airlineInfo3 = null;
			if (!StringUtils.isEmpty(eachResult.get(SalesDataColumns.FLIGHT_DETAILS_1.name()))) {
				String flights1[] = ((String) eachResult.get(SalesDataColumns.FLIGHT_DETAILS_1.name())).split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);
				for (int i = 0; i < flights1.length; i++) {

					String fltData1[] = flights1[i].split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
					// Segments are grouped by leg order 1, 2 or 3 in column 13, and any other leg
					// order is ignored. For each leg, airline info lists column 2 and column 12
					// joined by "-", separated by ", ".
					if (!StringUtils.isEmpty(fltData1[13]) && fltData1[13].equalsIgnoreCase("1")) {
						if (airlineInfo1 == null) {
							sector1 = fltData1[4] + "/" + fltData1[5];
							airlineInfo1 = fltData1[2] + "-" + fltData1[12];
						} else {
							sector1 = sector1 + "/" + fltData1[5];
							airlineInfo1 = airlineInfo1.concat(", " + fltData1[2] + "-" + fltData1[12]);
						}
					} else if (!StringUtils.isEmpty(fltData1[13]) && fltData1[13].equalsIgnoreCase("2")) {
						if (airlineInfo2 == null) {
							sector2 = fltData1[4] + "/" + fltData1[5];

							airlineInfo2 = fltData1[2] + "-" + fltData1[12];
						} else {
							sector2 = sector2 + "/" + fltData1[5];
							airlineInfo2 = airlineInfo2.concat(", " + fltData1[2] + "-" + fltData1[12]);
						}
					} else if (!StringUtils.isEmpty(fltData1[13]) && fltData1[13].equalsIgnoreCase("3")) {
						if (airlineInfo3 == null) {
							sector3 = fltData1[4] + "/" + fltData1[5];
							airlineInfo3 = fltData1[2] + "-" + fltData1[12];
						} else {
							sector3 = sector3 + "/" + fltData1[5];
							airlineInfo3 = airlineInfo3.concat(", " + fltData1[2] + "-" + fltData1[12]);
						}
					}
				} // for loop ends here

				// A leg whose first airport differs from the previous leg's last airport is joined
				// with ", ," instead of ", ". For example, "AAA/BBB" then "CCC/DDD" shows the gap,
				// while "AAA/BBB" then "BBB/CCC" does not.
				if (sector3 != null) {
					String sector1Parts[] = sector1.toString().split("/");
					String sector2Parts[] = sector2.toString().split("/");
					String sector3Parts[] = sector3.toString().split("/");

					if (!sector1Parts[sector1Parts.length - 1].equalsIgnoreCase(sector2Parts[0])) {

						airlineInfo = airlineInfo1 + ", ," + airlineInfo2;
					} else {
						airlineInfo = airlineInfo1 + ", " + airlineInfo2;
					}

					if (!sector2Parts[sector2Parts.length - 1].equalsIgnoreCase(sector3Parts[0])) {
						airlineInfo = airlineInfo.concat(", ," + airlineInfo3);
					} else {
						airlineInfo = airlineInfo.concat(", " + airlineInfo3);
					}
				}

				else if (sector2 != null) {
					String sector1Parts[] = sector1.toString().split("/");
					String sector2Parts[] = sector2.toString().split("/");

					if (!sector1Parts[sector1Parts.length - 1].equalsIgnoreCase(sector2Parts[0])) {

						airlineInfo = airlineInfo1 + ", ," + airlineInfo2;
					} else {
						airlineInfo = airlineInfo1 + ", " + airlineInfo2;
					}

				} else if (sector1 != null) {
					airlineInfo = airlineInfo1;
				}

				// The same refund rule as for source and destination applies to appending the
				// airline info.
				if (refundProductType != null) {
					if (refundProductType.equals("0") && master.getNarration() != null) {
						master.setNarration(master.getNarration() + " | " + airlineInfo);
					}
				} else if (master.getNarration() != null) {
					master.setNarration(master.getNarration() + " | " + airlineInfo);
				}
			}
			// For Flight Static Code logic
			String domain = null;
			String serviceProvider = null;
			// For the checked supplier, codes with the listed prefixes take their domain from the
			// domain type. Other codes take it from the purchase currency, EGP giving EGYPT, and
			// no purchase currency leaves the domain null.
			if (flightSupplier != null && flightSupplier.equalsIgnoreCase("CLEARTRIP")) {
				if (flyinDomainType != null && flyinCode != null
						&& (flyinCode.startsWith("B2C") || flyinCode.startsWith("11") || flyinCode.startsWith("00") || flyinCode.startsWith("20") || flyinCode.startsWith("21"))) {
					if (flyinDomainType.startsWith("eg")) {
						domain = "EGYPT";
					} else {
						domain = "GLOBAL";
					}
				} else {
					if (purchaseCurrCode != null) {
						if (purchaseCurrCode != null && purchaseCurrCode.equalsIgnoreCase("EGP")) {
							domain = "EGYPT";
						} else {
							domain = "GLOBAL";
						}
					}
				}
			}
			// For Hotel Static Code logic
			if (htlRsrvNo != null) {
				// The service provider is the reservation number's text before the first "-". For
				// the matching supplier, a nationality id maps to its upper-cased country name,
				// and otherwise the domain type decides. This runs after the flight logic, so it
				// overrides that result.
				if (htlRsrvNo.contains("-")) {
					serviceProvider = htlRsrvNo.substring(0, htlRsrvNo.indexOf("-"));
					if (!StringUtils.isEmpty(nationalityID) && serviceProvider != null && serviceProvider.equalsIgnoreCase("CLEARTRIP")) {
						cityCountriesMap = (Map<String, CityMaster>) event.getVariables().get("cityCountryList").getValue();
						CityMaster cm = cityCountriesMap.get(nationalityID);
						if (cm != null && cm.getCountry() != null) {
							domain = cm.getCountry().toUpperCase();
						}
					} else if (flyinDomainType != null && serviceProvider != null && serviceProvider.equalsIgnoreCase("CLEARTRIP")) {
						if (flyinDomainType.startsWith("eg")) {
							domain = "EGYPT";
						} else {
							domain = "GLOBAL";
						}
					}
				}
			}
			master.setDomainTypeCT(domain);
			// for room details

			String roomData = (String) eachResult.get(SalesDataColumns.ROOM_DETAILS.name());
			// Each non-empty room adds its column 10 fare and column 3 tax to totalHtlSuppAmt.
			if (roomData != null) {
				String roomsResultSet[] = roomData.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);
				for (String eachRoom : roomsResultSet) {
					if (!eachRoom.isEmpty() && eachRoom.length() > 0) {
						String[] roomDetails = eachRoom.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
						Double suppFare = 0.0, suppTax = 0.0;

						suppFare = suppFare + checkNConvertToDouble(roomDetails[10]);
						suppTax = suppTax + checkNConvertToDouble(roomDetails[3]);
						totalHtlSuppAmt = totalHtlSuppAmt + (suppFare + suppTax);
					}
				}
			}
			// The whole hotel total is scaled by htlSupToFltSup, e.g. 110 with a rate of 0.5 gives
			// 55.
			totalHtlSuppAmt = totalHtlSuppAmt * htlSupToFltSup.doubleValue();

			// For Package For Cancellation count
			if (productType != null && productType.equals("11")) {
				forCancellationCount = 0;
			}

			List<String> paxIdList = new ArrayList<>();
			String flight2paxMap = (String) eachResult.get(SalesDataColumns.FLIGHT2PAX_DETAILS.name());
			if (flight2paxMap != null) {
				String[] flight2pax = flight2paxMap.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);

				// Each pax id in column 1 is counted once, and later records for the same pax are
				// skipped. Base fare plus tax, minus the pax share of commissionValue, goes into
				// the flight total, e.g. 100 + 20 with commission 30 over 3 pax adds 110.
				for (String aFlight2Pax : flight2pax) {

					String[] aFlight2PaxMap = aFlight2Pax.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
					if (!paxIdList.contains(aFlight2PaxMap[1])) {

						Double baseFare = (!StringUtils.isEmpty(aFlight2PaxMap[2])) ? (checkNConvertToDouble(aFlight2PaxMap[2])) : 0.0;
						Double tax = (!StringUtils.isEmpty(aFlight2PaxMap[3])) ? (checkNConvertToDouble(aFlight2PaxMap[3])) : 0.0;
						Double mkp = (!StringUtils.isEmpty(aFlight2PaxMap[7])) ? (checkNConvertToDouble(aFlight2PaxMap[7])) : 0.0;

						Double srvFee = (!StringUtils.isEmpty(aFlight2PaxMap[9])) ? (checkNConvertToDouble(aFlight2PaxMap[9])) : 0.0;

						totalFltSuppAmt = totalFltSuppAmt + ((baseFare + tax) - (commissionValue / noOfPax.intValue()));
						totalBkngMkpSrvFee = totalBkngMkpSrvFee + (mkp + srvFee);

						paxIdList.add(aFlight2PaxMap[1]);
						// to calculate the for Cancellation Count
						if (productType != null && productType.equals("11")) {
							// Only passengers with status 156 or 223 in column 12 raise the
							// package cancellation count.
							if (!StringUtils.isEmpty(aFlight2PaxMap[12]) && (aFlight2PaxMap[12].toString().equals("156") || aFlight2PaxMap[12].toString().equals("223"))) {
								forCancellationCount = forCancellationCount + 1;
							}
						}

					}
				}
			}
			
			// EXTRA_DETAILS is parsed as a BigDecimal, so non-numeric text throws and ends
			// processing through the catch.
			if (eachResult.get(SalesDataColumns.EXTRA_DETAILS.name()) != null) {

				pkgExtAmt = new BigDecimal((String) eachResult.get(SalesDataColumns.EXTRA_DETAILS.name()));
			}
			
			Double bf = 0.0, tx = 0.0;
			String[] eachPaymentDet = null;
			// Payment details are read again here for every flow type. The last record whose
			// column 26 contains "11" supplies package base fare and tax, and the test is
			// contains, not equals.
			String[] payDtls = ((String) eachResult.get(SalesDataColumns.PAYMENT_DETAILS.name())).split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);
			for (String pay : payDtls) {
				eachPaymentDet = pay.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
				if (!StringUtils.isEmpty(eachPaymentDet[26]) && eachPaymentDet[26].contains("11")) {
					bf = checkNConvertToDouble(eachPaymentDet[27]);
					tx = checkNConvertToDouble(eachPaymentDet[28]);
				}
			}
			// Package supplier amount is base fare plus tax plus the extra amount. With no
			// matching record it is just the extra amount.
			totalPkgSuppAmt = bf + tx + pkgExtAmt.doubleValue();

			// to Set Total Supplier Amount
			totalSuppAmt = totalFltSuppAmt + totalHtlSuppAmt + totalPkgSuppAmt;
			
			// The trip id is placed in front of the narration built so far. A null narration shows
			// as "null" after the separator.
			if (eachResult.get(SalesDataColumns.EXT_TRIP_ID.name()) != null) {
				master.setNarration("CT-Trip ID : " + (String) eachResult.get(SalesDataColumns.EXT_TRIP_ID.name()) + " | " + master.getNarration());
			}

			// The docket number is stored on the master as jsonfrom.
			master.setJsonfrom(eDocketNo);
		} catch (Exception e) {
			// Any exception, such as a record that is missing a column, ends processing here and
			// is rethrown after logging. The fields and the master keep whatever was set before the
			// failure.
			logger.error("Exception occured in populateMasterData() method for Booking : " + eDocketNo + " due to : " + e.getMessage());
			throw e;
		}
		logger.info("Exit populateMasterData() method for Booking : " + eDocketNo);
	}

	/*
	 * Builds a standalone sales record from one company booking row by copying and deriving values
	 * into a SalesMaster. The single method reads lookup maps from the variables of the Mule event
	 * passed in: supplier and config values, failure lists and city data. It also parses
	 * delimited text columns, where "@$" separates records and " #$" separates columns. Instance
	 * fields carry state between calls on the same instance, and several of them (currency, exchange
	 * rate, company type, credit card text) are read here but never assigned, so they hold whatever
	 * the instance had before the call. The narration is built up block by block, so the order of the
	 * steps decides its final text.
	 */

	// Populates the sales master from a company booking row: narration, cost
	// centre/department codes from the supplier cache, coupon discount, document
	// numbers, currency and account code, refund data, VAT percentage,
	// source/destination cities and airline information.
	public void populateComMasterData(Map<Object, Object> comMap,
			SalesMaster sales, Event event, Sharing masterData, String action,String stndlnEDocketNo)throws SQLException {
		
		logger.info("Entered populateComMasterData() method for Booking : " + stndlnEDocketNo);
		try {
			
			this.stndlnEDocketNo = stndlnEDocketNo;
			// The docket's segment ids, for the segment refund records of its tickets.
			segmentIdMap = (Map<String, String>) event.getVariables().get("SEGMENT_ID_STNDLN").getValue();
			if (flyinCode != null) {
				sales.setFlyinCode(flyinCode);
			} else if (comMap.get(ComDataColumns.FLYIN_CODE.name()) != null) {
				sales.setFlyinCode((String) comMap
						.get(ComDataColumns.FLYIN_CODE.name()));
				flyinCode = (String) comMap
						.get(ComDataColumns.FLYIN_CODE.name());
			}
			
			if (comMap
					.get(ComDataColumns.FK_BKNGSTTS_GMDOMVALUE_ID.name()) != null) {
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
			
			// The event variable maps each docket number to the tickets or PNRs that failed for
			// it.
			Map<String, List<String>> failureResp = (Map<String, List<String>>)event.getVariables().get("failureTicketOrPNR").getValue();
			
			if (action!=null && action.equalsIgnoreCase("SALES")) {				
				
				failureTicketOrPnrs = failureResp.get(stndlnEDocketNo);
				
			}else if (action!=null && action.equalsIgnoreCase("REFUND")){
				failureTicketOrPnrs = failureResp.get(stndlnEDocketNo);
				// For refunds the count follows the failure list, for example 3 failed tickets
				// give 3.
				forCancellationCount = failureTicketOrPnrs.size();
			}			
			
			String costCenterCode = null;
			suppllierIdsMap = (Map<String, String>) event.getVariables().get("supplierMasterMap").getValue();
			
			if (comMap
					.get(ComDataColumns.FLT_SUPPLIER_SYSTEM.name()) != null) {
				flightSupplier = suppllierIdsMap.get(((BigDecimal)comMap
						.get(ComDataColumns.FLT_SUPPLIER_SYSTEM.name())).toString());
			}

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
			
			String payDtls[] = null;
			
			if (comMap.get(ComDataColumns.TRANS_DETAILS.name()) != null) {
				
				// "a #$b@$c #$d" gives the records "a #$b" and "c #$d"; each record is then split
				// on " #$" into columns.
				payDtls = ((String) comMap.get(ComDataColumns.TRANS_DETAILS.name())).split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);

				for (String dtl : payDtls) {
					String[] eachPaymentDet = dtl.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);

					// Column 21 holds the payment mode. Each non-empty value replaces the
					// narration, so the last such record wins, and hotel records run after flight
					// records. A record with fewer than 22 columns throws, and the catch logs it.
					if (!StringUtils
							.isEmpty(eachPaymentDet[21])) {
						sales.setNarration("Payment Mode :"
								+ eachPaymentDet[21]);
					}
				}
			}

			
			if (comMap
					.get(ComDataColumns.HOTEL_TRANS_DETAILS.name()) != null) {
				
				payDtls = ((String) comMap
						.get(ComDataColumns.HOTEL_TRANS_DETAILS.name()))
						.split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);

				for (String dtl : payDtls) {
					String[] eachPaymentDet = dtl.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);

					if (!StringUtils
							.isEmpty(eachPaymentDet[21])) {
						sales.setNarration("Payment Mode :"
								+ eachPaymentDet[21]);

					}
				}
			}

			// Invoice-to-company payment replaces the whole narration with its own text. Otherwise
			// the fixed contact address is appended, or becomes the narration when none exists
			// yet.
			if (masterData != null
					&& masterData.getModeOfPayment() != null
					&& masterData.getModeOfPayment().toLowerCase().trim()
							.equalsIgnoreCase("invoice-to-company")) {

				sales.setNarration("Payment Mode : "
						+ masterData.getModeOfPayment()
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
			sales.setInvoiceDate(masterData.getDate());
			sales.setAction("NEW OR UPDATE");
			sales.setCcNo(masterData.getCcNo());
			sales.setPayId(masterData.getPayId());
			sales.setPosId(masterData.getPosId());

			companyId = ((BigDecimal) comMap.get(ComDataColumns.COMPANY_ID.name()));
			sales.setCompanyId(companyId.toString());
			costCenterCode = "costCenterPrefix";
			String departmentCode = "departmentPrefix";
			// For company type "3", a non-"0" parent id redirects both lookups. Example: company
			// 42 with "parentIdPrefix42" = "7" reads "costCenterPrefix7" and "departmentPrefix7";
			// without a parent it reads "costCenterPrefix42".
			if (companyType.equals("3")) {
				
				String parentId = suppllierIdsMap.get("parentIdPrefix"+ companyId.intValue());
				if (parentId != null && !parentId.equals("0")) {
					costCenterCode = costCenterCode + parentId;
					costCenterCode = suppllierIdsMap.get(costCenterCode);
					sales.setCostCenterCode(costCenterCode);
					departmentCode = departmentCode + parentId;
					departmentCode = suppllierIdsMap.get(departmentCode);
					sales.setDepartmentCode(departmentCode);
				} else {
					costCenterCode = costCenterCode + companyId;
					costCenterCode = suppllierIdsMap.get(costCenterCode);
					sales.setCostCenterCode(costCenterCode);
					departmentCode = departmentCode + companyId;
					departmentCode = suppllierIdsMap.get(departmentCode);
					sales.setDepartmentCode(departmentCode);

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
			if (!StringUtils.isEmpty(masterData.getSellingCurrCode())) {
				sales.setSellingCurrCode(masterData.getSellingCurrCode());
			} else if (!StringUtils.isEmpty(purchaseCurrCode)
					&& purchaseCurrCode.equalsIgnoreCase("SAR")) {
				sales.setSellingCurrCode("SAR");
			} else if (!StringUtils.isEmpty(purchaseCurrCode)
					&& purchaseCurrCode.equalsIgnoreCase("EGP")) {
				sales.setSellingCurrCode("EGP");
			}

			// Account code
			if (!StringUtils.isEmpty(masterData.getAccountCode())) {
				sales.setAccountCode(masterData.getAccountCode());
			} else if (!StringUtils.isEmpty(sales.getSellingCurrCode())
					&& sales.getSellingCurrCode().equalsIgnoreCase("SAR")) {
				sales.setAccountCode("CASHCNTRL");
			} else if (!StringUtils.isEmpty(sales.getSellingCurrCode())
					&& sales.getSellingCurrCode().equalsIgnoreCase("EGP")) {
				sales.setAccountCode("CASHCNTRL2");
			}

			if (action !=null && action.equalsIgnoreCase("REFUND")) {

				if (comMap.get(ComDataColumns.COMPANY_REFUND
						.name()) != null) {
					comRefund = ((String) comMap.get(ComDataColumns.COMPANY_REFUND.name()))
					.split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);
					
					// Each refund record overwrites the refund date with its column 6, so the last
					// record's date is the one kept.
					for (String dtl : comRefund) {

						String[] eachRefundDet = dtl.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);
						sales.setRefundDate(eachRefundDet[6]);						
					}
				}
				
				if (comMap.get(ComDataColumns.COMPANY_REFUND_DETAIL
				.name()) != null) {
					comRefundDtls = ((String) comMap
							.get(ComDataColumns.COMPANY_REFUND_DETAIL.name()))
							.split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);
				}
				
				if (comMap
				.get(ComDataColumns.COMPANY_CHARGES_DETAIL.name()) != null) {
				comChrgsDtls = ((String) comMap.get(ComDataColumns.COMPANY_CHARGES_DETAIL.name()))
						.split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);
				} 
				
				if (comMap.get(SalesDataColumns.SEGMENT_CANCEL_DETAILS.name())!= null){
					segmentRefundData = ((String) comMap.get(SalesDataColumns.SEGMENT_CANCEL_DETAILS.name())).split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);
					
				}
					

				// Status 17 replaces the refund date with the sharing date, overriding the value
				// taken from the refund records.
				if (bookingStatus != null && bookingStatus.equals("17")) {
					sales.setRefundDate(masterData.getDate());				

				}
			}
			String flightData1 = (String) comMap.get(ComDataColumns.FLIGHT_DETAILS_1.name());
			BigDecimal vatPer =(BigDecimal) comMap.get(ComDataColumns.OP_VAT_PERCENTAGE.name());
			if(flightData1 != null && !flightData1.isEmpty()){
			
				String[] flights1 = flightData1.split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);
				// Every record overwrites the percentage, so column 14 of the last flight record
				// is the value kept.
				for (String dtl : flights1) {
					String[] fltData1 = dtl.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);
					fltVatPercentage = checkNConvertToDouble(fltData1[14]);
				}			
								
			       if(comMap.get(ComDataColumns.SUP_CHARGE_IN_VAT.name())!= null){
			        	String fltInputVatAmt = (String) comMap.get(ComDataColumns.SUP_CHARGE_IN_VAT.name());
			        	// A value containing "-" keeps only the text before the first "-", for
			        	// example "12.5-3" gives 12.5.
			        	if(fltInputVatAmt!=null && !fltInputVatAmt.isEmpty() && fltInputVatAmt.contains("-")){
				        	String[] inputVatParts = fltInputVatAmt.split("-");    	
				        	if(inputVatParts.length >= 0){
				        		fltInputVat=checkNConvertToDouble(inputVatParts[0]);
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
				cityCountriesMap = (Map<String, CityMaster>) event.getVariables().get("cityCountryList").getValue();

				String tripTpye = (String) comMap.get(ComDataColumns.TRIP_TYPE.name());
				
				String availFlghts = (String) comMap.get(ComDataColumns.FLIGHT_DETAILS_1.name());
				String[] flights1 = availFlghts.split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);
				for(int i=0;i<flights1.length;i++) {
					String[] fltData1 = flights1[i].split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);
						
					// For one-way and round trips only legs in group 1 (column 5) count. Departure
					// comes from the first such leg's column 1 and arrival from the last such
					// leg's column 2, both mapped to city names.
					if(!StringUtils.isEmpty(tripTpye) && tripTpye.equalsIgnoreCase("ONEWAY") ||(!StringUtils.isEmpty(tripTpye) && tripTpye.equalsIgnoreCase("ROUNDTRIP"))) {						
						if(!StringUtils.isEmpty(fltData1[5]) && fltData1[5].equalsIgnoreCase("1")) {							
							// If the city lookup returns null, the departure stays null and the
							// next qualifying leg tries again.
							if(depaturePnt == null) {
								depaturePnt = fltData1[1];
								cityMstrDep = cityCountriesMap.get(depaturePnt);
								depaturePnt=	cityMstrDep != null ? cityMstrDep.getCityName() : null;	
							}
							if(!StringUtils.isEmpty(fltData1[5]) && fltData1[5].equalsIgnoreCase("1")){
								arrivelPnt = fltData1[2];
								cityMstrDep = cityCountriesMap.get(arrivelPnt);
								arrivelPnt=	cityMstrDep != null ? cityMstrDep.getCityName() : null;
							}
						}						
					}else if(!StringUtils.isEmpty(tripTpye) && tripTpye.equalsIgnoreCase("MULTICITY")){
							if(depaturePnt == null) {
								depaturePnt = fltData1[1];
								cityMstrDep = cityCountriesMap.get(depaturePnt);
								depaturePnt=	cityMstrDep != null ? cityMstrDep.getCityName() : null;	
							}
							if(!StringUtils.isEmpty(fltData1[5]) && fltData1[5].equalsIgnoreCase("2")){
								arrivelPnt = fltData1[2];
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
				String[] flights1 = availFlghts.split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);
				for(int i=0;i<flights1.length;i++) {
					String[] fltData1 = flights1[i].split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);
					// Legs are grouped by column 5 (1, 2 or 3). Each group collects its airports
					// and "col16-col15" airline entries, joined by ", ".
					if(!StringUtils.isEmpty(fltData1[5]) && fltData1[5].equalsIgnoreCase("1")) {						
						if(airlineCodes1 ==null) {
							sector1 = fltData1[1]+"/"+fltData1[2];
							airlineCodes1 = fltData1[16]+"-"+fltData1[15];
						}else {
							sector1=sector1+"/"+fltData1[2];
							airlineCodes1 = airlineCodes1.concat(", "+fltData1[16]+"-"+fltData1[15]);
						}						
					}else if(!StringUtils.isEmpty(fltData1[5]) && fltData1[5].equalsIgnoreCase("2")){						
						if(airlineCodes2 == null) {
							sector2 = fltData1[1]+"/"+fltData1[2];
							airlineCodes2 = fltData1[16]+"-"+fltData1[15];
							
						}else {
							sector2 = sector2+"/"+fltData1[2];
							airlineCodes2 = airlineCodes2.concat(", "+fltData1[16]+"-"+fltData1[15]);
						}						
					}else if(!StringUtils.isEmpty(fltData1[5]) && fltData1[5].equalsIgnoreCase("3")) {						
						if(airlineCodes3 == null) {
							sector3 = fltData1[1]+"/"+fltData1[2];
							airlineCodes3 = fltData1[16]+"-"+fltData1[15];
						}else {
							sector3 = sector3+"/"+fltData1[2];
							airlineCodes3 = airlineCodes3.concat(", "+fltData1[16]+"-"+fltData1[15]);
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
				// The provider is the text before the first "-"; a reservation number without "-"
				// has none.
				providerNameCT = htlRsrvcTNo.contains("-") ? htlRsrvcTNo.substring(0,htlRsrvcTNo.indexOf("-")) : null;
				if(!StringUtils.isEmpty(orginNationailty) && providerNameCT != null && providerNameCT.equalsIgnoreCase("CLEARTRIP"))
				{
					cityCountriesMap = (Map<String, CityMaster>) event.getVariables().get("cityCountryList").getValue();
					// The nationality code is looked up in the city map, and its country name,
					// upper-cased, replaces the fallback domain type.
					CityMaster cm =cityCountriesMap.get(orginNationailty);
					if(cm != null && cm.getCountry()!= null){
						domainTypeCT = cm.getCountry().toUpperCase();
					}	
					sales.setDomainTypeCT(domainTypeCT);
				}			
			}
			
			if(comMap.get(ComDataColumns.EXT_TRIP_ID.name()) !=null) {
				// The external trip id is prepended, so it leads the final narration.
				sales.setNarration("CT-Trip ID : "+(String) comMap.get(ComDataColumns.EXT_TRIP_ID.name())+" | "+sales.getNarration());
			}
		} catch (Exception e) {

			// The message is logged and the exception rethrown, so the caller never takes a partly
			// filled sales record for a complete one.
			logger.error("Exception occured in populateComMasterData() method for Booking : " + stndlnEDocketNo+ " due to : " + e.getMessage());
			throw e;
		}
		logger.info("Exit populateComMasterData() method for Booking : " + stndlnEDocketNo);
	}

	/*
	 * Turns delimited query-result strings and row maps into passenger and hotel booking objects. The
	 * two passenger parsers split a string into records on "@$" and each record into columns on " #$",
	 * then read columns by fixed position. populateComHotels builds one Hotel from a result row,
	 * splitting its amounts across rooms and converting them to selling currency with payExcRate. That
	 * method relies on instance fields (booking date, discounts, VAT, refund records, the PNR list)
	 * being set before the call. The hotel passenger parser rebuilds the room map and lead passenger
	 * each time it runs.
	 */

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
	 * Any exception is logged and rethrown, and the hotel is then never added to the list. The row
	 * must supply dates, room and night counts as BigDecimal, and delimited room and passenger
	 * strings.
	 */
	public void populateComHotels(Map<Object, Object> eachResult,
			List<Hotel> hotels, Event event,String flowType, String eDocketNo) throws SQLException {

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
	
				if(htlVatPercentage != null && htlVatPercentage <= 0 ){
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
					cityCountriesMap = (Map<String, CityMaster>) event.getVariables().get("cityCountryList").getValue();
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
								refundStaffEmail = suppllierIdsMap.get("emailIdPrefix"+eachRefundDet[5]);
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
										canclChrgs = setScaleNConvertToDouble(canclChrgs+checkNConvertToDouble(eachRefundDet[2])*payExcRate.doubleValue());									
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
			throw e;
		}
		logger.info("Exit populateComHotels() method for Booking : "+eDocketNo);

	}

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
		Airline aln = airlineNamesMap.get(aCode);
		flight.setAirlineCCode(aCode);
		if(aln != null){
			flight.setAirlineName(aln.getAlnName());
			flight.setAirlineNCode(aln.getAlnNCode());
		}
	}

	/**
	 * Every exception, including parse and index errors, is logged and rethrown. After a failure
	 * the flights list gets nothing from this call, but flightPaxItineries may already hold part of
	 * the itinerary.
	 */
	public void populateComFlights(Map<Object,Object> eachResult,List<Flight> flights,Event event,String flowType,String eDocketNo) throws SQLException{
		logger.info("Entered populateComFlights() method for Booking : "+eDocketNo);
		try{
			isSalesBooking = false;
			// The flow variables airlineNames and supplierMasterMap are read from the event. Both
			// must be present, or the call fails here.
			airlineNamesMap = (Map<String, Airline>) event.getVariables().get("airlineNames").getValue();
			suppllierIdsMap = (Map<String, String>) event.getVariables().get("supplierMasterMap").getValue();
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
					
					// A return segment fills the return agency strings, any other the onward ones.
					if("R".equals(flight.getJourneyType())){
						rBkngAgencyIATANo = flightDetails[8];
					}else{
						oBkngAgencyIATANo = flightDetails[8];
					}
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
					if("R".equals(flight.getJourneyType())){
						rTicketingAgencyIATANo = flightDetails[11];
					}else{
						oTicketingAgencyIATANo = flightDetails[11];
					}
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
			throw e;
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
						value = Double.parseDouble(str.split("\\|")[0]);
					}else if(str.contains("-")){
						value=Double.parseDouble(str.split("\\-")[0]);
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

	/*
	 * Builds payment-sharing entries for one booking from delimited result columns and from a supplier
	 * master map taken from a Mule event variable. It also holds small helpers for dates, fee strings,
	 * room discounts and hotel reservation numbers. populateComSharingData is the main path: it stores
	 * the map and properties, counts passengers, then walks each payment record and may add a discount
	 * entry and a payment entry to the caller's list. Many fields are set along the way and kept on
	 * the instance, so one instance carries state from one call to the next.
	 */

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
	public static String dateFormatter(String date) {

		if (date != null && date.contains("-")) {

			String[] dtList = date.split("-");
			return new StringBuilder(dtList[2].substring(0, 2)).append("/").append(dtList[1]).append("/")
					.append(dtList[0]).toString();
		}
		return date;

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
			// everything after it; without a hyphen there is no supplier.
			String supplier=confNo.contains("-") ? confNo.substring(0, confNo.indexOf("-")) : "";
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
			List<Other> other, Event event, String eDocketNo) throws SQLException {
		logger.info("Entered populateComOtherData() method");

		logger.info("Exit populateComOtherData() method");

	}

	/**
	 * Records are separated by "@$" and columns by " #$". Each payment record with a positive card
	 * discount adds a discount entry. A non-excluded payment mode also adds an entry for the
	 * remaining amount, converted to the payment currency.
	 */
	public void populateComSharingData(Map<Object, Object> eachResult,
			List<Sharing> sharingList, Event event, String eDocketNo,Map<String,String> prop) throws SQLException {

		logger.info(
				new StringBuilder("Entered populateComSharingData() method for Booking : ").append(eDocketNo).toString());
		try {

			this.properties = prop;

			// The event's supplierMasterMap variable must be a TypedValue wrapping a string map.
			suppllierIdsMap = (Map<String, String>) event.getVariables().get("supplierMasterMap")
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
				// Only a record with its own discount adds a discount entry. It is added before
				// the payment entry, so the amount loop below subtracts it.
				if (!eachPaymentDet[15].isEmpty() && ccDisc != null && ccDisc.compareTo(BigDecimal.ZERO) > 0) {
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
								.get(new StringBuilder("userAccountCodePrefix").append(insertedBy.intValue()).toString());

						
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
			// The message is logged and the exception rethrown. Entries added before the failure
			// stay in sharingList.
			logger.error(
					new StringBuilder("Exception occured in populateComSharingData()  for Booking : ").append(eDocketNo).append(" method due to : ")
							.append(e.getMessage()).toString());
			throw e;
		}
		logger.info(
				new StringBuilder("Exit populateComSharingData() method for Booking : ").append(eDocketNo).toString());
	}

	/*
	 * Turns one flattened sales-data row into Other line items for activity, package and add-on sales,
	 * and appends them to a list the caller supplies. Per-booking context lives in package-private
	 * fields: product type, company type, staff emails, pax count, exchange rate, invoice date and a
	 * city lookup map. populateOthersData only reads these fields, except that it refreshes the city
	 * map when add-ons exist, so they must be filled before the call. Inside a row, records are
	 * separated by "@$" and columns by " #$", and every value is read by a fixed column index. Any
	 * exception ends the method: it is logged and rethrown, and items already appended stay.
	 *
	 * All state is plain mutable instance fields, so values set for one booking stay in place for the
	 * next call on the same instance unless they are reassigned.
	 */

    /**
     * Returns nothing and only appends to others. The activity and package sections each add at
     * most one item, while the add-on section can add many. All three sections share one try
     * block, so a failure in an earlier section also skips the later ones. flights and hotels
     * supply locations, dates and pax names; eDocketNo only appears in log lines.
     */
    public void populateOthersData(Map<Object, Object> eachResult, List<Other> others, Event event, String eDocketNo, List<Flight> flights, List<Hotel> hotels, List<Car> cars, String flowType) throws SQLException
    {
        
        logger.info("Entered populateOthersData() method for Booking : " +eDocketNo);

        try {
        	
        	// Activity details
            
	        if(productType != null && productType.equals("15"))
	        {
            	
            	logger.info("Entered populateOthersData() method for Activity for booking : " +eDocketNo);
	        	
	        	// One Other collects every activity record. Each pass of the loop overwrites its
	        	// fields, so with several records the item ends up with the last record's values
	        	// for fields set unconditionally, and with earlier values for fields set only
	        	// conditionally.
	        	Other oth = new Other();
	        	
	            String[] actDtls = null;
	            
	            // A missing ACTIVITY_DETAILS value throws a NullPointerException here, which the
	            // outer catch logs and rethrows, and package and add-on processing is skipped as well.
	            actDtls = ((String)eachResult.get(SalesDataColumns.ACTIVITY_DETAILS.name())).split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);
	            
	            // split never returns null, and StringUtils.isEmpty treats only null or an empty
	            // string as empty, so this test passes for any split result.
	            if(!StringUtils.isEmpty(actDtls))
	            {
	        		oth.setLpo(flyinCode);		
	        		oth.setType("STOCK");	
	        		oth.setService("ACTIVITY");

	        		oth.setProduct("ACTIVITY");

	        		for(String dtl : actDtls)
	        		{
	        			String eachActDet[] = null;
	        			// Each index read below assumes the record has enough columns. A shorter
	        			// record throws ArrayIndexOutOfBoundsException, which ends the method
	        			// through the catch.
	        			eachActDet = dtl.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);
	        			
	        			// Every activity gets the same fixed supplier code, whatever the record
	        			// holds.
	        			oth.setSupplierCode("C0012");		
	        			// An empty column 12 leaves the confirmation number null instead of
	        			// storing an empty string.
	        			oth.setSupplierConfNo(!StringUtils.isEmpty(eachActDet[12]) ? eachActDet[12] : null);
	        			
	        			// The column 8 percentage drives both input VAT and output VAT for this
	        			// item.
	        			Double actVatPntg = checkNConvertToDouble(eachActDet[8]);
	        			
	        			oth.setVatPercentage(actVatPntg);
	        			oth.setNoOfPax(noOfPax);		
	        			
	        			if(!StringUtils.isEmpty(eachActDet[0]))
	        				oth.setParticulars(eachActDet[0]);
	        			
	    				// Explicit names in columns 14 and 15 take priority. The city id in column
	    				// 3 is consulted only when either of them is empty, and an id missing from
	    				// the map leaves city and country unset.
	    				if(!StringUtils.isEmpty(eachActDet[14]) && !StringUtils.isEmpty(eachActDet[15]))
	    				{	
	    					oth.setCity(eachActDet[14].toString());
	    					oth.setCountry(eachActDet[15].toString());
	    				}
	    				else if(!StringUtils.isEmpty(eachActDet[3]))
	        			{
	        				String cityId = !StringUtils.isEmpty(eachActDet[3]) ? eachActDet[3].trim().toString() : null ; // The eachActDet[3] will have the cityId that is used to get details from cityMap
	        				// This lookup uses the trimmed string id as the key.
	        				CityMaster cityMaster = cityCountriesMap.get(cityId);
	        				
	        				if(cityMaster != null)
	        				{
	        					oth.setCity(cityMaster.getCityName());
	        					oth.setCountry(cityMaster.getCountry());
	        				}
	        			}
	    				
	        			// An activity carries one date, so column 2 serves as both the from date
	        			// and the to date.
	        			oth.setFromDate(eachActDet[2]);	
	        			oth.setToDate(eachActDet[2]);
	        			oth.setIssueDate(eachActDet[11]);	
	        			oth.setPurchaseCurrCode(eachActDet[7]);
	        			// Company types "5" and "7" use ticketingStaffEmail when it is present and
	        			// fall back to staffEmail; any other or null type gets a fixed website
	        			// address.
	        			if(companyType!=null && (companyType.equals("5") || companyType.equals("7")))
	                    {
	        				if(ticketingStaffEmail!=null)
	        					oth.setStaffEmail(ticketingStaffEmail);
	        				else
	        					oth.setStaffEmail(staffEmail);     
	                    }
	        			else
	        				oth.setStaffEmail("website@booking.example");		
        						
	        			// Columns 2 and 3 form "first last". The passenger whose column 6 is "1"
	        			// becomes paxName, and a later such passenger replaces an earlier one.
	        			// Every other passenger is joined into addPax with ", ". For example, lead
	        			// "A B" plus "C D" and "E F" give paxName "A B" and addPax "C D, E F".
	        			String paxName = null;
	                    String addPax = null;
	                    
	                    String paxDetails = (String)eachResult.get(SalesDataColumns.PASSENGER_DETAILS.name());
	                    // Without PASSENGER_DETAILS, both names stay null on the item.
	                    if(paxDetails != null)
	                    {
	                        String allPaxDetails[] = paxDetails.split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);
	                        for(String aPax : allPaxDetails)
	                        {
	                            String paxData[]  = aPax.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);
	                            if(!StringUtils.isEmpty(paxData[6]) && paxData[6].equals("1"))
	                            {
	                                paxName = paxData[2]+ " " + paxData[3];
	                            }
	                            else
	                            {  
	                                if(addPax != null)
	                                {   
	                                    addPax = addPax.concat(", "+paxData[2]+ " " + paxData[3]);
	                                }
	                                else
	                                {
	                                    addPax = paxData[2]+" "+paxData[3];
	                                }   
	                            }   
	                        }   
	                    }   
	                    oth.setPaxName(paxName);
	                    oth.setAdditionalPax(addPax);
	        			
	        			// These defaults apply when no payment record matches: amounts stay zero
	        			// and xr stays one, so the purchase side is zero and selling amounts are
	        			// not scaled.
	        			Double bf = 0.0;		
	            		Double tx = 0.0;		
	            		Double tp = 0.0;		
	            		Double xr = 1.0;		
	            		Double mk = 0.0, sf = 0.0, dp = 0.0, cp = 0.0,ccd = 0.0;		

            			// cp and ccd are the booking's coupon and card discounts, later subtracted
            			// from the selling price before output VAT.
            			cp = couponDisc;
            			ccd = ccDisc.doubleValue() * payExcRate.doubleValue();
		
	    				String eachPaymentDet[] = null;
            			// A missing PAYMENT_DETAILS value throws here and ends the method through
            			// the catch.
            			String payDtls[] = ((String)eachResult.get(SalesDataColumns.PAYMENT_DETAILS.name())).split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);

            			 for(String pay : payDtls)
            			 {
            				 eachPaymentDet = pay.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);
            				 // Column 26 is tested with contains, so any value holding the
            				 // substring "15" selects the record. When several records match, the
            				 // last one's bf, tx, xr, mk and sf win.
            				 if(!StringUtils.isEmpty(eachPaymentDet[26]) && eachPaymentDet[26].contains("15"))
            				 {
            					 	bf = checkNConvertToDouble(eachPaymentDet[27]);		
            					 	tx = checkNConvertToDouble(eachPaymentDet[28]);	        	        				           		
            					 	xr = checkNConvertToDouble(eachPaymentDet[19]);	        	        				           		
            					 	mk = checkNConvertToDouble(eachPaymentDet[29]);		
            					 	sf = checkNConvertToDouble(eachPaymentDet[30]);		
            				 }
            			 }
            			 
            			 // mksf feeds the selling price whole, however the service fee is split
            			 // below.
            			 Double mksf = mk + sf;		
	
            			 // Input VAT is computed on bf + tx in purchase currency. For example, bf
            			 // 100, tx 20 and a resulting iv of 6 give a total tax of 26 and a
            			 // supplier amount of 126.
            			 Double iv = calculateVAT(bf + tx,actVatPntg);
            			 
            			 oth.setPurchaseCurrTotalFare(bf);
            			 oth.setPurchaseCurrTotTax(tx + iv);
            			 oth.setPurchaseCurrInputVAT(iv);
            			 oth.setPurchaseCurrSupplierAmt(setScaleNConvertToDouble(bf + tx + iv));
	
		    				// The split depends on flow and company type. With mk 10, sf 5 and xr
		    				// 3.5: company "0" outside refunds gets fee 35 and extra earning 17.5;
		    				// company "5" gets fee 52.5; company "0" or null in a refund or null
		    				// flow gets fee 35 and no extra earning.
		    				if((flowType != null && !flowType.equalsIgnoreCase("REFUND")) || (companyType != null && !companyType.equals("0")))
		    				{
		    					if(companyType != null && companyType.equals("0"))
		    					{
		    						oth.setSellingCurrServiceFee(setScaleNConvertToDouble(mk * xr));
		    						oth.setSellingCurrExtraEarning(setScaleNConvertToDouble(sf * xr));
		    					}
		    					else
		    						oth.setSellingCurrServiceFee(setScaleNConvertToDouble(mksf * xr));
		    				}
		    				else
		    					oth.setSellingCurrServiceFee(setScaleNConvertToDouble(mk * xr));
		        				

		    				// dp keeps its 0.0 default in this branch because no activity column
		    				// feeds it.
		    				oth.setSellingCurrDiscount(dp*xr);	        				            			
		    				
				            // The card surcharge comes from the instance field, not from the row,
				            // and is converted with this row's xr.
				            oth.setSellingCurrCcCharges(ccSurCharge*xr);
				            		        				            	
		    				// The price adds the rounded converted fare-plus-tax to the rounded
		    				// converted mk + sf, then subtracts the converted discount. For
		    				// example, bf 100, tx 20, mk 10, sf 5 and xr 3.5 give 420 + 52.5 - 0 =
		    				// 472.5. sf is included here even when it is also reported as extra
		    				// earning.
		    				tp =  setScaleNConvertToDouble((bf+tx)*xr) + setScaleNConvertToDouble(mksf * xr) - setScaleNConvertToDouble(dp*xr);
		    				oth.setSellingCurrPrice(setScaleNConvertToDouble(tp));
		    				// Output VAT is charged on the selling price minus cp and ccd, using
		    				// the same percentage as input VAT.
		    				oth.setSellingCurrOutputVAT(calculateVAT(tp-cp-ccd,actVatPntg));	  
	    					oth.setPayExRate(xr); 
	        		}
	            }
	            // The item is appended once, after the loop, even when no record was processed.
	            others.add(oth);
	            
	            logger.info("Exit populateOthersData() method for Activity for booking : " +eDocketNo);
	        }
	        
	        // Package details
	        if(productType != null && productType.equals("11"))
	        {
	        	
            	logger.info("Entered populateOthersData() method for Packages for booking : " +eDocketNo);
	        	
	        	// As with activities, one Other collects every package record, and later records
	        	// overwrite earlier ones.
	        	Other oth = new Other();
	        	
	            String[] pkgDtls = null;
	            
	            // A missing PKG_DETAILS value throws and, through the catch, also skips the add-on
	            // section.
	            pkgDtls = ((String)eachResult.get(SalesDataColumns.PKG_DETAILS.name())).split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);
	            
	            if(!StringUtils.isEmpty(pkgDtls))
	            {
	        		// flyinCode becomes the LPO of the package item, as it does for activities.
	        		oth.setLpo(flyinCode);		
	        		oth.setType("STOCK");	
	        		oth.setService("PACKAGE");

	        		oth.setProduct("PACKAGE");

	        		for(String dtl : pkgDtls)
	        		{
	        			String eachPkgDet[] = null;
	        			eachPkgDet = dtl.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);
	        			
	        			// Unlike activities, the supplier code comes from column 11; an empty
	        			// column 11 or 12 leaves the matching field null.
	        			oth.setSupplierCode(!StringUtils.isEmpty(eachPkgDet[11]) ? eachPkgDet[11] : null);		
	        			oth.setSupplierConfNo(!StringUtils.isEmpty(eachPkgDet[12]) ? eachPkgDet[12] : null);
	        			
	        			// The column 8 percentage is used for both input VAT and output VAT of the
	        			// package.
	        			Double pkgVatPntg = checkNConvertToDouble(eachPkgDet[8]);
	        			
	        			oth.setVatPercentage(pkgVatPntg);		
	        			// Both branches set the same noOfPax, so column 1 does not change the
	        			// result.
	        			if(!StringUtils.isEmpty(eachPkgDet[1]))
	        				oth.setNoOfPax(noOfPax);	
	        			else
	        				oth.setNoOfPax(noOfPax);
	        			
	        			if(!StringUtils.isEmpty(eachPkgDet[0]))
	        				oth.setParticulars(eachPkgDet[0]);
	        			
	        			String city = null;
	        			String country = null;
	        			
	        			// countryCity gathers extra destinations to add to particulars, and it is
	        			// rebuilt for each record.
	        			StringBuilder countryCity = new StringBuilder();
	        			if(!StringUtils.isEmpty(eachPkgDet[13]))
	    				{
	        				// A comma list in column 13 names several cities. The first id, when
	        				// known, becomes the item's city and country, and later known ids are
	        				// appended as " | City(Country)". With ids "12,45" where 45 resolves
	        				// to X in Y, particulars "Tour" become "Tour  | X(Y)". An unknown
	        				// first id is not replaced by a later one.
	        				if(eachPkgDet[13].toString().contains(","))
	        				{
	        					String cityIds[]=eachPkgDet[13].toString().split(",");
	        					
	        					for (int i=0; i<cityIds.length; i++)
	        					{
	        						// Each id is looked up by its BigDecimal text, as the city map is
	        						// keyed. The ids are not trimmed, so "12, 45" throws
	        						// NumberFormatException on the space and ends the method.
	        						CityMaster cityMaster = cityCountriesMap.get(new BigDecimal(cityIds[i]).toString());
	        						
	        						if(cityMaster != null && i==0)
		    	        			{
		    	        				city= cityMaster.getCityName();
		    	        				country = cityMaster.getCountry();
		    	        				oth.setCity(city);
		    	        				oth.setCountry(country);
		    	        			}
	        						else if(cityMaster != null)
		    	        			{
	        							city= cityMaster.getCityName();
		    	        				country = cityMaster.getCountry();
		    	        				countryCity.append(" | "+city);
		    	        				countryCity.append("("+country+")");
		    	        			}
	        					}
	        				}
	        				else
	        				{
	        					// A single id is trimmed and looked up as a string; an unknown id
	        					// leaves city and country unset.
	        					String cityId = !StringUtils.isEmpty(eachPkgDet[13]) ? eachPkgDet[13].trim().toString() : null ; 
	        					CityMaster cityMaster = cityCountriesMap.get(cityId);
	        					
	        					if(cityMaster != null)
	    	        			{
	        						city= cityMaster.getCityName();
		    	        			country = cityMaster.getCountry();
		    	        			oth.setCity(city);
		    	        			oth.setCountry(country);
	    	        			}
	        				}
	    				}
	    				else if(!CollectionUtils.isEmpty(hotels))
	    				{
	    					// Without column 13, every hotel adds City(Country) to countryCity
	    					// with no separator between hotels, and a null city or country is
	    					// skipped. The first hotel supplies the item's own city and country.
	    					for(Hotel htl : hotels)
	    					{
	    						if(htl.getCity() != null)
	    							countryCity.append(htl.getCity());
	    						if(htl.getCountry() != null)
	    							countryCity.append("("+htl.getCountry()+")");
	    					}
	    					oth.setCity(hotels.get(0).getCity());
	    					oth.setCountry(hotels.get(0).getCountry());
	    				}
	        			
	        			// countryCity is never null, so particulars always gain a space plus the
	        			// collected text, even when nothing was collected. If column 0 was empty,
	        			// the previous record's already-extended particulars are extended again.
	        			if(oth.getParticulars()!= null && countryCity != null)
	        				oth.setParticulars(oth.getParticulars()+" "+countryCity);
	        			
	        			// Unlike activities, packages carry separate from and to dates in columns
	        			// 2 and 3, the currency in column 4 and the issue date in column 10.
	        			oth.setFromDate(eachPkgDet[2]);	
	        			oth.setToDate(eachPkgDet[3]);	
	        			oth.setPurchaseCurrCode(eachPkgDet[4]);
	        			oth.setIssueDate(eachPkgDet[10]);

	        			if(companyType!=null && (companyType.equals("5") || companyType.equals("7")))
	                    {
	        				if(ticketingStaffEmail!=null)
	        					oth.setStaffEmail(ticketingStaffEmail);
	        				else
	        					oth.setStaffEmail(staffEmail);     
	                    }
	        			else
	        				oth.setStaffEmail("website@booking.example");		
        						
	        			String paxName = null;
	                    String addPax = null;
	                    
	                    // Passenger names follow the same rule as for activities: the column 6 "1"
	                    // passenger becomes paxName and all others join addPax.
	                    String paxDetails = (String)eachResult.get(SalesDataColumns.PASSENGER_DETAILS.name());
	                    if(paxDetails != null)
	                    {
	                        String allPaxDetails[] = paxDetails.split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);
	                        for(String aPax : allPaxDetails)
	                        {
	                            String paxData[]  = aPax.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);
	                            if(!StringUtils.isEmpty(paxData[6]) && paxData[6].equals("1"))
	                            {
	                                paxName = paxData[2]+ " " + paxData[3];
	                            }
	                            else
	                            {  
	                                if(addPax != null)
	                                {   
	                                    addPax = addPax.concat(", "+paxData[2]+ " " + paxData[3]);
	                                }
	                                else
	                                {
	                                    addPax = paxData[2]+" "+paxData[3];
	                                }   
	                            }   
	                        }   
	                    }   
	                    oth.setPaxName(paxName);
	                    oth.setAdditionalPax(addPax);
	        			
	        			// The same no-match defaults as for activities apply: zero amounts and xr
	        			// of one.
	        			Double bf = 0.0;		
	            		Double tx = 0.0;		
	            		Double tp = 0.0;		
	            		Double xr = 1.0;		
	            		Double mk = 0.0, sf = 0.0, dp = 0.0;		
	            		
	    				// Only packages read a discount, from column 6; it is converted by xr and
	    				// subtracted from the selling price.
	    				dp = checkNConvertToDouble(eachPkgDet[6]);	        				            		
		
	    				String eachPaymentDet[] = null;
            			String payDtls[] = ((String)eachResult.get(SalesDataColumns.PAYMENT_DETAILS.name())).split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);

            			 for(String pay : payDtls)
            			 {
            				 eachPaymentDet = pay.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);
            				 // As for activities, matching is by substring, and the last matching
            				 // payment record supplies the amounts.
            				 if(!StringUtils.isEmpty(eachPaymentDet[26]) && eachPaymentDet[26].contains("11"))// 11 is product id for package
            				 {
            					 	bf = checkNConvertToDouble(eachPaymentDet[27]);		
            					 	tx = checkNConvertToDouble(eachPaymentDet[28]);	        	        				           		
            					 	xr = checkNConvertToDouble(eachPaymentDet[19]);	        	        				           		
            					 	mk = checkNConvertToDouble(eachPaymentDet[29]);		
            					 	sf = checkNConvertToDouble(eachPaymentDet[30]);		
            				 }
            			 }
            			 
            			 Double mksf = mk + sf;		
	
            			 // pkgExtAmt is added to bf before VAT, so input VAT, total fare and
            			 // supplier amount all include it.
            			 Double iv = calculateVAT(bf+pkgExtAmt.doubleValue() + tx,pkgVatPntg);
            			 
            			 oth.setPurchaseCurrTotalFare(bf + pkgExtAmt.doubleValue());
            			 oth.setPurchaseCurrTotTax(tx + iv);
            			 oth.setPurchaseCurrInputVAT(iv);
            			 oth.setPurchaseCurrSupplierAmt(setScaleNConvertToDouble(bf + pkgExtAmt.doubleValue() + tx + iv));
	
		    				// The fee split follows the same company and flow rules as for
		    				// activities.
		    				if((flowType != null && !flowType.equalsIgnoreCase("REFUND")) || (companyType != null && !companyType.equals("0")))
		    				{
		    					if(companyType != null && companyType.equals("0"))
		    					{
		    						oth.setSellingCurrServiceFee(setScaleNConvertToDouble(mk * xr));
		    						oth.setSellingCurrExtraEarning(setScaleNConvertToDouble(sf * xr));
		    					}
		    					else
		    						oth.setSellingCurrServiceFee(setScaleNConvertToDouble(mksf * xr));
		    				}
		    				else
		    					oth.setSellingCurrServiceFee(setScaleNConvertToDouble(mk * xr));
		        				

		    				// The discount is reported in selling currency at the payment rate xr.
		    				oth.setSellingCurrDiscount(dp*xr);	        				            			
		    				
				            oth.setSellingCurrCcCharges(ccSurCharge*xr);
				            		        				            	
		    				// For example, bf 100, pkgExtAmt 0, tx 20, mk 10, sf 5, dp 8 and xr 2
		    				// give 240 + 30 - 16 = 254.
		    				tp =  setScaleNConvertToDouble((bf+pkgExtAmt.doubleValue()+tx)*xr) + setScaleNConvertToDouble(mksf * xr) - setScaleNConvertToDouble(dp*xr);
		    				// Unlike activities, the sum is not rounded again, and output VAT is
		    				// charged on the full price with no cp or ccd deduction.
		    				oth.setSellingCurrPrice(tp);
		    				oth.setSellingCurrOutputVAT(calculateVAT(tp,pkgVatPntg));	  
	    					oth.setPayExRate(xr);
	        		}
	            }
	            // The package item is appended once, after the loop, whether or not any record was
	            // processed.
	            others.add(oth);
	            logger.info("Exit populateOthersData() method for Packages for booking : " +eDocketNo);
	        }
	        
	        // Add-on details
	        BigDecimal isAddOnAvailable = (BigDecimal) eachResult.get(SalesDataColumns.IS_ADD_ON.name());
	        	        
			// The flag must print exactly as "1", so a BigDecimal holding 1.0 prints "1.0" and
			// skips add-ons. A flag of any type other than BigDecimal fails the cast above. This
			// section runs whatever productType is.
			if(isAddOnAvailable != null && isAddOnAvailable.toString().equals("1") && !StringUtils.isEmpty(eachResult.get(SalesDataColumns.ADDON_DETAILS.name()) ))
	        {
	        	logger.info("Entered populateOthersData() method for Add-On for booking : " +eDocketNo);
	        	
	        	// count numbers every add-on item created for this row, across all add-on records.
	        	// It is passed to constructAddOnObject and, for UNIT items, added to the pax name,
	        	// so after two PAX items the first UNIT item ends in "-3".
	        	int count = 0;
	        	String addOnDtls[] = null, eachAddOnDet[] = null, addOnPaxDtls[] = null, eachAddOnPaxDet[] = null, addOnUnitDtls[] = null, eachAddOnUnitDet[] = null;
	        	
	        	// Replaces the shared city map with the Mule event's "cityCountryList" variable.
	        	// A missing variable throws
	        	// NullPointerException. The new map stays on the instance for later calls.
	        	cityCountriesMap = (Map<String, CityMaster>) event.getVariables().get("cityCountryList").getValue();
	        	
	        	addOnDtls = ((String)eachResult.get(SalesDataColumns.ADDON_DETAILS.name())).split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);
	        	
	    
	            for(String addOnDtl : addOnDtls)
	            {
	            	// Add-on records use the same " #$" column separator as the other sections.
	            	eachAddOnDet = addOnDtl.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);
	            	
            		// Column 14 is the add-on's VAT percentage; a non-numeric value throws
            		// NumberFormatException and ends the method.
            		Double addOnVatPercentage = !StringUtils.isEmpty(eachAddOnDet[14].trim()) ? (Double.valueOf(eachAddOnDet[14])) : 0.0;
	            	
	            	// Column 2 chooses the split: PAX makes one item per linked passenger, UNIT
	            	// one per unit, BOOKING one for the whole booking. Any other value adds
	            	// nothing.
	            	if(!StringUtils.isEmpty(eachAddOnDet[2]) && eachAddOnDet[2].equalsIgnoreCase("PAX"))
	            	{
            			// Without add-on passenger details, a PAX add-on produces no items.
            			if(!StringUtils.isEmpty(eachResult.get(SalesDataColumns.ADD_ON_PAX_DETAILS.name())))
            			{ 
	            			addOnPaxDtls = ((String)eachResult.get(SalesDataColumns.ADD_ON_PAX_DETAILS.name())).split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);
	            	
            				// The first pass counts passengers linked to this add-on, where
            				// passenger column 7 equals add-on column 0 ignoring case, so that
            				// add-on-level VAT can be shared evenly.
            				Double paxCount = 0.0;
	            	    	
	    	            	for(String paxDtl : addOnPaxDtls)
	    	            	{
	    	            		eachAddOnPaxDet = paxDtl.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);
	    	            		if(!StringUtils.isEmpty(eachAddOnDet[0]) && !StringUtils.isEmpty(eachAddOnPaxDet[7]) && eachAddOnDet[0].equalsIgnoreCase(eachAddOnPaxDet[7]))
	    	        			{
		    	            		paxCount++;
	    	        			}
		    	            			
		    	            }
	    	            	
	    	            	// The second pass builds one item per linked passenger, using the same
	    	            	// matching rule as the count.
	    	            	for(String paxDtl : addOnPaxDtls)
	    	            	{
	    	            		eachAddOnPaxDet = paxDtl.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);
	    	            		
	    	            		if(!StringUtils.isEmpty(eachAddOnDet[0]) && !StringUtils.isEmpty(eachAddOnPaxDet[7]) && eachAddOnDet[0].equalsIgnoreCase(eachAddOnPaxDet[7]))
	    	        			{
		    	            		
		    	            		count++;
		    	            		
		    	            		Other oth = constructAddOnObject(eachAddOnDet,count);
		    	            		// Column 2 of the passenger record becomes the pax name.
		    	            		oth.setPaxName(eachAddOnPaxDet[2]);		
		    	            		
		    	            		oth.setIssueDate(invoiceDate);
		    	            		
		    	            		// Add-on input VAT from column 8 is shared over paxCount, so
		    	            		// 30 over 3 linked passengers gives 10 each. paxCount is at
		    	            		// least one here because this passenger matched.
		    	            		Double iVat = !StringUtils.isEmpty(eachAddOnDet[8].trim()) ? (Double.valueOf(eachAddOnDet[8])/paxCount): 0.0;
	    	            				
		    	            		Double paxSuppPrice = !StringUtils.isEmpty(eachAddOnPaxDet[12].trim()) ? (Double.valueOf(eachAddOnPaxDet[12])) : 0.0;
	    	            				
	    	            			// Column 4 holds the supplier exchange rate and defaults to 1
	    	            			// when empty.
	    	            			Double addOnSuppExcRate = !StringUtils.isEmpty(eachAddOnDet[4].trim()) ? (Double.valueOf(eachAddOnDet[4])) : 1.0;
		    	            			
	    	            			Double paxMarkupAmt = !StringUtils.isEmpty(eachAddOnPaxDet[10]) ? (Double.valueOf(eachAddOnPaxDet[10])) : 0.0;
	    	            			
	    	            			Double oVat = 0.0;
	    	            			
	    	            			// Per-passenger output VAT in column 11 is preferred;
	    	            			// otherwise the add-on's column 9 is shared over paxCount.
	    	            			if(!StringUtils.isEmpty(eachAddOnPaxDet[11].trim()))
	    	            				oVat = (Double.valueOf(eachAddOnPaxDet[11]));
	    	            			else
	    	            				oVat = !StringUtils.isEmpty(eachAddOnDet[9].trim()) ? (Double.valueOf(eachAddOnDet[9])/paxCount): 0.0;
	    	            			
    	            				// Total fare keeps the supplier price as given, while VAT is
    	            				// multiplied by the supplier rate; the supplier amount is the
    	            				// sum of the two rounded values.
    	            				oth.setPurchaseCurrTotalFare(setScaleNConvertToDouble(paxSuppPrice));  
    	            				oth.setPurchaseCurrInputVAT(setScaleNConvertToDouble(iVat*addOnSuppExcRate));
    	            				oth.setPurchaseCurrTotTax(setScaleNConvertToDouble(iVat*addOnSuppExcRate));
	    	            			// The markup is converted with payExcRate, not with the
	    	            			// supplier rate.
	    	            			oth.setSellingCurrServiceFee(setScaleNConvertToDouble(paxMarkupAmt*payExcRate.doubleValue()));
	    	            			oth.setPurchaseCurrSupplierAmt(setScaleNConvertToDouble(oth.getPurchaseCurrTotalFare()+oth.getPurchaseCurrTotTax()));
    	            				
    	            				// The supplier price is divided by the supplier rate, the
    	            				// markup is added, and the result is converted by payExcRate.
    	            				// For example, price 367, rate 3.67, markup 10 and payExcRate
    	            				// 1 give 110.
    	            				oth.setSellingCurrPrice(setScaleNConvertToDouble(((paxSuppPrice/addOnSuppExcRate)+paxMarkupAmt)*payExcRate.doubleValue()));  
    	            				oth.setSellingCurrOutputVAT(setScaleNConvertToDouble(oVat*payExcRate.doubleValue()));
    	            				oth.setVatPercentage(addOnVatPercentage);
    	            				oth.setSupplierConfNo(eachAddOnPaxDet[13]); 
    	            				// PayExRate records the supplier rate, not payExcRate.
    	            				oth.setPayExRate(addOnSuppExcRate);
		    	            		
		    	            		// Location and dates come from the first flight when there is
		    	            		// one, otherwise from the first hotel. With neither, they stay
		    	            		// as constructAddOnObject left them.
		    	            		if(flights != null && !flights.isEmpty())
		    	            		{
		    	            			// The first "/"-separated part of the first flight's
		    	            			// sector is the map key, and an unknown key leaves city
		    	            			// and country unset. A null sector throws
		    	            			// NullPointerException.
		    	            			String[] sector1 = flights.get(0).getSector().split("/");
		    	            			CityMaster cityMaster = cityCountriesMap.get(sector1[0]);
		    	        				
		    	            			if(cityMaster != null)
		    	            			{
		    	            				oth.setCity(cityMaster.getCityName());
		    	            				oth.setCountry(cityMaster.getCountry());
		    	            			}
		    	            			
		    	            			oth.setFromDate(flights.get(0).getTravelDate());
		    	            			// Without a return date, the to date is the travel date
		    	            			// plus one calendar day, in dd/MM/yyyy.
		    	            			if(flights.get(0).getReturnDate() != null)
		    	            				oth.setToDate(flights.get(0).getReturnDate());
		    	            			else
		    	            			{
		    	            				Calendar c = Calendar.getInstance();
		    	            				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

				    	            		try
		    	            				{
		    	            					// If the travel date does not parse, the stack trace
		    	            					// is printed and the calendar keeps the current
		    	            					// time, so the to date becomes the day after today.
		    	            					c.setTime(sdf.parse(flights.get(0).getTravelDate()));
		    	            				}
		    	            				catch (ParseException e)
		    	            				{
		    	            					e.printStackTrace();
		    	            				}
		    	            				// Calendar.add carries over month and year ends, so
		    	            				// the last day of a month moves to the first of the
		    	            				// next.
		    	            				c.add(Calendar.DATE, 1);
		    	            				oth.setToDate(sdf.format(c.getTime()));		
		    	            			}
		    	            		}
		    	            		else if(hotels != null && !hotels.isEmpty())
		    	            		{
		    	            			oth.setCity(hotels.get(0).getCity());
		    	            			oth.setCountry(hotels.get(0).getCountry());
		    	            			oth.setFromDate(hotels.get(0).getCheckInDate());
		    	            			oth.setToDate(hotels.get(0).getCheckOutDate());
		    	            		}
		    	            		
		    	            		// Each linked passenger adds its own item inside the loop.
		    	            		others.add(oth);
		    	            			
	    	        			}
	    	            			
	    	            	}
            			}
	            	}
	            	else if(!StringUtils.isEmpty(eachAddOnDet[2]) && eachAddOnDet[2].equalsIgnoreCase("UNIT"))
	            	{
	            		// The unit count in column 10 is parsed unconditionally, so an empty or
	            		// non-numeric value throws and ends the method.
	            		Double unitCount = Double.valueOf(eachAddOnDet[10]);
	            		
	    				// Unlike the PAX branch, column 4 is tested without trimming.
	    				Double addOnSuppExcRate = !StringUtils.isEmpty(eachAddOnDet[4]) ? (Double.valueOf(eachAddOnDet[4])) : 1.0;
	    				
	            		// When unit records exist, each one linked to this add-on becomes an item
	            		// priced from its own columns 12 and 10.
	            		if(!StringUtils.isEmpty(eachResult.get(SalesDataColumns.ADD_ON_UNIT_DETAILS.name())))
	            		{
	            			addOnUnitDtls = ((String)eachResult.get(SalesDataColumns.ADD_ON_UNIT_DETAILS.name())).split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);
		            	
		    	            for(String unitDtl : addOnUnitDtls)
		    	            {
		    	            	eachAddOnUnitDet = unitDtl.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);
		    	            		
		    	            	// A unit record is linked when its column 7 equals add-on column
		    	            	// 0, ignoring case.
		    	            	if(!StringUtils.isEmpty(eachAddOnDet[0]) && !StringUtils.isEmpty(eachAddOnUnitDet[7]) && eachAddOnDet[0].equalsIgnoreCase(eachAddOnUnitDet[7]))
		        				{
			    	            		
		    	            		count++;
		    	            		
		    	            		Other oth = constructAddOnObject(eachAddOnDet,count);
		    	            			
		    	            		oth.setIssueDate(invoiceDate);
		    	            		
		    	            		// Add-on VAT is shared evenly over unitCount. Because this is
		    	            		// double division, a unitCount of 0 produces infinite or NaN
		    	            		// values instead of throwing.
		    	            		Double iVat = !StringUtils.isEmpty(eachAddOnDet[8].trim()) ? (Double.valueOf(eachAddOnDet[8])/unitCount): 0.0;
		    	            		Double oVat = !StringUtils.isEmpty(eachAddOnDet[9].trim()) ? (Double.valueOf(eachAddOnDet[9])/unitCount): 0.0;
		    	            		
		    	            		Double suppPrice = !StringUtils.isEmpty(eachAddOnUnitDet[12].trim()) ? (Double.valueOf(eachAddOnUnitDet[12])) : 0.0;
	    	            			Double unitMarkupAmt = !StringUtils.isEmpty(eachAddOnUnitDet[10].trim()) ? (Double.valueOf(eachAddOnUnitDet[10])) : 0.0;
	    	            			

		    	            		oth.setPurchaseCurrTotalFare(setScaleNConvertToDouble(suppPrice));  
	    	            			oth.setPurchaseCurrInputVAT(setScaleNConvertToDouble(iVat*addOnSuppExcRate));
	    	            			oth.setPurchaseCurrTotTax(setScaleNConvertToDouble(iVat*addOnSuppExcRate));
	    	            			oth.setSellingCurrServiceFee(setScaleNConvertToDouble(unitMarkupAmt*payExcRate.doubleValue()));
	    	            			oth.setPurchaseCurrSupplierAmt(setScaleNConvertToDouble(oth.getPurchaseCurrTotalFare()+oth.getPurchaseCurrTotTax()));
	    	            				
	    	            			// This uses the same selling-price formula as PAX items, with
	    	            			// unit price and unit markup.
	    	            			oth.setSellingCurrPrice(setScaleNConvertToDouble(((suppPrice/addOnSuppExcRate)+unitMarkupAmt)*payExcRate.doubleValue()));  
	    	            			oth.setSellingCurrOutputVAT(setScaleNConvertToDouble(oVat*payExcRate.doubleValue()));
	    	            			oth.setVatPercentage(addOnVatPercentage);
	    	            			// The supplier confirmation number comes from unit column 13.
	    	            			oth.setSupplierConfNo(eachAddOnUnitDet[13]);
	    	            			oth.setPayExRate(addOnSuppExcRate);
		    	            		
		    	            		if(flights != null && !flights.isEmpty())
		    	            		{
		    	            			String[] sector1 = flights.get(0).getSector().split("/");
		    	            			CityMaster cityMaster = cityCountriesMap.get(sector1[0]);
		    	        				
		    	            			if(cityMaster != null)
		    	            			{
		    	            				oth.setCity(cityMaster.getCityName());
		    	            				oth.setCountry(cityMaster.getCountry());
		    	            			}
		    	            			
		    	            			// The pax name is the first flight's pax name followed by
		    	            			// "-" and the running count, for example "NAME-3".
		    	            			oth.setPaxName(flights.get(0).getPaxName()+"-"+count);
		    	            			
		    	            			oth.setFromDate(flights.get(0).getTravelDate());
		    	            			if(flights.get(0).getReturnDate() != null)
		    	            				oth.setToDate(flights.get(0).getReturnDate());
		    	            			else
		    	            			{
		    	            				Calendar c = Calendar.getInstance();
		    	            				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

				    	            		try
		    	            				{
		    	            					c.setTime(sdf.parse(flights.get(0).getTravelDate()));
		    	            				}
		    	            				catch (ParseException e)
		    	            				{
		    	            					e.printStackTrace();
		    	            				}
		    	            				c.add(Calendar.DATE, 1);
		    	            				oth.setToDate(sdf.format(c.getTime()));		
		    	            			}
		    	            		}
		    	            		else if(hotels != null && !hotels.isEmpty())
		    	            		{
		    	            			oth.setCity(hotels.get(0).getCity());
		    	            			oth.setCountry(hotels.get(0).getCountry());
		    	            			oth.setFromDate(hotels.get(0).getCheckInDate());
		    	            			oth.setToDate(hotels.get(0).getCheckOutDate());
		    	            			// Hotel-based unit items use the first hotel's guests with
		    	            			// the same "-count" suffix.
		    	            			oth.setPaxName(hotels.get(0).getGuests()+"-"+count);
		    	            		}
		    	            		others.add(oth);
		        				}
		    	            }
	            		}
	            		else
	            		{
	            			// Without unit records, unitCount is read again. It equals the earlier
	            			// value, since an empty column would already have thrown, and the
	            			// add-on's totals are split into that many items.
	            			unitCount = !StringUtils.isEmpty(eachAddOnDet[10].trim()) ? (Double.valueOf(eachAddOnDet[10])) : 0.0;
	            			
	            			// The int counter is compared with a double, so a fractional count
	            			// rounds up: 2.5 gives three items.
	            			for(int i = 0; i < unitCount; i++)
		    	            {
	            				
	    	            		count++;
	    	            		
	    	            		Other oth = constructAddOnObject(eachAddOnDet,count);
	    	            		
	    	            		oth.setIssueDate(invoiceDate);
    	            			
	    	            		Double iVat = !StringUtils.isEmpty(eachAddOnDet[8].trim()) ? (Double.valueOf(eachAddOnDet[8])/unitCount) : 0.0;
	    	            		Double oVat = !StringUtils.isEmpty(eachAddOnDet[9].trim()) ? (Double.valueOf(eachAddOnDet[9])/unitCount) : 0.0;
	    	            		
	    	            		// The column 16 total supplier price and the column 17 total
	    	            		// markup are divided by unitCount, so 300 and 30 over 3 units give
	    	            		// 100 and 10 per item. These items get no supplier confirmation
	    	            		// number.
	    	            		Double suppPrice = !StringUtils.isEmpty(eachAddOnDet[16].trim()) ? (Double.valueOf(eachAddOnDet[16])/unitCount) : 0.0;
    	            			Double unitMarkupAmt = !StringUtils.isEmpty(eachAddOnDet[17].trim()) ? (Double.valueOf(eachAddOnDet[17])/unitCount) : 0.0;
    	            			

	    	            		oth.setPurchaseCurrTotalFare(setScaleNConvertToDouble(suppPrice));  
    	            			oth.setPurchaseCurrInputVAT(setScaleNConvertToDouble(iVat*addOnSuppExcRate));
    	            			oth.setPurchaseCurrTotTax(setScaleNConvertToDouble(iVat*addOnSuppExcRate));
    	            			oth.setSellingCurrServiceFee(setScaleNConvertToDouble(unitMarkupAmt*payExcRate.doubleValue()));
    	            			oth.setPurchaseCurrSupplierAmt(setScaleNConvertToDouble(oth.getPurchaseCurrTotalFare()+oth.getPurchaseCurrTotTax()));
    	            				
    	            			// The selling price uses the per-unit supplier price and markup,
    	            			// so the selling prices of all the items add up to the add-on's
    	            			// total selling price, apart from rounding.
    	            			oth.setSellingCurrPrice(setScaleNConvertToDouble(((suppPrice/addOnSuppExcRate)+unitMarkupAmt)*payExcRate.doubleValue()));  
    	            			oth.setSellingCurrOutputVAT(setScaleNConvertToDouble(oVat*payExcRate.doubleValue()));
    	            			oth.setVatPercentage(addOnVatPercentage);
    	            			oth.setPayExRate(addOnSuppExcRate);
	    	            		
	    	            		if(flights != null && !flights.isEmpty())
	    	            		{
	    	            			String[] sector1 = flights.get(0).getSector().split("/");
	    	            			CityMaster cityMaster = cityCountriesMap.get(sector1[0]);
	    	        				
	    	            			if(cityMaster != null)
	    	            			{
	    	            				oth.setCity(cityMaster.getCityName());
	    	            				oth.setCountry(cityMaster.getCountry());
	    	            			}
	    	            			
	    	            			oth.setPaxName(flights.get(0).getPaxName()+"-"+count);
	    	            			
	    	            			oth.setFromDate(flights.get(0).getTravelDate());
	    	            			if(flights.get(0).getReturnDate() != null)
	    	            				oth.setToDate(flights.get(0).getReturnDate());
	    	            			else
	    	            			{
	    	            				Calendar c = Calendar.getInstance();
	    	            				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

			    	            		try
	    	            				{
	    	            					c.setTime(sdf.parse(flights.get(0).getTravelDate()));
	    	            				}
	    	            				catch (ParseException e)
	    	            				{
	    	            					e.printStackTrace();
	    	            				}
	    	            				c.add(Calendar.DATE, 1);
	    	            				oth.setToDate(sdf.format(c.getTime()));		
	    	            			}
	    	            		}
	    	            		else if(hotels != null && !hotels.isEmpty())
	    	            		{
	    	            			oth.setCity(hotels.get(0).getCity());
	    	            			oth.setCountry(hotels.get(0).getCountry());
	    	            			oth.setFromDate(hotels.get(0).getCheckInDate());
	    	            			oth.setToDate(hotels.get(0).getCheckOutDate());
	    	            			oth.setPaxName(hotels.get(0).getGuests()+"-"+count);
	    	            		}
	            				// One item is appended for each pass of the unit loop.
	            				others.add(oth);	
		        				
		    	            }
	            		}
	            	}
	            	else if(!StringUtils.isEmpty(eachAddOnDet[2]) && eachAddOnDet[2].equalsIgnoreCase("BOOKING"))
	            	{
	            		// BOOKING makes a single item carrying the add-on's undivided totals from
	            		// columns 8, 9, 16 and 17.
	            		Double addOnSuppExcRate = !StringUtils.isEmpty(eachAddOnDet[4].trim()) ? (Double.valueOf(eachAddOnDet[4])) : 1.0;
	            		
	            		count++;
	            		Other oth = constructAddOnObject(eachAddOnDet,count);
	            		
	            		Double iVat = !StringUtils.isEmpty(eachAddOnDet[8].trim()) ? (Double.valueOf(eachAddOnDet[8])) : 0.0;
		            	Double oVat = !StringUtils.isEmpty(eachAddOnDet[9].trim()) ? (Double.valueOf(eachAddOnDet[9])) : 0.0;
		            	
		            	// The supplier price and markup are rounded when read and rounded again
		            	// when they are set.
		            	Double suppPrice = !StringUtils.isEmpty(eachAddOnDet[16].trim()) ? (setScaleNConvertToDouble(Double.valueOf(eachAddOnDet[16]))) : 0.0;
    		            Double totalMarkupAmt = !StringUtils.isEmpty(eachAddOnDet[17].trim()) ? (setScaleNConvertToDouble(Double.valueOf(eachAddOnDet[17]))) : 0.0;
    		            
    		            
    		            oth.setPurchaseCurrTotalFare(setScaleNConvertToDouble(suppPrice));  
    		            oth.setPurchaseCurrInputVAT(setScaleNConvertToDouble(iVat*addOnSuppExcRate));
    		            oth.setPurchaseCurrTotTax(setScaleNConvertToDouble(iVat*addOnSuppExcRate));
    		            oth.setSellingCurrServiceFee(setScaleNConvertToDouble(totalMarkupAmt*payExcRate.doubleValue()));
    		            oth.setPurchaseCurrSupplierAmt(setScaleNConvertToDouble(oth.getPurchaseCurrTotalFare()+oth.getPurchaseCurrTotTax()));
        				
    		            // With supplier rate 2, price 200, markup 20 and payExcRate 1, the selling
    		            // price is 120.
    		            oth.setSellingCurrPrice(setScaleNConvertToDouble(((suppPrice/addOnSuppExcRate)+totalMarkupAmt)*payExcRate.doubleValue()));  
		            	oth.setSellingCurrOutputVAT(setScaleNConvertToDouble(oVat*payExcRate.doubleValue()));
		            	
		            	oth.setIssueDate(invoiceDate);
		            	oth.setVatPercentage(addOnVatPercentage);
		            	oth.setPayExRate(addOnSuppExcRate);
		            	
		            	// When both flights and hotels exist, the flight wins; the hotel is used
		            	// only when there are no flights.
		            	if(flights != null && !flights.isEmpty())
		        		{
		        			oth.setFromDate(flights.get(0).getTravelDate());
		        			if(flights.get(0).getReturnDate() != null)
	            				oth.setToDate(flights.get(0).getReturnDate());
	            			else
	            			{
	            				Calendar c = Calendar.getInstance();
	            				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

			            		try
	            				{
	            					c.setTime(sdf.parse(flights.get(0).getTravelDate()));
	            				}
	            				catch (ParseException e)
	            				{
	            					e.printStackTrace();
	            				}
	            				c.add(Calendar.DATE, 1);
	            				oth.setToDate(sdf.format(c.getTime()));		
	            			}
		        			// The pax name is the first flight's pax name with no count suffix.
		        			oth.setPaxName(flights.get(0).getPaxName());
		        			
		        			String[] sector1 = flights.get(0).getSector().split("/");
	            			CityMaster cityMaster = cityCountriesMap.get(sector1[0]);
	        				
	            			if(cityMaster != null)
	            			{
	            				oth.setCity(cityMaster.getCityName());
	            				oth.setCountry(cityMaster.getCountry());
	            			}
		        		}
		        		else if(hotels != null && !hotels.isEmpty())
		        		{
		        			oth.setFromDate(hotels.get(0).getCheckInDate());
		        			oth.setToDate(hotels.get(0).getCheckOutDate());
		        			// For hotels, the first hotel's guests become the pax name, again with
		        			// no suffix.
		        			oth.setPaxName(hotels.get(0).getGuests());
		        			
		        			oth.setCity(hotels.get(0).getCity());
	            			oth.setCountry(hotels.get(0).getCountry());
		        		}
		            	// A BOOKING add-on always adds exactly one item.
		            	others.add(oth);
	            	}
		            	
	            }
	            
	            logger.info("Exit populateOthersData() method for Add-On for booking : " +eDocketNo);
	        }
		} catch (Exception e) {
			// Any failure, including parse, cast, index and null errors, is logged with its
			// message only and rethrown. Items appended so far stay in others.
			logger.error("Exception occured in populateOthersData() method due to : " +e.getMessage());
			throw e;
		}
		// This line is logged only when no failure occurred, because the catch rethrows.
		logger.info("Exit populateOthersData() method for Booking : " +eDocketNo);

    }

	/*
	 * Turns one booking's flattened sales-query row into refund line items (Other objects) and appends
	 * them to a list the caller supplies. populateOthersRefundData reads columns of eachResult whose
	 * values pack several records, with records separated by "@$" and fields by " #$". It combines
	 * them with state held in instance fields: product type, exchange rates, staff emails, refund and
	 * cancellation-charge records, all of which must be set before the call. It first writes the
	 * city lookup map from the event's variables into cityCountriesMap. Depending on
	 * productType it adds one activity or one package item, then separately adds one item per
	 * selected cancelled add-on passenger, unit or booking entry. The add-on path also reads lookup
	 * maps from the event's variables and writes refundStaffEmail and flights2 back into the
	 * fields, so an instance carries state from one call to the next.
	 */

	/**
	 * Appends refund items to others and returns nothing. Of the product lists, only hotels is
	 * read, as the city fallback for packages. The exchange rates and emails come from fields, not
	 * from the parameters.
	 */
	public void populateOthersRefundData(Map<Object, Object> eachResult, List<Other> others, Event event,
			String eDocketNo, List<Flight> flights, List<Hotel> hotels, List<Car> cars, String flowType)
			throws SQLException {
		logger.info(new StringBuilder("Entered populateOthersRefundData() method for Booking : ")
				.append(eDocketNo).toString());
		try {
			// the event must carry the "cityCountryList" variable; the city map
			// replaces the field for this call and later ones, before any branch reads it.
			cityCountriesMap = (Map<String, CityMaster>) event.getVariables().get("cityCountryList")
					.getValue();

			if (null != productType && productType.equals("15")) {
				logger.info(new StringBuilder("Entered populateOthersRefundData() method for Activity for booking : ")
						.append(eDocketNo).toString());

				// One Other is created for this branch and reused for every activity record, so
				// each pass overwrites its fields and the item added below carries the values of
				// the last record.
				Other oth = new Other();
				// Activity Details
				String actDtls[] = ((String) eachResult.get(SalesDataColumns.ACTIVITY_DETAILS.name()))
						.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS.intValue());
				// The limit MAX_NO_OF_RECORDS caps the number of records, and any remainder stays
				// in the last one; for example "a #$b@$c #$d" gives the records "a #$b" and "c
				// #$d".
				if (!StringUtils.isEmpty(actDtls)) {

					oth.setLpo(flyinCode);
					oth.setType("STOCK");
					oth.setService("ACTIVITY");
					oth.setProduct("ACTIVITY");
					oth.setVoucherNo(traacsDocNo);

					for (String dtl : actDtls) {
						// Fields are separated by " #$" with a leading space; "x #$ #$y" gives
						// "x", "" and "y", so blank fields keep their positions and the fixed
						// indexes below stay aligned.
						String eachActDet[] = dtl.split("\\ \\#\\$",
								ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
						// The supplier code is fixed for activities, while the confirmation number
						// comes from column 12.
						oth.setSupplierCode("C0012");
						oth.setSupplierConfNo(
								!StringUtils.isEmpty(eachActDet[12]) ? eachActDet[12].toString() : null);

						// The column-8 percentage is used for both the input VAT and the output
						// VAT of this item.
						Double actVatPntg = checkNConvertToDouble(eachActDet[8]);
						oth.setVatPercentage(actVatPntg);
						oth.setNoOfPax(noOfPax);

						if (!StringUtils.isEmpty(eachActDet[0])) {
							oth.setParticulars(eachActDet[0].toString());
						}
						// Prefer the city and country names carried in columns 14 and 15, used
						// only when both are present; otherwise resolve the trimmed city id in
						// column 3 through cityCountriesMap, and leave city and country unset when
						// the id is unknown.
						if (!StringUtils.isEmpty(eachActDet[14]) && !StringUtils.isEmpty(eachActDet[15])) {
							oth.setCity(eachActDet[14].toString());
							oth.setCountry(eachActDet[15].toString());
						} else if (!StringUtils.isEmpty(eachActDet[3])) {
							String cityId = !StringUtils.isEmpty(eachActDet[3])
									? eachActDet[3].trim().toString()
									: null;
							CityMaster cityMaster = cityCountriesMap.get(cityId);
							if (cityMaster != null) {
								String city = cityMaster.getCityName();
								String country = cityMaster.getCountry();
								oth.setCity(city);
								oth.setCountry(country);
							}
						}
						// An activity starts and ends on the same date, and column 11 serves as
						// both the issue date and the refund date.
						oth.setFromDate(eachActDet[2]);
						oth.setToDate(eachActDet[2]);
						oth.setIssueDate(eachActDet[11]);
						oth.setRefundDate(eachActDet[11]);
						oth.setPurchaseCurrCode(eachActDet[7]);
						// Companies "5" and "7" use the ticketing staff email when there is one
						// and the booking staff email otherwise; every other value, including
						// null, gets the fixed default email.
						if (null != companyType && (companyType.equals("5")
								|| companyType.equals("7"))) {
							if (null != ticketingStaffEmail) {
								oth.setStaffEmail(ticketingStaffEmail);
							} else {
								oth.setStaffEmail(staffEmail);
							}
						} else {
							oth.setStaffEmail("website@agency.example");
						}

						String addPax = null;
						String paxName = null;

						// The passenger record whose column 6 is "1" becomes paxName, and a later
						// one replaces an earlier one; all others are joined into addPax as "first
						// last" separated by ", ". For example, a lead A B plus C D and E F gives
						// paxName "A B" and addPax "C D, E F".
						String paxDetails = (String) eachResult.get(SalesDataColumns.PASSENGER_DETAILS.name());
						if (paxDetails != null) {
							String allPaxDetails[] = paxDetails.split("\\@\\$",
									ETRCSConstants.MAX_NO_OF_RECORDS.intValue());
							for (String aPax : allPaxDetails) {
								String paxData[] = aPax.split("\\ \\#\\$",
										ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
								if (!StringUtils.isEmpty(paxData[6]) && paxData[6].equals("1")) {
									paxName = paxData[2] + " " + paxData[3];
								} else if (addPax != null) {
									addPax = addPax
											.concat(", " + paxData[2] + " " + paxData[3]);
								} else {
									addPax = paxData[2] + " " + paxData[3];
								}
							}
						}
						oth.setPaxName(paxName);
						oth.setAdditionalPax(addPax);
						// These defaults apply when no payment record matches: zero amounts and an
						// exchange rate of 1. dp stays zero in this branch, so no discount is
						// deducted.
						Double bf = 0.00;
						Double tx = 0.00;
						Double tp = 0.00;
						Double xr = ETRCSConstants.DEFAULT_ROE;
						Double mk = 0.00;
						Double sf = 0.00;
						Double dp = 0.00;
						// cp and ccd are the booking's coupon and card discounts, subtracted from
						// tp before the output VAT is computed.
						Double cp = couponDisc;
						Double ccd = ccDisc.doubleValue() * payExcRate.doubleValue();

						String eachPaymentDet[] = null;
						// Payment Details
						String payDtls[] = ((String) eachResult.get(SalesDataColumns.PAYMENT_DETAILS.name()))
								.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS.intValue());
						// Only payment records whose column 26 contains "11" supply fare, tax,
						// rate, markup and fee, and a later matching record overwrites an earlier
						// one. contains() also matches longer codes holding "11", such as "111".
						for (String pay : payDtls) {
							eachPaymentDet = pay.split("\\ \\#\\$",
									ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
							if (!StringUtils.isEmpty(eachPaymentDet[26])
									&& eachPaymentDet[26].contains("11")) {
								bf = checkNConvertToDouble(eachPaymentDet[27]);
								tx = checkNConvertToDouble(eachPaymentDet[28]);
								xr = checkNConvertToDouble(eachPaymentDet[19]);
								mk = checkNConvertToDouble(eachPaymentDet[29]);
								sf = checkNConvertToDouble(eachPaymentDet[30]);
							}
						}
						Double mksf = mk + sf;

						// Input VAT is derived from fare plus tax at the column-8 percentage, then
						// folded into both the tax total and the supplier amount.
						Double iv = calculateVAT((bf + tx), actVatPntg);

						oth.setPurchaseCurrTotalFare(bf);
						oth.setPurchaseCurrTotTax(tx + iv);
						oth.setPurchaseCurrInputVAT(iv);

						oth.setPurchaseCurrSupplierAmt(
								setScaleNConvertToDouble(bf + tx + iv));
						// A non-refund flowType with companyType "0" reports markup and fee apart,
						// as service fee and extra earning. Any other non-"0" companyType, or a
						// non-refund flow with a null companyType, combines them. A refund or null
						// flowType with companyType "0" or null counts only the markup. With mk 5,
						// sf 3 and xr 2 these give 10 and 6, 16, or 10.
						if ((null != flowType
								&& !(flowType.equalsIgnoreCase("REFUND")))
								|| (null != companyType && !companyType.equals("0"))) {
							if (null != companyType && companyType.equals("0")) {
								oth.setSellingCurrServiceFee(setScaleNConvertToDouble(mk * (xr)));
								oth.setSellingCurrExtraEarning(setScaleNConvertToDouble(sf * (xr)));
							} else {

								oth.setSellingCurrServiceFee(
										setScaleNConvertToDouble((mksf) * (xr)));
							}
						} else {
							oth.setSellingCurrServiceFee(setScaleNConvertToDouble(mk * (xr)));
						}
						oth.setSellingCurrDiscount(dp * (xr));

						oth.setSellingCurrCcCharges(ccSurCharge * (xr));

						// The charge counts only when column 2 of that record is "0" and column 1
						// holds an amount; otherwise it stays zero.
						Double canclChrgs = 0.00;
						// Only the first cancellation charge record is considered
						if (null != salesCanclChrgs && salesCanclChrgs.length != 0) {
							String chargesDtl = salesCanclChrgs[0];
							String eachChargeDet[] = chargesDtl.split("\\ \\#\\$",
									ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
							if (!StringUtils.isEmpty(eachChargeDet[2])
									&& eachChargeDet[2].equalsIgnoreCase("0")
									&& (eachChargeDet[1] != null && !eachChargeDet[1].isEmpty())) {
								canclChrgs = canclChrgs + checkNConvertToDouble(eachChargeDet[1]);
							}
						}

						// Refund records whose column 1 is "15" supply the cancellation markup
						// (column 4) and service fee (column 5); the last matching record wins,
						// and a blank column keeps the earlier value.
						Double cnclMarkup = 0.00;
						Double cnclSrvFee = 0.00;
						for (String refundDtl : salesRefundData) {
							String eachRefundDet[] = refundDtl.split("\\ \\#\\$",
									ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
							if (!StringUtils.isEmpty(eachRefundDet[1])
									&& eachRefundDet[1].toString().equals("15")) {
								if (!StringUtils.isEmpty(eachRefundDet[5])) {
									cnclSrvFee = checkNConvertToDouble(eachRefundDet[5]);
								}
								if (!StringUtils.isEmpty(eachRefundDet[4])) {
									cnclMarkup = checkNConvertToDouble(eachRefundDet[4]);
								}
							}
						}
						// Agency charges are everything kept on cancellation, and the client net
						// is the refund after they are taken off. Example: bf 100, tx 10, mk 5, sf
						// 3, xr 2, dp 0, markup 2, fee 1 and charge 4 give agency charges 4*2 +
						// 3*2 = 14 and tp 220 + 16 - 6 - 8 = 222.
						oth.setSellingCurrAgencyCharges(
								setScaleNConvertToDouble((canclChrgs * xr) + ((cnclMarkup + cnclSrvFee) * xr)));
						tp = ((bf + tx) * (xr)) + (mksf) * (xr) - dp * (xr)
								- ((cnclMarkup + cnclSrvFee) * (xr)) - (canclChrgs * xr);
						oth.setSellingCurrClientNet(setScaleNConvertToDouble(tp));
						// calculate vatValue for client
						oth.setSellingCurrOutputVAT(calculateVAT((tp - cp - ccd), actVatPntg));
						oth.setPayExRate(xr);
					}
				}
				// The item is added even when no record was parsed, so the activity branch always
				// yields exactly one item.
				others.add(oth);
				logger.info(new StringBuilder("Exit populateOthersRefundData() method for Activity for booking : ")
						.append(eDocketNo).toString());
			}
			// Mirrors the activity branch, but takes VAT and discount from the package record
			// instead of computing them, adds an extra amount, and spreads the cancellation charge
			// with calculatePaxWiseAmt.
			if (null != productType && productType.equals("11")) {
				logger.info(new StringBuilder("Entered populateOthersRefundData() method for Packages for booking : ")
						.append(eDocketNo).toString());

				// As above, one Other serves all package records, and the values of the last
				// record are the ones added.
				Other oth = new Other();
				// Package Details
				String pkgDtls[] = ((String) eachResult.get(SalesDataColumns.PKG_DETAILS.name()))
						.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS.intValue());
				if (!StringUtils.isEmpty(pkgDtls)) {

					oth.setLpo(flyinCode);
					oth.setType("STOCK");
					oth.setService("PACKAGE");
					oth.setProduct("PACKAGE");
					oth.setVoucherNo(traacsDocNo);
					// Unlike activity items, package items carry flowType as their refund status.
					oth.setRefundStatus(flowType);
					for (String dtl : pkgDtls) {
						String eachPkgDet[] = dtl.split("\\ \\#\\$",
								ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
						oth.setSupplierCode(
								!StringUtils.isEmpty(eachPkgDet[11]) ? eachPkgDet[11].toString() : null);
						oth.setSupplierConfNo(
								!StringUtils.isEmpty(eachPkgDet[12]) ? eachPkgDet[12].toString() : null);
						oth.setRefundDate(eachPkgDet[10]);
						Double pkgVatPntg = checkNConvertToDouble(eachPkgDet[8]);
						oth.setVatPercentage(pkgVatPntg);
						if (!StringUtils.isEmpty(eachPkgDet[1])) {
							oth.setNoOfPax(noOfPax);
						} else {
							oth.setNoOfPax(noOfPax);
						}
						if (!StringUtils.isEmpty(eachPkgDet[0])) {
							oth.setParticulars(eachPkgDet[0].toString());
						}

						String city = null;
						String country = null;
						StringBuilder countryCity = new StringBuilder();

						// Column 13 holds one city id or a comma-separated list. With a list, the
						// first id, if known, sets the item's city and country, and each later
						// known id adds " | City(Country)" to the particulars. For "10,20", city
						// 10 goes on the item and 20 is appended to the text. Ids are looked up by
						// their BigDecimal text, as the city map is keyed.
						if (!StringUtils.isEmpty(eachPkgDet[13])) {
							if (eachPkgDet[13].toString().contains(",")) {
								String[] cityIds = eachPkgDet[13].toString()
										.split(",");
								for (int p = 0; p < cityIds.length; p++) {
									CityMaster cityMaster = cityCountriesMap.get(
											new BigDecimal(cityIds[p]).toString());

									if (cityMaster != null && p == 0) {
										city = cityMaster.getCityName();
										country = cityMaster.getCountry();
										oth.setCity(city);
										oth.setCountry(country);
									} else if (cityMaster != null) {
										city = cityMaster.getCityName();
										country = cityMaster.getCountry();
										countryCity.append(new StringBuilder(" | ")
												.append(city).toString());
										countryCity.append(new StringBuilder("(")
												.append(country).append(")")
												.toString());
									}
								}
							} else {
								CityMaster cityMaster = cityCountriesMap.get(
										new BigDecimal(eachPkgDet[13]).toString());

								if (cityMaster != null) {
									city = cityMaster.getCityName();
									country = cityMaster.getCountry();
									oth.setCity(city);
									oth.setCountry(country);
								}
							}
						} else if (!CollectionUtils.isEmpty(hotels)) {

							for (Hotel htl : hotels) {
								if (null != htl.getCity()) {
									countryCity.append(htl.getCity());
								}
								if (null != htl.getCountry()) {
									countryCity.append(new StringBuilder("(")
											.append(htl.getCountry()).append(")")
											.toString());
								}
							}
							oth.setCountry(hotels.get(0).getCountry());
							oth.setCity(hotels.get(0).getCity());
						}

						// Append the collected city text after a space; when nothing was
						// collected, only the trailing space is added.
						if (null != oth.getParticulars() && null != countryCity) {
							oth.setParticulars(new StringBuilder(oth.getParticulars()).append(" ").append(countryCity).toString());
						}
						// Columns 2 and 3 give the from and to dates, column 4 the purchase
						// currency, and column 10 both the issue date and the refund date.
						oth.setFromDate(eachPkgDet[2]);
						oth.setToDate(eachPkgDet[3]);
						oth.setPurchaseCurrCode(eachPkgDet[4]);
						oth.setIssueDate(eachPkgDet[10]);
						if (null != companyType && (companyType.equals("5")
								|| companyType.equals("7"))) {
							if (null != ticketingStaffEmail) {
								oth.setStaffEmail(ticketingStaffEmail);
							} else {
								oth.setStaffEmail(staffEmail);
							}
						} else {
							oth.setStaffEmail("website@agency.example");
						}

						String addPax = null;
						String paxName = null;

						String paxDetails = (String) eachResult.get(SalesDataColumns.PASSENGER_DETAILS.name());
						if (paxDetails != null) {
							String allPaxDetails[] = paxDetails.split("\\@\\$",
									ETRCSConstants.MAX_NO_OF_RECORDS.intValue());
							for (String aPax : allPaxDetails) {
								String paxData[] = aPax.split("\\ \\#\\$",
										ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
								if (!StringUtils.isEmpty(paxData[6]) && paxData[6].equals("1")) {
									paxName = paxData[2] + " " + paxData[3];
								} else if (addPax != null) {
									addPax = addPax
											.concat(", " + paxData[2] + " " + paxData[3]);
								} else {
									addPax = paxData[2] + " " + paxData[3];
								}
							}
						}
						oth.setPaxName(paxName);
						oth.setAdditionalPax(addPax);
						Double bf = 0.00;
						Double tx = 0.00;
						Double tp = 0.00;
						Double xr = ETRCSConstants.DEFAULT_ROE;
						Double mk = 0.00;
						Double sf = 0.00;
						// Here input VAT and discount come straight from package columns 7 and 6
						// instead of being calculated.
						Double iv = checkNConvertToDouble(eachPkgDet[7]);
						Double dp = checkNConvertToDouble(eachPkgDet[6]);
						// Extra Amount
						BigDecimal pkgExtAmt = BigDecimal.ZERO;
						// The extra-amount column is parsed as a BigDecimal and added to the base
						// fare in both the total fare and the supplier net; a null column leaves
						// it at zero.
						if (eachResult.get(SalesDataColumns.EXTRA_DETAILS.name()) != null)
							pkgExtAmt = new BigDecimal((String) eachResult.get(SalesDataColumns.EXTRA_DETAILS.name()));

						String eachPaymentDet[] = null;
						// Payment Details
						String payDtls[] = ((String) eachResult.get(SalesDataColumns.PAYMENT_DETAILS.name()))
								.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS.intValue());
						for (String pay : payDtls) {
							eachPaymentDet = pay.split("\\ \\#\\$",
									ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
							if (!StringUtils.isEmpty(eachPaymentDet[26])
									&& eachPaymentDet[26].contains("11")) {
								bf = checkNConvertToDouble(eachPaymentDet[27]);
								tx = checkNConvertToDouble(eachPaymentDet[28]);
								xr = checkNConvertToDouble(eachPaymentDet[19]);
								mk = checkNConvertToDouble(eachPaymentDet[29]);
								sf = checkNConvertToDouble(eachPaymentDet[30]);
							}
						}
						Double mksf = mk + sf;
						oth.setPurchaseCurrTotalFare(bf + pkgExtAmt.doubleValue());

						oth.setPurchaseCurrTotTax(tx + iv);
						oth.setPurchaseCurrInputVAT(iv);

						oth.setPurchaseCurrSuppNet(setScaleNConvertToDouble((bf + pkgExtAmt.doubleValue()) + tx
								+ iv));
						// Markup and fee are always combined here, whatever companyType or
						// flowType.
						oth.setSellingCurrServiceFee((mksf) * (xr));
						oth.setSellingCurrDiscount(dp * (xr));

						oth.setSellingCurrCcCharges(ccSurCharge * (xr));

						Double canclChrgs = 0.00;
						// Only the first cancellation charge record is considered, then split pax-wise
						if (null != salesCanclChrgs && salesCanclChrgs.length != 0) {
							String chargesDtl = salesCanclChrgs[0];
							String eachChargeDet[] = chargesDtl.split("\\ \\#\\$",
									ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
							if (null != eachChargeDet[2] && !(eachChargeDet[2].isEmpty())
									&& eachChargeDet[2].equalsIgnoreCase("0")
									&& (eachChargeDet[1] != null && !eachChargeDet[1].isEmpty())) {
								canclChrgs = canclChrgs + checkNConvertToDouble(eachChargeDet[1]);
							}
							// The first record's charge then goes through calculatePaxWiseAmt with
							// totalPkgSuppAmt and totalSuppAmt; this runs even when the record did
							// not qualify and the charge is still zero.
							canclChrgs = calculatePaxWiseAmt(totalPkgSuppAmt.doubleValue(), canclChrgs,
									this.totalSuppAmt.doubleValue());
						}

						Double cnclMarkup = 0.00;
						Double cnclSrvFee = 0.00;
						for (String refundDtl : salesRefundData) {
							String eachRefundDet[] = refundDtl.split("\\ \\#\\$",
									ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
							if (!StringUtils.isEmpty(eachRefundDet[1])
									&& eachRefundDet[1].toString().equals("11")) {
								if (!StringUtils.isEmpty(eachRefundDet[5])) {
									cnclSrvFee = checkNConvertToDouble(eachRefundDet[5]);
								}
								if (!StringUtils.isEmpty(eachRefundDet[4])) {
									cnclMarkup = checkNConvertToDouble(eachRefundDet[4]);
								}
							}
						}

						// Agency charges are converted with the pkgPayExcRate field, while the
						// client net below uses xr from the payment record, so the two differ
						// whenever those rates do.
						oth.setSellingCurrAgencyCharges(setScaleNConvertToDouble((canclChrgs
								* this.pkgPayExcRate.doubleValue())
								+ (((cnclMarkup + cnclSrvFee) * this.pkgPayExcRate.doubleValue()))));
						tp = (((bf + pkgExtAmt.doubleValue()) + tx) * (xr)) + (mksf) * (xr) - dp * (xr)
								- (((cnclMarkup + cnclSrvFee) * (xr)))
								- (canclChrgs * xr);
						oth.setSellingCurrClientNet(setScaleNConvertToDouble(tp));
						// Output VAT is taken on the whole client net, without the deductions made
						// in the activity branch.
						oth.setSellingCurrOutputVAT(calculateVAT(tp, pkgVatPntg));
						oth.setPayExRate(xr);
					}
				}
				others.add(oth);
				logger.info(new StringBuilder("Exit populateOthersRefundData() method for Packages for booking : ")
						.append(eDocketNo).toString());
			}
			// Runs after, and independently of, the product branches. The flag is compared by its
			// string form, so only a value printing as "1" qualifies; 1.0 would not.
			BigDecimal isAddOnAvailable = (BigDecimal) eachResult.get(SalesDataColumns.IS_ADD_ON.name());
			if (isAddOnAvailable != null && isAddOnAvailable.toString().equals("1")
					&& !StringUtils.isEmpty(eachResult.get(SalesDataColumns.ADDON_DETAILS.name()))) {
				// the event must carry the "PAX_ID_STNDLN" variable.
				String[] selcPaxOrUnitIDs = null;
				String selcPaxOrUnitID = null;
				List<String> selcPaxOrUnitIDList = new ArrayList<String>();
				Map<String, String> paxIdMap = (Map<String, String>) event.getVariables().get("PAX_ID_STNDLN")
						.getValue();

				// PAX_ID_STNDLN maps the booking number to a comma-separated list of selected
				// passenger, unit or booking ids; for example "7,9" gives selcPaxOrUnitIDList =
				// [7, 9]. With no entry, selcPaxOrUnitIDList stays empty and no add-on item is
				// produced below, since every branch requires an id in selcPaxOrUnitIDList.
				if (paxIdMap != null) {
					selcPaxOrUnitID = paxIdMap
							.get(eDocketNo);
				}
				if (selcPaxOrUnitID != null) {
					selcPaxOrUnitIDs = selcPaxOrUnitID.split(",");

					for (String id : selcPaxOrUnitIDs) {
						selcPaxOrUnitIDList.add(id);
					}
				}
				String country = null;
				String city = null;
				String fromDate = null;
				String toDate = null;
				String paxName = null;
				String[] flights1;

				String flightData1 = (String) eachResult.get(SalesDataColumns.FLIGHT_DETAILS_1.name());
				String flightData2 = (String) eachResult.get(SalesDataColumns.FLIGHT_DETAILS_2.name());
				// Place and dates come from flights when both flight columns are present,
				// otherwise from hotel records; with neither they stay null.
				if (flightData1 != null && flightData2 != null) {

					flights1 = flightData1.split("\\@\\$",
							ETRCSConstants.MAX_NO_OF_RECORDS.intValue());
					flights2 = flightData2.split("\\@\\$",
							ETRCSConstants.MAX_NO_OF_RECORDS.intValue());

					// City and country are taken from the first flight record only
					if (flights1.length > 0) {
						String fltData1[] = flights1[0].split("\\ \\#\\$",
								ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
						CityMaster cityMaster = cityCountriesMap.get(fltData1[4]);
						if (cityMaster != null) {
							city = cityMaster.getCityName();
							country = cityMaster.getCountry();
						}

					}
					// fromDate is column 5 of the first record in the second flight column, and
					// toDate is column 6 of its last record, so the span covers all segments.
					for (int j = 0; j < flights2.length; j++) {
						String fltData2[] = flights2[j].split("\\ \\#\\$",
								ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
						if (fromDate == null) {
							fromDate = fltData2[5];
						}
						toDate = fltData2[6];
					}
				} else if (!StringUtils.isEmpty(eachResult.get(SalesDataColumns.HOTEL_DETAILS.name()))) {

					String hotelData = (String) eachResult.get(SalesDataColumns.HOTEL_DETAILS.name());
					if (hotelData != null) {
						String[] hotelsResultSet = hotelData.split("\\@\\$",
								ETRCSConstants.MAX_NO_OF_RECORDS.intValue());
						// Each hotel record overwrites the dates, so the last hotel's dates win;
						// city and country come from the last hotel whose column-9 id is known.
						for (String eachHotel : hotelsResultSet) {
							String hotelDetails[] = eachHotel.split("\\ \\#\\$",
									ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
							fromDate = hotelDetails[3];
							toDate = hotelDetails[4];
							CityMaster cityMaster = cityCountriesMap.get(hotelDetails[9]);
							if (cityMaster != null) {
								city = cityMaster.getCityName();
								country = cityMaster.getCountry();
							}

						}
					}
				}
				// The lead passenger is the first record whose column 6 is "1", and the loop stops
				// there, unlike the product branches, where a later lead record replaces an
				// earlier one.
				if (!StringUtils.isEmpty(eachResult.get(SalesDataColumns.PASSENGER_DETAILS.name()))) {

					String paxDetails = (String) eachResult.get(SalesDataColumns.PASSENGER_DETAILS.name());
					String allPaxDetails[] = paxDetails.split("\\@\\$",
							ETRCSConstants.MAX_NO_OF_RECORDS.intValue());
					for (String aPax : allPaxDetails) {
						String paxData[] = aPax.split("\\ \\#\\$",
								ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
						if (!StringUtils.isEmpty(paxData[6]) && paxData[6].equals("1")) {
							paxName = paxData[2] + " " + paxData[3];
							break;
						}
					}
				}
				// count numbers the unit items across all UNIT add-ons of this call;
				// totForCanclCount is the divisor for the shared cancellation charge.
				Integer count = 0;
				Integer totForCanclCount = 0;

				Double canclChrgs = 0.00;

				String refundDate = null;
				String addOnDtls[] = null;
				String[] eachAddOnDet = null;
				String addOnPaxDtls[] = null;
				String[] eachAddOnPaxDet = null;

				String addOnUnitDtls[] = null;
				String[] eachAddOnUnitDet = null;

				addOnDtls = ((String) eachResult.get(SalesDataColumns.ADDON_DETAILS.name()))
						.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS.intValue());

				// Count the cancelled add-on entries the cancellation charges are shared across
				for (String addOnDtl : addOnDtls) {
					eachAddOnDet = addOnDtl.split("\\ \\#\\$",
							ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
					// A PAX entry counts the linked passenger records (column 7 equal to the
					// add-on's column 0) whose column 8 is "146". A UNIT entry counts the linked
					// unit records whose column 2 is "146". A BOOKING entry counts once when its
					// own column 12 is "146". The count is not limited to the ids selected in
					// selcPaxOrUnitIDList.
					if (!StringUtils.isEmpty(eachAddOnDet[2]) && eachAddOnDet[2].equalsIgnoreCase("PAX")
							&& !StringUtils.isEmpty(eachResult.get(SalesDataColumns.ADD_ON_PAX_DETAILS.name()))) {
						addOnPaxDtls = ((String) eachResult.get(SalesDataColumns.ADD_ON_PAX_DETAILS.name()))
								.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS.intValue());
						for (String paxDtl : addOnPaxDtls) {
							eachAddOnPaxDet = paxDtl.split("\\ \\#\\$",
									ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
							if (!StringUtils.isEmpty(eachAddOnPaxDet[8]) && eachAddOnPaxDet[8].equalsIgnoreCase("146")
									&& !StringUtils.isEmpty(eachAddOnDet[0]) && !StringUtils.isEmpty(eachAddOnPaxDet[7])
									&& eachAddOnDet[0].equalsIgnoreCase(eachAddOnPaxDet[7])) {
								totForCanclCount = totForCanclCount + 1;
							}
						}
					} else if (!StringUtils.isEmpty(eachAddOnDet[2]) && eachAddOnDet[2].equalsIgnoreCase("UNIT")
							&& !StringUtils.isEmpty (eachResult.get(SalesDataColumns.ADD_ON_UNIT_DETAILS.name()))) {

						addOnUnitDtls = ((String) eachResult.get(SalesDataColumns.ADD_ON_UNIT_DETAILS.name()))
								.split ("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS.intValue ());
						for (String unitDtl : addOnUnitDtls) {
							eachAddOnUnitDet = unitDtl.split ("\\ \\#\\$",
									ETRCSConstants.MAX_NO_OF_COLUMNS.intValue ());
							if (!StringUtils.isEmpty (eachAddOnUnitDet[2]) && eachAddOnUnitDet[2].equalsIgnoreCase ("146")
									&& !StringUtils.isEmpty (eachAddOnDet[0]) && !StringUtils.isEmpty (eachAddOnUnitDet[7])
									&& eachAddOnDet[0].equalsIgnoreCase (eachAddOnUnitDet[7])) {
								totForCanclCount = totForCanclCount + 1;
							}
						}

					} else if (!StringUtils.isEmpty(eachAddOnDet[2])
							&& eachAddOnDet[2].equalsIgnoreCase("BOOKING")
							&& !StringUtils.isEmpty(eachAddOnDet[12]) && eachAddOnDet[12].equalsIgnoreCase("146")) {
						totForCanclCount = totForCanclCount + 1;
					}
				}
				// Each refund record overwrites refundDate and refundStaffEmail, so the last
				// record decides both. A numeric staff id in column 11 is resolved through
				// suppllierIdsMap, and any other value falls back to the default email.
				if (null != salesRefundData) {
					for (String dtl : salesRefundData) {
						String eachRefundDet[] = dtl.split("\\ \\#\\$",
								ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
						refundDate = eachRefundDet[12];
						if (!StringUtils.isEmpty(eachRefundDet[11]) && !(eachRefundDet[11].isEmpty()) && eachRefundDet[11].matches("\\d+")) {
							this.refundStaffEmail = suppllierIdsMap.get("emailIdPrefix" + eachRefundDet[11]);
						} else {
							this.refundStaffEmail = "website@agency.example";
						}
					}
				}
				// Sum column 1 of every charge record whose column 2 is "0" and whose column 8
				// reads "Addon Cancel Request", then split the sum evenly: two charges of 30 over
				// three counted entries give 20 per item.
				if (null != salesCanclChrgs) {
					for (String dtl : salesCanclChrgs) {
						String eachRefundDet[] = dtl.split("\\ \\#\\$",
								ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
						if (null != eachRefundDet[2] && !(eachRefundDet[2].isEmpty())
								&& eachRefundDet[2].equalsIgnoreCase("0")
								&& !StringUtils.isEmpty(eachRefundDet[1].trim())
								&& !StringUtils.isEmpty(eachRefundDet[8].trim())
								&& eachRefundDet[8].equalsIgnoreCase("Addon Cancel Request")) {
							canclChrgs = canclChrgs + checkNConvertToDouble(eachRefundDet[1]);
						}
					}
					canclChrgs = canclChrgs / totForCanclCount;
				}
				// This second pass builds the items. When blank, the supplier exchange rate
				// (column 4) defaults to 1 and the VAT percentage (column 14) to 0.
				for (String addOnDtl : addOnDtls) {
					eachAddOnDet = addOnDtl.split("\\ \\#\\$",
							ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
					Double addOnSuppExcRate = (!StringUtils.isEmpty(eachAddOnDet[4].trim())
							? Double.valueOf(eachAddOnDet[4]) : ETRCSConstants.DEFAULT_ROE);
					Double addOnVatPercentage = (!StringUtils.isEmpty (eachAddOnDet[14].trim ())
							? Double.valueOf (eachAddOnDet[14]) : 0.00);
					// PAX add-on: first count every passenger record linked to this add-on,
					// whatever its status, to split the add-on VAT; then emit one item for each
					// linked, selected passenger whose status is "146".
					if (!StringUtils.isEmpty(eachAddOnDet[2]) && eachAddOnDet[2].equalsIgnoreCase("PAX")
							&& !StringUtils.isEmpty(eachResult.get(SalesDataColumns.ADD_ON_PAX_DETAILS.name()))) {
						Double paxCount = 0.00;
						addOnPaxDtls = ((String) eachResult.get(SalesDataColumns.ADD_ON_PAX_DETAILS.name()))
								.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS.intValue());
						for (String paxDtl : addOnPaxDtls) {
							eachAddOnPaxDet = paxDtl.split("\\ \\#\\$",
									ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
							if (!StringUtils.isEmpty(eachAddOnDet[0]) && !StringUtils.isEmpty(eachAddOnPaxDet[7])
									&& eachAddOnDet[0].equalsIgnoreCase(eachAddOnPaxDet[7])) {
								paxCount = paxCount + 1.00;
							}
						}
						for (String paxDtl : addOnPaxDtls) {
							eachAddOnPaxDet = paxDtl.split("\\ \\#\\$",
									ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());
							if (!StringUtils.isEmpty(eachAddOnPaxDet[1]) && selcPaxOrUnitIDList.contains(eachAddOnPaxDet[1])
									&& !StringUtils.isEmpty(eachAddOnPaxDet[8]) && eachAddOnPaxDet[8].equalsIgnoreCase("146")
									&& !StringUtils.isEmpty(eachAddOnDet[0]) && !StringUtils.isEmpty(eachAddOnPaxDet[7])
									&& eachAddOnDet[0].equalsIgnoreCase(eachAddOnPaxDet[7])) {
								Other oth = new Other();
								oth.setType("STOCK");
								oth.setService(eachAddOnDet[1]);
								oth.setParticulars(flyinCode);
								oth.setStaffEmail("website@agency.example");
								oth.setProduct(eachAddOnDet[1]);
								oth.setLpo(flyinCode);
								oth.setNoOfPax(1);
								oth.setPurchaseCurrCode(eachAddOnDet[11]);
								oth.setSelcPaxOrUnitID(eachAddOnPaxDet[1]);
								oth.setPaxName(eachAddOnPaxDet[2]);
								oth.setSupplierCode(eachAddOnDet[15]);
								oth.setRefundStatus("REFUND");
								oth.setCity(city);
								oth.setCountry(country);
								oth.setFromDate(fromDate);
								oth.setToDate(toDate);

								oth.setSupplierConfNo(eachAddOnPaxDet[13]);
								oth.setVoucherNo(traacsDocNo);
								oth.setPayExRate(payExcRate.doubleValue());
								// Set again with the same addOnVatPercentage before the item is
								// added.
								oth.setVatPercentage(addOnVatPercentage);
								// Add-on VAT in columns 8 and 9 is shared equally among the linked
								// passengers: 12 over 3 passengers gives 4 each.
								Double iVat = !StringUtils.isEmpty(eachAddOnDet[8].trim())
										? Double.valueOf(eachAddOnDet[8]) / paxCount.doubleValue()
										: 0.00;
								Double oVat = !StringUtils.isEmpty(eachAddOnDet[9].trim())
										? Double.valueOf(eachAddOnDet[9]) / paxCount.doubleValue()
										: 0.00;
								Double paxSuppPrice = !StringUtils.isEmpty(eachAddOnPaxDet[12].trim())
										? Double.valueOf(eachAddOnPaxDet[12]) : 0.00;
								Double suppPenalty = !StringUtils.isEmpty(eachAddOnPaxDet[9].trim())
										? Double.valueOf(eachAddOnPaxDet[9]) : 0.00;
								Double paxMarkupAmt = !StringUtils.isEmpty(
										eachAddOnPaxDet[10].trim())
										? Double.valueOf(eachAddOnPaxDet[10]) : 0.00;
								// On the purchase side, the fare is the passenger's supplier
								// price, the tax equals the input VAT converted by the supplier
								// rate, the supplier charges are the converted penalty, and the
								// net is fare plus tax minus charges.
								oth.setPurchaseCurrTotalFare(setScaleNConvertToDouble(paxSuppPrice));
								oth.setPurchaseCurrInputVAT(setScaleNConvertToDouble(iVat * addOnSuppExcRate));
								oth.setPurchaseCurrTotTax(setScaleNConvertToDouble(iVat * addOnSuppExcRate));
								oth.setPurchaseCurrSuppCharges(
										setScaleNConvertToDouble(suppPenalty * addOnSuppExcRate));
								Double suppNet = (oth.getPurchaseCurrTotalFare()
										+ oth.getPurchaseCurrTotTax()) - oth.getPurchaseCurrSuppCharges();
								oth.setPurchaseCurrSuppNet(setScaleNConvertToDouble(suppNet));
								oth.setRefundDate(refundDate);
								oth.setSellingCurrAgencyCharges(
										setScaleNConvertToDouble(canclChrgs * payExcRate.doubleValue()));
								oth.setRefundEmailId(refundStaffEmail);
								// The refund converts the supplier price back with
								// addOnSuppExcRate and into the selling currency with payExcRate,
								// adds markup, and removes the cancellation share and penalty.
								// Example: price 200, rate 2, payExcRate 1, markup 10, share 20
								// and penalty 5 give 100 + 10 - 20 - 5 = 85.
								Double refundAmt = ((paxSuppPrice / addOnSuppExcRate) * payExcRate.doubleValue()
										+ paxMarkupAmt * payExcRate.doubleValue()) - (canclChrgs * payExcRate.doubleValue())
										- (suppPenalty * payExcRate.doubleValue());
								oth.setSellingCurrClientNet(setScaleNConvertToDouble(refundAmt));
								// Output VAT is recalculated from the refund only when the add-on
								// carries a positive output VAT; otherwise that value is stored as
								// it is.
								if (oVat > Double.valueOf(0.0)) {
									// calculate vatValue for addOn
									oth.setSellingCurrOutputVAT(calculateVAT(refundAmt, addOnVatPercentage));
								} else {
									oth.setSellingCurrOutputVAT(oVat);
								}
								oth.setVatPercentage(addOnVatPercentage);
								others.add(oth);
							}
						}
					} else if (!StringUtils.isEmpty(eachAddOnDet[2]) && eachAddOnDet[2].equalsIgnoreCase("UNIT")
							&&
							!StringUtils.isEmpty(eachResult.get(SalesDataColumns.ADD_ON_UNIT_DETAILS.name()))) {
						// UNIT add-on: the unit count comes from add-on column 10 instead of
						// counting records, and it divides the add-on VAT per unit. Items are made
						// for linked unit records whose column-8 id is selected and whose column 2
						// is "146".
						Double unitCount = (!StringUtils.isEmpty(eachAddOnDet[10])
								? Double.valueOf(eachAddOnDet[10]) : 0.00);
						addOnUnitDtls = ((String) eachResult.get(SalesDataColumns.ADD_ON_UNIT_DETAILS.name()))
								.split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS.intValue());
						for (String unitDtl : addOnUnitDtls) {
							eachAddOnUnitDet = unitDtl.split("\\ \\#\\$",
									ETRCSConstants.MAX_NO_OF_COLUMNS.intValue());

							if (!StringUtils.isEmpty(eachAddOnUnitDet[8]) && selcPaxOrUnitIDList.contains(eachAddOnUnitDet[8])
									&& !StringUtils.isEmpty(eachAddOnUnitDet[2]) && eachAddOnUnitDet[2].equalsIgnoreCase("146")
									&& !StringUtils.isEmpty(eachAddOnDet[0])
									&& !StringUtils.isEmpty(eachAddOnUnitDet[7])
									&& eachAddOnDet[0].equalsIgnoreCase(eachAddOnUnitDet[7])) {
								Other oth = new Other();
								oth.setType("STOCK");
								oth.setService(eachAddOnDet[1]);
								oth.setParticulars(flyinCode);
								oth.setStaffEmail("website@agency.example");
								oth.setProduct(eachAddOnDet[1]);
								oth.setLpo(flyinCode);
								oth.setNoOfPax(1);
								oth.setPurchaseCurrCode(eachAddOnDet[11]);
								oth.setRefundStatus("REFUND");
								oth.setCity(city);
								oth.setCountry(country);
								oth.setFromDate(fromDate);
								oth.setToDate(toDate);
								// Unit items are named after the lead passenger with a running
								// number, such as "A B-1" and "A B-2"; when no lead passenger was
								// found, the name starts with "null".
								count = count + 1;
								oth.setPaxName(paxName + "-" +  count);
								oth.setSelcPaxOrUnitID(eachAddOnUnitDet[8]);

								oth.setSupplierCode(eachAddOnDet[15]);
								oth.setSupplierConfNo(eachAddOnUnitDet[13]);
								oth.setVoucherNo(traacsDocNo);
								oth.setPayExRate(payExcRate.doubleValue());
								oth.setVatPercentage (addOnVatPercentage);

								Double iVat = (!StringUtils.isEmpty(eachAddOnDet[8].trim()))
										? Double.valueOf(eachAddOnDet[8]) / unitCount : 0.00;
								Double oVat = (!StringUtils.isEmpty(eachAddOnDet[9].trim()))
										? Double.valueOf(eachAddOnDet[9]) / unitCount : 0.00;
								Double suppPrice = (!StringUtils.isEmpty(eachAddOnUnitDet[12].trim()))
										? Double.valueOf(eachAddOnUnitDet[12]) : 0.00;
								Double suppPenalty = (!StringUtils.isEmpty(
										eachAddOnUnitDet[9].trim())) ? Double.valueOf(eachAddOnUnitDet[9]) : 0.00;
								Double unitMarkupAmt = (!StringUtils.isEmpty(
										eachAddOnUnitDet[10].trim()))
										? Double.valueOf(eachAddOnUnitDet[10]) : 0.00;

								oth.setPurchaseCurrTotalFare(setScaleNConvertToDouble(suppPrice));
								oth.setPurchaseCurrInputVAT(setScaleNConvertToDouble(iVat * addOnSuppExcRate));
								oth.setPurchaseCurrTotTax(setScaleNConvertToDouble(iVat * addOnSuppExcRate));
								oth.setPurchaseCurrSuppCharges(
										setScaleNConvertToDouble(suppPenalty * addOnSuppExcRate));
								Double suppNet = (oth.getPurchaseCurrTotalFare()
										+ oth.getPurchaseCurrTotTax()) - oth.getPurchaseCurrSuppCharges();
								oth.setPurchaseCurrSuppNet(setScaleNConvertToDouble(suppNet));
								oth.setRefundDate(refundDate);
								oth.setSellingCurrAgencyCharges(
										setScaleNConvertToDouble(canclChrgs * payExcRate.doubleValue()));
								oth.setRefundEmailId(refundStaffEmail);
								Double refundAmt = (suppPrice / addOnSuppExcRate) * payExcRate.doubleValue()
										+ (unitMarkupAmt * payExcRate.doubleValue())
										- (canclChrgs * payExcRate.doubleValue())
										- (suppPenalty * payExcRate.doubleValue());
								oth.setSellingCurrClientNet(setScaleNConvertToDouble(refundAmt));
								if (oVat > Double.valueOf(0.0)) {
									// calculate vatValue for addOn
									oth.setSellingCurrOutputVAT(calculateVAT(refundAmt, addOnVatPercentage));
								} else {
									oth.setSellingCurrOutputVAT(oVat);
								}
								oth.setVatPercentage(addOnVatPercentage);
								others.add(oth);
							}
						}
					} else if (!StringUtils.isEmpty(eachAddOnDet[2]) &&
							eachAddOnDet[2].equalsIgnoreCase("BOOKING")
							&& !StringUtils.isEmpty(eachAddOnDet[0]) && selcPaxOrUnitIDList.contains(eachAddOnDet[0])
							&& !StringUtils.isEmpty(eachAddOnDet[12]) && eachAddOnDet[12].equalsIgnoreCase("146")) {
						// BOOKING add-on: a single item for the whole add-on, selected by its own
						// column-0 id and status column 12, using the add-on-level price (16),
						// penalty (13), markup (17), confirmation number (18) and undivided VAT.
						Other oth = new Other();
						oth.setType("STOCK");
						oth.setService(eachAddOnDet[1]);
						oth.setParticulars(flyinCode);
						oth.setStaffEmail("website@agency.example");
						oth.setProduct(eachAddOnDet[1]);
						oth.setLpo(flyinCode);
						oth.setNoOfPax(1);
						oth.setPurchaseCurrCode(eachAddOnDet[11]);
						oth.setRefundStatus("REFUND");

						oth.setSupplierCode(eachAddOnDet[15]);
						oth.setSupplierConfNo(eachAddOnDet[18]);
						oth.setSelcPaxOrUnitID(eachAddOnDet[0]);
						oth.setVoucherNo(traacsDocNo);
						oth.setPayExRate(payExcRate.doubleValue());
						oth.setVatPercentage (addOnVatPercentage);

						Double iVat = !StringUtils.isEmpty(eachAddOnDet[8].trim())
								? Double.valueOf(eachAddOnDet[8]) : 0.00;
						Double oVat = !StringUtils.isEmpty(eachAddOnDet[9].trim())
								? Double.valueOf(eachAddOnDet[9]) : 0.00;
						Double suppPrice = !StringUtils.isEmpty(eachAddOnDet[16].trim())
								? Double.valueOf(eachAddOnDet[16]) : 0.00;
						Double suppPenalty = !StringUtils.isEmpty(eachAddOnDet[13].trim())
								? Double.valueOf(eachAddOnDet[13]) : 0.00;
						Double totalMarkupAmt = !StringUtils.isEmpty(eachAddOnDet[17].trim())
								? Double.valueOf(eachAddOnDet[17]) : 0.00;

						oth.setPurchaseCurrTotalFare(setScaleNConvertToDouble(suppPrice));
						oth.setPurchaseCurrInputVAT(setScaleNConvertToDouble(iVat * addOnSuppExcRate));
						oth.setPurchaseCurrTotTax(setScaleNConvertToDouble(iVat * addOnSuppExcRate));
						oth.setPurchaseCurrSuppCharges(setScaleNConvertToDouble(suppPenalty * addOnSuppExcRate));
						Double suppNet = (oth.getPurchaseCurrTotalFare() + oth.getPurchaseCurrTotTax())
								- oth.getPurchaseCurrSuppCharges();
						oth.setPurchaseCurrSuppNet(setScaleNConvertToDouble(suppNet));
						oth.setRefundDate(refundDate);
						oth.setSellingCurrAgencyCharges(
								setScaleNConvertToDouble(canclChrgs * payExcRate.doubleValue()));
						oth.setRefundEmailId(refundStaffEmail);
						// Same refund formula as the passenger and unit items, applied to the
						// whole add-on amounts.
						Double refundAmt = (suppPrice / addOnSuppExcRate) * payExcRate.doubleValue()
								+ (totalMarkupAmt * payExcRate.doubleValue()) - ((canclChrgs * payExcRate.doubleValue()))
								- (suppPenalty * payExcRate.doubleValue());
						oth.setSellingCurrClientNet(setScaleNConvertToDouble(refundAmt));
						if (oVat > Double.valueOf(0.0)) {
							oth.setSellingCurrOutputVAT(calculateVAT(refundAmt, addOnVatPercentage));
						} else {
							oth.setSellingCurrOutputVAT(oVat);
						}

						oth.setFromDate(fromDate);
						oth.setToDate(toDate);

						oth.setCity(city);
						oth.setCountry(country);

						// Booking-level items carry the lead passenger name without a number.
						oth.setPaxName(paxName);

						oth.setVatPercentage (addOnVatPercentage);

						others.add(oth);
					}
				}
			}

		} catch (Exception e) {
			// Any exception, such as a record lacking an indexed column or a non-numeric amount,
			// ends processing. Only its message is logged before it is rethrown, and items already
			// appended stay in others.
			logger.error(new StringBuilder("Exception occured in populateOthersRefundData() method due to : ")
					.append(e.getMessage()).toString());
			throw e;
		}
		logger.info(new StringBuilder("Exit populateOthersRefundData() method for Booking : ")
				.append(eDocketNo).toString());
	}

	/**
	 * Builds an add-on item with the same fixed header fields that the add-on branches set inline,
	 * using add-on columns 1, 11, 15 and 18, and clears the supplier commission, supplier fee and
	 * discount.
	 */
	private Other constructAddOnObject(String[] addOnDtl, int count) {
		Other oth = new Other();
		oth.setType("STOCK");
		oth.setService(addOnDtl[1]);
		oth.setParticulars(flyinCode);
		oth.setStaffEmail("website@agency.example");
		oth.setProduct(addOnDtl[1]);
		oth.setLpo(flyinCode);
		oth.setNoOfPax(1);
		oth.setPurchaseCurrCode(addOnDtl[11]);

		oth.setSupplierCode(addOnDtl[15]);
		oth.setSupplierConfNo(addOnDtl[18]);

		oth.setPurchaseCurrSuppComm(null);
		oth.setPurchaseCurrSupplierFee(null);
		oth.setSellingCurrDiscount(null);

		return oth;

	}

	/*
	 * Turns one booking's sales-data row into Sharing entries that split its payment into wallet,
	 * loyalty, card-discount, redemption and gateway portions. populateSharingData parses the
	 * delimited PAYMENT_DETAILS text record by record. While doing so it keeps a running total in a
	 * local and keeps rates and currencies in instance fields. It then appends one entry per
	 * applicable portion to the caller's list. Account codes come from the supplierMasterMap event
	 * variable, looked up by keys built from gateway, currency and card attributes, with a fallback
	 * based on company type. Gateway entries must be built last, because each one subtracts the
	 * amounts of the entries already in the list.
	 *
	 * Parsing results live in instance fields rather than locals, so concurrent calls on one instance
	 * would overwrite each other's rates, currencies and account data.
	 */

	/**
	 * Any exception is caught, logged and rethrown at the end, and the list keeps whatever
	 * entries were added before the failure. A null PRODUCT_TYPE or PAYMENT_DETAILS column
	 * therefore ends processing with an exception.
	 */
	public void populateSharingData (Map<Object, Object> eachResult, List<Sharing> sharingList, Event event,
			String eDocketNo, Map<String, String> prop) throws SQLException {

		logger.info(new StringBuilder("Entered populateSharingData() method for Booking : ")
				.append(eDocketNo).toString());

		try {
			properties = prop;
			// A missing supplierMasterMap variable throws here and is caught below.
			suppllierIdsMap = (Map<String,String>)event.getVariables().
					get("supplierMasterMap").getValue();

			String comInsertedBy = (String)eachResult.get(SalesDataColumns.COM_INSERTED_BY.name());
			String reference = (String)eachResult.get(SalesDataColumns.FK_CUSTOMER_REGISTRATION_ID.name());
			String insertedBy = (String)eachResult.get(SalesDataColumns.INSERTED_BY.name());
			String lastModifedby = (String)eachResult.get(SalesDataColumns.LAST_MODIFIED_BY.name());
			// Defaults to one when the row has no rate; only the wallet entry uses it.
			BigDecimal domToSupExcRate = BigDecimal.ONE;

			if (eachResult.get(SalesDataColumns.DOM_TO_SUP_EXC_RATE.name()) != null)
				domToSupExcRate = (BigDecimal)eachResult.get(SalesDataColumns.DOM_TO_SUP_EXC_RATE.name());

			companyId = (BigDecimal)eachResult.get(SalesDataColumns.COMPANY_ID.name());
			flyinCode = (String)eachResult.get(SalesDataColumns.FLYIN_CODE.name());

			productType = ((BigDecimal)eachResult.get(SalesDataColumns.PRODUCT_TYPE.name())).toString();
			// Reset per call so a rate parsed for a previous booking is not reused when no record
			// supplies one.
			payExcRate = BigDecimal.ONE;

			String ccNo = null;
			String payId = null;
			String refNo = null;
			String binType = null;
			String merchant = null;
			String cardType = null;
			String paymentDate = null;
			String paymentMode = null;
			String approvalCode = null;
			String paymentGateway = null;
			// Running total in purchase terms: qualifying records add their amount (field 21) less
			// a discount, and the gateway entries later subtract the other entries' amounts from
			// it.
			BigDecimal totalPrice = BigDecimal.ZERO;
			// Records are separated by '@$' and fields by ' #$'; a positive split limit keeps
			// trailing empty strings, so blank trailing columns still occupy their fixed index.
			String[] payDtls = ((String)eachResult.get(SalesDataColumns.PAYMENT_DETAILS.name())).
					split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);

			if (!StringUtils.isEmpty(payDtls)) {
				for (String dtl : payDtls) {
					String[] eachPaymentDet = dtl.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
					// Reassigned for every record, so the last record decides the payment
					// currency; an empty field sets it to null, which the SAR/EGP fallback after
					// the loop may fill.
					paymentCurrency = !StringUtils.isEmpty(eachPaymentDet[20]) ? eachPaymentDet[20].toString() : null;

					// For products 11 and 15, field 26 picks what a record updates. A value of 0
					// sets the main rate and currency. A value of 1 sets the htl ones, and 2 sets
					// either, depending on the flags in fields 1 and 2. Only values 11 or 15 add
					// to the total and supply card details.
					if (productType != null && (productType.equals("11") || productType.equals("15"))) {
						if (!StringUtils.isEmpty(eachPaymentDet[26]) && eachPaymentDet[26].toString().equals("0")) {
							purchaseCurrCode = !StringUtils.isEmpty(eachPaymentDet[3]) ? eachPaymentDet[3].toString() : null;
							payExcRate = !StringUtils.isEmpty(eachPaymentDet[19]) 
									? new BigDecimal(eachPaymentDet[19]) : BigDecimal.ONE;

							actualPayExcRate = payExcRate;


						} else if (!StringUtils.isEmpty(eachPaymentDet[26]) && eachPaymentDet[26].toString().equals("1")) {
							htlPurchaseCurrCode = !StringUtils.isEmpty(eachPaymentDet[3]) 
									? eachPaymentDet[3].toString() : null;
							htlPayExcRate = !StringUtils.isEmpty(eachPaymentDet[19]) 
									? new BigDecimal(eachPaymentDet[19]) : BigDecimal.ONE;

						} else if (!StringUtils.isEmpty(eachPaymentDet[26]) && eachPaymentDet[26].toString().equals("2")) {
							purchaseCurrCode = !StringUtils.isEmpty(eachPaymentDet[3]) ? eachPaymentDet[3].toString() : null;
							htlPurchaseCurrCode = !StringUtils.isEmpty(eachPaymentDet[3]) 
									? eachPaymentDet[3].toString() : null;
							// The field 2 flag is checked first, so a record with both flags set
							// updates only the htl rate while still setting both currency codes
							// above.
							if (!StringUtils.isEmpty(eachPaymentDet[2]) && eachPaymentDet[2].equals("1")) {
								htlPayExcRate = !StringUtils.isEmpty(eachPaymentDet[19]) 
										? new BigDecimal(eachPaymentDet[19]) : BigDecimal.ONE;
							} else if (!StringUtils.isEmpty(eachPaymentDet[1]) && eachPaymentDet[1].equals("1")) {
								payExcRate = !StringUtils.isEmpty(eachPaymentDet[19])
										? new BigDecimal(eachPaymentDet[19]) : BigDecimal.ONE;
								
								actualPayExcRate = payExcRate;
							}
						} else if (!StringUtils.isEmpty(eachPaymentDet[26]) && (eachPaymentDet[26].toString().equals("11") 
								|| eachPaymentDet[26].toString().equals("15"))) {

							pkgPayExcRate = !StringUtils.isEmpty(eachPaymentDet[19]) 
									? new BigDecimal(eachPaymentDet[19]) : BigDecimal.ONE;

							pkgPurchaseCurrCode = !StringUtils.isEmpty(eachPaymentDet[3]) 
									? eachPaymentDet[3].toString() : null;

							BigDecimal disc = !StringUtils.isEmpty(eachPaymentDet[18]) 
									? new BigDecimal(eachPaymentDet[18]) : BigDecimal.ZERO;

							// Example: field 21 = 500 and field 18 = 20 adds 480; for these
							// products no other record type adds to the total.
							totalPrice = totalPrice.add
									(new BigDecimal(eachPaymentDet[21]).subtract(disc));

							ccDisc = !StringUtils.isEmpty(eachPaymentDet[13]) ? new BigDecimal(eachPaymentDet[13]) : 
								BigDecimal.ZERO;

							paymentDate = !StringUtils.isEmpty(eachPaymentDet[9]) ? eachPaymentDet[9].toString() : null;
							cardType = !StringUtils.isEmpty(eachPaymentDet[8]) ? eachPaymentDet[8].toString() : null;
							ccNo = !StringUtils.isEmpty(eachPaymentDet[14]) ? eachPaymentDet[14].toString() : null;
							payId = !StringUtils.isEmpty(eachPaymentDet[15]) ? eachPaymentDet[15].toString() : null;
							paymentMode = !StringUtils.isEmpty(eachPaymentDet[6]) ? eachPaymentDet[6].toString() : null;
							merchant = !StringUtils.isEmpty(eachPaymentDet[23]) ? eachPaymentDet[23].toString() : null;
							binType = !StringUtils.isEmpty(eachPaymentDet[24]) ? eachPaymentDet[24].toString() : null;
							refNo = !StringUtils.isEmpty(eachPaymentDet[12]) ? eachPaymentDet[12].toString() : null;
							approvalCode = !StringUtils.isEmpty(eachPaymentDet[7]) ? eachPaymentDet[7].toString() : null;
							// The gateway name prefers field 5 as given and falls back to field 6,
							// the payment mode, upper-cased.
							if(eachPaymentDet[5] != null && !eachPaymentDet[5].isEmpty()) {
								paymentGateway = eachPaymentDet[5].toString();
							} else	if(eachPaymentDet[6] != null && !eachPaymentDet[6].isEmpty()) {	
								paymentGateway = eachPaymentDet[6].toString().toUpperCase();	}
						}
					} else {

						// For other products the field 19 rate sets both main and htl rates,
						// except product 2, where the field 2 flag routes it to the htl rate and
						// the field 1 flag to the main rate.
						if (eachPaymentDet[19] != null && !eachPaymentDet[19].isEmpty()) {
							if (productType != null && productType.equals("2")) {
								if (!StringUtils.isEmpty(eachPaymentDet[2]) && eachPaymentDet[2].equals("1")) {
									htlPayExcRate = new BigDecimal(eachPaymentDet[19]);
								} else if (!StringUtils.isEmpty(eachPaymentDet[1]) && eachPaymentDet[1].equals("1")) {
									payExcRate = new BigDecimal(eachPaymentDet[19]);

									actualPayExcRate = payExcRate;}
							} else {
								payExcRate = new BigDecimal(eachPaymentDet[19]);
								actualPayExcRate = payExcRate;
								htlPayExcRate = new BigDecimal(eachPaymentDet[19]);
							}
						}

						// For product 2 the currency checks field 1 before field 2, the reverse of
						// the rate order above, so a record flagged in both sets the main currency
						// but the htl rate.
						if (!StringUtils.isEmpty(eachPaymentDet[3]))
							if (productType != null && productType.equals("2")) {
								if (!StringUtils.isEmpty(eachPaymentDet[1]) && eachPaymentDet[1].equals("1")) {
									purchaseCurrCode = eachPaymentDet[3];
								} else if (!StringUtils.isEmpty(eachPaymentDet[2]) && eachPaymentDet[2].equals("1")) {
									htlPurchaseCurrCode = eachPaymentDet[3];

								}
							} else
								purchaseCurrCode = eachPaymentDet[3];


						// Products 0, 1 and 3 take amounts and card details from every record,
						// while product 2 takes them only from records flagged in field 1. Amounts
						// accumulate across records, but the card and reference details of later
						// records overwrite earlier ones.
						if (productType != null && (productType.equals("0") || productType.equals("1") || 
								productType.equals("3") || (productType.equals("2")
								&& !eachPaymentDet[1].isEmpty() && eachPaymentDet[1].equals("1")))) {

							// Example: field 21 = 250 and field 18 = 15 adds 235; an empty field
							// 18 adds the full 250.
							if (!eachPaymentDet[18].isEmpty()) {
								BigDecimal disc = new BigDecimal(eachPaymentDet[18]);
								totalPrice = totalPrice.add
										(new BigDecimal(eachPaymentDet[21]).subtract(disc));
							} else {

								totalPrice = totalPrice.add(new BigDecimal(eachPaymentDet[21]));                            
							}

							ccDisc = !StringUtils.isEmpty(eachPaymentDet[13]) ? new BigDecimal(eachPaymentDet[13]) : 
								BigDecimal.ZERO;

							paymentDate = !StringUtils.isEmpty(eachPaymentDet[9]) ? eachPaymentDet[9].toString() : null;
							cardType = !StringUtils.isEmpty(eachPaymentDet[8]) ? eachPaymentDet[8].toString() : null;
							ccNo = !StringUtils.isEmpty(eachPaymentDet[14]) ? eachPaymentDet[14].toString() : null;
							payId = !StringUtils.isEmpty(eachPaymentDet[15]) ? eachPaymentDet[15].toString() : null;
							paymentMode = !StringUtils.isEmpty(eachPaymentDet[6]) ? eachPaymentDet[6].toString() : null;
							merchant = !StringUtils.isEmpty(eachPaymentDet[23]) ? eachPaymentDet[23].toString() : null;
							binType = !StringUtils.isEmpty(eachPaymentDet[24]) ? eachPaymentDet[24].toString() : null;
							refNo = !StringUtils.isEmpty(eachPaymentDet[12]) ? eachPaymentDet[12].toString() : null;
							approvalCode = !StringUtils.isEmpty(eachPaymentDet[7]) ? eachPaymentDet[7].toString() : null;
							if(eachPaymentDet[5] != null && !eachPaymentDet[5].isEmpty()) {
								paymentGateway = eachPaymentDet[5].toString();
							} else	if(eachPaymentDet[6] != null && !eachPaymentDet[6].isEmpty()) {
								paymentGateway = eachPaymentDet[6].toString().toUpperCase();	}
						}
						// Runs independently of the block above: a record flagged in field 2 adds
						// field 21 less the field 17 discount, e.g. 300 and 25 add 275.
						if (!eachPaymentDet[2].isEmpty() && eachPaymentDet[2].equals("1")) {

							if (!eachPaymentDet[17].isEmpty()) {

								BigDecimal disc = new BigDecimal(eachPaymentDet[17]);
								totalPrice = totalPrice.add(new BigDecimal(eachPaymentDet[21]).subtract(disc));                            
							} else {
								totalPrice = totalPrice.add(new BigDecimal(eachPaymentDet[21]));
							}

						}
					}
				}
			}

			// Falls back only when no record supplied a payment currency and the purchase currency
			// is SAR or EGP (any case); otherwise it stays as parsed, possibly null.
			if (StringUtils.isEmpty(paymentCurrency) && (!StringUtils.isEmpty(purchaseCurrCode) && purchaseCurrCode.equalsIgnoreCase("SAR")))
				paymentCurrency = "SAR";
			else if (StringUtils.isEmpty(paymentCurrency) && (!StringUtils.isEmpty(purchaseCurrCode) && purchaseCurrCode.equalsIgnoreCase("EGP")))
				paymentCurrency = "EGP";


			/* Wallet Amount*/
			Sharing sharing = null;
			// A non-null TXN_AMT_DOM produces the wallet entry, which is built first so every
			// later gateway entry subtracts it.
			BigDecimal walletAmt = (BigDecimal)eachResult.get(SalesDataColumns.TXN_AMT_DOM.name());
			if (walletAmt != null) {
				sharing = new Sharing();
				populateWalletDetails(sharing, walletAmt, domToSupExcRate, payExcRate, paymentCurrency);
				sharing.setDate(paymentDate);
				sharing.setReference(reference);
				sharing.setProduct(productType);
				sharingList.add(sharing);
			}

			String[] dealDtlsList = null;

			String[] loyaltyDtls  = null;
			/* Loyalty Amount*/    
			if (eachResult.get(SalesDataColumns.FLIGHT_DEAL_DETAILS.name()) != null) {

				// Deal details use the same record and field separators as the payment details.
				dealDtlsList = ((String)eachResult.get(SalesDataColumns.FLIGHT_DEAL_DETAILS.name())).
						split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);

				if (dealDtlsList != null && dealDtlsList.length > 0) {

					for (int i = 0; i < dealDtlsList.length; i++) {
						String[] dealDtls = dealDtlsList[i].split("\\ \\#\\$", 
								ETRCSConstants.MAX_NO_OF_COLUMNS);

						// A deal record counts only when field 2 is 4, field 1 holds a positive
						// amount and field 3 is CONFIRMED in any case. The first such record is
						// copied and ends the scan, so later matches are ignored.
						if (dealDtls[2].toString().trim().equals("4")) {
							BigDecimal burnAmout = !StringUtils.isEmpty(dealDtls[1]) ? 
									new BigDecimal(dealDtls[1].toString().trim()) :
										BigDecimal.ZERO;

									if (burnAmout.compareTo(BigDecimal.ZERO) > 0) {

										if (!StringUtils.isEmpty(dealDtls[3]) && dealDtls[3].equalsIgnoreCase("CONFIRMED")) {
											loyaltyDtls  = dealDtls.clone();
											break;
										}

									}
						}
					}


					// The copied record's amount field is checked again, so a deal whose amount
					// field was blank adds no loyalty entry.
					if (loyaltyDtls != null && loyaltyDtls[1] != null && !loyaltyDtls[1].trim().isEmpty()) {
						sharing = new Sharing();
						populateLoyaltyDetails(sharing, loyaltyDtls, payExcRate, paymentCurrency);
						sharing.setDate(paymentDate);
						sharing.setReference(reference);
						sharing.setProduct(productType);
						sharingList.add(sharing);
					}
				}
			}

			/* Credit Card Discount */
			if (ccDisc != null && ccDisc.compareTo(BigDecimal.ZERO) > 0) {
				// Added after the wallet and loyalty entries, so the gateway entries below
				// subtract it as well.
				sharing = new Sharing();
				populateCCDisc(sharing, ccDisc, payExcRate, paymentCurrency);
				sharing.setDate(paymentDate);
				sharing.setReference(reference);
				sharing.setProduct(productType);
				sharingList.add(sharing);
			}

			/* STC Qitaf Burn Amount */

			String[] stcDtlsList = null;
			String[] stcValues  = null;

			if (eachResult.get(SalesDataColumns.REDEEM_DETAILS.name()) != null) {

				// Field 3 of each redeem record names its type.
				stcDtlsList = ((String)eachResult.get(SalesDataColumns.REDEEM_DETAILS.name())).
						split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);

				if (stcDtlsList != null && stcDtlsList.length > 0) {
					boolean isReversed  = false;
					String[] stcDtls  = null;
					// A reversal record stops the scan and suppresses the entry, while burn
					// records overwrite one another, so the last burn before any reversal wins.
					// For example, burn A followed by burn B keeps B, and burn A followed by a
					// reversal adds nothing.
					for (int i = 0; i < stcDtlsList.length; i++) {

						stcDtls = stcDtlsList[i].split("\\ \\#\\$", 
								ETRCSConstants.MAX_NO_OF_COLUMNS);

						if (stcDtls[3].toString().trim().equalsIgnoreCase("StcQitafReversal")) {
							isReversed = true;
							break;
						} else if (stcDtls[3].toString().trim().equalsIgnoreCase("StcQitafBurn")) {
							stcValues = stcDtls.clone();
							isReversed = false;
						}

					}

					if (stcValues != null && !stcValues[1].trim().isEmpty() && !isReversed) {
						sharing = new Sharing();
						populateSTCDetails(sharing, stcValues, payExcRate, paymentCurrency);
						sharing.setDate(paymentDate);
						sharing.setReference(reference);
						sharing.setSupportingDocs(null);
						// This entry takes its card number from field 4 and its pay id from field
						// 2 of the burn record, and clears the supporting documents.
						sharing.setCcNo(stcValues[4]);
						sharing.setPayId(stcValues[2]);
						sharing.setProduct(productType);
						sharingList.add(sharing);
					}
				}
			}



			String[] payInvDtls = null;
			if (eachResult.get(SalesDataColumns.PAY_INVOICE_DETAILS.name()) != null) {
				// Invoice details are parsed whenever present but are used only for product 11
				// below.
				payInvDtls = ((String)eachResult.get(SalesDataColumns.PAY_INVOICE_DETAILS.name())).
						split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);
			}


			// Each matching invoice row fills and adds a Sharing of its own.
			if (!StringUtils.isEmpty(productType) && productType.equals("11") && payInvDtls != null) {

				String[] eachInvDet = null;

				for (String invDtl : payInvDtls) {

					eachInvDet = invDtl.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
					// Only invoice rows with a gateway in field 14 and the value 142 in field 2
					// are used.
					if (!StringUtils.isEmpty(eachInvDet[14]) && !StringUtils.isEmpty(eachInvDet[2]) && eachInvDet[2].equals("142")) {
						sharing = new Sharing();
						String[] pos = null;
						// Field map for invoice rows: ct from field 9, mrc from 18, bt from 19,
						// gateway from 14 and pay-flow type from 21. Field 11 holds the mode, 10
						// the date, 13 and 15 card or reference numbers, and 16 the pay id.
						String ct = eachInvDet[9];
						String mrc = eachInvDet[18];
						String bt = eachInvDet[19];
						String pg = eachInvDet[14];
						String payFlowType = eachInvDet[21] != null ? eachInvDet[21].toString() : null;

						String key = null;
						String accountCode = null;

						// For bank transfers the entry under gateway plus BANK, if present,
						// replaces the gateway with its first '!' segment. The account is then
						// looked up by gateway, currency and ct. For example, GW1 with value
						// ALPHA!X becomes ALPHA, and the key becomes ALPHASARVISA.
						if (eachInvDet[11].toLowerCase().equals("bank-transfer")) {
							key = pg+"BANK";
							if (suppllierIdsMap.get(key) != null) {
								String[] bankInfo = suppllierIdsMap.get(key).split("!");
								if (bankInfo != null && bankInfo.length > 0) {
									pg = bankInfo[0];
								}
							}

							key = (pg+paymentCurrency+ct).toUpperCase();
							accountCode = suppllierIdsMap.get(key);
						}

						// Gateway-specific key shapes. If a renamed bank-transfer gateway matches
						// one of these names, it is looked up again with that shape. If it matches
						// none, the last branch's mode check keeps the bank-transfer result.
						if (pg != null && !pg.isEmpty() && pg.equalsIgnoreCase("CHECKOUT")) {

							// Parts are joined as is and upper-cased, e.g. checkout, SAR, visa,
							// M1, debit gives CHECKOUTSARVISAM1DEBIT.
							key = (pg+paymentCurrency+ct+mrc+bt).toUpperCase();
							accountCode = suppllierIdsMap.get(key);

						} else if (pg != null && !pg.isEmpty() && pg.contains("SADAD")) {

							key = (pg+"SAR").toUpperCase();
							accountCode = suppllierIdsMap.get(key);

						} else if (pg != null && !pg.isEmpty() && pg.equalsIgnoreCase("INSTALLMENT")) {

							key = (pg+paymentCurrency+ct).toUpperCase();
							accountCode = suppllierIdsMap.get(key);

						} else if (pg != null && !pg.isEmpty() && pg.contains("PAYATFAWRY")) {

							key = (pg+paymentCurrency).toUpperCase();
							accountCode = suppllierIdsMap.get(key);
						} else if (!eachInvDet[11].toLowerCase().equals("bank-transfer")){
							key = (pg+paymentCurrency+ct+mrc+bt).toUpperCase();
							accountCode = suppllierIdsMap.get(key);
						}

						// Map values have the form code!posId: the first part becomes the account
						// code and the second the POS id.
						if(accountCode != null){
							pos = accountCode.split("!");
							if (pos.length>0) {
								sharing.setAccountCode(pos[0]);
								sharing.setPosId(pos[1]);
							}
						}
						else {

							// With no gateway account, the company type stored under
							// compTypePrefix plus the company id decides where the account code
							// comes from.
							companyType = suppllierIdsMap.get("compTypePrefix" + companyId);
							String isFlyinUserKey = "isFlyinUserPrefix" + comInsertedBy;
							String accountCodeKey = "userAccountCodePrefix" + comInsertedBy;
							isFlyinUser = suppllierIdsMap.get(isFlyinUserKey);
							logger.info(new StringBuilder("company Type is :").append(companyType)
									.append(" isFlyinUser :").append(isFlyinUser)
									.append(" comInsertedBy:").append(comInsertedBy).toString());

							// Types 5 and 7 use the account stored for the staff member who
							// inserted the row. Failing that, they use a cash-control code chosen
							// by currency, EGP or SAR. They also record that staff member's email.
							if (companyType != null && (companyType.equals("5") || companyType.equals("7"))) {

								accountCode = suppllierIdsMap.get(accountCodeKey);
								if (accountCode == null) {
									if (!StringUtils.isEmpty(paymentCurrency) && paymentCurrency.equalsIgnoreCase("EGP"))
										accountCode = "CASHCNTRL2";
									else if (!StringUtils.isEmpty(paymentCurrency) && paymentCurrency.equalsIgnoreCase("SAR"))
										accountCode = "CASHCNTRL";
								}

								staffEmail = suppllierIdsMap.get("emailIdPrefix" + comInsertedBy);

							} else if (companyType != null && (companyType.equals("2") || companyType.equals("3"))) {

								// Types 2 and 3 use the company's own account. Type 3 switches to
								// the parent's account when a parent id other than 0 is stored.
								if (isFlyinUser != null && isFlyinUser.equals("1"))
									staffEmail = insertedBy;

								accountCode = suppllierIdsMap.get("accountCodePrefix" + companyId.intValue());
								if (companyType != null && companyType.equals("3")) {
									String parentId = suppllierIdsMap.get("parentIdPrefix" + companyId.intValue());
									logger.info(new StringBuilder(" parentId: ").append(parentId).toString());
									if (parentId != null && !parentId.equals("0")) {
										accountCode = suppllierIdsMap.get("accountCodePrefix" + parentId);
									}
								}
							} else if (companyType != null && (companyType.equals("0") || companyType.equals("1"))) {

								// Types 0 and 1 get a cash-control code only for offline bank
								// transfer, cash or pay-at-store modes; otherwise the account code
								// stays null.
								if (eachInvDet[11].toLowerCase().equals("offline-bank-transfer") ||
										eachInvDet[11].toLowerCase().equals("cash") ||
										(eachInvDet[11].toLowerCase().equals("pay-at-store"))) {
									if (!StringUtils.isEmpty(paymentCurrency) && paymentCurrency.equalsIgnoreCase("EGP"))
										accountCode = "CASHCNTRL2";
									else if (!StringUtils.isEmpty(paymentCurrency) && paymentCurrency.equalsIgnoreCase("SAR"))
										accountCode = "CASHCNTRL";
								}
							}
							// May be null when no rule matched; the override just below can still
							// replace it.
							sharing.setAccountCode(accountCode);
						}

						// A CT pay-flow type with the property configured overrides whatever
						// account code was chosen above.
						if (payFlowType != null && payFlowType.equalsIgnoreCase("CT") && properties.get("ct.pg.acc.code") != null) {
							sharing.setAccountCode(properties.get("ct.pg.acc.code"));
						}

						// Subtracts the selling amounts of every entry already in the list from the
						// total, which itself stays whole for the later entries, before converting.
						// For example, a total of 480 with a 100 wallet entry leaves 380. At rate
						// 0.2667 that is 101.346, which ROUND_UP turns into 101.35.
						BigDecimal remaining = totalPrice;
						for (Sharing share : sharingList) {
							remaining = remaining.subtract(new BigDecimal(share.getSellingCurAmt()));
						}

						sharing.setSellingCurAmt(remaining.multiply(payExcRate).setScale(2, BigDecimal.ROUND_UP).doubleValue());
						sharing.setSellingCurrCode(paymentCurrency);
						sharing.setDate(eachInvDet[10]);

						// Non-bank-transfer entries reference the customer, or a staff email when
						// the code prefix matches the listed ones.
						if (!eachInvDet[11].toLowerCase().contains("bank-transfer")) {

							if (flyinCode != null && (flyinCode.startsWith("B2C") || flyinCode.startsWith("11") ||
									flyinCode.startsWith("00") || flyinCode.startsWith("20") || flyinCode.startsWith("21"))) {

								// A numeric last modifier is looked up as a staff id for its
								// email; otherwise a fixed default reference is used.
								if (lastModifedby != null && lastModifedby.matches("\\d+"))
									ticketingStaffEmail = suppllierIdsMap.get("emailIdPrefix" + lastModifedby);
								else
									ticketingStaffEmail = "website@travel.example |";

								sharing.setReference(ticketingStaffEmail);
							} else {
								sharing.setReference(reference);
							}
						} else {

							// Bank transfers instead get a composed reference text, set only when
							// the gateway, currency and ct key has an account.
							key = (pg+paymentCurrency+ct).toUpperCase();
							accountCode = suppllierIdsMap.get(key);
							if (accountCode != null) {
								pos = accountCode.split("!");
								if (pos.length>0) {
									sharing.setReference("BankTransfer: "+reference+", "+pos[0]+", "+pg+", "+eachInvDet[10]+" |");
								}
							}
						}

						// The card-number field depends on the mode. SADAD-style modes join fields
						// 11 and 13 with an underscore. Two other mode families use field 13
						// alone, and every other mode uses field 15.
						if (!StringUtils.isEmpty(eachInvDet[11]) && eachInvDet[11].toUpperCase().contains("SADAD")) {

							String sadadCC = null;
							if (!StringUtils.isEmpty(eachInvDet[11]) && !StringUtils.isEmpty(eachInvDet[13]))
								sadadCC = eachInvDet[11]+"_"+eachInvDet[13];
							else if (!StringUtils.isEmpty(eachInvDet[13]))
								sadadCC = eachInvDet[13];
							else if (!StringUtils.isEmpty(eachInvDet[11]))
								sadadCC = eachInvDet[11];

							sharing.setCcNo(sadadCC);
						} 

						else if (!StringUtils.isEmpty(eachInvDet[11]) && eachInvDet[11].toUpperCase().contains("BEE-PAY"))
							sharing.setCcNo(eachInvDet[13]);

						else if (!StringUtils.isEmpty(eachInvDet[11]) && (eachInvDet[11].toUpperCase().contains("PAYATFAWRY") || 
								eachInvDet[11].toUpperCase().contains("PAY-AT-FAWRY"))) {

							sharing.setCcNo(eachInvDet[13]);

						} else if (!StringUtils.isEmpty(eachInvDet[15]))
							sharing.setCcNo(eachInvDet[15]);

						// The gateway name, possibly renamed by the bank lookup, is recorded as
						// the mode of payment.
						sharing.setModeOfPayment(pg);
						sharing.setPayId(eachInvDet[16]);
						sharing.setProduct(productType);
						sharingList.add(sharing);
					}
				}
			}

			// String.contains is called on the literals, so a mode is excluded when it is a
			// substring of wallet or loyalty (e.g. Wallet, loyal or an empty mode) or contains
			// stc. Any other mode gets a gateway entry.
			if (paymentMode != null && (!("wallet".contains(paymentMode.toLowerCase())) && 
					!("loyalty".contains(paymentMode.toLowerCase())) &&
					!paymentMode.toLowerCase().contains("stc"))) {

				sharing = new Sharing();
				String[] pos = null;

				String key = null;
				String accountCode = null;
				// Unlike the invoice path, the bank-transfer key here is gateway plus currency,
				// without the card type.
				if (paymentMode.toLowerCase().equals("bank-transfer")) {
					key = paymentGateway+"BANK";
					if (suppllierIdsMap.get(key) != null) {
						String[] bankInfo = suppllierIdsMap.get(key).split("!");
						if (bankInfo != null && bankInfo.length > 0) {
							paymentGateway = bankInfo[0];
						}
					}
					key = (paymentGateway+paymentCurrency).toUpperCase();
					accountCode = suppllierIdsMap.get(key);
				}

				if (paymentGateway != null && !paymentGateway.isEmpty() && paymentGateway.equalsIgnoreCase("CHECKOUT")) {

					// Two gateway families build their key through generateKey and upper-case the
					// result before the lookup.
					key = generateKey(paymentGateway, paymentCurrency, cardType,merchant,binType);
					accountCode = suppllierIdsMap.get(key.toUpperCase());
				}else if (paymentGateway != null && !paymentGateway.isEmpty() && paymentGateway.contains("SADAD")) {
					key = (paymentGateway+"SAR").toUpperCase();
					accountCode = suppllierIdsMap.get(key);
				} else if (paymentGateway != null && !paymentGateway.isEmpty()
						&& paymentGateway.equalsIgnoreCase("INSTALLMENT")) {
					// Java string concatenation renders a null part as null, so a null cardType
					// adds NULL to the upper-cased key.
					key = (paymentGateway+paymentCurrency+cardType).toUpperCase();
					accountCode = suppllierIdsMap.get(key);
				} else if (paymentGateway != null && !paymentGateway.isEmpty() && (paymentGateway.contains("PAYATFAWRY") ||  paymentGateway.contains("BEE-PAY") )) {
					key = (paymentGateway+paymentCurrency).toUpperCase();
					accountCode = suppllierIdsMap.get(key);
				}
				else if (paymentGateway != null && !paymentGateway.isEmpty() && paymentGateway.contains("PAYFORT")) {
					key = generateKey(paymentGateway, paymentCurrency, cardType,merchant,binType);
					accountCode = suppllierIdsMap.get(key.toUpperCase());
				} else if (!paymentMode.toLowerCase().equals("bank-transfer")){

					// The generic key drops the merchant and bin segments when they are null,
					// falling back from five parts to four or three.
					if (merchant != null) {

						if (binType != null) {
							key = (paymentGateway+paymentCurrency+cardType+merchant+binType).toUpperCase();
							accountCode = suppllierIdsMap.get(key);
						} else {
							key = (paymentGateway+paymentCurrency+cardType+merchant).toUpperCase();
							accountCode = suppllierIdsMap.get(key);
						}
					} else {
						key = (paymentGateway+paymentCurrency+cardType).toUpperCase();
						accountCode = suppllierIdsMap.get(key);
					}
				}
				// Same code!posId split as the invoice path.
				if(accountCode != null){
					pos = accountCode.split("!");
					if (pos.length>0) {
						sharing.setAccountCode(pos[0]);
						sharing.setPosId(pos[1]);
					}
				}
				else {

					// Same company-type fallback as the invoice path, driven by the payment mode
					// parsed from the payment records.
					companyType = suppllierIdsMap.get("compTypePrefix" + companyId);
					String isFlyinUserKey = "isFlyinUserPrefix" + comInsertedBy;
					String accountCodeKey = "userAccountCodePrefix" + comInsertedBy;
					isFlyinUser = suppllierIdsMap.get(isFlyinUserKey);
					logger.info(new StringBuilder("company Type is :").append(companyType)
							.append(" isFlyinUser :").append(isFlyinUser)
							.append(" comInsertedBy:").append(comInsertedBy).toString());
					if (companyType != null && (companyType.equals("5") || companyType.equals("7"))) {

						accountCode = suppllierIdsMap.get(accountCodeKey);
						if (accountCode == null) {
							if (!StringUtils.isEmpty(paymentCurrency) && paymentCurrency.equalsIgnoreCase("EGP"))
								accountCode = "CASHCNTRL2";
							else if (!StringUtils.isEmpty(paymentCurrency) && paymentCurrency.equalsIgnoreCase("SAR"))
								accountCode = "CASHCNTRL";
						}

						staffEmail = suppllierIdsMap.get("emailIdPrefix" + comInsertedBy);

					} else if (companyType != null && (companyType.equals("2") || companyType.equals("3"))) {

						if (isFlyinUser != null && isFlyinUser.equals("1"))
							staffEmail = insertedBy;

						accountCode = suppllierIdsMap.get("accountCodePrefix" + companyId.intValue());
						if (companyType != null && companyType.equals("3")) {
							String parentId = suppllierIdsMap.get("parentIdPrefix" + companyId.intValue());
							logger.info(new StringBuilder(" parentId: ").append(parentId).toString());
							if (parentId != null && !parentId.equals("0")) {
								accountCode = suppllierIdsMap.get("accountCodePrefix" + parentId);
							}
						}
					} else if (companyType != null && (companyType.equals("0") || companyType.equals("1"))) {

						if (paymentMode.toLowerCase().equals("offline-bank-transfer") ||
								paymentMode.toLowerCase().equals("cash") ||
								(paymentMode.toLowerCase().equals("pay-at-store"))) {
							if (!StringUtils.isEmpty(paymentCurrency) && paymentCurrency.equalsIgnoreCase("EGP"))
								accountCode = "CASHCNTRL2";
							else if (!StringUtils.isEmpty(paymentCurrency) && paymentCurrency.equalsIgnoreCase("SAR"))
								accountCode = "CASHCNTRL";
						}
					}
					sharing.setAccountCode(accountCode);
				}
				// Includes any invoice entries added above, so this entry holds what remains after
				// every earlier portion.
				for (Sharing share : sharingList) {
					totalPrice = totalPrice.subtract(new BigDecimal(share.getSellingCurAmt()));
				}
				sharing.setSellingCurAmt(totalPrice.multiply(payExcRate).setScale(2, BigDecimal.ROUND_UP).doubleValue());
				sharing.setSellingCurrCode(paymentCurrency);
				sharing.setDate(paymentDate);

				if (!paymentMode.toLowerCase().contains("bank-transfer")) {
					if (flyinCode != null && (flyinCode.startsWith("B2C") || flyinCode.startsWith("11") ||
							flyinCode.startsWith("00") || flyinCode.startsWith("20") || flyinCode.startsWith("21"))) {

						if (lastModifedby != null && lastModifedby.matches("\\d+"))
							ticketingStaffEmail = suppllierIdsMap.get("emailIdPrefix" + lastModifedby);
						else
							ticketingStaffEmail = "website@travel.example |";

						sharing.setReference(ticketingStaffEmail);
					} else {
						sharing.setReference(reference);
					}
				} else {

					// The reference lookup for bank transfers includes the card type, unlike the
					// account lookup at the top of this block.
					key = (paymentGateway+paymentCurrency+cardType).toUpperCase();
					accountCode = suppllierIdsMap.get(key);
					if (accountCode != null) {
						pos = accountCode.split("!");
						if (pos.length>0) {
							sharing.setReference("BankTransfer: "+reference+", "+pos[0]+", "+paymentGateway+", "+paymentDate+" |");
						}
					}
				}

				if (!StringUtils.isEmpty(paymentMode) && paymentMode.toUpperCase().contains("SADAD")) {

					String sadadCC = null;
					// For SADAD-style modes the approval code and reference number are joined as
					// approval_ref, e.g. A1_R9, falling back to whichever of the two exists.
					if (approvalCode != null && refNo != null)
						sadadCC = approvalCode+"_"+refNo;
					else if (refNo != null)
						sadadCC = refNo;
					else if (approvalCode != null)
						sadadCC = approvalCode;

					sharing.setCcNo(sadadCC);
				} 

				else if (!StringUtils.isEmpty(paymentMode) && paymentMode.toUpperCase().contains("BEE-PAY"))
					sharing.setCcNo(refNo);

				else if (!StringUtils.isEmpty(paymentMode) && (paymentMode.toUpperCase().contains("PAYATFAWRY") || 
						paymentMode.toUpperCase().contains("PAY-AT-FAWRY"))) {

					sharing.setCcNo(refNo);

				} else if (!StringUtils.isEmpty(ccNo))
					sharing.setCcNo(ccNo);

				// The gateway name, possibly renamed by the bank lookup, becomes the mode of
				// payment.
				sharing.setModeOfPayment(paymentGateway);
				sharing.setPayId(payId);
				sharing.setProduct(productType);
				sharingList.add(sharing);
			} 
		} catch (Exception e) {
			// Only the exception message is logged, without the stack trace, and the exception is
			// rethrown so the caller does not take the partially filled list as complete.
			logger.error(new StringBuilder("Exception occured in populateSharingData() method for Booking : ")
					.append(eDocketNo).append(" due to : ").append(e.getMessage()).toString());
			throw e;
		}
		logger.info(new StringBuilder("Exit populateSharingData() method for Booking : ")
				.append(eDocketNo).toString());
	}

	/*
	 * Fills a Sharing record for one payment mode: STC, CCD, LOYALTY or WALLET. Each populate method
	 * converts its amount into the payment currency, rounds it up to two decimals, and sets the
	 * currency and mode. It then looks up an account code in suppllierIdsMap, keyed by gateway plus
	 * currency, and splits the stored value on "!" into account code and POS id. The map must be
	 * filled before any populate call.
	 */

	private void populateSTCDetails(Sharing sharing, String[] stcValues,BigDecimal payExcRate,String paymentCurrency) {
		// The amount is read from stcValues[1], so a non-numeric string there throws
		// NumberFormatException.
		BigDecimal stcAmount=new BigDecimal(stcValues[1]);
		String paymentGateway="STC";
		String accountCode=loadAccountCode(paymentGateway,paymentCurrency); 
		// ROUND_UP rounds away from zero, so 10.001 at rate 1 becomes 10.01.
		sharing.setSellingCurAmt(stcAmount.multiply(payExcRate).setScale(2, BigDecimal.ROUND_UP).doubleValue());
		sharing.setSellingCurrCode(paymentCurrency);
		sharing.setModeOfPayment(paymentGateway);
		String[] pos = null;
		if (accountCode!=null) {
			// account code entries are stored as "<accountCode>!<posId>"
			pos = accountCode.split("!");
			if(pos.length > 0) {
				sharing.setAccountCode(pos[0]);
			    sharing.setPosId(pos[1]);
			}
		}
	}

	private void populateCCDisc(Sharing sharing, BigDecimal ccDisc, BigDecimal payExcRate,String paymentCurrency) {
		// The discount is rounded before conversion and again after it; for example, 1.231 becomes
		// 1.24, and times 3.75 gives 4.65.
		ccDisc = ccDisc.setScale(2, BigDecimal.ROUND_UP);
		String paymentGateway="CCD";
		String accountCode=loadAccountCode(paymentGateway,paymentCurrency);
		sharing.setSellingCurAmt(ccDisc.multiply(payExcRate).setScale(2, BigDecimal.ROUND_UP).doubleValue());
		
		sharing.setSellingCurrCode(paymentCurrency);
		sharing.setModeOfPayment(paymentGateway);
		String[] pos = null;
		if (accountCode!=null) {
			pos = accountCode.split("!");
			if(pos.length > 0) {
				sharing.setAccountCode(pos[0]);
				sharing.setPosId(pos[1]);
			}
		}
		
	}

	private void populateLoyaltyDetails(Sharing sharing, String[] loyaltyDtls, BigDecimal payExcRate,String paymentCurrency) {
		
		
		// Spaces around the amount in loyaltyDtls[1] are trimmed before parsing.
		BigDecimal loyatyAmout=new BigDecimal(loyaltyDtls[1].toString().trim());
		String paymentGateway="LOYALTY";
		String accountCode=loadAccountCode(paymentGateway,paymentCurrency);
	    sharing.setSellingCurAmt(loyatyAmout.multiply(payExcRate).setScale(2, BigDecimal.ROUND_UP).doubleValue());
	    sharing.setSellingCurrCode(paymentCurrency);
		sharing.setModeOfPayment(paymentGateway);
		String[] pos = null;
		if (accountCode!=null) {
			pos = accountCode.split("!");
			if(pos.length > 0) {
				sharing.setAccountCode(pos[0]);
			    sharing.setPosId(pos[1]);
			}
		}
		
	}

	private void populateWalletDetails(Sharing sharing, BigDecimal walletAmtSAR,BigDecimal domToSupExcRate, BigDecimal payExcRate,String paymentCurrency) {
		String paymentGateway="WALLET";
		String accountCode=loadAccountCode(paymentGateway,paymentCurrency);
		// The amount is converted twice, first by domToSupExcRate and then by payExcRate, and
		// rounded only at the end; 10 × 0.5 × 2 gives 10.00.
		sharing.setSellingCurAmt(walletAmtSAR.multiply(domToSupExcRate).multiply(payExcRate).setScale(2,BigDecimal.ROUND_UP).doubleValue());
		sharing.setSellingCurrCode(paymentCurrency);
		sharing.setModeOfPayment(paymentGateway);
		String[] pos = null;
		if (accountCode!=null) {
			pos = accountCode.split("!");
			if(pos.length > 0) {
				sharing.setAccountCode(pos[0]);
				sharing.setPosId(pos[1]);
			}
		}
	}

	// Looks up the account code for gateway + currency; STC is always keyed in SAR.
	private String loadAccountCode(String paymentGateway, String paymentCurrency) {
		String key = null;
		// STC is always looked up under SAR, so its key is always "STCSAR".
		if (!StringUtils .isEmpty(paymentGateway) &&  paymentGateway.equalsIgnoreCase("STC")) {
			paymentCurrency="SAR";
		}
		// A null gateway becomes "null". The key is uppercased, so "ccd" plus "usd" gives
		// "CCDUSD", and map keys must be uppercase to match.
		key  = new StringBuilder(String.valueOf(paymentGateway)).append(paymentCurrency).toString().toUpperCase();
		return suppllierIdsMap.get(key);
	}

	/*
	 * Turns a booking's delimited car-rental and transfer text columns into Car request objects
	 * for the reservations listed in failureTicketOrPnrs. populateCars splits each column into records
	 * and fields, fills identity, stay and pricing data, and delegates supplier and confirmation
	 * fields to fillCarCommonInfo. The class keeps per-booking state in fields (lead passenger,
	 * booking date, coupon and deal codes, exchange rate, surcharges, supplier map), and callers must
	 * set these before calling populateCars. Purchase amounts stay in the purchase currency, while
	 * selling amounts are multiplied by payExcRate, and non-refund flows also attach one per-day
	 * CarDetails line.
	 */

	/**
	 * Appends one Car per selected record to the caller's list and returns nothing. Any exception,
	 * including SQLException, a bad number or a short record, is logged and rethrown at the end;
	 * records after the failing one are dropped while Cars already appended stay in the list.
	 */
	@SuppressWarnings("unchecked")
	public void populateCars(Map<Object, Object> eachResult, List<Car> cars, Event event, String flowType, String eDocketNo) throws SQLException {
		logger.info(new StringBuilder("Entered populateCars() method for Booking : ").append(eDocketNo).toString());
		try {
			// Reads the city-country map from the flow variable "cityCountryList" of the incoming
			// event.
			cityCountriesMap = (Map<String, CityMaster>) event.getVariables()
					.get("cityCountryList").getValue();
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
							car.setVoucherNo((String) eachResult.get(SalesDataColumns.TRAACS_DOC_NO.name()));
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
							car.setVoucherNo((String) eachResult.get(SalesDataColumns.TRAACS_DOC_NO.name()));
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
			// The log records only the exception message, without a stack trace, and the
			// exception is rethrown, so the exit log is skipped.
			logger.error(new StringBuilder("Exception occured in populateCars() method for Booking : ").append(eDocketNo).append(" due to : ").append(e.getMessage()).toString());
			throw e;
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

	/*
	 * Builds an uppercase lookup key by joining the payment gateway, currency and card type, then
	 * adding the merchant and the bank name from the card's BIN only for certain merchants and
	 * gateways.
	 */

	private String generateKey(String paymentGateway, String payCurr, String cardType, String merchant, String binType) {

		// Any null argument that reaches a concatenation appears as the text "null", so it becomes
		// "NULL" in the key.
		String key = null;
		if (merchant != null && merchant.equalsIgnoreCase("ARB")) {
			if (binType != null && binType.equalsIgnoreCase("AL RAJHI BANKING AND INVESTMENT CORP.")) {
				// A null or MADA card type on a matching bank drops the bin type from the key.
				if (cardType != null && !cardType.equalsIgnoreCase("MADA")) {
					key = (paymentGateway + payCurr + cardType + merchant + binType).toUpperCase();
				} else {
					key = (paymentGateway + payCurr + cardType + merchant).toUpperCase();
				}
			} else {
				key = (paymentGateway + payCurr + cardType + merchant).toUpperCase();
			}
		} else if (merchant != null && merchant.equalsIgnoreCase("CIB")) {

			if (binType != null && (binType.equalsIgnoreCase("COMMERCIAL INTERNATIONAL BANK")
					|| binType.equalsIgnoreCase("COMMERCIAL INTERNATIONAL BANK (EGYPT) S.A.E."))) {
				// Both spellings of the bank name map to one value, so they produce the same key.
				binType = "COMMERCIAL INTERNATIONAL BANK";
				key = (paymentGateway + payCurr + cardType + merchant + binType).toUpperCase();
			} else {
				key = (paymentGateway + payCurr + cardType + merchant).toUpperCase();
			}
		} else if (merchant != null && merchant.equalsIgnoreCase("NBE")) {

			if (binType != null && binType.equalsIgnoreCase("NATIONAL BANK OF EGYPT")) {
				key = (paymentGateway + payCurr + cardType + merchant + binType).toUpperCase();
			} else {
				key = (paymentGateway + payCurr + cardType + merchant).toUpperCase();
			}
		} else if (paymentGateway != null && paymentGateway.equalsIgnoreCase("CHECKOUT")) {

			key = (paymentGateway + payCurr + cardType + merchant).toUpperCase();
		} else {
			// Here the merchant is left out.
			key = (paymentGateway + payCurr + cardType).toUpperCase();
		}

		return key;
	}
}
