// Stand-in for the speed tool's native speed library (librunes.so, not to be had): Tool loads it
// and hands its native calls here. The library's init is an authorisation (licence) check that is
// not rebuilt: this stand-in refuses every init with 1 (授权过期) through Tool.callback, as the
// library answers a refused token. update keeps the speed it is handed; each call is printed.
package com.alpha.runes.util;

import android.content.Context;

import com.alpha.runes.enu.RunesStatusCode;

import java.util.ArrayList;
import java.util.List;

public class LibRunes {
    /** Every call the library got, oldest first, as "name(args)". */
    public static final List<String> calls = new ArrayList<String>();
    private static boolean loaded;
    private static volatile float speed = 1.0f;

    private static synchronized void record(String call) {
        calls.add(call);
        System.out.println("[runes] " + call);
    }

    /** System.loadLibrary(name) for the stand-in. */
    public static void loadLibrary(String name) {
        if (!"runes".equals(name)) {
            throw new UnsatisfiedLinkError("no " + name + " in java.library.path");
        }
        loaded = true;
        record("loadLibrary(" + name + ")");
    }

    /** Tool.init(Context, String): refused, whatever the token. */
    public static int init(Context javaContext, String version) {
        return refuse("token " + (version == null ? 0 : version.length()) + " chars");
    }

    /** Tool.init(Context, byte[], int), the script init for a web engine: refused too. */
    public static int init(Context javaContext, byte[] jsBytes, int type) {
        return refuse("script " + (jsBytes == null ? 0 : jsBytes.length) + " bytes, type " + type);
    }

    private static int refuse(String args) {
        checkLoaded();
        int code = RunesStatusCode.AUTH_EXPIRED.getCode();
        record("init(" + args + ") -> " + code + " " + RunesStatusCode.AUTH_EXPIRED.getMsg());
        Tool.callback(code, "");
        return code;
    }

    /** Tool.update: the speed the tool hands over, kept and printed. */
    public static void update(Context javaContext, float audioDB) {
        checkLoaded();
        speed = audioDB;
        record("update(speed " + audioDB + ")");
    }

    /** The speed last given to update. */
    public static float getSpeed() {
        return speed;
    }

    private static void checkLoaded() {
        if (!loaded) {
            throw new UnsatisfiedLinkError("runes library not loaded");
        }
    }
}
