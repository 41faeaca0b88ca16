package com.valrevia.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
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
import android.widget.RelativeLayout;

import com.valrevia.NutManager;
import com.valrevia.activity.TempActivty;
import com.valrevia.callback.QGCreatOrderCallBack;
import com.valrevia.constant.Constant;
import com.valrevia.entity.InitData;
import com.valrevia.entity.PayInfo;
import com.valrevia.entity.QGOrderInfo;
import com.valrevia.entity.QGRoleInfo;
import com.valrevia.entity.QGUserInfo;
import com.valrevia.net.QGParameter;
import com.valrevia.toast.Toaster;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付页(GamePayActivityV3)的网页: 加载收银台页面, 处理页面的调用(下单、打开第三方支付、选图片、
 * 设置支付密码、快捷支付、关闭),
 * 并把支付结果告诉页面。
 * 页面调用 window.JObject.callAndroidFunction('{"action":..,"params":{..}}'),
 * SDK 调用页面的 window.callJsFunc({action, params})。
 */
public class SliderBarV3Manager {
    private static final String TAG = "quickgame";
    private static final int REQUEST_CODE_FROM_TEMP = 10001;
    private static final int REQUEST_CODE_UPLOAD = 10002;
    private static final String ACTION_PAY_RESULT = "com.nutgame.sdk.v3";
    // 收银台页面
    private static final String PAGE_PATH = "/h5/pay";

    private static SliderBarV3Manager instance;

    // 正在下单, 防止重复下单
    public boolean isOrdering = false;
    // 已去第三方支付, 回到支付页时查询结果
    public boolean isToPay = false;
    // 本次支付已去支付(结果由查单告知)或已告知结果, 关闭支付页时不再回调取消
    public boolean isCreateOrder = false;

    private Activity mActivity;
    private String action;
    private String activityType;
    private WebView webView;
    private LinearLayout webContainer;
    private LinearLayout errorView;
    private View loadingView;
    private String pageUrl;
    private BroadcastReceiver receiver;
    private Context receiverContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SliderBarV3Manager() {
    }

    public static synchronized SliderBarV3Manager getInstance(Activity activity) {
        if (instance == null) {
            instance = new SliderBarV3Manager();
        }
        // 支付页的 Activity 由 initOtherView/setActivity 设置, 这里只在没有时记下
        if (instance.mActivity == null && activity != null) {
            instance.mActivity = activity;
        }
        return instance;
    }

    /**
     * 登录(或切换账号)后清掉上一个账号的支付状态
     */
    public void init() {
        isOrdering = false;
        isToPay = false;
        isCreateOrder = false;
        pageUrl = null;
        NutPayManager.getInstance().orderId = null;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * 记下支付页的视图; 横屏时页面在右侧, 竖屏时在底部
     */
    public void initOtherView(Activity activity, LinearLayout webContainer, Object loadingView,
                              RelativeLayout closeLayout, LinearLayout sliderLayout) {
        mActivity = activity;
        this.webContainer = webContainer;
        this.loadingView = loadingView instanceof View ? (View) loadingView : null;
        isCreateOrder = false;
        isToPay = false;
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape && sliderLayout != null) {
            sliderLayout.setOrientation(LinearLayout.HORIZONTAL);
            int panelWidth = webContainer.getLayoutParams() != null
                    ? webContainer.getLayoutParams().width : ViewGroup.LayoutParams.MATCH_PARENT;
            for (int i = 0; i < sliderLayout.getChildCount(); i++) {
                View child = sliderLayout.getChildAt(i);
                if (child == webContainer) {
                    continue;
                }
                ViewGroup.LayoutParams old = child.getLayoutParams();
                float weight = old instanceof LinearLayout.LayoutParams ? ((LinearLayout.LayoutParams) old).weight : 0;
                if (weight > 0) {
                    // 空白区占去页面以外的宽度
                    child.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight));
                } else {
                    child.setLayoutParams(new LinearLayout.LayoutParams(panelWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }
        if (closeLayout != null) {
            closeLayout.bringToFront();
        }
    }

    /**
     * 在 container 中打开收银台页面; 加载失败时改为显示 errorView
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void show(LinearLayout container, LinearLayout errorView, String showGift) {
        this.webContainer = container;
        this.errorView = errorView;
        if (showGift != null) {
            activityType = showGift;
        }
        Context context = container.getContext();
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        destroyWebView();

        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        webView.addJavascriptInterface(new PayJsInterface(), "JObject");
        webView.setWebViewClient(new PayWebViewClient());
        container.removeAllViews();
        container.addView(webView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pageUrl = buildUrl(context);
        loadPage();
    }

    /**
     * 关闭支付页时释放网页
     */
    public void hide(LinearLayout container) {
        if (webView != null && container != null) {
            container.removeView(webView);
        }
        destroyWebView();
        webContainer = null;
        errorView = null;
        loadingView = null;
    }

    public void retry() {
        if (webView == null) {
            if (webContainer != null) {
                show(webContainer, errorView, activityType);
            }
            return;
        }
        loadPage();
    }

    /**
     * 从其它页面(实名、设置支付密码...)回来后刷新页面
     */
    public void reloadPage() {
        if (webView == null) {
            retry();
            return;
        }
        webView.reload();
    }

    /**
     * 接收 "com.nutgame.sdk.v3" 支付结果广播: 有了结果, 不再等待第三方支付或下单。
     * 结果本身由 GamePayActivityV3 告诉游戏和页面。
     */
    public void registReciver() {
        if (receiver != null || mActivity == null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ACTION_PAY_RESULT.equals(intent.getAction())) {
                    isToPay = false;
                    isOrdering = false;
                    isCreateOrder = true;
                }
            }
        };
        receiverContext = mActivity;
        IntentFilter filter = new IntentFilter(ACTION_PAY_RESULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            receiverContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            receiverContext.registerReceiver(receiver, filter, receiverContext.getPackageName() + ".permission.PAY_RESULT", null);
        }
    }

    public void unRegitReciver() {
        if (receiver != null && receiverContext != null) {
            try {
                receiverContext.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "unRegitReciver: " + e);
            }
            if (mActivity == receiverContext) {
                mActivity = null;
            }
        }
        receiver = null;
        receiverContext = null;
    }

    /**
     * 调用页面的 window.callJsFunc(json)
     */
    public void callJsFunc(final JSONObject jsonObject) {
        // 页面已被告知最终结果(1 成功, 2 失败), 关闭支付页不再算作取消
        if ("checkPaymentResult".equals(jsonObject.optString("action"))) {
            JSONObject params = jsonObject.optJSONObject("params");
            int status = params == null ? 0 : params.optInt("payStatus", 0);
            if (status == 1 || status == 2) {
                isCreateOrder = true;
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView == null) {
                    Log.d(TAG, "SliderBarV3 callJsFunc without page: " + jsonObject);
                    return;
                }
                webView.evaluateJavascript("window.callJsFunc && window.callJsFunc(" + jsonObject.toString() + ")", null);
            }
        });
    }

    /**
     * 选择图片的结果交给页面; 取消时 path 为空
     */
    public void uploadImagePath(Intent data) {
        Uri uri = data == null ? null : data.getData();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "uploadImage");
            JSONObject params = new JSONObject();
            params.put("path", uri == null ? "" : uri.toString());
            jsonObject.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJsFunc(jsonObject);
    }

    private void loadPage() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (webContainer != null) {
            webContainer.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        Log.d(TAG, "SliderBarV3 load " + pageUrl);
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
        NutPayManager payManager = NutPayManager.getInstance();
        QGOrderInfo order = payManager.getOrderInfo();
        QGRoleInfo role = payManager.getRoleInfo();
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
                .addParameter("authToken", authToken)
                .addParameter("orderSubject", order.getOrderSubject())
                .addParameter("productOrderNo", order.getProductOrderId())
                .addParameter("amount", order.getAmount())
                .addParameter("extrasParams", order.getExtrasParams())
                .addParameter("serverId", role.getServerId())
                .addParameter("serverName", role.getServerName())
                .addParameter("roleId", role.getRoleId())
                .addParameter("roleName", role.getRoleName())
                .addParameter("roleLevel", role.getRoleLevel())
                .addParameter("theme", theme)
                .addParameter("screenType", landscape ? "1" : "0")
                .addParameter("action", action)
                .addParameter("showGift", activityType)
                .create();
        return Constant.HOST + PAGE_PATH + "?" + query;
    }

    private void onCreateOrder(JSONObject params) {
        if (isOrdering) {
            return;
        }
        final Activity activity = mActivity;
        if (activity == null) {
            return;
        }
        String payType = params.optString("payType");
        PayInfo.payTypeId = payType;
        PayInfo.payPrice = params.optString("payPrice", String.valueOf(NutPayManager.getInstance().getOrderInfo().getAmount()));
        PayInfo.goodsName = params.optString("goodsName");
        PayInfo.goodsPrice = params.optString("goodsPrice");
        PayInfo.voucherCode = params.optString("voucherCode");
        PayInfo.voucherAmount = params.optString("voucherAmount");
        PayInfo.discountRate = params.optString("discountRate");
        NutPayManager.getInstance().voucherCode = PayInfo.voucherCode;

        if ("173".equals(payType) || "244".equals(payType) || "248".equals(payType)) {
            // 平台币/钱包: 输入 6 位支付密码后由 QGSdkCoinsPayFragmentV3 下单
            Intent intent = new Intent(activity, TempActivty.class);
            intent.putExtra("from", "coins_pay");
            intent.putExtra("payType", Integer.parseInt(payType));
            intent.putExtra("amount", parseAmount(PayInfo.payPrice));
            activity.startActivityForResult(intent, REQUEST_CODE_FROM_TEMP);
            return;
        }

        isOrdering = true;
        NutPayManager.getInstance().orderSDKCoins(activity, null, null, "", PayInfo.goodsName, PayInfo.goodsPrice,
                PayInfo.voucherCode, PayInfo.voucherAmount, payType, PayInfo.discountRate, new QGCreatOrderCallBack() {
                    @Override
                    public void onSuccess() {
                        onSuccess("{}");
                    }

                    @Override
                    public void onSuccess(String orderInfo) {
                        isOrdering = false;
                        JSONObject data;
                        try {
                            data = new JSONObject(orderInfo);
                        } catch (JSONException e) {
                            data = new JSONObject();
                        }
                        tellOrderResult(1, NutPayManager.getInstance().orderId, null);
                        // 去第三方支付, 回到支付页时(onResume)查询结果
                        String payUrl = data.optString("payUrl");
                        if (!TextUtils.isEmpty(payUrl)) {
                            // 结果由查单告诉游戏, 关闭支付页不再算作取消
                            isCreateOrder = true;
                            isToPay = true;
                            openPayUrl(activity, payUrl);
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        isOrdering = false;
                        tellOrderResult(0, null, message);
                        Toaster.show(message);
                    }
                });
    }

    private void openPayUrl(Activity activity, String payUrl) {
        if ((payUrl.startsWith("http://") || payUrl.startsWith("https://")) && webView != null) {
            webView.loadUrl(payUrl);
        } else {
            openOutside(activity, payUrl);
        }
    }

    private static void openOutside(Activity activity, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "open " + url + ": " + e);
            Toaster.show("无法打开: " + url);
        }
    }

    private void tellOrderResult(int result, String orderId, String message) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "createOrderResult");
            JSONObject params = new JSONObject();
            params.put("result", result);
            params.put("orderId", orderId == null ? "" : orderId);
            params.put("message", message == null ? "" : message);
            jsonObject.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJsFunc(jsonObject);
    }

    private static boolean isOwnPage(String url) {
        if (url == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri own = Uri.parse(Constant.HOST);
        return page.getHost() != null && page.getHost().equalsIgnoreCase(own.getHost())
                && TextUtils.equals(page.getScheme(), own.getScheme()) && page.getPort() == own.getPort();
    }

    private static double parseAmount(String amount) {
        try {
            return Double.parseDouble(amount);
        } catch (Exception e) {
            return 0;
        }
    }

    private void handleAction(String action, JSONObject params) {
        Activity activity = mActivity;
        switch (action) {
            case "createOrder":
                onCreateOrder(params);
                break;
            case "openUrl":
                if (activity != null) {
                    openOutside(activity, params.optString("url"));
                }
                break;
            case "chooseImage":
                if (activity != null) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    activity.startActivityForResult(intent, REQUEST_CODE_UPLOAD);
                }
                break;
            case "setPayPassword":
                // 设置支付密码, 完成(结果 1)后刷新页面
                if (activity != null) {
                    Intent intent = new Intent(activity, TempActivty.class);
                    intent.putExtra("from", "set_pay_password");
                    activity.startActivityForResult(intent, REQUEST_CODE_FROM_TEMP);
                }
                break;
            case "quickPay":
                // 快捷支付页
                if (activity != null) {
                    Intent intent = new Intent(activity, TempActivty.class);
                    intent.putExtra("from", "quick_pay");
                    activity.startActivityForResult(intent, REQUEST_CODE_FROM_TEMP);
                }
                break;
            case "closePage":
                if (activity != null) {
                    activity.finish();
                }
                break;
            default:
                Log.d(TAG, "SliderBarV3 unknown action: " + action);
                break;
        }
    }

    private class PayJsInterface {
        @JavascriptInterface
        public String callAndroidFunction(String parameter) {
            Log.d(TAG, "SliderBarV3 callAndroidFunction: " + parameter);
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
                    // 只处理本站收银台页面的调用
                    if (webView == null || !isOwnPage(webView.getUrl())) {
                        Log.d(TAG, "SliderBarV3 ignore call from other page: " + action);
                        return;
                    }
                    handleAction(action, params);
                }
            });
            return "";
        }
    }

    private class PayWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return false;
            }
            // weixin://、alipays:// 等由支付应用处理
            if (mActivity != null) {
                isToPay = true;
                openOutside(mActivity, url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.e(TAG, "SliderBarV3 page error " + errorCode + " " + description + " " + failingUrl);
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (webContainer != null && errorView != null) {
                webContainer.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        }
    }
}
