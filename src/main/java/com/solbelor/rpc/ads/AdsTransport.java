/*
 * Each public call builds a JSON object from the shared user fields plus its own, then sends it
 * through the RpcChannel made from the config. getGameBannerAds parses the reply; the submit calls
 * discard it. JSON, URI and I/O failures all reach the caller as RpcException, so callers handle
 * one checked type. INSTANCE is built at class load from a default AdsTransportConfig, and
 * setConfig replaces both the config and the channel.
 */
package com.solbelor.rpc.ads;

import com.solbelor.rpc.RpcChannel;
import com.solbelor.rpc.ads.model.AdsPackage;
import com.solbelor.rpc.ads.model.GameAdBanner;
import com.solbelor.rpc.ads.model.GameAdMessage;
import com.solbelor.rpc.ads.model.GameAdUpgrade;
import com.solbelor.rpc.config.AdsTransportConfig;
import com.solbelor.rpc.exception.RpcException;
import com.solbelor.rpc.http.RpcHttpChannel;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ads server's calls, in the manner of GameBoxTransport: one service per call, JSON in and out.
 */
public class AdsTransport {
	/**
	 * This is a mutable public static, so reassigning it or calling setConfig on it changes the
	 * transport for every caller that shares it.
	 */
	public static AdsTransport INSTANCE = new AdsTransport(new AdsTransportConfig());

	public static final String RPC_ADS_GETGAMEBANNERADS_SERVICE_NAME = "getgamebannerads";
	public static final String RPC_ADS_SUBMITCLICK_SERVICE_NAME = "submitclick";
	public static final String RPC_ADS_SUBMITPAYMENTIAP_SERVICE_NAME = "submitpaymentiap";
	public static final String RPC_ADS_SUBMITPAYMENTOFFERWALL_SERVICE_NAME = "submitpaymentofferwall";
	public static final String RPC_ADS_SUBMITACTIVEUSER_SERVICE_NAME = "submitactiveuser";
	public static final String RPC_ADS_SUBMITINSTALL_SERVICE_NAME = "submitinstall";

	protected AdsTransportConfig _config;

	protected RpcChannel _rpcChannel;

	protected AdsTransport(AdsTransportConfig config) {
		setConfig(config);
	}

	public void setConfig(AdsTransportConfig config) {
		_config = config;
		// On a malformed base URL the exception is only printed and _rpcChannel is left unchanged,
		// which is null if this is the first config.
		try {
			_rpcChannel = new RpcHttpChannel(_config);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	public AdsPackage getGameBannerAds(String imei, String language, String region, int androidVersion, String packageName,
			String buildType, String imsi) throws RpcException {
		try {
			// The imei argument fills the shared imei key; the submit calls put their uniqueId
			// into the same key.
			JSONObject json = user(packageName, imei, language, region);
			json.put("os", androidVersion);
			json.put("buildType", buildType);
			json.put("imsi", imsi);

			// A reply that is not a JSON object, or that lacks percentage or adbanners, throws
			// JSONException, which the catch below turns into RpcException.
			JSONObject reply = new JSONObject(invoke(RPC_ADS_GETGAMEBANNERADS_SERVICE_NAME, json));
			AdsPackage result = new AdsPackage();
			result.percentage = reply.getInt("percentage");
			result.adbanners = new LinkedList<GameAdBanner>();
			JSONArray ads = reply.getJSONArray("adbanners");
			// Every banner field is read with getString, so one entry missing a key fails the
			// whole call instead of skipping that ad.
			for (int i = 0; i < ads.length(); i++) {
				JSONObject o = ads.getJSONObject(i);
				GameAdBanner ad = new GameAdBanner();
				ad.packageName = o.getString("packageName");
				ad.labelName = o.getString("labelName");
				ad.desc = o.getString("desc");
				ad.iconLink = o.getString("iconLink");
				ad.marketLink = o.getString("marketLink");
				ad.httpLink = o.getString("httpLink");
				result.adbanners.add(ad);
			}

			// adMessage and adUpgrade are optional: optJSONObject gives null when the key is
			// absent or not an object, leaving the AdsPackage field null. Once present, every
			// field listed is required.
			JSONObject o = reply.optJSONObject("adMessage");
			if (o != null) {
				GameAdMessage msg = new GameAdMessage();
				msg.title = o.getString("title");
				msg.desc = o.getString("desc");
				msg.downloadPackageName = o.getString("downloadPackageName");
				msg.httpLink = o.getString("httpLink");
				msg.ownerPackageName = o.getString("ownerPackageName");
				msg.msgVersion = o.getInt("msgVersion");
				result.adMessage = msg;
			}
			// The variable o is reused here; the message has already been stored, so overwriting
			// it is harmless.
			o = reply.optJSONObject("adUpgrade");
			if (o != null) {
				GameAdUpgrade up = new GameAdUpgrade();
				up.title = o.getString("title");
				up.desc = o.getString("desc");
				up.downloadPackageName = o.getString("downloadPackageName");
				up.httpLink = o.getString("httpLink");
				up.marketLink = o.getString("marketLink");
				up.ownerPackageName = o.getString("ownerPackageName");
				up.upVersion = o.getInt("upVersion");
				up.isForceUpgrade = o.getBoolean("isForceUpgrade");
				result.adUpgrade = up;
			}
			return result;
		} catch (JSONException e) {
			throw new RpcException(e);
		}
	}

	public void submitClick(String packageName, String uniqueId, String clickedPackageName, int from, String language,
			String region) throws RpcException {
		try {
			JSONObject json = user(packageName, uniqueId, language, region);
			json.put("clickedPackageName", clickedPackageName);
			json.put("from", from);
			invoke(RPC_ADS_SUBMITCLICK_SERVICE_NAME, json);
		} catch (JSONException e) {
			throw new RpcException(e);
		}
	}

	public void submitPaymentIAP(String packageName, String uniqueId, String language, String region, float price)
			throws RpcException {
		try {
			// put returns the same object, so the price joins the shared fields in one expression.
			invoke(RPC_ADS_SUBMITPAYMENTIAP_SERVICE_NAME, user(packageName, uniqueId, language, region).put("price", price));
		} catch (JSONException e) {
			throw new RpcException(e);
		}
	}

	public void submitPaymentOfferWall(String packageName, String uniqueId, String language, String region, int price)
			throws RpcException {
		try {
			// Same key as the IAP call, but here the price is an int.
			invoke(RPC_ADS_SUBMITPAYMENTOFFERWALL_SERVICE_NAME, user(packageName, uniqueId, language, region).put("price", price));
		} catch (JSONException e) {
			throw new RpcException(e);
		}
	}

	public void submitActiveUser(String packageName, String uniqueId, String language, String region) throws RpcException {
		try {
			invoke(RPC_ADS_SUBMITACTIVEUSER_SERVICE_NAME, user(packageName, uniqueId, language, region));
		} catch (JSONException e) {
			throw new RpcException(e);
		}
	}

	public void submitInstall(String packageName, String uniqueId, String language, String region) throws RpcException {
		try {
			invoke(RPC_ADS_SUBMITINSTALL_SERVICE_NAME, user(packageName, uniqueId, language, region));
		} catch (JSONException e) {
			throw new RpcException(e);
		}
	}

	/**
	 * These are the shared fields of every call. A null value makes JSONObject.put drop that key,
	 * so the request omits it rather than sending null.
	 */
	private static JSONObject user(String packageName, String imei, String language, String region) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("packageName", packageName);
		json.put("imei", imei);
		json.put("language", language);
		json.put("region", region);
		return json;
	}

	/**
	 * Folds the channel's two checked exceptions into RpcException; the reply body is returned
	 * unparsed.
	 */
	private String invoke(String service, JSONObject json) throws RpcException {
		try {
			return _rpcChannel.invokeBlockingJSON(service, json.toString());
		} catch (URISyntaxException e) {
			throw new RpcException(e);
		} catch (IOException e) {
			throw new RpcException(e);
		}
	}
}
