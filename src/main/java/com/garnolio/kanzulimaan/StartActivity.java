package com.garnolio.kanzulimaan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * The launcher: search words with a sura choice, and buttons that open the search, the Urdu reader
 * and the Arabic text at 1:1, and the about page.
 */
public class StartActivity extends Activity {
	EditText searchWords;
	Spinner sura;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		searchWords = (EditText) findViewById(R.id.searchWords);
		sura = (Spinner) findViewById(R.id.sura);
		ArrayAdapter<String> suras = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		suras.add("All");
		for (int i = 1; i <= 114; i++)
			suras.add("" + i);
		sura.setAdapter(suras);
	}

	/**
	 * SearchListActivity shifts "sura" down by one and treats 0 as all suras, so the choice's
	 * position + 1 is passed.
	 */
	public void search(View v) {
		Intent j = new Intent(getApplicationContext(), SearchListActivity.class);
		j.putExtra("search", searchWords.getText().toString());
		j.putExtra("sura", "" + (sura.getSelectedItemPosition() + 1));
		startActivity(j);
	}

	public void read(View v) {
		Intent j = new Intent(getApplicationContext(), MainActivity.class);
		j.putExtra("Chapter", 1);
		j.putExtra("Verse", 1);
		startActivity(j);
	}

	public void arabic(View v) {
		Intent j = new Intent(getApplicationContext(), ArabicActivity.class);
		j.putExtra("Chapter", 1);
		j.putExtra("Verse", 1);
		startActivity(j);
	}

	public void about(View v) {
		startActivity(new Intent(getApplicationContext(), AboutActivity.class));
	}
}
