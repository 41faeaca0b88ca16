package com.alpha.runes.callback;

/**
 * Answer of a speed server request: the response body, or a failure message.
 */
public interface RunesManagerGetTokenCallback {
    void onSuccess(Object t1);

    void onFailed(String msg);
}
