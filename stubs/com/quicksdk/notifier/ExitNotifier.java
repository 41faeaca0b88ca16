// Stand-in for the QuickSDK channel SDK (com.quicksdk), which no registry serves: exit result notifier.
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
