/*
 * Holds a small and a big image address plus a name; parse returns null unless both small and big
 * are non-empty, while name may be empty. The class implements Serializable, so all three String
 * fields take part in default serialization.
 */
package com.wiyun.game.model.data;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ImageUrls implements Serializable {
    private String small;
    private String big;
    private String name;

    public static final ImageUrls parse(JSONObject obj) {
        ImageUrls i = new ImageUrls();
        String s = obj.optString("small");
        String b = obj.optString("big");
        if (TextUtils.isEmpty(s) || TextUtils.isEmpty(b)) {
            return null;
        }

        i.setSmall(s);
        i.setBig(b);
        i.setName(obj.optString("name"));
        return i;
    }

    public String getBig() {
        return big;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public void setBig(String big) {
        this.big = big;
    }

    public void setName(String name) {
        this.name = name;
    }
}
