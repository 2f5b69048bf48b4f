/*
 * Writes debug trace lines for a named component and passes each event through unchanged. The
 * setter supplies componentName, which appears in every line. The before, after and last methods
 * each return the same event they receive. process hands the untouched message to the completion
 * callback. Nothing is read from the event or logged unless debug is enabled on the class logger.
 */
package com.lorrotix.etrcs.processor;

import org.mule.runtime.api.component.AbstractComponent;
import org.mule.runtime.api.event.Event;
import org.mule.runtime.api.exception.MuleException;
import org.mule.runtime.api.time.Time;
import org.mule.runtime.extension.api.runtime.operation.Result;
import org.mule.runtime.extension.api.runtime.process.CompletionCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomLoggingInterceptor extends AbstractComponent {


	private static final Logger logger = LoggerFactory.getLogger(CustomLoggingInterceptor.class);

	/**
	 * Injected through setComponentName; if it is never set, the log lines print "null" in its
	 * place.
	 */
	private String componentName;

	public void process(Event event, CompletionCallback callback) throws MuleException {
		if (logger.isDebugEnabled()) {
			// While debug is on, this lookup needs the messageRootId variable to be present: a
			// missing variable makes get return null and getValue throws a NullPointerException.
			String messageID = event.getVariables().get("messageRootId").getValue().toString();
			logger.debug(String.format("(MessageID: %s) Started event processing for Component Name: %s", messageID,componentName));
		}
		// Completes the operation with a Result that wraps the original message, so the payload
		// and attributes continue downstream as they were.
		callback.success(Result.builder(event.getMessage()).build());
	}	
	
	
	private static Logger logger1=LoggerFactory.getLogger("TraacsService");
	private static final String BEFORE_MESSAGE = "(MessageID: %s)Started event processing for Component Name: %s";
	private static final String AFTER_MESSAGE = "(MessageID: %s)Finished event processing for Component Name: %s";
	private static final String LAST_MESSAGE = "(MessageID: %s)Total Processing Time for Component Name: %s, in milliseconds is: %s";

	public Event before(Event event) {
		if (logger.isDebugEnabled()) {
			// before, after and last read the rootId variable, not messageRootId, so flows using
			// them must set that variable whenever debug is enabled.
			final String messageID = event.getVariables().get("rootId").getValue().toString();
			logger.debug(String.format(BEFORE_MESSAGE, messageID, componentName));
		}
		return event;
	}

	public Event after(Event event) {
		if (logger.isDebugEnabled()) {
			String messageID = event.getVariables().get("rootId").getValue().toString();
			logger.debug(String.format(AFTER_MESSAGE, messageID, componentName));
		}
		return event;
	}

	public Event last(Event event, Time time, long startMillis, boolean batch) throws MuleException {
		if (logger.isDebugEnabled()) {
			String messageID = event.getVariables().get("rootId").getValue().toString();
			// Elapsed time is the current clock minus the caller's start time, for example
			// startMillis 1000 and a current time of 1250 log 250.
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
