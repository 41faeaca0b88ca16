/*
 * Keeps one process-wide holder for a single MiniRunesCustomerSpeedView, created lazily with
 * double-checked locking on a volatile field. showDialog constructs the view on first use and
 * otherwise asks it to rebuild itself. hide detaches the view but keeps the instance, while
 * destroyDialog detaches it and drops the reference, so the next showDialog constructs a new one.
 */
package com.alpha.runes.view;

import android.app.Activity;

import com.alpha.runes.dialog.DialogInterface;

public class MiniRunesCustomerSpeedViewManager {

    private static volatile MiniRunesCustomerSpeedViewManager animationManager = null;
    private MiniRunesCustomerSpeedView miniRunesCustomerSpeedView;

    private MiniRunesCustomerSpeedViewManager() {
    }

    public static MiniRunesCustomerSpeedViewManager getInstance() {
        if (animationManager == null) {
            synchronized (MiniRunesCustomerSpeedViewManager.class) {
                if (animationManager == null) {
                    animationManager = new MiniRunesCustomerSpeedViewManager();
                }
            }
        }
        return animationManager;
    }


    /**
     * On later calls both arguments are unused; the view keeps the Activity and callbacks it was
     * first built with.
     */
    public void showDialog(Activity context, DialogInterface dialogInterface) {
        if (miniRunesCustomerSpeedView == null) {
            miniRunesCustomerSpeedView = new MiniRunesCustomerSpeedView(context, dialogInterface);
        } else {
            miniRunesCustomerSpeedView.show();
        }
    }

    public MiniRunesCustomerSpeedView getRunesDialogView() {
        return miniRunesCustomerSpeedView;
    }


    public void hide() {
        if (miniRunesCustomerSpeedView != null) {
            miniRunesCustomerSpeedView.hideFloatView();
        }
    }

    public void destroyDialog() {
        if (miniRunesCustomerSpeedView != null) {
            miniRunesCustomerSpeedView.hideFloatView();
            miniRunesCustomerSpeedView = null;
        }
    }

    /**
     * Returns false when no view is held, including after destroyDialog.
     */
    public boolean isShowing() {
        if (miniRunesCustomerSpeedView != null) {
            return miniRunesCustomerSpeedView.isShowing();
        } else {
            return false;
        }
    }

}
