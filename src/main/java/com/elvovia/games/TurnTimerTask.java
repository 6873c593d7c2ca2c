/*
 * Runs on a Timer thread and posts TurnTimerTick to the UI thread.
 */
package com.elvovia.games;

import java.util.TimerTask;

class TurnTimerTask extends TimerTask {
    final Engine engine;

    TurnTimerTask(Engine engine) {
        super();
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.runOnUiThread(new TurnTimerTick(this));
    }
}
