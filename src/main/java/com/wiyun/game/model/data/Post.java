/*
 * Reads one post, with title, content, creation time and author details, from a flat JSON object.
 * parse returns null when id is missing or empty; every other key is optional, with absent strings
 * becoming empty and an absent create_time becoming 0.
 */
package com.wiyun.game.model.data;

import android.text.TextUtils;

import org.json.JSONObject;

public class Post {
    private String id;
    private String userId;
    private String username;
    private String avatar;
    private long createTime;
    private String title;
    private String content;
    private boolean female;

    public static Post parse(JSONObject jsonPost) {
        Post post = new Post();
        String id = jsonPost.optString("id");
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        post.setId(id);
        post.setTitle(jsonPost.optString("title"));
        post.setContent(jsonPost.optString("content"));
        // create_time is kept as the raw long from JSON; no unit conversion happens here.
        post.setCreateTime(jsonPost.optLong("create_time"));
        post.setUsername(jsonPost.optString("username"));
        post.setUserId(jsonPost.optString("user_id"));
        post.setAvatar(jsonPost.optString("avatar"));
        // female is true only for gender F or f, compared case-insensitively; a missing gender
        // gives false.
        post.setFemale("F".equalsIgnoreCase(jsonPost.optString("gender")));
        return post;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFemale(boolean female) {
        this.female = female;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(String id) {
        this.id = id;
    }
}
