package com.alpha.runes.callback;

/**
 * Result of initialising the speed library.
 */
public interface RunesInitCallback {
    void onSuccess();

    void onFailed(String msg);
}
