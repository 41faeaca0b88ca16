package com.valrevia.view;

import android.app.Activity;

/**
 * 网页加载完成前显示的转圈提示框, 返回键可关闭
 */
public class WebViewLoadingDialog extends LoadingDialog {

    public WebViewLoadingDialog(Activity activity) {
        super(activity);
        setCancelable(true);
    }
}
