/*
 * Reads one conversation summary from JSON, keyed by the other user's id: parse returns null when
 * user_id is missing or empty and otherwise copies the avatar, name, unread count, last message
 * and its send time. Absent strings become empty and absent numbers 0, so an unread count of 0 can
 * mean either no unread messages or a missing key.
 */
package com.wiyun.game.model.data;

import android.text.TextUtils;

import org.json.JSONObject;

public class Conversation {
    private String userId;
    private String username;
    private String avatar;
    /**
     * Taken from unread_message_count with optInt; no lower bound is enforced, so a negative value
     * from the JSON is kept as is.
     */
    private int unreadMessageCount;
    private long lastSentTime;
    private boolean female;
    private String lastMessage;

    public static Conversation parse(JSONObject jsonConversation) {
        Conversation conversation = new Conversation();
        String userId = jsonConversation.optString("user_id");
        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        conversation.setUserId(userId);
        conversation.setAvatar(jsonConversation.optString("avatar"));
        conversation.setUsername(jsonConversation.optString("username"));
        conversation.setUnreadMessageCount(jsonConversation.optInt("unread_message_count"));
        conversation.setLastSentTime(jsonConversation.optLong("last_sent_time"));
        conversation.setLastMessage(jsonConversation.optString("last_message"));
        // female only for gender F or f; any other or missing value gives false.
        conversation.setFemale("F".equalsIgnoreCase(jsonConversation.optString("gender")));
        return conversation;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public void setLastSentTime(long lastSentTime) {
        this.lastSentTime = lastSentTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFemale(boolean female) {
        this.female = female;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }
}
