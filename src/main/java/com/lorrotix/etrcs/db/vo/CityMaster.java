/*
 * Holds three text values for a city, its country and its country code, each read and written
 * through its own getter and setter pair with no checks.
 */
package com.lorrotix.etrcs.db.vo;

public class CityMaster {

	private String cityName;
	private String country;
	private String countryCode;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
}
