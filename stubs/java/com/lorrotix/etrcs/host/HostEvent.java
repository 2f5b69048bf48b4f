/*
 * Stand-in for the Mule runtime: one event. It is what a processor's onCall(EventContext) gets,
 * and what the interceptors get, so it is the EventContext, the Event (CoreEvent) and the Result
 * that callback.success takes, all with the same message and flow variables.
 */
package com.lorrotix.etrcs.host;

import java.time.Instant;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.mule.runtime.api.component.location.ComponentLocation;
import org.mule.runtime.api.el.BindingContext;
import org.mule.runtime.api.event.EventContext;
import org.mule.runtime.api.message.Error;
import org.mule.runtime.api.message.ItemSequenceInfo;
import org.mule.runtime.api.message.Message;
import org.mule.runtime.api.metadata.TypedValue;
import org.mule.runtime.api.security.Authentication;
import org.mule.runtime.core.api.event.CoreEvent;
import org.mule.runtime.extension.api.runtime.operation.Result;

public class HostEvent extends Result<Object, Object> implements CoreEvent, EventContext {

	private final String id = UUID.randomUUID().toString();
	private final Instant receivedTime = Instant.now();
	private final HostMessage message = new HostMessage(this);

	@Override
	public HostMessage getMessage() {
		return message;
	}

	@Override
	public Map<String, TypedValue<?>> getVariables() {
		return message.getVariables();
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

	@Override
	public BindingContext asBindingContext() {
		throw new UnsupportedOperationException("asBindingContext");
	}
}
