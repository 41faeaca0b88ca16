package com.valrevia.manager;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import com.valrevia.utils.DensityUtil;
import com.valrevia.utils.QGSdkUtils;

/**
 * Sets text sizes, sizes and margins of a dialog's views in code, with one set of values for
 * tablets, one for phones, and a third for phones in one screen-size range.
 */
public class NutInitManager {
    /**
     * Must be non-null before setDialog runs. It resolves ids by name, converts every dp value
     * and, on phones, supplies the display metrics.
     */
    public Activity mActivity = null;

    /**
     * Sizes the views of a dialog whose content holds every id looked up below, with separate
     * values for tablets and phones. mActivity must be set first, because it resolves each id by
     * name and feeds every dp conversion. An id that findViewById cannot find gives null, and its
     * first use below throws NullPointerException.
     */
    private void setDialog(Dialog dialog) {
        ImageView nut_rl_close = (ImageView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_iv_customer_img"));
        RelativeLayout nut_rl_top = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_top"));
        TextView nut_tv_left_shadow = (TextView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_left_shadow"));
        TextView nut_tv_right_shadow = (TextView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_right_shadow"));
        RelativeLayout nut_rl_top_content = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_top_content"));
        RelativeLayout nut_rl_tips = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_tips"));
        TextView nut_tv_tips = (TextView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_tips"));
        RelativeLayout nut_rl_bottom = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_bottom"));
        RelativeLayout nut_rl_bottom_content = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_bottom_content"));
        RelativeLayout nut_rl_bottom_content_center = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_bottom_content_center"));
        RelativeLayout nut_rl_bottom_content_center_top = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_bottom_content_center_top"));
        RelativeLayout nut_rl_goto = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_goto"));
        RelativeLayout rl_center = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.rl_center"));
        LinearLayout nut_ll_bottom_content_center = (LinearLayout) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_ll_bottom_content_center"));
        LinearLayout nut_ll_line_left = (LinearLayout) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_ll_line_left"));
        LinearLayout nut_ll_line_right = (LinearLayout) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_ll_line_right"));
        RelativeLayout nut_rl_line_left_1 = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_line_left_1"));
        RelativeLayout nut_rl_line_left_2 = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_line_left_2"));
        TextView tv_main_title = (TextView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.tv_main_title"));
        TextView tv_sub_title = (TextView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.tv_sub_title"));
        TextView nut_tv_goto = (TextView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_goto"));
        TextView nut_tv_dot_left_left_top = (TextView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_dot_left_left_top"));
        TextView nut_tv_dot_left_right_top = (TextView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_dot_left_right_top"));
        TextView nut_tv_dot_left_left_bottom = (TextView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_dot_left_left_bottom"));
        TextView nut_tv_dot_left_right_bottom = (TextView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_dot_left_right_bottom"));
        ImageView iv_line1 = (ImageView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.iv_line1"));
        ImageView iv_line2 = (ImageView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.iv_line2"));
        ImageView iv_line3 = (ImageView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.iv_line3"));
        ImageView iv_line4 = (ImageView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.iv_line4"));
        RelativeLayout nut_rl_line_right_1 = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_line_right_1"));
        RelativeLayout nut_rl_line_right_2 = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_line_right_2"));
        TextView nut_tv_dot_right_left_top = (TextView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_dot_right_left_top"));
        TextView nut_tv_dot_right_left_bottom = (TextView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_dot_right_left_bottom"));
        TextView nut_tv_dot_right_right_top = (TextView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_dot_right_right_top"));
        TextView nut_tv_dot_right_right_bottom = (TextView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_dot_right_right_bottom"));

        // setTextSize(float) reads its argument as sp, so the dpToSp result is applied in sp
        // units.
        tv_main_title.setTextSize(DensityUtil.dpToSp(mActivity, 13));
        tv_sub_title.setTextSize(DensityUtil.dpToSp(mActivity, 11));
        nut_tv_goto.setTextSize(DensityUtil.dpToSp(mActivity, 12));
        // Each cast to RelativeLayout.LayoutParams requires the view's parent in the dialog layout
        // to be a RelativeLayout; any other parent throws ClassCastException. Params are edited in
        // place with no setLayoutParams or requestLayout call, so the new values apply on the next
        // layout pass, such as the dialog's first one.
        LayoutParams rlp_close1 = (LayoutParams) nut_rl_close.getLayoutParams();
        // nut_rl_close holds the view with id nut_iv_customer_img. Its 10dp top margin is set on
        // every device.
        rlp_close1.topMargin = DensityUtil.dpToPx(mActivity, 10);


        // Negative margins pull the shadows past their anchors so they overlap nearby views. The
        // left and right offsets differ by 2dp (-53 against -55), which at density 3 is about
        // -159px and -165px.
        LayoutParams rlp_nut_tv_left_shadow = (LayoutParams) nut_tv_left_shadow.getLayoutParams();
        rlp_nut_tv_left_shadow.width = DensityUtil.dpToPx(mActivity, 35);
        rlp_nut_tv_left_shadow.rightMargin = DensityUtil.dpToPx(mActivity, -53);
        LayoutParams rlp_nut_tv_right_shadow = (LayoutParams) nut_tv_right_shadow.getLayoutParams();
        rlp_nut_tv_right_shadow.width = DensityUtil.dpToPx(mActivity, 35);
        rlp_nut_tv_right_shadow.leftMargin = DensityUtil.dpToPx(mActivity, -55);

        LayoutParams rlp_top_content = (LayoutParams) nut_rl_top_content.getLayoutParams();
        rlp_top_content.height = DensityUtil.dpToPx(mActivity, 180);
        rlp_top_content.topMargin = DensityUtil.dpToPx(mActivity, 4);

        LayoutParams rlp_tips = (LayoutParams) nut_rl_tips.getLayoutParams();
        rlp_tips.height = DensityUtil.dpToPx(mActivity, 35);
        // Sharing one value on both sides keeps the tips bar evenly inset; at density 2 that is
        // 66px per side.
        int marginHorizontal=DensityUtil.dpToPx(mActivity, 33);
        rlp_tips.leftMargin = marginHorizontal;
        rlp_tips.rightMargin = marginHorizontal;

        LayoutParams rlp_bottom_content = (LayoutParams) nut_rl_bottom_content.getLayoutParams();
        // Same 135dp as nut_rl_bottom's height in both branches below.
        rlp_bottom_content.height = DensityUtil.dpToPx(mActivity, 135);

        LayoutParams layoutParams = (LayoutParams) nut_rl_bottom_content_center_top.getLayoutParams();
        layoutParams.rightMargin = DensityUtil.dpToPx(mActivity, 80);

        LayoutParams layoutParams1 = (LayoutParams) nut_ll_bottom_content_center.getLayoutParams();
        layoutParams1.leftMargin = DensityUtil.dpToPx(mActivity, 15);

        LayoutParams layoutParams2 = (LayoutParams) nut_rl_goto.getLayoutParams();
        // At density 3 the goto button comes to 255x105px with a 45px right margin.
        layoutParams2.width = DensityUtil.dpToPx(mActivity, 85);
        layoutParams2.height = DensityUtil.dpToPx(mActivity, 35);
        layoutParams2.rightMargin = DensityUtil.dpToPx(mActivity, 15);

        LayoutParams layoutParams3 = (LayoutParams) rl_center.getLayoutParams();
        // A -15dp top margin draws rl_center up over the view above it. nut_rl_bottom gets the
        // same -15dp on every device.
        layoutParams3.topMargin = DensityUtil.dpToPx(mActivity, -15);

        // Applied on every device, before the tablet or phone values below.
        nut_tv_tips.setTextSize(DensityUtil.dpToSp(mActivity, 13));
        //平板
        if (DensityUtil.isTablet(mActivity)) {
            // The side margins of both line groups and nut_rl_top's 145dp height match the phone
            // branch.
            LayoutParams rlp_ll_left = (LayoutParams) nut_ll_line_left.getLayoutParams();
            LayoutParams rlp_ll_right = (LayoutParams) nut_ll_line_right.getLayoutParams();
            rlp_ll_right.rightMargin = DensityUtil.dpToPx(mActivity, 15);
            rlp_ll_left.leftMargin = DensityUtil.dpToPx(mActivity, 15);

            LayoutParams rlp_top = (LayoutParams) nut_rl_top.getLayoutParams();
            rlp_top.height = DensityUtil.dpToPx(mActivity, 145);

            LayoutParams rlp_bottom_content_center1 = (LayoutParams) nut_rl_bottom_content_center.getLayoutParams();
            rlp_bottom_content_center1.height = DensityUtil.dpToPx(mActivity, 108);
            rlp_bottom_content_center1.leftMargin = DensityUtil.dpToPx(mActivity, 15);
            rlp_bottom_content_center1.rightMargin = DensityUtil.dpToPx(mActivity, 15);

            LayoutParams rlp_bottom = (LayoutParams) nut_rl_bottom.getLayoutParams();
            rlp_bottom.height = DensityUtil.dpToPx(mActivity, 135);
            rlp_bottom.topMargin = DensityUtil.dpToPx(mActivity, -15);

            // right_dot_left holds the params of nut_tv_dot_left_left_bottom. Every 3dp dot keeps
            // equal width and height.
            LayoutParams right_dot_left = (LayoutParams) nut_tv_dot_left_left_bottom.getLayoutParams();
            right_dot_left.width = DensityUtil.dpToPx(mActivity, 3);
            right_dot_left.height = DensityUtil.dpToPx(mActivity, 3);
            right_dot_left.leftMargin = DensityUtil.dpToPx(mActivity, 4);
            right_dot_left.topMargin = DensityUtil.dpToPx(mActivity, -8);

            LayoutParams right_dot_top_left = (LayoutParams) nut_tv_dot_left_left_top.getLayoutParams();
            LayoutParams right_dot_top_right = (LayoutParams) nut_tv_dot_left_right_top.getLayoutParams();
            // Fractional dp values depend on how dpToPx rounds. At density 2 they come out exact:
            // 3.5dp is 7px, 2.5dp is 5px and -0.5dp is -1px.
            right_dot_top_right.width = DensityUtil.dpToPx(mActivity, 3.5f);
            right_dot_top_right.height = DensityUtil.dpToPx(mActivity, 3.5f);
            right_dot_top_right.leftMargin = DensityUtil.dpToPx(mActivity, 2.5f);
            right_dot_top_right.topMargin = DensityUtil.dpToPx(mActivity, -0.5f);

            right_dot_top_left.width = DensityUtil.dpToPx(mActivity, 3.5f);
            right_dot_top_left.height = DensityUtil.dpToPx(mActivity, 3.5f);
            right_dot_top_left.leftMargin = DensityUtil.dpToPx(mActivity, 2.5f);
            right_dot_top_left.topMargin = DensityUtil.dpToPx(mActivity, -0.5f);

            LayoutParams right_line1 = (LayoutParams) iv_line1.getLayoutParams();
            right_line1.width = DensityUtil.dpToPx(mActivity, 3.5f);
            right_line1.height = DensityUtil.dpToPx(mActivity, 33);
            right_line1.topMargin = DensityUtil.dpToPx(mActivity, -8);

            // right_line3 holds the params of iv_line2. Its 34dp height matches iv_line4 in every
            // branch.
            LayoutParams right_line3 = (LayoutParams) iv_line2.getLayoutParams();
            right_line3.width = DensityUtil.dpToPx(mActivity, 3.5f);
            right_line3.height = DensityUtil.dpToPx(mActivity, 34);
            right_line3.topMargin = DensityUtil.dpToPx(mActivity, -8);

            LayoutParams right_dot_bottom_right = (LayoutParams) nut_tv_dot_left_right_bottom.getLayoutParams();
            right_dot_bottom_right.width = DensityUtil.dpToPx(mActivity, 3f);
            right_dot_bottom_right.height = DensityUtil.dpToPx(mActivity, 3f);
            right_dot_bottom_right.leftMargin = DensityUtil.dpToPx(mActivity, 2f);
            right_dot_bottom_right.topMargin = DensityUtil.dpToPx(mActivity, -10);

            // These rows sit in LinearLayouts, so their params are cast to
            // LinearLayout.LayoutParams; a RelativeLayout cast here would throw.
            LinearLayout.LayoutParams line_left1 = (LinearLayout.LayoutParams) nut_rl_line_left_1.getLayoutParams();
            line_left1.topMargin = DensityUtil.dpToPx(mActivity, 8);
            LinearLayout.LayoutParams line_left2 = (LinearLayout.LayoutParams) nut_rl_line_left_2.getLayoutParams();
            line_left2.topMargin = DensityUtil.dpToPx(mActivity, 8);

            // left_dot_left and left_dot_right hold the params of iv_line3 and iv_line4. Their
            // 35dp and 34dp heights and -8dp top margins are the same in all three branches.
            LayoutParams left_dot_left = (LayoutParams) iv_line3.getLayoutParams();
            left_dot_left.width = DensityUtil.dpToPx(mActivity, 3.5f);
            left_dot_left.height = DensityUtil.dpToPx(mActivity, 35);
            left_dot_left.topMargin = DensityUtil.dpToPx(mActivity, -8);

            LayoutParams left_dot_right = (LayoutParams) iv_line4.getLayoutParams();
            left_dot_right.width = DensityUtil.dpToPx(mActivity, 3.5f);
            left_dot_right.height = DensityUtil.dpToPx(mActivity, 34);
            left_dot_right.topMargin = DensityUtil.dpToPx(mActivity, -8);

            LinearLayout.LayoutParams line_right1 = (LinearLayout.LayoutParams) nut_rl_line_right_1.getLayoutParams();
            line_right1.topMargin = DensityUtil.dpToPx(mActivity, 8);
            LinearLayout.LayoutParams line_right2 = (LinearLayout.LayoutParams) nut_rl_line_right_2.getLayoutParams();
            line_right2.topMargin = DensityUtil.dpToPx(mActivity, 8);

            // All four right-side dots are 3dp squares with a -10dp top margin on tablets; only
            // the phone size-range branch changes one of them.
            LayoutParams left_dot_top_left_left = (LayoutParams) nut_tv_dot_right_left_top.getLayoutParams();
            left_dot_top_left_left.width = DensityUtil.dpToPx(mActivity, 3);
            left_dot_top_left_left.height = DensityUtil.dpToPx(mActivity, 3);
            left_dot_top_left_left.topMargin = DensityUtil.dpToPx(mActivity, -10);

            LayoutParams left_dot_top_left_right = (LayoutParams) nut_tv_dot_right_left_bottom.getLayoutParams();
            left_dot_top_left_right.width = DensityUtil.dpToPx(mActivity, 3);
            left_dot_top_left_right.height = DensityUtil.dpToPx(mActivity, 3);
            left_dot_top_left_right.topMargin = DensityUtil.dpToPx(mActivity, -10);

            LayoutParams left_dot_top_right_left = (LayoutParams) nut_tv_dot_right_right_top.getLayoutParams();
            left_dot_top_right_left.width = DensityUtil.dpToPx(mActivity, 3);
            left_dot_top_right_left.height = DensityUtil.dpToPx(mActivity, 3);
            left_dot_top_right_left.topMargin = DensityUtil.dpToPx(mActivity, -10);

            LayoutParams left_dot_top_right_right = (LayoutParams) nut_tv_dot_right_right_bottom.getLayoutParams();
            left_dot_top_right_right.width = DensityUtil.dpToPx(mActivity, 3);
            left_dot_top_right_right.height = DensityUtil.dpToPx(mActivity, 3);
            left_dot_top_right_right.topMargin = DensityUtil.dpToPx(mActivity, -10);

            //手机
        } else {
            LayoutParams rlp_ll_left = (LayoutParams) nut_ll_line_left.getLayoutParams();
            LayoutParams rlp_ll_right = (LayoutParams) nut_ll_line_right.getLayoutParams();
            rlp_ll_right.rightMargin = DensityUtil.dpToPx(mActivity, 15);
            rlp_ll_left.leftMargin = DensityUtil.dpToPx(mActivity, 15);

            // Unlike the tablet branch, phones also get a 10dp top margin on nut_rl_top.
            LayoutParams rlp_top = (LayoutParams) nut_rl_top.getLayoutParams();
            rlp_top.topMargin = DensityUtil.dpToPx(mActivity, 10);
            rlp_top.height = DensityUtil.dpToPx(mActivity, 145);

            LayoutParams rlp_bottom = (LayoutParams) nut_rl_bottom.getLayoutParams();
            rlp_bottom.height = DensityUtil.dpToPx(mActivity, 135);
            //获取屏幕密度、屏幕宽高
            float density = mActivity.getResources().getDisplayMetrics().density;
            int screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = mActivity.getResources().getDisplayMetrics().heightPixels;

            rlp_bottom.topMargin = DensityUtil.dpToPx(mActivity, -15);
            // Both tests use inclusive pixel ranges in the current orientation. The first matches
            // a landscape 2200–2400 by 1000–1200 screen at density 2.5–3. The second matches the
            // same size in portrait with no density check. For example, 2340x1080 at density 2.75,
            // or 1080x2340 at any density, takes this branch; 1920x1080 goes to the else branch.
            if ((screenWidth >= 2200 && screenWidth <= 2400 && screenHeight >= 1000 && screenHeight <= 1200 && density >= 2.5 && density <= 3)
                    || (screenWidth >= 1000 && screenWidth <= 1200 && screenHeight >= 2200 && screenHeight <= 2400)) {
                // Same -15dp as the value set just above, so both phone branches end with this
                // margin.
                rlp_bottom.topMargin = DensityUtil.dpToPx(mActivity, -15);

                // This branch differs from the else branch in these places: row top margins are
                // 5dp instead of 10, iv_line1 and iv_line2 take a -5dp top margin instead of -8,
                // and the upper left dot pair takes a 0 top margin instead of -0.5dp.
                // nut_tv_dot_left_left_bottom takes a 2dp left margin instead of 4, and
                // nut_tv_dot_right_right_top takes a 0 top margin instead of -10.
                LayoutParams rlp_bottom_content_center1 = (LayoutParams) nut_rl_bottom_content_center.getLayoutParams();
                rlp_bottom_content_center1.height = DensityUtil.dpToPx(mActivity, 108);
                rlp_bottom_content_center1.leftMargin = DensityUtil.dpToPx(mActivity, 15);
                rlp_bottom_content_center1.rightMargin = DensityUtil.dpToPx(mActivity, 15);

                LayoutParams right_dot_top_left = (LayoutParams) nut_tv_dot_left_left_top.getLayoutParams();
                LayoutParams right_dot_top_right = (LayoutParams) nut_tv_dot_left_right_top.getLayoutParams();
                right_dot_top_right.width = DensityUtil.dpToPx(mActivity, 3.5f);
                right_dot_top_right.height = DensityUtil.dpToPx(mActivity, 3.5f);
                right_dot_top_right.leftMargin = DensityUtil.dpToPx(mActivity, 2.5f);
                right_dot_top_right.topMargin = DensityUtil.dpToPx(mActivity, 0);

                right_dot_top_left.width = DensityUtil.dpToPx(mActivity, 3.5f);
                right_dot_top_left.height = DensityUtil.dpToPx(mActivity, 3.5f);
                right_dot_top_left.leftMargin = DensityUtil.dpToPx(mActivity, 2.5f);
                right_dot_top_left.topMargin = DensityUtil.dpToPx(mActivity, 0);

                LayoutParams right_line1 = (LayoutParams) iv_line1.getLayoutParams();
                right_line1.width = DensityUtil.dpToPx(mActivity, 3.5f);
                right_line1.height = DensityUtil.dpToPx(mActivity, 35);
                right_line1.topMargin = DensityUtil.dpToPx(mActivity, -5);

                LayoutParams right_line2 = (LayoutParams) iv_line2.getLayoutParams();
                right_line2.width = DensityUtil.dpToPx(mActivity, 3.5f);
                right_line2.height = DensityUtil.dpToPx(mActivity, 34);
                right_line2.topMargin = DensityUtil.dpToPx(mActivity, -5);

                LayoutParams right_dot_bottom_left = (LayoutParams) nut_tv_dot_left_left_bottom.getLayoutParams();
                right_dot_bottom_left.width = DensityUtil.dpToPx(mActivity, 3f);
                right_dot_bottom_left.height = DensityUtil.dpToPx(mActivity, 3f);
                right_dot_bottom_left.leftMargin = DensityUtil.dpToPx(mActivity, 2f);

                right_dot_bottom_left.topMargin = DensityUtil.dpToPx(mActivity, -10);

                LayoutParams right_dot_bottom_right = (LayoutParams) nut_tv_dot_left_right_bottom.getLayoutParams();
                right_dot_bottom_right.width = DensityUtil.dpToPx(mActivity, 3f);
                right_dot_bottom_right.height = DensityUtil.dpToPx(mActivity, 3f);
                right_dot_bottom_right.leftMargin = DensityUtil.dpToPx(mActivity, 2f);

                right_dot_bottom_right.topMargin = DensityUtil.dpToPx(mActivity, -10);

                LinearLayout.LayoutParams line_left1 = (LinearLayout.LayoutParams) nut_rl_line_left_1.getLayoutParams();
                line_left1.topMargin = DensityUtil.dpToPx(mActivity, 5);
                LinearLayout.LayoutParams line_left2 = (LinearLayout.LayoutParams) nut_rl_line_left_2.getLayoutParams();
                line_left2.topMargin = DensityUtil.dpToPx(mActivity, 5);

                LayoutParams left_dot_left = (LayoutParams) iv_line3.getLayoutParams();
                left_dot_left.width = DensityUtil.dpToPx(mActivity, 3.5f);
                left_dot_left.height = DensityUtil.dpToPx(mActivity, 35);
                left_dot_left.topMargin = DensityUtil.dpToPx(mActivity, -8);

                LayoutParams left_dot_right = (LayoutParams) iv_line4.getLayoutParams();
                left_dot_right.width = DensityUtil.dpToPx(mActivity, 3.5f);
                left_dot_right.height = DensityUtil.dpToPx(mActivity, 34);
                left_dot_right.topMargin = DensityUtil.dpToPx(mActivity, -8);

                LinearLayout.LayoutParams line_right1 = (LinearLayout.LayoutParams) nut_rl_line_right_1.getLayoutParams();
                line_right1.topMargin = DensityUtil.dpToPx(mActivity, 5);
                LinearLayout.LayoutParams line_right2 = (LinearLayout.LayoutParams) nut_rl_line_right_2.getLayoutParams();
                line_right2.topMargin = DensityUtil.dpToPx(mActivity, 5);

                LayoutParams left_dot_top_left_left = (LayoutParams) nut_tv_dot_right_left_top.getLayoutParams();
                left_dot_top_left_left.width = DensityUtil.dpToPx(mActivity, 3);
                left_dot_top_left_left.height = DensityUtil.dpToPx(mActivity, 3);
                left_dot_top_left_left.topMargin = DensityUtil.dpToPx(mActivity, -10);

                LayoutParams left_dot_top_left_right = (LayoutParams) nut_tv_dot_right_left_bottom.getLayoutParams();
                left_dot_top_left_right.width = DensityUtil.dpToPx(mActivity, 3);
                left_dot_top_left_right.height = DensityUtil.dpToPx(mActivity, 3);
                left_dot_top_left_right.topMargin = DensityUtil.dpToPx(mActivity, -10);

                LayoutParams left_dot_top_right_left = (LayoutParams) nut_tv_dot_right_right_top.getLayoutParams();
                left_dot_top_right_left.width = DensityUtil.dpToPx(mActivity, 3);
                left_dot_top_right_left.height = DensityUtil.dpToPx(mActivity, 3);
                // This is the only place nut_tv_dot_right_right_top gets a 0 top margin; its three
                // sibling dots stay at -10dp.
                left_dot_top_right_left.topMargin = DensityUtil.dpToPx(mActivity, 0);

                LayoutParams left_dot_top_right_right = (LayoutParams) nut_tv_dot_right_right_bottom.getLayoutParams();
                left_dot_top_right_right.width = DensityUtil.dpToPx(mActivity, 3);
                left_dot_top_right_right.height = DensityUtil.dpToPx(mActivity, 3);
                left_dot_top_right_right.topMargin = DensityUtil.dpToPx(mActivity, -10);

            } else {
                // Default phone values. They match the tablet branch except for three things: row
                // top margins are 10dp here and 8dp on tablets, iv_line1 is 35dp tall here and
                // 33dp on tablets, and nut_tv_dot_left_left_bottom has a -10dp top margin here and
                // -8dp on tablets.
                LayoutParams rlp_bottom_content_center = (LayoutParams) nut_rl_bottom_content_center.getLayoutParams();
                rlp_bottom_content_center.height = DensityUtil.dpToPx(mActivity, 108);
                rlp_bottom_content_center.leftMargin = DensityUtil.dpToPx(mActivity, 15);
                rlp_bottom_content_center.rightMargin = DensityUtil.dpToPx(mActivity, 15);

                LayoutParams right_dot_top_left = (LayoutParams) nut_tv_dot_left_left_top.getLayoutParams();
                LayoutParams right_dot_top_right = (LayoutParams) nut_tv_dot_left_right_top.getLayoutParams();
                right_dot_top_right.width = DensityUtil.dpToPx(mActivity, 3.5f);
                right_dot_top_right.height = DensityUtil.dpToPx(mActivity, 3.5f);
                right_dot_top_right.leftMargin = DensityUtil.dpToPx(mActivity, 2.5f);
                right_dot_top_right.topMargin = DensityUtil.dpToPx(mActivity, -0.5f);

                right_dot_top_left.width = DensityUtil.dpToPx(mActivity, 3.5f);
                right_dot_top_left.height = DensityUtil.dpToPx(mActivity, 3.5f);
                right_dot_top_left.leftMargin = DensityUtil.dpToPx(mActivity, 2.5f);
                right_dot_top_left.topMargin = DensityUtil.dpToPx(mActivity, -0.5f);

                LayoutParams right_line1 = (LayoutParams) iv_line1.getLayoutParams();
                right_line1.width = DensityUtil.dpToPx(mActivity, 3.5f);
                right_line1.height = DensityUtil.dpToPx(mActivity, 35);
                right_line1.topMargin = DensityUtil.dpToPx(mActivity, -8);

                LayoutParams right_line2 = (LayoutParams) iv_line2.getLayoutParams();
                right_line2.width = DensityUtil.dpToPx(mActivity, 3.5f);
                right_line2.height = DensityUtil.dpToPx(mActivity, 34);
                right_line2.topMargin = DensityUtil.dpToPx(mActivity, -8);

                LayoutParams right_dot_bottom_left = (LayoutParams) nut_tv_dot_left_left_bottom.getLayoutParams();
                right_dot_bottom_left.width = DensityUtil.dpToPx(mActivity, 3f);
                right_dot_bottom_left.height = DensityUtil.dpToPx(mActivity, 3f);
                right_dot_bottom_left.leftMargin = DensityUtil.dpToPx(mActivity, 4f);

                right_dot_bottom_left.topMargin = DensityUtil.dpToPx(mActivity, -10);

                LayoutParams right_dot_bottom_right = (LayoutParams) nut_tv_dot_left_right_bottom.getLayoutParams();
                right_dot_bottom_right.width = DensityUtil.dpToPx(mActivity, 3f);
                right_dot_bottom_right.height = DensityUtil.dpToPx(mActivity, 3f);
                right_dot_bottom_right.leftMargin = DensityUtil.dpToPx(mActivity, 2f);
                right_dot_bottom_right.topMargin = DensityUtil.dpToPx(mActivity, -10);

                LinearLayout.LayoutParams line_left1 = (LinearLayout.LayoutParams) nut_rl_line_left_1.getLayoutParams();
                line_left1.topMargin = DensityUtil.dpToPx(mActivity, 10);
                LinearLayout.LayoutParams line_left2 = (LinearLayout.LayoutParams) nut_rl_line_left_2.getLayoutParams();
                line_left2.topMargin = DensityUtil.dpToPx(mActivity, 10);

                LayoutParams left_dot_left = (LayoutParams) iv_line3.getLayoutParams();
                left_dot_left.width = DensityUtil.dpToPx(mActivity, 3.5f);
                left_dot_left.height = DensityUtil.dpToPx(mActivity, 35);
                left_dot_left.topMargin = DensityUtil.dpToPx(mActivity, -8);

                LayoutParams left_dot_right = (LayoutParams) iv_line4.getLayoutParams();
                left_dot_right.width = DensityUtil.dpToPx(mActivity, 3.5f);
                left_dot_right.height = DensityUtil.dpToPx(mActivity, 34);
                left_dot_right.topMargin = DensityUtil.dpToPx(mActivity, -8);

                LinearLayout.LayoutParams line_right1 = (LinearLayout.LayoutParams) nut_rl_line_right_1.getLayoutParams();
                line_right1.topMargin = DensityUtil.dpToPx(mActivity, 10);
                LinearLayout.LayoutParams line_right2 = (LinearLayout.LayoutParams) nut_rl_line_right_2.getLayoutParams();
                line_right2.topMargin = DensityUtil.dpToPx(mActivity, 10);

                LayoutParams left_dot_top_left_left = (LayoutParams) nut_tv_dot_right_left_top.getLayoutParams();
                left_dot_top_left_left.width = DensityUtil.dpToPx(mActivity, 3);
                left_dot_top_left_left.height = DensityUtil.dpToPx(mActivity, 3);
                left_dot_top_left_left.topMargin = DensityUtil.dpToPx(mActivity, -10);

                LayoutParams left_dot_top_left_right = (LayoutParams) nut_tv_dot_right_left_bottom.getLayoutParams();
                left_dot_top_left_right.width = DensityUtil.dpToPx(mActivity, 3);
                left_dot_top_left_right.height = DensityUtil.dpToPx(mActivity, 3);
                left_dot_top_left_right.topMargin = DensityUtil.dpToPx(mActivity, -10);

                LayoutParams left_dot_top_right_left = (LayoutParams) nut_tv_dot_right_right_top.getLayoutParams();
                left_dot_top_right_left.width = DensityUtil.dpToPx(mActivity, 3);
                left_dot_top_right_left.height = DensityUtil.dpToPx(mActivity, 3);
                left_dot_top_right_left.topMargin = DensityUtil.dpToPx(mActivity, -10);

                LayoutParams left_dot_top_right_right = (LayoutParams) nut_tv_dot_right_right_bottom.getLayoutParams();
                left_dot_top_right_right.width = DensityUtil.dpToPx(mActivity, 3);
                left_dot_top_right_right.height = DensityUtil.dpToPx(mActivity, 3);
                left_dot_top_right_right.topMargin = DensityUtil.dpToPx(mActivity, -10);
            }
        }
    }
}
