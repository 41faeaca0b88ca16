package com.valrevia.utils;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * MSA (mobile security alliance) compatibility helper for reading the OAID via reflection.
 * <p>
 * The certificate is read from {@code assets/} with the name
 * {@code {applicationId}.cert.pem}.
 * </p>
 */
public class OaidMsaCompatHelper {
    private static final String TAG = "OaidMsaCompatHelper";

    // cert from assets: context.getPackageName() + ".cert.pem"
    private static boolean certInitialized = false;
    /**
     * Appended to the package name to form the asset name, so package a.b reads
     * assets/a.b.cert.pem.
     */
    public static final String ASSET_FILE_NAME_CERT = ".cert.pem";

    /**
     * OAID SDK version detection result.
     */
    public static String detectOaidSdkVersion() {
        try {
            // OAID 2.x: field SDK_VERSION_CODE exists
            Class<?> helper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            // Only the field's existence decides the version; its value is never read.
            helper.getDeclaredField("SDK_VERSION_CODE");
            return "OAID 2.x";
        } catch (ClassNotFoundException e) {
            return "MdidSdkHelper 不存在（未集成 MSA SDK？）";
        } catch (NoSuchFieldException e) {
            return "OAID 1.x";
        } catch (Exception e) {
            // Any other failure comes back as text, so this method never throws; callers always
            // get a descriptive string.
            return "OAID 版本检测失败：" + e.getMessage();
        }
    }

    /**
     * True only when the extended supplier interface is on the classpath; no method on it is
     * checked.
     */
    public static boolean isOaidSdkV2ByInterface() {
        try {
            Class.forName("com.bun.supplier.IIdentifierSupplierEx");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Check whether the current OAID SDK is version 2.x.
     */
    public static boolean isOaidSdkV2() {
        try {
            Class<?> helper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            // Looks in com.bun.miitmdid and requires the String overload of InitCert, as used by
            // getOaid.
            helper.getDeclaredMethod("InitCert",
                    android.content.Context.class,
                    String.class);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (NoSuchMethodException e) {
            return false;
        } catch (Throwable t) {
            // Catching Throwable also absorbs linkage errors raised while loading the class, so a
            // boolean is always returned.
            return false;
        }
    }

    /**
     * Check whether the MSA SDK is version 2.x (com.bun.miitmdid.* package names).
     */
    public static boolean isMsaV2() {
        // check IIdProvider interface (MSA 2.x)
        try {
            Class.forName("com.bun.miitmdid.interfaces.IIdProvider");
            return true;
        } catch (ClassNotFoundException ignore) {
            return false;
        }
    }

    /**
     * Callback for async OAID retrieval.
     */
    public interface Callback {
        /**
         * Called only with a non-empty OAID from a supplier that reports support.
         */
        void onSuccess(String oaid);

        /**
         * Reached from the listener, or directly from getOaid when classes are missing, InitSdk
         * returns an unlisted code or reflection throws.
         */
        void onFail(Throwable error);
    }

    /**
     * Fetch OAID through the MSA SDK; the result is delivered via the callback.
     */
    public static void getOaid(Context context, Callback callback) {
        try {
            Class<?> mdidSdkHelperClass;
            Class<?> idListenerClass;
            Class<?> idSupplierClass;

            // All three classes are resolved first, so a missing SDK fails before any certificate
            // or listener work.
            mdidSdkHelperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            idListenerClass = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            idSupplierClass = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");

            // Only initialize certificate once
            if (!certInitialized) {
                // A failed certificate step does not stop InitSdk; the flag stays false and the
                // next call tries again.
                try {
                    // Read cert to PEM string and call InitCert
                    String pem = loadPemFromAssetFile(context, context.getPackageName() + ASSET_FILE_NAME_CERT);
                    Method initCert = Class.forName("com.bun.miitmdid.core.MdidSdkHelper")
                            .getDeclaredMethod("InitCert", Context.class, String.class);
                    initCert.setAccessible(true);
                    Object initResult = initCert.invoke(null, context, pem);
                    Log.d(TAG, "MSA cert initialized via reflection: " + initResult);
                    // Set only after InitCert returns without throwing; its return value is only
                    // logged.
                    certInitialized = true;
                } catch (Exception e) {
                    Log.e(TAG, "Reflection InitCert failed", e);
                }
            }

            // Create callback proxy (IIdentifierListener)
            Object listenerProxy = java.lang.reflect.Proxy.newProxyInstance(
                    idListenerClass.getClassLoader(),
                    new Class<?>[]{idListenerClass},
                    (proxy, method, args) -> {
                        // Only onSupport is handled; every other method called on the proxy
                        // returns null.
                        if ("onSupport".equals(method.getName())) {
                            try {
                                // The supplier arrives as the first argument of onSupport.
                                Object supplier = args[0];
                                if (supplier != null) {
                                    Method getOAIDMethod = idSupplierClass.getMethod("getOAID");
                                    String oaid = (String) getOAIDMethod.invoke(supplier);
                                    // Support is read after the OAID, and both must hold for
                                    // success.
                                    boolean supported = (boolean) idSupplierClass.getMethod("isSupported").invoke(supplier);
                                    if (supported && oaid != null && !oaid.isEmpty()) {
                                        callback.onSuccess(oaid);
                                    } else {
                                        callback.onFail(new RuntimeException("Device not supported or OAID is empty"));
                                    }
                                } else {
                                    callback.onFail(new RuntimeException("IdSupplier is null"));
                                }
                            } catch (Throwable e) {
                                callback.onFail(e);
                            }
                        }
                        return null;
                    }
            );

            // Call InitSdk(context, isDebug, listener)
            Method initSdk = mdidSdkHelperClass.getMethod("InitSdk",
                    Context.class,
                    boolean.class,
                    idListenerClass);
            // The boolean argument is the one described as isDebug, passed as true.
            int result = (int) initSdk.invoke(null, context, true, listenerProxy);
            Log.d(TAG, "MSA SDK Init returned code: " + result);

            // Any other code than these means the init failed (1008610: answered at once,
            // 1008614: answered later through the listener; 1008611: maker not supported)
            if (result != 1000 && result != 1008614 && result != 1008610) {
                callback.onFail(new RuntimeException("MSA Init failed with code: " + result));
            }

        } catch (ClassNotFoundException e) {
            // Raised when any of the three classes resolved at the top is missing.
            callback.onFail(new RuntimeException("MSA SDK not found", e));
        } catch (Exception e) {
            callback.onFail(e);
        }
    }

    /**
     * Ensure MSA certificate is initialized, reading from assets directly.
     * <p>
     * Cert file location: {@code context.getPackageName() + ".cert.pem"}
     */
    private static synchronized void ensureCertInitialized(Context context) {
        // Synchronized so concurrent callers run InitCert at most once; a failed attempt leaves
        // the flag false and is retried.
        if (certInitialized) return;

        // Read cert to PEM string and call InitCert
        try {
            String pem = loadPemFromAssetFile(context, context.getPackageName() + ".cert.pem");

            Class<?> mdidSdkHelperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Method initCert = mdidSdkHelperClass.getDeclaredMethod("InitCert", Context.class, String.class);
            initCert.setAccessible(true);
            Object initResult = initCert.invoke(null, context, pem);
            Log.d(TAG, "MSA cert initialized via reflection: " + initResult);
            certInitialized = true;
        } catch (Exception e) {
            Log.e(TAG, "Reflection InitCert failed", e);
        }
    }

    /**
     * Load PEM cert string from assets.
     */
    private static String loadPemFromAssetFile(Context context, String fileName) {
        try {
            // The asset is opened by the full name passed in, relative to assets/.
            java.io.InputStream is = context.getAssets().open(fileName);
            // No charset is given, so the platform default is used, which on Android is UTF-8.
            java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line gets a trailing newline, so line endings become \n and the result
                // always ends with one.
                sb.append(line).append('\n');
            }
            reader.close();
            return sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "Failed to load cert from assets", e);
            // On any read failure the caller receives an empty string and still passes it on.
            return "";
        }
    }
}
