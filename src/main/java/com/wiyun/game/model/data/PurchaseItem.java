/*
 * Describes one purchased item as reported in JSON: its alias, count, transaction data, optional
 * DLC id and a restore flag. fromJson writes the fields directly and marks the result with E_OK.
 * It leaves the product null until setProduct attaches the matching ShopItem.
 */
package com.wiyun.game.model.data;

import android.text.TextUtils;

import com.wiyun.game.BitmapLoader;
import com.wiyun.game.WiGame;

import org.json.JSONObject;

public class PurchaseItem {
    private String dlcId;
    private String itemAlias;
    private int itemCount;
    private byte[] transactionData;
    private ShopItem product;
    private WiGame.IAPErrorCode errorCode;
    private boolean restore;

    public static final PurchaseItem fromJson(JSONObject json) {
        final String alias = json.optString("item_alias");
        // A missing item_count means one item, not zero.
        final int count = json.optInt("item_count", 1);
        final String transactionId = json.optString("transaction_id", "");
        // The alias is the only required field; without it the method returns null even if a
        // transaction id is present.
        if (TextUtils.isEmpty(alias)) {
            return null;
        }

        final PurchaseItem pi = new PurchaseItem();
        pi.itemAlias = alias;
        pi.itemCount = count;
        // transaction_id defaults to an empty string above, so decodeBytes always receives a
        // non-null string.
        pi.transactionData = BitmapLoader.decodeBytes(transactionId);
        pi.errorCode = WiGame.IAPErrorCode.E_OK;
        // Passing null as the fallback keeps getDlcId null when dlc_id is absent, unlike the
        // empty-string default used for the other strings.
        pi.dlcId = json.optString("dlc_id", null);
        pi.restore = json.optBoolean("restore");

        return pi;
    }

    public String getItemAlias() {
        return itemAlias;
    }

    public void setErrorCode(WiGame.IAPErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public void setProduct(ShopItem product) {
        this.product = product;
    }

    public void setItemAlias(String itemAlias) {
        this.itemAlias = itemAlias;
    }

    public void setTransactionData(byte[] transactionData) {
        this.transactionData = transactionData;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setDlcId(String dlcId) {
        this.dlcId = dlcId;
    }

    public byte[] getTransactionData() {
        return transactionData;
    }

    public ShopItem getProduct() {
        return product;
    }

    public WiGame.IAPErrorCode getErrorCode() {
        return errorCode;
    }

    public String getDlcId() {
        return dlcId;
    }

    public boolean getRestore() {
        return restore;
    }
}
