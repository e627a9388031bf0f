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

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the Urdu text of one page in a single Label, loaded by a background task. Swipes change
 * the page.
 */
public class MainActivity extends SherlockActivity implements ActionBar.TabListener,
		GestureDetector.OnGestureListener {
	private int pageNumber;
	private int ayahBounds;
	private int lastChapter;
	private int lastAyah;
	Font fnt;
	String verses;
	Label tv;
	boolean endChapter = false;
	int startVerse;
	int chapter;
	Verse ayah;
	private GestureDetector gestureScanner;

	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Intent intent = getIntent();
		pageNumber = intent.getIntExtra("page", 10000);
		startVerse = intent.getIntExtra("Verse", 1);
		chapter = intent.getIntExtra("Chapter", 1);
		// 10000 marks a missing "page" extra: the page then comes from Chapter and Verse, and is
		// shown from its start.
		if (pageNumber == 10000) {
			pageNumber = getPageNumber();
			startVerse = 0;
		}
		// Verse 0 means opening by page, so chapter and first ayah come from the page.
		// getAyahBounds then needs pageNumber in 1..604.
		if (startVerse == 0) {
			chapter = getSuraFromPage(pageNumber);
			startVerse = QuranData.PAGE_AYAH_START[pageNumber - 1];
		}

		ayahBounds = getAyahBounds();
		// Font loads from a file path, so the bundled asset is copied out first.
		String fontPath = copyFile("NafeesWeb.ttf");
		// Create the font used by the label
		fnt = new Font(fontPath, dpToPixels(25));

		tv = (Label) findViewById(R.id.sf_label);
		tv.setFont(fnt);
		tv.setText("Loading...");
		
		loadPage();
		ActionBar actionBar = getSupportActionBar();
		actionBar.addTab(actionBar.newTab().setText("Urdu")
				.setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText("English")
				.setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText("Arabic")
				.setTabListener(this));
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_USE_LOGO);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.show();
		gestureScanner = new GestureDetector(this);
	}

	/**
	 * Passes the range last shown. lastChapter and lastAyah stay 0 until the first load finishes.
	 * On a page where a surah starts after the top, the range starts in the surah before chapter.
	 */
	public void viewTafseer(View v) {
		Intent j = new Intent(getApplicationContext(), TafseerActivity.class);
		j.putExtra("startAyah", startVerse);
		j.putExtra("endAyah", lastAyah);
		j.putExtra("startChapter", QuranData.PAGE_SURA_START[pageNumber - 1] < chapter ? chapter - 1
				: chapter);
		j.putExtra("lastChapter", lastChapter);
		startActivity(j);
	}

	/**
	 * Same mapping as in EnglishActivity: a 1-based page goes to the surah at its top, and a page
	 * past every start returns 1.
	 */
	public int getSuraFromPage(int page) {
		int j = 0;
		for (int i = 0; i < 114; i++) {
			if (QuranData.SURA_PAGE_START[i] - page == 0) {
				j = i + 1;
				break;
			}
			if (QuranData.SURA_PAGE_START[i] - page > 0) {
				j = i;
				break;
			}
			j = 1;
		}
		return j;
	}

	public int getPageNumber() {

		int surahNumber = chapter;
		int ayahNumber = startVerse;
		if (ayahNumber == 0)
			ayahNumber = 1;

		if (surahNumber < 1 || surahNumber > 114 || ayahNumber < 1
				|| ayahNumber > 286) {
			return -1;
		}
		int page = QuranData.SURA_PAGE_START[surahNumber - 1] - 1;

		int i;
		for (i = page; i < 604; i++) {
			int ps = QuranData.PAGE_SURA_START[i];
			if (ps > surahNumber
					|| (ps == surahNumber && QuranData.PAGE_AYAH_START[i] > ayahNumber)) {
				return i;
			}
		}
		return i;
	}

	public int getAyahBounds() {

		int firstAyah = QuranData.PAGE_AYAH_START[pageNumber - 1];
		// On the last page, or where the next surah starts on this page, the rest of the surah.
		if (pageNumber == 604 || QuranData.SURA_PAGE_START[chapter] == pageNumber)
			return QuranData.SURA_NUM_AYAHS[chapter - 1] - firstAyah + 1;

		int nextPageFirstAyah = QuranData.PAGE_AYAH_START[pageNumber];

		if (nextPageFirstAyah != 1)
			return nextPageFirstAyah - firstAyah;
		else if (firstAyah == 1 && nextPageFirstAyah == 1)
			return QuranData.SURA_NUM_AYAHS[chapter - 1];
		else
			return QuranData.SURA_NUM_AYAHS[chapter - 1] - firstAyah + 1;
	}

	/**
	 * Runs from doInBackground with its own Verse, so a later load cannot swap it. Its parameters
	 * shadow startVerse and chapter, but it overwrites the ayahBounds, lastChapter and lastAyah
	 * fields.
	 */
	public String displayVerses(int startVerse, String language, int chapter) {
		Verse ayah = new Verse(this, chapter + "", startVerse + "", language);
		endChapter = false;

		// The page starts in the previous surah: read its tail first
		if (QuranData.PAGE_SURA_START[pageNumber - 1] < chapter) {
			// The previous surah's ayahs from the page's first ayah to its end.
			ayahBounds = QuranData.SURA_NUM_AYAHS[chapter - 2]
					- QuranData.PAGE_AYAH_START[pageNumber - 1] + 1;
			startVerse = QuranData.PAGE_AYAH_START[pageNumber - 1];
			chapter = chapter - 1;
		}

		ayah.setVerse(chapter + "", startVerse + "");
		String verses = ayah.getVersesTwo(language, ayahBounds);
		lastChapter = chapter;
		// Example: start 5 with 7 ayahs gives lastAyah 12.
		lastAyah = ayahBounds + startVerse;

		// Each further surah starting on this page runs to its end, or up to the next page's
		// first ayah when that page goes on in it.
		while (chapter < 114 && QuranData.SURA_PAGE_START[chapter] == pageNumber) {
			chapter++;
			startVerse = 1;
			ayahBounds = pageNumber < 604 && QuranData.PAGE_SURA_START[pageNumber] == chapter
					? QuranData.PAGE_AYAH_START[pageNumber] - startVerse
					: QuranData.SURA_NUM_AYAHS[chapter - 1];
			ayah.setVerse(chapter + "", startVerse + "");
			// The surahs' texts are joined with one space. lastChapter and lastAyah then
			// describe the last surah.
			verses += " " + ayah.getVersesTwo(language, ayahBounds);

			lastChapter = chapter;
			lastAyah = ayahBounds + startVerse;
		}
		return verses;
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		String languageStr = tab.getText().toString();
		// Switching language finishes this screen and passes only the page. Selecting Urdu does
		// nothing.
		if (languageStr.equals("English")) {
			Intent j = new Intent(getApplicationContext(),
					EnglishActivity.class);
			j.putExtra("page", pageNumber);
			startActivity(j);
			finish();
		} else if (languageStr.equals("Arabic")) {
			Intent j = new Intent(getApplicationContext(),
					NewArabicActivity.class);
			j.putExtra("page", pageNumber);
			startActivity(j);
			finish();
		}

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		super.dispatchTouchEvent(event);
		return gestureScanner.onTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		return gestureScanner.onTouchEvent(me);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = true;
		// The label is invalidated on every fling, including ones that turn no page.
		Label tv = (Label) findViewById(R.id.sf_label);
		tv.invalidate();

		if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
			result = false;
		} else {

			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

				// A right-to-left swipe goes back one page, and stops at page 1.
				if (pageNumber > 1) {

					pageNumber--;

					chapter = getSuraFromPage(pageNumber);
					startVerse = QuranData.PAGE_AYAH_START[pageNumber - 1];
					ayahBounds = getAyahBounds();
					loadPage();
				}
			}

			else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

				// A left-to-right swipe goes forward, wrapping from page 604 to page 1. Both
				// branches then reload.
				if (pageNumber == 604) {
					pageNumber = 1;
					chapter = getSuraFromPage(pageNumber);
					startVerse = QuranData.PAGE_AYAH_START[pageNumber - 1];
					ayahBounds = getAyahBounds();

				} else {

					pageNumber++;
					chapter = getSuraFromPage(pageNumber);
					startVerse = QuranData.PAGE_AYAH_START[pageNumber - 1];
					ayahBounds = getAyahBounds();
				}
				loadPage();
			}
		}
		return result;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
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

	/**
	 * Copies in 1 KB chunks until end of stream. The caller closes both streams.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	// Copies an asset into the app's data directory once and returns its path
	private String copyFile(String filename) {
		AssetManager assetManager = this.getAssets();

		String newFileName = "/data/data/" + this.getPackageName() + "/"
				+ filename;
		boolean fileExists = new File(newFileName).exists();
		// An existing file is reused as it is. If the copy fails, the error is logged, the partial
		// file removed so a later start copies again, and the path is still returned.
		if (!fileExists) {
			try (InputStream in = assetManager.open(filename);
					OutputStream out = new FileOutputStream(newFileName)) {
				copyFile(in, out);
				out.flush();
			} catch (Exception e) {
				Log.e("tag", "" + e.getMessage());
				new File(newFileName).delete();
			}
		}

		return newFileName;
	}

	// utility method to convert DP to PX depending on current screen pixel
	// density
	public float dpToPixels(float dp) {
		float pixels;

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		float density = displayMetrics.densityDpi;
		// DENSITY_DEFAULT is 160, so 25 dp at 320 dpi gives 50 px.
		pixels = dp * (density / DisplayMetrics.DENSITY_DEFAULT);

		return pixels;
	}

	public void loadPage() {
		displayVersesTask task = new displayVersesTask(this);
		// Arguments travel as strings and are parsed back in doInBackground. The language is
		// always "urdu".
		task.execute(startVerse + "", "urdu", chapter + "");
	}

	public class displayVersesTask extends AsyncTask<String, Void, String> {

		private Context mContext;

		public displayVersesTask(Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			// A fresh Verse is made on the UI thread for each load, and updateText clears it
			// afterwards. displayVerses reads through one of its own, as this field can change
			// while a load still runs.
			ayah = new Verse(mContext, (chapter + ""), (startVerse + ""),
					"urdu");
		}

		@Override
		protected String doInBackground(String... params) {

			int startVersePara = Integer.parseInt(params[0]);
			String language = params[1];

			int chapterPara = Integer.parseInt(params[2]);

			return displayVerses(startVersePara, language, chapterPara);
		}

		@Override
		protected void onPostExecute(String result) {
			updateText(result);
		}
	}

	/**
	 * Runs on the UI thread after each load. The Label is looked up again and the field is cleared
	 * afterwards.
	 */
	public void updateText(String newtext) {
		ayah = null;
		tv = (Label) findViewById(R.id.sf_label);
		tv.setFont(fnt);
		tv.setText(newtext);
		tv = null;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaching drawable callbacks and removing children keeps drawables from holding views of
		// this finished activity.
		unbindDrawables(findViewById(R.id.main_layout));
		System.gc();
	}
	
	private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
	
}
