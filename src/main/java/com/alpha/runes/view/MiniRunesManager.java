/*
 * Initializes a game speed-up feature for a host activity and then applies speed changes to
 * whatever engine the game uses. Setup runs through init: it reads the caller's parameter map,
 * restores cached state from PreferencesUtil, and either parses a supplied speedConfig or fetches
 * one from the server on a background thread, with initData and getSpeedConfig filling the token
 * and engine fields. Native loading status comes back as Message codes through mHandler, which
 * reports to the InitRunesManagerCallback and any RunesInitCallback. initWebview takes over the
 * game's WebView with a client that forwards to the host's original client, and runSpeed later
 * chooses a speed path from engineCode and mode.
 */
package com.alpha.runes.view;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alpha.runes.bean.LibBean;
import com.alpha.runes.callback.RunesDismissCallback;
import com.alpha.runes.callback.RunesInitCallback;
import com.alpha.runes.callback.RunesManagerGetTokenCallback;
import com.alpha.runes.dialog.DialogDismissListener;
import com.alpha.runes.enu.RunesStatusCode;
import com.alpha.runes.util.AESUtils;
import com.alpha.runes.util.BarUtils;
import com.alpha.runes.util.Base64Util;
import com.alpha.runes.util.Constants;
import com.alpha.runes.util.FindViewByType;
import com.alpha.runes.util.JsUtil;
import com.alpha.runes.util.PreferencesUtil;
import com.alpha.runes.util.RequestUtil;
import com.alpha.runes.util.Tool;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton; most state is instance fields, but the activity, the parameter map and
 * the float-ball flag are static, so every caller shares them.
 */
public class MiniRunesManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile MiniRunesManager runesManager;
    /**
     * Speed token, filled from speedConfig, from preferences, or from the server response in
     * initData; an empty value skips WebView setup and the float-ball path in init.
     */
    private String token;
    private String speedConfig;
    private String alphaRunesSpeedShow;
    /**
     * Last activity passed to init or initWebView; toasts, preferences and UI-thread posts all go
     * through it.
     */
    public static Activity mContext;
    /**
     * WebViewClient the game's WebView had before MyH5WebviewClient replaced it, so callbacks can
     * still reach the host.
     */
    private WebViewClient hostClient;
    private WebView webView;
    private RunesInitCallback runesInitCallback;
    private static String gameLib;
    public String platform;
    /**
     * Engine selectors read from the config; runSpeed uses the pair to choose how speed is
     * applied.
     */
    public int engineCode, mode;
    public String tips;
    private static int version;
    /**
     * Set by the handler and reInitTools; triggerRunes and initTools skip Tool.init while it is
     * true.
     */
    public Boolean isInitRunes = false;
    /**
     * Float-ball visibility flag restored from preferences in init; showHideFloatBall treats "1"
     * as show and "2" as hide.
     */
    static String show_hide = null;
    /**
     * Caller's parameter map from init, read again for the "floatBall" switch and handed to the
     * float-ball manager.
     */
    static HashMap<String, String> map;
    private boolean isNeedUpdate = false;
    /**
     * Base64-decoded form of the current token, refreshed whenever the token changes.
     */
    byte[] bytes;
    InitRunesManagerCallback managerCallback;

    private static LibBean libBean;
    byte[] decode = "".getBytes();
    private boolean isInitSuccessful = false;

    /**
     * Double-checked locking: the unsynchronized null test keeps the common path lock-free, and
     * the second test inside the lock stops two threads from each creating an instance.
     */
    public static MiniRunesManager getInstance() {
        if (runesManager == null) {
            synchronized (MiniRunesManager.class) {
                if (runesManager == null) {
                    runesManager = new MiniRunesManager();
                }
            }
        }
        return runesManager;
    }

    /**
     * Receives the status codes sent to mHandler, which is handed to Tool.loadRunes, and turns
     * them into success or failure callbacks.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            // Codes 0, 2, 6 and 7 count as success; 6 and 7 also switch Constants.platForm to
            // "js".
            if (message.what == 0 || message.what == 6 || message.what == 7 || message.what == 2) {
                if (message.what == 6 || message.what == 7) {
                    Constants.platForm = "js";
                }
                // RunesInitCallback is only set by initTools or reInitTools, so before those calls
                // only managerCallback hears about the result.
                if (runesInitCallback != null) {
                    MiniRunesManager.mContext.getApplication().getPackageName();
                    isInitSuccessful = true;
                    isInitRunes = true;
                    runesInitCallback.onSuccess();
                }
                // managerCallback is assigned in init, so this path expects init to have run
                // before any message arrives.
                managerCallback.onSuccess();
            } else {
                // Only codes 1, 3 and 4 are failures; they hide the float ball and pass the mapped
                // RunesStatusCode to the init callback.
                if (message.what == 1 || message.what == 3 || message.what == 4) {
                    hideFloatBall();
                    managerCallback.onFailed(RunesStatusCode.getStatus(message.what));
                }
                // For the init-tools callback the failure text is the status message followed by
                // the raw code, for example a code 3 message ends in "code:3".
                if (runesInitCallback != null) {
                    if (message.what == 1 || message.what == 3 || message.what == 4) {
                        isInitRunes = false;
                        hideFloatBall();
                        runesInitCallback.onFailed(RunesStatusCode.getStatus(message.what).getMsg() + "code:" + message.what);
                    } else {
                        // Codes outside both lists, such as 5, are still reported to the
                        // init-tools callback as success.
                        runesInitCallback.onSuccess();
                        isInitRunes = true;
                    }
                }

            }
            // Returning false lets the Handler go on to its own handleMessage after this callback.
            return false;
        }
    });

    /**
     * Entry point, and the only assignment of managerCallback. It prepares the status bar height,
     * native loading and preferences, resolves a token, and then either configures from a known
     * token or gets the config through initData, directly or via the network.
     */
    public void init(final HashMap<String, String> paramsMap,  Activity context,  final InitRunesManagerCallback callback) {
        setStatusBarHeight(context);
        mContext = context;
        managerCallback = callback;
        Tool.loadRunes(context, mHandler);
        initLifeListener(context.getApplication());
        MiniRunesManager.map = paramsMap;
        // A speedConfig without a non-empty "packages" field fails at once with status 7 and stops
        // init; malformed JSON here is only logged and init goes on.
        if (paramsMap.containsKey("speedConfig")) {
            String speedConfig = paramsMap.get("speedConfig");
            try {
                JSONObject json = new JSONObject(speedConfig);
                String packages = json.optString("packages");
                if (TextUtils.isEmpty(packages)) {
                    callback.onFailed(RunesStatusCode.getStatus(7));
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An empty theme leaves Constants.theme unchanged.
        if (paramsMap.containsKey("theme")) {
            String theme = paramsMap.get("theme");
            if (!TextUtils.isEmpty(theme)) {
                Constants.theme = theme;
            }
        }

        // The float-ball manager gets the same map before anything tries to show the ball.
        MiniRunesFloatBallManager.getInstance().init(context, map);

        //悬浮球是否显示
        show_hide = PreferencesUtil.getString(mContext, "alpha_runes_speed_show", "");
        // "rate" must parse as an integer; a non-numeric value throws NumberFormatException out of
        // init.
        if (paramsMap.containsKey("rate")) {
            PreferencesUtil.saveInt(mContext, "alpha_runes_number", Integer.parseInt(paramsMap.get("rate")));
        }
        // This saved flag must equal "show" before init or initData will display the float ball.
        alphaRunesSpeedShow = PreferencesUtil.getString(mContext, "alpha_runes_speed_float_ball_show", "");
        // A token inside speedConfig wins; without speedConfig the token saved by an earlier
        // initData run is reused.
        if (paramsMap.containsKey("speedConfig")) {
            speedConfig = paramsMap.get("speedConfig");
            try {
                JSONObject jsonObject1 = new JSONObject(speedConfig);
                token = jsonObject1.getString("token");
                Tool.init(context, token);
            } catch (Exception e) {
                Log.e(MiniRunesManager.class.getSimpleName(), e.getMessage());
            }
        }else{
            // Empty when no earlier run has saved a token, which sends init down the else branch
            // below.
            token = PreferencesUtil.getString(mContext, "alpha_runes_token","");
        }
        //加速功能初始化
        if(token != null && !TextUtils.isEmpty(token)){
            // WebView takeover needs a token because MyH5WebviewClient is installed together with
            // Tool.init for it.
            initWebview();
        }

        // Known-token path: configuration comes from data already held, with no network call.
        if (!TextUtils.isEmpty(token) && !isNeedUpdate) {
            Log.e("RunesManager.init", "开始复制so文件");
            // Marks the tool as set up and speed as not running in preferences before the config
            // is applied.
            PreferencesUtil.saveBoolean(mContext, "alpha_runes_tool_type", true);
            PreferencesUtil.saveBoolean(mContext, "alpha_runes_speed_type", false);
            //解码token
            bytes = Base64Util.decode(token);
            // The float ball appears only when the saved flag is "show" and "floatBall" is absent
            // or exactly "1"; any other "floatBall" value keeps it hidden here.
            if(map.containsKey("floatBall")){
                if(map.get("floatBall").equals("1")){
                    if(alphaRunesSpeedShow.equals("show")){
                        showFloatBall(mContext);
                    }
                }
            }else{
                if (alphaRunesSpeedShow.equals("show")) {
                    showFloatBall(mContext);
                }
            }

            // The config decrypted by an earlier initData run is cached under this key and used
            // when no speedConfig was passed.
            String aes_str = PreferencesUtil.getString(mContext, "alpha_aes_str", "");
            if (!TextUtils.isEmpty(speedConfig)) {
                getSpeedConfig(speedConfig);
            } else if (!TextUtils.isEmpty(aes_str)) {
                getSpeedConfig(aes_str);
            }
        } else {
            Log.e("RunesManager.init", "RunesManager.init5");
            // Reaching here with speedConfig means it had no usable token, so initData parses it
            // as a server-style response instead.
            if (paramsMap.containsKey("speedConfig")) {
                String token = paramsMap.get("speedConfig");
                if (!TextUtils.isEmpty(token)) {
                    initData(token);
                }
            }else{
                // The request runs on a new thread, so initData and its UI work run off the main
                // thread when the response arrives.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // The whole parameter map is posted as a JSON object; the response body is
                        // passed to initData as is.
                        RequestUtil.postJsonData( "https://api.speed.example/speed/init" , new JSONObject(paramsMap).toString(), mContext, new RunesManagerGetTokenCallback() {
                            @Override
                            public void onSuccess(Object t1) {
                                Log.e("RunesManager.init", "firstInitSuccess");
                                initData(t1);

                            }

                            @Override
                            public void onFailed(String msg) {
                                Log.e("RunesManager.init", "firstInitFailed");
                                // Saving "2" makes later showHideFloatBall calls hide the ball,
                                // and the ball is hidden now as well.
                                PreferencesUtil.saveString(mContext, "alpha_runes_speed_show", "2");
                                hideFloatBall();
                            }
                        }, 1);

                    }
                }).start();
            }

        }
    }

    /**
     * Registers callbacks on the whole application; only activity resume does anything, logging
     * the resumed activity's class name.
     */
    private void initLifeListener(Application application) {

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.d("nutgame", "MiniRunesManager.onActivityResumed:"+activity.getLocalClassName());
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }


    public Activity getmActivity() {
        return mContext;
    }

    /**
     * Builds a LibBean from a "version" number and a "list" of entries each holding "cpu", "link"
     * and "version"; any missing key throws JSONException. The result is also stored in the static
     * libBean that initData reads next.
     */
    public static LibBean parseJson(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        int version = jsonObject.getInt("version");
        JSONArray listArray = jsonObject.getJSONArray("list");

        List<LibBean.ListBean> listBeans = new ArrayList<>();
        for (int i = 0; i < listArray.length(); i++) {
            JSONObject listObject = listArray.getJSONObject(i);
            String cpu = listObject.getString("cpu");
            String link = listObject.getString("link");
            int listVersion = listObject.getInt("version");

            LibBean.ListBean listBean = new LibBean.ListBean(cpu, link, listVersion);
            listBeans.add(listBean);
        }
        // For a list of two entries the bean holds two ListBean objects in list order.
        return libBean = new LibBean(version, listBeans);
    }

    /**
     * Copies engine and display settings from a decrypted config into fields and preferences.
     * Missing keys become empty strings or 0 through the opt getters, and a parse failure only
     * shows a toast, leaving earlier values in place.
     */
    private void getSpeedConfig(String config) {
        JSONObject jsonObject1 = null;
        try {
            jsonObject1 = new JSONObject(config);
            token = jsonObject1.optString("token");
            gameLib = jsonObject1.optString("gameLib");
            platform = jsonObject1.optString("engineName");
            engineCode = jsonObject1.optInt("engineCode");
            mode = jsonObject1.optInt("mode");
            double ratio = jsonObject1.optDouble("ratio");
            // The ratio is stored as a float in preferences rather than in a field.
            PreferencesUtil.saveFloat(mContext, "alpha_runes_ratio", (float) ratio);
            String tokenRefresh = jsonObject1.optString("tokenRefresh");
            PreferencesUtil.saveString(mContext, "alpha_runes_update_time", tokenRefresh);
            tips = jsonObject1.optString("tips");
            // Icons are cached only when the array has at least one entry, so an empty array keeps
            // any earlier cached icons.
            if (jsonObject1.has("icons")) {
                JSONArray jsonArray = jsonObject1.optJSONArray("icons");
                if (jsonArray.length() > 0) {
                    String icons = jsonArray.toString();
                    PreferencesUtil.saveString(mContext, "alpha_icons", icons);
                }
            }
        } catch (JSONException e) {
            Toast.makeText(mContext, "加速参数解析失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only restarts native loading; status still arrives through mHandler.
     */
    private void copySoFile(Activity context) {
        Tool.loadRunes(context, mHandler);
    }

    /**
     * Builds the per-ABI path inside app-private storage, creating the folder if needed; for cpu
     * "arm64-v8a" the result is the files dir, then "/arm64-v8a/librunes.so".
     */
    private static String getDestinationPath(Activity context, String cpu) {
        File file = new File(context.getFilesDir().getPath() + "/" + cpu);
        if (!file.exists()) {
            file.mkdirs();
        }
        String destPath = file.getPath() + "/" + "librunes.so";
        return destPath;
    }

    /**
     * Fetches the speed plan list on a background thread and reports the result through the given
     * callback.
     */
    private void getSpeedModels(HashMap<String, String> paramsMap, final InitRunesManagerCallback callback) {
        new Thread() {
            @Override
            public void run() {
                RequestUtil.getSpeedModel("https://api.speed.example/speed/plan", new JSONObject(paramsMap).toString(), mContext, new RunesManagerGetTokenCallback() {
                    @Override
                    public void onSuccess(Object t1) {
                        Log.e("RunesManager.SpeedModel", t1.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(t1.toString());
                            int code = jsonObject.optInt("code");
                            // Only response code 0 is accepted; any other code is mapped through
                            // RunesStatusCode and passed to onFailed.
                            if (code == 0) {
                                String data = jsonObject.optString("data");
                                // The "data" field is encrypted; after AESUtils.decrypt it must be
                                // a JSON array.
                                String aes_str = AESUtils.decrypt(data);
                                Log.e("---mSM解密后的data数据--", aes_str);
                                // The decrypted plan list is cached under "speedList" before it is
                                // parsed, so it is stored even if parsing then fails.
                                PreferencesUtil.saveString(mContext, "speedList", aes_str);
                                JSONArray js = new JSONArray(aes_str);
                                for (int i = 0; i < js.length(); i++) {
                                    Log.e("---m解密后的item数据--", js.get(i).toString());
                                }
                                callback.onSuccess();
                            } else {
                                callback.onFailed(RunesStatusCode.getStatus(jsonObject.optInt("code")));
                            }

                        } catch (JSONException e) {
                            // A parse failure is rethrown unchecked on the worker thread, so
                            // onFailed is not called for it.
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        // A network failure is only logged; the callback gets no result.
                        Log.e("RunesManager.SpeedMode", msg);
                    }
                }, 1);
            }
        }.start();
    }

    /**
     * Reads a server response or a speedConfig string, takes the token and engine config from it,
     * saves them, and brings up the float ball, Tool.init and the WebView. Any JSON error is
     * printed and stops the remaining steps.
     */
    private void initData(final Object t1) {
        JSONObject jsonObject1;
        String code = "";
        try {
            String data = "";
            jsonObject1 = new JSONObject(t1.toString());
            // A response that carries a token is used as the config itself; otherwise its "data"
            // and "code" fields are read.
            if (jsonObject1.has("token")) {
                token = jsonObject1.getString("token");
            } else {
                // optString turns a numeric code into text, so {"code":0,"data":"..."} gives code
                // "0".
                data = jsonObject1.optString("data");
                code = jsonObject1.optString("code");
            }
            // Failure only when the code is not "0" and no token is known. A response with a token
            // leaves code as "", but the non-empty token still sends it to the success branch.
            if (!code.equals("0") && TextUtils.isEmpty(token)) {
                PreferencesUtil.saveString(mContext, "alpha_runes_speed_show", "2");
                Log.e("RunesManager.init", "RunesManager.init9");
                String message = jsonObject1.optString("message");
                // initData can run on the network thread, so the server message toast is posted to
                // the UI thread.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

                    }
                });
            } else {
                // When the response had a token, data is still "" and that is what gets decrypted
                // and cached here.
                String aes_str = AESUtils.decrypt(data);
                PreferencesUtil.saveString(mContext, "alpha_aes_str", aes_str);
                // With a token the response object stays the config source; without one the
                // decrypted text becomes the new source.
                if (!TextUtils.isEmpty(token)) {
                    Log.e("radio", jsonObject1.optString("ratio"));
                } else {
                    // Example: {"code":0,"data":"<cipher>"} has no token, so the decrypted JSON
                    // now supplies the token, gameLib and engine fields.
                    jsonObject1 = new JSONObject(aes_str);
                }
                // The token is read again from whichever object is now the source, so a decrypted
                // config may replace the earlier value, or blank it if the key is missing.
                token = jsonObject1.optString("token");
                gameLib = jsonObject1.optString("gameLib");
                platform = jsonObject1.optString("engineName");
                engineCode = jsonObject1.optInt("engineCode");
                mode = jsonObject1.optInt("mode");
                String tokenRefresh = jsonObject1.optString("tokenRefresh");
                PreferencesUtil.saveString(mContext, "alpha_runes_update_time", tokenRefresh);
                tips = jsonObject1.optString("tips");
                if (jsonObject1.has("icons")) {
                    JSONArray jsonArray = jsonObject1.optJSONArray("icons");
                    if (jsonArray.length() > 0) {
                        String icons = jsonArray.toString();
                        PreferencesUtil.saveString(mContext, "alpha_icons", icons);
                    }
                }
                //解析json
                parseJson(gameLib);
                // parseJson must succeed on the gameLib text, which itself has to be JSON;
                // otherwise the exception skips everything below.
                version = libBean.getVersion();
                Log.e("RunesManager.init", "RunesManager.init11");
                PreferencesUtil.saveInt(mContext, "alpha_runes_version", version);
                // Unlike getSpeedConfig, a missing ratio is saved as 1.0.
                PreferencesUtil.saveFloat(mContext, "alpha_runes_ratio", (float) jsonObject1.optDouble("ratio", 1.0));
                //加速功能初始化

                if (!token.isEmpty()) {
                    // Same float-ball rule as in init: saved flag "show" and "floatBall" absent or
                    // "1".
                    if(map.containsKey("floatBall")){
                        if(map.get("floatBall").equals("1")){
                            if(alphaRunesSpeedShow.equals("show")){
                                showFloatBall(mContext);
                            }
                        }
                    }else{
                        if (alphaRunesSpeedShow.equals("show")) {
                            showFloatBall(mContext);
                        }
                    }
                    // Then the static show_hide flag and the map get the final say on visibility.
                    showHideFloatBall();
                    // Saving the token lets the next init take the known-token path without a
                    // network call.
                    PreferencesUtil.saveString(mContext, "alpha_runes_token", token);
                    bytes = Base64Util.decode(token);
                    PreferencesUtil.saveBoolean(mContext, "alpha_runes_speed_type", false);
                    Tool.init(mContext, token);
                }

                // The WebView is hooked even when the token ended up empty.
                initWebview();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //初始化加速功能
    public void initWebview() {
        // Finds the game's WebView in the current activity and prepares it for speed control; does
        // nothing but log when none is found.
        webView = FindViewByType.findWebView(mContext);
        // getWebViewClient exists only from API 26, so on older devices hostClient stays unset and
        // the replacement client falls back to default behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //保存原有的WebViewClient
            if (webView != null) {
                // Captured before the client is replaced so the original can still receive
                // forwarded callbacks.
                hostClient = webView.getWebViewClient();
            }

        }
        // Tool.init is called again here with the current token before the WebView is set up.
        if (webView != null) {
            if (!TextUtils.isEmpty(token)) {
                Tool.init(mContext, token);
            }
            // WebView settings must be changed on the UI thread, and this method can be reached
            // from initData's network thread.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 设置webview

                    WebSettings webSettings = webView.getSettings();
                    // 设置WebView是否允许执行JavaScript脚本，默认false，不允许
                    webSettings.setJavaScriptEnabled(true);
                    // 设置WebView是否允许JavaScript打开新的窗口，默认false，不允许
                    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                    // 设置WebView是否允许访问文件数据
                    webSettings.setAllowFileAccess(true);
                    // 设置布局算法
                    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                    // 支持缩放
                    webSettings.setSupportZoom(true);
                    // 使用内置的缩放控件
                    webSettings.setBuiltInZoomControls(true);
                    // 设置是否启用宽视口支持，默认false，不启用
                    webSettings.setUseWideViewPort(true);
                    // 支持多窗口
                    webSettings.setSupportMultipleWindows(true);
                    // 设置是否启用DOM存储API，默认false，不启用
                    webSettings.setDomStorageEnabled(true);
                    // 设置是否启用WebView内的地理位置API，默认true，启用
                    webSettings.setGeolocationEnabled(true);
                    // 设置插件状态
                    webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
                    // 设置WebView的渲染优先级
                    webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                    // 允许JavaScript自动打开窗口
                    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                    // 禁止多窗口
                    webSettings.setSupportMultipleWindows(false);
                    // 媒体播放无需用户手势
                    webSettings.setMediaPlaybackRequiresUserGesture(false);
                    //允许接收 Cookies
                    CookieManager.getInstance().setAcceptCookie(true);
                    // Where setters repeat, the later call wins: multiple windows end up disabled,
                    // and cookies are accepted and synced.
                    CookieSyncManager.createInstance(mContext).startSync();
                    CookieManager.getInstance().setAcceptCookie(true);
                    CookieSyncManager.createInstance(mContext).startSync();

                    // Installing the client last means the settings above are in place before
                    // requests start going through it.
                    webView.setWebViewClient(new MyH5WebviewClient());

                }
            });
        } else {
            Log.e("webview", "webview为空");
        }
    }

    /**
     * Same setup as initWebview, but for a WebView in the given activity, which also becomes the
     * shared mContext.
     */
    public void initWebView(Activity context) {
        mContext = context;
        webView = FindViewByType.findWebView(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //保存原有的WebViewClient
            if (webView != null) {
                hostClient = webView.getWebViewClient();
            }

        }
        if (webView != null) {
            if (!TextUtils.isEmpty(token)) {
                Tool.init(mContext, token);
            }
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 设置webview

                    WebSettings webSettings = webView.getSettings();
                    // 设置WebView是否允许执行JavaScript脚本，默认false，不允许
                    webSettings.setJavaScriptEnabled(true);
                    // 设置WebView是否允许JavaScript打开新的窗口，默认false，不允许
                    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                    // 设置WebView是否允许访问文件数据
                    webSettings.setAllowFileAccess(true);
                    // 设置布局算法
                    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                    // 支持缩放
                    webSettings.setSupportZoom(true);
                    // 使用内置的缩放控件
                    webSettings.setBuiltInZoomControls(true);
                    // 设置是否启用宽视口支持，默认false，不启用
                    webSettings.setUseWideViewPort(true);
                    // 支持多窗口
                    webSettings.setSupportMultipleWindows(true);
                    // 设置是否启用DOM存储API，默认false，不启用
                    webSettings.setDomStorageEnabled(true);
                    // 设置是否启用WebView内的地理位置API，默认true，启用
                    webSettings.setGeolocationEnabled(true);
                    // 设置插件状态
                    webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
                    // 设置WebView的渲染优先级
                    webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                    // 允许JavaScript自动打开窗口
                    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                    // 禁止多窗口
                    webSettings.setSupportMultipleWindows(false);
                    // 媒体播放无需用户手势
                    webSettings.setMediaPlaybackRequiresUserGesture(false);
                    //允许接收 Cookies
                    CookieManager.getInstance().setAcceptCookie(true);
                    CookieSyncManager.createInstance(mContext).startSync();
                    CookieManager.getInstance().setAcceptCookie(true);
                    CookieSyncManager.createInstance(mContext).startSync();

                    webView.setWebViewClient(new MyH5WebviewClient());

                }
            });
        } else {
            Log.e("webview", "webview为空");
        }
    }

    /**
     * Loads the native part again, reporting through mHandler, and initializes it only when an
     * earlier result has not already marked it ready.
     */
    public void triggerRunes() {
        //加载引擎
        Tool.loadRunes(mContext, mHandler);
        // While isInitRunes is true, the load still happens but Tool.init is not repeated.
        if (!isInitRunes) {
            //初始化引擎
            Tool.init(mContext, token);
        }
    }

    /**
     * Stores the callback that the handler will notify, then starts Tool.init unless it is already
     * done.
     */
    public void initTools(RunesInitCallback runesInitCallback) {
        this.runesInitCallback = runesInitCallback;
        if (!isInitRunes) {
            Tool.init(mContext, token);
        }

    }

    /**
     * Runs a synchronous re-init with a new token and reports the returned code straight to the
     * callback, instead of waiting for the handler.
     */
    public void reInitTools(String token, RunesInitCallback runesInitCallback) {
        Tool.loadRunes(mContext, mHandler);
        int result = Tool.init(mContext, token);
        // Only the AVAILABLE code counts as success.
        if (result == RunesStatusCode.AVAILABLE.getCode()) {
            isInitRunes = true;
            runesInitCallback.onSuccess();
        } else {
            // Codes below 5 are mapped to their status message; 5 and above get a generic
            // unknown-error message.
            if (result < 5) {
                runesInitCallback.onFailed(RunesStatusCode.getStatus(result).getMsg());
            } else {
                runesInitCallback.onFailed("初始化发生未知错误");
            }
            // A failed re-init saves "2", so later showHideFloatBall calls hide the float ball.
            PreferencesUtil.saveString(mContext, "alpha_runes_speed_show", "2");
            isInitRunes = false;
        }

    }

    /**
     * Public entry for changing speed; all the work is in runSpeed.
     */
    public void setSpeed(float speed) {
        runSpeed(speed);
    }

    /**
     * Applies a speed factor through the path that matches the configured engine.
     */
    private void runSpeed(float speed) {
        Log.e("nutgame", "runSpped:" + speed + " engineCode:" + engineCode + "mode: " + mode);

        // The tips toast appears only on the first speed change after install; the flag is then
        // saved as false.
        boolean alphaFirstRunnes = PreferencesUtil.getBoolean(mContext, "alpha_first_runnes", true);
        if (alphaFirstRunnes) {
            if (!TextUtils.isEmpty(tips)) {
                mContext.runOnUiThread(() -> Toast.makeText(mContext, tips, Toast.LENGTH_SHORT).show());
            }
            PreferencesUtil.saveBoolean(mContext, "alpha_first_runnes", false);
        }
        // engineCode 4 with mode 2 goes through the Cocos2d-x JS bridge; engineCode 4 with mode 3,
        // like every unmatched pair, uses Tool.update.
        if (engineCode == 4 && mode == 2) {
            setCocos2dxjsSpeed(speed);
        } else if (engineCode == 4 && mode == 3) {
            Tool.update(mContext, speed);
        } else if (engineCode == 6 || engineCode == 7) {
            // The JS path takes an int, so 2.5 becomes 2 and 0.5 becomes 0.
            JsUtil.speedAsset(webView, (int) speed);
        } else {
            Tool.update(mContext, speed);
        }
    }

    /**
     * Shows the float ball through its manager; a non-empty auto-edge preference makes
     * showHideMiniBall get true as its first argument.
     */
    public void showFloatBall(Activity mContext) {
        String alphaRunesSpeedAutoEdge = PreferencesUtil.getString(mContext, "alpha_runes_speed_auto_edge", "");
        MiniRunesFloatBallManager.getInstance().showFloatBall(mContext, map);

        MiniRunesFloatBallManager.getInstance().showHideMiniBall(!TextUtils.isEmpty(alphaRunesSpeedAutoEdge), false);

    }

    /**
     * Posted to the UI thread because failure paths call this from the handler and from network
     * threads; it does nothing before init has set mContext.
     */
    public void hideFloatBall() {
        if (mContext != null) {
            mContext.runOnUiThread(() -> {
                MiniRunesFloatBallManager.getInstance().hideFloatBall();
            });
        }
    }

    /**
     * Writes the current time in milliseconds as text to the key that tokenRefresh values from the
     * config also use.
     */
    private void saveUpdateTime() {
        long updateTime = System.currentTimeMillis();
        PreferencesUtil.saveString(mContext, "alpha_runes_update_time", updateTime + "");
    }

    /**
     * The dialog overloads share the manager's parameter map and differ only in the dismiss hook
     * passed on.
     */
    public void showRunesDialog(Activity mContext, RunesDismissCallback runesDismissCallback) {
        MiniRunesFloatBallManager.getInstance().showDialog(mContext, map, runesDismissCallback);
    }

    public void showRunesDialog(Activity mContext, DialogDismissListener dialogDismissListener) {
        MiniRunesFloatBallManager.getInstance().showDialog(mContext, map, dialogDismissListener);
    }

    public void showRunesDialog(Activity mContext) {
        MiniRunesFloatBallManager.getInstance().showDialog(mContext, map);
    }
    /**
     * runesStatusCallback is not passed on; the dialog gets a listener whose dismiss does nothing.
     */
    public void showRunesDialog(RunesStatusCallback runesStatusCallback) {
        MiniRunesFloatBallManager.getInstance().showDialog(mContext, map,new DialogDismissListener() {
            @Override
            public void dismiss() {

            }
        });
    }



    /**
     * Decides float-ball visibility from show_hide, falling back to the "floatBall" parameter when
     * that flag is empty.
     */
    private static void showHideFloatBall() {
        // With no saved flag: "floatBall" empty or "2" hides, any other value shows, a missing key
        // hides, and a null map hides.
        if (TextUtils.isEmpty(show_hide)) {
            if (map != null) {
                if(map.containsKey("floatBall")){
                    if (map.get("floatBall").isEmpty() || map.get("floatBall").equals("2")) {
                        MiniRunesFloatBallManager.getInstance().hideFloatBall();
                    } else {
                        getInstance().showFloatBall(mContext);
                    }
                }else{
                    MiniRunesFloatBallManager.getInstance().hideFloatBall();
                }
            } else {
                getInstance().hideFloatBall();
            }
        } else {
            // A saved "1" shows and "2" hides; any other non-empty value leaves the ball as it is.
            if (show_hide.equals("1")) {
                getInstance().showFloatBall(mContext);
            } else if (show_hide.equals("2")) {
                getInstance().hideFloatBall();
            }
        }

    }

    /**
     * cocos2djs游戏加速
     */
    private void setCocos2dxjsSpeed(float speed) {
        // A speed of 0 is treated as 1, so a zero request leaves normal speed in place.
        if (speed == 0) speed = 1;
        Log.e("RunesManager", "coscos2djs1" + speed);
        try {
            // 获取 Cocos2dxActivity 类
            Class<?> cocos2dxActivityClass = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");

            // 获取 Cocos2dxHelper 类中的 getActivity 方法
            Class<?> cocos2dxHelperClass = Class.forName("org.cocos2dx.lib.Cocos2dxHelper");

            // getActivity is called statically, since null is passed as the target, to get the
            // running Cocos2d-x activity.
            Method getActivity = cocos2dxHelperClass.getMethod("getActivity");
            Activity cocos2dxActivity = (Activity) getActivity.invoke(null);

            String cocos2dxClassName = "org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge";
            Class<?> cocos2dxClass = Class.forName(cocos2dxClassName);

            // 获取 Cocos2dxActivity 类中的 runOnGLThread 方法
            Method runOnGLThreadMethod = cocos2dxActivityClass.getDeclaredMethod("runOnGLThread", Runnable.class);
            // Lookups are done reflectively, so missing Cocos2d-x classes, or a missing
            // runOnGLThread or evalString method, all end in the catch below.
            runOnGLThreadMethod.setAccessible(true);
            Method evalStringMethod = cocos2dxClass.getDeclaredMethod("evalString", String.class);
            evalStringMethod.setAccessible(true);
            float finalSpeed = speed;
            // Tool.update runs on the game's GL thread through the activity's runOnGLThread.
            runOnGLThreadMethod.invoke(cocos2dxActivity, (Runnable) () -> {
                Log.e("RunesManager", "coscos2djs2" + finalSpeed);
                Tool.update(mContext, finalSpeed);
            });
        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException |
                 NoSuchMethodException e) {
            // Every listed reflection failure shows the toast and does not call Tool.update.
            showToast();
        }
    }

    /**
     * Posted to the UI thread because the reflection path may run elsewhere.
     */
    private void showToast() {
        mContext.runOnUiThread(() -> Toast.makeText(mContext, "该游戏选无法加速", Toast.LENGTH_SHORT).show());
    }

    /**
     * Stores in BarUtils.statusBarHeight the difference between the full display height and the
     * content view height.
     */
    private static void setStatusBarHeight(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        View contentView = activity.findViewById(android.R.id.content);
        // Measured in a post so the content view has been laid out; for example 2400 real pixels
        // and a 2300-pixel content view give 100.
        contentView.post(() -> {
            int top = screenHeight - contentView.getHeight();
            BarUtils.statusBarHeight = top;
        });
    }

    /**
     * Result of init: onSuccess when loading succeeds, onFailed with a RunesStatusCode for codes
     * 1, 3, 4, a bad speedConfig (7) or a failed plan request.
     */
    public interface InitRunesManagerCallback {
        void onSuccess();

        void onFailed(RunesStatusCode status);
    }

    /**
     * Same shape as InitRunesManagerCallback and accepted by one showRunesDialog overload.
     */
    public interface RunesStatusCallback {
        void onSuccess();

        void onFailed(RunesStatusCode status);
    }


    /**
     * Checked exception that carries a numeric status code, read back with getCode.
     */
    public static class TriggerRunesException extends Exception {
        private final int code;

        public TriggerRunesException(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
    }

    /**
     * WebView client that swaps one game script for injected content and forwards most other
     * callbacks to hostClient, falling back to default WebViewClient behaviour when there is none.
     */
    private class MyH5WebviewClient extends WebViewClient {
        /**
         * Folder of the first script that was replaced; until it is set, every plain .js request
         * counts as new.
         */
        private String hostUrl = "";

        /**
         * Only URLs containing ".js" are handled here, and ".json" URLs also contain ".js" so they
         * enter this branch; everything else gets the default response.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Any URL containing "alipay" is left to the default handling first.
            if (request.getUrl().toString().contains("alipay")) {
                return super.shouldInterceptRequest(view, request);
            }

            if (request.getUrl().toString().contains(".js")) {
                String substring = request.getUrl().toString().substring(0, request.getUrl().toString().lastIndexOf("/"));
                android.util.Log.e("jsName", "substring:" + substring);


                if (!TextUtils.isEmpty(request.getUrl().toString())) {
                    // Scripts under the replaced script's folder go to the host client. For
                    // example, after "game/main.js" is replaced, hostUrl is "game" and a later
                    // "game/lib.js" is forwarded.
                    if (request.getUrl().toString().contains(hostUrl) && !TextUtils.isEmpty(hostUrl)) {
                        if (hostClient != null) {
                            return hostClient.shouldInterceptRequest(view, request);
                        }
                    } else if (request.getUrl().toString().contains("huosdk.js")
                            || request.getUrl().toString().contains(".json")
                            || request.getUrl().toString().contains("qzone")
                            || request.getUrl().toString().contains("qq.com")
                            || request.getUrl().toString().contains("game.js")
                    ) {
                        // These listed names and hosts are also forwarded rather than replaced;
                        // with no host client they fall through to the default.
                        if (hostClient != null) {
                            return hostClient.shouldInterceptRequest(view, request);
                        }
                    } else {
                        // The folder is everything before the last slash, so "…/game/main.js"
                        // gives "…/game".
                        int i = request.getUrl().toString().lastIndexOf("/");
                        hostUrl = request.getUrl().toString().substring(0, i);
                        String url_data = JsUtil.getUrlData(request, "all.js");

                        android.util.Log.e("jsName", "hostUrl:" + request.getUrl().toString());
                        // The replacement body comes from JsUtil.getUrlData with "all.js" and is
                        // served as UTF-8 with a text/html MIME type.
                        return new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(url_data.getBytes()));

                    }

                } else {
                    if (hostClient != null) {
                        return hostClient.shouldInterceptRequest(view, request);
                    }
                }
            }
            // Reached for non-script URLs and for forwarded cases when hostClient is null.
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * Called by the default request-based override below, and on older platforms directly;
         * this variant does not consult hostClient.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Log.e("gamebox", "shouldOverrideUrlLoading:  " + url);
            // Only http, https and ftp URLs stay in the WebView; any other scheme is handed to the
            // system as an ACTION_VIEW intent.
            if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    webView.getContext().startActivity(intent);
                    // Returning true stops the WebView loading the URL, including when no app can
                    // open it and only a toast is shown.
                    return true;
                } catch (ActivityNotFoundException e) {
                    Log.e("unused", "open url fail=" + url);
                    Toast.makeText(webView.getContext(), "手机还没有安装支持打开此网页的应用！", Toast.LENGTH_SHORT).show();
                    return true;
                }
            } else {
                // False lets the WebView load web URLs itself.
                return false;
            }

        }

        /**
         * The manager's own webView field, not the callback argument, is passed to the host
         * client.
         */
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            if (hostClient != null) {
                hostClient.onPageStarted(MiniRunesManager.this.webView, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            if (hostClient != null) {
                hostClient.onPageFinished(MiniRunesManager.this.webView, s);
            }
        }

        /**
         * SSL errors go to the host client when there is one, otherwise to the default handling.
         */
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            if (hostClient != null) {
                hostClient.onReceivedSslError(webView, sslErrorHandler, sslError);
            } else {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        }

        /**
         * From API 24 the host client may claim the URL first; if it does not, the default
         * implementation calls the string variant above.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (hostClient != null && Build.VERSION.SDK_INT >= 24) {
                if (hostClient.shouldOverrideUrlLoading(view, request)) {
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    /**
     * Logs each JavaScript console message as "[LEVEL] message(source:line)" and keeps the default
     * return value.
     */
    private static class MyH5WebViewChromeClient extends WebChromeClient {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            android.util.Log.i("Console", "[" + consoleMessage.messageLevel() + "] " + consoleMessage.message() + "("
                    + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
            return super.onConsoleMessage(consoleMessage);
        }
    }
}
