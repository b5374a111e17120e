/*
 * Models a shop product on top of Product, adding a purchase limit, an active flag, the user's own
 * buy count, screenshot URLs and a set of free-form properties. fromJson builds it from server
 * JSON, and the Parcelable half lets it pass between Android components. writeToParcel and the
 * Parcel constructor must write and read the same fields in the same order.
 */
package com.wiyun.game.model.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.wiyun.game.model.Product;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopItem extends Product implements Parcelable {
    private int maxQuantity;
    private boolean active;
    private int myBuyCount;

    private String[] screenshots; // url
    private String propertiesJson; // json
    /**
     * Holds only the properties whose string value is non-empty; the full properties object is
     * kept as text in propertiesJson.
     */
    private HashMap<String, String> propertyMap;

    public ShopItem() {
        super();
        propertyMap = new HashMap<String, String>();
    }

    /**
     * Returns null when id or name is empty. Numeric fields default to 0 when absent, while active
     * defaults to true, so an item is treated as active unless the server says otherwise.
     */
    public static ShopItem fromJson(JSONObject o) {
        ShopItem r = new ShopItem();
        final String id = o.optString("id");
        final String name = o.optString("name");
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name)) {
            return null;
        }

        r.setId(id);
        r.setName(name);
        r.setDescription(o.optString("description"));
        r.setAlias(o.optString("alias"));
        r.setCoins(o.optInt("coins"));
        r.setHonor(o.optInt("honor"));
        r.setType(o.optInt("type"));
        r.setMaxQuantity(o.optInt("max_quantity"));
        r.setIcon(o.optString("icon"));
        r.setActive(o.optBoolean("active", true));
        r.setCount(o.optInt("count"));
        r.setMyBuyCount(o.optInt("my_buy_count"));
        r.setDlcId(o.optString("dlc_id"));

        JSONObject properties = o.optJSONObject("properties");
        if (properties != null) {
            // The raw text is kept before filtering, so it still includes keys whose values were
            // empty.
            r.propertiesJson = properties.toString();
            Iterator<String> it = properties.keys();
            while (it.hasNext()) {
                final String key = it.next();
                final String value = properties.optString(key);
                if (!TextUtils.isEmpty(value)) {
                    r.propertyMap.put(key, value);
                }
            }
        }

        JSONArray array = o.optJSONArray("screenshots");
        // A missing screenshots key yields a zero-length array rather than null: no key gives new
        // String[0].
        final int N = array == null ? 0 : array.length();
        r.screenshots = new String[N];
        for (int i = 0; i < N; i++) {
            r.screenshots[i] = array.optString(i);
        }
        
        return r;
    }

    public void setMyBuyCount(int myBuyCount) {
        this.myBuyCount = myBuyCount;
    }

    public void setDlcId(String dlcId) {
        this.dlcId = dlcId;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setMaxQuantity(int maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setHonor(int honor) {
        this.honor = honor;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ShopItem> CREATOR = new RecordParcelCreator();

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering or adding a field on
     * one side only shifts every later read and corrupts the object.
     */
    public ShopItem(Parcel src) {
        count = src.readInt();
        myBuyCount = src.readInt();
        coins = src.readInt();
        honor = src.readInt();
        type = src.readInt();
        maxQuantity = src.readInt();
        active = src.readInt() == 1;
        id = src.readString();
        name = src.readString();
        alias = src.readString();
        icon = src.readString();
        description = src.readString();
        propertiesJson = src.readString();
        dlcId = src.readString();
        // The length written just before the array lets this side size the buffer; readStringArray
        // fills it and expects it to match the length stored in the parcel.
        screenshots = new String[src.readInt()];
        src.readStringArray(screenshots);
        propertyMap = (HashMap<String, String>) src.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeInt(myBuyCount);
        dest.writeInt(coins);
        dest.writeInt(honor);
        dest.writeInt(type);
        dest.writeInt(maxQuantity);
        // The boolean is stored as 1 or 0 and read back by comparing with 1.
        dest.writeInt(active ? 1 : 0);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(alias);
        dest.writeString(icon);
        dest.writeString(description);
        dest.writeString(propertiesJson);
        dest.writeString(dlcId);
        dest.writeInt(screenshots.length);
        dest.writeStringArray(screenshots);
        dest.writeSerializable(propertyMap);
    }
}
