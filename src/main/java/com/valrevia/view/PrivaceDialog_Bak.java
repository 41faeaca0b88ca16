/*
 * Builds a privacy consent dialog that slides from the bottom and cannot be cancelled. The
 * constructor inflates its layout by resource name and sizes the card and text by orientation and
 * by whether the smallest screen width is under 600dp. It then fills the body with text that holds
 * two tappable links. Tapping a link loads a URL from manifest metadata into the WebView, hides
 * the scrolling text and the decline button, and relabels the accept button "返回". onClick uses
 * that label to decide whether the accept button means go back or agree, and reports the result to
 * the caller's OnClick listener.
 */
package com.valrevia.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valrevia.dialog.BaseDialog;
import com.valrevia.dialog.aop.SingleClick;
import com.valrevia.utils.DensityUtil;
import com.valrevia.utils.QGSdkUtils;
import com.valrevia.utils.ResourceUtil;

public final class PrivaceDialog_Bak {

    /**
     * 判断手机是否是竖屏
     */
    public static boolean isPortrait(Context context) {
        // Reads the orientation at call time, so a later rotation is not reflected; an undefined
        // orientation makes both this and isLandscape return false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 判断手机是否是横屏
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Holds the views that are looked up once in the constructor; the link spans and onClick share
     * them to switch between the policy text and the web page.
     */
    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        /**
         * Accept button whose label doubles as state: "同意" means agree, while "返回" means a web
         * page is showing and a tap returns to the text.
         */
        private final TextView mTvAgreen;

        private final TextView mTvUnAgreen;

        /**
         * The card's parent must be a LinearLayout, because the constructor casts its layout
         * params to LinearLayout.LayoutParams.
         */
        private final RelativeLayout nut_rl_privance_dialog;

        private final TextView nut_tv_agreen_title;

        private final WebView webView;

        private final ScrollView scrollView;

        /**
         * Stays null until setOnClickListener(OnClick) is called; onClick dereferences it on both
         * agree and decline, so it must be set before either button is tapped.
         */
        private OnClick onItemClick;

        public Builder(Context context) {
            super(context);

            // The layout and every view id are resolved from string names at runtime, so each name
            // must match a resource packaged with the app.
            setContentView(QGSdkUtils.getResId(context, "R.layout.nut_privace_dialog_new"));
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            // Not cancelable, so the user is expected to answer through the two buttons.
            setCancelable(false);

            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

            Resources resources = context.getResources();

            mTvAgreen = (TextView) findViewById(QGSdkUtils.getResId(context, "R.id.tv_agreen"));

            nut_rl_privance_dialog = (RelativeLayout) findViewById(QGSdkUtils.getResId(context, "R.id.nut_rl_privance_dialog"));

            nut_tv_agreen_title = (TextView) findViewById(QGSdkUtils.getResId(context, "R.id.nut_tv_agreen_title"));

            mTvUnAgreen = (TextView) findViewById(QGSdkUtils.getResId(context, "R.id.tv_unagreen"));

            TextView mTv1 = (TextView) findViewById(QGSdkUtils.getResId(context, "R.id.tv_1"));

            webView = (WebView) findViewById(QGSdkUtils.getResId(context, "R.id.web_view"));

            scrollView = (ScrollView) findViewById(QGSdkUtils.getResId(context, "R.id.scroll_view"));

            TextView nut_tv_device_info = (TextView) findViewById(QGSdkUtils.getResId(context, "R.id.nut_tv_device_info"));

            TextView nut_tv_device_info_desc = (TextView) findViewById(QGSdkUtils.getResId(context, "R.id.nut_tv_device_info_desc"));

            TextView nut_tv_storage_space = (TextView) findViewById(QGSdkUtils.getResId(context, "R.id.nut_tv_storage_space"));

            TextView nut_tv_storage_space_desc = (TextView) findViewById(QGSdkUtils.getResId(context, "R.id.nut_tv_storage_space_desc"));

            // 横向手机像素（px单位）
            int width = displayMetrics.widthPixels;

            // 最小宽度小于 600dp 视为手机
            boolean checkPhone = context.getResources().getConfiguration().smallestScreenWidthDp < 600;

            Log.d("nutgame","density:" + displayMetrics.density);

            // The existing params object is changed in place and handed back through
            // setLayoutParams, which applies the new margins and fixed size.
            LinearLayout.LayoutParams linearParams =
                    (LinearLayout.LayoutParams) nut_rl_privance_dialog.getLayoutParams(); //取控件当前的布局参数
            if (checkPhone) {
                linearParams.leftMargin = resources.getDimensionPixelSize(ResourceUtil.getDimens(context, "dp_20"));
                linearParams.rightMargin = resources.getDimensionPixelSize(ResourceUtil.getDimens(context, "dp_20"));
            } else {
                linearParams.leftMargin = resources.getDimensionPixelSize(ResourceUtil.getDimens(context, "dp_20"));
                linearParams.rightMargin = resources.getDimensionPixelSize(ResourceUtil.getDimens(context, "dp_20"));
            }
            // 如果是竖屏
            if (isPortrait(context)) {

                // Portrait gets a 300x400dp card, and landscape or undefined orientation gets a
                // 320x320dp card; the phone check does not change the portrait size.
                if (checkPhone) {
                    linearParams.width = resources.getDimensionPixelSize(ResourceUtil.getDimens(context, "dp_300"));
                    linearParams.height = resources.getDimensionPixelSize(ResourceUtil.getDimens(context, "dp_400"));
                } else {
                    linearParams.width = resources.getDimensionPixelSize(ResourceUtil.getDimens(context, "dp_300"));
                    linearParams.height = resources.getDimensionPixelSize(ResourceUtil.getDimens(context, "dp_400"));
                }
            } else {
                linearParams.width = resources.getDimensionPixelSize(ResourceUtil.getDimens(context, "dp_320"));
                linearParams.height = resources.getDimensionPixelSize(ResourceUtil.getDimens(context, "dp_320"));
            }
            nut_rl_privance_dialog.setLayoutParams(linearParams);

            // getDimension returns pixels, and the px2sp result is passed to setTextSize(float),
            // which reads its argument as sp.
            float textSize = resources.getDimension(ResourceUtil.getDimens(context, "sp_15"));
            int sp = DensityUtil.px2sp(context, textSize);


            // Phones get larger type than tablets: title 17 vs 15, headings 15 vs 13, descriptions
            // 13 vs 11, buttons 14 vs 12.
            if (checkPhone) {
                nut_tv_agreen_title.setTextSize(DensityUtil.px2sp(context, resources.getDimension(ResourceUtil.getDimens(context, "sp_17"))));
                nut_tv_device_info.setTextSize(DensityUtil.px2sp(context, resources.getDimension(ResourceUtil.getDimens(context, "sp_15"))));
                nut_tv_storage_space.setTextSize(DensityUtil.px2sp(context, resources.getDimension(ResourceUtil.getDimens(context, "sp_15"))));
                nut_tv_device_info_desc.setTextSize(DensityUtil.px2sp(context, resources.getDimension(ResourceUtil.getDimens(context, "sp_13"))));
                nut_tv_storage_space_desc.setTextSize(DensityUtil.px2sp(context, resources.getDimension(ResourceUtil.getDimens(context, "sp_13"))));
                mTvAgreen.setTextSize(DensityUtil.px2sp(context, resources.getDimension(ResourceUtil.getDimens(context, "sp_14"))));
                mTvUnAgreen.setTextSize(DensityUtil.px2sp(context, resources.getDimension(ResourceUtil.getDimens(context, "sp_14"))));
            } else {
                nut_tv_agreen_title.setTextSize(sp);
                nut_tv_device_info.setTextSize(DensityUtil.px2sp(context, resources.getDimension(ResourceUtil.getDimens(context, "sp_13"))));
                nut_tv_storage_space.setTextSize(DensityUtil.px2sp(context, resources.getDimension(ResourceUtil.getDimens(context, "sp_13"))));
                nut_tv_device_info_desc.setTextSize(DensityUtil.px2sp(context, resources.getDimension(ResourceUtil.getDimens(context, "sp_11"))));
                nut_tv_storage_space_desc.setTextSize(DensityUtil.px2sp(context, resources.getDimension(ResourceUtil.getDimens(context, "sp_11"))));

                mTvAgreen.setTextSize(DensityUtil.px2sp(context, resources.getDimension(ResourceUtil.getDimens(context, "sp_12"))));
                mTvUnAgreen.setTextSize(DensityUtil.px2sp(context, resources.getDimension(ResourceUtil.getDimens(context, "sp_12"))));
            }

            // The span offsets below are character indices into this exact string, counted from
            // the three leading spaces. Any edit before or inside the two bracketed titles must
            // also update 43–49 and 50–56.
            String text = "   亲爱的玩家，我们非常重视您的个人信息和隐私保护,在您进入游戏前，请您务必谨慎阅读【用户协议】和【隐私政策】,并请点击“同意”开始使用我们的服务,我们将严格按照您同意的各项条款使用您的个人信息,以便为您提供更好的服务。\n" +
                    "在您使用游戏服务的过程中，我们可能会申请【存储(相册)权限用于下载缓存相关文件。如您希望通过语音、视频与其他游戏玩家互动、我们可能申请您的电话、麦克风、摄像头、地理位置权限】为您实现相关功能。\n" +
                    "上述权限均不会默认或强制开启收集信息。\n\n权限使用目的说明";

            SpannableStringBuilder info = new SpannableStringBuilder(text);
            // 设置部分文字点击事件
            ClickableSpan clickableSpan = new ClickableSpan() {

                @Override
                public void onClick(View widget) {

                    // The context is cast to Activity so the work can run on the UI thread. A
                    // non-Activity context throws ClassCastException, which is caught and logged,
                    // and the label change after the try still runs.
                    try {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Loads the user agreement URL from the QG_USER_URL metadata
                                // entry, then swaps the scrolling text for the WebView and hides
                                // the decline button so the only way out is back.
                                webView.loadUrl(QGSdkUtils.getMetaData(context, "QG_USER_URL"));
                                webView.setVisibility(View.VISIBLE);
                                scrollView.setVisibility(View.GONE);
                                mTvUnAgreen.setVisibility(View.GONE);
                            }
                        });
                    } catch (Exception ex) {
                        Log.e("quickgame", "ClickableSpan ex: ");
                    }
                    // Set outside the runnable, so it happens even if posting failed; onClick
                    // reads this label to treat the next accept tap as back.
                    mTvAgreen.setText("返回");
                }

            };

            ClickableSpan clickableSpan2 = new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    try {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Same flow as the first span, but it loads the URL from the
                                // QG_PRIVACY_URL metadata entry.
                                webView.loadUrl(QGSdkUtils.getMetaData(context, "QG_PRIVACY_URL"));
                                webView.setVisibility(View.VISIBLE);
                                scrollView.setVisibility(View.GONE);
                                mTvUnAgreen.setVisibility(View.GONE);
                            }
                        });
                    } catch (Exception ex) {
                        Log.e("quickgame", "ClickableSpan2 ex: ");
                    }

                    mTvAgreen.setText("返回");
                }

            };

            // End indices are exclusive: 43–49 covers 【用户协议】 and 50–56 covers 【隐私政策】, brackets
            // included, with "和" at 49 left plain.
            info.setSpan(clickableSpan, 43, 49, 0);
            info.setSpan(clickableSpan2, 50, 56, 0);

            NoUnderlineSpan noLineSpan1 = new NoUnderlineSpan();
            // Laid over the same range as the clickable span, it clears the underline that
            // ClickableSpan draws by default.
            info.setSpan(noLineSpan1, 43, 49, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            NoUnderlineSpan noLineSpan2 = new NoUnderlineSpan();
            info.setSpan(noLineSpan2, 50, 56, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            float textSize2 = resources.getDimension(ResourceUtil.getDimens(context, "sp_16"));
            Log.d("nutgame","textSize: "+ textSize2);
            // 使用 ForegroundColorSpan 类将选中部分的文字颜色加深，传入“选中颜色”；start是要开始变色的位置，end是结束变色的位置
            info.setSpan(new ForegroundColorSpan(Color.parseColor("#FF774e")), 43, 49, 0);
            info.setSpan(new ForegroundColorSpan(Color.parseColor("#FF774e")), 50, 56, 0);

            // 需要进行此步骤的赋值，不然点击链接文字是没有任何反应的
            mTv1.setMovementMethod(LinkMovementMethod.getInstance());

            // 将 sp_13 尺寸由 px 转换为 sp 值
            float textSize3 = resources.getDimension(ResourceUtil.getDimens(context, "sp_13"));

            int sp2 = DensityUtil.px2sp(context, textSize3);
            Log.d("nutgame", "textSize: " + sp2);

            if (checkPhone) {
                // The phone body text uses 15sp, and the tablet uses the 13sp value computed
                // above.
                mTv1.setTextSize(DensityUtil.px2sp(context, resources.getDimension(ResourceUtil.getDimens(context, "sp_15"))));

            } else {
                mTv1.setTextSize(sp2);

            }


            Float coloumSpace;

            if (checkPhone) {
                coloumSpace = resources.getDimension(ResourceUtil.getDimens(context, "dp_5"));
                // Adds 5dp worth of pixels to each line on top of a 1.1 line-height multiplier;
                // both branches use the same values.
                mTv1.setLineSpacing(coloumSpace, 1.1F);

            } else {
                coloumSpace = resources.getDimension(ResourceUtil.getDimens(context, "dp_5"));
                mTv1.setLineSpacing(coloumSpace, 1.1F);
            }
            // 设置 TextView 内容
            mTv1.setText(info);

            // Both buttons are registered with this builder as their listener, so their taps reach
            // onClick below, which tells them apart by reference.
            setOnClickListener(mTvAgreen, mTvUnAgreen);

        }

        public Builder getRightButton() {

            return this;
        }

        public Builder setUpdateVersion(String versionDesc) {
            return this;
        }

        public void setOnClickListener(OnClick onClick) {
            onItemClick = onClick;
        }

        /**
         * Callback for the caller: onConfirmClick receives the accept button's label at the moment
         * of agreeing, and onCancelClick fires after the dialog has been dismissed on decline.
         */
        public interface OnClick{

            void onConfirmClick(String getText);
            void onCancelClick();
        }

        @Override
        @SingleClick
        public void onClick(View view) {
            // Decline dismisses first and notifies the listener afterwards.
            if (view == mTvUnAgreen) {
                dismiss();
                onItemClick.onCancelClick();
            }

            if (view == mTvAgreen) {
                String getText = mTvAgreen.getText().toString();
                // The label "返回" means a web page is open, so the tap hides the WebView and shows
                // the text again without notifying anyone. Any other label counts as agreement and
                // is reported with that label before the dialog is dismissed.
                if (getText.equals("返回")) {
                    webView.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);

                } else {
                    onItemClick.onConfirmClick(getText);
                    dismiss();

                }

                // Toggles the label after either branch. Coming back from a web page ("返回"), it
                // returns to "同意" and restores the decline button the link spans hid. After
                // agreeing with "同意", the now-dismissed dialog's button becomes "返回".
                if (mTvAgreen.getText().toString().equals("同意")) {
                    mTvAgreen.setText("返回");

                } else {
                    mTvAgreen.setText("同意");
                    mTvUnAgreen.setVisibility(View.VISIBLE);

                }
            }


        }

        /**
         * Extends UnderlineSpan but draws no underline, so it cancels the underline of the
         * clickable span it shares a range with.
         */
        static class NoUnderlineSpan extends UnderlineSpan {

            @Override
            public void updateDrawState(TextPaint ds) {
                // 使用链接颜色并去掉下划线
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }

    }

}
