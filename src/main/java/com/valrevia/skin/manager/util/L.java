/*
 * Static logging wrapper over android.util.Log that writes a fixed separator line before each
 * message at the same level. Calls without a tag use a single shared tag. The constant flag gates
 * all output.
 */
package com.valrevia.skin.manager.util;

import android.util.Log;

public class L {
    /**
     * Being a compile-time constant, this makes every method below log nothing when set to false.
     */
    private static final boolean DEBUG = true;

    private static final String TAG = "SkinLoader";

    private static final String LINE = "________________________________________________________";

    /**
     * Throwing here stops instances even from reflective calls, so the class is only usable
     * through its static methods.
     */
    private L() {
        throw new AssertionError();
    }

    /**
     * Each call produces two separate log entries, the separator and then the message.
     */
    public static void i(String message) {
        if (DEBUG) {
            Log.i(TAG, LINE);
            Log.i(TAG, message);
        }
    }

    public static void d(String message) {
        if (DEBUG) {
            Log.d(TAG, LINE);
            Log.d(TAG, message);
        }
    }

    public static void w(String message) {
        if (DEBUG) {
            Log.w(TAG, LINE);
            Log.w(TAG, message);
        }
    }

    public static void e(String message) {
        if (DEBUG) {
            Log.e(TAG, LINE);
            Log.e(TAG, message);
        }
    }

    /**
     * The tagged overloads log the separator under the caller's tag too, so both entries can be
     * filtered together.
     */
    public static void i(String tag, String message) {
        if (DEBUG) {
            Log.i(tag, LINE);
            Log.i(tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (DEBUG) {
            Log.d(tag, LINE);
            Log.d(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (DEBUG) {
            Log.w(tag, LINE);
            Log.w(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (DEBUG) {
            Log.e(tag, LINE);
            Log.e(tag, message);
        }
    }

}
