/*
 * Adds a prepared cell to the engine's list of new cells on the UI thread and counts it off; the
 * arrival that brings the pending count to zero starts refillAndCheck.
 */
package com.elvovia.games;

import com.elvovia.util.Logger;

class NewCellRunnable implements Runnable
{
	final NewCellTask	newCellTask;

	NewCellRunnable(NewCellTask nct)
	{
		newCellTask = nct;
	}

	@Override
	public void run()
	{
		newCellTask.engine.newCells.add(newCellTask.cell);
		newCellTask.engine.newCellsLoading--;
		Logger.log(Engine.TAG, "New cell:" + newCellTask.cell.view.getTag() + " orient:" + newCellTask.cell.title
			+ " uri:" + newCellTask.cell.subtitle + " newCellsLoading:" + newCellTask.engine.newCellsLoading);

		if (newCellTask.engine.newCellsLoading == 0)
		{
			Logger.logMessage("------------------------------------------NEWCELLS IS READY (1)");
			newCellTask.engine.refillAndCheck();
		}

	}

}
