/*
 * Stand-in for the social-gaming platform (sign-in, profiles, leaderboards, cloud saves, store): no
 * server, it answers from a small local data set.
 *
 * The data set is the JSON file named by the system property "wigame.data" (the build's surefire argLine
 * points it at stubs/com/wiyun/game/wigame-data.json), read on every init; without it the data set is
 * empty. Its keys:
 *   "me"            user_id of the signed-in user
 *   "users"         [UserProfile JSON (UserProfile.fromJson) plus "email" and "password" (plain text)]
 *   "leaderboards"  {leaderboard id: [RankedScore JSON (RankedScore.parseRankedScore)]}
 *   "inbox"         InboxSummary JSON (InboxSummary.parse)
 *   "auth_methods"  [AuthMethod JSON (AuthMethod.parse)]: the login methods, sent as event 97 after init
 *   "bound_users"   [user_id]: the accounts bound on this device
 *   "orders"        [{"id", "cp_id", "status"}]: the platform's record of carrier payments
 *   "settings"      GameSettings JSON (GameSettings.fromJson): the platform's settings for the game
 *
 * Results of server calls (Analytics) come as CloudEvents through post(), off the UI thread; the game's
 * WiGameClients (addClient) are called on the UI thread. The store answers unpaid unless a test's own
 * call, setStorePays(true), makes it pay.
 */
package com.wiyun.game;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.wiyun.game.cloud.CloudEvent;
import com.wiyun.game.cloud.CloudEvents;
import com.wiyun.game.model.data.AuthMethod;
import com.wiyun.game.model.data.InboxSummary;
import com.wiyun.game.model.data.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class WiGame {
	public enum FloatBarSide { LEFT, RIGHT }

	public enum FloatIconPosition { TOP_LEFT, TOP_CENTER, TOP_RIGHT, MIDDLE_LEFT, MIDDLE_RIGHT, BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT }

	public enum IAPErrorCode { E_OK, E_UNPAID }

	public static class AccountManager {
		/** Whether an account is bound on this device (the data set's "bound_users"). */
		public boolean hasBoundAccount() {
			return boundUsers != null && boundUsers.length > 0;
		}
	}

	public static FloatBarSide floatBarSide = FloatBarSide.LEFT;
	public static FloatIconPosition floatIconPosition = FloatIconPosition.TOP_LEFT;
	/** Set by the game, like floatBarSide: the requested top of the float bar, and whether the float icon starts hidden. */
	public static int floatBarTop;
	public static boolean floatIconHidden;
	/** The float bars, icon and panel on the init activity. */
	static FloatWi floatWi;
	/** An ActivityInfo.SCREEN_ORIENTATION_* value (portrait or landscape), taken from the activity at init. */
	public static int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	public static boolean fullscreen;
	/** Null until the inbox arrives. */
	public static InboxSummary inboxSummary;
	/** The login methods, null until they arrive (event 97) after init. */
	public static List<AuthMethod> authMethods;
	/** The accounts bound on this device; null when the data set has no "bound_users". */
	public static UserProfile[] boundUsers;

	private static Context context;
	private static Activity activity;
	private static Handler handler;
	private static volatile JSONObject data = new JSONObject();
	private static boolean storePays;
	private static final AtomicLong lastId = new AtomicLong();
	private static final ExecutorService worker = Executors.newSingleThreadExecutor();
	private static final CopyOnWriteArrayList<WiGameClient> clients = new CopyOnWriteArrayList<WiGameClient>();
	private static final AccountManager accountManager = new AccountManager();

	/** Starts the platform for the app of context (an Activity: the one the SDK shows its views on). */
	public static void init(Context ctx, String appKey, String secretKey, String version, boolean flag) {
		context = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
		activity = ctx instanceof Activity ? (Activity) ctx : null;
		clients.clear(); // a new start: the clients of an earlier one are gone
		handler = null;
		data = readData();
		orientation = ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		fullscreen = activity != null
				&& (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
		JSONObject inbox = data.optJSONObject("inbox");
		inboxSummary = inbox == null ? null : InboxSummary.parse(inbox);
		// The FloatWi's views go on activity once the caller's current UI-thread task (which may still set the
		// content view) is done; then the bar of the first inbox category with entries.
		final FloatWi f = floatWi = activity == null ? null : new FloatWi();
		if (f != null) {
			getHandler().post(new Runnable() {
				public void run() {
					f.initViews();
					for (FloatWi.BarType type : FloatWi.BarType.values()) {
						f.showBar(type);
					}
				}
			});
		}
		JSONArray bound = data.optJSONArray("bound_users");
		boundUsers = bound == null ? null : new UserProfile[bound.length()];
		for (int i = 0; bound != null && i < bound.length(); i++) {
			boundUsers[i] = profile(bound.optString(i));
		}
		// The login methods arrive after the caller's current UI-thread task, announced by event 97.
		authMethods = null;
		final JSONArray methods = data.optJSONArray("auth_methods");
		if (methods != null) {
			getHandler().post(new Runnable() {
				public void run() {
					List<AuthMethod> l = new ArrayList<AuthMethod>();
					for (int i = 0; i < methods.length(); i++) {
						l.add(AuthMethod.parse(methods.optJSONObject(i)));
					}
					authMethods = l;
					post(97, false, l);
				}
			});
		}
	}

	private static JSONObject readData() {
		String path = System.getProperty("wigame.data");
		try {
			return path == null ? new JSONObject() : new JSONObject(BitmapLoader.toText(BitmapLoader.readFile(new File(path))));
		} catch (IOException e) {
			throw new IllegalStateException("wigame.data: " + path, e);
		} catch (JSONException e) {
			throw new IllegalStateException("wigame.data: " + path, e);
		}
	}

	/** The data set read at init. */
	static JSONObject data() {
		return data;
	}

	/** The profile of userId in the data set, or null. */
	static UserProfile profile(String userId) {
		JSONArray users = data.optJSONArray("users");
		for (int i = 0; users != null && i < users.length(); i++) {
			JSONObject o = users.optJSONObject(i);
			if (o != null && o.optString("user_id").equals(userId)) {
				return UserProfile.fromJson(o);
			}
		}
		return null;
	}

	/**
	 * Posts a CloudEvent: failed=false with the result as data, or failed=true with the message as data.
	 * Returns its request id. It is handed to the bus off the UI thread, in the order posted, and only
	 * after the caller's current UI-thread task, so the caller has stored the id before the event comes.
	 */
	static long post(int type, boolean failed, Object data) {
		return post(type, failed, data, 0);
	}

	static long post(int type, boolean failed, Object data, int resultCode) {
		final CloudEvent e = new CloudEvent(type, failed, data, lastId.incrementAndGet());
		e.resultCode = resultCode;
		getHandler().post(new Runnable() {
			public void run() {
				worker.execute(new Runnable() {
					public void run() {
						CloudEvents.getInstance().post(e);
					}
				});
			}
		});
		return e.requestId;
	}

	public static void addClient(WiGameClient client) {
		clients.addIfAbsent(client);
	}

	/** A test's call: the store pays for the purchases that follow (true) or answers unpaid (false). */
	public static void setStorePays(boolean pays) {
		storePays = pays;
	}

	public static Context getContext() {
		return context;
	}

	public static Activity getCurrentActivity() {
		return activity;
	}

	public static synchronized Handler getHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 19 && floatWi != null) {
						floatWi.dismissBar((View) msg.obj);
					}
				}
			};
		}
		return handler;
	}

	public static String getMyId() {
		return data.optString("me");
	}

	/** A new Bitmap of the signed-in user's avatar, or null while it is fetched or without one. */
	public static Bitmap getMyPortrait() {
		UserProfile me = profile(getMyId());
		return me == null ? null : BitmapLoader.load(null, false, BitmapLoader.makeKey("p_", me.getId()), me.getAvatarUrl(), me.isFemale());
	}

	public static double getLatitude() {
		UserProfile me = profile(getMyId());
		return me == null ? 0 : me.getLatitude();
	}

	public static double getLongitude() {
		UserProfile me = profile(getMyId());
		return me == null ? 0 : me.getLongitude();
	}

	public static AccountManager getAccountManager() {
		return accountManager;
	}

	/** The clients get wyLoggedIn with a new session key for the signed-in user. */
	public static void finishLogin() {
		final String session = getMyId() + "-" + lastId.incrementAndGet();
		getHandler().post(new Runnable() {
			public void run() {
				for (WiGameClient c : clients) {
					c.wyLoggedIn(session);
				}
			}
		});
	}

	public static int getFloatBarTop() {
		return floatBarTop;
	}

	public static boolean isFloatIconHidden() {
		return floatIconHidden;
	}

	/** A platform screen closed: the inbox may have changed there, so the float views show it anew. */
	public static void onActivityDestroyed() {
		if (floatWi != null) {
			floatWi.refreshViews();
		}
	}

	/** The platform's own screens are not part of this project: the target is named in a toast. */
	public static void startUI(String target) {
		Toast.makeText(context, target, Toast.LENGTH_SHORT).show();
	}

	public static void startUI() {
		startUI("home");
	}

	public static void openLeaderboards() {
		startUI("leaderboards");
	}

	/** The clients get wyBuyProductOK with a new transaction id when the store pays, else wyBuyProductFailed. */
	public static void buy(final String productId, final int count) {
		final boolean paid = storePays;
		final String tx = "tx" + lastId.incrementAndGet();
		getHandler().post(new Runnable() {
			public void run() {
				for (WiGameClient c : clients) {
					if (paid) {
						c.wyBuyProductOK(productId, count, tx, tx.getBytes());
					} else {
						c.wyBuyProductFailed(productId, count, IAPErrorCode.E_UNPAID);
					}
				}
			}
		});
	}

	private static File savedGame(String name) {
		return new File(context.getFilesDir(), "wigame-save-" + name);
	}

	/** Keeps data as the saved game name in the app's files; the clients get wySaveGameOK or wySaveGameFailed. */
	public static void saveGame(final String name, final byte[] bytes) {
		worker.execute(new Runnable() {
			public void run() {
				boolean ok = false;
				if (bytes != null) {
					try {
						OutputStream out = new FileOutputStream(savedGame(name));
						try {
							out.write(bytes);
							ok = true;
						} finally {
							out.close();
						}
					} catch (IOException e) {
					}
				}
				final boolean saved = ok;
				getHandler().post(new Runnable() {
					public void run() {
						for (WiGameClient c : clients) {
							if (saved) {
								c.wySaveGameOK(name);
							} else {
								c.wySaveGameFailed(name);
							}
						}
					}
				});
			}
		});
	}

	/** The clients get wyLoadGameOK with a temporary copy of the saved game name, or wyLoadGameFailed. */
	public static void loadGame(final String name) {
		worker.execute(new Runnable() {
			public void run() {
				String path = null;
				try {
					File f = savedGame(name);
					if (f.exists()) {
						File tmp = File.createTempFile("wigame", ".sav", context.getCacheDir());
						OutputStream out = new FileOutputStream(tmp);
						try {
							out.write(BitmapLoader.readFile(f));
						} finally {
							out.close();
						}
						path = tmp.getPath();
					}
				} catch (IOException e) {
				}
				final String p = path;
				getHandler().post(new Runnable() {
					public void run() {
						for (WiGameClient c : clients) {
							if (p != null) {
								c.wyLoadGameOK(name, p);
							} else {
								c.wyLoadGameFailed(name);
							}
						}
					}
				});
			}
		});
	}

	/** Adds the score to that leaderboard of the data set for the signed-in user. */
	public static synchronized void submitScore(String leaderboardId, int score, byte[] blob, boolean flag) {
		UserProfile me = profile(getMyId());
		try {
			JSONObject lbs = data.optJSONObject("leaderboards");
			if (lbs == null) {
				data.put("leaderboards", lbs = new JSONObject());
			}
			JSONArray scores = lbs.optJSONArray(leaderboardId);
			if (scores == null) {
				lbs.put(leaderboardId, scores = new JSONArray());
			}
			scores.put(new JSONObject().put("id", "s" + lastId.incrementAndGet()).put("user_id", getMyId())
					.put("username", me == null ? "" : me.getName()).put("score", score).put("has_data", blob != null)
					.put("create_time", System.currentTimeMillis()));
		} catch (JSONException e) {
		}
	}

	/** The data set keeps no achievements: nothing in the game reads them back. */
	public static void unlockAchievement(String achievementId) {
	}
}
