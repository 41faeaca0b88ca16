package com.valrevia.fragment.pay;

/**
 * 支付页"忘记密码"打开的设置支付密码页, 与 QGSetPayPasswordFragment 相同, 隐藏关闭按钮以便回到支付页
 */
public class QGSetPayPasswordFragmentV3 extends QGSetPayPasswordFragment {

    @Override
    protected void onRootViewInflated(android.view.View root) {
        super.onRootViewInflated(root);
        mTitleBar.hideCloseIcon();
    }
}
