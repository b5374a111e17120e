/*
 * Stand-in for the social-gaming platform's server calls (see WiGame): each computes its answer from the
 * call and WiGame's data set and posts it with WiGame.post as a CloudEvent, returning the request id that
 * event carries.
 */
package com.wiyun.game;

import com.wiyun.game.codec.Encoder;
import com.wiyun.game.model.data.RankedScore;
import com.wiyun.game.model.data.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Analytics {
	/** What the game reported to the platform's log (events by name, announcement clicks as "anno_click:<id>"), oldest first. */
	static final List<String> log = new CopyOnWriteArrayList<String>();

	public static void logAnnouncementClick(String announcementId) {
		log.add("anno_click:" + announcementId);
	}

	public static void logEvent(String name) {
		log.add(name);
	}

	/** Event 6 (bound), then 5 with the profile. password is Encoder.encode(BitmapLoader.hashPassword(text)). */
	public static long bindAccount(String email, String username, String password) {
		JSONArray users = WiGame.data().optJSONArray("users");
		for (int i = 0; users != null && i < users.length(); i++) {
			JSONObject o = users.optJSONObject(i);
			if (o != null && (email != null ? email.equalsIgnoreCase(o.optString("email")) : o.optString("username").equals(username))
					&& Encoder.encode(BitmapLoader.hashPassword(o.optString("password"))).equals(password)) {
				try {
					WiGame.data().put("me", o.optString("user_id"));
				} catch (JSONException e) {
				}
				long id = WiGame.post(6, false, o.optString("user_id"));
				WiGame.post(5, false, UserProfile.fromJson(o));
				return id;
			}
		}
		return WiGame.post(6, true, "Wrong account or password");
	}

	/** Event 19 with the profile. */
	public static long loadProfile(String userId) {
		return queryUser(userId);
	}

	/** Event 19 with the profile. */
	public static long queryUser(String userId) {
		UserProfile p = WiGame.profile(userId);
		return p == null ? WiGame.post(19, true, "No such user") : WiGame.post(19, false, p);
	}

	/** Event 26 with the users nearest the point (those with a location they share), nearest first. */
	public static long queryNearbyUsers(final double lat, final double lon, int start, int count) {
		List<UserProfile> l = new ArrayList<UserProfile>();
		JSONArray users = WiGame.data().optJSONArray("users");
		for (int i = 0; users != null && i < users.length(); i++) {
			JSONObject o = users.optJSONObject(i);
			UserProfile p = o == null ? null : UserProfile.fromJson(o);
			if (p != null && p.hasLocation() && p.getShareLocation()) {
				l.add(p);
			}
		}
		Collections.sort(l, new Comparator<UserProfile>() {
			public int compare(UserProfile a, UserProfile b) {
				return Double.compare(distance(a, lat, lon), distance(b, lat, lon));
			}
		});
		return WiGame.post(26, false, page(l, start, count));
	}

	/** Squared distance in degrees, the longitude scaled at lat: enough to order nearby points. */
	private static double distance(UserProfile p, double lat, double lon) {
		double x = (p.getLongitude() - lon) * Math.cos(Math.toRadians(lat));
		double y = p.getLatitude() - lat;
		return x * x + y * y;
	}

	private static <T> List<T> page(List<T> l, int start, int count) {
		return new ArrayList<T>(l.subList(Math.min(start, l.size()), Math.min(start + count, l.size())));
	}

	/**
	 * Event 10 with the leaderboard's scores in rank order (highest score first, rank 1 up). The data set
	 * has one app and no time spans or regions, so appId, timespan and the point play no part.
	 */
	public static long queryLeaderboard(String appId, String leaderboardId, String timespan, double lat, double lon, int start, int count) {
		JSONObject lbs = WiGame.data().optJSONObject("leaderboards");
		JSONArray scores = lbs == null ? null : lbs.optJSONArray(leaderboardId);
		if (scores == null) {
			return WiGame.post(10, true, "No such leaderboard");
		}
		List<JSONObject> entries = new ArrayList<JSONObject>();
		for (int i = 0; i < scores.length(); i++) {
			if (scores.optJSONObject(i) != null) {
				entries.add(scores.optJSONObject(i));
			}
		}
		Collections.sort(entries, new Comparator<JSONObject>() {
			public int compare(JSONObject x, JSONObject y) {
				return y.optInt("score") - x.optInt("score");
			}
		});
		List<RankedScore> l = new ArrayList<RankedScore>();
		for (JSONObject o : entries) {
			RankedScore rs = RankedScore.parseRankedScore(o);
			if (rs != null) {
				rs.setRank(l.size() + 1);
				l.add(rs);
			}
		}
		return WiGame.post(10, false, page(l, start, count));
	}

	/** Event 106 with resultCode from the platform's record of the order (its "status"); unknown order: failed. */
	public static long recheckPayment(String orderId, String cpId, boolean flag) {
		JSONArray orders = WiGame.data().optJSONArray("orders");
		for (int i = 0; orders != null && i < orders.length(); i++) {
			JSONObject o = orders.optJSONObject(i);
			if (o != null && o.optString("id").equals(orderId) && o.optString("cp_id").equals(cpId)) {
				return WiGame.post(106, false, orderId, o.optInt("status"));
			}
		}
		return WiGame.post(106, true, "Unknown order");
	}
}
