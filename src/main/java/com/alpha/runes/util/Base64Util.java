package com.alpha.runes.util;

import android.util.Base64;
import android.util.Log;

/**
 * Base64 for the speed token.
 */
public class Base64Util {

    /** The bytes of a Base64 text; an empty array when the text is not Base64. */
    public static byte[] decode(String text) {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.e("Base64Util", "not base64: " + e.getMessage());
            return new byte[0];
        }
    }
}
