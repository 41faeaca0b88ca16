/*
 * Gives BaseFragment the layout and title resource names for a quick-pay page and passes the
 * inflated root view to initView.
 */
package com.valrevia.fragment.pay;

import android.view.View;

import com.valrevia.fragment.BaseFragment;

public class QuickPayFragment extends BaseFragment {

    @Override
    protected String getRootName() {
        return "R.layout.nut_fragment_quick_pay";// 显示布局
    }

    @Override
    protected String getTitle() {
        return "nut_quick_pay_title";// 显示标题
    }

    @Override
    protected void onRootViewInflated(View rootView) {
        initView(rootView);
    }

    private void initView(View rootView) {
    }

}
