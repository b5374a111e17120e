/*
 * Holds a user's profile on top of User: identity, points and coins, sharing preferences, pending
 * counts, device platform, brand and model, location and gender. fromJson fills it from a server
 * JSON object. The Parcelable methods copy it between Android components, with writeToParcel and
 * the Parcel constructor walking the same field order. hasLocation treats a 0.0 coordinate as no
 * location.
 */
package com.wiyun.game.model.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.wiyun.game.model.User;

import org.json.JSONObject;

public class UserProfile extends User implements Parcelable {
    /**
     * Sharing of location and status is on by default, and fromJson keeps that default when the
     * keys are absent.
     */
    private boolean shareLocation = true;
    private int appPoint;
    private boolean shareStatus = true;
    private boolean hasUsablePassword; /* True if its password is usable */
    private int score;

    private String platform;
    private String model;
    private String brand;

    /**
     * cityName and countryName are set only through their setters. Neither fromJson nor the parcel
     * layout touches them, so a profile rebuilt from a parcel has them null.
     */
    private String cityName;
    private String countryName;

    /**
     * signature is never set by fromJson but is carried through the parcel.
     */
    private String signature;

    public UserProfile() {
    }

    /**
     * Returns null when user_id is empty; every other key is optional. Missing counters become 0,
     * missing lat and lon become 0.0, and missing brand and model become the text unknown.
     */
    public static UserProfile fromJson(JSONObject o) {
        UserProfile u = new UserProfile();
        final String userId = o.optString("user_id");
        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        u.setUserId(userId);
        u.setUsername(o.optString("username"));
        u.setPoints(o.optInt("point"));
        u.setCoins(o.optInt("coins"));
        u.setAppPoint(o.optInt("app_point"));
        u.setAvatar(o.optString("avatar"));
        u.setShareLocation(o.optBoolean("share_location", true));
        u.setShareStatus(o.optBoolean("share_status", true));
        u.setAppCount(o.optInt("app_count"));
        u.setFriendsCount(o.optInt("friends_count"));
        u.setMyFriend(o.optBoolean("is_my_friend"));
        u.setLastAppName(o.optString("last_app_name"));
        u.setLastAppId(o.optString("last_app_id"));
        u.setStatus(o.optInt("status"));
        u.setPendingFriendCount(o.optInt("pending_friend_count"));
        u.setPendingSharingCount(o.optInt("pending_sharing_count"));
        u.setPendingChallengeCount(o.optInt("pending_challenge_count"));
        u.setPendingCurrentChallengeCount(o.optInt("pending_current_challenge_count"));
        u.setUnreadMessageCount(o.optInt("unread_message_count"));
        u.setNoticeCount(o.optInt("notice_count"));
        u.setHasUsablePassword(o.optBoolean("has_usable_password"));
        // The 0.0 fallbacks line up with hasLocation, which reads a zero coordinate as absent.
        u.setLat(o.optDouble("lat", 0.0));
        u.setLon(o.optDouble("lon", 0.0));
        u.setScore(o.optInt("score"));

        u.setPlatform(o.optString("platform"));
        u.setBrand(o.optString("brand", "unknown"));
        u.setModel(o.optString("model", "unknown"));
        // Only a gender of F or f sets female; any other value, including an absent key, leaves it
        // false.
        u.setFemale("F".equalsIgnoreCase(o.optString("gender")));

        return u;
    }

    public boolean getHasUsablePassword() {
        return hasUsablePassword;
    }

    public void setHasUsablePassword(boolean hasUsablePassword) {
        this.hasUsablePassword = hasUsablePassword;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    /**
     * The sync time is neither set from JSON nor carried in the parcel, so it stays at its default
     * unless set here.
     */
    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setShareLocation(boolean shareLocation) {
        this.shareLocation = shareLocation;
    }

    public boolean getShareLocation() {
        return shareLocation;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setFriendsCount(int friendsCount) {
        this.friendsCount = friendsCount;
    }

    public void setLastAppName(String lastAppName) {
        this.lastAppName = lastAppName;
    }

    public void setShareStatus(boolean shareStatus) {
        this.shareStatus = shareStatus;
    }

    public boolean getShareStatus() {
        return shareStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setAppCount(int appCount) {
        this.appCount = appCount;
    }

    public void setLastAppId(String lastAppId) {
        this.lastAppId = lastAppId;
    }

    public void setMyFriend(boolean myFriend) {
        this.myFriend = myFriend;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getScore() {
        return score;
    }

    public void setAppPoint(int appPoint) {
        this.appPoint = appPoint;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setFemale(boolean female) {
        this.female = female;
    }

    public String getCityName() {
        return cityName;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNoticeCount(int noticeCount) {
        this.noticeCount = noticeCount;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPendingChallengeCount(int pendingChallengeCount) {
        this.pendingChallengeCount = pendingChallengeCount;
    }

    public void setPendingCurrentChallengeCount(int pendingCurrentChallengeCount) {
        this.pendingCurrentChallengeCount = pendingCurrentChallengeCount;
    }

    public void setPendingFriendCount(int pendingFriendCount) {
        this.pendingFriendCount = pendingFriendCount;
    }

    public void setPendingSharingCount(int pendingSharingCount) {
        this.pendingSharingCount = pendingSharingCount;
    }

    @Override
    public boolean hasLocation() {
        // Both coordinates must be non-zero. For example, lat 31.2 with lon 0.0 reports no
        // location, and so does a profile parsed without lat and lon.
        return lat != 0.0 && lon != 0.0;
    }

    /**
     * CREATOR is the factory Android looks up by this field name to rebuild instances from a
     * parcel.
     */
    public static final Parcelable.Creator<UserProfile> CREATOR = new ItemParcelCreator();

    /**
     * Reads fields in the exact order writeToParcel writes them, starting with userId and ending
     * with the female flag. Any change to one side must be mirrored in the other, or every later
     * field is read from the wrong slot.
     */
    public UserProfile(Parcel src) {
        userId = src.readString();
        username = src.readString();
        points = src.readInt();
        coins = src.readInt();
        appPoint = src.readInt();
        avatar = src.readString();
        // Booleans travel as ints, 1 for true and 0 for false, so each is restored by comparing
        // with 1.
        shareLocation = src.readInt() == 1;
        shareStatus = src.readInt() == 1;
        hasUsablePassword = src.readInt() == 1;
        friendsCount = src.readInt();
        appCount = src.readInt();
        myFriend = src.readInt() == 1;
        lastAppName = src.readString();
        lastAppId = src.readString();
        status = src.readInt();
        // signature sits between status and the pending counts in both methods; moving it on one
        // side only shifts the reads that follow.
        signature = src.readString();
        pendingFriendCount = src.readInt();
        pendingSharingCount = src.readInt();
        pendingChallengeCount = src.readInt();
        pendingCurrentChallengeCount = src.readInt();
        unreadMessageCount = src.readInt();
        noticeCount = src.readInt();
        // lat and lon are written as doubles, not ints, so readDouble is needed here to stay
        // aligned with the rest of the parcel.
        lat = src.readDouble();
        lon = src.readDouble();
        score = src.readInt();
        platform = src.readString();
        brand = src.readString();
        model = src.readString();
        female = src.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the same sequence the Parcel constructor reads; flags is not used.
        dest.writeString(userId);
        dest.writeString(username);
        dest.writeInt(points);
        dest.writeInt(coins);
        dest.writeInt(appPoint);
        dest.writeString(avatar);
        dest.writeInt(shareLocation ? 1 : 0);
        dest.writeInt(shareStatus ? 1 : 0);
        dest.writeInt(hasUsablePassword ? 1 : 0);
        dest.writeInt(friendsCount);
        dest.writeInt(appCount);
        dest.writeInt(myFriend ? 1 : 0);
        dest.writeString(lastAppName);
        dest.writeString(lastAppId);
        dest.writeInt(status);
        dest.writeString(signature);
        dest.writeInt(pendingFriendCount);
        dest.writeInt(pendingSharingCount);
        dest.writeInt(pendingChallengeCount);
        dest.writeInt(pendingCurrentChallengeCount);
        dest.writeInt(unreadMessageCount);
        dest.writeInt(noticeCount);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeInt(score);
        dest.writeString(platform);
        dest.writeString(brand);
        dest.writeString(model);
        dest.writeInt(female ? 1 : 0);
    }
}
