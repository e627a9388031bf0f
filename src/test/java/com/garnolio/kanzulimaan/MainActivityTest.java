/*
 * Exercises MainActivity, the Urdu reader, with background work paused so each test sees
 * "Loading..." before Device.shown runs the queued loads. Expected rows come from urdu(), and a
 * space joins the parts when a page crosses into a new sura. Beyond the screen text it checks
 * fling paging, a page turned while the previous load is queued, the tafseer screen reached from
 * the page, the English and Arabic tabs, and the page and ayah helpers getSuraFromPage,
 * getPageNumber and getAyahBounds.
 */
package com.garnolio.kanzulimaan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		Device.freshDataFolder();
		// Must run before open(), so the page load started by setup() stays queued.
		Device.pauseBackgroundWork();
	}

	/**
	 * page, Chapter and Verse are all sent; tests passing verse 0 rely on the page extra, while
	 * open(49, 2, 283) expects the rows to begin at 2:283.
	 */
	private MainActivity open(int page, int chapter, int verse) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("page", page).putExtra("Chapter", chapter).putExtra("Verse", verse);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/**
	 * One row: leading space, then ayah before sura, so urdu(2, 5) begins " (5:2)".
	 */
	private static String urdu(int sura, int ayah) {
		return " (" + ayah + ":" + sura + ") اردو نمونہ متن، سورہ " + sura + " آیت " + ayah;
	}

	@Test
	public void opensAPageShowingLoadingThenItsUrduRows() {
		MainActivity activity = open(1, 1, 0);
		assertEquals("Loading...", Device.label(activity));
		StringBuilder sura = new StringBuilder();
		for (int ayah = 1; ayah <= 7; ayah++)
			sura.append(urdu(1, ayah));
		assertEquals(sura.toString(), Device.shown(activity));
	}

	@Test
	public void opensByChapterAndVerseUpToTheLastAyahOfTheSura() {
		assertEquals(urdu(2, 283) + urdu(2, 284) + urdu(2, 285) + urdu(2, 286), Device.shown(open(49, 2, 283)));
	}

	@Test
	public void aPageWhereASuraStartsShowsBothParts() {
		// An extra space separates the tail of sura 4 from the start of sura 5.
		assertEquals(urdu(4, 176) + " " + urdu(5, 1) + urdu(5, 2), Device.shown(open(106, 1, 0)));
	}

	@Test
	public void theLastPageShowsItsThreeSuras() {
		StringBuilder page = new StringBuilder();
		// Suras 112, 113 and 114 have 4, 5 and 6 ayahs.
		for (int sura = 112; sura <= 114; sura++) {
			page.append(sura > 112 ? " " : "");
			// sura - 108 gives 4, 5 and 6 ayahs for suras 112, 113 and 114, and each sura after
			// the first is preceded by a space.
			for (int ayah = 1; ayah <= sura - 108; ayah++)
				page.append(urdu(sura, ayah));
		}
		assertEquals(page.toString(), Device.shown(open(604, 1, 0)));
	}

	@Test
	public void aPageTurnedWhileTheLastStillLoadsIsShown() {
		MainActivity activity = open(1, 1, 0);
		// A fling from 100 to 400 turns forward here; finishNextTask runs only page 1's load,
		// shown then runs page 2's, and page 2's rows must be what remains.
		Device.swipe(activity, 100, 400);
		Device.finishNextTask();
		assertEquals(urdu(2, 1) + urdu(2, 2) + urdu(2, 3) + urdu(2, 4) + urdu(2, 5), Device.shown(activity));
	}

	@Test
	public void swipesTurnPagesForwardWrappingAndBack() {
		MainActivity activity = open(604, 1, 0);
		Device.shown(activity);
		Device.swipe(activity, 100, 400);
		// Only the first row is compared, enough to show that forward from page 604 wrapped to
		// page 1.
		assertEquals(urdu(1, 1), Device.shown(activity).substring(0, urdu(1, 1).length()));
		Device.swipe(activity, 100, 400);
		assertEquals(urdu(2, 1) + urdu(2, 2) + urdu(2, 3) + urdu(2, 4) + urdu(2, 5), Device.shown(activity));
		Device.swipe(activity, 400, 100);
		assertEquals(urdu(1, 1), Device.shown(activity).substring(0, urdu(1, 1).length()));
	}

	/** The tafseer rows of 1:1 to 1:7; 1:3 and 1:6 have none. */
	static final String SURA_ONE_TAFSEER = " (1:1) نمونہ تفسیر، سورہ 1 آیت 1 (2:1) نمونہ تفسیر، سورہ 1 آیت 2"
			+ " دوسرا نمونہ حاشیہ، سورہ 1 آیت 2 (4:1) نمونہ تفسیر، سورہ 1 آیت 4 (5:1) نمونہ تفسیر، سورہ 1 آیت 5"
			+ " (7:1) نمونہ تفسیر، سورہ 1 آیت 7";

	/**
	 * Loads the page, clicks child 0 of main_layout, the tafseer button, and opens the
	 * TafseerActivity it started to read its text.
	 */
	private String tafseerOf(MainActivity page) {
		Device.shown(page);
		((ViewGroup) page.findViewById(R.id.main_layout)).getChildAt(0).performClick();
		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(TafseerActivity.class.getName(), started.getComponent().getClassName());
		TafseerActivity tafseer = Robolectric.buildActivity(TafseerActivity.class, started).setup().get();
		String shown = Device.shown(tafseer);
		// A closed cursor that is still managed would be requeried, and throw, on a restart.
		for (Cursor cursor : shadowOf(tafseer).getManagedCursors())
			assertFalse(cursor.isClosed());
		return shown;
	}

	@Test
	public void tafseerButtonShowsTheTafseerOfThePageSkippingAyahsWithoutAny() {
		assertEquals(SURA_ONE_TAFSEER, tafseerOf(open(1, 1, 0)));
	}

	@Test
	public void tafseerOfAPageWhereASuraStartsRunsIntoTheNextSura() {
		// Page 106 expects rows for 4:176, 5:1 and 5:3, page 604 only for 112:1 and 113:2; the
		// pairs read ayah:sura.
		assertEquals(" (176:4) نمونہ تفسیر، سورہ 4 آیت 176 (1:5) نمونہ تفسیر، سورہ 5 آیت 1"
				+ " (3:5) نمونہ تفسیر، سورہ 5 آیت 3", tafseerOf(open(106, 1, 0)));
		assertEquals(" (1:112) نمونہ تفسیر، سورہ 112 آیت 1 (2:113) نمونہ تفسیر، سورہ 113 آیت 2",
				tafseerOf(open(604, 1, 0)));
	}

	@Test
	public void englishAndArabicTabsOpenThePageAndFinish() {
		// Index 0 is a placeholder so screens[tab] lines up with tab numbers 1 and 2.
		String[] screens = { null, EnglishActivity.class.getName(), NewArabicActivity.class.getName() };
		for (int tab = 1; tab <= 2; tab++) {
			MainActivity activity = open(50, 1, 0);
			activity.getSupportActionBar().getTabAt(tab).select();
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[tab], started.getComponent().getClassName());
			assertEquals(50, started.getIntExtra("page", 0));
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void getSuraFromPageGivesTheSuraStartingOnThePageOrRunningOverIt() {
		MainActivity activity = open(1, 1, 0);
		// Page 49 lies inside sura 2 and gives 2, page 50 gives 3, and page 106 gives 5 although
		// it opens with 4:176, so a sura starting on the page wins.
		assertEquals(1, activity.getSuraFromPage(1));
		assertEquals(2, activity.getSuraFromPage(49));
		assertEquals(3, activity.getSuraFromPage(50));
		assertEquals(5, activity.getSuraFromPage(106));
	}

	@Test
	public void getPageNumberFindsThePageOfAnAyah() {
		MainActivity activity = open(1, 1, 0);
		// chapter and startVerse are set directly to probe the lookup: 2:283 is on page 49, verse
		// 0 gives sura 2's first page 2, verse 287 past sura 2's end gives -1, and chapter 115
		// gives -1.
		activity.chapter = 2;
		activity.startVerse = 283;
		assertEquals(49, activity.getPageNumber());
		activity.startVerse = 0;
		assertEquals(2, activity.getPageNumber());
		activity.startVerse = 287;
		assertEquals(-1, activity.getPageNumber());
		activity.chapter = 115;
		activity.startVerse = 1;
		assertEquals(-1, activity.getPageNumber());
	}

	@Test
	public void getAyahBoundsCountsTheAyahsOfThePage() {
		// Page 49 gives 4, matching rows 283 to 286; page 106's expected value is written as 3 -
		// 176, that is -173, so across a sura start the result is no row count.
		assertEquals(4, open(604, 1, 0).getAyahBounds());
		assertEquals(4, open(49, 1, 0).getAyahBounds());
		assertEquals(11, open(3, 1, 0).getAyahBounds());
		assertEquals(3 - 176, open(106, 1, 0).getAyahBounds());
	}
}
