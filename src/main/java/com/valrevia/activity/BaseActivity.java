package com.valrevia.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valrevia.fragment.BaseFragment;
import com.valrevia.utils.QGSdkUtils;

/**
 * SDK 页面的基类: 子类在 onCreate 里设置含 qg_fragment_container 的布局,
 * getDefaultFragment 给出首个页面, 由这里放进容器。更多页面经 QGFragmentManager.add 压栈。
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * 首个页面; 返回 null 时不放页面
     */
    protected abstract Fragment getDefaultFragment();

    /**
     * 按 "R.type.name" 取资源 id
     */
    public int getResId(String name) {
        return QGSdkUtils.getResId(this, name);
    }

    /**
     * 页面容器的 id
     */
    public int getContainerId() {
        return getResId("R.id.qg_fragment_container");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 重建时 FragmentManager 自行恢复页面
        if (savedInstanceState == null) {
            Fragment fragment = getDefaultFragment();
            if (fragment != null) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).setMyActivity(this);
                }
                // 事务在 onStart 前执行, 此时子类已设好布局
                getSupportFragmentManager().beginTransaction()
                        .add(getContainerId(), fragment)
                        .commit();
            }
        }
    }
}
