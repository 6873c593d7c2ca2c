/*
 * Runs on a java.util.Timer thread and hands CountdownTick to the UI thread, where views may
 * change.
 */
package com.elvovia.games;

import java.util.TimerTask;

class CountdownTimerTask extends TimerTask {
    final Engine engine;

    CountdownTimerTask(Engine engine) {
        super();
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.runOnUiThread(new CountdownTick(this));
    }
}
