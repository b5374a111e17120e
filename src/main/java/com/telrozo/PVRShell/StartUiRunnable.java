/*
 * Starts the WiGame user interface when run as a Runnable.
 */
package com.telrozo.PVRShell;

import com.wiyun.game.WiGame;

class StartUiRunnable implements Runnable{		
    @Override
    public void run() {
        WiGame.startUI();
    }
}
