/*
 * Wraps one TraacInfoRequestDetails under the key traacInfoRQ. A null value is left out, so the
 * request then serializes as an empty object.
 */
package com.lorrotix.etrcs.request.vo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonAutoDetect
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TraacsInfoRequest {

	private TraacInfoRequestDetails traacInfoRQ;

	/**
	 * @return the traacInfoRQ
	 */
	public TraacInfoRequestDetails getTraacInfoRQ() {
		return traacInfoRQ;
	}

	/**
	 * @param traacInfoRQ the traacInfoRQ to set
	 */
	public void setTraacInfoRQ(TraacInfoRequestDetails traacInfoRQ) {
		this.traacInfoRQ = traacInfoRQ;
	}
	
}
