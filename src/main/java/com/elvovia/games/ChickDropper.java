/*
 * Drops a view into its slot: run() slides it down from 500 pixels above over 800 ms with
 * LayoutAfterAnimationListener attached, and posts LayoutAndInvalidateTask to fire once that same
 * duration has passed.
 */
package com.elvovia.games;

import android.os.Handler;
import android.view.View;
import android.view.animation.TranslateAnimation;

class ChickDropper implements Runnable {
final Engine engine;
final View view;
final int top;

ChickDropper(Engine engine, View view, int top) {
	this.engine = engine;
	this.view = view;
	this.top = top;
}

@Override
public void run() {
	view.getHeight();

	int left = view.getLeft();
	float diff = -500f;
	TranslateAnimation anim = new TranslateAnimation(0, 0, diff, 0);
	anim.setDuration(800L);
	anim.setAnimationListener(new LayoutAfterAnimationListener(this, left));
	anim.setFillEnabled(true);
	anim.setFillAfter(false);

	// The no-argument Handler binds to the calling thread's looper, so run() must execute on a
	// looper thread such as the UI thread.
	Handler handler = new Handler();
	handler.postDelayed(new LayoutAndInvalidateTask(this, left), anim.getDuration());

	view.startAnimation(anim);
}
}
