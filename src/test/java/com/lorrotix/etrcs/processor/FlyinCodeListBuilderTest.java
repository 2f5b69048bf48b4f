/*
 * Runs the failure-bookings and null-bookings examples through Runner.run and checks the variables
 * the step leaves. For failed bookings, the payload is the set of retry keys, each made of a type
 * letter, the booking number and a 1-based row suffix. Side maps keyed the same way hold tickets,
 * pax and segment ids, domain type and flow type, and a few maps use the key without the row
 * suffix. For bookings with null numbers, the step splits reference numbers into quoted,
 * comma-joined sales and COM lists.
 */
package com.lorrotix.etrcs.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lorrotix.etrcs.host.HostEvent;
import com.lorrotix.etrcs.host.Runner;

/** The failed bookings to retry and the bookings with null numbers. */
class FlyinCodeListBuilderTest {

	/**
	 * The path resolves against the working directory, so tests need the project root as their
	 * directory.
	 */
	static ObjectNode read(String name) throws Exception {
		return (ObjectNode) Runner.MAPPER.readTree(new File("examples/" + name));
	}

	static Object var(HostEvent e, String name) {
		return e.getVariables().get(name).getValue();
	}

	@Test
	void failureBookings() throws Exception {
		HostEvent e = Runner.run(read("failure-bookings.json"));
		assertEquals(Set.of("S-100234-1", "S-100235-2", "R-100236-3", "R-100237-4", "S-100238-5"), e.getMessage().getPayload().getValue());
		assertEquals(List.of("0652100000011", "0652100000012"), ((Map) var(e, "failureTicketOrPNR")).get("S-100234-1"));
		assertEquals("31", ((Map) var(e, "PAX_ID_STNDLN")).get("R-100236-3"));
		assertEquals("41", ((Map) var(e, "SEGMENT_ID_STNDLN")).get("R-100236-3"));
		// PAX_ID and failureCreatedDTTNKEY are keyed without the row suffix, unlike PAX_ID_STNDLN.
		assertEquals("51", ((Map) var(e, "PAX_ID")).get("R-100237"));
		assertEquals("12/02/2026 11:30:00", ((Map) var(e, "failureCreatedDTTNKEY")).get("R-100236"));
		assertEquals("B2B", ((Map) var(e, "failureDomainType")).get("S-100235-2"));
		// Four of the five rows have a ticket; S-100238-5 has none, so it is not counted as a
		// call.
		assertEquals(4, var(e, "EXPECTED_TRAACS_CALLS"));
		assertTrue(var(e, "BATCH_START_TIME") instanceof Long);
	}

	@Test
	void failureKeysByTypeAndRow() throws Exception {
		HostEvent e = Runner.run(read("failure-bookings.json"));
		// REFUND and ADD_ON_REFUND both give R-, a missing type counts as SALES; the suffix is the 1-based row
		assertEquals(Map.of("S-100234-1", "SALES", "S-100235-2", "SALES", "R-100236-3", "REFUND", "R-100237-4", "ADD_ON_REFUND"),
				var(e, "standaloneFlowTypeKey"));
		// a row without a ticket keeps its key with an empty list, and its domain, but is no TRAACS call
		assertEquals(List.of(), ((Map) var(e, "failureTicketOrPNR")).get("S-100238-5"));
		assertEquals("B2C", ((Map) var(e, "failureDomainType")).get("S-100238-5"));
		assertFalse(((Map) var(e, "PAX_ID_STNDLN")).containsKey("S-100238-5"));
		// a row without PAX_ID or SEGMENT_ID keeps none, whatever the row before it had
		assertNull(((Map) var(e, "PAX_ID_STNDLN")).get("S-100235-2"));
		assertNull(((Map) var(e, "SEGMENT_ID_STNDLN")).get("S-100235-2"));
		assertFalse(((Map) var(e, "failureCreatedDTTNKEY")).containsKey("S-100238"));
	}

	@Test
	void failureTicketSplit() throws Exception {
		ObjectNode event = read("failure-bookings.json");
		((ObjectNode) event.get("payload").get(2)).put("TKT_OR_PNR", "T1_T2|T3");
		Map<String, List<String>> tickets = (Map) var(Runner.run(event), "failureTicketOrPNR");
		assertEquals(List.of("HTL-55501", "HTL-55502"), tickets.get("S-100235-2"));
		// "_" is checked first, so "|" stays inside the parts
		assertEquals(List.of("T1", "T2|T3"), tickets.get("R-100236-3"));
		assertEquals(List.of("ADDON-7"), tickets.get("R-100237-4"));
	}

	@Test
	void nullBookings() throws Exception {
		HostEvent e = Runner.run(read("null-bookings.json"));
		// Each list is comma-joined and wrapped in single quotes, and an empty list still gives
		// two quotes, as the next test shows.
		assertEquals("'100240,100241'", var(e, "SalesFlyinCodesWithNulls"));
		assertEquals("'C120045,3345001'", var(e, "ComFlyinCodesWithNulls"));
	}

	@Test
	void nullBookingsOnlyPrefixesGoToCom() throws Exception {
		ObjectNode event = read("null-bookings.json");
		ArrayNode rows = ((ObjectNode) event.get("variables")).putArray("FlyinCodesWithNullNo");
		rows.addObject().put("REF_NO", "1033");
		rows.addObject().put("REF_NO", "10C3");
		HostEvent e = Runner.run(event);
		// A C or 33 inside the number but not at its start leaves the code on the sales side.
		assertEquals("'1033,10C3'", var(e, "SalesFlyinCodesWithNulls"));
		assertEquals("''", var(e, "ComFlyinCodesWithNulls"));
	}
}
