package com.lorrotix.etrcs.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lorrotix.etrcs.host.Runner;
import com.lorrotix.etrcs.request.vo.TraacsInfoRequest;
import com.lorrotix.etrcs.vo.Flight;

/**
 * Flights of a standalone sale: examples/sale-flights.json (a return trip for an adult and a
 * child) through the runner, then the ticket rules of populateFlights on edited copies of that row.
 */
class SaleFlightsTest {

	@Test
	void saleBuildsAWholeTicketPerPassenger() throws Exception {
		Map<String, Flight> f = flights(example());
		assertEquals(Set.of("ADT0652100000011", "CHD0652100000012"), f.keySet());
		Flight adt = f.get("ADT0652100000011"), chd = f.get("CHD0652100000012");
		assertEquals("Omar Haddad", adt.getPaxName());
		assertEquals("Lina Haddad", chd.getPaxName());
		// fare, tax, commission 30 over 2 pax, supplier amount, markup + fee, price, 15 % VAT
		assertEquals(List.of(1000.0, 250.0, 15.0, 1235.0, 70.0, 1320.0, 198.0), amounts(adt));
		assertEquals(List.of(750.0, 200.0, 15.0, 935.0, 60.0, 1010.0, 151.5), amounts(chd));
		for (Flight t : f.values()) {
			assertEquals(List.of("RUH/JED/RUH", "2027-01-10T08:00", "2027-01-20T19:45", "Y", "SUP-AMD", "AMADEUS", "GDS",
					"Saudi Arabian Airlines", "065", "RUHS2", "71234567", "R100234", "ABC123", "01/12/2026"),
					Arrays.asList(t.getSector(), t.getTravelDate(), t.getReturnDate(), t.getReturnClass(), t.getSupplierCode(),
							t.getGds(), t.getType(), t.getAirlineName(), t.getAirlineNCode(), t.getTicketingAgencyOfficeNo(),
							t.getTicketingAgencyIATANo(), t.getPnrNo(), t.getAirlinePnr(), t.getTicketIssueDt()));
		}
	}

	@Test
	void bookTypeOneSplitsOnwardAndReturnTicketsPerPassenger() throws Exception {
		Map<String, Flight> f = flights(bookTypeOne());
		assertEquals(Set.of("ADT0652100000011", "ADT0652100000021", "CHD0652100000012", "CHD0652100000022"), f.keySet());
		Flight out = f.get("ADT0652100000011"), back = f.get("ADT0652100000021");
		// Onward: its own fare, input VAT 30 and output VAT 40 of the leg shared by 2 pax.
		assertEquals(List.of(1000.0, 265.0, 1265.0, 1320.0, 20.0), Arrays.asList(out.getPurchaseCurrPubFare(),
				out.getPurchaseCurrTotTax(), out.getPurchaseCurrSupplierAmt(), out.getSellingCurrPrice(), out.getSellingCurrOutputVAT()));
		assertEquals(List.of("SAR", "2027-01-10T08:00"), List.of(out.getPurchaseCurrCode(), out.getTravelDate()));
		// Return: 200 + 50 + markup 10 bought in USD at 0.25, sold at 1 / 0.25.
		assertEquals(List.of(50.0, 12.5, 4.0, 260.0), Arrays.asList(back.getPurchaseCurrPubFare(), back.getPurchaseCurrTotTax(),
				back.getPayExRate(), back.getSellingCurrPrice()));
		assertEquals(List.of("USD", "2027-01-20T18:00"), List.of(back.getPurchaseCurrCode(), back.getTravelDate()));
		assertEquals(210.0, f.get("CHD0652100000022").getSellingCurrPrice());
	}

	/** With a leg order other than 1, 2 or 3, each later itinerary of a ticket adds its arrival to the ticket's sector. */
	@Test
	void sectorWithAnUnlistedLegOrderFollowsTheItineraries() throws Exception {
		JsonNode ev = example();
		set(ev, "FLIGHT_DETAILS_1", 0, 13, "4");
		set(ev, "FLIGHT_DETAILS_1", 1, 13, "4");
		assertEquals("RUH/JED/RUH", flights(ev).get("ADT0652100000011").getSector());
	}

	/** The return rate comes from the return flight's own record, even when another flight's record follows it. */
	@Test
	void bookTypeOneReturnRateIsTheReturnFlightsOwn() throws Exception {
		JsonNode ev = bookTypeOne();
		String[] records = row(ev).get("FLIGHT_DETAILS_2").asText().split("@\\$");
		row(ev).put("FLIGHT_DETAILS_2", records[1] + "@$" + records[0]);
		set(ev, "FLIGHT_DETAILS_2", 1, 13, "0.5");
		assertEquals(4.0, flights(ev).get("ADT0652100000021").getPayExRate());
	}

	/** With only the return tickets listed, the child's return is not divided by the rate a second time. */
	@Test
	void bookTypeOneReturnTicketsInARowKeepOneRate() throws Exception {
		JsonNode ev = bookTypeOne();
		tickets(ev, "0652100000021_0652100000022");
		assertEquals(210.0, flights(ev).get("CHD0652100000022").getSellingCurrPrice());
	}

	@Test
	void onlyListedTicketsAreBuiltAndARangeKeepsItsLastTicket() throws Exception {
		JsonNode ev = example();
		set(ev, "PASSENGER_DETAILS", 0, 1, "0652100000011-12");
		set(ev, "PASSENGER_DETAILS", 1, 1, "0652100000013");
		tickets(ev, "0652100000011");
		Map<String, Flight> f = flights(ev);
		assertEquals(Set.of("ADT0652100000011"), f.keySet());
		assertEquals("0652100000012", f.get("ADT0652100000011").getLastConjTicket());
	}

	@Test
	void oneWayWebfareTakesThePnrForEachPassenger() throws Exception {
		JsonNode ev = example();
		for (String column : List.of("FLIGHT_DETAILS_1", "FLIGHT_DETAILS_2")) {
			row(ev).put(column, row(ev).get(column).asText().split("@\\$")[0]);
		}
		set(ev, "FLIGHT_DETAILS_1", 0, 3, "WEBFARE");
		tickets(ev, "ABC123");
		Map<String, Flight> f = flights(ev);
		assertEquals(Set.of("ADTABC123", "CHDABC123"), f.keySet());
		for (Flight t : f.values()) {
			assertEquals(Arrays.asList("ONLINE", "LCC", "VMPD", 2, "RUH/JED", "2027-01-10T08:00"), Arrays.asList(t.getGds(),
					t.getType(), t.getTicketType(), t.getNoOfPax(), t.getSector(), t.getTravelDate()));
			assertNull(t.getReturnDate());
		}
		assertEquals(1010.0, f.get("CHDABC123").getSellingCurrPrice());
	}

	private static JsonNode example() throws Exception {
		return Runner.MAPPER.readTree(new File("examples/sale-flights.json"));
	}

	/** The example as a bookType 1 trip: own tickets and flight2pax records for the return, bought in USD at 0.25. */
	private static JsonNode bookTypeOne() throws Exception {
		JsonNode ev = example();
		set(ev, "PASSENGER_DETAILS", 0, 1, "0652100000011|0652100000021");
		set(ev, "PASSENGER_DETAILS", 1, 1, "0652100000012|0652100000022");
		set(ev, "FLIGHT_DETAILS_2", 0, 8, "1");
		set(ev, "FLIGHT_DETAILS_2", 1, 8, "1");
		set(ev, "FLIGHT_DETAILS_2", 1, 12, "USD");
		set(ev, "FLIGHT_DETAILS_2", 1, 13, "0.25");
		set(ev, "FLIGHT_DETAILS_1", 0, 9, "30");
		set(ev, "FLIGHT_DETAILS_1", 0, 10, "40");
		row(ev).put("FLIGHT2PAX_DETAILS", row(ev).get("FLIGHT2PAX_DETAILS").asText()
				+ "@$903 #$11 #$200 #$50 #$0 #$502 #$ #$10 #$YRT #$0 #$ #$ #$155"
				+ "@$904 #$12 #$160 #$40 #$0 #$502 #$ #$10 #$YRT #$0 #$ #$ #$155");
		tickets(ev, "0652100000011_0652100000021_0652100000012_0652100000022");
		return ev;
	}

	private static ObjectNode row(JsonNode ev) {
		return (ObjectNode) ev.at("/variables/salesMaster/0");
	}

	/** Sets one column of one record of a row column, as the util splits them. */
	private static void set(JsonNode ev, String column, int record, int index, String value) {
		String[] records = row(ev).get(column).asText().split("@\\$", -1);
		String[] columns = records[record].split(" #\\$", -1);
		columns[index] = value;
		records[record] = String.join(" #$", columns);
		row(ev).put(column, String.join("@$", records));
	}

	private static void tickets(JsonNode ev, String tktOrPnr) {
		((ObjectNode) ev.at("/payload/0")).put("TKT_OR_PNR", tktOrPnr);
	}

	/** The flights of the one request, keyed by passenger type and ticket number. */
	private static Map<String, Flight> flights(JsonNode ev) throws Exception {
		TraacsInfoRequest rq = (TraacsInfoRequest) Runner.run(ev).getVariables().get("updateRequest").getValue();
		return rq.getTraacInfoRQ().getTraacDetails().get(0).getFlights().stream()
				.collect(Collectors.toMap(t -> t.getPaxType() + t.getTicketNo(), t -> t));
	}

	private static List<Double> amounts(Flight t) {
		return Arrays.asList(t.getPurchaseCurrPubFare(), t.getPurchaseCurrTotTax(), t.getPurchaseCurrStdComm(),
				t.getPurchaseCurrSupplierAmt(), t.getSellingCurrServiceFee(), t.getSellingCurrPrice(), t.getSellingCurrOutputVAT());
	}
}
