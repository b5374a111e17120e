/*
 * Asks WiGame to load the save named GameSave; the result arrives in wyLoadGameOK or
 * wyLoadGameFailed.
 */
package com.telrozo.PVRShell;

import com.wiyun.game.WiGame;

class LoadGameRunnable implements Runnable{
    @Override
    public void run() {
        WiGame.loadGame("GameSave");
    }
}
