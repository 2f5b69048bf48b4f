package com.lorrotix.etrcs.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.lorrotix.etrcs.host.HostEvent;
import com.lorrotix.etrcs.master.data.processor.ExtractNBuildBookingStatusMapProcessor;
import com.lorrotix.etrcs.host.Runner;

/**
 * A step run inside each interceptor. slf4j-simple writes to whatever System.err is when
 * it logs, so the interceptors' lines are caught by swapping System.err for the run. Both
 * interceptors log under CustomLoggingInterceptor's name, turned to debug here before either loads.
 */
class LoggingInterceptorTest {

	static {
		System.setProperty("org.slf4j.simpleLogger.log." + CustomLoggingInterceptor.class.getName(), "debug");
	}

	static HostEvent run(String name) throws Exception {
		return Runner.run(Runner.MAPPER.readTree(new File("examples/" + name)));
	}

	/** Runs the example with System.err caught into log. */
	static HostEvent run(String name, ByteArrayOutputStream log) throws Exception {
		PrintStream err = System.err;
		System.setErr(new PrintStream(log, true));
		try {
			return run(name);
		} finally {
			System.setErr(err);
		}
	}

	@Test
	void payloadInterceptorLogsStartAndFinish() throws Exception {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		HostEvent e = run("payload-logging.json", log);
		assertEquals("Cancelled", ((Map) e.getVariables().get("bookingStatusMap").getValue()).get("comData_2"));
		String step = "event processing for Component Name: " + ExtractNBuildBookingStatusMapProcessor.class.getName();
		assertTrue(log.toString().contains("(MessageID: " + e.getCorrelationId() + ")Started " + step), log.toString());
		assertTrue(log.toString().contains("(MessageID: " + e.getCorrelationId() + ")Finished " + step), log.toString());
	}

	/** At debug, the start, finish and timing lines carry the rootId variable. */
	@Test
	void componentInterceptorRunsStep() throws Exception {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		HostEvent e = run("component-logging.json", log);
		assertEquals("'100240'", e.getVariables().get("SalesFlyinCodesWithNulls").getValue());
		assertEquals("'C120045'", e.getVariables().get("ComFlyinCodesWithNulls").getValue());
		String step = "for Component Name: " + NullFlyinCodeListBuilder.class.getName();
		assertTrue(log.toString().contains("(MessageID: root-4711)Finished event processing " + step), log.toString());
		assertTrue(log.toString().contains("(MessageID: root-4711)Total Processing Time " + step), log.toString());
	}
}
