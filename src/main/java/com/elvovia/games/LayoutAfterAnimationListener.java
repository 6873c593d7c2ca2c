/*
 * Listens for the end of an animation and then moves the dropper's view to the stored left and the
 * dropper's top, keeping its measured size.
 */
package com.elvovia.games;

import android.view.animation.Animation;

class LayoutAfterAnimationListener implements android.view.animation.Animation.AnimationListener {
    final ChickDropper animated;
    final int left;

    LayoutAfterAnimationListener(ChickDropper dropper, int left) {
        animated = dropper;
        this.left = left;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A view animation moves only the drawing, so the layout is set here for the view to stay
        // at its new place.
        animated.view.layout(left, animated.top, left + animated.view.getMeasuredWidth(), animated.top + animated.view.getMeasuredHeight());
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
