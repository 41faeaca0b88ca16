package com.calrania.Ogre.OgreInstance;

import android.app.Activity;

/**
 * Base activity of the game screen. OgreInstanceActivity overrides finish() and asks for
 * permissions through it.
 */
public class MyActivity extends Activity {
}
