/*
 * Shows the web page named in the launching intent's "webUrl" extra in a WebView, with a back
 * button that closes the screen. onCreate finds the layout and views by resource name through
 * QGSdkUtils and sets up the WebView for wide viewport, JavaScript and DOM storage. It then loads
 * the URL, or finishes at once when none is given.
 */
package com.valrevia.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.valrevia.utils.QGSdkUtils;

import java.lang.reflect.Field;

public class QGWebActivity extends Activity {
    private WebView webview;
    private Button qg_webview_back_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs only when SDK_INT is exactly 26, and before super.onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            fixOrientation();
        }
        super.onCreate(savedInstanceState);
        setContentView(QGSdkUtils.getResId(this,"R.layout.qg_activity_webview"));
        webview = (WebView) findViewById(QGSdkUtils.getResId(this,"R.id.qg_extra_webview"));
        qg_webview_back_btn=(Button)findViewById(QGSdkUtils.getResId(this,"R.id.qg_webview_back_btn"));
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.setWebViewClient(new MyQGWebViewClient());
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setSupportZoom(false);
        webview.getSettings().setBuiltInZoomControls(false);
        // A null or empty "webUrl" ends the activity immediately.
        if(getIntent().getStringExtra("webUrl")!=null&&!getIntent().getStringExtra("webUrl").isEmpty()
                &&getIntent().getStringExtra("webUrl")!=null){
            webview.loadUrl(getIntent().getStringExtra("webUrl"));
        }else {
            finish();
        }
        qg_webview_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Overrides the activity's screen orientation through reflection.
     */
    private boolean fixOrientation() {
        // Sets screenOrientation in the private mActivityInfo field to SCREEN_ORIENTATION_BEHIND,
        // which follows the activity beneath this one; any reflection error is printed and returns
        // false, which onCreate ignores.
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

    private  class  MyQGWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return  true;
        }
    }
}
