// Stand-in for the ByteDance Hume channel reader (com.bytedance.hume.readapk), which no registry
// serves. No Hume channel is written into this build, so there is no channel to report.
package com.bytedance.hume.readapk;

import android.content.Context;
import android.util.Log;

public class HumeSDK {

    /**
     * The Hume channel of the installed package; null, since this build carries none.
     */
    public static String getChannel(Context context) {
        Log.d("HumeSDK", "getChannel: no Hume channel in this build");
        return null;
    }
}
