/*
 * Checks that a package's first signing certificate hashes to a fixed expected string.
 * verifySignature gets the signatures from PackageManager, getSignatureHash turns the first one
 * into an MD5 digest encoded as Base64, and the two strings must match exactly.
 */
package com.alpha.runes.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureVerifier {

    // 在这里定义正确的应用签名
    private static final String CORRECT_SIGNATURE = "YOUR_CORRECT_SIGNATURE_HERE";

    public static boolean verifySignature(PackageManager packageManager, String packageName) {
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            // Only the first signature is checked; an empty array throws an exception that is not
            // caught here.
            String signatureHash = getSignatureHash(signatures[0]);

            return signatureHash.equals(CORRECT_SIGNATURE);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package counts as a failed check.
            Log.e("SignatureVerifier", "Package not found", e);
        }
        return false;
    }

    private static String getSignatureHash(Signature signature) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(signature.toByteArray());
            // Base64.DEFAULT adds a trailing newline, so the expected string must end with one to
            // compare equal.
            return Base64.encodeToString(md.digest(), Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            Log.e("SignatureVerifier", "MD5 algorithm not found", e);
        }
        return null;
    }
}
