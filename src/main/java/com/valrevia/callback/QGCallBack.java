package com.valrevia.callback;

/**
 * 通用结果回调
 */
public interface QGCallBack {
    void onSuccess();

    void onFailed(String message);
}
