/*
 * Stores a purchase's secret and button id, fixed at construction, plus a mutable map of
 * PurchaseParam values that startPurchase reads through getParam. An unset parameter reads as
 * null, which startPurchase skips for its optional extras.
 */
package com.mironix.android.clientapi.impl;

import com.mironix.android.clientapi.IMironixPurchase;
import com.mironix.android.clientapi.PurchaseParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation of {@link IMironixPurchase}.
 */
public class MironixPurchase implements IMironixPurchase {
    private final String secret;
    private final String buttonId;
    private final Map<PurchaseParam, String> params = new HashMap<PurchaseParam, String>();

    public MironixPurchase(String secret, String buttonId) {
        this.secret = secret;
        this.buttonId = buttonId;
    }

    @Override
    public String getSecret() {
        return secret;
    }

    @Override
    public String getParam(Object paramName) {
        // Takes Object, so a key that is not a PurchaseParam simply finds nothing.
        return params.get(paramName);
    }

    @Override
    public void setParam(PurchaseParam paramName, String value) {
        params.put(paramName, value);
    }

    @Override
    public String getButtonId() {
        return buttonId;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("MironixPurchase");
        sb.append("{params=").append(params);
        sb.append('}');
        return sb.toString();
    }
}
