/*
 * Enumerates initialization result codes, pairing each numeric code from 0 to 7 with a Chinese
 * message; getStatus maps a raw integer back to its constant.
 */
package com.alpha.runes.enu;

/**
 * 初始化错误码
 */
public enum RunesStatusCode {
    /**
     * 初始化成功
     */
    AVAILABLE(0,"初始化成功"),
    /**
     * 授权过期
     */
    AUTH_EXPIRED(1,"授权过期"),
    /**
     * 该游戏不支持
     */
    GAME_NOT_SUPPORT(2,"该游戏不支持"),
    /**
     * 该设备不支持
     */
    DEVICE_NOT_SUPPORT(3,"该设备不支持"),
    /**
     * 该渠道不支持
     */
    CHANNEL_NOT_SUPPORT(4,"该渠道不支持"),
    /**
     * 未知错误
     */
    UNAVAILABLE(5,"未知错误"),
    /**
     * 初始化错误
     */
    INITERROR(6,"初始化错误"),
    /**
     * 包名为空
     */
    PACKAGENULL(7,"包名为空");

    private final int code;
    private final String msg;
    RunesStatusCode(int code,String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Scans values() in order; a code with no matching constant, such as 8 or -1, yields null, so
     * callers must check for null before calling getMsg.
     */
    public static RunesStatusCode getStatus(int code){
        for (RunesStatusCode statusCode : RunesStatusCode.values()) {
            if (statusCode.getCode() == code) {
                return statusCode;
            }
        }
        return null;
    }
}
