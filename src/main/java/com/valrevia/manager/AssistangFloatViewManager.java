/*
 * Keeps one lazily built assistant float view behind a process-wide singleton. init builds the
 * view once from an Activity, and show hides the CG float through NutManager before it displays
 * the view. hide and isShowing check the view for null first. destroy hides the view and then
 * clears both the view and the singleton, so the next getInstance and init start fresh.
 */
package com.valrevia.manager;

import android.app.Activity;

import com.valrevia.NutManager;
import com.valrevia.view.AssistantFloatView;

/**
 * 功能：助手按钮悬浮窗口
 **/
public class AssistangFloatViewManager{

    private AssistantFloatView assistantFloatView;

    private static AssistangFloatViewManager instance = null;

    private Activity mActivity;


    public static AssistangFloatViewManager getInstance() {
        if (instance == null) {
            instance = new AssistangFloatViewManager();
        }
        return instance;
    }
    public void init(Activity activity) {
        mActivity = activity;

        // A later init with another Activity keeps the view built for the first one; only
        // mActivity is replaced.
        if (assistantFloatView == null) {
            assistantFloatView = new AssistantFloatView(activity);
        }
    }

    public AssistantFloatView getAssistantFloatView() {
        return assistantFloatView;
    }

    public void show(String uin, int isRealName) {
        // 隐藏CG浮标
        NutManager.hideFloat();
        assistantFloatView.show(uin,isRealName);

    }

    /**
     * 隐藏
     */
    public void hide() {
        if (assistantFloatView != null) {
            assistantFloatView.hideFloatView();
        }

    }

    /**
     * 是不是已经展示了
     */
    public boolean isShowing() {
        if (assistantFloatView == null) {
            return false;
        } else {
            return assistantFloatView.isShowing;
        }
    }

    // 是否已关闭
    public boolean isClosed() {
        return assistantFloatView.isClosed;
    }

    /**
     * 销毁
     */
    public void destroy() {
        hide();
        assistantFloatView = null;
        instance = null;
    }
}
