/*
 * Parsed from the optional adMessage object; every field is required once present.
 */
package com.solbelor.rpc.ads.model;

public class GameAdMessage {
	public String title;
	public String desc;
	public String downloadPackageName;
	public String httpLink;
	public String ownerPackageName;
	public int msgVersion;
}
