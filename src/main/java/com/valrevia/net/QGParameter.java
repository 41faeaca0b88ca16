package com.valrevia.net;

import android.content.Context;

import com.valrevia.constant.Constant;
import com.valrevia.utils.DeviceIdManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数, create() 生成 application/x-www-form-urlencoded 文本。
 * 每个请求都带上产品、渠道、设备与 SDK 版本等公共参数。
 */
public class QGParameter {
    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public QGParameter(Context context) {
        addParameter("productCode", Constant.PRODUCT_ID);
        addParameter("channelCode", Constant.CHANNEL_ID);
        addParameter("deviceId", DeviceIdManager.getDeviceUUID(context));
        addParameter("sdkVersion", Constant.NUTGAME_VERSION);
        addParameter("gameVersion", Constant.VERSION_NAME);
        addParameter("time", System.currentTimeMillis() / 1000);
    }

    /**
     * 同名参数以后加入的为准; null 作为空字符串发送
     */
    public QGParameter addParameter(String key, Object value) {
        params.put(key, value == null ? "" : String.valueOf(value));
        return this;
    }

    public String create() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
