/*
 * Keeps one process-wide holder for a single SpeedGuideView, so callers can show, query and tear
 * down the guide overlay without holding the view themselves. The first showSpeedGuide call builds
 * the view, and later calls re-add that same view until destroyFloatView drops it.
 */
package com.alpha.runes.view;

import android.app.Activity;
import android.view.View;

public class SpeedGuideManager {
    private static volatile SpeedGuideManager mFloatMenuManager = null;
    private SpeedGuideView speedGuideView;

    private SpeedGuideManager() {
    }

    public static SpeedGuideManager getInstance() {
        if (mFloatMenuManager == null) {
            synchronized (SpeedGuideManager.class) {
                if (mFloatMenuManager == null) {
                    mFloatMenuManager = new SpeedGuideManager();
                }
            }
        }
        return mFloatMenuManager;
    }

    /**
     * Type and the float view are used only when a new view is built; re-showing an existing
     * instance ignores them.
     */
    public void showSpeedGuide(Activity context, String Type,View mfloatView) {
        if (speedGuideView == null){
            speedGuideView = new SpeedGuideView(context,Type,mfloatView);
        }else {
            speedGuideView.show();
        }

    }

    public boolean isShowing() {
        if (speedGuideView != null) {
            return speedGuideView.isShowing();
        }
        return false;
    }

    public void destroyFloatView() {
        if (speedGuideView != null){
            speedGuideView.hideFloatView();
            speedGuideView = null;
        }

    }
}
