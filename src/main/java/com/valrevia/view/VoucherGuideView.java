package com.valrevia.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valrevia.utils.QGSdkUtils;

/**
 * 代金券悬浮窗首次出现时的操作引导, 盖在游戏画面上, 点"知道了"关闭。
 * type "first": 第一次打开悬浮窗; floatView 为被引导的悬浮窗。
 */
public class VoucherGuideView {
    private final View mGuide;

    public VoucherGuideView(final Activity activity, String type, View floatView) {
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        mGuide = LayoutInflater.from(activity).inflate(QGSdkUtils.getResId(activity, "R.layout.screens_voucher_guide_view"), content, false);
        TextView text = (TextView) mGuide.findViewById(QGSdkUtils.getResId(activity, "R.id.screens_guide_text"));
        if ("first".equals(type)) {
            text.setText(QGSdkUtils.getResId(activity, "R.string.screens_voucher_guide_first"));
        }
        mGuide.findViewById(QGSdkUtils.getResId(activity, "R.id.screens_guide_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content.removeView(mGuide);
            }
        });
        content.addView(mGuide, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
