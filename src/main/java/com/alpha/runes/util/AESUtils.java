package com.alpha.runes.util;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The speed server sends the "data" field of its answers AES-encrypted (AES/ECB/PKCS5Padding,
 * 128-bit shared key, Base64 text). This turns it back into the JSON text.
 */
public class AESUtils {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final String KEY = "alpharunesspeed1";

    /** The plain text of an encrypted "data" value; "" for an empty value or one that does not decrypt. */
    public static String decrypt(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e("AESUtils", "decrypt failed: " + e.getMessage());
            return "";
        }
    }
}
