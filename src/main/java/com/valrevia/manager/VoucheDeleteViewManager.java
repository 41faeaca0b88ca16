/*
 * Holds one VoucheDeleteView behind a process-wide singleton and shows it against the Activity
 * given to init. isInit records whether init has run since the last destroy. destroy clears the
 * flag, the view and the singleton without hiding the view first.
 */
package com.valrevia.manager;

import android.app.Activity;

import com.valrevia.view.VoucheDeleteView;

/**
 * 功能：代金券删除窗口
 **/
public class VoucheDeleteViewManager{

    private VoucheDeleteView voucheDeleteView;

    public boolean isInit = false;

    private static VoucheDeleteViewManager instance = null;

    private Activity mActivity;


    public static VoucheDeleteViewManager getInstance() {
        if (instance == null) {
            instance = new VoucheDeleteViewManager();
        }
        return instance;
    }
    public void init(Activity activity) {
        mActivity = activity;
        isInit = true;
        // Repeat init calls keep the first view but swap in the new Activity that show passes to
        // it.
        if (voucheDeleteView == null) {
            voucheDeleteView = new VoucheDeleteView(activity);
        }
    }

    public VoucheDeleteView getAssistantFloatView() {
        return voucheDeleteView;
    }

    public void show() {
        // Needs a prior init, because the view and mActivity are set only there.
        voucheDeleteView.show(mActivity);
    }

    /**
     * 隐藏
     */
    public void hide() {
        if (voucheDeleteView != null) {
            voucheDeleteView.hideFloatView();
        }

    }

    /**
     * 是不是已经展示了
     */
    public boolean isShowing() {
        if (voucheDeleteView == null) {
            return false;
        } else {
            return voucheDeleteView.isShowing();
        }
    }

    /**
     * 销毁
     */
    public void destroy() {
        isInit = false;
        voucheDeleteView = null;
        instance = null;
    }
}
