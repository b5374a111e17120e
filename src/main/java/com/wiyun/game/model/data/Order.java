/*
 * Reads one order from JSON; parse returns null for a missing or empty id before allocating the
 * Order, then copies status, detail, name, amount, creation time and comment.
 */
package com.wiyun.game.model.data;

import android.text.TextUtils;

import org.json.JSONObject;

public class Order {
    private String id;
    private int status;
    private String detail;
    private String name;
    private float amount;
    private long createTime;
    private String comment;

    public static Order parse(JSONObject jsonOrder) {
        String id = jsonOrder.optString("id");
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        Order order = new Order();
        order.setId(id);
        order.setStatus(jsonOrder.optInt("status"));
        order.setDetail(jsonOrder.optString("detail"));
        order.setName(jsonOrder.optString("name"));
        // optDouble returns NaN when amount is absent or non-numeric, and the float cast keeps
        // NaN, so a missing amount is NaN rather than 0; the cast also rounds, e.g. 12345678.9
        // becomes 12345679.
        order.setAmount((float) jsonOrder.optDouble("amount"));
        order.setCreateTime(jsonOrder.optLong("create_time"));
        order.setComment(jsonOrder.optString("comment"));
        return order;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
