/*
 * Runs searches the way a user would: it types words and picks a sura on a real StartActivity,
 * clicks Search, and builds SearchListActivity from the intent that click started. Results are
 * read from the noResults label and from the "text" column of the list adapter's cursor rows. The
 * tests cover searching all suras, a single sura, no hits, opening a hit in the English reader,
 * and what a resumed list shows.
 */
package com.garnolio.kanzulimaan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SearchListActivityTest {

	private StartActivity launcher;

	@Before
	public void setUp() {
		Device.freshDataFolder();
		launcher = Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	/**
	 * suraChoice is the spinner position, 0 being "All"; the controller is returned, not the
	 * activity, so a test can drive pause, stop and restart.
	 */
	private ActivityController<SearchListActivity> search(String words, int suraChoice) {
		launcher.searchWords.setText(words);
		launcher.sura.setSelection(suraChoice);
		Intent intent = StartActivityTest.click(launcher, "Search");
		return Robolectric.buildActivity(SearchListActivity.class, intent).setup();
	}

	private static String results(SearchListActivity activity) {
		return ((TextView) activity.findViewById(R.id.noResults)).getText().toString();
	}

	/**
	 * Each adapter item is a Cursor already moved to that position.
	 */
	private static String row(SearchListActivity activity, int position) {
		Cursor hit = (Cursor) activity.getListView().getAdapter().getItem(position);
		return hit.getString(hit.getColumnIndex("text"));
	}

	@Test
	public void findsTheWordsInAllSuras() {
		SearchListActivity activity = search("light", 0).get();
		// On success the label has the count followed by a colon and a trailing space.
		assertEquals("16 results found: ", results(activity));
		ListAdapter hits = activity.getListView().getAdapter();
		assertEquals(16, hits.getCount());
		assertEquals("Sample English text of 1:3, mercy and light.", row(activity, 0));
		assertEquals("Sample English text of 114:6, light.", row(activity, 15));
	}

	@Test
	public void findsTheWordsInTheChosenSuraOnly() {
		// Position 3 is sent as "4", and the hits begin at 3:1, so after the shift down by one
		// only sura 3 is searched.
		SearchListActivity activity = search("mercy", 3).get();
		assertEquals("5 results found: ", results(activity));
		assertEquals("Sample English text of 3:1, mercy.", row(activity, 0));
	}

	@Test
	public void saysSoWhenNothingIsFound() {
		SearchListActivity activity = search("zebra", 0).get();
		assertEquals("Sorry, no results found.", results(activity));
		assertEquals(0, activity.getListView().getAdapter().getCount());
	}

	@Test
	public void aClickOnAHitOpensTheEnglishReaderAtItsAyah() {
		SearchListActivity activity = search("guidance", 0).get();
		// Hit 17 of "guidance" lies at 2:284, which is passed to EnglishActivity as Chapter and
		// Verse ints.
		shadowOf(activity.getListView()).performItemClick(17);
		Intent english = shadowOf(activity).getNextStartedActivity();
		assertEquals(EnglishActivity.class.getName(), english.getComponent().getClassName());
		assertEquals(2, english.getIntExtra("Chapter", 0));
		assertEquals(284, english.getIntExtra("Verse", 0));
	}

	@Test
	public void resumingRunsTheStoredSearchAgain() {
		// The first list is stopped, a second search for "zebra" is made, and on restart the first
		// list shows no results, so a resumed list runs the search stored last, not its own words.
		ActivityController<SearchListActivity> first = search("light", 0);
		first.pause().stop();
		search("zebra", 0);
		first.restart().resume();
		assertEquals("Sorry, no results found.", results(first.get()));
	}
}
