/*
 * A Runnable with an empty run; SlideOutAnimator posts it after the animation duration.
 */
package com.elvovia.games;

class EmptyRunnable implements Runnable {
    final SlideOutAnimator animator;

    EmptyRunnable(SlideOutAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void run() {
    }
}
