package com.elvovia.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elvovia.games.model.FieldItem;

import org.robolectric.RuntimeEnvironment;

/** Test helpers: opening a level as the start screen does, and laying out a known board. */
final class Boards {

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** The intent that TwistyChicks sends for a level row. */
	static Intent level(int level) {
		return new Intent(RuntimeEnvironment.getApplication(), Engine.class)
				.putExtra("level", "" + level).putExtra("personal_score", "0");
	}

	/** Opens the level with its help pages already seen, and taps Start. */
	static Engine play(AppHost host, int level) throws Exception {
		SharedPreferences.Editor editor = prefs("MyGameSettings").edit();
		for (int i = 1; i <= 7; i++) {
			editor.putBoolean("helpindex" + i, true);
		}
		editor.commit();
		host.launch();
		host.start(level(level), 1);
		host.tap("startStartGame");
		host.run(500);
		return (Engine) host.top();
	}

	/**
	 * Five rows of five: B, R, G are upright blue, red and green chicks, b, r, g the same lying
	 * across, E an egg, N a nest, 0 an empty cell.
	 */
	static void set(Engine engine, String... rows) {
		for (int i = 0; i < 25; i++) {
			char c = rows[i / 5].charAt(i % 5);
			FieldItem cell = (FieldItem) engine.cells.get(i);
			cell.level = 0;
			cell.title = "v";
			if (c == 'E') {
				cell.label = "D";
				cell.subtitle = "drawable/ruby_icon";
				cell.level = 150;
			} else if (c == 'N') {
				cell.label = "#";
				cell.subtitle = "drawable/brick";
				cell.level = 350;
			} else if (c == '0') {
				cell.label = "0";
				cell.subtitle = "/________";
				cell.title = "_";
			} else {
				cell.label = "X";
				cell.subtitle = "drawable/mario_" + Character.toLowerCase(c) + "1";
				cell.title = Character.isUpperCase(c) ? "v" : "h";
			}
		}
	}

	static FieldItem cell(Engine engine, int index) {
		return (FieldItem) engine.cells.get(index);
	}

	/**
	 * No line on it; turning cell 20 upright ends a column of three upright blue chicks, and the
	 * blue chicks at the bottom right stay an option after that.
	 */
	static final String[] ONE_LINE = {
			"ERbRb",
			"RbRbR",
			"BRbrB",
			"BbRbR",
			"bRbBb"};
}
