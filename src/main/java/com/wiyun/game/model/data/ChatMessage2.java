/*
 * Reads one chat message from JSON; parse returns null unless both id and user_id are non-empty,
 * then copies body and sent_time, which default to an empty string and 0.
 */
package com.wiyun.game.model.data;

import android.text.TextUtils;

import org.json.JSONObject;

public class ChatMessage2 {
    private String id;
    private String userId;
    private String body;
    private long sentTime;

    public static ChatMessage2 parse(JSONObject jsonChatMessage2) {
        ChatMessage2 message = new ChatMessage2();
        String id = jsonChatMessage2.optString("id");
        String userId = jsonChatMessage2.optString("user_id");
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(userId)) {
            return null;
        }

        message.setId(id);
        message.setUserId(userId);
        message.setBody(jsonChatMessage2.optString("body"));
        // sent_time is stored as the long read with optLong; no unit or time zone conversion is
        // applied.
        message.setSentTime(jsonChatMessage2.optLong("sent_time"));
        return message;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
