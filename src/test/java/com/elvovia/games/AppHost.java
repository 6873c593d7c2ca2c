/*
 * Test host that runs the app inside one Robolectric test and stands in for the platform's
 * activity stack. start builds each activity through setup and pushes it, together with its
 * request code, onto two parallel lists. follow, called after every 10 ms step of run, turns the
 * starts and finishes the app asked for into pushes and pops, in platform lifecycle order. tap and
 * screen walk only the visible views of the top activity's window. The other tests build their own
 * AppHost and call launch, start, run and tap directly instead of using drive.
 */
package com.elvovia.games;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The host's part, under Robolectric: starts the launcher activity, follows the activities that
 * the app starts and finishes, runs the Timer threads and the main looper in step, and prints the
 * screen. Run from the README's start command, it reads commands from standard input:
 * tap ID|NUMBER, wait MS, back, screen, quit.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	/**
	 * The activity stack, bottom first. It always has the same length as requestCodes, because
	 * start adds to both and remove takes from both.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();

	public static void main(String[] args) {
		Result result = new JUnitCore().run(AppHost.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void drive() throws Exception {
		launch();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			String[] words = line.trim().split("\\s+");
			// A command is split on whitespace. tap and wait without an argument fall through to
			// the usage line, and a blank line prints nothing.
			if (words[0].equals("tap") && words.length > 1) {
				System.out.println(tap(words[1]) ? "tapped " + words[1] : "no shown view " + words[1]);
			} else if (words[0].equals("wait") && words.length > 1) {
				run(Long.parseLong(words[1]));
			} else if (words[0].equals("back")) {
				// After back, run(50) lets follow pop the top activity if it finished while
				// another activity is below it. If the top activity is still finishing after that,
				// it is the only one left, so stack.get(0) is that root activity and is torn down
				// before drive returns.
				top().onBackPressed();
				run(50);
				if (top().isFinishing()) {
					stack.get(0).pause().stop().destroy();
					System.out.println("<- closed");
					return;
				}
			} else if (words[0].equals("screen")) {
				System.out.print(screen());
			} else if (words[0].equals("quit")) {
				return;
			} else if (!words[0].isEmpty()) {
				System.out.println("commands: tap ID|NUMBER, wait MS, back, screen, quit");
			}
		}
	}

	/** Starts the activity that the manifest names as launcher. */
	public Activity launch() throws Exception {
		// The media player shadow needs info for each data source it is asked to play. Here every
		// source reports a 200 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(200, 0));
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		// The first activity that answers the launcher intent is started. Its request code is -1,
		// so no result is ever delivered for it.
		ResolveInfo info = context.getPackageManager().queryIntentActivities(main, 0).get(0);
		start(main.setClassName(context, info.activityInfo.name), -1);
		return top();
	}

	public Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	void start(Intent intent, int requestCode) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// With CLEAR_TOP, the code looks for the topmost activity of the same class. That activity
		// and everything above it are popped and destroyed, so a fresh instance replaces it
		// instead of stacking a second one.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().getClass() == type) {
					while (stack.size() > i) {
						remove().pause().stop().destroy();
					}
					break;
				}
			}
		}
		// The order follows the platform: the old top pauses, the new activity is created and
		// resumed through setup, and only then is the old top stopped.
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (below != null) {
			below.pause();
		}
		stack.add(Robolectric.buildActivity(type, intent).setup());
		requestCodes.add(requestCode);
		if (below != null) {
			below.stop();
		}
		System.out.println("-> " + type.getSimpleName());
	}

	private ActivityController<? extends Activity> remove() {
		requestCodes.remove(requestCodes.size() - 1);
		return stack.remove(stack.size() - 1);
	}

	/** Follows the starts and finishes that the app asked for. */
	private void follow() throws Exception {
		for (int i = 0; i < stack.size(); i++) {
			ShadowActivity shadow = shadowOf(stack.get(i).get());
			ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
			if (next != null) {
				if (next.intent.getComponent() == null) {
					System.out.println("-> outside the app: " + next.intent);
				} else {
					start(next.intent, next.requestCode);
				}
				// Setting i to -1 rescans from the bottom, because the start just changed the
				// stack and may have cleared part of it.
				i = -1;
			}
		}
		// The root activity is never popped here. Its finishing is handled by the back command.
		while (stack.size() > 1 && top().isFinishing()) {
			int requestCode = requestCodes.get(requestCodes.size() - 1);
			ActivityController<? extends Activity> done = remove();
			ShadowActivity shadow = shadowOf(done.get());
			done.pause();
			ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
			below.restart();
			// A result goes only to activities that were started with a request code of 0 or more.
			// onActivityResult is protected, so it is called through reflection, after restart and
			// before resume, which is when the platform delivers results.
			if (requestCode >= 0) {
				Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
				result.setAccessible(true);
				result.invoke(below.get(), requestCode, shadow.getResultCode(), shadow.getResultIntent());
			}
			below.resume();
			// The finished activity is stopped and destroyed only after the one below it has
			// resumed.
			done.stop().destroy();
			System.out.println("<- " + below.get().getClass().getSimpleName());
		}
	}

	/** Lets the Timer threads and the main looper run for ms milliseconds. */
	public void run(long ms) throws Exception {
		// The loop runs on wall-clock time because the app's Timer threads do. Each 10 ms sleep is
		// matched by advancing the main looper 10 ms, so timer-posted work and looper messages
		// stay in step. Because it is a do-while, run(0) still does one step.
		long end = System.currentTimeMillis() + ms;
		do {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			follow();
		} while (System.currentTimeMillis() < end);
	}

	/** Taps the shown view with that id name, or with that number as id or tag. */
	public boolean tap(String target) throws Exception {
		View view = find(top().getWindow().getDecorView(), target);
		if (view != null) {
			view.performClick();
			// After a click, run(20) lets the looper and follow handle any activity the click
			// started before tap returns.
			run(20);
		}
		return view != null;
	}

	private View find(View view, String target) {
		if (!view.isShown()) {
			return null;
		}
		// Because && binds tighter than ||, a match on the id name finds the view whether or not
		// it is clickable. A match on the tag requires the view to be clickable.
		if (target.equals(idName(view)) || target.equals(String.valueOf(view.getTag())) && view.isClickable()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), target);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private String idName(View view) {
		int id = view.getId();
		if (id == View.NO_ID) {
			return null;
		}
		// An id whose top byte is zero is not an app resource id, for example one set from code.
		// Such an id is printed as its number; any other id is printed as its resource entry name.
		return (id >>> 24) == 0 ? String.valueOf(id) : view.getResources().getResourceEntryName(id);
	}

	/** Each shown view with an id, a text or an image: id name, text and drawable name. */
	public String screen() {
		StringBuilder out = new StringBuilder("== " + top().getClass().getSimpleName() + "\n");
		print(top().getWindow().getDecorView(), 0, out);
		return out.toString();
	}

	private void print(View view, int depth, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		String line = "";
		if (idName(view) != null) {
			line += idName(view);
		}
		if (view.getTag() != null) {
			line += " #" + view.getTag();
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line += " \"" + ((TextView) view).getText().toString().replace("\n", " / ") + "\"";
		}
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			// An image is marked "turned" when its shown angle modulo 180 is 90. For example,
			// rotation 0 plus a RotateAnimation ending at 90° gives 90, which is marked, while 180
			// gives 0 and is not.
			line += " [" + drawableName(view, ((ImageView) view).getDrawable()) + (angle(view) % 180 == 90 ? " turned" : "") + "]";
		}
		if (view.getBackground() != null && drawableName(view, view.getBackground()) != null) {
			line += " {" + drawableName(view, view.getBackground()) + "}";
		}
		if (!line.isEmpty()) {
			out.append("  ".repeat(depth)).append(line.trim()).append('\n');
		}
		if (view instanceof ViewGroup) {
			List<View> children = new ArrayList<>();
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				children.add(((ViewGroup) view).getChildAt(i));
			}
			// Board cells are listed by their place on the board, which their tag holds.
			if (children.stream().allMatch(child -> String.valueOf(child.getTag()).matches("\\d+"))) {
				// The tags are compared as integers, so tag 10 sorts after 9 rather than after 1.
				// If any child lacks a numeric tag, the group keeps its layout order.
				children.sort(Comparator.comparing(child -> Integer.valueOf(String.valueOf(child.getTag()))));
			}
			for (View child : children) {
				print(child, depth + 1, out);
			}
		}
	}

	/** The angle that the view shows: its rotation and the end of a rotation animation on it. */
	private static int angle(View view) {
		float angle = view.getRotation();
		if (view.getAnimation() instanceof RotateAnimation) {
			try {
				// mToDegrees is a private field of RotateAnimation, so it is read by reflection.
				// If the lookup fails, an IllegalStateException is thrown and the screen dump
				// stops.
				Field to = RotateAnimation.class.getDeclaredField("mToDegrees");
				to.setAccessible(true);
				angle += to.getFloat(view.getAnimation());
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return Math.round(angle);
	}

	private String drawableName(View view, Drawable drawable) {
		// A resource id that is not positive gives null, so print leaves the name out for
		// drawables that were not loaded from a resource.
		int id = shadowOf(drawable).getCreatedFromResId();
		return id > 0 ? view.getResources().getResourceEntryName(id) : null;
	}
}
