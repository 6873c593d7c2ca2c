package com.elvovia.games;

import android.view.View;

/**
 * The view is hidden but still takes its layout space.
 */
class HideViewTask implements Runnable {
    final Engine engine;
    final View view;

    HideViewTask(Engine engine, View view) {
        this.engine = engine;
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.INVISIBLE);
    }
}
