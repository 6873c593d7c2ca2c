/*
 * Robolectric tests of the level screen, each driving a real Engine through AppHost. They cover
 * the start panel, twists that clear lines and refill the board, nests and eggs, awards, the
 * timer, redealing a dead board, level end with saving, the final screen, sound and analytics.
 * Boards opens levels with help already seen and lays out known boards. host.run lets the game's
 * timers and looper work finish before each check.
 */
package com.elvovia.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvovia.games.twistychicks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LevelScreenTest {

	private final AppHost host = new AppHost();

	private String text(int id) {
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}

	private int shown(int id) {
		return host.top().findViewById(id).getVisibility();
	}

	/** The drawable name that a cell's view shows. */
	private static String image(Engine engine, int index) {
		ImageView view = (ImageView) Boards.cell(engine, index).view;
		// The resource entry name of the cell view's drawable, such as "star0" or "ruby_icon".
		return view.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void startPanelShowsTheGoalAndStartShowsTheBoard() throws Exception {
		host.launch();
		host.start(Boards.level(2), 1);
		Engine engine = (Engine) host.top();
		assertEquals("level 2", text(R.id.startscreenLevel));
		assertEquals("collect 1 egg", text(R.id.startscreenGoal));
		assertEquals("in 10 moves", text(R.id.startscreenSubGoal));
		assertEquals("Personal best: 0", text(R.id.startscreenScore1));
		ImageView icon = engine.findViewById(R.id.gameIcon);
		assertEquals(R.drawable.game_icon_diamond, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// The game controls stay invisible until Start is tapped.
		assertEquals(View.INVISIBLE, shown(R.id.gameControls));

		host.tap("startStartGame");
		host.run(400);
		assertEquals(View.GONE, engine.findViewById(R.id.startScreen).getVisibility());
		assertEquals(View.VISIBLE, engine.findViewById(R.id.gameControls).getVisibility());
		assertTrue(engine.gameStarted);
	}

	@Test
	public void twistsClearLinesScoreAndRefillTheBoard() throws Exception {
		Engine engine = Boards.play(host, 1);
		Boards.set(engine, Boards.ONE_LINE);

		// Cell 24 is a lying blue. Turning it upright makes no line, so the move count stays at
		// 10.
		host.tap("24");
		host.run(500);
		assertEquals("v", Boards.cell(engine, 24).title);
		assertEquals("10", text(R.id.textNumberOfMoves));

		// Column 0 reads E, R, B, B, b. Turning cell 20 upright makes three upright blues in cells
		// 10, 15 and 20, which scores 30 and uses a move.
		host.tap("20");
		host.run(5000);
		assertEquals("30", text(R.id.textViewLevel2));
		assertEquals("9", text(R.id.textNumberOfMoves));
		// The column dropped by three: the egg from the top row is now in row 3, the red chick
		// from row 1 at the bottom, and new cells, the first of them an egg, fell in above.
		assertEquals("D", Boards.cell(engine, 15).label);
		assertEquals("drawable/mario_r1", Boards.cell(engine, 20).subtitle);
		assertEquals("D", Boards.cell(engine, 0).label);
		for (int i = 0; i < 25; i++) {
			assertNotEquals("0", Boards.cell(engine, i).label);
			assertNotEquals("-", Boards.cell(engine, i).label);
		}
		assertFalse(engine.inputBlocked);

		// The next score update measures the controls again: each cell's view stays at its index.
		engine.levelScore += 30;
		engine.updateScore();
		host.run(200);
		assertCellsAtTheirIndex(engine);
	}

	private static void assertCellsAtTheirIndex(Engine engine) {
		for (int i = 0; i < 25; i++) {
			View view = Boards.cell(engine, i).view;
			// top divided by height gives the row and left divided by width gives the column. For
			// example, cell 7 must sit at row 1, column 2, since 1 * 5 + 2 = 7.
			assertEquals("cell " + i, i, view.getTop() / view.getHeight() * 5 + view.getLeft() / view.getWidth());
		}
	}

	@Test
	public void aNestHoldsTheCellsAboveItAndTheRefillStillEnds() throws Exception {
		Engine engine = Boards.play(host, 1);
		Boards.set(engine,
				"bRbRb",
				"NbRbR",
				"bRbRb",
				"RbRbB",
				"bBBRb");
		// Turning cell 20 makes three upright blues in cells 20 to 22. In column 0, the R and b
		// from rows 3 and 2 fall, but the nest in cell 5 holds the b in cell 0, so cell 10 stays
		// empty.
		host.tap("20");
		host.run(5000);
		assertEquals("30", text(R.id.textViewLevel2));
		assertEquals("#", Boards.cell(engine, 5).label);
		assertEquals("drawable/mario_b1", Boards.cell(engine, 0).subtitle);
		assertEquals("0", Boards.cell(engine, 10).label);
		// The refill counter is back at zero and input is open again, even though one gap under
		// the nest could not be filled.
		assertEquals(0, engine.newCellsLoading);
		assertFalse(engine.inputBlocked);
	}

	@Test
	public void awardsAndTheHighscorePopupFollowTheScore() throws Exception {
		Engine engine = Boards.play(host, 1);
		// With a personal best of 500, the score of 600 beats it and shows the highscore message.
		engine.personalBest = "500";
		ProgressBar bar = engine.findViewById(R.id.myProgressBarMoves);
		engine.levelScore = 600;
		engine.updateScore();
		host.run(300);
		assertEquals("Highscore busted!", text(R.id.message));
		assertEquals(0.2f, engine.findViewById(R.id.award).getAlpha(), 0.01);

		String[] goals = {"earn 1500 for silver award", "earn 2000 for gold award", "earn 2000 for gold award"};
		int[] awards = {R.id.award, R.id.award2, R.id.award3};
		int[] max = {1500, 2000, 4000};
		for (int tier = 0; tier < 3; tier++) {
			// Scores of 1000, 1500 and 2000 light award, award2 and award3 in turn and dim the
			// others. The goal text and bar maximum move on to the next tier each time.
			engine.levelScore = 1000 + 500 * tier;
			engine.updateScore();
			host.run(300);
			assertEquals(goals[tier], text(R.id.gameGoal));
			assertEquals(max[tier], bar.getMax());
			for (int award = 0; award < 3; award++) {
				assertEquals(award == tier ? 1f : 0.2f, engine.findViewById(awards[award]).getAlpha(), 0.01);
			}
		}
		assertEquals("Gold awarded!", text(R.id.message));

		// Past gold the bar, at twice the gold goal, awards nothing more.
		((TextView) engine.findViewById(R.id.message)).setText("");
		engine.levelScore = 4000;
		engine.updateScore();
		host.run(300);
		assertEquals("", text(R.id.message));
	}

	@Test
	public void eggReachingTheBottomRowIsCollected() throws Exception {
		Engine engine = Boards.play(host, 2);
		Boards.set(engine,
				"bRbRb",
				"RbRbR",
				"bRbRb",
				"EbRbR",
				"bBBRb");
		// Turning cell 20 clears cells 20 to 22, so the egg in cell 15 falls into the bottom row
		// and is collected.
		host.tap("20");
		host.run(7000);
		assertEquals(1, engine.bonusPoints);
		assertEquals("1", text(R.id.textDiamond));
		assertTrue(engine.levelScore >= 150);
	}

	@Test
	public void timerCountsDownOnceASecondAndEndsTheLevelAtZero() throws Exception {
		Engine engine = Boards.play(host, 3);
		// The timer is set to 12 after Start, so 2.2 s later the display reads 10s.
		engine.timerSeconds = 12;
		host.run(2200);
		assertEquals("10s", text(R.id.textNumberOfMoves));
		// Past the 10 s after Start: a second countdown would run the clock twice as fast.
		host.run(8100);
		assertEquals("2s", text(R.id.textNumberOfMoves));
		host.run(4000);
		// At 0s the end screen shows the try-again text, with no Next button.
		assertEquals("0s", text(R.id.textNumberOfMoves));
		assertEquals(View.VISIBLE, shown(R.id.endScreen));
		assertEquals("Oi! Try again?", text(R.id.textHighestScore));
		assertEquals(View.INVISIBLE, shown(R.id.buttonNext));

		host.run(2200);
		host.tap("buttonAgain");
		Engine again = (Engine) host.top();
		// Again opens a new Engine instance for the same level 3, back on its start panel.
		assertNotEquals(engine, again);
		assertEquals("3", again.getIntent().getStringExtra("level"));
		assertEquals(View.VISIBLE, shown(R.id.startScreen));
	}

	@Test
	public void deadBoardFlashesAndIsDealtAgainKeepingEggsAndNests() throws Exception {
		Engine engine = Boards.play(host, 1);
		// One column drops first, so its views stand away from their child index.
		Boards.set(engine, Boards.ONE_LINE);
		host.tap("24");
		host.run(500);
		host.tap("20");
		host.run(5000);
		// A checkerboard with an egg in cell 9 and a nest in cell 12 has no options. The first
		// cell already shows the star0 flash.
		Boards.set(engine,
				"bRbRb",
				"RbRbE",
				"bRNRb",
				"RbRbR",
				"bRbRb");
		assertFalse(engine.hasOptions());
		assertEquals("star0", image(engine, 0));

		host.run(2500);
		// After 2.5 s the board has been dealt again. The egg and nest keep their cells, chicks
		// replace the flash, and at least one option exists.
		assertEquals("D", Boards.cell(engine, 9).label);
		assertEquals("ruby_icon", image(engine, 9));
		assertEquals("#", Boards.cell(engine, 12).label);
		assertEquals("brick", image(engine, 12));
		assertTrue(engine.countHorizontalOptions() + engine.countVerticalOptions() > 0);
		assertTrue(image(engine, 0).startsWith("mario_"));
		assertFalse(engine.inputBlocked);
		assertCellsAtTheirIndex(engine);
	}

	/** Plays the last move of the level, after the 10 s in which the ads are set up. */
	private Engine playLastMove(int level, long scoreBefore) throws Exception {
		Engine engine = Boards.play(host, level);
		host.run(10000);
		Boards.set(engine, Boards.ONE_LINE);
		// With one move left, the line from tapping cell 20 ends the level. Its 30 points are
		// added to scoreBefore, for example 1970 + 30 = 2000.
		engine.movesLeft = 1;
		engine.levelScore = scoreBefore;
		host.tap("20");
		host.run(4500);
		return engine;
	}

	@Test
	public void levelEndShowsTheResultSavesItAndWaitsOutTheAd() throws Exception {
		Engine engine = playLastMove(1, 1970);
		assertEquals(View.VISIBLE, shown(R.id.endScreen));
		assertEquals("Yeah! Well done!", text(R.id.textHighestScore));
		assertEquals("Score: 2000\nNew personal best! ", text(R.id.textView3));
		// A score of 2000 reaches gold, so gold is shown and silver is not.
		assertEquals(View.VISIBLE, shown(R.id.awardGold1));
		assertEquals(View.INVISIBLE, shown(R.id.awardSilver1));
		assertEquals(View.VISIBLE, shown(R.id.buttonNext));
		String saved = Boards.prefs("MyGameData").getString("gameData", "");
		// SaveData stored level 1 with score 2000 and flag "0" under gameData in MyGameData, and
		// added an entry for level 2.
		assertTrue(saved, saved.contains("{\"no\":\"1\",\"score\":\"2000\",\"flag\":\"0\""));
		assertTrue(saved, saved.contains("\"no\":\"2\""));

		// Next stays disabled, with the wait text shown, until about 2.5 s have passed.
		assertFalse(engine.findViewById(R.id.buttonNext).isEnabled());
		assertEquals(View.VISIBLE, shown(R.id.txtWaitAfterLevel));
		host.run(2500);
		assertTrue(engine.findViewById(R.id.buttonNext).isEnabled());
		assertEquals(View.INVISIBLE, shown(R.id.txtWaitAfterLevel));

		host.tap("buttonNext");
		// Next starts an Engine for level 2 on its start panel.
		assertEquals("2", host.top().getIntent().getStringExtra("level"));
		assertEquals("level 2", text(R.id.startscreenLevel));
	}

	@Test
	public void lastLevelOpensTheFinalScreenWithItsStoreButton() throws Exception {
		// Level 73 with 16000 before the last move ends on FinalLevelCompleted rather than the end
		// screen.
		Engine engine = playLastMove(73, 16000);
		FinalLevelCompleted last = (FinalLevelCompleted) host.top();
		assertEquals(View.VISIBLE, last.findViewById(R.id.imgGoldenTp).getVisibility());
		last.findViewById(R.id.imageButtonPlayStore).performClick();
		// The click is made directly, not through AppHost, so the store intent is read from the
		// shadow. It has no component and would only be printed by AppHost.follow.
		Intent store = shadowOf(last).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.elvovia.games.twistychicks", store.getDataString());

		// Closing returns to the same Engine, where Next is hidden.
		host.tap("buttonClose");
		assertTrue(host.top() == engine);
		assertEquals(View.INVISIBLE, shown(R.id.buttonNext));
		host.tap("buttonMenu");
		assertTrue(host.top() instanceof TwistyChicks);
	}

	@Test
	public void effectsAreSilentWithSoundOffAndEventsReachAnalytics() throws Exception {
		Engine engine = Boards.play(host, 1);
		// The counter is kept in an array so the lambda can change it. Each data source the media
		// player is asked for adds one.
		int[] players = {0};
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
			players[0]++;
			return new ShadowMediaPlayer.MediaInfo(200, 0);
		});
		Boards.set(engine, Boards.ONE_LINE);
		host.tap("24");
		// With sound on, one twist sets up exactly one media source.
		assertEquals(1, players[0]);

		// With sound off and a new level open, the same twist sets up none, so the counter stays
		// at 1.
		Boards.prefs("MyGameSettings").edit().putBoolean("soundEnabled", false).commit();
		host.start(Boards.level(1), 1);
		host.tap("startStartGame");
		host.run(500);
		Boards.set((Engine) host.top(), Boards.ONE_LINE);
		host.tap("24");
		assertEquals(1, players[0]);

		// ShadowLog holds what was logged under the Analytics tag, and the START and LEVEL_1
		// actions are expected there.
		String events = ShadowLog.getLogsForTag("Analytics").toString();
		assertTrue(events.contains("action=START"));
		assertTrue(events.contains("action=LEVEL_1"));
	}
}
