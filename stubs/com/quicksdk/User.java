// Stand-in for the QuickSDK channel SDK (com.quicksdk), which no registry serves: a plain sign-in
// dialog that asks for a user name, logout, switching account and role reports.
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User INSTANCE = new User();

    private UserInfo current;

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        Sdk.log("login");
        askUserName(activity, false);
    }

    /**
     * The channel's own account menu offers this; it answers the switch-account notifier.
     */
    public void switchAccount(Activity activity) {
        Sdk.log("switchAccount");
        askUserName(activity, true);
    }

    public void logout(Activity activity) {
        Sdk.log("logout");
        QuickSDK sdk = QuickSDK.getInstance();
        if (sdk.logoutNotifier == null) {
            return;
        }
        if (current == null) {
            sdk.logoutNotifier.onFailed("未登录", "");
        } else {
            current = null;
            sdk.logoutNotifier.onSuccess();
        }
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreateRole) {
        Sdk.log((isCreateRole ? "create role: " : "update role: ") + role);
    }

    private void askUserName(final Activity activity, final boolean switching) {
        final EditText name = new EditText(activity);
        name.setHint("用户名");
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(switching ? "切换账号" : "登录")
                .setView(name)
                .setCancelable(false)
                .setPositiveButton("登录", null)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Sdk.log("login cancelled");
                        if (switching) {
                            QuickSDK.getInstance().switchAccountNotifier.onCancel();
                        } else {
                            QuickSDK.getInstance().loginNotifier.onCancel();
                        }
                    }
                })
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = name.getText().toString().trim();
                if (userName.isEmpty()) {
                    Toast.makeText(activity, "请输入用户名", Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.dismiss();
                current = new UserInfo("qk" + Integer.toHexString(userName.hashCode()), userName,
                        UUID.randomUUID().toString().replace("-", ""));
                Sdk.log("signed in " + userName + " uid=" + current.getUID());
                if (switching) {
                    QuickSDK.getInstance().switchAccountNotifier.onSuccess(current);
                } else {
                    QuickSDK.getInstance().loginNotifier.onSuccess(current);
                }
            }
        });
    }
}
