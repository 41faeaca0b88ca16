package com.valrevia.manager;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.valrevia.activity.BaseActivity;
import com.valrevia.fragment.BaseFragment;
import com.valrevia.utils.QGSdkUtils;

/**
 * 在当前 SDK 页面(BaseActivity)中打开下一个页面, 返回键回到上一个
 */
public class QGFragmentManager {
    private static QGFragmentManager instance;
    private final FragmentActivity mActivity;

    private QGFragmentManager(FragmentActivity activity) {
        mActivity = activity;
    }

    public static QGFragmentManager getInstance(Activity activity) {
        if (instance == null || instance.mActivity != activity) {
            instance = new QGFragmentManager((FragmentActivity) activity);
        }
        return instance;
    }

    public void add(BaseFragment fragment) {
        if (mActivity.isFinishing()) {
            return;
        }
        fragment.setMyActivity(mActivity);
        int container = mActivity instanceof BaseActivity
                ? ((BaseActivity) mActivity).getContainerId()
                : QGSdkUtils.getResId(mActivity, "R.id.qg_fragment_container");
        mActivity.getSupportFragmentManager().beginTransaction()
                .replace(container, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }
}
