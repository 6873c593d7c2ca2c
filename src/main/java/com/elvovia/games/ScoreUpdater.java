/*
 * Refreshes the score display on the UI thread from the engine's totals and drives the medal
 * progress bar. The bar's progress is levelScore and its max is the current goal; when levelScore
 * reaches the max, one medal stage is granted per run and the max is raised to the next goal. It
 * also shows a one-time popup when levelScore beats the stored personal best.
 */
package com.elvovia.games;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvovia.games.model.LevelProgress;
import com.elvovia.games.twistychicks.R;
import com.elvovia.util.Logger;

class ScoreUpdater implements Runnable {
    final Engine engine;

    ScoreUpdater(Engine enginevar) {
        engine = enginevar;
    }

    // Dims all award icons and shows the given one (1 bronze, 2 silver, 3 gold) fully
    private void highlightAward(int award) {
        LinearLayout progress = (LinearLayout) engine.findViewById(R.id.gameProgress);
        // setAlpha(float) on a 0–1 scale is used from Honeycomb on; before that setAlpha(int) on a
        // 0–255 scale is used, where 50 is about 0.2.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            ((ImageView) progress.findViewById(R.id.award)).setAlpha(0.2F);
            ((ImageView) progress.findViewById(R.id.award2)).setAlpha(0.2F);
            ((ImageView) progress.findViewById(R.id.award3)).setAlpha(0.2F);
        } else {
            ((ImageView) progress.findViewById(R.id.award)).setAlpha(50);
            ((ImageView) progress.findViewById(R.id.award2)).setAlpha(50);
            ((ImageView) progress.findViewById(R.id.award3)).setAlpha(50);
        }
        // Each call in run passes 1, 2 or 3, so one icon is picked.
        ImageView awardImage = null;
        if (award == 1) {
            awardImage = (ImageView) progress.findViewById(R.id.award);
        } else if (award == 2) {
            awardImage = (ImageView) progress.findViewById(R.id.award2);
        } else if (award == 3) {
            awardImage = (ImageView) progress.findViewById(R.id.award3);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            awardImage.setAlpha(1.0F);
        } else {
            awardImage.setAlpha(255);
        }
    }

    @Override
    public void run() {
        Logger.log(engine.TAG, "updateScore...run!");
        engine.levelText.setText("" + engine.levelScore);
        TextView goalLine2 = (TextView) engine.findViewById(R.id.gameGoalLine2);
        TextView diamondText = (TextView) engine.findViewById(R.id.textDiamond);
        goalLine2.setText("highest: " + engine.highestScore + " | this turn: " + engine.sessionScore);
        diamondText.setText("" + engine.bonusPoints);
        TextView goalText = (TextView) engine.findViewById(R.id.gameGoal);
        ProgressBar progressBar = (ProgressBar) ((LinearLayout) engine.findViewById(R.id.gameProgress)).findViewById(R.id.myProgressBarMoves);
        // levelScore is cast to int because the bar holds int progress.
        progressBar.setProgress((int) engine.levelScore);
        // The best is parsed only when it is set and non-zero. Setting highscoreShown keeps this
        // popup from repeating.
        if (!engine.highscoreShown && engine.personalBest != null && !engine.personalBest.equals("0") && !engine.personalBest.equals("") && engine.levelScore > Integer.parseInt(engine.personalBest)) {
            engine.showScorePopup("Highscore busted!", Engine.COLOR_WHITE);
            engine.playSound(R.raw.c4);
            engine.highscoreShown = true;
        }
        // When the bar is full, award the next medal and raise the bar to the next goal; the bar
        // past gold, at twice the gold goal, awards nothing more.
        if (engine.levelScore >= progressBar.getMax() && progressBar.getMax() < (int) (engine.game.getThreshold() * LevelProgress.getHighFactor() * 2)) {
            // Goals are tested from highest down and the max is raised at once, so only one stage
            // fires per call. With threshold 1000, low factor 2 and high factor 3, a max of 1000
            // reached gives bronze and max 2000, then silver and max 3000, then gold and max 6000,
            // where the outer test fails.
            if (progressBar.getMax() >= (int) (engine.game.getThreshold() * LevelProgress.getHighFactor())) {
                engine.showAwardImage(3);
                progressBar.setMax((int) (engine.game.getThreshold() * LevelProgress.getHighFactor() * 2));
                highlightAward(3);
                engine.showScorePopup("Gold awarded!", Engine.COLOR_YELLOW);
                engine.playSound(R.raw.c4);
            } else {
                if (progressBar.getMax() >= (int) (engine.game.getThreshold() * LevelProgress.getLowFactor())) {
                    progressBar.setMax((int) (engine.game.getThreshold() * LevelProgress.getHighFactor()));
                    engine.showAwardImage(2);
                    highlightAward(2);
                    // The goal text names the score needed for the next medal.
                    goalText.setText("earn " + (int) (engine.game.getThreshold() * LevelProgress.getHighFactor()) + " for gold award");
                    engine.showScorePopup("Silver awarded!", Engine.COLOR_GRAY);
                    engine.playSound(R.raw.c4);
                } else
                if (progressBar.getMax() >= engine.game.getThreshold()) {
                    engine.showAwardImage(1);
                    progressBar.setMax((int) (engine.game.getThreshold() * LevelProgress.getLowFactor()));
                    highlightAward(1);
                    goalText.setText("earn " + (int) (engine.game.getThreshold() * LevelProgress.getLowFactor()) + " for silver award");
                    engine.showScorePopup("Bronze awarded!", Engine.COLOR_ORANGE);
                    engine.playSound(R.raw.c4);
                    // Reaching bronze turns eggMode off.
                    if (engine.eggMode) {
                        engine.eggMode = false;
                    }
                }
            }
        }
    }
}
