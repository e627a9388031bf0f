package com.garnolio.kanzulimaan;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Stand-in for the SheenFigure label: shows its text with Android's own text stack, in the
 * Font's typeface and pixel size.
 */
public class Label extends TextView {

	public Label(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFont(Font font) {
		setTypeface(font.typeface);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, font.sizeInPixels);
	}
}
