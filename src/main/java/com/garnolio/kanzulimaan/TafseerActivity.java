/*
 * Shows the tafseer for a range of ayahs, from startChapter:startAyah to lastChapter:endAyah as
 * given in the intent extras, in a Label drawn with a font file. onCreate copies that font from
 * the assets to the app's data directory, shows a loading message and starts displayVersesTask.
 * The task builds a Verse on the UI thread and gathers the text on a worker thread through
 * displayVerses and Verse.getTafseer. It then passes the text to updateText. Touches go through a
 * gesture detector, whose flings only redraw the label.
 */
package com.garnolio.kanzulimaan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TafseerActivity extends Activity implements GestureDetector.OnGestureListener
{

	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private GestureDetector gestureScanner;
	private int pageNumber;
	private int startChapter;
	private int lastChapter;
	Verse ayah;
	private int startAyah;
	private int endAyah;
	private int ayahBounds;
	Label tv;
	Font fnt;
	String verses;
	int startVerse;
	int chapter;
	boolean endChapter = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tafsir);

		Intent intent = getIntent();
		
		pageNumber = intent.getIntExtra("page", 10000);
		
		// Each range bound defaults to 1 when its extra is absent.
		startChapter = intent.getIntExtra("startChapter",1);
		lastChapter = intent.getIntExtra("lastChapter",1);
		startAyah = intent.getIntExtra("startAyah", 1);
		endAyah = intent.getIntExtra("endAyah", 1);
		
		// Font takes a file path, so the asset is copied out first. The 25 dp size becomes 50 px
		// on a 320 dpi screen.
		String fontPath = copyFile("NafeesWeb.ttf");
		fnt = new Font(fontPath, dpToPixels(25));
		
		tv = (Label) findViewById(R.id.sf_label);
		tv.setFont(fnt);
		tv.setText("Loading...");
	    
	    loadPage();
		
		
		gestureScanner = new GestureDetector(this);
	}

	/**
	 * The parameters are not used. The range comes from the startAyah, endAyah, startChapter and
	 * lastChapter fields. Each non-empty entry is prefixed " (ayah:chapter)".
	 */
	public String displayVerses(int startVerse, String language,int chapter)
    {
    	endChapter = false;
    	boolean twoSurah = false;
    	String ayahs = new String();
    	verses = "";
    	// the range crosses into a later surah
    	if(lastChapter != startChapter)
    		twoSurah = true;
    	if(!twoSurah)
    	{
    		// If endAyah is below startAyah, nothing is read and the result is empty.
    		for(int i=startAyah;i<=endAyah;i++)
        	{
        		ayahs = ayah.getTafseer(language, i, startChapter);
        		// getTafseer returns an empty string when no row is found, so such ayahs get no
        		// label.
        		if(!ayahs.equals(""))
        			verses += " (" + i + ":" + startChapter + ")" + ayahs;
        	}	
    	}
    	else
    	{
    		// For startChapter 2, startAyah 280, lastChapter 3 and endAyah 5, this reads from 280
    		// through the last ayah of chapter 2, then 3:1 to 3:5. Surahs in between are read whole.
    		int firstEndAyah = QuranData.SURA_NUM_AYAHS[startChapter - 1];
    		for(int i=startAyah;i<=firstEndAyah;i++)
        	{
        		ayahs = ayah.getTafseer(language, i, startChapter);
        		if(!ayahs.equals(""))
        			verses += " (" + i + ":" + startChapter + ")" + ayahs;
        	}
    		for(int c=startChapter+1;c<lastChapter;c++)
    			for(int i=1;i<=QuranData.SURA_NUM_AYAHS[c - 1];i++)
    			{
    				ayahs = ayah.getTafseer(language, i, c);
    				if(!ayahs.equals(""))
    					verses += " (" + i + ":" + c + ")" + ayahs;
    			}
    		startAyah = 1;
    		for(int i=startAyah;i<=endAyah;i++)
        	{
        		ayahs = ayah.getTafseer(language, i, lastChapter);
        		if(!ayahs.equals(""))
        			verses += " (" + i + ":" + lastChapter + ")" + ayahs;
        	}
    	}
    	
    	return verses;
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// The event is passed on first so the views still receive it. The value returned is the
		// detector's, not the views'.
		super.dispatchTouchEvent(ev);
		return gestureScanner.onTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent me)
	{
		return gestureScanner.onTouchEvent(me);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{

		// A fling only redraws the label; it does not change the range shown.
		Label tv = (Label) findViewById(R.id.sf_label);
		tv.invalidate();

		return true;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{

		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY)
	{

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{

	}

	/**
	 * Copies in 1024-byte chunks until the end of the stream. The streams are left open for the
	 * caller to close.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException
	{
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, read);
		}
	}

	private String copyFile(String filename)
	{

		AssetManager assetManager = getAssets();
		// The file is copied only when absent, so an existing copy is reused as it is on later
		// starts.
		String absolutePath = "/data/data/" + getPackageName() + "/" + filename;
		File outFile = new File(absolutePath);
		if (!outFile.exists())
		{
			try (InputStream in = assetManager.open(filename);
					OutputStream out = new FileOutputStream(absolutePath))
			{
				copyFile(in, out);
				out.flush();
			}
			catch (Exception e)
			{
				// A failed copy is logged and its partial file removed, so a later start copies it
				// again. The path is still returned.
				Log.e("tag", "" + e.getMessage());
				outFile.delete();
			}
		}

		return absolutePath;
	}

	public float dpToPixels(float dp)
	{

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// DENSITY_DEFAULT is 160, so the scale is 2 on a 320 dpi screen.
		final float scale = metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;

		return dp * scale;

	}
	
	public void loadPage()
	{
		displayVersesTask task = new displayVersesTask(this);
	 	// These string arguments are parsed back into ints in doInBackground.
	 	task.execute("" + startVerse, "urdu", "" + chapter);
	}

	/**
	 * Called on the UI thread when the task finishes. The Verse is dropped once the text is
	 * complete. The label is looked up again because tv is cleared after each update.
	 */
	public void updateText(String text)
	{
		ayah = null;
		tv = (Label) findViewById(R.id.sf_label);
		tv.setFont(fnt);
		tv.setText(text);
		tv = null;
	}

	public class displayVersesTask extends AsyncTask<String, Void, String>
	{
		private Context mContext;

		public displayVersesTask(Context context)
		{
			mContext = context;
		}

		// runs on the UI thread
		@Override
		protected void onPreExecute()
		{
			// The Verse is created here, before doInBackground reads it through displayVerses. It
			// receives this activity as its context, which Verse casts to Activity.
			ayah = new Verse(mContext, "" + chapter, ""+ startVerse , "urdu");
		}

		// runs on a worker thread
		@Override
		protected String doInBackground(String... args)
		{
			int verse = Integer.parseInt(args[0]);
			String language = args[1];
			int chapter = Integer.parseInt(args[2]);
			return displayVerses(verse, language, chapter);
		}

		@Override
		protected void onPostExecute(String result)
		{
			updateText(result);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches background drawables and empties the view groups under the main layout, then
		// requests a garbage collection.
		unbindDrawables(findViewById(R.id.main_layout));
		System.gc();
	}

	/**
	 * Children are handled before removeAllViews, so each nested view's background callback is
	 * cleared before that view is detached.
	 */
	private void unbindDrawables(View view) {
	    if (view.getBackground() != null) {
	    	view.getBackground().setCallback(null);
	    }
	    if (view instanceof ViewGroup) {
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	        	unbindDrawables(((ViewGroup) view).getChildAt(i));
	        }
	        ((ViewGroup) view).removeAllViews();
	    }
	}
}
