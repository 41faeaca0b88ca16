package com.valrevia.callback;

/**
 * 初始化结果回调
 */
public interface InitCallback {
    void onSuccess();

    void onFailed(String message);
}
