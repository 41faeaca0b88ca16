/*
 * Decides whether the app runs a 64-bit ABI from the last path segment of its native library
 * folder: ".../lib/arm64" gives "arm64" and true, ".../lib/arm" gives false. Any exception is
 * logged and gives false.
 */
package com.alpha.runes.util;

import android.content.Context;
import android.util.Log;

public class isApp64BitAbi {
    public static boolean isApp(Context context) {
        boolean is64BitAbi = false;
        try {
            //判断是否是64位app
            String nativeLibraryLibDir = context.getApplicationInfo().nativeLibraryDir;
            // Without any '/', lastIndexOf returns -1, so endIndex is 0 and the whole string is
            // compared.
            int endIndex = nativeLibraryLibDir.lastIndexOf('/') + 1;
            String libDirInString = nativeLibraryLibDir.substring(endIndex);

            if ("arm64".equals(libDirInString) || "x86_64".equals(libDirInString) || "mips64".equals(libDirInString)) {
                is64BitAbi = true;
            }
            return is64BitAbi;
        } catch (Exception x) {
            Log.e("---Exception---", "isApp64BitAbi error=" + x);
        }
        return false;
    }
}
