package com.alpha.runes.callback;

/**
 * Told when the speed dialog has been closed.
 */
public interface RunesDismissCallback {
    void onDismissed();
}
