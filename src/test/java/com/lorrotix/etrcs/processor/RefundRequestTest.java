package com.lorrotix.etrcs.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lorrotix.etrcs.host.HostEvent;
import com.lorrotix.etrcs.host.Runner;

/**
 * The TRAACS request for a refund and for an add-on refund, run from the example event files.
 */
class RefundRequestTest {

	@Test
	void refundBuildsMasterSharingTicketHotelCarAndRefundItems() throws Exception {
		JsonNode d = detail(event("refund"));
		assertEquals("INV:4501 CC-JED ONLINE 02/12/2026", of(d.path("master"), "docNo", "costCenterCode", "departmentCode", "refundDate"));
		assertEquals("[WALLET 100.0]", all(d.path("sharing"), "modeOfPayment", "sellingCurAmt"));
		assertEquals("[0652100000020 REFUND 865.29 29.71]", all(d.path("flights"), "ticketNo", "refundStatus", "sellingCurrClientNet", "sellingCurrAgencyCharges"));
		assertEquals("[55501 REFUND 380.0 57.0 4501]", all(d.path("hotels"), "pnr", "refundStatus", "sellingCurrClientNet", "sellingCurrOutputVAT", "voucherNo"));
		assertEquals("[CAR-88001 CAR RENTAL]", all(d.path("cars"), "supplierConfNo", "product"));
		assertEquals("[PACKAGE Dubai REFUND 361.46 28.54, INSURANCE Riyadh REFUND 45.0 20.0]",
				all(d.path("others"), "product", "city", "refundStatus", "sellingCurrClientNet", "sellingCurrAgencyCharges"));
	}

	@Test
	void addOnRefundBuildsMasterAndAddOnItems() throws Exception {
		JsonNode d = detail(event("add-on-refund"));
		assertEquals("CC-PF-SAR 05/12/2026", of(d.path("master"), "accountCode", "refundDate"));
		assertEquals("[SEAT 51 Sara Nasser-1 INV:4602 10.0 35.0, SEAT 52 Sara Nasser-2 INV:4602 10.0 33.0, "
				+ "LOUNGE 7102 Sara Nasser INV:4602 10.0 115.0]", all(d.path("others"), "product", "selcPaxOrUnitID", "paxName",
						"voucherNo", "sellingCurrAgencyCharges", "sellingCurrClientNet"));
	}

	/** The same refunded package under ADD_ON_REFUND keeps only master and others, and skips the payment block. */
	@Test
	void addOnRefundFlowLeavesOutTicketHotelAndCar() throws Exception {
		JsonNode e = event("refund");
		((ObjectNode) e.path("payload").get(0)).put("TYPE_OF_SERVICE", "ADD_ON_REFUND");
		JsonNode d = detail(e);
		assertEquals("0 0 0", d.path("flights").size() + " " + d.path("hotels").size() + " " + d.path("cars").size());
		assertEquals(" 02/12/2026", of(d.path("master"), "docNo", "refundDate"));
		assertEquals("[PACKAGE INV:4501, INSURANCE INV:4501]", all(d.path("others"), "product", "voucherNo"));
	}

	/** Outside a package, each hotel cancellation charge is converted once: 30 and 20 at rate 2 give 100, plus 10 of cancel fees. */
	@Test
	void hotelRefundConvertsEachChargeOnce() throws Exception {
		JsonNode e = event("refund");
		ObjectNode row = (ObjectNode) e.path("variables").path("salesMaster").get(0);
		row.put("PRODUCT_TYPE", 1);
		String card = row.path("PAYMENT_DETAILS").asText().split("@\\$")[2];
		row.put("PAYMENT_DETAILS", card.replace(" #$1 #$SAR #$2600", " #$2 #$SAR #$2600"));
		assertEquals("[110.0]", all(detail(e).path("hotels"), "sellingCurrAgencyCharges"));
	}

	/** An add-on refund of a package without flight rows still takes the package city from the city map. */
	@Test
	void addOnRefundOfPackageWithoutFlightsKeepsPackageAndAddOnItems() throws Exception {
		JsonNode e = event("add-on-refund");
		ObjectNode row = (ObjectNode) e.path("variables").path("salesMaster").get(0);
		row.put("PRODUCT_TYPE", 11);
		row.put("PKG_DETAILS", "Cairo Nile Break #$2 #$11/01/2027 #$14/01/2027 #$SAR #$ #$0 #$82.5 #$15 #$ #$16/01/2027 #$SUP-PKG-9 #$PKG-CONF-77 #$101");
		row.remove(List.of("FLIGHT_DETAILS_1", "FLIGHT_DETAILS_2"));
		assertEquals("[PACKAGE Riyadh , SEAT  51, SEAT  52, LOUNGE  7102]", all(detail(e).path("others"), "product", "city", "selcPaxOrUnitID"));
	}

	/**
	 * An add-on item needs its id selected in PAX_ID and the cancelled status 146; the cancellation
	 * charge is still shared over every cancelled entry, selected or not.
	 */
	@Test
	void addOnItemsFollowSelectedIdsAndStatus() throws Exception {
		JsonNode e = event("add-on-refund");
		((ObjectNode) e.path("payload").get(0)).put("PAX_ID", "52");
		assertEquals("[52 Sara Nasser-1 10.0]", all(detail(e).path("others"), "selcPaxOrUnitID", "paxName", "sellingCurrAgencyCharges"));
		((ObjectNode) e.path("payload").get(0)).putNull("PAX_ID");
		assertEquals("[]", all(detail(e).path("others"), "product"));
		e = event("refund");
		((ObjectNode) e.path("payload").get(0)).put("PAX_ID", "31,32");
		assertEquals("[PACKAGE , INSURANCE 31]", all(detail(e).path("others"), "product", "selcPaxOrUnitID"));
	}

	/** A list of package city ids puts the first city on the item and the others in the particulars. */
	@Test
	void packageCitiesComeFromTheCityMap() throws Exception {
		JsonNode e = event("refund");
		ObjectNode row = (ObjectNode) e.path("variables").path("salesMaster").get(0);
		row.put("PKG_DETAILS", row.path("PKG_DETAILS").asText().replace("PKG-CONF-1 #$102", "PKG-CONF-1 #$102,101"));
		assertEquals("Dubai Dubai Escape  | Riyadh(Saudi Arabia)", of(detail(e).path("others").get(0), "city", "particulars"));
	}

	/** A segment refund of a single segment id is priced from its row: charge 30 plus cancel markup 3 and fee 10. */
	@Test
	void segmentRefundOfOneSegmentIsPriced() throws Exception {
		JsonNode e = segmentRefund("41 #$31 #$500 #$80 #$10 #$5 #$9002 #$7001 #$3");
		assertEquals("[500.0 547.0 43.0]", all(detail(e).path("flights"), "purchaseCurrPubFare", "sellingCurrClientNet", "sellingCurrAgencyCharges"));
	}

	/** A last segment row of another docket leaves the agency charges of this docket's segment. */
	@Test
	void segmentRefundKeepsItsAgencyChargesAfterAnotherDocketsRow() throws Exception {
		JsonNode e = segmentRefund("41,43 #$31 #$500 #$80 #$10 #$5 #$9002 #$7001 #$3@$42 #$32 #$400 #$60 #$ #$ #$9003 #$7002 #$");
		assertEquals("[43.0]", all(detail(e).path("flights"), "sellingCurrAgencyCharges"));
	}

	/** The refund example with its passenger's refund row (9002) priced per segment from the given rows. */
	private static JsonNode segmentRefund(String segmentRows) throws Exception {
		JsonNode e = event("refund");
		ObjectNode row = (ObjectNode) e.path("variables").path("salesMaster").get(0);
		row.put("REFUND_DETAILS", row.path("REFUND_DETAILS").asText().replace(" #$20 #$", " #$20 #$163"));
		row.put("SEGMENT_CANCEL_DETAILS", segmentRows);
		return e;
	}

	/** An add-on record with a blank VAT percentage (column 14) is still built, at 0%, for PAX, UNIT and BOOKING add-ons. */
	@Test
	void addOnWithBlankVatPercentageIsBuilt() throws Exception {
		for (String name : List.of("add-on-refund", "refund")) {
			JsonNode e = event(name);
			ObjectNode row = (ObjectNode) e.path("variables").path("salesMaster").get(0);
			row.put("ADDON_DETAILS", row.path("ADDON_DETAILS").asText().replace(" #$15 #$SUP-", " #$ #$SUP-"));
			assertEquals(name.equals("refund") ? "[PACKAGE 15.0, INSURANCE 0.0]" : "[SEAT 0.0, SEAT 0.0, LOUNGE 0.0]",
					all(detail(e).path("others"), "product", "vatPercentage"));
		}
	}

	/** A numeric supplier confirmation number on a refunded activity is no amount: output VAT is 15% of the client net. */
	@Test
	void activityConfirmationNumberLeavesOutputVatAlone() throws Exception {
		JsonNode e = event("refund");
		ObjectNode row = (ObjectNode) e.path("variables").path("salesMaster").get(0);
		row.put("PRODUCT_TYPE", 15);
		row.put("ACTIVITY_DETAILS", "Desert Safari #$ #$20/12/2026 #$101 #$ #$ #$ #$SAR #$15 #$ #$ #$15/12/2026 #$77001 #$ #$Riyadh #$Saudi Arabia");
		assertEquals("ACTIVITY 77001 360.0 54.0", of(detail(e).path("others").get(0), "product", "supplierConfNo", "sellingCurrClientNet", "sellingCurrOutputVAT"));
	}

	private static JsonNode event(String name) throws Exception {
		return Runner.MAPPER.readTree(new File("examples/" + name + ".json"));
	}

	private static JsonNode detail(JsonNode event) throws Exception {
		HostEvent e = Runner.run(event.deepCopy());
		return Runner.MAPPER.valueToTree(e.getVariables().get("updateRequest").getValue()).at("/traacInfoRQ/traacDetails/0");
	}

	private static String of(JsonNode node, String... names) {
		List<String> values = new ArrayList<>();
		for (String name : names) {
			values.add(node.path(name).asText());
		}
		return String.join(" ", values);
	}

	private static String all(JsonNode list, String... names) {
		List<String> items = new ArrayList<>();
		for (JsonNode item : list) {
			items.add(of(item, names));
		}
		return items.toString();
	}
}
