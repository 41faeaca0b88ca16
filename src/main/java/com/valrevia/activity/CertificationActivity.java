/*
 * Shows a full-screen notice about preventing minors from becoming addicted to online games. It
 * has one acknowledge button and a close icon, and both just finish the activity. onCreate builds
 * the views and shows a loading dialog, then displayLimit posts a request for the notice HTML. The
 * WebView loads that response, or a bundled string resource when the request fails or the content
 * is empty or malformed. The WebView client dismisses the dialog when the page finishes, so the
 * dialog stays up until some content has loaded. The screen takes its orientation from the
 * activity NutManager returns.
 */
package com.valrevia.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrevia.NutManager;
import com.valrevia.NutSdk;
import com.valrevia.constant.Constant;
import com.valrevia.entity.InitData;
import com.valrevia.manager.DataManager;
import com.valrevia.net.HttpRequest;
import com.valrevia.net.QGParameter;
import com.valrevia.utils.QGSdkUtils;
import com.valrevia.view.WebViewLoadingDialog;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificationActivity extends Activity {

    private WebView webview;
    Button mAccept;
    Button mRefuse;
    private TextView qg_webview_title;//标题
    private ImageView qg_agreement_cancle_button;//关闭按钮

    /**
     * Shown in onCreate before the request and dismissed by the WebView client's onPageFinished.
     * Every outcome of displayLimit loads a page, and that page load is what ends the dialog.
     */
    private WebViewLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate so the patched orientation is already in place when the
        // framework's creation step runs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            fixOrientation();
        }
        super.onCreate(savedInstanceState);
        setContentView(QGSdkUtils.getResId(this, "R.layout.qg_fragment_webview_certification"));
        // Both branches copy the requested orientation of NutManager's current activity, so
        // whether an init callback is set makes no difference to the result.
        if (NutSdk.getInstance().getInitCallback() !=null){
            int act = NutManager.getActivity().getRequestedOrientation();
            this.setRequestedOrientation(act);
        }else{
            int act = NutManager.getActivity().getRequestedOrientation();
            this.setRequestedOrientation(act);
        }
        webview = (WebView) findViewById(QGSdkUtils.getResId(this, "R.id.qg_webview"));
        mAccept = (Button) findViewById(QGSdkUtils.getResId(this, "R.id.qg_accept_agreement"));
        mRefuse = (Button) findViewById(QGSdkUtils.getResId(this, "R.id.qg_refuse_agreement"));
        qg_webview_title = (TextView) findViewById(QGSdkUtils.getResId(this, "R.id.qg_webview_title"));
        qg_agreement_cancle_button = (ImageView) findViewById(QGSdkUtils.getResId(this, "R.id.qg_agreement_cancle_button"));

        WebSettings settings = webview.getSettings();

        // 开启 JavaScript
        settings.setJavaScriptEnabled(true);
        // Draws the WebView without an offscreen layer.
        webview.setLayerType(View.LAYER_TYPE_NONE, null);

        webview.setWebViewClient(new MyQGWebViewClient());


        qg_webview_title.setText("关于防止未成年沉迷网络游戏的通知");
        mRefuse.setVisibility(View.GONE);
        mAccept.setText("我知道了");
        // Expects initialization to have stored an InitData under the key initData. The button
        // colour is the theme value with a # prefix, so a theme of ff6600 gives #ff6600, and a
        // malformed value makes parseColor throw.
        InitData initBean = (InitData) DataManager.getInstance().getData("initData");
        // Clears the drawable background first so the solid colour set next replaces the button's
        // styled background.
        mAccept.setBackground(null);
        mAccept.setBackgroundColor(Color.parseColor("#" + initBean.getAppAuthInfo().getTheme()));
        mAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        qg_agreement_cancle_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadingDialog = new WebViewLoadingDialog(this);
        loadingDialog.show();
        displayLimit();

        reSetStatusBar();
    }

    /**
     * Lays content out behind the system bars. It requests a stable full-screen layout with the
     * navigation bar hidden, makes the status bar transparent and colours the navigation bar
     * white. Called last in onCreate, after the content view exists.
     */
    public void reSetStatusBar() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(lp);
        getWindow().setNavigationBarColor(Color.parseColor("#ffffff"));
        Window window = getWindow();
        View decorView = window.getDecorView();
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(option);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setStatusBarColor(Color.TRANSPARENT);
        // layoutInDisplayCutoutMode exists only from API 28, so short-edge cutout mode is set only
        // there.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp1 = getWindow().getAttributes();
            lp1.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
//设置让应用主题内容占用非安全区域
            getWindow().setAttributes(lp1);
        }
    }

    /**
     * Uses reflection to set the private activity info's screenOrientation to BEHIND, so the
     * activity follows the orientation of the one beneath it. Returns false and prints the trace
     * if the field is absent or inaccessible; onCreate ignores the result.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds a POST to the agreement endpoint with contype 1 in the QGParameter set and hands it
     * to DataManager to send. Every outcome loads HTML into the WebView: the cont field of the
     * JSON reply when it is non-empty, otherwise the qg_limit_message string resource.
     */
    private void displayLimit() {
        mRefuse.setVisibility(View.GONE);
        mAccept.setText("我知道了");
        HttpRequest<String> request = new HttpRequest<String>() {
            @Override
            public void onSuccess(String bean) {
                try {
                    JSONObject json = new JSONObject(bean);
                    String limitMessage;
                    // getString throws JSONException when cont is absent, which lands in the catch
                    // below and takes the same fallback as an empty value.
                    if (json.getString("cont") == null || json.getString("cont").equals("")) {
                        limitMessage = getString(QGSdkUtils.getResId(CertificationActivity.this, "R.string.qg_limit_message"));
                    } else {
                        limitMessage = json.getString("cont");
                    }
                    // The callback thread is not assumed to be the UI thread, so the WebView load
                    // is posted with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The HTML is loaded as UTF-8 text with empty base and history URLs.
                            webview.loadDataWithBaseURL("", limitMessage, "text/html", "utf-8", "");
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webview.loadDataWithBaseURL("", getString(QGSdkUtils.getResId(CertificationActivity.this, "R.string.qg_limit_message")), "text/html", "utf-8", "");
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, String error) {
                // Any failure code gets the same bundled fallback text.
                webview.loadDataWithBaseURL("", getString(QGSdkUtils.getResId(CertificationActivity.this, "R.string.qg_limit_message")), "text/html", "utf-8", "");
            }
        }.post().setUrl(Constant.HOST + "/v1/system/getAgreement").addParameter(new QGParameter(this).addParameter("contype", 1).create());
        DataManager.getInstance().requestHttp(request);
    }

    /**
     * Keeps every link inside this WebView and closes the loading dialog once a page has finished.
     */
    private class MyQGWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the URL itself instead of handing it to
            // another app.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            });
        }
    }

}
