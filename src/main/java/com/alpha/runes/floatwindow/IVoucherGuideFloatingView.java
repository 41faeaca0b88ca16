package com.alpha.runes.floatwindow;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A floating view kept over an activity's content frame.
 */
public interface IVoucherGuideFloatingView {

    IVoucherGuideFloatingView remove();

    IVoucherGuideFloatingView add();

    IVoucherGuideFloatingView attach(Activity activity);

    IVoucherGuideFloatingView attach(FrameLayout container);

    IVoucherGuideFloatingView detach(Activity activity);

    IVoucherGuideFloatingView detach(FrameLayout container);

    FloatingMagnetView getView();

    IVoucherGuideFloatingView customView(FloatingMagnetView viewGroup);

    IVoucherGuideFloatingView customView(int resource);

    IVoucherGuideFloatingView layoutParams(ViewGroup.LayoutParams params);

    IVoucherGuideFloatingView listener(MagnetViewListener magnetViewListener);
}
