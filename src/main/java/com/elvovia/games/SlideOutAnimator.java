/*
 * Slides a view down by its own height over 150 ms; SlideOutListener then lays it out at the left
 * captured here and the given top.
 */
package com.elvovia.games;

import android.os.Handler;
import android.view.View;
import android.view.animation.TranslateAnimation;

class SlideOutAnimator implements Runnable {
    final String direction;
    final Engine engine;
    final int top;
    final View view;

    SlideOutAnimator(Engine engine, View view, int top, String direction) {
        this.engine = engine;
        this.view = view;
        this.top = top;
        this.direction = direction;
    }

    @Override
    public void run() {
        int height = view.getHeight();
        int left = view.getLeft();
        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, height);
        animation.setDuration(150L);
        animation.setAnimationListener(new SlideOutListener(this, left));
        animation.setFillEnabled(true);
        // With fillAfter false the translation is dropped when it ends, so the listener's layout
        // alone sets the final position.
        animation.setFillAfter(false);
        // new Handler() binds to the calling thread's Looper, so run must be called on a thread
        // that has one.
        new Handler().postDelayed(new EmptyRunnable(this), animation.getDuration());
        view.startAnimation(animation);
    }
}
