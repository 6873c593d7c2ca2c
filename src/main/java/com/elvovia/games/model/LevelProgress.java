/*
 * Keeps one level's settings in shared static fields: grid size, symbol count, score threshold,
 * moves, timer, egg goal, field items, rating factors and help page. configureLevel fills them
 * from a hard-coded table through initLayout and its two wrappers, so whichever level was
 * configured last is what every instance's getters report. The constructor must run initDefaults
 * before configureLevel, because initLayout reads the layout id and theme it sets. After a game,
 * recordResult stores the score and runs finalizeGame, which rates it, records it through
 * SaveData, may unlock the next level, and writes the SaveData string to SharedPreferences.
 */
package com.elvovia.games.model;

import android.content.SharedPreferences;

import com.elvovia.util.Logger;
import com.elvovia.games.data.SaveData;
import com.elvovia.games.twistychicks.R;

public class LevelProgress {

	/**
	 * Set only by the constructor, from the parsed id. The score and rating lookups use it as a
	 * 1-based row index, so it does not follow advanceLevel.
	 */
	private static int currentLevel = 0;
	private static int gridRows = 0;
	private static int gridColumns = 0;
	private static int symbolCount = 0;
	/**
	 * Minimum score for a game to count as finished. It is also the base that lowFactor and
	 * highFactor multiply for the better ratings.
	 */
	private static int threshold = 0;
	private static int timerSeconds = 0;
	private static int eggGoal = 0;
	private static String levelId = "";
	private static int moveCount = 0;
	/**
	 * The constructor fills only slot 0 with the 5x5 layout, and every level in configureLevel
	 * passes layout 0.
	 */
	private static int [] layoutIds = new int[3];
	private static int layoutIndex = 0;
	/**
	 * initLayout copies slot 0 into theme, so theme is null if no constructor has run yet.
	 */
	private static String [] themes = new String[1];
	private static String theme = "";
	
	// attributes to store scores and ratings
	private static long [][] scores = new long[100][5];
	/**
	 * Both tables are indexed as [level - 1][rank], giving 100 levels with 5 ranks each. The
	 * per-level getters read column 0 as the best entry.
	 */
	private static String [][] ratings= new String[100][5];
	
	//  attribute to store fielditem which can be collected
	private static String [] fieldItems = new String[1];
	
	/**
	 * Per-instance result of the last game, set by recordResult and passed to SaveData.saveResult.
	 */
	private long score;
	private int diamonds;
	/**
	 * Stays "-1" when the score is below threshold. Otherwise it holds "0", "1" or "2" from
	 * rateScore, where "0" is the best.
	 */
	private String rating = "-1";
	private Boolean finished = false; 
	
	/**
	 * Multiples of threshold for ratings "1" (lowFactor) and "0" (highFactor). configureLevel
	 * resets them to 1.5 and 2.0 first, and some levels then raise them.
	 */
	private static double lowFactor = 1.5;
	private static double highFactor = 2.0;
	
	// the help page shown the first time this level starts
	private static int helpIndex = -1;
	
	
	/**
	 * Returns 0 until initDefaults has stored the layout resource, so initLayout's 5x5 check fails
	 * on a first call that comes before any constructor.
	 */
	public static int getLayoutId() {
		return layoutIds[layoutIndex];	
	}

	
	/**
	 * Reconfigures the shared static fields for the given level before comparing, which also
	 * replaces fieldItems. Example for level 2 (threshold 150, factors 8 and 12): 1800 or more
	 * gives "0", 1200 to 1799 gives "1", 150 to 1199 gives "2", and anything lower gives "-1".
	 */
	public static String rateScore(int level, long scoreToCheck) {
		configureLevel(""+level);
		if (scoreToCheck >= (threshold * getHighFactor())) return "0";
		if (scoreToCheck >= (threshold * getLowFactor())) return "1";
		if (scoreToCheck >= threshold) return "2";
		return "-1";
	}
	
	/**
	 * Writes into the array that initLayout just allocated, so each call has to come after that
	 * level's init call. Positions beyond the array are logged and dropped, which is what happens
	 * when the grid size stayed 0.
	 */
	private static void setFieldItem(int pos, String item) {
		if (pos >= fieldItems.length) {
			Logger.log("No field layout loaded, skipping field item creation!");	
		} else {
			fieldItems[pos] = item;
		}
	}
	
	/**
	 * Matches the exact string, so ids like "07" or non-numeric text fall through to the final
	 * else. In each branch the init call comes first because it allocates a new item array and
	 * clears the egg goal and timer. Factor overrides and setFieldItem calls have to follow it.
	 */
	private static void configureLevel(String level) {
		
		// Reset first so factors and help page from the previously configured level never carry over.
		lowFactor = 1.5;
		highFactor = 2.0;
		
		// all field item positions are defined like this:
		//  0,  1,  2,  3,  4,
		//  5,  6,  7,  8,  9,
		// 10, 11, 12, 13, 14,
		// 15, 16, 17, 18, 19,
		// 20, 21, 22, 23, 24
		// initLayout is this:
		//     		initLayout(level, layout, threshold, moves, symbols)
		// configureTimed is this:
		//   		configureTimed(level, layout, threshold, symbols, seconds)
		// configureWithBonus is this:
		//   		configureWithBonus(level, layout, threshold, moves, symbols, eggs)
		
		helpIndex = -1;
		
		// With the default factors, level 1 rates "2" from 1000, "1" from 1500 and "0" from 2000.
		if (level.equals("1")) {
			initLayout(level, 0, 1000, 10, 2);
			helpIndex = 1; // help page
		} 
		else if (level.equals("2")) { 
			// The egg goal is 1 with 10 moves. The high factors lift the rating bands to 1200 and
			// 1800, even though the base threshold is only 150.
			configureWithBonus(level, 0, 150, 10, 2, 1);
			lowFactor = 8.0;
			highFactor = 12.0;
			helpIndex = 2; // help page
		} 
		else if (level.equals("3")) {
			// Timed example: threshold 400, 2 symbols, 30 seconds, and moves forced to 1.
			configureTimed(level, 0, 400, 2, 30);
			lowFactor = 1.5;
			highFactor = 2.0;
			helpIndex = 3; // help page
		} 
		else if (level.equals("4")) {
			// Up to level 72, levels 1, 4, 7, … use initLayout, levels 2, 5, 8, … use
			// configureWithBonus, and levels 3, 6, 9, … use configureTimed. Later groups of six
			// mostly repeat these settings with different item positions.
			initLayout(level, 0, 1500, 15, 2);
		}
		else if (level.equals("5")) {
			configureWithBonus(level, 0, 300, 15, 2, 2);
			lowFactor = 5.0;
			highFactor = 8.0;
		} 
		else if (level.equals("6")) {
			configureTimed(level, 0, 600, 2, 45);
			lowFactor = 1.5;
			highFactor = 2.0;
		}
		else if (level.equals("7")) {
			initLayout(level, 0, 2000, 20, 2);
			helpIndex = 4; // help page
		}
		else if (level.equals("8")) {
			configureWithBonus(level, 0, 450, 20, 2, 3);
			lowFactor = 3.0;
			highFactor = 4.0;
		} 
		else if (level.equals("9")) {
			configureTimed(level, 0, 800, 2, 60);
			lowFactor = 1.5;
			highFactor = 2.0;
		} 
		else if (level.equals("10")) {
			initLayout(level, 0, 2500, 25, 2);
		}
		else if (level.equals("11")) {
			configureWithBonus(level, 0, 600, 25, 2, 4);
			lowFactor = 3.0;
			highFactor = 4.0;
		} 
		else if (level.equals("12")) {
			configureTimed(level, 0, 1000, 2, 75);
			lowFactor = 1.5;
			highFactor = 2.0;
		}
		
		else if (level.equals("13")) {
			initLayout(level, 0, 1000, 10, 2);
			// On the 5x5 map above, positions 0, 4, 20 and 24 are the four corners.
			setFieldItem(0, "B");
			setFieldItem(4, "B");
			setFieldItem(20, "B");
			setFieldItem(24, "B");
			helpIndex = 5; // help page
		} 
		else if (level.equals("14")) { 
			configureWithBonus(level, 0, 150, 10, 2, 1);
			lowFactor = 8.0;
			highFactor = 12.0;
			setFieldItem(0, "B");
			setFieldItem(4, "B");
			setFieldItem(20, "B");
			setFieldItem(24, "B");
		} 
		else if (level.equals("15")) {
			configureTimed(level, 0, 400, 2, 30);
			lowFactor = 1.5;
			highFactor = 2.0;
			setFieldItem(0, "B");
			setFieldItem(4, "B");
			setFieldItem(20, "B");
			setFieldItem(24, "B");
		} 
		else if (level.equals("16")) {
			initLayout(level, 0, 1500, 15, 2);
			setFieldItem(0, "B");
			setFieldItem(4, "B");
			setFieldItem(20, "B");
			setFieldItem(24, "B");
		}
		else if (level.equals("17")) {
			configureWithBonus(level, 0, 300, 15, 2, 2);
			lowFactor = 5.0;
			highFactor = 8.0;
			setFieldItem(0, "B");
			setFieldItem(4, "B");
			setFieldItem(20, "B");
			setFieldItem(24, "B");
		} 
		else if (level.equals("18")) {
			configureTimed(level, 0, 600, 2, 45);
			lowFactor = 1.5;
			highFactor = 2.0;
			setFieldItem(0, "B");
			setFieldItem(4, "B");
			setFieldItem(20, "B");
			setFieldItem(24, "B");
		}
	
		else if (level.equals("19")) {
			initLayout(level, 0, 1250, 10, 2);
			// 21 and 23 sit in the bottom row either side of the centre. 15 and 19 are the two
			// ends of the fourth row.
			setFieldItem(21, "B");
			setFieldItem(23, "B");
			setFieldItem(15, "B");
			setFieldItem(19, "B");
			helpIndex = 6; // help page
		} 
		else if (level.equals("20")) { 
			configureWithBonus(level, 0, 150, 10, 2, 1);
			lowFactor = 8.0;
			highFactor = 12.0;
			setFieldItem(21, "B");
			setFieldItem(23, "B");
			setFieldItem(15, "B");
			setFieldItem(19, "B");
		} 
		else if (level.equals("21")) {
			configureTimed(level, 0, 400, 2, 30);
			lowFactor = 1.5;
			highFactor = 2.0;
			setFieldItem(21, "B");
			setFieldItem(23, "B");
			setFieldItem(15, "B");
			setFieldItem(19, "B");
		} 
		else if (level.equals("22")) {
			initLayout(level, 0, 1750, 15, 2);
			// Unlike its group, this level places a single item at 17, the centre of the fourth
			// row.
			setFieldItem(17, "B");
		}
		else if (level.equals("23")) {
			configureWithBonus(level, 0, 300, 15, 2, 2);
			lowFactor = 5.0;
			highFactor = 8.0;
			setFieldItem(21, "B");
			setFieldItem(23, "B");
			setFieldItem(15, "B");
			setFieldItem(19, "B");
		} 
		else if (level.equals("24")) {
			configureTimed(level, 0, 600, 2, 45);
			lowFactor = 1.5;
			highFactor = 2.0;
			setFieldItem(21, "B");
			setFieldItem(23, "B");
			setFieldItem(15, "B");
			setFieldItem(19, "B");
		}
		
		else if (level.equals("25")) {
			initLayout(level, 0, 2250, 20, 2);
			setFieldItem(21, "B");
			setFieldItem(23, "B");
			setFieldItem(15, "B");
			setFieldItem(19, "B");
		}
		else if (level.equals("26")) {
			configureWithBonus(level, 0, 450, 20, 2, 3);
			lowFactor = 3.0;
			highFactor = 4.0;
			setFieldItem(21, "B");
			setFieldItem(23, "B");
			setFieldItem(15, "B");
			setFieldItem(19, "B");
		} 
		else if (level.equals("27")) {
			configureTimed(level, 0, 900, 2, 60);
			lowFactor = 1.5;
			highFactor = 2.0;
			setFieldItem(21, "B");
			setFieldItem(23, "B");
			setFieldItem(15, "B");
			setFieldItem(19, "B");
		} 
		else if (level.equals("28")) {
			initLayout(level, 0, 2750, 25, 2);
			setFieldItem(21, "B");
			setFieldItem(23, "B");
			setFieldItem(15, "B");
			setFieldItem(19, "B");
		}
		else if (level.equals("29")) {
			configureWithBonus(level, 0, 600, 25, 2, 4);
			lowFactor = 3.0;
			highFactor = 4.0;
			setFieldItem(21, "B");
			setFieldItem(23, "B");
			setFieldItem(15, "B");
			setFieldItem(19, "B");
		} 
		else if (level.equals("30")) {
			configureTimed(level, 0, 1200, 2, 75);
			lowFactor = 1.5;
			highFactor = 2.0;
			setFieldItem(21, "B");
			setFieldItem(23, "B");
			setFieldItem(15, "B");
			setFieldItem(19, "B");
		} 
		
		else if (level.equals("31")) {
			initLayout(level, 0, 1250, 10, 2);
			setFieldItem(0, "B");
			setFieldItem(4, "B");
			setFieldItem(20, "B");
			setFieldItem(24, "B");
			// This group adds 22, the bottom-row centre, to the four corners.
			setFieldItem(22, "B");
		} 
		else if (level.equals("32")) { 
			configureWithBonus(level, 0, 150, 10, 2, 1);
			lowFactor = 8.0;
			highFactor = 12.0;
			setFieldItem(0, "B");
			setFieldItem(4, "B");
			setFieldItem(20, "B");
			setFieldItem(24, "B");
			setFieldItem(22, "B");
		} 
		else if (level.equals("33")) {
			configureTimed(level, 0, 500, 2, 30);
			lowFactor = 1.5;
			highFactor = 2.0;
			setFieldItem(0, "B");
			setFieldItem(4, "B");
			setFieldItem(20, "B");
			setFieldItem(24, "B");
			setFieldItem(22, "B");
		} 
		else if (level.equals("34")) {
			initLayout(level, 0, 1750, 15, 2);
			setFieldItem(0, "B");
			setFieldItem(4, "B");
			setFieldItem(20, "B");
			setFieldItem(24, "B");
			setFieldItem(22, "B");
		}
		else if (level.equals("35")) {
			configureWithBonus(level, 0, 300, 15, 2, 2);
			lowFactor = 5.0;
			highFactor = 8.0;
			setFieldItem(0, "B");
			setFieldItem(4, "B");
			setFieldItem(20, "B");
			setFieldItem(24, "B");
			setFieldItem(22, "B");
		} 
		else if (level.equals("36")) {
			configureTimed(level, 0, 800, 2, 45);
			lowFactor = 1.5;
			highFactor = 2.0;
			setFieldItem(0, "B");
			setFieldItem(4, "B");
			setFieldItem(20, "B");
			setFieldItem(24, "B");
			setFieldItem(22, "B");
		}
		
		else if (level.equals("37")) {
			initLayout(level, 0, 1000, 10, 2);
			// 10 and 14 are the two ends of the middle row.
			setFieldItem(10, "B");
			setFieldItem(14, "B");
		} 
		else if (level.equals("38")) { 
			configureWithBonus(level, 0, 150, 10, 2, 1);
			lowFactor = 8.0;
			highFactor = 12.0;
			setFieldItem(10, "B");
			setFieldItem(14, "B");
		} 
		else if (level.equals("39")) {
			configureTimed(level, 0, 400, 2, 30);
			lowFactor = 1.5;
			highFactor = 2.0;
			setFieldItem(10, "B");
			setFieldItem(14, "B");
		} 
		else if (level.equals("40")) {
			initLayout(level, 0, 1500, 15, 2);
			setFieldItem(10, "B");
			setFieldItem(14, "B");
		}
		else if (level.equals("41")) {
			configureWithBonus(level, 0, 300, 15, 2, 2);
			lowFactor = 5.0;
			highFactor = 8.0;
			setFieldItem(10, "B");
			setFieldItem(14, "B");
		} 
		else if (level.equals("42")) {
			configureTimed(level, 0, 600, 2, 45);
			lowFactor = 1.5;
			highFactor = 2.0;
			setFieldItem(10, "B");
			setFieldItem(14, "B");
		}
		
		else if (level.equals("43")) {
			initLayout(level, 0, 2000, 20, 2);
			setFieldItem(10, "B");
			setFieldItem(14, "B");
			setFieldItem(21, "B");
			setFieldItem(23, "B");
		}
		else if (level.equals("44")) {
			configureWithBonus(level, 0, 450, 20, 2, 3);
			lowFactor = 3.0;
			highFactor = 4.0;
			setFieldItem(10, "B");
			setFieldItem(14, "B");
			setFieldItem(21, "B");
			setFieldItem(23, "B");
		} 
		else if (level.equals("45")) {
			configureTimed(level, 0, 800, 2, 60);
			lowFactor = 1.5;
			highFactor = 2.0;
			setFieldItem(10, "B");
			setFieldItem(14, "B");
			setFieldItem(21, "B");
			setFieldItem(23, "B");
		} 
		else if (level.equals("46")) {
			initLayout(level, 0, 2500, 25, 2);
			setFieldItem(10, "B");
			setFieldItem(14, "B");
			setFieldItem(21, "B");
			setFieldItem(23, "B");
		}
		else if (level.equals("47")) {
			configureWithBonus(level, 0, 600, 25, 2, 4);
			lowFactor = 3.0;
			highFactor = 4.0;
			setFieldItem(10, "B");
			setFieldItem(14, "B");
			setFieldItem(21, "B");
			setFieldItem(23, "B");
		} 
		else if (level.equals("48")) {
			configureTimed(level, 0, 1000, 2, 75);
			lowFactor = 1.5;
			highFactor = 2.0;
			setFieldItem(10, "B");
			setFieldItem(14, "B");
			setFieldItem(21, "B");
			setFieldItem(23, "B");
		} 
		
		else if (level.equals("49")) {
			initLayout(level, 0, 1000, 10, 2);
			setFieldItem(10, "B");
			setFieldItem(14, "B");
			setFieldItem(16, "B");
			setFieldItem(18, "B");
			setFieldItem(22, "B");
		} 
		else if (level.equals("50")) { 
			configureWithBonus(level, 0, 150, 10, 2, 1);
			lowFactor = 8.0;
			highFactor = 12.0;
			// Levels 49 and 52 also set 22. This level, along with 51, 53 and 54, sets only the
			// four positions 10, 14, 16 and 18.
			setFieldItem(10, "B");
			setFieldItem(14, "B");
			setFieldItem(16, "B");
			setFieldItem(18, "B");
		} 
		else if (level.equals("51")) {
			configureTimed(level, 0, 400, 2, 30);
			lowFactor = 1.5;
			highFactor = 2.0;
			setFieldItem(10, "B");
			setFieldItem(14, "B");
			setFieldItem(16, "B");
			setFieldItem(18, "B");
		} 
		else if (level.equals("52")) {
			initLayout(level, 0, 1500, 15, 2);
			setFieldItem(10, "B");
			setFieldItem(14, "B");
			setFieldItem(16, "B");
			setFieldItem(18, "B");
			setFieldItem(22, "B");
		}
		else if (level.equals("53")) {
			configureWithBonus(level, 0, 300, 15, 2, 2);
			lowFactor = 5.0;
			highFactor = 8.0;
			setFieldItem(10, "B");
			setFieldItem(14, "B");
			setFieldItem(16, "B");
			setFieldItem(18, "B");
		} 
		else if (level.equals("54")) {
			configureTimed(level, 0, 600, 2, 45);
			lowFactor = 1.5;
			highFactor = 2.0;
			setFieldItem(10, "B");
			setFieldItem(14, "B");
			setFieldItem(16, "B");
			setFieldItem(18, "B");
		}
		
		else if (level.equals("55")) {
			initLayout(level, 0, 1250, 10, 2);
			// 12 is the centre of the grid.
			setFieldItem(12, "B");
		} 
		else if (level.equals("56")) { 
			configureWithBonus(level, 0, 150, 10, 2, 1);
			lowFactor = 8.0;
			highFactor = 12.0;
			setFieldItem(12, "B");
		} 
		else if (level.equals("57")) {
			configureTimed(level, 0, 400, 2, 30);
			lowFactor = 1.5;
			highFactor = 2.0;
			setFieldItem(12, "B");
		} 
		else if (level.equals("58")) {
			initLayout(level, 0, 1750, 15, 2);
			setFieldItem(12, "B");
		}
		else if (level.equals("59")) {
			configureWithBonus(level, 0, 300, 15, 2, 2);
			lowFactor = 5.0;
			highFactor = 8.0;
			setFieldItem(12, "B");
		} 
		else if (level.equals("60")) {
			configureTimed(level, 0, 600, 2, 45);
			lowFactor = 1.5;
			highFactor = 2.0;
			setFieldItem(12, "B");
		}

		else if (level.equals("61")) {
			initLayout(level, 0, 2250, 20, 2);
			setFieldItem(12, "B");
			// The centre plus the two bottom corners.
			setFieldItem(20, "B");
			setFieldItem(24, "B");
		}
		else if (level.equals("62")) {
			configureWithBonus(level, 0, 450, 20, 2, 3);
			lowFactor = 3.0;
			highFactor = 4.0;
			setFieldItem(12, "B");
			setFieldItem(20, "B");
			setFieldItem(24, "B");
		} 
		else if (level.equals("63")) {
			configureTimed(level, 0, 900, 2, 60);
			lowFactor = 1.5;
			highFactor = 2.0;
			setFieldItem(12, "B");
			setFieldItem(20, "B");
			setFieldItem(24, "B");
		} 
		else if (level.equals("64")) {
			initLayout(level, 0, 2750, 25, 2);
			setFieldItem(12, "B");
			setFieldItem(20, "B");
			setFieldItem(24, "B");
		}
		else if (level.equals("65")) {
			configureWithBonus(level, 0, 600, 25, 2, 4);
			lowFactor = 3.0;
			highFactor = 4.0;
			setFieldItem(12, "B");
			setFieldItem(20, "B");
			setFieldItem(24, "B");
		} 
		else if (level.equals("66")) {
			configureTimed(level, 0, 1200, 2, 75);
			lowFactor = 1.5;
			highFactor = 2.0;
			setFieldItem(12, "B");
			setFieldItem(20, "B");
			setFieldItem(24, "B");
		}
		

		
		else if (level.equals("67")) {
			// The centre, the bottom corners and both ends of the middle row.
			initLayout(level, 0, 1250, 10, 2);
			setFieldItem(20, "B");
			setFieldItem(24, "B");
			setFieldItem(12, "B");
			setFieldItem(10, "B");
			setFieldItem(14, "B");
		} 
		else if (level.equals("68")) { 
			configureWithBonus(level, 0, 150, 10, 2, 1);
			lowFactor = 8.0;
			highFactor = 12.0;
			setFieldItem(20, "B");
			setFieldItem(24, "B");
			setFieldItem(12, "B");
			setFieldItem(10, "B");
			setFieldItem(14, "B");
		} 
		else if (level.equals("69")) {
			configureTimed(level, 0, 500, 2, 30);
			lowFactor = 1.5;
			highFactor = 2.0;
			setFieldItem(20, "B");
			setFieldItem(24, "B");
			setFieldItem(12, "B");
			setFieldItem(10, "B");
			setFieldItem(14, "B");
		} 
		else if (level.equals("70")) {
			initLayout(level, 0, 1750, 15, 2);
			setFieldItem(20, "B");
			setFieldItem(24, "B");
			setFieldItem(12, "B");
			setFieldItem(10, "B");
			setFieldItem(14, "B");
		}
		else if (level.equals("71")) {
			configureWithBonus(level, 0, 300, 15, 2, 2);
			lowFactor = 5.0;
			highFactor = 8.0;
			setFieldItem(20, "B");
			setFieldItem(24, "B");
			setFieldItem(12, "B");
			setFieldItem(10, "B");
			setFieldItem(14, "B");
		} 
		else if (level.equals("72")) {
			configureTimed(level, 0, 750, 2, 45);
			lowFactor = 1.5;
			highFactor = 2.0;
			setFieldItem(20, "B");
			setFieldItem(24, "B");
			setFieldItem(12, "B");
			setFieldItem(10, "B");
			setFieldItem(14, "B");
		}

		
		/* all other levels */
		else {
			// Any level without its own branch, including 73 (the last level), uses threshold
			// 8000, 50 moves and items at 20, 22 and 24.
			initLayout(level, 0, 8000, 50, 2);
			// The bottom-row corners and centre. The same layout serves any id from 73 upward as
			// well as unmatched strings.
			setFieldItem(20, "B");
			setFieldItem(22, "B");
			setFieldItem(24, "B");
		} 
	 	
		
		
	}

	
	/**
	 * Passes 1 as the move count, so a timed level reports getMoves() == 1. Example for level 6:
	 * threshold 600 and 45 seconds.
	 */
	private static void configureTimed(String level, int layout, int gameThreshold, int symbols, int seconds) {
		initLayout(level, layout, gameThreshold, 1, symbols);
		// Must follow initLayout, which resets timerSeconds to 0.
		timerSeconds = seconds;
	}
	
	
	/**
	 * Example for level 8: threshold 450, 20 moves and an egg goal of 3.
	 */
	private static void configureWithBonus(String level, int layout, int gameThreshold, int moves, int symbols, int eggs) {
		initLayout(level, layout, gameThreshold, moves, symbols);
		// Must follow initLayout, which resets eggGoal to 0.
		eggGoal = eggs;
	}
	
	
	/**
	 * Common setup for every level. It clears the egg goal and timer seconds and allocates a fresh
	 * empty item array sized rows × columns.
	 */
	private static void initLayout(String level, int layout, int gameThreshold, int moves, int symbols) {
		// If the chosen layout is not the 5x5 one, gridRows and gridColumns keep their earlier
		// values (0 on a first call). The array is then sized from those values.
		layoutIndex = layout;
		if (getLayoutId() == R.layout.activity_main_5x5) {
			gridRows = 5;
			gridColumns = 5;
		} else {
			Logger.log("!! WRONG FIELD CONFIG !!");
		}
		// A new array on every call discards the previous level's items. Cells start as null,
		// which hasFieldItem treats as empty.
		fieldItems = new String[gridRows * gridColumns];
		symbolCount = symbols;
		levelId = level;
		eggGoal = 0;
		timerSeconds = 0;
		threshold = gameThreshold;
		moveCount = moves;
		// Every level gets the same theme, because themes has a single slot.
		theme = themes[0];
	}

	
	
	
	
	/**
	 * An instance method that writes static fields. Without it, getLayoutId stays 0 and themes[0]
	 * stays null when configureLevel runs.
	 */
	private void initDefaults() {
		layoutIds[0] = R.layout.activity_main_5x5;
		themes[0] = "mario_";
	}

	// Constructor to initiate the game to be played
	public LevelProgress(String id, SharedPreferences values) {
		// Integer.parseInt throws NumberFormatException for a non-numeric id. That exception is
		// raised after SaveData.init but before the level is configured.
		initDefaults();
		SaveData.init(values);
		currentLevel = Integer.parseInt(id);
		levelId = id;
		configureLevel(id);
	}

	
	/**
	 * Example for level 4 (threshold 1500, factors 1.5 and 2.0): a score of 2300 is below 3000 but
	 * at least 2250, so it rates "1" and the game is finished. A score of 1400 keeps rating "-1"
	 * and finished false. Both outcomes are passed to SaveData.saveResult, and saveGameData then
	 * persists them.
	 */
	private void finalizeGame() {
		Boolean isUpgraded = false;
		int level = Integer.parseInt(levelId);
		
		Logger.log("finalizeGame for level " + level);
		
		// Resets both fields so a second recordResult on the same instance does not keep an
		// earlier pass.
		finished = false;
		rating = "-1";

		if (score >= threshold) {

			rating = LevelProgress.rateScore(level, score);
			finished = true;
			SaveData.saveResult(level,score,rating,diamonds);
			
			// When SaveData allows it and the level is not 73, the next level is added with a
			// score of 0. Passing level 73 adds nothing.
			if (SaveData.canUnlockNext(level) && !isLastLevel()) {
				SaveData.addLevel(level+1);
				SaveData.setScore(level+1,0);
			} else {
				Logger.log("no new game created.... we are at the end.... for now...");
			}

		} else {
			SaveData.saveResult(level,score,rating,diamonds);
		}
		
		// Runs on both branches, so failed attempts are written to preferences as well.
		saveGameData();
	}

	/**
	 * Stores the whole SaveData string under the key "gameData". Editor.commit writes
	 * synchronously on the calling thread.
	 */
	private void saveGameData() {
		Logger.log("data: " + SaveData.getData().toString());
		SharedPreferences.Editor editor = SaveData.getPreferences().edit();
		editor.putString("gameData", SaveData.getData().toString());
		editor.commit();
		Logger.log("data STORED!");
	}

	/**
	 * The entry point after a game ends. isFinished and getRatingText report this call's outcome
	 * afterwards.
	 */
	public void recordResult(long currentScore, int currentDiamonds) {
		this.score = currentScore;
		this.diamonds = currentDiamonds;
		finalizeGame();
	}

	/**
	 * Returns true only for a non-null, non-empty entry. A pos greater than the array length logs
	 * and returns false.
	 */
	public boolean hasFieldItem(int pos) {
		if (pos > fieldItems.length) {
			Logger.log("FieldItem array too small!");
		} else {
			return (fieldItems[pos] != null && !fieldItems[pos].equals(""));
		}
		return false;
	}

	public String getTheme() {
		return theme;
	}
	
	/**
	 * Empty cells return null. A pos greater than the array length returns an empty string after
	 * logging.
	 */
	public String getFieldItem(int pos) {
		if (pos > fieldItems.length) {
			Logger.log("FieldItem array too small!");
		} else {
			return fieldItems[pos];
		}
		return "";
	}
	
	
	public int getColumns() {
		return gridColumns;
	}

	public int getSymbolCount() {
		return symbolCount;
	}

	public int getRows() {
		return gridRows;
	}

	public int getMoves() {
		return moveCount;
	}

	public int getThreshold() {
		return threshold;
	}

	public int getEggGoal() {
		return eggGoal;
	}

	public String getLevelId() {
		return levelId;
	}

	/**
	 * Holds "-1" until a recordResult call reaches the threshold.
	 */
	public String getRatingText() {
		return rating;
	}

	public Boolean isFinished() {
		return finished;
	}

	public int getTimerSeconds() {
		return timerSeconds;
	}

	
	public static int getCurrentLevel() {
		return currentLevel;
	}

	/**
	 * Uses the static currentLevel from the constructor, not levelId, so the result does not
	 * change after advanceLevel.
	 */
	public long getCurrentBestScore() {
		return getBestScore(currentLevel);
	}
	
	/**
	 * Reads rank 0 of the row for currentLevel. Levels above 100 return "-".
	 */
	public String getCurrentRating() {
		if (currentLevel > ratings.length) return "-";
		// always take the first best rating
		return ratings[currentLevel-1][0];
	}
	
	/**
	 * Converts the stored score to text by string concatenation and logs it.
	 */
	public static String getPersonalScoreText(int level) {
		String s = SaveData.getScore(level) + "";
		Logger.log("Personal score for level "+ level +" = " + s);
		return s;
	}

	public static long getPersonalScore() {
		long s = SaveData.getScore(currentLevel);
		Logger.log("Personal score for level "+ levelId +" = " + s);
		return s;
	}
	
	/**
	 * level is 1-based. Levels above the 100 rows return 0.
	 */
	public static long getBestScore(int level) {
		if (level > scores.length && scores.length > 0) return 0;
		return scores[level-1][0];
	}

	/**
	 * rank is a column from 0 to 4. Levels above 100 return 0.
	 */
	public static long getLevelScore(int rank) {
		if (currentLevel > scores.length) return 0;
		// rank picks the column (0 to 4) within the current level's row.
		return scores[currentLevel-1][rank];
	}

	public static String getLevelRating(int rank) {
		if (currentLevel > ratings.length) return "-";
		// Same as getLevelScore: rank is a column index within the current level's row.
		return ratings[currentLevel-1][rank];
	}

	public static String getRating(int level) {
		if (level > ratings.length && ratings.length > 0) return "-";
		return ratings[level-1][0];
	}
	
	
	/**
	 * Only changes the levelId string. The grid, threshold, moves and other getters keep
	 * describing the earlier level until configureLevel runs again. finalizeGame and isLastLevel
	 * use the new id.
	 */
	public void advanceLevel() {
		int level = Integer.parseInt(levelId);
		levelId = ""+(level+1);
	}


	/**
	 * Both factors belong to the most recently configured level, which may be one configured
	 * through rateScore.
	 */
	public static double getLowFactor() {
		return lowFactor;
	}


	public static double getHighFactor() {
		return highFactor;
	}
	
	
	/**
	 * Stays -1 unless the level is 1, 2, 3, 7, 13 or 19, which set help pages 1 to 6.
	 */
	public int getHelpIndex() {
		return helpIndex;
	}


	/**
	 * The static field below is initialised when the class loads, so the method can read it even
	 * though it is declared later.
	 */
	public static int getLastLevel() {
		return lastLevel;
	}

	
	private static int lastLevel = 73;
	
	
	/**
	 * Parses the current levelId and returns true only when it equals 73 exactly. Higher ids
	 * return false.
	 */
	public boolean isLastLevel() {
		int levelVal = Integer.parseInt(levelId);
		return (levelVal == getLastLevel()); 
	}
}
