/*
 * Opens the WiGame leaderboard screen when run as a Runnable.
 */
package com.telrozo.PVRShell;

import com.wiyun.game.WiGame;

class OpenLeaderboardsRunnable implements Runnable{		
    @Override
    public void run() {
        WiGame.openLeaderboards();
    }
}
