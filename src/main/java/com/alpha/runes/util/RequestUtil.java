package com.alpha.runes.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alpha.runes.callback.RunesManagerGetTokenCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Requests to the speed server: an HTTP POST of a JSON body; the answer body goes to the callback.
 * Runs on the calling thread (callers run it on their own thread).
 * The server's host comes from the SDK config file (assets quickgame_sdk/sdkconfig.txt), key
 * "speed_host", else "host": it replaces the scheme and host of the url the caller names, the
 * path stays.
 */
public class RequestUtil {
    private static final String CONFIG = "quickgame_sdk/sdkconfig.txt";

    /** Speed init: the answer holds the token and the speed config. */
    public static void postJsonData(String url, String json, Context context, RunesManagerGetTokenCallback callback, int type) {
        post(url, json, context, callback);
    }

    /** Speed plans: the answer's "data" holds the encrypted plan list. */
    public static void getSpeedModel(String url, String json, Context context, RunesManagerGetTokenCallback callback, int type) {
        post(url, json, context, callback);
    }

    private static void post(String url, String json, Context context, RunesManagerGetTokenCallback callback) {
        String target = withConfiguredHost(context, url);
        if (target == null) {
            callback.onFailed("speed server host not set");
            return;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                callback.onFailed("http " + code);
                return;
            }
            String body;
            try (InputStream in = conn.getInputStream()) {
                body = read(in);
            }
            callback.onSuccess(body);
        } catch (Exception e) {
            Log.e("RequestUtil", target + ": " + e.getMessage());
            callback.onFailed(String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** The url with the configured host in place of its own, or null when no host is set. */
    private static String withConfiguredHost(Context context, String url) {
        String host = null;
        try (InputStream in = context.getAssets().open(CONFIG)) {
            Properties config = new Properties();
            config.load(in);
            host = config.getProperty("speed_host", config.getProperty("host"));
        } catch (Exception e) {
            Log.e("RequestUtil", "no " + CONFIG + ": " + e.getMessage());
        }
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        host = host.trim();
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        URI uri = URI.create(url);
        String path = uri.getRawPath() == null ? "" : uri.getRawPath();
        String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
        return host + path + query;
    }

    static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }
}
