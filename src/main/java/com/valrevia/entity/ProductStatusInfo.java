package com.valrevia.entity;

/**
 * 游戏状态接口(/v1/productStatus)返回的数据
 */
public class ProductStatusInfo {
    private int status;
    private String appLink;
    private boolean whiteStatus;
    private Info info;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public boolean isWhiteStatus() {
        return whiteStatus;
    }

    public void setWhiteStatus(boolean whiteStatus) {
        this.whiteStatus = whiteStatus;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public static class Info {
        private String productId;
        private String eventTime;
        private String outageTime;
        private String outageType;
        private String sdkOpenWindowImg;
        private String sdkOpenWindowStatus;
        private String sdkOpenWindowType;
        private String stopChargeTime;
        private String stopChargeType;
        private String stopRegisterTime;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getEventTime() {
            return eventTime;
        }

        public void setEventTime(String eventTime) {
            this.eventTime = eventTime;
        }

        public String getOutageTime() {
            return outageTime;
        }

        public void setOutageTime(String outageTime) {
            this.outageTime = outageTime;
        }

        public String getOutageType() {
            return outageType;
        }

        public void setOutageType(String outageType) {
            this.outageType = outageType;
        }

        public String getSdkOpenWindowImg() {
            return sdkOpenWindowImg;
        }

        public void setSdkOpenWindowImg(String sdkOpenWindowImg) {
            this.sdkOpenWindowImg = sdkOpenWindowImg;
        }

        public String getSdkOpenWindowStatus() {
            return sdkOpenWindowStatus;
        }

        public void setSdkOpenWindowStatus(String sdkOpenWindowStatus) {
            this.sdkOpenWindowStatus = sdkOpenWindowStatus;
        }

        public String getSdkOpenWindowType() {
            return sdkOpenWindowType;
        }

        public void setSdkOpenWindowType(String sdkOpenWindowType) {
            this.sdkOpenWindowType = sdkOpenWindowType;
        }

        public String getStopChargeTime() {
            return stopChargeTime;
        }

        public void setStopChargeTime(String stopChargeTime) {
            this.stopChargeTime = stopChargeTime;
        }

        public String getStopChargeType() {
            return stopChargeType;
        }

        public void setStopChargeType(String stopChargeType) {
            this.stopChargeType = stopChargeType;
        }

        public String getStopRegisterTime() {
            return stopRegisterTime;
        }

        public void setStopRegisterTime(String stopRegisterTime) {
            this.stopRegisterTime = stopRegisterTime;
        }
    }
}
