package com.valrevia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

public class SdkHotFixManager {

    private static final String TAG = "SdkHotFixManager";

    // 应用补丁
    public static void applyPatch(Context context, String patchDexPath) {
        File patchFile = new File(patchDexPath);
        if (!patchFile.exists()) {
            Log.e(TAG, "补丁文件不存在: " + patchDexPath);
            return;
        }
        File optimizedDirectory = context.getDir("dex_opt", Context.MODE_PRIVATE);

        DexClassLoader patchDexClassLoader = new DexClassLoader(
                patchFile.getAbsolutePath(),
                optimizedDirectory.getAbsolutePath(),
                null,
                context.getClassLoader());

        PathClassLoader pathClassLoader = (PathClassLoader) context.getClassLoader();

        try {
            Object patchDexElements = getDexElements(getPathList(patchDexClassLoader));
            Object appDexElements = getDexElements(getPathList(pathClassLoader));
            Object combinedDexElements = combineDexElements(patchDexElements, appDexElements);
            setField(getPathList(pathClassLoader), "dexElements", combinedDexElements);

            Log.d(TAG, "补丁应用成功！");
        } catch (Exception e) {
            Log.e(TAG, "补丁应用失败", e);
        }
    }

    private static Object getPathList(Object classLoader) throws Exception {
        Class<?> baseDexClassLoaderClass = Class.forName("dalvik.system.BaseDexClassLoader");
        Field pathListField = baseDexClassLoaderClass.getDeclaredField("pathList");
        pathListField.setAccessible(true);
        return pathListField.get(classLoader);
    }

    private static Object getDexElements(Object pathList) throws Exception {
        Field dexElementsField = pathList.getClass().getDeclaredField("dexElements");
        dexElementsField.setAccessible(true);
        return dexElementsField.get(pathList);
    }

    private static void setField(Object object, String fieldName, Object value) throws Exception {
        Field field = object.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(object, value);
    }

    private static Object combineDexElements(Object patchDexElements, Object appDexElements) {
        Class<?> componentType = patchDexElements.getClass().getComponentType();
        int patchLen = Array.getLength(patchDexElements);
        int appLen = Array.getLength(appDexElements);
        int combinedLen = patchLen + appLen;
        Object combinedDexElements = Array.newInstance(componentType, combinedLen);
        System.arraycopy(patchDexElements, 0, combinedDexElements, 0, patchLen);
        System.arraycopy(appDexElements, 0, combinedDexElements, patchLen, appLen);
        return combinedDexElements;
    }

    // 初始化支持本地assets和URL动态下载的补丁功能
    public static void initHotFix(Context context, String assetPatchName, String patchUrl) {
        File localPatchFile = new File(context.getFilesDir(), assetPatchName);

        if (!localPatchFile.exists()) {
            copyFileFromAssets(context, assetPatchName, localPatchFile);
        }

        applyPatch(context, localPatchFile.getAbsolutePath());

        if (patchUrl != null && !patchUrl.isEmpty()) {
            new Thread(() -> {
                File newPatch = downloadFileFromUrl(context, patchUrl, localPatchFile.getAbsolutePath());
                if (newPatch != null && newPatch.exists()) {
                    new Handler(Looper.getMainLooper()).post(() -> applyPatch(context, newPatch.getAbsolutePath()));
                }
            }).start();
        }
    }

    private static void copyFileFromAssets(Context context, String assetName, File destFile) {
        try {
            InputStream is = context.getAssets().open(assetName);
            FileOutputStream fos = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
            fos.close();
            is.close();
            Log.d(TAG, "从 assets 复制补丁成功：" + destFile.getAbsolutePath());
        } catch (Exception e) {
            Log.e(TAG, "复制补丁失败", e);
        }
    }

    private static File downloadFileFromUrl(Context context, String urlStr, String destPath) {
        File file = new File(destPath);
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("GET");
            conn.connect();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                fos.close();
                is.close();
                Log.d(TAG, "从网络下载补丁成功：" + file.getAbsolutePath());
                return file;
            } else {
                Log.e(TAG, "下载补丁失败，响应码：" + conn.getResponseCode());
            }
        } catch (Exception e) {
            Log.e(TAG, "下载补丁异常", e);
        }
        return null;
    }
}
