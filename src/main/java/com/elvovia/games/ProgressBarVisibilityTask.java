/*
 * Shows or hides the progress bar in sky_container on the UI thread, following the flag given at
 * construction.
 */
package com.elvovia.games;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elvovia.games.twistychicks.R;

class ProgressBarVisibilityTask implements Runnable {
    final TwistyChicks activity;
    final boolean visible;

    ProgressBarVisibilityTask(TwistyChicks activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public void run() {
        // The bar is looked up inside sky_container on each run rather than kept in a field.
        ProgressBar progressbar = (ProgressBar) ((RelativeLayout) activity.findViewById(R.id.sky_container)).findViewById(R.id.progressBar1);
        if (visible) {
            progressbar.setVisibility(View.VISIBLE);
        } else {
            // Hidden, the bar keeps its space in the layout.
            progressbar.setVisibility(View.INVISIBLE);
        }
    }
}
