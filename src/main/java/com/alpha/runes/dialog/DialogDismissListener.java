package com.alpha.runes.dialog;

/**
 * Told when the speed dialog has been dismissed.
 */
public interface DialogDismissListener {
    void dismiss();
}
