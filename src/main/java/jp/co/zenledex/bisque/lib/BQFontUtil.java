/*
 * Measures how much of a string fits within a maximum width for a given font and size. getDrawSize
 * builds a Paint whose typeface comes from BQTypefaces for names ending in ".ttf" and otherwise
 * from a system family looked up by name. computeTextProperty then shortens the string until its
 * measured width is below the limit and returns that width, the line height and the UTF-8 byte
 * length of the fitting prefix.
 */
package jp.co.zenledex.bisque.lib;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * Util methods for type of font.
 */
public class BQFontUtil {
	static class TextProperty {
		private final int m_width;
		private final int m_height;
		/**
		 * A byte count, not a character count, so native code can cut the encoded string directly.
		 */
		private final int m_stringLength;

		TextProperty(int pWidth, int pHeight, int pLength) {
			m_width = pWidth;
			m_height = pHeight;
			m_stringLength = pLength;
		}
	}
	
	public static TextProperty getDrawSize(final String pString, 
										final String pFontName, 
										final float pFontSize, 
										final float pMaxWidth) {

		final Paint paint = newPaint(pFontName, pFontSize);

		return computeTextProperty(pString, pMaxWidth, paint);
	}

	private static Paint newPaint(String pFontName, float pFontSize) {
		final Paint paint = new Paint();
		
		paint.setColor(Color.WHITE);
		paint.setTextSize(pFontSize);
		paint.setAntiAlias(true);
		
		paint.setHinting(Paint.HINTING_ON);
		
		paint.setSubpixelText(true);
		paint.setTextAlign(Paint.Align.LEFT);

		if (pFontName.endsWith(".ttf")) {
			try {
				final Typeface typeFace = BQTypefaces.get(pFontName);
				paint.setTypeface(typeFace);
			} catch (Exception e) {
				Log.e("BQFontUtil", "error to create ttf type face: " + pFontName);
				// If the .ttf cannot be loaded, the name is passed to Typeface.create as a family
				// name instead.
				paint.setTypeface(Typeface.create(pFontName, Typeface.NORMAL));
			}
		} else {
			paint.setTypeface(Typeface.create(pFontName, Typeface.NORMAL));
		}
		return paint;
	}
	
	private static TextProperty computeTextProperty(String pString, float pMaxWidth, Paint pPaint) {
		final Paint.FontMetricsInt fm = pPaint.getFontMetricsInt();
		// bottom minus top covers the whole glyph box, ascent and descent included.
		final int h = (int) Math.ceil(fm.bottom - fm.top);

		float maxContentWidth = pMaxWidth;

		final int stringLength = pString.length();
		int resultLength;
		// Trims one char at a time from the end. With widths of 10, 20 and 30 for "a", "ab" and
		// "abc" and a limit of 25, the result is "ab" with width 20. If nothing fits, resultLength
		// ends at 0 and the width stays pMaxWidth.
		for (resultLength = stringLength; resultLength > 0; resultLength--) {
			final float temp = (float) Math.ceil(pPaint.measureText(pString, 0, resultLength));

			// The comparison is strict, so a prefix exactly as wide as the limit does not fit.
			if ( temp < maxContentWidth ) {
				maxContentWidth = temp;
				break;
			}
		}
		
		try {
			// For example, "あい" is 2 chars but 6 bytes.
			resultLength = pString.substring(0, resultLength).getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) {
			resultLength = 0;
		}

		return new TextProperty((int) maxContentWidth, h, resultLength);
	}
}
