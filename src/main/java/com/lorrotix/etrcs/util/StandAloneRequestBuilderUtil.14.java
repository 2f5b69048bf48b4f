/*
 * Turns one booking's sales-data row into Sharing entries that split its payment into wallet,
 * loyalty, card-discount, redemption and gateway portions. populateSharingData parses the
 * delimited PAYMENT_DETAILS text record by record. While doing so it keeps a running total in a
 * local and keeps rates and currencies in instance fields. It then appends one entry per
 * applicable portion to the caller's list. Account codes come from the supplierMasterMap event
 * variable, looked up by keys built from gateway, currency and card attributes, with a fallback
 * based on company type. Gateway entries must be built last, because each one subtracts the
 * amounts of the entries already in the list.
 */
package com.lorrotix.etrcs.util;

import com.lorrotix.etrcs.constants.ETRCSConstants;
import com.lorrotix.etrcs.enums.SalesDataColumns;
import com.lorrotix.etrcs.vo.Sharing;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mule.runtime.api.event.Event;
import org.mule.runtime.api.message.Message;
import org.mule.runtime.api.metadata.TypedValue;
import org.springframework.util.StringUtils;

/**
 * Parsing results live in instance fields rather than locals, so concurrent calls on one instance
 * would overwrite each other's rates, currencies and account data.
 */
public class StandAloneRequestBuilderUtil {

	/**
	 * Static logger under the TraacsService category; entry, exit and any caught exception of
	 * populateSharingData are logged with the booking number.
	 */
	private static Log logger = LogFactory.getLog("TraacsService");
	/**
	 * Replaced at the start of every call from the event variable; maps composed keys (gateway,
	 * currency and card attributes, or prefixed ids) to values that the code splits on '!'.
	 */
	Map<String,String> suppllierIdsMap;

	/**
	 * Card discount taken from field 13 of the last qualifying payment record; a positive value
	 * yields a separate card-discount entry.
	 */
	public BigDecimal ccDisc = BigDecimal.ZERO;
	BigDecimal companyId;
	String companyType;
	String flyinCode;
	String staffEmail;
	String ticketingStaffEmail;
	String isFlyinUser;
	String paymentCurrency = "";
	/**
	 * Multiplier that converts amounts into the payment currency for every entry built here; reset
	 * to one per call, then overwritten from field 19 of payment records.
	 */
	BigDecimal payExcRate = BigDecimal.ONE;
	BigDecimal actualPayExcRate = BigDecimal.ONE;
	BigDecimal htlPayExcRate = BigDecimal.ONE;
	BigDecimal pkgPayExcRate = BigDecimal.ONE;
	String productType;

	String purchaseCurrCode;
	String htlPurchaseCurrCode = "";
	String pkgPurchaseCurrCode;
	/**
	 * Caller's configuration; only the ct.pg.acc.code entry is read, as an account-code override
	 * for CT pay flows.
	 */
	Map<String, String> properties = null;

	/**
	 * Any exception is caught and logged at the end, so the method returns normally and the list
	 * keeps whatever entries were added before the failure. A null PRODUCT_TYPE or PAYMENT_DETAILS
	 * column therefore ends processing with no entries added.
	 */
	public void populateSharingData (Map<Object, Object> eachResult, List<Sharing> sharingList, Message message,
			String eDocketNo, Map<String, String> prop) throws SQLException {

		logger.info(new StringBuilder("Entered populateSharingData() method for Booking : ")
				.append(eDocketNo).toString());

		try {
			properties = prop;
			// The message is cast to Event to reach its variables; a Message that is not an Event,
			// or a missing supplierMasterMap variable, throws here and is caught below.
			suppllierIdsMap = (Map<String,String>)((TypedValue)((Event)message).getVariables().
					get("supplierMasterMap")).getValue();

			String comInsertedBy = (String)eachResult.get(SalesDataColumns.COM_INSERTED_BY.name());
			String reference = (String)eachResult.get(SalesDataColumns.FK_CUSTOMER_REGISTRATION_ID.name());
			String insertedBy = (String)eachResult.get(SalesDataColumns.INSERTED_BY.name());
			String lastModifedby = (String)eachResult.get(SalesDataColumns.LAST_MODIFIED_BY.name());
			// Defaults to one when the row has no rate; only the wallet entry uses it.
			BigDecimal domToSupExcRate = BigDecimal.ONE;

			if ((BigDecimal)eachResult.get(SalesDataColumns.DOM_TO_SUP_EXC_RATE.name()) != null)
				domToSupExcRate = (BigDecimal)eachResult.get(SalesDataColumns.DOM_TO_SUP_EXC_RATE.name());

			companyId = (BigDecimal)eachResult.get(SalesDataColumns.COMPANY_ID.name());
			flyinCode = (String)eachResult.get(SalesDataColumns.FLYIN_CODE.name());

			BigDecimal product = (BigDecimal)eachResult.get(SalesDataColumns.PRODUCT_TYPE.name());
			productType = product.toString();
			// Reset per call so a rate parsed for a previous booking is not reused when no record
			// supplies one.
			payExcRate = BigDecimal.ONE;

			String ccNo = null;
			String payId = null;
			String refNo = null;
			String binType = null;
			String merchant = null;
			String cardType = null;
			String paymentDate = null;
			String paymentMode = null;
			String approvalCode = null;
			String paymentGateway = null;
			// Running total in purchase terms: qualifying records add their amount (field 21) less
			// a discount, and the gateway entries later subtract the other entries' amounts from
			// it.
			BigDecimal totalPrice = BigDecimal.ZERO;
			// Records are separated by '@$' and fields by ' #$'; a positive split limit keeps
			// trailing empty strings, so blank trailing columns still occupy their fixed index.
			String[] payDtls = ((String)eachResult.get(SalesDataColumns.PAYMENT_DETAILS.name())).
					split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);

			if (!StringUtils.isEmpty(payDtls)) {
				for (String dtl : payDtls) {
					String[] eachPaymentDet = dtl.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
					// Reassigned for every record, so the last record decides the payment
					// currency; an empty field sets it to null, which the SAR/EGP fallback after
					// the loop may fill.
					paymentCurrency = !StringUtils.isEmpty(eachPaymentDet[20]) ? eachPaymentDet[20].toString() : null;

					// For products 11 and 15, field 26 picks what a record updates. A value of 0
					// sets the main rate and currency. A value of 1 sets the htl ones, and 2 sets
					// either, depending on the flags in fields 1 and 2. Only values 11 or 15 add
					// to the total and supply card details.
					if (productType != null && (productType.equals("11") || productType.equals("15"))) {
						if (!StringUtils.isEmpty(eachPaymentDet[26]) && eachPaymentDet[26].toString().equals("0")) {
							purchaseCurrCode = !StringUtils.isEmpty(eachPaymentDet[3]) ? eachPaymentDet[3].toString() : null;
							payExcRate = !StringUtils.isEmpty(eachPaymentDet[19]) 
									? new BigDecimal(eachPaymentDet[19]) : BigDecimal.ONE;

							actualPayExcRate = payExcRate;


						} else if (!StringUtils.isEmpty(eachPaymentDet[26]) && eachPaymentDet[26].toString().equals("1")) {
							htlPurchaseCurrCode = !StringUtils.isEmpty(eachPaymentDet[3]) 
									? eachPaymentDet[3].toString() : null;
							htlPayExcRate = !StringUtils.isEmpty(eachPaymentDet[19]) 
									? new BigDecimal(eachPaymentDet[19]) : BigDecimal.ONE;

						} else if (!StringUtils.isEmpty(eachPaymentDet[26]) && eachPaymentDet[26].toString().equals("2")) {
							purchaseCurrCode = !StringUtils.isEmpty(eachPaymentDet[3]) ? eachPaymentDet[3].toString() : null;
							htlPurchaseCurrCode = !StringUtils.isEmpty(eachPaymentDet[3]) 
									? eachPaymentDet[3].toString() : null;
							// The field 2 flag is checked first, so a record with both flags set
							// updates only the htl rate while still setting both currency codes
							// above.
							if (!StringUtils.isEmpty(eachPaymentDet[2]) && eachPaymentDet[2].equals("1")) {
								htlPayExcRate = !StringUtils.isEmpty(eachPaymentDet[19]) 
										? new BigDecimal(eachPaymentDet[19]) : BigDecimal.ONE;
							} else if (!StringUtils.isEmpty(eachPaymentDet[1]) && eachPaymentDet[1].equals("1")) {
								payExcRate = new BigDecimal(eachPaymentDet[19]);
								
								actualPayExcRate = payExcRate;
							}
						} else if (!StringUtils.isEmpty(eachPaymentDet[26]) && (eachPaymentDet[26].toString().equals("11") 
								|| eachPaymentDet[26].toString().equals("15"))) {

							pkgPayExcRate = !StringUtils.isEmpty(eachPaymentDet[19]) 
									? new BigDecimal(eachPaymentDet[19]) : BigDecimal.ONE;

							pkgPurchaseCurrCode = !StringUtils.isEmpty(eachPaymentDet[3]) 
									? eachPaymentDet[3].toString() : null;

							BigDecimal disc = !StringUtils.isEmpty(eachPaymentDet[18]) 
									? new BigDecimal(eachPaymentDet[18]) : BigDecimal.ZERO;

							// Example: field 21 = 500 and field 18 = 20 adds 480; for these
							// products no other record type adds to the total.
							totalPrice = totalPrice.add
									(new BigDecimal(eachPaymentDet[21]).subtract(disc));

							ccDisc = !StringUtils.isEmpty(eachPaymentDet[13]) ? new BigDecimal(eachPaymentDet[13]) : 
								BigDecimal.ZERO;

							paymentDate = !StringUtils.isEmpty(eachPaymentDet[9]) ? eachPaymentDet[9].toString() : null;
							cardType = !StringUtils.isEmpty(eachPaymentDet[8]) ? eachPaymentDet[8].toString() : null;
							ccNo = !StringUtils.isEmpty(eachPaymentDet[14]) ? eachPaymentDet[14].toString() : null;
							payId = !StringUtils.isEmpty(eachPaymentDet[15]) ? eachPaymentDet[15].toString() : null;
							paymentMode = !StringUtils.isEmpty(eachPaymentDet[6]) ? eachPaymentDet[6].toString() : null;
							merchant = !StringUtils.isEmpty(eachPaymentDet[23]) ? eachPaymentDet[23].toString() : null;
							binType = !StringUtils.isEmpty(eachPaymentDet[24]) ? eachPaymentDet[24].toString() : null;
							refNo = !StringUtils.isEmpty(eachPaymentDet[12]) ? eachPaymentDet[12].toString() : null;
							approvalCode = !StringUtils.isEmpty(eachPaymentDet[7]) ? eachPaymentDet[7].toString() : null;
							// The gateway name prefers field 5 as given and falls back to field 6,
							// the payment mode, upper-cased.
							if(eachPaymentDet[5] != null && !eachPaymentDet[5].isEmpty()) {
								paymentGateway = eachPaymentDet[5].toString();
							} else	if(eachPaymentDet[6] != null && !eachPaymentDet[6].isEmpty()) {	
								paymentGateway = eachPaymentDet[6].toString().toUpperCase();	}
						}
					} else {

						// For other products the field 19 rate sets both main and htl rates,
						// except product 2, where the field 2 flag routes it to the htl rate and
						// the field 1 flag to the main rate.
						if (eachPaymentDet[19] != null && !eachPaymentDet[19].isEmpty()) {
							if (productType != null && productType.equals("2")) {
								if (!StringUtils.isEmpty(eachPaymentDet[2]) && eachPaymentDet[2].equals("1")) {
									htlPayExcRate = new BigDecimal(eachPaymentDet[19]);
								} else if (!StringUtils.isEmpty(eachPaymentDet[1]) && eachPaymentDet[1].equals("1")) {
									payExcRate = new BigDecimal(eachPaymentDet[19]);

									actualPayExcRate = payExcRate;}
							} else {
								payExcRate = new BigDecimal(eachPaymentDet[19]);
								actualPayExcRate = payExcRate;
								htlPayExcRate = new BigDecimal(eachPaymentDet[19]);
							}
						}

						// For product 2 the currency checks field 1 before field 2, the reverse of
						// the rate order above, so a record flagged in both sets the main currency
						// but the htl rate.
						if (!StringUtils.isEmpty(eachPaymentDet[3]))
							if (productType != null && productType.equals("2")) {
								if (!StringUtils.isEmpty(eachPaymentDet[1]) && eachPaymentDet[1].equals("1")) {
									purchaseCurrCode = eachPaymentDet[3];
								} else if (!StringUtils.isEmpty(eachPaymentDet[2]) && eachPaymentDet[2].equals("1")) {
									htlPurchaseCurrCode = eachPaymentDet[3];

								}
							} else
								purchaseCurrCode = eachPaymentDet[3];


						// Products 0, 1 and 3 take amounts and card details from every record,
						// while product 2 takes them only from records flagged in field 1. Amounts
						// accumulate across records, but the card and reference details of later
						// records overwrite earlier ones.
						if (productType != null && (productType.equals("0") || productType.equals("1") || 
								productType.equals("3") || (productType.equals("2")
								&& !eachPaymentDet[1].isEmpty() && eachPaymentDet[1].equals("1")))) {

							// Example: field 21 = 250 and field 18 = 15 adds 235; an empty field
							// 18 adds the full 250.
							if (!eachPaymentDet[18].isEmpty()) {
								BigDecimal disc = BigDecimal.ZERO;
								disc = new BigDecimal(eachPaymentDet[18]);
								totalPrice = totalPrice.add
										(new BigDecimal(eachPaymentDet[21]).subtract(disc));
							} else {

								totalPrice = totalPrice.add(new BigDecimal(eachPaymentDet[21]));                            
							}

							ccDisc = !StringUtils.isEmpty(eachPaymentDet[13]) ? new BigDecimal(eachPaymentDet[13]) : 
								BigDecimal.ZERO;

							paymentDate = !StringUtils.isEmpty(eachPaymentDet[9]) ? eachPaymentDet[9].toString() : null;
							cardType = !StringUtils.isEmpty(eachPaymentDet[8]) ? eachPaymentDet[8].toString() : null;
							ccNo = !StringUtils.isEmpty(eachPaymentDet[14]) ? eachPaymentDet[14].toString() : null;
							payId = !StringUtils.isEmpty(eachPaymentDet[15]) ? eachPaymentDet[15].toString() : null;
							paymentMode = !StringUtils.isEmpty(eachPaymentDet[6]) ? eachPaymentDet[6].toString() : null;
							merchant = !StringUtils.isEmpty(eachPaymentDet[23]) ? eachPaymentDet[23].toString() : null;
							binType = !StringUtils.isEmpty(eachPaymentDet[24]) ? eachPaymentDet[24].toString() : null;
							refNo = !StringUtils.isEmpty(eachPaymentDet[12]) ? eachPaymentDet[12].toString() : null;
							approvalCode = !StringUtils.isEmpty(eachPaymentDet[7]) ? eachPaymentDet[7].toString() : null;
							if(eachPaymentDet[5] != null && !eachPaymentDet[5].isEmpty()) {
								paymentGateway = eachPaymentDet[5].toString();
							} else	if(eachPaymentDet[6] != null && !eachPaymentDet[6].isEmpty()) {
								paymentGateway = eachPaymentDet[6].toString().toUpperCase();	}
						}
						// Runs independently of the block above: a record flagged in field 2 adds
						// field 21 less the field 17 discount, e.g. 300 and 25 add 275.
						if (!eachPaymentDet[2].isEmpty() && eachPaymentDet[2].equals("1")) {

							if (!eachPaymentDet[17].isEmpty()) {

								BigDecimal disc = BigDecimal.ZERO;
								disc = new BigDecimal(eachPaymentDet[17]);
								totalPrice = totalPrice.add(new BigDecimal(eachPaymentDet[21]).subtract(disc));                            
							} else {
								totalPrice = totalPrice.add(new BigDecimal(eachPaymentDet[21]));
							}

						}
					}
				}
			}

			// Falls back only when no record supplied a payment currency and the purchase currency
			// is SAR or EGP (any case); otherwise it stays as parsed, possibly null.
			if (StringUtils.isEmpty(paymentCurrency) && (!StringUtils.isEmpty(purchaseCurrCode) && purchaseCurrCode.equalsIgnoreCase("SAR")))
				paymentCurrency = "SAR";
			else if (StringUtils.isEmpty(paymentCurrency) && (!StringUtils.isEmpty(purchaseCurrCode) && purchaseCurrCode.equalsIgnoreCase("EGP")))
				paymentCurrency = "EGP";


			/* Wallet Amount*/
			Sharing sharing = null;
			// A non-null TXN_AMT_DOM produces the wallet entry, which is built first so every
			// later gateway entry subtracts it.
			BigDecimal walletAmt = (BigDecimal)eachResult.get(SalesDataColumns.TXN_AMT_DOM.name());
			if (walletAmt != null) {
				sharing = new Sharing();
				populateWalletDetails(sharing, walletAmt, domToSupExcRate, payExcRate, paymentCurrency);
				sharing.setDate(paymentDate);
				sharing.setReference(reference);
				sharing.setProduct(productType);
				sharingList.add(sharing);
			}

			String[] dealDtlsList = null;

			String[] loyaltyDtls  = null;
			/* Loyalty Amount*/    
			if ((String)eachResult.get(SalesDataColumns.FLIGHT_DEAL_DETAILS.name()) != null) {

				// Deal details use the same record and field separators as the payment details.
				dealDtlsList = ((String)eachResult.get(SalesDataColumns.FLIGHT_DEAL_DETAILS.name())).
						split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);

				if (dealDtlsList != null && dealDtlsList.length > 0) {

					for (int i = 0; i < dealDtlsList.length; i++) {
						String[] dealDtls = dealDtlsList[i].split("\\ \\#\\$", 
								ETRCSConstants.MAX_NO_OF_COLUMNS);

						// A deal record counts only when field 2 is 4, field 1 holds a positive
						// amount and field 3 is CONFIRMED in any case. The first such record is
						// copied and ends the scan, so later matches are ignored.
						if (dealDtls[2].toString().trim().equals("4")) {
							BigDecimal burnAmout = !StringUtils.isEmpty(dealDtls[1]) ? 
									new BigDecimal(dealDtls[1].toString().trim()) :
										BigDecimal.ZERO;

									if (burnAmout.compareTo(BigDecimal.ZERO) > 0) {

										if (!StringUtils.isEmpty(dealDtls[3]) && dealDtls[3].equalsIgnoreCase("CONFIRMED")) {
											loyaltyDtls  = dealDtls.clone();
											break;
										}

									}
						}
					}


					// The copied record's amount field is checked again, so a deal whose amount
					// field was blank adds no loyalty entry.
					if (loyaltyDtls != null && loyaltyDtls[1] != null && !loyaltyDtls[1].trim().isEmpty()) {
						sharing = new Sharing();
						populateLoyaltyDetails(sharing, loyaltyDtls, payExcRate, paymentCurrency);
						sharing.setDate(paymentDate);
						sharing.setReference(reference);
						sharing.setProduct(productType);
						sharingList.add(sharing);
					}
				}
			}

			/* Credit Card Discount */
			if (ccDisc != null && ccDisc.compareTo(BigDecimal.ZERO) > 0) {
				// Added after the wallet and loyalty entries, so the gateway entries below
				// subtract it as well.
				sharing = new Sharing();
				populateCCDisc(sharing, ccDisc, payExcRate, paymentCurrency);
				sharing.setDate(paymentDate);
				sharing.setReference(reference);
				sharing.setProduct(productType);
				sharingList.add(sharing);
			}

			/* STC Qitaf Burn Amount */

			String[] stcDtlsList = null;
			String[] stcValues  = null;

			if ((String)eachResult.get(SalesDataColumns.REDEEM_DETAILS.name()) != null) {

				// Field 3 of each redeem record names its type.
				stcDtlsList = ((String)eachResult.get(SalesDataColumns.REDEEM_DETAILS.name())).
						split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);

				if (stcDtlsList != null && stcDtlsList.length > 0) {
					boolean isReversed  = false;
					String[] stcDtls  = null;
					// A reversal record stops the scan and suppresses the entry, while burn
					// records overwrite one another, so the last burn before any reversal wins.
					// For example, burn A followed by burn B keeps B, and burn A followed by a
					// reversal adds nothing.
					for (int i = 0; i < stcDtlsList.length; i++) {

						stcDtls = stcDtlsList[i].split("\\ \\#\\$", 
								ETRCSConstants.MAX_NO_OF_COLUMNS);

						if (stcDtls[3].toString().trim().equalsIgnoreCase("StcQitafReversal")) {
							isReversed = true;
							break;
						} else if (stcDtls[3].toString().trim().equalsIgnoreCase("StcQitafBurn")) {
							stcValues = stcDtls.clone();
							isReversed = false;
						}

					}

					if (stcValues != null && !stcValues[1].trim().isEmpty() && !isReversed) {
						sharing = new Sharing();
						populateSTCDetails(sharing, stcValues, payExcRate, paymentCurrency);
						sharing.setDate(paymentDate);
						sharing.setReference(reference);
						sharing.setSupportingDocs(null);
						// This entry takes its card number from field 4 and its pay id from field
						// 2 of the burn record, and clears the supporting documents.
						sharing.setCcNo(stcValues[4]);
						sharing.setPayId(stcValues[2]);
						sharing.setProduct(productType);
						sharingList.add(sharing);
					}
				}
			}



			String[] payInvDtls = null;
			if ((String)eachResult.get(SalesDataColumns.PAY_INVOICE_DETAILS.name()) != null) {
				// Invoice details are parsed whenever present but are used only for product 11
				// below.
				payInvDtls = ((String)eachResult.get(SalesDataColumns.PAY_INVOICE_DETAILS.name())).
						split("\\@\\$", ETRCSConstants.MAX_NO_OF_RECORDS);
			}


			// One Sharing object is created before the loop and filled from each matching invoice
			// row.
			if (!StringUtils.isEmpty(productType) && productType.equals("11") && payInvDtls != null) {

				sharing = new Sharing();
				String[] eachInvDet = null;

				for (String invDtl : payInvDtls) {

					eachInvDet = invDtl.split("\\ \\#\\$", ETRCSConstants.MAX_NO_OF_COLUMNS);
					// Only invoice rows with a gateway in field 14 and the value 142 in field 2
					// are used.
					if (!StringUtils.isEmpty(eachInvDet[14]) && !StringUtils.isEmpty(eachInvDet[2]) && eachInvDet[2].equals("142")) {
						String[] pos = null;
						// Field map for invoice rows: ct from field 9, mrc from 18, bt from 19,
						// gateway from 14 and pay-flow type from 21. Field 11 holds the mode, 10
						// the date, 13 and 15 card or reference numbers, and 16 the pay id.
						String ct = eachInvDet[9];
						String mrc = eachInvDet[18];
						String bt = eachInvDet[19];
						String pg = eachInvDet[14];
						String payFlowType = eachInvDet[21] != null ? eachInvDet[21].toString() : null;

						String key = null;
						String accountCode = null;

						// For bank transfers the entry under gateway plus BANK, if present,
						// replaces the gateway with its first '!' segment. The account is then
						// looked up by gateway, currency and ct. For example, GW1 with value
						// ALPHA!X becomes ALPHA, and the key becomes ALPHASARVISA.
						if (eachInvDet[11].toLowerCase().equals("bank-transfer")) {
							key = pg+"BANK";
							if (suppllierIdsMap.get(key) != null) {
								String[] bankInfo = null;
								bankInfo = suppllierIdsMap.get(key).split("!");
								if (bankInfo != null && bankInfo.length > 0) {
									pg = bankInfo[0];
								}
							}

							key = (pg+paymentCurrency+ct).toUpperCase();
							accountCode = suppllierIdsMap.get(key);
						}

						// Gateway-specific key shapes. If a renamed bank-transfer gateway matches
						// one of these names, it is looked up again with that shape. If it matches
						// none, the last branch's mode check keeps the bank-transfer result.
						if (pg != null && !pg.isEmpty() && pg.equalsIgnoreCase("CHECKOUT")) {

							// Parts are joined as is and upper-cased, e.g. checkout, SAR, visa,
							// M1, debit gives CHECKOUTSARVISAM1DEBIT.
							key = (pg+paymentCurrency+ct+mrc+bt).toUpperCase();
							accountCode = suppllierIdsMap.get(key);

						} else if (pg != null && !pg.isEmpty() && pg.contains("SADAD")) {

							key = (pg+"SAR").toUpperCase();
							accountCode = suppllierIdsMap.get(key);

						} else if (pg != null && !pg.isEmpty() && pg.equalsIgnoreCase("INSTALLMENT")) {

							key = (pg+paymentCurrency+ct).toUpperCase();
							accountCode = suppllierIdsMap.get(key);

						} else if (pg != null && !pg.isEmpty() && pg.contains("PAYATFAWRY")) {

							key = (pg+paymentCurrency).toUpperCase();
							accountCode = suppllierIdsMap.get(key);
						} else if (!eachInvDet[11].toLowerCase().equals("bank-transfer")){
							key = (pg+paymentCurrency+ct+mrc+bt).toUpperCase();
							accountCode = suppllierIdsMap.get(key);
						}

						// Map values have the form code!posId: the first part becomes the account
						// code and the second the POS id.
						if(accountCode != null){
							pos = accountCode.split("!");
							if (pos.length>0) {
								sharing.setAccountCode(pos[0]);
								sharing.setPosId(pos[1]);
							}
						}
						else {

							// With no gateway account, the company type stored under
							// compTypePrefix plus the company id decides where the account code
							// comes from.
							companyType = suppllierIdsMap.get("compTypePrefix" + companyId);
							String isFlyinUserKey = "isFlyinUserPrefix" + comInsertedBy;
							String accountCodeKey = "accountCodePrefix" + comInsertedBy;
							isFlyinUser = suppllierIdsMap.get(isFlyinUserKey);
							logger.info(new StringBuilder("company Type is :").append(companyType)
									.append(" isFlyinUser :").append(isFlyinUser)
									.append(" comInsertedBy:").append(comInsertedBy).toString());

							// Types 5 and 7 use the account stored for the staff member who
							// inserted the row. Failing that, they use a cash-control code chosen
							// by currency, EGP or SAR. They also record that staff member's email.
							if (companyType != null && (companyType.equals("5") || companyType.equals("7"))) {

								accountCode = suppllierIdsMap.get(accountCodeKey);
								if (accountCode == null) {
									if (!StringUtils.isEmpty(paymentCurrency) && paymentCurrency.equalsIgnoreCase("EGP"))
										accountCode = "CASHCNTRL2";
									else if (!StringUtils.isEmpty(paymentCurrency) && paymentCurrency.equalsIgnoreCase("SAR"))
										accountCode = "CASHCNTRL";
								}

								staffEmail = suppllierIdsMap.get("emailIdPrefix" + comInsertedBy);

							} else if (companyType != null && (companyType.equals("2") || companyType.equals("3"))) {

								// Types 2 and 3 use the company's own account. Type 3 switches to
								// the parent's account when a parent id other than 0 is stored.
								if (isFlyinUser != null && isFlyinUser.equals("1"))
									staffEmail = insertedBy;

								accountCode = suppllierIdsMap.get("accountCodePrefix" + companyId.intValue());
								if (companyType != null && companyType.equals("3")) {
									String parentId = suppllierIdsMap.get("parentIdPrefix" + companyId.intValue());
									logger.info(new StringBuilder(" parentId: ").append(parentId).toString());
									if (parentId != null && !parentId.equals("0")) {
										accountCode = suppllierIdsMap.get("accountCodePrefix" + parentId);
									}
								}
							} else if (companyType != null && (companyType.equals("0") || companyType.equals("1"))) {

								// Types 0 and 1 get a cash-control code only for offline bank
								// transfer, cash or pay-at-store modes; otherwise the account code
								// stays null.
								if (eachInvDet[11].toLowerCase().equals("offline-bank-transfer") ||
										eachInvDet[11].toLowerCase().equals("cash") ||
										(eachInvDet[11].toLowerCase().equals("pay-at-store"))) {
									if (!StringUtils.isEmpty(paymentCurrency) && paymentCurrency.equalsIgnoreCase("EGP"))
										accountCode = "CASHCNTRL2";
									else if (!StringUtils.isEmpty(paymentCurrency) && paymentCurrency.equalsIgnoreCase("SAR"))
										accountCode = "CASHCNTRL";
								}
							}
							// May be null when no rule matched; the override just below can still
							// replace it.
							sharing.setAccountCode(accountCode);
						}

						// A CT pay-flow type with the property configured overrides whatever
						// account code was chosen above.
						if (payFlowType != null && payFlowType.equalsIgnoreCase("CT") && properties.get("ct.pg.acc.code") != null) {
							sharing.setAccountCode(properties.get("ct.pg.acc.code"));
						}

						// Subtracts the selling amounts of every entry already in the list before
						// converting. For example, a total of 480 with a 100 wallet entry leaves
						// 380. At rate 0.2667 that is 101.346, which ROUND_UP turns into 101.35.
						for (Sharing share : sharingList) {
							totalPrice = totalPrice.subtract(new BigDecimal(share.getSellingCurAmt()));
						}

						sharing.setSellingCurAmt(totalPrice.multiply(payExcRate).setScale(2, BigDecimal.ROUND_UP).doubleValue());
						sharing.setSellingCurrCode(paymentCurrency);
						sharing.setDate(eachInvDet[10]);

						// Non-bank-transfer entries reference the customer, or a staff email when
						// the code prefix matches the listed ones.
						if (!eachInvDet[11].toLowerCase().contains("bank-transfer")) {

							if (flyinCode != null && (flyinCode.startsWith("B2C") || flyinCode.startsWith("11") ||
									flyinCode.startsWith("00") || flyinCode.startsWith("20") || flyinCode.startsWith("21"))) {

								// A numeric last modifier is looked up as a staff id for its
								// email; otherwise a fixed default reference is used.
								if (lastModifedby != null && lastModifedby.matches("\\d+"))
									ticketingStaffEmail = suppllierIdsMap.get("emailIdPrefix" + lastModifedby);
								else
									ticketingStaffEmail = "website@travel.example |";

								sharing.setReference(ticketingStaffEmail);
							} else {
								sharing.setReference(reference);
							}
						} else {

							// Bank transfers instead get a composed reference text, set only when
							// the gateway, currency and ct key has an account.
							key = (pg+paymentCurrency+ct).toUpperCase();
							accountCode = suppllierIdsMap.get(key);
							if (accountCode != null) {
								pos = accountCode.split("!");
								if (pos.length>0) {
									sharing.setReference("BankTransfer: "+reference+", "+pos[0]+", "+pg+", "+eachInvDet[10]+" |");
								}
							}
						}

						// The card-number field depends on the mode. SADAD-style modes join fields
						// 11 and 13 with an underscore. Two other mode families use field 13
						// alone, and every other mode uses field 15.
						if (!StringUtils.isEmpty(eachInvDet[11]) && eachInvDet[11].toUpperCase().contains("SADAD")) {

							String sadadCC = null;
							if (!StringUtils.isEmpty(eachInvDet[11]) && !StringUtils.isEmpty(eachInvDet[13]))
								sadadCC = eachInvDet[11]+"_"+eachInvDet[13];
							else if (!StringUtils.isEmpty(eachInvDet[13]))
								sadadCC = eachInvDet[13];
							else if (!StringUtils.isEmpty(eachInvDet[11]))
								sadadCC = eachInvDet[11];

							sharing.setCcNo(sadadCC);
						} 

						else if (!StringUtils.isEmpty(eachInvDet[11]) && eachInvDet[11].toUpperCase().contains("BEE-PAY"))
							sharing.setCcNo(eachInvDet[13]);

						else if (!StringUtils.isEmpty(eachInvDet[11]) && (eachInvDet[11].toUpperCase().contains("PAYATFAWRY") || 
								eachInvDet[11].toUpperCase().contains("PAY-AT-FAWRY"))) {

							sharing.setCcNo(eachInvDet[13]);

						} else if (!StringUtils.isEmpty(eachInvDet[15]))
							sharing.setCcNo(eachInvDet[15]);

						// The gateway name, possibly renamed by the bank lookup, is recorded as
						// the mode of payment.
						sharing.setModeOfPayment(pg);
						sharing.setPayId(eachInvDet[16]);
						sharing.setProduct(productType);
						sharingList.add(sharing);
					}
				}
			}

			// String.contains is called on the literals, so a mode is excluded when it is a
			// substring of wallet or loyalty (e.g. Wallet, loyal or an empty mode) or contains
			// stc. Any other mode gets a gateway entry.
			if (paymentMode != null && (!("wallet".contains(paymentMode.toLowerCase())) && 
					!("loyalty".contains(paymentMode.toLowerCase())) &&
					!paymentMode.toLowerCase().contains("stc"))) {

				sharing = new Sharing();
				String[] pos = null;

				String key = null;
				String accountCode = null;
				// Unlike the invoice path, the bank-transfer key here is gateway plus currency,
				// without the card type.
				if (paymentMode.toLowerCase().equals("bank-transfer")) {
					key = paymentGateway+"BANK";
					if (suppllierIdsMap.get(key) != null) {
						String[] bankInfo = null;
						bankInfo = suppllierIdsMap.get(key).split("!");
						if (bankInfo != null && bankInfo.length > 0) {
							paymentGateway = bankInfo[0];
						}
					}
					key = (paymentGateway+paymentCurrency).toUpperCase();
					accountCode = suppllierIdsMap.get(key);
				}

				if (paymentGateway != null && !paymentGateway.isEmpty() && paymentGateway.equalsIgnoreCase("CHECKOUT")) {

					// Two gateway families build their key through generateKey and upper-case the
					// result before the lookup.
					key = generateKey(paymentGateway, paymentCurrency, cardType,merchant,binType);
					accountCode = suppllierIdsMap.get(key.toUpperCase());
				}else if (paymentGateway != null && !paymentGateway.isEmpty() && paymentGateway.contains("SADAD")) {
					key = (paymentGateway+"SAR").toUpperCase();
					accountCode = suppllierIdsMap.get(key);
				} else if (paymentGateway != null && !paymentGateway.isEmpty()
						&& paymentGateway.equalsIgnoreCase("INSTALLMENT")) {
					// Java string concatenation renders a null part as null, so a null cardType
					// adds NULL to the upper-cased key.
					key = (paymentGateway+paymentCurrency+cardType).toUpperCase();
					accountCode = suppllierIdsMap.get(key);
				} else if (paymentGateway != null && !paymentGateway.isEmpty() && (paymentGateway.contains("PAYATFAWRY") ||  paymentGateway.contains("BEE-PAY") )) {
					key = (paymentGateway+paymentCurrency).toUpperCase();
					accountCode = suppllierIdsMap.get(key);
				}
				else if (paymentGateway != null && !paymentGateway.isEmpty() && paymentGateway.contains("PAYFORT")) {
					key = generateKey(paymentGateway, paymentCurrency, cardType,merchant,binType);
					accountCode = suppllierIdsMap.get(key.toUpperCase());
				} else if (!paymentMode.toLowerCase().equals("bank-transfer")){

					// The generic key drops the merchant and bin segments when they are null,
					// falling back from five parts to four or three.
					if (merchant != null) {

						if (binType != null) {
							key = (paymentGateway+paymentCurrency+cardType+merchant+binType).toUpperCase();
							accountCode = suppllierIdsMap.get(key);
						} else {
							key = (paymentGateway+paymentCurrency+cardType+merchant).toUpperCase();
							accountCode = suppllierIdsMap.get(key);
						}
					} else {
						key = (paymentGateway+paymentCurrency+cardType).toUpperCase();
						accountCode = suppllierIdsMap.get(key);
					}
				}
				// Same code!posId split as the invoice path.
				if(accountCode != null){
					pos = accountCode.split("!");
					if (pos.length>0) {
						sharing.setAccountCode(pos[0]);
						sharing.setPosId(pos[1]);
					}
				}
				else {

					// Same company-type fallback as the invoice path, driven by the payment mode
					// parsed from the payment records.
					companyType = suppllierIdsMap.get("compTypePrefix" + companyId);
					String isFlyinUserKey = "isFlyinUserPrefix" + comInsertedBy;
					String accountCodeKey = "accountCodePrefix" + comInsertedBy;
					isFlyinUser = suppllierIdsMap.get(isFlyinUserKey);
					logger.info(new StringBuilder("company Type is :").append(companyType)
							.append(" isFlyinUser :").append(isFlyinUser)
							.append(" comInsertedBy:").append(comInsertedBy).toString());
					if (companyType != null && (companyType.equals("5") || companyType.equals("7"))) {

						accountCode = suppllierIdsMap.get(accountCodeKey);
						if (accountCode == null) {
							if (!StringUtils.isEmpty(paymentCurrency) && paymentCurrency.equalsIgnoreCase("EGP"))
								accountCode = "CASHCNTRL2";
							else if (!StringUtils.isEmpty(paymentCurrency) && paymentCurrency.equalsIgnoreCase("SAR"))
								accountCode = "CASHCNTRL";
						}

						staffEmail = suppllierIdsMap.get("emailIdPrefix" + comInsertedBy);

					} else if (companyType != null && (companyType.equals("2") || companyType.equals("3"))) {

						if (isFlyinUser != null && isFlyinUser.equals("1"))
							staffEmail = insertedBy;

						accountCode = suppllierIdsMap.get("accountCodePrefix" + companyId.intValue());
						if (companyType != null && companyType.equals("3")) {
							String parentId = suppllierIdsMap.get("parentIdPrefix" + companyId.intValue());
							logger.info(new StringBuilder(" parentId: ").append(parentId).toString());
							if (parentId != null && !parentId.equals("0")) {
								accountCode = suppllierIdsMap.get("accountCodePrefix" + parentId);
							}
						}
					} else if (companyType != null && (companyType.equals("0") || companyType.equals("1"))) {

						if (paymentMode.toLowerCase().equals("offline-bank-transfer") ||
								paymentMode.toLowerCase().equals("cash") ||
								(paymentMode.toLowerCase().equals("pay-at-store"))) {
							if (!StringUtils.isEmpty(paymentCurrency) && paymentCurrency.equalsIgnoreCase("EGP"))
								accountCode = "CASHCNTRL2";
							else if (!StringUtils.isEmpty(paymentCurrency) && paymentCurrency.equalsIgnoreCase("SAR"))
								accountCode = "CASHCNTRL";
						}
					}
					sharing.setAccountCode(accountCode);
				}
				// Includes any invoice entries added above, so this entry holds what remains after
				// every earlier portion.
				for (Sharing share : sharingList) {
					totalPrice = totalPrice.subtract(new BigDecimal(share.getSellingCurAmt()));
				}
				sharing.setSellingCurAmt(totalPrice.multiply(payExcRate).setScale(2, BigDecimal.ROUND_UP).doubleValue());
				sharing.setSellingCurrCode(paymentCurrency);
				sharing.setDate(paymentDate);

				if (!paymentMode.toLowerCase().contains("bank-transfer")) {
					if (flyinCode != null && (flyinCode.startsWith("B2C") || flyinCode.startsWith("11") ||
							flyinCode.startsWith("00") || flyinCode.startsWith("20") || flyinCode.startsWith("21"))) {

						if (lastModifedby != null && lastModifedby.matches("\\d+"))
							ticketingStaffEmail = suppllierIdsMap.get("emailIdPrefix" + lastModifedby);
						else
							ticketingStaffEmail = "website@travel.example |";

						sharing.setReference(ticketingStaffEmail);
					} else {
						sharing.setReference(reference);
					}
				} else {

					// The reference lookup for bank transfers includes the card type, unlike the
					// account lookup at the top of this block.
					key = (paymentGateway+paymentCurrency+cardType).toUpperCase();
					accountCode = suppllierIdsMap.get(key);
					if (accountCode != null) {
						pos = accountCode.split("!");
						if (pos.length>0) {
							sharing.setReference("BankTransfer: "+reference+", "+pos[0]+", "+paymentGateway+", "+paymentDate+" |");
						}
					}
				}

				if (!StringUtils.isEmpty(paymentMode) && paymentMode.toUpperCase().contains("SADAD")) {

					String sadadCC = null;
					// For SADAD-style modes the approval code and reference number are joined as
					// approval_ref, e.g. A1_R9, falling back to whichever of the two exists.
					if (approvalCode != null && refNo != null)
						sadadCC = approvalCode+"_"+refNo;
					else if (refNo != null)
						sadadCC = refNo;
					else if (approvalCode != null)
						sadadCC = approvalCode;

					sharing.setCcNo(sadadCC);
				} 

				else if (!StringUtils.isEmpty(paymentMode) && paymentMode.toUpperCase().contains("BEE-PAY"))
					sharing.setCcNo(refNo);

				else if (!StringUtils.isEmpty(paymentMode) && (paymentMode.toUpperCase().contains("PAYATFAWRY") || 
						paymentMode.toUpperCase().contains("PAY-AT-FAWRY"))) {

					sharing.setCcNo(refNo);

				} else if (!StringUtils.isEmpty(ccNo))
					sharing.setCcNo(ccNo);

				// The gateway name, possibly renamed by the bank lookup, becomes the mode of
				// payment.
				sharing.setModeOfPayment(paymentGateway);
				sharing.setPayId(payId);
				sharing.setProduct(productType);
				sharingList.add(sharing);
			} 
		} catch (Exception e) {
			// Only the exception message is logged, without the stack trace; the caller gets no
			// signal beyond the partially filled list.
			logger.error(new StringBuilder("Exception occured in populateSharingData() method for Booking : ")
					.append(eDocketNo).append(" due to : ").append(e.getMessage()).toString());
		}
		logger.info(new StringBuilder("Exit populateSharingData() method for Booking : ")
				.append(eDocketNo).toString());
	}

}
