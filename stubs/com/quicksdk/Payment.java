// Stand-in for the QuickSDK channel SDK (com.quicksdk), which no registry serves: billing is not
// rebuilt, so every order is answered unpaid.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final Payment INSTANCE = new Payment();

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, final OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Sdk.log("pay " + orderInfo + " for " + roleInfo);
        Sdk.MAIN.post(new Runnable() {
            @Override
            public void run() {
                Sdk.log("pay answered: unpaid");
                if (QuickSDK.getInstance().payNotifier != null) {
                    QuickSDK.getInstance().payNotifier.onFailed(orderInfo.getCpOrderID(), "未支付", "");
                }
            }
        });
    }
}
