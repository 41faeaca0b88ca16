/*
 * Keeps one lazily created, double-checked instance holding at most one MiniRemoveDialogView. The
 * first showSpeedGuide builds the view with its message and listener; setMessage and isShowing
 * forward to it, doing nothing or returning false without one, and destroyFloatView hides it and
 * drops the reference.
 */
package com.alpha.runes.view;

import android.app.Activity;

import com.alpha.runes.dialog.OnClickDialogInterface;

/**
 * @describe:移除提示对话框窗口管理类
 */
public class MIniRemoveDialogViewManager {
    private static volatile MIniRemoveDialogViewManager mIniRemoveDialogViewManager = null;
    private MiniRemoveDialogView miniRemoveDialogView;

    private MIniRemoveDialogViewManager() {
    }

    public static MIniRemoveDialogViewManager getInstance() {
        if (mIniRemoveDialogViewManager == null) {
            synchronized (MIniRemoveDialogViewManager.class) {
                if (mIniRemoveDialogViewManager == null) {
                    mIniRemoveDialogViewManager = new MIniRemoveDialogViewManager();
                }
            }
        }
        return mIniRemoveDialogViewManager;
    }

    /**
     * When a view already exists this only calls show; the message and listener passed here are
     * not applied, so setMessage is the way to change the text.
     */
    public void showSpeedGuide(Activity mContext,String message,OnClickDialogInterface onClickDialogInterface) {
        if (miniRemoveDialogView == null) {
            miniRemoveDialogView = new MiniRemoveDialogView(mContext,message,onClickDialogInterface);
        }else {
            miniRemoveDialogView.show();
        }
    }

    public void setMessage(String message) {
        if (miniRemoveDialogView != null) {
            miniRemoveDialogView.setMessage(message);
        }
    }

    public boolean isShowing(){
        if (miniRemoveDialogView != null) {
            return miniRemoveDialogView.isShowing();
        }
        return false;
    }

    public void destroyFloatView() {
        if (miniRemoveDialogView != null) {
            miniRemoveDialogView.hideFloatView();
            miniRemoveDialogView = null;
        }
    }
}
