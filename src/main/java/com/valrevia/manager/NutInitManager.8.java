package com.valrevia.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.valrevia.NutManager;
import com.valrevia.callback.QGCallBack;
import com.valrevia.constant.Constant;
import com.valrevia.entity.InitData;
import com.valrevia.entity.ProductStatusInfo;
import com.valrevia.floatwindow.utils.SystemUtils;
import com.valrevia.plugin.PluginManager;
import com.valrevia.plugin.PluginNode;
import com.valrevia.plugin.PluginStatus;
import com.valrevia.toast.Toaster;
import com.valrevia.utils.DensityUtil;
import com.valrevia.utils.QGSdkUtils;
import java.text.SimpleDateFormat;

/**
 * Shows the service-stop notice and the dialogs reached from it (exit prompt, install prompt, app
 * jump), and picks the theme drawables. Every method reads mActivity, so it must be set first.
 */
public class NutInitManager {

    /**
     * Owned by the caller. It is the host for every dialog and intent here, and the exit prompt
     * finishes it.
     */
    public Activity mActivity = null;

    private Dialog dialogToInstall;
    private Dialog exitdialog;
    private boolean exitDialogIsShowing = false;
    private RelativeLayout nut_rl_close;
    private String dateStr,productId;

    private void JumpToQQGroup() {
        // The intent is built only when the package is installed. Otherwise the method does
        // nothing.
        if (checkApkExist(mActivity, "com.tencent.mobileqq")) {
            InitData initData = (InitData) DataManager.getInstance().getData("initData");
            Intent intent = new Intent();
            // The group key from the init data is appended to the end of the already-encoded
            // query.
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + initData.getProductconfig().getJoinQQGroup().getGroupKey()));
            try {
                mActivity.startActivity(intent);
            } catch (Exception e) {
                // 未安装手Q或安装的版本不支持
                Toaster.showShort("无法打开QQ");
            }
        }
    }

    private void showStopGameDialog(final ProductStatusInfo productStatusInfo, final QGCallBack qgCallBack) {
        int styleId = QGSdkUtils.getResId(mActivity, "R.style.qg_dialog_style");

        final Dialog dialog = new Dialog(mActivity, styleId);
        Configuration configuration = mActivity.getResources().getConfiguration();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layoutId = QGSdkUtils.getResId(mActivity, "R.layout.nut_reservation_dialog");
        dialog.setContentView(layoutId);
        dialog.setCanceledOnTouchOutside(false);
        // Back is consumed here, so it never cancels the notice and opens the exit prompt instead.
        // It fires on both key down and key up, and exiDialog's showing flag keeps that from
        // stacking two prompts.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    exiDialog();
                    return true;
                }
                return false;
            }
        });
        TextView nutTvGoto = (TextView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_goto"));
        nutTvGoto.setTextSize(DensityUtil.dpToSp(mActivity,15f));
        RelativeLayout nutRlGoto = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_bottom"));
        ImageView nut_iv_customer_img = (ImageView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_iv_customer_img"));
        TextView nut_tv_type = (TextView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_type"));
        TextView nut_tv_game_start = (TextView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_game_start"));
        TextView tv_pre_time = (TextView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.tv_pre_time"));

        nut_tv_game_start.setTextSize(DensityUtil.dpToSp(mActivity,13f));
        nut_tv_type.setTextSize(DensityUtil.dpToSp(mActivity,13f));
        tv_pre_time.setTextSize(DensityUtil.dpToSp(mActivity,13f));

        if (productStatusInfo.getInfo().getOutageType().equals("1")) {
            nutTvGoto.setText("前往App");
            nutRlGoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoApp(productStatusInfo.getAppLink());
                }
            });
        } else if (productStatusInfo.getInfo().getOutageType().equals("2")) {
            nutTvGoto.setText("前往福利页");
            nutRlGoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoApp(productStatusInfo.getAppLink());
                }
            });
        } else {
            nutTvGoto.setText("分享");
            nutRlGoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoApp(productStatusInfo.getAppLink());
                }
            });

        }
        nut_rl_close = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_close"));
        setDialog(dialog);
        // Only a whitelisted status gets a close button. Otherwise the notice can only be left
        // through the exit prompt or the app link.
        if (productStatusInfo.isWhiteStatus()) {
            nut_rl_close.setVisibility(View.VISIBLE);
        } else {
            nut_rl_close.setVisibility(View.GONE);
        }
        nut_rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss first, then report success so the caller goes on into the game.
                dialog.dismiss();
                qgCallBack.onSuccess();
            }
        });
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long timeStamp = System.currentTimeMillis() / 1000;
        nut_tv_game_start.setText("游戏已于");
        // The outage time is in seconds and SimpleDateFormat takes milliseconds, so 60 becomes
        // 60000. A non-numeric value makes parseLong throw before the dialog is shown.
        dateStr = dateformat.format(Long.parseLong(productStatusInfo.getInfo().getOutageTime()) * 1000L);
        nut_tv_type.setText(" 停止运营");
        tv_pre_time.setText(dateStr);

        RelativeLayout rlContent = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.rl_content"));
        nut_iv_customer_img.setVisibility(View.GONE);
        rlContent.setVisibility(View.VISIBLE);
        dialog.setCancelable(true);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // 根据横竖屏的切换，设置宽度
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            params.width = DensityUtil.dpToPx(mActivity,320f);
        } else {
            int width = SystemUtils.getScreenWidth(mActivity);
            int height = SystemUtils.getScreenHeight(mActivity);
            // This is the width/height ratio in floating point, so integer division cannot turn it
            // into 0. For example, 1080x1920 gives 0.5625 and goes on to the dp checks, while
            // 1200x1920 gives 0.625 and takes 320dp.
            double size = Double.parseDouble(String.valueOf(width)) / Double.parseDouble(String.valueOf(height));
            if (size > 0.6) {
                params.width = DensityUtil.dpToPx(mActivity,320f);
            } else {
                int dWidth = DensityUtil.getScreenWidthDp(mActivity);
                // This uses the width in dp, not pixels. 360dp gives 280dp, other widths under 400
                // (such as 393) give 320dp, and 400 or more gives 300dp.
                if (dWidth < 400) {
                    if (dWidth == 360) {
                        // 竖屏
                        params.width = DensityUtil.dpToPx(mActivity,280f);
                    } else {
                        // 竖屏
                        params.width = DensityUtil.dpToPx(mActivity,320f);
                    }
                } else {
                    // 竖屏
                    params.width = DensityUtil.dpToPx(mActivity,300f);
                }
            }
        }
        // The attributes are edited in place, and the window uses them only after setAttributes.
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    private void gotoApp(String downloadUrl) {
        InitData data = (InitData) DataManager.getInstance().getData("initData");
        // An empty or null package name counts as not installed, so the install prompt is shown.
        if (checkApkExist(mActivity, data.getAppAuthInfo().getAppPackage())){
            Uri uri = Uri.parse("nutgame://game/gameDetail");
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("gameId", productId);
                mActivity.startActivity(intent);
            } catch (Exception e) {
                com.valrevia.toast.Toaster.showShort("跳转App出错，请升级坚果游戏后再进行操作");
                Log.e("runtimmer",e.getMessage());
            }
        } else {
            // A repeat tap while the install prompt is up does nothing, so prompts do not stack.
            if (dialogToInstall != null && dialogToInstall.isShowing()) {return;}
            showInstallDialog(downloadUrl);
        }
    }

    private void showToDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle("安装提示")
                .setMessage("当前系统未安装坚果游戏，是否要下载应用？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
    }

    private void showInstallDialog(final String downloadUrl) {
        Configuration cf = mActivity.getResources().getConfiguration(); // 获取设置的配置信息

        int dialog_id = QGSdkUtils.getResId(mActivity, "R.style.qg_dialog_style");
        dialogToInstall = new Dialog(mActivity, dialog_id);
        dialogToInstall.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layoutEditorId = QGSdkUtils.getResId(mActivity, "R.layout.nut_dialog_to_install_new");
        dialogToInstall.setContentView(layoutEditorId);
        dialogToInstall.setCanceledOnTouchOutside(false);

        TextView tvConfirm = (TextView) dialogToInstall.findViewById(QGSdkUtils.getResId(mActivity, "R.id.tv_confirm"));
        TextView tvCancel = (TextView) dialogToInstall.findViewById(QGSdkUtils.getResId(mActivity, "R.id.tv_cancel"));

        InitData initData = (InitData) DataManager.getInstance().getData("initData");
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the view intent starts, so the prompt is not left over the host
                // when the user comes back.
                dialogToInstall.dismiss();
                //点击立即下载
                Uri uri = Uri.parse(downloadUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mActivity.startActivity(intent);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogToInstall.dismiss();
            }
        });


        // The landscape width is 360dp on every device, and the portrait width is 320dp whatever
        // the ratio.
        WindowManager.LayoutParams params = dialogToInstall.getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // 根据横竖屏的切换，设置宽度
        if (cf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            boolean isEmulator = QGSdkUtils.getIsEmulator(mActivity);
            if (isEmulator) {
                params.width = QGSdkUtils.dp2px(mActivity, 360f);
            } else {
                params.width = QGSdkUtils.dp2px(mActivity, 360f);
            }
        } else {
            int width = SystemUtils.getScreenWidth(mActivity);
            int height = SystemUtils.getScreenHeight(mActivity);
            double size = Double.parseDouble(String.valueOf(width)) / Double.parseDouble(String.valueOf(height));
            if (size > 0.6) {
                params.width = QGSdkUtils.dp2px(mActivity, 320f);
            } else {
                params.width = QGSdkUtils.dp2px(mActivity, 320f);
            }
            Log.d("screeninfo", "width:" + width + " height:" + height);
        }
        dialogToInstall.getWindow().setAttributes(params);
        dialogToInstall.show();
    }

    private void exiDialog() {
        // Guards against a second prompt from repeated back events. The flag is cleared only by
        // the two buttons, because the prompt cannot be cancelled.
        if (exitDialogIsShowing) {
            return;
        }

        LayoutInflater inflate = mActivity.getLayoutInflater();
        int resId = QGSdkUtils.getResId(mActivity, "R.layout.qg_exit_dialog");
        View view = inflate.inflate(resId, null, false);

        int dialog_id = QGSdkUtils.getResId(mActivity, "R.style.qg_dialog_style");
        exitdialog = new Dialog(mActivity, dialog_id);
        exitdialog.setContentView(view);
        exitdialog.setCanceledOnTouchOutside(false);
        exitdialog.setCancelable(false);

        //取消按钮
        TextView cancel = (TextView) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.qg_exit_cancel"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialogIsShowing = false;
                exitdialog.dismiss();
            }
        });
        //确定按钮
        TextView sure = (TextView) view.findViewById(QGSdkUtils.getResId(mActivity, "R.id.qg_exit_sure"));
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session is posted only when a UID is present, i.e. a user has logged in.
                if (!NutManager.getUID().equals("")) {
                    NutLoginManager.getInstance().postSessionId();
                }
                exitdialog.dismiss();

                // Cleared before finish so a later prompt is not blocked. The BEFORE_EXIT plugins
                // run while the activity is still alive.
                exitDialogIsShowing = false;
                PluginManager.getInstance().callPlugin(PluginNode.BEFORE_EXIT, mActivity, PluginStatus.EXIT_SUCCESS);
                mActivity.finish();
            }
        });

        // The flag is set only when the dialog really shows. If the host is finishing, nothing is
        // shown and a later call may try again.
        if (mActivity != null && !mActivity.isFinishing()) {
            exitDialogIsShowing = true;
            exitdialog.show();
        }
    }

    /**
     * Returns false for a null or empty name. GET_UNINSTALLED_PACKAGES also matches a package that
     * was removed but kept its data, so such a package counts as present.
     */
    public boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void setTheme(InitData initData) {
        // This writes global Constant fields, so it changes the drawables of every screen that
        // reads them afterwards. Only the first matching prefix applies, and any other theme,
        // including an empty one, falls back to orange.
        if (initData.getAppAuthInfo().getTheme().startsWith("1CC")) {
            Constant.nut_switch_account_bg_selector = "R.drawable.nut_switch_account_bg_selector_blue";
            Constant.nut_set_default_bg = "R.drawable.nut_set_default_bg_blue";
            Constant.nut_set_status_bg = "R.drawable.nut_set_status_bg_blue";
        } else if (initData.getAppAuthInfo().getTheme().startsWith("07C")) {
            Constant.nut_switch_account_bg_selector = "R.drawable.nut_switch_account_bg_selector_green";
            Constant.nut_set_default_bg = "R.drawable.nut_set_default_bg_green";
            Constant.nut_set_status_bg = "R.drawable.nut_set_status_bg_green";
        } else if (initData.getAppAuthInfo().getTheme().startsWith("404")) {
            Constant.nut_switch_account_bg_selector = "R.drawable.nut_switch_account_bg_selector_black";
            Constant.nut_set_default_bg = "R.drawable.nut_set_default_bg_black";
            Constant.nut_set_status_bg = "R.drawable.nut_set_status_bg_black";
        } else if (initData.getAppAuthInfo().getTheme().startsWith("663")) {
            Constant.nut_switch_account_bg_selector = "R.drawable.nut_switch_account_bg_selector_purple";
            Constant.nut_set_default_bg = "R.drawable.nut_set_default_bg_purple";
            Constant.nut_set_status_bg = "R.drawable.nut_set_status_bg_purple";
        } else if (initData.getAppAuthInfo().getTheme().startsWith("FC4")) {
            Constant.nut_switch_account_bg_selector = "R.drawable.nut_switch_account_bg_selector_red";
            Constant.nut_set_default_bg = "R.drawable.nut_set_default_bg_red";
            Constant.nut_set_status_bg = "R.drawable.nut_set_status_bg_red";
        } else {
            Constant.nut_switch_account_bg_selector = "R.drawable.nut_switch_account_bg_selector_orange";
            Constant.nut_set_default_bg = "R.drawable.nut_set_default_bg_orange";
            Constant.nut_set_status_bg = "R.drawable.nut_set_status_bg_orange";
        }
    }

}
