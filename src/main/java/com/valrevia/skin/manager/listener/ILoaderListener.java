package com.valrevia.skin.manager.listener;

/**
 * 皮肤加载过程: onStart 在调用线程, onSuccess / onFailed 在加载线程
 */
public interface ILoaderListener {

    void onStart();

    void onSuccess();

    void onFailed();
}
