package com.valrevia.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

/**
 * 申请权限前先向用户说明用途: 同意后才向系统申请, 拒绝则直接回调 onDenied
 */
public class PermissionInterceptor {
    private final String mMessage;

    public PermissionInterceptor(String message) {
        mMessage = message;
    }

    void launchPermissionRequest(Activity activity, final List<String> deniedPermissions,
                                 final Runnable request, final OnPermissionCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("权限说明")
                .setMessage(mMessage)
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        request.run();
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onDenied(deniedPermissions, false);
                    }
                })
                .show();
    }
}
