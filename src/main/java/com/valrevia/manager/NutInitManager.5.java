package com.valrevia.manager;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.valrevia.utils.DensityUtil;
import com.valrevia.utils.QGSdkUtils;

/**
 * Sizes the views of an inflated dialog layout in code, with one set of dp values for tablets and
 * two for phones chosen by screen size. mActivity supplies both the resource lookups and the
 * density for every conversion, so it has to be set before setDialog runs.
 */
public class NutInitManager {
    /**
     * Never assigned in this class. The phone branch reads display metrics straight from it, so a
     * null value fails there.
     */
    public      Activity        mActivity = null;

    /**
     * Every id looked up below must exist in view and name a widget of the cast type. findViewById
     * returns null for an unknown id, and the first getLayoutParams call on that view then throws.
     * Params are edited in place with no setLayoutParams or requestLayout call, so the new values
     * only show at the view's next layout pass; run this before the dialog is first laid out.
     */
    private void setDialog(View view) {
        
        ImageView nut_rl_close = (ImageView) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_iv_customer_img"));
        RelativeLayout nut_rl_top = (RelativeLayout) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_top"));
        TextView nut_tv_left_shadow = (TextView) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_left_shadow"));
        TextView nut_tv_right_shadow = (TextView) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_right_shadow"));

        RelativeLayout nut_rl_top_content = (RelativeLayout) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_top_content"));
        RelativeLayout nut_rl_tips = (RelativeLayout) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_tips"));
        TextView nut_tv_tips = (TextView) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_tips"));

        RelativeLayout nut_rl_bottom = (RelativeLayout) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_bottom"));

        RelativeLayout nut_rl_bottom_content = (RelativeLayout) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_bottom_content"));
        RelativeLayout nut_rl_bottom_content_center = (RelativeLayout) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_bottom_content_center"));
        RelativeLayout nut_rl_bottom_content_center_top = (RelativeLayout) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_bottom_content_center_top"));
        RelativeLayout nut_rl_goto = (RelativeLayout) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_goto"));
        RelativeLayout rl_center = (RelativeLayout) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.rl_center"));

        LinearLayout nut_ll_bottom_content_center = (LinearLayout) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_ll_bottom_content_center"));
        LinearLayout nut_ll_line_left = (LinearLayout) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_ll_line_left"));
        LinearLayout nut_ll_line_right = (LinearLayout) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_ll_line_right"));
        RelativeLayout nut_rl_line_left_1 = (RelativeLayout) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_line_left_1"));
        RelativeLayout nut_rl_line_left_2 = (RelativeLayout) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_line_left_2"));

        TextView tv_main_title = (TextView) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.tv_main_title"));
        TextView tv_sub_title = (TextView) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.tv_sub_title"));
        TextView nut_tv_goto = (TextView) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_goto"));

        TextView nut_tv_dot_left_left_top = (TextView) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_dot_left_left_top"));
        TextView nut_tv_dot_left_right_top = (TextView) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_dot_left_right_top"));
        TextView nut_tv_dot_left_left_bottom = (TextView) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_dot_left_left_bottom"));
        TextView nut_tv_dot_left_right_bottom = (TextView) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_dot_left_right_bottom"));

        ImageView iv_line1 = (ImageView) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.iv_line1"));
        ImageView iv_line2 = (ImageView) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.iv_line2"));
        ImageView iv_line3 = (ImageView) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.iv_line3"));
        ImageView iv_line4 = (ImageView) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.iv_line4"));

        RelativeLayout nut_rl_line_right_1 = (RelativeLayout) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_line_right_1"));
        RelativeLayout nut_rl_line_right_2 = (RelativeLayout) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_line_right_2"));

        TextView nut_tv_dot_right_left_top = (TextView) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_dot_right_left_top"));
        TextView nut_tv_dot_right_left_bottom = (TextView) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_dot_right_left_bottom"));
        TextView nut_tv_dot_right_right_top = (TextView) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_dot_right_right_top"));
        TextView nut_tv_dot_right_right_bottom = (TextView) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_dot_right_right_bottom"));

        // setTextSize with one argument takes scaled pixels, so these sizes go through dpToSp
        // rather than dpToPx.
        tv_main_title.setTextSize(DensityUtil.dpToSp(mActivity, 13));
        tv_sub_title.setTextSize(DensityUtil.dpToSp(mActivity, 11));
        nut_tv_goto.setTextSize(DensityUtil.dpToSp(mActivity, 12));

        // Each cast names the parent's params class: views placed in a RelativeLayout get
        // RelativeLayout.LayoutParams. Moving a view into another container type in the XML makes
        // its cast throw ClassCastException.
        RelativeLayout.LayoutParams paramsClose = (RelativeLayout.LayoutParams) nut_rl_close.getLayoutParams();
        paramsClose.topMargin = DensityUtil.dpToPx(mActivity, 10);

        // Negative margins move each 35 dp shadow outward past the edge it is aligned to. The left
        // offset is -53 dp and the right one -55 dp, so the two shadows sit 2 dp off symmetric.
        RelativeLayout.LayoutParams shadowLeftParams = (RelativeLayout.LayoutParams) nut_tv_left_shadow.getLayoutParams();
        shadowLeftParams.width = DensityUtil.dpToPx(mActivity, 35);
        shadowLeftParams.rightMargin = DensityUtil.dpToPx(mActivity, -53);

        RelativeLayout.LayoutParams shadowRightParams = (RelativeLayout.LayoutParams) nut_tv_right_shadow.getLayoutParams();
        shadowRightParams.width = DensityUtil.dpToPx(mActivity, 35);
        shadowRightParams.leftMargin = DensityUtil.dpToPx(mActivity, -55);

        RelativeLayout.LayoutParams paramsTopContent = (RelativeLayout.LayoutParams) nut_rl_top_content.getLayoutParams();
        paramsTopContent.height = DensityUtil.dpToPx(mActivity, 180);
        paramsTopContent.topMargin = DensityUtil.dpToPx(mActivity, 4);

        RelativeLayout.LayoutParams paramTips = (RelativeLayout.LayoutParams) nut_rl_tips.getLayoutParams();
        paramTips.height = DensityUtil.dpToPx(mActivity, 35);
        // The chained assignment gives the tips row the same 33 dp margin on both sides.
        paramTips.rightMargin = paramTips.leftMargin = DensityUtil.dpToPx(mActivity, 33);

        // This is the inner bottom content box. The outer nut_rl_bottom gets its own 135 dp height
        // in each branch below.
        RelativeLayout.LayoutParams paramsBottom = (RelativeLayout.LayoutParams) nut_rl_bottom_content.getLayoutParams();
        paramsBottom.height = DensityUtil.dpToPx(mActivity, 135);

        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) nut_rl_bottom_content_center_top.getLayoutParams();
        rightParams.rightMargin = DensityUtil.dpToPx(mActivity, 80);

        RelativeLayout.LayoutParams paramsList = (RelativeLayout.LayoutParams) nut_ll_bottom_content_center.getLayoutParams();
        paramsList.leftMargin = DensityUtil.dpToPx(mActivity, 15);

        RelativeLayout.LayoutParams paramsGoto = (RelativeLayout.LayoutParams) nut_rl_goto.getLayoutParams();
        paramsGoto.width = DensityUtil.dpToPx(mActivity, 85);
        paramsGoto.height = DensityUtil.dpToPx(mActivity, 35);
        paramsGoto.rightMargin = DensityUtil.dpToPx(mActivity, 15);

        RelativeLayout.LayoutParams paramsCenter = (RelativeLayout.LayoutParams) rl_center.getLayoutParams();
        // A negative top margin shifts rl_center 15 dp above the spot its layout rules would place
        // it.
        paramsCenter.topMargin = DensityUtil.dpToPx(mActivity, -15);

        nut_tv_tips.setTextSize(DensityUtil.dpToSp(mActivity, 13));

        // Only phones go through the pixel-size test. On tablets nut_rl_top keeps the top margin
        // from the XML, while phones set it to 10 dp.
        if (DensityUtil.isTablet(mActivity)) {

            // Compared with the default phone values, tablets use 8 dp row spacing instead of 10,
            // a 33 dp line1 instead of 35, and -8 dp instead of -10 dp top on the left-left-bottom
            // dot; every other value here matches.
            RelativeLayout.LayoutParams paramsLineLeft = (RelativeLayout.LayoutParams) nut_ll_line_left.getLayoutParams();
            RelativeLayout.LayoutParams paramsLineRight = (RelativeLayout.LayoutParams) nut_ll_line_right.getLayoutParams();

            paramsLineRight.rightMargin = DensityUtil.dpToPx(mActivity, 15);
            paramsLineLeft.leftMargin = DensityUtil.dpToPx(mActivity, 15);
            
            RelativeLayout.LayoutParams paramsTop = (RelativeLayout.LayoutParams) nut_rl_top.getLayoutParams();
            paramsTop.height = DensityUtil.dpToPx(mActivity, 145);

            RelativeLayout.LayoutParams paramsCenterContent = (RelativeLayout.LayoutParams) nut_rl_bottom_content_center.getLayoutParams();
            paramsCenterContent.height = DensityUtil.dpToPx(mActivity, 108);
            paramsCenterContent.rightMargin = paramsCenterContent.leftMargin = DensityUtil.dpToPx(mActivity, 15);

            RelativeLayout.LayoutParams paramsBottom2 = (RelativeLayout.LayoutParams) nut_rl_bottom.getLayoutParams();
            paramsBottom2.height = DensityUtil.dpToPx(mActivity, 135);
            paramsBottom2.topMargin = DensityUtil.dpToPx(mActivity, -15);

            RelativeLayout.LayoutParams paramsDotLeftLeftBottom = (RelativeLayout.LayoutParams) nut_tv_dot_left_left_bottom.getLayoutParams();
            paramsDotLeftLeftBottom.width = DensityUtil.dpToPx(mActivity, 3);
            paramsDotLeftLeftBottom.height = DensityUtil.dpToPx(mActivity, 3);
            paramsDotLeftLeftBottom.leftMargin = DensityUtil.dpToPx(mActivity, 4);
            paramsDotLeftLeftBottom.topMargin = DensityUtil.dpToPx(mActivity, -8);

            RelativeLayout.LayoutParams paramsDotLeftLeftTop = (RelativeLayout.LayoutParams) nut_tv_dot_left_left_top.getLayoutParams();
            RelativeLayout.LayoutParams paramsDotLeftRightTop = (RelativeLayout.LayoutParams) nut_tv_dot_left_right_top.getLayoutParams();

            // Top dots are 3.5 dp square, against 3 dp for the bottom dots. Tablets and the
            // default phone layout both give them a -0.5 dp top offset.
            paramsDotLeftRightTop.width = DensityUtil.dpToPx(mActivity, 3.5f);
            paramsDotLeftRightTop.height = DensityUtil.dpToPx(mActivity, 3.5f);
            paramsDotLeftRightTop.leftMargin = DensityUtil.dpToPx(mActivity, 2.5f);
            paramsDotLeftRightTop.topMargin = DensityUtil.dpToPx(mActivity, -0.5f);

            paramsDotLeftLeftTop.width = DensityUtil.dpToPx(mActivity, 3.5f);
            paramsDotLeftLeftTop.height = DensityUtil.dpToPx(mActivity, 3.5f);
            paramsDotLeftLeftTop.leftMargin = DensityUtil.dpToPx(mActivity, 2.5f);
            paramsDotLeftLeftTop.topMargin = DensityUtil.dpToPx(mActivity, -0.5f);

            RelativeLayout.LayoutParams paramsLine1 = (RelativeLayout.LayoutParams) iv_line1.getLayoutParams();
            paramsLine1.width = DensityUtil.dpToPx(mActivity, 3.5f);
            paramsLine1.height = DensityUtil.dpToPx(mActivity, 33);
            paramsLine1.topMargin = DensityUtil.dpToPx(mActivity, -8);

            RelativeLayout.LayoutParams paramsLine2 = (RelativeLayout.LayoutParams) iv_line2.getLayoutParams();
            paramsLine2.width = DensityUtil.dpToPx(mActivity, 3.5f);
            paramsLine2.height = DensityUtil.dpToPx(mActivity, 34);
            paramsLine2.topMargin = DensityUtil.dpToPx(mActivity, -8);

            RelativeLayout.LayoutParams paramsDotLeftRightBottom = (RelativeLayout.LayoutParams) nut_tv_dot_left_right_bottom.getLayoutParams();
            paramsDotLeftRightBottom.width = DensityUtil.dpToPx(mActivity, 3);
            paramsDotLeftRightBottom.height = DensityUtil.dpToPx(mActivity, 3);
            paramsDotLeftRightBottom.leftMargin = DensityUtil.dpToPx(mActivity, 2);
            paramsDotLeftRightBottom.topMargin = DensityUtil.dpToPx(mActivity, -10);

            // These rows sit in a LinearLayout, so their params are LinearLayout.LayoutParams,
            // unlike the dots and lines inside them.
            LinearLayout.LayoutParams paramsLineLeft1 = (LinearLayout.LayoutParams) nut_rl_line_left_1.getLayoutParams();
            paramsLineLeft1.topMargin = DensityUtil.dpToPx(mActivity, 8);

            LinearLayout.LayoutParams paramsLineLeft2 = (LinearLayout.LayoutParams) nut_rl_line_left_2.getLayoutParams();
            paramsLineLeft2.topMargin = DensityUtil.dpToPx(mActivity, 8);

            RelativeLayout.LayoutParams paramsLine3 = (RelativeLayout.LayoutParams) iv_line3.getLayoutParams();
            paramsLine3.width = DensityUtil.dpToPx(mActivity, 3.5f);
            paramsLine3.height = DensityUtil.dpToPx(mActivity, 35);
            paramsLine3.topMargin = DensityUtil.dpToPx(mActivity, -8);

            RelativeLayout.LayoutParams paramsLine4 = (RelativeLayout.LayoutParams) iv_line4.getLayoutParams();
            paramsLine4.width = DensityUtil.dpToPx(mActivity, 3.5f);
            paramsLine4.height = DensityUtil.dpToPx(mActivity, 34);
            paramsLine4.topMargin = DensityUtil.dpToPx(mActivity, -8);

            LinearLayout.LayoutParams paramsLineRight1 = (LinearLayout.LayoutParams) nut_rl_line_right_1.getLayoutParams();
            paramsLineRight1.topMargin = DensityUtil.dpToPx(mActivity, 8);

            LinearLayout.LayoutParams paramsLineRight2 = (LinearLayout.LayoutParams) nut_rl_line_right_2.getLayoutParams();
            paramsLineRight2.topMargin = DensityUtil.dpToPx(mActivity, 8);

            // Right-side dots get no left margin in any branch, so they keep the one from the XML;
            // only the left dots set one.
            RelativeLayout.LayoutParams paramsDotRightLeftTop = (RelativeLayout.LayoutParams) nut_tv_dot_right_left_top.getLayoutParams();
            paramsDotRightLeftTop.width = DensityUtil.dpToPx(mActivity, 3);
            paramsDotRightLeftTop.height = DensityUtil.dpToPx(mActivity, 3);
            paramsDotRightLeftTop.topMargin = DensityUtil.dpToPx(mActivity, -10);

            RelativeLayout.LayoutParams paramsDotRightLeftBottom = (RelativeLayout.LayoutParams) nut_tv_dot_right_left_bottom.getLayoutParams();
            paramsDotRightLeftBottom.width = DensityUtil.dpToPx(mActivity, 3);
            paramsDotRightLeftBottom.height = DensityUtil.dpToPx(mActivity, 3);
            paramsDotRightLeftBottom.topMargin = DensityUtil.dpToPx(mActivity, -10);

            RelativeLayout.LayoutParams paramsDotRightRightTop = (RelativeLayout.LayoutParams) nut_tv_dot_right_right_top.getLayoutParams();
            paramsDotRightRightTop.width = DensityUtil.dpToPx(mActivity, 3);
            paramsDotRightRightTop.height = DensityUtil.dpToPx(mActivity, 3);
            paramsDotRightRightTop.topMargin = DensityUtil.dpToPx(mActivity, -10);

            RelativeLayout.LayoutParams paramsDotRightRightBottom = (RelativeLayout.LayoutParams) nut_tv_dot_right_right_bottom.getLayoutParams();
            paramsDotRightRightBottom.width = DensityUtil.dpToPx(mActivity, 3);
            paramsDotRightRightBottom.height = DensityUtil.dpToPx(mActivity, 3);
            paramsDotRightRightBottom.topMargin = DensityUtil.dpToPx(mActivity, -10);

        } else {

            RelativeLayout.LayoutParams paramsLineLeft = (RelativeLayout.LayoutParams) nut_ll_line_left.getLayoutParams();
            RelativeLayout.LayoutParams paramsLineRight = (RelativeLayout.LayoutParams) nut_ll_line_right.getLayoutParams();

            paramsLineRight.rightMargin = DensityUtil.dpToPx(mActivity, 15);
            paramsLineLeft.leftMargin = DensityUtil.dpToPx(mActivity, 15);

            RelativeLayout.LayoutParams paramsTop = (RelativeLayout.LayoutParams) nut_rl_top.getLayoutParams();
            paramsTop.topMargin = DensityUtil.dpToPx(mActivity, 10);
            paramsTop.height = DensityUtil.dpToPx(mActivity, 145);


            RelativeLayout.LayoutParams paramsBottom2 = (RelativeLayout.LayoutParams) nut_rl_bottom.getLayoutParams();
            paramsBottom2.height = DensityUtil.dpToPx(mActivity, 135);

            // Pixel sizes read here follow the current orientation, so a 1080 x 2340 screen
            // reports 2340 x 1080 when rotated; the test below accepts both orders.
            float density = mActivity.getResources().getDisplayMetrics().density;
            int width2 = mActivity.getResources().getDisplayMetrics().widthPixels;
            int height = mActivity.getResources().getDisplayMetrics().heightPixels;

            // This -15 dp offset for nut_rl_bottom holds in both phone layouts and matches the
            // tablet value.
            paramsBottom2.topMargin = DensityUtil.dpToPx(mActivity, -15);

            // Tighter spacing for screens of about 2200-2400 x 1000-1200 px (landscape only at density 2.5-3.0)
            if (width2 >= 2200 && width2 <= 2400 && height >= 1000 && height <= 1200
                    && density >= 2.5 && density <= 3.0f
                    || width2 >= 1000 && width2 <= 1200 && height >= 2200 && height <= 2400) {
                // Worked example: 2340 x 1080 at density 2.75 enters here, 2340 x 1080 at density
                // 3.5 does not, and 1080 x 2340 enters at any density. The && tests bind tighter
                // than ||, so the density range guards only the landscape sizes.
                paramsBottom2.topMargin = DensityUtil.dpToPx(mActivity, -15);

                // The compact layout differs from the default phone layout only in these values: 5
                // dp instead of 10 dp row spacing, 0 instead of -0.5 dp top on the upper-left
                // dots, -5 instead of -8 dp top on line1 and line2, 2 instead of 4 dp left margin
                // on the left-left-bottom dot, and 0 instead of -10 dp top on the right-right-top
                // dot.
                RelativeLayout.LayoutParams paramsCenterContent = (RelativeLayout.LayoutParams) nut_rl_bottom_content_center.getLayoutParams();
                paramsCenterContent.height = DensityUtil.dpToPx(mActivity, 108);
                paramsCenterContent.leftMargin = DensityUtil.dpToPx(mActivity, 15);
                paramsCenterContent.rightMargin = DensityUtil.dpToPx(mActivity, 15);

                RelativeLayout.LayoutParams paramsDotLeftLeftTop = (RelativeLayout.LayoutParams) nut_tv_dot_left_left_top.getLayoutParams();
                RelativeLayout.LayoutParams paramsDotLeftRightTop = (RelativeLayout.LayoutParams) nut_tv_dot_left_right_top.getLayoutParams();

                paramsDotLeftRightTop.width = DensityUtil.dpToPx(mActivity, 3.5f);
                paramsDotLeftRightTop.height = DensityUtil.dpToPx(mActivity, 3.5f);
                paramsDotLeftRightTop.leftMargin = DensityUtil.dpToPx(mActivity, 2.5f);
                paramsDotLeftRightTop.topMargin = DensityUtil.dpToPx(mActivity, 0f);

                paramsDotLeftLeftTop.width = DensityUtil.dpToPx(mActivity, 3.5f);
                paramsDotLeftLeftTop.height = DensityUtil.dpToPx(mActivity, 3.5f);
                paramsDotLeftLeftTop.leftMargin = DensityUtil.dpToPx(mActivity, 2.5f);
                paramsDotLeftLeftTop.topMargin = DensityUtil.dpToPx(mActivity, 0f);

                RelativeLayout.LayoutParams paramsLine1 = (RelativeLayout.LayoutParams) iv_line1.getLayoutParams();
                paramsLine1.width = DensityUtil.dpToPx(mActivity, 3.5f);
                paramsLine1.height = DensityUtil.dpToPx(mActivity, 35);
                paramsLine1.topMargin = DensityUtil.dpToPx(mActivity, -5);

                RelativeLayout.LayoutParams paramsLine2 = (RelativeLayout.LayoutParams) iv_line2.getLayoutParams();
                paramsLine2.width = DensityUtil.dpToPx(mActivity, 3.5f);
                paramsLine2.height = DensityUtil.dpToPx(mActivity, 34);
                paramsLine2.topMargin = DensityUtil.dpToPx(mActivity, -5);


                RelativeLayout.LayoutParams paramsDotLeftLeftBottom = (RelativeLayout.LayoutParams) nut_tv_dot_left_left_bottom.getLayoutParams();
                paramsDotLeftLeftBottom.width = DensityUtil.dpToPx(mActivity, 3);
                paramsDotLeftLeftBottom.height = DensityUtil.dpToPx(mActivity, 3);
                paramsDotLeftLeftBottom.leftMargin = DensityUtil.dpToPx(mActivity, 2);
                paramsDotLeftLeftBottom.topMargin = DensityUtil.dpToPx(mActivity, -10);

                RelativeLayout.LayoutParams paramsDotLeftRightBottom = (RelativeLayout.LayoutParams) nut_tv_dot_left_right_bottom.getLayoutParams();
                paramsDotLeftRightBottom.width = DensityUtil.dpToPx(mActivity, 3);
                paramsDotLeftRightBottom.height = DensityUtil.dpToPx(mActivity, 3);
                paramsDotLeftRightBottom.leftMargin = DensityUtil.dpToPx(mActivity, 2);
                paramsDotLeftRightBottom.topMargin = DensityUtil.dpToPx(mActivity, -10);

                LinearLayout.LayoutParams paramsLineLeft1 = (LinearLayout.LayoutParams) nut_rl_line_left_1.getLayoutParams();
                paramsLineLeft1.topMargin = DensityUtil.dpToPx(mActivity, 5);

                LinearLayout.LayoutParams paramsLineLeft2 = (LinearLayout.LayoutParams) nut_rl_line_left_2.getLayoutParams();
                paramsLineLeft2.topMargin = DensityUtil.dpToPx(mActivity, 5);

                RelativeLayout.LayoutParams paramsLine3 = (RelativeLayout.LayoutParams) iv_line3.getLayoutParams();
                paramsLine3.width = DensityUtil.dpToPx(mActivity, 3.5f);
                paramsLine3.height = DensityUtil.dpToPx(mActivity, 35);
                paramsLine3.topMargin = DensityUtil.dpToPx(mActivity, -8);

                RelativeLayout.LayoutParams paramsLine4 = (RelativeLayout.LayoutParams) iv_line4.getLayoutParams();
                paramsLine4.width = DensityUtil.dpToPx(mActivity, 3.5f);
                paramsLine4.height = DensityUtil.dpToPx(mActivity, 34);
                paramsLine4.topMargin = DensityUtil.dpToPx(mActivity, -8);


                LinearLayout.LayoutParams paramsLineRight1 = (LinearLayout.LayoutParams) nut_rl_line_right_1.getLayoutParams();
                paramsLineRight1.topMargin = DensityUtil.dpToPx(mActivity, 5);

                LinearLayout.LayoutParams paramsLineRight2 = (LinearLayout.LayoutParams) nut_rl_line_right_2.getLayoutParams();
                paramsLineRight2.topMargin = DensityUtil.dpToPx(mActivity, 5);


                RelativeLayout.LayoutParams paramsDotRightLeftTop = (RelativeLayout.LayoutParams) nut_tv_dot_right_left_top.getLayoutParams();
                paramsDotRightLeftTop.width = DensityUtil.dpToPx(mActivity, 3);
                paramsDotRightLeftTop.height = DensityUtil.dpToPx(mActivity, 3);
                paramsDotRightLeftTop.topMargin = DensityUtil.dpToPx(mActivity, -10);

                RelativeLayout.LayoutParams paramsDotRightLeftBottom = (RelativeLayout.LayoutParams) nut_tv_dot_right_left_bottom.getLayoutParams();
                paramsDotRightLeftBottom.width = DensityUtil.dpToPx(mActivity, 3);
                paramsDotRightLeftBottom.height = DensityUtil.dpToPx(mActivity, 3);
                paramsDotRightLeftBottom.topMargin = DensityUtil.dpToPx(mActivity, -10);

                RelativeLayout.LayoutParams paramsDotRightRightTop = (RelativeLayout.LayoutParams) nut_tv_dot_right_right_top.getLayoutParams();
                paramsDotRightRightTop.width = DensityUtil.dpToPx(mActivity, 3);
                paramsDotRightRightTop.height = DensityUtil.dpToPx(mActivity, 3);
                // In the compact layout only this right-side dot sits at 0 dp; the other three
                // stay at -10 dp.
                paramsDotRightRightTop.topMargin = DensityUtil.dpToPx(mActivity, 0);

                RelativeLayout.LayoutParams paramsDotRightRightBottom = (RelativeLayout.LayoutParams) nut_tv_dot_right_right_bottom.getLayoutParams();
                paramsDotRightRightBottom.width = DensityUtil.dpToPx(mActivity, 3);
                paramsDotRightRightBottom.height = DensityUtil.dpToPx(mActivity, 3);
                paramsDotRightRightBottom.topMargin = DensityUtil.dpToPx(mActivity, -10);

            } else {

                RelativeLayout.LayoutParams paramsCenterContent = (RelativeLayout.LayoutParams) nut_rl_bottom_content_center.getLayoutParams();
                paramsCenterContent.height = DensityUtil.dpToPx(mActivity, 108);
                paramsCenterContent.leftMargin = DensityUtil.dpToPx(mActivity, 15);
                paramsCenterContent.rightMargin = DensityUtil.dpToPx(mActivity, 15);

                RelativeLayout.LayoutParams paramsDotLeftLeftTop = (RelativeLayout.LayoutParams) nut_tv_dot_left_left_top.getLayoutParams();
                RelativeLayout.LayoutParams paramsDotLeftRightTop = (RelativeLayout.LayoutParams) nut_tv_dot_left_right_top.getLayoutParams();

                paramsDotLeftRightTop.width = DensityUtil.dpToPx(mActivity, 3.5f);
                paramsDotLeftRightTop.height = DensityUtil.dpToPx(mActivity, 3.5f);
                paramsDotLeftRightTop.leftMargin = DensityUtil.dpToPx(mActivity, 2.5f);
                paramsDotLeftRightTop.topMargin = DensityUtil.dpToPx(mActivity, -0.5f);

                paramsDotLeftLeftTop.width = DensityUtil.dpToPx(mActivity, 3.5f);
                paramsDotLeftLeftTop.height = DensityUtil.dpToPx(mActivity, 3.5f);
                paramsDotLeftLeftTop.leftMargin = DensityUtil.dpToPx(mActivity, 2.5f);
                paramsDotLeftLeftTop.topMargin = DensityUtil.dpToPx(mActivity, -0.5f);

                RelativeLayout.LayoutParams paramsLine1 = (RelativeLayout.LayoutParams) iv_line1.getLayoutParams();
                paramsLine1.width = DensityUtil.dpToPx(mActivity, 3.5f);
                paramsLine1.height = DensityUtil.dpToPx(mActivity, 35);
                paramsLine1.topMargin = DensityUtil.dpToPx(mActivity, -8);

                RelativeLayout.LayoutParams paramsLine2 = (RelativeLayout.LayoutParams) iv_line2.getLayoutParams();
                paramsLine2.width = DensityUtil.dpToPx(mActivity, 3.5f);
                paramsLine2.height = DensityUtil.dpToPx(mActivity, 34);
                paramsLine2.topMargin = DensityUtil.dpToPx(mActivity, -8);


                RelativeLayout.LayoutParams paramsDotLeftLeftBottom = (RelativeLayout.LayoutParams) nut_tv_dot_left_left_bottom.getLayoutParams();
                paramsDotLeftLeftBottom.width = DensityUtil.dpToPx(mActivity, 3);
                paramsDotLeftLeftBottom.height = DensityUtil.dpToPx(mActivity, 3);
                paramsDotLeftLeftBottom.leftMargin = DensityUtil.dpToPx(mActivity, 4);
                paramsDotLeftLeftBottom.topMargin = DensityUtil.dpToPx(mActivity, -10);

                RelativeLayout.LayoutParams paramsDotLeftRightBottom = (RelativeLayout.LayoutParams) nut_tv_dot_left_right_bottom.getLayoutParams();
                paramsDotLeftRightBottom.width = DensityUtil.dpToPx(mActivity, 3);
                paramsDotLeftRightBottom.height = DensityUtil.dpToPx(mActivity, 3);
                paramsDotLeftRightBottom.leftMargin = DensityUtil.dpToPx(mActivity, 2);
                paramsDotLeftRightBottom.topMargin = DensityUtil.dpToPx(mActivity, -10);

                LinearLayout.LayoutParams paramsLineLeft1 = (LinearLayout.LayoutParams) nut_rl_line_left_1.getLayoutParams();
                paramsLineLeft1.topMargin = DensityUtil.dpToPx(mActivity, 10);

                LinearLayout.LayoutParams paramsLineLeft2 = (LinearLayout.LayoutParams) nut_rl_line_left_2.getLayoutParams();
                paramsLineLeft2.topMargin = DensityUtil.dpToPx(mActivity, 10);

                RelativeLayout.LayoutParams paramsLine3 = (RelativeLayout.LayoutParams) iv_line3.getLayoutParams();
                paramsLine3.width = DensityUtil.dpToPx(mActivity, 3.5f);
                paramsLine3.height = DensityUtil.dpToPx(mActivity, 35);
                paramsLine3.topMargin = DensityUtil.dpToPx(mActivity, -8);

                RelativeLayout.LayoutParams paramsLine4 = (RelativeLayout.LayoutParams) iv_line4.getLayoutParams();
                paramsLine4.width = DensityUtil.dpToPx(mActivity, 3.5f);
                paramsLine4.height = DensityUtil.dpToPx(mActivity, 34);
                paramsLine4.topMargin = DensityUtil.dpToPx(mActivity, -8);


                LinearLayout.LayoutParams paramsLineRight1 = (LinearLayout.LayoutParams) nut_rl_line_right_1.getLayoutParams();
                paramsLineRight1.topMargin = DensityUtil.dpToPx(mActivity, 10);

                LinearLayout.LayoutParams paramsLineRight2 = (LinearLayout.LayoutParams) nut_rl_line_right_2.getLayoutParams();
                paramsLineRight2.topMargin = DensityUtil.dpToPx(mActivity, 10);


                RelativeLayout.LayoutParams paramsDotRightLeftTop = (RelativeLayout.LayoutParams) nut_tv_dot_right_left_top.getLayoutParams();
                paramsDotRightLeftTop.width = DensityUtil.dpToPx(mActivity, 3);
                paramsDotRightLeftTop.height = DensityUtil.dpToPx(mActivity, 3);
                paramsDotRightLeftTop.topMargin = DensityUtil.dpToPx(mActivity, -10);

                RelativeLayout.LayoutParams paramsDotRightLeftBottom = (RelativeLayout.LayoutParams) nut_tv_dot_right_left_bottom.getLayoutParams();
                paramsDotRightLeftBottom.width = DensityUtil.dpToPx(mActivity, 3);
                paramsDotRightLeftBottom.height = DensityUtil.dpToPx(mActivity, 3);
                paramsDotRightLeftBottom.topMargin = DensityUtil.dpToPx(mActivity, -10);

                RelativeLayout.LayoutParams paramsDotRightRightTop = (RelativeLayout.LayoutParams) nut_tv_dot_right_right_top.getLayoutParams();
                paramsDotRightRightTop.width = DensityUtil.dpToPx(mActivity, 3);
                paramsDotRightRightTop.height = DensityUtil.dpToPx(mActivity, 3);
                paramsDotRightRightTop.topMargin = DensityUtil.dpToPx(mActivity, -10);

                RelativeLayout.LayoutParams paramsDotRightRightBottom = (RelativeLayout.LayoutParams) nut_tv_dot_right_right_bottom.getLayoutParams();
                paramsDotRightRightBottom.width = DensityUtil.dpToPx(mActivity, 3);
                paramsDotRightRightBottom.height = DensityUtil.dpToPx(mActivity, 3);
                paramsDotRightRightBottom.topMargin = DensityUtil.dpToPx(mActivity, -10);

            }


        }

    }
}
