package com.alpha.runes.dialog;

/**
 * Clicks of an OK/cancel dialog.
 */
public interface OnClickDialogInterface {
    void OkListener();

    void DismissListener();
}
