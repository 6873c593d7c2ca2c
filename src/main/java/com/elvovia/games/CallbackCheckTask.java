/*
 * Timer task that moves the end-of-round board check onto the UI thread via CallbackCheckRunnable.
 */
package com.elvovia.games;

import java.util.TimerTask;

class CallbackCheckTask extends TimerTask
{
	final Engine engine;


	CallbackCheckTask(Engine eng)
	{
		super();
		engine = eng;
	}

	@Override
	public void run()
	{
		engine.runOnUiThread(new CallbackCheckRunnable(this));
	}
}
