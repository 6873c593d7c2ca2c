package com.elvovia.games.data;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player's levels, kept as JSON under "gameData":
 * {"levels":[{"no":"1","score":"0","flag":"-1","diamonds":"0"}, ...]}, every value a string.
 * Entries stay in level order. Nothing stored yet means level 1, unplayed.
 */
public class SaveData {

	private static SharedPreferences preferences = null;
	private static JSONObject data = null;

	/**
	 * Other preferences than the ones in use are loaded at once.
	 */
	public static void init(SharedPreferences prefs) {
		if (prefs != preferences) {
			preferences = prefs;
			load();
		}
	}

	public static SharedPreferences getPreferences() {
		return preferences;
	}

	public static void load() {
		String stored = preferences.getString("gameData", null);
		try {
			if (stored != null) {
				data = new JSONObject(stored);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		data = new JSONObject();
		addLevel(1);
	}

	public static boolean hasData() {
		return data != null;
	}

	public static JSONObject getData() {
		return data;
	}

	private static JSONArray levels() throws JSONException {
		if (!data.has("levels")) {
			data.put("levels", new JSONArray());
		}
		return data.getJSONArray("levels");
	}

	/**
	 * The entry of that level, or null when it is not saved.
	 */
	private static JSONObject find(int level) throws JSONException {
		JSONArray levels = levels();
		for (int i = 0; i < levels.length(); i++) {
			JSONObject entry = levels.getJSONObject(i);
			if (entry.getString("no").equals("" + level)) {
				return entry;
			}
		}
		return null;
	}

	private static JSONObject entry(int level) throws JSONException {
		JSONObject entry = find(level);
		if (entry == null) {
			entry = new JSONObject();
			entry.put("no", "" + level);
			entry.put("score", "0");
			entry.put("flag", "-1");
			entry.put("diamonds", "0");
			levels().put(entry);
		}
		return entry;
	}

	public static void saveLevel(int no, int score, String flag) {
		try {
			JSONObject entry = entry(no);
			entry.put("score", "" + score);
			entry.put("flag", flag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the level's best run: a lower score than the saved one changes nothing, unless the
	 * saved entry is unfinished (flag "-1") and this run met the goal.
	 */
	public static void saveResult(int level, long score, String rating, int diamonds) {
		try {
			JSONObject entry = entry(level);
			if (score >= Long.parseLong(entry.getString("score"))
					|| (!rating.equals("-1") && entry.getString("flag").equals("-1"))) {
				entry.put("score", "" + score);
				entry.put("flag", rating);
				entry.put("diamonds", "" + diamonds);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static boolean canUnlockNext(int level) {
		try {
			return find(level + 1) == null;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static void addLevel(int level) {
		try {
			entry(level);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void setScore(int level, long score) {
		try {
			entry(level).put("score", "" + score);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static long getScore(int level) {
		try {
			JSONObject entry = find(level);
			return entry == null ? 0 : Long.parseLong(entry.getString("score"));
		} catch (JSONException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
