/*
 * Filled from one adbanners reply entry, where AdsTransport requires every field.
 */
package com.solbelor.rpc.ads.model;

/**
 * One advertised game.
 */
public class GameAdBanner {
	public String packageName;
	public String labelName;
	public String desc;
	public String iconLink;
	public String marketLink;
	public String httpLink;
}
