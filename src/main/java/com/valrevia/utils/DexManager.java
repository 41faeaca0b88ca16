package com.valrevia.utils;

import android.content.Context;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/**
 * 热修复: 把应用私有目录(getFilesDir)中的补丁 dex 插到应用 ClassLoader 的 dexElements 最前面,
 * 补丁中的类因此先于原有的类被加载。HotFixManager 复制或下载补丁后调用。
 */
public class DexManager {
    private static final String TAG = "DexManager";
    // 已插入的补丁, 再次 fix 时不重复插入
    private static final Set<String> loaded = new HashSet<>();

    private DexManager() {
    }

    public static synchronized void fix(Context context) {
        File[] patches = context.getFilesDir().listFiles();
        if (patches == null) {
            return;
        }
        File optimizedDir = context.getDir("dex_opt", Context.MODE_PRIVATE);
        ClassLoader appClassLoader = context.getClassLoader();
        for (File patch : patches) {
            if (!patch.isFile() || !patch.getName().endsWith(".dex")
                    || loaded.contains(patch.getAbsolutePath())) {
                continue;
            }
            try {
                DexClassLoader patchClassLoader = new DexClassLoader(patch.getAbsolutePath(),
                        optimizedDir.getAbsolutePath(), null, appClassLoader);
                Object appPathList = getPathList(appClassLoader);
                Object patchElements = getField(getPathList(patchClassLoader), "dexElements");
                Object appElements = getField(appPathList, "dexElements");
                setField(appPathList, "dexElements", combine(patchElements, appElements));
                loaded.add(patch.getAbsolutePath());
                Log.d(TAG, "patch loaded: " + patch.getAbsolutePath());
            } catch (Exception e) {
                Log.e(TAG, "patch not loaded: " + patch.getAbsolutePath(), e);
            }
        }
    }

    private static Object getPathList(Object classLoader) throws Exception {
        Field pathList = Class.forName("dalvik.system.BaseDexClassLoader").getDeclaredField("pathList");
        pathList.setAccessible(true);
        return pathList.get(classLoader);
    }

    private static Object getField(Object obj, String name) throws Exception {
        Field field = obj.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(obj);
    }

    private static void setField(Object obj, String name, Object value) throws Exception {
        Field field = obj.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(obj, value);
    }

    private static Object combine(Object first, Object second) {
        int firstLength = Array.getLength(first);
        int secondLength = Array.getLength(second);
        Object result = Array.newInstance(first.getClass().getComponentType(), firstLength + secondLength);
        System.arraycopy(first, 0, result, 0, firstLength);
        System.arraycopy(second, 0, result, firstLength, secondLength);
        return result;
    }
}
