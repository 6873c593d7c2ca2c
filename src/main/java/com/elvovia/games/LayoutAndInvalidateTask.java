/*
 * Lays the dropper's view out at the stored left and its top with its measured size, then
 * invalidates the parent so the change is redrawn.
 */
package com.elvovia.games;

import android.view.View;

class LayoutAndInvalidateTask implements Runnable {
    final ChickDropper animated;
    final int left;

    LayoutAndInvalidateTask(ChickDropper dropper, int left) {
        animated = dropper;
        this.left = left;
    }

    @Override
    public void run() {
        animated.view.layout(left, animated.top, left + animated.view.getMeasuredWidth(), animated.top + animated.view.getMeasuredHeight());
        ((View)animated.view.getParent()).invalidate();
    }
}
