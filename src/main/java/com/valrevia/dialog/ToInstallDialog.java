/*
 * Builds a bottom-animated install prompt that starts non-cancelable and shows one of two
 * alternative button rows. The layout and view ids are resolved at run time by name through
 * QGSdkUtils.getResId, and a stored orientation value decides whether the panel is resized for
 * landscape. setTitle picks which row is visible, and setForceUpdate toggles cancelability. Button
 * clicks go to an OnClick listener, which the caller must register with setOnClickListener before
 * any click.
 */
package com.valrevia.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrevia.dialog.aop.SingleClick;
import com.valrevia.utils.DensityUtil;
import com.valrevia.utils.QGSdkUtils;

public final class ToInstallDialog {

    public static final class Builder
            extends BaseDialog.Builder<ToInstallDialog.Builder> {

        private final TextView tvTitle;
        private final TextView tvDialogMsg;
        private final TextView tvCancel;
        private final TextView tvConfirm;
        private final TextView tvKnown;
        private boolean mForceUpdate;
        private final LinearLayout llWxConfirm;
        private final RelativeLayout rlCheckConfirm;
        private Context mContext;
        private OnClick onItemClick;

        public Builder(Context context) {
            super(context);
            mContext = context;

            //获取屏幕宽度
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;

            // Resources are looked up by string name, so renaming a layout or id in resources also
            // means changing these strings.
            setContentView(QGSdkUtils.getResId(context, "R.layout.nut_dialog_to_install"));
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setCancelable(false);

            tvCancel = (TextView) findViewById(QGSdkUtils.getResId(context, "R.id.tv_cancel"));

            LinearLayout llInstallRoot = (LinearLayout) findViewById(com.valrevia.utils.QGSdkUtils.getResId(context, "R.id.nut_ll_install_root"));
            LinearLayout nut_ll_main = (LinearLayout) findViewById(com.valrevia.utils.QGSdkUtils.getResId(context, "R.id.nut_ll_main"));
            LinearLayout ll_wx_confirm = (LinearLayout) findViewById(com.valrevia.utils.QGSdkUtils.getResId(context, "R.id.ll_wx_confirm"));
            // The stored orientation string must parse as an integer, or parseInt throws
            // NumberFormatException. Only a value equal to Configuration.ORIENTATION_LANDSCAPE
            // resizes the panel to 320×240 dp and gives the confirm row 15 dp side margins.
            if (Integer.parseInt(QGSdkUtils.getString(context, "orientation")) == Configuration.ORIENTATION_LANDSCAPE) {
                // These casts assume the root sits in a FrameLayout and the other two views sit in
                // LinearLayouts. A different parent type would throw ClassCastException.
                FrameLayout.LayoutParams root = (FrameLayout.LayoutParams) llInstallRoot.getLayoutParams();
                root.height = DensityUtil.dpToPx(context, 240);
                root.width = DensityUtil.dpToPx(context, 320);
                LinearLayout.LayoutParams main = (LinearLayout.LayoutParams) nut_ll_main.getLayoutParams();
                main.width = DensityUtil.dpToPx(context, 320);
                main.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                LinearLayout.LayoutParams btnConfirm = (LinearLayout.LayoutParams) ll_wx_confirm.getLayoutParams();
                btnConfirm.leftMargin = DensityUtil.dpToPx(context, 15);
                btnConfirm.rightMargin = DensityUtil.dpToPx(context, 15);
            }



            tvConfirm = (TextView) findViewById(QGSdkUtils.getResId(context, "R.id.tv_confirm"));

            tvKnown = (TextView) findViewById(QGSdkUtils.getResId(context, "R.id.tv_known"));

            tvDialogMsg = (TextView) findViewById(QGSdkUtils.getResId(context, "R.id.tv_dialog_msg"));

            tvTitle = (TextView) findViewById(QGSdkUtils.getResId(context,"R.id.tv_title"));

            // This is the same view as ll_wx_confirm looked up above, kept as a field for
            // setTitle.
            llWxConfirm = (LinearLayout) findViewById(QGSdkUtils.getResId(context, "R.id.ll_wx_confirm"));

            rlCheckConfirm = (RelativeLayout) findViewById(QGSdkUtils.getResId(context, "R.id.rl_check_confirm"));

            // Only these three buttons get a listener. The two row containers are only shown or
            // hidden.
            tvCancel.setOnClickListener(this);
            tvConfirm.setOnClickListener(this);
            tvKnown.setOnClickListener(this);

        }

        /**
         * Replaces only mContext. The views and layout set up in the constructor stay as they are.
         */
        public void setContent(Activity activity) {
            mContext = activity;
        }

        public com.valrevia.dialog.ToInstallDialog.Builder setMessage(CharSequence text) {

            if (!text.toString().equals("")) {
                tvDialogMsg.setText(text.toString());
            }else {
                tvDialogMsg.setText(text.toString());
            }
            return this;
        }

        public com.valrevia.dialog.ToInstallDialog.Builder setConfirmMsg(CharSequence text) {
            tvConfirm.setText(text.toString());
            return this;
        }

        /**
         * A forced update makes the dialog non-cancelable. Passing false makes it cancelable,
         * overriding the constructor's setCancelable(false).
         */
        public com.valrevia.dialog.ToInstallDialog.Builder setForceUpdate(boolean forceUpdate) {
            mForceUpdate = forceUpdate;
            setCancelable(!forceUpdate);
            return this;
        }


        /**
         * The exact title 温馨提示 hides llWxConfirm and shows rlCheckConfirm, and any other title
         * does the reverse. A null title throws at equals.
         */
        public com.valrevia.dialog.ToInstallDialog.Builder setTitle(String title) {
            tvTitle.setText(title);
            if (title.equals("温馨提示")) {
                llWxConfirm.setVisibility(View.GONE);
                rlCheckConfirm.setVisibility(View.VISIBLE);
            }else {
                llWxConfirm.setVisibility(View.VISIBLE);
                rlCheckConfirm.setVisibility(View.GONE);
            }
            return this;
        }

        /**
         * Views are matched by id. Cancel and confirm dismiss before notifying the listener, while
         * the known button notifies without dismissing. onItemClick must already be set, since it
         * is called without a null check.
         */
        @SingleClick
        @Override
        public void onClick(View view) {
            if (view.getId() == tvCancel.getId()) {
                dismiss();
                onItemClick.onCancelClick();
            }

            if (view.getId() == tvConfirm.getId()) {
                dismiss();
                onItemClick.onConfirmClick();
            }

            if (view.getId() == tvKnown.getId()) {
                onItemClick.onKnownClick();
            }
        }

        public void setOnClickListener(OnClick listener) {
            onItemClick = listener;
        }

        /**
         * Receives the three button clicks forwarded from onClick.
         */
        public interface OnClick {
            void onCancelClick();
            void onConfirmClick();
            void onKnownClick();
        }

    }
}
