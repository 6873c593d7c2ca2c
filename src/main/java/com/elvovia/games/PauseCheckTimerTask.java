package com.elvovia.games;

import java.util.TimerTask;

/**
 * Timer callbacks run off the UI thread; the check is posted there.
 */
class PauseCheckTimerTask extends TimerTask {
    final Engine engine;

    PauseCheckTimerTask(Engine enginevar) {
        super();
        engine = enginevar;
    }

    @Override
    public void run() {
        engine.runOnUiThread(new PauseCheckTask(this));
    }
}
