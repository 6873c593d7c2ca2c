package com.elvovia.games;

/**
 * Posted by SlideOutAnimator to run once the slide duration has elapsed.
 */
class EmptyRunnable implements Runnable {
    final SlideOutAnimator animator;

    EmptyRunnable(SlideOutAnimator slideoutanimator) {
        animator = slideoutanimator;
    }

    @Override
    public void run() {
    }
}
