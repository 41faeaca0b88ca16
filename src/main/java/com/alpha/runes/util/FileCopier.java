/*
 * Copies a file from the app's assets into a subfolder of the data-directory lib folder, and
 * reports the subfolder name found in the lib folder beside the installed package file. Both
 * methods scan a lib folder and keep the name of the last directory seen in the shared static
 * field name, so either method can leave a value that the other later reuses.
 */
package com.alpha.runes.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopier {
    /**
     * Stays null until a scan finds a directory, and keeps the earlier value when a later scan
     * finds none.
     */
    private static String name;

    // 拷贝assets中的文件到lib库的方法
    public static void copyFileToLibDirectory(Context context, String fileName) {
        // 创建目标文件对象
        File outFile = new File(context.getApplicationInfo().dataDir + "/lib");
        // 获取应用程序的lib目录下所有文件名称
        if (outFile.isDirectory()) {
            File[] valueDirs = outFile.listFiles();
            // Every directory entry overwrites name, so when there are several the result depends
            // on listing order.
            for (File valueDir : valueDirs) {
                if (valueDir.isDirectory()) {
                    // 获取文件名
                    name = valueDir.getName();
                }
            }
        }
        // If no directory was found and name is still null, the path becomes lib/null/fileName.
        outFile = new File(outFile + "/" + name, fileName);
        // 如果目标文件已存在，则先删除
        if (outFile.exists()) {
            outFile.delete();
        }

        "arm".equals(name);
        // Any failure to open or write, such as a missing parent folder, is caught and printed
        // here, so the caller gets no sign that the copy failed.
        try (InputStream inputStream = context.getAssets().open(fileName);
             OutputStream outputStream = new FileOutputStream(outFile)) {
            // 使用输入流读取源文件内容并写入目标文件
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 判断复制文件是哪个
    public static String checkFileName(Context context) {
        String packagePath = context.getApplicationContext().getPackageCodePath();
        // Takes the folder holding the package file, e.g. /data/app/x/base.apk gives /data/app/x,
        // whose lib folder is then scanned.
        String packagePath_ = packagePath.substring(0, packagePath.lastIndexOf("/"));
        File outFiles = new File(packagePath_ + "/lib");
        // 获取应用程序的lib目录下所有文件名称
        if (outFiles.isDirectory()) {
            File[] valueDirs = outFiles.listFiles();
            for (File valueDir : valueDirs) {
                if (valueDir.isDirectory()) {
                    // 获取文件名
                    name = valueDir.getName();
                    Log.e("fileName", name);
                }
            }
        }
        // Returns null if no scan so far has found a directory.
        return name;
    }
}
