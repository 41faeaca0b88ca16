/*
 * Keeps one process-wide instance that owns at most one AnimationView at a time. getInstance
 * creates the instance lazily with double-checked locking; showAnimation builds the view only when
 * none is held, and destroyAnimation removes its window and clears the reference so the next
 * showAnimation builds a fresh one.
 */
package com.alpha.runes.view;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;

/**
 * @describe:提速动画管理类
 */
public class AnimationManager {
    /**
     * Volatile so the unlocked first check in getInstance sees a fully built instance.
     */
    private static volatile AnimationManager animationManager = null;
    private AnimationView animationView;

    private AnimationManager() {
    }

    public static AnimationManager getInstance() {
        if (animationManager == null) {
            synchronized (AnimationManager.class) {
                if (animationManager == null) {
                    animationManager = new AnimationManager();
                }
            }
        }
        return animationManager;
    }

    public void showAnimation(Activity mContext,View floatView,HashMap<String, String> hMap) {
        if (animationView == null) {
            animationView = new AnimationView(mContext, floatView, hMap);
        }
    }

    public void destroyAnimation() {
        if (animationView != null) {
            animationView.hideFloatView();
            animationView = null;
        }
    }
}
