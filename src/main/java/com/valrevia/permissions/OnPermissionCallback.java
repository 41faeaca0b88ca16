package com.valrevia.permissions;

import java.util.List;

/**
 * 权限申请结果: 全部授予时 onGranted(全部, true), 否则 onDenied(未授予的, 是否被永久拒绝)
 */
public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean all);

    void onDenied(List<String> permissions, boolean never);
}
