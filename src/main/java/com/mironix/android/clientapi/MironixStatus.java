package com.mironix.android.clientapi;

/**
 * Status of a purchase as the payment app reports it.
 */
public enum MironixStatus {
	SUCCESS, CANCELLED, ERROR;

	/**
	 * @return the status named by str (any case), ERROR for an unknown name
	 */
	public static MironixStatus fromString(String str) {
		for (MironixStatus status : values()) {
			if (status.name().equalsIgnoreCase(str))
				return status;
		}
		return ERROR;
	}
}
