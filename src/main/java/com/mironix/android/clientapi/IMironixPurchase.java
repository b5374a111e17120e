package com.mironix.android.clientapi;

/**
 * A purchase handed to {@link MironixClient#startPurchase(IMironixPurchase)}.
 */
public interface IMironixPurchase {
	String getSecret();

	String getButtonId();

	String getParam(Object paramName);

	void setParam(PurchaseParam paramName, String value);
}
