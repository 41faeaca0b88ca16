package com.valrevia.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.valrevia.NutManager;
import com.valrevia.activity.TempActivty;
import com.valrevia.constant.Constant;
import com.valrevia.entity.InitData;
import com.valrevia.entity.PayInfo;
import com.valrevia.entity.QGUserInfo;
import com.valrevia.net.QGParameter;
import com.valrevia.toast.Toaster;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心(GameSliderBarActivityV2)的网页: 登录后按当前账号生成页面地址, 在侧边栏中加载,
 * 处理页面的调用(关闭、打开链接、注销、输入支付密码、下载), 并把结果告诉页面。
 * 页面调用 window.JObject.callAndroidFunction('{"action":..,"params":{..}}'),
 * SDK 调用页面的 window.callJsFunc({action, params})。
 */
public class SliderBarV2Manager {
    private static final String TAG = "quickgame";
    // 用户中心页面
    private static final String PAGE_PATH = "/h5/userCenter";

    private static SliderBarV2Manager instance;

    private Activity mActivity;
    private WebView webView;
    private LinearLayout webContainer;
    private LinearLayout errorView;
    private String baseUrl;
    private String pageUrl;
    // 下载: 每次开始或停止都换一个编号, 旧下载的回调不再处理
    private int downloadId = 0;
    private boolean downloading = false;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SliderBarV2Manager() {
    }

    public static synchronized SliderBarV2Manager getInstance(Activity activity) {
        if (instance == null) {
            instance = new SliderBarV2Manager();
        }
        if (activity != null) {
            instance.mActivity = activity;
        }
        return instance;
    }

    /**
     * 登录(或切换账号)后按当前账号生成用户中心地址; 页面开着时换成新账号的页面
     */
    public void init() {
        if (mActivity == null) {
            return;
        }
        baseUrl = buildUrl(mActivity);
        if (webView != null) {
            pageUrl = baseUrl;
            loadPage();
        }
    }

    /**
     * 在 container 中打开用户中心; showGift 为要直接打开的栏目(如 "speed"), 可为空。
     * 加载失败时改为显示 errorView。
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void show(LinearLayout container, LinearLayout errorView, String showGift) {
        this.webContainer = container;
        this.errorView = errorView;
        Context context = container.getContext();
        destroyWebView();

        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        webView.addJavascriptInterface(new UserCenterJsInterface(), "JObject");
        webView.setWebViewClient(new UserCenterWebViewClient());
        container.removeAllViews();
        container.addView(webView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (baseUrl == null) {
            baseUrl = buildUrl(context);
        }
        pageUrl = baseUrl;
        if (!TextUtils.isEmpty(showGift)) {
            pageUrl = baseUrl + "&showGift=" + Uri.encode(showGift);
        }
        loadPage();
    }

    /**
     * 关闭用户中心时释放网页
     */
    public void hide(LinearLayout container) {
        if (webView != null && container != null) {
            container.removeView(webView);
        }
        destroyWebView();
        webContainer = null;
        errorView = null;
    }

    public void retry() {
        if (webView == null) {
            if (webContainer != null) {
                show(webContainer, errorView, null);
            }
            return;
        }
        loadPage();
    }

    /**
     * 停止页面发起的下载: 已下载的部分不再处理, 并告诉页面
     */
    public void stopDownLoad() {
        if (!downloading) {
            return;
        }
        downloading = false;
        downloadId++;
        callJsFunc(message("downloadStop", new JSONObject()));
    }

    /**
     * 注销时: 停止下载, 关掉页面, 丢掉账号的页面地址
     */
    public void destorySliderBar() {
        stopDownLoad();
        destroyWebView();
        webContainer = null;
        errorView = null;
        baseUrl = null;
        pageUrl = null;
    }

    /**
     * 支付密码输入完成(QGSdkCoinsPayFragmentV3, from=Slider), 交给页面继续
     */
    public void completePayPassword(String password) {
        JSONObject params = new JSONObject();
        try {
            params.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJsFunc(message("completePayPassword", params));
    }

    /**
     * 调用页面的 window.callJsFunc(json); 页面没有打开时不需要同步
     */
    public void callJsFunc(final JSONObject jsonObject) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView == null) {
                    Log.d(TAG, "SliderBarV2 callJsFunc without page: " + jsonObject);
                    return;
                }
                webView.evaluateJavascript("window.callJsFunc && window.callJsFunc(" + jsonObject.toString() + ")", null);
            }
        });
    }

    private static JSONObject message(String action, JSONObject params) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", action);
            jsonObject.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void loadPage() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (webContainer != null) {
            webContainer.setVisibility(View.VISIBLE);
        }
        Log.d(TAG, "SliderBarV2 load " + pageUrl);
        webView.loadUrl(pageUrl);
    }

    private void destroyWebView() {
        if (webView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.stopLoading();
        webView.removeJavascriptInterface("JObject");
        webView.destroy();
        webView = null;
    }

    private String buildUrl(Context context) {
        String authToken = "";
        Object userInfo = DataManager.getInstance().getData("userInfo");
        if (userInfo instanceof QGUserInfo && ((QGUserInfo) userInfo).getAuthtoken() != null) {
            authToken = ((QGUserInfo) userInfo).getAuthtoken();
        }
        String theme = "";
        Object initData = DataManager.getInstance().getData("initData");
        if (initData instanceof InitData && ((InitData) initData).getAppAuthInfo() != null) {
            theme = ((InitData) initData).getAppAuthInfo().getTheme();
        }
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        String query = new QGParameter(context)
                .addParameter("uid", NutManager.getUID())
                .addParameter("username", NutManager.getRealUserName())
                .addParameter("authToken", authToken)
                .addParameter("theme", theme)
                .addParameter("screenType", landscape ? "1" : "0")
                .create();
        return Constant.HOST + PAGE_PATH + "?" + query;
    }

    private Activity pageActivity() {
        if (webView != null && webView.getContext() instanceof Activity) {
            return (Activity) webView.getContext();
        }
        return mActivity;
    }

    private void download(String url, String name) {
        final Activity activity = pageActivity();
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (TextUtils.isEmpty(name)) {
            name = Uri.parse(url).getLastPathSegment();
            if (TextUtils.isEmpty(name)) {
                name = "download.apk";
            }
        }
        name = new File(name).getName();
        if (TextUtils.isEmpty(name) || "..".equals(name)) {
            name = "download.apk";
        }
        final File file = new File(new File(activity.getFilesDir(), "download"), name);
        final int id = ++downloadId;
        downloading = true;
        DataManager.getInstance().download(url, file.getAbsolutePath(), new DataManager.DownloadUpdateListener() {
            @Override
            public void onUpdate(int totalThread, int finished, int length) {
                if (id != downloadId) {
                    // 已停止: 下载完的文件不保留
                    if (finished == length && file.exists()) {
                        file.delete();
                    }
                    return;
                }
                JSONObject params = new JSONObject();
                try {
                    params.put("finished", finished);
                    params.put("length", length);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (finished == length && file.exists()) {
                    downloading = false;
                    try {
                        params.put("path", file.getAbsolutePath());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callJsFunc(message("downloadComplete", params));
                } else {
                    callJsFunc(message("downloadProgress", params));
                }
            }

            @Override
            public void onDownloadError(String errorMsg) {
                if (id != downloadId) {
                    return;
                }
                downloading = false;
                JSONObject params = new JSONObject();
                try {
                    params.put("message", errorMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callJsFunc(message("downloadError", params));
            }
        });
    }

    private void handleAction(String action, JSONObject params) {
        Activity activity = pageActivity();
        switch (action) {
            case "closePage":
                if (activity != null) {
                    activity.finish();
                }
                break;
            case "openUrl":
                if (activity != null) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(params.optString("url"))));
                    } catch (Exception e) {
                        Log.e(TAG, "openUrl: " + e);
                        Toaster.show("无法打开: " + params.optString("url"));
                    }
                }
                break;
            case "logout":
                // 注销后若当前是用户中心页面会随之关闭
                NutLoginManager.getInstance().logout(activity);
                break;
            case "payPassword":
                // 输入 6 位支付密码, 完成后经 completePayPassword 回到页面
                if (activity != null) {
                    Intent intent = new Intent(activity, TempActivty.class);
                    intent.putExtra("from", "Slider");
                    intent.putExtra("payType", params.optInt("payType", 173));
                    intent.putExtra("amount", params.optDouble("amount", 1.00));
                    PayInfo.payPrice = String.valueOf(params.optDouble("amount", 1.00));
                    activity.startActivity(intent);
                }
                break;
            case "modifyPassword":
                // 用手机验证码重置登录密码, 成功后会注销
                if (activity != null) {
                    Intent intent = new Intent(activity, TempActivty.class);
                    intent.putExtra("from", "modify_password");
                    intent.putExtra("extra", params.optString("phone"));
                    activity.startActivity(intent);
                }
                break;
            case "setPayPassword":
                if (activity != null) {
                    Intent intent = new Intent(activity, TempActivty.class);
                    intent.putExtra("from", "set_pay_password");
                    activity.startActivity(intent);
                }
                break;
            case "download":
                download(params.optString("url"), params.optString("name"));
                break;
            case "stopDownload":
                stopDownLoad();
                break;
            default:
                Log.d(TAG, "SliderBarV2 unknown action: " + action);
                break;
        }
    }

    private class UserCenterJsInterface {
        @JavascriptInterface
        public String callAndroidFunction(String parameter) {
            Log.d(TAG, "SliderBarV2 callAndroidFunction: " + parameter);
            final String action;
            final JSONObject params;
            try {
                JSONObject json = new JSONObject(parameter);
                action = json.optString("action");
                JSONObject p = json.optJSONObject("params");
                params = p == null ? new JSONObject() : p;
            } catch (JSONException e) {
                return "";
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleAction(action, params);
                }
            });
            return "";
        }
    }

    private class UserCenterWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                return true;
            }
            String host = Uri.parse(url).getHost();
            if (host != null && host.equalsIgnoreCase(Uri.parse(Constant.HOST).getHost())) {
                return false;
            }
            // 其他站点交给外部浏览器打开
            Activity activity = pageActivity();
            if (activity != null) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Log.e(TAG, "SliderBarV2 open external: " + e);
                }
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.e(TAG, "SliderBarV2 page error " + errorCode + " " + description + " " + failingUrl);
            if (webContainer != null && errorView != null) {
                webContainer.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        }
    }
}
