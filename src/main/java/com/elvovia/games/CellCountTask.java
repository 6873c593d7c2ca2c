/*
 * Timer task that runs CellCountRunnable on the UI thread to count down pending cell loads.
 */
package com.elvovia.games;

import java.util.TimerTask;

class CellCountTask extends TimerTask
{
	final Engine engine;


	CellCountTask(Engine eng)
	{
		super();
		engine = eng;
	}

	@Override
	public void run()
	{
		engine.runOnUiThread(new CellCountRunnable(this));
	}
}
