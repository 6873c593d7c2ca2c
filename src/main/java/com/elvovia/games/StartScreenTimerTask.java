/*
 * Runs on a Timer thread and posts ShowGameScreenTask to the UI thread through runOnUiThread.
 */
package com.elvovia.games;

import java.util.TimerTask;

class StartScreenTimerTask extends TimerTask {
    final Engine engine;

    StartScreenTimerTask(Engine engine) {
        super();
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.runOnUiThread(new ShowGameScreenTask(this));
    }
}
