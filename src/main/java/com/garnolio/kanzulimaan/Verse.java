/*
 * Fetches ayah text and tafseer for a surah and an ayah, both held as strings. Each query method
 * opens its own AnyDBAdapter and runs one query, reading the "text" column. It then stops managing
 * and closes the cursor and the adapter before returning, so no connection outlives a call. The
 * context must be an Activity, since it is cast to one to manage cursors.
 */
package com.garnolio.kanzulimaan;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

public class Verse
{
	private String Surah;
	private String Verse;
	private Context context;
	private AnyDBAdapter myDbHelper;
	private int bounds;
	
	public Verse(Context reqContext, String reqSurah, String reqAyah, String language)
	{
		super();
		Surah = reqSurah;
		Verse = reqAyah;
		context = reqContext;
	}
	
	/**
	 * Returns the first row's text for Surah:Verse from the given language's database, or null
	 * when no row matches.
	 */
	public String getVerses(String language)
	{	
		myDbHelper = new AnyDBAdapter(context , language);
		myDbHelper.open();
		Cursor cursor = myDbHelper.getAyah(Surah, Verse);
		((Activity) context).startManagingCursor(cursor);
		cursor.moveToFirst();
		String response;
		if (cursor != null && cursor.getCount()>0)
		{
			response = cursor.getString(cursor.getColumnIndex("text"));
			cursor.close();
			myDbHelper.close();
			
			((Activity) context).stopManagingCursor(cursor);
			myDbHelper = null;
			System.gc();
		}
		else
		{
			response = null;
			((Activity) context).stopManagingCursor(cursor);
			cursor.close();
			myDbHelper.close();
			
			myDbHelper = null;
			System.gc();
		}
		return response;
	}
	
	/**
	 * Joins every row from getAyahs, labelling each with " (ayah:surah) " using a counter that
	 * starts at Verse, which must be numeric. Verse "5", Surah "2" and three rows give " (5:2) a
	 * (6:2) b (7:2) c". The labels assume the rows arrive as consecutive ayahs. Returns null when
	 * the query finds nothing.
	 */
	public String getVersesTwo(String language, int ayahBounds)
	{	
		myDbHelper = new AnyDBAdapter(context , language);
		myDbHelper.open();
		Cursor cursor = myDbHelper.getAyahs(Surah, Verse, ayahBounds);
		((Activity) context).startManagingCursor(cursor);
		StringBuilder sb = new StringBuilder();
		if (cursor != null && cursor.getCount()>0)
		{
			int i = Integer.parseInt(Verse);
			while (cursor.moveToNext()) 
			{  
				String response = cursor.getString(cursor.getColumnIndex("text"));
				sb.append(" (" + i + ":" + Surah + ") " + response);
				i++;
			}
			((Activity) context).stopManagingCursor(cursor);
			cursor.close();
			myDbHelper.close();
			
			myDbHelper = null;
			return sb.toString();
		}
		else
		{
			((Activity) context).stopManagingCursor(cursor);
			cursor.close();
			myDbHelper.close();
			
			myDbHelper = null;
			return null;
		}
	}
	
	/**
	 * Reads the "khazainulirfaan" database whatever the language. It tries getTafseerTwo first and
	 * falls back to getTafseer when that finds no row. All rows' text is joined, each preceded by
	 * a space. An empty string comes back when neither query finds a row, which displayVerses uses
	 * to skip the ayah.
	 */
	public String getTafseer(String language, int start, int chapter)
	{	
		myDbHelper = new AnyDBAdapter(context , "khazainulirfaan");
		myDbHelper.open();
		Cursor cursor = myDbHelper.getTafseerTwo(""+ chapter, ""+ start);
		((Activity) context).startManagingCursor(cursor);
		// fall back to the other tafseer query when the first finds nothing
		if(cursor.getCount() <= 0)
		{
			((Activity) context).stopManagingCursor(cursor);
			cursor.close();
			cursor = myDbHelper.getTafseer(""+ chapter, ""+ start);
			((Activity) context).startManagingCursor(cursor);
		}
		StringBuilder sb = new StringBuilder();
		if (cursor != null && cursor.getCount()>0)
		{
			while (cursor.moveToNext()) 
			{  
				String response = cursor.getString(cursor.getColumnIndex("text"));
				sb.append(" " + response);
			}
			((Activity) context).stopManagingCursor(cursor);
			cursor.close();
			myDbHelper.close();
			
			myDbHelper = null;
			return sb.toString();
		}
		else
		{
			((Activity) context).stopManagingCursor(cursor);
			cursor.close();
			myDbHelper.close();
			
			myDbHelper = null;
			return "";
		}
	}
	
	/**
	 * Points later queries at another surah and ayah without creating a new object.
	 */
	public void setVerse(String reqChapter, String reqVerse)
	{
		Surah = reqChapter;
		Verse = reqVerse;
	}
}
