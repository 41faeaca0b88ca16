package com.valrevia.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.valrevia.NutManager;
import com.valrevia.activity.TempActivty;
import com.valrevia.constant.Constant;
import com.valrevia.utils.QGSdkUtils;

/**
 * 登录后公告(showNode 2): 登录成功后满足展示条件时打开公告页面
 */
public class SliderBarNoticeManager {
    private static SliderBarNoticeManager instance;

    private Activity mActivity;

    private SliderBarNoticeManager() {
    }

    public static synchronized SliderBarNoticeManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new SliderBarNoticeManager();
        }
        if (activity != null) {
            instance.mActivity = activity;
        }
        return instance;
    }

    /**
     * 条件与登录前公告相同: 次数、版本、渠道都允许, 且用户没有选择不再显示; 每次运行只显示一次
     */
    public void init() {
        // 登录页面此时正在关闭, 公告从游戏的 Activity 打开
        Activity activity = NutManager.getActivity();
        if (activity == null || activity.isFinishing()) {
            activity = mActivity;
        }
        if (activity == null) {
            return;
        }
        String dontShow = QGSdkUtils.getString(activity, "dontShow");
        if (TextUtils.isEmpty(dontShow)) {
            dontShow = "false";
        }
        if (Constant.noticeShowNode == 2 && Constant.noticeTimesNeedShow
                && dontShow.equals("false") && Constant.noticeVersionNoIsEquals
                && Constant.noticeChannelCodeShow && !Constant.isNoticeShowed) {
            Intent intent = new Intent();
            intent.putExtra("from", "notice");
            intent.setClass(activity, TempActivty.class);
            activity.startActivity(intent);
        }
    }
}
