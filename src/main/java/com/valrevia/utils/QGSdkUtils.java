package com.valrevia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.valrevia.activity.GameSliderBarActivityV2;
import com.valrevia.callback.QGCallBack;
import com.valrevia.constant.Constant;
import com.valrevia.entity.InitData;
import com.valrevia.manager.DataManager;
import com.valrevia.manager.NutInitManager;
import com.valrevia.toast.Toaster;
import com.valrevia.view.MarqueeTextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * SDK 公用工具: 按名字取资源、本地设置、提示、设备信息、加解密等
 */
public class QGSdkUtils {
    private static final String TAG = "QGSdkUtils";
    /** getString/saveString 与 PreferencesUtil 使用的设置文件 */
    static final String PREFS_NAME = "nutgame_sdk";
    private static final String AES_MODE = "AES/ECB/PKCS5Padding";

    private QGSdkUtils() {
    }

    // ---------------- 资源 ----------------

    /**
     * 按 "R.类型.名字" (如 "R.layout.qg_activity_layout") 取本包资源 id, 找不到时为 0
     */
    public static int getResId(Context context, String resName) {
        if (resName == null || !resName.startsWith("R.") || resName.indexOf('.', 2) < 0) {
            Log.e(TAG, "getResId: bad name " + resName);
            return 0;
        }
        int dot = resName.indexOf('.', 2);
        String type = resName.substring(2, dot);
        String name = resName.substring(dot + 1);
        if ("styleable".equals(type)) {
            return getStyleableId(context, name);
        }
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            Log.e(TAG, "getResId: not found " + resName);
        }
        return id;
    }

    /**
     * declare-styleable 中一个属性的下标, 如 "RoundImageView_topLeftRadius"
     */
    public static int getStyleableId(Context context, String name) {
        Object value = getStyleableField(context, name);
        return value instanceof Integer ? (Integer) value : 0;
    }

    /**
     * declare-styleable 的属性数组, 如 "RoundImageView"
     */
    public static int[] getResourceDeclareStyleableIntArray(Context context, String name) {
        Object value = getStyleableField(context, name);
        return value instanceof int[] ? (int[]) value : new int[0];
    }

    /**
     * styleable 只在生成的 R 类中有, 先找应用包的 R, 再找 SDK 包的 R (两者 id 相同)
     */
    private static Object getStyleableField(Context context, String name) {
        String[] classNames = {context.getPackageName() + ".R$styleable", "com.valrevia.R$styleable"};
        for (String className : classNames) {
            try {
                Field field = Class.forName(className).getField(name);
                return field.get(null);
            } catch (Exception e) {
                // 试下一个
            }
        }
        Log.e(TAG, "styleable not found: " + name);
        return null;
    }

    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    /**
     * context 为空时按系统屏幕密度换算
     */
    public static int dp2px(Context context, float dp) {
        DisplayMetrics metrics = context == null
                ? android.content.res.Resources.getSystem().getDisplayMetrics()
                : context.getResources().getDisplayMetrics();
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics) + 0.5f);
    }

    /**
     * 屏幕宽、高(px)与 dpi
     */
    public static int[] getScreenCfg(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels, metrics.densityDpi};
    }

    // ---------------- 本地设置 ----------------

    /**
     * 未保存过的键返回 ""
     */
    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * 读取 SDK 目录(外部存储 QGDir)下的文本文件; 给出绝对路径时直接读该文件。不存在或读不了时为 ""
     */
    public static String readStringFromFile(String fileName) {
        File file = new File(fileName);
        if (!file.isAbsolute()) {
            file = new File(Environment.getExternalStorageDirectory(), "QGDir" + File.separator + fileName);
        }
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, "readStringFromFile " + file + ": " + e);
            return "";
        }
    }

    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getMetaData: " + e);
        }
        return "";
    }

    // ---------------- 提示 ----------------

    public static void showToast(String message) {
        Toaster.show(message);
    }

    public static void showToast(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // ---------------- 设备信息 ----------------

    /**
     * 设备的 ANDROID_ID, 取不到时为 ""
     */
    public static String getUuid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 上报用的设备号: 本地设置 device_id, 没有时为 SDK 的设备 UUID
     */
    public static String getDeviceID(Context context) {
        String deviceId = getString(context, "device_id");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceIdManager.getDeviceUUID(context);
        }
        return deviceId;
    }

    /**
     * 系统语言, 如 "zh"
     */
    public static String getLanguate() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 网络类型: "0" 无网络或未知, "1" WIFI, "2" 2G, "3" 3G, "4" 4G, "5" 5G
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return "0";
        }
        NetworkInfo info;
        try {
            info = cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return "0";
        }
        if (info == null || !info.isConnected()) {
            return "0";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "1";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "0";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5";
            default:
                return "0";
        }
    }

    public static String getAppName(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        return String.valueOf(activity.getApplicationInfo().loadLabel(pm));
    }

    /**
     * 按系统编译信息判断是否运行在模拟器上
     */
    public static boolean getIsEmulator(Activity activity) {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk_gphone")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }

    /**
     * 隐藏导航栏与状态栏(沉浸式)
     */
    public static void setHideVirtualKey(Window window) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.getDecorView().setSystemUiVisibility(flags);
    }

    // ---------------- 文本与加密 ----------------

    /**
     * 同时含有字母和数字
     */
    public static boolean containsLetterAndDigit(String text) {
        if (text == null) {
            return false;
        }
        boolean letter = false;
        boolean digit = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                letter = true;
            } else if (c >= '0' && c <= '9') {
                digit = true;
            }
        }
        return letter && digit;
    }

    /**
     * AES/ECB/PKCS5Padding 加密, 结果为 Base64 文本
     */
    public static String encryptAES(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalArgumentException("encryptAES: " + e.getMessage(), e);
        }
    }

    /**
     * encryptAES 的逆运算; 密文或密钥不对时抛出 IllegalArgumentException
     */
    public static String decryptAES(String base64Text, String key) {
        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] decrypted = cipher.doFinal(Base64.decode(base64Text, Base64.DEFAULT));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("decryptAES: " + e.getMessage(), e);
        }
    }

    // ---------------- 运营状态与跳转 ----------------

    /**
     * 游戏运营状态检查(/v1/productStatus), 由 NutInitManager 完成: 正常时回调 onSuccess,
     * 预约或停运时显示对应窗口。from 为调用处的环节(目前均为 "login"), 登录由调用处在 onSuccess 中发起。
     */
    public static void getProductStatus(Activity activity, String from, QGCallBack callBack) {
        Log.d(TAG, "getProductStatus from " + from);
        NutInitManager initManager = NutInitManager.getInstance();
        if (initManager.mActivity == null) {
            initManager.mActivity = activity;
        }
        initManager.getProductStatus(callBack);
    }

    /**
     * 打开手机 QQ 加入初始化数据中配置的 QQ 群
     */
    public static void jumpToQQGroup(Activity activity) {
        InitData initData = (InitData) DataManager.getInstance().getData("initData");
        if (!isInstalled(activity, "com.tencent.mobileqq")) {
            Toaster.showShort("未检测到QQ应用，请先安装QQ应用");
            return;
        }
        String groupKey = "";
        if (initData != null && initData.getProductconfig() != null
                && initData.getProductconfig().getJoinQQGroup() != null) {
            groupKey = initData.getProductconfig().getJoinQQGroup().getGroupKey();
        }
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + groupKey));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Toaster.showShort("无法打开QQ");
        }
    }

    /**
     * 已安装游戏盒子时打开本游戏的详情页, 否则打开 downloadUrl (游戏盒子的下载页)
     */
    public static void gotoApp(Activity activity, String downloadUrl) {
        InitData initData = (InitData) DataManager.getInstance().getData("initData");
        String appPackage = initData == null || initData.getAppAuthInfo() == null
                ? null : initData.getAppAuthInfo().getAppPackage();
        if (isInstalled(activity, appPackage)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("nutgame://game/gameDetail"));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("gameId", Constant.PRODUCT_ID);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                Toaster.showShort("跳转App出错，请升级坚果游戏后再进行操作");
            }
            return;
        }
        if (TextUtils.isEmpty(downloadUrl)) {
            Toaster.showShort("暂无下载地址");
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
        } catch (Exception e) {
            Toaster.showShort("无法打开: " + downloadUrl);
        }
    }

    private static boolean isInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 登录后的红包弹窗: 打开用户中心的红包栏目
     */
    public static void showRedPack(Activity activity) {
        Intent intent = new Intent(activity, GameSliderBarActivityV2.class);
        intent.putExtra("showGift", "redPack");
        activity.startActivity(intent);
    }

    /**
     * 登录后的红包跑马灯: 游戏画面顶部一条滚动提示, 点击打开红包栏目并收起, 30 秒后自动收起
     */
    public static void showMarQ(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
                if (content == null) {
                    return;
                }
                final MarqueeTextView marquee = new MarqueeTextView(activity);
                marquee.setBackgroundColor(0x99000000);
                marquee.setTextColor(Color.WHITE);
                marquee.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                marquee.setMarqueeText("您有红包待领取，点击此处查看");
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dp2px(activity, 30));
                params.gravity = Gravity.TOP;
                marquee.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        content.removeView(marquee);
                        showRedPack(activity);
                    }
                });
                content.addView(marquee, params);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        content.removeView(marquee);
                    }
                }, 30 * 1000);
            }
        });
    }
}
