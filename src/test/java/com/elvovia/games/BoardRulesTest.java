/*
 * Robolectric tests of Engine's board rules. Before each test, a level-1 Engine is opened through
 * AppHost, and each test lays a known board with Boards.set. The tests call Engine's line, option,
 * drop and egg methods directly and check scores and cell labels.
 */
package com.elvovia.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {

	private Engine engine;

	@Before
	public void openLevel() throws Exception {
		AppHost host = new AppHost();
		host.launch();
		// Request code 1 is not negative, so AppHost would deliver the level's result to the
		// launcher if the level finished.
		host.start(Boards.level(1), 1);
		engine = (Engine) host.top();
	}

	private String labels(int from, int to) {
		StringBuilder out = new StringBuilder();
		for (int i = from; i <= to; i++) {
			out.append(Boards.cell(engine, i).label);
		}
		return out.toString();
	}

	/** Lays out the row over a board without lines and counts lines across, scoring them. */
	private int across(String row) {
		// The four lower rows alternate colour and orientation so that none of them forms a line,
		// which leaves only the given row to count.
		Boards.set(engine, row, "bRbRb", "RbRbR", "bRbRb", "RbRbR");
		// The score is reset so that each check sees only the points from this row.
		engine.score = 0;
		return engine.countHorizontalLines(true);
	}

	@Test
	public void linesOfThreeFourAndFiveScoreAcrossAndDown() {
		// Upright blues in cells 2 to 4 give three cells and 30 points. The asserts that follow
		// show four cells giving 100 and five giving 250. Cleared cells are labelled "-".
		assertEquals(3, across("RbBBB"));
		assertEquals(30, engine.score);
		assertEquals("XX---", labels(0, 4));
		assertEquals("green", Boards.cell(engine, 4).hint);

		assertEquals(4, across("BBBBr"));
		assertEquals(100, engine.score);
		assertEquals("----X", labels(0, 4));
		assertEquals("yellow", Boards.cell(engine, 0).hint);

		assertEquals(5, across("GGGGG"));
		assertEquals(250, engine.score);
		assertEquals("red", Boards.cell(engine, 2).hint);

		// Column 0 reads b, R, R, R, R from the top, which puts four upright reds in cells 5, 10,
		// 15 and 20. They score the same 100 as four across.
		Boards.set(engine, "bRbRb", "RbRbR", "RRbRb", "RbRbR", "RRbRb");
		engine.score = 0;
		assertEquals(4, engine.countVerticalLines(true));
		assertEquals(100, engine.score);
		assertEquals("----", labels(5, 5) + labels(10, 10) + labels(15, 15) + labels(20, 20));
	}

	@Test
	public void orientationEggsNestsAndEmptyCellsBreakARun() {
		// In each row, cell 2 sits between two pairs of upright blues and holds a lying blue, an
		// egg, a nest or an empty cell. The count is 2 each time, the score stays 0 and no cell is
		// cleared.
		for (String row : new String[] {"BBbBB", "BBEBB", "BBNBB", "BB0BB"}) {
			assertEquals(row, 2, across(row));
			assertEquals(row, 0, engine.score);
			assertFalse(row, labels(0, 4).contains("-"));
		}
	}

	@Test
	public void optionsIgnoreOrientationAndADeadBoardHasNone() {
		// Cells 0 to 2 are blue but mixed in orientation, so there is no line, yet this is counted
		// as one horizontal option. No column gives an option.
		Boards.set(engine, "BbBRb", "RbRbR", "bRbRb", "RbRbR", "bRbRb");
		assertEquals(1, engine.countHorizontalOptions());
		assertEquals(0, engine.countVerticalOptions());

		// A checkerboard that alternates colour and orientation offers no option in either
		// direction.
		Boards.set(engine, "bRbRb", "RbRbR", "bRbRb", "RbRbR", "bRbRb");
		assertEquals(0, engine.countHorizontalOptions() + engine.countVerticalOptions());
		assertFalse(engine.hasOptions());

		// An egg in the bottom row still gives the board something to do.
		Boards.set(engine, "bRbRb", "RbRbR", "bRbRb", "RbRbR", "bRERb");
		engine.inputBlocked = false;
		assertEquals(true, engine.hasOptions());
	}

	@Test
	public void cellsDropIntoEmptyCellsAndNestsStopTheFall() {
		Boards.set(engine,
				"BBRbR",
				"RNbRb",
				"000bR",
				"0RbRb",
				"bbRbR");
		engine.dropCellsDown();
		// Column 0 falls to the bottom, column 1 keeps its nest and the gap under it, column 2
		// drops one.
		assertEquals("00", labels(0, 0) + labels(5, 5));
		// Column 0 was B, R, empty, empty, b. B and R settle on cells 10 and 15 above the b.
		assertEquals("drawable/mario_b1", Boards.cell(engine, 10).subtitle);
		assertEquals("drawable/mario_r1", Boards.cell(engine, 15).subtitle);
		assertEquals("X#0", labels(1, 1) + labels(6, 6) + labels(11, 11));
		assertEquals("0", Boards.cell(engine, 2).label);
		assertEquals("drawable/mario_r1", Boards.cell(engine, 7).subtitle);
		assertEquals("drawable/mario_b1", Boards.cell(engine, 12).subtitle);
	}

	@Test
	public void anEggBreaksTheNestUnderItAndEggsAreCollectedAtTheBottom() {
		Boards.set(engine,
				"bRbRb",
				"ERbRb",
				"NbRbR",
				"0RbRb",
				"bRbER");
		// The egg in cell 5 breaks the nest in cell 10, and the call returns 1. The empty cell 15
		// below it also reads "-", while the chick in cell 20 keeps X.
		assertEquals(1, engine.breakBricksUnderDiamonds());
		assertEquals("D", Boards.cell(engine, 5).label);
		assertEquals("-", Boards.cell(engine, 10).label);
		assertEquals("-", Boards.cell(engine, 15).label);
		assertEquals("X", Boards.cell(engine, 20).label);

		// Only the egg in the bottom row, cell 23, is counted and cleared. The egg in cell 5
		// stays.
		assertEquals(1, engine.countLowestDiamonds());
		assertEquals("-", Boards.cell(engine, 23).label);
		assertEquals("D", Boards.cell(engine, 5).label);
	}
}
