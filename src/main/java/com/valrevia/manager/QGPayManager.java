package com.valrevia.manager;

import android.app.Activity;

import com.valrevia.callback.QGCallBack;
import com.valrevia.entity.QGOrderInfo;
import com.valrevia.entity.QGRoleInfo;

/**
 * 旧版接入方式(未设置 NutSdk 初始化回调)的支付入口: 订单、角色与代金券记在 NutPayManager,
 * 支付页面与下单同 NutPayManager
 */
public class QGPayManager {
    private static QGPayManager instance;

    public static synchronized QGPayManager getInstance() {
        if (instance == null) {
            instance = new QGPayManager();
        }
        return instance;
    }

    public void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo, QGCallBack callBack) {
        NutPayManager.getInstance().pay(activity, orderInfo, roleInfo, callBack);
    }

    public QGOrderInfo getOrderInfo() {
        return NutPayManager.getInstance().getOrderInfo();
    }

    public QGRoleInfo getRoleInfo() {
        return NutPayManager.getInstance().getRoleInfo();
    }

    public String getVoucherCode() {
        return NutPayManager.getInstance().getVoucherCode();
    }
}
