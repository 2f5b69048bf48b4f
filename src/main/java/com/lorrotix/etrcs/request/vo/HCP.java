/*
 * Pairs a Source from this package with a Crt and writes them under the keys source and crt.
 * Either one is left out of the JSON when it is null.
 */
package com.lorrotix.etrcs.request.vo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

@JsonAutoDetect
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class HCP implements Serializable{
	
	private static final long serialVersionUID = 7933781511035901272L;

	@JsonProperty("source")
	private Source source;
	
	@JsonProperty("crt")
	private Crt crt;

	public Source getSource() {
		return source;
	}

	public void setSource(Source source) {
		this.source = source;
	}

	public Crt getCrt() {
		return crt;
	}

	public void setCrt(Crt crt) {
		this.crt = crt;
	}
	
}
