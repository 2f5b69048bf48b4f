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
 * Job 9: a step run inside each interceptor. slf4j-simple writes to whatever System.err is when
 * it logs, so the payload interceptor's lines are caught by swapping System.err for the run.
 */
class LoggingInterceptorTest {

	static HostEvent run(String name) throws Exception {
		return Runner.run(Runner.MAPPER.readTree(new File("examples/" + name)));
	}

	@Test
	void payloadInterceptorLogsStartAndFinish() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		HostEvent e;
		System.setErr(new PrintStream(log, true));
		try {
			e = run("payload-logging.json");
		} finally {
			System.setErr(err);
		}
		assertEquals("Cancelled", ((Map) e.getVariables().get("bookingStatusMap").getValue()).get("comData_2"));
		String step = "event processing for Component Name: " + ExtractNBuildBookingStatusMapProcessor.class.getName();
		assertTrue(log.toString().contains("(MessageID: " + e.getCorrelationId() + ")Started " + step), log.toString());
		assertTrue(log.toString().contains("(MessageID: " + e.getCorrelationId() + ")Finished " + step), log.toString());
	}

	@Test
	void componentInterceptorRunsStep() throws Exception {
		HostEvent e = run("component-logging.json");
		assertEquals("'100240'", e.getVariables().get("SalesFlyinCodesWithNulls").getValue());
		assertEquals("'C120045'", e.getVariables().get("ComFlyinCodesWithNulls").getValue());
	}
}
