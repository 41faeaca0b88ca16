/*
 * Singleton that starts the MiniRunesManager speed-up component and records the outcome for the
 * notification popup. init reads a persisted used flag and packs the app key, the channel code and
 * the speed config as a JSON string into a map. It then hands the map to MiniRunesManager. On
 * success it sets isInitialization and starts NotificationPopup's delayed prompt; on failure it
 * sets isInitFailed. showAlphaPopup later opens the runes dialog on the activity that NutManager
 * reports.
 */
package com.valrevia.alpha;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alpha.runes.enu.RunesStatusCode;
import com.alpha.runes.view.MiniRunesManager;
import com.valrevia.NutManager;
import com.valrevia.constant.Constant;
import com.valrevia.entity.InitData;
import com.valrevia.toast.Toaster;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AlphaAsst {

    private Activity activity;
    private static volatile AlphaAsst alphaAsst;

    /**
     * Read from SharedPreferences in init before MiniRunesManager is started, so it is set by the
     * time NotificationPopup's queued check reads it.
     */
    public Boolean isUsed;

    public Boolean isInitialization = false;

    public Boolean isInitFailed = false;

    private SharedPreferences.Editor editor;
    private HashMap<String, String> map = new HashMap<>();

    /**
     * Double-checked locking; the volatile field makes the built instance visible to other
     * threads.
     */
    public static AlphaAsst getInstance() {
        if (alphaAsst == null) {
            synchronized (AlphaAsst.class) {
                if (alphaAsst == null) {
                    alphaAsst = new AlphaAsst();
                }
            }
        }
        return alphaAsst;
    }

    public void init(Activity mActivity, InitData.SpeedConfig speedConfig) {
        activity = mActivity;
        SharedPreferences sp = mActivity.getSharedPreferences("nut_game_q_alpha_asst", Context.MODE_PRIVATE);
        editor = sp.edit();
        isUsed = sp.getBoolean("used", false);
        HashMap<String, String> map = new HashMap<>();
        map.put("appKey", Constant.alphaAppKey);
        map.put("channelCode", Constant.alphaChannelCode);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", speedConfig.getToken());
            jsonObject.put("engineCode", speedConfig.getEngineCode());
            jsonObject.put("engineName", speedConfig.getEngineName());
            jsonObject.put("mode", speedConfig.getMode());
            jsonObject.put("ratio", speedConfig.getRatio());
            jsonObject.put("lib", speedConfig.getLib());
            jsonObject.put("theme", Constant.themeString);
            // packages is added only when it is non-empty and is not the literal text null, so a
            // missing value leaves the key out of the JSON.
            if (speedConfig.getPackages() != null && !TextUtils.isEmpty(speedConfig.getPackages()) && !speedConfig.getPackages().equals("null")) {
                jsonObject.put("packages", speedConfig.getPackages());
            }
        } catch (JSONException e) {
            // A JSONException is rethrown unchecked, so init stops before reaching
            // MiniRunesManager.
            throw new RuntimeException(e);
        }
        map.put("speedConfig", jsonObject.toString());
        this.map = map;
        try {
            // If the runes class cannot be loaded, the catch logs and init ends with both status
            // flags unchanged.
            Class.forName("com.alpha.runes.view.MiniRunesManager");
            MiniRunesManager.getInstance().init(map,mActivity, new MiniRunesManager.InitRunesManagerCallback() {
                @Override
                public void onSuccess() {
                    isInitialization = true;
                    // The prompt is scheduled only after a successful start, using the activity
                    // passed to init.
                    NotificationPopup.getInstance(mActivity).init();
                }

                @Override
                public void onFailed(RunesStatusCode runesStatusCode) {
                    isInitFailed = true;
                    Log.d("speed-asst", "onFailed: "+runesStatusCode.getMsg());
                }
            });
        } catch (ClassNotFoundException e) {
            Log.e(AlphaAsst.class.getSimpleName(), "未找到类");
        }
    }

    public void showAlphaPopup() {
    }

    public void showAlphaPopup(MiniRunesManager.RunesStatusCallback callback) {
        Activity activity;
        // The dialog needs NutManager's init activity; without one, the toast text shows whether
        // Constant.alphaToken was set.
        if ((activity = NutManager.getInitActivity()) != null) {
            MiniRunesManager.getInstance().showRunesDialog(activity);
        }else if(Constant.alphaToken!=null && !TextUtils.isEmpty(Constant.alphaToken)){
            Toaster.show("初始化失败");
        }else {
            Toaster.show("加速配置获取失败");
        }
    }

    public void setAlphaAsstRate(float rate) {
        if (!Constant.alphaChannelCode.isEmpty() && !Constant.alphaAppKey.isEmpty()) {
            return;
        }
    }
}
