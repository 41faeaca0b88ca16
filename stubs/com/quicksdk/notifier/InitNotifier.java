// Stand-in for the QuickSDK channel SDK (com.quicksdk), which no registry serves: init result notifier.
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
