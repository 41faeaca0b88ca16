package com.valrevia.callback;

/**
 * 下单结果回调
 */
public interface QGCreatOrderCallBack {
    void onSuccess();

    void onSuccess(String orderInfo);

    void onFailed(String message);
}
