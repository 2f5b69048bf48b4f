package com.lorrotix.etrcs.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lorrotix.etrcs.host.Runner;
import com.lorrotix.etrcs.request.vo.TraacsInfo;
import com.lorrotix.etrcs.request.vo.TraacsInfoRequest;
import com.lorrotix.etrcs.vo.Car;
import com.lorrotix.etrcs.vo.CarDetails;
import com.lorrotix.etrcs.vo.Hotel;
import com.lorrotix.etrcs.vo.RoomDetails;

/**
 * Hotel and car parts of a standalone sale: examples/sale-hotel-car.json holds a hotel row
 * (PRODUCT_TYPE 1) and a car row (PRODUCT_TYPE 6) of one standalone sale.
 */
class SaleHotelCarTest {

	/** Runs the example, with TKT_OR_PNR of the failure row and HOTEL_DETAILS replaced when given. */
	private static List<TraacsInfo> run(String tktOrPnr, String... hotelDetails) throws Exception {
		JsonNode file = Runner.MAPPER.readTree(new File("examples/sale-hotel-car.json"));
		if (tktOrPnr != null) {
			((ObjectNode) file.get("payload").get(0)).put("TKT_OR_PNR", tktOrPnr);
		}
		for (String hotels : hotelDetails) {
			((ObjectNode) file.at("/variables/salesMaster/0")).put("HOTEL_DETAILS", hotels);
		}
		Object request = Runner.run(file).getVariables().get("updateRequest").getValue();
		return ((TraacsInfoRequest) request).getTraacInfoRQ().getTraacDetails();
	}

	@Test
	void exampleBuildsHotelWithRoomsAndCar() throws Exception {
		List<TraacsInfo> rows = run(null);

		Hotel hotel = rows.get(0).getHotels().get(0);
		assertEquals("55501|SUP-HB|Dubai|Sara Haddad|2|2", String.join("|", hotel.getPnr(), hotel.getSupplierCode(),
				hotel.getCity(), hotel.getGuests(), "" + hotel.getNoOfNights(), "" + hotel.getNoOfRooms()));
		assertEquals(List.of(1130.0, 1137.0, 45.0, 8.0, 56.85), List.of(hotel.getPurchaseCurrSupplierAmt(),
				hotel.getSellingCurrPrice(), hotel.getSellingCurrServiceFee(), hotel.getSellingCurrDiscount(),
				hotel.getSellingCurrOutputVAT()));
		Map<String, String> rooms = hotel.getRoomDetails().stream().collect(Collectors.toMap(RoomDetails::getRoomType,
				r -> r.getGuests() + " " + r.getNoOfNights() + " " + r.getPurchaseCurrSupplierAmt() + " " + r.getSellingCurrPrice()));
		assertEquals(Map.of("Double Room", "Sara Haddad 2 455.0 458.5", "Family Room", "Omar Haddad 2 675.0 678.5"), rooms);

		Car car = rows.get(1).getCars().get(0);
		assertEquals("CR-7788|PNR-CR7788|ACC-CAR-15|CAR RENTAL|Sara Haddad", String.join("|", car.getSupplierConfNo(),
				car.getPnr(), car.getSupplierCode(), car.getProduct(), car.getPaxName()));
		assertEquals(List.of(345.0, 354.0, 9.0), List.of(car.getPurchaseCurrSupplierAmt(), car.getSellingCurrPrice(),
				car.getSellingCurrCcCharges()));
		CarDetails line = car.getCarDetails().get(0);
		assertEquals(List.of(3, 100.0, 3.0), List.of(line.getNoOfDays(), line.getPurchaseCurrRatePerDay(),
				line.getSellingCurrCcCharges()));
	}

	/**
	 * Hotels match TKT_OR_PNR on the number without its supplier prefix, cars on their whole
	 * number; anything not listed is left out.
	 */
	@Test
	void onlyListedReservationsAreBuilt() throws Exception {
		List<TraacsInfo> rows = run("55501");
		assertEquals(List.of(1, 0), List.of(rows.get(0).getHotels().size(), rows.get(1).getCars().size()));
		rows = run("HOTELBEDS-55501|CR-7788");
		assertEquals(List.of(0, 1), List.of(rows.get(0).getHotels().size(), rows.get(1).getCars().size()));
	}

	private static final String HOTEL = "7001 #$Palm Bay Hotel #$RO #$10/12/2026 #$12/12/2026 #$2 #$2 #$HOTELBEDS-55501 #$HU-88 #$102 #$30 #$ #$5 #$";

	/** Two listed hotel records give two hotels, each with its own reservation. */
	@Test
	void eachListedHotelIsBuiltOnItsOwn() throws Exception {
		List<Hotel> hotels = run("55501|55502|CR-7788", HOTEL + "@$" + HOTEL.replace("55501", "55502")).get(0).getHotels();
		assertEquals(List.of("55501", "55502"), hotels.stream().map(Hotel::getPnr).collect(Collectors.toList()));
	}

	/** A reservation number without a supplier prefix still gives the whole master and the hotel. */
	@Test
	void reservationWithoutPrefixKeepsTheMasterAndHotel() throws Exception {
		TraacsInfo info = run(null, HOTEL.replace("HOTELBEDS-", "")).get(0);
		assertEquals("S-100235-1 55501", info.getMaster().getJsonfrom() + " " + info.getHotels().get(0).getPnr());
	}
}
