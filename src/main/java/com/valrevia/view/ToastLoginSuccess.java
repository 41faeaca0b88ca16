package com.valrevia.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valrevia.utils.QGSdkUtils;

/**
 * 登录成功后在屏幕上方显示的欢迎提示
 */
public class ToastLoginSuccess {
    private final Toast mToast;

    private ToastLoginSuccess(Activity activity, String text, int duration) {
        View view = LayoutInflater.from(activity).inflate(QGSdkUtils.getResId(activity, "R.layout.screens_toast_login_success"), null);
        TextView tv = (TextView) view.findViewById(QGSdkUtils.getResId(activity, "R.id.screens_toast_text"));
        tv.setText(text);
        mToast = new Toast(activity.getApplicationContext());
        mToast.setView(view);
        mToast.setDuration(duration);
        mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, QGSdkUtils.dp2px(activity, 20));
    }

    public static ToastLoginSuccess makeText(Activity activity, String text, int duration) {
        return new ToastLoginSuccess(activity, text, duration);
    }

    public void show() {
        mToast.show();
    }
}
