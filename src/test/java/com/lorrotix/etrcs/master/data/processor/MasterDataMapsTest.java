/*
 * Runs the booking-status, city and supplier master-map steps on JSON events from the examples
 * directory. It checks the maps they leave in the payload and in the event variables. Each test
 * loads a fresh event with read, optionally edits its variables through vars, and hands it to
 * Runner.run. The tests also pin down numeric scale in ids, which source wins on a shared key,
 * null and empty input lists, and removal of the consumed input variables.
 */
package com.lorrotix.etrcs.master.data.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lorrotix.etrcs.db.vo.CityMaster;
import com.lorrotix.etrcs.host.HostEvent;
import com.lorrotix.etrcs.host.Runner;

/** The booking status, city and supplier master maps, run as the runner runs them. */
class MasterDataMapsTest {

	/**
	 * Paths resolve against the working directory, so tests must run from the project root. A file
	 * whose top level is not a JSON object fails the cast.
	 */
	static ObjectNode read(String name) throws Exception {
		return (ObjectNode) Runner.MAPPER.readTree(new File("examples/" + name));
	}

	/**
	 * Returns null if the event has no variables entry, and the callers' edits then fail with a
	 * NullPointerException.
	 */
	static ObjectNode vars(ObjectNode event) {
		return (ObjectNode) event.get("variables");
	}

	/**
	 * Only the cast to Map is checked here; if the entries are not of type T, the error shows up
	 * later, where an entry is read.
	 */
	@SuppressWarnings("unchecked")
	static <T> Map<String, T> run(ObjectNode event) throws Exception {
		return (Map<String, T>) Runner.run(event).getMessage().getPayload().getValue();
	}

	@Test
	void bookingStatusMap() throws Exception {
		HostEvent e = Runner.run(read("booking-status-map.json"));
		// 3.0 and 3 give the same id; the prefixes keep the two sources apart
		Map<String, String> expected = Map.of("comData_1", "Confirmed", "comData_2", "Cancelled", "comData_3", "On hold",
				"salesData_1", "Booking confirmed", "salesData_225", "Refunded");
		// The same map is checked twice: once as the message payload and once as the
		// bookingStatusMap variable.
		assertEquals(expected, e.getMessage().getPayload().getValue());
		assertEquals(expected, e.getVariables().get("bookingStatusMap").getValue());
	}

	@Test
	void cityMap() throws Exception {
		HostEvent e = Runner.run(read("city-map.json"));
		Map<String, CityMaster> map = (Map<String, CityMaster>) e.getVariables().get("cityCountryList").getValue();
		// One key space mixes numeric city ids, airport codes and country codes. Country rows such
		// as SA and EG carry a country code but no city name.
		assertEquals(Set.of("101", "102", "RUH", "DXB", "CAI", "SA", "EG"), map.keySet());
		assertCity(map.get("101"), "Riyadh", "Saudi Arabia", null);
		assertCity(map.get("CAI"), "Cairo", "Egypt", null);
		assertCity(map.get("SA"), null, "Saudi Arabia", "SA");
		// The input list is gone from the variables after the run.
		assertFalse(e.getVariables().containsKey("cityCountryCOMData"));
	}

	static void assertCity(CityMaster city, String name, String country, String code) {
		assertEquals(name, city.getCityName());
		assertEquals(country, city.getCountry());
		assertEquals(code, city.getCountryCode());
	}

	@Test
	void cityMapPrecedenceAndScale() throws Exception {
		ObjectNode event = read("city-map.json");
		((ArrayNode) vars(event).get("cityCountryCOMData")).addObject().put("CITY_ID", new BigDecimal("101.0"))
				.put("CITY_NAME", "Riyadh old").put("COUNTRY_NAME", "Saudi Arabia");
		((ArrayNode) vars(event).get("fltCityCountryCOMData")).addObject().put("AIRPORT_CODE", "EG")
				.put("CITY_NAME", "Elgin").put("COUNTRY_NAME", "United Kingdom");
		// BigDecimal 101.0 keeps its scale, so its key text is "101.0" and it lands beside the
		// existing 101 row instead of over it.
		Map<String, CityMaster> map = run(event);
		// the scale stays in the key: 101 and 101.0 are two entries
		assertCity(map.get("101"), "Riyadh", "Saudi Arabia", null);
		assertCity(map.get("101.0"), "Riyadh old", "Saudi Arabia", null);
		// a country row replaces an airport row with the same key
		assertCity(map.get("EG"), null, "Egypt", "EG");
	}

	@Test
	void cityMapNullAndEmptyLists() throws Exception {
		ObjectNode event = read("city-map.json");
		vars(event).putNull("cityCountryCOMData");
		vars(event).putArray("fltCityCountryCOMData");
		// A null list and an empty list both add nothing, which leaves only the two country rows.
		assertEquals(Set.of("SA", "EG"), run(event).keySet());
	}

	@Test
	void supplierMasterMap() throws Exception {
		HostEvent e = Runner.run(read("supplier-master-map.json"));
		Map<String, String> map = (Map<String, String>) e.getVariables().get("supplierMasterMap").getValue();
		// 41 is the entry count built from the example file's rows, so adding a row there changes
		// it.
		assertEquals(41, map.size());
		assertEquals("SUP-AMD", map.get("AMADEUS"));
		assertEquals("SUP-HB", map.get("HOTELBEDS"));
		assertEquals("ACC-CAR-15", map.get("CARS15"));
		assertEquals("STAFF-501", map.get("userAccountCodePrefix501"));
		assertEquals("CLI-900", map.get("accountCodePrefix900"));
		// Each consumed input list is removed from the variables once the map is built.
		for (String read : new String[] { "hotelSupplierCOMData", "flightSupplierCOMData", "deptCostCenterCOMData", "accountCodeCOMData" }) {
			assertFalse(e.getVariables().containsKey(read), read);
		}
	}

	@Test
	void supplierFlightHotelCarBankKeys() throws Exception {
		Map<String, String> map = run(read("supplier-master-map.json"));
		// provider -> code, code -> secondary code, VALUE id -> provider
		assertEquals("SUP-FZ", map.get("FLYDUBAI"));
		// One map carries several kinds of key: SUP-AMD is the value under AMADEUS and also the
		// key for its secondary code, and 7 is a VALUE id mapped back to the provider.
		assertEquals("SUP-AMD-2", map.get("SUP-AMD"));
		assertEquals("AMADEUS", map.get("7"));
		// office-prefixed keys only for a row with an office id
		assertEquals("SUP-AMD", map.get("supplierCodePrefixRUHS2"));
		assertEquals("71234567", map.get("iataCodePrefixRUHS2"));
		// A row without an office id must add no key built from the text "null".
		assertFalse(map.containsKey("supplierCodePrefixnull"));
		// hotel code -> domain!secondary, a missing part as "null"
		assertEquals("B2C!SUP-HB-2", map.get("SUP-HB"));
		assertEquals("B2B!null", map.get("SUP-GTA"));
		// car product + inventory id; bank id + BANK -> name!account
		assertEquals("ACC-TRF-4", map.get("TRANSFER4"));
		assertEquals("Riyad Bank!SA0380000000608010167519", map.get("7BANK"));
	}

	@Test
	void supplierFopKeys() throws Exception {
		ObjectNode event = read("supplier-master-map.json");
		((ArrayNode) vars(event).get("fopAccountCOMData")).addObject().put("PAYMENT_GATEWAY", "pg").put("CURRENCY", "usd")
				.put("TYPE", "cc").put("MERCHANT", "m1").put("BIN", "4111").put("CC_CODE", "CC-PG").put("POS", "POS4")
				.put("CC_CODE_SEC", "CC-PG-2");
		Map<String, String> map = run(event);
		// gateway, currency, type, merchant, bin, uppercased -> ccCode!pos
		assertEquals("CC-PG!POS4", map.get("PGUSDCCM14111"));
		assertEquals("CC-PF-SAR!POS1", map.get("PAYFORTSARVISA"));
		// STC is keyed on its own, other codes with the currency appended
		assertEquals("STC-2", map.get("STC"));
		assertEquals("STC!POS2", map.get("STCSAR"));
		assertEquals("CC-PF-SAR-2", map.get("CC-PF-SARSAR"));
		// This key is not uppercased: CC-PG plus the raw currency usd gives CC-PGusd.
		assertEquals("CC-PG-2", map.get("CC-PGusd"));
	}

	@Test
	void supplierAccountAndDepartmentKeys() throws Exception {
		ObjectNode event = read("supplier-master-map.json");
		// a company whose id equals a user id keeps both account codes
		((ArrayNode) vars(event).get("deptCostCenterCOMData")).addObject().put("COMPANY_ID", 501).put("TRAACS_CLIENT_CODE", "CLI-501");
		Map<String, String> map = run(event);
		assertEquals("STAFF-501", map.get("userAccountCodePrefix501"));
		assertEquals("CLI-501", map.get("accountCodePrefix501"));
		assertEquals("agent502@agency.example", map.get("emailIdPrefix502"));
		// the staff flag under the user id and the email, only when present
		assertEquals("1", map.get("isFlyinUserPrefix501"));
		assertEquals("1", map.get("isFlyinUserPrefixagent501@agency.example"));
		assertFalse(map.containsKey("isFlyinUserPrefix502"));
		assertEquals("CLI-900-2", map.get("secAccountCodePrefix900"));
		assertEquals("SALES", map.get("departmentPrefix900"));
		assertEquals("CC-JED", map.get("costCenterPrefix901"));
		assertEquals("0", map.get("compTypePrefix901"));
		assertEquals("B2B", map.get("domainTypePrefix900"));
		// parentIdPrefix only when PARENT_ID is present
		assertEquals("1", map.get("parentIdPrefix900"));
		assertFalse(map.containsKey("parentIdPrefix901"));
		assertTrue(map.containsKey("secAccountCodePrefix901"));
		// The key exists with a null value, so the map holds null values, and get alone cannot
		// tell a missing key from a null code.
		assertNull(map.get("secAccountCodePrefix901"));
	}

	@Test
	void supplierNullAndEmptyLists() throws Exception {
		ObjectNode event = read("supplier-master-map.json");
		for (String list : new String[] { "flightSupplierCOMData", "hotelSupplierCOMData", "carSupplierCOMData", "masterBankNameData" }) {
			vars(event).putNull(list);
		}
		for (String list : new String[] { "fopAccountCOMData", "accountCodeCOMData", "deptCostCenterCOMData" }) {
			vars(event).putArray(list);
		}
		// With every source null or empty, the whole supplier map comes out empty.
		assertTrue(run(event).isEmpty());
	}
}
