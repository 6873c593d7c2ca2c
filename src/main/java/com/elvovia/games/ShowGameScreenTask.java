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
        RelativeLayout startScreen = (RelativeLayout) task.engine.findViewById(R.id.startScreen);
        RelativeLayout gameControls = (RelativeLayout) task.engine.findViewById(R.id.gameControls);
        startScreen.setVisibility(View.GONE);
        gameControls.setVisibility(View.VISIBLE);
        task.engine.startGame();
    }
}
