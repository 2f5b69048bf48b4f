/*
 * Sorts the maps in the FlyinCodesWithNullNo event variable by their REF_NO value into two
 * strings, each a quoted, comma-separated list, and puts both back into the event's variables. The
 * two strings are stored as SalesFlyinCodesWithNulls and ComFlyinCodesWithNulls. onCall runs the
 * sort and then returns the event's message as it was, so the work is done only through the
 * variables map.
 */
package com.lorrotix.etrcs.processor;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mule.runtime.api.component.AbstractComponent;
import org.mule.runtime.api.event.Event;
import org.mule.runtime.api.message.Message;
import org.mule.runtime.api.metadata.TypedValue;

public class NullFlyinCodeListBuilder extends AbstractComponent {
	private static Log logger = LogFactory.getLog("TraacsService");
	public static final String REF_NO = "REF_NO";

	public Object onCall(Event event) throws Exception {
		Message message = event.getMessage();
		createNullFlyinCodeList(event);
		return message;
	}
	
	public void createNullFlyinCodeList(Event event) {
		// The variable must be present and hold a list of maps, and each map needs a non-null
		// REF_NO, because startsWith is called on it.
		List<Map<String, String>> successFlyinCodesList = (List) event.getVariables()
				.get("FlyinCodesWithNullNo").getValue();
		StringBuilder salesList=new StringBuilder();
		salesList.append("'");
		StringBuilder comList=new StringBuilder();
		comList.append("'");
		for(Map<String, String> eachBooking: successFlyinCodesList) {
			String refNo=eachBooking.get(REF_NO);
			// Codes starting with "C" or "33" go to the com list, all others to the sales list
			if(refNo.startsWith("C") || refNo.startsWith("33")) {
				comList.append(refNo);
				comList.append(",");
			}else {
				salesList.append(refNo);
				salesList.append(",");
			}
		}
		// The trailing comma is cut only when a code was added, so an empty group gives ''; for
		// example, refs C1, 33A and X9 give sales 'X9' and com 'C1,33A'.
		if(salesList.length()>1) {
			salesList.deleteCharAt(salesList.length()-1);
		}
		salesList.append("'");
		if(comList.length()>1) {
			comList.deleteCharAt(comList.length()-1);
		}
		comList.append("'");
		event.getVariables().put("SalesFlyinCodesWithNulls", TypedValue.of(salesList.toString()));
		event.getVariables().put("ComFlyinCodesWithNulls", TypedValue.of(comList.toString()));
		logger.info("Null Sales flyin code List "+salesList+"  Null com codes list"+comList);
	}
	
}
