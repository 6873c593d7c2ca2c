/*
 * Runs on a Timer thread and posts GameCycleTick to the UI thread through runOnUiThread.
 */
package com.elvovia.games;

import java.util.TimerTask;

class GameCycleTimerTask extends TimerTask {
    final Engine engine;

    GameCycleTimerTask(Engine engine) {
        super();
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.runOnUiThread(new GameCycleTick(this));
    }
}
