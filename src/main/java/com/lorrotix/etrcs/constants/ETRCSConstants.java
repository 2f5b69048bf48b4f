/*
 * Declares the shared constants that other classes refer to by name: key strings, product, status
 * and journey codes, setting names, separator patterns, a date pattern, default values, bank names
 * and error codes. Nothing here runs. Each String and int field is a compile-time constant, which
 * the compiler copies into every class that reads it, so changing a value only takes effect in
 * classes that are recompiled. The Integer and Double fields are boxed objects created when the
 * interface initializes, so they are not compile-time constants.
 */
package com.lorrotix.etrcs.constants;

/**
 * Interface fields are implicitly public static final, so the written modifiers change nothing. A
 * class implementing this interface can use the names unqualified; other classes write
 * ETRCSConstants.NAME or use a static import.
 */
public interface ETRCSConstants {
	
	public static final String LOGGER_NAME = "TraacsService";
	public static final String VAR_MESSAGE_ROOTID = "rootId";
	public static final String VAR_CLIENT_ID = "clientId";
	public static final String VAR_CLIENT_SECRET = "clientSecret";
	public static final String VAR_ACCESS_TOKEN = "accessToken";
	public static final String VAR_SALES_MASTER_DATA = "salesMaster";
	public static final String VAR_TRAACS_DOC_NO = "traacsDocNo";
	public static final String VAR_HOTEL_REQUEST = "hotelsRequest";
	public static final String VAR_TICKET_REQUEST = "ticketRequest";
	public static final String VAR_FLIGHT_HOTEL_REQUEST = "flightHotelRequest";
	public static final String VAR_PACKAGE_REQUEST = "packageRequest";
	public static final String VAR_ACTIVITY_REQUEST = "activityRequest";	
	public static final String VAR_OTHER_REQUEST = "otherRequest";
	public static final String VAR_CAR_REQUEST = "carsRequest";
	public static final String VAR_PRODUCT = "product";
	public static final String VAR_FLOW_TYPE = "flowType";
    public static final String VAR_STANDALONE_FLOW_TYPE = "standaloneFlowTypeKey";
	public static final String VAR_CAR_TRANSFER = "carTransfer";
	public static final String VAR_MASTER_REQUEST = "masterRequest";
    public static final String VAR_JSON_REQUEST = "TRAACS_JSON_REQUEST";
    public static final String VAR_JSON_RESPONSE = "TRAACS_JSON_RESPONSE";
    /**
     * Status words are upper case, and String.equals is case-sensitive, so a status that arrives
     * as "success" does not match CON_SUCCESS unless the caller uses equalsIgnoreCase.
     */
    public static final String CON_SUCCESS = "SUCCESS";
    public static final String CON_PENDING = "PENDING";
    public static final String CON_VOID = "VOID";
    public static final String CON_NEW = "NEW";
    /**
     * CON_HOTEL_PRODUCT and HOTEL_PRODUCT further down hold the same text, so equals against
     * either gives the same result. One switch cannot use both as case labels, because duplicate
     * labels are a compile error.
     */
    public static final String CON_HOTEL_PRODUCT = "HOTEL";
    public static final String CON_FLIGHT_PRODUCT = "FLIGHT";
	public static final String CON_FLIGHT_PLUS_HOTEL_PRODUCT = "FPH";
	/**
	 * TRAACS_FPH_CODE and CON_FLIGHT_PLUS_HOTEL_PRODUCT are different strings, "FLT+HTL" against
	 * "FPH", so code that turns one into the other has to map it explicitly.
	 */
	public static final String TRAACS_FPH_CODE = "FLT+HTL";
	public static final String CON_CAR_PRODUCT = "CAR RENTAL";
	public static final String CON_TRANSFER_PRODUCT = "TRANSFER";
	/**
	 * Supplier ids are strings, including the all-digit one, so they match string ids with equals;
	 * an id held as a number has to be converted to text before the comparison.
	 */
	public static final String TOURICO_SUPPLIER_ID = "T001S";
	public static final String DOTW_SUPPLIER_ID = "2400013";
	public static final String CON_REQUEST_TYPE = "REQUEST";
    public static final String CON_RESPONSE_TYPE = "RESPONSE";
    public static final String CON_FLYNAS = "FLYNAS";
    public static final String CON_NASAIR = "NasAir";
    public static final String TRAACS_TICKET_PATH = "traacs.url.ticket.path";
    public static final String TRAACS_HOTEL_PATH = "traacs.url.hotel.path";
    public static final String TRAACS_CAR_TRANS_PATH = "traacs.url.carTrans.path";
    public static final String CON_TRAACS_PATH_KEY = "traacsURLPath";
    public static final String CON_FLYIN_CODE_KEY = "flyinCode";
    public static final String CON_FLIGHT_COUNT_KEY = "flightCount";
    public static final String CON_FAILURE_TICKET_PNR_KEY = "failureTicketOrPNR";
    public static final String CON_FAILURE_CREATED_DTTM_KEY = "failureCreatedDTTNKEY";
    public static final String CON_SUCCESS_TICKET_PNR_KEY = "successTicketOrPNR";
    /**
     * One backslash character; the doubled backslash is only the Java source escape, so length()
     * is 1.
     */
    public static final String ESCAPE_CONSTANT = "\\";
    /**
     * Plain int compile-time constants: they can serve as switch case labels and are inlined at
     * each use.
     */
    public static final int CON_CONFIRM_BKNG = 172;
    public static final int CON_CONFIRM_BKNG_COM_DB = 5;
    public static final int CON_TICKET_NO_LENGTH = 2;
    public static final String CON_PRICE_TYPE_PUBLIC = "PUBLIC";
    public static final String CON_PRICE_TYPE_WEBFARE = "WEBFARE";
    public static final String CON_AMADEUS = "AMADEUS";
    public static final String CON_TYPE_GDS = "GDS";
    public static final String CON_TYPE_LCC = "LCC";
    public static final String CON_TYPE_ET = "ET";
    public static final String CON_TYPE_VMPD = "VMPD";
    public static final String VAR_TICKET_DATA = "ticketData";
    public static final String VAR_AIRLINE_NAMES_MAP = "airlineNames";
    public static final String VAR_COM_AIRLINE_DATA = "airlineCOMData";
    public static final String VAR_COM_CITY_COUNTRY_MAP = "cityCountryList";
    public static final String VAR_COM_CITY_COUNTRY_DATA = "cityCountryCOMData";
    public static final String VAR_FLT_COM_CITY_COUNTRY_DATA = "fltCityCountryCOMData";
    public static final String VAR_COUNTRY_CODE_AND_NAME_DATA = "countryCodeAndNameData";
    public static final String VAR_COM_FOP_ACCOUNT_DATA = "fopAccountCOMData";
    public static final String VAR_SUPPLIER_DATA_MAP = "supplierMasterMap";
    public static final String VAR_HOTEL_SUPPLIER_IDS_DATA = "hotelSupplierCOMData";
    public static final String VAR_CAR_SUPPLIER_IDS_DATA = "carSupplierCOMData";
    public static final String VAR_FLIGHT_SUPPLIER_IDS_DATA = "flightSupplierCOMData";
    public static final String VAR_MASTER_BANK_NAME_DATA = "masterBankNameData";
    public static final String VAR_COM_DEPT_COSTCENTER_DATA = "deptCostCenterCOMData";
    public static final String VAR_COM_ACCOUNT_CODE_DATA = "accountCodeCOMData";
    public static final String VAR_PARENT_ID_PREFIX = "parentIdPrefix";
    public static final String VAR_ACCOUNT_CODE_PREFIX = "accountCodePrefix";
    public static final String VAR_SEC_ACCOUNT_CODE_PREFIX = "secAccountCodePrefix";
    public static final String CON_SUPPLIER_CODE_PREFIX = "supplierCodePrefix";
    public static final String CON_IATA_CODE_PREFIX = "iataCodePrefix";
    public static final String VAR_EMAIL_PREFIX = "emailIdPrefix";
    public static final String VAR_IS_FLYIN_USER_PREFIX = "isFlyinUserPrefix";
    public static final String VAR_DEPT_PREFIX = "departmentPrefix";
    public static final String VAR_COMP_TYPE_PREFIX = "compTypePrefix";
    public static final String VAR_DOMAIN_TYPE_PREFIX = "domainTypePrefix";
    public static final String VAR_COST_CENTER_PREFIX = "costCenterPrefix";
    public static final String VAR_HOTEL_DATA = "hotelData";
    public static final String VAR_SHARING_DATA = "sharingData";
    public static final String VAR_HOTEL_PAYMENT_DATA = "hotelPaymentData";
    public static final String VAR_FLIGHT_PAYMENT_DATA = "flightPaymentData";
    public static final String VAR_UPDATE_REQUEST = "updateRequest";
    public static final String VAR_UPDATE_RESPONSE = "updateResponse";
    public static final String TRAACS_ACTION = "action";
    public static final String VAR_RESPONSE_CODE = "responseCode";
    public static final String VAR_RESPONSE_MESSAGE = "responseMesssage";
    public static final String VAR_BOOKING_STATUS_MAP = "bookingStatusMap";
    public static final String BEAN_ETRCS_APP_PROPERTIES = "etrcsAppProperties";
    public static final String TRAACS_AUTOINVOICE = "traacs.autoinvoice.value";
    public static final String TRAACS_STATUS = "traacs.status";
    public static final String TRAACS_FOP_IGNORE_ACCNTS = "ignore.roe.fop.accounts";
    public static final String TRAACS_SUPPLIER_IGNORE_ACCNTS = "ignore.roe.supplier.accounts";
    public static final String TRAACS_USERNAME_GLOBAL = "traacs.username.gb";
    public static final String TRAACS_PASSWORD_GLOBAL = "traacs.password.gb";
    public static final String TRAACS_USERNAME_EGYPT = "traacs.username.eg";
    public static final String TRAACS_PASSWORD_EGYPT = "traacs.password.eg";
    public static final String COM_DB_DATA_KEY = "comData";
    public static final String SALES_DB_DATA_KEY = "salesData";
    /**
     * The Java text becomes the regex \ \#\$. Given to String.split or Pattern.compile, it matches
     * the literal three characters space, '#' and '$'. Without its escape, $ would be an
     * end-of-input anchor and the pattern would no longer match that sequence.
     */
    public static final String COLUMN_SEPERTOR = "\\ \\#\\$";
    /**
     * Integer objects, not int, so neither can be a case label. Arithmetic and < comparisons unbox
     * them, but == between two Integer references compares identity, which Integer.valueOf only
     * shares inside -128..127: 100 falls inside that range, 300 does not.
     */
    public static final Integer MAX_NO_OF_COLUMNS = 300;
    public static final Integer MAX_NO_OF_RECORDS = 100;
    /**
     * Becomes the regex \@\$, which matches a literal '@' followed by '$'.
     */
    public static final String RECORD_SEPERTOR = "\\@\\$";
    /**
     * A date pattern for SimpleDateFormat or DateTimeFormatter. MM is month and mm would be
     * minutes, so day 5 of month 3 renders as 05/03/ followed by the four-digit year.
     */
    public static final String TRAACS_FORMAT = "dd/MM/yyyy";
    /**
     * Boxed error codes 10001 to 10003 lie outside the Integer cache, so compare them with equals
     * or intValue(); == against another boxed 10001 can be false.
     */
    public static final Integer ERROR_CODE_AUTHENTICATION_FAILED = 10001;
    public static final Integer ERROR_CODE_INVALID_JSON = 10002;
    public static final Integer ERROR_CODE_MANDATORY_PARAM_MISSING = 10003;
    /**
     * As regexes, the comma and semicolon are literal, but the pipe is alternation:
     * "a|b".split("|") splits between every character. Used as a pattern, it needs Pattern.quote
     * or "\\|".
     */
    public static final String COMMA_SEPARATOR = ",";
    public static final String SEMI_COLON_CONSTANT = ";";
    public static final String PIPE_CONSTANT = "|";
    public static final String DEFAULT_CURRENCY = "SAR";
    public static final String B2C_CONSTATNT = "B2C";
    public static final String B2E_CONSTATNT = "B2E";
    /**
     * A boxed 1.0, so multiplying an amount by it leaves the amount unchanged: 250.0 * 1.0 =
     * 250.0. A null Double in its place would throw on unboxing.
     */
    public static final Double DEFAULT_ROE = 1.0;
    public static final String DEFAULT_RBD = "Y";
    /**
     * The journey codes come in two parallel sets, the letters O, R and M here and the digits 1, 2
     * and 3 in the _COM constants below. Code moving between the sets has to map each value
     * itself.
     */
    public static final String ONWARD_JOURNEY = "O";
    public static final String RETURN_JOURNEY = "R";
    public static final String MULTI_CITY = "M";
    public static final String ONWARD_JOURNEY_COM = "1";
    public static final String RETURN_JOURNEY_COM = "2";
    public static final String MULTICITY_JOURNEY_COM = "3";
    /**
     * Holds "R", the same text as RETURN_JOURNEY, so a value equal to one equals the other.
     * ROUNDTRIP_CON_COM and MULTICITY_CON_COM spell trip kinds as full words instead.
     */
    public static final String ROUNDTRIP_CON_SALES = "R";
    public static final String ROUNDTRIP_CON_COM = "ROUNDTRIP";
    public static final String MULTICITY_CON_COM = "MULTICITY";
    public static final String VAR_MODIFIED_BY = "modifiedBy";
    /**
     * A single space. Splitting a name on it yields empty tokens for repeated spaces: "A
     * B".split(" ") gives ["A", "", "B"].
     */
    public static final String PAX_NAME_SEPERATOR = " ";
    /**
     * A hyphen is literal in a regex outside square brackets, so splitting on it needs no
     * escaping.
     */
    public static final String HYPEN_CONSTANT = "-";
    public static final String CON_ONLINE = "ONLINE";
    public static final String CON_B2C_STAFF_EMAIL = "website@travel-agency.example";
    public static final String SUPPLIER_INDEX_FROM_FLIGHT_DETAILS2 = "SUPPLIER_INDEX_FROM_FLIGHT_DETAILS2";
    public static final String TIMEOUT_DIFFERENCE_IN_HOURS = "timeoutDiffInHours";
    public static final String TRAACS_CONNECTION_ERR_MSG = "TRAACS_CONNECTION_ERR_MSG";
    public static final String TRAACS_OTHER_ERR_MSG = "TRAACS_OTHER_ERR_MSG";
    public static final String TRAACS_EMPTY_RESPONSE = "TRAACS_EMPTY_RESPONSE";
    public static final String BATCH_START_TIME = "BATCH_START_TIME";
    public static final String EXPECTED_TRAACS_CALLS = "EXPECTED_TRAACS_CALLS";
    /**
     * The three labels are distinct upper-case strings; ADD_ON_REFUND contains REFUND, so a
     * contains or endsWith check on VAR_REFUND_LABEL matches both, while equals tells them apart.
     */
    public static final String VAR_REFUND_LABEL = "REFUND";
    public static final String VAR_ADD_ON_REFUND_LABEL = "ADD_ON_REFUND";
    public static final String VAR_SALES_LABEL = "SALES";
    public static final String HOTEL_STATIC_DATA_URL = "hotelStaticURL";
	public static final String HOTEL_STATIC_DATA_ACCESSTOKEN = "pkgservice.hotel.static.data.accessToken";
	public static final String HOTEL_STATIC_DATA_CLIENTID = "pkgservice.hotel.static.data.clindId";
	public static final String HOTEL_STATIC_DATA_CLIENTSECRET = "pkgservice.hotel.static.data.clientSecret";
	public static final String HOTEL_FPH_DEVICE = "pkgservice.fph.device";
	public static final String HOTEL_FPH_MANDATORY_ID = "pkgservice.fph.hotel.mandatory.id";
	public static final String MASTER_ACTION_TAG = "NEW OR UPDATE";
	/**
	 * Written with an underscore, the form Locale.toString produces; Locale.forLanguageTag expects
	 * a hyphen (en-GB) and would not parse this text as that locale.
	 */
	public static final String MASTER_LANGUAGE_TAG = "en_GB";
	public static final String HOTEL_STR_TYPE = "STOCK";
    public static final String PKG_SERVICE = "PACKAGE";
    public static final String ACTIVITY_SERVICE = "ACTIVITY";
	public static final String HOTEL_PRODUCT = "HOTEL";
	public static final String REFUND_PAX_ID = "PAX_ID";
	public static final String REFUND_PAX_ID_STNDLN = "PAX_ID_STNDLN";
	public static final String REFUND_SEGMENT_ID = "SEGMENT_ID";
	public static final String REFUND_SEGMENT_ID_STNDLN = "SEGMENT_ID_STNDLN";
	public static final String TRAACS_DOMAIN = "DOMAIN";
	public static final String TRAACS_PRIMARY_DOMAIN = "PRIMARY_DOMAIN";
	public static final String TRAACS_SECONDARY_DOMAIN = "SECONDARY_DOMAIN";
	public static final String TRAACS_CROSS_JSON = "CROSS_JSON";
	public static final String FPH_SECONDARY_DOMAIN = "FPH_SECONDARY_SERVICE";
	public static final String FC_BOOKING_SECONDARY_DOMAIN = "FC_SECONDARY_SERVICE";
	public static final String EGYPT_OFFICE_ID = "traacs.egypt.office.id";
	public static final String CLEARTRIP_OFFICE_ID = "traacs.clearTrip.office.id";
	public static final String CON_FAILURE_DOMAIN_TYPE = "failureDomainType";
	public static final String DOMAIN_TYPE = "domainType";
	public static final String FLYIN_GLOBAL_DOMAIN = "flyin.global.domain";
	public static final String FLYIN_EGYPT_DOMAIN = "flyin.egypt.domain";
	public static final String VAR_REQUEST_COUNT = "request.count";
	public static final String NBE = "NATIONAL BANK OF EGYPT";
	public static final String ABB = "AL BILAD BANK";
	public static final String BAJ = "BANK AL JAZIRA";
	public static final String SIB = "SAUDI INVESTMENT BANK";
	public static final String RB = "RIYAD BANK";
	public static final String SBB = "SAUDI BRITISH BANK";
	public static final String ARB = "AL RAJHI BANKING AND INVESTMENT CORP.";
	public static final String CIB_EG = "COMMERCIAL INTERNATIONAL BANK (EGYPT) S.A.E.";
	/**
	 * CIB_EG's value begins with CIB's value, so a startsWith check against CIB matches both
	 * names, while equals separates them.
	 */
	public static final String CIB = "COMMERCIAL INTERNATIONAL BANK";
	public static final String HTL_BDS = "HOTELBEDS";
	/**
	 * Adding a constant leaves existing callers compiling. Removing or renaming one breaks every
	 * class that names it, and changing a String value leaves already compiled callers holding the
	 * old inlined text until they are rebuilt.
	 */
	public static final String IS_EDITED_MAP = "EDIT_MAP";
	public static final String CT_FLIGHT_ID = "ctBkngFlightID";
	public static final String CT_TRIP_ID = "ctTripID";
	public static final String CT_PG_ACC_CODE = "ct.pg.acc.code";
	public static final String NOT_PROCESSED_TXN = "not.processed.txn";
	public static final String DANATA_OFFICE_ID = "traacs.danata.office.id";
    
}
