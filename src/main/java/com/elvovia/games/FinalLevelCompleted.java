/*
 * Shows the end-of-game screen after the last level. onCreate inflates final_level, gives the end
 * screen's four texts a bundled font, pulses the gold image, wires the close and store buttons,
 * and reports a FINAL_LEVEL_COMPLETED event. A click on the close control changes its background
 * and finishes the activity, while the store button goes through its own PlayStoreClickListener.
 */
package com.elvovia.games;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvovia.util.Logger;
import com.elvovia.games.twistychicks.AnalyticsTrackers;
import com.elvovia.games.twistychicks.R;
import com.elvovia.games.twistychicks.TwistyChicksAnalyticsApp;

public class FinalLevelCompleted extends Activity implements View.OnClickListener {
	private static final String tag = FinalLevelCompleted.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.final_level);
		// The font is loaded from assets on every creation, and createFromAsset throws if the file
		// is missing, so the screen would not open.
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/COOPBL.TTF");

		RelativeLayout endPart = (RelativeLayout)findViewById(R.id.endScreen);
		TextView titleText = (TextView)endPart.findViewById(R.id.textTitle);
		titleText.setTypeface(typeface);

		TextView subtitleText = (TextView)endPart.findViewById(R.id.textSubtitle);
		subtitleText.setTypeface(typeface);
		
		TextView storeText = (TextView)endPart.findViewById(R.id.textGotoPlayStore);
		storeText.setTypeface(typeface);

		TextView storeSubText = (TextView)endPart.findViewById(R.id.textGotoPlayStoreSub);
		storeSubText.setTypeface(typeface);

		ImageView gold = (ImageView)endPart.findViewById(R.id.imgGoldenTp);
		pulseView(gold);
		
		LinearLayout buttonClose = (LinearLayout)findViewById(R.id.buttonClose);
		buttonClose.setOnClickListener(this);
		
		ImageButton playStore = (ImageButton)findViewById(R.id.imageButtonPlayStore);
		playStore.setOnClickListener(new PlayStoreClickListener(this));
		
	    trackEvent("FINAL_LEVEL_COMPLETED");
	}
	
	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}
	
	protected void onResume() {
		super.onResume();
	}
	
	private void pulseView(View view)
	{
		Animation pulse = AnimationUtils.loadAnimation(this, R.animator.pulse);
		// A repeat count of 10 plays the pulse 11 times in all, after which the image stays still.
		pulse.setRepeatCount(10);
		
        view.setVisibility(View.VISIBLE);
        view.setAnimation(pulse); 
        pulse.start();
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		// The cast holds because this listener is set only on buttonClose, a LinearLayout; the
		// store button has a listener of its own.
		LinearLayout v = (LinearLayout)view;
		v.setBackground(getResources().getDrawable(R.drawable.background_blue_click));
		Logger.log(tag, "---------  CLICK-----------");
		if(viewId == R.id.buttonClose)
		{
			finish();
		}
	}

	private void trackEvent(String event)
	{
		// getApplication() must return a TwistyChicksAnalyticsApp, or this cast throws
		// ClassCastException.
		TwistyChicksAnalyticsApp app = (TwistyChicksAnalyticsApp)getApplication();
		app.getTracker(AnalyticsTrackers.APP_TRACKER);
		app.sendEvent(event);
	}
}
