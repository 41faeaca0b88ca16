package com.valrevia.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.valrevia.callback.QGCallBack;
import com.valrevia.entity.ProductStatusInfo;
import com.valrevia.utils.DensityUtil;
import com.valrevia.utils.QGSdkUtils;
import java.text.SimpleDateFormat;

public class NutInitManager {

    public Activity mActivity = null;
    private String dateStr;
    private RelativeLayout nut_rl_close;

    /**
     * mActivity must be set before calling. The overlay is added directly to the activity's
     * WindowManager and is removed only by the close button.
     */
    public void showRemovalDialog(final String from, final ProductStatusInfo productStatusInfo, final QGCallBack qgCallBack){
        //游戏上下架窗口
        final Configuration mConfiguration = mActivity.getResources().getConfiguration(); //获取设置的配置信息
        final FrameLayout mRootLayout = new FrameLayout(mActivity);
        // An alpha of 0x80 is 128 of 255, so the backdrop is about 50% black.
        mRootLayout.setBackgroundColor(0x80000000);//设置周边背景为半透明

        final View dialog = LayoutInflater
                .from(mActivity)
                .inflate(QGSdkUtils.getResId(mActivity,"R.layout.nut_reservation_dialog"),
                        mRootLayout, false);

        mRootLayout.addView(dialog);

        final WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        // FLAG_NOT_FOCUSABLE keeps key focus on the activity, and FLAG_NOT_TOUCH_MODAL passes
        // touches outside this window to the windows behind. MATCH_PARENT lets the dim backdrop
        // cover the whole screen.
        WindowManager.LayoutParams LayoutParams =  new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG, // 附属于应用窗口的对话框类型
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL ,
                PixelFormat.TRANSLUCENT); // 透明
        LayoutParams.gravity = Gravity.CENTER;
        wm.addView(mRootLayout, LayoutParams);

        RelativeLayout rl_nut_content = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(
                mActivity,"R.id.nut_rl_content"));

        // The cast requires the content's parent in the layout to be a LinearLayout. Portrait
        // keeps the width from the XML.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_nut_content.getLayoutParams();
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) { //横屏
            layoutParams.width = DensityUtil.dpToPx(mActivity,330f);
        }

        TextView nut_tv_goto = (TextView) dialog.findViewById(QGSdkUtils.getResId(
                mActivity,"R.id.nut_tv_goto"));
        RelativeLayout rl_bottom_nut = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(
                mActivity,"R.id.nut_rl_bottom"));
        TextView nut_tv_type = (TextView) dialog.findViewById(QGSdkUtils.getResId(
                mActivity,"R.id.nut_tv_type"));
        TextView nut_tv_game_start = (TextView) dialog.findViewById(QGSdkUtils.getResId(
                mActivity,"R.id.nut_tv_game_start"));
        TextView tv_pre_time = (TextView) dialog.findViewById(QGSdkUtils.getResId(
                mActivity,"R.id.tv_pre_time"));

        nut_tv_game_start.setTextSize(DensityUtil.dpToSp(mActivity,13f));
        nut_tv_type.setTextSize(DensityUtil.dpToSp(mActivity,13f));
        tv_pre_time.setTextSize(DensityUtil.dpToSp(mActivity,12f));
        nut_tv_goto.setTextSize(DensityUtil.dpToSp(mActivity,12f));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        nut_tv_game_start.setText("游戏已于");
        nut_tv_game_start.setTextSize(DensityUtil.dpToSp(mActivity,13f));

        setRemovalDialog(dialog);
        if (productStatusInfo.getStatus() == 2 || productStatusInfo.getStatus() == 4) {
            if(from.equals("reg")){
                // The server times are seconds, so they are multiplied by 1000 to get
                // milliseconds, e.g. "1700000000" becomes 1700000000000. A non-numeric or null
                // string throws NumberFormatException.
                dateStr = sdf.format(Long.parseLong(productStatusInfo.getInfo().getStopRegisterTime())*1000);
                nut_tv_type.setText(" 停止注册");
            }else {
               dateStr = sdf.format(Long.parseLong(productStatusInfo.getInfo().getStopChargeTime())*1000);
               nut_tv_type.setText(" 停止充值");
            }
           // This runs after the reg/charge choice, so for "login" the outage time overwrites the
           // stop-charge time.
           if(from.equalsIgnoreCase("login")){
               dateStr = sdf.format(Long.parseLong(productStatusInfo.getInfo().getOutageTime()) * 1000);
               nut_tv_type.setText(" 停止运营");
           }
            RelativeLayout nut_rl_close = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(
                    mActivity,"R.id.nut_rl_close"));
            nut_rl_close.setVisibility(View.VISIBLE);
            nut_rl_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wm.removeView(mRootLayout);
                    qgCallBack.onSuccess();
                }
            });
        } else {
            ((RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(
                    mActivity,"R.id.nut_rl_close"))).setVisibility(View.GONE);
            // Any status other than 2 or 4 always shows the outage time.
            dateStr = sdf.format(Long.parseLong(productStatusInfo.getInfo().getOutageTime()) * 1000);
            nut_tv_type.setText(" 停止运营");
        }

        tv_pre_time.setText(dateStr);
        // For a type other than "1" or "2", the button keeps its layout text and gets no click
        // action.
        if (productStatusInfo.getInfo().getStopChargeType().equals("1")) {//1.APP
            nut_tv_goto.setText("前往App");
            rl_bottom_nut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QGSdkUtils.gotoApp(mActivity,productStatusInfo.getAppLink());
                }
            });

        } else if (productStatusInfo.getInfo().getStopChargeType().equals("2")) {
            nut_tv_goto.setText("前往福利页");
            rl_bottom_nut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QGSdkUtils.gotoApp(mActivity,productStatusInfo.getAppLink());
                }
            });
        }

        RelativeLayout nut_rl_close = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(
                mActivity,"R.id.nut_rl_close"));
        // This overrides the visibility chosen in the status branch, so the close button shows
        // only when isWhiteStatus is true.
        if (productStatusInfo.isWhiteStatus()) {
            nut_rl_close.setVisibility(View.VISIBLE);
        } else {
            nut_rl_close.setVisibility(View.GONE);
        }

        // This listener replaces the one set in the status branch, because a view keeps only one
        // click listener, so closing always calls onSuccess first and then removes the overlay.
        nut_rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qgCallBack.onSuccess();
                wm.removeView(mRootLayout);
            }
        });

        ImageView nut_iv_customer_img = (ImageView)dialog.findViewById(QGSdkUtils.getResId(
                mActivity,"R.id.nut_iv_customer_img"));
        RelativeLayout rl_content = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(
                mActivity,"R.id.rl_content"));
        nut_iv_customer_img.setVisibility(View.GONE);
        rl_content.setVisibility(View.VISIBLE);
    }

}
