/*
 * Shows the Arabic text ten verses at a time in a custom Label, drawn with a font that is copied
 * from the assets to a file path. onCreate reads the chapter and start verse from the intent and
 * calls loadPage, whose AsyncTask reads the verses through a Verse on a background thread;
 * onPostExecute then hands the text to updateText and scrolls back to the top. Horizontal flings
 * move startVerse and chapter and reload the page. The Urdu and English tabs pass the same
 * position to their activity and finish this one. The endChapter flag is set by each load and read
 * by the next forward fling.
 */
package com.garnolio.kanzulimaan;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ArabicActivity extends SherlockActivity implements
		ActionBar.TabListener, GestureDetector.OnGestureListener {
	Verse ayah;
	Font fnt;
	String verses;
	Label tv;
	int chapter;
	int startVerse;
	/**
	 * Written by displayVerses on the background thread and read by onFling on the UI thread.
	 */
	boolean endChapter = false;
	/**
	 * All three thresholds are in raw pixels: a fling must travel over 120 px sideways at over 200
	 * px/s, and vertical drift beyond 250 px cancels it.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private GestureDetector gestureScanner;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		Intent intent = getIntent();
		// Missing extras fall back to verse 1 of chapter 1.
		startVerse = intent.getIntExtra("Verse", 1);
		chapter = intent.getIntExtra("Chapter", 1);

		String fontPath = copyFile("DroidNaskh-Regular.ttf");

		// The 25 dp size is converted to pixels; on a 320 dpi screen the scale is 2, giving 50 px.
		fnt = new Font(fontPath, dpToPixels(25));
		tv = (Label) findViewById(R.id.sf_label);
		tv.setFont(fnt);
		tv.setText("Loading..");

		loadPage();

		ActionBar actionBar = getSupportActionBar();

		actionBar.addTab(actionBar.newTab().setText("Urdu")
				.setTabListener(this), 0, false);

		actionBar.addTab(actionBar.newTab().setText("English")
				.setTabListener(this), 1, false);

		// This tab is added already selected; its text matches neither branch of onTabSelected, so
		// selecting it keeps this screen.
		actionBar.addTab(actionBar.newTab().setText("Arabic")
				.setTabListener(this), 2, true);

		actionBar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO
				| ActionBar.DISPLAY_SHOW_CUSTOM);

		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		actionBar.setDisplayShowHomeEnabled(true);

		actionBar.show();

		// The activity itself is the listener, so the detector calls back into onFling and the
		// other gesture methods below.
		gestureScanner = new GestureDetector(this);

	}

	public String displayVerses(int start, String lang, int chapter) {
		// Its own Verse, so a later load cannot swap it. If nothing was found at the start verse,
		// moves to verse 1 of the next chapter and sets endChapter, which the next forward swipe
		// reads.
		Verse ayah = new Verse(this, "" + chapter, "" + start, lang);
		endChapter = false;
		ayah.setVerse("" + chapter, "" + start);
		// The 10 here is the page size that the swipe steps and viewTafseer also assume.
		verses = ayah.getVersesTwo(lang, 10);
		if (verses == null) {
			ayah.setVerse("" + (chapter + 1), "" + 1);
			endChapter = true;
		}
		return verses;
	}

	/** The tafseer of the 10 verses that displayVerses reads from startVerse. */
	public void viewTafseer(View v) {
		Intent j = new Intent(getApplicationContext(), TafseerActivity.class);
		j.putExtra("startAyah", startVerse);
		// The end is inclusive: a page starting at verse 11 asks for tafseer of verses 11 to 20.
		j.putExtra("endAyah", startVerse + 9);
		j.putExtra("startChapter", chapter);
		j.putExtra("lastChapter", chapter);
		startActivity(j);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		String lang = tab.getText().toString();
		if (lang.equals("English")) {
			Intent i = new Intent(getApplicationContext(),
					EnglishActivity.class);
			i.putExtra("Chapter", chapter);
			i.putExtra("Verse", startVerse);
			startActivity(i);
			// Finishing means Back does not return to this activity after switching language.
			finish();
		} else if (lang.equals("Urdu")) {
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
			i.putExtra("Chapter", chapter);
			i.putExtra("Verse", startVerse);
			startActivity(i);
			finish();
		}
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The views get the event first, so the ScrollView still scrolls, and the detector then
		// sees every touch, including ones a child consumed.
		super.dispatchTouchEvent(ev);
		return gestureScanner.onTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		return gestureScanner.onTouchEvent(me);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Label tv = (Label) findViewById(R.id.sf_label);
		tv.invalidate();

		// A mostly vertical move is a scroll, not a page turn.
		if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
			return false;
		else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			// Going back from verse 1 to 9 lands on verse 1 and steps back one chapter, except
			// from chapter 1. Otherwise it goes back 10 verses, but not before verse 1.
			if (startVerse > 0 && startVerse < 10) {
				startVerse = 1;
				if (chapter != 1)
					chapter--;
			} else {
				// For example, start 25 gives 15 and start 10 gives 1, because 0 is raised to 1.
				startVerse = Math.max(startVerse - 10, 1);
			}
			loadPage();
		} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			// From verse 11 the next page starts at 21; if the last load found nothing, endChapter
			// instead moves to verse 1 of the next chapter.
			startVerse = startVerse + 10;
			if (endChapter) {
				chapter = chapter + 1;
				startVerse = 1;
			}
			loadPage();
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		// read returns -1 only at end of stream; the caller closes both streams.
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	// Copies an asset into the app's data directory once and returns its path.
	private String copyFile(String filename) {
		AssetManager assetManager = getAssets();
		// The path sits directly in the app's data directory, built from the package name.
		String path = "/data/data/" + getPackageName() + "/" + filename;
		File f = new File(path);
		// An existing file is reused, so the asset is copied only once.
		if (!f.exists()) {
			try (InputStream in = assetManager.open(filename);
					OutputStream out = new FileOutputStream(path)) {
				copyFile(in, out);
				out.flush();
			} catch (Exception e) {
				// A failed copy is logged and its partial file removed, so a later start copies
				// it again.
				Log.e("tag", "" + e.getMessage());
				f.delete();
			}
		}
		return path;
	}

	public float dpToPixels(float dp) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// densityDpi is divided by the 160 dpi baseline; a 240 dpi screen gives a scale of 1.5.
		float scale = metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
		return dp * scale;
	}

	public void loadPage() {
		displayVersesTask displayVersesTask = new displayVersesTask(this);

		// Parameters travel as strings in the order start, language, chapter, and doInBackground
		// parses them back.
		displayVersesTask.execute("" + startVerse, "arabic", "" + chapter);
	}

	public void updateText(String theResult) {
		ayah = null;
		tv = (Label) findViewById(R.id.sf_label);
		tv.setFont(fnt);
		tv.setText(theResult);
		// Only the field is cleared; the view keeps the text and font just set.
		tv = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drawable callbacks are detached and child views removed after super.onDestroy, so the
		// view tree no longer points back at this activity.
		unbindDrawables(findViewById(R.id.main_layout));
		System.gc();
	}

	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			// Children are visited before removeAllViews, which would otherwise leave the child
			// count at zero.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	public class displayVersesTask extends AsyncTask<String, Void, String> {
		/**
		 * Kept for building the Verse in onPreExecute.
		 */
		private Context mContext;

		public displayVersesTask(Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread. displayVerses reads through a Verse of its own, since this field
			// is replaced and cleared while a load may still run.
			ayah = new Verse(mContext, "" + chapter, "" + startVerse, "arabic");
		}

		@Override
		protected String doInBackground(String... params) {
			// The order matches the execute call in loadPage.
			int start = Integer.parseInt(params[0]);
			String lang = params[1];
			int chap = Integer.parseInt(params[2]);
			return displayVerses(start, lang, chap);
		}

		@Override
		protected void onPostExecute(String theResult) {
			// Runs on the UI thread, so the Label and ScrollView can be touched here.
			updateText(theResult);
			ScrollView sv = (ScrollView) findViewById(R.id.sf_label_scroll);
			// Each new page starts at the top instead of keeping the previous page's scroll
			// position.
			sv.smoothScrollTo(0, 0);
		}

	}
}
