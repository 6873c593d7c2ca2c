/*
 * Fills in and shows the end-of-level screen on the UI thread. It records the result, shows one
 * rating icon, the score against the personal best, and a message, sound and next button that
 * depend on whether the level was finished. A finished last level also opens FinalLevelCompleted;
 * otherwise showAdIfReady is called.
 */
package com.elvovia.games;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvovia.games.model.LevelProgress;
import com.elvovia.games.twistychicks.R;

class ShowEndScreenTask implements Runnable {
    final EndScreenTimerTask task;

    ShowEndScreenTask(EndScreenTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Engine engine = task.engine;
        // Read before recordResult, so the comparison below uses the best from before this result.
        long previousBest = LevelProgress.getPersonalScore();
        engine.game.recordResult(engine.levelScore, engine.bonusPoints);
        RelativeLayout endScreen = (RelativeLayout) engine.findViewById(R.id.endScreen);
        TextView resultText = (TextView) endScreen.findViewById(R.id.textHighestScore);
        TextView scoreText = (TextView) endScreen.findViewById(R.id.textView3);
        ImageView gold = (ImageView) endScreen.findViewById(R.id.awardGold1);
        ImageView silver = (ImageView) endScreen.findViewById(R.id.awardSilver1);
        ImageView bronze = (ImageView) endScreen.findViewById(R.id.awardBronze1);
        // All three icons are hidden first so at most one shows; a rating text other than "0", "1"
        // or "2" shows none.
        gold.setVisibility(View.INVISIBLE);
        silver.setVisibility(View.INVISIBLE);
        bronze.setVisibility(View.INVISIBLE);
        if (engine.game.getRatingText().equals("0")) {
            gold.setVisibility(View.VISIBLE);
        } else if (engine.game.getRatingText().equals("1")) {
            silver.setVisibility(View.VISIBLE);
        } else if (engine.game.getRatingText().equals("2")) {
            bronze.setVisibility(View.VISIBLE);
        }
        // A tie counts as a new best: a previous best of 500 and a score of 500 show "New personal
        // best!".
        if (previousBest > engine.levelScore) {
            // The personal score is read again here, after the result was recorded.
            scoreText.setText("Score: " + engine.levelScore + "\nPersonal best: " + LevelProgress.getPersonalScore());
        } else {
            scoreText.setText("Score: " + engine.levelScore + "\nNew personal best! ");
        }
        LinearLayout buttonNext = (LinearLayout) engine.findViewById(R.id.buttonNext);
        if (engine.game.isFinished()) {
            resultText.setText("Yeah! Well done!");
            buttonNext.setVisibility(View.VISIBLE);
            engine.playSound(R.raw.chickens_barn);
        } else {
            resultText.setText("Oi! Try again?");
            buttonNext.setVisibility(View.INVISIBLE);
            engine.playSound(R.raw.c_error_short);
        }
        // For a finished last level the next button is hidden again, although the finished branch
        // above showed it.
        if (engine.game.isLastLevel() && engine.game.isFinished()) {
            buttonNext.setVisibility(View.INVISIBLE);
            Intent intent = new Intent(engine, FinalLevelCompleted.class);
            engine.startActivity(intent);
        } else {
            engine.showAdIfReady();
        }
        ((RelativeLayout) engine.findViewById(R.id.endScreen)).setVisibility(View.VISIBLE);
    }
}
