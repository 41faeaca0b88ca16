/*
 * Base for these dialogs: each constructor stores the context and then calls the subclass's
 * init(), which builds the content view. Later, onCreate stretches the window to the full display
 * size, centers it and turns off dimming behind it. Because init() runs inside this constructor, a
 * subclass's own fields and field initializers are not yet applied while it runs.
 */
package com.alpha.runes.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alpha.runes.util.ResourceUtil;

public abstract class BaseDialog extends Dialog {

    protected Context mContext;

    public BaseDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "RunesDialog"));
        mContext = context;
        init();
    }

    public BaseDialog(Activity context, int theme) {
        super(context, theme);
        this.mContext = context;
        init();
    }

    protected BaseDialog(Activity context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        init();
    }

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window parameters are applied after super.onCreate, when the dialog is first created on
        // show. Width and height come from the current display metrics, so a 1080x2340 display
        // gives a 1080x2340 window.
        super.onCreate(savedInstanceState);
        initWindowParams();
    }

    protected void initWindowParams() {
        Window dialogWindow = this.getWindow();
        Resources r2 = mContext.getResources();
        DisplayMetrics dm = r2.getDisplayMetrics();
        float density = dm.density; // 屏幕密度
        int screenWidth = dm.widthPixels; // 屏幕宽（px）
        int screenHeight = dm.heightPixels; // 屏幕高（px）

        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值

        lp.width = screenWidth; // 宽度
        lp.height = screenHeight; // 高度

        dialogWindow.setDimAmount(0.0f);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    /**
     * This is an unchecked cast: a view of another type fails with ClassCastException where the
     * result is assigned, and an id not in the layout yields null.
     */
    public <T extends View> T $(int id) {
        return (T) super.findViewById(id);
    }

    public <T extends View> T $(View view, int id) {
        return (T) view.findViewById(id);
    }

}
