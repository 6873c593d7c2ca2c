/*
 * Lays out a cell view with its top-left corner at the given point, keeping its measured width and
 * height.
 */
package com.elvovia.games;

import android.widget.ImageView;

class LayoutCellRunnable implements Runnable
{
	final Engine engine;
	final ImageView view;
	final int left;
	final int top;

	LayoutCellRunnable(Engine eng, ImageView view, int left, int top)
	{
		this.engine = eng;
		this.view = view;

		this.left = left;
		this.top = top;
	}

	@Override
	public void run()
	{
		// For example, a measured 64 by 64 view at (10, 20) gets bounds from 10,20 to 74,84.
		view.layout( left, top, ( left + view.getMeasuredWidth() ), ( top + view.getMeasuredHeight() ) );
	}
}
