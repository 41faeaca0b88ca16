/*
 * Double-checked lazy singleton holding at most one RunesDialogView. showDialog creates the view
 * only when none exists, and destroyDialog hides it and clears the reference so that the next
 * showDialog builds a new one.
 */
package com.alpha.runes.view;

import android.app.Activity;

import com.alpha.runes.dialog.DialogInterface;

public class RunesDialogManager {

    private static volatile RunesDialogManager animationManager = null;

    private RunesDialogView runesDialogView;

    private RunesDialogManager() {
    }

    public static RunesDialogManager getInstance() {
        if (animationManager == null) {
            synchronized (RunesDialogManager.class) {
                if (animationManager == null) {
                    animationManager = new RunesDialogManager();
                }
            }
        }
        return animationManager;
    }

    public void showDialog(Activity context, DialogInterface mDialogInterface) {
        // Later calls made while a view exists are ignored, including their activity and callback.
        if (runesDialogView == null) {
            runesDialogView = new RunesDialogView(context, mDialogInterface);
        }
    }

    public RunesDialogView getRunesDialogView() {
        return runesDialogView;
    }

    public void destroyDialog() {
        if (runesDialogView != null) {
            runesDialogView.hideFloatView();
            runesDialogView = null;
        }
    }

}
