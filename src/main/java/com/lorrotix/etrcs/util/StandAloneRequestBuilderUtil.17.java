/*
 * Builds an uppercase lookup key by joining the payment gateway, currency and card type, then
 * adding the merchant and the bank name from the card's BIN only for certain merchants and
 * gateways.
 */
package com.lorrotix.etrcs.util;

public class StandAloneRequestBuilderUtil {

	private String generateKey(String paymentGateway, String payCurr, String cardType, String merchant, String binType) {

		// Any null argument that reaches a concatenation appears as the text "null", so it becomes
		// "NULL" in the key.
		String key = null;
		if (merchant != null && merchant.equalsIgnoreCase("ARB")) {
			if (binType != null && binType.equalsIgnoreCase("AL RAJHI BANKING AND INVESTMENT CORP.")) {
				// A null or MADA card type on a matching bank drops the bin type from the key.
				if (cardType != null && !cardType.equalsIgnoreCase("MADA")) {
					key = (paymentGateway + payCurr + cardType + merchant + binType).toUpperCase();
				} else {
					key = (paymentGateway + payCurr + cardType + merchant).toUpperCase();
				}
			} else {
				key = (paymentGateway + payCurr + cardType + merchant).toUpperCase();
			}
		} else if (merchant != null && merchant.equalsIgnoreCase("CIB")) {

			if (binType != null && (binType.equalsIgnoreCase("COMMERCIAL INTERNATIONAL BANK")
					|| binType.equalsIgnoreCase("COMMERCIAL INTERNATIONAL BANK (EGYPT) S.A.E."))) {
				// Both spellings of the bank name map to one value, so they produce the same key.
				binType = "COMMERCIAL INTERNATIONAL BANK";
				key = (paymentGateway + payCurr + cardType + merchant + binType).toUpperCase();
			} else {
				key = (paymentGateway + payCurr + cardType + merchant).toUpperCase();
			}
		} else if (merchant != null && merchant.equalsIgnoreCase("NBE")) {

			if (binType != null && binType.equalsIgnoreCase("NATIONAL BANK OF EGYPT")) {
				key = (paymentGateway + payCurr + cardType + merchant + binType).toUpperCase();
			} else {
				key = (paymentGateway + payCurr + cardType + merchant).toUpperCase();
			}
		} else if (paymentGateway != null && paymentGateway.equalsIgnoreCase("CHECKOUT")) {

			key = (paymentGateway + payCurr + cardType + merchant).toUpperCase();
		} else {
			// Here the merchant is left out.
			key = (paymentGateway + payCurr + cardType).toUpperCase();
		}

		return key;
	}
}
