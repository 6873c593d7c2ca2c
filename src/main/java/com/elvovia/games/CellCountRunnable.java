/*
 * Counts one pending cell load down on the UI thread and calls refillAndCheck when the count
 * reaches exactly zero, the same trigger NewCellRunnable uses.
 */
package com.elvovia.games;

import com.elvovia.util.Logger;

class CellCountRunnable implements Runnable
{
	final CellCountTask	cellCountTask;

	CellCountRunnable(CellCountTask cct)
	{
		cellCountTask = cct;
	}

	@Override
	public void run()
	{
		cellCountTask.engine.newCellsLoading--;
		if (cellCountTask.engine.newCellsLoading == 0)
		{
			Logger.logMessage("------------------------------------------NEWCELLS IS READY (2)");
			cellCountTask.engine.refillAndCheck();
		}
	}

}
