/*
 * Tests for SaveData's store of level progress, kept as a JSON object under "gameData" in the
 * "MyGameData" preferences. Each entry of its "levels" array holds no, score, flag and diamonds,
 * all as strings. The tests cover the first-start data, reloading stored JSON, the rule that a run
 * only replaces a stronger one, and unlocking the next level once.
 */
package com.elvovia.games.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaveDataTest {

	/**
	 * Tests seed and inspect this file directly, since SaveData keeps its JSON here.
	 */
	private final SharedPreferences prefs =
			RuntimeEnvironment.getApplication().getSharedPreferences("MyGameData", Context.MODE_PRIVATE);

	@Before
	public void init() {
		// SaveData is used through static methods, so it is initialised before each test to start
		// from the first-start data.
		SaveData.init(prefs);
	}

	private JSONObject level(int index) throws Exception {
		// The array index is the level number minus one.
		return SaveData.getData().getJSONArray("levels").getJSONObject(index);
	}

	@Test
	public void firstStartHoldsLevelOneUnplayedAndStoredDataIsLoaded() throws Exception {
		// A flag of "-1" marks a level with no finished run.
		assertEquals("{\"no\":\"1\",\"score\":\"0\",\"flag\":\"-1\",\"diamonds\":\"0\"}", level(0).toString());

		prefs.edit().putString("gameData", "{\"levels\":[{\"no\":\"1\",\"score\":\"1200\",\"flag\":\"2\",\"diamonds\":\"0\"},"
				+ "{\"no\":\"2\",\"score\":\"0\",\"flag\":\"-1\",\"diamonds\":\"0\"}]}").commit();
		// Stored strings are read back as numbers, so the score "1200" returns 1200.
		SaveData.load();
		assertEquals(1200, SaveData.getScore(1));
		assertEquals(2, SaveData.getData().getJSONArray("levels").length());
	}

	@Test
	public void aStrongerRunReplacesAWeakerOneAndNeverTheReverse() throws Exception {
		SaveData.saveResult(1, 1500, "1", 2);
		// A lower score with a weaker flag is rejected as a whole, so its 5 diamonds are not kept
		// either.
		SaveData.saveResult(1, 1200, "2", 5);
		assertEquals(1500, SaveData.getScore(1));
		assertEquals("1", level(0).getString("flag"));
		assertEquals("2", level(0).getString("diamonds"));

		// A higher score with a better flag replaces the whole entry, even with fewer diamonds.
		SaveData.saveResult(1, 2100, "0", 1);
		assertEquals(2100, SaveData.getScore(1));
		assertEquals("0", level(0).getString("flag"));
		assertEquals("1", level(0).getString("diamonds"));

		// A first finish below an unfinished run's score still counts.
		SaveData.saveResult(2, 1200, "-1", 0);
		// The finished flag "2" wins over the unfinished "-1" even though 700 is below 1200.
		SaveData.saveResult(2, 700, "2", 0);
		assertEquals(700, SaveData.getScore(2));
		assertEquals("2", level(1).getString("flag"));
		// An unfinished 500 neither lowers the score nor clears the flag.
		SaveData.saveResult(2, 500, "-1", 0);
		assertEquals(700, SaveData.getScore(2));
		assertEquals("2", level(1).getString("flag"));
	}

	@Test
	public void theNextLevelIsUnlockedOnce() throws Exception {
		assertTrue(SaveData.canUnlockNext(1));
		SaveData.addLevel(2);
		assertFalse(SaveData.canUnlockNext(1));
		// A second addLevel for the same number adds nothing, so the array stays at two entries.
		SaveData.addLevel(2);
		assertEquals(2, SaveData.getData().getJSONArray("levels").length());
		assertEquals("-1", level(1).getString("flag"));
		// A level not in the array yields a score of 0.
		assertEquals(0, SaveData.getScore(3));
	}
}
