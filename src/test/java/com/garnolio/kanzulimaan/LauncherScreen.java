/*
 * Starts the app through the package's launch intent, as the home screen would, and prints each
 * view it finds, so the launcher screen can be looked at as plain text. The printer walks the view
 * tree depth first, writing a line for each Spinner and each TextView, which includes buttons and
 * edit boxes.
 */
package com.garnolio.kanzulimaan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: starts the app as the launcher would and prints what its screen shows. Run it with
 * {@code mvn -q test -Dtest=LauncherScreen}; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherScreen {

	@Test
	public void print() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.garnolio.kanzulimaan");
		// asSubclass throws ClassCastException if the launch component is not an Activity, failing
		// the run before any screen is built.
		Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(start, launch).setup().get();
		System.out.println("Launcher: " + start.getSimpleName());
		print(screen.findViewById(android.R.id.content));
	}

	private static void print(View view) {
		// Spinner is tested before ViewGroup because a Spinner is itself a ViewGroup and would
		// otherwise be walked instead of printed; a hint is printed only when one is set.
		if (view instanceof Spinner)
			System.out.println("[choice: " + ((Spinner) view).getSelectedItem() + " of "
					+ ((Spinner) view).getCount() + "]");
		else if (view instanceof TextView)
			System.out.println("[" + view.getClass().getSimpleName() + ": " + ((TextView) view).getText()
					+ (((TextView) view).getHint() == null ? "" : "(hint: " + ((TextView) view).getHint() + ")")
					+ "]");
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
