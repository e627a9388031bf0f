/*
 * Shows one page of the Arabic text as an image taken from a zip in the assets, and lets the
 * reader move between pages by flinging sideways. The page comes from the "page" extra. When that
 * extra is absent, the page is worked out from the "Chapter" and "Verse" extras through the
 * QuranData page tables. loadPage rebuilds the whole content view for the current pageNumber, so
 * onCreate and onFling only change pageNumber and then call it. The Urdu and English tabs pass the
 * position on to another activity and finish this one.
 */
package com.garnolio.kanzulimaan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class NewArabicActivity extends SherlockActivity implements ActionBar.TabListener, GestureDetector.OnGestureListener
{
	/**
	 * Fling thresholds in pixels and pixels per second, checked in onFling.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	
	/**
	 * Decoded image of the current page. loadPage recycles it before decoding the next page, and
	 * it stays null if no matching zip entry is found or reading fails.
	 */
	Bitmap bmp;
	/**
	 * Page now shown; onFling keeps it between 1 and 604, and loadPage formats it into the image
	 * entry name.
	 */
	int pageNumber;
	LinearLayout mLinearLayout;
	private GestureDetector gestureScanner;
	int startVerse;
	int chapter;
	public ScrollView sv;
	public LinearLayout ll;
	boolean endChapter = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// 10000 marks a missing "page" extra, in which case the page is derived from chapter and
		// verse instead.
		pageNumber = intent.getIntExtra("page", 10000);
		if(pageNumber == 10000)
		{
			startVerse = intent.getIntExtra("Verse", 1);
			chapter = intent.getIntExtra("Chapter", 1);
			pageNumber = getPageNumber();
		}
		
		final ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayShowHomeEnabled(false);
	        actionBar.setDisplayShowTitleEnabled(false);

		
		actionBar.addTab(actionBar.newTab().setText("Urdu").setTabListener(this),0,false);
		actionBar.addTab(actionBar.newTab().setText("English").setTabListener(this),1,false);		
		// Only the Arabic tab is added as selected, and its label matches neither branch of
		// onTabSelected, so selecting it leaves this activity in place.
		actionBar.addTab(actionBar.newTab().setText("Arabic").setTabListener(this),2,true);
		
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
	    actionBar.show();

		gestureScanner = new GestureDetector(this);
		loadPage();
	}
	
	/**
	 * Returns the 1-based page holding chapter:startVerse, or -1 when the chapter is outside 1 to
	 * 114 or the verse is outside 1 to 286; a verse of 0 counts as 1. The scan starts at the
	 * 0-based index of the chapter's first page. It stops at the first page that starts a later
	 * chapter, or a later ayah of the same chapter, and that page's index equals the number of the
	 * page before it. Example: if the chapter starts on page 50 and page 52 is the first to begin
	 * past the verse, the scan stops at index 51 and returns page 51.
	 */
	public int getPageNumber()
	{
		int sura = chapter;
		int ayah = startVerse;
		if (ayah == 0) {
			ayah = 1;
		}
		
		if (sura < 1 || sura > 114 || ayah < 1 || ayah > 286) {
			return -1;
		}
		
		int index;
		index = QuranData.SURA_PAGE_START[sura - 1] - 1;
		for (; index < 604; index++) {
			int ss = QuranData.PAGE_SURA_START[index];
			if (ss > sura) {
				return index;
			}
			else if (ss == sura) {
				if (QuranData.PAGE_AYAH_START[index] > ayah) {
					break;
				}
			}
		}
		// Reaching this after the loop runs out gives 604, the last page.
		return index;
	}
	
	public void loadPage()
	{
		// Page 7 gives "page007-fs8.png".
		String filename = "page" + String.format("%03d", pageNumber) + "-fs8.png";				
		
		ImageView i = new ImageView(getApplicationContext());
		
		i.setOnTouchListener(new View.OnTouchListener() {
			
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        // The detector's result is negated, so a recognised gesture is reported to the
		        // image as not consumed.
		        return !gestureScanner.onTouchEvent(event);
		    }
			
		});
		
		if(bmp != null)
		{
			bmp.recycle();
			bmp = null;
		}
		
		// page images are stored inside a zip in the assets
		try
		{
			InputStream fIn = getResources().getAssets().open("images.zip");
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fIn));	
			ZipEntry ze;
			// Entries are read in order until the name matches. The stream then sits at that
			// entry's data, which the decoder reads directly.
			while ((ze = zis.getNextEntry()) != null) 
			{
				final String entryName = ze.getName();
				if(entryName.equals(filename))
				{
					bmp  = BitmapFactory.decodeStream(zis);
					break;
				}
			}
			
			zis.close();
			fIn.close();
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
		
		// One layout is reused for every page. It is only emptied here and then set as the content
		// view again.
		if(mLinearLayout == null)
		{
			mLinearLayout = new LinearLayout(this);
		}
		else
		{
			mLinearLayout.removeAllViews();
		}
		i.setImageBitmap(bmp);
		i.setAdjustViewBounds(true);
		i.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		i.setBackgroundColor(0x44dbb84d);
		mLinearLayout.setBackgroundColor(0x44dbb84d);
		mLinearLayout.addView(i);
		mLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mLinearLayout.setGravity(Gravity.CENTER);
		
		setContentView(mLinearLayout);
		
	}
	
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
            	inSampleSize = Math.round((float)height / (float)reqHeight);
            } else 
            {
                inSampleSize = Math.round((float)width / (float)reqWidth);
            }

        }
        return inSampleSize;

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
	{
		// Tabs are told apart by their labels, so these strings must match the ones given in
		// onCreate.
		String languageStr = tab.getText().toString();
		
		if(languageStr.equals("Urdu"))
		{
			// Urdu receives page, chapter and verse, while English gets only the page. finish
			// removes this activity, so Back does not return to it.
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
			i.putExtra("page",pageNumber);
			i.putExtra("Chapter", chapter);
			i.putExtra("Verse",startVerse);
			startActivity(i);
			finish();
		}
		else if(languageStr.equals("English"))
		{
			Intent i = new Intent(getApplicationContext(), EnglishActivity.class);
			i.putExtra("page",pageNumber);
			startActivity(i);
			finish();
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) 
	{
		{

			// A vertical drift above 250 px is ignored. A right-to-left swipe goes back a page,
			// but not below 1, and a left-to-right swipe goes forward, but not past 604.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
			{
				return false;
			}

			else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
			{
				// A swipe must cover more than 120 px horizontally at over 200 px/s. The page then
				// changes and reloads only if it stays within 1 to 604.
				if(pageNumber > 1)
				{
					pageNumber--;
					loadPage();
				}
			}
			else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
			{
				if(pageNumber < 604)
				{
					pageNumber++;
					loadPage();
				}
			}			

		} 

		// True is returned for every fling not rejected as off-path, whether or not it turned the
		// page.
		return true;
	}

}
