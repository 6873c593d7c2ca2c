/*
 * Runs on a Timer thread and posts ShowEndScreenTask to the UI thread through runOnUiThread.
 */
package com.elvovia.games;

import java.util.TimerTask;

class EndScreenTimerTask extends TimerTask {
    final Engine engine;

    EndScreenTimerTask(Engine engine) {
        super();
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.runOnUiThread(new ShowEndScreenTask(this));
    }
}
