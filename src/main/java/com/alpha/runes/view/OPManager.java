/*
 * Shared instance with two entry points that take an activity. init stores isDebug as false and
 * runs a RunnableUtil on the UI thread. initH5Speed hands the activity to MiniRunesManager for its
 * web view setup.
 */
package com.alpha.runes.view;

import android.app.Activity;

import com.alpha.runes.util.PreferencesUtil;
import com.alpha.runes.util.RunnableUtil;

public class OPManager {
    private static OPManager opManager;

    public static OPManager getInstance() {
        if (opManager == null) {
            synchronized (OPManager.class) {
                opManager = new OPManager();
            }
        }
        return opManager;
    }

    public void init(Activity context) {
        PreferencesUtil.saveBoolean(context, "isDebug", false);
        RunnableUtil runnableUtil = new RunnableUtil(context);
        context.runOnUiThread(runnableUtil);
    }

    public void initH5Speed(Activity context) {
        MiniRunesManager.getInstance().initWebView(context);
    }

}
