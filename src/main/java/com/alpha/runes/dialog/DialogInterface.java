package com.alpha.runes.dialog;

/**
 * Clicks of the speed dialogs, forwarded to their owner.
 */
public interface DialogInterface {
    void JiaListener();

    void JianListener();

    void StartPauseListener(boolean isStart);

    void VisibilityListener();

    void DismissListener();

    /** The dialog's view has been built and added. */
    void isInitSuccess();
}
