package com.elvovia.games;

import android.view.View;
import android.widget.RelativeLayout;

import com.elvovia.games.twistychicks.R;

/**
 * The start screen is removed from layout and the controls are shown before startGame runs.
 */
class ShowGameScreenTask implements Runnable {
    final StartScreenTimerTask task;

    ShowGameScreenTask(StartScreenTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        RelativeLayout relativelayout = (RelativeLayout) task.engine.findViewById(R.id.startScreen);
        RelativeLayout relativelayout1 = (RelativeLayout) task.engine.findViewById(R.id.gameControls);
        relativelayout.setVisibility(View.GONE);
        relativelayout1.setVisibility(View.VISIBLE);
        task.engine.startGame();
    }
}
