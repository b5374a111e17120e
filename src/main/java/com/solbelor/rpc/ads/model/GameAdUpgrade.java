/*
 * Parsed from the optional adUpgrade object; once present, AdsTransport requires every field,
 * isForceUpgrade included.
 */
package com.solbelor.rpc.ads.model;

public class GameAdUpgrade {
	public String title;
	public String desc;
	public String downloadPackageName;
	public String httpLink;
	public String marketLink;
	public String ownerPackageName;
	public int upVersion;
	public boolean isForceUpgrade;
}
