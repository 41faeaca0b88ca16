package com.valrevia;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.valrevia.callback.QGCallBack;
import com.valrevia.constant.Constant;
import com.valrevia.entity.ProductStatusInfo;
import com.valrevia.entity.QGUserInfo;
import com.valrevia.manager.DataManager;
import com.valrevia.manager.NutInitManager;
import com.valrevia.manager.NutLoginManager;
import com.valrevia.manager.QGFloatViewManager;
import com.valrevia.net.HttpRequest;
import com.valrevia.net.QGParameter;

/**
 * SDK 内部共用的状态查询与浮标控制。
 * 游戏的 Activity 由 NutInitManager.init(初始化) 与 NutLoginManager.login(登录) 记下。
 */
public class NutManager {
    private static CountDownTimer countDownTimer;

    /**
     * 游戏当前的 Activity: 登录时传入的, 未登录时为初始化时传入的
     */
    public static Activity getActivity() {
        NutLoginManager loginManager = NutLoginManager.instance;
        if (loginManager != null && loginManager.mActivity != null) {
            return loginManager.mActivity;
        }
        return getInitActivity();
    }

    /**
     * 初始化时传入的 Activity, 未初始化时为 null
     */
    public static Activity getInitActivity() {
        NutInitManager initManager = NutInitManager.initManager;
        return initManager == null ? null : initManager.getCurrentActivity();
    }

    /**
     * 当前登录账号的 uid, 未登录时为 ""
     */
    public static String getUID() {
        QGUserInfo.Userdata userdata = currentUserdata();
        if (userdata == null || userdata.getUid() == null) {
            return "";
        }
        return userdata.getUid();
    }

    /**
     * 当前登录账号的用户名, 未登录时为 ""
     */
    public static String getRealUserName() {
        QGUserInfo.Userdata userdata = currentUserdata();
        if (userdata == null || userdata.getUsername() == null) {
            return "";
        }
        return userdata.getUsername();
    }

    private static QGUserInfo.Userdata currentUserdata() {
        Object userInfo = DataManager.getInstance().getData("userInfo");
        if (userInfo instanceof QGUserInfo) {
            return ((QGUserInfo) userInfo).getUserdata();
        }
        return null;
    }

    /**
     * 显示(true)或隐藏(false) SDK 浮标
     */
    public static void showFloat(boolean show) {
        if (show) {
            QGFloatViewManager.getInstance().show();
        } else {
            QGFloatViewManager.getInstance().hide();
        }
    }

    public static void hideFloat() {
        showFloat(false);
    }

    /**
     * 查询游戏运营状态: 正常(0)或预约期(1、-1)时回调 onSuccess;
     * 停止注册(2)、停运(3)、停止充值(4)时显示停运窗口, 白名单用户关闭窗口后回调 onSuccess。
     * from: "login"、"reg" 或充值, 决定窗口中的时间与文字。
     */
    public static void getProductStatus(final Activity activity, final String from, final QGCallBack callBack) {
        String parameter = new QGParameter(activity).create();
        HttpRequest<String> request = new HttpRequest<String>() {
            @Override
            public void onSuccess(String info) {
                ProductStatusInfo status;
                try {
                    status = JSON.parseObject(info, ProductStatusInfo.class);
                } catch (Exception e) {
                    Log.e("nutgame", "getProductStatus parse: " + e);
                    callBack.onFailed(e.getMessage());
                    return;
                }
                if (status == null) {
                    callBack.onFailed("no product status");
                    return;
                }
                if (status.getAppLink() != null) {
                    Constant.GAMEBOX_DOWNLOADURL = status.getAppLink();
                }
                int code = status.getStatus();
                if (code == 0 || code == 1 || code == -1) {
                    callBack.onSuccess();
                } else {
                    NutInitManager initManager = NutInitManager.getInstance();
                    if (initManager.mActivity == null) {
                        initManager.mActivity = activity;
                    }
                    initManager.showRemovalDialog(from, status, callBack);
                }
            }

            @Override
            public void onFailed(int id, String message) {
                Log.d("productStatus", message);
                callBack.onFailed(message);
            }
        }.addParameter(parameter)
                .post()
                .setUrl(Constant.HOST + "/v1/productStatus");
        DataManager.getInstance().requestHttp(request);
    }

    /**
     * 记下正在进行的倒计时(如短信验证码按钮的倒计时), 替换并取消之前的
     */
    public static void setCountDownTimer(CountDownTimer timer) {
        cancelCountDownTimer();
        countDownTimer = timer;
    }

    /**
     * 取消正在进行的倒计时(关闭支付页、退出登录时)
     */
    public static void cancelCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
