/*
 * Test helpers shared by the route tests: reset the application's shared RoutePlan, build Location
 * points, run the main looper, and edit text fields as keystrokes would. freshPlan leaves only my
 * location (the Nanchang coordinates below) and the city set, so each test starts from the same
 * plan.
 */
package com.cmcc.jx.ict.its.map.route;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Editable;
import android.widget.EditText;

import com.cmcc.jx.ict.its.ITSApplication;

import org.robolectric.RuntimeEnvironment;

import app.route.Location;
import app.route.RoutePlan;

/** The shared RoutePlan as the app leaves it after a location fix in Nanchang, and user input. */
public final class RoutePlanning {
	/**
	 * The fixed "my location" used by freshPlan, which the map and route tests expect as the map
	 * centre.
	 */
	public static final double MY_LATITUDE = 28.678590;
	public static final double MY_LONGITUDE = 115.909310;

	private RoutePlanning() {
	}

	/** My location (as the location listeners store it) and the city; no start, waypoint or end. */
	public static RoutePlan freshPlan() {
		// Returns the application's plan object itself, so the screens under test see every change
		// made here.
		RoutePlan plan = ITSApplication.getSharedState(RuntimeEnvironment.getApplication());
		plan.setStart(null);
		plan.setWaypoint(null);
		plan.setEnd(null);
		plan.setMyLocation(point("我的位置", MY_LATITUDE, MY_LONGITUDE));
		plan.setCity("南昌市");
		return plan;
	}

	public static Location point(String title, double latitude, double longitude) {
		Location location = new Location();
		location.setTitle(title);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	public static void idle() {
		// Runs every task queued on the main looper, including delayed results posted by the code
		// under test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One backspace, as the keyboard deletes the last character. */
	public static void backspace(EditText field) {
		Editable text = field.getText();
		// Needs a non-empty field; on an empty one the start index becomes -1, so type() calls
		// this only while text remains.
		text.delete(text.length() - 1, text.length());
	}

	/** Clears the field with backspaces, then types the text. */
	public static void type(EditText field, String text) {
		// Deleting one character at a time lets the field's listeners see each edit, as they would
		// see real backspaces.
		while (field.getText().length() > 0) {
			backspace(field);
		}
		field.getText().append(text);
	}
}
