// Stand-in for the older QuickGame SDK facade (com.quickgamesdk), which no registry serves: it only
// holds the switch-account callback that NutLoginManager checks.
package com.quickgamesdk;

import com.quickgamesdk.callback.QGCallBack;

public class QGManager {
    private static QGCallBack switchAccountCallback;

    public static QGCallBack getSwitchAccountCallback() {
        return switchAccountCallback;
    }
}
