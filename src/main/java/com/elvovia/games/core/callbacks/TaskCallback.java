package com.elvovia.games.core.callbacks;

/**
 * Receives the end of a scheduled task and of a cell animation round.
 */
public interface TaskCallback {

    void onTaskFinished();

    void onAnimationCallback(Boolean fromOnclick);
}
