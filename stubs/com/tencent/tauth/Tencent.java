// Stand-in for the QQ open SDK entry (com.tencent.tauth.Tencent), which no registry serves. Sharing
// needs the QQ app: without it the listener gets onError, and since this stand-in cannot hand the
// share over to QQ, an installed QQ gives onCancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Activity activity) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Log.d("Tencent", "shareToQQ appId=" + appId + " params=" + params);
        boolean installed;
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        if (!installed) {
            listener.onError(new UiError(-6, "QQ is not installed", QQ_PACKAGE));
        } else {
            listener.onCancel();
        }
    }
}
