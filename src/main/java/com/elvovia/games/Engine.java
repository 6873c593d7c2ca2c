/*
 * Runs one level of a tile-turning match game as an Android activity. onCreate reads the level and
 * its settings, builds the start screen and score table, and fills a grid of ImageViews with
 * random images and orientations until no line of three exists but at least one candidate does. A
 * tap turns a tile between "h" and "v" and starts a chain of Timer tasks that find lines, clear
 * them, drop cells and refill from the top, calling back into this activity between steps. Every
 * step shares the cells list, addressed as col + row*columns, and each FieldItem's label holds its
 * state: "X" normal, "D" diamond, "#" brick, "-" marked for removal, "0" empty. Flags such as
 * inputBlocked, gameEnded and gameStopped gate taps, sounds and reloads, and view changes made
 * from timer threads go through runOnUiThread.
 */
package com.elvovia.games;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvovia.games.core.callbacks.TaskCallback;
import com.elvovia.games.model.FieldItem;
import com.elvovia.games.model.LevelProgress;
import com.elvovia.games.model.MenuClickListener;
import com.elvovia.games.twistychicks.AnalyticsTrackers;
import com.elvovia.games.twistychicks.R;
import com.elvovia.games.twistychicks.TwistyChicksAnalyticsApp;
import com.elvovia.ui.components.MyComp;
import com.elvovia.util.Logger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

/**
 * Serves as the click listener for every grid cell and as the TaskCallback through which tasks
 * report back, so finished animations lead straight into another field check.
 */
public class Engine extends Activity implements View.OnClickListener, TaskCallback {

	/**
	 * Running total of line points added by calculateScore; it is not reset anywhere in this
	 * class, so each score popup shows the cumulative value.
	 */
	long score;
	
	/**
	 * Grid cells in row-major order: the cell at column c and row r sits at c + r*columns, so in a
	 * 7x7 field cell 10 is row 1, column 3. Every scan assumes the list holds rows*columns items.
	 */
	ArrayList cells = new ArrayList();
	/**
	 * Cells waiting to be refilled; moveAllNewCellsDown gives each a new image and then empties
	 * the list.
	 */
	ArrayList newCells = new ArrayList();
	
	/**
	 * Defaults only; onCreate replaces both from the level before any array or scan uses them.
	 */
	int rows = 7;
	int columns = 7;
	/**
	 * Bottom edge in pixels of the top-left cell img1, measured on first need once the views have
	 * been laid out; -1 means not measured yet. Drop targets are computed as fieldTop plus whole
	 * cell heights.
	 */
	private int fieldTop = -1;
	
	/**
	 * Non-zero disables the end-screen buttons in updateButtons; showAdIfReady sets it to 2.
	 */
	int adState;
	/**
	 * How many tile images randomCellImage chooses from; set from the level.
	 */
	private int symbolCount = 3;
	
	/**
	 * Per column, how many cells clearEmptyCells has cleared in this round, used to stack the
	 * cleared views from the top row down; refillAndCheck zeroes it.
	 */
	private int[] columnCounts = new int[columns];
	/**
	 * Per column, whether the top-down clearEmptyCells scan has met a brick at or above the
	 * current row.
	 */
	private boolean[] columnHasBrick = new boolean[columns];
	
	/**
	 * Incremented once for each cell animation scheduled by animateCell.
	 */
	int newCellsLoading = 0;
	
	static final String TAG = Engine.class.getSimpleName();
	
    TextView levelText = null;
	TextView movesText = null;
	
	/**
	 * Preloaded in onCreate and put on a cleared cell by animateCell according to its removal
	 * type.
	 */
	private Drawable greenDrawable = null;
	private Drawable yellowDrawable = null;
	private Drawable redDrawable = null;
	private Drawable diamondDrawable = null;
	Drawable emptyDrawable = null;
	private Drawable rubyDrawable = null;
	
	
	boolean animating = false;
	boolean scoreFrozen = false;
	/**
	 * Set by endGame; taps are ignored from then on.
	 */
	boolean gameEnded = false;
	boolean gameStarted = false;
	/**
	 * Checked by onClick; set when a tap starts a check and when hasOptions finds no option.
	 */
	boolean inputBlocked = false;
	boolean cellSelected = false;
	
	/**
	 * Set when the level has an egg goal: line points are not added, ruby pickups score instead,
	 * and cleared plain cells show the empty image.
	 */
	boolean eggMode = false;
	/**
	 * Set when the level has a time limit; onCreate then turns eggMode off.
	 */
	boolean timerMode = false;
	/**
	 * Makes the next refilled cell a ruby; set in egg mode when a ruby or, with brickBonusEnabled,
	 * a brick is cleared.
	 */
	private boolean rubyPending = false;
	
	
	int bonusPoints = 0;
	
	int timerSeconds = 0;
	
	/**
	 * Points from cleared special cells over the whole level.
	 */
	long levelScore = 0;
	/**
	 * Points from special cells since the last accepted tap; onClick resets it and scoreFrozen
	 * forces it to zero.
	 */
	long sessionScore = 0;
	/**
	 * Total from the latest calculateScore, added to a special cell's level in its popup;
	 * clearEmptyCells resets it after each pass.
	 */
	private long lastTotalScore = 0;
	
	/**
	 * Highest sessionScore seen so far.
	 */
	long highestScore = 0;
	
	/**
	 * Moves available; set to 1 in timer mode. hasOptions only reloads a stuck field while it is
	 * non-zero.
	 */
	int movesLeft = 30;
    private int clickCount;
	
	/**
	 * New cells counted since the game began or the last ruby pickup; moveAllNewCellsDown uses it
	 * to place rubies.
	 */
	private long newCellCount = 0;
	
	/**
	 * Theme prefix put before the tile image names b1, r1 and g1.
	 */
	private String imagePrefix = "";
	
	/**
	 * Score the level asks for; also the base of the star tiers in showHighScoreRow.
	 */
	private int pointsGoal = 0;
	private int eggGoal = 0;
	
	private String levelName = "";
	String personalBest = "";
	
	/**
	 * Level data and saved progress, created in onCreate from the level name.
	 */
	LevelProgress game = null;
	
	/**
	 * Image resource name last chosen by moveAllNewCellsDown.
	 */
	String cellImage;
	
	/**
	 * Set in onStop and cleared in onResume; while set, sounds are muted and the field is not
	 * reloaded.
	 */
	boolean gameStopped = false;
    private InterstitialAd interstitialAd;
	
	
	protected final static int COLOR_WHITE = Color.rgb(255, 255, 255);
	/**
	 * Popup colour for special-cell scores.
	 */
	protected final static int COLOR_YELLOW = Color.rgb(255, 240, 0);
	protected final static int COLOR_GRAY = Color.rgb(208, 208, 226);
	protected final static int COLOR_ORANGE = Color.rgb(239, 153, 59);
	
    protected boolean highscoreShown = false;
	private boolean soundEnabled = true;
	
	private boolean hasBonus = false;

	
	/**
	 * When true, breaking a brick under a diamond also clears the diamond, and clearing a brick in
	 * egg mode queues a ruby.
	 */
	private boolean brickBonusEnabled = false;
	

	/**
	 * Counts places where three or more vertically adjacent cells share an image, ignoring
	 * orientation, so a line could be formed by turning tiles. A run only grows while its first
	 * cell is a normal "X" cell, and each cell that lengthens a run past two adds one: images A A
	 * A A B in a column give runs of 2, 3 and 4 and a count of 2. Its callers only test the result
	 * against zero.
	 */
	final int countVerticalOptions()
	{
		int max = 0;
		int runLength = 0;
		FieldItem firstCandy;
		
	    for (int col=0; col < columns; col++) {
			runLength = 1;
	        firstCandy = (FieldItem)cells.get(col);
	        for (int row=1; row < rows; row++) {				
				int pos = col+row*columns;
				
				FieldItem nextCandy = (FieldItem)cells.get(pos);
				
				if (firstCandy.subtitle.equals(nextCandy.subtitle)
						&& !firstCandy.label.equals("0")
						&& firstCandy.label.equals("X")){						
					runLength++;	
					
				} else {			
					// A new run starts from a copy of the cell that broke the old one, so later
					// comparisons read that cell's label as it is now.
					firstCandy = new FieldItem(nextCandy.view, nextCandy.title, nextCandy.subtitle, nextCandy.label);
					runLength = 1;
				}

				if (runLength > 2) { // triple vertical options
					max++;
				}
	        }			
		}
		return max;
	}
	
	
	/**
	 * Counts the horizontal runs of three or more cells with the same image
	 */
	final int countHorizontalOptions()
	{
		int max = 0;
		int runLength = 0;
		FieldItem firstCandy;
		
	    // Same rules per row as countVerticalOptions: only the first cell of a run must be a
	    // normal cell, and each cell past the second adds one, so a row starting B B B C gives 1.
	    for (int row=0; row < rows; row++) {		      
	    	firstCandy = (FieldItem)cells.get(row*columns);
	    	runLength = 1;
	        for (int col=1; col < columns; col++) {
				int pos = col+row*columns;
				FieldItem nextCandy = (FieldItem)cells.get(pos);
				
				if (firstCandy.subtitle.equals(nextCandy.subtitle)
						&& !firstCandy.label.equals("0")
						&& firstCandy.label.equals("X")){					
					
					runLength++;					
				} else {			
					firstCandy = new FieldItem(nextCandy.view, nextCandy.title, nextCandy.subtitle, nextCandy.label);
					runLength = 1;
				}
				
				if (runLength > 2) {
					max++;
				}
	        }			
		}
		return max;
	}		
	
			
	/**
	 * Lets every movable cell fall into an empty cell directly below it by swapping the two
	 * FieldItems' data and views, and repeats whole passes until one moves nothing. Bricks, empty,
	 * marked and disabled cells never move, and the bottom row has nothing below it. Returns
	 * whether the first pass moved anything; a cell still marked "-" when the scan reaches it
	 * becomes an empty "0".
	 */
	final Boolean dropCellsDown() {
		Logger.log(TAG, "------ checkPlayField");
		
		Boolean moved = false;
		int movesCount = 0;
		
		// Measured here rather than in onCreate, since the view needs its laid-out position and
		// height.
		if (fieldTop == -1) {
			ImageView image_1 = (ImageView) findViewById(com.elvovia.games.twistychicks.R.id.img1); // top left square image
			int imageTop = image_1.getTop();
			fieldTop = image_1.getHeight() + imageTop;
		}
					
		for (int i = 0; i < cells.size(); i++) {
			FieldItem cell = (FieldItem) cells.get(i);
			if (!cell.label.equals("-") && !cell.label.equals("0") && cell.enabled && !cell.label.equals("#")) {
				// Cells in the bottom row have no cell below and stay put.
				if (i + columns < cells.size()) {
					// candy below is empty, so make this move down
					if (((FieldItem) cells.get(i + columns)).label.equals("-")
							|| ((FieldItem) cells.get(i + columns)).label.equals("0")) {
						// empty cell detected, so move this cell down...							
						
						if (((FieldItem) cells.get(i + columns)).view != null
								&& !((FieldItem) cells.get(i + columns)).label.equals("#")) {
																			
							movesCount++;
							
							// Target top of the sliding view is the top of the row below, as
							// fieldTop is the bottom of row 0: with img1 at top 40 and cells 100
							// high, fieldTop is 140 and a cell in row 2 slides to 140 + 2*100 =
							// 340.
							int row = i / columns;
							int topMargin = row * ((FieldItem)cells.get(i+columns)).view.getHeight();								
							topMargin += fieldTop;
							
							Logger.log(TAG,"move down... row:" + (i / columns) + ", cell:" + i + " to " + (i + columns) + " (" + "h:" + ((FieldItem)cells.get(i+columns)).view.getHeight() + "), fieldTop:" + fieldTop + " ----> top:" + topMargin);

							// The lower cell takes over the falling cell's data and view, and the
							// view's tag is renumbered so onClick finds it at its new index; the
							// upper cell keeps the lower cell's old view as its empty slot.
							ImageView tempImage = (ImageView) ((FieldItem) cells.get(i + columns)).view;
							((FieldItem) cells.get(i + columns)).title = cell.title;
							((FieldItem) cells.get(i + columns)).label = cell.label;
							((FieldItem) cells.get(i + columns)).view = cell.view;
							((FieldItem) cells.get(i + columns)).view.setTag(""+ (i + columns));
							
							((FieldItem) cells.get(i + columns)).enabled = cell.enabled;
							((FieldItem) cells.get(i + columns)).subtitle = cell.subtitle;
							((FieldItem) cells.get(i + columns)).level = cell.level;
							
							// A horizontal cell shows its turn through a rotate animation, which
							// the slide animation replaces, so it is given a static 90° rotation
							// first.
							if (cell.title.equals("h") && cell.view.getRotation() == 0) {
								cell.view.setRotation(90);
							}								

							Logger.log(TAG, "orientation: " + cell.title + ", rotation: " + cell.view.getRotation());									
	
							slideCellDown(cell.view, topMargin, cell.title, movesCount);									
							
							// The vacated cell becomes empty with the placeholder image name and
							// orientation "_", which the line scans never start a run from.
							cell.label = "0";
							cell.subtitle = "/________";								
							cell.title = "_";
							cell.view = tempImage;
							cell.view.setTag(""+i);
							cell.level = 0;
							
							moved = true;											

						} else {
							Logger.log(TAG, "field.get(i + fieldWidth).ui_ref == field.get(" + i + " + " + columns + ").ui_ref == null");
						}
					}
				} else {
					// i + fieldWidth >= field.size()
					if (cell.label.equals("D")) {
					}
				}
			} else {
				// A marked cell becomes an empty "0"; cells above fall into either state.
				if (cell.label.equals("-")) {
					cell.label = "0";
					cell.subtitle = "/________";
					Logger.log(TAG, "!!!!!! SET [" + i + "] to pfe.content= 0  ---> " + cell.label);
				}
			}
		}
		
		logCellStates();
		
		// Top-down order means a cell only sees the gap its lower neighbour left on the next pass:
		// with X over Y over an empty cell, pass one drops Y and pass two drops X, and the
		// recursion ends after a pass with no moves.
		if (moved) {
			logCellOrientations();
			dropCellsDown();
		}
		
		return moved;
	}
	
	
    /**
     * Resolves a "type/name" resource string such as "drawable/brick" to its id in this package
     * and shows that drawable in vw; returns the same view so callers can assign it back.
     */
    ImageView loadCellImage(ImageView vw, String fileName) {	    	
    	int imgResId = getResources().getIdentifier(fileName,null,this.getPackageName());
    	vw.setImageDrawable (this.getResources().getDrawable(imgResId));			        	

    	return vw;
	}

	
	
	/**
	 * Sends every cell marked "-" off the board: it picks each one's finishing image, adds special
	 * cells' points, schedules its animation back to the top of its column, and then updates the
	 * scores. maxV and maxH are only logged, and blanks above zero plays a sound. Returns true
	 * when no cell was marked. columnCounts must be zero at the start of a round because it
	 * numbers the cleared views per column.
	 */
	Boolean clearEmptyCells(int maxV, int maxH, int blanks) {
		Boolean complete = true;
		int emptyCount  = 0;
		int scoreSum = 0;

		if (fieldTop == -1) {
			ImageView image_1 = (ImageView) findViewById(com.elvovia.games.twistychicks.R.id.img1); // top left square image
			int imageTop = image_1.getTop();
			fieldTop = image_1.getHeight() + imageTop;
		}
		
		Logger.log(TAG, "----clearEmptyCells: maxV=" + maxV + " maxH=" + maxH);
		
		if (blanks > 0) {
			playSound(com.elvovia.games.twistychicks.R.raw.fits2);
		}
		
		
		// Brick flags are rebuilt on every call because the scan below sets them row by row.
		for (int i=0; i<columns; i++) {
			columnHasBrick[i] = false;
		}
		
		String removeType;
		int topMargin = 0;
		int topPosition = 0;
		
		// Rows run top to bottom, so when a marked cell is handled, columnHasBrick[i] tells
		// whether a brick lies at or above it in the same column.
		for (int j=0; j<rows; j++) {
			for (int i=0; i<columns; i++) {				
				int index = i+j*columns;
				FieldItem cand = (FieldItem)cells.get(index);
				
				// we could have a brick and an empty field above
				if (cand.label.equals("#")) {
					columnHasBrick[i] = true;
				}
				
				if (cand.label.equals("-")) {
					// empty cell
					columnCounts[i]++;
					emptyCount++;
					complete = false;
					
					

					// A plain cell adds nothing here; its line points come from calculateScore.
					if (cand.level == 0) {
						if (!eggMode) {
							removeType = "green";
						} else {
							removeType = "empty";
						}
					} else {					
						Logger.log(TAG,"special score: " + cand.level + " image:" + cand.subtitle);

						// special points
						if (eggMode) {
							// In egg mode a cleared ruby adds its level and queues another ruby;
							// resetting newCellCount also makes the next refilled cell number 1,
							// which moveAllNewCellsDown turns into a ruby as well.
							if (cand.subtitle.equals("drawable/ruby_icon")) {
								// the next new cell becomes a ruby
								rubyPending = true;
								newCellCount = 0;
								
								scoreSum += cand.level;
								
							} else if (cand.subtitle.equals("drawable/brick") && brickBonusEnabled) {
								// the next new cell becomes a ruby
								rubyPending = true;
								newCellCount = 0;
								
							}
						} else {
							// Outside egg mode any special cell adds its level: 150 for a ruby and
							// 350 for a brick as set in loadCellsFromField.
							scoreSum += cand.level;
						}

						playSound(com.elvovia.games.twistychicks.R.raw.c3);
						
						// The popup adds this cell's level to the latest line total: if
						// calculateScore last left score at 30, a ruby shows 180.
						showDiamondScore(lastTotalScore + cand.level);

						removeType = "diamond";											
					}
					
					// The view is sent to the top of its column, stacked by how many cells of that
					// column were cleared so far: the first goes to row 0, the second to row 1.
					// With a count of 1 and cells 100 high, topMargin is fieldTop - 100, the top
					// of row 0, and the tag becomes the column index itself.
					topPosition = (j-(columnCounts[i]-1)) * cand.view.getHeight();
					topMargin = fieldTop +  (columnCounts[i]-2) *cand.view.getHeight(); 
			
					cand.view.setTag(Integer.valueOf((columnCounts[i]-1)*columns +i));

					int nextTag = (columnCounts[i]-1)*columns + i;	
					
					// A hint from the line scan (green, yellow or red by line length) overrides
					// the image, except for diamonds.
					if (!cand.hint.equals("") && !removeType.equals("diamond")) {
						removeType = cand.hint;
					}					
					
					// With a brick at or above this cell in its column, nothing can fall in: the
					// view is parked above the field and no new cell is loaded for it.
					if (columnHasBrick[i]) {
						animateCell(removeType, (ImageView)cand.view, emptyCount, topPosition, cand.view.getLeft(), topMargin, cand, nextTag, false);
					} else {
						animateCell(removeType, (ImageView)cand.view, emptyCount, topPosition, cand.view.getLeft(), topMargin, cand, nextTag, true);
					}
					// The hint is cleared so it cannot colour this cell on a later clear.
					cand.hint = "";
										

					Logger.log(TAG, "clear:" + cand.view.getTag() + " --> " + index);
				}
			}
		}

		// clear the last total score
		lastTotalScore = 0;
		 
		// This pass's special points go to both the tap's sessionScore and the level's levelScore;
		// scoreFrozen keeps sessionScore at zero.
		sessionScore += scoreSum;
		levelScore += scoreSum;
				
		if (scoreFrozen) {
			sessionScore = 0;
		}
		
		updateScore();

		return complete;
	}
	
	
	
	/**
	 * Picks a tile image from a random value in [0, count): 0 gives b1, 1 gives r1 and every other
	 * value g1, all under imagePrefix. With count 3 each has one chance in three; with count 1
	 * only b1 occurs.
	 */
	private String randomCellImage(int count) {

		int random = (int)(count * Math.random());
		
		
		String file;
		if (random == 0) {
			file = "drawable/" + imagePrefix+ "b1";
		} else if (random == 1) {
			file = "drawable/" + imagePrefix+ "r1";
		} else {
			file = "drawable/" + imagePrefix+ "g1";
		}		
		

		return file;
	}
	
	
	/**
	 * Schedules NewCellTask for the cell at indx after 350 ms; an index past the grid is only
	 * logged.
	 */
	void loadNewCell(int indx, int order, int left, int top) {
		Logger.log(TAG, "loadNewCell indx:" + indx + " newCellsLoading:" + newCellsLoading);

		if (indx >= cells.size()) {
			// indx outside field!!!
			Logger.log(TAG, "CREATING NEW CELL FOR INDEX OUTSIDE FIELD!!!");
			
		} else {
					
			FieldItem cell = (FieldItem)cells.get(indx);
						
			
			new Timer().schedule(new NewCellTask(this, cell), 350L);
			
		}
	}
	
	/**
	 * Shows newScore in the yellow popup used for special-cell points.
	 */
	private void showDiamondScore(long newScore) {
			Logger.log(TAG, "----calculateDiamondScore()");		
			showScorePopup(newScore + "", COLOR_YELLOW);		
	}	
	

	/**
	 * Fills start-screen score row index (0 to 4) with scoreName, a text colour and a star for the
	 * tier newScore reaches: gold at getHighFactor() times pointsGoal, silver at getLowFactor()
	 * times, bronze at pointsGoal itself, and no star below it. isMine gives the row a highlight
	 * background. Any other index changes nothing, so a row pushed to index 5 by onCreate's offset
	 * is dropped.
	 */
	private void showHighScoreRow(long newScore, int index, String scoreName, boolean isMine) {
		RelativeLayout appSplashLayout = (RelativeLayout)findViewById(com.elvovia.games.twistychicks.R.id.startScreen);

		int color;
		String starCode;
		
		// Tiers are tested from the highest down, so the first one met wins.
		if (newScore >= LevelProgress.getHighFactor() * pointsGoal) {
			color = Color.parseColor("#FFFF22");
			starCode = "drawable/award_star_gold_4";
		} else if (newScore >= LevelProgress.getLowFactor() * pointsGoal) {
			color = Color.parseColor("#EDEDED");
			starCode = "drawable/award_star_silver_4";
		} else if (newScore >= pointsGoal) {
			color = Color.parseColor("#EECF9A");
			starCode = "drawable/award_star_bronze_4";
		} else {
			color = Color.parseColor("#00F800");
			starCode = "";
		}
				
		
		if (index == 0) {
			((TextView)appSplashLayout.findViewById(R.id.startscreenScore1)).setText(scoreName);
			((TextView)appSplashLayout.findViewById(R.id.startscreenScore1)).setTextColor(color);		
			setStarImage(appSplashLayout, R.id.imgStarScore1, starCode);
			
			if (isMine) {
				((LinearLayout)appSplashLayout.findViewById(R.id.scoreContainer1)).setBackgroundColor(Color.parseColor("#66A9CF54"));
			}
			
		} else if (index == 1) {
			((TextView)appSplashLayout.findViewById(R.id.startscreenScore2)).setText(scoreName);
			((TextView)appSplashLayout.findViewById(R.id.startscreenScore2)).setTextColor(color);			
			setStarImage(appSplashLayout, R.id.imgStarScore2, starCode);

			if (isMine) {
				((LinearLayout)appSplashLayout.findViewById(R.id.scoreContainer2)).setBackgroundColor(Color.parseColor("#66A9CF54"));
			}
			
		} else if (index == 2) {
			((TextView)appSplashLayout.findViewById(R.id.startscreenScore3)).setText(scoreName);
			((TextView)appSplashLayout.findViewById(R.id.startscreenScore3)).setTextColor(color);		
			setStarImage(appSplashLayout, R.id.imgStarScore3, starCode);

			if (isMine) {
				((LinearLayout)appSplashLayout.findViewById(R.id.scoreContainer3)).setBackgroundColor(Color.parseColor("#66A9CF54"));
			}
			
		} else if (index == 3) {			
			((TextView)appSplashLayout.findViewById(R.id.startscreenScore4)).setText(scoreName);
			((TextView)appSplashLayout.findViewById(R.id.startscreenScore4)).setTextColor(color);
			setStarImage(appSplashLayout, R.id.imgStarScore4, starCode);
			
			if (isMine) {
				((LinearLayout)appSplashLayout.findViewById(R.id.scoreContainer4)).setBackgroundColor(Color.parseColor("#66A9CF54"));
			}
			
		} else if (index == 4) {						
			((TextView)appSplashLayout.findViewById(R.id.startscreenScore5)).setText(scoreName);
			((TextView)appSplashLayout.findViewById(R.id.startscreenScore5)).setTextColor(color);		
			setStarImage(appSplashLayout, R.id.imgStarScore5, starCode);
			
			if (isMine) {
				((LinearLayout)appSplashLayout.findViewById(R.id.scoreContainer5)).setBackgroundColor(Color.parseColor("#66A9CF54"));
			}
			
		}
	}	

	/**
	 * Attaches the popout animation to v and starts it.
	 */
	void playPopOutAnimation(View v) {
		Animation animScale = AnimationUtils.loadAnimation(this, R.animator.popout);
		v.setAnimation(animScale);
		animScale.start();
	}
	
	
	/**
	 * Posts a SlideOutAnimator that moves changeView to top onto the UI thread, as the drop code
	 * may run on a Timer thread and views may only be changed on the UI thread.
	 */
	private void slideCellDown(View changeView, int top, String orientation, int animationIndex) {
		runOnUiThread(new SlideOutAnimator(this, changeView, top, orientation));		
	}

	
	/**
	 * Same UI-thread posting for placing vw at l, t through LayoutCellRunnable.
	 */
	void layoutCellOnUiThread(ImageView vw, int l, int t) {
    	runOnUiThread(new LayoutCellRunnable(this, vw, l, t));		
	}	
	
	
	
	/**
	 * An empty code hides the star; otherwise the named drawable is resolved and shown.
	 */
	private void setStarImage(RelativeLayout layout, int imageId, String code) {
		ImageView img = (ImageView)layout.findViewById(imageId);
		
		if (code.equals("")) {
			img.setVisibility(View.INVISIBLE);
		} else {
			img.setVisibility(View.VISIBLE);

			int imgResId = 0;
	    	
    	   	imgResId =  getResources().getIdentifier(code,null,this.getPackageName());
    	
			
			img.setImageDrawable (this.getResources().getDrawable(imgResId));			        	
    	}
	}
	

	/**
	 * Sends eventName through the application's analytics helper after fetching its app tracker.
	 */
	private void trackEvent(String eventName) {
		// Get tracker.
		((TwistyChicksAnalyticsApp) getApplication()).getTracker(AnalyticsTrackers.APP_TRACKER);
		
		((TwistyChicksAnalyticsApp) this.getApplication()).sendEvent(eventName);

	}
	
	
	/**
	 * Shows popText on a popupBackground colour through MessageTimerTask after 150 ms.
	 */
	void showScorePopup(String popText, int popupBackground) {
		new Timer().schedule(new MessageTimerTask(this, popText, popupBackground), 150L);
	}
	
	
	/**
	 * Sets the finishing image by removal type (an unknown type keeps the current image) and
	 * schedules AnimateCellTask with a delay that grows with emptyCount, so cleared cells leave
	 * one after another: the first at 150*1 + 250 = 400 ms, the third at 700 ms. forward is false
	 * when a brick above the cell means nothing should fall into it.
	 */
	private void animateCell(String removeType, ImageView target, int emptyCount, int topTop, int currentLeft, int corectedTop,		
			FieldItem cand, int nextTag, boolean forward) {

		if (removeType.equals("green")) {
			target.setImageDrawable(greenDrawable);
		} else if (removeType.equals("yellow")) {						
			target.setImageDrawable(yellowDrawable);
		} else if (removeType.equals("red")) {
			target.setImageDrawable(redDrawable);
		} else if (removeType.equals("diamond")) {
			target.setImageDrawable(diamondDrawable);
		} else if (removeType.equals("empty")) {
			target.setImageDrawable(emptyDrawable); 
		}
		

		new Timer().schedule(new AnimateCellTask(this, emptyCount, target, topTop, forward, nextTag, currentLeft,  corectedTop), 150*emptyCount + 250);
		newCellsLoading++;									
		
	}
	
	/**
	 * Writes one boolean to MyGameSettings with commit, which stores it synchronously before
	 * returning.
	 */
	private void saveSetting(String preferenceName, boolean value) {
		SharedPreferences settings = getSharedPreferences("MyGameSettings", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
    	editor.putBoolean(preferenceName, value);
    	editor.commit();
	}
	
	/**
	 * Rebuilds cells from the ImageView children of the playfield in child order, giving each a
	 * random image and orientation and making this activity its click listener. With isFirst,
	 * positions the level defines become a ruby ("D", 150 points) or a brick ("#", 350 points);
	 * any other code keeps the random image with an empty label. Special cells are upright "v" and
	 * not rotated, normal cells get label "X", and each view's tag is its child index, which
	 * onClick parses back into a cell index.
	 */
	void loadCellsFromField(boolean isFirst) {
		// populating the field
		ViewGroup viewGroup = (ViewGroup) findViewById(com.elvovia.games.twistychicks.R.id.playfield);
    	Logger.log(TAG, "group.getChildCount():" + viewGroup.getChildCount());
    	View v;    	
    	cells.clear();

    	final int childCount = viewGroup.getChildCount();
		for (int j=0; j < childCount; j++) {
			v = viewGroup.getChildAt(j);
    		if (v instanceof ImageView) {
    			ImageView vw = (ImageView) v;
    			
    			// field cell image is decided dynamically
    			String uri = randomCellImage(symbolCount);
				String orientation = randomOrientation();
				
				vw = loadCellImage(vw, uri);

		        vw.setOnClickListener(this);
    			vw.setTag(j+"");    			
    			    			
    			String label = "";
    			if (game.hasFieldItem(j) && isFirst) {
    				// special cases: D, B, etc...
    				
    				int score = 0;
    				if (game.getFieldItem(j).equals("D")) {
    					uri = "drawable/ruby_icon";
    					label = "D";
    					score = 150;    					
    					
    				} else if (game.getFieldItem(j).equals("B")) {
    					uri = "drawable/brick";
    					label = "#";
    					score = 350;
    				}

					vw = loadCellImage(vw, uri);
   			
    				cells.add(new FieldItem(vw, "v", uri, label, score));
    			} else {
			    	// A horizontal orientation only attaches a rotate animation here; the view's
			    	// rotation property stays 0.
			    	vw = setCellRotation(vw, orientation);	
			    	
			    	cells.add(new FieldItem(vw, orientation, uri, "X"));
    			}

    		}
		}
		// Lay each child back at its child index, where the rebuilt cell with that index is.
		viewGroup.requestLayout();
    }

	
    /**
     * Scans each column for runs of three or more cells with the same image and the same
     * orientation, starting from a cell that is neither empty nor oriented "_", and marks every
     * cell of such a run "-", with or without updateCellState. With updateCellState it also scores
     * each finished run through calculateScore and writes its hint, either when the next cell
     * breaks it or at the last row. Returns the longest run of any length, so a value above 2
     * means a line exists.
     */
    int countVerticalLines(boolean updateCellState) {
    	Logger.log(TAG, "---checkForVerticalLine");

    	int runLength = 0;

    	int resultMax = 0;
    	
		FieldItem firstCandy;
		// column loop
        ArrayList list = new ArrayList();

	    for (int col=0; col < columns; col++) {
			runLength = 1;
			
	        // list holds the indices of the current run, so marking and hints reach exactly its
	        // cells.
	        firstCandy = (FieldItem)cells.get(col);
	        
	        list.clear();
	        list.add(col);

	        for (int row=1; row < rows; row++) {				
				int pos = col+row*columns;
				
				FieldItem nextCandy = (FieldItem)cells.get(pos);

				if (updateCellState && runLength > 2) {
					// the previous run ends here: score it and set its hints
					if (!firstCandy.subtitle.equals(nextCandy.subtitle) || firstCandy.title.equals("_") || !firstCandy.title.equals(nextCandy.title) || firstCandy.label.equals("0")) {
						calculateScore(runLength);					
						
						// update all hints
						String hint = lineTypeName(runLength);
						Iterator<Integer> it = list.iterator();
						while (it.hasNext()) {
							((FieldItem) cells.get(it.next())).hint = hint;
						}						
					}
		    	}			
				
				if (firstCandy.subtitle.equals(nextCandy.subtitle)
						&& !firstCandy.title.equals("_")
						&& firstCandy.title.equals(nextCandy.title)
						&& !firstCandy.label.equals("0")){
					list.add(pos);
					runLength++;
				} else {	
					list.clear();
					firstCandy = new FieldItem(nextCandy.view, nextCandy.title, nextCandy.subtitle, nextCandy.label);
					list.add(pos);
					runLength = 1;
				}					
				
				// Cells are re-marked each time the run grows, so a run of five is marked at
				// lengths 3, 4 and 5 and all five end up marked.
				if (runLength > 2) {
										
					Iterator<Integer> it = list.iterator();
					while (it.hasNext()) {
						((FieldItem) cells.get(it.next())).label = "-";
					}
	
					if (row == rows-1 && updateCellState) {
						// last row
						// add score for last line
						calculateScore(runLength);					
						
						// update all hints
						String hint = lineTypeName(runLength);
						Iterator<Integer> it2 = list.iterator();
						while (it2.hasNext()) {
							((FieldItem) cells.get(it2.next())).hint = hint;
						}						
					}
				}
				
				if (runLength > resultMax) {
					resultMax = runLength;
				}
			}			
		}

		return resultMax;
	}
	
	
	/**
	 * Clears any running animation and, for "h" on an unrotated view, attaches the rotate
	 * animation, which runs when the view is next drawn; "v" leaves the view without an animation.
	 */
	private ImageView setCellRotation(ImageView vw, String orientation) {
		
		vw.clearAnimation();
		if (orientation.equals("h") && vw.getRotation() == 0) {
			RotateAnimation rotate = (RotateAnimation) AnimationUtils.loadAnimation(this, R.animator.rotate);
			vw.setAnimation(rotate);
		}
		
		return vw;
	}

	
    /**
     * Plays the popout animation on award image 1, 2 or 3 in the progress bar.
     */
    void showAwardImage(int idx) {
    	LinearLayout llProgress = (LinearLayout) findViewById(com.elvovia.games.twistychicks.R.id.gameProgress);

    	ImageView vw = null;
    	
    	if (idx == 1) {
    		vw = (ImageView)llProgress.findViewById(R.id.award);
    		
    	} else if (idx == 2) {
    		vw = (ImageView)llProgress.findViewById(R.id.award2);
    		
    	} else if (idx == 3) {
    		vw = (ImageView)llProgress.findViewById(R.id.award3);
    	}
    	
        playPopOutAnimation(vw);
    	
	}

    /**
     * Shows v with the grow animation and posts HideViewTask through a Handler on the calling
     * thread's looper to run once the animation's duration has passed.
     */
    private void growView(View v) {
		Animation animScale = AnimationUtils.loadAnimation(this, R.animator.grow);
		v.setVisibility(View.VISIBLE);
		v.setAnimation(animScale);
		new Handler().postDelayed(new HideViewTask(this, v), animScale.getDuration());			
		animScale.start();
	}
	
	
    /**
     * Posts ChickDropper for vw and top onto the UI thread.
     */
    private void updateCellLayout(View vw, int top, String orientation, int animationIndex) {
		runOnUiThread(new ChickDropper(this, vw, top));		
	}

    
    
	/**
	 * Starts one game cycle: GameCycleTimerTask runs 350 ms later on a Timer thread, longer than
	 * the 200 ms rotation onClick starts.
	 */
	void startFieldCheck(Boolean fromOnclick) {
		Logger.log(TAG, "[FIELD CHECK (" + fromOnclick +  ")] --- starting...");
		
		new Timer().schedule(new GameCycleTimerTask(this), 350L);
	}

	
	
    /**
     * Row-wise counterpart of countVerticalLines with the same run rules, marking and scoring; a
     * run ending in the last column is scored there, any other when the next cell breaks it.
     */
    int countHorizontalLines(boolean updateCellState) {
    	Logger.log(TAG, "---checkForHorizontalLine");

    	int runLength = 0;
    	
		FieldItem firstCandy;
	
		// row loop
        ArrayList list = new ArrayList();
        int resultMax = 0;
	    for (int row=0; row < rows; row++) {	
	    	firstCandy = (FieldItem)cells.get(row*columns);	    	
	    	runLength = 1;
	    	
	        list.clear();
	        list.add(row*columns);	        

	        for (int col=1; col < columns; col++) {
				int pos = col+row*columns;
				FieldItem nextCandy = (FieldItem)cells.get(pos);
				
				if (updateCellState && runLength > 2) {
					// the previous run ends here: score it and set its hints
					if (!firstCandy.subtitle.equals(nextCandy.subtitle) || firstCandy.title.equals("_") || !firstCandy.title.equals(nextCandy.title) || firstCandy.label.equals("0")) {
						calculateScore(runLength);
					   
						// update all hints
						String hint = lineTypeName(runLength);
						Iterator<Integer> it = list.iterator();
						while (it.hasNext()) {
							((FieldItem) cells.get(it.next())).hint = hint;
						}						
					}
		    	}
				
				if (firstCandy.subtitle.equals(nextCandy.subtitle)
						&& !firstCandy.title.equals("_")
						&& firstCandy.title.equals(nextCandy.title) 
						&& !firstCandy.label.equals("0")){

					list.add(pos);
					
					runLength++;
				} else {
					list.clear();
					firstCandy = new FieldItem(nextCandy.view, nextCandy.title, nextCandy.subtitle, nextCandy.label);
					list.add(pos);
					runLength = 1;
				}
				
				
				if (runLength > 2) {					
					Iterator<Integer> it = list.iterator();

					while (it.hasNext()) {				        
						((FieldItem) cells.get(it.next())).label = "-";				        
					}
					
					// last column
					if (updateCellState && col == columns-1) {
						calculateScore(runLength);

						// update all hints
						String hint = lineTypeName(runLength);
						Iterator<Integer> it2 = list.iterator();
						while (it2.hasNext()) {
							((FieldItem) cells.get(it2.next())).hint = hint;
						}						
						
					}					
				}

				if (runLength > resultMax) {
					resultMax = runLength;
				}
			}	        
		}
	    
	    return resultMax;
	}

	
	/**
	 * Maps a line length to its hint and removal image: 3 is green, 4 yellow, 5 or more red, and
	 * anything shorter "empty".
	 */
	private String lineTypeName(int c) {
		return c == 3 ? "green" : c == 4 ? "yellow" : c > 4 ? "red" : "empty"; 
	}	    
		
	
	/** 
     * AdMob
	 */

	final void initAds() {
	    // Create the interstitial
	    interstitialAd = new InterstitialAd(this);	    

		// The interstitial object is created in every case; with ads disabled no unit id is set
		// and nothing loads. Non-debug requests name one test device, debug requests also the
		// emulator.
		if (Logger.isAdsDisabled()) {
			// ad will not be used
	    } else if (!Logger.isDebug()) {
	    	interstitialAd.setAdUnitId(this.getResources().getString(com.elvovia.games.twistychicks.R.string.ad_unit_id));
		    AdRequest adRequest = new AdRequest.Builder()
		    					.addTestDevice("YOUR_TEST_DEVICE_ID")
		    					.build();
	    	interstitialAd.loadAd(adRequest);
	    	
		} else { 
	    	interstitialAd.setAdUnitId(this.getResources().getString(com.elvovia.games.twistychicks.R.string.ad_unit_id));
	    	AdRequest adRequest = new AdRequest.Builder()
									.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
									.addTestDevice("YOUR_TEST_DEVICE_ID")
	    		                    .build();
			 
			// Load ads into Interstitial Ads
			interstitialAd.loadAd(adRequest);
	    }
	}
	
	
    /**
     * Makes v visible and runs the pulse animation on it.
     */
    void pulseView(View v) {
		Animation animPulse = AnimationUtils.loadAnimation(this, R.animator.pulse);        
		v.setVisibility(View.VISIBLE);
		v.setAnimation(animPulse);
		animPulse.start();
	}
	
	
	/**
	 * With ads enabled, sets adState to 2 so updateButtons disables the end-screen buttons and
	 * shows the wait text, schedules TurnTimerTask one second later, and shows the interstitial
	 * only if it has loaded, recording an AD event. The buttons are disabled even when no ad is
	 * shown.
	 */
	final void showAdIfReady() {
		
		
		if (Logger.isAdsDisabled()) {	    	
	    } else {

		
			adState = 2;
			updateButtons();
			
		    scheduleAdTask();
			
	        Logger.log(TAG, "showing ad");
			if (interstitialAd.isLoaded()) {			    
				interstitialAd.show();	
				
				trackEvent("AD");
			} 
		}
	}

	

	/**
	 * Adds a line's points to score outside egg mode: 3 cells give 30, 4 give 100, 5 give 250, and
	 * from 6 on 50 per cell, so 6 give 300 and 7 give 350. The running total goes into
	 * lastTotalScore for the special-cell popup and is shown in a popup coloured by line length.
	 */
	private void calculateScore(int lineItems) {
		int newBackColor = Color.rgb(225, 225, 225);
		
		if (!eggMode) {
			Logger.log(TAG,"----calculateScore(" +  lineItems + ")");
			
			if (lineItems == 3) {
				score += 30;
				newBackColor = Color.rgb(170, 253, 141);
			} else if (lineItems == 4) {
				score += 100;
				newBackColor = Color.rgb(144, 253, 219);
			} else if (lineItems == 5) {
				score += 250;
				newBackColor = Color.rgb(243, 140, 184);
			} else if (lineItems > 5) {
				score += (lineItems * 50);
				
				newBackColor = Color.rgb(221, 255, 239);
				
			}

			lastTotalScore = score;			
			showScorePopup(score + "", newBackColor);
		}
	}
	
	/**
	 * While adState is non-zero the menu, retry and next buttons are disabled and the wait text
	 * shown; at 0 both are reversed.
	 */
	final void updateButtons() {
		TextView waitText = (TextView)findViewById(R.id.endScreen).findViewById(R.id.txtWaitAfterLevel);
		waitText.setText(" ");
		
		LinearLayout menu = (LinearLayout)findViewById(R.id.buttonMenu);
		LinearLayout retry = (LinearLayout)findViewById(R.id.buttonAgain);
		LinearLayout nxt = (LinearLayout)findViewById(R.id.buttonNext);
		
		if (adState != 0) {
			waitText.setVisibility(View.VISIBLE);
			menu.setEnabled(false);
			retry.setEnabled(false);
			nxt.setEnabled(false);
			
		} else {
			waitText.setVisibility(View.INVISIBLE);
			menu.setEnabled(true);
			retry.setEnabled(true);
			nxt.setEnabled(true);							
		}
	}
	
	
	/**
	 * Plays soundId once on a new MediaPlayer per call, unless sound is off or the activity is
	 * stopped; the completion listener releases each player after it finishes.
	 */
	final void playSound(int soundId) {
		
		if (soundEnabled && !gameStopped) {

			MediaPlayer mp = MediaPlayer.create(this, soundId);			
			
			mp.setLooping(false);
			
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.reset();
					mp.release();
				}
			});
			
			mp.start();
		}
	}
	
	
	/**
	 * TurnTimerTask runs one second later.
	 */
	final void scheduleAdTask() {
    	new Timer().schedule(new TurnTimerTask(this), 1000L);
	}
	
	
	/**
	 * Each count*Lines(false) call also marks runs "-", but any field with a run is rebuilt, so
	 * the field left at exit carries no marks.
	 */
	private void removeInitialLines() {

		// regenerate the field until it has no lines but at least one option
		int maxV = countVerticalLines(false);
		
		int maxH = countHorizontalLines(false);
		
		int maxOptionsH = 0;
		int maxOptionsV = 0;
		
		maxOptionsH = countHorizontalOptions();					
		maxOptionsV = countVerticalOptions();
		
		Logger.log(TAG, "FIELD >>> options: " + maxOptionsH + "/" + maxOptionsV + ", connected symbols= " + maxV + "/" + maxH);
		
		// The loop ends only when the longest runs are at most 2 in both directions and some
		// candidate exists; otherwise the whole field is drawn again at random.
		while (maxV > 2 || maxH > 2 || (maxOptionsH == 0 && maxOptionsV == 0)) {
			loadCellsFromField(true);
			
			maxV = countVerticalLines(false);
			
			maxH = countHorizontalLines(false);
			
			maxOptionsH = countHorizontalOptions();					
			maxOptionsV = countVerticalOptions();
			
			Logger.log(TAG, "FIELD >>> options: " + maxOptionsH + "/" + maxOptionsV + ", connected symbols= " + maxV + "/" + maxH);
		}	
	}

	
	/**
	 * Returns "h" or "v" with equal chance.
	 */
	private String randomOrientation() {
		return (int)(2*Math.random())==0 ? "h" : "v";
	}
	

	/**
	 * Timer mode starts its tick task here, and the ads are set up after 10 s. The help page
	 * for this level's help index opens once; "helpindex<n>" in MyGameSettings records that it was
	 * shown. Help index -1 means none.
	 */
	final void startGame() {	
		
		// gameStarted lets onClick accept taps from now on.
		gameStarted = true;
		if (timerMode) {
			startResumeTask();
		}		
		
		
		new Timer().schedule(new PauseCheckTimerTask(this), 10 * 1000L);
		
		
		if (game.getHelpIndex() != -1) {
			
			Logger.log(TAG, "game.getHelpIndex():" + game.getHelpIndex());
			
			// check if we should show a new help page
	        SharedPreferences settings = getSharedPreferences("MyGameSettings", Activity.MODE_PRIVATE);
	        
	        boolean isShown = settings.getBoolean("helpindex" + game.getHelpIndex(), false);
	        
	        Logger.log(TAG, "isShown:" + isShown);

	        // The page is marked as shown right after it is launched, so each help index opens it
	        // once even if the player leaves it at once.
	        if (!isShown) {
				Intent intent = new Intent(this, Info.class);
	            intent.putExtra("help_id", ""+game.getHelpIndex());
	            intent.putExtra("controls", "0");
	            startActivity(intent);
	            
	            saveSetting("helpindex" + game.getHelpIndex(), true);
			
	        }
		}		
	}
	

	
	/**
	 * Schedules one CountdownTimerTask one second ahead; onResume calls this again after a stop in
	 * timer mode.
	 */
	final void startResumeTask() {						
		new Timer().schedule(new CountdownTimerTask(this), 1000L);			
	}
	
	
	/**
	 * Raises highestScore to sessionScore if higher and, unless scoring is frozen, posts
	 * ScoreUpdater to the UI thread.
	 */
	final void updateScore() {
		Logger.log(TAG, "updateScore");
		
		if (sessionScore > highestScore) {
			highestScore = sessionScore;
		}
				
		if (!scoreFrozen) {
			runOnUiThread(new ScoreUpdater(this));
	    }		
	}
	
	
	/**
	 * ShiftDownTask runs 150 ms later with this activity passed as both arguments.
	 */
	final void shiftCellsDown() {
		Logger.log(TAG, "TASK shift down cells...");
		new Timer().schedule(new ShiftDownTask(this, this), 150L);
	}
	
	
	/**
	 * Blocks further taps through gameEnded and runs EndScreenTimerTask 450 ms later.
	 */
	final void endGame() {
		gameEnded = true;		
		scheduleClearTask();
	}
	

	private void scheduleClearTask() {				
		new Timer().schedule(new EndScreenTimerTask(this), 450L);				
	}

	/**
	 * For each diamond resting directly on a brick, marks the brick "-" and every empty "0" cell
	 * below it in that column "-", so the next clear removes them; the diamond itself is marked
	 * only with brickBonusEnabled. Diamonds in the bottom row have nothing below and are skipped.
	 * Returns how many bricks were broken.
	 */
	final int breakBricksUnderDiamonds() {		
		int diamonCount = 0;
		// a diamond directly above a brick breaks the brick
		
		FieldItem cand;
	
		for (int j=0; j<rows; j++) {
			for (int i=0; i<columns; i++) {
				int index = i+j*columns;
				cand = (FieldItem)cells.get(index);
				
				if (cand.label.equals("D")) {
					Logger.log(TAG, "----DIAMOND found on index " + index);
					if (i+j*columns + columns < cells.size() ) {
						// check the row below
						FieldItem bneath = (FieldItem)cells.get(i+j*columns + columns);
					
						Logger.log(TAG, "----checking brick row (" + (i+j*columns + columns) + ")");

						if (cand.label.equals("D") && bneath.label.equals("#")) {
							Logger.log(TAG, "----found brick !");

							bneath.label = "-";
							
							// the diamond is only removed when the brick bonus is enabled
							if (brickBonusEnabled) {
								cand.label = "-";
								cand.level = 0;
							}
							
							diamonCount++;
							
							// Starts at the brick's row; the brick is already "-", so only empty
							// cells below it change.
							for (int index2=j+1; index2<rows; index2++) {
								// reset the proper cell in the column below the diamond
								int resetIndex = i+index2*columns;
								if (resetIndex < cells.size()) {
									Logger.log(TAG, "----reset cell " + resetIndex + " ?");
									if (((FieldItem)cells.get(resetIndex)).label.equals("0")) {
										((FieldItem)cells.get(resetIndex)).label = "-";
										Logger.log(TAG, "----YES");
									}
								}
							}
						}
					}					
				}				
			}			
		}

		return diamonCount;
	}	
	
	
	/**
	 * Counts diamonds in the bottom row and marks them "-" at once so the next clear collects
	 * them; a cell is in the bottom row when index + columns runs past the list, as indices 42 to
	 * 48 do in a 7x7 field.
	 */
	final int countLowestDiamonds() {		
		int diamonCount = 0;
		
		FieldItem cand;
	
		for (int j=0; j<rows; j++) {
			for (int i=0; i<columns; i++) {
				int index = i+j*columns;
				cand = (FieldItem)cells.get(index);

				if (index + columns >= cells.size()) {
					Logger.log(TAG, "----checking lowest row (" + (index + columns) + ")");
					// diamond in lowest row
					if (cand.label.equals("D")) {
						diamonCount++;
									
						// remove the diamond immediately
						cand.label = "-";
						
					}
				} 				
			}			
		}

		return diamonCount;
	}	

	
	/**
	 * Same bottom-row diamond count as countLowestDiamonds, without changing any cell.
	 */
	private int countDiamondsToGet() {		
		int diamonCount = 0;
		
		FieldItem cand;
	
		for (int j=0; j<rows; j++) {
			for (int i=0; i<columns; i++) {
				int index = i+j*columns;
				cand = (FieldItem)cells.get(index);

				if (index + columns >= cells.size()) {
					if (cand.label.equals("D")) {
						diamonCount++;
					}
				} 
			}
		}

		return diamonCount;
	}
	

	/**
	 * CallbackCheckTask runs 850 ms later.
	 */
	final void checkFieldForLines() {		
		Logger.log(TAG, "checkFieldForLines");
		
		new Timer().schedule(new CallbackCheckTask(this), 850L);
	}


	/**
	 * Zeroes columnCounts first, because clearEmptyCells numbers cleared views per column from it
	 * and stale counts would stack the next round's views lower. Then refills the queued cells,
	 * schedules the line check and raises highestScore.
	 */
	final void refillAndCheck() {
		// reset all column counts
		for(int i=0; i<columns; i++) {
			columnCounts[i] = 0; 
		}
		
		moveAllNewCellsDown();
		
		checkFieldForLines();			
		
		if (sessionScore > highestScore) {
			highestScore = sessionScore;
		}						
		
	}	
	
	
	/**
	 * Gives each cell in newCells a new image and orientation, lays it out at its current top,
	 * makes it visible, and then empties the list. A cell becomes an upright ruby ("D", level 150)
	 * when rubyPending is set, when newCellCount reaches 1, or outside egg mode at every 50th new
	 * cell; otherwise it gets a random tile with label "X".
	 */
	private void moveAllNewCellsDown() {
		// do all at once
		FieldItem candyCell;
		
		
		Iterator<FieldItem> it = newCells.iterator();
		while (it.hasNext()) {
			candyCell = (FieldItem)it.next();
			newCellCount++;
									
			String orientation = "v";
			
			// Outside egg mode with no pickups, new cells 1, 50 and 100 become rubies; rubyPending
			// is cleared by the ruby it produces.
			if (((!eggMode && (newCellCount % 50 == 0)) || newCellCount == 1) || rubyPending) {
				rubyPending = false;
				cellImage = "drawable/ruby_icon";
				candyCell.level = 150;
				candyCell.label = "D";
			
			} else {
				cellImage = randomCellImage(symbolCount);
				orientation = randomOrientation();
				candyCell.label = "X";	
			}
						
			

	    	candyCell.view = loadCellImage((ImageView) candyCell.view, cellImage);

	    	candyCell.view = setCellRotation((ImageView) candyCell.view, orientation);
	    	candyCell.title = orientation;

	    	candyCell.subtitle = cellImage;							
	    	
			int top = candyCell.view.getTop();
			updateCellLayout(candyCell.view, top, candyCell.title, 1);
			candyCell.view.setVisibility(View.VISIBLE);
			
			// The drop's translate animation has already replaced the rotate animation, so a
			// horizontal cell is turned here, once, as a static 90° rotation.
			if (candyCell.title.equals("h") && candyCell.view.getRotation() == 0) {
				candyCell.view.setRotation(90);
			}			
			
		}
		
		// Emptied after the loop so each queued cell is handled once.
		newCells.clear();		

		Logger.log(TAG, "moveAllNewCellsDown complete");
	}

	
	/**
	 * CellCountTask runs 50 ms later.
	 */
	final void scheduleOptionsCheck() {
	    new Timer().schedule(new CellCountTask(this), 50);		
	}

	
	
	/**
	 * Returns false and blocks input when no candidate run exists in either direction and no
	 * diamond waits in the bottom row; the field is then reloaded unless no moves are left.
	 */
	final boolean hasOptions() {
		boolean hasOptions = true;
		// returns true if there are options left, false if the field has none
	
			Logger.log(TAG, "checkFieldForOptions() ");
			
			int maxOptionsH = countHorizontalOptions();					
			int maxOptionsV = countVerticalOptions();
			
			int diamonds = countDiamondsToGet();
			
			Logger.log(TAG, "OPTIONS maxH == " + maxOptionsH + ", maxV == " + maxOptionsV + ", diamonds to get: " + diamonds);
			
			if (maxOptionsH == 0 && maxOptionsV == 0 && diamonds == 0) {
				
				inputBlocked = true;
				hasOptions = false;			

				if (movesLeft != 0) {
			
					Logger.log(TAG, "....RELOAD!!!!!!!!!... ");			

					reloadField();
					
				} else {
					Logger.log(TAG, "Not reloading... we are done!");
				}
			} else {
				hasOptions = true;
			}
		
		return hasOptions;
	}
	
	
	/**
	 * Does nothing while stopped; otherwise turns every non-brick cell into the star0 image with
	 * rotation and animation reset, plays a sound, and leaves the rest to PostponedTask 650 ms
	 * later. Input stays blocked from hasOptions meanwhile.
	 */
	private void reloadField() {

		if (gameStopped) {
			Logger.log(TAG, "[GAME STOPPED]");
			
		} else {
		
			// Do not remove bricks
			for (FieldItem candy : (ArrayList<FieldItem>) cells) {
				if (!candy.label.equals("#")) {
					
					((ImageView)candy.view).setImageDrawable(getResources().getDrawable(R.drawable.star0));
					
				    // reset rotation and any previous animation
				    candy.view.setRotation(0);
				    candy.view.clearAnimation();

				} 			
			}
			
			playSound(R.raw.whoap);
			new Timer().schedule(new PostponedTask(this), 650L);
		}
	}
	

	/**
	 * EngineTimerTask runs 350 ms later.
	 */
	final void scheduleReload() {
		new Timer().schedule(new EngineTimerTask(this), 350L);
	}
	

	
	/**
	 * Logs one line of labels per row, with indices below 10 zero-padded so the columns line up,
	 * as in "07] X".
	 */
	final void logCellStates() {
		Logger.log(TAG, "----------------------------------------");
		
		for (int j=0; j<rows; j++) {
			FieldItem cand = (FieldItem)cells.get(j*columns);
		
			String s = "";					
			for (int i=0; i<columns; i++) {
				int index = i+j*columns;
				cand = (FieldItem)cells.get(index);
				
				if (index < 10) {
					s = s + "0"+index + "] " + cand.label + " "; 
					
				} else {
					s = s + index + "] " + cand.label + " "; 
				}
			}
			Logger.log(TAG, s);			
		}
	}
	

	
	/**
	 * Logs each cell's image name without its "drawable" part, followed by its orientation, row by
	 * row.
	 */
	final void logCellOrientations() {
		Logger.log(TAG, "----------------------------------------");
		
		for (int j=0; j<rows; j++) {
			FieldItem cand = (FieldItem)cells.get(j*columns);
		
			String s = "";					
			for (int i=0; i<columns; i++) {
				int index = i+j*columns;
				cand = (FieldItem)cells.get(index);
				s = s + cand.subtitle.replace("drawable", "") + "_" + cand.title + " "; 
			}
			Logger.log(TAG, s);			
		}
	}
	
	
	/**
	 * StartScreenTimerTask runs 200 ms after a task reports completion.
	 */
	@Override
	public void onTaskFinished() {
		new Timer().schedule(new StartScreenTimerTask(this), 200L);
	}
	
	
	/**
	 * A finished animation starts the next field check through startFieldCheck.
	 */
	@Override
	public void onAnimationCallback(Boolean fromOnclick) {
		Logger.log(TAG, "[CALLBACK FROM ANIMATION TASK]");
		
		startFieldCheck(fromOnclick);
	}
		
 
    
	/**
	 * When taps are allowed, toggles the tapped cell between "h" and "v" with a 200 ms rotation
	 * that holds its end state, blocks further taps and starts a field check; bricks and diamonds
	 * ignore taps. Each accepted tap first saves a better sessionScore into highestScore and then
	 * resets sessionScore, so sessionScore covers only the chain this tap starts.
	 */
	@Override
	public void onClick(View src) {
		Logger.log(TAG, "--------- IMAGE CLICK-----------");
		Logger.log(TAG, "src.getTag()='"+src.getTag()+"'");
		
		if (src.getTag() != "-1" && !inputBlocked && !gameEnded && gameStarted) {
				
				if (sessionScore > highestScore) {
					highestScore = sessionScore;
					updateScore();
				}
				
				
			    clickCount = 0;
			    sessionScore = 0;
			    
			    // The tag set by loadCellsFromField, dropCellsDown or clearEmptyCells is the
			    // cell's current index in cells.
			    int position = Integer.parseInt(src.getTag()+"");
			    

			    FieldItem cand = (FieldItem)cells.get(position);
				if (cand.label == "#" || cand.label == "D") {
					// brick or diamond
					// not allowed click actually doing anything on these
					
					Logger.log(TAG, "Non pipe --> exiting onClick!");
					
				} else {					
					
					playSound(R.raw.c2);				
					
					inputBlocked = true;
					cellSelected = true;
					
					Logger.log(TAG, "src.orientation="+cand.title);
					Logger.log(TAG, "src.uri="+cand.subtitle);
					
					if (cand.title.equals("h")) {
						
						cand.title = "v";
						
						Animation up = AnimationUtils.loadAnimation(this, R.animator.rotate_up);
						up.setDuration(200);
					    up.setFillEnabled(true);
					    up.setFillAfter(true);
					    
					   	// A static 90° left by the drop code is removed first so it does not add
					   	// to the animated rotation.
					   	if (src.getRotation() == 90) {
						    src.setRotation(0);
						}
						
						src.startAnimation(up);				
						Logger.log(TAG, "rotating from 90 to 0 (vert)");
						
					} else {
						cand.title = "h";
						
						Animation down = AnimationUtils.loadAnimation(this, R.animator.rotate_down);
						down.setDuration(200);
					    down.setFillEnabled(true);
					    down.setFillAfter(true);
					    
					  	if (src.getRotation() == 90) {
						    src.setRotation(0);
						}
					  	
						src.startAnimation(down);		
						Logger.log(TAG, "rotating from 0 to 90 (hori)");
					}
	
					startFieldCheck(true);
				}
				
		} else {
			Logger.log(TAG, "blockInput=" + inputBlocked + ", gameEnded=" + gameEnded + ", gameStarted=" + gameStarted + " ");
		}
	
	      
	}
	
	
	/**
	 * Only logs the new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
			
	  super.onConfigurationChanged(newConfig);
	  boolean isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT; 
	  
	  Logger.log(TAG, "config changed -> " + (isPortrait ? "Portrait" : "Landscape")); 
	}

	
	/**
	 * Sets up a level from the intent extras "level" and "personal_score": loads level data, sizes
	 * the grid, picks the mode, prepares the start screen, score table, end screen and award
	 * images, and builds a field with no line and at least one candidate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	    // Must come before setContentView; Android rejects window features requested after content
	    // is added.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	    Bundle extras = this.getIntent().getExtras();
        
        levelName = extras.getString("level");
        personalBest = extras.getString("personal_score");
        
        Logger.log(TAG, "level=" + levelName + " personal_score:" + personalBest);
        
        game = new LevelProgress(levelName, getSharedPreferences("MyGameData", Activity.MODE_PRIVATE));
                
        setContentView(LevelProgress.getLayoutId());
	    
        SharedPreferences settings = getSharedPreferences("MyGameSettings", Activity.MODE_PRIVATE);
		soundEnabled = settings.getBoolean("soundEnabled", true);
		
        
        imagePrefix = game.getTheme();
        // rows takes the level's getColumns value and columns its getRows value, and the
        // per-column arrays are allocated again, since their first size came from the default of
        // 7.
        rows = game.getColumns();
        columns = game.getRows();
        columnCounts = new int[columns];
        columnHasBrick = new boolean[columns];
        symbolCount = game.getSymbolCount();
        movesLeft = game.getMoves();
        pointsGoal = game.getThreshold();
        
        
        if (game.getEggGoal() != 0) {
	        eggGoal = game.getEggGoal(); 
	        eggMode = true;
        }
        
        // Timer mode overrides egg mode; movesLeft is 1 so hasOptions still reloads a stuck field.
        if (game.getTimerSeconds() != 0) {
        	timerSeconds = game.getTimerSeconds();
        	timerMode = true;
        	eggMode = false;
        	movesLeft = 1;
        }
        
        MenuClickListener menuClickListener = new MenuClickListener(this, game);
        
        // Load the custom font
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");

        // level start popup
        RelativeLayout startScreen = (RelativeLayout)findViewById(R.id.startScreen);
        startScreen.setVisibility(View.VISIBLE);
        
        final LinearLayout buttonStartBack = (LinearLayout)startScreen.findViewById(R.id.startGotoMenu);
        final LinearLayout buttonStartGame = (LinearLayout)startScreen.findViewById(R.id.startStartGame);
        
        buttonStartBack.setOnClickListener(menuClickListener);
        buttonStartGame.setOnClickListener(menuClickListener);        
        
        TextView txtLevel = (TextView)startScreen.findViewById(R.id.startscreenLevel);
        TextView txtLongChallenge = (TextView)startScreen.findViewById(R.id.startscreenGoal);
        TextView txtObjective = (TextView)startScreen.findViewById(R.id.startscreenSubGoal);

        TextView txtScore1 = (TextView)startScreen.findViewById(R.id.startscreenScore1);
        TextView txtScore2 = (TextView)startScreen.findViewById(R.id.startscreenScore2);
        TextView txtScore3 = (TextView)startScreen.findViewById(R.id.startscreenScore3);
        TextView txtScore4 = (TextView)startScreen.findViewById(R.id.startscreenScore4);
        TextView txtScore5 = (TextView)startScreen.findViewById(R.id.startscreenScore5);
        
        ImageView gameIcon = (ImageView)startScreen.findViewById(R.id.gameIcon);
        
        loadCellImage(gameIcon, "drawable/game_icon_points");
		// With both an egg goal and a time limit the diamond icon is shown, although timer mode is
		// the one that applies.
		if (game.getEggGoal() != 0) {					  	        
	        loadCellImage(gameIcon, "drawable/game_icon_diamond");
		} else if (game.getTimerSeconds() != 0) {					  	        
	        loadCellImage(gameIcon, "drawable/game_icon_timer");
		}        
        
        txtLevel.setTypeface(typeface);
        txtLongChallenge.setTypeface(typeface);
        txtObjective.setTypeface(typeface);
        txtScore1.setTypeface(typeface);
        txtScore2.setTypeface(typeface);
        txtScore3.setTypeface(typeface);
        txtScore4.setTypeface(typeface);
        txtScore5.setTypeface(typeface);

        
        RelativeLayout appLayout = (RelativeLayout)findViewById(R.id.gameControls);
        appLayout.setVisibility(View.INVISIBLE);
        
        LinearLayout llProgress = (LinearLayout) findViewById(R.id.gameProgress);
        
        TextView gameGoalLine1 = (TextView) findViewById(R.id.gameGoal);
        TextView gameGoalLine2 = (TextView) findViewById(R.id.gameGoalLine2);
        TextView gameMessage = (TextView) findViewById(R.id.message);
        TextView txtTotalEggs = (TextView) findViewById(R.id.textDiamond);
        levelText = (TextView) llProgress.findViewById(R.id.textViewLevel2);
        movesText = (TextView) llProgress.findViewById(R.id.textNumberOfMoves);
        
        gameGoalLine1.setTypeface(typeface);
        gameGoalLine2.setTypeface(typeface);
		levelText.setTypeface(typeface);
		movesText.setTypeface(typeface);
		
		gameMessage.setTypeface(typeface);
		
		txtTotalEggs.setTypeface(typeface);
		        
		gameGoalLine2.setText("Personal best: " + personalBest);
        
        levelText.setText("0");
        
        gameMessage.setVisibility(View.INVISIBLE);
		
        MyComp myComp1 = (MyComp) findViewById(R.id.myComp1);
        
        
        ProgressBar progressBar = (ProgressBar) llProgress.findViewById(R.id.myProgressBarMoves);
        progressBar.setMax(pointsGoal);
		progressBar.setProgress(0);
        
		if (timerMode) {
			myComp1.setMax(timerSeconds);
			myComp1.setValue(timerSeconds, "");
			
			movesText.setText(timerSeconds + "s");
			txtObjective.setText("in " + timerSeconds + " seconds");							
			
		} else {
			myComp1.setMax(movesLeft);
			myComp1.setValue(movesLeft, "");
			
			movesText.setText(movesLeft + "");
			txtObjective.setText("in " + movesLeft + " moves");
		}
        
		if (eggMode) {
		
			String eggs = "";
			if (eggGoal > 1) {
				eggs = "s";
			}
			gameGoalLine1.setText("collect " + eggGoal + " egg" + eggs);
			txtLongChallenge.setText("collect " + eggGoal + " egg" + eggs);
		} else {
			gameGoalLine1.setText("earn " + pointsGoal + " points");
			txtLongChallenge.setText("earn " + pointsGoal + " points");
		}
		txtLevel.setText("level " + levelName);
		

		long points = game.getCurrentBestScore();

		// personal_score must be a whole number; parseInt throws NumberFormatException otherwise.
		long myPersonalBest = Integer.parseInt(personalBest);
		String person = game.getCurrentRating();

		if (person != null) {
			person = person.replace("\n", " ");
		}
		
		// clear out fields
		txtScore1.setText("");
		txtScore2.setText("");
		txtScore3.setText("");
		txtScore4.setText("");
		txtScore5.setText("");

		// allow for five high score rows and highlight my row
		int offset = 0;
		
		// The player's row goes before the first stored score not above the personal best, or into
		// the first blank entry, and offset shifts later rows down. Example: scores 900, 700, 0
		// with a best of 800 show 900, me 800, 700; a fifth stored score pushed to index 5 is
		// dropped by showHighScoreRow.
		if (points != 0) {
			
			for (int i=0; i<5; i++) {		
				
				long point = LevelProgress.getLevelScore(i);
				String personName = LevelProgress.getLevelRating(i);				
	
				if (personName != null) {
					personName = personName.replace("\n", " ");
				} else {
					personName = "";
				}
				
				int idx = i + offset;
				
				Logger.log("Friend: " + personName + "  " + point + " (" + myPersonalBest + ")");
				
				
				if (point != 0) {
					// show any high score
					if (point > myPersonalBest) {
						showHighScoreRow(point, idx, personName, false);
					} else {
						// insert my row before the first lower score, unless already added
						if (offset == 0) {
							offset++;
							showHighScoreRow(myPersonalBest, idx, "me " + myPersonalBest, true);
							
							idx = i + offset;
							showHighScoreRow(point, idx, personName, false);
						} else {
							// previous best already rendered
							showHighScoreRow(point, idx, personName, false);
						}						
					}
					
				} else {
					// if the row is blank, show personal best
					if (offset == 0) {
						offset++;
						showHighScoreRow(myPersonalBest, idx, "me " + myPersonalBest, true);						
					}
				}				
			}
			
		} else {
			txtScore1.setText("Personal best: " + myPersonalBest); 									
		}
		
		
		// Preloaded once so animateCell can set them without resource lookups.
		emptyDrawable = getResources().getDrawable(R.drawable.ok_empty);
		
		greenDrawable = getResources().getDrawable(R.drawable.ok);
		yellowDrawable = getResources().getDrawable(R.drawable.ok3);
		redDrawable = getResources().getDrawable(R.drawable.ok4);
		diamondDrawable = getResources().getDrawable(R.drawable.ok5);
		rubyDrawable = getResources().getDrawable(R.drawable.ruby_icon);

		
		RelativeLayout popup = (RelativeLayout)findViewById(R.id.endScreen);
		((TextView)popup.findViewById(R.id.textHighestScore)).setTypeface(typeface);
		((TextView)popup.findViewById(R.id.textView3)).setTypeface(typeface);
		((TextView)popup.findViewById(R.id.txtWaitAfterLevel)).setTypeface(typeface);
		
		popup.setVisibility(View.INVISIBLE);
		
        final LinearLayout buttonMenu = (LinearLayout)findViewById(R.id.buttonMenu);
        final LinearLayout buttonRestart = (LinearLayout)findViewById(R.id.buttonAgain);
        final LinearLayout buttonNext = (LinearLayout)findViewById(R.id.buttonNext);
        
        buttonMenu.setOnClickListener(menuClickListener);
        buttonRestart.setOnClickListener(menuClickListener);
        buttonNext.setOnClickListener(menuClickListener);        
		
        // Before Honeycomb only the int form of ImageView.setAlpha exists; 50 of 255 is about the
        // same 0.2 opacity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        ((ImageView) llProgress.findViewById(R.id.award)).setAlpha(0.2f);
	        ((ImageView) llProgress.findViewById(R.id.award2)).setAlpha(0.2f);
	        ((ImageView) llProgress.findViewById(R.id.award3)).setAlpha(0.2f);
        } else {
	        ((ImageView) llProgress.findViewById(R.id.award)).setAlpha(50);
	        ((ImageView) llProgress.findViewById(R.id.award2)).setAlpha(50);
	        ((ImageView) llProgress.findViewById(R.id.award3)).setAlpha(50);
        }
				
		// The grid is built after setContentView and the size fields, and removeInitialLines then
		// regenerates it as needed.
		loadCellsFromField(true);
		
		removeInitialLines();
	    
		trackEvent("LEVEL_" + levelName);

	}


	/**
	 * Restarts the countdown in timer mode after a stop, clears gameStopped, and starts a field
	 * check if the field has options; a field without options is reloaded inside hasOptions
	 * instead. This also runs right after onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();		
		
		if (timerMode) {
			if (gameStopped) {
				gameStopped = false;

				startResumeTask();
			}
		}
		
		
	    if (gameStopped) {
	    	gameStopped = false;
	    }
	    
	    if (hasOptions()) {
			startFieldCheck(true);	    
	    }
	    
	}


	@Override
	protected void onStart() {
		super.onStart();
	}


	/**
	 * gameStopped mutes sounds, prevents reloads and lets onResume restart the countdown.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		gameStopped = true;	
	}
		
}
