package com.valrevia;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 开关配置: assets/quickgame_sdk/sdkconfig.txt 的键值(setmExtraConfig)优先, 其次是
 * AndroidManifest 的 meta-data(init 时读取)。
 * 用到的键: isSupportAD, serviceState, isSupportCustomService, isSupportWXLogin, wxAppId。
 */
public class QGConfig {
    private static final Map<String, Object> mExtraConfig = new HashMap<>();
    private static final Map<String, Object> mMetaData = new HashMap<>();

    /**
     * 读取应用 meta-data
     */
    public static void init(Activity activity) {
        Bundle bundle = readMetaData(activity);
        synchronized (mMetaData) {
            mMetaData.clear();
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    mMetaData.put(key, bundle.get(key));
                }
            }
        }
    }

    public static void setmExtraConfig(HashMap<String, Object> extraConfig) {
        synchronized (mExtraConfig) {
            mExtraConfig.clear();
            mExtraConfig.putAll(extraConfig);
        }
    }

    /**
     * 应用 meta-data 中 key 的值, 没有时为 ""
     */
    public static String getMetaData(Context context, String key) {
        Bundle bundle = readMetaData(context);
        if (bundle == null || bundle.get(key) == null) {
            return "";
        }
        return String.valueOf(bundle.get(key));
    }

    public static boolean isSupportAD() {
        return "1".equals(getConfig("isSupportAD"));
    }

    /**
     * 客服状态, 2 表示初始化时启动客服插件; 未配置为 0
     */
    public static int getServiceState() {
        try {
            return Integer.parseInt(getConfig("serviceState").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isSupportCustomService() {
        return "1".equals(getConfig("isSupportCustomService"));
    }

    public static String getWXAppId() {
        return getConfig("wxAppId");
    }

    public static boolean isSupportWXLogin() {
        return "1".equals(getConfig("isSupportWXLogin")) && !TextUtils.isEmpty(getWXAppId());
    }

    private static String getConfig(String key) {
        Object value;
        synchronized (mExtraConfig) {
            value = mExtraConfig.get(key);
        }
        if (value == null) {
            synchronized (mMetaData) {
                value = mMetaData.get(key);
            }
        }
        return value == null ? "" : String.valueOf(value).trim();
    }

    private static Bundle readMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            Log.e("quickgame", "read meta-data failed: " + e);
            return null;
        }
    }
}
