/*
 * On the UI thread, calls initAds unless the game has ended.
 */
package com.elvovia.games;

class PauseCheckTask implements Runnable {
    final PauseCheckTimerTask task;

    PauseCheckTask(PauseCheckTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!task.engine.gameEnded) {
            task.engine.initAds();
        }
    }
}
