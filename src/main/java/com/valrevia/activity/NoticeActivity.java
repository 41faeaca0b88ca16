package com.valrevia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valrevia.utils.QGSdkUtils;

/**
 * 协议页: extra "from" 为 REGIST_D 时显示用户协议, REGIST_P_D 时显示隐私政策。
 * 页面地址取自 AndroidManifest 的 meta-data QG_USER_URL / QG_PRIVACY_URL。
 */
public class NoticeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(QGSdkUtils.getResId(this, "R.layout.screens_activity_notice"));
        TextView title = (TextView) findViewById(QGSdkUtils.getResId(this, "R.id.screens_notice_title"));
        WebView web = (WebView) findViewById(QGSdkUtils.getResId(this, "R.id.screens_notice_web"));
        findViewById(QGSdkUtils.getResId(this, "R.id.screens_notice_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        boolean privacy = "REGIST_P_D".equals(getIntent().getStringExtra("from"));
        title.setText(QGSdkUtils.getResId(this, privacy ? "R.string.screens_notice_privacy" : "R.string.screens_notice_user"));
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        String url = String.valueOf(QGSdkUtils.getMetaData(this, privacy ? "QG_PRIVACY_URL" : "QG_USER_URL"));
        if (TextUtils.isEmpty(url) || "null".equals(url)) {
            web.loadDataWithBaseURL("", getString(QGSdkUtils.getResId(this, "R.string.screens_notice_no_url")), "text/html", "utf-8", "");
        } else {
            web.loadUrl(url);
        }
    }
}
