/*
 * Groups the failed booking rows in the message payload by a per-row key, then publishes lookup
 * maps that later steps read as flow variables. Each key is "S-" for SALES or "R-" for REFUND and
 * ADD_ON_REFUND, then REF_NO, then the row's 1-based position, so for example the third row, a
 * refund of REF_NO X, becomes "R-X-3". The ticket/PNR list, flow type, passenger and segment IDs
 * and domain type share this key. Creation time and the PAX_ID map use the key without the
 * position. onCall returns the keys of the ticket map as the set of calls to make.
 */
package com.lorrotix.etrcs.processor;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.sql.TIMESTAMP;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mule.runtime.api.component.AbstractComponent;
import org.mule.runtime.api.event.Event;
import org.mule.runtime.api.message.Message;
import org.mule.runtime.api.metadata.TypedValue;

public class FailureFlyinCodeListBuilder extends AbstractComponent {
	
	private static Log logger = LogFactory.getLog("TraacsService");
	
	public static final String TKT_OR_PNR="TKT_OR_PNR";
	
	public static final String REF_NO="REF_NO";
	
	public static final String TYPE_OF_SERVICE="TYPE_OF_SERVICE";
	
	public static final String CREATED_TIME="CREATED_TIME";
	
	public static final String DOMAIN_TYPE="DOMAIN_TYPE";
	
	public static final String PAX_ID="PAX_ID";
	
	public static final String SEGMENT_ID="SEGMENT_ID";	
	
	public  Object onCall(Event event) throws Exception {
		final Message message = event.getMessage();
		
		
		List<Map<String, String>> failureBookingList = (List<Map<String, String>>) message.getPayload().getValue();
		Map<String,List<String>> failureBookingListMap=new HashMap<String,List<String>>();
		Map<String,String> failureBookingDateTimeMap=new HashMap<String,String>();
		Map<String,String> failureBookingDomainType=new HashMap<String,String>();
		Map<String,String> flowTypeMap = new HashMap<String,String>();
		Map<String,String> paxIdMapStndln = new HashMap<String,String>();
		Map<String,String> segmentIdMapStndln = new HashMap<String,String>();
		Map<String,String> paxIdMap = new HashMap<String,String>();
		String flowType = null;
		int numberOfTraacsCalls=0;
		int index=0;
		// flowType is reassigned on every row, defaulting to SALES when TYPE_OF_SERVICE is null,
		// so no value carries over between rows.
		for (Map<String, String> eachBooking : failureBookingList) {
			index++;
			// paxId and segmentId start null on each row, so a row without them keeps null.
			String paxId=null;
			String segmentId=null;
			String flyinCode = eachBooking.get(REF_NO);
			String tktOrPnr = eachBooking.get(TKT_OR_PNR);
			if(eachBooking.get(TYPE_OF_SERVICE)!=null){
				flowType=eachBooking.get(TYPE_OF_SERVICE);
			}
			else{
				flowType="SALES";
			}
			if(eachBooking.get(PAX_ID)!=null){
				paxId=eachBooking.get(PAX_ID);
			}
			if(eachBooking.get(SEGMENT_ID)!=null){
				segmentId=eachBooking.get(SEGMENT_ID);
			}
			Object obj=eachBooking.get(CREATED_TIME);
			// CREATED_TIME must hold an Oracle TIMESTAMP object even though the map is typed to
			// String. Another type throws ClassCastException, and null throws at dateValue.
			TIMESTAMP ts=(TIMESTAMP) obj;
							//extracting the Date Value
			String createdDateTime= new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(ts.dateValue());
		    List<String> pnrTktList = null;
			
			
			if(failureBookingListMap.containsKey(flyinCode))
				pnrTktList = failureBookingListMap.get(flyinCode);
			else
				pnrTktList = new ArrayList<String>();
			
			if(tktOrPnr!=null){
	            String[] tktNos; 
				// Underscore takes precedence over the pipe, for example "T1_T2|T3" gives T1 and
				// T2|T3. The pipe is escaped because split takes a regular expression.
				if(tktOrPnr.contains("_")){
				    tktNos = tktOrPnr.split("_");
				    for(int i=0;i<tktNos.length;i++)
				       pnrTktList.add(tktNos[i]);
				}
				else if(tktOrPnr.contains("|")){
					 tktNos = tktOrPnr.split("\\|");
					 for(int i=0;i<tktNos.length;i++)
					       pnrTktList.add(tktNos[i]);
				}
			    else //only one ticket or PNR available
				    pnrTktList.add(tktOrPnr);
				// The count rises for each row with a non-null ticket or PNR, even when its flow
				// type matches none of the three below, which leaves such a row in no map.
				numberOfTraacsCalls ++;
				if(flowType.equalsIgnoreCase("SALES")){
					 flowTypeMap.put("S-"+flyinCode+"-"+index, flowType);
					 // Position-free keys mean a later row with the same prefix and REF_NO
					 // overwrites the earlier creation time and passenger ID.
					 failureBookingDateTimeMap.put("S-"+flyinCode, createdDateTime);
					 paxIdMap.put("S-"+flyinCode, paxId);
					 paxIdMapStndln.put("S-"+flyinCode+"-"+index, paxId);
					 segmentIdMapStndln.put("S-"+flyinCode+"-"+index, segmentId);
				}							
				else if(flowType.equalsIgnoreCase("REFUND")){
					flowTypeMap.put("R-"+flyinCode+"-"+index, flowType);
					failureBookingDateTimeMap.put("R-"+flyinCode, createdDateTime);
					paxIdMap.put("R-"+flyinCode, paxId);
					paxIdMapStndln.put("R-"+flyinCode+"-"+index, paxId);
					segmentIdMapStndln.put("R-"+flyinCode+"-"+index, segmentId);
				}
				else if(flowType.equalsIgnoreCase("ADD_ON_REFUND")){
					// ADD_ON_REFUND shares the R- prefix with REFUND; only the value stored in
					// flowTypeMap tells them apart.
					flowTypeMap.put("R-"+flyinCode+"-"+index, flowType);
					failureBookingDateTimeMap.put("R-"+flyinCode, createdDateTime);
					paxIdMap.put("R-"+flyinCode, paxId);
					paxIdMapStndln.put("R-"+flyinCode+"-"+index, paxId);
					segmentIdMapStndln.put("R-"+flyinCode+"-"+index, segmentId);
				}
				}
			else {
				logger.debug(new StringBuilder("This booking has ticket no or pnr or confirmation no null").append(flyinCode).toString());
			}
			// Rows with a null ticket still get an entry here, with an empty list, so the returned
			// key set can hold keys that have no flow type, passenger or segment entry.
			if(flyinCode!=null){
				if(flowType.equalsIgnoreCase("SALES")){
					failureBookingListMap.put("S-"+flyinCode+"-"+index, pnrTktList);
				}
				else if(flowType.equalsIgnoreCase("REFUND")){
					failureBookingListMap.put("R-"+flyinCode+"-"+index, pnrTktList);
				}
				else if(flowType.equalsIgnoreCase("ADD_ON_REFUND")){
					failureBookingListMap.put("R-"+flyinCode+"-"+index, pnrTktList);
				}
			}
			// The domain type is stored for every matching row, including those with a null
			// REF_NO, whose key then contains the text "null".
			if(flowType.equalsIgnoreCase("SALES")){
				failureBookingDomainType.put("S-"+flyinCode+"-"+index, eachBooking.get(DOMAIN_TYPE));
			}
			else if(flowType.equalsIgnoreCase("REFUND")){
				failureBookingDomainType.put("R-"+flyinCode+"-"+index, eachBooking.get(DOMAIN_TYPE));
			}
			else if(flowType.equalsIgnoreCase("ADD_ON_REFUND")){
				failureBookingDomainType.put("R-"+flyinCode+"-"+index, eachBooking.get(DOMAIN_TYPE));
			}
			
		
		}
		event.getVariables().put("failureTicketOrPNR", TypedValue.of(failureBookingListMap));
		event.getVariables().put("standaloneFlowTypeKey", TypedValue.of(flowTypeMap));
		event.getVariables().put("PAX_ID_STNDLN", TypedValue.of(paxIdMapStndln));
		event.getVariables().put("SEGMENT_ID_STNDLN", TypedValue.of(segmentIdMapStndln));
		event.getVariables().put("PAX_ID", TypedValue.of(paxIdMap));
		
		logger.info(new StringBuilder("\n***** Number of Bookings to be processed is: ").append(numberOfTraacsCalls).toString());
		
		// The batch start time is taken after all rows are grouped, in epoch milliseconds, next to
		// the expected call count.
		event.getVariables().put("BATCH_START_TIME", TypedValue.of(Calendar.getInstance().getTimeInMillis()));
		event.getVariables().put("EXPECTED_TRAACS_CALLS", TypedValue.of(numberOfTraacsCalls));
		
		logger.info(new StringBuilder("List of failure Bookings ").append(failureBookingListMap).toString());
		event.getVariables().put("failureCreatedDTTNKEY", TypedValue.of(failureBookingDateTimeMap));
		
		event.getVariables().put("failureDomainType", TypedValue.of(failureBookingDomainType));
		
		// This is the key set of a HashMap, so its iteration order is not the order of the input
		// rows.
		return failureBookingListMap.keySet();
	}

}
