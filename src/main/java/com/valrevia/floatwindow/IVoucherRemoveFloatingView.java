package com.valrevia.floatwindow;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 礼包悬浮窗拖动时底部的删除区 (VoucherRemoveFloatingView): 放在 Activity 内容区(FrameLayout)之上
 */
public interface IVoucherRemoveFloatingView {

    IVoucherRemoveFloatingView remove();

    IVoucherRemoveFloatingView add();

    IVoucherRemoveFloatingView attach(Activity activity);

    IVoucherRemoveFloatingView attach(FrameLayout container);

    IVoucherRemoveFloatingView detach(Activity activity);

    IVoucherRemoveFloatingView detach(FrameLayout container);

    FloatingMagnetView getView();

    IVoucherRemoveFloatingView customView(FloatingMagnetView view);

    IVoucherRemoveFloatingView customView(int layoutId);

    IVoucherRemoveFloatingView layoutParams(ViewGroup.LayoutParams params);

    IVoucherRemoveFloatingView listener(MagnetViewListener magnetViewListener);
}
