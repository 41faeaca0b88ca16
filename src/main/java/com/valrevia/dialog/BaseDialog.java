package com.valrevia.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.valrevia.dialog.aop.SingleClick;

/**
 * 无标题、透明背景的对话框。由 Builder 的子类搭建内容:
 * setContentView / findViewById / setOnClickListener 在构造时调用, show() 时才创建对话框。
 */
public class BaseDialog extends android.app.Dialog {

    /** 从底部滑入滑出, 对话框停靠在屏幕底部 */
    public static final int ANIM_BOTTOM = android.R.style.Animation_InputMethod;

    public BaseDialog(Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<?>> implements View.OnClickListener {

        private final Context mContext;
        private BaseDialog mDialog;
        private View mContentView;
        private int mAnimStyle;
        private boolean mCancelable = true;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * 以 FrameLayout 为父布局加载, 根布局的 LayoutParams 因此是 FrameLayout.LayoutParams
         */
        public B setContentView(int layoutId) {
            mContentView = LayoutInflater.from(mContext).inflate(layoutId, new FrameLayout(mContext), false);
            return (B) this;
        }

        public B setAnimStyle(int animStyle) {
            mAnimStyle = animStyle;
            if (mDialog != null && mDialog.getWindow() != null) {
                mDialog.getWindow().setWindowAnimations(animStyle);
            }
            return (B) this;
        }

        /**
         * false 时返回键和点外面都不能关闭
         */
        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            if (mDialog != null) {
                mDialog.setCancelable(cancelable);
                mDialog.setCanceledOnTouchOutside(cancelable);
            }
            return (B) this;
        }

        public <V extends View> V findViewById(int id) {
            if (mContentView == null) {
                throw new IllegalStateException("setContentView must be called first");
            }
            return (V) mContentView.findViewById(id);
        }

        /**
         * 点击交给 onClick; onClick 标有 @SingleClick 时过滤间隔内的重复点击
         */
        public void setOnClickListener(View... views) {
            final long interval = singleClickInterval();
            for (View view : views) {
                view.setOnClickListener(new View.OnClickListener() {
                    private long lastClick;

                    @Override
                    public void onClick(View v) {
                        long now = SystemClock.elapsedRealtime();
                        if (interval > 0 && lastClick != 0 && now - lastClick < interval) {
                            return;
                        }
                        lastClick = now;
                        Builder.this.onClick(v);
                    }
                });
            }
        }

        private long singleClickInterval() {
            try {
                SingleClick singleClick = getClass().getMethod("onClick", View.class).getAnnotation(SingleClick.class);
                return singleClick == null ? 0 : singleClick.value();
            } catch (NoSuchMethodException e) {
                return 0;
            }
        }

        private BaseDialog create() {
            if (mDialog != null) {
                return mDialog;
            }
            if (mContentView == null) {
                throw new IllegalStateException("setContentView must be called first");
            }
            mDialog = new BaseDialog(mContext);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mContentView, mContentView.getLayoutParams());
            mDialog.setCancelable(mCancelable);
            mDialog.setCanceledOnTouchOutside(mCancelable);
            Window window = mDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (mAnimStyle != 0) {
                    window.setWindowAnimations(mAnimStyle);
                }
                if (mAnimStyle == ANIM_BOTTOM) {
                    window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                }
            }
            return mDialog;
        }

        public BaseDialog show() {
            BaseDialog dialog = create();
            dialog.show();
            return dialog;
        }

        public void dismiss() {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }
}
