package com.valrevia.skin.manager.loader;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.valrevia.NutManager;
import com.valrevia.skin.manager.listener.ILoaderListener;
import com.valrevia.skin.manager.util.L;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 皮肤包加载: 皮肤包是只含资源的 apk, 放在应用私有目录(getFilesDir)下, 文件名如 "FC4.skin"。
 * 加载成功后记下当前皮肤的包名与 Resources。
 */
public class SkinManager {
    private static volatile SkinManager instance;

    private String skinPackageName;
    private Resources skinResources;

    private SkinManager() {
    }

    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (SkinManager.class) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    /**
     * 在后台线程加载 skinName; 文件不存在或不是有效的皮肤包时 onFailed
     */
    public void load(final String skinName, final ILoaderListener callback) {
        Activity activity = NutManager.getActivity();
        if (activity == null) {
            L.e("no activity to load skin " + skinName);
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        final Context context = activity.getApplicationContext();
        if (callback != null) {
            callback.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean loaded = loadSkin(context, new File(context.getFilesDir(), skinName));
                if (callback == null) {
                    return;
                }
                if (loaded) {
                    callback.onSuccess();
                } else {
                    callback.onFailed();
                }
            }
        }, "SkinLoader").start();
    }

    private boolean loadSkin(Context context, File skinFile) {
        if (!skinFile.isFile()) {
            L.e("skin file not found: " + skinFile.getAbsolutePath());
            return false;
        }
        String path = skinFile.getAbsolutePath();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            if (info == null) {
                L.e("not a skin package: " + path);
                return false;
            }
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
            addAssetPath.invoke(assetManager, path);
            Resources superRes = context.getResources();
            Resources resources = new Resources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
            synchronized (this) {
                skinPackageName = info.packageName;
                skinResources = resources;
            }
            L.i("skin loaded: " + skinPackageName + " from " + path);
            return true;
        } catch (Exception e) {
            L.e("skin load failed: " + path + " " + e);
            return false;
        }
    }
}
