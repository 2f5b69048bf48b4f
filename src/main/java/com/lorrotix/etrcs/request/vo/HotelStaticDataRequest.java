/*
 * Wraps one HCP, written under the key hcp; when it is null the request serializes as an empty
 * object.
 */
package com.lorrotix.etrcs.request.vo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonAutoDetect
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class HotelStaticDataRequest {
	
	private HCP hcp;

	public HCP getHcp() {
		return hcp;
	}

	public void setHcp(HCP hcp) {
		this.hcp = hcp;
	}

}
