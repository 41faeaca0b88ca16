package com.valrevia.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.valrevia.fragment.download.DownloadTipsFragement;
import com.valrevia.utils.QGSdkUtils;

/**
 * 版本更新页: 先显示更新提示(DownloadTipsFragement), 点更新后进入下载页(DownLoadFragment)。
 * LoginActivity / SwitchAccountActivity 以请求码 111 打开它后即关闭自己。
 */
public class DownloadActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResId("R.layout.qg_activity_layout"));
        String orientation = QGSdkUtils.getString(this, "orientation");
        if (!TextUtils.isEmpty(orientation)) {
            setRequestedOrientation(Integer.parseInt(orientation));
        }
    }

    @Override
    protected Fragment getDefaultFragment() {
        return new DownloadTipsFragement();
    }
}
