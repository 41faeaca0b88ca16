package com.valrevia.manager;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valrevia.constant.Constant;
import com.valrevia.net.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 数据管理: 缓存服务端返回的数据(initData、userInfo ...), 执行网络请求与下载。
 * 请求在后台线程执行, 结果在主线程回调。
 */
public class DataManager {
    private static DataManager instance;

    private final Map<String, Object> data = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "nut-http");
            thread.setDaemon(true);
            return thread;
        }
    });
    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * 读取游戏(宿主应用)的版本
     */
    public void init(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            Constant.VERSION_NAME = info.versionName == null ? "" : info.versionName;
            Constant.VERSION_CODE = info.versionCode;
        } catch (Exception e) {
            Log.e("quickgame", "DataManager init: " + e);
        }
    }

    public Object getData(String key) {
        return data.get(key);
    }

    public void putData(String key, Object value) {
        if (value == null) {
            data.remove(key);
        } else {
            data.put(key, value);
        }
    }

    public void clear() {
        data.clear();
    }

    public <T> void requestHttp(HttpRequest<T> request) {
        requestHttp(request, null);
    }

    /**
     * 发送请求; 给出 cacheKey 时, 成功解析的数据在回调 onSuccess 前以该 key 保存
     */
    public <T> void requestHttp(final HttpRequest<T> request, final String cacheKey) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final HttpRequest.Result<T> result = request.execute();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.serverTime > 0) {
                            putData("timestamp", String.valueOf(result.serverTime));
                        } else if (getData("timestamp") == null) {
                            putData("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                        }
                        if (result.success) {
                            if (cacheKey != null) {
                                putData(cacheKey, result.bean);
                            }
                            request.onSuccess(result.bean);
                        } else {
                            request.onFailed(result.errorId, result.errorMessage);
                        }
                    }
                });
            }
        });
    }

    /**
     * 下载进度回调, 在主线程执行
     */
    public interface DownloadUpdateListener {
        /**
         * @param totalThread 下载线程数
         * @param finished    已下载字节数
         * @param length      文件总字节数, 未知时为 -1
         */
        void onUpdate(int totalThread, int finished, int length);

        void onDownloadError(String errorMsg);
    }

    /**
     * 下载 url 到 path: 先写入 path.tmp, 完成后改名; 进度在主线程回调
     */
    public void download(final String url, final String path, final DownloadUpdateListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                File target = new File(path);
                File tmp = new File(path + ".tmp");
                try {
                    File dir = target.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + code);
                    }
                    final int length = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(tmp);
                    int finished = 0;
                    long lastReport = 0;
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            finished += n;
                            long now = System.currentTimeMillis();
                            // 每 200ms 报告一次进度, 完成时另报
                            if (now - lastReport >= 200) {
                                lastReport = now;
                                postUpdate(listener, finished, length);
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    if (target.exists()) {
                        target.delete();
                    }
                    if (!tmp.renameTo(target)) {
                        throw new IOException("rename failed: " + target);
                    }
                    postUpdate(listener, finished, length < 0 ? finished : length);
                } catch (final Exception e) {
                    tmp.delete();
                    Log.e("quickgame", "download " + url + " failed: " + e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadError(e.getMessage() != null ? e.getMessage() : e.toString());
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private void postUpdate(final DownloadUpdateListener listener, final int finished, final int length) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdate(1, finished, length);
            }
        });
    }
}
