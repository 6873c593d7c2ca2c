package com.elvovia.games;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvovia.games.model.LevelProgress;
import com.elvovia.games.twistychicks.R;
import com.elvovia.util.Logger;

/**
 * Refreshes the score texts and the progress bar, and advances the award tier when the bar fills.
 */
class ScoreUpdater implements Runnable {
    final Engine engine;

    ScoreUpdater(Engine enginevar) {
        engine = enginevar;
    }

    // Dims all award icons and shows the given one (1 bronze, 2 silver, 3 gold) fully
    private void highlightAward(int i) {
        LinearLayout linearlayout = (LinearLayout) engine.findViewById(R.id.gameProgress);
        // setAlpha(float) exists only from API 11. Older versions use the 0 to 255 int form, where
        // 50 is close to 0.2 × 255 = 51.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            ((ImageView) linearlayout.findViewById(R.id.award)).setAlpha(0.2F);
            ((ImageView) linearlayout.findViewById(R.id.award2)).setAlpha(0.2F);
            ((ImageView) linearlayout.findViewById(R.id.award3)).setAlpha(0.2F);
        } else {
            ((ImageView) linearlayout.findViewById(R.id.award)).setAlpha(50);
            ((ImageView) linearlayout.findViewById(R.id.award2)).setAlpha(50);
            ((ImageView) linearlayout.findViewById(R.id.award3)).setAlpha(50);
        }
        Object obj = null;
        if (i == 1) {
            obj = (ImageView) linearlayout.findViewById(R.id.award);
        } else if (i == 2) {
            obj = (ImageView) linearlayout.findViewById(R.id.award2);
        } else if (i == 3) {
            obj = (ImageView) linearlayout.findViewById(R.id.award3);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            ((ImageView) (obj)).setAlpha(1.0F);
            return;
        } else {
            ((ImageView) (obj)).setAlpha(255);
            return;
        }
    }

    @Override
    public void run() {
        Logger.log(engine.TAG, "updateScore...run!");
        engine.levelText.setText((new StringBuilder()).append("").append(engine.levelScore).toString());
        TextView textview = (TextView) engine.findViewById(R.id.gameGoalLine2);
        TextView textview1 = (TextView) engine.findViewById(R.id.textDiamond);
        textview.setText((new StringBuilder()).append("highest: ").append(engine.highestScore).append(" | this turn: ").append(engine.sessionScore).toString());
        textview1.setText((new StringBuilder()).append("").append(engine.bonusPoints).toString());
        TextView textview2 = (TextView) engine.findViewById(R.id.gameGoal);
        ProgressBar progressbar = (ProgressBar) ((LinearLayout) engine.findViewById(R.id.gameProgress)).findViewById(R.id.myProgressBarMoves);
        // The bar's max is always the goal for the next award. The level score is cast to int for
        // display.
        progressbar.setProgress((int) engine.levelScore);
        // The best is parsed only when it is set and non-zero. Setting isPaused keeps this popup
        // from repeating, because the check requires isPaused to be false.
        if (!engine.isPaused && engine.personalBest != null && !engine.personalBest.equals("0") && !engine.personalBest.equals("") && engine.levelScore > (long) Integer.parseInt(engine.personalBest)) {
            engine.showScorePopup("Highscore busted!", Engine.COLOR_WHITE);
            engine.playSound(R.raw.c4);
            engine.isPaused = true;
        }
        // When the bar is full, award the next medal and raise the bar to the next goal; the bar
        // past gold, at twice the gold goal, awards nothing more.
        if (engine.levelScore >= (long) progressbar.getMax() && progressbar.getMax() < (int) ((double) engine.game.getThreshold() * LevelProgress.getHighFactor() * 2D)) {
            // Tiers are tested from the top, so one call grants at most one award. For example,
            // threshold 1000 with factors 1.5 and 2 gives goals 1000, 1500, 2000, then 4000.
            if (progressbar.getMax() >= (int) ((double) engine.game.getThreshold() * LevelProgress.getHighFactor())) {
                engine.showAwardImage(3);
                // After gold the bar's goal becomes twice the gold goal. The int casts drop any
                // fraction.
                progressbar.setMax((int) ((double) engine.game.getThreshold() * LevelProgress.getHighFactor() * 2D));
                highlightAward(3);
                engine.showScorePopup("Gold awarded!", Engine.COLOR_YELLOW);
                engine.playSound(R.raw.c4);
            } else {
                if (progressbar.getMax() >= (int) ((double) engine.game.getThreshold() * LevelProgress.getLowFactor())) {
                    progressbar.setMax((int) ((double) engine.game.getThreshold() * LevelProgress.getHighFactor()));
                    engine.showAwardImage(2);
                    highlightAward(2);
                    textview2.setText((new StringBuilder()).append("earn ").append((int) ((double) engine.game.getThreshold() * LevelProgress.getHighFactor())).append(" for gold award").toString());
                    engine.showScorePopup("Silver awarded!", Engine.COLOR_GRAY);
                    engine.playSound(R.raw.c4);
                } else
                if (progressbar.getMax() >= engine.game.getThreshold()) {
                    engine.showAwardImage(1);
                    progressbar.setMax((int) ((double) engine.game.getThreshold() * LevelProgress.getLowFactor()));
                    highlightAward(1);
                    textview2.setText((new StringBuilder()).append("earn ").append((int) ((double) engine.game.getThreshold() * LevelProgress.getLowFactor())).append(" for silver award").toString());
                    engine.showScorePopup("Bronze awarded!", Engine.COLOR_ORANGE);
                    engine.playSound(R.raw.c4);
                    // Reaching bronze turns off eggMode.
                    if (engine.eggMode) {
                        engine.eggMode = false;
                    }
                }
            }
        }
    }
}
