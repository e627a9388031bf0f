package com.garnolio.kanzulimaan;

import android.graphics.Typeface;

/**
 * Stand-in for the SheenFigure font, whose native renderer can't be had here: it holds the
 * typeface read from the font file and its size in pixels, for Label to draw with.
 */
public class Font extends Base {
	Typeface typeface;
	float sizeInPixels;

	public Font(String path, float sizeInPixels) {
		typeface = Typeface.createFromFile(path);
		this.sizeInPixels = sizeInPixels;
	}
}
