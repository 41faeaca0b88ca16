package com.valrevia.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

public class SharedDeviceIdHelper {

    private static final String FOLDER_NAME = "com.nutgame.deviceid";
    private static final String FILE_NAME = "uuid.txt";
    
    public static String getDeviceId(Context context) {
        try {
            File file = getDeviceIdFile();
            String existing = file.exists() ? readFile(file) : null;
            if (existing != null && !existing.isEmpty()) {
                return existing;
            } else {
                String deviceId = UUID.randomUUID().toString();
                writeFile(file, deviceId);
                return deviceId;
            }
        } catch (Exception e) {
            Log.e("SharedDeviceIdHelper", "获取设备ID失败", e);
            return "";
        }
    }
    
    private static File getDeviceIdFile() {
        // 存到外部存储根目录的com.nutgame.deviceid文件夹下
        File baseDir = new File(Environment.getExternalStorageDirectory(), FOLDER_NAME);
        if (!baseDir.exists()) {
            boolean created = baseDir.mkdirs();
            Log.d("SharedDeviceIdHelper", "创建目录: " + baseDir + " 成功？" + created);
        }
        return new File(baseDir, FILE_NAME);
    }
    
    private static void writeFile(File file, String content) throws IOException {
        FileWriter writer = new FileWriter(file, false);
        try {
            writer.write(content);
            writer.flush();
        } finally {
            writer.close();
        }
    }
    
    private static String readFile(File file) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(file));
        String content = reader.readLine();
        reader.close();
        return content;
    }
}
