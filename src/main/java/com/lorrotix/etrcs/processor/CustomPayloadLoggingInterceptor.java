/*
 * Logs a component's start and finish at info level together with the message payload, and logs
 * the total elapsed time at debug level, passing every event through unchanged. Unlike process,
 * which reads the messageRootId variable, the before, after and last methods take the message ID
 * from the event's correlation ID, so they need no flow variables. Payload text goes into the log
 * line in full, so its size and content follow whatever the flow carries.
 */
package com.lorrotix.etrcs.processor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mule.runtime.api.component.AbstractComponent;
import org.mule.runtime.api.event.Event;
import org.mule.runtime.api.exception.MuleException;
import org.mule.runtime.api.time.Time;
import org.mule.runtime.extension.api.runtime.operation.Result;
import org.mule.runtime.extension.api.runtime.process.CompletionCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomPayloadLoggingInterceptor extends AbstractComponent {


	/**
	 * The logger is created for CustomLoggingInterceptor's class, so both interceptors write under
	 * one category and are enabled or silenced together.
	 */
	private static final Logger logger = LoggerFactory.getLogger(CustomLoggingInterceptor.class);

	private String componentName;

	public void process(Event event, CompletionCallback callback) throws MuleException {
		if (logger.isDebugEnabled()) {
			String messageID = event.getVariables().get("messageRootId").getValue().toString();
			logger.debug(String.format("(MessageID: %s) Started event processing for Component Name: %s", messageID,componentName));
		}
		callback.success(Result.builder(event.getMessage()).build());
	}	
	
	
	private static Log logger1=LogFactory.getLog("TraacsService");
	private static final String BEFORE_MESSAGE = "(MessageID: %s)Started event processing for Component Name: %s";
	private static final String AFTER_MESSAGE = "(MessageID: %s)Finished event processing for Component Name: %s";
	private static final String LAST_MESSAGE = "(MessageID: %s)Total Processing Time for Component Name: %s, in milliseconds is: %s";
	
	
	
	
	
	
	public Event before(Event event) {
		// Gated on info rather than debug, so the start line and payload are written in a default
		// info configuration.
		if (logger.isInfoEnabled()) {
			final String messageID = event.getCorrelationId();
			logger.info(String.format(BEFORE_MESSAGE, messageID, componentName));			
			try {
			       // Logs the TypedValue's own string form first. If that throws, it falls back to
			       // the wrapped value's toString, which fails in turn when the value is null.
			       logger.info(event.getMessage().getPayload().toString());
			} catch (Exception e) {
			       logger.info(event.getMessage().getPayload().getValue().toString());
			} 	
		}
		
		return event;
	}

	public Event after(Event event) {
		if (logger.isInfoEnabled()) {
			String messageID = event.getCorrelationId();
			logger.info(String.format(AFTER_MESSAGE, messageID, componentName));
			try {
			       logger.info(event.getMessage().getPayload().toString());
			} catch (Exception e) {
			       logger.info(event.getMessage().getPayload().getValue().toString());
			} 			
			
		}
		return event;
	}

	public Event last(Event event, Time time, long startMillis, boolean batch) throws MuleException {
		if (logger.isDebugEnabled()) {
			String messageID = event.getCorrelationId();
			// Elapsed milliseconds are the clock at this call minus startMillis, for example 5000
			// and 5320 log 320.
			logger.debug(String.format(LAST_MESSAGE, messageID, componentName, System.currentTimeMillis() - startMillis));
		}
		return event;
	}

	public String getComponentName() {
		return componentName;
	}

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}
}
