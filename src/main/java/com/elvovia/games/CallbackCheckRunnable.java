/*
 * Decides on the UI thread whether the board needs another cascade round: it counts horizontal and
 * vertical lines, breaks bricks under diamonds and counts the lowest diamonds. If any of these
 * finds something, it starts another round through onAnimationCallback; otherwise it unblocks
 * input and settles the score, game-over and options state.
 */
package com.elvovia.games;

import com.elvovia.util.Logger;

class CallbackCheckRunnable implements Runnable
{
	final CallbackCheckTask	scheduledTask;

	CallbackCheckRunnable(CallbackCheckTask task)
	{
		scheduledTask = task;
	}

	@Override
	public void run()
	{
		int maxH = scheduledTask.engine.countHorizontalLines(false);
		int maxV = scheduledTask.engine.countVerticalLines(false);
		int specials = scheduledTask.engine.breakBricksUnderDiamonds();
		int diamonds = scheduledTask.engine.countLowestDiamonds();

		Logger.log(Engine.TAG, "Specials: " + specials);
		Logger.log(Engine.TAG, "Diamonds: " + diamonds);

		// Each counted diamond adds one bonus point.
		if( diamonds>0 )scheduledTask.engine.bonusPoints += diamonds;

		Logger.log(Engine.TAG, "maxH="+maxH + " maxV="+maxV);
		// A line counts only when it is longer than two, so a run of three, for example maxH = 3,
		// triggers another round.
		if( maxH>2 || maxV>2 || diamonds>0 || specials>0)
		{
			scheduledTask.engine.onAnimationCallback(true);
		}
		else
		{
			Logger.log(Engine.TAG, "END OF CALLBACKS!!");
			scheduledTask.engine.inputBlocked = false;

			scheduledTask.engine.logCellStates();
			scheduledTask.engine.logCellOrientations();

			if (scheduledTask.engine.scoreFrozen)
			{
				scheduledTask.engine.scoreFrozen = false;
				scheduledTask.engine.gameStarted = true;
				scheduledTask.engine.levelScore = 0;
			}

			if( scheduledTask.engine.movesLeft <= 0 )
			{
				scheduledTask.engine.endGame();
				Logger.log(Engine.TAG, "---------------------------------------------------------- GAME ENDED!! ");
			}

			Logger.log(Engine.TAG, "check if there are line options");
			scheduledTask.engine.hasOptions();

			// animating is cleared last, after the end-of-game and options checks.
			scheduledTask.engine.animating = false;
		}
	}
}
