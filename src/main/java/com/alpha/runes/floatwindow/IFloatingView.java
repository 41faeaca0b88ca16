package com.alpha.runes.floatwindow;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A floating view kept over an activity's content frame.
 */
public interface IFloatingView {

    IFloatingView remove();

    IFloatingView add();

    IFloatingView attach(Activity activity);

    IFloatingView attach(FrameLayout container);

    IFloatingView detach(Activity activity);

    IFloatingView detach(FrameLayout container);

    FloatingMagnetView getView();

    IFloatingView customView(FloatingMagnetView viewGroup);

    IFloatingView customView(int resource);

    IFloatingView layoutParams(ViewGroup.LayoutParams params);

    IFloatingView listener(MagnetViewListener magnetViewListener);
}
