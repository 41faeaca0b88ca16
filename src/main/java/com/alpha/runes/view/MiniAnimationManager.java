/*
 * Keeps one lazily created, double-checked instance owning at most one MiniAnimationView.
 * showAnimation builds the view only when none is held and otherwise does nothing, so repeated
 * calls create no second view; destroyAnimation calls hideFloatView on it and clears the reference
 * so the next showAnimation builds a fresh one.
 */
package com.alpha.runes.view;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;

/**
 * @describe:提速动画管理类
 */
public class MiniAnimationManager {
    private static volatile MiniAnimationManager animationManager = null;
    private MiniAnimationView animationView;

    private MiniAnimationManager() {
    }

    public static MiniAnimationManager getInstance() {
        if (animationManager == null) {
            synchronized (MiniAnimationManager.class) {
                if (animationManager == null) {
                    animationManager = new MiniAnimationManager();
                }
            }
        }
        return animationManager;
    }

    public void showAnimation(Activity mContext,View floatView,HashMap<String, String> hMap) {
        if (animationView == null) {
            animationView = new MiniAnimationView(mContext, floatView, hMap);
        }
    }

    public void destroyAnimation() {
        if (animationView != null) {
            animationView.hideFloatView();
            animationView = null;
        }
    }
}
