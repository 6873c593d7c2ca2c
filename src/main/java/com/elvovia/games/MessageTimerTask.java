/*
 * Holds a message text and color; on a Timer thread it posts ShowMessageTask to the UI thread to
 * display them.
 */
package com.elvovia.games;

import java.util.TimerTask;

class MessageTimerTask extends TimerTask {
    final int color;
    final Engine engine;
    final String text;

    MessageTimerTask(Engine engine, String text, int color) {
        super();
        this.engine = engine;
        this.text = text;
        this.color = color;
    }

    @Override
    public void run() {
        engine.runOnUiThread(new ShowMessageTask(this));
    }
}
