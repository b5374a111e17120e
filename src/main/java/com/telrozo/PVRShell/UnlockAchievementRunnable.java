/*
 * Unlocks the WiGame achievement whose id is held in PVRShell.gStrAchievement.
 */
package com.telrozo.PVRShell;

import com.wiyun.game.WiGame;

class UnlockAchievementRunnable implements Runnable{	
    @Override
    public void run() {
        WiGame.unlockAchievement(PVRShell.gStrAchievement);
    }
}
