package com.lorrotix.etrcs.request.vo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

@JsonAutoDetect
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class RefundInfoRequestDetails {
	
	/**
	 * Fully qualified because this package has its own Source, the one used by HCP. This field is
	 * the com.lorrotix.etrcs.vo type.
	 */
	private com.lorrotix.etrcs.vo.Source source;
	private List<RefundInfo> refundDetails;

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
	 * @return the refundDetails
	 */
	public List<RefundInfo> getRefundDetails() {
		return refundDetails;
	}
	/**
	 * @param refundDetails the refundDetails to set
	 */
	public void setRefundDetails(List<RefundInfo> refundDetails) {
		this.refundDetails = refundDetails;
	}
}
