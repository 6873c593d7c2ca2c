/*
 * Runs one second of the countdown on the UI thread: decrements timerSeconds, shows it in both
 * counters and warns from 5 down to 1. While time remains it reschedules itself through
 * startResumeTask.
 */
package com.elvovia.games;

import com.elvovia.games.twistychicks.R;
import com.elvovia.ui.components.MyComp;

class CountdownTick implements Runnable {
    final CountdownTimerTask task;

    CountdownTick(CountdownTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Engine engine = task.engine;
        if (!engine.gameStopped) {
            engine.timerSeconds--;
            MyComp counter = (MyComp) engine.findViewById(R.id.myComp1);
            counter.setValue(engine.timerSeconds, "");
            engine.movesText.setText(engine.timerSeconds + "s");
            // Warn during the last five seconds
            if (engine.timerSeconds < 6 && engine.timerSeconds > 0) {
                engine.pulseView(counter);
                engine.pulseView(engine.movesText);
                engine.playSound(R.raw.alarm);
            }
            if (!engine.gameStopped && engine.timerSeconds > 0) {
                engine.startResumeTask();
            } else
            if (engine.timerSeconds == 0) {
                engine.movesLeft = 0;
                if (!engine.inputBlocked) {
                    engine.inputBlocked = true;
                    engine.checkFieldForLines();
                }
            }
        }
    }
}
