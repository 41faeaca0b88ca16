package com.valrevia.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

public class HotFixManager {
    private static final String TAG = "HotFixManager";

    /**
     * 从 assets 复制补丁文件到应用私有目录
     *
     * @param context      上下文
     * @param assetPatchName assets 中补丁文件名（如 "patch.dex"）
     * @return 复制成功后的补丁文件 File 对象
     */
    public static File copyPatchFromAssets(Context context, String assetPatchName) {
        // 1. 获取应用私有目录（无需权限）
        File privateDir = context.getFilesDir();
        File patchFile = new File(privateDir, assetPatchName);

        // 2. 如果补丁已存在，直接返回
        if (patchFile.exists()) {
            Log.d(TAG, "补丁文件已存在：" + patchFile.getAbsolutePath());
            return patchFile;
        }

        // 3. 从 assets 复制文件
        try {
            AssetManager am = context.getAssets();
            InputStream is = am.open(assetPatchName);
            OutputStream os = new FileOutputStream(patchFile);

            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }

            os.flush();
            os.close();
            is.close();

            Log.d(TAG, "从assets复制补丁成功：" + patchFile.getAbsolutePath());
            DexManager.fix(context);
        } catch (Exception e) {
            Log.e(TAG, "复制补丁失败", e);
        }

        return patchFile;
    }

    /**
     * 从网络下载补丁（可选，获取最新补丁）
     *
     * @param context   上下文
     * @param patchUrl  补丁下载地址
     * @param savePath  保存路径
     * @return 下载成功后的补丁文件
     */
    public static File downloadPatch(Context context, String patchUrl, String savePath) {
        File patchFile = new File(savePath);
        try {
            URL url = new URL(patchUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("GET");
            conn.connect();

            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                FileOutputStream fos = new FileOutputStream(patchFile);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                fos.close();
                is.close();
                Log.d(TAG, "从网络下载补丁成功：" + patchFile.getAbsolutePath());
                return patchFile;
            } else {
                Log.e(TAG, "下载补丁失败，响应码：" + conn.getResponseCode());
                return null;
            }
        } catch (Exception e) {
            Log.e(TAG, "下载补丁异常", e);
            return null;
        }
    }
    /**
     * 应用补丁
     *
     * @param context   上下文
     * @param patchPath 补丁文件路径
     */
    public static void applyPatch(Context context, String patchPath) {
        File patchFile = new File(patchPath);
        if (!patchFile.exists()) {
            Log.e(TAG, "补丁文件不存在：" + patchPath);
            return;
        }

        // 1. 创建 dexopt 目录（优化后的 dex 存放路径）
        File dexopt = context.getDir("dex_opt", Context.MODE_PRIVATE);

        // 2. 创建补丁的 DexClassLoader
        DexClassLoader patchClassLoader = new DexClassLoader(
                patchFile.getAbsolutePath(),
                dexopt.getAbsolutePath(),
                null,
                context.getClassLoader()
        );

        // 3. 获取应用原有的 ClassLoader（默认是 PathClassLoader）
        PathClassLoader appClassLoader = (PathClassLoader) context.getClassLoader();

        try {
            // 4. 利用反射，将补丁的 dex 数组插到应用 dex 数组的前面
            // 获取 patchClassLoader 的 DexPathList
            Object patchPathList = getPathList(patchClassLoader);
            // 获取 appClassLoader 的 DexPathList
            Object appPathList = getPathList(appClassLoader);

            // 获取补丁的 dexElements（补丁类所在的 dex 数组）
            Object patchDexElements = getDexElements(patchPathList);
            // 获取应用原有的 dexElements
            Object appDexElements = getDexElements(appPathList);

            // 5. 合并 dex 数组：补丁在前，原 dex 在后
            Object newDexElements = combineDexElements(patchDexElements, appDexElements);

            // 6. 将合并后的 dexElements 设置回 appClassLoader
            setField(appPathList, "dexElements", newDexElements);

            Log.d(TAG, "补丁应用成功！");
        } catch (Exception e) {
            Log.e(TAG, "应用补丁失败", e);
        }
    }

    /**
     * 利用反射获取 BaseDexClassLoader 的 DexPathList
     */
    private static Object getPathList(Object baseDexClassLoader) throws Exception {
        // BaseDexClassLoader 是 PathClassLoader 和 DexClassLoader 的父类
        Class<?> baseDexClassLoaderClass = Class.forName("dalvik.system.BaseDexClassLoader");
        Field pathListField = baseDexClassLoaderClass.getDeclaredField("pathList");
        pathListField.setAccessible(true);
        return pathListField.get(baseDexClassLoader);
    }

    /**
     * 利用反射获取 DexPathList 的 dexElements 数组
     */
    private static Object getDexElements(Object pathList) throws Exception {
        return getField(pathList, "dexElements");
    }

    /**
     * 通用反射获取字段
     */
    private static Object getField(Object obj, String fieldName) throws Exception {
        Field field = obj.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(obj);
    }

    /**
     * 通用反射设置字段
     */
    private static void setField(Object obj, String fieldName, Object value) throws Exception {
        Field field = obj.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(obj, value);
    }

    /**
     * 合并两个 dexElements 数组（补丁 dex 在前，应用原 dex 在后）
     */
    private static Object combineDexElements(Object dexElements1, Object dexElements2) {
        Class<?> componentType = dexElements1.getClass().getComponentType();
        int length1 = Array.getLength(dexElements1);
        int length2 = Array.getLength(dexElements2);
        int totalLength = length1 + length2;

        Object newDexElements = Array.newInstance(componentType, totalLength);

        // 补丁 dex 放在最前面，优先加载
        System.arraycopy(dexElements1, 0, newDexElements, 0, length1);
        // 应用原 dex 放在后面
        System.arraycopy(dexElements2, 0, newDexElements, length1, length2);

        return newDexElements;
    }
    /**
     * 初始化热修复
     *
     * @param context        上下文
     * @param assetPatchName assets 中打包的补丁文件名
     * @param patchUrl       网络补丁下载地址（可选，null 表示不下载）
     */
    public static void initHotFix(final Context context, String assetPatchName, final String patchUrl) {
        // 1. 复制 assets 中的补丁到私有目录
        File localPatch = new File(context.getFilesDir(), assetPatchName);
        if (!localPatch.exists()) {
            copyPatchFromAssets(context, assetPatchName);
        }
        DexManager.fix(context);
        // 2. 如果提供了网络补丁地址，异步下载新补丁
        if (patchUrl != null && !patchUrl.isEmpty()) {
            new Thread(() -> {
                File remotePatch = downloadPatch(context, patchUrl, localPatch.getAbsolutePath());
                if (remotePatch != null && remotePatch.exists()) {
                    // 下载成功后，应用新补丁
                    new Handler(Looper.getMainLooper()).post(() -> {
                        applyPatch(context, remotePatch.getAbsolutePath());
                    });
                }
            }).start();
        }
    }
}
