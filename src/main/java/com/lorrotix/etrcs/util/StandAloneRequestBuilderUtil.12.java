/*
 * Turns one flattened sales-data row into Other line items for activity, package and add-on sales,
 * and appends them to a list the caller supplies. Per-booking context lives in package-private
 * fields: product type, company type, staff emails, pax count, exchange rate, invoice date and a
 * city lookup map. populateOthersData only reads these fields, except that it refreshes the city
 * map when add-ons exist, so they must be filled before the call. Inside a row, records are
 * separated by "@$" and columns by " #$", and every value is read by a fixed column index. Any
 * exception ends the method after logging, and only items already appended are kept.
 */
package com.lorrotix.etrcs.util;

import com.lorrotix.etrcs.constants.ETRCSConstants;
import com.lorrotix.etrcs.db.vo.CityMaster;
import com.lorrotix.etrcs.enums.SalesDataColumns;
import com.lorrotix.etrcs.vo.Car;
import com.lorrotix.etrcs.vo.Flight;
import com.lorrotix.etrcs.vo.Hotel;
import com.lorrotix.etrcs.vo.Other;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mule.runtime.api.event.Event;
import org.mule.runtime.api.message.Message;
import org.mule.runtime.api.metadata.TypedValue;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * All state is plain mutable instance fields, so values set for one booking stay in place for the
 * next call on the same instance unless they are reassigned.
 */
public class StandAloneRequestBuilderUtil {

    /**
     * Logs under a fixed category name rather than the class name, so its output follows whatever
     * logging setup applies to that name.
     */
    private static Log logger = LogFactory.getLog("TraacsService");
	/**
	 * Uses the day/month/year pattern; the add-on date handling below builds its own local
	 * formatters with the same pattern instead of using this field.
	 */
	public final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

	/**
	 * Keyed by city id, or by the first "/"-separated part of a flight sector. The activity and
	 * package branches read it before the add-on branch reassigns it from the Mule event, so it
	 * must already be set when those branches need a city lookup, or a NullPointerException ends
	 * the method.
	 */
	Map<String, CityMaster> cityCountriesMap;
	
	/**
	 * Added to the package bf before VAT, supplier amount and selling price are computed; at its
	 * zero default, packages use the payment amounts alone.
	 */
	BigDecimal pkgExtAmt = BigDecimal.ZERO;
	
	/**
	 * Multiplied by the payment rate xr to give the selling-currency card charge on activity and
	 * package items.
	 */
	public Double ccSurCharge = 0.0;

	/**
	 * Compared with "0", "5" and "7": "5" and "7" choose where the staff email comes from, and "0"
	 * decides whether sf is reported separately as extra earning.
	 */
	String companyType;
	String flyinCode;
	/**
	 * Copied unchanged onto every activity and package item.
	 */
	Integer noOfPax;
	String staffEmail;
	String ticketingStaffEmail;
	/**
	 * Converts add-on markups, selling prices and output VAT; at the default of one those amounts
	 * pass through unchanged.
	 */
	BigDecimal payExcRate = BigDecimal.ONE;
	/**
	 * Only "15" (activity) and "11" (package) produce items in the first two sections; add-ons do
	 * not depend on it.
	 */
	String productType;
	String sector1 = null;
	/**
	 * Issue date given to every add-on item; it stays null unless it was set before the call.
	 */
	String invoiceDate = null;
	
    /**
     * Returns nothing and only appends to others. The activity and package sections each add at
     * most one item, while the add-on section can add many. All three sections share one try
     * block, so a failure in an earlier section also skips the later ones. flights and hotels
     * supply locations, dates and pax names; eDocketNo only appears in log lines.
     */
    public void populateOthersData(Map<Object, Object> eachResult, List<Other> others, Message message, String eDocketNo, List<Flight> flights, List<Hotel> hotels, List<Car> cars, String flowType) throws SQLException
    {
        
        logger.info("Entered populateOthersData() method for Booking : " +eDocketNo);

        try {
        	
        	// Activity details
            
	        if(productType != null && productType.equals("15"))
	        {
            	
            	logger.info("Entered populateOthersData() method for Activity for booking : " +eDocketNo);
	        	
	        	// One Other collects every activity record. Each pass of the loop overwrites its
	        	// fields, so with several records the item ends up with the last record's values
	        	// for fields set unconditionally, and with earlier values for fields set only
	        	// conditionally.
	        	Other oth = new Other();
	        	
	            String[] actDtls = null;
	            
	            // A missing ACTIVITY_DETAILS value throws a NullPointerException here, which the
	            // outer catch swallows, and package and add-on processing is skipped as well.
	            actDtls = ((String)eachResult.get(SalesDataColumns.ACTIVITY_DETAILS.name())).split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);
	            
	            // split never returns null, and StringUtils.isEmpty treats only null or an empty
	            // string as empty, so this test passes for any split result.
	            if(!StringUtils.isEmpty(actDtls))
	            {
	        		oth.setLpo(flyinCode);		
	        		oth.setType("STOCK");	
	        		oth.setService("ACTIVITY");

	        		oth.setProduct("ACTIVITY");

	        		for(String dtl : actDtls)
	        		{
	        			String eachActDet[] = null;
	        			// Each index read below assumes the record has enough columns. A shorter
	        			// record throws ArrayIndexOutOfBoundsException, which ends the method
	        			// through the catch.
	        			eachActDet = dtl.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);
	        			
	        			// Every activity gets the same fixed supplier code, whatever the record
	        			// holds.
	        			oth.setSupplierCode("C0012");		
	        			// An empty column 12 leaves the confirmation number null instead of
	        			// storing an empty string.
	        			oth.setSupplierConfNo(!StringUtils.isEmpty(eachActDet[12]) ? eachActDet[12] : null);
	        			
	        			// The column 8 percentage drives both input VAT and output VAT for this
	        			// item.
	        			Double pkgVatPntg = checkNConvertToDouble(eachActDet[8]);
	        			
	        			oth.setVatPercentage(pkgVatPntg);
	        			oth.setNoOfPax(noOfPax);		
	        			
	        			if(!StringUtils.isEmpty(eachActDet[0]))
	        				oth.setParticulars(eachActDet[0]);
	        			
	    				// Explicit names in columns 14 and 15 take priority. The city id in column
	    				// 3 is consulted only when either of them is empty, and an id missing from
	    				// the map leaves city and country unset.
	    				if(!StringUtils.isEmpty(eachActDet[14]) && !StringUtils.isEmpty(eachActDet[15]))
	    				{	
	    					oth.setCity(eachActDet[14].toString());
	    					oth.setCountry(eachActDet[15].toString());
	    				}
	    				else if(!StringUtils.isEmpty(eachActDet[3]))
	        			{
	        				String cityId = !StringUtils.isEmpty(eachActDet[3]) ? eachActDet[3].trim().toString() : null ; // The eachActDet[3] will have the cityId that is used to get details from cityMap
	        				// This lookup uses the trimmed string id as the key.
	        				CityMaster cityMaster = cityCountriesMap.get(cityId);
	        				
	        				if(cityMaster != null)
	        				{
	        					String city= cityMaster.getCityName();
	        					String country = cityMaster.getCountry();
	        					oth.setCity(city);
	        					oth.setCountry(country);
	        				}
	        			}
	    				
	        			// An activity carries one date, so column 2 serves as both the from date
	        			// and the to date.
	        			oth.setFromDate(eachActDet[2]);	
	        			oth.setToDate(eachActDet[2]);
	        			oth.setIssueDate(eachActDet[11]);	
	        			oth.setPurchaseCurrCode(eachActDet[7]);
	        			// Company types "5" and "7" use ticketingStaffEmail when it is present and
	        			// fall back to staffEmail; any other or null type gets a fixed website
	        			// address.
	        			if(companyType!=null && (companyType.equals("5") || companyType.equals("7")))
	                    {
	        				if(ticketingStaffEmail!=null)
	        					oth.setStaffEmail(ticketingStaffEmail);
	        				else
	        					oth.setStaffEmail(staffEmail);     
	                    }
	        			else
	        				oth.setStaffEmail("website@booking.example");		
        						
	        			// Columns 2 and 3 form "first last". The passenger whose column 6 is "1"
	        			// becomes paxName, and a later such passenger replaces an earlier one.
	        			// Every other passenger is joined into addPax with ", ". For example, lead
	        			// "A B" plus "C D" and "E F" give paxName "A B" and addPax "C D, E F".
	        			String paxName = null;
	                    String addPax = null;
	                    
	                    String paxDetails = (String)eachResult.get(SalesDataColumns.PASSENGER_DETAILS.name());
	                    // Without PASSENGER_DETAILS, both names stay null on the item.
	                    if(paxDetails != null)
	                    {
	                        String allPaxDetails[] = paxDetails.split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);
	                        for(String aPax : allPaxDetails)
	                        {
	                            String paxData[]  = aPax.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);
	                            if(!StringUtils.isEmpty(paxData[6]) && paxData[6].equals("1"))
	                            {
	                                paxName = paxData[2]+ " " + paxData[3];
	                            }
	                            else
	                            {  
	                                if(addPax != null)
	                                {   
	                                    addPax = addPax.concat(", "+paxData[2]+ " " + paxData[3]);
	                                }
	                                else
	                                {
	                                    addPax = paxData[2]+" "+paxData[3];
	                                }   
	                            }   
	                        }   
	                    }   
	                    oth.setPaxName(paxName);
	                    oth.setAdditionalPax(addPax);
	        			
	        			// These defaults apply when no payment record matches: amounts stay zero
	        			// and xr stays one, so the purchase side is zero and selling amounts are
	        			// not scaled.
	        			Double bf = 0.0;		
	            		Double tx = 0.0;		
	            		Double tp = 0.0;		
	            		Double xr = 1.0;		
	            		Double mk = 0.0, sf = 0.0, dp = 0.0, cp = 0.0,ccd = 0.0;		

            			// cp and ccd are both read from column 12 and later subtracted from the
            			// selling price before output VAT; an empty column gives zero for both.
            			cp = !StringUtils.isEmpty(eachActDet[12]) ? checkNConvertToDouble(eachActDet[12]) : 0.0;
            			ccd = !StringUtils.isEmpty(eachActDet[12]) ? checkNConvertToDouble(eachActDet[12]) : 0.0;
		
	    				String eachPaymentDet[] = null;
            			// A missing PAYMENT_DETAILS value throws here and ends the method through
            			// the catch.
            			String payDtls[] = ((String)eachResult.get(SalesDataColumns.PAYMENT_DETAILS.name())).split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);

            			 for(String pay : payDtls)
            			 {
            				 eachPaymentDet = pay.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);
            				 // Column 26 is tested with contains, so any value holding the
            				 // substring "15" selects the record. When several records match, the
            				 // last one's bf, tx, xr, mk and sf win.
            				 if(!StringUtils.isEmpty(eachPaymentDet[26]) && eachPaymentDet[26].contains("15"))
            				 {
            					 	bf = checkNConvertToDouble(eachPaymentDet[27]);		
            					 	tx = checkNConvertToDouble(eachPaymentDet[28]);	        	        				           		
            					 	xr = checkNConvertToDouble(eachPaymentDet[19]);	        	        				           		
            					 	mk = checkNConvertToDouble(eachPaymentDet[29]);		
            					 	sf = checkNConvertToDouble(eachPaymentDet[30]);		
            				 }
            			 }
            			 
            			 // mksf feeds the selling price whole, however the service fee is split
            			 // below.
            			 Double mksf = mk + sf;		
	
            			 // Input VAT is computed on bf + tx in purchase currency. For example, bf
            			 // 100, tx 20 and a resulting iv of 6 give a total tax of 26 and a
            			 // supplier amount of 126.
            			 Double iv = calculateVAT(bf + tx,pkgVatPntg);
            			 
            			 oth.setPurchaseCurrTotalFare(bf);
            			 oth.setPurchaseCurrTotTax(tx + iv);
            			 oth.setPurchaseCurrInputVAT(iv);
            			 oth.setPurchaseCurrSupplierAmt(setScaleNConvertToDouble(bf + tx + iv));
	
		    				// The split depends on flow and company type. With mk 10, sf 5 and xr
		    				// 3.5: company "0" outside refunds gets fee 35 and extra earning 17.5;
		    				// company "5" gets fee 52.5; company "0" or null in a refund or null
		    				// flow gets fee 35 and no extra earning.
		    				if((flowType != null && !flowType.equalsIgnoreCase("REFUND")) || (companyType != null && !companyType.equals("0")))
		    				{
		    					if(companyType != null && companyType.equals("0"))
		    					{
		    						oth.setSellingCurrServiceFee(setScaleNConvertToDouble(mk * xr));
		    						oth.setSellingCurrExtraEarning(setScaleNConvertToDouble(sf * xr));
		    					}
		    					else
		    						oth.setSellingCurrServiceFee(setScaleNConvertToDouble(mksf * xr));
		    				}
		    				else
		    					oth.setSellingCurrServiceFee(setScaleNConvertToDouble(mk * xr));
		        				

		    				// dp keeps its 0.0 default in this branch because no activity column
		    				// feeds it.
		    				oth.setSellingCurrDiscount(dp*xr);	        				            			
		    				
				            // The card surcharge comes from the instance field, not from the row,
				            // and is converted with this row's xr.
				            oth.setSellingCurrCcCharges(ccSurCharge*xr);
				            		        				            	
		    				// The price adds the rounded converted fare-plus-tax to the rounded
		    				// converted mk + sf, then subtracts the converted discount. For
		    				// example, bf 100, tx 20, mk 10, sf 5 and xr 3.5 give 420 + 52.5 - 0 =
		    				// 472.5. sf is included here even when it is also reported as extra
		    				// earning.
		    				tp =  setScaleNConvertToDouble((bf+tx)*xr) + setScaleNConvertToDouble(mksf * xr) - setScaleNConvertToDouble(dp*xr);
		    				oth.setSellingCurrPrice(setScaleNConvertToDouble(tp));
		    				// Output VAT is charged on the selling price minus cp and ccd, using
		    				// the same percentage as input VAT.
		    				oth.setSellingCurrOutputVAT(calculateVAT(tp-cp-ccd,pkgVatPntg));	  
	    					oth.setPayExRate(xr); 
	        		}
	            }
	            // The item is appended once, after the loop, even when no record was processed.
	            others.add(oth);
	            
	            logger.info("Exit populateOthersData() method for Activity for booking : " +eDocketNo);
	        }
	        
	        // Package details
	        if(productType != null && productType.equals("11"))
	        {
	        	
            	logger.info("Entered populateOthersData() method for Packages for booking : " +eDocketNo);
	        	
	        	// As with activities, one Other collects every package record, and later records
	        	// overwrite earlier ones.
	        	Other oth = new Other();
	        	
	            String[] pkgDtls = null;
	            
	            // A missing PKG_DETAILS value throws and, through the catch, also skips the add-on
	            // section.
	            pkgDtls = ((String)eachResult.get(SalesDataColumns.PKG_DETAILS.name())).split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);
	            
	            if(!StringUtils.isEmpty(pkgDtls))
	            {
	        		// flyinCode becomes the LPO of the package item, as it does for activities.
	        		oth.setLpo(flyinCode);		
	        		oth.setType("STOCK");	
	        		oth.setService("PACKAGE");

	        		oth.setProduct("PACKAGE");

	        		for(String dtl : pkgDtls)
	        		{
	        			String eachPkgDet[] = null;
	        			eachPkgDet = dtl.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);
	        			
	        			// Unlike activities, the supplier code comes from column 11; an empty
	        			// column 11 or 12 leaves the matching field null.
	        			oth.setSupplierCode(!StringUtils.isEmpty(eachPkgDet[11]) ? eachPkgDet[11] : null);		
	        			oth.setSupplierConfNo(!StringUtils.isEmpty(eachPkgDet[12]) ? eachPkgDet[12] : null);
	        			
	        			// The column 8 percentage is used for both input VAT and output VAT of the
	        			// package.
	        			Double pkgVatPntg = checkNConvertToDouble(eachPkgDet[8]);
	        			
	        			oth.setVatPercentage(pkgVatPntg);		
	        			// Both branches set the same noOfPax, so column 1 does not change the
	        			// result.
	        			if(!StringUtils.isEmpty(eachPkgDet[1]))
	        				oth.setNoOfPax(noOfPax);	
	        			else
	        				oth.setNoOfPax(noOfPax);
	        			
	        			if(!StringUtils.isEmpty(eachPkgDet[0]))
	        				oth.setParticulars(eachPkgDet[0]);
	        			
	        			String city = null;
	        			String country = null;
	        			
	        			// countryCity gathers extra destinations to add to particulars, and it is
	        			// rebuilt for each record.
	        			StringBuilder countryCity = new StringBuilder();
	        			if(!StringUtils.isEmpty(eachPkgDet[13]))
	    				{
	        				// A comma list in column 13 names several cities. The first id, when
	        				// known, becomes the item's city and country, and later known ids are
	        				// appended as " | City(Country)". With ids "12,45" where 45 resolves
	        				// to X in Y, particulars "Tour" become "Tour  | X(Y)". An unknown
	        				// first id is not replaced by a later one.
	        				if(eachPkgDet[13].toString().contains(","))
	        				{
	        					String str[]=eachPkgDet[13].toString().split(",");
	        					
	        					for (int i=0; i<str.length; i++)
	        					{
	        						// Each id is converted to BigDecimal before the lookup, unlike
	        						// the single-id branch, which uses the trimmed string. The ids
	        						// are not trimmed, so "12, 45" throws NumberFormatException on
	        						// the space and ends the method.
	        						CityMaster cityMaster = cityCountriesMap.get(new BigDecimal(str[i]));
	        						
	        						if(cityMaster != null && i==0)
		    	        			{
		    	        				city= cityMaster.getCityName();
		    	        				country = cityMaster.getCountry();
		    	        				oth.setCity(city);
		    	        				oth.setCountry(country);
		    	        			}
	        						else if(cityMaster != null)
		    	        			{
	        							city= cityMaster.getCityName();
		    	        				country = cityMaster.getCountry();
		    	        				countryCity.append(" | "+city);
		    	        				countryCity.append("("+country+")");
		    	        			}
	        					}
	        				}
	        				else
	        				{
	        					// A single id is trimmed and looked up as a string; an unknown id
	        					// leaves city and country unset.
	        					String cityId = !StringUtils.isEmpty(eachPkgDet[13]) ? eachPkgDet[13].trim().toString() : null ; 
	        					CityMaster cityMaster = cityCountriesMap.get(cityId);
	        					
	        					if(cityMaster != null)
	    	        			{
	        						city= cityMaster.getCityName();
		    	        			country = cityMaster.getCountry();
		    	        			oth.setCity(city);
		    	        			oth.setCountry(country);
	    	        			}
	        				}
	    				}
	    				else if(!CollectionUtils.isEmpty(hotels))
	    				{
	    					// Without column 13, every hotel adds City(Country) to countryCity
	    					// with no separator between hotels, and a null city or country is
	    					// skipped. The first hotel supplies the item's own city and country.
	    					for(Hotel htl : hotels)
	    					{
	    						if(htl.getCity() != null)
	    							countryCity.append(htl.getCity());
	    						if(htl.getCountry() != null)
	    							countryCity.append("("+htl.getCountry()+")");
	    					}
	    					oth.setCity(hotels.get(0).getCity());
	    					oth.setCountry(hotels.get(0).getCountry());
	    				}
	        			
	        			// countryCity is never null, so particulars always gain a space plus the
	        			// collected text, even when nothing was collected. If column 0 was empty,
	        			// the previous record's already-extended particulars are extended again.
	        			if(oth.getParticulars()!= null && countryCity != null)
	        				oth.setParticulars(oth.getParticulars()+" "+countryCity);
	        			
	        			// Unlike activities, packages carry separate from and to dates in columns
	        			// 2 and 3, the currency in column 4 and the issue date in column 10.
	        			oth.setFromDate(eachPkgDet[2]);	
	        			oth.setToDate(eachPkgDet[3]);	
	        			oth.setPurchaseCurrCode(eachPkgDet[4]);
	        			oth.setIssueDate(eachPkgDet[10]);

	        			if(companyType!=null && (companyType.equals("5") || companyType.equals("7")))
	                    {
	        				if(ticketingStaffEmail!=null)
	        					oth.setStaffEmail(ticketingStaffEmail);
	        				else
	        					oth.setStaffEmail(staffEmail);     
	                    }
	        			else
	        				oth.setStaffEmail("website@booking.example");		
        						
	        			String paxName = null;
	                    String addPax = null;
	                    
	                    // Passenger names follow the same rule as for activities: the column 6 "1"
	                    // passenger becomes paxName and all others join addPax.
	                    String paxDetails = (String)eachResult.get(SalesDataColumns.PASSENGER_DETAILS.name());
	                    if(paxDetails != null)
	                    {
	                        String allPaxDetails[] = paxDetails.split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);
	                        for(String aPax : allPaxDetails)
	                        {
	                            String paxData[]  = aPax.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);
	                            if(!StringUtils.isEmpty(paxData[6]) && paxData[6].equals("1"))
	                            {
	                                paxName = paxData[2]+ " " + paxData[3];
	                            }
	                            else
	                            {  
	                                if(addPax != null)
	                                {   
	                                    addPax = addPax.concat(", "+paxData[2]+ " " + paxData[3]);
	                                }
	                                else
	                                {
	                                    addPax = paxData[2]+" "+paxData[3];
	                                }   
	                            }   
	                        }   
	                    }   
	                    oth.setPaxName(paxName);
	                    oth.setAdditionalPax(addPax);
	        			
	        			// The same no-match defaults as for activities apply: zero amounts and xr
	        			// of one.
	        			Double bf = 0.0;		
	            		Double tx = 0.0;		
	            		Double tp = 0.0;		
	            		Double xr = 1.0;		
	            		Double mk = 0.0, sf = 0.0, dp = 0.0;		
	            		
	    				// Only packages read a discount, from column 6; it is converted by xr and
	    				// subtracted from the selling price.
	    				dp = checkNConvertToDouble(eachPkgDet[6]);	        				            		
		
	    				String eachPaymentDet[] = null;
            			String payDtls[] = ((String)eachResult.get(SalesDataColumns.PAYMENT_DETAILS.name())).split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);

            			 for(String pay : payDtls)
            			 {
            				 eachPaymentDet = pay.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);
            				 // As for activities, matching is by substring, and the last matching
            				 // payment record supplies the amounts.
            				 if(!StringUtils.isEmpty(eachPaymentDet[26]) && eachPaymentDet[26].contains("11"))// 11 is product id for package
            				 {
            					 	bf = checkNConvertToDouble(eachPaymentDet[27]);		
            					 	tx = checkNConvertToDouble(eachPaymentDet[28]);	        	        				           		
            					 	xr = checkNConvertToDouble(eachPaymentDet[19]);	        	        				           		
            					 	mk = checkNConvertToDouble(eachPaymentDet[29]);		
            					 	sf = checkNConvertToDouble(eachPaymentDet[30]);		
            				 }
            			 }
            			 
            			 Double mksf = mk + sf;		
	
            			 // pkgExtAmt is added to bf before VAT, so input VAT, total fare and
            			 // supplier amount all include it.
            			 Double iv = calculateVAT(bf+pkgExtAmt.doubleValue() + tx,pkgVatPntg);
            			 
            			 oth.setPurchaseCurrTotalFare(bf + pkgExtAmt.doubleValue());
            			 oth.setPurchaseCurrTotTax(tx + iv);
            			 oth.setPurchaseCurrInputVAT(iv);
            			 oth.setPurchaseCurrSupplierAmt(setScaleNConvertToDouble(bf + pkgExtAmt.doubleValue() + tx + iv));
	
		    				// The fee split follows the same company and flow rules as for
		    				// activities.
		    				if((flowType != null && !flowType.equalsIgnoreCase("REFUND")) || (companyType != null && !companyType.equals("0")))
		    				{
		    					if(companyType != null && companyType.equals("0"))
		    					{
		    						oth.setSellingCurrServiceFee(setScaleNConvertToDouble(mk * xr));
		    						oth.setSellingCurrExtraEarning(setScaleNConvertToDouble(sf * xr));
		    					}
		    					else
		    						oth.setSellingCurrServiceFee(setScaleNConvertToDouble(mksf * xr));
		    				}
		    				else
		    					oth.setSellingCurrServiceFee(setScaleNConvertToDouble(mk * xr));
		        				

		    				// The discount is reported in selling currency at the payment rate xr.
		    				oth.setSellingCurrDiscount(dp*xr);	        				            			
		    				
				            oth.setSellingCurrCcCharges(ccSurCharge*xr);
				            		        				            	
		    				// For example, bf 100, pkgExtAmt 0, tx 20, mk 10, sf 5, dp 8 and xr 2
		    				// give 240 + 30 - 16 = 254.
		    				tp =  setScaleNConvertToDouble((bf+pkgExtAmt.doubleValue()+tx)*xr) + setScaleNConvertToDouble(mksf * xr) - setScaleNConvertToDouble(dp*xr);
		    				// Unlike activities, the sum is not rounded again, and output VAT is
		    				// charged on the full price with no cp or ccd deduction.
		    				oth.setSellingCurrPrice(tp);
		    				oth.setSellingCurrOutputVAT(calculateVAT(tp,pkgVatPntg));	  
	    					oth.setPayExRate(xr);
	        		}
	            }
	            // The package item is appended once, after the loop, whether or not any record was
	            // processed.
	            others.add(oth);
	            logger.info("Exit populateOthersData() method for Packages for booking : " +eDocketNo);
	        }
	        
	        // Add-on details
	        BigDecimal isAddOnAvailable = (BigDecimal) eachResult.get(SalesDataColumns.IS_ADD_ON.name());
	        	        
			// The flag must print exactly as "1", so a BigDecimal holding 1.0 prints "1.0" and
			// skips add-ons. A flag of any type other than BigDecimal fails the cast above. This
			// section runs whatever productType is.
			if(isAddOnAvailable != null && isAddOnAvailable.toString().equals("1") && !StringUtils.isEmpty(eachResult.get(SalesDataColumns.ADDON_DETAILS.name()) ))
	        {
	        	logger.info("Entered populateOthersData() method for Add-On for booking : " +eDocketNo);
	        	
	        	// count numbers every add-on item created for this row, across all add-on records.
	        	// It is passed to constructAddOnObject and, for UNIT items, added to the pax name,
	        	// so after two PAX items the first UNIT item ends in "-3".
	        	int count = 0;
	        	String addOnDtls[] = null, eachAddOnDet[] = null, addOnPaxDtls[] = null, eachAddOnPaxDet[] = null, addOnUnitDtls[] = null, eachAddOnUnitDet[] = null;
	        	
	        	// Replaces the shared city map with the Mule event's "cityCountryList" variable.
	        	// The message must also be an Event, and a missing variable throws
	        	// NullPointerException. The new map stays on the instance for later calls.
	        	cityCountriesMap = (Map<String, CityMaster>) ((TypedValue)((Event)message).getVariables().get("cityCountryList")).getValue();
	        	
	        	addOnDtls = ((String)eachResult.get(SalesDataColumns.ADDON_DETAILS.name())).split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);
	        	
	    
	            for(String addOnDtl : addOnDtls)
	            {
	            	// Add-on records use the same " #$" column separator as the other sections.
	            	eachAddOnDet = addOnDtl.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);
	            	
            		// Column 14 is the add-on's VAT percentage; a non-numeric value throws
            		// NumberFormatException and ends the method.
            		Double addOnVatPercentage = !StringUtils.isEmpty(eachAddOnDet[14].trim()) ? (Double.valueOf(eachAddOnDet[14])) : 0.0;
	            	
	            	// Column 2 chooses the split: PAX makes one item per linked passenger, UNIT
	            	// one per unit, BOOKING one for the whole booking. Any other value adds
	            	// nothing.
	            	if(!StringUtils.isEmpty(eachAddOnDet[2]) && eachAddOnDet[2].equalsIgnoreCase("PAX"))
	            	{
            			// Without add-on passenger details, a PAX add-on produces no items.
            			if(!StringUtils.isEmpty(eachResult.get(SalesDataColumns.ADD_ON_PAX_DETAILS.name())))
            			{ 
	            			addOnPaxDtls = ((String)eachResult.get(SalesDataColumns.ADD_ON_PAX_DETAILS.name())).split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);
	            	
            				// The first pass counts passengers linked to this add-on, where
            				// passenger column 7 equals add-on column 0 ignoring case, so that
            				// add-on-level VAT can be shared evenly.
            				Double paxCount = 0.0;
	            	    	
	    	            	for(String paxDtl : addOnPaxDtls)
	    	            	{
	    	            		eachAddOnPaxDet = paxDtl.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);
	    	            		if(!StringUtils.isEmpty(eachAddOnDet[0]) && !StringUtils.isEmpty(eachAddOnPaxDet[7]) && eachAddOnDet[0].equalsIgnoreCase(eachAddOnPaxDet[7]))
	    	        			{
		    	            		paxCount++;
	    	        			}
		    	            			
		    	            }
	    	            	
	    	            	// The second pass builds one item per linked passenger, using the same
	    	            	// matching rule as the count.
	    	            	for(String paxDtl : addOnPaxDtls)
	    	            	{
	    	            		eachAddOnPaxDet = paxDtl.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);
	    	            		
	    	            		if(!StringUtils.isEmpty(eachAddOnDet[0]) && !StringUtils.isEmpty(eachAddOnPaxDet[7]) && eachAddOnDet[0].equalsIgnoreCase(eachAddOnPaxDet[7]))
	    	        			{
		    	            		
		    	            		count++;
		    	            		
		    	            		Other oth = constructAddOnObject(eachAddOnDet,count);
		    	            		// Column 2 of the passenger record becomes the pax name.
		    	            		oth.setPaxName(eachAddOnPaxDet[2]);		
		    	            		
		    	            		oth.setIssueDate(invoiceDate);
		    	            		
		    	            		// Add-on input VAT from column 8 is shared over paxCount, so
		    	            		// 30 over 3 linked passengers gives 10 each. paxCount is at
		    	            		// least one here because this passenger matched.
		    	            		Double iVat = !StringUtils.isEmpty(eachAddOnDet[8].trim()) ? (Double.valueOf(eachAddOnDet[8])/paxCount): 0.0;
	    	            				
		    	            		Double paxSuppPrice = !StringUtils.isEmpty(eachAddOnPaxDet[12].trim()) ? (Double.valueOf(eachAddOnPaxDet[12])) : 0.0;
	    	            				
	    	            			// Column 4 holds the supplier exchange rate and defaults to 1
	    	            			// when empty.
	    	            			Double addOnSuppExcRate = !StringUtils.isEmpty(eachAddOnDet[4].trim()) ? (Double.valueOf(eachAddOnDet[4])) : 1.0;
		    	            			
	    	            			Double paxMarkupAmt = !StringUtils.isEmpty(eachAddOnPaxDet[10]) ? (Double.valueOf(eachAddOnPaxDet[10])) : 0.0;
	    	            			
	    	            			Double oVat = 0.0;
	    	            			
	    	            			// Per-passenger output VAT in column 11 is preferred;
	    	            			// otherwise the add-on's column 9 is shared over paxCount.
	    	            			if(!StringUtils.isEmpty(eachAddOnPaxDet[11].trim()))
	    	            				oVat = (Double.valueOf(eachAddOnPaxDet[11]));
	    	            			else
	    	            				oVat = !StringUtils.isEmpty(eachAddOnDet[9].trim()) ? (Double.valueOf(eachAddOnDet[9])/paxCount): 0.0;
	    	            			
    	            				// Total fare keeps the supplier price as given, while VAT is
    	            				// multiplied by the supplier rate; the supplier amount is the
    	            				// sum of the two rounded values.
    	            				oth.setPurchaseCurrTotalFare(setScaleNConvertToDouble(paxSuppPrice));  
    	            				oth.setPurchaseCurrInputVAT(setScaleNConvertToDouble(iVat*addOnSuppExcRate));
    	            				oth.setPurchaseCurrTotTax(setScaleNConvertToDouble(iVat*addOnSuppExcRate));
	    	            			// The markup is converted with payExcRate, not with the
	    	            			// supplier rate.
	    	            			oth.setSellingCurrServiceFee(setScaleNConvertToDouble(paxMarkupAmt*payExcRate.doubleValue()));
	    	            			oth.setPurchaseCurrSupplierAmt(setScaleNConvertToDouble(oth.getPurchaseCurrTotalFare()+oth.getPurchaseCurrTotTax()));
    	            				
    	            				// The supplier price is divided by the supplier rate, the
    	            				// markup is added, and the result is converted by payExcRate.
    	            				// For example, price 367, rate 3.67, markup 10 and payExcRate
    	            				// 1 give 110.
    	            				oth.setSellingCurrPrice(setScaleNConvertToDouble(((paxSuppPrice/addOnSuppExcRate)+paxMarkupAmt)*payExcRate.doubleValue()));  
    	            				oth.setSellingCurrOutputVAT(setScaleNConvertToDouble(oVat*payExcRate.doubleValue()));
    	            				oth.setVatPercentage(addOnVatPercentage);
    	            				oth.setSupplierConfNo(eachAddOnPaxDet[13]); 
    	            				// PayExRate records the supplier rate, not payExcRate.
    	            				oth.setPayExRate(addOnSuppExcRate);
		    	            		
		    	            		// Location and dates come from the first flight when there is
		    	            		// one, otherwise from the first hotel. With neither, they stay
		    	            		// as constructAddOnObject left them.
		    	            		if(flights != null && !flights.isEmpty())
		    	            		{
		    	            			// The first "/"-separated part of the first flight's
		    	            			// sector is the map key, and an unknown key leaves city
		    	            			// and country unset. A null sector throws
		    	            			// NullPointerException.
		    	            			String[] sector1 = flights.get(0).getSector().split("/");
		    	            			CityMaster cityMaster = cityCountriesMap.get(sector1[0]);
		    	        				
		    	            			if(cityMaster != null)
		    	            			{
		    	            				oth.setCity(cityMaster.getCityName());
		    	            				oth.setCountry(cityMaster.getCountry());
		    	            			}
		    	            			
		    	            			oth.setFromDate(flights.get(0).getTravelDate());
		    	            			// Without a return date, the to date is the travel date
		    	            			// plus one calendar day, in dd/MM/yyyy.
		    	            			if(flights.get(0).getReturnDate() != null)
		    	            				oth.setToDate(flights.get(0).getReturnDate());
		    	            			else
		    	            			{
		    	            				Calendar c = Calendar.getInstance();
		    	            				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		    	            				String newDate = null;

				    	            		try
		    	            				{
		    	            					// If the travel date does not parse, the stack trace
		    	            					// is printed and the calendar keeps the current
		    	            					// time, so the to date becomes the day after today.
		    	            					c.setTime(sdf.parse(flights.get(0).getTravelDate()));
		    	            				}
		    	            				catch (ParseException e)
		    	            				{
		    	            					e.printStackTrace();
		    	            				}
		    	            				// Calendar.add carries over month and year ends, so
		    	            				// the last day of a month moves to the first of the
		    	            				// next.
		    	            				c.add(Calendar.DATE, 1);
		    	            				newDate = sdf.format(c.getTime());
		    	            				oth.setToDate(newDate);		
		    	            			}
		    	            		}
		    	            		else if(hotels != null && !hotels.isEmpty())
		    	            		{
		    	            			oth.setCity(hotels.get(0).getCity());
		    	            			oth.setCountry(hotels.get(0).getCountry());
		    	            			oth.setFromDate(hotels.get(0).getCheckInDate());
		    	            			oth.setToDate(hotels.get(0).getCheckOutDate());
		    	            		}
		    	            		
		    	            		// Each linked passenger adds its own item inside the loop.
		    	            		others.add(oth);
		    	            			
	    	        			}
	    	            			
	    	            	}
            			}
	            	}
	            	else if(!StringUtils.isEmpty(eachAddOnDet[2]) && eachAddOnDet[2].equalsIgnoreCase("UNIT"))
	            	{
	            		// The unit count in column 10 is parsed unconditionally, so an empty or
	            		// non-numeric value throws and ends the method.
	            		Double unitCount = Double.valueOf(eachAddOnDet[10]);
	            		
	    				// Unlike the PAX branch, column 4 is tested without trimming.
	    				Double addOnSuppExcRate = !StringUtils.isEmpty(eachAddOnDet[4]) ? (Double.valueOf(eachAddOnDet[4])) : 1.0;
	    				
	            		// When unit records exist, each one linked to this add-on becomes an item
	            		// priced from its own columns 12 and 10.
	            		if(!StringUtils.isEmpty(eachResult.get(SalesDataColumns.ADD_ON_UNIT_DETAILS.name())))
	            		{
	            			addOnUnitDtls = ((String)eachResult.get(SalesDataColumns.ADD_ON_UNIT_DETAILS.name())).split("\\@\\$",ETRCSConstants.MAX_NO_OF_RECORDS);
		            	
		    	            for(String paxDtl : addOnUnitDtls)
		    	            {
		    	            	eachAddOnUnitDet = paxDtl.split("\\ \\#\\$",ETRCSConstants.MAX_NO_OF_COLUMNS);
		    	            		
		    	            	// A unit record is linked when its column 7 equals add-on column
		    	            	// 0, ignoring case.
		    	            	if(!StringUtils.isEmpty(eachAddOnDet[0]) && !StringUtils.isEmpty(eachAddOnUnitDet[7]) && eachAddOnDet[0].equalsIgnoreCase(eachAddOnUnitDet[7]))
		        				{
			    	            		
		    	            		count++;
		    	            		
		    	            		Other oth = constructAddOnObject(eachAddOnDet,count);
		    	            			
		    	            		oth.setIssueDate(invoiceDate);
		    	            		
		    	            		// Add-on VAT is shared evenly over unitCount. Because this is
		    	            		// double division, a unitCount of 0 produces infinite or NaN
		    	            		// values instead of throwing.
		    	            		Double iVat = !StringUtils.isEmpty(eachAddOnDet[8].trim()) ? (Double.valueOf(eachAddOnDet[8])/unitCount): 0.0;
		    	            		Double oVat = !StringUtils.isEmpty(eachAddOnDet[9].trim()) ? (Double.valueOf(eachAddOnDet[9])/unitCount): 0.0;
		    	            		
		    	            		Double suppPrice = !StringUtils.isEmpty(eachAddOnUnitDet[12].trim()) ? (Double.valueOf(eachAddOnUnitDet[12])) : 0.0;
	    	            			Double unitMarkupAmt = !StringUtils.isEmpty(eachAddOnUnitDet[10].trim()) ? (Double.valueOf(eachAddOnUnitDet[10])) : 0.0;
	    	            			

		    	            		oth.setPurchaseCurrTotalFare(setScaleNConvertToDouble(suppPrice));  
	    	            			oth.setPurchaseCurrInputVAT(setScaleNConvertToDouble(iVat*addOnSuppExcRate));
	    	            			oth.setPurchaseCurrTotTax(setScaleNConvertToDouble(iVat*addOnSuppExcRate));
	    	            			oth.setSellingCurrServiceFee(setScaleNConvertToDouble(unitMarkupAmt*payExcRate.doubleValue()));
	    	            			oth.setPurchaseCurrSupplierAmt(setScaleNConvertToDouble(oth.getPurchaseCurrTotalFare()+oth.getPurchaseCurrTotTax()));
	    	            				
	    	            			// This uses the same selling-price formula as PAX items, with
	    	            			// unit price and unit markup.
	    	            			oth.setSellingCurrPrice(setScaleNConvertToDouble(((suppPrice/addOnSuppExcRate)+unitMarkupAmt)*payExcRate.doubleValue()));  
	    	            			oth.setSellingCurrOutputVAT(setScaleNConvertToDouble(oVat*payExcRate.doubleValue()));
	    	            			oth.setVatPercentage(addOnVatPercentage);
	    	            			// The supplier confirmation number comes from unit column 13.
	    	            			oth.setSupplierConfNo(eachAddOnUnitDet[13]);
	    	            			oth.setPayExRate(addOnSuppExcRate);
		    	            		
		    	            		if(flights != null && !flights.isEmpty())
		    	            		{
		    	            			String[] sector1 = flights.get(0).getSector().split("/");
		    	            			CityMaster cityMaster = cityCountriesMap.get(sector1[0]);
		    	        				
		    	            			if(cityMaster != null)
		    	            			{
		    	            				oth.setCity(cityMaster.getCityName());
		    	            				oth.setCountry(cityMaster.getCountry());
		    	            			}
		    	            			
		    	            			// The pax name is the first flight's pax name followed by
		    	            			// "-" and the running count, for example "NAME-3".
		    	            			oth.setPaxName(flights.get(0).getPaxName()+"-"+count);
		    	            			
		    	            			oth.setFromDate(flights.get(0).getTravelDate());
		    	            			if(flights.get(0).getReturnDate() != null)
		    	            				oth.setToDate(flights.get(0).getReturnDate());
		    	            			else
		    	            			{
		    	            				Calendar c = Calendar.getInstance();
		    	            				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		    	            				String newDate = null;

				    	            		try
		    	            				{
		    	            					c.setTime(sdf.parse(flights.get(0).getTravelDate()));
		    	            				}
		    	            				catch (ParseException e)
		    	            				{
		    	            					e.printStackTrace();
		    	            				}
		    	            				c.add(Calendar.DATE, 1);
		    	            				newDate = sdf.format(c.getTime());
		    	            				oth.setToDate(newDate);		
		    	            			}
		    	            		}
		    	            		else if(hotels != null && !hotels.isEmpty())
		    	            		{
		    	            			oth.setCity(hotels.get(0).getCity());
		    	            			oth.setCountry(hotels.get(0).getCountry());
		    	            			oth.setFromDate(hotels.get(0).getCheckInDate());
		    	            			oth.setToDate(hotels.get(0).getCheckOutDate());
		    	            			// Hotel-based unit items use the first hotel's guests with
		    	            			// the same "-count" suffix.
		    	            			oth.setPaxName(hotels.get(0).getGuests()+"-"+count);
		    	            		}
		    	            		others.add(oth);
		        				}
		    	            }
	            		}
	            		else
	            		{
	            			// Without unit records, unitCount is read again. It equals the earlier
	            			// value, since an empty column would already have thrown, and the
	            			// add-on's totals are split into that many items.
	            			unitCount = !StringUtils.isEmpty(eachAddOnDet[10].trim()) ? (Double.valueOf(eachAddOnDet[10])) : 0.0;
	            			
	            			// The int counter is compared with a double, so a fractional count
	            			// rounds up: 2.5 gives three items.
	            			for(int i = 0; i < unitCount; i++)
		    	            {
	            				
	    	            		count++;
	    	            		
	    	            		Other oth = constructAddOnObject(eachAddOnDet,count);
	    	            		
	    	            		oth.setIssueDate(invoiceDate);
    	            			
	    	            		Double iVat = !StringUtils.isEmpty(eachAddOnDet[8].trim()) ? (Double.valueOf(eachAddOnDet[8])/unitCount) : 0.0;
	    	            		Double oVat = !StringUtils.isEmpty(eachAddOnDet[9].trim()) ? (Double.valueOf(eachAddOnDet[9])/unitCount) : 0.0;
	    	            		
	    	            		// The column 16 total supplier price and the column 17 total
	    	            		// markup are divided by unitCount, so 300 and 30 over 3 units give
	    	            		// 100 and 10 per item. These items get no supplier confirmation
	    	            		// number.
	    	            		Double suppPrice = !StringUtils.isEmpty(eachAddOnDet[16].trim()) ? (Double.valueOf(eachAddOnDet[16])/unitCount) : 0.0;
    	            			Double unitMarkupAmt = !StringUtils.isEmpty(eachAddOnDet[17].trim()) ? (Double.valueOf(eachAddOnDet[17])/unitCount) : 0.0;
    	            			

	    	            		oth.setPurchaseCurrTotalFare(setScaleNConvertToDouble(suppPrice));  
    	            			oth.setPurchaseCurrInputVAT(setScaleNConvertToDouble(iVat*addOnSuppExcRate));
    	            			oth.setPurchaseCurrTotTax(setScaleNConvertToDouble(iVat*addOnSuppExcRate));
    	            			oth.setSellingCurrServiceFee(setScaleNConvertToDouble(unitMarkupAmt*payExcRate.doubleValue()));
    	            			oth.setPurchaseCurrSupplierAmt(setScaleNConvertToDouble(oth.getPurchaseCurrTotalFare()+oth.getPurchaseCurrTotTax()));
    	            				
    	            			// The selling price uses the per-unit supplier price and markup,
    	            			// so the selling prices of all the items add up to the add-on's
    	            			// total selling price, apart from rounding.
    	            			oth.setSellingCurrPrice(setScaleNConvertToDouble(((suppPrice/addOnSuppExcRate)+unitMarkupAmt)*payExcRate.doubleValue()));  
    	            			oth.setSellingCurrOutputVAT(setScaleNConvertToDouble(oVat*payExcRate.doubleValue()));
    	            			oth.setVatPercentage(addOnVatPercentage);
    	            			oth.setPayExRate(addOnSuppExcRate);
	    	            		
	    	            		if(flights != null && !flights.isEmpty())
	    	            		{
	    	            			String[] sector1 = flights.get(0).getSector().split("/");
	    	            			CityMaster cityMaster = cityCountriesMap.get(sector1[0]);
	    	        				
	    	            			if(cityMaster != null)
	    	            			{
	    	            				oth.setCity(cityMaster.getCityName());
	    	            				oth.setCountry(cityMaster.getCountry());
	    	            			}
	    	            			
	    	            			oth.setPaxName(flights.get(0).getPaxName()+"-"+count);
	    	            			
	    	            			oth.setFromDate(flights.get(0).getTravelDate());
	    	            			if(flights.get(0).getReturnDate() != null)
	    	            				oth.setToDate(flights.get(0).getReturnDate());
	    	            			else
	    	            			{
	    	            				Calendar c = Calendar.getInstance();
	    	            				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	    	            				String newDate = null;

			    	            		try
	    	            				{
	    	            					c.setTime(sdf.parse(flights.get(0).getTravelDate()));
	    	            				}
	    	            				catch (ParseException e)
	    	            				{
	    	            					e.printStackTrace();
	    	            				}
	    	            				c.add(Calendar.DATE, 1);
	    	            				newDate = sdf.format(c.getTime());
	    	            				oth.setToDate(newDate);		
	    	            			}
	    	            		}
	    	            		else if(hotels != null && !hotels.isEmpty())
	    	            		{
	    	            			oth.setCity(hotels.get(0).getCity());
	    	            			oth.setCountry(hotels.get(0).getCountry());
	    	            			oth.setFromDate(hotels.get(0).getCheckInDate());
	    	            			oth.setToDate(hotels.get(0).getCheckOutDate());
	    	            			oth.setPaxName(hotels.get(0).getGuests()+"-"+count);
	    	            		}
	            				// One item is appended for each pass of the unit loop.
	            				others.add(oth);	
		        				
		    	            }
	            		}
	            	}
	            	else if(!StringUtils.isEmpty(eachAddOnDet[2]) && eachAddOnDet[2].equalsIgnoreCase("BOOKING"))
	            	{
	            		// BOOKING makes a single item carrying the add-on's undivided totals from
	            		// columns 8, 9, 16 and 17.
	            		Double addOnSuppExcRate = !StringUtils.isEmpty(eachAddOnDet[4].trim()) ? (Double.valueOf(eachAddOnDet[4])) : 1.0;
	            		
	            		count++;
	            		Other oth = constructAddOnObject(eachAddOnDet,count);
	            		
	            		Double iVat = !StringUtils.isEmpty(eachAddOnDet[8].trim()) ? (Double.valueOf(eachAddOnDet[8])) : 0.0;
		            	Double oVat = !StringUtils.isEmpty(eachAddOnDet[9].trim()) ? (Double.valueOf(eachAddOnDet[9])) : 0.0;
		            	
		            	// The supplier price and markup are rounded when read and rounded again
		            	// when they are set.
		            	Double suppPrice = !StringUtils.isEmpty(eachAddOnDet[16].trim()) ? (setScaleNConvertToDouble(Double.valueOf(eachAddOnDet[16]))) : 0.0;
    		            Double totalMarkupAmt = !StringUtils.isEmpty(eachAddOnDet[17].trim()) ? (setScaleNConvertToDouble(Double.valueOf(eachAddOnDet[17]))) : 0.0;
    		            
    		            
    		            oth.setPurchaseCurrTotalFare(setScaleNConvertToDouble(suppPrice));  
    		            oth.setPurchaseCurrInputVAT(setScaleNConvertToDouble(iVat*addOnSuppExcRate));
    		            oth.setPurchaseCurrTotTax(setScaleNConvertToDouble(iVat*addOnSuppExcRate));
    		            oth.setSellingCurrServiceFee(setScaleNConvertToDouble(totalMarkupAmt*payExcRate.doubleValue()));
    		            oth.setPurchaseCurrSupplierAmt(setScaleNConvertToDouble(oth.getPurchaseCurrTotalFare()+oth.getPurchaseCurrTotTax()));
        				
    		            // With supplier rate 2, price 200, markup 20 and payExcRate 1, the selling
    		            // price is 120.
    		            oth.setSellingCurrPrice(setScaleNConvertToDouble(((suppPrice/addOnSuppExcRate)+totalMarkupAmt)*payExcRate.doubleValue()));  
		            	oth.setSellingCurrOutputVAT(setScaleNConvertToDouble(oVat*payExcRate.doubleValue()));
		            	
		            	oth.setIssueDate(invoiceDate);
		            	oth.setVatPercentage(addOnVatPercentage);
		            	oth.setPayExRate(addOnSuppExcRate);
		            	
		            	// When both flights and hotels exist, the flight wins; the hotel is used
		            	// only when there are no flights.
		            	if(flights != null && !flights.isEmpty())
		        		{
		        			oth.setFromDate(flights.get(0).getTravelDate());
		        			if(flights.get(0).getReturnDate() != null)
	            				oth.setToDate(flights.get(0).getReturnDate());
	            			else
	            			{
	            				Calendar c = Calendar.getInstance();
	            				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	            				String newDate = null;

			            		try
	            				{
	            					c.setTime(sdf.parse(flights.get(0).getTravelDate()));
	            				}
	            				catch (ParseException e)
	            				{
	            					e.printStackTrace();
	            				}
	            				c.add(Calendar.DATE, 1);
	            				newDate = sdf.format(c.getTime());
	            				oth.setToDate(newDate);		
	            			}
		        			// The pax name is the first flight's pax name with no count suffix.
		        			oth.setPaxName(flights.get(0).getPaxName());
		        			
		        			String[] sector1 = flights.get(0).getSector().split("/");
	            			CityMaster cityMaster = cityCountriesMap.get(sector1[0]);
	        				
	            			if(cityMaster != null)
	            			{
	            				oth.setCity(cityMaster.getCityName());
	            				oth.setCountry(cityMaster.getCountry());
	            			}
		        		}
		        		else if(hotels != null && !hotels.isEmpty())
		        		{
		        			oth.setFromDate(hotels.get(0).getCheckInDate());
		        			oth.setToDate(hotels.get(0).getCheckOutDate());
		        			// For hotels, the first hotel's guests become the pax name, again with
		        			// no suffix.
		        			oth.setPaxName(hotels.get(0).getGuests());
		        			
		        			oth.setCity(hotels.get(0).getCity());
	            			oth.setCountry(hotels.get(0).getCountry());
		        		}
		            	// A BOOKING add-on always adds exactly one item.
		            	others.add(oth);
	            	}
		            	
	            }
	            
	            logger.info("Exit populateOthersData() method for Add-On for booking : " +eDocketNo);
	        }
		} catch (Exception e) {
			// Any failure, including parse, cast, index and null errors, is logged with its
			// message only and swallowed. The caller gets the items appended so far and no
			// exception.
			logger.error("Exception occured in populateOthersData() method due to : " +e.getMessage());
		}
		// This line is logged even after a failure, because the catch does not return.
		logger.info("Exit populateOthersData() method for Booking : " +eDocketNo);

    }   

}
