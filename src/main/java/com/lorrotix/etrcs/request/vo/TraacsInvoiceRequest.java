/*
 * Wraps one InvoiceRequest under the key invoiceRequest. The inner object writes none of its own
 * ignored fields, so it serializes as empty.
 */
package com.lorrotix.etrcs.request.vo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonAutoDetect
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TraacsInvoiceRequest {
	
	private InvoiceRequest invoiceRequest;

	public InvoiceRequest getInvoiceRequest() {
		return invoiceRequest;
	}

	public void setInvoiceRequest(InvoiceRequest invoiceRequest) {
		this.invoiceRequest = invoiceRequest;
	}

}
