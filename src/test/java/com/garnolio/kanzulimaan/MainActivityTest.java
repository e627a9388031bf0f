package com.garnolio.kanzulimaan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private PausedExecutorService background;

	@Before
	public void setUp() {
		Device.freshDataFolder();
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	private MainActivity open(int page, int chapter, int verse) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("page", page).putExtra("Chapter", chapter).putExtra("Verse", verse);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Runs the background task and its onPostExecute, then returns what the Label shows. */
	private String shown(MainActivity activity) {
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) activity.findViewById(R.id.sf_label)).getText().toString();
	}

	private static String urdu(int sura, int ayah) {
		return " (" + ayah + ":" + sura + ") اردو نمونہ متن، سورہ " + sura + " آیت " + ayah;
	}

	@Test
	public void opensAPageShowingLoadingThenItsUrduRows() {
		MainActivity activity = open(1, 1, 0);
		assertEquals("Loading...", ((TextView) activity.findViewById(R.id.sf_label)).getText().toString());
		StringBuilder sura = new StringBuilder();
		for (int ayah = 1; ayah <= 7; ayah++)
			sura.append(urdu(1, ayah));
		assertEquals(sura.toString(), shown(activity));
	}

	@Test
	public void opensByChapterAndVerseUpToTheLastAyahOfTheSura() {
		assertEquals(urdu(2, 283) + urdu(2, 284) + urdu(2, 285) + urdu(2, 286), shown(open(49, 2, 283)));
	}

	@Test
	public void aPageWhereASuraStartsShowsBothParts() {
		assertEquals(urdu(4, 176) + " " + urdu(5, 1) + urdu(5, 2), shown(open(106, 1, 0)));
	}

	@Test
	public void swipesTurnPagesForwardWrappingAndBack() {
		MainActivity activity = open(604, 1, 0);
		shown(activity);
		Device.swipe(activity, 100, 400);
		assertEquals(urdu(1, 1), shown(activity).substring(0, urdu(1, 1).length()));
		Device.swipe(activity, 100, 400);
		assertEquals(urdu(2, 1) + urdu(2, 2) + urdu(2, 3) + urdu(2, 4) + urdu(2, 5), shown(activity));
		Device.swipe(activity, 400, 100);
		assertEquals(urdu(1, 1), shown(activity).substring(0, urdu(1, 1).length()));
	}

	@Test
	public void tafseerButtonShowsTheTafseerOfThePageSkippingAyahsWithoutAny() {
		MainActivity activity = open(1, 1, 0);
		shown(activity);
		((android.view.ViewGroup) activity.findViewById(R.id.main_layout)).getChildAt(0).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(TafseerActivity.class.getName(), started.getComponent().getClassName());
		TafseerActivity tafseer = Robolectric.buildActivity(TafseerActivity.class, started).setup().get();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(" (1:1) نمونہ تفسیر، سورہ 1 آیت 1 (2:1) نمونہ تفسیر، سورہ 1 آیت 2 دوسرا نمونہ حاشیہ، سورہ 1 آیت 2"
				+ " (4:1) نمونہ تفسیر، سورہ 1 آیت 4 (5:1) نمونہ تفسیر، سورہ 1 آیت 5 (7:1) نمونہ تفسیر، سورہ 1 آیت 7",
				((TextView) tafseer.findViewById(R.id.sf_label)).getText().toString());
	}

	@Test
	public void aTafseerRangeRunsIntoTheNextSura() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TafseerActivity.class)
				.putExtra("startChapter", 2).putExtra("startAyah", 283)
				.putExtra("lastChapter", 3).putExtra("endAyah", 2);
		TafseerActivity tafseer = Robolectric.buildActivity(TafseerActivity.class, intent).setup().get();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(" (284:2) نمونہ تفسیر، سورہ 2 آیت 284 (286:2) نمونہ تفسیر، سورہ 2 آیت 286"
				+ " (1:3) نمونہ تفسیر، سورہ 3 آیت 1 (2:3) نمونہ تفسیر، سورہ 3 آیت 2",
				((TextView) tafseer.findViewById(R.id.sf_label)).getText().toString());
	}

	@Test
	public void englishAndArabicTabsOpenThePageAndFinish() {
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
		assertEquals(1, activity.getSuraFromPage(1));
		assertEquals(2, activity.getSuraFromPage(49));
		assertEquals(3, activity.getSuraFromPage(50));
		assertEquals(5, activity.getSuraFromPage(106));
	}

	@Test
	public void getPageNumberFindsThePageOfAnAyah() {
		MainActivity activity = open(1, 1, 0);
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
		assertEquals(4, open(604, 1, 0).getAyahBounds());
		assertEquals(4, open(49, 1, 0).getAyahBounds());
		assertEquals(11, open(3, 1, 0).getAyahBounds());
		assertEquals(3 - 176, open(106, 1, 0).getAyahBounds());
	}
}
