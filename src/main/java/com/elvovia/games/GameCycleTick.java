/*
 * Runs one pass of the field cycle on the UI thread: it counts lines, moves the pending score into
 * the session and level totals, and handles bricks, diamonds and empty cells. It also charges a
 * move for a user swap that made a line. If clearEmptyCells reports the field unsettled,
 * shiftCellsDown is called; otherwise input is unblocked for the next move, and a frozen score is
 * released when no animation runs.
 */
package com.elvovia.games;

import com.elvovia.games.model.FieldItem;
import com.elvovia.games.twistychicks.R;
import com.elvovia.ui.components.MyComp;
import com.elvovia.util.Logger;

class GameCycleTick implements Runnable {
    final GameCycleTimerTask task;

    GameCycleTick(GameCycleTimerTask task) {
        this.task = task;
    }

    /**
     * Counts cells labelled "-" over the rows×columns grid, row by row; a grid with no rows gives
     * 0.
     */
    private int countBlanks() {
        Engine engine = task.engine;
        int blanks = 0;
        int row = 0;
        do {
            if (row >= engine.rows) {
                return blanks;
            }
            for (int column = 0; column < engine.columns; column++) {
                int index = (engine.columns * row) + column;
                if (((FieldItem) engine.cells.get(index)).label.equals("-")) {
                    blanks++;
                }
            }

            row++;
        } while (true);
    }

    @Override
    public void run() {
        Engine engine = task.engine;
        if (!engine.gameStopped && !engine.gameEnded) {
            Logger.log(Engine.TAG, "[FIELD CHECK] --- run");
            int maxV = engine.countVerticalLines(true);
            int maxH = engine.countHorizontalLines(true);
            // score is added to both totals before updateScore and zeroed after it, so each
            // pending point is counted once.
            engine.sessionScore = engine.sessionScore + engine.score;
            engine.levelScore = engine.levelScore + engine.score;
            engine.updateScore();
            engine.score = 0L;
            int specials = engine.breakBricksUnderDiamonds();
            int diamonds = engine.countLowestDiamonds();
            Logger.log(Engine.TAG, "Specials: " + specials);
            Logger.log(Engine.TAG, "Diamonds: " + diamonds);
            // Only a positive diamond count adds to bonusPoints.
            if (diamonds > 0) {
                engine.bonusPoints = diamonds + engine.bonusPoints;
            }
            int blanks = countBlanks();
            Boolean settled = engine.clearEmptyCells(maxV, maxH, blanks);
            engine.logCellStates();
            engine.logCellOrientations();
            // A user move that made a line costs one move
            if (engine.cellSelected && !engine.timerMode && (maxV > 2 || maxH > 2)) {
                // This block leaves cellSelected set when no line formed.
                engine.cellSelected = false;
                engine.movesLeft = engine.movesLeft - 1;
                engine.movesText.setText("" + engine.movesLeft);
                MyComp counter = (MyComp) engine.findViewById(R.id.myComp1);
                counter.setValue(engine.movesLeft, "");
                // In move mode the counter pulses with an alarm at 3, 2 and 1 moves left, but not
                // at 0.
                if (engine.movesLeft == 3 || engine.movesLeft == 2 || engine.movesLeft == 1) {
                    engine.pulseView(counter);
                    engine.pulseView(engine.movesText);
                    engine.playSound(R.raw.alarm);
                }
            }
            Logger.log(Engine.TAG, "[READY] " + settled);
            if (!settled) {
                engine.shiftCellsDown();
            } else {
                Logger.log(Engine.TAG, "....end of cycle... ");
                // levelScore is reset only here, once scoreFrozen is set and no animation is
                // running.
                if (engine.scoreFrozen && !engine.animating) {
                    engine.scoreFrozen = false;
                    engine.gameStarted = true;
                    engine.levelScore = 0L;
                    if (engine.sessionScore > engine.highestScore) {
                        engine.highestScore = engine.sessionScore;
                    }
                }
                // Input is unblocked only after a settled pass.
                engine.inputBlocked = false;
                Logger.log(Engine.TAG, "************************************* WAITING FOR NEW USER CLICK ");
            }
            // Runs after settled and unsettled passes alike, so highestScore keeps up with
            // sessionScore after every pass.
            if (engine.sessionScore > engine.highestScore) {
                engine.highestScore = engine.sessionScore;
            }
        } else {
            Logger.log(Engine.TAG, "[GAME STOPPED]");
        }
    }
}
