/*
 * Static front end for a banner-ad library: it fetches ad banners, a message and an upgrade notice
 * on a background thread, drops ads for apps already installed, and drives the exit,
 * message/upgrade and slide ad views. init resets the shared state, loads any message or upgrade
 * stored locally, then starts the fetch thread. That thread publishes the list and probability,
 * reports an install or an active user, decodes message bitmaps, and finally sets INIT_DATA_FINISH
 * under the class lock. showMsgAndUpgradeDialog and the exit dialog thread act on the results only
 * once that flag is set; an earlier dialog request makes the fetch thread hand the data to
 * LocalMsg and LocalUpgrd instead.
 */
package com.solbelor.bannerad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.solbelor.bannerad.load.GameADCache;
import com.solbelor.bannerad.util.AndroidUtil;
import com.solbelor.bannerad.util.DefaultPreferenceUtil;
import com.solbelor.bannerad.util.IntentUtil;
import com.solbelor.bannerad.util.StringUtil;
import com.solbelor.ld.R;
import com.solbelor.rpc.ads.AdsTransport;
import com.solbelor.rpc.ads.model.AdsPackage;
import com.solbelor.rpc.ads.model.GameAdBanner;
import com.solbelor.rpc.ads.model.GameAdMessage;
import com.solbelor.rpc.ads.model.GameAdUpgrade;
import com.solbelor.rpc.exception.RpcException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

public class BannerAd {
	public static final int ADS_TYPE_FEATURE = 0;
	public static final int ADS_TYPE_BANNER = 1;
	public static final int ADS_TYPE_MORE = 2;
	public static final int ADS_TYPE_KPS = 3;
	public static final int ADS_TYPE_FIRST_MORE = 4;

	public static final int ADS_TYPE_SLIDE_ICON = 5;
	public static final int ADS_TYPE_SLIDE_BANNER = 6;
	public static final int ADS_TYPE_ICON = 7;

	public static final String BANNER_AD_MSG_VERSION = "banner_ad_msg_version";
	public static final String BANNER_AD_FIRST_RUN = "banner_ad_first_run";

	/**
	 * Replaced by the server's percentage on each fetch, and set to 0 when decoding the dialog
	 * bitmaps or building the exit dialog fails.
	 */
	private static int _prob = 0;// dialog probability

	/**
	 * Null until a fetch finishes; once published it holds no installed packages, and its first
	 * entries feed getRandomAd, the slide ad and the exit dialog.
	 */
	private static List<GameAdBanner> _list;
	private static GameAdMessage _adMsg; // 服务端获得的
	private static GameAdUpgrade _adUpgrd; // 服务端获得的
	/**
	 * Starts from the BANNER_AD_MSG_VERSION preference; a message is shown only if its msgVersion
	 * is greater, and showing it stores the new value.
	 */
	private static int _versionMsg = 0; // 本地消息版本
	/**
	 * Starts from the installed versionCode, so an upgrade notice is shown only when upVersion is
	 * greater than the running build.
	 */
	private static int _versionUpd = 0; // 本地升级版本
	/**
	 * Volatile because the exit dialog thread polls it without a lock while the fetch thread sets
	 * it.
	 */
	private static volatile boolean INIT_DATA_FINISH = false;
	/**
	 * Set when a message/upgrade dialog is requested before the fetch finishes; the fetch thread
	 * then stores the server data locally.
	 */
	private static boolean INIT_MSG_DIALOG = false;

	private static GameAdMessage _localMsg; // local
	private static GameAdUpgrade _localUpgrd; // localUpgrade

	/**
	 * While either local flag is true, the server's message and upgrade are ignored so the pending
	 * local one is handled first.
	 */
	private static boolean _hasLocalMsg = false; // 表示本地是否有数据需要显示
	private static boolean _hasLocalUpgrd = false; // 表示本地是否有数据需要显示

	public static String BUILD_TYPE_DEFAULT = "DEFAULT";

	private static BannerAdDialog _dialog;

	private static ExitBannerAd _exitDialog;
	private static MsgDialog _msgDialog;
	private static SlideAd _slideAd;

	public static void batchInit(Activity context) {
		// Starts the server fetch; it must run before the dialog request, since init resets it.
		init(context);
		// If the fetch is still running, this only records the request.
		showMsgAndUpgradeDialog(context);
		initExitAdDialog(context);// 判断是否需要显示
	}

	/**
	 * @param context
	 * @param data
	 */
	public static void clickIconAd(Context context, GameAdBanner data) {
		// Opens the download page for the ad, then reports the click as ADS_TYPE_ICON on a
		// separate thread.
		IntentUtil.toDownloadPlatform(context, data.packageName, data.marketLink, data.httpLink);
		submitClick(context, data.packageName, ADS_TYPE_ICON);
	}

	/**
	 * An upgrade takes precedence over a message: with versionCode 10, an upVersion of 12 decodes
	 * the bitmaps and drops the message, while an upVersion of 10 drops the upgrade and lets the
	 * message be checked against _versionMsg.
	 */
	private static void decodeMsgBmpIfNeed(Context context) {

		if (_adUpgrd != null) {
			if (_adUpgrd.upVersion > _versionUpd) {
				ImageManager.decodeMsgBmp(context);
				_adMsg = null;
			} else
				_adUpgrd = null;
		}

		if (_adMsg != null) {
			if (_adMsg.msgVersion > _versionMsg) {
				ImageManager.decodeMsgBmp(context);
			} else {
				_adMsg = null;
			}
		}
	}

	/**
	 * Requires initSlideAd to have set _slideAd first, as do every other slide method below.
	 */
	public static void dissmissSlideAd() {
		_slideAd.dismiss();
	}

	/**
	 * 在我们的List中过滤掉已安装的应用
	 * 
	 * @param context
	 */
	private static void filterList(Context context, List<GameAdBanner> list) {
		String tempPackName = null;
		PackageManager pmInternal = null;
		// Walks from the end so removing an entry does not shift the indices still to be visited.
		for (int i = list.size() - 1; i >= 0; i--) {
			try {
				tempPackName = list.get(i).packageName;
				pmInternal = context.getPackageManager();
				// A package that is not installed makes getPackageInfo throw
				// NameNotFoundException, which is swallowed, so the ad stays in the list.
				if (pmInternal.getPackageInfo(tempPackName, 0) != null) {
					list.remove(i);
				}
			} catch (PackageManager.NameNotFoundException e) {
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Null until initExitAdDialog has created the exit dialog.
	 */
	public static BannerAdAdapterItem getAd() {
		return (_exitDialog != null) ? _exitDialog.getBannerAdAdapterItem() : null;
	}

	/**
	 * 获得退出Dialog中的Ad的List
	 * 
	 * @return
	 */
	public static List<BannerAdAdapterItem> getAdList() {
		return (_exitDialog != null) ? _exitDialog.getBannerAdAdapterItemList() : null;
	}

	public static List<GameAdBanner> getAdsList() {
		return _list;
	}

	public static int getAdsProbability() {
		return _prob;
	}

	/**
	 * 获得当前应用的versionCode,失败时为1
	 * 
	 * @return
	 */
	private static int getCurrentVersionCode(Context context) {
		// Fallback used if the own package cannot be looked up.
		int version = 1;
		try {
			String pckName = context.getPackageName();
			version = context.getPackageManager().getPackageInfo(pckName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	/**
	 * 启动一个线程,从服务器端获得广告的数据和消息升级信息
	 */
	private static void getDataFromServer(final Context ctx) {

		new Thread() {
			@Override
			public void run() {
				try {
					String imei = AndroidUtil.getAndroidUniqueID(ctx);
					String imsi = AndroidUtil.getIMSI(ctx);
					String language = Locale.getDefault().getDisplayLanguage();
					String region = Locale.getDefault().getCountry();
					int androidVersion = Build.VERSION.SDK_INT;
					String packageName = ctx.getPackageName();
					// The request carries device ID, IMSI, display language, country, SDK level,
					// package name and build type.
					AdsPackage adsPackage = AdsTransport.INSTANCE.getGameBannerAds(imei, language, region, androidVersion, packageName, BUILD_TYPE_DEFAULT, imsi);
					List<GameAdBanner> list = adsPackage.adbanners;
					_prob = adsPackage.percentage;
					// Server message and upgrade are adopted only when nothing is pending locally.
					if (!_hasLocalUpgrd && !_hasLocalMsg) {
						_adUpgrd = adsPackage.adUpgrade;
						_adMsg = adsPackage.adMessage;
					}

					// Published only once filtered, so readers never see installed apps or a shrinking list.
					if (list != null)
						filterList(ctx, list);
					_list = list;
				} catch (RpcException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The first-run flag defaults to true and is cleared by uploadInstallRecord after
				// a successful submit, so later starts report an active user instead.
				if (DefaultPreferenceUtil.getBoolean(ctx, BANNER_AD_FIRST_RUN, true)) {
					uploadInstallRecord(ctx);
				} else {
					uploadActiveUserRecord(ctx);
				}

				// Runs after the upload because uploadInstallRecord may already have cleared
				// _adUpgrd and raised _versionUpd.
				decodeMsgBmpIfNeed(ctx);

				// Set last, after the list is filtered and bitmaps decoded, because the exit
				// dialog thread and showMsgAndUpgradeDialog read the results once this is true.
				// Under the lock that showMsgAndUpgradeDialog holds, so a request is either seen
				// here or finds the data finished.
				synchronized (BannerAd.class) {
					INIT_DATA_FINISH = true;

					// A dialog was requested before the data arrived, so the data is saved for
					// local display rather than shown now.
					if (INIT_MSG_DIALOG) {
						saveMsgToLocal(ctx);
					}
				}
			}
		}.start();
	}

	public static Bitmap getIcon(String icon_Url) {
		Bitmap icon = null;
		if (StringUtil.isEmpty(icon_Url))
			return icon;
		// The cache key is the text after the last slash, so "a/b/icon.png" is cached as
		// "icon.png"; icons with the same file name share one entry.
		String iconName = icon_Url.substring(icon_Url.lastIndexOf("/") + 1);
		icon = GameADCache.getIcon(iconName);
		if (icon == null) {
			icon = returnBitmap(icon_Url);
			GameADCache.saveIcon(iconName, icon);
		}
		return icon;
	}

	/**
	 * @param ctx
	 */
	private static void getLocalMsg(Context ctx) {
		// A stored message no newer than the last shown version is marked read and the local flag
		// cleared, so the server data is used instead.
		_localMsg = LocalMsg.getLocalMsg(ctx);
		if (_localMsg.msgVersion > _versionMsg) {
			ImageManager.decodeMsgBmp(ctx);
		} else {
			LocalMsg.hasReadMsg(ctx);
			_hasLocalMsg = false;
		}
	}

	/**
	 * @param ctx
	 */
	private static void getLocalUpgrd(Context ctx) {
		// Same as getLocalMsg but compares the stored upVersion with the installed versionCode.
		_localUpgrd = LocalUpgrd.getLocalUpgrd(ctx);
		if (_localUpgrd.upVersion > _versionUpd) {
			ImageManager.decodeMsgBmp(ctx);
		} else {
			LocalUpgrd.hasUpgrd(ctx);
			_hasLocalUpgrd = false;
		}
	}

	public static GameAdBanner getRandomAd() {
		GameAdBanner data = null;
		if (_list != null && _list.size() > 0) {
			// Weights the first three ads about 80%, 10% and 9%; a draw of 0.85 with a
			// single-entry list, or any draw of 0.99 or more, falls back to the first ad.
			double d = Math.random();

			if (d < 0.8) {
				data = _list.get(0);
			} else if (d > 0.8 && d < 0.9 && _list.size() > 1) {
				data = _list.get(1);
			} else if (d > 0.9 && d < 0.99 && _list.size() > 2) {
				data = _list.get(2);
			} else {
				data = _list.get(0);
			}
		}
		return data;
	}

	/**
	 * @param ctx
	 */
	public static void init(Context ctx) {

		// Clears results of any earlier run, so readers see no data until the new fetch finishes.
		INIT_DATA_FINISH = false;
		INIT_MSG_DIALOG = false;
		_adMsg = null;
		_adUpgrd = null;
		_list = null;

		_versionUpd = getCurrentVersionCode(ctx);
		_versionMsg = DefaultPreferenceUtil.getInt(ctx, BANNER_AD_MSG_VERSION, 0);

		_hasLocalUpgrd = LocalUpgrd.hasLocalUpgrd(ctx);

		// A local upgrade is checked first; a local message is looked up only when there is none.
		if (_hasLocalUpgrd) {
			getLocalUpgrd(ctx);
		} else {
			_hasLocalMsg = LocalMsg.hasLocalMsg(ctx);
			if (_hasLocalMsg)
				getLocalMsg(ctx);
		}
		getDataFromServer(ctx);
	}

	/**
	 * @param ctx
	 */
	public static void initBannerAdDialogBmp(Context ctx) {
		// On any failure the decoded images are released and _prob is set to 0.
		try {
			ImageManager.decodeBmp(ctx);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			ImageManager.release();
			_prob = 0;
		} catch (Exception e) {
			ImageManager.release();
			_prob = 0;
		}
	}

	/**
	 * @param ctx
	 */
	public static void initExitAdDialog(Context ctx) {
		try {
			// The dialog object is built on the calling thread but filled with ads on a worker
			// once the fetch has finished.
			_exitDialog = new ExitBannerAd(ctx);

			new Thread() {
				@Override
				public void run() {
					// 1.等待子线程完毕
					while (!INIT_DATA_FINISH) {
					}

					// 2.再去初始化dialog
					if (_list != null && _list.size() > 0) {
						_exitDialog.initDialog(_list);
					}
				}
			}.start();

		} catch (Exception e) {
			e.printStackTrace();
			ImageManager.release();
			_prob = 0;
		}
	}

	/**
	 * 初始化滑动广告(with default dipSize)
	 * 
	 * @param ad
	 */
	public static void initSlideAd(SlideAd ad) {
		// Only the first ad is used; if the list is not loaded yet the slide ad is stored but not
		// initialised.
		_slideAd = ad;

		if (_list != null && _list.size() > 0) {
			_slideAd.init(_list.get(0));
		}
	}

	public static void refreshSlideAd() {
		_slideAd.refresh();
	}

	/**
	 * Releases the dialog if one exists, then always the shared images.
	 */
	public static void releasDefaultDialog() {
		if (_dialog != null) {
			_dialog.release();
		}
		ImageManager.release();
	}

	public static void releaseMsgDislog() {
		ImageManager.releaseMsgBmp();
	}

	/**
	 * 得到网络图片
	 * 
	 * @param url
	 * @return
	 */
	private static Bitmap returnBitmap(String url) {
		// Downloads and decodes an image; every failure path returns null instead of throwing.
		URL iconUrl = null;
		Bitmap bitmap = null;
		InputStream is = null;
		HttpURLConnection conn = null;
		try {
			iconUrl = new URL(url);
			conn = (HttpURLConnection) iconUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();

			is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			System.gc();
			System.gc();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing again here covers the paths where decodeStream or connect threw before the
			// earlier close.
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
			if (conn != null)
				conn.disconnect();
		}
		return bitmap;

	}

	/**
	 * @param ctx
	 */
	private static void saveMsgToLocal(Context ctx) {
		// Both are saved when present, so init on the next start finds them as local data.
		if (_adUpgrd != null)
			LocalUpgrd.saveLocalUpgrd(ctx, _adUpgrd);

		if (_adMsg != null)
			LocalMsg.saveLocalMsg(ctx, _adMsg);
	}

	/**
	 * 设定滑动广告的高度，单位为dip
	 * 
	 * @param height
	 */
	public static void setDipSlideAdHeight(int height) {
		_slideAd.setDipHeight(height);
	}

	/**
	 * 设定滑动广告的宽度，单位为dip
	 * 
	 * @param width
	 */
	public static void setDipSlideAdWidth(int width) {
		_slideAd.setDipWidth(width);
	}

	/**
	 * 设定滑动广告的大小，单位为dip
	 * 
	 * @param width
	 * @param height
	 */
	public static void setSlideAdDipSize(int width, int height) {
		_slideAd.setDipSize(width, height);
	}

	/**
	 * 设定滑动广告的高度
	 * 
	 * @param height
	 */
	public static void setSlideAdHeight(int height) {
		_slideAd.setHeight(height);
	}

	/**
	 * 设定广告显示图标模式
	 * 
	 * @param flag
	 */
	public static void setSlideAdIsIcon(boolean flag) {
		_slideAd.setIsIcon(flag);
	}

	/**
	 * 设定滑动广告的大小
	 * 
	 * @param width
	 * @param height
	 */
	public static void setSlideAdSize(int width, int height) {
		_slideAd.setSize(width, height);
	}

	/**
	 * 设定滑动广告的宽度
	 * 
	 * @param width
	 */
	public static void setSlideAdWidth(int width) {
		_slideAd.setWidth(width);
	}

	/**
	 * 显示定制的退出Dialog,如果有Ad则先显示Ad,如果没有则显示默认的退出dialog
	 * 
	 * @param activity
	 *            ,用来显示Dialog的Focus Activity
	 * @param event
	 *            ,退出事件
	 */
	public static void showExitAd(Activity activity, QuitEvent event) {
		// The custom exit dialog is used only when there are ads and it was created; otherwise the
		// plain confirmation is shown.
		if (_list != null && _list.size() > 0) {
			if (_exitDialog != null) {
				_exitDialog.show(event);
			} else {
				showExitDialogDefault(activity, event);
			}
		} else {
			showExitDialogDefault(activity, event);
		}
	}

	/**
	 * 无Activity,没有Ad时直接退出
	 * 
	 * @param event
	 */
	public static void showExitAd(QuitEvent event) {
		showExitAd(null, event);
	}

	/**
	 * 
	 * @param activity
	 * @param event
	 */
	private static void showExitDialogDefault(Activity activity, final QuitEvent event) {
		// Without an activity there is nothing to show a dialog on, so the process exits at once.
		if (activity == null) {
			System.exit(0);
		} else {
			AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.banner_quit_question)
					.setPositiveButton(activity.getString(R.string.banner_yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// A supplied QuitEvent decides how to quit; without one the process
							// exits.
							if (event != null) {
								event.quit();
							} else {
								System.exit(0);
							}
						}
					}).setNegativeButton(activity.getString(R.string.banner_no), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			dialog.show();
		}
	}

	/**
	 * Show Message and Upgrade.
	 */
	public static void showMsgAndUpgradeDialog(Activity activity) {
		showMsgAndUpgradeDialog(activity, null);
	}

	/**
	 * 显示消息和升级Dialog
	 * 
	 * @param activity
	 * @param event
	 *            ,保存数据事件
	 */
	public static synchronized void showMsgAndUpgradeDialog(Activity activity, SaveDataEvent event) {

		// Local data is shown first; server data only after the fetch finishes; otherwise the
		// request is deferred.
		if (_hasLocalMsg || _hasLocalUpgrd) {
			showMsgAndUpgrd(activity, event, _localMsg, _localUpgrd);
		} else {
			if (INIT_DATA_FINISH) {
				showMsgAndUpgrd(activity, event, _adMsg, _adUpgrd);
			} else {
				// The fetch thread reads this under the same lock and then saves the data locally
				// instead of showing it.
				INIT_MSG_DIALOG = true;
			}
		}

	}

	/**
	 * @param activity
	 * @param event
	 * @param msg
	 * @param upgrd
	 */
	private static void showMsgAndUpgrd(Activity activity, SaveDataEvent event, GameAdMessage msg, GameAdUpgrade upgrd) {
		try {
			// Nothing is shown until the message background bitmap has been decoded.
			if (ImageManager.msg_bg != null) {
				if (upgrd != null) {
					if (upgrd.upVersion > _versionUpd) {
						// Raised only in memory, unlike the message version, which is also written
						// to preferences so it survives a restart.
						_versionUpd = upgrd.upVersion;
						_msgDialog = new MsgDialog(activity, upgrd);
						_msgDialog.show(event);
					} else {
						// An upgrade not newer than the running build is marked handled so it is
						// not loaded again.
						if (_hasLocalUpgrd) {
							LocalUpgrd.hasUpgrd(activity.getApplicationContext());
						}
					}
				} else if (msg != null) {
					if (msg.msgVersion > _versionMsg) {
						DefaultPreferenceUtil.setInt(activity.getApplicationContext(), BANNER_AD_MSG_VERSION, msg.msgVersion);
						_versionMsg = msg.msgVersion;
						_msgDialog = new MsgDialog(activity, msg);
						_msgDialog.show(event);
					}
					// The local message is marked read whether or not it was newer and shown.
					if (_hasLocalMsg) {
						LocalMsg.hasReadMsg(activity.getApplicationContext());
					}
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 显示滑动广告
	 * 
	 * @param gravity
	 *            ,显示在左(Gravity.LEFT)还是右(Gravity.RIGHT)
	 */
	public static void showSlideAd(int gravity) {
		_slideAd.show(gravity);
	}

	/**
	 * 显示滑动广告,并指定起始位置
	 * 
	 * @param gravity
	 *            ,显示在左(Gravity.LEFT)还是右(Gravity.RIGHT)
	 * @param y
	 *            ,起始位置y
	 */
	public static void showSlideAd(int gravity, int y) {
		_slideAd.show(gravity, y);
	}

	/**
	 * @param ctx
	 * @param morePackageName
	 * @param from
	 *            ,广告类型,见ADS_TYPE_*
	 */
	public static void submitClick(final Context ctx, final String morePackageName, final int from) {
		// Sends the click report off the calling thread; an RpcException is only printed.
		new Thread() {
			@Override
			public void run() {
				try {
					String language = Locale.getDefault().getDisplayLanguage();
					String region = Locale.getDefault().getCountry();
					AdsTransport.INSTANCE.submitClick(ctx.getPackageName(), AndroidUtil.getAndroidUniqueID(ctx), morePackageName, from, language, region);
				} catch (RpcException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 
	 * @param context
	 * @param packageName
	 */
	public static void submitClickBanner(Context context, String packageName) {
		submitClick(context, packageName, ADS_TYPE_BANNER);
	}

	/**
	 * @param ctx
	 * @param morePackageName
	 */
	public static void submitClickFeature(Context ctx, String morePackageName) {
		submitClick(ctx, morePackageName, ADS_TYPE_FEATURE);
	}

	/**
	 * @param ctx
	 * @param morePackageName
	 */
	public static void submitClickFirstMore(Context ctx, String morePackageName) {
		submitClick(ctx, morePackageName, ADS_TYPE_FIRST_MORE);
	}

	/**
	 * @param ctx
	 * @param morePackageName
	 */
	public static void submitClickMore(Context ctx, String morePackageName) {
		submitClick(ctx, morePackageName, ADS_TYPE_MORE);
	}

	/**
	 * @param ctx
	 * @param price
	 * @param package_name
	 */
	protected static void submitPaymentIAP(final Context ctx, final float price, final String package_name) {
		new Thread() {
			public void run() {
				try {
					String language = Locale.getDefault().getDisplayLanguage();
					String region = Locale.getDefault().getCountry();
					// An empty package name means the payment is reported for this app's own
					// package.
					if (StringUtil.isEmpty(package_name)) {
						AdsTransport.INSTANCE.submitPaymentIAP(ctx.getPackageName(), AndroidUtil.getAndroidUniqueID(ctx), language, region, price);
					} else {
						AdsTransport.INSTANCE.submitPaymentIAP(package_name, AndroidUtil.getAndroidUniqueID(ctx), language, region, price);
					}
				} catch (RpcException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 上报基于 OfferWall 的付费数据
	 * 
	 * @param ctx
	 * @param price
	 * @param package_name
	 */
	protected static void submitPaymentOfferWall(final Context ctx, final int price, final String package_name) {

		new Thread() {
			public void run() {
				try {
					String language = Locale.getDefault().getDisplayLanguage();
					String region = Locale.getDefault().getCountry();
					if (StringUtil.isEmpty(package_name)) {
						AdsTransport.INSTANCE.submitPaymentOfferWall(ctx.getPackageName(), AndroidUtil.getAndroidUniqueID(ctx), language, region, price);
					} else {
						AdsTransport.INSTANCE.submitPaymentOfferWall(package_name, AndroidUtil.getAndroidUniqueID(ctx), language, region, price);
					}
				} catch (RpcException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * @param ctx
	 */
	private static void uploadActiveUserRecord(Context ctx) {
		try {
			String language = Locale.getDefault().getDisplayLanguage();
			String region = Locale.getDefault().getCountry();
			AdsTransport.INSTANCE.submitActiveUser(ctx.getPackageName(), AndroidUtil.getAndroidUniqueID(ctx), language, region);
		} catch (RpcException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 只执行一次
	 * 
	 * @param ctx
	 */
	private static void uploadInstallRecord(Context ctx) {
		try {
			// On first install the server's upgrade is taken as already current, so a fresh
			// install is not prompted to upgrade.
			if (_adUpgrd != null) {
				_versionUpd = _adUpgrd.upVersion;
				_adUpgrd = null;
			}

			String language = Locale.getDefault().getDisplayLanguage();
			String region = Locale.getDefault().getCountry();

			AdsTransport.INSTANCE.submitInstall(ctx.getPackageName(), AndroidUtil.getAndroidUniqueID(ctx), language, region);

			// Reached only if submitInstall did not throw, so a failed report leaves the flag set
			// and the install is reported again next run.
			DefaultPreferenceUtil.setBoolean(ctx, BANNER_AD_FIRST_RUN, false);
		} catch (RpcException e) {
			e.printStackTrace();
		}
	}

}
