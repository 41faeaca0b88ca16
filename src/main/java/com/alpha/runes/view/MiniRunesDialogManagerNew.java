/*
 * Keeps one lazily created MiniRunesDialogViewNew behind a process-wide singleton and forwards
 * show, hide, destroy and visibility queries to it. The first showDialog builds the view, and
 * later calls reuse it through show(). destroyDialog drops the reference, so the next showDialog
 * builds a fresh view with the context it is given.
 */
package com.alpha.runes.view;

import android.app.Activity;

import com.alpha.runes.dialog.DialogInterface;

public class MiniRunesDialogManagerNew {
    /**
     * Declared volatile so the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile MiniRunesDialogManagerNew animationManager = null;
    private MiniRunesDialogViewNew runesDialogView;

    /**
     * Constructor for Class MiniRunesDialogManagerNew
     */
    private MiniRunesDialogManagerNew() {}


    public static MiniRunesDialogManagerNew getInstance() {
        if (animationManager == null) {
            synchronized (MiniRunesDialogManagerNew.class) {
                if (animationManager == null) {
                    animationManager = new MiniRunesDialogManagerNew();
                }
            }
        }
        return animationManager;
    }

    /**
     * show runes dialog
     * @param context activity context
     * @param mDialogInterface iDialog for show
     */
    public void showDialog(Activity context, DialogInterface mDialogInterface) {
        // Only the first call, or the first after destroyDialog, uses the context and interface;
        // on later calls both arguments are ignored and the existing view is shown again.
        if(runesDialogView == null) {
            runesDialogView = new MiniRunesDialogViewNew(context, mDialogInterface);
        } else{
            runesDialogView.show();
        }
    }

    public MiniRunesDialogViewNew getRunesDialogView () {
        return runesDialogView;
    }

    /**
     * hide runes dialog
     */
    public void hide(boolean showGuide) {
        if(runesDialogView!=null) {
            runesDialogView.hideFloatView(showGuide);
        }
    }

    public void destroyDialog(){
        if(runesDialogView!=null){
            runesDialogView.hideFloatView(false);
            // Clearing the reference after hiding makes isShowing return false and makes the next
            // showDialog build a new view.
            runesDialogView = null;
        }
    }

    /**
     * Returns false when no view exists yet or after destroyDialog.
     */
    public boolean isShowing(){
        if(runesDialogView!=null){
            return runesDialogView.isShowing();
        }
        return false;
    }


}
