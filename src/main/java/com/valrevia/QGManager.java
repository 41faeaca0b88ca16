package com.valrevia;

import com.valrevia.callback.QGCallBack;

/**
 * 旧版接入方式的切换账号回调; 设置后, 登录时即使已登录也重新进入登录流程
 */
public class QGManager {
    private static QGCallBack switchAccountCallback;

    public static QGCallBack getSwitchAccountCallback() {
        return switchAccountCallback;
    }
}
