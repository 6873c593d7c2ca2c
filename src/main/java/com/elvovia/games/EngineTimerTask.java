/*
 * Forwards each timer tick, which arrives on the timer's own thread, to the engine's UI thread as
 * a BoardShuffler.
 */
package com.elvovia.games;

import java.util.TimerTask;

class EngineTimerTask extends TimerTask {
final Engine engine;

EngineTimerTask(Engine engine) {
    this.engine = engine;
}

@Override
public void run() {
    engine.runOnUiThread(new BoardShuffler(this));
}
}
