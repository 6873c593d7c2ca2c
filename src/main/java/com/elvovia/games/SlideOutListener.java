/*
 * When the animation ends, lays the animator's view out at the stored left and the animator's top
 * with its measured size, then logs the view's rotation.
 */
package com.elvovia.games;

import android.view.animation.Animation;

import com.elvovia.util.Logger;

class SlideOutListener implements android.view.animation.Animation.AnimationListener {
    final SlideOutAnimator animator;
    /**
     * Captured by SlideOutAnimator before the animation starts.
     */
    final int left;

    SlideOutListener(SlideOutAnimator animator, int left) {
        this.animator = animator;
        this.left = left;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        animator.view.layout(left, animator.top, left + animator.view.getMeasuredWidth(), animator.top + animator.view.getMeasuredHeight());
        Logger.log(Engine.TAG, "                      rotation: " + animator.view.getRotation());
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
