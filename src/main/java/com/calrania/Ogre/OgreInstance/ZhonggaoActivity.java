/*
 * Black splash screen on QuickSDK's splash base class. When the splash ends, it starts
 * QuDaoActivity and closes itself, without any privacy check.
 */
package com.calrania.Ogre.OgreInstance;

import android.content.Intent;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

public class ZhonggaoActivity extends QuickSdkSplashActivity {

    @Override
    public void onSplashStop() {
        Intent intent = new Intent(this, QuDaoActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public int getBackgroundColor() {
        return Color.BLACK;
    }

}
