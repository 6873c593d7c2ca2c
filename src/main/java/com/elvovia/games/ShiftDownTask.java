/*
 * A ScheduledTask whose TaskCallback goes to the superclass; when run, it posts DelayedActionTick
 * to the engine's UI thread.
 */
package com.elvovia.games;

import com.elvovia.games.core.ScheduledTask;
import com.elvovia.games.core.callbacks.TaskCallback;

class ShiftDownTask extends ScheduledTask {
    final Engine engine;

    ShiftDownTask(Engine engine, TaskCallback callback) {
        super(callback);
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.runOnUiThread(new DelayedActionTick(this));
    }
}
