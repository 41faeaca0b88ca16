package com.alpha.runes.callback;

/**
 * Told when the library files have been copied.
 */
public interface CopyFileCallback {
    void success();
}
