/*
 * Stand-in for the Mule runtime: the message of one event. As the code's casts ask, it is also the
 * Event whose getVariables() are the flow variables, and a Map of those same variables, so that
 * ((Map) message).put/remove/get act on them. A value put that is not yet a TypedValue is wrapped
 * in one.
 */
package com.lorrotix.etrcs.host;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import org.mule.runtime.api.el.BindingContext;
import org.mule.runtime.api.event.Event;
import org.mule.runtime.api.event.EventContext;
import org.mule.runtime.api.message.Error;
import org.mule.runtime.api.message.ItemSequenceInfo;
import org.mule.runtime.api.message.Message;
import org.mule.runtime.api.metadata.DataType;
import org.mule.runtime.api.metadata.MediaType;
import org.mule.runtime.api.metadata.TypedValue;
import org.mule.runtime.api.security.Authentication;

public class HostMessage extends LinkedHashMap<String, Object> implements Message, Event {

	private static final long serialVersionUID = 1L;

	private TypedValue<?> payload = typed(null);
	private final transient HostEvent event;

	HostMessage(HostEvent event) {
		this.event = event;
	}

	/** Wraps a value as the host would, with a data type of the value's own class. */
	public static TypedValue<?> typed(Object value) {
		if (value instanceof TypedValue) {
			return (TypedValue<?>) value;
		}
		return new TypedValue<>(value, new ObjectDataType(value == null ? Object.class : value.getClass()));
	}

	@Override
	public Object put(String name, Object value) {
		return super.put(name, typed(value));
	}

	public void setPayload(Object value) {
		this.payload = typed(value);
	}

	@Override
	public <T> TypedValue<T> getPayload() {
		return (TypedValue<T>) payload;
	}

	@Override
	public <T> TypedValue<T> getAttributes() {
		return (TypedValue<T>) typed(null);
	}

	@Override
	public Map<String, TypedValue<?>> getVariables() {
		return (Map) this;
	}

	@Override
	public Message getMessage() {
		return this;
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
	public String getCorrelationId() {
		return event.getCorrelationId();
	}

	@Override
	public Optional<ItemSequenceInfo> getItemSequenceInfo() {
		return Optional.empty();
	}

	@Override
	public EventContext getContext() {
		return event;
	}

	@Override
	public BindingContext asBindingContext() {
		throw new UnsupportedOperationException("asBindingContext");
	}

	/** The small DataType that TypedValue needs; its factory lives in the runtime engine. */
	static class ObjectDataType implements DataType {

		private static final long serialVersionUID = 1L;

		private final Class<?> type;

		ObjectDataType(Class<?> type) {
			this.type = type;
		}

		@Override
		public Class<?> getType() {
			return type;
		}

		@Override
		public MediaType getMediaType() {
			return MediaType.ANY;
		}

		@Override
		public boolean isCompatibleWith(DataType other) {
			return type.isAssignableFrom(other.getType());
		}

		@Override
		public boolean isStreamType() {
			return false;
		}
	}
}
