/*
 * Describes one store link read from JSON: parse returns null when url is missing or empty and
 * otherwise copies icon, name, market name, note and platform, with absent strings becoming empty.
 */
package com.wiyun.game.model.data;

import android.text.TextUtils;

import org.json.JSONObject;

public class StoreLink {
    private String url;
    private String icon;
    private String name;
    private String marketName;
    private String note;
    private String platform;

    public static final StoreLink parse(JSONObject obj) {
        StoreLink l = new StoreLink();
        String u = obj.optString("url");
        if (TextUtils.isEmpty(u)) {
            return null;
        }

        l.setUrl(u);
        l.setIcon(obj.optString("icon"));
        l.setName(obj.optString("name"));
        l.setMarketName(obj.optString("market_name"));
        l.setNote(obj.optString("note"));
        // Only platform has an explicit fallback: an absent key gives android rather than an empty
        // string, though an empty value that is present stays empty.
        l.setPlatform(obj.optString("platform", "android"));
        return l;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
