/*
 * Turns the sales rows held in the salesMaster flow variable into one update request, which it
 * stores as the updateRequest variable. onCall creates one TraacsInfo per row and has
 * invokeUtilToPopulateData fill it. That method picks a branch from the flyinCode variable's
 * prefix, chooses one master payment from the sharing records, and calls
 * StandAloneRequestBuilderUtil to fill the master, flight, hotel, car and other lists. The
 * flyinCode and standaloneFlowTypeKey variables must exist before onCall runs, and the Com branch
 * also needs flightCount.
 */
package com.lorrotix.etrcs.processor;

import com.lorrotix.etrcs.request.vo.TraacInfoRequestDetails;
import com.lorrotix.etrcs.request.vo.TraacsInfo;
import com.lorrotix.etrcs.request.vo.TraacsInfoRequest;
import com.lorrotix.etrcs.util.StandAloneRequestBuilderUtil;
import com.lorrotix.etrcs.vo.Car;
import com.lorrotix.etrcs.vo.Flight;
import com.lorrotix.etrcs.vo.Hotel;
import com.lorrotix.etrcs.vo.Other;
import com.lorrotix.etrcs.vo.SalesMaster;
import com.lorrotix.etrcs.vo.Sharing;
import com.lorrotix.etrcs.vo.Source;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mule.runtime.api.component.AbstractComponent;
import org.mule.runtime.api.event.Event;
import org.mule.runtime.api.message.Message;
import org.mule.runtime.api.metadata.TypedValue;

public class ExtractBookingNBuildRequestProcessor extends AbstractComponent {
	
	private static Log logger = LogFactory.getLog("TraacsService");
	
	public  Object onCall(Event event) throws Exception {
		final Message message = event.getMessage();
		
		Source source = new Source();
		// The source timestamp is the time this request is built, written in Date's default
		// toString form.
		source.setTimeStamp(new Date().toString());
		
		List<TraacsInfo> tcsReqList = new ArrayList<>();
		TraacInfoRequestDetails traacInfoRQDetails = new TraacInfoRequestDetails();
		TraacsInfoRequest upReq = new TraacsInfoRequest();
		
		// Both variables must be present, because a missing one makes getValue throw. An empty
		// salesMaster list still produces a request, with an empty detail list.
		final List<Map<Object, Object>> salesMaster = (List<Map<Object, Object>>) event.getVariables().get("salesMaster").getValue();
		final Map<String, String> properties = (Map<String, String>) event.getVariables().get("etrcsAppProperties").getValue();
		
		for (Map<Object, Object> eachResult : salesMaster) {
			TraacsInfo aReq = new TraacsInfo();
			// A failure inside the helper ends onCall, so no row is added without its master or
			// lists set.
			invokeUtilToPopulateData(aReq, event, eachResult, properties);
			tcsReqList.add(aReq);
		}
		
		traacInfoRQDetails.setSource(source);
		traacInfoRQDetails.setTraacDetails(tcsReqList);
		upReq.setTraacInfoRQ(traacInfoRQDetails);
		
		// salesMaster is removed once the request is built, so later steps read rows only through
		// updateRequest. The returned message is the one received, unchanged.
		event.getVariables().put("updateRequest", TypedValue.of(upReq));
		event.getVariables().remove("salesMaster");
		return message;
	}

	/**
	 * Fills aReq from one sales row. Every exception is logged here and rethrown, and all setters
	 * run at the end, so a failure anywhere aborts the batch instead of sending aReq unpopulated.
	 */
	private void invokeUtilToPopulateData(TraacsInfo aReq, Event event, Map<Object, Object> eachResult,
			Map<String, String> properties) {
		
		try {
			// One flyinCode is read per call and applies to every row, so all rows of a batch take
			// the same branch and flow type.
			String flyinCode = event.getVariables().get("flyinCode").getValue().toString();
			
			SalesMaster master = new SalesMaster();
			List<Hotel> hotels = new ArrayList<Hotel>();
			List<Flight> flights = new ArrayList<Flight>();
			List<Car> cars = new ArrayList<Car> ();
			List<Other> others = new ArrayList<Other> ();
			List<Sharing> sharingList = new ArrayList<Sharing>();
			
			StandAloneRequestBuilderUtil builder = new StandAloneRequestBuilderUtil();
			
			String flowType = null;
			// flowType stays null when the map value is null or has no entry for flyinCode. In the
			// standalone branch a null flowType leads to populateOthersRefundData.
			Map<String, String> flowTypeMap = (Map<String, String>) event.getVariables().get("standaloneFlowTypeKey").getValue();
		    if (flowTypeMap != null) {
                      flowType = flowTypeMap.get(flyinCode);
                }
			
			// These four prefixes select the Com builder methods; every other code goes through
			// the standalone methods.
			if (flyinCode.startsWith("S-C") || flyinCode.startsWith("R-C") 
		    		|| flyinCode.startsWith("S-33") || flyinCode.startsWith("R-33")) {
		    	// flightCount is read as an Integer. If it is null, unboxing in the flightCount>0
		    	// test throws, and the catch block wraps that in an IllegalStateException.
		    	Integer flightCount = (Integer) event.getVariables().get("flightCount").getValue();
		    	Sharing masterData = new Sharing();
				
                //Comcard Flow
				//populate masterdata
				builder.populateComSharingData(eachResult, sharingList, event, flyinCode, properties);
				if(sharingList!=null && !sharingList.isEmpty()){
					// Master choice: first sharing whose mode is set and is none of WALLET,
					// LOYALTY, STC or CCD (case-insensitive); else the first WALLET; else the
					// highest selling amount. For example, LOYALTY 20 and STC 80 yield no match
					// and no wallet, so STC 80 wins.
					List<Sharing> masterPayment = sharingList.stream()
	  				   .filter(sharingl -> (sharingl.getModeOfPayment()!=null 
		  				   && !sharingl.getModeOfPayment().equalsIgnoreCase("WALLET")
		  				   && !sharingl.getModeOfPayment().equalsIgnoreCase("LOYALTY")
		  				   && !sharingl.getModeOfPayment().equalsIgnoreCase("STC")
		  				   && !sharingl.getModeOfPayment().equalsIgnoreCase("CCD")))
	  				   .collect(Collectors.toList());
					
					//If sharingList doesn't contain any credit cards, take masterData as WALLET
					//If sharingList doesn't contain any credit cards and wallet, take masterData as whichever is the highest amount
					if(masterPayment!=null && !masterPayment.isEmpty()){
					      masterData = masterPayment.get(0);
					}
					else{
						List<Sharing> wallet = sharingList.stream()
				  				   .filter(sharingl -> (sharingl.getModeOfPayment()!=null && sharingl.getModeOfPayment().equalsIgnoreCase("WALLET")))
				  				   .collect(Collectors.toList());
							if(wallet!=null && !wallet.isEmpty()){
								masterData = wallet.get(0);
							}
							else{
					             masterData = Collections.max(sharingList, Comparator.comparing(s -> s.getSellingCurAmt()));
							}
					}
					// The chosen master is removed so it is not sent again in the sharing list.
					// With an empty list, masterData stays a new empty Sharing.
					sharingList.remove(masterData);
				}
				
				//populate master
				builder.populateComMasterData(eachResult, master, event, masterData, flowType, flyinCode);
				
				//populate others
				builder.populateComOtherData(eachResult, others, event, flyinCode);	
				
				//populate flights
				if(flightCount>0)
				   builder.populateComFlights(eachResult, flights, event, flowType, flyinCode);
				else
					builder.populateComHotels(eachResult, hotels, event, flowType, flyinCode);
				
		    }
		    else{
                //populate masterdata
				Sharing masterData = new Sharing();
			    builder.populateSharingData(eachResult, sharingList, event, flyinCode, properties);
				if(sharingList!=null && !sharingList.isEmpty()){
					List<Sharing> masterPayment = sharingList.stream()
	  				   .filter(sharingl -> (sharingl.getModeOfPayment()!=null 
			  				   && !sharingl.getModeOfPayment().equalsIgnoreCase("WALLET")
			  				   && !sharingl.getModeOfPayment().equalsIgnoreCase("LOYALTY")
			  				   && !sharingl.getModeOfPayment().equalsIgnoreCase("STC")
			  				   && !sharingl.getModeOfPayment().equalsIgnoreCase("CCD")))
	  				   .collect(Collectors.toList());
					
					//If sharingList doesn't contain any credit cards, take masterData as WALLET
					//If sharingList doesn't contain any credit cards and wallet, take masterData as whichever is the highest amount
					if(masterPayment!=null && !masterPayment.isEmpty()){
					   // When the first card-type payment has product "11", the card-type payment
					   // with the highest selling amount becomes master instead of the first one.
					   if(masterPayment.get(0).getProduct()!=null && masterPayment.get(0).getProduct().equals("11")){
						   masterData = Collections.max(masterPayment, Comparator.comparing(s -> s.getSellingCurAmt()));
					   }
					   else{
					      masterData = masterPayment.get(0);
					   }
					}
					else{
						List<Sharing> wallet = sharingList.stream()
				  				   .filter(sharingl -> (sharingl.getModeOfPayment()!=null && sharingl.getModeOfPayment().equalsIgnoreCase("WALLET")))
				  				   .collect(Collectors.toList());
							if(wallet!=null && !wallet.isEmpty()){
								masterData = wallet.get(0);
							}
							else{
					             masterData = Collections.max(sharingList, Comparator.comparing(s -> s.getSellingCurAmt()));
							}
					}
					sharingList.remove(masterData);
				}
				
				//populate master
				builder.populateMasterData(eachResult, master, event, masterData, flowType, flyinCode);
								
				// Flights, hotels and cars are filled before the others step because both others
				// builders take those lists as arguments.
				if(flowType!=null && !flowType.equalsIgnoreCase("ADD_ON_REFUND")){
					//populate flights
					builder.populateFlights(eachResult, flights, event, flowType, flyinCode);
					
					//populate hotels
					builder.populateHotels(eachResult, hotels, event, flowType, flyinCode);
							
					//populate cars
					builder.populateCars(eachResult, cars, event, flowType, flyinCode);
							
					//populate others
					if(flowType!=null && flowType.equalsIgnoreCase("REFUND")){
						builder.populateOthersRefundData(eachResult, others, event, flyinCode, flights ,hotels,cars ,flowType);
					}
					else{
					    builder.populateOthersData(eachResult, others, event, flyinCode, flights ,hotels ,cars , flowType);
					}
				}
				else{
					builder.populateOthersRefundData(eachResult, others, event, flyinCode, flights ,hotels ,cars ,flowType);
				}	
				  		
		    }
		
		    aReq.setMaster(master);
		    aReq.setFlights(flights);
		    aReq.setHotels(hotels);
		    aReq.setCars(cars);
		    aReq.setOthers(others);
			aReq.setSharing(sharingList);
			
		} catch (Exception e) {
				// Logs the failure before the catch block rethrows it wrapped as unchecked, so
				// onCall stops and no updateRequest is stored.
				logger.info(new StringBuilder("Exception occured during building").append(e.getMessage()).toString());
				e.printStackTrace();
				throw new IllegalStateException(e);
		}
     }
}
