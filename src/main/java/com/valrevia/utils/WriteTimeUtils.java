package com.valrevia.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.valrevia.NutManager;
import com.valrevia.activity.TempActivty;
import com.valrevia.constant.Constant;
import com.valrevia.manager.DataManager;
import com.valrevia.net.HttpRequest;
import com.valrevia.net.QGParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 防沉迷计时: 登录后(需计时的账号)每分钟把本次游戏时长累加到当天的本地记录,
 * 并上报服务器 /v1/auth/setPlayTime; 服务器答 40040 (时长已用完) 时停止计时并提示退出。
 * 提示经 TempActivty 的 LimitFragment 显示。
 */
public class WriteTimeUtils {
    private static final String TAG = "WriteTimeUtils";
    /** 登录后的未成年人游戏时间规定提示, 点"我知道了"关闭 */
    public static final int DIALOG_LIMIT_NOTICE = 7;
    /** 游戏时长已用完, 只能退出登录 */
    public static final int DIALOG_TIME_UP = 8;
    /** 时长用完 (与登录接口相同的错误号) */
    private static final int ERROR_TIME_UP = 40040;
    private static final long INTERVAL_MS = 60 * 1000;
    private static final String RECORD_FILE = "playTime";

    private static WriteTimeUtils instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;
    private long lastTick;
    private Activity activity;
    private File recordFile;
    private String timeUpMessage;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            record();
            if (started) {
                handler.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    private WriteTimeUtils() {
    }

    public static synchronized WriteTimeUtils getInstance() {
        if (instance == null) {
            instance = new WriteTimeUtils();
        }
        return instance;
    }

    /**
     * 从现在开始计时
     */
    public void startWriteTime() {
        started = true;
        lastTick = SystemClock.elapsedRealtime();
    }

    /**
     * 记下未记的时长后停止 (未开始时什么也不做)
     */
    public void stopWriteTime() {
        if (!started) {
            return;
        }
        handler.removeCallbacks(tick);
        record();
        started = false;
        activity = null;
        recordFile = null;
    }

    /**
     * 当天的时长记在 dirPath 目录下的文件中, 每分钟累加一次
     */
    public void writeTime(Activity activity, String dirPath) {
        this.activity = activity;
        this.recordFile = new File(dirPath, RECORD_FILE);
        handler.removeCallbacks(tick);
        if (started) {
            handler.postDelayed(tick, INTERVAL_MS);
        }
    }

    /**
     * 显示防沉迷提示: DIALOG_LIMIT_NOTICE 或 DIALOG_TIME_UP
     */
    public void showDiaLog(Activity activity, int type) {
        String message;
        String from;
        if (type == DIALOG_TIME_UP) {
            message = TextUtils.isEmpty(timeUpMessage) ? "您今日的游戏时长已用完，请注意休息" : timeUpMessage;
            from = "slider_limit";
        } else {
            message = activity.getString(QGSdkUtils.getResId(activity, "R.string.qg_limit_message"));
            from = "limit";
        }
        Intent intent = new Intent(activity, TempActivty.class);
        intent.putExtra("from", from);
        intent.putExtra("message", message);
        intent.putExtra("code", String.valueOf(type));
        activity.startActivity(intent);
    }

    /**
     * 把上次记录以来的时长加到本地记录并上报
     */
    private void record() {
        long now = SystemClock.elapsedRealtime();
        long seconds = (now - lastTick) / 1000;
        if (seconds <= 0 || activity == null) {
            return;
        }
        lastTick = now;
        long total = readTotal() + seconds;
        writeTotal(total);
        report(seconds, total);
    }

    private long readTotal() {
        if (recordFile == null) {
            return 0;
        }
        String text = QGSdkUtils.readStringFromFile(recordFile.getAbsolutePath()).trim();
        try {
            return TextUtils.isEmpty(text) ? 0 : Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void writeTotal(long total) {
        if (recordFile == null) {
            return;
        }
        File dir = recordFile.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "cannot create " + dir);
            return;
        }
        try (FileOutputStream out = new FileOutputStream(recordFile, false)) {
            out.write(String.valueOf(total).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.e(TAG, "cannot write " + recordFile + ": " + e);
        }
    }

    private void report(long seconds, long total) {
        final Activity current = activity;
        String parameter = new QGParameter(current)
                .addParameter("uid", NutManager.getUID())
                .addParameter("playTime", seconds)
                .addParameter("totalTime", total)
                .create();
        HttpRequest<String> request = new HttpRequest<String>() {
            @Override
            public void onSuccess(String data) {
                Log.d(TAG, "play time reported: " + data);
            }

            @Override
            public void onFailed(int id, String message) {
                Log.e(TAG, "setPlayTime failed " + id + ": " + message);
                if (id == ERROR_TIME_UP && started) {
                    timeUpMessage = message;
                    handler.removeCallbacks(tick);
                    started = false;
                    showDiaLog(current, DIALOG_TIME_UP);
                }
            }
        }.addParameter(parameter)
                .post()
                .setUrl(Constant.HOST + "/v1/auth/setPlayTime");
        DataManager.getInstance().requestHttp(request);
    }
}
