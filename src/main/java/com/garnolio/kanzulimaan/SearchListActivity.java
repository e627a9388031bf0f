/*
 * Runs a text search over the "english" database and lists the matching rows, optionally limited
 * to one sura. The search words and sura arrive as extras and are saved to the activity's
 * preferences. onResume reruns the search from those saved values, so the list is rebuilt on every
 * return to this screen. Tapping a row opens EnglishActivity at that row's sura and aya.
 */
package com.garnolio.kanzulimaan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;

public class SearchListActivity extends SherlockListActivity {
	
	Cursor cursor;
	TextView noOfResults;
	String chapter;
	SharedPreferences backbutton;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		        
        super.onCreate(savedInstanceState);
        
		setContentView(R.layout.activity_main);
		
        Bundle bundle = getIntent().getExtras();
        String searchWords = bundle.getString("search");
        chapter = bundle.getString("sura");
        // The sura extra must be numeric and is lowered by one, so "1" becomes "0", which getdata
        // treats as no sura filter, and "5" becomes "4".
        chapter = ""+(Integer.parseInt(chapter)-1);
		backbutton = getPreferences(MODE_PRIVATE);
		
		SharedPreferences.Editor editor = backbutton.edit();
		editor.putString("search", searchWords);
		editor.putString("sura", chapter);
		
		editor.commit();
		
        // onResume follows onCreate, so on launch the search runs twice; getdata closes the first
        // cursor before replacing it.
        getdata(searchWords);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l,v,position,id);
		
		Intent intent = new Intent();  
		intent.setClass(this, EnglishActivity.class);
		
		startManagingCursor(cursor);
		cursor.moveToPosition(position);
		
		// This overwrites chapter with the row's sura. onResume reloads the saved value before the
		// next search.
		chapter = cursor.getString(cursor.getColumnIndex("sura"));
		String verse = cursor.getString(cursor.getColumnIndex("aya"));
		
		stopManagingCursor(cursor);
		
		intent.putExtra("Verse", Integer.parseInt(verse));
		intent.putExtra("Chapter", Integer.parseInt(chapter));
				
		startActivity(intent);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		backbutton = getPreferences(MODE_PRIVATE);
        String searchWords = backbutton.getString("search", "0");
        chapter = backbutton.getString("sura", "0");
        getdata(searchWords);
	}
	
	public void getdata(String searchWords)
	{
		AnyDBAdapter myDbHelper = new AnyDBAdapter(this, "english");
		ListView listContent = getListView();
		getListView().setCacheColorHint(0);
		
		myDbHelper.open();
		
		// The previous search's cursor is closed before it is replaced. Chapter "0" means no sura
		// filter.
		if(cursor != null)
			cursor.close();
		if(Integer.parseInt(chapter) == 0)
			cursor = myDbHelper.search(searchWords);
		else
			cursor = myDbHelper.searchSura(searchWords,chapter);
		
		
			startManagingCursor(cursor);
			String[] fromFieldNames = new String[] {"text"};
			int[] toViewIDs = new int[] { R.id.text };	

			// Each row's "text" column is bound to the R.id.text view in R.layout.row.
			SimpleCursorAdapter cursorAdapter = new SimpleCursorAdapter(this,
					R.layout.row, cursor, fromFieldNames, toViewIDs);
			stopManagingCursor(cursor);
			
			listContent.setAdapter(cursorAdapter);
			
			noOfResults = (TextView) findViewById(R.id.noResults);
			String message = "";
			if(cursor.getCount() == 0)
			{
				message = "Sorry, no results found.";
				noOfResults.setText(message);
			}
			else
			{
				message = String.valueOf(cursor.getCount()) + " results found: ";
				noOfResults.setText(message);
			}
			myDbHelper.close();
	}

}
