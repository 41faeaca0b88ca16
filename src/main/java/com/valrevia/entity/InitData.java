package com.valrevia.entity;

import java.util.List;

/**
 * 初始化接口(/v1/system/init)返回的数据
 */
public class InitData {
    private String uiVersion;
    private String forbidEmt;
    private Productconfig productconfig;
    private AppAuthInfo appAuthInfo;
    private Version version;
    private List<Paytypes> paytypes;
    private SpeedConfig speedConfig;

    public String getUiVersion() {
        return uiVersion;
    }

    public void setUiVersion(String uiVersion) {
        this.uiVersion = uiVersion;
    }

    public String getForbidEmt() {
        return forbidEmt;
    }

    public void setForbidEmt(String forbidEmt) {
        this.forbidEmt = forbidEmt;
    }

    public Productconfig getProductconfig() {
        return productconfig;
    }

    public void setProductconfig(Productconfig productconfig) {
        this.productconfig = productconfig;
    }

    public AppAuthInfo getAppAuthInfo() {
        return appAuthInfo;
    }

    public void setAppAuthInfo(AppAuthInfo appAuthInfo) {
        this.appAuthInfo = appAuthInfo;
    }

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public List<Paytypes> getPaytypes() {
        return paytypes;
    }

    public void setPaytypes(List<Paytypes> paytypes) {
        this.paytypes = paytypes;
    }

    public SpeedConfig getSpeedConfig() {
        return speedConfig;
    }

    public void setSpeedConfig(SpeedConfig speedConfig) {
        this.speedConfig = speedConfig;
    }

    /**
     * 产品配置
     */
    public static class Productconfig {
        private String logo;
        private String floatLogo;
        private int isShowSubAccount;
        private String isShowFloat;
        private JoinQQGroup joinQQGroup;
        private String rpDialogSwitch;
        private String rpScrollSwitch;
        private String useAppAuth;

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getFloatLogo() {
            return floatLogo;
        }

        public void setFloatLogo(String floatLogo) {
            this.floatLogo = floatLogo;
        }

        public int getIsShowSubAccount() {
            return isShowSubAccount;
        }

        public void setIsShowSubAccount(int isShowSubAccount) {
            this.isShowSubAccount = isShowSubAccount;
        }

        public String getIsShowFloat() {
            return isShowFloat;
        }

        public void setIsShowFloat(String isShowFloat) {
            this.isShowFloat = isShowFloat;
        }

        public JoinQQGroup getJoinQQGroup() {
            return joinQQGroup;
        }

        public void setJoinQQGroup(JoinQQGroup joinQQGroup) {
            this.joinQQGroup = joinQQGroup;
        }

        public String getRpDialogSwitch() {
            return rpDialogSwitch;
        }

        public void setRpDialogSwitch(String rpDialogSwitch) {
            this.rpDialogSwitch = rpDialogSwitch;
        }

        public String getRpScrollSwitch() {
            return rpScrollSwitch;
        }

        public void setRpScrollSwitch(String rpScrollSwitch) {
            this.rpScrollSwitch = rpScrollSwitch;
        }

        public String getUseAppAuth() {
            return useAppAuth;
        }

        public void setUseAppAuth(String useAppAuth) {
            this.useAppAuth = useAppAuth;
        }
    }

    /**
     * 一键加群配置
     */
    public static class JoinQQGroup {
        private String groupKey;

        public String getGroupKey() {
            return groupKey;
        }

        public void setGroupKey(String groupKey) {
            this.groupKey = groupKey;
        }
    }

    /**
     * 盒子授权信息与主题
     */
    public static class AppAuthInfo {
        private String appLogo;
        private String appPackage;
        private String defaultAvatar;
        private String theme;

        public String getAppLogo() {
            return appLogo;
        }

        public void setAppLogo(String appLogo) {
            this.appLogo = appLogo;
        }

        public String getAppPackage() {
            return appPackage;
        }

        public void setAppPackage(String appPackage) {
            this.appPackage = appPackage;
        }

        public String getDefaultAvatar() {
            return defaultAvatar;
        }

        public void setDefaultAvatar(String defaultAvatar) {
            this.defaultAvatar = defaultAvatar;
        }

        public String getTheme() {
            return theme;
        }

        public void setTheme(String theme) {
            this.theme = theme;
        }
    }

    /**
     * 版本更新信息
     */
    public static class Version {
        private String ismust;
        private String nutVersionNo;
        private String versionDesc;
        private String versionNo;
        private String versionPage;
        private String versionname;
        private String versionUrl;

        public String getIsmust() {
            return ismust;
        }

        public void setIsmust(String ismust) {
            this.ismust = ismust;
        }

        public String getNutVersionNo() {
            return nutVersionNo;
        }

        public void setNutVersionNo(String nutVersionNo) {
            this.nutVersionNo = nutVersionNo;
        }

        public String getVersionDesc() {
            return versionDesc;
        }

        public void setVersionDesc(String versionDesc) {
            this.versionDesc = versionDesc;
        }

        public String getVersionNo() {
            return versionNo;
        }

        public void setVersionNo(String versionNo) {
            this.versionNo = versionNo;
        }

        public String getVersionPage() {
            return versionPage;
        }

        public void setVersionPage(String versionPage) {
            this.versionPage = versionPage;
        }

        public String getVersionname() {
            return versionname;
        }

        public void setVersionname(String versionname) {
            this.versionname = versionname;
        }

        /**
         * 新版本安装包的下载地址
         */
        public String getVersionUrl() {
            return versionUrl;
        }

        public void setVersionUrl(String versionUrl) {
            this.versionUrl = versionUrl;
        }
    }

    /**
     * 支付方式
     */
    public static class Paytypes {
        private int paytypeid;
        private Rebate rebate;

        public int getPaytypeid() {
            return paytypeid;
        }

        public void setPaytypeid(int paytypeid) {
            this.paytypeid = paytypeid;
        }

        public Rebate getRebate() {
            return rebate;
        }

        public void setRebate(Rebate rebate) {
            this.rebate = rebate;
        }
    }

    /**
     * 支付方式的折扣
     */
    public static class Rebate {
        private String rate;

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }
    }

    /**
     * 加速配置
     */
    public static class SpeedConfig {
        private String appKey;
        private String channelCode;
        private String token;
        private int engineCode;
        private String engineName;
        private int mode;
        private double ratio;
        private String lib;
        private String packages;

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public String getChannelCode() {
            return channelCode;
        }

        public void setChannelCode(String channelCode) {
            this.channelCode = channelCode;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public int getEngineCode() {
            return engineCode;
        }

        public void setEngineCode(int engineCode) {
            this.engineCode = engineCode;
        }

        public String getEngineName() {
            return engineName;
        }

        public void setEngineName(String engineName) {
            this.engineName = engineName;
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public double getRatio() {
            return ratio;
        }

        public void setRatio(double ratio) {
            this.ratio = ratio;
        }

        public String getLib() {
            return lib;
        }

        public void setLib(String lib) {
            this.lib = lib;
        }

        public String getPackages() {
            return packages;
        }

        public void setPackages(String packages) {
            this.packages = packages;
        }
    }
}
