// Stand-in for the QuickSDK channel SDK (com.quicksdk), which no registry serves: logout result notifier.
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
