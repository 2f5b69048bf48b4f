/*
 * Builds one map of CityMaster entries from three flow-variable result lists: cities keyed by
 * numeric city id, flight cities keyed by airport code, and countries keyed by country code. All
 * three write into the same map in that order, so an airport code equal to a country code is
 * replaced by the later country entry.
 */
package com.lorrotix.etrcs.master.data.processor;

import com.lorrotix.etrcs.db.vo.CityMaster;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mule.runtime.api.component.AbstractComponent;
import org.mule.runtime.api.event.Event;

public class ExtractNBuildCityMapProcessor extends AbstractComponent {

	public static final String CITY_ID = "CITY_ID";
	public static final String CITY_NAME = "CITY_NAME";
	public static final String COUNTRY_NAME = "COUNTRY_NAME";
	public static final String COUNTRY_CODE = "COUNTRY_CODE";
	public static final String AIRPORT_CODE = "AIRPORT_CODE";
	
	public Object onCall(Event event) throws Exception {
		Map<String,CityMaster> cityCountriesMap = new HashMap<String,CityMaster>();
		List<Map<String,Object>> comCityList = (List<Map<String, Object>>) event.getVariables().get("cityCountryCOMData").getValue();
		List<Map<String,Object>> fltContCityList = (List<Map<String, Object>>) event.getVariables().get("fltCityCountryCOMData").getValue();
		List<Map<String,Object>> countryCodeAndName = (List<Map<String, Object>>) event.getVariables().get("countryCodeAndNameData").getValue();
		// The null and empty checks cover a variable holding null; the variable itself must exist,
		// since getValue is called on whatever the variables map returns.
		if(comCityList != null && !comCityList.isEmpty()) {
			for(Map<String,Object> cityData : comCityList) {
				CityMaster city = new CityMaster();
				// CITY_ID must be a BigDecimal; its toString keeps the scale, so 5 and 5.0 give
				// different keys.
				String key = ((BigDecimal)cityData.get(CITY_ID)).toString();
				city.setCityName((String)cityData.get(CITY_NAME));
				city.setCountry((String)cityData.get(COUNTRY_NAME));
				cityCountriesMap.put(key,city);
			}
		}
		if(fltContCityList != null && !fltContCityList.isEmpty()) {
			for(Map<String,Object> cityData : fltContCityList) {
				CityMaster city = new CityMaster();
				String key = ((String)cityData.get(AIRPORT_CODE)).toString();
				city.setCityName((String)cityData.get(CITY_NAME));
				city.setCountry((String)cityData.get(COUNTRY_NAME));
				cityCountriesMap.put(key,city);
			}	
		}
		if(countryCodeAndName != null && !countryCodeAndName.isEmpty()) {
			for(Map<String,Object> contData : countryCodeAndName) {
				// Country entries set only the code and the country name, leaving the city name
				// unset.
				CityMaster city = new CityMaster();
				String key = ((String)contData.get(COUNTRY_CODE)).toString();
				city.setCountryCode((String)contData.get(COUNTRY_CODE));
				city.setCountry((String)contData.get(COUNTRY_NAME));
				cityCountriesMap.put(key,city);
			}
		}
		// Only the city list variable is removed; the flight city and country variables stay on
		// the event.
		event.getVariables().remove("cityCountryCOMData");
		return cityCountriesMap;	
	}
}
