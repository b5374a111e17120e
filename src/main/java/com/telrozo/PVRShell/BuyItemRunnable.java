/*
 * Posted by directShowWiGameShop to buy one unit of the product named in PVRShell.gStrItemName.
 */
package com.telrozo.PVRShell;

import com.wiyun.game.WiGame;

class BuyItemRunnable implements Runnable{
    @Override
    public void run() {
        WiGame.buy(PVRShell.gStrItemName, 1);
    }
}
