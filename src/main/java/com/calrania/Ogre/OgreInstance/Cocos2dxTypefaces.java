package com.calrania.Ogre.OgreInstance;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class Cocos2dxTypefaces {
	/**
	 * Keyed by asset path and guarded by the synchronized get, so each font file is loaded at most
	 * once.
	 */
	private final static HashMap<String, Typeface> sTypefaceCache = new HashMap<String, Typeface>();

	/**
	 * Obtain a typeface by its path in the assets. Make sure to provide the
	 * type face file existed in Assets dir. <br/>
	 * Function will cache lookups, so requesting the same named typeface twice
	 * is cheap
	 * 
	 * @param context context whose assets hold the font file
	 * @param fontFileName path of the font file in the assets
	 * @return The cached or newly created typeface.
	 */
	public static synchronized Typeface get(Context context, String fontFileName) {

		// A failed asset load throws before the put, so nothing is cached and the next call for
		// that name tries again.
		if (!sTypefaceCache.containsKey(fontFileName)) {
			
			android.util.Log.e("OgreBitmap", "Set new TypeFace"+fontFileName);

			final Typeface tempTypeface = Typeface.createFromAsset(
					context.getAssets(), fontFileName);
			sTypefaceCache.put(fontFileName, tempTypeface);
		}

		return sTypefaceCache.get(fontFileName);
	}
}
