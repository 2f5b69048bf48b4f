/*
 * Flattens seven lookup query results, each read from a flow variable, into one string-to-string
 * map that later steps query by composite key. The blocks run in a fixed order (flight, hotel,
 * car, bank, payment method, user account, department) and all write into the same map, so where
 * two blocks produce an equal key the later one wins. Most keys join a text prefix to an id, which
 * keeps ids from different tables apart, while some raw supplier codes serve as keys directly.
 * After filling the map it removes four of the source variables and returns the map.
 */
package com.lorrotix.etrcs.master.data.processor;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mule.runtime.api.component.AbstractComponent;
import org.mule.runtime.api.event.Event;

public class ExtractNBuildSupplierMasterMapProcessor extends AbstractComponent {
	/**
	 * Column labels read from the result rows; most are upper case, but user_id, email,
	 * is_flyin_staff and traacs_account_code are lower case and must match the rows' keys exactly.
	 */
	public static final String SUPPLIER_CODE = "SUPPLIER_CODE";
	public static final String PROVIDER_NAME = "PROVIDER_NAME";
	public static final String OFFICE_ID = "OFFICE_ID";
	public static final String IATA_CODE = "IATA_CODE";
	public static final String VALUE = "VALUE";
	public static final String REMARK = "REMARK";
	public static final String COST_CENTER = "COST_CENTER";
	public static final String DEPARTMENT = "DEPARTMENT";
	public static final String COMPANY_ID = "COMPANY_ID";
	public static final String COMPANY_TYPE = "COMPANY_TYPE";
	public static final String DOMAIN_TYPE = "DOMAIN_TYPE";
	public static final String SUPPLIER_CODE_SEC = "SUPPLIER_CODE_SEC";
	public static final String CC_CODE_SEC = "CC_CODE_SEC";
	public static final String MERCHANT = "MERCHANT";
	public static final String BIN = "BIN";
	public static final String USER_ID = "user_id";
	public static final String EMAIL = "email";
	public static final String IS_FLYIN_STAFF = "is_flyin_staff";
	public static final String PARENT_ID = "PARENT_ID";
	public static final String INVENTORY_ID = "INVENTORY_ID";
	public static final String PRODUCT_TYPE = "PRODUCT_TYPE";
	public static final String ACCOUNT_CODE = "ACCOUNT_CODE";
	public static final String ID = "ID";
	public static final String BANK_NAME = "BANK_NAME";
	public static final String ACCOUNT_NUMBER = "ACCOUNT_NUMBER";
	public static final String PAYMENT_GATEWAY = "PAYMENT_GATEWAY";
	public static final String CC_CODE = "CC_CODE";
	public static final String TYPE = "TYPE";
	public static final String CURRENCY = "CURRENCY";
	public static final String POS = "POS";
	public static final String TRAACS_ACCOUNT_CODE = "traacs_account_code";
	public static final String TRAACS_CLIENT_CODE = "TRAACS_CLIENT_CODE";
	public static final String TRAACS_CLIENT_CODE_SEC = "TRAACS_CLIENT_CODE_SEC";
	
	public Object onCall(Event event) throws Exception {	
		Map<String,String> supplierMasterMap = new HashMap<String,String>();
		List<Map<String,Object>> comHotelSidsList = (List<Map<String,Object>>)event.getVariables().get("hotelSupplierCOMData").getValue();
		List<Map<String,Object>> comFlightSidsList = (List<Map<String,Object>>)event.getVariables().get("flightSupplierCOMData").getValue();
		List<Map<String,Object>> comCarSidsList = (List<Map<String,Object>>)event.getVariables().get("carSupplierCOMData").getValue();
		List<Map<String,Object>> masterBankName = (List<Map<String,Object>>)event.getVariables().get("masterBankNameData").getValue();
		List<Map<String,Object>> comDeptCostCenterList = (List<Map<String,Object>>)event.getVariables().get("deptCostCenterCOMData").getValue();
		List<Map<String,Object>> comAccountCodeList = (List<Map<String,Object>>)event.getVariables().get("accountCodeCOMData").getValue();
		List<Map<String,Object>> comFopAccountCodeList = (List<Map<String,Object>>)event.getVariables().get("fopAccountCOMData").getValue();
		
		// A flight supplier row yields up to five entries: provider name to supplier code,
		// supplier code to its secondary code, the numeric VALUE to provider name as a reverse
		// lookup, and, when an office id is present, office-scoped supplier and IATA codes.
		if(comFlightSidsList != null && !comFlightSidsList.isEmpty()) {
				for(Map<String,Object> sid : comFlightSidsList) {
					String key = (String)sid.get(PROVIDER_NAME);
					String value = (String)sid.get(SUPPLIER_CODE);
					String officeId = (String)sid.get(OFFICE_ID);
					String iata = (String) sid.get(IATA_CODE);
					String suppCodeSec = (String)sid.get(SUPPLIER_CODE_SEC);
					supplierMasterMap.put(key,value);
					supplierMasterMap.put(value,suppCodeSec);                     
					if(sid.get(VALUE) != null) {
						String comKey = ((BigDecimal)sid.get(VALUE)).toString();
						supplierMasterMap.put(comKey,key);
					}				
					if(officeId != null) {
						supplierMasterMap.put("supplierCodePrefix"+officeId,value);
						supplierMasterMap.put("iataCodePrefix"+officeId, iata);
						supplierMasterMap.put(value, suppCodeSec);
					}	
				}
		}
		
		// Hotel rows are keyed by REMARK. The supplier code entry holds the domain and secondary
		// code joined by '!', so a code also seen among flight rows is overwritten here; a null
		// field becomes the text null, e.g. domain DOM with no secondary code gives DOM!null.
		if(comHotelSidsList != null && !comHotelSidsList.isEmpty()) {
			for(Map<String,Object> sid : comHotelSidsList) {
				String key= (String)sid.get(REMARK);
				String value = (String)sid.get(SUPPLIER_CODE);
				String domain = (String) sid.get(DOMAIN_TYPE);
				String suppCodeSec = (String)sid.get(SUPPLIER_CODE_SEC);
				supplierMasterMap.put(key,value);
				supplierMasterMap.put((String)sid.get(SUPPLIER_CODE),domain + "!" + suppCodeSec);//supplierCode - Domain!supplierCodeSec				
			}
		}	
		if(comCarSidsList != null && !comCarSidsList.isEmpty()) {
			for(Map<String,Object> sid : comCarSidsList) {
				// PRODUCT_TYPE and INVENTORY_ID must be non-null, as toString is called on them;
				// product CAR with inventory 12 gives the key CAR12.
				String product = sid.get(PRODUCT_TYPE).toString();
				String inventoryId = sid.get(INVENTORY_ID).toString();
				String key = product+inventoryId;
				String value = (String)sid.get(ACCOUNT_CODE);
				supplierMasterMap.put(key,value);
			}	
		}
	
		if(masterBankName != null && !masterBankName.isEmpty()) {
			for(Map<String,Object> sid :masterBankName) {
				String key = sid.get(ID).toString();
				String value = (String) sid.get(BANK_NAME);
				String accNo = (String) sid.get(ACCOUNT_NUMBER);
				// The BANK suffix separates bank ids from other numeric keys; the value is the
				// bank name and account number joined by '!'.
				supplierMasterMap.put(key+"BANK",value+"!"+accNo);
			}
		}
		
		if(comFopAccountCodeList!= null && !comFopAccountCodeList.isEmpty()) {
			for(Map<String,Object> fop : comFopAccountCodeList) {
				// Absent fields default to empty strings so they drop out of the key instead of
				// adding the text null; gateway PG, currency SAR, no type, merchant M1 and no bin
				// give PGSARM1 after upper-casing. Merchant comes before bin in the key.
				String gateWay = "";
				String cur = "";
				String type = "";
				String bin = "";
				String merchant = "";
				if(fop.get(PAYMENT_GATEWAY) != null) {
					gateWay =(String)fop.get(PAYMENT_GATEWAY);
				}
				if(fop.get(CURRENCY) != null) {
					cur = (String)fop.get(CURRENCY);
				}
				if(fop.get(TYPE) != null) {
					type = (String)fop.get(TYPE);
				}
				if(fop.get(BIN) != null) {
					bin = (String)fop.get(BIN);
				}
				if(fop.get(MERCHANT) != null) {
					merchant = (String)fop.get(MERCHANT);
				}
				String key = (gateWay+cur+type+merchant+bin).toUpperCase();
				String value = (String)fop.get(CC_CODE);
				String posValue = (String) fop.get(POS);
				String ccCodeSec = (String) fop.get(CC_CODE_SEC) ;				
				supplierMasterMap.put(key,value+"!"+posValue); 
				// The STC code maps to its secondary code on its own, while any other code is
				// keyed with the currency appended, e.g. VISA with SAR gives VISASAR. Unlike the
				// key above, this key is not upper-cased.
				if(value != null &&	value.equalsIgnoreCase("STC")) {
					supplierMasterMap.put(value,ccCodeSec);
				} else {
					supplierMasterMap.put(value+cur,ccCodeSec);	
				}				
			}
		}
		if(comAccountCodeList != null && !comAccountCodeList.isEmpty()) {
			for(Map<String,Object> account : comAccountCodeList) {
				// A user's account code has its own prefix, apart from the company ids'
				// accountCodePrefix in the department block.
				String key = "userAccountCodePrefix"+(((BigDecimal)account.get(USER_ID)).intValue());
				String value = (String)account.get(TRAACS_ACCOUNT_CODE);
				// Every user row yields keys by user id for the account code and the email; the
				// staff flag, when present, is stored under both the user id and the email, so
				// either can look it up.
				String emailMapKey = "emailIdPrefix" + (((BigDecimal)account.get(USER_ID)).intValue());
				String isFlyinUserKey = "isFlyinUserPrefix" + (((BigDecimal)account.get(USER_ID)).intValue());
				String emailMapValue = (String)account.get(EMAIL);
				String isFlyinUserKey2 = "isFlyinUserPrefix" + emailMapValue;
				BigDecimal isFlyinUser = (BigDecimal)account.get(IS_FLYIN_STAFF);
				supplierMasterMap.put(key, value);
				supplierMasterMap.put(emailMapKey,emailMapValue);
				if(isFlyinUser != null) {
					supplierMasterMap.put(isFlyinUserKey,isFlyinUser.toString());
					supplierMasterMap.put(isFlyinUserKey2, isFlyinUser.toString());
				}
			}
		}
		if(comDeptCostCenterList != null && !comDeptCostCenterList.isEmpty()) {
			for(Map<String,Object> company : comDeptCostCenterList) {
				Integer companyId = ((BigDecimal)company.get(COMPANY_ID)).intValue();
				// PARENT_ID is optional and stored only when present; every other company field is
				// stored even when null, as HashMap accepts null values.
				Integer parentId = company.get(PARENT_ID) != null ? (((BigDecimal)company.get(PARENT_ID)).intValue()) : null;	
				String deptKey = "departmentPrefix"+companyId;
				String costCenterKey = "costCenterPrefix"+companyId;
				String companyTypeKey = "compTypePrefix"+companyId;
				String domainTypeKey = "domainTypePrefix"+companyId;
				String accontCodeKey = "accountCodePrefix"+companyId;
				String secAccontCodeKey = "secAccountCodePrefix"+companyId;
				String accontCode = (String)company.get(TRAACS_CLIENT_CODE);
				String secAccontCode =(String)company.get(TRAACS_CLIENT_CODE_SEC);
				String dept = (String)company.get(DEPARTMENT);
				String costCenter = (String)company.get(COST_CENTER);
				String companyType = (String)company.get(COMPANY_TYPE);
				String domainType = (String)company.get(DOMAIN_TYPE);
				String parentIdKey = "parentIdPrefix"+companyId;
				if(parentId != null) {
					supplierMasterMap.put(parentIdKey, parentId.toString());
				}
				supplierMasterMap.put(accontCodeKey, accontCode);
				supplierMasterMap.put(secAccontCodeKey, secAccontCode);
				supplierMasterMap.put(deptKey, dept);
				supplierMasterMap.put(costCenterKey, costCenter);
				supplierMasterMap.put(companyTypeKey, companyType);
				supplierMasterMap.put(domainTypeKey, domainType);
				
			}
		}			
		// Only four of the seven source variables are removed; the car, bank and payment method
		// variables stay on the event.
		event.getVariables().remove("hotelSupplierCOMData");
		event.getVariables().remove("flightSupplierCOMData");
		event.getVariables().remove("deptCostCenterCOMData");
		event.getVariables().remove("accountCodeCOMData");
		return supplierMasterMap;	
	}
}
