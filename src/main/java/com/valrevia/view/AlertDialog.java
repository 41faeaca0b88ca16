package com.valrevia.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valrevia.utils.QGSdkUtils;

/**
 * SDK 提示框: 标题、内容、左右两个按钮和右上角关闭按钮。
 * 按钮文字为空时该按钮不显示; 子类实现 onDismiss, 对话框关闭时调用。
 */
public abstract class AlertDialog extends Dialog {
    private final Activity mActivity;
    private final String mTitle;
    private final String mMessage;
    private final String mLeft;
    private final String mRight;
    private onClick mListener;
    private boolean mHideClose = false;
    private View mClose;

    /**
     * @param extra 未使用, 调用方都传 null
     */
    public AlertDialog(Activity activity, Object extra, String title, String message, String left, String right) {
        super(activity, QGSdkUtils.getResId(activity, "R.style.qg_dialog_style"));
        mActivity = activity;
        mTitle = title;
        mMessage = message;
        mLeft = left;
        mRight = right;
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AlertDialog.this.onDismiss();
            }
        });
    }

    public abstract void onDismiss();

    public void setClickListener(onClick listener) {
        mListener = listener;
    }

    /**
     * 隐藏右上角关闭按钮
     */
    public void hideClose() {
        mHideClose = true;
        // 布局在 onCreate 里才设置, 之前只记下
        if (mClose != null) {
            mClose.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(QGSdkUtils.getResId(mActivity, "R.layout.screens_alert_dialog"));
        TextView title = (TextView) findViewById(QGSdkUtils.getResId(mActivity, "R.id.screens_alert_title"));
        TextView message = (TextView) findViewById(QGSdkUtils.getResId(mActivity, "R.id.screens_alert_message"));
        View close = findViewById(QGSdkUtils.getResId(mActivity, "R.id.screens_alert_close"));
        mClose = close;
        Button left = (Button) findViewById(QGSdkUtils.getResId(mActivity, "R.id.screens_alert_left"));
        Button right = (Button) findViewById(QGSdkUtils.getResId(mActivity, "R.id.screens_alert_right"));
        title.setText(mTitle);
        message.setText(mMessage);
        setButton(left, mLeft);
        setButton(right, mRight);
        close.setVisibility(mHideClose ? View.GONE : View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLeftClick();
                } else {
                    dismiss();
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightClick();
                } else {
                    dismiss();
                }
            }
        });
    }

    private void setButton(Button button, String text) {
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(text);
            button.setVisibility(View.VISIBLE);
        }
    }

    public interface onClick {
        void onLeftClick();

        void onRightClick();
    }
}
