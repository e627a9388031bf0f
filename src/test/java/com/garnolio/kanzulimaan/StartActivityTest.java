/*
 * Checks the launcher's buttons by clicking them as a user would and inspecting the intents they
 * start. click() finds a button by its visible text among the spinner's siblings, and
 * SearchListActivityTest uses it too. Beyond the extras sent, Read and Arabic are followed into
 * their screens to see that both open at 1:1, and About is opened to read its text.
 */
package com.garnolio.kanzulimaan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	private StartActivity launcher;

	@Before
	public void setUp() {
		Device.freshDataFolder();
		launcher = Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	/** Clicks the launcher's button with that text and returns the intent it started. */
	static Intent click(StartActivity launcher, String button) {
		// The buttons are taken to share the spinner's parent; every child with matching text is
		// clicked, and if none matches getNextStartedActivity returns null.
		ViewGroup layout = (ViewGroup) launcher.findViewById(R.id.sura).getParent();
		for (int i = 0; i < layout.getChildCount(); i++)
			if (layout.getChildAt(i) instanceof TextView
					&& button.equals(((TextView) layout.getChildAt(i)).getText().toString()))
				layout.getChildAt(i).performClick();
		return shadowOf(launcher).getNextStartedActivity();
	}

	@Test
	public void searchPassesTheWordsAndTheSuraChoice() {
		launcher.searchWords.setText("mercy");
		Intent all = click(launcher, "Search");
		assertEquals(SearchListActivity.class.getName(), all.getComponent().getClassName());
		assertEquals("mercy", all.getStringExtra("search"));
		// The default "All" choice, position 0, is sent as "1"; position 3 below is sent as "4".
		assertEquals("1", all.getStringExtra("sura"));
		launcher.sura.setSelection(3);
		assertEquals("4", click(launcher, "Search").getStringExtra("sura"));
	}

	@Test
	public void readAndArabicOpenTheUrduReaderAndTheArabicTextAtTheFirstAyah() {
		// Paused only here, since this test builds MainActivity and ArabicActivity and reads them
		// through Device.shown.
		Device.pauseBackgroundWork();
		Intent read = click(launcher, "Read");
		assertEquals(MainActivity.class.getName(), read.getComponent().getClassName());
		MainActivity reader = Robolectric.buildActivity(MainActivity.class, read).setup().get();
		String shown = Device.shown(reader);
		// The reader must open at 1:1 with 2:1 as its next row; the shown text is the failure
		// message.
		assertTrue(shown, shown.startsWith(" (1:1) اردو نمونہ متن، سورہ 1 آیت 1 (2:1)"));

		Intent arabic = click(launcher, "Arabic");
		assertEquals(ArabicActivity.class.getName(), arabic.getComponent().getClassName());
		ArabicActivity text = Robolectric.buildActivity(ArabicActivity.class, arabic).setup().get();
		assertEquals(ArabicActivityTest.arabic(1, 1, 7), Device.shown(text));
	}

	@Test
	public void aboutShowsItsText() {
		Intent about = click(launcher, "About");
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		// The About layout is a ScrollView whose first child group holds the text as its first
		// view.
		ScrollView page = (ScrollView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		TextView text = (TextView) ((ViewGroup) page.getChildAt(0)).getChildAt(0);
		assertTrue(text.getText().toString().startsWith("Kanzul Imaan developed by appmaker.example"));
	}
}
