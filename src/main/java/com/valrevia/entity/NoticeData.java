package com.valrevia.entity;

import java.util.List;

/**
 * 公告接口(/v1/system/getNotice)返回的数据
 */
public class NoticeData {
    private List<TypeList> typeList;

    public List<TypeList> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<TypeList> typeList) {
        this.typeList = typeList;
    }

    /**
     * 一条公告, showNode "1" 登录前, "2" 登录后
     */
    public static class TypeList {
        private String showNode;
        private String url;
        private String createTime;
        private String channelCode;
        private String versionNo;
        private String title;
        private String showTimes;
        private String user;

        public String getShowNode() {
            return showNode;
        }

        public void setShowNode(String showNode) {
            this.showNode = showNode;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getChannelCode() {
            return channelCode;
        }

        public void setChannelCode(String channelCode) {
            this.channelCode = channelCode;
        }

        public String getVersionNo() {
            return versionNo;
        }

        public void setVersionNo(String versionNo) {
            this.versionNo = versionNo;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getShowTimes() {
            return showTimes;
        }

        public void setShowTimes(String showTimes) {
            this.showTimes = showTimes;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }
    }
}
