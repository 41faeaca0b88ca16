/*
 * Links Java and the native runes library: loadRunes stores a Handler and a context and then loads
 * the library, native code calls callback with a code and some data, and the init and update
 * methods pass their arguments straight to LibRunes. callback needs handler, which only loadRunes
 * sets, so it must run after loadRunes. Two helpers check for an asset by name and for a folder
 * under filesDir/lib.
 */
package com.alpha.runes.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class Tool {
    /**
     * Receives every native callback as a Message.
     */
    private static Handler handler;
    private static Context mContext;
    private static String name;

    // 加载库文件
    public static void loadRunes(Context context, Handler mylooper) {
        Tool.handler = mylooper;
        mContext = context;
        try {
            // Loads the runes library by its short name (librunes.so is not to be had: LibRunes, in stubs/, stands in).
            LibRunes.loadLibrary("runes");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取目标文件路径
    private static String getDestinationPath(Context context, String sdCard) {
        File targetDir = new File(context.getFilesDir().getPath() + "/" + sdCard);
        // E.g. sdCard "arm64" gives filesDir/arm64/librunes.so, the same layout that
        // LibraryClass.loadLibrary writes with fileName librunes.so.
        return targetDir.getPath() + "/librunes.so";
    }

    /**
     * C++回调Java方法
     *
     * @param code C++返回设置代码
     * @param data C++返回数据
     */
    public static void callback(int code, String data) {
        Log.e("mdPlugin", data + "," + code);
        // what carries the native code and obj the data; the message is handled on the Handler's
        // own looper.
        Message msg = new Message();
        msg.what = code;
        msg.obj = data;
        handler.sendMessage(msg);
        // 获取js代码
        if (!TextUtils.isEmpty(data)) {
            // Data that contains "function" is also kept as the JS code, after the message has
            // already been sent.
            if (data.contains("function")) {
                Constants.jsCode = data;
            }
        }
    }

    //检查assets目录是否存在指定文件
    public static boolean checkIfAssetFileExists(Context context, String fileName) {
        AssetManager assetManager = context.getAssets();
        try {
            // 获取assets目录下的文件列表
            String[] assetFiles = assetManager.list("");
            for (String assetFile : assetFiles) {
                if (assetFile.equals(fileName)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    //检查lib目录下是否存在指定目录
    public static boolean checkIfLibFileExistx(Context context, String fileName) {
        String targetDirectory = context.getFilesDir().getPath() + "/lib/" + fileName;
        // 检查目录是否存在
        File file = new File(targetDirectory);
        // Also false when the path exists as a plain file.
        return file.isDirectory();
    }

    /**
     * Overloads pick the native entry point by argument types: bytes and an int, or a version
     * string.
     */
    public static int init(Context javaContext, byte[] jsBytes, int type) { return LibRunes.init(javaContext, jsBytes, type); }

    public static void update(Context javaContext, float audioDB) { LibRunes.update(javaContext, audioDB); }

    // 初始化工具
    public static int init(Context javaContext, String version) { return LibRunes.init(javaContext, version); }
}
