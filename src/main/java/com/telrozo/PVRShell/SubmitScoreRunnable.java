/*
 * Submits the leaderboard id, score and blob held in PVRShell's static fields to WiGame.
 */
package com.telrozo.PVRShell;

import com.wiyun.game.WiGame;

class SubmitScoreRunnable implements Runnable{	
    @Override
    public void run() {
        WiGame.submitScore(PVRShell.gStrResID,PVRShell.gnScoreValue,PVRShell.gpBlob, true);
    }

}
