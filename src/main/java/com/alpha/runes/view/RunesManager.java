package com.alpha.runes.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alpha.runes.bean.LibBean;
import com.alpha.runes.callback.RunesDismissCallback;
import com.alpha.runes.callback.RunesInitCallback;
import com.alpha.runes.callback.RunesManagerGetTokenCallback;
import com.alpha.runes.dialog.DialogDismissListener;
import com.alpha.runes.dialog.RunesDialog;
import com.alpha.runes.enu.RunesStatusCode;
import com.alpha.runes.util.AESUtils;
import com.alpha.runes.util.Base64Util;
import com.alpha.runes.util.Constants;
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

public class RunesManager {
    public static Activity mContext;

    private static volatile RunesManager runesManager;


    private static LibBean libBean;
    private static int version;


    private static String gameLib;
    public String platform;

    public int engineCode;
    public int mode;

    public String tips;
    public int reCommendRate = 10;


    public Boolean isInitRunes = false;
    public Boolean isInitRunesManager = false;
    static String show_hide;


    public static RunesManager getInstance() {
        if (runesManager == null) {
            synchronized (RunesManager.class) {
                if (runesManager == null) {
                    runesManager = new RunesManager();
                }
            }
        }
        return runesManager;
    }

    private String speedConfig;
    static HashMap<String, String> map;
    static boolean speed_type = false;


    private String token;
    private WebView webView;
    byte[] bytes;


    private static Method evalString;
    private static RunesDialog dialog;


    public static LibBean parseJson(String jsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);

        // 解析 version 字段
        int version = jsonObject.getInt("version");

        // 解析 list 数组
        JSONArray listArray = jsonObject.getJSONArray("list");
        List<LibBean.ListBean> listBeans = new ArrayList<>();
        for (int i = 0; i < listArray.length(); i++) {
            JSONObject obj = listArray.getJSONObject(i);
            String cpu = obj.getString("cpu");
            String link = obj.getString("link");
            int listVersion = obj.getInt("version");
            LibBean.ListBean listBean = new LibBean.ListBean(cpu, link, listVersion);
            listBeans.add(listBean);
        }

        // 创建并返回 LibBean 实例
        libBean = new LibBean(version, listBeans);
        return libBean;
    }


    byte[] decode = "".getBytes();
    private boolean isNeedUpdate = false;
    private boolean isInitSuccessful = false;
    private boolean isArm64Downloaded = false;
    private boolean isArm32Downloaded = false;
    private boolean isx86Downloaded = false;
    private boolean isx64Downloaded = false;
    private String alphaRunesSpeedShow;


    private RunesInitCallback runesInitCallback;

    /**
     * 初始化RunesManager
     *
     * @param paramsMap
     * @param app
     * @param runesManagerCallback
     */
    public void init(HashMap<String, String> paramsMap, Activity app,
                     InitRunesManagerCallback runesManagerCallback) {
        mContext = app;
        this.managerCallback = runesManagerCallback;
        map = paramsMap;
        Tool.loadRunes(mContext, mHandler);
        /**
         * 初始化悬浮球
         */
        RunesFloatBallManager.getInstance().init(app, paramsMap);
        show_hide = PreferencesUtil.getString(app, "alpha_runes_speed_show", "");
        if (paramsMap.containsKey("rate")) {
            PreferencesUtil.saveInt(app, "alpha_runes_number", Integer.parseInt(paramsMap.get("rate")));
        }


        alphaRunesSpeedShow = PreferencesUtil.getString(app, "alpha_runes_speed_float_ball_show", "");
        if (paramsMap.containsKey("speedConfig")) {
            speedConfig = paramsMap.get("speedConfig");
            try {
                JSONObject object = new JSONObject(speedConfig);
                token = object.optString("token");
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        } else {
            token = PreferencesUtil.getString(app, "alpha_runes_token", "");
        }
        if (!token.isEmpty() && !isNeedUpdate) {
            PreferencesUtil.saveBoolean(app, "alpha_runes_tool_type", true);
            PreferencesUtil.saveBoolean(app, "alpha_runes_speed_type", false);
            bytes = Base64Util.decode(token);
            /**
             * 存在token的情况下才展示浮球
             **/
            if (map.containsKey("floatBall")) {
                //存在floatBall
                if (map.get("floatBall").equals("1") && alphaRunesSpeedShow.equals("show")) {
                    showFloatBall(app);
                }
            } else {
                if (alphaRunesSpeedShow.equals("show")) {
                    showFloatBall(app);
                }
            }

            String aes_str = PreferencesUtil.getString(app, "alpha_aes_str", "");
            if (!TextUtils.isEmpty(speedConfig)) {
                getSpeedConfig(speedConfig);
            } else if (!TextUtils.isEmpty(aes_str)) {
                getSpeedConfig(aes_str);
            }
            Tool.init(app, token);
            isArm64Downloaded = true;
            isArm32Downloaded = true;
            isx86Downloaded = true;
            isx64Downloaded = true;
            initWebview(app);


        } else {
            Log.e("RunesManager.init", "RunesManager.init5");
            if (paramsMap.containsKey("speedConfig")) {
                String speedConfig = paramsMap.get("speedConfig");
                if (!TextUtils.isEmpty(speedConfig)) {
                    initData(speedConfig);

                }
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RequestUtil.postJsonData("https://api.speed.example/speed/init", String.valueOf(new JSONObject(paramsMap)), mContext,
                                new RunesManagerGetTokenCallback() {
                                    @Override
                                    public void onSuccess(Object token) {
                                        Log.e("RunesManager.init", "firstInitSuccess");
                                        initData(token);
                                    }

                                    @Override
                                    public void onFailed(String msg) {
                                        Log.e("RunesManager.init", "firstInitFailed");
                                        PreferencesUtil.saveString(mContext, "alpha_runes_speed_show", "2");
                                        hideFloatBall();
                                    }
                                }, 1);
                    }
                }).start();
            }
        }
    }

    private void getSpeedConfig(String speedConfig) {


        // 解析整个 JSON 字符串
        try {
            JSONObject rootObject = new JSONObject(speedConfig);

            token = rootObject.optString("token");
            gameLib = rootObject.optString("gameLib");
            platform = rootObject.optString("engineName");
            engineCode = rootObject.optInt("engineCode");
            mode = rootObject.optInt("mode");
            double ratio = rootObject.optDouble("ratio");
            PreferencesUtil.saveFloat(mContext, "alpha_runes_ratio", (float) ratio);

            String updateTime = rootObject.optString("tokenRefresh");


            PreferencesUtil.saveString(mContext, "alpha_runes_update_time", updateTime);
            tips = rootObject.optString("tips");


            if (rootObject.has("icons")) {
                JSONArray iconsArray = rootObject.optJSONArray("icons");
                if (iconsArray.length() > 0) {
                    String icons = iconsArray.toString();
                    PreferencesUtil.saveString(mContext, "alpha_icons", icons);
                }
            }
        } catch (JSONException e) {
            Toast.makeText(mContext, "加速参数解析失败", Toast.LENGTH_SHORT).show();
        }


    }

    private void isSoFileDownloaded() {

        File file = new File(getDestinationPath(mContext, "libs/arm64-v8a"));
        if (file.exists()) {
            isArm64Downloaded = true;
        }
        File ARM32file = new File(getDestinationPath(mContext, "libs/armeabi-v7a"));
        if (ARM32file.exists()) {
            isArm32Downloaded = true;
        }
        File x86file = new File(getDestinationPath(mContext, "libs/x86"));
        if (x86file.exists()) {
            isx86Downloaded = true;
        }
        File x64file = new File(getDestinationPath(mContext, "libs/x86_64"));
        if (x64file.exists()) {
            isx64Downloaded = true;
        }

    }


    private static String getDestinationPath(Activity mContext, String cpu) {
        File dir = new File(mContext.getFilesDir().getPath() + "/" + cpu);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String destinationPath = dir.getPath() + "/librunes.so";
        return destinationPath;
    }


    private void copySoFile(Activity activity) {
        List<String> fileList = new ArrayList<>();
        List<String> soList = new ArrayList<>();
        fileList.add("libs/arm64-v8a");
        soList.add("libs/arm64-v8a/librunes.so");
        fileList.add("libs/armeabi-v7a");
        soList.add("libs/armeabi-v7a/librunes.so");
        fileList.add("libs/x86_64");
        soList.add("libs/x86_64/librunes.so");
        fileList.add("libs/x86");
        soList.add("libs/x86/librunes.so");
        Tool.loadRunes(activity, mHandler);
    }


    /**
     * 获取所有加速的加密数据
     *
     * @param paramsMap
     */
    private void getSpeedModels(HashMap<String, String> paramsMap, InitRunesManagerCallback callback) {
        new Thread() {
            @Override
            public void run() {
                RequestUtil.getSpeedModel("https://api.speed.example/speed/plan", String.valueOf(new JSONObject(paramsMap)), mContext, new RunesManagerGetTokenCallback() {
                    @Override
                    public void onSuccess(Object token) {
                        Log.e("RunesManager.SpeedModel", token.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(token.toString());
                            if (jsonObject.optInt("code") == 0) {
                                String data = jsonObject.optString("data");
                                String aes_str = AESUtils.decrypt(data);
                                Log.e("---mSM解密后的data数据--", aes_str);
                                PreferencesUtil.saveString(mContext, "speedList", aes_str);
                                JSONArray jsonArray = new JSONArray(aes_str);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Object o = jsonArray.get(i);
                                    Log.e("---m解密后的item数据--", o.toString());
                                }

                                callback.onSuccess();
                            } else {
                                callback.onFailed(RunesStatusCode.getStatus(jsonObject.optInt("code")));
                            }

                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        Log.e("RunesManager.SpeedMode", msg);
                    }
                }, 1);
            }
        }.start();


    }


    /**
     * 初始化数据
     *
     * @param result
     */
    private void initData(Object result) {
        try {
            JSONObject jsonObject = new JSONObject(result.toString());
            String ECode = "";
            String ETMsg = "";
            JSONObject jsonString;
            String data = "";
            if (!jsonObject.has("token")) {
                data = jsonObject.optString("data");
                ECode = jsonObject.optString("code");
            } else {
                token = jsonObject.getString("token");
            }
            if (!ECode.equals("0") && TextUtils.isEmpty(token)) {
                PreferencesUtil.saveString(mContext, "alpha_runes_speed_show", "2");
                Log.e("RunesManager.init", "RunesManager.init9");
                ETMsg = jsonObject.optString("message");
                String finalETMsg = ETMsg;
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, finalETMsg, Toast.LENGTH_SHORT).show();

                    }
                });
                return;
            }

            String aes_str = AESUtils.decrypt(data);
            PreferencesUtil.saveString(mContext, "alpha_aes_str", aes_str);
            if (!TextUtils.isEmpty(token)) {
                // 接受了token 直接走token
                jsonString = jsonObject;
            } else {
                // 没有收到token 走解密原始流程
                jsonString = new JSONObject(aes_str);
            }
            token = jsonString.optString("token");
            gameLib = jsonString.optString("gameLib");
            platform = jsonString.optString("engineName");
            engineCode = jsonString.optInt("engineCode");
            mode = jsonString.optInt("mode");
            String update_time = jsonString.optString("tokenRefresh");
            PreferencesUtil.saveString(mContext, "alpha_runes_update_time", update_time);
            tips = jsonString.optString("tips");

            if (jsonString.has("icons")) {
                JSONArray iconsArray = jsonString.optJSONArray("icons");
                if (iconsArray.length() > 0) {
                    String icons = iconsArray.toString();
                    PreferencesUtil.saveString(mContext, "alpha_icons", icons);
                }
            }
            Tool.init(mContext, token);

            libBean = parseJson(gameLib);
            version = libBean.getVersion();

            initWebview(mContext);


            isArm64Downloaded = true;
            isArm32Downloaded = true;
            isx86Downloaded = true;
            isx64Downloaded = true;
            Log.e("RunesManager.init", "RunesManager.init11");
            PreferencesUtil.saveInt(mContext, "alpha_runes_version", version);
            PreferencesUtil.saveFloat(mContext, "alpha_runes_ratio", (float) jsonString.optDouble("ratio", 1.0));

            if (!token.isEmpty()) {
                /**
                 * 存在token 才允许展示
                 */
                if (map.containsKey("floatBall")) {
                    //存在floatBall
                    if (map.get("floatBall").equals("1")) {
                        if (alphaRunesSpeedShow.equals("show")) {
                            showFloatBall(mContext);
                        }

                    }
                } else {
                    if (alphaRunesSpeedShow.equals("show")) {
                        showFloatBall(mContext);
                    }
                }
                showHideFloatBall();
                PreferencesUtil.saveString(mContext, "alpha_runes_token", token);
                bytes = Base64Util.decode(token);
                PreferencesUtil.saveBoolean(mContext, "alpha_runes_speed_type", false);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private class MyH5WebviewClient extends WebViewClient {
        private String hostUrl = "";

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (request.getUrl().toString().contains("alipay")) {
                return super.shouldInterceptRequest(view, request);
            } else {
                Log.e("jsName", "substring:" + request.getUrl().toString());
                if (request.getUrl().toString().contains("loadsdk") || request.getUrl().toString().contains("pal.max.js")) {
                    String jsName = "all.js";
                    String page = JsUtil.getUrlData(request, jsName);
                    Log.e("jsName", "hostUrl:" + request.getUrl().toString());

                    return new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(page.getBytes()));
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
            }


        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("gamebox", "shouldOverrideUrlLoading:  " + url);
            if (url == null) return false;

            try {
                if (url.startsWith("weixin://") || url.startsWith("alipays://")
                        || url.startsWith("mailto://") || url.startsWith("tel://")) {
                    // 交给外部应用处理
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mContext.startActivity(intent);
                    return true;
                }
                webView.loadUrl(url);
                return true;
            } catch (Exception e) {//防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                return false;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);


            if (managerCallback != null) {
                managerCallback.onSuccess();
            }

        }

    }

    private static class MyH5WebViewChromeClient extends WebChromeClient {


        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Log.i("Console", "[" + consoleMessage.messageLevel() + "] " +
                    consoleMessage.message() + "(" + consoleMessage.sourceId() + ":" +
                    consoleMessage.lineNumber() + ")");
            return super.onConsoleMessage(consoleMessage);
        }
    }


    public void initWebview(Activity activity) {
        if (managerCallback != null) {
            managerCallback.onSuccess();
        }
    }


    public void triggerRunes() {


        if (!isArm32Downloaded || !isArm64Downloaded || !isx86Downloaded || !isx64Downloaded) {
            return;
        }
        Tool.loadRunes(mContext, mHandler);
        if (!isInitRunes) {
            Tool.init(mContext, token);
        }

    }

    InitRunesManagerCallback managerCallback;

    public void initTools(RunesInitCallback runesInitCallback) {
        Tool.loadRunes(mContext, mHandler);
        this.runesInitCallback = runesInitCallback;

    }


    /**
     * 重新触发初始化Tools
     *
     * @param token
     */
    public void reInitTools(String token, RunesInitCallback runesInitCallback) {
        Tool.loadRunes(mContext, mHandler);
        int code = Tool.init(mContext, token);
        if (code == RunesStatusCode.AVAILABLE.getCode()) {
            isInitRunes = true;
            runesInitCallback.onSuccess();
        } else {
            if (code < 5) {
                runesInitCallback.onFailed(RunesStatusCode.getStatus(code).getMsg());
            } else {
                runesInitCallback.onFailed("初始化发生未知错误");
            }
            PreferencesUtil.saveString(mContext, "alpha_runes_speed_show", "2");
            isInitRunes = false;
        }
    }


    /***
     * 触发加速
     * @param speed
     */
    public void setSpeed(float speed) {

        if (!isInitSuccessful) {
            initTools(new RunesInitCallback() {
                @Override
                public void onSuccess() {
                    runSpeed(speed);

                }

                @Override
                public void onFailed(String msg) {

                }
            });
        } else {
            runSpeed(speed);
        }


    }

    private void runSpeed(float speed) {

        Log.e("nutgame", "runSpped:" + speed + " engineCode:" + engineCode + "mode: " + mode);

        boolean isFirst = PreferencesUtil.getBoolean(mContext, "alpha_first_runnes", true);
        if (isFirst) {
            if (!TextUtils.isEmpty(tips)) {
                mContext.runOnUiThread(() -> {
                    Toast.makeText(mContext, tips, Toast.LENGTH_SHORT).show();
                });
            }

            PreferencesUtil.saveBoolean(mContext, "alpha_first_runnes", false);
        }


        if (engineCode == 4 && mode == 2) {
            setCocos2dxjsSpeed(speed);

        } else if (engineCode == 4 && mode == 3) {

            Tool.update(mContext, speed);

        } else if (engineCode == 6 || engineCode == 7) {
            JsUtil.speedAsset((int) speed);

        } else {
            Tool.update(mContext, speed);

        }
    }

    public static class TriggerRunesException extends Exception {
        private final int code;

        public TriggerRunesException(int code) {
            super();
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }


    /**
     * 打开浮窗
     *
     * @param activity
     */
    public void showFloatBall(Activity activity) {

        RunesFloatBallManager.getInstance().showFloatBall(activity, map);
    }

    /**
     * 关闭浮窗
     */
    public void hideFloatBall() {

        mContext.runOnUiThread(() -> {
            RunesFloatBallManager.getInstance().hideFloatBall();
        });

    }

    /**
     * 保存更新时间
     */
    private void saveUpdateTime() {
        long millis = System.currentTimeMillis();
        PreferencesUtil.saveString(mContext, "alpha_runes_update_time", millis + "");
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0 || msg.what == 6 || msg.what == 7 || msg.what == 2) {
                if (msg.what == 6 || msg.what == 7) {
                    Constants.platForm = "js";
                }

                isInitSuccessful = true;
                isInitRunes = true;
                if (runesInitCallback != null) runesInitCallback.onSuccess();


            } else {
                if (runesInitCallback != null) {
                    if (msg.what == 1 || msg.what == 3 || msg.what == 4) {
                        isInitRunes = false;
                        hideFloatBall();
                        runesInitCallback.onFailed(RunesStatusCode.getStatus(msg.what).getMsg()+"code:"+msg.what);

                    } else {
                        runesInitCallback.onSuccess();
                        isInitRunes = true;
                    }

                }
            }
            return false;
        }
    });


    public interface InitRunesManagerCallback {
        void onSuccess();

        void onFailed(RunesStatusCode statusMessage);
    }

    public interface RunesStatusCallback {

        void onSuccess();

        void onFailed(RunesStatusCode statusMessage);
    }


    private void setCocos2dxjsSpeed(float speed) {

        if (speed == 0f) {
            speed = 1.0f;
        }
        float finalSpeed = speed;
        Log.e("RunesManager", "coscos2djs1" + speed);
        try {
            Class<?> aClass = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
            Class<?> aClassCocos2dxHelper = Class.forName("org.cocos2dx.lib.Cocos2dxHelper");
            Method getActivity = aClassCocos2dxHelper.getMethod("getActivity");
            Activity cocos2dxActivity = (Activity) getActivity.invoke(null);
            Class<?> cocos2dxJavascriptJavaBridgeClass = Class.forName("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge");
            Method runOnGLThread = aClass.getDeclaredMethod("runOnGLThread", Runnable.class);
            runOnGLThread.setAccessible(true);
            Method evalString = cocos2dxJavascriptJavaBridgeClass.getDeclaredMethod("evalString", String.class);
            evalString.setAccessible(true);
            runOnGLThread.invoke(cocos2dxActivity, (Runnable) () -> {
                Log.e("RunesManager", "coscos2djs2" + finalSpeed);
                Tool.update(mContext, finalSpeed);
            });
        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException |
                 NoSuchMethodException e) {
            showToast();
        }
    }

    private void showToast() {
        mContext.runOnUiThread(() -> {
            Toast.makeText(mContext, "该游戏选无法加速", Toast.LENGTH_SHORT).show();
        });
    }

    public void showRunesDialog(Activity activity, RunesDismissCallback runesDismissCallback) {
        RunesFloatBallManager.getInstance().showDialog(activity, map, runesDismissCallback);
    }

    public void showRunesDialog(Activity activity, DialogDismissListener dismissListener) {
        RunesFloatBallManager.getInstance().showDialog(activity, map, dismissListener);
    }

    public void showRunesDialog(Activity activity) {
        RunesFloatBallManager.getInstance().showDialog(activity, map);
    }

    public void showRunesDialog(RunesStatusCallback runesStatusCallback) {
        RunesFloatBallManager.getInstance().showDialog(mContext, map, new DialogDismissListener() {
            @Override
            public void dismiss() {

            }
        });

    }

    private static void showHideFloatBall() {
        if (TextUtils.isEmpty(show_hide)) {

            if (map != null) {
                if (map.containsKey("floatBall")) {
                    if (map.get("floatBall").isEmpty() || map.get("floatBall").equals("2")) {
                        RunesFloatBallManager.getInstance().hideFloatBall();
                    } else {
                        RunesManager.getInstance().showFloatBall(mContext);
                    }
                } else {
                    RunesFloatBallManager.getInstance().hideFloatBall();
                }

            } else {
                RunesManager.getInstance().hideFloatBall();
            }
        } else {
            if (show_hide.equals("1")) {
                RunesManager.getInstance().showFloatBall(mContext);
            } else if (show_hide.equals("2")) {
                RunesManager.getInstance().hideFloatBall();
            }
        }


    }


}
