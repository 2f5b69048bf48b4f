/*
 * Stand-in for the Mule runtime: the message of one event, its payload. Its attributes are null.
 */
package com.lorrotix.etrcs.host;

import org.mule.runtime.api.message.Message;
import org.mule.runtime.api.metadata.TypedValue;

public class HostMessage implements Message {

	private static final long serialVersionUID = 1L;

	private TypedValue<?> payload = TypedValue.of(null);

	public void setPayload(Object value) {
		this.payload = TypedValue.of(value);
	}

	@Override
	public <T> TypedValue<T> getPayload() {
		return (TypedValue<T>) payload;
	}

	@Override
	public <T> TypedValue<T> getAttributes() {
		return TypedValue.of(null);
	}
}
