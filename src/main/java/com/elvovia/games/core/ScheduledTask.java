/*
 * Timer task built around a TaskCallback given at construction; running it performs no work.
 */
package com.elvovia.games.core;

import com.elvovia.games.core.callbacks.TaskCallback;

import java.util.TimerTask;

public class ScheduledTask extends TimerTask {

    private TaskCallback callback;

    public ScheduledTask(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {

    }
}
