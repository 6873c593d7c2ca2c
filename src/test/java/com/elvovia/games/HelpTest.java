/*
 * Robolectric tests of the help screens, driven by AppHost taps. One walks the pager from the
 * start screen's info button across seven pages. The other checks the single help page that a
 * level opens before its first play.
 */
package com.elvovia.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.elvovia.games.twistychicks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	private final AppHost host = new AppHost();

	private String title() {
		return ((TextView) host.top().findViewById(R.id.textViewTitleHelp)).getText().toString();
	}

	private int shown(int id) {
		return host.top().findViewById(id).getVisibility();
	}

	@Test
	public void pagerWalksPagesOneToSevenWithinItsBounds() throws Exception {
		host.launch();
		host.tap("infoButton");
		// Six taps move from page 1 to page 7, and Prev is visible on every page after the first.
		for (int page = 2; page <= 7; page++) {
			assertTrue(host.tap("buttonHelpNext"));
			assertEquals(View.VISIBLE, shown(R.id.buttonHelpPrev));
		}
		assertEquals("Scores", title());
		assertEquals(View.INVISIBLE, shown(R.id.buttonHelpNext));
		// On the last page Next is invisible, so AppHost.find skips it and the tap reports
		// failure.
		assertFalse(host.tap("buttonHelpNext"));
		host.tap("buttonHelpPrev");
		assertEquals("Clearing nests", title());
		assertEquals(View.VISIBLE, shown(R.id.buttonHelpNext));
		for (int page = 5; page >= 1; page--) {
			host.tap("buttonHelpPrev");
		}
		assertEquals("The basics", title());
		assertEquals(View.INVISIBLE, shown(R.id.buttonHelpPrev));
		// Visiting page 7 stores helpindex7 in MyGameSettings, one of the flags that Boards.play
		// sets in advance to skip help.
		assertTrue(Boards.prefs("MyGameSettings").getBoolean("helpindex7", false));
		host.tap("buttonHelpClose");
		assertTrue(host.top() instanceof TwistyChicks);
	}

	@Test
	public void levelWithHelpIndexOpensItsPageOnceWithoutNavigation() throws Exception {
		host.launch();
		// In this fresh run, level 3's help page has not been seen, so Start opens Info on that
		// page with no Prev or Next.
		host.start(Boards.level(3), 1);
		host.tap("startStartGame");
		host.run(400);
		assertTrue(host.top() instanceof Info);
		assertEquals("Hurry up!", title());
		assertEquals(View.INVISIBLE, shown(R.id.buttonHelpPrev));
		assertEquals(View.INVISIBLE, shown(R.id.buttonHelpNext));
		host.tap("buttonHelpClose");
		assertTrue(host.top() instanceof Engine);
		host.top().onBackPressed();
		host.run(50);

		// On the second start of level 3 the page has been seen, so Start goes straight to the
		// board.
		host.start(Boards.level(3), 1);
		host.tap("startStartGame");
		host.run(400);
		assertTrue(host.top() instanceof Engine);
	}
}
