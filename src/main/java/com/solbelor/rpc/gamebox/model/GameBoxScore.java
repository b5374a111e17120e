/*
 * A bare data holder; dateTime is a long that defaults to 0.
 */
package com.solbelor.rpc.gamebox.model;

public class GameBoxScore {
	public String userName;
	public String packageName;
	public String locale;
	public int score;
	public long dateTime;
}
