/*
 * Runs on the UI thread to slide one cell view 800 pixels upward over 850 ms, with a start
 * listener for logging and sound and a delayed runnable for the end work.
 */
package com.elvovia.games;

import android.os.Handler;
import android.view.animation.TranslateAnimation;

class AnimateCellRunnable implements Runnable
{
	final AnimateCellTask	animateTask;

	AnimateCellRunnable(AnimateCellTask act)
	{
		animateTask = act;
	}

	@Override
	public void run()
	{

		TranslateAnimation animation =
			new TranslateAnimation(0, 0, 0, -800);
		animation.setAnimationListener(new AnimateStartListener(this));

		animation.setDuration(850);
		animation.setFillEnabled(true);
		animation.setFillAfter(false);

		// The end work runs from this delayed post, timed to the animation's duration, because the
		// listener's onAnimationEnd does nothing.
		new Handler().postDelayed(new AnimateEndRunnable(this), animation.getDuration());
		animateTask.cellView.startAnimation(animation);
	}

}
