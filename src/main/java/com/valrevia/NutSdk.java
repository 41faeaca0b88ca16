package com.valrevia;

import com.valrevia.callback.InitCallback;
import com.valrevia.callback.LoginCallback;
import com.valrevia.callback.QGCallBack;

/**
 * 游戏设置的回调。须在第一次调用 NutInitManager.getInstance() 之前设置初始化回调,
 * NutInitManager 在创建时读取它。
 */
public class NutSdk {
    private static NutSdk instance;

    private InitCallback initCallback;
    private LoginCallback loginCallback;
    private LoginCallback switchAccountCallback;
    private QGCallBack logoutCallback;
    private QGCallBack payCallback;

    public static synchronized NutSdk getInstance() {
        if (instance == null) {
            instance = new NutSdk();
        }
        return instance;
    }

    public InitCallback getInitCallback() {
        return initCallback;
    }

    public void setInitCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    public LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    /**
     * 切换账号成功时以新账号回调 onSuccess
     */
    public LoginCallback getSwitchAccountCallback() {
        return switchAccountCallback;
    }

    public void setSwitchAccountCallback(LoginCallback switchAccountCallback) {
        this.switchAccountCallback = switchAccountCallback;
    }

    public QGCallBack getLogoutCallback() {
        return logoutCallback;
    }

    public void setLogoutCallback(QGCallBack logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    public QGCallBack getPayCallback() {
        return payCallback;
    }

    public void setPayCallback(QGCallBack payCallback) {
        this.payCallback = payCallback;
    }
}
