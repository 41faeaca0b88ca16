package com.valrevia.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valrevia.manager.SliderBarV2Manager;
import com.valrevia.utils.QGSdkUtils;

/**
 * 用户中心侧边栏: 页面(网页)由 SliderBarV2Manager 持有并驱动, 这里只提供放置它的位置。
 * extra "showGift": 打开时要显示的栏目(如 "speed" 或提醒的 key), 交给 SliderBarV2Manager。
 * 横屏时占屏幕左侧 60%, 竖屏时占下方 68%; 点空白处或关闭按钮关闭。
 */
public class GameSliderBarActivityV2 extends Activity {
    private LinearLayout webLayout;
    private LinearLayout errorLayout;
    private String showGift;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String orientation = QGSdkUtils.getString(this, "orientation");
        if (!TextUtils.isEmpty(orientation)) {
            setRequestedOrientation(Integer.parseInt(orientation));
        }
        setContentView(QGSdkUtils.getResId(this, "R.layout.screens_activity_slider_v2"));
        webLayout = (LinearLayout) findViewById(QGSdkUtils.getResId(this, "R.id.screens_slider_web"));
        errorLayout = (LinearLayout) findViewById(QGSdkUtils.getResId(this, "R.id.screens_slider_error"));
        showGift = getIntent().getStringExtra("showGift");

        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        LinearLayout root = (LinearLayout) findViewById(QGSdkUtils.getResId(this, "R.id.screens_slider_root"));
        root.setOrientation(landscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        View panel = findViewById(QGSdkUtils.getResId(this, "R.id.screens_slider_panel"));
        View blank = findViewById(QGSdkUtils.getResId(this, "R.id.screens_slider_blank"));
        if (landscape) {
            panel.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 60));
            blank.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 40));
        } else {
            // 竖屏时面板在下方
            root.removeView(blank);
            root.addView(blank, 0);
            panel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 68));
            blank.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 32));
        }

        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        blank.setOnClickListener(close);
        findViewById(QGSdkUtils.getResId(this, "R.id.screens_slider_close")).setOnClickListener(close);
        findViewById(QGSdkUtils.getResId(this, "R.id.screens_slider_error_close")).setOnClickListener(close);
        findViewById(QGSdkUtils.getResId(this, "R.id.screens_slider_error_retry")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorLayout.setVisibility(View.GONE);
                webLayout.setVisibility(View.VISIBLE);
                SliderBarV2Manager.getInstance(GameSliderBarActivityV2.this).retry();
            }
        });
        SliderBarV2Manager.getInstance(this).show(webLayout, errorLayout, showGift);
    }

    @Override
    protected void onDestroy() {
        // 页面留在 SliderBarV2Manager 中, 下次打开时复用
        SliderBarV2Manager.getInstance(this).hide(webLayout);
        super.onDestroy();
    }
}
