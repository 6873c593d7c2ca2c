package com.elvovia.games;

import android.view.animation.Animation;

import com.elvovia.util.Logger;

/**
 * The field named top holds the left coordinate passed in from SlideOutAnimator.
 */
class SlideOutListener implements android.view.animation.Animation.AnimationListener {
    final SlideOutAnimator animator;
    final int top;

    SlideOutListener(SlideOutAnimator slideoutanimator, int i) {
        animator = slideoutanimator;
        top = i;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The view is placed at its final spot with its measured size, because the animation
        // leaves layout unchanged.
        animator.view.layout(top, animator.top, top + animator.view.getMeasuredWidth(), animator.top + animator.view.getMeasuredHeight());
        Logger.log(Engine.TAG, (new StringBuilder()).append("                      rotation: ").append(animator.view.getRotation()).toString());
        if (animator.direction.equals("h")) {
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
