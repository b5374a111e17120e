/*
 * Parses an exchangeable item's id, name and exchange value from JSON. It returns null without an
 * id, and exchange defaults to 0.
 */
package com.wiyun.game.model.data;

import android.text.TextUtils;

import org.json.JSONObject;

public class ExchangeItem {
	private String id;
	private String name;
	private int exchange;

	public static final ExchangeItem parseExchangeItem(JSONObject json) {
		String id = json.optString("id");
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		// The object is allocated only after the id check passes, so a rejected entry creates
		// nothing.
		ExchangeItem item = new ExchangeItem();
		item.setId(id);
		item.setName(json.optString("name"));
		item.setExchange(json.optInt("exchange"));
		return item;
	}

	public void setExchange(int exchange) {
		this.exchange = exchange;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
