package com.elvovia.games;

/**
 * Runs dropCellsDown on the UI thread for ShiftDownTask.
 */
class DelayedActionTick implements Runnable {
    final ShiftDownTask task;

    DelayedActionTick(ShiftDownTask shiftdowntask) {
        task = shiftdowntask;
    }

    @Override
    public void run() {
        task.engine.dropCellsDown();
    }
}
