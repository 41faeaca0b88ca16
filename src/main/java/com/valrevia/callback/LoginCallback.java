package com.valrevia.callback;

import com.valrevia.entity.UserInfo;

/**
 * 登录(及切换账号)结果回调
 */
public interface LoginCallback {
    void onSuccess(UserInfo userInfo);

    void onFailed(String message);
}
