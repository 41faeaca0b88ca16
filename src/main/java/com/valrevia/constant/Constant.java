package com.valrevia.constant;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Properties;

/**
 * SDK 全局常量与运行状态
 */
public class Constant {

    /**
     * 服务器地址, 由 reSetHost 从 assets/quickgame_sdk/sdkconfig.txt 的 host 项读取
     */
    public static String HOST = "http://127.0.0.1:8765";

    public static String PRODUCT_ID = "";
    public static String CHANNEL_ID = "";
    public static String GAMEBOX_DOWNLOADURL = "";

    // SDK 版本号, 与服务端返回的 nutVersionNo 比较
    public static int NUTGAME_VERSION = 573;
    // 游戏(宿主应用)版本, 由 DataManager.init 读取
    public static String VERSION_NAME = "";
    public static int VERSION_CODE = 0;

    public static String sdkVersion = "";
    public static String forbidEmt = "0";
    public static String themeString = "";

    // 屏幕方向 1 竖屏 0 横屏
    public static int orientation = 1;

    // 状态
    public static boolean isInit = false;
    public static boolean logined = false;
    public static boolean isLogined = false;
    public static boolean isLogout = false;
    public static boolean switchAccount = false;
    public static boolean reLogin = false;
    public static boolean hideFloat = false;
    public static boolean showStopAfter = false;
    public static boolean veMessageIsInit = false;
    public static boolean bdConvertIsInit = false;

    // 支付
    public static boolean isPaySuccess = false;
    public static int payStatus = 0;
    public static boolean isWebViewShowing = false;
    public static boolean payTypeIsScan = false;

    // 提醒
    public static ArrayDeque<JSONObject> remands = new ArrayDeque<>();
    public static ArrayDeque<String> remandsKey = new ArrayDeque<>();

    // 加速
    public static String alphaAppKey = "";
    public static String alphaChannelCode = "";
    public static String alphaToken = "";

    // 主题资源名
    public static String nut_switch_account_bg_selector = "R.drawable.nut_switch_account_bg_selector_orange";
    public static String nut_set_default_bg = "R.drawable.nut_set_default_bg_orange";
    public static String nut_set_status_bg = "R.drawable.nut_set_status_bg_orange";

    // 公告
    public static boolean isNoticeShowed = false;
    public static boolean noticeIsShowing = false;
    public static boolean NOTICE_NODE_BEFORE_LOGIN_IS_SHOWED = false;

    // 登录前公告(showNode 1)
    public static String beforeNoticeContent;
    public static String beforeNoticeCreateTime;
    public static String beforeNoticeChannelCode;
    public static String beforeNoticeVersionNo;
    public static String beforeNoticeTitle;
    public static String beforeNoticeShowUser;
    public static int beforeNoticeTimes;
    public static boolean beforeNoticeCreateTimeIsEquals = false;
    public static boolean beforeNoticeTimesNeedShow = false;
    public static boolean beforeNoticeChannelCodeShow = false;
    public static boolean beforeNoticeVersionNoIsEquals = false;

    // 登录后公告(showNode 2)
    public static int noticeShowNode;
    public static String noticeContent;
    public static String noticeCreateTime;
    public static String noticeChannelCode;
    public static String noticeVersionNo;
    public static String noticeTitle;
    public static String noticeShowUser;
    public static int noticeTimes;
    public static boolean noticeCreateTimeIsEquals = false;
    public static boolean noticeTimesNeedShow = false;
    public static boolean noticeChannelCodeShow = false;
    public static boolean noticeVersionNoIsEquals = false;

    /**
     * 读取 assets/quickgame_sdk/sdkconfig.txt 中的 host, 没有配置时保留当前地址
     */
    public static void reSetHost(Activity activity) {
        try {
            InputStream in = activity.getAssets().open("quickgame_sdk/sdkconfig.txt");
            Properties config = new Properties();
            try {
                config.load(new BufferedReader(new InputStreamReader(in, "UTF-8")));
            } finally {
                in.close();
            }
            String host = config.getProperty("host");
            if (!TextUtils.isEmpty(host)) {
                host = host.trim();
                // 去掉末尾的 "/", 接口路径以 "/v1/..." 拼接
                while (host.endsWith("/")) {
                    host = host.substring(0, host.length() - 1);
                }
                HOST = host;
            }
        } catch (Exception e) {
            Log.d("quickgame", "reSetHost: sdkconfig.txt has no host, keep " + HOST);
        }
    }
}
