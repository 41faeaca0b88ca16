package com.alpha.runes.floatwindow;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A floating view kept over an activity's content frame.
 */
public interface IVoucherRemoveFloatingView {

    IVoucherRemoveFloatingView remove();

    IVoucherRemoveFloatingView add();

    IVoucherRemoveFloatingView attach(Activity activity);

    IVoucherRemoveFloatingView attach(FrameLayout container);

    IVoucherRemoveFloatingView detach(Activity activity);

    IVoucherRemoveFloatingView detach(FrameLayout container);

    FloatingMagnetView getView();

    IVoucherRemoveFloatingView customView(FloatingMagnetView viewGroup);

    IVoucherRemoveFloatingView customView(int resource);

    IVoucherRemoveFloatingView layoutParams(ViewGroup.LayoutParams params);

    IVoucherRemoveFloatingView listener(MagnetViewListener magnetViewListener);
}
