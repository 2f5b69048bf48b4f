/*
 * Merges the two result lists held in the event's comData and salesData variables into one
 * string-to-string lookup map and returns it. Each key carries its source name as a prefix, so a
 * numeric id found in both lists gives two separate entries.
 */
package com.lorrotix.etrcs.master.data.processor;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mule.runtime.api.component.AbstractComponent;
import org.mule.runtime.api.event.Event;

public class ExtractNBuildBookingStatusMapProcessor extends AbstractComponent {
	public static final String INT_VALUE = "INT_VALUE";
	public static final String NAME_VALUE = "NAME_VALUE";
	public static final String ID = "ID";
	public static final String LONG_DESCR = "LONG_DESCR";
	
	public Object onCall(Event event) throws Exception {	
		Map<String,String> bookingStatusMap = new HashMap<String, String>();
		List<Map<String,Object>> comResultSet = (List<Map<String,Object>>) event.getVariables().get("comData").getValue();
		List<Map<String,Object>> salesResultSet = (List<Map<String,Object>>) event.getVariables().get("salesData").getValue();
		
		for(Map<String,Object> comRes : comResultSet) {
			// INT_VALUE must be a non-null BigDecimal or this line throws; a value of 3 gives the
			// key comData_3, and a repeated key keeps the last row's name.
			Integer key = ((BigDecimal)comRes.get(INT_VALUE)).intValue();
			String value = (String) comRes.get(NAME_VALUE);
			bookingStatusMap.put("comData_"+key, value);
		}
		for(Map<String,Object> salesRes : salesResultSet) {
			Integer key = ((BigDecimal)salesRes.get(ID)).intValue();
			String value = (String) salesRes.get(LONG_DESCR);
			bookingStatusMap.put("salesData_"+key,value);
		}
		return bookingStatusMap;
	}
}
