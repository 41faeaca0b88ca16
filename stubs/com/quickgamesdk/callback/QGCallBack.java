// Stand-in for the callback of the older QuickGame SDK (com.quickgamesdk), which no registry serves.
package com.quickgamesdk.callback;

public interface QGCallBack {
    void onSuccess();

    void onFailed(String message);
}
