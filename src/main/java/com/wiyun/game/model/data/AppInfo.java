/*
 * Parses an application listing from JSON: identity, icon, seller, price, descriptions, supported
 * platforms, and nested screenshot and download lists. The nested entries are handed to
 * ImageUrls.parse and StoreLink.parse, and any entry for which they return null is skipped.
 * parseAppInfo returns null without "app_id". Every other field is optional.
 */
package com.wiyun.game.model.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo {
	private String appId;
	private String appIcon;
	private String appName;
	private String seller;
	private float price;
	private String priceUnit;
	private String packageId;
	private String shortDescription;
	private String description;
	/**
	 * Comes from the comma-separated "platform" key and always holds at least one element, because
	 * a missing key defaults to "android".
	 */
	private String[] platforms;
	private List<ImageUrls> screenshots;
	private List<StoreLink> downloads;

	public static final AppInfo parseAppInfo(JSONObject json) {
		AppInfo a = new AppInfo();
		String appId = json.optString("app_id");
		if (TextUtils.isEmpty(appId)) {
			return null;
		}
		a.setAppId(appId);
		a.setAppIcon(json.optString("app_icon"));
		a.setAppName(json.optString("app_name"));
		a.setSeller(json.optString("seller"));
		// fall back to the uploader's name when no seller is given
		if (TextUtils.isEmpty(a.getSeller())) {
			a.setSeller(json.optString("username"));
		}
		a.setPackageId(json.optString("package_id"));
		// optDouble yields NaN when "price" is missing or not numeric, and the cast keeps it as a
		// float NaN rather than 0.
		a.setPrice((float) json.optDouble("price"));
		a.setPriceUnit(json.optString("price_unit"));
		a.setShortDescription(json.optString("short_decription"));
		a.setDescription(json.optString("decription"));
		// Example: "android,ios" becomes {"android","ios"}, and "ios" or a missing key gives a
		// one-element array. String.split drops trailing empties, so "android," gives {"android"}.
		String platform = json.optString("platform", "android");
		if (platform.indexOf(',') == -1) {
			a.setPlatforms(new String[] { platform });
		} else {
			a.setPlatforms(platform.split(","));
		}
		List<ImageUrls> screenshots = new ArrayList<ImageUrls>();
		// If getJSONObject throws because an element is not an object, the loop stops there.
		// Screenshots parsed before it are kept and later ones are lost.
		try {
			JSONArray shots = json.optJSONArray("screenshots");
			if (shots != null) {
				int count = shots.length();
				for (int i = 0; i < count; ++i) {
					ImageUrls screenshot = ImageUrls.parse(shots.getJSONObject(i));
					if (screenshot != null) {
						screenshots.add(screenshot);
					}
				}
			}
		} catch (JSONException e) {
		}
		// The list is assigned even when empty, so screenshots is non-null after parsing.
		a.setScreenshots(screenshots);
		List<StoreLink> downloads = new ArrayList<StoreLink>();
		// Same pattern as the screenshots: a non-object element ends the loop but keeps earlier
		// downloads, and an empty list is still set.
		try {
			JSONArray down = json.optJSONArray("downloads");
			if (down != null) {
				int count = down.length();
				for (int i = 0; i < count; ++i) {
					StoreLink download = StoreLink.parse(down.getJSONObject(i));
					if (download != null) {
						downloads.add(download);
					}
				}
			}
		} catch (JSONException e) {
		}
		a.setDownloads(downloads);
		return a;
	}

	public String getSeller() {
		return seller;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setScreenshots(List<ImageUrls> screenshots) {
		this.screenshots = screenshots;
	}

	public void setPlatforms(String[] platforms) {
		this.platforms = platforms;
	}

	public void setDownloads(List<StoreLink> downloads) {
		this.downloads = downloads;
	}

	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setSeller(String seller) {
		this.seller = seller;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public void setPriceUnit(String priceUnit) {
		this.priceUnit = priceUnit;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
