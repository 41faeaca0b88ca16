/*
 * Keeps one lazily created, double-checked instance holding at most one MiniSpeedGuideView.
 * showSpeedGuide builds it on first use and calls show on it later, isShowing is false when none
 * exists, and destroyFloatView hides it and clears the reference for a fresh build.
 */
package com.alpha.runes.view;

import android.app.Activity;
import android.view.View;

/**
 * @describe:速度指南弹窗管理类
 */
public class MIniSpeedGuideManager {
    private static volatile MIniSpeedGuideManager mFloatMenuManager = null;
    private MiniSpeedGuideView speedGuideView;

    private MIniSpeedGuideManager() {
    }

    public static MIniSpeedGuideManager getInstance() {
        if (mFloatMenuManager == null) {
            synchronized (MIniSpeedGuideManager.class) {
                if (mFloatMenuManager == null) {
                    mFloatMenuManager = new MIniSpeedGuideManager();
                }
            }
        }
        return mFloatMenuManager;
    }

    /**
     * type and floatView are used only when the view is first built; later calls ignore them.
     */
    public void showSpeedGuide(Activity mContext, String type, View floatView) {
        if (speedGuideView == null) {
            speedGuideView = new MiniSpeedGuideView(mContext, type, floatView);
        }else {
            speedGuideView.show();
        }
    }

    public boolean isShowing(){
        if (speedGuideView != null) {
            return speedGuideView.isShowing();
        }
        return false;
    }

    public void destroyFloatView() {
        if (speedGuideView != null) {
            speedGuideView.hideFloatView();
            speedGuideView = null;
        }
    }
}
