/*
 * Counts adState down by one each tick and refreshes the buttons. It schedules another tick
 * through scheduleAdTask until adState is exactly zero.
 */
package com.elvovia.games;

class TurnTimerTick implements Runnable {
    final TurnTimerTask task;

    TurnTimerTick(TurnTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Engine engine = task.engine;
        engine.adState--;
        engine.updateButtons();
        if (engine.adState != 0) {
            engine.scheduleAdTask();
        }
    }
}
