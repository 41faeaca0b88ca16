/*
 * Runs the login and switch-account screen, whose default content is a SwitchAccountFragment
 * supplied to BaseActivity. When opened with no "from" extra or from "login_manager", onCreate
 * either starts the notice screen (TempActivty) or, if no notice is due, runs checkUpdate and
 * hands over to DownloadActivity, finishing itself. When a notice was shown, onResume repeats the
 * update check after the global Constant.isNoticeShowed flag is set. onActivityResult dispatches
 * login, registration and token-authorization results by request code. onDestroy reports login
 * success to NutLoginManager whenever NutManager holds a UID, and otherwise hides the floating
 * view.
 */
package com.valrevia.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valrevia.NutManager;
import com.valrevia.QGConfig;
import com.valrevia.constant.Constant;
import com.valrevia.entity.InitData;
import com.valrevia.fragment.BaseFragment;
import com.valrevia.fragment.login.AccountLoginFragment;
import com.valrevia.fragment.login.AccountRegisterFragment;
import com.valrevia.fragment.login.SwitchAccountFragment;
import com.valrevia.manager.DataManager;
import com.valrevia.manager.NutLoginManager;
import com.valrevia.manager.QGFragmentManager;
import com.valrevia.manager.SliderBarNoticeManager;
import com.valrevia.manager.SliderBarV2Manager;
import com.valrevia.manager.SliderBarV3Manager;
import com.valrevia.toast.Toaster;
import com.valrevia.utils.QGSdkUtils;
import com.valrevia.view.IosProgressView;

import java.io.File;

public class SwitchAccountActivity extends BaseActivity {
    /**
     * Request code for DownloadActivity, which both update paths start.
     */
    private static final int REQUEST_CODE = 111;
    /**
     * Public static flag, set true on every resume.
     */
    public static boolean isShowing  = false;
    /**
     * Holds the saved "dontShow" preference; stays "false" when nothing is saved, so by default
     * the notice may show.
     */
    private String dontShow1 = "false";
    private boolean isNoticeShowed = false;
    private boolean isNeedShowNotice;
    private IosProgressView nut_pb_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResId("R.layout.qg_activity_layout"));
        // The saved "orientation" string must parse as an int; a missing or non-numeric value
        // throws NumberFormatException here.
        final int orientation = Integer.parseInt(QGSdkUtils.getString(this, "orientation"));
        setRequestedOrientation(orientation);

        nut_pb_loading = findViewById(QGSdkUtils.getResId(this,"R.id.nut_pb_loading"));

        String from =  getIntent().getStringExtra("from");
        if(QGConfig.isSupportWXLogin()){
            NutLoginManager.getInstance().initWXLogin(this);
        }
        // Notice and update checks run only for these two launch sources; any other "from" value
        // goes straight to the fragment.
        if(TextUtils.isEmpty(from) || from.equals("login_manager")){
            String dontShow = QGSdkUtils.getString(this, "dontShow");
            if (!TextUtils.isEmpty(dontShow)) {
                dontShow1 = dontShow;
            }
            //判断是否满足公告展示的条件
            if (Constant.noticeShowNode ==1 && Constant.noticeTimesNeedShow && dontShow1.equals("false") &&
                    Constant.noticeVersionNoIsEquals && Constant.noticeChannelCodeShow && !Constant.NOTICE_NODE_BEFORE_LOGIN_IS_SHOWED) {
                isNeedShowNotice = true;
                // Auto-login is turned off so the notice screen is not skipped.
                NutLoginManager.getInstance().isAutoLogin = false;
                Intent intent1 = new Intent();
                intent1.putExtra("from", "notice");
                intent1.setClass(this, TempActivty.class);
                startActivity(intent1);
            } else {
                isNeedShowNotice = false;
            }
            //判断是否满足更新的条件
            if (isNeedShowNotice != true) {
                if (checkUpdate(this)) {
                    Intent intent = new Intent(this, DownloadActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                    NutLoginManager.getInstance().isAutoLogin = false;
                    finish();
                }
            }
        }

    }

    @Override
    protected Fragment getDefaultFragment() {
        return new SwitchAccountFragment();
    }

    /**
     * Returns true when an update screen should be shown. Any exception, including a parse failure
     * or a missing package, ends in false.
     */
    protected boolean checkUpdate(FragmentActivity context) {
        try {
            File externalFilesDir = getExternalFilesDir(null);
            File[] files = externalFilesDir != null ? externalFilesDir.listFiles() : null;//读取
            // Removes downloaded files whose names contain "apk" and the current version tag, e.g.
            // version name "1.2.3" with code 45 gives "1_2_3_45".
            for (File file : files != null ? files : new File[0]) {
                if (file.getName().contains("apk")) {
                    String replace = Constant.VERSION_NAME.replace(".", "_") + "_" + Constant.VERSION_CODE;
                    if (file.getName().contains(replace)) {
                        file.delete();
                    }
                }

            }
            // Without "initData" in DataManager, no update is offered.
            InitData initdata = (InitData) DataManager.getInstance().getData("initData");
            if (initdata != null) {
                final int newVersion = Integer.parseInt(initdata.getVersion().getVersionNo());
                final PackageManager manager = context.getPackageManager();
                final PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                final int nowNutVersion = Integer.parseInt(initdata.getVersion().getNutVersionNo());
                final int nowVersion = info.versionCode;
                String newVersion1 = QGSdkUtils.getString(this, "newVersion");
                String updateShowTime = QGSdkUtils.getString(this, "updateShowTimeStamp");
                String dontShowUpdate = QGSdkUtils.getString(this, "dontShowUpdate");

                // No update only when neither number is newer: e.g. with NUTGAME_VERSION 5, nut
                // version 5, server versionNo 12 and installed versionCode 12 this returns false;
                // a server versionNo of 13 goes on.
                if ( Constant.NUTGAME_VERSION >= nowNutVersion && newVersion <= nowVersion ) {
                    return false;
                } else {
                    // A mandatory update ("1") always shows, and clears the saved version and
                    // timestamp so the optional-update logic starts fresh afterward.
                    if (initdata.getVersion().getIsmust().equals("1")) {
                        QGSdkUtils.saveString(this, "newVersion", "");
                        QGSdkUtils.saveString(this, "updateShowTimeStamp", "");
                        return true;
                    } else {
                        //当newVersion1为空时，说明本地没有保存的版本更新信息，如果小于数据库的版本，则保存对应的版本号和版本信息，并展示版本更新的UI
                        if (TextUtils.isEmpty(newVersion1)) {
                            //当版本号大于本地的版本时，将新版本号保存起来，但是此时version不一样，执行最外层的if之后的内容
                            QGSdkUtils.saveString(this, "newVersion", "" + newVersion);
                            return true;
                        } else if (newVersion != Integer.parseInt(newVersion1)) {
                            QGSdkUtils.saveString(this, "newVersion", "" + newVersion);
                            //清空时间戳，重新获取新版本号的时间戳
                            QGSdkUtils.saveString(this, "updateShowTimeStamp", "");
                            return true;
                        } else {
                            //本地记录的版本号等于新版本号，说明发现了新的版本，接下来判断用户是否勾选不在提示这个选项
                            if (dontShowUpdate.equals("1")) {
                                //如果勾选了不在提示，则获取当前时间戳和第一次的时间戳比较，如果超过了24小时，则在此提示升级
                                long currentTimeMillis = System.currentTimeMillis();
                                // 86400000 ms is 24 hours; an empty timestamp also counts as
                                // expired.
                                if (TextUtils.isEmpty(updateShowTime) || (currentTimeMillis - Long.parseLong(updateShowTime)) > 86400000L) {
                                    return true;
                                } else {
                                    return false;
                                }
                            } else {
                                return false;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("quickgame","LoginActivity onActivityResult"+requestCode+"  "+resultCode);


        // Request 1010 with result 1 closes the screen; onDestroy reports success when a UID
        // exists, so each path reports once.
        if(requestCode == 1010 && resultCode == 1){
            // onDestroy reports success when a user is logged in, so report here only otherwise.
            if (TextUtils.isEmpty(NutManager.getUID())) {
                NutLoginManager.getInstance().notifyLoginSuccessed(1);
            }
            this.finish();
        }

        // Request 1001: result 1 calls tryPlay on a new default fragment, and result 2 opens the
        // registration fragment.
        if (requestCode == 1001 && resultCode == 1) {
            AccountLoginFragment baseFragment = (AccountLoginFragment) getDefaultFragment();
            baseFragment.setMyActivity(this);
            baseFragment.tryPlay();
        }else if(requestCode == 1001 && resultCode == 2){
            QGFragmentManager.getInstance(this).add(new AccountRegisterFragment());
        }
        // Request 10009 carries an authorization result; only result 1 with a non-empty
        // "authToken" extra logs in with that token, and every other case shows a failure toast.
        if (requestCode == 10009) {
            if(resultCode == 1) {
                Log.d("quickgame.LoginActivity", "auth resultCode 1: " + data.getStringExtra("authToken"));
                if(data.getStringExtra("authToken") != null && !"".equals(data.getStringExtra("authToken"))) {
                    AccountLoginFragment baseFragment = (AccountLoginFragment) getDefaultFragment();
                    baseFragment.setMyActivity(this);
                    baseFragment.autoLoginByToken(data.getStringExtra("authToken"), 1);
                } else {
                    Toaster.showShort("授权失败,token为空");
                }
            } else {
                Log.d("quickgame.LoginActivity", "resultCode 0");
                Toaster.showShort("授权失败,取消授权");
            }
        }
    }

    @Override
    protected void onRestart() {
        Log.d("quickgame.LoginActivity","LoginActivity onRestart");
        super.onRestart();
    }

    @Override
    protected void onStop() {
        Log.d("quickgame.LoginActivity","LoginActivity onStop");
        super.onStop();
    }

    @Override
    protected void onResume() {

        isShowing = true;
        Log.d("quickgame.LoginActivity","LoginActivity onResume");
        super.onResume();
        // Runs the deferred update check once per instance after a notice was needed and
        // Constant.isNoticeShowed is set; isNoticeShowed changes only when an update screen is
        // actually started, so later resumes check again otherwise.
        if (isNeedShowNotice != false && com.valrevia.constant.Constant.isNoticeShowed != false && isNoticeShowed != true) {
            if (checkUpdate(this)) {
                Intent intent = new Intent(this, DownloadActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                NutLoginManager.getInstance().isAutoLogin = false;
                isNoticeShowed = true;
                finish();
            }
        }
        // The activity is attached to a new fragment instance on every resume.
        BaseFragment baseFragment = (BaseFragment)getDefaultFragment();
        baseFragment.setMyActivity(this);
    }

    @Override
    protected void onDestroy() {
        Log.d("quickgame.LoginActivity","LoginActivity onDestroy");

        // With a UID present, the three slider managers are set up first; their exceptions are
        // logged and do not stop the success report that follows.
        if(!TextUtils.isEmpty(NutManager.getUID())){
            try {
                SliderBarV2Manager.getInstance(this).init();
                SliderBarNoticeManager.getInstance(this).init();
                SliderBarV3Manager.getInstance(this).init();
            } catch (Exception e) {
                Log.e("quickgame.LoginActivity","LoginActivity onDestroy Exception: "+e.toString());
            }
            NutLoginManager.getInstance().notifyLoginSuccessed(1);
        } else{
            NutManager.hideFloat();
        }

        super.onDestroy();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("quickgame.LoginActivity","LoginActivity onNewIntent");
    }

    /**
     * Returns null when the extra is absent or reading it throws; the exception is only logged.
     */
    private Parcelable getParcelableExtra(Intent intent,String name) {
        Parcelable temp = null;
        try {
            temp = intent.getParcelableExtra(name);
        }catch (Exception e){
            Log.d("quickgame_iqy", "getParcelableExtra E:" + e.getMessage());
        }
        return temp;
    }

    /**
     * Shows the loading indicator and starts it with dot colour 10 and radius 4; hideLoading hides
     * it and stops the animation.
     */
    public void showLoading(){
        nut_pb_loading.setVisibility(View.VISIBLE);
        nut_pb_loading.setDotColor(10);
        nut_pb_loading.setDotRadius(4);
        nut_pb_loading.startAnimation();
    }

    public void hideLoading(){
        nut_pb_loading.setVisibility(View.GONE);
        nut_pb_loading.stopAnimation();
    }
}
