/*
 * Runs on a Timer thread and posts PauseCheckTask to the UI thread through runOnUiThread.
 */
package com.elvovia.games;

import java.util.TimerTask;

class PauseCheckTimerTask extends TimerTask {
    final Engine engine;

    PauseCheckTimerTask(Engine engine) {
        super();
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.runOnUiThread(new PauseCheckTask(this));
    }
}
