/*
 * Shows numbered help pages, 1 to 7, each with a title, an instruction text and an image picked in
 * showHelpPage. The launching intent gives the starting page in help_id and, through controls,
 * whether prev/next buttons appear. With "1" the buttons step helpIndex and updateHelpNavigation
 * hides whichever arrow would leave that range; otherwise both stay hidden and only one page is
 * seen. Every page shown is recorded as a boolean in the MyGameSettings preferences, and page
 * views are reported as analytics events.
 */
package com.elvovia.games;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvovia.games.twistychicks.AnalyticsTrackers;
import com.elvovia.games.twistychicks.R;
import com.elvovia.games.twistychicks.TwistyChicksAnalyticsApp;

public class Info extends Activity implements View.OnClickListener {
	/**
	 * The current page; it starts at 1 unless help_id overrides it, and afterwards only the
	 * prev/next buttons change it.
	 */
	private int helpIndex = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_info);

		// getExtras() is dereferenced directly, so the intent must carry extras; help_id, when
		// present, must be a decimal string such as "3", or parseInt throws.
		Bundle b = this.getIntent().getExtras();
		String helpId = b.getString("help_id");
		String controls = b.getString("controls");
		if(helpId!=null)
		{
			helpIndex = Integer.parseInt(helpId);
		}

		Button button = (Button)findViewById(R.id.buttonHelpClose);
		button.setOnClickListener(this);
		
		button = (Button)findViewById(R.id.buttonHelpNext);
		button.setOnClickListener(this);
		
		button = (Button)findViewById(R.id.buttonHelpPrev);
		button.setOnClickListener(this);
		
		applyTypefaceToChildren(R.id.helpContainer);
		showHelpPage(helpIndex);
		// controls is dereferenced for equals, so it must be present in the extras; any value
		// other than "1" gives the single-page view.
		if(controls.equals("1"))
		{
			updateHelpNavigation(helpIndex);
		} else
		{
			hideHelpNavigation();
		}
	}
	
	/**
	 * Invisible buttons take no clicks, so hiding prev on page 1 and next on page 7 keeps
	 * helpIndex within 1 to 7 as long as it starts there.
	 */
	private void updateHelpNavigation(int index)
	{
		Button button;
		//control next back
		if(index == 1)
		{
			button = (Button)findViewById(R.id.buttonHelpPrev);
			button.setVisibility(View.INVISIBLE);
		} else
		{
			button = (Button)findViewById(R.id.buttonHelpPrev);
			button.setVisibility(View.VISIBLE);
		}
		if(index == 7)
		{
			button = (Button)findViewById(R.id.buttonHelpNext);
			button.setVisibility(View.INVISIBLE);
		} else
		{
			button = (Button)findViewById(R.id.buttonHelpNext);
			button.setVisibility(View.VISIBLE);
		}
		trackEvent("HELP_SCREEN_"+index);
	}
	
	private void trackEvent(String event)
	{
		TwistyChicksAnalyticsApp app = (TwistyChicksAnalyticsApp)getApplication();
		app.getTracker(AnalyticsTrackers.APP_TRACKER);
		app.sendEvent(event);
	}

	
	private void hideHelpNavigation()
	{
		Button button;
		button = (Button)findViewById(R.id.buttonHelpPrev);
		button.setVisibility(View.INVISIBLE);
		button = (Button)findViewById(R.id.buttonHelpNext);
		button.setVisibility(View.INVISIBLE);
		// Single-page views report HELP_n, which is kept apart from the HELP_SCREEN_n events of
		// navigable mode; for help_id "5" the event is HELP_5.
		trackEvent("HELP_"+helpIndex);
	}
	
	private void savePreference(String name, boolean value)
	{
		// Writes to MyGameSettings, the same file the start screen reads soundEnabled from;
		// commit() writes synchronously before returning.
		SharedPreferences settings = getSharedPreferences("MyGameSettings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(name, value);
		editor.commit();
	}

	/**
	 * Sets the font only on direct TextView children, so TextViews nested in inner groups keep
	 * their own typeface; Button extends TextView, so direct buttons are included.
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

	private void showHelpPage(int index)
	{
		TextView textView = (TextView)findViewById(R.id.textViewInstructionHelp);
		TextView textViewTitle = (TextView)findViewById(R.id.textViewTitleHelp);
		ImageView image = (ImageView)findViewById(R.id.imageViewHelp);
		// help0 is the default image, used for page 1 and for any index outside 1 to 7, which also
		// leaves the title and text unchanged.
		int id = getResources().getIdentifier("drawable/help0", null, getPackageName());
		if(index==1)
		{
			textViewTitle.setText("The basics");
			textView.setText("Tap the chicks to twist. Creating a row of 3 or " +
					"more chickens will clear them and the ones on top will drop " +
					"down. The bigger the row, the more points you earn!\n\n" +
					"3 chicks = 30 points\n" +
					"4 chicks = 100 points\n" +
					"5 chicks = 250 points");
		} else if(index==2)
		{
			textViewTitle.setText("Collecting eggs");
			textView.setText("To collect an egg, you need to drop it to the bottom of the chicken cage. \n\n" +
					"Eggs are worth 150 points each. \n\n" +
					"Stay alert for eggs, keeping them in the playfield will block your options.");
			id = getResources().getIdentifier("drawable/help2", null, getPackageName());
		} else if(index==3)
		{
			textViewTitle.setText("Hurry up!");
			textView.setText("Playing timer levels request a different strategy, don't make combinations which are time costly, pick the biggest scores first.");
			id = getResources().getIdentifier("drawable/help5", null, getPackageName());
		} else if(index==4)
		{
			textViewTitle.setText("Strategy");
			textView.setText("You can connect the chickens vertical as horizontal, you can also clear multiple rows at once! \n\n" +
					"The chickens will drop down when a row is made, so prepare other chickens in the right position to make combination scores.");
			id = getResources().getIdentifier("drawable/help1", null, getPackageName());
		} else if(index==5)
		{
			textViewTitle.setText("The nests");
			textView.setText("The nests prevent the chickens from falling down, they are blocking the playfield. \n\n" +
					"When no options are left the playfield will be refreshed with new chickens.");
			id = getResources().getIdentifier("drawable/help3", null, getPackageName());
		} else if(index==6)
		{
			textViewTitle.setText("Clearing nests");
			textView.setText("To clear the nest, you need to drop an egg on it. They are worth 350 points. \n\n" +
					"Do it as quick as you can, so you have a bigger playfield. \n\n" +
					"Be alert you don't block yourself!");
			id = getResources().getIdentifier("drawable/help4", null, getPackageName());
		} else if(index==7)
		{
			textViewTitle.setText("Scores");
			textView.setText("Twist as you please, be smart and create combination scores by clearing more rows at once. \n\n" +
					"Try to get the highest score with one move or clear the playfield with one move!");
			id = getResources().getIdentifier("drawable/help99", null, getPackageName());
		}
		// Marks the page as seen under a key such as helpindex4, even when the index matched no
		// page.
		savePreference("helpindex"+index, true);
		image.setImageDrawable(getResources().getDrawable(id));
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if(viewId == R.id.buttonHelpClose)
		{
			finish();
		} else if(view.getId() == R.id.buttonHelpPrev)
		{
			// Prev and next are only visible in navigable mode, so after each step
			// updateHelpNavigation re-hides the arrow at either end and logs HELP_SCREEN_n.
			helpIndex--;
			showHelpPage(helpIndex);
			updateHelpNavigation(helpIndex);
		} else if(view.getId() == R.id.buttonHelpNext)
		{
			helpIndex++;
			showHelpPage(helpIndex);
			updateHelpNavigation(helpIndex);
		}
	}
}
