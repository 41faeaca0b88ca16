// Stand-in for the speed tool's native speed library (librunes.so, not to be had): Tool loads it
// and hands its native calls here. It checks the token, answers init through Tool.callback as the
// library does, keeps the speed it is given, and prints each call.
package com.alpha.runes.util;

import android.content.Context;
import android.util.Base64;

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

    /** Tool.init(Context, String): 0 for a token that decodes, 1 (authorisation expired) otherwise. */
    public static int init(Context javaContext, String version) {
        checkLoaded();
        int code = tokenBytes(version).length > 0 ? 0 : 1;
        record("init(token " + (version == null ? 0 : version.length()) + " chars) -> " + code);
        Tool.callback(code, "");
        return code;
    }

    /**
     * Tool.init(Context, byte[], int): takes a speed script for a web engine. A script answers with
     * the engine type and the script text (so Constants.jsCode takes it); none answers 6 (init error).
     */
    public static int init(Context javaContext, byte[] jsBytes, int type) {
        checkLoaded();
        if (jsBytes == null || jsBytes.length == 0) {
            record("init(no script, type " + type + ") -> 6");
            Tool.callback(6, "");
            return 6;
        }
        record("init(script " + jsBytes.length + " bytes, type " + type + ") -> " + type);
        Tool.callback(type, new String(jsBytes));
        return type;
    }

    /** Tool.update: the game runs at this speed from now on. */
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

    private static byte[] tokenBytes(String token) {
        if (token == null || token.isEmpty()) {
            return new byte[0];
        }
        try {
            return Base64.decode(token, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
