/*
 * Holds the display data for one field entry: the view it is bound to, its title, subtitle and
 * label, an optional level, and public position, hint and enabled fields, all mutable.
 */
package com.elvovia.games.model;

import android.view.View;

public class FieldItem {
	
	public String label = "X";
	public boolean enabled = true;
	public String title = "";
	public String subtitle = "";
	public int position = 0;
	public int level = 0;
	public String hint = "";
	public View view;
	
	public FieldItem(View view, String title, String subtitle, String label) {
		this.view = view;
		this.title = title;
		this.subtitle = subtitle;
		this.label = label;
	}
	
	public FieldItem(View view, String title, String subtitle, String label, int level) {
		this.view = view;
		this.title = title;
		this.subtitle = subtitle;
		this.label = label;
		this.level = level;
	}	

}
