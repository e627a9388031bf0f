/*
 * Drives ArabicActivity under Robolectric with background work paused, so a test can see the
 * "Loading.." label before Device.shown runs the queued tasks and returns what the Label shows.
 * The tests cover the ten-verse window, flings forward and back, a fling made while a load is
 * still queued, the step into the next chapter after a chapter ends, the tafseer button and the
 * Urdu and English tabs. Expected text comes from arabic(), which rebuilds the sample rows the
 * screen is expected to join into one string.
 */
package com.garnolio.kanzulimaan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArabicActivityTest {

	@Before
	public void setUp() {
		Device.freshDataFolder();
		// Must run before open(), so that the load started during setup() is held in the paused
		// executor rather than run at once.
		Device.pauseBackgroundWork();
	}

	/**
	 * Chapter and Verse travel as int extras, the same keys StartActivity puts.
	 */
	private ArabicActivity open(int chapter, int verse) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArabicActivity.class)
				.putExtra("Chapter", chapter).putExtra("Verse", verse);
		return Robolectric.buildActivity(ArabicActivity.class, intent).setup().get();
	}

	/**
	 * Each row starts with a space and gives ayah before sura; for example arabic(2, 11, 12)
	 * yields " (11:2) ... (12:2) ...", and from greater than to yields "".
	 */
	static String arabic(int sura, int from, int to) {
		StringBuilder verses = new StringBuilder();
		for (int ayah = from; ayah <= to; ayah++)
			verses.append(" (" + ayah + ":" + sura + ") نص عربي تجريبي، سورة " + sura + " آية " + ayah);
		return verses.toString();
	}

	@Test
	public void showsTenVersesFromTheStartVerse() {
		ArabicActivity activity = open(2, 1);
		assertEquals("Loading..", Device.label(activity));
		assertEquals(arabic(2, 1, 10), Device.shown(activity));
	}

	@Test
	public void swipesGoForwardAndBackTenVerses() {
		ArabicActivity activity = open(2, 1);
		Device.shown(activity);
		// A fling from x 100 to 400 pages forward on this screen; the expected window stops at 16,
		// not 20.
		Device.swipe(activity, 100, 400);
		assertEquals(arabic(2, 11, 16), Device.shown(activity));
		Device.swipe(activity, 400, 100);
		assertEquals(arabic(2, 1, 10), Device.shown(activity));

		// Opening at verse 10 and flinging back still expects 1 to 10, so the backward step stops
		// at verse 1.
		activity = open(2, 10);
		Device.shown(activity);
		Device.swipe(activity, 400, 100);
		assertEquals(arabic(2, 1, 10), Device.shown(activity));
	}

	@Test
	public void aSwipeWhileVersesLoadShowsTheNewVerses() {
		ArabicActivity activity = open(2, 1);
		// The fling comes while the first load is still queued; finishNextTask runs only that
		// first load, and shown then runs the rest, so the newer window must be what remains on
		// the Label.
		Device.swipe(activity, 100, 400);
		Device.finishNextTask();
		assertEquals(arabic(2, 11, 16), Device.shown(activity));
	}

	@Test
	public void afterAChaptersEndASwipeGoesToVerseOneOfTheNextChapter() {
		ArabicActivity activity = open(1, 1);
		assertEquals(arabic(1, 1, 7), Device.shown(activity));
		Device.swipe(activity, 100, 400);
		// After sura 1's seven verses one forward fling shows an empty Label; only the second
		// reaches 2:1.
		assertEquals("", Device.shown(activity));
		Device.swipe(activity, 100, 400);
		assertEquals(arabic(2, 1, 10), Device.shown(activity));
	}

	@Test
	public void tafseerButtonShowsTheTafseerOfTheVersesShownSkippingAyahsWithoutAny() {
		ArabicActivity activity = open(1, 1);
		// Rows must be loaded before child 0 of main_layout, the tafseer button, is clicked.
		Device.shown(activity);
		((ViewGroup) activity.findViewById(R.id.main_layout)).getChildAt(0).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(TafseerActivity.class.getName(), started.getComponent().getClassName());
		// The same expected rows as the Urdu reader's page 1, so verses 1:3 and 1:6 produce no
		// row.
		assertEquals(MainActivityTest.SURA_ONE_TAFSEER,
				Device.shown(Robolectric.buildActivity(TafseerActivity.class, started).setup().get()));
	}

	@Test
	public void tabsOpenUrduAndEnglishAtTheChapterAndVerse() {
		String[] screens = { MainActivity.class.getName(), EnglishActivity.class.getName() };
		// Tab 0 is Urdu and tab 1 English; a fresh activity is opened for each tab since each
		// selection starts a screen.
		for (int tab = 0; tab <= 1; tab++) {
			ArabicActivity activity = open(2, 11);
			activity.getSupportActionBar().getTabAt(tab).select();
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[tab], started.getComponent().getClassName());
			assertEquals(2, started.getIntExtra("Chapter", 0));
			assertEquals(11, started.getIntExtra("Verse", 0));
		}
	}
}
