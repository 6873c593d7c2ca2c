/*
 * Reacts only when an animation starts, logging the cell's order and positions and playing a sound
 * through the engine; the end and repeat callbacks do nothing, since AnimateEndRunnable's delayed
 * post does the end work.
 */
package com.elvovia.games;

import android.view.animation.Animation;

import com.elvovia.util.Logger;
import com.elvovia.games.twistychicks.R;

class AnimateStartListener implements Animation.AnimationListener
{
	final AnimateCellRunnable	animateRunnable;

	AnimateStartListener(AnimateCellRunnable ar)
	{
		animateRunnable = ar;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		Logger.log(Engine.TAG, "animation("+animateRunnable.animateTask.order+") start: top: " + animateRunnable.animateTask.cellView.getTop() + " (to:" + animateRunnable.animateTask.targetTop
			+ ") left:" + animateRunnable.animateTask.cellView.getLeft());

		animateRunnable.animateTask.engine.playSound(R.raw.c1);
	}
}
