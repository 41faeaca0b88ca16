package com.valrevia.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.valrevia.NutManager;
import com.valrevia.NutSdk;
import com.valrevia.activity.GamePayActivityV3;
import com.valrevia.callback.QGCallBack;
import com.valrevia.callback.QGCreatOrderCallBack;
import com.valrevia.constant.Constant;
import com.valrevia.entity.PayInfo;
import com.valrevia.entity.QGOrderInfo;
import com.valrevia.entity.QGRoleInfo;
import com.valrevia.net.HttpRequest;
import com.valrevia.net.QGParameter;

import org.json.JSONObject;

/**
 * 支付: 记下游戏的订单、角色与回调, 打开支付页面(GamePayActivityV3);
 * 下单与查单都以服务端的回答为准。
 */
public class NutPayManager {
    private static NutPayManager instance;

    public QGOrderInfo mOrderInfo;
    public QGRoleInfo mRoleInfo;
    public QGCallBack mPayCallBack;
    // 服务端订单号, 下单成功后记下, 查询支付结果时使用
    public String orderId;
    // 支付页选中的代金券
    String voucherCode = "";

    public static synchronized NutPayManager getInstance() {
        if (instance == null) {
            instance = new NutPayManager();
        }
        return instance;
    }

    /**
     * 游戏调用的支付入口。callBack 为空时使用 NutSdk 上设置的支付回调。
     */
    public void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo, QGCallBack callBack) {
        if (callBack != null) {
            NutSdk.getInstance().setPayCallback(callBack);
        }
        mPayCallBack = NutSdk.getInstance().getPayCallback();
        if (mPayCallBack == null) {
            Log.e("nutgame", "pay: no pay callback");
            return;
        }
        if (orderInfo == null) {
            mPayCallBack.onFailed("订单信息为空");
            return;
        }
        if (TextUtils.isEmpty(NutManager.getUID())) {
            mPayCallBack.onFailed("请先登录");
            return;
        }
        mOrderInfo = orderInfo;
        mRoleInfo = roleInfo;
        orderId = null;
        voucherCode = "";
        // 支付方式由支付页选择后写入
        PayInfo.payTypeId = null;
        PayInfo.payPrice = null;

        Intent intent = new Intent(activity, GamePayActivityV3.class);
        intent.putExtra("showGift", "payment");
        intent.putExtra("action", "pay");
        activity.startActivity(intent);
    }

    public QGOrderInfo getOrderInfo() {
        if (mOrderInfo == null) {
            return new QGOrderInfo();
        }
        return mOrderInfo;
    }

    /**
     * 下单时传入的角色, 没有时用游戏最近上报的角色
     */
    public QGRoleInfo getRoleInfo() {
        if (mRoleInfo == null) {
            return NutLoginManager.getInstance().getRoleInfo();
        }
        return mRoleInfo;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    /**
     * 向服务端查询订单: 已支付回调 onSuccess, 未支付或查询失败回调 onFailed
     */
    public void callPaySuccess(Activity activity, String orderId, double amount, final QGCallBack callBack) {
        if (TextUtils.isEmpty(orderId)) {
            callBack.onFailed("没有订单");
            return;
        }
        String parameter = new QGParameter(activity)
                .addParameter("uid", NutManager.getUID())
                .addParameter("orderId", orderId)
                .addParameter("amount", amount)
                .create();
        HttpRequest<JSONObject> request = new HttpRequest<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // payStatus: 1 已支付, 其余为未支付
                if (data != null && data.optInt("payStatus", 0) == 1) {
                    callBack.onSuccess();
                } else {
                    callBack.onFailed("订单未支付");
                }
            }

            @Override
            public void onFailed(int id, String message) {
                callBack.onFailed(message);
            }
        }.addParameter(parameter).post().setUrl(Constant.HOST + "/v1/auth/queryOrder");
        DataManager.getInstance().requestHttp(request);
    }

    /**
     * 在服务端创建订单(平台币/钱包支付时带支付密码)。
     * 成功时以服务端返回的订单数据(JSON 文本)回调, 并记下其中的 orderId。
     */
    public void orderSDKCoins(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo, String password,
                              String goodsName, String goodsPrice, String voucherCode, String voucherAmount,
                              String payTypeId, String discountRate, final QGCreatOrderCallBack callBack) {
        if (orderInfo == null) {
            orderInfo = getOrderInfo();
        }
        if (roleInfo == null) {
            roleInfo = getRoleInfo();
        }
        String parameter = new QGParameter(activity)
                .addParameter("uid", NutManager.getUID())
                .addParameter("orderSubject", orderInfo.getOrderSubject())
                .addParameter("productOrderNo", orderInfo.getProductOrderId())
                .addParameter("amount", orderInfo.getAmount())
                .addParameter("payType", payTypeId)
                .addParameter("tradeType", "")
                .addParameter("password", password)
                .addParameter("goodsName", goodsName)
                .addParameter("goodsPrice", goodsPrice)
                .addParameter("voucherCode", voucherCode)
                .addParameter("voucherAmount", voucherAmount)
                .addParameter("discountRate", discountRate)
                .addParameter("extrasParams", orderInfo.getExtrasParams())
                .addParameter("serverName", roleInfo.getServerName())
                .addParameter("serverId", roleInfo.getServerId())
                .addParameter("roleName", roleInfo.getRoleName())
                .addParameter("roleId", roleInfo.getRoleId())
                .addParameter("roleLevel", roleInfo.getRoleLevel())
                .create();
        HttpRequest<String> request = new HttpRequest<String>() {
            @Override
            public void onSuccess(String data) {
                if (TextUtils.isEmpty(data) || "null".equals(data)) {
                    callBack.onSuccess();
                    return;
                }
                try {
                    String id = new JSONObject(data).optString("orderId");
                    if (!TextUtils.isEmpty(id)) {
                        orderId = id;
                    }
                } catch (Exception e) {
                    Log.e("nutgame", "createOrder answer: " + e);
                }
                callBack.onSuccess(data);
            }

            @Override
            public void onFailed(int id, String message) {
                callBack.onFailed(message);
            }
        }.addParameter(parameter).post().setUrl(Constant.HOST + "/v1/auth/createOrder");
        DataManager.getInstance().requestHttp(request);
    }
}
