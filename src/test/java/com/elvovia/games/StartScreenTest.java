/*
 * Robolectric tests that drive the start screen through an AppHost, which launches it, taps views
 * by their id name and reports the top activity. They check the level list rows and help image,
 * the music player over the activity lifecycle, the sound toggle and its stored setting, the help
 * screen the info button opens, and a row tap that starts Engine. The last test records a result
 * inside Engine, goes back to the menu and reads the refreshed rows.
 */
package com.elvovia.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvovia.games.twistychicks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	/**
	 * JUnit makes a fresh instance for each test method, so each test gets its own host.
	 */
	private final AppHost host = new AppHost();

	/**
	 * Robolectric's drawable shadow keeps the resource id the drawable was created from, so this
	 * maps it back to an entry name such as "start_help" that assertions can compare.
	 */
	private static String drawable(ImageView view) {
		int id = shadowOf(view.getDrawable()).getCreatedFromResId();
		return view.getResources().getResourceEntryName(id);
	}

	@Test
	public void firstStartShowsLevelOneUnplayedWithHelpImageAndMusic() throws Exception {
		TwistyChicks start = (TwistyChicks) host.launch();
		LinearLayout list = start.findViewById(R.id.level_container);
		// On first start there are two children: the only row, for level 1, and the help image
		// after it.
		assertEquals(2, list.getChildCount());
		// Rows use their level number as view id, so id 1 finds the level 1 row.
		View row = list.findViewById(1);
		assertEquals("Level 1", ((TextView) row.findViewById(R.id.title)).getText().toString());
		// The artist text shows the stored score, "0" for a level never played.
		assertEquals("0", ((TextView) row.findViewById(R.id.artist)).getText().toString());
		assertNull(((ImageView) row.findViewById(R.id.list_image)).getDrawable());
		assertEquals("start_help", drawable((ImageView) list.getChildAt(1)));
		assertTrue(start.mediaPlayer.isPlaying());

		// Each resume releases the previous player, and the end of the screen the last one.
		ActivityController<TwistyChicks> again = Robolectric.buildActivity(TwistyChicks.class).create();
		MediaPlayer first = again.get().mediaPlayer;
		again.start().resume();
		// END is the shadow state of a released player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(again.get().mediaPlayer.isPlaying());
		again.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(again.get().mediaPlayer).getState());
	}

	@Test
	public void soundButtonTogglesMusicAndKeepsTheSetting() throws Exception {
		TwistyChicks start = (TwistyChicks) host.launch();
		View sound = start.findViewById(R.id.soundButton);
		host.tap("soundButton");
		assertFalse(start.mediaPlayer.isPlaying());
		assertEquals(R.drawable.sound_off, shadowOf(sound.getBackground()).getCreatedFromResId());
		// The default of true means a false result proves the toggle wrote the setting.
		assertFalse(Boards.prefs("MyGameSettings").getBoolean("soundEnabled", true));

		// A second launch reads the stored setting and, with sound off, never creates a player.
		TwistyChicks again = (TwistyChicks) new AppHost().launch();
		assertFalse(again.soundEnabled);
		assertNull(again.mediaPlayer);

		host.tap("soundButton");
		assertTrue(start.mediaPlayer.isPlaying());
		assertEquals(R.drawable.sound_on, shadowOf(sound.getBackground()).getCreatedFromResId());
	}

	@Test
	public void infoButtonOpensHelpPageOneWithNavigation() throws Exception {
		host.launch();
		host.tap("infoButton");
		Info info = (Info) host.top();
		assertEquals("The basics", ((TextView) info.findViewById(R.id.textViewTitleHelp)).getText().toString());
		// The first help page has nothing before it, so only the next button is shown.
		assertEquals(View.INVISIBLE, info.findViewById(R.id.buttonHelpPrev).getVisibility());
		assertEquals(View.VISIBLE, info.findViewById(R.id.buttonHelpNext).getVisibility());
	}

	@Test
	public void tappingALevelRowShowsTheClickRowAndOpensTheLevel() throws Exception {
		TwistyChicks start = (TwistyChicks) host.launch();
		LinearLayout list = start.findViewById(R.id.level_container);
		list.findViewById(1).performClick();
		// After the click the row with id 1 is gone and a "Loading..." row sits at position 0.
		assertNull(list.findViewById(1));
		assertEquals("Loading...", ((TextView) list.getChildAt(0)).getText().toString());
		Intent intent = shadowOf(start).getNextStartedActivity();
		assertEquals(Engine.class.getName(), intent.getComponent().getClassName());
		// Both the level number and the personal score travel as string extras.
		assertEquals("1", intent.getStringExtra("level"));
		assertEquals("0", intent.getStringExtra("personal_score"));
	}

	@Test
	public void backFromAPlayedLevelShowsItsResultAndTheNextLevel() throws Exception {
		TwistyChicks start = (TwistyChicks) host.launch();
		host.tap("1");
		Engine engine = (Engine) host.top();
		// What the end panel records for a gold run with two eggs.
		engine.game.recordResult(2100, 2);
		host.tap("startGotoMenu");
		// Same instance check: going back returns to the existing start screen rather than a new
		// one.
		assertTrue(host.top() == start);
		LinearLayout list = start.findViewById(R.id.level_container);
		View row = list.findViewById(1);
		assertEquals("2100", ((TextView) row.findViewById(R.id.artist)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.textDiamonds)).getText().toString());
		assertEquals("mario_g1_large_gold", drawable((ImageView) row.findViewById(R.id.list_image)));
		// Finishing level 1 unlocked level 2, which now has a row with id 2.
		assertEquals("Level 2", ((TextView) list.findViewById(2).findViewById(R.id.title)).getText().toString());
	}
}
