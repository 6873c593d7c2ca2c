/*
 * Timer task carrying one prepared FieldItem, which NewCellRunnable delivers to the engine on the
 * UI thread.
 */
package com.elvovia.games;

import com.elvovia.games.model.FieldItem;

import java.util.TimerTask;

class NewCellTask extends TimerTask
{
	final Engine engine;

	final FieldItem cell;


	NewCellTask(Engine eng, FieldItem cell)
	{
		super();
		this.engine = eng;

		this.cell = cell;
	}

	@Override
	public void run()
	{
		engine.runOnUiThread(new NewCellRunnable(this));
	}
}
