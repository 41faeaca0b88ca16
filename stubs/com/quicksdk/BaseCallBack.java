// Stand-in for the QuickSDK channel SDK (com.quicksdk), which no registry serves: plain result callback.
package com.quicksdk;

public interface BaseCallBack {
    void onSuccess(Object... objects);

    void onFailed(Object... objects);
}
