/*
 * Reads Android system properties by name through reflection, exposes many of them as string
 * constants, and builds a labelled device report from them plus the app's version name. Every
 * constant is read once, when the class is initialized, so later property changes are not seen.
 * When the reflective lookup fails, getProperty() returns the default it was given: UNKNOWN for
 * getString(), "0" for SDK_INT, and for the build date an empty string that getLong() turns into
 * -1. getDeviceInfo() only concatenates these values, one per line.
 */
package com.alpha.runes.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

public class BuildUtil {
    /**
     * Fallback for every string constant read through getString(), so a failed lookup shows as
     * this text in the report.
     */
    public static final String UNKNOWN = "unknown";

    /**
     *  显示标识，标识显示设备的完整版本号 ro.build.display.full_id
     */
    public static final String FULLID = BuildUtil.getString("ro.build.display.full_id");
    /**
     *  型号名称 ro.product.model
     */
    public static final String MODEL = BuildUtil.getString("ro.product.model");
    /**
     *  ro.product.device
     */
    public static final String DEVICE = BuildUtil.getString("ro.product.device");
    /**
     *  ro.product.name
     */
    public static final String NAME = BuildUtil.getString("ro.product.name");
    /**
     *  ro.build.id
     */
    public static final String ID = BuildUtil.getString("ro.build.id");
    /**
     *  ro.build.display.id
     */
    public static final String DISPLAY = BuildUtil.getString("ro.build.display.id");
    /**
     *  ro.build.version.incremental
     */
    public static final String INCREMENTAL = BuildUtil.getString("ro.build.version.incremental");
    /**
     *  ro.build.version.release
     */
    public static final String RELEASE = BuildUtil.getString("ro.build.version.release");
    /**
     *  ro.build.version.sdk
     */
    public static final String SDK_INT = BuildUtil.getProperty("ro.build.version.sdk", String.valueOf(0));
    /**
     *  ro.build.version.codename
     */
    public static final String CODENAME = BuildUtil.getString("ro.build.version.codename");
    /**
     *  ro.product.name
     */
    public static final String PRODUCT = BuildUtil.getString("ro.product.name");
    /**
     *  ro.product.board
     */
    public static final String BOARD = BuildUtil.getString("ro.product.board");
    /**
     *  ro.product.cpu.abi
     */
    public static final String CPU_ABI = BuildUtil.getString("ro.product.cpu.abi");
    /**
     *  ro.product.cpu.abi2
     */
    public static final String CPU_ABI2 = BuildUtil.getString("ro.product.cpu.abi2");
    /**
     *  ro.product.manufacturer
     */
    public static final String MANUFACTURER = BuildUtil.getString("ro.product.manufacturer");
    /**
     *  ro.product.locale.language
     */
    public static final String LANGUAGE = BuildUtil.getString("ro.product.locale.language");
    /**
     *  ro.product.brand
     */
    public static final String BRAND = BuildUtil.getString("ro.product.brand");
    /**
     *  ro.bootloader
     */
    public static final String BOOTLOADER = BuildUtil.getString("ro.bootloader");
    /**
     *  ro.hardware
     */
    public static final String HARDWARE = BuildUtil.getString("ro.hardware");
    /**
     *  ro.serialno
     */
    public static final String SERIAL = BuildUtil.getString("ro.serialno");
    /**
     *  ro.build.type
     */
    public static final String TYPE = BuildUtil.getString("ro.build.type");
    /**
     *  ro.build.tags
     */
    public static final String TAGS = BuildUtil.getString("ro.build.tags");
    /**
     *  ro.build.fingerprint
     */
    public static final String FINGERPRINT = BuildUtil.getString("ro.build.fingerprint");
    /**
     *  Build.TIME, in milliseconds
     */
    public static final long TIME = Build.TIME;
    /**
     *  ro.build.date.utc, in milliseconds
     */
    public static final long UCTTIME = BuildUtil.getLong("ro.build.date.utc") * 1000L;
    /**
     *  ro.build.user
     */
    public static final String USER = BuildUtil.getString("ro.build.user");
    /**
     *  WiFi的网络信道(空表示自动识别)
     */
    public static final String CHANNELS = BuildUtil.getString("ro.wifi.channels");
    /**
     *  系统主机名
     */
    public static final String HOST = BuildUtil.getString("ro.build.host");
    /**
     *  系统所在区域
     */
    public static final String REGION = BuildUtil.getString("ro.product.locale.region");
    /**
     *  主板板卡型号
     */
    public static final String PLATFORM = BuildUtil.getString("ro.board.platform");
    /**
     *  硬件GPU加速(1：开启，0：关闭)
     */
    public static final String HW = BuildUtil.getString("debug.sf.hw");
    /**
     *  Dalvik 虚拟内存大小
     */
    public static final String HEAPSIZE = BuildUtil.getString("dalvik.vm.heapsize");
    /**
     *  Dalvik 虚拟内存初始堆栈大小 dalvik.vm.heapstartsize
     */
    public static final String HEAPSTARTSIZE = BuildUtil.getString("dalvik.vm.heapstartsize");
    /**
     *  Dalvik 虚拟内存堆栈增长极限 dalvik.vm.heapgrowthlimit
     */
    public static final String HEAPGROWTHLIMIT = BuildUtil.getString("dalvik.vm.heapgrowthlimit");
    /**
     * Dalvik 堆指标利用效率/堆内存利用百分比 dalvik.vm.heaptargetutilization
     */
    public static final String HEAPTARGETUTILIZATION = BuildUtil.getString("dalvik.vm.heaptargetutilization");
    /**
     *  蓝牙网络中显示的名字
     */
    public static final String BTNAME = BuildUtil.getString("net.bt.name");
    /**
     *  默认闹钟铃声ro.config.alarm_alert
     */
    public static final String ALARMALERT = BuildUtil.getString("ro.config.alarm_alert");
    /**
     *  默认响铃铃声ro.config.ringtone
     */
    public static final String RINGTONE = BuildUtil.getString("ro.config.ringtone");
    /**
     *  默认通知铃声(卡2)ro.config.notification_sim2
     */
    public static final String NOTIFICATION = BuildUtil.getString("ro.config.notification_sim2");
    /**
     *  默认时间格式ro.com.android.dateformat
     */
    public static final String DATEFORMAT = BuildUtil.getString("ro.com.android.dateformat");

    /**
     * Taken from the Build field directly rather than through getProperty(), so it does not depend
     * on reflection.
     */
    public final static String osVersion = android.os.Build.VERSION.RELEASE;//手机系统版本

    /**
     * Every string constant except SDK_INT goes through here, so they share the UNKNOWN fallback.
     */
    private static String getString(String resource) {
        return BuildUtil.getProperty(resource, UNKNOWN);
    }

    /**
     * The empty default makes parseLong throw when the lookup yields an empty or non-numeric
     * string, so -1 is returned and UCTTIME becomes -1000; a property of "123" gives 123 and
     * UCTTIME 123000.
     */
    private static long getLong(String resource) {
        try {
            return Long.parseLong(BuildUtil.getProperty(resource, ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // Reads a system property through the hidden android.os.SystemProperties class
    public static String getProperty(String property, String defaultValue) {
        // Starting from the default means any failure below returns it unchanged.
        String value = defaultValue;
        try {
            // Class.forName throws ClassNotFoundException if the class cannot be loaded, which
            // lands in the catch below and keeps the default.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // get is static, so the receiver passed to invoke is ignored; the result is whatever
            // the platform returns for the key and default.
            value = (String) get.invoke(c, property, defaultValue);
        } catch (Exception e) {
            // Exceptions are printed, while Errors and other throwables caught next are dropped
            // silently; either way the default is returned.
            e.printStackTrace();
        }catch (Throwable e) {
        }
        return value;
    }
    /**
     * Calls SystemProperties.set in the same reflective way; it returns nothing and failures are
     * only printed, so callers cannot tell whether the value was written.
     */
    @SuppressWarnings("unused")
	public static void setProperty(String property, String value) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("set", String.class, String.class);
            get.invoke(c, property, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Returns the installed package's versionName, or an empty string when it is null or empty or
	 * when any exception occurs, including a null context.
	 */
	public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return versionName;
    }
	/**
	 * API level numbers as plain ints; SDK_INT is a String, so it must be parsed before comparing
	 * with these.
	 */
	public static class VERSION_CODES {
        public static final int BASE = 1;

        public static final int BASE_1_1 = 2;

        public static final int CUPCAKE = 3;

        public static final int DONUT = 4;

        public static final int ECLAIR = 5;

        public static final int ECLAIR_0_1 = 6;

        public static final int ECLAIR_MR1 = 7;

        public static final int FROYO = 8;

        public static final int GINGERBREAD = 9;

        public static final int GINGERBREAD_MR1 = 10;

        public static final int HONEYCOMB = 11;

        public static final int HONEYCOMB_MR1 = 12;

        public static final int HONEYCOMB_MR2 = 13;

        public static final int ICE_CREAM_SANDWICH = 14;

        public static final int ICE_CREAM_SANDWICH_MR1 = 15;

        public static final int JELLY_BEAN = 16;

        public static final int JELLY_BEAN_MR1 = 17;

        public static final int JELLY_BEAN_MR2 = 18;

        public static final int KITKAT = 19;
        public static final int CUR_DEVELOPMENT = 10000;
    }
	/**
	 * Builds one "label: value" line per constant in a fixed order, ending with the app version
	 * name without a trailing newline; the activity is used only for that version lookup.
	 */
	@SuppressWarnings("deprecation")
	public static String getDeviceInfo(Activity mContext){
		StringBuffer sb = new StringBuffer();
		sb.append("显示标识，标识显示设备的完整版本号："+FULLID+"\n");
		sb.append("主板名："+BOARD+"\n");
		sb.append("系统启动程序版本号："+BOOTLOADER+"\n");
		sb.append("机器品牌："+BRAND+"\n");
		sb.append("cpu指令集："+CPU_ABI+"\n");
		sb.append("cpu指令集2: "+CPU_ABI2+"\n");
		sb.append("设备参数："+DEVICE+"\n");
		sb.append("机器名："+NAME+"\n");
		sb.append("显示标识："+DISPLAY+"\n");
		sb.append("版本增加说明："+INCREMENTAL+"\n");
		// SDK_INT is the raw property text, "0" when the lookup fails.
		sb.append("编译时使用的SDK版本："+SDK_INT+"\n");
		sb.append("公布的版本(一般用于手机信息的系统版本)："+RELEASE+"\n");
		sb.append("版本编码名称："+CODENAME+"\n");
		sb.append("硬件识别码："+FINGERPRINT+"\n");
		sb.append("硬件名称："+HARDWARE+"\n");
		sb.append("系统主机名: "+HOST+"\n");
		sb.append("编译标识："+ID+"\n");
		sb.append("硬件制造商："+MANUFACTURER+"\n");
		sb.append("手机型号："+MODEL+"\n");
		sb.append("硬件序列号："+SERIAL+"\n");
		// PRODUCT reads ro.product.name, the same property as NAME, so both lines show that one
		// property.
		sb.append("手机制造商："+PRODUCT+"\n");
		sb.append("系统标记："+TAGS+"\n");
		// Both build times are printed as raw millisecond counts, and UCTTIME prints -1000 when
		// the property could not be read.
		sb.append("系统编译时间: "+TIME+"\n");
		sb.append("系统编译时间(UTC版本): "+UCTTIME+"\n");
		sb.append("系统编译类型: "+TYPE+"\n");
		sb.append("系统语言: "+LANGUAGE+"\n");
		sb.append("系统所在区域: "+REGION+"\n");
		sb.append("WiFi的网络信道(空表示自动识别): "+CHANNELS+"\n");
		sb.append("主板板卡型号: "+PLATFORM+"\n");
		sb.append("硬件GPU加速(1：开启，0：关闭): "+HW+"\n");
		sb.append("Dalvik 虚拟内存大小: "+HEAPSIZE+"\n");
		sb.append("Dalvik 虚拟内存初始堆栈大小: "+HEAPSTARTSIZE+"\n");
		sb.append("Dalvik 虚拟内存堆栈增长极限: "+HEAPGROWTHLIMIT+"\n");
		sb.append("Dalvik 堆指标利用效率/堆内存利用百分比: "+HEAPTARGETUTILIZATION+"\n");
		sb.append("蓝牙网络中显示的名字: "+BTNAME+"\n");
		sb.append("默认闹钟铃声: "+ALARMALERT+"\n");
		sb.append("默认响铃铃声: "+RINGTONE+"\n");
		sb.append("默认通知铃声(卡2): "+NOTIFICATION+"\n");
		sb.append("默认时间格式: "+DATEFORMAT+"\n");
		sb.append("手机系统版本号: "+osVersion+"\n");
		sb.append("系统用户名: "+USER+"\n");
		// A failing version lookup leaves this last line with an empty value rather than breaking
		// the report.
		sb.append("APP版本号: "+getAppVersionName(mContext));
		return sb.toString();
	}
}
