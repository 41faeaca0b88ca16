package com.valrevia.net;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次 SDK 服务端请求。子类(通常是匿名类)以泛型参数给出结果类型:
 * String 得到 data 的 JSON 文本, JSONObject 得到 data 对象, 其余类型由 fastjson 从 data 解析。
 * 服务端返回 {"result":true,"data":...} 或 {"result":false,"error":{"id":..,"message":".."}};
 * 网络或解析错误以 id -1 回调 onFailed。
 * 请求由 DataManager.requestHttp 在后台线程执行, 回调在主线程。
 */
public abstract class HttpRequest<T> {
    private static final String TAG = "quickgame";
    private static final int TIMEOUT = 15000;

    private String url;
    private String method = "GET";
    private String parameter = "";
    private final Map<String, String> headers = new LinkedHashMap<>();

    public abstract void onSuccess(T bean);

    public abstract void onFailed(int id, String message);

    public HttpRequest<T> addParameter(String parameter) {
        this.parameter = parameter == null ? "" : parameter;
        return this;
    }

    public HttpRequest<T> post() {
        this.method = "POST";
        return this;
    }

    public HttpRequest<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest<T> addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 请求结果
     */
    public static class Result<T> {
        public boolean success;
        public T bean;
        public int errorId;
        public String errorMessage;
        // 服务端时间(秒), 取自响应头 Date, 没有时为 0
        public long serverTime;
    }

    /**
     * 同步执行请求, 须在后台线程调用
     */
    public Result<T> execute() {
        Result<T> result = new Result<>();
        HttpURLConnection conn = null;
        try {
            if (url == null) {
                throw new IOException("no url");
            }
            String target = url;
            if (!"POST".equals(method) && parameter.length() > 0) {
                target = url + (url.contains("?") ? "&" : "?") + parameter;
            }
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method);
            conn.setRequestProperty("Accept", "application/json");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if ("POST".equals(method)) {
                // 请求体总是 QGParameter 生成的表单文本, 类型随之固定
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                byte[] body = parameter.getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            result.serverTime = conn.getDate() / 1000;
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = in == null ? "" : readAll(in);
            Log.d(TAG, "http " + code + " " + url + " <- " + text);
            parse(text, code, result);
        } catch (Exception e) {
            Log.e(TAG, "http error " + url + ": " + e);
            result.success = false;
            result.errorId = -1;
            result.errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    private void parse(String text, int code, Result<T> result) throws JSONException {
        Object root;
        try {
            root = new JSONTokener(text).nextValue();
        } catch (JSONException e) {
            result.success = false;
            result.errorId = -1;
            result.errorMessage = code >= 400 ? "HTTP " + code : "bad answer: " + e.getMessage();
            return;
        }
        if (!(root instanceof JSONObject)) {
            result.success = false;
            result.errorId = -1;
            result.errorMessage = "bad answer";
            return;
        }
        JSONObject json = (JSONObject) root;
        if (json.optBoolean("result", false)) {
            result.success = true;
            result.bean = convert(json.isNull("data") ? null : json.get("data"));
        } else {
            JSONObject error = json.optJSONObject("error");
            result.success = false;
            result.errorId = error != null ? error.optInt("id", -1) : -1;
            result.errorMessage = error != null ? error.optString("message", "") : "HTTP " + code;
        }
    }

    @SuppressWarnings("unchecked")
    private T convert(Object data) throws JSONException {
        Type type = resultType();
        if (type == String.class || type == Object.class) {
            if (data == null) {
                return (T) "";
            }
            return (T) (data instanceof String ? data : data.toString());
        }
        if (type == JSONObject.class) {
            if (data == null) {
                return null;
            }
            if (data instanceof JSONObject) {
                return (T) data;
            }
            return (T) new JSONObject(data.toString());
        }
        if (type == JSONArray.class) {
            return data == null ? null : (T) new JSONArray(data.toString());
        }
        if (data == null) {
            return null;
        }
        return JSON.parseObject(data.toString(), type);
    }

    /**
     * 子类声明的泛型参数, 如 new HttpRequest&lt;InitData&gt;(){} 得到 InitData
     */
    private Type resultType() {
        Class<?> cls = getClass();
        while (cls != null && cls.getSuperclass() != HttpRequest.class) {
            cls = cls.getSuperclass();
        }
        if (cls != null) {
            Type superType = cls.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                return ((ParameterizedType) superType).getActualTypeArguments()[0];
            }
        }
        return String.class;
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return bos.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
