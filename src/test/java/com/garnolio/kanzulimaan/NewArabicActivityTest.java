/*
 * Checks NewArabicActivity, which shows one image per page, by reading the colour of the image's
 * top-left pixel, since the sample images are flat colours. Pages open by the page extra or by
 * Chapter and Verse, flings change pageNumber, and the tabs hand the page, with Chapter and Verse
 * where known, to the Urdu and English readers.
 */
package com.garnolio.kanzulimaan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewArabicActivityTest {

	/** The placeholder colours of pages 1, 2 and 3 in images.zip; they repeat every three pages. */
	private static final int PAGE_1 = 0xffaac8f0, PAGE_2 = 0xffb4e6b4, PAGE_3 = 0xfff0dca0;

	@Before
	public void setUp() {
		Device.freshDataFolder();
	}

	private NewArabicActivity open(Intent intent) {
		return Robolectric.buildActivity(NewArabicActivity.class, intent).setup().get();
	}

	private Intent intent() {
		return new Intent(RuntimeEnvironment.getApplication(), NewArabicActivity.class);
	}

	/** The colour of the page image on the screen. */
	private static int shown(NewArabicActivity activity) {
		// The content view's first child is the page layout and its first child the page image;
		// pixel (0, 0) gives the page's colour.
		ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		ImageView image = (ImageView) page.getChildAt(0);
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void opensThePageImageByPageOrByChapterAndVerse() {
		// Page 5 shows PAGE_2's colour, because the colours repeat every three pages and 5 lands
		// on the second of them.
		assertEquals(PAGE_2, shown(open(intent().putExtra("page", 5))));
		NewArabicActivity activity = open(intent().putExtra("Chapter", 2).putExtra("Verse", 6));
		// Chapter 2 Verse 6 resolves to page 3, the same page the English test finds 2:6 at the
		// top of.
		assertEquals(3, activity.pageNumber);
		assertEquals(PAGE_3, shown(activity));
	}

	@Test
	public void swipesGoBackNotBelowPageOneAndForward() {
		NewArabicActivity activity = open(intent().putExtra("page", 1));
		// On this screen a fling from 400 to 100 goes back, and at page 1 it leaves pageNumber at
		// 1; 100 to 400 goes forward.
		Device.swipe(activity, 400, 100);
		assertEquals(1, activity.pageNumber);
		Device.swipe(activity, 100, 400);
		assertEquals(PAGE_2, shown(activity));
		Device.swipe(activity, 400, 100);
		assertEquals(PAGE_1, shown(activity));
	}

	@Test
	public void tabsOpenUrduAndEnglishAtThePage() {
		NewArabicActivity activity = open(intent().putExtra("Chapter", 2).putExtra("Verse", 6));
		// Opened by ayah, the Urdu tab passes the resolved page 3 together with the original
		// Chapter 2 and Verse 6.
		activity.getSupportActionBar().getTabAt(0).select();
		Intent urdu = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), urdu.getComponent().getClassName());
		assertEquals(3, urdu.getIntExtra("page", 0));
		assertEquals(2, urdu.getIntExtra("Chapter", 0));
		assertEquals(6, urdu.getIntExtra("Verse", 0));

		activity = open(intent().putExtra("page", 3));
		activity.getSupportActionBar().getTabAt(1).select();
		Intent english = shadowOf(activity).getNextStartedActivity();
		assertEquals(EnglishActivity.class.getName(), english.getComponent().getClassName());
		assertEquals(3, english.getIntExtra("page", 0));
	}
}
