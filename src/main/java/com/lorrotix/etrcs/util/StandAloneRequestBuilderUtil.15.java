/*
 * Fills a Sharing record for one payment mode: STC, CCD, LOYALTY or WALLET. Each populate method
 * converts its amount into the payment currency, rounds it up to two decimals, and sets the
 * currency and mode. It then looks up an account code in suppllierIdsMap, keyed by gateway plus
 * currency, and splits the stored value on "!" into account code and POS id. The map must be
 * filled before any populate call.
 */
package com.lorrotix.etrcs.util;
import com.lorrotix.etrcs.vo.Sharing;

import java.math.BigDecimal;
import java.util.Map;
import org.springframework.util.StringUtils;

public class StandAloneRequestBuilderUtil {

	private void populateSTCDetails(Sharing sharing, String[] stcValues,BigDecimal payExcRate,String paymentCurrency) {
		// The amount is read from stcValues[1], so a non-numeric string there throws
		// NumberFormatException.
		BigDecimal stcAmount=new BigDecimal(stcValues[1]);
		String paymentGateway="STC";
		String accountCode=loadAccountCode(paymentGateway,paymentCurrency); 
		// ROUND_UP rounds away from zero, so 10.001 at rate 1 becomes 10.01.
		sharing.setSellingCurAmt(stcAmount.multiply(payExcRate).setScale(2, BigDecimal.ROUND_UP).doubleValue());
		sharing.setSellingCurrCode(paymentCurrency);
		sharing.setModeOfPayment(paymentGateway);
		String[] pos = null;
		if (accountCode!=null) {
			// account code entries are stored as "<accountCode>!<posId>"
			pos = accountCode.split("!");
			if(pos.length > 0) {
				sharing.setAccountCode(pos[0]);
			    sharing.setPosId(pos[1]);
			}
		}
	}

	private void populateCCDisc(Sharing sharing, BigDecimal ccDisc, BigDecimal payExcRate,String paymentCurrency) {
		// The discount is rounded before conversion and again after it; for example, 1.231 becomes
		// 1.24, and times 3.75 gives 4.65.
		ccDisc = ccDisc.setScale(2, BigDecimal.ROUND_UP);
		String paymentGateway="CCD";
		String accountCode=loadAccountCode(paymentGateway,paymentCurrency);
		sharing.setSellingCurAmt(ccDisc.multiply(payExcRate).setScale(2, BigDecimal.ROUND_UP).doubleValue());
		
		sharing.setSellingCurrCode(paymentCurrency);
		sharing.setModeOfPayment(paymentGateway);
		String[] pos = null;
		if (accountCode!=null) {
			pos = accountCode.split("!");
			if(pos.length > 0) {
				sharing.setAccountCode(pos[0]);
				sharing.setPosId(pos[1]);
			}
		}
		
	}
	
	private void populateLoyaltyDetails(Sharing sharing, String[] loyaltyDtls, BigDecimal payExcRate,String paymentCurrency) {
		
		
		// Spaces around the amount in loyaltyDtls[1] are trimmed before parsing.
		BigDecimal loyatyAmout=new BigDecimal(loyaltyDtls[1].toString().trim());
		String paymentGateway="LOYALTY";
		String accountCode=loadAccountCode(paymentGateway,paymentCurrency);
	    sharing.setSellingCurAmt(loyatyAmout.multiply(payExcRate).setScale(2, BigDecimal.ROUND_UP).doubleValue());
	    sharing.setSellingCurrCode(paymentCurrency);
		sharing.setModeOfPayment(paymentGateway);
		String[] pos = null;
		if (accountCode!=null) {
			pos = accountCode.split("!");
			if(pos.length > 0) {
				sharing.setAccountCode(pos[0]);
			    sharing.setPosId(pos[1]);
			}
		}
		
	}
	
	private void populateWalletDetails(Sharing sharing, BigDecimal walletAmtSAR,BigDecimal domToSupExcRate, BigDecimal payExcRate,String paymentCurrency) {
		String paymentGateway="WALLET";
		String accountCode=loadAccountCode(paymentGateway,paymentCurrency);
		// The amount is converted twice, first by domToSupExcRate and then by payExcRate, and
		// rounded only at the end; 10 × 0.5 × 2 gives 10.00.
		sharing.setSellingCurAmt(walletAmtSAR.multiply(domToSupExcRate).multiply(payExcRate).setScale(2,BigDecimal.ROUND_UP).doubleValue());
		sharing.setSellingCurrCode(paymentCurrency);
		sharing.setModeOfPayment(paymentGateway);
		String[] pos = null;
		if (accountCode!=null) {
			pos = accountCode.split("!");
			if(pos.length > 0) {
				sharing.setAccountCode(pos[0]);
				sharing.setPosId(pos[1]);
			}
		}
	}
    
	

	// Looks up the account code for gateway + currency; STC is always keyed in SAR.
	private String loadAccountCode(String paymentGateway, String paymentCurrency) {
		String key = null;
		// STC is always looked up under SAR, so its key is always "STCSAR".
		if (!StringUtils .isEmpty(paymentGateway) &&  paymentGateway.equalsIgnoreCase("STC")) {
			paymentCurrency="SAR";
		}
		// A null gateway becomes "null". The key is uppercased, so "ccd" plus "usd" gives
		// "CCDUSD", and map keys must be uppercase to match.
		key  = new StringBuilder(String.valueOf(paymentGateway)).append(paymentCurrency).toString().toUpperCase();
		return suppllierIdsMap.get(key);
	}

	/**
	 * This field is never assigned here. An unmatched key returns null, which leaves account code
	 * and POS id unset.
	 */
	Map<String, String> suppllierIdsMap;
}
