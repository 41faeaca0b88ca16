package com.valrevia.floatwindow;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valrevia.entity.Gift;

import java.util.List;

/**
 * 礼包悬浮窗 (FloatingView): 放在 Activity 内容区(FrameLayout)之上
 */
public interface IFloatingView {

    IFloatingView remove();

    IFloatingView add(List<Gift> data);

    IFloatingView attach(Activity activity);

    IFloatingView attach(FrameLayout container);

    IFloatingView detach(Activity activity);

    IFloatingView detach(FrameLayout container);

    FloatingMagnetView getView();

    IFloatingView customView(FloatingMagnetView view);

    IFloatingView customView(int layoutId);

    IFloatingView layoutParams(ViewGroup.LayoutParams params);

    IFloatingView listener(MagnetViewListener magnetViewListener);
}
