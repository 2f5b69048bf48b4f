/*
 * Wraps one RefundInfoRequestDetails under the key refundInfoRQ. A null value is dropped, so the
 * request then serializes as an empty object.
 */
package com.lorrotix.etrcs.request.vo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonAutoDetect
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class RefundInfoRequest {

	private RefundInfoRequestDetails refundInfoRQ;

	/**
	 * @return the refundInfoRQ
	 */
	public RefundInfoRequestDetails getRefundInfoRQ() {
		return refundInfoRQ;
	}

	/**
	 * @param refundInfoRQ the refundInfoRQ to set
	 */
	public void setRefundInfoRQ(RefundInfoRequestDetails refundInfoRQ) {
		this.refundInfoRQ = refundInfoRQ;
	}
	
	
}
