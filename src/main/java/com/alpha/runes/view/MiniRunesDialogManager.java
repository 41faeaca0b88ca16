/*
 * Holds one MiniRunesDialogView per process behind a lazily created, double-checked singleton.
 * showDialog creates the view on the first call and calls its show afterwards. hide calls
 * hideFloatView but keeps the view, while destroyDialog also clears the reference so a later
 * showDialog starts over.
 */
package com.alpha.runes.view;

import android.app.Activity;

import com.alpha.runes.dialog.DialogInterface;

public class MiniRunesDialogManager {

    private static volatile MiniRunesDialogManager animationManager = null;
    private MiniRunesDialogView runesDialogView;

    private MiniRunesDialogManager() {
    }

    public static MiniRunesDialogManager getInstance() {
        if (animationManager == null) {
            synchronized (MiniRunesDialogManager.class) {
                if (animationManager == null) {
                    animationManager = new MiniRunesDialogManager();
                }
            }
        }
        return animationManager;
    }

    /**
     * The context and dialogInterface are only used when no view is held yet.
     */
    public void showDialog(Activity context,DialogInterface dialogInterface) {
        if (runesDialogView == null) {
            runesDialogView = new MiniRunesDialogView(context,dialogInterface);
        }else{
            runesDialogView.show();
        }
    }

    public MiniRunesDialogView getRunesDialogView() {
        return runesDialogView;
    }


    public void hide() {
        if (runesDialogView != null) {
            runesDialogView.hideFloatView();
        }
    }

    public void destroyDialog() {
        if (runesDialogView != null) {
            runesDialogView.hideFloatView();
            runesDialogView = null;
        }
    }

}
