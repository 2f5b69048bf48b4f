/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.lorrotix.etrcs.db.vo;

public class PayDetails {
}
