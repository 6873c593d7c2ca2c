/*
 * Calls the engine's dropCellsDown on the UI thread, where ShiftDownTask posts it.
 */
package com.elvovia.games;

class DelayedActionTick implements Runnable {
    final ShiftDownTask task;

    DelayedActionTick(ShiftDownTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.engine.dropCellsDown();
    }
}
