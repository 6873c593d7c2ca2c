/*
 * Calls the engine's scheduleReload on the UI thread when a PostponedTask fires.
 */
package com.elvovia.games;

class PostponedRunnable implements Runnable
{
	final PostponedTask	postponedTask;

	PostponedRunnable(PostponedTask pt)
	{
		postponedTask = pt;
	}

	@Override
	public void run()
	{
		postponedTask.engine.scheduleReload();
	}
}
