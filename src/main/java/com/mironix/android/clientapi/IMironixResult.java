package com.mironix.android.clientapi;

/**
 * The result of a purchase, read from the payment app's answer.
 */
public interface IMironixResult {
	MironixStatus getStatus();

	String getMessage();

	String getResult();

	String getMyId();

	long getTransactionId();

	int getErrorCode();

	double getAmount();

	String getCurrency();

	String getCountry();

	String getMsisdn();
}
