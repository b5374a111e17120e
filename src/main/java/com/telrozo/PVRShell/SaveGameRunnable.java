/*
 * Uploads PVRShell.gpbSavedGameData to WiGame under the save name GameSave.
 */
package com.telrozo.PVRShell;

import com.wiyun.game.WiGame;

class SaveGameRunnable implements Runnable{
    @Override
    public void run() {
        WiGame.saveGame("GameSave",PVRShell.gpbSavedGameData);
    }
}
