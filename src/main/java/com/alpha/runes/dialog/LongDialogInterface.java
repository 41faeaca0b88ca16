package com.alpha.runes.dialog;

/**
 * Clicks of a prompt with a "don't remind again" row.
 */
public interface LongDialogInterface {
    void RemindListener();

    void OkListener();

    void DismissListener();
}
