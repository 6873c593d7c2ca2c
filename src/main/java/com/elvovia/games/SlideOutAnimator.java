package com.elvovia.games;

import android.os.Handler;
import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * Slides the view down by its own height over 150 ms. fillAfter is false, so the listener
 * relayouts the view at its end position.
 */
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
        View imageview = view;
        int i = imageview.getHeight();
        int j = imageview.getLeft();
        // The left edge is captured before the animation and passed to the listener.
        android.view.animation.Animation.AnimationListener animationlistener = new SlideOutListener(this, j);
        TranslateAnimation translateanimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, i);
        translateanimation.setDuration(150L);
        translateanimation.setAnimationListener(animationlistener);
        translateanimation.setFillEnabled(true);
        translateanimation.setFillAfter(false);
        long l = translateanimation.getDuration();
        (new Handler()).postDelayed(new EmptyRunnable(this), l);
        imageview.startAnimation(translateanimation);
    }
}
