/*
 * Checks EnglishActivity's page layout, paging, sharing and tabs by reading the TextViews placed
 * directly in its ll layout. Unlike the Urdu and Arabic tests it does not pause background work
 * and reads the rows straight after setup(). Pages are chosen by the page extra or by Chapter and
 * Verse, and the expected rows show how pages split across suras, for instance page 106 holding
 * the tail of sura 4 and the start of sura 5.
 */
package com.garnolio.kanzulimaan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EnglishActivityTest {

	@Before
	public void setUp() {
		Device.freshDataFolder();
	}

	private EnglishActivity open(Intent intent) {
		return Robolectric.buildActivity(EnglishActivity.class, intent).setup().get();
	}

	private Intent intent() {
		return new Intent(RuntimeEnvironment.getApplication(), EnglishActivity.class);
	}

	/**
	 * The text of the first row on the page, used to tell which page the swipes landed on.
	 */
	private static String first(EnglishActivity activity) {
		return Device.texts(activity.ll).get(0);
	}

	@Test
	public void pageOneShowsTheSevenAyahsOfSuraOne() {
		// Page 1 is expected to hold exactly sura 1's seven ayahs, first row 1:1 and last 1:7.
		List<String> ayahs = Device.texts(open(intent().putExtra("page", 1)).ll);
		assertEquals(7, ayahs.size());
		assertEquals("(1:1) Sample English text of 1:1, mercy.", ayahs.get(0));
		assertEquals("(1:7) Sample English text of 1:7, mercy.", ayahs.get(6));
	}

	@Test
	public void opensByChapterAndVerseAtThePageHoldingIt() {
		// Verse 2:283 resolves to a page whose rows run 2:283 to 2:286, four rows in all.
		List<String> ayahs = Device.texts(open(intent().putExtra("Chapter", 2).putExtra("Verse", 283)).ll);
		assertEquals(4, ayahs.size());
		assertEquals("(2:283) Sample English text of 2:283, mercy and guidance.", ayahs.get(0));
		assertEquals("(2:286) Sample English text of 2:286, guidance.", ayahs.get(3));
	}

	@Test
	public void aPageWhereASuraStartsShowsThePreviousSurasTailFirst() {
		// The tail of sura 4 comes before sura 5's opening ayahs, three rows altogether.
		List<String> ayahs = Device.texts(open(intent().putExtra("page", 106)).ll);
		assertEquals(3, ayahs.size());
		assertEquals("(4:176) Sample English text of 4:176, signs.", ayahs.get(0));
		assertEquals("(5:1) Sample English text of 5:1, mercy.", ayahs.get(1));
		assertEquals("(5:2) Sample English text of 5:2, signs.", ayahs.get(2));
	}

	@Test
	public void theLastPageShowsItsThreeSuras() {
		List<String> ayahs = Device.texts(open(intent().putExtra("page", 604)).ll);
		// Suras 112, 113 and 114 give 4 + 5 + 6 rows, so index 4 is 113:1 and index 14, the last,
		// is 114:6.
		assertEquals(4 + 5 + 6, ayahs.size());
		assertTrue(ayahs.get(4).startsWith("(113:1) "));
		assertTrue(ayahs.get(14).startsWith("(114:6) "));
	}

	@Test
	public void swipesTurnPagesForwardWrappingAndBackStoppingAtPageOne() {
		// Here a fling from 400 to 100 turns forward, the opposite direction to the Urdu and
		// Arabic screens; forward from page 604 wraps to page 1, and back from page 1 stays on
		// page 1.
		EnglishActivity activity = open(intent().putExtra("page", 604));
		Device.swipe(activity, 400, 100);
		assertEquals("(1:1) Sample English text of 1:1, mercy.", first(activity));
		Device.swipe(activity, 100, 400);
		assertEquals("(1:1) Sample English text of 1:1, mercy.", first(activity));
		Device.swipe(activity, 400, 100);
		assertEquals("(2:1) Sample English text of 2:1, mercy and guidance.", first(activity));
		Device.swipe(activity, 100, 400);
		assertEquals("(1:1) Sample English text of 1:1, mercy.", first(activity));
	}

	@Test
	public void longPressSharesTheAyah() {
		EnglishActivity activity = open(intent().putExtra("page", 1));
		// A long press sends the row quoted in single quotes and followed by a bracketed app name,
		// through a chooser wrapping an ACTION_SEND text/plain intent.
		activity.ll.getChildAt(0).performLongClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("'(1:1) Sample English text of 1:1, mercy.' [Kanz ul Imaan]",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void tabsOpenUrduAtThePageAndAyahAndArabicAtThePage() {
		// From page 3 the Urdu tab passes the page plus Chapter 2 and Verse 6, the ayah at the top
		// of that page, and finishes this screen.
		EnglishActivity activity = open(intent().putExtra("page", 3));
		activity.getSupportActionBar().getTabAt(0).select();
		Intent urdu = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), urdu.getComponent().getClassName());
		assertEquals(3, urdu.getIntExtra("page", 0));
		assertEquals(2, urdu.getIntExtra("Chapter", 0));
		assertEquals(6, urdu.getIntExtra("Verse", 0));
		assertTrue(activity.isFinishing());

		activity = open(intent().putExtra("page", 3));
		// Tab 2 is the Arabic page images; only the page extra is checked for it.
		activity.getSupportActionBar().getTabAt(2).select();
		Intent arabic = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewArabicActivity.class.getName(), arabic.getComponent().getClassName());
		assertEquals(3, arabic.getIntExtra("page", 0));
	}
}
