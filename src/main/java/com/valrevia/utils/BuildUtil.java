/*
 * Reads Android system properties by reflection on the hidden SystemProperties class and exposes
 * them as constants. The constants are filled once, when the class is first initialized. The
 * private getString and getLong helpers wrap getProperty with a default, so a missing or
 * unreadable property becomes "unknown", "0" or -1 instead of an exception. getDeviceInfo joins
 * those constants with the app's version name into one multi-line report.
 */
package com.valrevia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

public class BuildUtil {

	/**
	 * Fallback that getString returns when a property is missing or reflection fails; as a
	 * compile-time constant it is already usable by the initializers below while the class is
	 * being initialized.
	 */
	public static final String UNKNOWN = "unknown";

	/**
	 * Each of these initializers runs a reflective getProperty call during class initialization,
	 * so the first use of any BuildUtil member pays for every lookup at once.
	 */
	public static final String MODEL = getString("ro.product.model");//手机型号
	public static final String DEVICE = getString("ro.product.device");//设备参数
	public static final String BRAND = getString("ro.product.brand");//机器品牌
	public static final String MANUFACTURER = getString("ro.product.manufacturer");//硬件制造商

	public static final String FULLID = getString("ro.build.display.full_id");//显示标识，标识显示设备的完整版本号
	/**
	 * Unlike most fields here, this one and TIME come from the android.os.Build API rather than
	 * from a property lookup.
	 */
	public static final String osVersion = Build.VERSION.RELEASE;//手机系统版本号
	public final static String CPU_ABI = getString("ro.product.cpu.abi");//cpu指令集
	public final static String CPU_ABI2 = getString("ro.product.cpu.abi2");//cpu指令集2

	public static final String BOARD = getString("ro.product.board");//主板名
	public static final String BOOTLOADER = getString("ro.bootloader");//系统启动程序版本号
	public static final String HARDWARE = getString("ro.hardware");//硬件名称
	public static final String ID = getString("ro.build.id");//编译标识
	public static final String DISPLAY = getString("ro.build.display.id");//显示标识
	public static final String FINGERPRINT = getString("ro.build.fingerprint");//硬件识别码
	public static final String TYPE = getString("ro.build.type");//系统编译类型
	public static final String USER = getString("ro.build.user");//系统用户名
	public static final String TAGS = getString("ro.build.tags");//系统标记
	public static final String CODENAME = getString("ro.build.version.codename");//版本编码名称
	public static final String INCREMENTAL = getString("ro.build.version.incremental");//版本增加说明
	public static final String RELEASE = getString("ro.build.version.release");//公布的版本
	public static final String PLATFORM = getString("ro.board.platform");//主板板卡型号
	/**
	 * Uses "0" as the default instead of UNKNOWN, so a failed lookup still yields a numeric
	 * string.
	 */
	public static final String SDK_INT = getProperty("ro.build.version.sdk",String.valueOf(0));//编译时使用的SDK版本
	public static final String REGION = getString("ro.product.locale.region");//系统所在区域
	public static final String LANGUAGE = getString("ro.product.locale.language");//系统语言
	public static final String PRODUCT = getString("ro.product.name");//产品名称
	public static final String CHANNELS = getString("ro.wifi.channels");//WiFi 的网络信道配置
	public static final String HW = getString("debug.sf.hw");//硬件GPU加速
	/**
	 * Reads the same key as PRODUCT, so NAME and PRODUCT always hold the same value.
	 */
	public static final String NAME = getString("ro.product.name");//机器名
	public static final long TIME = Build.TIME;//系统编译时间
	/**
	 * The property is in seconds and is scaled to milliseconds, so "5" becomes 5000; when the
	 * property is absent, getLong returns -1 and this field becomes -1000.
	 */
	public static final long UCTTIME = getLong("ro.build.date.utc") * 1000;//系统编译时间(UTC版本)
	public static final String HOST = getString("ro.build.host");//系统主机名
	public static final String SERIAL = getString("ro.serialno");//硬件序列号

	public static final String HEAPSIZE = getString("dalvik.vm.heapsize");// Dalvik 虚拟内存大小
	public static final String HEAPSTARTSIZE = getString("dalvik.vm.heapstartsize");// Dalvik 虚拟内存初始堆栈大小
	public static final String HEAPGROWTHLIMIT = getString("dalvik.vm.heapgrowthlimit");// Dalvik 虚拟内存堆栈增长极限
	public static final String HEAPTARGETUTILIZATION = getString("dalvik.vm.heaptargetutilization");// Dalvik 堆指标利用效率/堆内存利用百分比
	
	
	public static final String BTNAME = getString("net.bt.name");//蓝牙网络中显示的名字
	public static final String ALARMALERT = getString("ro.config.alarm_alert");//默认闹钟铃声
	public static final String RINGTONE = getString("ro.config.ringtone");//默认响铃铃声
	public static final String NOTIFICATION = getString("ro.config.notification_sim2");//默认通知铃声(卡2)
	public static final String DATEFORMAT = getString("ro.com.android.dateformat");//默认时间格式

	/**
	 * 用于依反射机制读取系统属性
	 * @param key {@link String}
	 * @param defaultValue {@link String}
	 * @return 系统属性
	 */
	public static String getProperty(String key, String defaultValue) {
		// Starts as the default so that any failure below leaves the caller's fallback as the
		// result.
		String value = defaultValue;
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			// SystemProperties.get is static, so the receiver passed to invoke is ignored; the
			// cast assumes it returns a String.
			value = (String)(get.invoke(c, key, defaultValue));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Returning from finally makes the method return value in every case, so the caller
			// gets defaultValue whenever reflection throws.
			return value;
		}
	}

	/**
	 * set the system property.
	 */
	public static void setProperty(String key, String value) {
		// Takes the same reflective route as getProperty; a failure is only printed, and the
		// caller gets no signal that the value was not set.
		try{
			Class c = Class.forName("android.os.SystemProperties");
			Method set = c.getMethod("set", String.class, String.class);
			set.invoke(c, key, value);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Maps release names to integer API levels from 1 to 19, plus CUR_DEVELOPMENT; to compare them
	 * with SDK_INT, parse SDK_INT to an int first.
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
	 * 获得String类型的系统属性
	 * @param property
	 * @return 属性值
	 */
	private static String getString(String property) {
		return getProperty(property, UNKNOWN);
	}
	/**
	 * 获得long类型系统属性
	 * @param property
	 * @return 属性值，无法解析时为 -1
	 */
	private static long getLong(String property) {
		// The empty-string default makes a missing property fail Long.parseLong and fall through
		// to -1.
		String result = getProperty(property, "");
		long val = -1;
		try {
			// Any non-numeric text also leaves -1, and a stored "-1" gives the same result, so
			// callers cannot tell these cases apart.
			val = Long.parseLong(result);
		} catch (NumberFormatException e) {

		}
		return val;
	}

	/**
	 * @return 获取app的版本号
	 */
	public static String getAppVersionName(Context context) {
		// An exception, such as a missing package, leaves this empty string as the result, and a
		// null or empty versionName also returns "".
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			// Flags of 0 request only the basic package info, which already includes versionName.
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
	 * 获取手机属性信息
	 *
	 * @param mContext
	 * @return
	 */
	public static String getDeviceInfo(Activity mContext) {

		// The order of appends fixes the report's layout; every entry ends with "\n" except the
		// final app-version line, so the string has no trailing newline.
		StringBuffer sb = new StringBuffer();
		sb.append("显示标识，标识显示设备的完整版本号：" + FULLID + "\n");
		sb.append("主板名：" + BOARD + "\n");
		sb.append("系统启动程序版本号：" + BOOTLOADER + "\n");
		sb.append("机器品牌：" + BRAND + "\n");
		sb.append("cpu指令集：" + CPU_ABI + "\n");
		sb.append("cpu指令集2: " + CPU_ABI2 + "\n");
		sb.append("设备参数：" + DEVICE + "\n");
		sb.append("机器名：" + NAME + "\n");
		sb.append("显示标识：" + DISPLAY + "\n");
		sb.append("版本增加说明：" + INCREMENTAL + "\n");
		sb.append("编译时使用的SDK版本：" + SDK_INT + "\n");
		sb.append("公布的版本(一般用于手机信息的系统版本)：" + RELEASE + "\n");
		sb.append("版本编码名称：" + CODENAME + "\n");
		sb.append("硬件识别码：" + FINGERPRINT + "\n");
		sb.append("硬件名称：" + HARDWARE + "\n");
		sb.append("系统主机名: " + HOST + "\n");
		sb.append("编译标识：" + ID + "\n");
		sb.append("硬件制造商：" + MANUFACTURER + "\n");
		sb.append("手机型号：" + MODEL + "\n");
		sb.append("硬件序列号：" + SERIAL + "\n");
		sb.append("手机制造商：" + PRODUCT + "\n");
		sb.append("系统标记：" + TAGS + "\n");
		sb.append("系统编译时间: " + TIME + "\n");
		sb.append("系统编译时间(UTC版本): " + UCTTIME + "\n");
		sb.append("系统编译类型: " + TYPE + "\n");
		sb.append("系统语言: " + LANGUAGE + "\n");
		sb.append("系统所在区域: " + REGION + "\n");
		sb.append("WiFi的网络信道(空表示自动识别): " + CHANNELS + "\n");
		sb.append("主板板卡型号: " + PLATFORM + "\n");
		sb.append("硬件GPU加速(1：开启，0：关闭): " + HW + "\n");
		sb.append("Dalvik 虚拟内存大小: " + HEAPSIZE + "\n");
		sb.append("Dalvik 虚拟内存初始堆栈大小: " + HEAPSTARTSIZE + "\n");
		sb.append("Dalvik 虚拟内存堆栈增长极限: " + HEAPGROWTHLIMIT + "\n");
		sb.append("Dalvik 堆指标利用效率/堆内存利用百分比: " + HEAPTARGETUTILIZATION + "\n");
		sb.append("蓝牙网络中显示的名字: " + BTNAME + "\n");
		sb.append("默认闹钟铃声: " + ALARMALERT + "\n");
		sb.append("默认响铃铃声: " + RINGTONE + "\n");
		sb.append("默认通知铃声(卡2): " + NOTIFICATION + "\n");
		sb.append("默认时间格式: " + DATEFORMAT + "\n");
		sb.append("手机系统版本号: " + osVersion + "\n");
		sb.append("系统用户名: " + USER + "\n");
		// This is the only use of mContext, which serves as a Context to look up this app's own
		// package.
		sb.append("APP版本号: " + getAppVersionName(mContext));
		return sb.toString();

	}
}
