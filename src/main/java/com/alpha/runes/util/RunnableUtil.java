/*
 * A Runnable that writes several preference flags and then starts RunesManager with a channel
 * code, an app key and the float-ball option, showing the float ball once init succeeds. The flags
 * are written before init is called, so they are already stored when RunesManager starts.
 */
package com.alpha.runes.util;

import android.app.Activity;
import android.util.Log;

import com.alpha.runes.enu.RunesStatusCode;
import com.alpha.runes.view.RunesManager;

import java.util.HashMap;

public class RunnableUtil implements Runnable {

    Activity mContext;
    byte[] decode = "".getBytes();
    HashMap<String, String> map;

    public RunnableUtil(Activity context) {
        this.mContext = context;
    }

    @Override
    public void run() {
        Log.e("RunnableUtil.init", "RunnableUtil.init1");
        PreferencesUtil.saveString(mContext,"alpha_runes_speed_show","1");
        // Writes only when the flag is false or missing; either way it ends up true.
        if(!PreferencesUtil.getBoolean(mContext,"alpha_runes_tool_type",false)){
            // 设置工具类型
            PreferencesUtil.saveBoolean(mContext,"alpha_runes_tool_type",true);
        }
        PreferencesUtil.saveBoolean(mContext,"alpha_runes_speed_type",false);
        //键值:渠道号,appKey,是否需要悬浮球播放,没有则填:0
        map = new HashMap<>();
        map.put("channelCode","YOUR_CHANNEL_CODE");
        map.put("appKey","YOUR_APP_KEY");
        // A value of 1 asks for the float ball; the comment above says 0 if it is not needed.
        map.put("floatBall","1");
        Log.e("RunnableUtil.init","RunnableUtil.init2");
        RunesManager.getInstance().init(map, mContext, new RunesManager.InitRunesManagerCallback() {
            @Override
            public void onSuccess() {
                Log.e("RunnableUtil.init","RunnableUtil.init3");
                // Runs on whatever thread RunesManager calls back on, unlike onFailed, which posts
                // its work to the UI thread.
                RunesManager.getInstance().showFloatBall(mContext);
            }

            @Override
            public void onFailed(RunesStatusCode runesStatusCode) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("RunnableUtil.init","RunnableUtil.init4");
                        // Only logs the failure message; no retry or user notice follows.
                        Log.e("RunnableUtil.init", runesStatusCode.getMsg());
                    }
                });
            }
        });
    }
}
