/*
 * Describes one flight segment of a booking: airline and airport codes, start and end times, class
 * and booking references, plus the PaxDetails of a single passenger. Every value except pax is a
 * String, stored and returned unchanged by its accessors with no parsing or checks.
 */
package com.lorrotix.etrcs.db.vo;

public class FlightItinerary {

	private String alnCode;
	private String arrAirportCode;
	private String bookType;
	private String depAirportCode;
	private String endDt;
	private String flightClass;
	private String flightId;
	private String journeyType;
	/**
	 * Holds one PaxDetails object, not a list, so each itinerary entry carries at most one
	 * passenger; getPax returns the very instance that was set, so changes made through it are
	 * seen by every holder.
	 */
	private PaxDetails pax;
	private String pnr;
	private String priceType;
	private String rbd;
	private String reservationNo;
	/**
	 * Dates are text in whatever format the caller supplied; ordering them as Strings matches time
	 * order for a fixed-width, year-first format but not for day-first text.
	 */
	private String startDt;
	private String supplier;
	/**
	 * journeyOrder is text, so any ordering by it is lexicographic: "10" comes before "2" unless
	 * the values are parsed to numbers first.
	 */
	private String journeyOrder;
	private String tourOperator;

	public String getAlnCode() {
		return alnCode;
	}

	public void setAlnCode(String alnCode) {
		this.alnCode = alnCode;
	}

	public String getArrAirportCode() {
		return arrAirportCode;
	}

	public void setArrAirportCode(String arrAirportCode) {
		this.arrAirportCode = arrAirportCode;
	}

	public String getBookType() {
		return bookType;
	}

	public void setBookType(String bookType) {
		this.bookType = bookType;
	}

	public String getDepAirportCode() {
		return depAirportCode;
	}

	public void setDepAirportCode(String depAirportCode) {
		this.depAirportCode = depAirportCode;
	}

	public String getEndDt() {
		return endDt;
	}

	public void setEndDt(String endDt) {
		this.endDt = endDt;
	}

	public String getFlightClass() {
		return flightClass;
	}

	public void setFlightClass(String flightClass) {
		this.flightClass = flightClass;
	}

	public String getFlightId() {
		return flightId;
	}

	public void setFlightId(String flightId) {
		this.flightId = flightId;
	}

	public String getJourneyType() {
		return journeyType;
	}

	public void setJourneyType(String journeyType) {
		this.journeyType = journeyType;
	}

	public PaxDetails getPax() {
		return pax;
	}

	public void setPax(PaxDetails pax) {
		this.pax = pax;
	}

	public String getPnr() {
		return pnr;
	}

	public void setPnr(String pnr) {
		this.pnr = pnr;
	}

	public String getPriceType() {
		return priceType;
	}

	public void setPriceType(String priceType) {
		this.priceType = priceType;
	}

	public String getRbd() {
		return rbd;
	}

	public void setRbd(String rbd) {
		this.rbd = rbd;
	}

	public String getReservationNo() {
		return reservationNo;
	}

	public void setReservationNo(String reservationNo) {
		this.reservationNo = reservationNo;
	}

	public String getStartDt() {
		return startDt;
	}

	public void setStartDt(String startDt) {
		this.startDt = startDt;
	}

	public String getSupplier() {
		return supplier;
	}

	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}

	public String getJourneyOrder() {
		return journeyOrder;
	}

	public void setJourneyOrder(String journeyOrder) {
		this.journeyOrder = journeyOrder;
	}

	public String getTourOperator() {
		return tourOperator;
	}

	public void setTourOperator(String tourOperator) {
		this.tourOperator = tourOperator;
	}
}
