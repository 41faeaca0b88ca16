package com.valrevia.manager;

/**
 * 旧版初始化入口, 委托给 NutInitManager。
 * useAvatar / cpuseAvatarPath 在 getInstance() 时取自 NutInitManager 下载的默认头像。
 */
public class InitManager {
    private static InitManager instance;

    public boolean useAvatar = false;
    public String cpuseAvatarPath = "";

    public static synchronized InitManager getInstance() {
        if (instance == null) {
            instance = new InitManager();
        }
        NutInitManager nut = NutInitManager.initManager;
        if (nut != null) {
            instance.useAvatar = nut.useAvatar;
            instance.cpuseAvatarPath = nut.cpuseAvatarPath;
        }
        return instance;
    }

    public void getProductStatus() {
        NutInitManager.getInstance().getProductStatus();
    }
}
