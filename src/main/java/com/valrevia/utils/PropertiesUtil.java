/*
 * Loads leiting.properties from assets once into a static Properties shared by all callers.
 * initProperties must run before getPropertiesValue; until then every lookup returns an empty
 * string.
 */
package com.valrevia.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.Properties;

/**
 * <p>
 * 说明： Properties工具类
 * </p>
 *
 */
public class PropertiesUtil {
    private static Properties properties = null;
    private static PropertiesUtil _instance = null;

    private static String PROPERTY_NAME = "leiting.properties";

    public PropertiesUtil() {
        // Only the first construction creates the shared Properties.
        if (properties == null) {
            properties = new Properties();
        }
    }

    /**
     * <p>
     * 说明: 创建PropertiesUtil对象
     * </p>
     */
    synchronized public static PropertiesUtil initProperties(Context c) {
        try {
            // The instance is assigned before the asset is read, so a failed read still leaves it
            // set and later calls return it without retrying.
            if (_instance == null) {
                _instance = new PropertiesUtil();
                InputStream in = c.getAssets().open(PROPERTY_NAME);
                try {
                    properties.load(in);
                } finally {
                    in.close();
                }
                properties.isEmpty();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _instance;
    }

    /**
     * <p>
     * 说明: 根据参数键取得值
     * </p>
     *
     * @param propertyName 键
     * @return 值，不存在时为空字符串
     */
    public static String getPropertiesValue(String propertyName) {
        // The empty string covers a missing key, an empty value, a failed decode and a call before
        // initProperties.
        String value = "";
        try {
            String rawValue = properties.getProperty(propertyName);
            // Properties.load reads bytes as ISO-8859-1, so re-encoding with it and decoding as
            // UTF-8 recovers UTF-8 text from the file.
            if (!TextUtils.isEmpty(rawValue))
                value = new String(rawValue.getBytes("ISO-8859-1"), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
