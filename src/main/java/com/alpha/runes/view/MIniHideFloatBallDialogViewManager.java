/*
 * Keeps one lazily created, double-checked instance that holds at most one
 * MiniHideFloatBallDialogView. showSpeedGuide builds the view on the first call and calls show on
 * it afterwards; setMessage, setRemind and isShowing forward to it and do nothing, or return
 * false, when none exists. destroyFloatView hides the view and clears the reference so the next
 * showSpeedGuide builds a new one.
 */
package com.alpha.runes.view;

import android.app.Activity;

import com.alpha.runes.dialog.LongDialogInterface;

/**
 * @describe:悬浮球隐藏对话框管理类
 */
public class MIniHideFloatBallDialogViewManager {
    /**
     * Volatile so the unlocked first check in getInstance sees a fully built instance.
     */
    private static volatile MIniHideFloatBallDialogViewManager mIniHideFloatBallDialogViewManager = null;
    private MiniHideFloatBallDialogView miniHideFloatBallDialogView;

    private MIniHideFloatBallDialogViewManager() {
    }

    public static MIniHideFloatBallDialogViewManager getInstance() {
        if (mIniHideFloatBallDialogViewManager == null) {
            synchronized (MIniHideFloatBallDialogViewManager.class) {
                if (mIniHideFloatBallDialogViewManager == null) {
                    mIniHideFloatBallDialogViewManager = new MIniHideFloatBallDialogViewManager();
                }
            }
        }
        return mIniHideFloatBallDialogViewManager;
    }

    /**
     * Once a view exists, later calls reuse it and ignore the activity and listener passed here.
     */
    public void showSpeedGuide(Activity mContext,LongDialogInterface onClickDialogInterface) {
        if (miniHideFloatBallDialogView == null) {
            miniHideFloatBallDialogView = new MiniHideFloatBallDialogView(mContext,onClickDialogInterface);
        }else {
            miniHideFloatBallDialogView.show();
        }
    }

    public void setMessage(String message) {
        if (miniHideFloatBallDialogView != null) {
            miniHideFloatBallDialogView.setMessage(message);
        }
    }

    public void setRemind(int messageType) {
        if (miniHideFloatBallDialogView != null) {
            miniHideFloatBallDialogView.setRemind(messageType);
        }
    }

    public boolean isShowing(){
        if (miniHideFloatBallDialogView != null) {
            return miniHideFloatBallDialogView.isShowing();
        }
        return false;
    }

    public void destroyFloatView() {
        if (miniHideFloatBallDialogView != null) {
            miniHideFloatBallDialogView.hideFloatView();
            miniHideFloatBallDialogView = null;
        }
    }
}
