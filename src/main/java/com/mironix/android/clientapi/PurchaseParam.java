package com.mironix.android.clientapi;

/**
 * The purchase parameters passed on to the payment app.
 */
public enum PurchaseParam {
	MY_ID, PRODUCT_NAME, SERVICE_NAME, COUNTRY, EXTERNAL_UID
}
