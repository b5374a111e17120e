/*
 * Reads the wicoins and honor values as strings without validation; absent keys become empty
 * strings rather than null.
 */
package com.wiyun.game.model.data;

import org.json.JSONObject;

public class Balance {
    public String wicoins;
    public String honor;

    public static Balance parse(JSONObject jsonBalance) {
        Balance balance = new Balance();
        balance.wicoins = jsonBalance.optString("wicoins");
        balance.honor = jsonBalance.optString("honor");
        return balance;
    }
}
