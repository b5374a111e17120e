/*
 * A bare data holder; imagelinks stays null until assigned, and the numbers default to 0.
 */
package com.solbelor.rpc.gamebox.model;

import java.util.List;

public class GameAd {
	public int version;
	public int numberofimages;
	public int fps;
	public String marketlink;
	public String realMLink;
	public String httpLink;
	public String paymentPackage;
	public List<String> imagelinks;
}
