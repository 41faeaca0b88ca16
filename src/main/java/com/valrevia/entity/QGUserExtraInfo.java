package com.valrevia.entity;

/**
 * 用户扩展信息接口(/v1/auth/getUserInfo)的返回, 登录后缓存为 "userExtraInfo"。
 * 代码中未读取其中任何字段。
 */
public class QGUserExtraInfo {
}
