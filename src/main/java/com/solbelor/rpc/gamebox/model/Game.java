/*
 * A bare data holder with public fields and no behaviour; booleans default to false and counts to
 * 0.
 */
package com.solbelor.rpc.gamebox.model;

public class Game {
	public String labelName;
	public String packageName;
	public String iconLink;
	public String downloadURI;
	public String desc;
	public boolean isHot;
	public boolean isOwn;
	public int downloadCnt;
	public int clickCnt;
}
