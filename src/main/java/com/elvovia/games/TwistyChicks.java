/*
 * Runs the start screen: it loads saved progress, plays looping background music when sound is on,
 * and lists the saved levels as rows in level_container, plus extra rows that loadLevelItems
 * decides on. onResume rebuilds that list from SaveData every time, so results from a finished
 * level appear on return. Tapping a row swaps it for a pressed-state row and starts Engine with
 * the level number and its saved score, while OpenInfoListener and SoundToggleListener handle the
 * info and sound buttons. The inflater, typeface and medal ids set in onCreate must exist before
 * any row is built.
 */
package com.elvovia.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvovia.util.Logger;
import com.elvovia.util.Tracking;
import com.elvovia.games.data.SaveData;
import com.elvovia.games.model.LevelProgress;
import com.elvovia.games.twistychicks.AnalyticsTrackers;
import com.elvovia.games.twistychicks.R;
import com.elvovia.games.twistychicks.TwistyChicksAnalyticsApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwistyChicks extends Activity implements View.OnClickListener
{
	private static final String tag = TwistyChicks.class.getSimpleName();
	/**
	 * This is static and assigned in onCreate, and every row inflation uses it, so it must be set
	 * before onResume builds the list.
	 */
	private static LayoutInflater inflater = null;
	private Typeface typeface;
	/**
	 * Drawable ids resolved by name in onCreate; getIdentifier gives 0 when a name is not found.
	 */
	private int goldImageId;
	private int silverImageId;
	private int bronzeImageId;
    private int listRowLayout = R.layout.list_row;
    private int listRowEndLayout = R.layout.list_row_end;
    private int listRowClickLayout = R.layout.list_row_click;
    /**
     * The background music player; each startBackgroundMusic call replaces it, onStop stops it and
     * onDestroy releases it.
     */
    MediaPlayer mediaPlayer;
	private Button soundButton;
	/**
	 * Read from MyGameSettings in onCreate and checked before any music or click sound plays.
	 */
	boolean soundEnabled;
	/**
	 * With these values Logger ends up disabled and not verbose, since onCreate passes the
	 * negation of loggingDisabled.
	 */
	private boolean loggingDisabled = true;
	private boolean loggingOn = false;


	private View.OnClickListener infoClickListener = new OpenInfoListener(this);
	private View.OnClickListener soundClickListener = new SoundToggleListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	   setContentView(R.layout.activity_start);

	   Logger.setEnabled(!loggingDisabled);
	   Logger.setVerbose(loggingOn);

      Logger.log(tag, "===============================================");
      Logger.log(tag, "====            TWISTYCHICKS               ====");
      Logger.log(tag, "===============================================");

      // SaveData has to be initialized and loaded here, before onResume calls initLevelItems,
      // which reads it.
      SaveData.init(getSharedPreferences("MyGameData", MODE_PRIVATE));
      SaveData.load();
	   
	   Button infoButton = (Button)findViewById(R.id.infoButton);
	   infoButton.setOnClickListener(infoClickListener);
	   
	   soundButton = (Button)findViewById(R.id.soundButton);
	   soundButton.setOnClickListener(soundClickListener);
	   SharedPreferences settings = getSharedPreferences("MyGameSettings", Context.MODE_PRIVATE);
	   // A missing key means sound on, so a first launch plays music.
	   soundEnabled = settings.getBoolean("soundEnabled", true); //default = true
	   updateSoundButton();
      // Music starts here and again in the onResume that follows, and each call replaces the
      // previous player.
      if(soundEnabled)
      {
         Logger.log("Sound is enabled");
         startBackgroundMusic();
      }
	   applyTypefaceToChildren(R.id.root_container);
	   applyTypefaceToChildren(R.id.card);
	  	applyTypefaceToChildren(R.id.sky_container);

	   inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      typeface = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
      goldImageId = getResources().getIdentifier("drawable/mario_g1_large_gold",null,getPackageName());
      silverImageId = getResources().getIdentifier("drawable/mario_g1_large_silver",null,getPackageName());
      bronzeImageId = getResources().getIdentifier("drawable/mario_g1_large_bronze",null,getPackageName());

	    trackEvent("START");
	    hideProgressBar();
        // Tracking uses the same MyGameData preferences file as SaveData.
        Tracking.init(this, getSharedPreferences("MyGameData", MODE_PRIVATE));
	}

	protected void onStart() {
	    super.onStart();
	}

	protected void onStop() {
	   super.onStop();
      // Music is stopped only while sound is on; stop() on a player in a state that forbids it
      // throws IllegalStateException, which is only printed.
      if(soundEnabled)
	   {
         if(mediaPlayer!=null)
         {
            try
            {
               mediaPlayer.stop();
            } catch (IllegalStateException e)
            {
               e.printStackTrace();
            }
         }
	   }
	}

   @Override
   protected void onDestroy()
   {
      super.onDestroy();
      // The player is released whether or not sound is on, so any player created during the
      // activity's life is freed.
      if(mediaPlayer!=null)
      {
         mediaPlayer.release();
      }
      trackEvent("STOP");
   }

   protected void onResume() {
	    super.onResume();
	    Logger.log(tag, "resume: back to start screen");
	    if(soundEnabled)
       {
          startBackgroundMusic();
       }
       Logger.log(tag, "UPDATE THE VIEW FOR LOGIN");
       // Rebuilding on every resume refreshes the rows after returning from Engine.
       initLevelItems();
	}

	/**
	 * Works as in Info: only direct TextView children get the font, and each call creates a new
	 * Typeface from assets.
	 */
	private void applyTypefaceToChildren(int containerId)
	{
		ViewGroup container = (ViewGroup)findViewById(containerId);
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		int count = container.getChildCount();
		for(int i=0; i<count; i++)
		{
			View view = container.getChildAt(i);
			if(view instanceof  TextView)
			{
				((TextView)view).setTypeface(typeface);
			}
		}
		
	}
   
   /**
    * Rows are appended, so the list order follows the order of calls.
    */
   private void addLevelItem(int number, String score, String state, String diamonds, Boolean playAnimation)
   {
         LinearLayout gameContainer = (LinearLayout)findViewById(R.id.level_container);
         Logger.log("createGameContainer "+number + " score:"+score+" flag:"+state);
         gameContainer.addView(createLevelView(number, score, state, diamonds, playAnimation));
   }
   
	private void playPopOutAnimation(View view)
	{
		Animation animation = AnimationUtils.loadAnimation(this, R.animator.popout2);
        view.setAnimation(animation);
        animation.start();
	}
	
	private void trackEvent(String event)
	{
		TwistyChicksAnalyticsApp app = (TwistyChicksAnalyticsApp)getApplication();
		app.getTracker(AnalyticsTrackers.APP_TRACKER);
		app.sendEvent(event);
	}

	/**
	 * Stops and releases any previous player, then creates a new looping player on each call,
	 * including every resume.
	 */
	final void startBackgroundMusic()
   {
      try
      {
         if(mediaPlayer!=null)
         {
            if(mediaPlayer.isPlaying())
            {
               mediaPlayer.stop();
            }
            mediaPlayer.release();
         }
      } catch (IllegalStateException e)
      {
         e.printStackTrace();
      }
      mediaPlayer = MediaPlayer.create(this,R.raw.c_intro_short);
      mediaPlayer.setLooping(true);
      mediaPlayer.start();
   }

   final void updateSoundButton()
	{
		if(soundEnabled)
		{
			Drawable drawable = getResources().getDrawable(R.drawable.sound_on);
			soundButton.setBackgroundDrawable(drawable);
		} else
		{
			Drawable drawable = getResources().getDrawable(R.drawable.sound_off);
			soundButton.setBackgroundDrawable(drawable);
		}
	}


	/**
	 * Plays a one-off clip on a new local player that is separate from the music field, and hands
	 * its completion to TwistySoundCompletionListener; nothing plays when sound is off.
	 */
	private void playSound(int soundId)
	{
		if(soundEnabled) {
			MediaPlayer mediaPlayer = MediaPlayer.create(this, soundId);
			mediaPlayer.setLooping(false);
			mediaPlayer.setOnCompletionListener(new TwistySoundCompletionListener(this));
			mediaPlayer.start();
		}
	}
	
	private void showProgressBar()
	{
		setProgressBarVisibleOnUiThread(true);
	}
	
	/**
	 * Runs entirely on the calling UI thread, where runOnUiThread executes at once, so the
	 * progress bar is shown, the list cleared and reloaded, and the bar hidden, in that order.
	 */
	private void initLevelItems()
	{
		Logger.log("initLevelItemsFromSharedPreferences()");
		showProgressBar();
		removeAllLevels();
		loadLevelItems();
		hideProgressBar();
	}
	
   /**
    * Appends the end-of-list row below the levels; it is used when the current level has already
    * been played.
    */
   private void addEndLevelView()
   {
      LinearLayout gameContainer = (LinearLayout)findViewById(R.id.level_container);
      Logger.log("addEndContainer ");
      gameContainer.addView(inflater.inflate(listRowEndLayout, null));
   }
   
	private void setProgressBarVisibleOnUiThread(final boolean visible)
	{
		runOnUiThread(new ProgressBarVisibilityTask(this, visible));
	}

	private void removeAllLevels()
	{
		LinearLayout levelContainer = (LinearLayout)findViewById(R.id.level_container);
		levelContainer.removeAllViews();
	}

	private void loadLevelItems()
	{
		JSONArray levels;
		// currentLevelNr is compared with the count of saved entries, not with their no values, so
		// entry positions stand for level numbers.
		int currentLevelNr = LevelProgress.getCurrentLevel();
		// Without saved data the list stays empty: no new level, no help image and no end row.
		if(SaveData.hasData())
		{
			try
			{
				int numberOfLevels = 0;
				levels = SaveData.getData().getJSONArray("levels");
				boolean lastPlayedLevel = false;
				boolean hasNotPlayedYetLevel = false;
				for(int i=0; i<levels.length(); i++)
				{
					JSONObject level = levels.getJSONObject(i);
					int no = Integer.parseInt(level.getString("no"));
					String scoreStr = level.getString("score");
					String flag = level.getString("flag");
					String diamonds = level.getString("diamonds");
					numberOfLevels++;
					
					addLevelItem(no, scoreStr, flag, diamonds, false);
					//the level at the current level number has been played
					if((numberOfLevels == currentLevelNr) && (!flag.equals("-1")))
					{
						// Example: with current level 2 and saved flags 0 and 1, this is set on
						// the second entry, and the end row is appended later.
						lastPlayedLevel = true; 
					}
					//the last saved level has not been played yet (flag -1)
					if(flag.equals("-1") && (i == levels.length() - 1))
					{
						// Only the final entry is checked for flag -1, the not-yet-played marker.
						hasNotPlayedYetLevel = true;
					}
				}
				
				// Example: two saved entries, the last not -1, and current level 3 lead to level 3
				// being saved with score 0 and flag -1 and shown as a fresh row.
				if((!hasNotPlayedYetLevel) && (numberOfLevels<currentLevelNr))
				{
					SaveData.saveLevel(numberOfLevels+1, 0, "-1");
					addLevelItem(numberOfLevels+1, "0", "-1", "0", false);
				}
				// A first-time list with zero or one entries gets the start_help image, and its
				// -65 top margin pulls it 65 pixels up toward the row above.
				if((numberOfLevels == 0) || (numberOfLevels == 1))
				{
					LinearLayout gameContainer = (LinearLayout)findViewById(R.id.level_container);
					Logger.log("add help for level 1 ");
					ImageView helpImage = new ImageView(this);
					helpImage.setImageResource(R.drawable.start_help);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					int y = -65;
					int x = 0;
					lp.setMargins(x, y, 0, 0);
					lp.gravity=Gravity.CENTER_HORIZONTAL;
					helpImage.setLayoutParams(lp);
					gameContainer.addView(helpImage);
				}
				if(lastPlayedLevel)
			   {
					addEndLevelView();
			   }
				
			} catch (JSONException e)
			{
				// A malformed entry stops the loop, but the rows already added stay in the list.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reads the entry at position levelNr-1 and returns its score string; it returns "0" when
	 * there is no data or the index is out of range, since JSONArray then throws JSONException.
	 */
	private String loadLevelScore(int levelNr)
	{
		String result = "0";
		if(SaveData.hasData())
		{
			try
			{
				JSONArray levels = SaveData.getData().getJSONArray("levels");
				result =  levels.getJSONObject(levelNr-1).getString("score");
				
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}

	private View createLevelView(int level, String score, String flag, String diamonds, Boolean fireAnimation)
	{
		View vi = inflater.inflate(listRowLayout, null);
		TextView title = (TextView)vi.findViewById(R.id.title);
		TextView artistName = (TextView)vi.findViewById(R.id.artist);
		TextView levelNumber = (TextView)vi.findViewById(R.id.levelNr);
		TextView highestScoreData = (TextView)vi.findViewById(R.id.textHighestScore);
		TextView levelDiamonds = (TextView)vi.findViewById(R.id.textDiamonds);
		levelDiamonds.setText(diamonds);
		
		// The score string must be a whole number such as "250", or parseLong throws
		// NumberFormatException.
		long myScore = Long.parseLong(score);
		long highscore = LevelProgress.getBestScore(level);
		String highscoreNick = LevelProgress.getRating(level);
		// showHighScores starts false and this class never sets it, so the best-score label is
		// blank; if it were true, a nonzero best above the player's score would show the rating,
		// and anything else would show "me".
		if(showHighScores && highscore!=0)
		{
			if(highscore>myScore)
			{
				highestScoreData.setText(highscoreNick);
				highestScoreData.setTextColor(Color.rgb(239, 235, 181));
			} else
			{
				highestScoreData.setText("me");
				highestScoreData.setTextColor(Color.rgb(255, 247, 99));
			}
		} else
		{
			highestScoreData.setText("");
			highestScoreData.setTextColor(Color.rgb(239, 235, 181));
		}
		
		
		
		// Flags "0", "1" and "2" pick the gold, silver and bronze medals; any other flag, such as
		// the -1 unplayed marker, keeps the layout's image and shows the score in green.
		if(flag.equals("0"))
		{
			ImageView imageView = (ImageView)vi.findViewById(R.id.list_image);
			imageView.setImageDrawable(getResources().getDrawable(goldImageId));
			artistName.setTextColor(Color.parseColor("#FFFF22"));
		} else if(flag.equals("1"))
		{
			ImageView imageView = (ImageView)vi.findViewById(R.id.list_image);
			imageView.setImageDrawable(getResources().getDrawable(silverImageId));
			artistName.setTextColor(Color.parseColor("#EDEDED"));
		} else if(flag.equals("2"))
		{
			ImageView imageView = (ImageView)vi.findViewById(R.id.list_image);
			imageView.setImageDrawable(getResources().getDrawable(bronzeImageId));
			artistName.setTextColor(Color.parseColor("#EECF9A"));
		} else
		{
			artistName.setTextColor(Color.parseColor("#00F800"));
		}
		title.setTypeface(typeface);
		artistName.setTypeface(typeface);
		highestScoreData.setTypeface(typeface);
		levelNumber.setTypeface(typeface);
		levelDiamonds.setTypeface(typeface);
		levelNumber.setText(""+level);
		title.setText("Level "+level);
		artistName.setText(""+score);

		vi.setOnClickListener(this);
		// The level number serves as both tag and id, and onClick finds the row again by parsing
		// the tag back into an id.
		vi.setTag(""+level);
		vi.setId(level);
		if(fireAnimation)
		{
			playPopOutAnimation(vi);
		}
		return vi;
	}

	public void hideProgressBar()
	{
		setProgressBarVisibleOnUiThread(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		Logger.log(tag, "onActivityResult: "+requestCode+" resultCode:"+resultCode);
	}

	@Override
	public void onClick(View view) {
	    Logger.log(tag, "id:"+view.getTag());
	    playSound(R.raw.c2);
	    showProgressBar();

	    LinearLayout levelContainer = (LinearLayout)findViewById(R.id.level_container);
	    // Assumes the root of each list_row is a RelativeLayout. Example: tapping level 3 finds id
	    // 3, swaps that row for the click layout at the same index, and sends level "3" and the
	    // third entry's score to Engine.
	    RelativeLayout old = (RelativeLayout)findViewById(Integer.parseInt(""+view.getTag()));
	    int position = levelContainer.indexOfChild(old);
	    levelContainer.removeView(old);
       levelContainer.addView(inflater.inflate(listRowClickLayout, null), position);

       Intent intent = new Intent(this, Engine.class);
       // Launched for a result with request code 1, but onActivityResult only logs it; the
       // refreshed list comes from onResume instead.
       intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
       intent.putExtra("level", ""+view.getTag());
       intent.putExtra("personal_score", ""+loadLevelScore(Integer.parseInt(""+view.getTag())));
       startActivityForResult(intent, 1);
	}
	private boolean showHighScores = false;
	private boolean scoreReady = false;
	private boolean musicPaused = false;
	private int selectedLevel = 0;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Any orientation other than portrait, including undefined or square, is logged as
		// Landscape.
		Logger.log(tag, "config changed -> "+((newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) ? "Portrait" : "Landscape"));
		super.onConfigurationChanged(newConfig);
	}
	
}
