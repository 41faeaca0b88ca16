package com.valrevia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ReflectiveOaidHelper {
    private static final String TAG = "ReflectiveOaidHelper";
    private static final String ASSET_FILE_NAME_CERT = ".cert.pem"; // 你的证书文件名

    private static boolean certInitialized = false;

    public interface Callback {
        void onSuccess(String oaid);
        void onFail(Throwable e);
    }

    public static void getOaid(Context context, Callback callback) {
        try {
            // 初始化证书（只初始化一次）
            ensureCertInitialized(context);

            Class<?> sdkHelperClass = Class.forName("com.bun.msa.MdidSdkHelper");

            Class<?> idListenerClass = Class.forName("com.bun.msa.listener.IIdentifierListener");

            Object listenerProxy = Proxy.newProxyInstance(
                    idListenerClass.getClassLoader(),
                    new Class[]{idListenerClass},
                    (proxy, method, args) -> {
                        if ("OnSupport".equals(method.getName()) && args != null && args.length >= 2) {
                            Object idSupplier = args[1];
                            if (idSupplier != null) {
                                try {
                                    Method getOAID = idSupplier.getClass().getMethod("getOAID");
                                    String oaid = (String) getOAID.invoke(idSupplier);
                                    postToMainThread(() -> callback.onSuccess(oaid));
                                } catch (Exception e) {
                                    postToMainThread(() -> callback.onFail(e));
                                }
                            } else {
                                postToMainThread(() -> callback.onFail(new RuntimeException("IdSupplier is null")));
                            }
                        }
                        return null;
                    }
            );

            Method initSdkMethod = sdkHelperClass.getDeclaredMethod("InitSdk", Context.class, boolean.class, idListenerClass);

            // 调用InitSdk，return code：1008610=同步，1008614=异步
            int returnCode = (int) initSdkMethod.invoke(null, context, true, listenerProxy);
            Log.d(TAG, "InitSdk reflect return code: " + returnCode + " (1008610=同步, 1008614=异步)");

        } catch (Exception e) {
            Log.e(TAG, "Reflective OAID fetch failed", e);
            callback.onFail(e);
        }
    }

    private static void ensureCertInitialized(Context context) {
        if (certInitialized) return;

        try {
            // 读取证书文件内容（.pem）
            String certContent = loadPemFromAssetFile(context, ASSET_FILE_NAME_CERT);

            // 反射调用 InitCert(Context, String)
            Class<?> sdkHelperClass = Class.forName("com.bun.msa.MdidSdkHelper");
            Method initCertMethod = sdkHelperClass.getDeclaredMethod("InitCert", Context.class, String.class);

            Object result = initCertMethod.invoke(null, context, certContent);
            Log.d(TAG, "InitCert reflect result: " + result);
            certInitialized = Boolean.TRUE.equals(result);

        } catch (Exception e) {
            Log.e(TAG, "InitCert reflect failed", e);
        }
    }

    private static String loadPemFromAssetFile(Context context, String filename) {
        StringBuilder sb = new StringBuilder();
        try (InputStream is = context.getAssets().open(filename); BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            return sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "Failed to read cert", e);
            return "";
        }
    }

    private static void postToMainThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
