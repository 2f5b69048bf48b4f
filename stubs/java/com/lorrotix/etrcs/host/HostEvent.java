/*
 * Stand-in for the Mule runtime: one event, what a processor's onCall and the interceptors get. It
 * holds the message and the flow variables, and is its own EventContext.
 */
package com.lorrotix.etrcs.host;

import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.mule.runtime.api.component.location.ComponentLocation;
import org.mule.runtime.api.el.BindingContext;
import org.mule.runtime.api.event.Event;
import org.mule.runtime.api.event.EventContext;
import org.mule.runtime.api.message.Error;
import org.mule.runtime.api.message.ItemSequenceInfo;
import org.mule.runtime.api.metadata.TypedValue;
import org.mule.runtime.api.security.Authentication;

public class HostEvent implements Event, EventContext {

	private final String id = UUID.randomUUID().toString();
	private final Instant receivedTime = Instant.now();
	private final HostMessage message = new HostMessage();
	private final Map<String, TypedValue<?>> variables = new LinkedHashMap<>();

	@Override
	public HostMessage getMessage() {
		return message;
	}

	@Override
	public Map<String, TypedValue<?>> getVariables() {
		return variables;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getCorrelationId() {
		return id;
	}

	@Override
	public Instant getReceivedTime() {
		return receivedTime;
	}

	@Override
	public ComponentLocation getOriginatingLocation() {
		return null;
	}

	@Override
	public Optional<Authentication> getAuthentication() {
		return Optional.empty();
	}

	@Override
	public Optional<Error> getError() {
		return Optional.empty();
	}

	@Override
	public Optional<ItemSequenceInfo> getItemSequenceInfo() {
		return Optional.empty();
	}

	@Override
	public EventContext getContext() {
		return this;
	}

	/**
	 * This stub throws UnsupportedOperationException here, while the Mule runtime returns a
	 * BindingContext built from the event's payload, attributes and variables for expression
	 * evaluation.
	 */
	@Override
	public BindingContext asBindingContext() {
		throw new UnsupportedOperationException("asBindingContext");
	}
}
