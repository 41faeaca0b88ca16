package com.valrevia.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * 设备标识: 首次取 SdkDeviceIdHelper 的共享 UUID (外部存储, 多个游戏共用),
 * 之后以本地设置中保存的值为准, 同一设备上保持不变。
 */
public class DeviceIdManager {
    private static final String KEY_DEVICE_UUID = "deviceUUID";
    private static String cachedUUID;

    private DeviceIdManager() {
    }

    public static synchronized String getDeviceUUID(Context context) {
        if (!TextUtils.isEmpty(cachedUUID)) {
            return cachedUUID;
        }
        String uuid = QGSdkUtils.getString(context, KEY_DEVICE_UUID);
        if (TextUtils.isEmpty(uuid)) {
            uuid = SdkDeviceIdHelper.getDeviceId(context);
            QGSdkUtils.saveString(context, KEY_DEVICE_UUID, uuid);
        }
        cachedUUID = uuid;
        return uuid;
    }
}
