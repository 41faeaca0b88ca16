package com.valrevia.manager;

import android.app.Activity;

import com.valrevia.callback.QGCallBack;
import com.valrevia.entity.QGOrderInfo;
import com.valrevia.entity.QGRoleInfo;

/**
 * 旧版接入方式(未设置 NutSdk 初始化回调)的支付入口: 记下订单与角色, 支付页面与下单同 NutPayManager
 */
public class QGPayManager {
    private static QGPayManager instance;

    private QGOrderInfo mOrderInfo;
    private QGRoleInfo mRoleInfo;

    public static synchronized QGPayManager getInstance() {
        if (instance == null) {
            instance = new QGPayManager();
        }
        return instance;
    }

    public void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo, QGCallBack callBack) {
        mOrderInfo = orderInfo;
        mRoleInfo = roleInfo;
        NutPayManager.getInstance().pay(activity, orderInfo, roleInfo, callBack);
    }

    public QGOrderInfo getOrderInfo() {
        if (mOrderInfo == null) {
            return new QGOrderInfo();
        }
        return mOrderInfo;
    }

    public QGRoleInfo getRoleInfo() {
        if (mRoleInfo == null) {
            return NutLoginManager.getInstance().getRoleInfo();
        }
        return mRoleInfo;
    }

    /**
     * 支付页选中的代金券(支付页由 NutPayManager 打开, 选择记在那里)
     */
    public String getVoucherCode() {
        return NutPayManager.getInstance().getVoucherCode();
    }
}
