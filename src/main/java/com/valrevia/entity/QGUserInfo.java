package com.valrevia.entity;

import java.util.List;

/**
 * 登录/注册接口返回的用户信息
 */
public class QGUserInfo {
    private int id;
    private String message;
    private String authtoken;
    private int checkrealname;
    private int ckPlayTime;
    private int uAge;
    private Userdata userdata;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAuthtoken() {
        return authtoken;
    }

    public void setAuthtoken(String authtoken) {
        this.authtoken = authtoken;
    }

    public int getCheckrealname() {
        return checkrealname;
    }

    public void setCheckrealname(int checkrealname) {
        this.checkrealname = checkrealname;
    }

    public int getCkPlayTime() {
        return ckPlayTime;
    }

    public void setCkPlayTime(int ckPlayTime) {
        this.ckPlayTime = ckPlayTime;
    }

    public int getuAge() {
        return uAge;
    }

    public void setuAge(int uAge) {
        this.uAge = uAge;
    }

    public Userdata getUserdata() {
        return userdata;
    }

    public void setUserdata(Userdata userdata) {
        this.userdata = userdata;
    }

    public static class Userdata {
        private String uid;
        private String username;
        private String upwd;
        private String token;
        private String siId;
        private int isGuest;
        private int isNewUser;
        private List<BindUsers> bindUsers;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUpwd() {
            return upwd;
        }

        public void setUpwd(String upwd) {
            this.upwd = upwd;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getSiId() {
            return siId;
        }

        public void setSiId(String siId) {
            this.siId = siId;
        }

        public int getIsGuest() {
            return isGuest;
        }

        public void setIsGuest(int isGuest) {
            this.isGuest = isGuest;
        }

        public int getIsNewUser() {
            return isNewUser;
        }

        public void setIsNewUser(int isNewUser) {
            this.isNewUser = isNewUser;
        }

        public List<BindUsers> getBindUsers() {
            return bindUsers;
        }

        public void setBindUsers(List<BindUsers> bindUsers) {
            this.bindUsers = bindUsers;
        }
    }

    /**
     * 账号下的子账号
     */
    public static class BindUsers {
        private String uid;
        private String nickName;
        private String authToken;
        private int autoLogin;
        private String sale;
        private List<roleList> roleList;
        // 列表中是否展开角色(本地状态)
        private boolean expand;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getAuthToken() {
            return authToken;
        }

        public void setAuthToken(String authToken) {
            this.authToken = authToken;
        }

        public int getAutoLogin() {
            return autoLogin;
        }

        public void setAutoLogin(int autoLogin) {
            this.autoLogin = autoLogin;
        }

        public String getSale() {
            return sale;
        }

        public void setSale(String sale) {
            this.sale = sale;
        }

        public List<roleList> getRoleList() {
            return roleList;
        }

        public void setRoleList(List<roleList> roleList) {
            this.roleList = roleList;
        }

        public boolean isExpand() {
            return expand;
        }

        public void setExpand(boolean expand) {
            this.expand = expand;
        }
    }

    /**
     * 子账号下的游戏角色
     */
    public static class roleList {
        private String gameRoleName;
        private String serverName;

        public String getGameRoleName() {
            return gameRoleName;
        }

        public void setGameRoleName(String gameRoleName) {
            this.gameRoleName = gameRoleName;
        }

        public String getServerName() {
            return serverName;
        }

        public void setServerName(String serverName) {
            this.serverName = serverName;
        }
    }
}
