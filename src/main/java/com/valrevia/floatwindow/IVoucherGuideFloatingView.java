package com.valrevia.floatwindow;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 礼包悬浮窗的首次使用引导 (VoucherGuideFloatingView): 放在 Activity 内容区(FrameLayout)之上
 */
public interface IVoucherGuideFloatingView {

    IVoucherGuideFloatingView remove();

    IVoucherGuideFloatingView add();

    IVoucherGuideFloatingView attach(Activity activity);

    IVoucherGuideFloatingView attach(FrameLayout container);

    IVoucherGuideFloatingView detach(Activity activity);

    IVoucherGuideFloatingView detach(FrameLayout container);

    FloatingMagnetView getView();

    IVoucherGuideFloatingView customView(FloatingMagnetView view);

    IVoucherGuideFloatingView customView(int layoutId);

    IVoucherGuideFloatingView layoutParams(ViewGroup.LayoutParams params);

    IVoucherGuideFloatingView listener(MagnetViewListener magnetViewListener);
}
