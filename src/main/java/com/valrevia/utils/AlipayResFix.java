/*
 * Returns a string for a resource id. Four specific string ids are resolved through other resource
 * ids, and any other id goes straight to Context.getString.
 */
package com.valrevia.utils;

import android.content.Context;

import com.valrevia.R;

public class AlipayResFix {

    public static String getString(Context context, int id){
        switch (id){
            // loading and loading_go_pay resolve through the same replacement id.
            case R.string.loading:
                return context.getString(R.drawable.alpha_jian);
            case R.string.loading_go_auth:
                return context.getString(R.drawable.alpha_js_ing);
            case R.string.loading_go_pay:
                return context.getString(R.drawable.alpha_jian);
            case R.string.status_bar_notification_info_overflow:
                return context.getString(R.drawable.alpha_kprogresshud_spinner);
            default:
                return context.getString(id);
        }
    }
}
