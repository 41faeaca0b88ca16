package com.valrevia.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.mybumptech.glide.Glide;
import com.mybumptech.glide.load.resource.bitmap.RoundedCorners;
import com.mybumptech.glide.request.RequestOptions;
import com.valrevia.NutManager;
import com.valrevia.callback.QGCallBack;
import com.valrevia.constant.Constant;
import com.valrevia.entity.InitData;
import com.valrevia.entity.ProductStatusInfo;
import com.valrevia.floatwindow.utils.SystemUtils;
import com.valrevia.net.HttpRequest;
import com.valrevia.net.QGParameter;
import com.valrevia.utils.DensityUtil;
import com.valrevia.utils.QGSdkUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.concurrent.CountDownLatch;

public class NutInitManager {
    public Activity mActivity = null;
    private  String productId;
    private String dateStr;

    /**
     * 查询设备是否已注册过账号
     */
    public void getDeviceBindAccountResult(Activity context, QGCallBack callBack) {
        // Calls getInitParameter statically, so the request parameters do not depend on this
        // instance's fields.
        CountDownLatch countDownLatch = new CountDownLatch(1);

        HttpRequest<String> getDeviceBindAccountResult = new HttpRequest<String>() {
            @Override
            public void onSuccess(String bean) {
                callBack.onSuccess();

            }

            @Override
            public void onFailed(int id, String message) {
                Log.e("quickgame", "getDeviceBindAccountResult failed: " + message);
                // Only error 40050 blocks the caller. Any other failure, such as a network error,
                // is reported as success so that it never stops the flow.
                if (id==40050){
                    callBack.onFailed("该设备已注册过账号");
                }else {
                    callBack.onSuccess();
                }


            }
        }.addParameter(NutInitManager.getInitParameter(context)).post().setUrl(Constant.HOST + "/v1/system/ckDevAccount");

        DataManager.getInstance().requestHttp(getDeviceBindAccountResult);
    }


    /**
     * Runs on a new thread because it reads an asset and writes a file. Nothing is reported back,
     * and failures only reach the log.
     */
    public void dealWithWechatPlugin(Context context, InitData bean) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // bean.getPaytypes() must be non-null. The copy runs once for each pay type whose
                // id is 88.
                for (int i = 0; i < bean.getPaytypes().size(); i++) {
                    if (bean.getPaytypes().get(i).getPaytypeid() == 88) {

                        try {
                            InputStream assetsIS = context.getAssets().open("quickgame_sdk/QGPayPlugin.apk");
                            if (assetsIS != null) {
                                // mActivity must be set before this runs, because building this
                                // path dereferences it before any file is written.
                                String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                                        File.separator +
                                        "nutgame" +
                                        File.separator +
                                        mActivity.getPackageName() +
                                        File.separator;
                                // The APK goes to the app-specific external files directory. Any
                                // earlier copy at the same path is overwritten.
                                String filePath=context.getExternalFilesDir(null)+File.separator;
                                File apkFile = new File(filePath + "QGPayPlugin.apk");
                                FileOutputStream assetsOS = new FileOutputStream(apkFile);
                                int len = -1;
                                byte[] buf = new byte[1024];
                                // read returns -1 only at end of stream, so each chunk of up to
                                // 1024 bytes is written exactly as read.
                                while ((len = assetsIS.read(buf)) != -1) {
                                    assetsOS.write(buf, 0, len);
                                }
                                assetsOS.flush();
                                assetsIS.close();
                                assetsOS.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.d("quickgame", "dealWithWechatPlugin ex: " + e.toString());
                            // An IOException ends the whole run, so any later pay types in the
                            // list are not examined.
                            return;
                        }


                    }
                }
            }
        }).start();
    }

    public void postInstallPath(Context context) {
        try {
            // Scans every installed application to find this app's own entry. Only that entry
            // triggers a report.
            for (ApplicationInfo al : context.getPackageManager().getInstalledApplications(0)) {
                if (al.packageName.equals(context.getPackageName())) {
                    Log.d("quickgame", "package: " + al.packageName + ", sourceDir: " + al.sourceDir);
                    String params = new QGParameter(context)
                            .addParameter("sdkVersion", 573)//上报SDK 版本号
                            .addParameter("gameVersion", Constant.VERSION_CODE)//上报游戏版本号
                            .addParameter("uid", NutManager.getUID())//上报uid
                            .addParameter("netType", QGSdkUtils.getNetworkType(context))//上报当前网络情况
                            .addParameter("deviceName", Build.MODEL)// 手机型号
                            .addParameter("osVersion", Build.VERSION.SDK_INT)//手机 os 版本
                            .addParameter("crashName", "")//奔溃下类名
                            .addParameter("evtType", "packInstallPath")//日志类型
                            .addParameter("crashTarce", al.sourceDir)// base.apk 安装路径
                            .create();
                    HttpRequest<String> requstResult = new HttpRequest<String>() {
                        @Override
                        public void onSuccess(String bean) {
                            Log.d("quickgame", " post cancle status: " + bean);
                        }

                        @Override
                        public void onFailed(int id, String message) {
                            Log.e("quickgame", "post faailed message: " + message);
                        }
                    }.addParameter(params).post().setUrl(Constant.HOST + "/v1/system/crashReport");

                    DataManager.getInstance().requestHttp(requstResult);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("quickgame", " post exed" + e.toString());
        }
    }


    /**
     * Shows the reservation layout as a raw window overlay instead of a Dialog. It also records
     * the product id on this instance.
     */
    public void showPreviewDialog(ProductStatusInfo productStatusInfo,QGCallBack qgCallBack) {
        this.productId = productStatusInfo.getInfo().getProductId();
        final Configuration configuration = mActivity.getResources().getConfiguration();
        FrameLayout overlay=new FrameLayout(mActivity);
        // A semi-transparent black backdrop behind the dialog content.
        overlay.setBackgroundColor(0x88000000);

        View dialog = LayoutInflater.from(mActivity).inflate(QGSdkUtils.getResId(mActivity,"R.layout.nut_reservation_dialog"),overlay,false );

        overlay.addView(dialog);
        final WindowManager wm= (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params=new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,PixelFormat.TRANSLUCENT);
        params.gravity=Gravity.CENTER;
        wm.addView(overlay,params);
        RelativeLayout nut_rl_content = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_content"));
        // The cast assumes the layout's parent of nut_rl_content is a LinearLayout. Any other
        // parent throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) nut_rl_content.getLayoutParams();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.width= DensityUtil.dpToPx(mActivity, 330.0F);

        }
        TextView nut_tv_goto = (TextView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_goto"));
        RelativeLayout nut_rl_goto = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_bottom"));
        TextView tv_game_start = (TextView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_game_start"));
        TextView tv_type = (TextView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_type"));
        tv_game_start.setTextSize(DensityUtil.dpToSp(mActivity, 14.0F));
        ImageView nut_iv_customer_img = (ImageView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_iv_customer_img"));
        setDialog(dialog);


        if (productStatusInfo.getInfo().getSdkOpenWindowType() != null) {
            // Window type "1" opens the app link, and "2" opens the QQ group. Any other non-null
            // value shows "分享" but still opens the app link. A null type leaves both click targets
            // unset.
            if (productStatusInfo.getInfo().getSdkOpenWindowType().equals("1")) { //跳转app

                nut_tv_goto.setText("前往App");
                nut_rl_goto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoApp(productStatusInfo.getAppLink());
                    }
                });

                nut_iv_customer_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoApp(productStatusInfo.getAppLink());
                    }
                });

            } else if (productStatusInfo.getInfo().getSdkOpenWindowType().equals("2")) { //一键加群

                nut_tv_goto.setText("一键加群");
                nut_rl_goto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        QGSdkUtils.jumpToQQGroup(mActivity);
                    }
                });

                nut_iv_customer_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QGSdkUtils.jumpToQQGroup(mActivity);
                    }
                });


            } else {//分享
                nut_tv_goto.setText("分享");
                nut_rl_goto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoApp(productStatusInfo.getAppLink());
                    }
                });

                nut_iv_customer_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoApp(productStatusInfo.getAppLink());
                    }
                });
            }

        }
        // Formats in the device's default time zone and locale.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        TextView tv_pre_time = (TextView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.tv_pre_time"));
        tv_type.setTextSize(DensityUtil.dpToSp(mActivity, 13.0F));
        tv_pre_time.setTextSize(DensityUtil.dpToSp(mActivity, 13.0F));
        // An empty value or "0" means no server start time, and the placeholder text is shown
        // instead.
        if (!TextUtils.isEmpty(productStatusInfo.getInfo().getEventTime())&&!"0".equals(productStatusInfo.getInfo().getEventTime())) {

            // eventTime is in seconds and is scaled to milliseconds: "1700000000" becomes
            // 1700000000000 ms. A non-numeric value throws NumberFormatException. This local
            // dateStr shadows the field, so the field is not changed.
            String dateStr = dateformat.format(Long.parseLong(productStatusInfo.getInfo().getEventTime()) * 1000L);
            tv_game_start.setVisibility(View.VISIBLE);
            tv_pre_time.setVisibility(View.VISIBLE);
            tv_type.setVisibility(View.VISIBLE);
            tv_pre_time.setText(dateStr);
        } else {
            tv_game_start.setText("游戏开服时间待定");
            tv_pre_time.setVisibility(View.GONE);
            tv_type.setVisibility(View.GONE);
        }
        RelativeLayout rl_content = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.rl_content"));
        // With no custom image the default content block is shown. Otherwise the image replaces it
        // and is loaded with 20 px rounded corners.
        if (TextUtils.isEmpty(productStatusInfo.getInfo().getSdkOpenWindowImg())) {
            nut_iv_customer_img.setVisibility(View.GONE);
            rl_content.setVisibility(View.VISIBLE);
        } else {
            nut_iv_customer_img.setVisibility(View.VISIBLE);
            rl_content.setVisibility(View.GONE);
            RequestOptions requestOptions = new RequestOptions().transform(new RoundedCorners(20));
            Glide.with(mActivity).load(productStatusInfo.getInfo().getSdkOpenWindowImg()).apply(requestOptions).into(nut_iv_customer_img);
        }
        RelativeLayout nut_rl_close = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_close"));

        // The close button appears only for white-status products. Without it the overlay has no
        // way to remove itself.
        if (productStatusInfo.isWhiteStatus()) {
            nut_rl_close.setVisibility(View.VISIBLE);
        } else {
            nut_rl_close.setVisibility(View.GONE);
        }
        nut_rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only place the overlay is removed, and the only place the callback
                // fires.
                wm.removeView(overlay);
                qgCallBack.onSuccess();
            }
        });
    }
    /**
     * Dialog version of showPreviewDialog. It has the same content rules but sizes its own window.
     */
    public void showReservationDialog(ProductStatusInfo productStatusInfo, QGCallBack qgCallBack) {
        int dialogThemeId =QGSdkUtils.getResId(mActivity,"R.style.qg_dialog_style");
        final Dialog dialog = new Dialog(mActivity, dialogThemeId);
        final Configuration configuration = mActivity.getResources().getConfiguration();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(QGSdkUtils.getResId(mActivity,"R.layout.nut_reservation_dialog"));
        // Outside taps never close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is consumed here and routed to exiDialog. Although
                // setCancelable(true) is set later, back never cancels the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    exiDialog();
                    return true;
                }
                return false;
            }
        });
        TextView nut_tv_goto = (TextView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_goto"));
        RelativeLayout nut_rl_goto = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_bottom"));
        TextView tv_game_start = (TextView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_game_start"));
        TextView tv_type = (TextView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_type"));
        tv_game_start.setTextSize(DensityUtil.dpToSp(mActivity, 14.0F));
        ImageView nut_iv_customer_img = (ImageView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_iv_customer_img"));
        setDialog(dialog);


        if (productStatusInfo.getInfo().getSdkOpenWindowType() != null) {
            if (productStatusInfo.getInfo().getSdkOpenWindowType().equals("1")) { //跳转app

                nut_tv_goto.setText("前往App");
                nut_rl_goto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoApp(productStatusInfo.getAppLink());
                    }
                });

                nut_iv_customer_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoApp(productStatusInfo.getAppLink());
                    }
                });

            } else if (productStatusInfo.getInfo().getSdkOpenWindowType().equals("2")) { //一键加群

                nut_tv_goto.setText("一键加群");
                nut_rl_goto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        QGSdkUtils.jumpToQQGroup(mActivity);
                    }
                });

                nut_iv_customer_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QGSdkUtils.jumpToQQGroup(mActivity);
                    }
                });


            } else {//分享
                nut_tv_goto.setText("分享");
                nut_rl_goto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoApp(productStatusInfo.getAppLink());
                    }
                });

                nut_iv_customer_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoApp(productStatusInfo.getAppLink());
                    }
                });
            }

        }
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        TextView tv_pre_time = (TextView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.tv_pre_time"));
        tv_type.setTextSize(DensityUtil.dpToSp(mActivity, 13.0F));
        tv_pre_time.setTextSize(DensityUtil.dpToSp(mActivity, 13.0F));
        if (!TextUtils.isEmpty(productStatusInfo.getInfo().getEventTime())&&!"0".equals(productStatusInfo.getInfo().getEventTime())) {

            String dateStr = dateformat.format(Long.parseLong(productStatusInfo.getInfo().getEventTime()) * 1000L);
            tv_game_start.setVisibility(View.VISIBLE);
            tv_pre_time.setVisibility(View.VISIBLE);
            tv_type.setVisibility(View.VISIBLE);
            tv_pre_time.setText(dateStr);
        } else {
            tv_game_start.setText("游戏开服时间待定");
            tv_pre_time.setVisibility(View.GONE);
            tv_type.setVisibility(View.GONE);
        }
        RelativeLayout rl_content = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.rl_content"));
        if (TextUtils.isEmpty(productStatusInfo.getInfo().getSdkOpenWindowImg())) {
            nut_iv_customer_img.setVisibility(View.GONE);
            rl_content.setVisibility(View.VISIBLE);
        } else {
            nut_iv_customer_img.setVisibility(View.VISIBLE);
            rl_content.setVisibility(View.GONE);
            RequestOptions requestOptions = new RequestOptions().transform(new RoundedCorners(20));
            Glide.with(mActivity).load(productStatusInfo.getInfo().getSdkOpenWindowImg()).apply(requestOptions).into(nut_iv_customer_img);
        }
        RelativeLayout nut_rl_close = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_close"));

        if (productStatusInfo.isWhiteStatus()) {
            nut_rl_close.setVisibility(View.VISIBLE);
        } else {
            nut_rl_close.setVisibility(View.GONE);
        }
        nut_rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before invoking the callback means the callback runs with the dialog
                // already closed.
                dialog.dismiss();
                qgCallBack.onSuccess();
            }
        });


        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        //全屏显示
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Landscape always uses a fixed width of 360 dp.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏宽度固定
            params.width = QGSdkUtils.dp2px(mActivity, 360.0F);
        } else {
            int width = SystemUtils.getScreenWidth(mActivity);
            int height = SystemUtils.getScreenHeight(mActivity);
            // Portrait width depends first on the pixel aspect ratio. For example, 1080x1920 gives
            // 0.5625 and falls through to the dp buckets, while 1200x1920 gives 0.625 and gets 320
            // dp.
            if (Double.parseDouble(String.valueOf(width)) / Double.parseDouble(String.valueOf(height)) > 0.6) {
                params.width = QGSdkUtils.dp2px(mActivity, 320.0F);
            } else {
                int screenWidthDp = DensityUtil.getScreenWidthDp(mActivity);
                // The dp buckets work as follows. Under 400 dp, exactly 360 gets 280 and the rest
                // get 320. Above 600 gets 280. Exactly 411 gets 330. Everything else from 400 to
                // 600 gets 300.
                if (screenWidthDp < 400) {
                    if (screenWidthDp == 360) {
                        params.width = DensityUtil.dpToPx(mActivity, 280.0F);
                    } else {

                        params.width = DensityUtil.dpToPx(mActivity, 320.0F);
                    }
                } else if (screenWidthDp > 600) {
                    params.width = DensityUtil.dpToPx(mActivity, 280.0F);
                } else if (screenWidthDp == 411) {

                    params.width = DensityUtil.dpToPx(mActivity, 330.0F);
                } else {
                    params.width = DensityUtil.dpToPx(mActivity, 300.0F);
                }
            }

            Log.d("screeninfo", "width:" + width + " height:" + height);
        }

        // The attributes must be applied before show() so the first frame already has the chosen
        // width and the fullscreen flag.
        dialog.getWindow().setAttributes(params);
        dialog.show();
        // The floating window is requested only after the dialog is showing.
        NutManager.showFloat(true);


    }

}
