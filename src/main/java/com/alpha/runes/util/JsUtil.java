package com.alpha.runes.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Speed for web games (engine codes 6/7): the page's scripts are served with the speed script in
 * front, and the speed is handed to the page through window.alphaSetSpeed.
 * The speed script scales the page's clock (Date.now, performance.now, requestAnimationFrame
 * time) and its timers (setTimeout, setInterval) by the speed.
 */
public class JsUtil {
    /** The speed last asked for; new pages start at it. */
    private static volatile int speed = 1;
    private static WeakReference<WebView> lastWebView = new WeakReference<>(null);

    private static final String SPEED_JS = "(function(){"
            + "if(window.alphaSetSpeed){return;}"
            + "var rate=%d;"
            + "var dNow=Date.now.bind(Date),pNow=performance.now.bind(performance);"
            + "var baseD=dNow(),baseP=pNow(),virtD=baseD,virtP=baseP;"
            + "function vD(){return virtD+(dNow()-baseD)*rate;}"
            + "function vP(){return virtP+(pNow()-baseP)*rate;}"
            + "Date.now=function(){return Math.floor(vD());};"
            + "performance.now=function(){return vP();};"
            + "var st=window.setTimeout,si=window.setInterval;"
            + "window.setTimeout=function(f,t){var a=[].slice.call(arguments,2);return st.apply(window,[f,(t||0)/rate].concat(a));};"
            + "window.setInterval=function(f,t){var a=[].slice.call(arguments,2);return si.apply(window,[f,(t||0)/rate].concat(a));};"
            + "var raf=window.requestAnimationFrame;"
            + "if(raf){window.requestAnimationFrame=function(cb){return raf.call(window,function(){cb(vP());});};}"
            + "window.alphaSetSpeed=function(r){virtD=vD();virtP=vP();baseD=dNow();baseP=pNow();rate=r>0?r:1;};"
            + "})();\n";

    /**
     * The script the request asks for, with the speed script (named jsName) in front of it.
     * Runs on the WebView's loader thread.
     */
    public static String getUrlData(WebResourceRequest request, String jsName) {
        String page = "";
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.getUrl().toString()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            Map<String, String> headers = request.getRequestHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            try (InputStream in = conn.getInputStream()) {
                page = RequestUtil.read(in);
            }
        } catch (Exception e) {
            Log.e("JsUtil", request.getUrl() + ": " + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return speedScript(jsName) + page;
    }

    /** Hands the speed to the page in the WebView. */
    public static void speedAsset(WebView webView, int speed) {
        if (webView != null) {
            lastWebView = new WeakReference<>(webView);
        }
        speedAsset(speed);
    }

    /** Keeps the speed and hands it to the page last given. */
    public static void speedAsset(int speed) {
        JsUtil.speed = speed;
        final WebView webView = lastWebView.get();
        if (webView == null) {
            return;
        }
        final String js = "window.alphaSetSpeed&&window.alphaSetSpeed(" + speed + ");";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }

    /** The native library's script (Constants.jsCode) when it gave one, then the speed script. */
    private static String speedScript(String jsName) {
        String js = "/* " + jsName + " */\n";
        if (!TextUtils.isEmpty(Constants.jsCode)) {
            js += Constants.jsCode + "\n";
        }
        return js + String.format(java.util.Locale.US, SPEED_JS, speed);
    }
}
