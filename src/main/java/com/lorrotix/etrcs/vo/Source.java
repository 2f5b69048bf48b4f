/*
 * Carries request source details for JSON mapping in two groups. echoToken, isoCurrency, timeStamp
 * and language are read and written normally. agentDutyCode, clientId, clientSecret, accessToken
 * and device are ignored on the field and getter but carry @JsonProperty on the setter, which in
 * Jackson makes them write-only: they are accepted from incoming JSON but never written out.
 */
package com.lorrotix.etrcs.vo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonAutoDetect
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Source {

	@JsonIgnore
	private String agentDutyCode;

	@JsonIgnore
	private String clientId;

	@JsonIgnore
	private String clientSecret;

	@JsonIgnore
	private String accessToken;

	private String echoToken;

	@JsonIgnore
	private String device;

	private String isoCurrency;

	private String timeStamp;

	private String language;

	/**
	 * Java callers can still read the value through this getter; only JSON output skips it.
	 */
	@JsonIgnore
	public String getAgentDutyCode() {
		return agentDutyCode;
	}

	/**
	 * Without this annotation, the ignore on the field and getter would also stop the value from
	 * being read from JSON.
	 */
	@JsonProperty
	public void setAgentDutyCode(String agentDutyCode) {
		this.agentDutyCode = agentDutyCode;
	}

	public String getEchoToken() {
		return echoToken;
	}

	public void setEchoToken(String echoToken) {
		this.echoToken = echoToken;
	}

	@JsonIgnore
	public String getDevice() {
		return device;
	}

	@JsonProperty
	public void setDevice(String device) {
		this.device = device;
	}

	@JsonIgnore
	public String getClientId() {
		return clientId;
	}

	@JsonProperty
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	@JsonIgnore
	public String getClientSecret() {
		return clientSecret;
	}

	@JsonProperty
	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	@JsonIgnore
	public String getAccessToken() {
		return accessToken;
	}

	@JsonProperty
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getIsoCurrency() {
		return isoCurrency;
	}

	public void setIsoCurrency(String isoCurrency) {
		this.isoCurrency = isoCurrency;
	}

}
