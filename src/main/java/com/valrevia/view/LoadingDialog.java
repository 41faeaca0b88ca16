package com.valrevia.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import com.valrevia.utils.QGSdkUtils;

/**
 * 请求进行中的转圈提示框
 */
public class LoadingDialog extends Dialog {
    protected final Activity mActivity;

    public LoadingDialog(Activity activity) {
        super(activity, QGSdkUtils.getResId(activity, "R.style.qg_dialog_style"));
        mActivity = activity;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(QGSdkUtils.getResId(mActivity, "R.layout.screens_loading_dialog"));
    }
}
