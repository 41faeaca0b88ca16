package com.valrevia.manager;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 第三方登录对象的共享入口(微信 IWXAPI)
 */
public class ThirdManager {
    private static ThirdManager instance;
    private IWXAPI mIWXAPI;

    public static synchronized ThirdManager getInstance() {
        if (instance == null) {
            instance = new ThirdManager();
        }
        return instance;
    }

    public void setIWXAPI(IWXAPI api) {
        mIWXAPI = api;
    }

    public IWXAPI getIWXAPI() {
        return mIWXAPI;
    }
}
