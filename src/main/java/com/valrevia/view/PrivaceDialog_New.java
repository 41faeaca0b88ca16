/*
 * Builds a privacy consent dialog that slides in from the bottom and cannot be cancelled. It loads
 * a layout found by name through QGSdkUtils.getResId, then sets its sizes, margins and text sizes
 * in dp. The Builder constructor does all the setup: it sizes the dialog by orientation and screen
 * width, builds the notice text with two tappable titles that open NoticeActivity, and gives both
 * buttons rounded backgrounds from getLeftBackground and getRightBackground. Button taps reach
 * onClick, which passes them to the OnClick listener, so that listener must be set first. The
 * agree button's label switches between 同意 and 返回, and that label decides whether a tap confirms
 * or returns from the web view to the scrolling text.
 */
package com.valrevia.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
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
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valrevia.activity.NoticeActivity;
import com.valrevia.dialog.BaseDialog;
import com.valrevia.dialog.aop.SingleClick;
import com.valrevia.utils.DensityUtil;
import com.valrevia.utils.QGSdkUtils;

/**
 * 隐私合规弹窗
 */
public final class PrivaceDialog_New {
    /**
     * True only when the configuration reports portrait. An undefined orientation makes both this
     * and isLandscape false, and the constructor then uses its non-portrait sizing branch.
     */
    public static boolean isPortrait(final Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * True only for ORIENTATION_LANDSCAPE, so it is not simply the negation of isPortrait.
     */
    public static boolean isLandscape(final Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Holds the views found in the constructor and handles taps on both buttons through onClick.
     */
    public static final class Builder
            extends BaseDialog.Builder<Builder> {
        /**
         * Decline button. onClick compares the tapped view to it by reference and shows it again
         * when the agree label goes back to 同意.
         */
        private final TextView mTvUnAgreen;

        private final RelativeLayout nut_rl_privance_dialog;
        private final TextView nut_tv_agreen_title;
        private final TextView mTvAgreen;
        /**
         * Only one of webView and scrollView is meant to be shown: a tap on the agree button while
         * it reads 返回 hides webView and shows scrollView.
         */
        private final WebView webView;
        private final ScrollView scrollView;
        /**
         * Receives confirm and cancel taps. It stays null until setOnClickListener(OnClick) is
         * called, and onClick uses it without a null check.
         */
        private OnClick onItemClick;

        /**
         * 不带下划线的链接样式
         */
        static class NoUnderlineSpan extends UnderlineSpan {
            @Override
            public void updateDrawState(final TextPaint ds) {
                // Draws in the paint's own linkColor with underlining turned off. The constructor
                // puts it over the same ranges as the two ClickableSpans.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }


        /**
         * 定义 OnClick 接口
         */
        public interface OnClick {
            /**
             * Gets the agree button's label at the moment of the tap. It is never 返回, because a
             * tap on 返回 switches views instead.
             */
            void onConfirmClick(String nextStr);

            /**
             * Called by onClick only after dismiss() has been called on the dialog.
             */
            void onCancelClick();
        }

        public Builder(final Context context) {
            super(context);
            // The layout and every view below are looked up by resource name at runtime. The calls
            // and casts that follow assume each named view exists in that layout.
            setContentView(QGSdkUtils.getResId(context, "R.layout.nut_privace_dialog_new"));
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setCancelable(false);
            // Used only for the density log line.
            final android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            mTvAgreen = findViewById(QGSdkUtils.getResId(context, "R.id.tv_agreen"));
            nut_rl_privance_dialog = findViewById(QGSdkUtils.getResId(context, "R.id.nut_rl_privance_dialog"));
            nut_tv_agreen_title = findViewById(QGSdkUtils.getResId(context, "R.id.nut_tv_agreen_title"));
            mTvUnAgreen = findViewById(QGSdkUtils.getResId(context, "R.id.tv_unagreen"));
            // Shows the consent notice that is built further down.
            final TextView tv_1 = findViewById(QGSdkUtils.getResId(context, "R.id.tv_1"));
            webView = findViewById(QGSdkUtils.getResId(context, "R.id.web_view"));
            scrollView = findViewById(QGSdkUtils.getResId(context, "R.id.scroll_view"));
            final TextView nut_tv_device_info = findViewById(QGSdkUtils.getResId(context, "R.id.nut_tv_device_info"));
            final TextView nut_tv_device_info_desc = findViewById(QGSdkUtils.getResId(context, "R.id.nut_tv_device_info_desc"));
            final TextView nut_tv_storage_space = findViewById(QGSdkUtils.getResId(context, "R.id.nut_tv_storage_space"));
            final TextView nut_tv_storage_space_desc = findViewById(QGSdkUtils.getResId(context, "R.id.nut_tv_storage_space_desc"));
            final RelativeLayout nut_rl_storage_info = findViewById(QGSdkUtils.getResId(context, "R.id.nut_rl_storage_info"));
            final RelativeLayout nut_rl_device_info = findViewById(QGSdkUtils.getResId(context, "R.id.nut_rl_device_info"));
            final LinearLayout nut_ll_main = findViewById(QGSdkUtils.getResId(context, "R.id.nut_ll_main"));
            final LinearLayout ll_bottom_button = findViewById(QGSdkUtils.getResId(context, "R.id.ll_bottom_button"));

            mTvUnAgreen.setBackgroundDrawable(getLeftBackground(context));
            mTvAgreen.setBackgroundDrawable(getRightBackground(context));

            final ImageView iv_phone = findViewById(QGSdkUtils.getResId(context, "R.id.iv_phone"));
            final ImageView iv_storage = findViewById(QGSdkUtils.getResId(context, "R.id.iv_storage"));
            // getLayoutParams returns the view's own params object, so changing its fields takes
            // effect at the first layout even without setLayoutParams. The casts assume the parent
            // types used in the layout and throw ClassCastException if they change.
            RelativeLayout.LayoutParams paramsIt = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();//取控件当前的布局参数
            // This 60dp matches the 60dp height given to ll_bottom_button below; the two values
            // agree.
            paramsIt.bottomMargin = (DensityUtil.dpToPx(context, 60));
            LinearLayout.LayoutParams paramsIt6 = (LinearLayout.LayoutParams) nut_rl_device_info.getLayoutParams();//取控件当前的布局参数
            paramsIt6.topMargin = (DensityUtil.dpToPx(context, 10));
            LinearLayout.LayoutParams paramsIt5 = (LinearLayout.LayoutParams) nut_rl_storage_info.getLayoutParams();//取控件当前的布局参数
            paramsIt5.topMargin = (DensityUtil.dpToPx(context, 15));
            paramsIt5.bottomMargin = (DensityUtil.dpToPx(context, 15));
            ViewGroup.LayoutParams paramsIt4 = iv_storage.getLayoutParams();//取控件当前的布局参数
            paramsIt4.width = (DensityUtil.dpToPx(context, 45));
            paramsIt4.height = (DensityUtil.dpToPx(context, 45));
            RelativeLayout.LayoutParams paramsIt3 = (RelativeLayout.LayoutParams) iv_phone.getLayoutParams();//取控件当前的布局参数
            paramsIt3.width = (DensityUtil.dpToPx(context, 45));
            paramsIt3.height = (DensityUtil.dpToPx(context, 45));
            FrameLayout.LayoutParams paramsIt2 = (FrameLayout.LayoutParams) nut_ll_main.getLayoutParams();//取控件当前的布局参数
            paramsIt2.leftMargin = (DensityUtil.dpToPx(context, 15));
            paramsIt2.rightMargin = DensityUtil.dpToPx(context, 15);
            paramsIt2.topMargin = (DensityUtil.dpToPx(context, 10));
            // Only this view and nut_rl_privance_dialog are written back with setLayoutParams,
            // which also requests a new layout.
            nut_ll_main.setLayoutParams(paramsIt2);
            Log.d("nutgame", "density:" + metrics.density);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) nut_rl_privance_dialog.getLayoutParams();//取控件当前的布局参数
            // The screen width in dp picks the dialog size. For example, a 360dp-wide portrait
            // screen gets 320x400dp, a 300dp-wide one gets 280x350dp, and any landscape screen
            // gets 320x320dp whatever its width.
            int screenWidth = DensityUtil.getScreenWidthDp(context);
            if (isPortrait(context)) {
                if (screenWidth <= 300) {
                    params.width = (DensityUtil.dpToPx(context, 280));//强制设置宽高度
                    params.height = (DensityUtil.dpToPx(context, 350));
                } else {
                    params.width = (DensityUtil.dpToPx(context, 320));//强制设置宽高度
                    params.height = (DensityUtil.dpToPx(context, 400));
                }
            } else {
                params.width = (DensityUtil.dpToPx(context, 320));//强制设置宽高度
                params.height = (DensityUtil.dpToPx(context, 320));
            }
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mTvUnAgreen.getLayoutParams();
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mTvAgreen.getLayoutParams();
            // Both buttons are 40dp tall inside the 60dp bar, with 20dp margins on the outer edges
            // and between the two buttons.
            params1.height = (DensityUtil.dpToPx(context, 40));;//强制设置高度
            params1.leftMargin = (DensityUtil.dpToPx(context, 20));;
            params2.height = (DensityUtil.dpToPx(context, 40));;//强制设置高度
            params2.leftMargin = DensityUtil.dpToPx(context, 20);
            params2.rightMargin = DensityUtil.dpToPx(context, 20);
            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) ll_bottom_button.getLayoutParams();
            params3.height = (DensityUtil.dpToPx(context, 60));
            nut_rl_privance_dialog.setLayoutParams(params);
            RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) nut_tv_agreen_title.getLayoutParams();
            params4.topMargin = DensityUtil.dpToPx(context, 13);
            // TextView.setTextSize(float) reads its argument as sp, so each value goes through
            // DensityUtil.dpToSp first.
            nut_tv_agreen_title.setTextSize(DensityUtil.dpToSp(context, 15));
            nut_tv_device_info.setTextSize(DensityUtil.dpToSp(context, 13));
            nut_tv_storage_space.setTextSize(DensityUtil.dpToSp(context, 13));
            nut_tv_device_info_desc.setTextSize(DensityUtil.dpToSp(context, 12));
            nut_tv_storage_space_desc.setTextSize(DensityUtil.dpToSp(context, 12));
            mTvAgreen.setTextSize(DensityUtil.dpToSp(context, 13));
            mTvUnAgreen.setTextSize(DensityUtil.dpToSp(context, 13));

            // 占位文字
            SpannableString spaces = new SpannableString("占位");
            // 设置占位文字颜色为透明
            spaces.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, spaces.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The 【】-bracketed titles in this string are what the fixed span ranges further down
            // point to.
            String spanString = "亲爱的玩家，我们非常重视您的个人信息和隐私保护,在您进入游戏前，请您务必谨慎阅读" +
                    "【用户协议】和【隐私政策】,并请点击“同意”" +
                    "开始使用我们的服务,我们将严格按照您同意的各项条款使用您的个人信息,以便为您提供更好的服务。\n";

            String spanString1 = "在您使用游戏服务的过程中，我们可能会申请" +
                    "【存储(相册)权限用于下载缓存相关文件。如您希望通过语音、视频与其他游戏玩家互动、" +
                    "我们可能申请您的电话、麦克风、摄像头、地理位置权限】为您实现相关功能。\n" +
                    "上述权限均不会默认或强制开启收集信息。\n" +
                    "权限使用目的说明";

            SpannableStringBuilder info = new SpannableStringBuilder();

            // Each paragraph starts with the transparent two-character placeholder. It takes up
            // width without being seen, so it works as a first-line indent.
            info.append(spaces);
            info.append(spanString);

            SpannableStringBuilder info1 = new SpannableStringBuilder();
            info1.append(spaces);
            info1.append(spanString1);
            // info1 already has the transparent span copied from spaces when it was appended. This
            // sets the same span again over its first two characters.
            info1.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, spaces.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Appending copies info1's spans into info at their shifted positions.
            info.append(info1);

            // Tapping 【用户协议】 starts NoticeActivity from the dialog's context, with the extra from
            // set to REGIST_D.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent();
                    intent.putExtra("from","REGIST_D");
                    intent.setClass(context, NoticeActivity.class);
                    context.startActivity(intent);
                }
            };

            // Tapping 【隐私政策】 does the same, with from set to REGIST_P_D.
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent();
                    intent.putExtra("from","REGIST_P_D");
                    intent.setClass(context, NoticeActivity.class);
                    context.startActivity(intent);
                }
            };
            // Offsets count from the start of info. The placeholder is 0 and 1, and the 40
            // characters before the first 【 fill 2 to 41. So 【用户协议】 sits at 42 to 47 (the end 48
            // is exclusive), 和 is at 48, and 【隐私政策】 is at 49 to 54. Changing the placeholder or
            // the opening sentence shifts these ranges.
            info.setSpan(clickableSpan, 42, 48, 0);
            info.setSpan(clickableSpan1, 49, 55, 0);
            // The no-underline style and the #FF774e color (the same literal as the agree button)
            // cover exactly the two click ranges.
            info.setSpan(new NoUnderlineSpan(), 42, 48, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            info.setSpan(new NoUnderlineSpan(), 49, 55, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            info.setSpan(new ForegroundColorSpan(Color.parseColor("#FF774e")), 42, 48, 0);
            info.setSpan(new ForegroundColorSpan(Color.parseColor("#FF774e")), 49, 55, 0);
            // Without LinkMovementMethod the TextView would not pass taps on to the
            // ClickableSpans.
            tv_1.setMovementMethod(LinkMovementMethod.getInstance());

            tv_1.setTextSize(DensityUtil.dpToSp(context, 12));
            // Adds 5dp, converted to pixels, between lines on top of a 1.1 line multiplier.
            tv_1.setLineSpacing(DensityUtil.dpToPx(context, 5), 1.1f);

            // setStyledText sets its own text and the movement method. The setText(info) call
            // right after replaces that text, so info is what the dialog shows.
            setStyledText(tv_1);
            tv_1.setText(info);

            // Passes both buttons to the base builder's view overload of setOnClickListener so
            // their taps reach onClick below. This is not the same method as
            // setOnClickListener(OnClick), which stores the listener.
            setOnClickListener(mTvAgreen, mTvUnAgreen);
        }

        /**
         * 设置富文本
         *
         * @param textView 要显示富文本的TextView
         */
        public void setStyledText(TextView textView) {
            // Builds another version of the notice: two non-breaking spaces as an indent, the
            // titles in orange #FFA500 added as separately spanned pieces, and blank lines between
            // paragraphs.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("\u00a0\u00a0亲爱的玩家，我们非常重视您的个人信息和隐私保护,在您进入游戏前，请您务必谨慎阅读");

            SpannableString agreement = new SpannableString("【用户协议】");
            agreement.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA500")), 0, agreement.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreement.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                }
            }, 0, agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(agreement);
            builder.append(" 和 ");
            SpannableString privacyPolicy = new SpannableString("【隐私政策】");
            privacyPolicy.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA500")), 0, privacyPolicy.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyPolicy.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                }
            }, 0, privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(privacyPolicy);
            builder.append("，并请点击“同意”开始使用我们的服务,我们将严格按照您同意的各项条款使用您的个人信息,以便为您提供更好的服务。\n");
            builder.append("\t\t\t在您使用游戏服务的过程中，我们可能会申请" +
                    "【存储(相册)权限用于下载缓存相关文件。如您希望通过语音、视频与其他游戏玩家互动、" +
                    "我们可能申请您的电话、麦克风、摄像头、地理位置权限】为您实现相关功能。\n\n");
            builder.append("上述权限均不会默认或强制开启收集信息。\n\n");
            builder.append("权限使用目的说明");
            textView.setText(builder);
            // Set after the text so taps on the spanned titles are delivered.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        public Builder getRightButton() {
            return this;
        }

        public Builder setUpdateVersion(String update) {

            return this;
        }

        /**
         * Must be called before either button is tapped. A later call replaces the earlier
         * listener.
         */
        public void setOnClickListener(OnClick onClick) {
            onItemClick = onClick;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // dismiss() is called before the cancel is reported, so the listener runs after the
            // dialog has been told to close.
            if (view == mTvUnAgreen) {
                dismiss();
                onItemClick.onCancelClick();
            }
            // The label drives the flow. Starting from 同意, a tap passes 同意 to onConfirmClick and
            // the label becomes 返回. The next tap hides webView, shows scrollView, sets the label
            // back to 同意 and shows the decline button. Any other label is passed on and then
            // replaced with 同意.
            if (view == mTvAgreen) {
                String nextStr = mTvAgreen.getText().toString();
                if( nextStr.equals("返回")) {
                    webView.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                }else {
                    onItemClick.onConfirmClick(nextStr);
                }
                // Reads the label again. The branch above doesn't change it, so the switch is
                // based on the label as it was when tapped.
                if(mTvAgreen.getText().toString().equals("同意")) {
                    mTvAgreen.setText("返回");
                } else {
                    mTvAgreen.setText("同意");
                    this.mTvUnAgreen.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    /**
     * Background for the decline button: a light gray #FFF8F8F8 rounded rectangle. The 23dp radius
     * is more than half the button's 40dp height, and GradientDrawable limits the radius to half
     * the shorter side, so the ends come out fully round.
     */
    public static Drawable getLeftBackground(Context context) {
        int radius = DensityUtil.dpToPx(context, 23);    //圆角半径
        int solidColor = Color.parseColor("#FFF8F8F8");      //背景色
        int pressedSolidColor = Color.parseColor("#FFF8F8F8");      //点击时背景色

        //提供按下状态的Drawable
        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setColor(pressedSolidColor);
        pressedDrawable.setCornerRadius(radius);

        //提供常规状态的Drawable
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(solidColor);    //仅填充单色
        normalDrawable.setCornerRadius(radius);
        // The stroke width is 1 pixel, not dp, in the same color as the fill.
        normalDrawable.setStroke(1,Color.parseColor("#FFF8F8F8"));

        //将背景添加到StateListDrawable中
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first added state set that matches. A pressed view gets
        // pressedDrawable, and a disabled view that is not pressed gets normalDrawable.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, normalDrawable);
        return drawable;
    }
    /**
     * Built the same way as getLeftBackground for the agree button, in #ff774e and without a
     * stroke. The pressed and normal colors are equal, so pressing shows no color change.
     */
    public static Drawable getRightBackground(Context context) {
        int radius = DensityUtil.dpToPx(context, 23);    //圆角半径
        int solidColor = Color.parseColor("#ff774e");      //背景色
        int pressedSolidColor = Color.parseColor("#ff774e");      //点击时背景色

        //提供按下状态的Drawable
        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setColor(pressedSolidColor);
        pressedDrawable.setCornerRadius(radius);

        //提供常规状态的Drawable
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(solidColor);    //仅填充单色
        normalDrawable.setCornerRadius(radius);

        //将背景添加到StateListDrawable中
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, normalDrawable);
        return drawable;
    }

}
