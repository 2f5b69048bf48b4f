/*
 * Runs examples/json-messages.json through Runner once before any test, then keeps both the typed
 * HostEvent and the variables node parsed back from Runner.print. The tests compare what each type
 * read with what its own serialization wrote: which members are dropped, in what order the rest
 * appear, and in what form numbers come out. The two fields are shared by all tests, which only
 * read them.
 */
package com.lorrotix.etrcs.request.vo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.lorrotix.etrcs.host.HostEvent;
import com.lorrotix.etrcs.host.Runner;
import com.lorrotix.etrcs.util.BigDecimalSerializer;

/**
 * The JSON messages of examples/json-messages.json, read into their types and printed
 * back through their own annotations (a member that ignoreUnknown should skip fails the run).
 */
class JsonMessagesTest {

	/**
	 * Both fields are set only in run, which JUnit calls before any test; the tests must not
	 * change them.
	 */
	private static HostEvent event;
	private static JsonNode printed;

	@BeforeAll
	static void run() throws Exception {
		event = Runner.run(Runner.MAPPER.readTree(new File("examples/json-messages.json")));
		// Parsing the printed string back keeps exactly the fields the serializers wrote, in the
		// order they wrote them.
		printed = Runner.MAPPER.readTree(Runner.print(event)).get("variables");
	}

	private static Object value(String name) {
		return event.getVariables().get(name).getValue();
	}

	/**
	 * Gives the field names in their printed order; a path that is absent yields an empty list.
	 */
	private static List<String> names(String path) {
		List<String> names = new ArrayList<>();
		printed.at(path).fieldNames().forEachRemaining(names::add);
		return names;
	}

	@Test
	void ignoredMembersAreReadButNotWritten() {
		InvoiceRequest invoice = ((TraacsInvoiceRequest) value("traacsInvoiceRequest")).getInvoiceRequest();
		assertEquals(Arrays.asList("S-1001-1", "SUP01", 200, "INV-77", "posted", "FLIGHT"), Arrays.asList(invoice.getBOOKING_ID(),
				invoice.getSUPP_CODE(), invoice.getRESPONSE_CODE(), invoice.getDOC_NO(), invoice.getREMARKS(), invoice.getTYPE_OF_SERVICE()));
		// All six members read above are left out of the printed invoice request.
		assertEquals(List.of(), names("/traacsInvoiceRequest/invoiceRequest"));
		com.lorrotix.etrcs.vo.Source source = ((RefundInfoRequest) value("refundInfoRequest")).getRefundInfoRQ().getSource();
		// The two values "not written" were read into the source but do not appear among its
		// printed names.
		assertEquals("ADC1 etrcs not written not written web", String.join(" ", source.getAgentDutyCode(), source.getClientId(),
				source.getClientSecret(), source.getAccessToken(), source.getDevice()));
		assertEquals(List.of("echoToken", "isoCurrency", "timeStamp"), names("/refundInfoRequest/refundInfoRQ/source"));
		assertEquals(List.of("name", "starRating", "rank", "hotelType", "addressText", "geoCode"), names("/hotelStaticDataResponse/hotel/basicInfo"));
	}

	@Test
	void knownMembersReadBesideUnknownOnes() {
		// The rate is printed as text, keeping its four decimals.
		assertEquals("3.6725", printed.at("/roeDetailsRequest/roeDetails/0/AED/0/rate").asText());
		assertEquals("4.0150", printed.at("/traacsRoeRequest/roeDetails/AED/0/rate").asText());
		assertEquals(List.of("huid", "language", "hotel"), names("/hotelStaticDataResponse"));
		assertEquals(List.of("basicInfo", "policy", "descriptions"), names("/hotelStaticDataResponse/hotel"));
		assertEquals(4.5, printed.at("/hotelStaticDataResponse/hotel/basicInfo/starRating").doubleValue());
	}

	@Test
	void nullMembersAreDroppedAndPrimitivesKept() throws Exception {
		// Requests that hold nothing, or only nulls, print as objects with no fields.
		assertEquals(List.of(), names("/emptyInvoiceRequest"));
		assertEquals(List.of(), names("/nullRoeDetailsRequest"));
		assertFalse(printed.at("/hotelStaticDataRequest/hcp/crt").has("error"));
		// A primitive member with no value still prints its default of 0.
		assertEquals(0.0, printed.at("/hotelStaticDataResponse/hotel/basicInfo/rank").doubleValue());
		// A plain ObjectMapper on a new Crt writes only the primitive false, so the null members
		// are dropped by Crt's own annotations.
		assertEquals("{\"isWithDistance\":false}", new ObjectMapper().writeValueAsString(new Crt()));
	}

	@Test
	void isWithDistanceKeepsItsOneName() {
		// isWithDistance is printed once, after the other four members.
		assertEquals(List.of("hcid", "huid", "pt", "language", "isWithDistance"), names("/hotelStaticDataRequest/hcp/crt"));
		assertTrue(printed.at("/hotelStaticDataRequest/hcp/crt/isWithDistance").booleanValue());
	}

	/**
	 * The field is public, so a plain ObjectMapper finds it without getters, and it is written
	 * through BigDecimalSerializer.
	 */
	static class Amount {
		@JsonSerialize(using = BigDecimalSerializer.class)
		public BigDecimal amount;

		Amount(String amount) {
			this.amount = new BigDecimal(amount);
		}
	}

	@Test
	void amountsAreStringsWithThreeDecimalsRoundedHalfUp() throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		// Rounds half up to three places: 2.0005 becomes 2.001 and 2.0004 becomes 2.000, while 1.2
		// is padded to 1.200, and each is written as a string.
		assertEquals("{\"amount\":\"2.001\"}", mapper.writeValueAsString(new Amount("2.0005")));
		assertEquals("{\"amount\":\"2.000\"}", mapper.writeValueAsString(new Amount("2.0004")));
		assertEquals("{\"amount\":\"1.200\"}", mapper.writeValueAsString(new Amount("1.2")));
	}
}
