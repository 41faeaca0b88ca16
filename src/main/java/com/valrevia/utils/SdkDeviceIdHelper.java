package com.valrevia.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

public class SdkDeviceIdHelper {

    private static final String DIR_NAME = "com.sdk.id";
    private static final String FILE_NAME = "uuid.txt";
    private static String cachedId = null;

    public static synchronized String getDeviceId(Context context) {
        if (cachedId != null) {
            return cachedId;
        }
        // 构造文件路径
        File dir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10 及以上，使用 Android/media 目录
            dir = new File(Environment.getExternalStorageDirectory(), "Android/media/com.nutgame.deviceid");
        } else {
            // Android 9 及以下，使用根目录
            dir = new File(Environment.getExternalStorageDirectory(), "com.nutgame.deviceid");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, FILE_NAME);

        // 1. 优先读取本地文件
        if (file.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                cachedId = reader.readLine();
                if (cachedId != null && !cachedId.isEmpty()) {
                    return cachedId;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 2. 文件不存在或内容为空，生成新UUID并写入
        cachedId = UUID.randomUUID().toString();
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(cachedId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cachedId;
    }
}
