/*
 * Groups one SalesMaster with lists of Flight, Hotel, Car, Other and Sharing entries into a single
 * JSON object. Jackson picks up the getter and setter pairs, and NON_NULL leaves out any part that
 * was never set.
 */
package com.lorrotix.etrcs.request.vo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

import com.lorrotix.etrcs.vo.Car;
import com.lorrotix.etrcs.vo.Flight;
import com.lorrotix.etrcs.vo.Hotel;
import com.lorrotix.etrcs.vo.Other;
import com.lorrotix.etrcs.vo.SalesMaster;
import com.lorrotix.etrcs.vo.Sharing;

@JsonAutoDetect
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TraacsInfo {

	private SalesMaster master;
	/**
	 * An empty list is not null, so NON_NULL still writes it as []; a list left null is dropped
	 * from the output.
	 */
	private List<Flight> flights;
	private List<Hotel> hotels;
	private List<Car> cars;
	private List<Other> others;
	private List<Sharing> sharing;

	/**
	 * Returns the stored list itself, not a copy, so adding to it changes this object's contents.
	 */
	public List<Car> getCars() {
		return cars;
	}

	public void setCars(List<Car> cars) {
		this.cars = cars;
	}

	public List<Flight> getFlights() {
		return flights;
	}

	public void setFlights(List<Flight> flights) {
		this.flights = flights;
	}

	public List<Hotel> getHotels() {
		return hotels;
	}

	public void setHotels(List<Hotel> hotels) {
		this.hotels = hotels;
	}

	public SalesMaster getMaster() {
		return master;
	}

	public void setMaster(SalesMaster master) {
		this.master = master;
	}

	public List<Other> getOthers() {
		return others;
	}

	public void setOthers(List<Other> others) {
		this.others = others;
	}

	public List<Sharing> getSharing() {
		return sharing;
	}

	public void setSharing(List<Sharing> sharing) {
		this.sharing = sharing;
	}
}
