package com.valrevia.plugin;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 插件注册表: 插件按挂载点注册, SDK 在登录、注册、退出、渠道支付前等节点调用。
 * 某节点没有插件时调用不做任何事。
 */
public class PluginManager {
    private static final String TAG = "quickgame";
    private static PluginManager instance;

    private final Map<PluginNode, List<Plugin>> plugins = new EnumMap<>(PluginNode.class);

    /**
     * 插件, 在注册的节点被调用; args 为该节点传入的参数
     */
    public interface Plugin {
        void call(Activity activity, Object... args);
    }

    public static synchronized PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    public synchronized void registerPlugin(PluginNode node, Plugin plugin) {
        List<Plugin> list = plugins.get(node);
        if (list == null) {
            list = new ArrayList<>();
            plugins.put(node, list);
        }
        list.add(plugin);
    }

    /**
     * 依次调用节点上的插件; 单个插件出错只记录日志, 不影响 SDK 流程
     */
    public void callPlugin(PluginNode node, Activity activity, Object... args) {
        List<Plugin> list;
        synchronized (this) {
            List<Plugin> registered = plugins.get(node);
            if (registered == null || registered.isEmpty()) {
                Log.d(TAG, "callPlugin " + node + ": no plugin");
                return;
            }
            list = new ArrayList<>(registered);
        }
        for (Plugin plugin : list) {
            try {
                plugin.call(activity, args);
            } catch (Exception e) {
                Log.e(TAG, "callPlugin " + node + " failed: " + e);
            }
        }
    }
}
