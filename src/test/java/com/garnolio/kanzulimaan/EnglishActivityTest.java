package com.garnolio.kanzulimaan;

import static org.junit.Assert.assertEquals;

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

	@Test
	public void pageOneShowsTheSevenAyahsOfSuraOne() {
		List<String> ayahs = Device.texts(open(intent().putExtra("page", 1)).ll);
		assertEquals(7, ayahs.size());
		assertEquals("(1:1) Sample English text of 1:1, mercy.", ayahs.get(0));
		assertEquals("(1:7) Sample English text of 1:7, mercy.", ayahs.get(6));
	}
}
