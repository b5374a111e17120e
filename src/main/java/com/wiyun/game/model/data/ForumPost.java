/*
 * Holds one forum post built from a JSON object by fromJson. fromJson rejects objects without an
 * id and copies the remaining fields through the setters. Missing text fields come through as
 * empty strings, missing times as 0 and a missing starred flag as false.
 */
package com.wiyun.game.model.data;

import android.text.TextUtils;

import org.json.JSONObject;

public class ForumPost {
    private String id;
    private String threadId;
    private String title;
    private String content;
    private String category;
    private String username;
    private String lastUsername;
    private boolean starred;
    private long createTime;
    private long lastTime;

    /**
     * Returns null when id is absent or empty, so callers must null-check; no other field is
     * required. For example, an object holding only an id yields a post whose title and content
     * are empty strings.
     */
    public static ForumPost fromJson(JSONObject o) {
        final ForumPost p = new ForumPost();
        final String id = o.optString("id");
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        p.setId(id);
        p.setCategory(o.optString("category"));
        p.setTitle(o.optString("title"));
        p.setContent(o.optString("content"));
        // create_time and last_time are stored as the raw longs from the JSON, with no unit
        // conversion.
        p.setCreateTime(o.optLong("create_time"));
        p.setLastTime(o.optLong("last_time"));
        p.setStarred(o.optBoolean("starred"));
        p.setThreadId(o.optString("thread_id"));
        p.setUsername(o.optString("username"));
        p.setLastUsername(o.optString("last_username"));

        return p;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setLastUsername(String lastUsername) {
        this.lastUsername = lastUsername;
    }
}
