package com.elvovia.games;

import android.view.View;

/**
 * Lays the view out at its target position. The parent is then invalidated so the change is
 * redrawn.
 */
class LayoutAndInvalidateTask implements Runnable {
    final ChickDropper animated;
    final int left;

    LayoutAndInvalidateTask(ChickDropper chickdropper, int i) {
        animated = chickdropper;
        left = i;
    }

    @Override
    public void run() {
        animated.view.layout(left, animated.top, left + animated.view.getMeasuredWidth(), animated.top + animated.view.getMeasuredHeight());
        ((View)animated.view.getParent()).invalidate();
    }
}
