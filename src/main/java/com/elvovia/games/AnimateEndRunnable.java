/*
 * Finishes a cell animation once its delay has passed: the view is unrotated and emptied, then a
 * forward move puts it back at its saved place and asks the engine for a new cell there, while a
 * backward move parks it above the field and schedules an options check.
 */
package com.elvovia.games;

import com.elvovia.util.Logger;

class AnimateEndRunnable implements Runnable
{
	final AnimateCellRunnable animateRunnable;

	AnimateEndRunnable(AnimateCellRunnable ar)
	{
		animateRunnable = ar;
	}

	@Override
	public void run()
	{
		animateRunnable.animateTask.cellView.setRotation(0);
		animateRunnable.animateTask.cellView.setImageDrawable(animateRunnable.animateTask.engine.emptyDrawable);

		if (animateRunnable.animateTask.forward)
		{
			Logger.log(Engine.TAG, "[postDelayed] animation("+animateRunnable.animateTask.cellIndex+") end: top: " + animateRunnable.animateTask.cellView.getTop() + " (to:" + animateRunnable.animateTask.targetTop
				+ ") left:" + animateRunnable.animateTask.cellView.getLeft());

			animateRunnable.animateTask.engine.layoutCellOnUiThread(animateRunnable.animateTask.cellView, animateRunnable.animateTask.left,
				animateRunnable.animateTask.top);
			animateRunnable.animateTask.engine.loadNewCell(animateRunnable.animateTask.cellIndex,
				animateRunnable.animateTask.order, animateRunnable.animateTask.left, animateRunnable.animateTask.top);


		}
		else
		{
			// A top of -100 places the view above its parent's top edge, and no new cell is loaded
			// on this branch.
			animateRunnable.animateTask.engine.layoutCellOnUiThread(animateRunnable.animateTask.cellView, animateRunnable.animateTask.left,
				-100);

			animateRunnable.animateTask.engine.scheduleOptionsCheck();
		}
	}
}
