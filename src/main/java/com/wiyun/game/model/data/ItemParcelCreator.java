/*
 * Parcelable creator that rebuilds UserProfile objects through UserProfile's Parcel constructor
 * and allocates UserProfile arrays of the requested size.
 */
package com.wiyun.game.model.data;

import android.os.Parcel;
import android.os.Parcelable;

class ItemParcelCreator implements Parcelable.Creator<UserProfile> {
	@Override
	public UserProfile createFromParcel(Parcel source) {
		return new UserProfile(source);
	}

	@Override
	public UserProfile[] newArray(int size) {
		return new UserProfile[size];
	}
}
