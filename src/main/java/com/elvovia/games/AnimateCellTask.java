/*
 * Holds what one cell animation needs and, when the timer fires, passes it to the UI thread as an
 * AnimateCellRunnable, since Android views may only be touched there.
 */
package com.elvovia.games;

import android.widget.ImageView;

import java.util.TimerTask;

class AnimateCellTask extends TimerTask
{
	final Engine engine;

	final int order;
	final ImageView cellView;
	final int targetTop;
	final boolean forward;
	final int cellIndex;
	/**
	 * left and top are where the view is laid out again after a forward animation; a backward one
	 * reuses only left.
	 */
	final int left;
	final int top;

	AnimateCellTask(Engine eng, int order, ImageView view, int targetTop, boolean forward, int cellIndex, int left,
		int top)
	{
		super();
		this.engine = eng;

		this.order = order;
		this.cellView = view;
		this.targetTop = targetTop;
		this.forward = forward;
		this.cellIndex = cellIndex;
		this.left = left;
		this.top = top;
	}

	@Override
	public void run()
	{
		engine.runOnUiThread(new AnimateCellRunnable(this));
	}
}
