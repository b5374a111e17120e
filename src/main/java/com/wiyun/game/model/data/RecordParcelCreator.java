/*
 * Parcelable creator that rebuilds ShopItem objects through ShopItem's Parcel constructor and
 * allocates ShopItem arrays of the requested size.
 */
package com.wiyun.game.model.data;

import android.os.Parcel;
import android.os.Parcelable;

class RecordParcelCreator implements Parcelable.Creator<ShopItem> {
	@Override
	public ShopItem createFromParcel(Parcel source) {
		return new ShopItem(source);
	}

	@Override
	public ShopItem[] newArray(int size) {
		return new ShopItem[size];
	}
}
