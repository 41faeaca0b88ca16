/*
 * Tries to get a WebView held inside the platform WebView factory through reflection. It reads the
 * static sProviderInstance of android.webkit.WebViewFactory, then the mWebView field of that
 * provider's runtime class. It returns null when there is no provider or a class or field lookup
 * fails.
 */
package com.alpha.runes.util;

import android.webkit.WebView;

import java.lang.reflect.Field;

public class WebViewUtil {

    /**
     * 通过反射获取已初始化的 WebView 实例对象
     */
    public static WebView getLoadedWebView() {
        try {
            // 通过反射获取 WebViewFactoryProvider 实例对象
            Class<?> webViewFactoryProviderClass = Class.forName("android.webkit.WebViewFactory");
            Field sProviderInstanceField = webViewFactoryProviderClass.getDeclaredField("sProviderInstance");
            sProviderInstanceField.setAccessible(true);
            // The field is static, so get takes null as its target.
            Object sProviderInstance = sProviderInstanceField.get(null);
            if (sProviderInstance == null) {
                return null;
            }
            // 获取 WebViewFactoryProvider 内部成员变量 webView 实例对象
            Field mWebViewField = sProviderInstance.getClass().getDeclaredField("mWebView");
            mWebViewField.setAccessible(true);
            // Other exceptions, such as a failed cast, are not caught here.
            WebView webView = (WebView) mWebViewField.get(sProviderInstance);
            return webView;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
