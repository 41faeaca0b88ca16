/*
 * Renders a string of text into an ARGB bitmap and hands its raw pixels to native code through
 * OgreJNILib. setContext must run first: it builds two identical white, anti-aliased,
 * centre-aligned paints from the asset font and derives the bitmap height from the font metrics.
 * getCharWidth measures with one paint and DrawCharToC draws with the other, so the two calls
 * never share a Paint.
 */
package com.calrania.Ogre.OgreInstance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class OgreBitmap  {

	private static final int HORIZONTALALIGN_LEFT = 1;
	private static final int HORIZONTALALIGN_RIGHT = 2;
	private static final int HORIZONTALALIGN_CENTER = 3;
	private static Context sContext = null;
	
	//Font Properties 
	private static int mFontHeight = 24;
	private static String mFontName = "FZY4JW.ttf";
	private static int mFontSize = 24;
	private static Paint.FontMetricsInt mFontMetrics ;
	private static Paint mPaintForCpuThread;
	private static Paint mPaintForGpuThread;
	
	public OgreBitmap() {
	}
	
	
	public static void setContext(Context context) {
		sContext = context;
		
		mPaintForCpuThread = createPaint(mFontName, mFontSize,HORIZONTALALIGN_CENTER);
		
		mPaintForGpuThread =  createPaint(mFontName, mFontSize,HORIZONTALALIGN_CENTER);
		
		mFontMetrics = mPaintForGpuThread.getFontMetricsInt();
		
		// Top is negative (above the baseline) and bottom positive, so top -22 and bottom 6 give a
		// height of 28 rows.
		mFontHeight = (int) Math.ceil(mFontMetrics.bottom - mFontMetrics.top);

		
	}
	
	public static int getCharWidth(String text) {
		
		return (int) Math.ceil(mPaintForCpuThread.measureText(text));

		
	}
	
	public static void DrawCharToC(String text){
		
		
		int width = (int) Math.ceil(mPaintForGpuThread.measureText(text));
		

		
		// Empty text measures 0 and createBitmap rejects a zero width, so the font size is used
		// instead.
		if (width < 1) {
			width = mFontSize;
		}
		
		// With centre alignment, drawing at half the width centres the text horizontally.
		float drawTextstartX = width/2;	
		
		Bitmap bitmap = Bitmap.createBitmap(width, mFontHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		// A baseline at -top places the tallest glyph's top on row 0.
		canvas.drawText(text, drawTextstartX, -mFontMetrics.top, mPaintForGpuThread);
		
		// Four bytes per ARGB_8888 pixel, so a 30 by 28 bitmap needs 3360 bytes, exactly what
		// copyPixelsToBuffer fills.
		int byteLen = width * mFontHeight * 4;
		byte[] mPixels = new byte[byteLen];
		

		ByteBuffer buffer = ByteBuffer.wrap(mPixels);
		
		buffer.order(ByteOrder.nativeOrder());
		
		bitmap.copyPixelsToBuffer(buffer);
		
		OgreJNILib.nativeInitBitmapDC(bitmap.getWidth(), bitmap.getHeight(), mPixels);
		
		// The pixels have already been copied out, so the bitmap's memory is released at once.
		bitmap.recycle();

		
	}

	private static Paint createPaint(final String fontName, final int fontSize,
			final int alignment) {
		final Paint paint = new Paint();

		paint.setColor(Color.WHITE);

		paint.setTextSize(fontSize);
		paint.setAntiAlias(true);

		// Only .ttf names are loaded from the assets; a failed load, or any other name, falls back
		// to a system typeface of that family name.
		if (fontName.endsWith(".ttf")) {
			try {
				final Typeface typeFace = Cocos2dxTypefaces.get(sContext,
						fontName);
				paint.setTypeface(typeFace);
			} catch (final Exception e) {
				android.util.Log.e("OgreBitmap", "error to create ttf type face: "
						+ fontName  + "FontSize :" + fontSize);

				// The file may not be found, use system font.
				paint.setTypeface(Typeface.create(fontName, Typeface.NORMAL));
			}
		} else {
			paint.setTypeface(Typeface.create(fontName, Typeface.NORMAL));
		}

		switch (alignment) {
		case HORIZONTALALIGN_CENTER:
			paint.setTextAlign(Paint.Align.CENTER);
			break;
		case HORIZONTALALIGN_LEFT:
			paint.setTextAlign(Paint.Align.LEFT);
			break;
		case HORIZONTALALIGN_RIGHT:
			paint.setTextAlign(Paint.Align.RIGHT);
			break;
		default:
			paint.setTextAlign(Paint.Align.LEFT);
			break;
		}
		
		

		return paint;
	}

}
