package com.lorrotix.etrcs.request.vo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

@JsonAutoDetect
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TraacInfoRequestDetails {
	
	/**
	 * Fully qualified to pick the com.lorrotix.etrcs.vo Source, not the one in this package. A null
	 * source or list is left out of the output.
	 */
	private com.lorrotix.etrcs.vo.Source source;
	private List<TraacsInfo> traacDetails;

	/**
	 * @return the source
	 */
	public com.lorrotix.etrcs.vo.Source getSource() {
		return source;
	}
	/**
	 * @param source the source to set
	 */
	public void setSource(com.lorrotix.etrcs.vo.Source source) {
		this.source = source;
	}
	/**
	 * @return the traacDetails
	 */
	public List<TraacsInfo> getTraacDetails() {
		return traacDetails;
	}
	/**
	 * @param traacDetails the traacDetails to set
	 */
	public void setTraacDetails(List<TraacsInfo> traacDetails) {
		this.traacDetails = traacDetails;
	}
}
