/*
 * Tests for LevelProgress, which turns a level number given as a string into its settings
 * (threshold, moves, egg goal, timer, help page, field items) and rates and records results.
 * rateScore compares a score with multiples of the level's threshold and returns "0" to "2", or
 * "-1" below the threshold. recordResult sets the rating and finished state and, when the goal is
 * met, adds the next level through SaveData into the same preferences file, except after the last
 * level, 73.
 */
package com.elvovia.games.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvovia.games.data.SaveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelProgressTest {

	/**
	 * The same "MyGameData" file SaveData stores its JSON in, so saved results can be read back
	 * from it.
	 */
	private final SharedPreferences prefs =
			RuntimeEnvironment.getApplication().getSharedPreferences("MyGameData", Context.MODE_PRIVATE);

	@Test
	public void rateScoreGivesFourRatingsByTheLevelsFactors() {
		// With a threshold of 1000, level 1 rates "0" from 2000 (×2), "1" from 1500 (×1.5) and "2"
		// from 1000 (×1), and "-1" below that.
		assertEquals("0", LevelProgress.rateScore(1, 2000));
		assertEquals("1", LevelProgress.rateScore(1, 1999));
		assertEquals("1", LevelProgress.rateScore(1, 1500));
		assertEquals("2", LevelProgress.rateScore(1, 1499));
		assertEquals("2", LevelProgress.rateScore(1, 1000));
		assertEquals("-1", LevelProgress.rateScore(1, 999));
		// Egg level 2: threshold 150 with factors 8 and 12.
		assertEquals("1", LevelProgress.rateScore(2, 1799));
		// 1800 is 12 × 150, the bound for "0"; 1799 falls to "1", which needs 8 × 150 = 1200.
		assertEquals("0", LevelProgress.rateScore(2, 1800));
	}

	@Test
	public void levelTableSetsPointsEggAndTimerModesAndTheLastLevel() {
		LevelProgress points = new LevelProgress("1", prefs);
		assertEquals(1000, points.getThreshold());
		assertEquals(10, points.getMoves());
		assertEquals(0, points.getEggGoal());
		assertEquals(0, points.getTimerSeconds());
		// Level 1 points to help page 1; level 14 below has no help page and returns -1.
		assertEquals(1, points.getHelpIndex());

		LevelProgress eggs = new LevelProgress("2", prefs);
		assertEquals(1, eggs.getEggGoal());
		assertEquals(0, eggs.getTimerSeconds());

		LevelProgress timer = new LevelProgress("3", prefs);
		// Level 3 is a timer level: 30 seconds with a move count of 1.
		assertEquals(30, timer.getTimerSeconds());
		assertEquals(1, timer.getMoves());
		assertEquals(3, timer.getHelpIndex());

		LevelProgress nests = new LevelProgress("13", prefs);
		// Level 13 holds "B" in its first field slot and nothing in the second.
		assertEquals("B", nests.getFieldItem(0));
		assertFalse(nests.hasFieldItem(1));
		assertEquals(-1, new LevelProgress("14", prefs).getHelpIndex());

		LevelProgress beforeLast = new LevelProgress("72", prefs);
		assertFalse(beforeLast.isLastLevel());
		// advanceLevel moves 72 on to 73, the last level.
		beforeLast.advanceLevel();
		assertTrue(beforeLast.isLastLevel());
		assertEquals(8000, new LevelProgress("73", prefs).getThreshold());
	}

	@Test
	public void recordResultUnlocksTheNextLevelOnlyWhenTheGoalIsMet() {
		LevelProgress level = new LevelProgress("1", prefs);
		// 999 is below the threshold of 1000, so the level stays unfinished and level 2 stays
		// locked.
		level.recordResult(999, 0);
		assertEquals("-1", level.getRatingText());
		assertFalse(level.isFinished());
		assertTrue(SaveData.canUnlockNext(1));

		level.recordResult(1500, 1);
		assertEquals("1", level.getRatingText());
		assertTrue(level.isFinished());
		assertFalse(SaveData.canUnlockNext(1));
		// Meeting the goal writes level 2 into the stored JSON.
		assertTrue(prefs.getString("gameData", "").contains("\"no\":\"2\""));

		LevelProgress last = new LevelProgress("73", prefs);
		last.recordResult(8000, 0);
		assertTrue(last.isFinished());
		// No level follows 73, so nothing is added and canUnlockNext(73) stays true.
		assertTrue(SaveData.canUnlockNext(73));
	}
}
