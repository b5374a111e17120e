package com.solbelor.rpc.ads.model;

import java.util.List;

/**
 * The ads server's answer: the ads to show, the exit-dialog probability and at most one message
 * and one upgrade (null when none).
 */
public class AdsPackage {
	public List<GameAdBanner> adbanners;
	public int percentage;
	public GameAdUpgrade adUpgrade;
	public GameAdMessage adMessage;
}
