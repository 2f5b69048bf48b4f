package com.lorrotix.etrcs.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lorrotix.etrcs.host.Runner;
import com.lorrotix.etrcs.request.vo.TraacsInfo;
import com.lorrotix.etrcs.request.vo.TraacsInfoRequest;
import com.lorrotix.etrcs.vo.Flight;
import com.lorrotix.etrcs.vo.Sharing;

/** The TRAACS request for a COM booking, run through the runner on the examples. */
class ComBookingRequestTest {

	private static TraacsInfo run(String example, Consumer<ObjectNode> edit) throws Exception {
		ObjectNode file = (ObjectNode) Runner.MAPPER.readTree(new File("examples/" + example));
		edit.accept(file);
		TraacsInfoRequest request = (TraacsInfoRequest) Runner.run(file).getVariables().get("updateRequest").getValue();
		return request.getTraacInfoRQ().getTraacDetails().get(0);
	}

	/** Rewrites columns of the row's first TRANS_DETAILS record: index, value, index, value... */
	private static Consumer<ObjectNode> payment(String... columns) {
		return file -> {
			ObjectNode row = (ObjectNode) file.at("/variables/salesMaster/0");
			String[] record = row.get("TRANS_DETAILS").asText().split(" #\\$", -1);
			for (int i = 0; i < columns.length; i += 2) {
				record[Integer.parseInt(columns[i])] = columns[i + 1];
			}
			row.put("TRANS_DETAILS", String.join(" #$", record));
		};
	}

	private static List<String> modes(TraacsInfo info) {
		return info.getSharing().stream().map(Sharing::getModeOfPayment).collect(Collectors.toList());
	}

	@Test
	void comBookingWithFlightsBuildsMasterSharingAndTickets() throws Exception {
		TraacsInfo info = run("com-booking-flights.json", file -> { });
		assertEquals("C12345", info.getMaster().getFlyinCode());
		assertEquals("CC-PF-SAR", info.getMaster().getAccountCode());
		assertEquals(List.of("CCD"), modes(info));
		assertEquals(List.of("1234567890", "1234567891"),
				info.getFlights().stream().map(Flight::getTicketNo).sorted().collect(Collectors.toList()));
		assertEquals(485.0, info.getFlights().get(0).getSellingCurrPrice());
		assertNotNull(info.getOthers());
	}

	/** Web fares with a PNR per direction: each ticket takes its own segment's agency office and IATA number. */
	@Test
	void returnTicketTakesTheReturnSegmentsAgency() throws Exception {
		TraacsInfo info = run("com-booking-flights.json", file -> {
			ObjectNode row = (ObjectNode) file.at("/variables/salesMaster/0");
			String[] segments = row.put("PRICE_TYPE", "WEBFARE").get("FLIGHT_DETAILS_1").asText().split("@\\$");
			row.put("FLIGHT_DETAILS_1", segments[0] + "@$" + segments[1].replace("SVPNR1", "SVPNR2").replace("RUHS2-71234567", "JEDS1-79999999"));
			((ObjectNode) file.at("/payload/0")).put("TKT_OR_PNR", "SVPNR1_SVPNR2");
		});
		assertEquals(List.of("SVPNR1 RUHS2 71234567 RUHS2 71234567", "SVPNR2 JEDS1 79999999 JEDS1 79999999"), info.getFlights().stream()
				.map(t -> String.join(" ", t.getTicketNo(), t.getBkngAgencyOfficeNo(), t.getBkngAgencyIATANo(),
						t.getTicketingAgencyOfficeNo(), t.getTicketingAgencyIATANo())).distinct().sorted().collect(Collectors.toList()));
	}

	@Test
	void flightCountSwitchesBetweenFlightsAndHotels() throws Exception {
		TraacsInfo hotels = run("com-booking-hotels.json", file -> { });
		assertEquals(1, hotels.getHotels().size());
		assertEquals(2, hotels.getHotels().get(0).getRoomDetails().size());
		// Output VAT at the row's OP_VAT_PERCENTAGE (15) on 710 less the card discount of 10.
		assertEquals(105.0, hotels.getHotels().get(0).getSellingCurrOutputVAT());
		assertEquals(List.of("CCD"), modes(hotels));
		assertTrue(hotels.getFlights().isEmpty());
		TraacsInfo noFlights = run("com-booking-flights.json", file -> ((ObjectNode) file.get("variables")).put("flightCount", 0));
		assertTrue(noFlights.getFlights().isEmpty());
	}

	/** A COM hotel reservation number without a supplier prefix still gives the master and the hotel. */
	@Test
	void reservationWithoutPrefixKeepsTheBooking() throws Exception {
		TraacsInfo info = run("com-booking-hotels.json", file -> ((ObjectNode) file.at("/variables/salesMaster/0")).put("HOTEL_RESERVATION_NUMBER", "HB778899"));
		assertEquals("STANDALONE HB778899", info.getMaster().getJsonfrom() + " " + info.getHotels().get(0).getPnr());
	}

	/** A COM flight refund prices each ticket from its docket's segment record: fare 300, tax 40, markup 10 plus fee 5. */
	@Test
	void segmentRefundIsPricedFromItsRecord() throws Exception {
		TraacsInfo info = run("com-booking-flights.json", file -> {
			ObjectNode row = (ObjectNode) file.at("/variables/salesMaster/0");
			row.put("COMPANY_REFUND", "F1 #$ #$ #$ #$ #$501 #$05/12/2026 #$163");
			row.put("SEGMENT_CANCEL_DETAILS", "PX1 #$ #$300 #$40 #$10 #$5 #$F1 #$ #$");
			((ObjectNode) file.get("variables")).put("flyinCode", "R-C12345-1");
			((ObjectNode) file.at("/payload/0")).put("TYPE_OF_SERVICE", "REFUND");
		});
		Flight ticket = info.getFlights().get(0);
		assertEquals(List.of(300.0, 15.0, 355.0), List.of(ticket.getPurchaseCurrPubFare(), ticket.getSellingCurrServiceFee(), ticket.getSellingCurrClientNet()));
	}

	/** A COM hotel refund converts each cancellation charge once: 30 and 20 at rate 2 give 100, plus 20 of cancel fees. */
	@Test
	void hotelRefundConvertsEachChargeOnce() throws Exception {
		TraacsInfo info = run("com-booking-hotels.json", file -> {
			((ObjectNode) file.get("variables")).put("flyinCode", "R-3367890-1");
			((ObjectNode) file.at("/payload/0")).put("TYPE_OF_SERVICE", "REFUND");
			ObjectNode row = (ObjectNode) file.at("/variables/salesMaster/0");
			row.put("HOTEL_TRANS_DETAILS", row.get("HOTEL_TRANS_DETAILS").asText().replace(" #$1 #$SAR", " #$2 #$SAR"));
			row.put("COMPANY_REFUND", "RF1 #$ #$ #$5 #$5 #$501 #$05/12/2026");
			row.put("COMPANY_CHARGES_DETAIL", "0 #$Cancellation #$30 #$0@$0 #$Cancellation #$20 #$0");
		});
		assertEquals(120.0, info.getHotels().get(0).getSellingCurrAgencyCharges());
	}

	@Test
	void prefixChoosesComOrStandalonePath() throws Exception {
		// S-C (flights example) and S-33 (hotels example) take the COM path in the tests above; the
		// same row under a plain code takes the standalone path, which cannot read a COM row (its
		// INSERTED_BY is a number), so the booking fails instead of being sent without COM tickets.
		Exception failure = assertThrows(InvocationTargetException.class, () -> run("com-booking-flights.json", file -> {
			((ObjectNode) file.at("/payload/0")).put("REF_NO", "12345");
			((ObjectNode) file.get("variables")).put("flyinCode", "S-12345-1");
		}));
		assertInstanceOf(ClassCastException.class, failure.getCause().getCause());
	}

	/** A second payment record without a discount adds no second discount entry; it takes what the first left. */
	@Test
	void recordWithoutDiscountAddsNoDiscountEntry() throws Exception {
		TraacsInfo info = run("com-booking-flights.json", file -> {
			ObjectNode row = (ObjectNode) file.at("/variables/salesMaster/0");
			String first = row.get("TRANS_DETAILS").asText();
			row.put("TRANS_DETAILS", first + "@$" + first.replace(" #$20 #$1 #$SAR", " #$ #$1 #$SAR"));
		});
		assertEquals(List.of("CCD 20.0", "PAYFORT 0.0"), info.getSharing().stream()
				.map(s -> s.getModeOfPayment() + " " + s.getSellingCurAmt()).collect(Collectors.toList()));
	}

	@Test
	void masterPaymentIsFirstCardThenWalletThenHighestAmount() throws Exception {
		// A discount of 900 leaves 70 on the card, so the card wins by rule, not by amount.
		TraacsInfo card = run("com-booking-flights.json", payment("15", "900"));
		assertEquals("CC-PF-SAR", card.getMaster().getAccountCode());
		assertEquals(900.0, card.getSharing().get(0).getSellingCurAmt());
		// A WALLET gateway with no FOP account takes the inserting user's account.
		TraacsInfo wallet = run("com-booking-flights.json", payment("15", "900", "14", "WALLET"));
		assertEquals("STAFF-501", wallet.getMaster().getAccountCode());
		assertEquals(List.of("CCD"), modes(wallet));
		// Wallet payments get no entry of their own, so two discounts leave only CCD entries.
		TraacsInfo highest = run("com-booking-flights.json", file -> {
			payment("4", "wallet", "15", "30").accept(file);
			ObjectNode row = (ObjectNode) file.at("/variables/salesMaster/0");
			String first = row.get("TRANS_DETAILS").asText();
			row.put("TRANS_DETAILS", first.replace(" #$30 #$", " #$20 #$") + "@$" + first);
		});
		assertEquals("CC-DISC", highest.getMaster().getAccountCode());
		assertEquals(1, highest.getSharing().size());
		assertEquals(20.0, highest.getSharing().get(0).getSellingCurAmt());
	}
}
