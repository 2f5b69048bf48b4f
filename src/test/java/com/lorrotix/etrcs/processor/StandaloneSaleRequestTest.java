/*
 * Loads the example event files from examples/, edits one salesMaster row where a case needs it,
 * runs the event through Runner.run and reads the TraacsInfoRequest left in the updateRequest
 * variable. Its traacDetails list is read by position: index 0 is the activity row and index 1 the
 * package row of sale-others.json. Each test parses its own copy of the file, so the edits made by
 * one test never reach another.
 */
package com.lorrotix.etrcs.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lorrotix.etrcs.host.Runner;
import com.lorrotix.etrcs.request.vo.TraacsInfo;
import com.lorrotix.etrcs.request.vo.TraacsInfoRequest;
import com.lorrotix.etrcs.vo.Other;
import com.lorrotix.etrcs.vo.Sharing;

/**
 * The TRAACS request for a standalone sale, run through the host as the runner joins it.
 */
class StandaloneSaleRequestTest {

	/**
	 * Parses the file again on every call, so the tree returned can be changed freely.
	 */
	private static JsonNode event(String name) throws Exception {
		return Runner.MAPPER.readTree(new File("examples/" + name));
	}

	/**
	 * The cast holds only while updateRequest carries a TraacsInfoRequest; any other value fails
	 * here with a ClassCastException.
	 */
	private static List<TraacsInfo> run(JsonNode event) throws Exception {
		TraacsInfoRequest request = (TraacsInfoRequest) Runner.run(event).getVariables().get("updateRequest").getValue();
		return request.getTraacInfoRQ().getTraacDetails();
	}

	/**
	 * Returns the live node inside the event, so a put on it changes the event that is run
	 * afterwards.
	 */
	private static ObjectNode row(JsonNode event, int index) {
		return (ObjectNode) event.get("variables").get("salesMaster").get(index);
	}

	@Test
	void saleBuildsMasterSharingAndOthers() throws Exception {
		List<TraacsInfo> details = run(event("sale-others.json"));
		TraacsInfo activity = details.get(0);
		assertEquals("CC-PF-SAR", activity.getMaster().getAccountCode());
		assertEquals("CC-RUH", activity.getMaster().getCostCenterCode());
		assertEquals("SALES", activity.getMaster().getDepartmentCode());
		assertEquals(List.of("WALLET"), activity.getSharing().stream().map(Sharing::getModeOfPayment).collect(Collectors.toList()));
		assertEquals(List.of("ACTIVITY", "INSURANCE", "INSURANCE", "SIM", "LOUNGE"),
				activity.getOthers().stream().map(Other::getProduct).collect(Collectors.toList()));
		Other safari = activity.getOthers().get(0);
		assertEquals(483.0, safari.getPurchaseCurrSupplierAmt());
		assertEquals(460.0, safari.getSellingCurrPrice());
		Other pkg = details.get(1).getOthers().get(0);
		assertEquals("PACKAGE", pkg.getProduct());
		assertEquals("Dubai", pkg.getCity());
		assertEquals("Dubai Getaway  | Riyadh(Saudi Arabia)", pkg.getParticulars());
		assertEquals(920.0, pkg.getSellingCurrPrice());
	}

	@Test
	void masterPaymentIsTheCardThenTheWallet() throws Exception {
		JsonNode event = event("sale-others.json");
		((ObjectNode) event.get("variables")).set("salesMaster", Runner.MAPPER.createArrayNode().add(row(event, 0)));
		String card = row(event, 0).get("PAYMENT_DETAILS").asText();
		// With no card payment left, the assertions expect the master account to fall back to
		// WAL-SAR and the sharing list to be empty.
		row(event, 0).put("PAYMENT_DETAILS", card.replace("credit-card", "wallet"));
		TraacsInfo walletOnly = run(event).get(0);
		assertEquals("WAL-SAR", walletOnly.getMaster().getAccountCode());
		assertTrue(walletOnly.getSharing().isEmpty());
	}

	@Test
	void paymentRecordCutShortFailsTheBookingInsteadOfSendingItPartly() throws Exception {
		JsonNode event = event("sale-others.json");
		String card = row(event, 0).get("PAYMENT_DETAILS").asText();
		// Drops every field from the SAR currency onward, which leaves the record too short to
		// index into.
		row(event, 0).put("PAYMENT_DETAILS", card.substring(0, card.indexOf(" #$SAR #$600")));
		// The index error sits two causes deep, under the InvocationTargetException and one
		// further wrapper, so the booking fails as a whole instead of being sent with missing
		// parts.
		Exception failure = assertThrows(InvocationTargetException.class, () -> run(event));
		assertInstanceOf(ArrayIndexOutOfBoundsException.class, failure.getCause().getCause());
	}

	/** A numeric supplier confirmation number is no amount: output VAT stays 15% of the 460 price. */
	@Test
	void activityConfirmationNumberLeavesOutputVatAlone() throws Exception {
		JsonNode event = event("sale-others.json");
		// A confirmation number of 77001 must not be read as an amount: 69 is 15% of 460.
		row(event, 0).put("ACTIVITY_DETAILS", row(event, 0).get("ACTIVITY_DETAILS").asText().replace("ACT-CONF-9", "77001"));
		assertEquals(69.0, run(event).get(0).getOthers().get(0).getSellingCurrOutputVAT());
	}

	/** A package payment record of type 2, flagged in field 1, with no rate keeps the card and wallet payments. */
	@Test
	void packageRecordWithoutRateKeepsThePayments() throws Exception {
		JsonNode event = event("sale-others.json");
		// Builds a 33-field record with every field empty except field 1 (the flag, "1") and field
		// 26 (the type, "2"), so the rate is blank; it goes in front of the existing records,
		// joined by "@$".
		String[] type2 = new String[33];
		Arrays.fill(type2, "");
		type2[1] = "1";
		type2[26] = "2";
		row(event, 1).put("PAYMENT_DETAILS", String.join(" #$", type2) + "@$" + row(event, 1).get("PAYMENT_DETAILS").asText());
		TraacsInfo pkg = run(event).get(1);
		assertEquals("CC-PF-SAR", pkg.getMaster().getAccountCode());
		assertEquals(List.of("WALLET"), pkg.getSharing().stream().map(Sharing::getModeOfPayment).collect(Collectors.toList()));
	}

	/**
	 * Two package invoice rows give two entries: the first takes what the wallet leaves of the 600,
	 * the second and the card what is left after that, each earlier entry taken off once.
	 */
	@Test
	void packageInvoiceRowsEachTakeWhatIsLeft() throws Exception {
		JsonNode event = event("sale-others.json");
		// The second invoice record is a copy of this one that differs only in INV-1 becoming
		// INV-2.
		String invoice = " #$ #$142 #$ #$ #$ #$ #$ #$ #$VISA #$15/12/2026 #$credit-card #$ #$ #$PAYFORT #$4111 #$INV-1 #$ #$ #$ #$ #$";
		row(event, 1).put("PAY_INVOICE_DETAILS", invoice + "@$" + invoice.replace("INV-1", "INV-2"));
		TraacsInfo pkg = run(event).get(1);
		assertEquals("INV-1", pkg.getMaster().getPayId());
		// Worked: the wallet takes 100 of the 600, INV-1 takes the remaining 500 as the master
		// payment, and INV-2 and the card then each get 600 - 100 - 500 = 0.
		assertEquals(List.of("WALLET null 100.0", "PAYFORT INV-2 0.0", "PayFort PAYID-1 0.0"), pkg.getSharing().stream()
				.map(s -> s.getModeOfPayment() + " " + s.getPayId() + " " + s.getSellingCurAmt()).collect(Collectors.toList()));
	}
}
