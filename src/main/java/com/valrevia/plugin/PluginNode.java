package com.valrevia.plugin;

/**
 * 插件挂载点
 */
public enum PluginNode {
    AFTER_LOGIN,
    REGIST_SUCCESS,
    BEFORE_EXIT,
    BEFOER_CHANNEL_PAY
}
