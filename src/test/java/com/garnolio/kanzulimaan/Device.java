package com.garnolio.kanzulimaan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The host's part in tests: the app's data folder that Android would provide. */
final class Device {

	static final File DATA = new File("/data/data/com.garnolio.kanzulimaan");

	/** Makes the data folder with databases/ under it, clearing copies left by an earlier run. */
	static void freshDataFolder() {
		delete(DATA);
		new File(DATA, "databases").mkdirs();
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}

	/** The texts of the TextViews directly inside a layout, in order. */
	static List<String> texts(ViewGroup layout) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (child instanceof TextView)
				texts.add(((TextView) child).getText().toString());
		}
		return texts;
	}

	/** A horizontal fling from fromX to toX, as the screen's gesture detector reports it. */
	static void swipe(GestureDetector.OnGestureListener screen, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		screen.onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0),
				MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 100, 0), (toX - fromX) * 5, 0);
	}

	private static PausedExecutorService background;

	/** Holds the screens' background tasks back until shown() runs them. */
	static void pauseBackgroundWork() {
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	/** What the screen's Label shows now. */
	static String label(Activity screen) {
		return ((TextView) screen.findViewById(R.id.sf_label)).getText().toString();
	}

	/** Runs the oldest background task held back and what it posts. */
	static void finishNextTask() {
		background.runNext();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the background tasks held back and what they post, then returns what the Label shows. */
	static String shown(Activity screen) {
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		return label(screen);
	}
}
