/*
 * Manages dex patches: init deletes the files/patch directory, and downloadPatch waits one second
 * on a new thread and then hands the path of files/latest.patch to a listener. loadPatch wraps a
 * patch file in a DexClassLoader whose parent is the app's loader. injectClassLoader then finds
 * the app's LoadedApk through ActivityThread.mPackages, keyed by package name, and sets its
 * mClassLoader field to the new loader. latest.patch sits outside the patch directory, so init
 * does not remove it.
 */
package com.valrevia.hotfix;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * Loads a dex patch and replaces the class loader held by the app's LoadedApk in ActivityThread.
 */
public class HotFixManager {
    private static final String TAG = "HotFixManager";
    private static final String PATCH_DIR = "patch";
    private Context mContext;

    public HotFixManager(Context context) {
        // Only the application context is kept, so the manager holds no Activity and the files
        // directory and package name stay stable.
        mContext = context.getApplicationContext();
    }

    /**
     * 初始化补丁系统
     */
    public void init() {
        cleanOldPatch(); // 清理旧补丁
    }

    /**
     * 加载补丁文件
     * @param patchPath 补丁文件路径
     */
    public void loadPatch(String patchPath) {
        // A null or empty path returns without any log, unlike a missing file, which is logged as
        // an error below.
        if (TextUtils.isEmpty(patchPath)) return;

        try {
            if (!new File(patchPath).isFile()) throw new FileNotFoundException(patchPath);
            // Optimized dex output goes to the files directory. With the app loader as parent and
            // parent-first delegation, a class found in both resolves to the app's copy.
            File dexOutputDir = mContext.getFilesDir();
            // 创建自定义类加载器
            DexClassLoader classLoader = new DexClassLoader(
                    patchPath,
                    dexOutputDir.getAbsolutePath(),
                    null,
                    mContext.getClassLoader()
            );

            // 通过反射注入类加载器
            injectClassLoader(classLoader);
            // Success is logged only after injection returns, and the RuntimeException thrown by
            // injectClassLoader is caught below, so loadPatch itself does not throw.
            Log.d(TAG, "补丁加载成功: " + patchPath);
        } catch (Exception e) {
            Log.e(TAG, "补丁加载失败", e);
        }
    }

    /**
     * 反射替换 ActivityThread 中 LoadedApk 的 mClassLoader
     */
    private void injectClassLoader(ClassLoader classLoader) {
        try {
            // 获取ActivityThread实例
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
            // currentActivityThread is static, so it is invoked with a null receiver.
            Object activityThread = currentActivityThreadMethod.invoke(null);

            // 获取mClassLoader字段
            Field mPackagesField = activityThreadClass.getDeclaredField("mPackages");
            mPackagesField.setAccessible(true);
            Map<?, ?> packages = (Map<?, ?>) mPackagesField.get(activityThread);
            // mPackages maps package names to weak references to LoadedApk; a missing entry or a
            // cleared reference ends in a NullPointerException that the catch below wraps.
            Object loadedApk = ((WeakReference<?>) packages.get(mContext.getPackageName())).get();
            Field mClassLoaderField = loadedApk.getClass().getDeclaredField("mClassLoader");
            mClassLoaderField.setAccessible(true);
            // After this, class loading that goes through this LoadedApk's loader uses the patch
            // loader.
            mClassLoaderField.set(loadedApk, classLoader);
        } catch (Exception e) {
            Log.e(HotFixManager.class.getSimpleName(),e.getMessage());
            // The message is logged and then rethrown wrapped, so callers other than loadPatch see
            // the failure as an unchecked exception.
            throw new RuntimeException("注入ClassLoader失败", e);
        }
    }

    /**
     * 清理旧补丁文件
     */
    private void cleanOldPatch() {
        File patchDir = new File(mContext.getFilesDir(), PATCH_DIR);
        if (patchDir.exists()) {
            FileUtils.deleteQuietly(patchDir);
        }
    }



    /**
     * 模拟下载补丁（异步），url 目前未使用
     * @param url 补丁地址
     * @param listener 下载回调
     */
    public void downloadPatch(String url, OnPatchDownloadListener listener) {
        // Both listener callbacks run on this worker thread, not the main thread, so UI work in
        // them must be posted back.
        new Thread(() -> {
            try {
                // 使用本地的 latest.patch，并不发起网络请求
                File patchFile = new File(mContext.getFilesDir(), "latest.patch");
                Thread.sleep(1000); // 模拟下载耗时

                // The file's existence is not checked here; a missing file still reaches onSuccess
                // and fails later in loadPatch.
                if (verifyPatch(patchFile)) {
                    listener.onSuccess(patchFile.getAbsolutePath());
                } else {
                    listener.onFailed("校验失败");
                }
            } catch (Exception e) {
                // Interruption of the sleep or any other exception is reported as its message,
                // which may be null.
                listener.onFailed(e.getMessage());
            }
        }).start();
    }

    /**
     * 校验补丁文件
     * @param patchFile 补丁文件
     * @return 是否校验通过（目前始终通过）
     */
    private boolean verifyPatch(File patchFile) {
        return true;
    }

    // 下载回调接口
    public interface OnPatchDownloadListener {
        void onSuccess(String patchPath);
        void onFailed(String error);
    }
}
