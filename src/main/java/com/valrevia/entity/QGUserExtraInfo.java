package com.valrevia.entity;

/**
 * 用户扩展信息接口(/v1/auth/getUserInfo)的返回, 登录后缓存为 "userExtraInfo";
 * 其中的钱包另存为 "walletInfo"(余额支付页读取)。
 */
public class QGUserExtraInfo {
    private WalletInfo walletInfo;

    public WalletInfo getWalletInfo() {
        return walletInfo;
    }

    public void setWalletInfo(WalletInfo walletInfo) {
        this.walletInfo = walletInfo;
    }
}
