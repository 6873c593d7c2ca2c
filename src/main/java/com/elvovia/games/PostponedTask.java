/*
 * Timer task that defers a reload by handing PostponedRunnable to the UI thread.
 */
package com.elvovia.games;

import java.util.TimerTask;

class PostponedTask extends TimerTask
{
	final Engine engine;

	PostponedTask(Engine eng)
	{
		super();
		engine = eng;
	}

	@Override
	public void run()
	{
		engine.runOnUiThread(new PostponedRunnable(this));
	}
}
