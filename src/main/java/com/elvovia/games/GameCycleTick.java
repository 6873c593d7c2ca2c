package com.elvovia.games;

import com.elvovia.games.model.FieldItem;
import com.elvovia.games.twistychicks.R;
import com.elvovia.ui.components.MyComp;
import com.elvovia.util.Logger;

/**
 * One pass of the field check. It scores lines, counts diamonds and clears cells, then either
 * repeats or hands control back to the player.
 */
class GameCycleTick implements Runnable {
    final GameCycleTimerTask task;

    GameCycleTick(GameCycleTimerTask task) {
        this.task = task;
    }

    /**
     * Counts cells labelled "-" over all rows × columns, in row-major order.
     */
    private int countBlanks() {
        Engine engine = task.engine;
        int i = 0;
        int j = 0;
        do {
            if (j >= engine.rows) {
                return i;
            }
            for (int k = 0; k < engine.columns; k++) {
                int l = (engine.columns * j) + k;
                if (((FieldItem) engine.cells.get(l)).label.equals("-")) {
                    i++;
                }
            }

            j++;
        } while (true);
    }

    @Override
    public void run() {
        Engine engine = task.engine;
        if (!engine.gameStopped && !engine.gameEnded) {
            Boolean boolean1 = Boolean.valueOf(true);
            Logger.log(engine.TAG, "[FIELD CHECK] --- run");
            int i = engine.countVerticalLines(true);
            int j = engine.countHorizontalLines(true);
            // The pending score is added to both totals and displayed before it is reset to 0.
            // This way each pass counts it once.
            engine.sessionScore = engine.sessionScore + engine.score;
            engine.levelScore = engine.levelScore + engine.score;
            engine.updateScore();
            engine.score = 0L;
            int k = engine.breakBricksUnderDiamonds();
            int l = engine.countLowestDiamonds();
            Logger.log(engine.TAG, (new StringBuilder()).append("Specials: ").append(k).toString());
            Logger.log(engine.TAG, (new StringBuilder()).append("Diamonds: ").append(l).toString());
            // Each lowest diamond adds one bonus point.
            if (l > 0) {
                engine.bonusPoints = l + engine.bonusPoints;
            }
            int i1 = countBlanks();
            // clearEmptyCells reports whether the field has settled. False restarts the cycle
            // below.
            boolean1 = engine.clearEmptyCells(i, j, i1);
            engine.logCellStates();
            engine.logCellOrientations();
            // A user move that made a line costs one move
            if (engine.cellSelected && !engine.timerMode && (i > 2 || j > 2)) {
                engine.cellSelected = false;
                engine.movesLeft = engine.movesLeft - 1;
                engine.movesText.setText((new StringBuilder()).append("").append(engine.movesLeft).toString());
                MyComp mycomp = (MyComp) engine.findViewById(R.id.myComp1);
                mycomp.setValue(engine.movesLeft, "");
                // Only the last three moves pulse the counter and sound the alarm.
                if (engine.movesLeft == 3 || engine.movesLeft == 2 || engine.movesLeft == 1) {
                    engine.pulseView(mycomp);
                    engine.pulseView(engine.movesText);
                    engine.playSound(R.raw.alarm);
                }
            }
            Logger.log(engine.TAG, (new StringBuilder()).append("[READY] ").append(boolean1).toString());
            if (!boolean1.booleanValue()) {
                engine.shiftCellsDown();
            } else {
                Logger.log(engine.TAG, "....end of cycle... ");
                // A frozen score is released only after animations finish. levelScore then
                // restarts at 0.
                if (engine.scoreFrozen && !engine.animating) {
                    engine.scoreFrozen = false;
                    engine.gameStarted = true;
                    engine.levelScore = 0L;
                    if (engine.sessionScore > engine.highestScore) {
                        engine.highestScore = engine.sessionScore;
                    }
                }
                // Input unblocks only once the field has settled.
                engine.inputBlocked = false;
                Logger.log(engine.TAG, "************************************* WAITING FOR NEW USER CLICK ");
            }
            // The highest score follows the session score on every pass, whether or not the field
            // has settled.
            if (engine.sessionScore > engine.highestScore) {
                engine.highestScore = engine.sessionScore;
            }
        } else {
            Logger.log(engine.TAG, "[GAME STOPPED]");
        }
    }
}
