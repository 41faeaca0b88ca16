package com.valrevia.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.io.File;

public class MsaSoChecker {
    private static Context appContext;

    /**
     * 检查是否存在移动安全联盟(MSA)的安全库文件 libmsaoaidsec.so
     * @param activity Activity 实例
     * @return boolean true-存在，false-不存在
     */
    public static boolean isMsaoaidSecSoPresent(Activity activity) {
        if(activity == null) return false;
        appContext = activity.getApplicationContext();
        String[] abis;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abis = Build.SUPPORTED_ABIS;
        } else {
            abis = new String[]{Build.CPU_ABI};
        }

        for (String abi : abis) {
            // 检查应用自身 lib 目录
            String ownLibPath = "/data/app-lib/" + getPackageName() + "/libmsaoaidsec.so";
            if (new File(ownLibPath).exists()) {
                return true;
            }
            String internalLibPath = "/data/data/" + getPackageName() + "/lib/libmsaoaidsec.so";
            if (new File(internalLibPath).exists()) {
                return true;
            }

            // 检查系统库（某些设备预装）
            String systemLibPath = "/system/lib/libmsaoaidsec.so";
            if (new File(systemLibPath).exists()) {
                return true;
            }

            // 检查 ApplicationInfo 中的 nativeLibraryDir（备用方案）
            try {
                String libDir = getAppContext().getApplicationInfo().nativeLibraryDir;
                File soFile = new File(libDir,"libmsaoaidsec.so");
                if (soFile.exists()) {
                    return true;
                }
            } catch (Exception e) {
                // 忽略，继续检查
            }
        }
        return false;
    }
    /**
     * 检查是否存在移动安全联盟(MSA)的安全库文件 libmsaoaidsec.so
     * @param activity Application 实例
     * @return boolean true-存在，false-不存在
     */
    public static boolean isMsaoaidSecSoPresent(Application activity) {
        if(activity == null) return false;
        appContext = activity.getApplicationContext();

        String[] abis;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abis = Build.SUPPORTED_ABIS;
        } else {
            abis = new String[]{Build.CPU_ABI};
        }

        for (String abi : abis) {
            // 检查应用自身 lib 目录
            String ownLibPath = "/data/app-lib/" + getPackageName() + "/libmsaoaidsec.so";
            if (new File(ownLibPath).exists()) {
                return true;
            }
            String internalLibPath = "/data/data/" + getPackageName() + "/lib/libmsaoaidsec.so";
            if (new File(internalLibPath).exists()) {
                return true;
            }

            // 检查系统库（某些设备预装）
            String systemLibPath = "/system/lib/libmsaoaidsec.so";
            if (new File(systemLibPath).exists()) {
                return true;
            }

            // 检查 ApplicationInfo 中的 nativeLibraryDir（备用方案）
            try {
                String libDir = getAppContext().getApplicationInfo().nativeLibraryDir;
                File soFile = new File(libDir,"libmsaoaidsec.so");
                if (soFile.exists()) {
                    return true;
                }
            } catch (Exception e) {
                // 忽略，继续检查
            }
        }
        return false;
    }
    private static Context getAppContext(){
        return appContext;
    }
    private static String getPackageName(){
        return getAppContext().getPackageName();
    }
}
