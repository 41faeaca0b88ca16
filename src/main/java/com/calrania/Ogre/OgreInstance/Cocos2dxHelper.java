package com.calrania.Ogre.OgreInstance;

import android.app.Activity;

/**
 * Hands the game activity to the engine's Java helpers and keeps the engine's sound volumes.
 */
public class Cocos2dxHelper {
	private static float sBackgroundMusicVolume = 1.0f;
	private static float sEffectsVolume = 1.0f;

	/**
	 * Gives OgreBitmap the context whose assets hold the glyph font.
	 */
	public static void InitForOgreActivity(Activity activity) {
		OgreBitmap.setContext(activity);
	}

	public static void setBackgroundMusicVolume(float volume) {
		sBackgroundMusicVolume = volume;
	}

	public static void setEffectsVolume(float volume) {
		sEffectsVolume = volume;
	}
}
