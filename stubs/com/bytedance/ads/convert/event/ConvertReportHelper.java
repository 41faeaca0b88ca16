// Stand-in for the ByteDance ad-conversion reporter (com.bytedance.ads.convert), which no registry
// serves: purchase events are only logged.
package com.bytedance.ads.convert.event;

import android.util.Log;

public class ConvertReportHelper {

    public static void onEventPurchase(String type, Object name, Object id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        Log.d("ConvertReport", "purchase type=" + type + " name=" + name + " id=" + id + " num=" + num
                + " channel=" + channel + " currency=" + currency + " success=" + isSuccess + " amount=" + amount);
    }
}
