/*
 * Copies native library files from assets into folders under the app's files directory, and
 * separately copies librunes.so for the detected ABI into the lib folder beside the installed
 * package. loadLibrary walks list_oldfile and list_newfile in step: the i-th folder receives the
 * i-th asset, saved as fileName through copyLibrary. Progress lives in static counters, so success
 * fires once the copy count reaches the size of list_newfile, and calls that overlap share these
 * counters.
 */
package com.alpha.runes.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alpha.runes.callback.CopyFileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class LibraryClass {

    private static File libs_file;
    /**
     * Expected number of copies for the current loadLibrary call.
     */
    private static int fileCount = 0;
    private static int copiedFile = 0;
    /**
     * ABI folder name found by the last scan in copyFileToLibDirectory.
     */
    private static String name;
    /**
     * Asset path picked for that ABI; it keeps its value between calls.
     */
    private static String sourceFile;


    public static void loadLibrary(Activity context, List<String> list_oldfile, List<String> list_newfile, String fileName, CopyFileCallback insurance) throws IOException {
        // list_newfile must have at least as many entries as list_oldfile, or get(i) throws
        // IndexOutOfBoundsException.
        fileCount = list_newfile.size();
        copiedFile = 0;
        for (int i = 0; i < list_oldfile.size(); i++) {
            libs_file = new File(context.getFilesDir().getPath()+"/"+list_oldfile.get(i));
            if (!libs_file.exists()) {
                libs_file.mkdirs();
                // An IOException from open leaves the loop and the method, and the folder just
                // created stays in place.
                InputStream fileInput= context.getAssets().open(list_newfile.get(i));
                String new_file = context.getFilesDir().getPath()+"/"+list_oldfile.get(i)+"/"+fileName;
                copyLibrary(fileInput,new_file,insurance);
                fileInput.close();
                Log.e("---创建的文件夹---", libs_file.getPath());
            } else {
                File file = new File(libs_file + "/" + fileName);
                // An existing file fires success and return ends the whole loop: if entry 0
                // already holds the file, entry 1 is not copied even when it is missing.
                if(file.exists()){
                    Log.e("---文件重复---", "return");
                    insurance.success();
                    return;
                }
                InputStream fileInput= context.getAssets().open(list_newfile.get(i));
                String new_file = context.getFilesDir().getPath()+"/"+list_oldfile.get(i)+"/"+fileName;
                copyLibrary(fileInput,new_file,insurance);
                fileInput.close();
            }
        }
    }

    /**
     * copiedFile is reset by loadLibrary and is counted after a copy succeeds. It is compared with
     * fileCount for exact equality, so with fileCount 2 the second call fires success.
     */
    public static void copyLibrary(InputStream fileInputStream,String new_file,CopyFileCallback insurance) {
        FileOutputStream os = null;
        try {
            File file = new File(new_file);
            // A failure here is caught, so copiedFile is not counted and success never fires for
            // that batch.
            os = new FileOutputStream(file);
            int len = 0;
            byte[] buffer = new byte[2048];
            while ((len = fileInputStream.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
            copiedFile++;
            // 在未全部复制完成功之前无法回调
            if (copiedFile == fileCount) {
                insurance.success();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 拷贝库文件librunes.so到lib库的方法
    public static void copyFileToLibDirectory(Context context, String fileName) {
        String packagePath = context.getApplicationContext().getPackageCodePath();
        // Folder of the package file, e.g. /data/app/x/base.apk gives /data/app/x.
        String packagePath_ = packagePath.substring(0, packagePath.lastIndexOf("/"));
        // 创建目标文件对象
        File outFile = new File(packagePath_ + "/lib");
        // 获取应用程序的lib目录下所有文件名称
        if (outFile.isDirectory()) {
            File[] valueDirs = outFile.listFiles();
            for (File valueDir : valueDirs) {
                if (valueDir.isDirectory()) {
                    // 获取文件名
                    name = valueDir.getName();
                    Log.e("fileName", name);
                }
            }
        }

        // No ABI folder was found, so nothing is copied.
        if (name == null) {
            return;
        }
        outFile = new File(outFile + "/" + name, fileName);
        // 如果目标文件已存在，则先删除
        if (outFile.exists()) {
            outFile.delete();
        }

        // 判断是哪个文件夹下的librunes.so文件
        if (name.equals("arm")) {
            sourceFile = "libs/armeabi-v7a/librunes.so";
        } else if (name.equals("arm64")) {
            sourceFile = "libs/arm64-v8a/librunes.so";
        } else if (name.equals("x86")) {
            sourceFile = "libs/x86/librunes.so";
        } else if (name.equals("x86_64")) {
            sourceFile = "libs/x86_64/librunes.so";
        }

        // Errors are only printed, so the caller cannot tell whether the library was written.
        try (InputStream inputStream = context.getAssets().open(sourceFile);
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
}
