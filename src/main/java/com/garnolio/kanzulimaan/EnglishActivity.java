/*
 * Shows one page of English translation as a scrolling list of ayahs and moves between pages on
 * horizontal flings. onCreate resolves pageNumber, chapter and startVerse from the intent.
 * getAyahBounds turns them into a count in ayahBounds, and displayVerses rebuilds the list from
 * these fields through one reused Verse. onFling changes pageNumber, then recomputes chapter,
 * startVerse and ayahBounds in that order before redrawing, because getAyahBounds and
 * displayVerses read those fields. Selecting the Urdu or Arabic tab starts the matching activity
 * with the current page and finishes this one.
 */
package com.garnolio.kanzulimaan;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;

public class EnglishActivity extends SherlockActivity implements ActionBar.TabListener, GestureDetector.OnGestureListener {
	/**
	 * Page being shown, 1 to 604; lookups of this page's own table entry use index pageNumber - 1.
	 */
	private int pageNumber;
	/**
	 * Count of ayahs the first loop of displayVerses draws; displayVerses also overwrites it for
	 * the previous surah's tail and for each further surah on the page.
	 */
	private int ayahBounds;
	/**
	 * Set by displayVerses when Verse returns null text in its first loop, and reset at the start
	 * of each call.
	 */
	boolean endChapter = false;
	int startVerse;
	int chapter;
	/**
	 * One Verse reused for every ayah; displayVerses repoints it with setVerse before each
	 * getVerses call.
	 */
	private Verse ayah;
	public ScrollView sv;
	public LinearLayout ll;
	private GestureDetector gestureScanner;

	/**
	 * Fling thresholds: distances in pixels, velocity in pixels per second as GestureDetector
	 * reports it.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// 10000 marks a missing "page" extra. In that case the page is derived from the "Chapter"
		// and "Verse" extras instead, and shown from its start.
		pageNumber = intent.getIntExtra("page", 10000);
		
		if (pageNumber == 10000) {
			startVerse = intent.getIntExtra("Verse", 1);
			chapter = intent.getIntExtra("Chapter", 1);
			pageNumber = getPageNumber();
			// The requested chapter and verse only choose the page. Both are then reset to the
			// page's start, so the list opens at the page top, not at the requested ayah.
			chapter = getSuraFromPage(pageNumber);
			startVerse = QuranData.PAGE_AYAH_START[pageNumber-1];
		} else {
			chapter = getSuraFromPage(pageNumber);
			startVerse = QuranData.PAGE_AYAH_START[pageNumber-1];
		}
		
		// Must run before displayVerses, which reads ayahBounds as the count for its first loop.
		ayahBounds= getAyahBounds();
		sv = new ScrollView(this);
		ll = new LinearLayout(this);

		ll.setOrientation(LinearLayout.VERTICAL);

		sv.addView(ll);

		ayah = new Verse(this, (chapter + ""),  (startVerse + ""), "english");
		displayVerses(startVerse, "english", chapter);
		ActionBar actionBar = getSupportActionBar();
		// English is added as the selected tab; onTabSelected takes no action for it.
		actionBar.addTab(actionBar.newTab().setText("Urdu").setTabListener(this),0, false);
		actionBar.addTab(actionBar.newTab().setText("English").setTabListener(this),1, true);
		actionBar.addTab(actionBar.newTab().setText("Arabic").setTabListener(this),2, false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM|ActionBar.DISPLAY_USE_LOGO);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.show();
		gestureScanner = new GestureDetector(this);

	}
	
	/**
	 * Returns the 1-based number of the first surah starting on page, or else of the surah whose
	 * start precedes it. Example with starts 1, 2, 50: page 2 stops at the equal entry and gives
	 * 2, and page 3 stops at 50 and also gives 2. When no surah starts on or after page, the loop
	 * ends with 1.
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
	
	/**
	 * Finds the page holding ayah startVerse of surah chapter, reading both fields; ayah 0 counts
	 * as 1, and values outside 1..114 or 1..286 give -1. It scans from the surah's first page for
	 * the first page starting past the ayah, and returns that page's 0-based index, which is the
	 * 1-based number of the page before. Example: index 5 starts at 2:6 and index 6 at 2:16, so
	 * ayah 2:7 returns 6, the page starting at 2:6.
	 */
	public int getPageNumber() {
		
		int surahNumber = chapter;
		int ayahNumber = startVerse;
		if (ayahNumber == 0)
			ayahNumber = 1;

		if (surahNumber < 1 || surahNumber > 114 || ayahNumber < 1 || ayahNumber > 286) {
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
		// No later page starts past the ayah, so the result is 604, the last page.
		return i;
	}
	
	/**
	 * Counts the ayahs on pageNumber using the start of the next page (index pageNumber). Needs
	 * pageNumber in 1..604 and chapter of at least 1. Example: starts 10 and 17 give 7. A negative
	 * result can come where a new surah begins on this page after the previous one's tail.
	 */
	public int getAyahBounds() {

		int firstAyah = QuranData.PAGE_AYAH_START[pageNumber-1];
		// The last page has no next entry, and on it, or where the next surah starts on this page,
		// the rest of the surah is used.
		if (pageNumber == 604 || QuranData.SURA_PAGE_START[chapter] == pageNumber) 
			return QuranData.SURA_NUM_AYAHS[chapter - 1] - firstAyah + 1;

		int nextPageFirstAyah = QuranData.PAGE_AYAH_START[pageNumber];

		// A next page starting at ayah 1 means the surah ends here. The result is the full count
		// when this page also began at ayah 1, otherwise the ayahs from this page's start to the
		// surah's end.
		if (nextPageFirstAyah != 1)
			return nextPageFirstAyah-firstAyah;
		else if (firstAyah==1 && nextPageFirstAyah==1)
			return QuranData.SURA_NUM_AYAHS[chapter-1];
		else
			return QuranData.SURA_NUM_AYAHS[chapter - 1] - firstAyah + 1;
	}
	
	/**
	 * Rebuilds ll for pageNumber. The first loop draws either the previous surah's tail or chapter
	 * from startVerse, and the while loop then draws each surah starting on this page. The
	 * parameters shadow the startVerse and chapter fields, so those fields stay unchanged while
	 * ayahBounds is overwritten.
	 */
	public void displayVerses(int startVerse, String language, int chapter) {
		endChapter = false;
		// Drops the previous page's views, so each call shows only one page.
		ll.removeAllViews();
		ll.setBackgroundColor(0x0FFFFF99);
		
		TextView tv;
		String ayahText;
		Typeface tf;
		int i;
		// The typeface is created from the asset on every call and shared by all TextViews of the
		// page.
		tf = Typeface.createFromAsset(this.getAssets(), "GentiumPlus-R.ttf");
		// The page starts in the previous surah: show its tail first
		if (QuranData.PAGE_SURA_START[pageNumber-1] < chapter)
		{
			// Tail of the previous surah (index chapter-2): its ayahs from the page's first ayah to
			// its end. Needs chapter of at least 2.
			ayahBounds = QuranData.SURA_NUM_AYAHS[chapter-2]-startVerse+1;
			startVerse = QuranData.PAGE_AYAH_START[pageNumber-1];
			chapter=chapter-1;
		}
		// Draws ayahBounds ayahs from startVerse: start 10 and bounds 7 give ayahs 10 through 16.
		for (i = startVerse; i <= ((ayahBounds - 1) + startVerse); i++) {
			
			ayah.setVerse(chapter+"", i+"");

			ayahText = ayah.getVerses(language);

			if (ayahText != null) {
				tv = new TextView(this);
				tv.setText("(" + chapter + ":" + i + ") " + ayahText);
				View ruler = new View(this);
				int backgroundColor = 0x0F000000;
				ruler.setBackgroundColor(backgroundColor);
				
				
				tv.setTextSize(20);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				lp.setMargins(30, 20, 30, 0);
				tv.setTypeface(tf);
				// A long press shares the shown text, with its (chapter:ayah) prefix, as plain
				// text through a chooser.
				tv.setOnLongClickListener(new View.OnLongClickListener() {
					public boolean onLongClick(View v) {
						TextView text = (TextView) v;
						String ayah = "'" + text.getText() + "' [Kanz ul Imaan]";
						Intent sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setType("text/plain");
						sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Shared with Kanzul Imaan by Acme Apps");
						sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, ayah);
						startActivity(Intent.createChooser(sendIntent, "Share via:"));
						return true;
					}
				});
				ll.addView(tv, lp);
				
				// A 2-pixel faint dark bar separates the ayahs.
				ll.addView(ruler, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 2));
			}
			else {

				// End of the chapter reached: stop the loop
				i=100000000;
				endChapter = true;

			}
		}
		// chapter < 114 keeps the index of the next surah's start inside the table. When the page
		// began in the previous surah, chapter was lowered by one, so this loop then draws the
		// surah passed in.
		while (chapter < 114 && QuranData.SURA_PAGE_START[chapter] == pageNumber)
		{
			chapter++;
			// Each further surah starting on this page runs from ayah 1 to its end, or up to the
			// next page's first ayah when that page goes on in it. Missing text here is skipped
			// rather than ending the loop.
			startVerse=1; ayahBounds = pageNumber < 604 && QuranData.PAGE_SURA_START[pageNumber] == chapter
					? QuranData.PAGE_AYAH_START[pageNumber]-startVerse : QuranData.SURA_NUM_AYAHS[chapter-1];
			for (i = startVerse; i <= ((ayahBounds - 1) + startVerse); i++) {
				
				ayah.setVerse(chapter+"", i+"");

				ayahText = ayah.getVerses(language);

				if (ayahText != null) {
					tv = new TextView(this);
					tv.setText("(" + chapter + ":" + i + ") " + ayahText);
					View ruler = new View(this);
					int backgroundColor = 0x0F000000;
					ruler.setBackgroundColor(backgroundColor);
					
					
					tv.setTextSize(20);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
					lp.setMargins(30, 20, 30, 0);
					tv.setTypeface(tf);
					tv.setOnLongClickListener(new View.OnLongClickListener() {
						public boolean onLongClick(View v) {
							TextView text = (TextView) v;
							String ayah = "'" + text.getText() + "' [Kanz ul Imaan]";
							Intent sendIntent = new Intent(Intent.ACTION_SEND);
							sendIntent.setType("text/plain");
							sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
							sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Shared with Kanzul Imaan by Acme Apps");
							sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, ayah);
							startActivity(Intent.createChooser(sendIntent, "Share via:"));
							return true;
						}
					});
					ll.addView(tv, lp);
					
					ll.addView(ruler, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 2));
				}
				
			}
		}		
		ll.setBackgroundColor(0x44DBB84D);
		ll.setPadding(10, 10, 10, 10);
		sv.setBackgroundColor(0x44DBB84D);
		// The same ScrollView holding ll is set as content on each call.
		setContentView(sv);
		// These calls return the reused ScrollView to the top for the new page.
		sv.fullScroll(ScrollView.FOCUS_UP);
		sv.pageScroll(ScrollView.FOCUS_UP);
		sv.smoothScrollTo(0, 0);
	}
	
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Tabs are matched by their label text, so the labels and these strings must agree.
		String languageStr = tab.getText().toString();
		if (languageStr.equals("Urdu")) {
			// MainActivity keeps the passed chapter and verse here, because startVerse is a page
			// start and so is not 0.
			Intent j = new Intent(getApplicationContext(), MainActivity.class);
			j.putExtra("page", pageNumber);
			j.putExtra("Chapter", chapter);
			j.putExtra("Verse", startVerse);
			startActivity(j);
			finish();
		}
		else if (languageStr.equals("Arabic")) {
			// Arabic gets only the page number.
			Intent j = new Intent(getApplicationContext(), NewArabicActivity.class);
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
		// Views get the event first, so scrolling and long presses still work. The detector also
		// sees every event, so flings are caught even when the ScrollView consumes them, and the
		// detector's result is what is returned.
		super.dispatchTouchEvent(event);  
		return gestureScanner .onTouchEvent(event);  
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		return gestureScanner.onTouchEvent(me);
	}
	

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result =true;
		
		// A vertical drift of more than 250 pixels is not a page swipe, and false is returned.
		if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
			result = false;
		}
		else {
		
			// Finger moving left: from x 400 to 250 is 150 pixels, over 120, so with enough speed
			// the next page shows, and 604 wraps to 1.
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

				if (pageNumber == 604) {
					pageNumber = 1;
					chapter=getSuraFromPage(pageNumber);
					startVerse = QuranData.PAGE_AYAH_START[pageNumber-1];
					// The order matters: getAyahBounds reads the new pageNumber and chapter, and
					// displayVerses reads ayahBounds.
					ayahBounds = getAyahBounds();
					displayVerses(startVerse, "english", chapter);
				} else {
					
					pageNumber++;
					chapter=getSuraFromPage(pageNumber);
					startVerse = QuranData.PAGE_AYAH_START[pageNumber-1];
					ayahBounds = getAyahBounds();
					displayVerses(startVerse, "english", chapter);
				}
			}
	
	
			else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// Finger moving right shows the previous page; on page 1 nothing changes.
				if (pageNumber > 1) {
					
					pageNumber--;
					chapter=getSuraFromPage(pageNumber);
					startVerse = QuranData.PAGE_AYAH_START[pageNumber-1];
					ayahBounds = getAyahBounds();

					displayVerses(startVerse, "english", chapter);
				}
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
}
