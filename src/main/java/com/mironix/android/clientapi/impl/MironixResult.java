/*
 * A plain holder for a purchase result. Each IMironixResult getter returns whatever its setter
 * last stored, with no checks or conversion, so a fresh instance reports null strings and zero
 * numbers.
 */
package com.mironix.android.clientapi.impl;

import com.mironix.android.clientapi.IMironixResult;
import com.mironix.android.clientapi.MironixStatus;

public class MironixResult implements IMironixResult {
	/**
	 * Stays null until setStatus is called. Unlike MironixStatus.fromString, nothing here falls
	 * back to ERROR.
	 */
	private MironixStatus status;
	private String message;
	private String result;
	private String myId;
	/**
	 * Numeric fields default to 0 when never set, so a transactionId or errorCode of 0 cannot be
	 * told apart from a missing value here.
	 */
	private long transactionId;
	private int errorCode;
	private double amount;
	private String currency;
	private String country;
	private String msisdn;

	public MironixStatus getStatus() {
		return status;
	}

	public void setStatus(MironixStatus status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMyId() {
		return myId;
	}

	public void setMyId(String myId) {
		this.myId = myId;
	}

	public long getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(long transactionId) {
		this.transactionId = transactionId;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}
}
