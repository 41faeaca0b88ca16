/*
 * Shows an announcement page in a fixed-size WebView and lets the page's script drive the host app
 * through a JavaScript bridge. onCreate reads the "from" extra and calls initView, which sizes the
 * panel by orientation, configures the WebView and loads the page from the "url" extra plus the
 * app's theme. The page calls callAndroidFunction with a JSON action, which can open an external
 * link, run joinQQGroup or close the notice. Closing the notice also starts a status check that
 * may launch login. State is shared through static Constant flags, and the params field is shared
 * across bridge calls.
 */
package com.valrevia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.valrevia.NutManager;
import com.valrevia.NutSdk;
import com.valrevia.callback.QGCallBack;
import com.valrevia.constant.Constant;
import com.valrevia.entity.InitData;
import com.valrevia.manager.DataManager;
import com.valrevia.manager.NutLoginManager;
import com.valrevia.utils.DensityUtil;
import com.valrevia.utils.QGSdkUtils;
import com.valrevia.view.AnnouncementWebView;

import java.util.Calendar;

import org.json.JSONObject;

public class AnnouncementActivty extends FragmentActivity {
    private LinearLayout close;
    private AnnouncementWebView announcementWeb;
    private LinearLayout announcementWebView;
    private RelativeLayout announcementMain;
    public String screenType;
    public String from = "";
    public String code = "";
    private boolean fromBrowser = false;
    private View inflate;
    private JSONObject params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(QGSdkUtils.getResId(this, "R.layout.qg_announcement_activity_layout"));
        // getExtras() must be non-null, so the launching intent has to carry at least one extra;
        // "url" is read later in initView.
        from = getIntent().getExtras().getString("from");
        Log.d("quickgame", AnnouncementActivty.class.getSimpleName() + " from: " + from);
        initView();
    }

    private void initView() {

        InitData initData = (InitData) DataManager.getInstance().getData("initData");
        int NOTICE_TIMES_Int = 0;
        if (!TextUtils.isEmpty(QGSdkUtils.getString(this, "NOTICE_TIMES"))) {
            NOTICE_TIMES_Int = Integer.valueOf(QGSdkUtils.getString(this, "NOTICE_TIMES"));
        }
        NOTICE_TIMES_Int = NOTICE_TIMES_Int + 1;

        // Marks the notice as displayed before any view setup, so the flag is set even if a later
        // step throws.
        Constant.isNoticeShowed = true;
        announcementWeb = (AnnouncementWebView) findView("R.id.qg_announcement_web");
        announcementWebView = (LinearLayout) findView("R.id.nut_ll_webview");
        announcementMain = (RelativeLayout) findView("R.id.layout_find_password");
        // These casts require the panel's parent to be a FrameLayout and the WebView container's
        // parent to be a RelativeLayout in the layout resource, or a ClassCastException ends
        // onCreate.
        FrameLayout.LayoutParams layoutParams_Main = (FrameLayout.LayoutParams) announcementMain.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams_webview = (RelativeLayout.LayoutParams) announcementWebView.getLayoutParams();
        announcementWeb.getLayoutParams();
        // Sizing follows the stored Constant.orientation, not the live configuration. Portrait
        // gives 320 dp wide by 360 dp tall, and anything else gives 320 by 320. The params are
        // changed in place before the first layout pass, so the new sizes apply when the views are
        // first measured.
        if (Constant.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d("nutgame", "current orientation: Portrait");
            layoutParams_Main.height = DensityUtil.dpToPx(this, 360);
            layoutParams_webview.height = DensityUtil.dpToPx(this, 360);
            layoutParams_Main.width = DensityUtil.dpToPx(this, 320);
            layoutParams_webview.width = DensityUtil.dpToPx(this, 320);
        } else {
            Log.d("nutgame", "current orientation: Land");
            layoutParams_Main.height = DensityUtil.dpToPx(this, 320);
            layoutParams_webview.height = DensityUtil.dpToPx(this, 320);
            layoutParams_Main.width = DensityUtil.dpToPx(this, 320);
            layoutParams_webview.width = DensityUtil.dpToPx(this, 320);
        }
        // Exposes callAndroidFunction to page scripts as window.JObject; this is the only way the
        // page can trigger native actions.
        announcementWeb.addJavascriptInterface(new QuickGameJsInterface(), "JObject");

        announcementWeb.clearCache(true);
        announcementWeb.clearHistory();
        announcementWeb.getSettings().setJavaScriptEnabled(true);
        announcementWeb.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // A zero (fully transparent) background lets the rounded body corners show through instead
        // of a rectangular fill.
        announcementWeb.setBackgroundColor(0);
        announcementWeb.getSettings().setAllowFileAccessFromFileURLs(false);
        announcementWeb.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // Appends a marker to the default user agent so the server can recognise requests made
        // from this WebView.
        announcementWeb.getSettings().setUserAgentString(announcementWeb.getSettings().getUserAgentString() + "QuickSDKAndroid");
        String injectedCSS = "body { border-radius: 10px; }";
        announcementWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                announcementWeb.evaluateJavascript("", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
                super.onPageFinished(view, url);
                // Runs after the page finishes, because the script in injectCSS needs
                // document.body to exist.
                injectCSS(view, injectedCSS);
            }

            // 拦截页面内的所有跳转
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.d("quickgame", "AnnouncementFragment—shouldOverrideUrlLoading：" + request.getUrl());
                // Returning true cancels every navigation inside the WebView, so the page stays
                // put. Links must go through the bridge's openUrl action instead.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load rather than proceeding.
                handler.cancel();
            }
        });
        // Unlike the sizing above, screenType is taken from the live configuration: "1" for
        // landscape and "0" otherwise.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenType = "1"; // 横屏
        } else {
            screenType = "0"; // 竖屏
        }
        // Example: a "url" extra of X and a theme of dark load "X/theme/dark". initData and its
        // auth info must be non-null here.
        announcementWeb.loadUrl(getIntent().getStringExtra("url") + "/theme/" + initData.getAppAuthInfo().getTheme());
    }

    /**
     * 加入QQ群，需手机安装QQ
     */
    public boolean joinQQGroup(Activity context, String key) {
        // Returns true only when the package check passes and startActivity does not throw. A
        // missing handler or any other launch exception is logged and yields false.
        Log.d("Quickgame", "joinQQGroup: " + key);
        if (checkApkExist(context, "com.tencent.mobileqq")) {
            Intent intent = new Intent();
            // The key is appended unencoded to the end of a fixed URI.
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
            try {
                startActivity(intent);
                return true;
            } catch (Exception e) {
                Log.e("Quickgame", "joinQQGroup: " + e.toString());
            }
        }
        return false;
    }

    /**
     * 检查是否存在对应的包名
     */
    public boolean checkApkExist(Context context, String packageName) {
        // An empty or null name short-circuits to false. Otherwise, a NameNotFoundException leaves
        // packageInfo null, so an uninstalled package also yields false.
        if (TextUtils.isEmpty(packageName))
            return false;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo != null;
    }

    private void injectCSS(WebView webView, String injectedCSS) {
        // Sets the body's webkit border radius to 10px directly through inline style;
        // evaluateJavascript needs API 19 or later and runs on the UI thread.
        String jsCode = "javascript:document.body.style.webkitBorderRadius='10px'; void 0";
        webView.evaluateJavascript(jsCode, null);
    }

    /**
     * Reads the current configuration, so the result can differ from Constant.orientation.
     */
    public static boolean isPortrait(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public View findView(String idResName) {
        // Resolves the id by its resource name at runtime through QGSdkUtils, so views can be
        // looked up without generated R constants.
        return findViewById(QGSdkUtils.getResId(this, idResName));
    }

    @Override
    protected void onResume() {
        Log.d("quickgame", "AnnouncementActivity-onResume");

        super.onResume();
        // Clears the flag set by the openUrl action once the user comes back from the browser.
        if (fromBrowser) {
            fromBrowser = false;
        }
    }

    @Override
    protected void onStop() {
        Log.d("quickgame", "AnnouncementActivity-onStop");
        super.onStop();
    }

    @Override
    protected void onPause() {
        Log.d("quickgame", "AnnouncementActivity-onPause");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Resets the static init flag whenever this screen is destroyed, including by closeNotice.
        Constant.isInit = false;
        Log.d("quickgame", "AnnouncementActivity-onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("quickgame", "AnnouncementActivity-onDestroy");
        super.onNewIntent(intent);
    }

    /**
     * Bridge methods run on a WebView background thread, not the UI thread, so UI work triggered
     * from here must be posted.
     */
    class QuickGameJsInterface {

        @JavascriptInterface
        public String callAndroidFunction(String parameter) {
            Log.d("quickgame", "callAndroidFunction: " + parameter);
            try {
                JSONObject action_params = new JSONObject(parameter);

                String action = action_params.optString("action");
                if (action_params.has("params")) {
                    // params is a field, so a call without "params" reuses the previous call's
                    // object. If no call has set it yet, it stays null, and the first getString
                    // throws a NullPointerException into the catch below.
                    params = action_params.getJSONObject("params");
                }
                Intent intent;
                Bundle bundle;
                intent = new Intent();
                bundle = new Bundle();
                if (action.equals("QQ_joinGroup")) {
                    String key = params.getString("key");
                    joinQQGroup(AnnouncementActivty.this, key);
                } else if (action.equals("openUrl")) {
                    fromBrowser = true;
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri contentUrl = Uri.parse(params.getString("url"));
                    intent.setData(contentUrl);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing the component and selector and adding CATEGORY_BROWSABLE means only
                    // browsable handlers resolve the link. NEW_TASK starts the link in its own
                    // task.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AnnouncementActivty.this.startActivity(intent);

                } else if (action.equals("closeNotice")) {
                    Constant.noticeIsShowing = false;

                    if (params != null && params.has("dontShow")) {
                        boolean noticeAll = params.getBoolean("dontShow");
                        Calendar calendar = Calendar.getInstance();
                        int mmonth = calendar.get(Calendar.MONTH);
                        // Calendar.MONTH is zero-based, so 5 March gives month 2 + 1 = 3 and
                        // stores "3-5", without zero padding.
                        int monthtime = mmonth + 1;
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        String updateShowTime = monthtime + "-" + day;
                        QGSdkUtils.saveString(AnnouncementActivty.this, "updateShowTime", updateShowTime);

                        // Stored as the text "true" or "false". A non-boolean value makes
                        // getBoolean throw, which skips the login check and finish().
                        QGSdkUtils.saveString(AnnouncementActivty.this, "dontShow", noticeAll + "");
                    }


                    // The status check uses the SDK's init activity, not this one, because this
                    // screen finishes right away. Login starts only on success and only if a login
                    // callback is registered, and it is posted to that activity's UI thread.
                    // Failure is ignored.
                    QGSdkUtils.getProductStatus(NutManager.getInitActivity(), "login", new QGCallBack() {
                        @Override
                        public void onSuccess() {

                            if (NutSdk.getInstance().getLoginCallback() != null) {
                                NutManager.getInitActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        NutLoginManager.getInstance().login(NutManager.getInitActivity());
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailed(String error) {

                        }
                    });
                    // Finishes without waiting for the asynchronous status check.
                    AnnouncementActivty.this.finish();

                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Quickgame", "QuickGameJsInterface: " + e.toString());
            }
            return "";
        }
    }


}
