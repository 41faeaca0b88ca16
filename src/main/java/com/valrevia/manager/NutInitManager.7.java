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
 * Holds the Activity used to resolve resource ids by name and to convert dp values when sizing the
 * removal dialog's views.
 */
public class NutInitManager {

    /**
     * Starts as null. setRemovalDialog reads it for every resource lookup, dp conversion and
     * DisplayMetrics read, so it has to be assigned before that method is called.
     */
    public  Activity mActivity=null;


    /**
     * Sizes the text and adjusts the layout margins of the removal dialog's views,
     * using different values for tablets and for other screens.
     */
    private void setRemovalDialog(View view) {
        // Every id is resolved by name through QGSdkUtils.getResId with mActivity, so mActivity
        // must be set before this runs. findViewById returns null when the id is not inside view.
        // Each of these views is used by at least one branch below, so a missing id throws a
        // NullPointerException at its first use.
        ImageView nut_rl_close = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_iv_customer_img"));
        ImageView nut_iv_close = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_iv_close"));
        RelativeLayout nut_rl_top = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_top"));
        TextView nut_tv_left_shadow = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_left_shadow"));
        TextView nut_tv_right_shadow = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_right_shadow"));
        RelativeLayout nut_rl_top_content = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_top_content"));
        RelativeLayout nut_rl_tips = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_tips"));
        TextView nut_tv_tips = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_tips"));
        RelativeLayout nut_rl_bottom = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_bottom"));
        RelativeLayout nut_rl_bottom_content = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_bottom_content"));
        RelativeLayout nut_rl_bottom_content_center = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_bottom_content_center"));
        RelativeLayout nut_rl_bottom_content_center_top = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_bottom_content_center_top"));
        RelativeLayout nut_rl_goto = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_goto"));
        RelativeLayout rl_center = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.rl_center"));
        LinearLayout nut_ll_bottom_content_center = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_ll_bottom_content_center"));
        LinearLayout nut_ll_line_left = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_ll_line_left"));
        LinearLayout nut_ll_line_right = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_ll_line_right"));
        RelativeLayout nut_rl_line_left_1 = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_line_left_1"));
        RelativeLayout nut_rl_line_left_2 = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_line_left_2"));

        TextView tv_main_title = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.tv_main_title"));
        TextView tv_sub_title = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.tv_sub_title"));
        TextView nut_tv_goto = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_goto"));


        TextView nut_tv_dot_left_left_top = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_dot_left_left_top"));
        TextView nut_tv_dot_left_right_top = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_dot_left_right_top"));

        TextView nut_tv_dot_left_left_bottom = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_dot_left_left_bottom"));
        TextView nut_tv_dot_left_right_bottom = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_dot_left_right_bottom"));
        ImageView iv_line1 = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.iv_line1"));
        ImageView iv_line2 = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.iv_line2"));

        ImageView iv_line3 = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.iv_line3"));
        ImageView iv_line4 = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.iv_line4"));

        RelativeLayout nut_rl_line_right_1 = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_line_right_1"));
        RelativeLayout nut_rl_line_right_2 = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_line_right_2"));


        TextView nut_tv_dot_right_left_top = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_dot_right_left_top"));
        TextView nut_tv_dot_right_left_bottom = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_dot_right_left_bottom"));

        TextView nut_tv_dot_right_right_top = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_dot_right_right_top"));
        TextView nut_tv_dot_right_right_bottom = view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_dot_right_right_bottom"));

        // TextView.setTextSize(float) reads its argument in sp, so each dp figure is passed
        // through dpToSp first.
        tv_main_title.setTextSize(DensityUtil.dpToSp(mActivity, 13));

        tv_sub_title.setTextSize(DensityUtil.dpToSp(mActivity, 11));
        nut_tv_goto.setTextSize(DensityUtil.dpToSp(mActivity, 12));
        // getLayoutParams() returns the view's own params object, so writing its fields changes
        // the view in place. Nothing in this method calls setLayoutParams() or requestLayout(), so
        // the new sizes appear only when a layout pass next runs. The cast to
        // RelativeLayout.LayoutParams needs the view's parent to be a RelativeLayout, and the same
        // holds for every such cast below. Any other parent throws ClassCastException.
        RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) nut_iv_close.getLayoutParams();
        rllp.width = DensityUtil.dpToPx(mActivity, 20);
        rllp.height = DensityUtil.dpToPx(mActivity, 20);


        // The variable nut_rl_close is bound to R.id.nut_iv_customer_img, not to the close icon.
        // This 10dp top margin moves that image.
        RelativeLayout.LayoutParams rllp21 = (RelativeLayout.LayoutParams) nut_rl_close.getLayoutParams();
        rllp21.topMargin = DensityUtil.dpToPx(mActivity, 10);


        // Negative margins move a view outward past the edge it is placed against, so each shadow
        // overlaps its neighbour. The two values differ: -53dp on the left shadow and -55dp on the
        // right.
        RelativeLayout.LayoutParams rllp2 = (RelativeLayout.LayoutParams) nut_tv_left_shadow.getLayoutParams();
        rllp2.width = DensityUtil.dpToPx(mActivity, 35);
        rllp2.rightMargin = DensityUtil.dpToPx(mActivity, -53);


        RelativeLayout.LayoutParams rllp3 = (RelativeLayout.LayoutParams) nut_tv_right_shadow.getLayoutParams();
        rllp3.width = DensityUtil.dpToPx(mActivity, 35);
        rllp3.leftMargin = DensityUtil.dpToPx(mActivity, -55);


        RelativeLayout.LayoutParams rllp4 = (RelativeLayout.LayoutParams) nut_rl_top_content.getLayoutParams();
        // The top content block is fixed at 180dp tall with a 4dp gap above, the same on every
        // screen type.
        rllp4.height = DensityUtil.dpToPx(mActivity, 180);
        rllp4.topMargin = DensityUtil.dpToPx(mActivity, 4);

        RelativeLayout.LayoutParams rllp5 = (RelativeLayout.LayoutParams) nut_rl_tips.getLayoutParams();
        rllp5.height = DensityUtil.dpToPx(mActivity, 35);
        rllp5.leftMargin = rllp5.rightMargin = DensityUtil.dpToPx(mActivity, 33);


        RelativeLayout.LayoutParams rllp6 = (RelativeLayout.LayoutParams) nut_rl_bottom_content.getLayoutParams();
        // The bottom content block's 135dp height matches the height given to nut_rl_bottom in
        // every branch.
        rllp6.height = DensityUtil.dpToPx(mActivity, 135);

        RelativeLayout.LayoutParams rllp7 = (RelativeLayout.LayoutParams) nut_rl_bottom_content_center_top.getLayoutParams();
        rllp7.rightMargin = DensityUtil.dpToPx(mActivity, 80);


        RelativeLayout.LayoutParams rllp8 = (RelativeLayout.LayoutParams) nut_ll_bottom_content_center.getLayoutParams();
        rllp8.leftMargin = DensityUtil.dpToPx(mActivity, 15);


        RelativeLayout.LayoutParams rllp9 = (RelativeLayout.LayoutParams) nut_rl_goto.getLayoutParams();
        rllp9.width = DensityUtil.dpToPx(mActivity, 70);
        rllp9.height = DensityUtil.dpToPx(mActivity, 30);
        rllp9.rightMargin = DensityUtil.dpToPx(mActivity, 15);


        RelativeLayout.LayoutParams rllp10 = (RelativeLayout.LayoutParams) rl_center.getLayoutParams();
        // The -15dp top margin lifts rl_center so it overlaps the view above it by 15dp.
        rllp10.topMargin = DensityUtil.dpToPx(mActivity, -15);

        // Same sp rule as the titles: the tips text size is converted from dp before being set.
        nut_tv_tips.setTextSize(DensityUtil.dpToSp(mActivity, 16));

        // Both branches give the line groups the same 15dp side margins and give nut_rl_bottom the
        // same 135dp height and -15dp top margin. They differ in the dot and line offsets, and in
        // nut_rl_top, which gets a 10dp top margin only off tablets.
        if (DensityUtil.isTablet(mActivity)) {
            RelativeLayout.LayoutParams rllp13 = (RelativeLayout.LayoutParams) nut_ll_line_left.getLayoutParams();
            RelativeLayout.LayoutParams rllp14 = (RelativeLayout.LayoutParams) nut_ll_line_right.getLayoutParams();
            rllp14.rightMargin = DensityUtil.dpToPx(mActivity, 15);
            rllp13.leftMargin = DensityUtil.dpToPx(mActivity, 15);


            // On tablets only the height of nut_rl_top is changed; its top margin keeps the value
            // from the layout.
            RelativeLayout.LayoutParams rllp1 = (RelativeLayout.LayoutParams) nut_rl_top.getLayoutParams();
            rllp1.height = DensityUtil.dpToPx(mActivity, 145);

            RelativeLayout.LayoutParams rllp11 = (RelativeLayout.LayoutParams) nut_rl_bottom_content_center.getLayoutParams();
            rllp11.height = DensityUtil.dpToPx(mActivity, 108);
            rllp11.leftMargin = rllp11.rightMargin = DensityUtil.dpToPx(mActivity, 15);

            RelativeLayout.LayoutParams rllp12 = (RelativeLayout.LayoutParams) nut_rl_bottom.getLayoutParams();
            rllp12.height = DensityUtil.dpToPx(mActivity, 135);
            // The -15dp top margin makes nut_rl_bottom overlap the section above it by 15dp.
            rllp12.topMargin = DensityUtil.dpToPx(mActivity, -15);


            // Tablet offsets sit higher than in the non-tablet branches. The left lines get -8dp
            // against -5dp, the left top dots -0.5dp against 0dp, and the line holders 8dp top
            // margins against 5dp.
            RelativeLayout.LayoutParams leftLeftBottomDotLayoutParams = (RelativeLayout.LayoutParams) nut_tv_dot_left_left_bottom.getLayoutParams();
            leftLeftBottomDotLayoutParams.width = DensityUtil.dpToPx(mActivity, 3);
            leftLeftBottomDotLayoutParams.height = DensityUtil.dpToPx(mActivity, 3);
            leftLeftBottomDotLayoutParams.leftMargin = DensityUtil.dpToPx(mActivity, 4);
            // Unlike the other left-bottom settings on tablets, this dot uses a 4dp left margin
            // and a -8dp top margin; its right-hand partner uses 2dp and -10dp.
            leftLeftBottomDotLayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -8);

            RelativeLayout.LayoutParams leftLeftTopDotLayoutParams = (RelativeLayout.LayoutParams) nut_tv_dot_left_left_top.getLayoutParams();
            RelativeLayout.LayoutParams leftRightTopDotLayoutParams = (RelativeLayout.LayoutParams) nut_tv_dot_left_right_top.getLayoutParams();
            // dpToPx is called with fractional dp values here. Its result goes into int fields, so
            // a 3.5dp dot always ends up as a whole number of pixels.
            leftRightTopDotLayoutParams.width = DensityUtil.dpToPx(mActivity, 3.5f);
            leftRightTopDotLayoutParams.height = DensityUtil.dpToPx(mActivity, 3.5f);
            leftRightTopDotLayoutParams.leftMargin = DensityUtil.dpToPx(mActivity, 2.5f);
            leftRightTopDotLayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -0.5f);

            // Both top dots of the left group get the same 3.5dp size, 2.5dp left margin and
            // -0.5dp top margin.
            leftLeftTopDotLayoutParams.width = DensityUtil.dpToPx(mActivity, 3.5f);
            leftLeftTopDotLayoutParams.height = DensityUtil.dpToPx(mActivity, 3.5f);
            leftLeftTopDotLayoutParams.leftMargin = DensityUtil.dpToPx(mActivity, 2.5f);
            leftLeftTopDotLayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -0.5f);

            RelativeLayout.LayoutParams line1LayoutParams = (RelativeLayout.LayoutParams) iv_line1.getLayoutParams();
            // Line heights differ slightly: 33dp for iv_line1 against 34dp for iv_line2 on
            // tablets. Both get the same -8dp top margin.
            line1LayoutParams.width = DensityUtil.dpToPx(mActivity, 3.5f);
            line1LayoutParams.height = DensityUtil.dpToPx(mActivity, 33);
            line1LayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -8);

            RelativeLayout.LayoutParams line2LayoutParams = (RelativeLayout.LayoutParams) iv_line2.getLayoutParams();
            line2LayoutParams.width = DensityUtil.dpToPx(mActivity, 3.5f);
            line2LayoutParams.height = DensityUtil.dpToPx(mActivity, 34);
            line2LayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -8);


            RelativeLayout.LayoutParams leftRightBottomDotLayoutParams = (RelativeLayout.LayoutParams) nut_tv_dot_left_right_bottom.getLayoutParams();
            leftRightBottomDotLayoutParams.width = DensityUtil.dpToPx(mActivity, 3);
            leftRightBottomDotLayoutParams.height = DensityUtil.dpToPx(mActivity, 3);
            leftRightBottomDotLayoutParams.leftMargin = DensityUtil.dpToPx(mActivity, 2);
            leftRightBottomDotLayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -10);


            // These line holders use LinearLayout.LayoutParams, unlike the rest, so their parent
            // must be a LinearLayout. A RelativeLayout parent would make this cast throw
            // ClassCastException.
            LinearLayout.LayoutParams lineLeft1LayoutParams = (LinearLayout.LayoutParams) nut_rl_line_left_1.getLayoutParams();
            lineLeft1LayoutParams.topMargin = DensityUtil.dpToPx(mActivity, 8);
            LinearLayout.LayoutParams lineLeft2LayoutParams = (LinearLayout.LayoutParams) nut_rl_line_left_2.getLayoutParams();
            lineLeft2LayoutParams.topMargin = DensityUtil.dpToPx(mActivity, 8);


            // The right-hand lines keep a -8dp top margin in every branch. Only the left-hand
            // lines move to -5dp off tablets.
            RelativeLayout.LayoutParams line3LayoutParams = (RelativeLayout.LayoutParams) iv_line3.getLayoutParams();
            line3LayoutParams.width = DensityUtil.dpToPx(mActivity, 3.5f);
            line3LayoutParams.height = DensityUtil.dpToPx(mActivity, 35);
            line3LayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -8);

            RelativeLayout.LayoutParams line4LayoutParams = (RelativeLayout.LayoutParams) iv_line4.getLayoutParams();
            line4LayoutParams.width = DensityUtil.dpToPx(mActivity, 3.5f);
            line4LayoutParams.height = DensityUtil.dpToPx(mActivity, 34);
            line4LayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -8);


            LinearLayout.LayoutParams lineRight1LayoutParams = (LinearLayout.LayoutParams) nut_rl_line_right_1.getLayoutParams();
            lineRight1LayoutParams.topMargin = DensityUtil.dpToPx(mActivity, 8);
            LinearLayout.LayoutParams lineRight2LayoutParams = (LinearLayout.LayoutParams) nut_rl_line_right_2.getLayoutParams();
            lineRight2LayoutParams.topMargin = DensityUtil.dpToPx(mActivity, 8);


            // On tablets all four right-group dots are 3dp square with a -10dp top margin and no
            // left margin set here.
            RelativeLayout.LayoutParams rightLeftTopDotLayoutParams = (RelativeLayout.LayoutParams) nut_tv_dot_right_left_top.getLayoutParams();
            rightLeftTopDotLayoutParams.width = DensityUtil.dpToPx(mActivity, 3);
            rightLeftTopDotLayoutParams.height = DensityUtil.dpToPx(mActivity, 3);
            rightLeftTopDotLayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -10);


            RelativeLayout.LayoutParams rightLeftBottomDotLayoutParams = (RelativeLayout.LayoutParams) nut_tv_dot_right_left_bottom.getLayoutParams();
            rightLeftBottomDotLayoutParams.width = DensityUtil.dpToPx(mActivity, 3);
            rightLeftBottomDotLayoutParams.height = DensityUtil.dpToPx(mActivity, 3);
            rightLeftBottomDotLayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -10);

            RelativeLayout.LayoutParams rightRightTopDotLayoutParams = (RelativeLayout.LayoutParams) nut_tv_dot_right_right_top.getLayoutParams();
            rightRightTopDotLayoutParams.width = DensityUtil.dpToPx(mActivity, 3);
            rightRightTopDotLayoutParams.height = DensityUtil.dpToPx(mActivity, 3);
            rightRightTopDotLayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -10);


            RelativeLayout.LayoutParams rightRightBottomDotLayoutParams = (RelativeLayout.LayoutParams) nut_tv_dot_right_right_bottom.getLayoutParams();
            rightRightBottomDotLayoutParams.width = DensityUtil.dpToPx(mActivity, 3);
            rightRightBottomDotLayoutParams.height = DensityUtil.dpToPx(mActivity, 3);
            rightRightBottomDotLayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -10);

        } else {
            RelativeLayout.LayoutParams rllp13 = (RelativeLayout.LayoutParams) nut_ll_line_left.getLayoutParams();
            RelativeLayout.LayoutParams rllp14 = (RelativeLayout.LayoutParams) nut_ll_line_right.getLayoutParams();
            rllp14.rightMargin = DensityUtil.dpToPx(mActivity, 15);
            rllp13.leftMargin = DensityUtil.dpToPx(mActivity, 15);


            RelativeLayout.LayoutParams rllp1 = (RelativeLayout.LayoutParams) nut_rl_top.getLayoutParams();
            // Only off tablets does nut_rl_top get a top margin, here 10dp, in addition to its
            // 145dp height.
            rllp1.topMargin = DensityUtil.dpToPx(mActivity, 10);
            rllp1.height = DensityUtil.dpToPx(mActivity, 145);

            RelativeLayout.LayoutParams rllp12 = (RelativeLayout.LayoutParams) nut_rl_bottom.getLayoutParams();
            rllp12.height = DensityUtil.dpToPx(mActivity, 135);

            // These metrics are pixels for the current orientation, so one device can fall into
            // different branches depending on how it is held. For example, 2340 by 1080 at density
            // 2.75 passes the first test. 1080 by 2340 passes the second test at any density,
            // because that test does not check density. 2340 by 1080 at density 2.0 passes
            // neither. Both density bounds, 2.5 and 3.0, are inclusive.
            float density =mActivity.getResources().getDisplayMetrics().density;
            int screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
            // The bottom section's -15dp overlap is the same value the tablet branch uses.
            rllp12.topMargin = DensityUtil.dpToPx(mActivity, -15);



            // Screens of about 2200-2400 by 1000-1200 pixels: landscape with density 2.5-3, or portrait
            if((screenWidth>=2200&&screenWidth<=2400&&screenHeight>=1000&&screenHeight<=1200
            &&density>=2.5&&density<=3.0)||(screenWidth>=1000&&screenWidth<=1200&&screenHeight>=2200&&screenHeight<=2400)){
                rllp12.topMargin = DensityUtil.dpToPx(mActivity, -15);
                // nut_rl_bottom_content_center gets a 108dp height with equal 15dp side margins,
                // as in the tablet branch.
                RelativeLayout.LayoutParams rllp11 = (RelativeLayout.LayoutParams) nut_rl_bottom_content_center.getLayoutParams();
                rllp11.height = DensityUtil.dpToPx(mActivity, 108);
                rllp11.leftMargin = DensityUtil.dpToPx(mActivity, 15);
                rllp11.rightMargin = DensityUtil.dpToPx(mActivity, 15);

                RelativeLayout.LayoutParams leftLeftTopDotLayoutParams = (RelativeLayout.LayoutParams) nut_tv_dot_left_left_top.getLayoutParams();
                RelativeLayout.LayoutParams leftRightTopDotLayoutParams = (RelativeLayout.LayoutParams) nut_tv_dot_left_right_top.getLayoutParams();
                // Both left top dots are 3.5dp square with a 2.5dp left margin and no vertical
                // offset. The left bottom dots below are smaller, at 3dp with a 2dp left margin.
                leftRightTopDotLayoutParams.width = DensityUtil.dpToPx(mActivity, 3.5f);
                leftRightTopDotLayoutParams.height = DensityUtil.dpToPx(mActivity, 3.5f);
                leftRightTopDotLayoutParams.leftMargin = DensityUtil.dpToPx(mActivity, 2.5f);
                leftRightTopDotLayoutParams.topMargin = DensityUtil.dpToPx(mActivity, 0f);

                leftLeftTopDotLayoutParams.width = DensityUtil.dpToPx(mActivity, 3.5f);
                leftLeftTopDotLayoutParams.height = DensityUtil.dpToPx(mActivity, 3.5f);
                leftLeftTopDotLayoutParams.leftMargin = DensityUtil.dpToPx(mActivity, 2.5f);
                leftLeftTopDotLayoutParams.topMargin = DensityUtil.dpToPx(mActivity, 0f);

                // iv_line1 is 35dp tall here against 33dp on tablets, and both left lines sit 5dp
                // up instead of 8dp.
                RelativeLayout.LayoutParams line1LayoutParams = (RelativeLayout.LayoutParams) iv_line1.getLayoutParams();
                line1LayoutParams.width = DensityUtil.dpToPx(mActivity, 3.5f);
                line1LayoutParams.height = DensityUtil.dpToPx(mActivity, 35);
                line1LayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -5);

                RelativeLayout.LayoutParams line2LayoutParams = (RelativeLayout.LayoutParams) iv_line2.getLayoutParams();
                line2LayoutParams.width = DensityUtil.dpToPx(mActivity, 3.5f);
                line2LayoutParams.height = DensityUtil.dpToPx(mActivity, 34);
                line2LayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -5);


                RelativeLayout.LayoutParams leftLeftBottomDotLayoutParams = (RelativeLayout.LayoutParams) nut_tv_dot_left_left_bottom.getLayoutParams();
                leftLeftBottomDotLayoutParams.width = DensityUtil.dpToPx(mActivity, 3);
                leftLeftBottomDotLayoutParams.height = DensityUtil.dpToPx(mActivity, 3);
                leftLeftBottomDotLayoutParams.leftMargin = DensityUtil.dpToPx(mActivity, 2);
                leftLeftBottomDotLayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -10);

                RelativeLayout.LayoutParams leftRightBottomDotLayoutParams = (RelativeLayout.LayoutParams) nut_tv_dot_left_right_bottom.getLayoutParams();
                leftRightBottomDotLayoutParams.width = DensityUtil.dpToPx(mActivity, 3);
                leftRightBottomDotLayoutParams.height = DensityUtil.dpToPx(mActivity, 3);
                leftRightBottomDotLayoutParams.leftMargin = DensityUtil.dpToPx(mActivity, 2);
                leftRightBottomDotLayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -10);


                // The line holders' top margins drop from 8dp on tablets to 5dp here.
                LinearLayout.LayoutParams lineLeft1LayoutParams = (LinearLayout.LayoutParams) nut_rl_line_left_1.getLayoutParams();
                lineLeft1LayoutParams.topMargin = DensityUtil.dpToPx(mActivity, 5);
                LinearLayout.LayoutParams lineLeft2LayoutParams = (LinearLayout.LayoutParams) nut_rl_line_left_2.getLayoutParams();
                lineLeft2LayoutParams.topMargin = DensityUtil.dpToPx(mActivity, 5);


                RelativeLayout.LayoutParams line3LayoutParams = (RelativeLayout.LayoutParams) iv_line3.getLayoutParams();
                line3LayoutParams.width = DensityUtil.dpToPx(mActivity, 3.5f);
                line3LayoutParams.height = DensityUtil.dpToPx(mActivity, 35);
                line3LayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -8);

                RelativeLayout.LayoutParams line4LayoutParams = (RelativeLayout.LayoutParams) iv_line4.getLayoutParams();
                line4LayoutParams.width = DensityUtil.dpToPx(mActivity, 3.5f);
                line4LayoutParams.height = DensityUtil.dpToPx(mActivity, 34);
                line4LayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -8);


                LinearLayout.LayoutParams lineRight1LayoutParams = (LinearLayout.LayoutParams) nut_rl_line_right_1.getLayoutParams();
                lineRight1LayoutParams.topMargin = DensityUtil.dpToPx(mActivity, 5);
                LinearLayout.LayoutParams lineRight2LayoutParams = (LinearLayout.LayoutParams) nut_rl_line_right_2.getLayoutParams();
                lineRight2LayoutParams.topMargin = DensityUtil.dpToPx(mActivity, 5);


                // Three of the four right-group dots sit 10dp up. The right-top dot is the
                // exception with a 0dp top margin.
                RelativeLayout.LayoutParams rightLeftTopDotLayoutParams = (RelativeLayout.LayoutParams) nut_tv_dot_right_left_top.getLayoutParams();
                rightLeftTopDotLayoutParams.width = DensityUtil.dpToPx(mActivity, 3);
                rightLeftTopDotLayoutParams.height = DensityUtil.dpToPx(mActivity, 3);
                rightLeftTopDotLayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -10);


                RelativeLayout.LayoutParams rightLeftBottomDotLayoutParams = (RelativeLayout.LayoutParams) nut_tv_dot_right_left_bottom.getLayoutParams();
                rightLeftBottomDotLayoutParams.width = DensityUtil.dpToPx(mActivity, 3);
                rightLeftBottomDotLayoutParams.height = DensityUtil.dpToPx(mActivity, 3);
                rightLeftBottomDotLayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -10);

                RelativeLayout.LayoutParams rightRightTopDotLayoutParams = (RelativeLayout.LayoutParams) nut_tv_dot_right_right_top.getLayoutParams();
                rightRightTopDotLayoutParams.width = DensityUtil.dpToPx(mActivity, 3);
                rightRightTopDotLayoutParams.height = DensityUtil.dpToPx(mActivity, 3);
                // This dot alone in the right group keeps a 0dp top margin. On tablets the same
                // dot sits at -10dp.
                rightRightTopDotLayoutParams.topMargin = DensityUtil.dpToPx(mActivity, 0);

                RelativeLayout.LayoutParams rightRightBottomDotLayoutParams = (RelativeLayout.LayoutParams) nut_tv_dot_right_right_bottom.getLayoutParams();
                rightRightBottomDotLayoutParams.width = DensityUtil.dpToPx(mActivity, 3);
                rightRightBottomDotLayoutParams.height = DensityUtil.dpToPx(mActivity, 3);
                rightRightBottomDotLayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -10);

            }else {
                rllp12.topMargin = DensityUtil.dpToPx(mActivity, -15);
                RelativeLayout.LayoutParams rllp11 = (RelativeLayout.LayoutParams) nut_rl_bottom_content_center.getLayoutParams();
                rllp11.height = DensityUtil.dpToPx(mActivity, 108);
                rllp11.leftMargin = DensityUtil.dpToPx(mActivity, 15);
                rllp11.rightMargin = DensityUtil.dpToPx(mActivity, 15);

                RelativeLayout.LayoutParams leftLeftTopDotLayoutParams = (RelativeLayout.LayoutParams) nut_tv_dot_left_left_top.getLayoutParams();
                RelativeLayout.LayoutParams leftRightTopDotLayoutParams = (RelativeLayout.LayoutParams) nut_tv_dot_left_right_top.getLayoutParams();
                leftRightTopDotLayoutParams.width = DensityUtil.dpToPx(mActivity, 3.5f);
                leftRightTopDotLayoutParams.height = DensityUtil.dpToPx(mActivity, 3.5f);
                leftRightTopDotLayoutParams.leftMargin = DensityUtil.dpToPx(mActivity, 2.5f);
                leftRightTopDotLayoutParams.topMargin = DensityUtil.dpToPx(mActivity, 0f);

                leftLeftTopDotLayoutParams.width = DensityUtil.dpToPx(mActivity, 3.5f);
                leftLeftTopDotLayoutParams.height = DensityUtil.dpToPx(mActivity, 3.5f);
                leftLeftTopDotLayoutParams.leftMargin = DensityUtil.dpToPx(mActivity, 2.5f);
                leftLeftTopDotLayoutParams.topMargin = DensityUtil.dpToPx(mActivity, 0f);

                RelativeLayout.LayoutParams line1LayoutParams = (RelativeLayout.LayoutParams) iv_line1.getLayoutParams();
                line1LayoutParams.width = DensityUtil.dpToPx(mActivity, 3.5f);
                line1LayoutParams.height = DensityUtil.dpToPx(mActivity, 35);
                line1LayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -5);

                RelativeLayout.LayoutParams line2LayoutParams = (RelativeLayout.LayoutParams) iv_line2.getLayoutParams();
                line2LayoutParams.width = DensityUtil.dpToPx(mActivity, 3.5f);
                line2LayoutParams.height = DensityUtil.dpToPx(mActivity, 34);
                line2LayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -5);


                RelativeLayout.LayoutParams leftLeftBottomDotLayoutParams = (RelativeLayout.LayoutParams) nut_tv_dot_left_left_bottom.getLayoutParams();
                leftLeftBottomDotLayoutParams.width = DensityUtil.dpToPx(mActivity, 3);
                leftLeftBottomDotLayoutParams.height = DensityUtil.dpToPx(mActivity, 3);
                leftLeftBottomDotLayoutParams.leftMargin = DensityUtil.dpToPx(mActivity, 2);
                leftLeftBottomDotLayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -10);

                RelativeLayout.LayoutParams leftRightBottomDotLayoutParams = (RelativeLayout.LayoutParams) nut_tv_dot_left_right_bottom.getLayoutParams();
                leftRightBottomDotLayoutParams.width = DensityUtil.dpToPx(mActivity, 3);
                leftRightBottomDotLayoutParams.height = DensityUtil.dpToPx(mActivity, 3);
                leftRightBottomDotLayoutParams.leftMargin = DensityUtil.dpToPx(mActivity, 2);
                leftRightBottomDotLayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -10);


                LinearLayout.LayoutParams lineLeft1LayoutParams = (LinearLayout.LayoutParams) nut_rl_line_left_1.getLayoutParams();
                lineLeft1LayoutParams.topMargin = DensityUtil.dpToPx(mActivity, 5);
                LinearLayout.LayoutParams lineLeft2LayoutParams = (LinearLayout.LayoutParams) nut_rl_line_left_2.getLayoutParams();
                lineLeft2LayoutParams.topMargin = DensityUtil.dpToPx(mActivity, 5);


                RelativeLayout.LayoutParams line3LayoutParams = (RelativeLayout.LayoutParams) iv_line3.getLayoutParams();
                line3LayoutParams.width = DensityUtil.dpToPx(mActivity, 3.5f);
                line3LayoutParams.height = DensityUtil.dpToPx(mActivity, 35);
                line3LayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -8);

                RelativeLayout.LayoutParams line4LayoutParams = (RelativeLayout.LayoutParams) iv_line4.getLayoutParams();
                line4LayoutParams.width = DensityUtil.dpToPx(mActivity, 3.5f);
                line4LayoutParams.height = DensityUtil.dpToPx(mActivity, 34);
                line4LayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -8);


                LinearLayout.LayoutParams lineRight1LayoutParams = (LinearLayout.LayoutParams) nut_rl_line_right_1.getLayoutParams();
                lineRight1LayoutParams.topMargin = DensityUtil.dpToPx(mActivity, 5);
                LinearLayout.LayoutParams lineRight2LayoutParams = (LinearLayout.LayoutParams) nut_rl_line_right_2.getLayoutParams();
                lineRight2LayoutParams.topMargin = DensityUtil.dpToPx(mActivity, 5);


                RelativeLayout.LayoutParams rightLeftTopDotLayoutParams = (RelativeLayout.LayoutParams) nut_tv_dot_right_left_top.getLayoutParams();
                rightLeftTopDotLayoutParams.width = DensityUtil.dpToPx(mActivity, 3);
                rightLeftTopDotLayoutParams.height = DensityUtil.dpToPx(mActivity, 3);
                rightLeftTopDotLayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -10);


                RelativeLayout.LayoutParams rightLeftBottomDotLayoutParams = (RelativeLayout.LayoutParams) nut_tv_dot_right_left_bottom.getLayoutParams();
                rightLeftBottomDotLayoutParams.width = DensityUtil.dpToPx(mActivity, 3);
                rightLeftBottomDotLayoutParams.height = DensityUtil.dpToPx(mActivity, 3);
                rightLeftBottomDotLayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -10);

                RelativeLayout.LayoutParams rightRightTopDotLayoutParams = (RelativeLayout.LayoutParams) nut_tv_dot_right_right_top.getLayoutParams();
                rightRightTopDotLayoutParams.width = DensityUtil.dpToPx(mActivity, 3);
                rightRightTopDotLayoutParams.height = DensityUtil.dpToPx(mActivity, 3);
                // As in the branch above, only this right-group dot has a 0dp top margin; the
                // other three use -10dp.
                rightRightTopDotLayoutParams.topMargin = DensityUtil.dpToPx(mActivity, 0);

                RelativeLayout.LayoutParams rightRightBottomDotLayoutParams = (RelativeLayout.LayoutParams) nut_tv_dot_right_right_bottom.getLayoutParams();
                rightRightBottomDotLayoutParams.width = DensityUtil.dpToPx(mActivity, 3);
                rightRightBottomDotLayoutParams.height = DensityUtil.dpToPx(mActivity, 3);
                rightRightBottomDotLayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -10);

            }

        }
    }

}
