package com.valrevia.plugin;

/**
 * 调用插件时传给插件的事件状态
 */
public enum PluginStatus {
    LOGIN_SUCCESS,
    REGIST_SUCCESS,
    EXIT_SUCCESS
}
