/*
 * Runs the SDK's account login as a process-wide singleton. login(Activity) either reports an
 * existing session again, or asks once for storage permission and then opens LoginActivity. The
 * name and token paths post to the server, pick the bind user whose uid matches the saved
 * lastChooseUid, and pass its authToken to getAccount, whose success calls notifyLoginSuccessed.
 * That method builds a UserInfo from the "userInfo" entry in DataManager, reports it to the game's
 * callbacks, then starts reminders, wallet info, play-time tracking, the welcome toast and
 * follow-up switches. State is shared through static Constant flags, DataManager entries and
 * strings saved with QGSdkUtils, and mActivity must be set by login, veGameLogin or slienceLogin
 * before the request callbacks that read it.
 */
package com.valrevia.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.valrevia.NutManager;
import com.valrevia.NutSdk;
import com.valrevia.QGConfig;
import com.valrevia.QGManager;
import com.valrevia.activity.GameSliderBarActivityV2;
import com.valrevia.activity.LoginActivity;
import com.valrevia.activity.TempActivty;
import com.valrevia.aidl.GetToken;
import com.valrevia.alpha.AlphaAsst;
import com.valrevia.callback.LoginCallback;
import com.valrevia.callback.QGCallBack;
import com.valrevia.constant.Constant;
import com.valrevia.entity.InitData;
import com.valrevia.entity.QGRoleInfo;
import com.valrevia.entity.QGUserExtraInfo;
import com.valrevia.entity.QGUserInfo;
import com.valrevia.entity.UserInfo;
import com.valrevia.floatwindow.FloatingView;
import com.valrevia.floatwindow.utils.SystemUtils;
import com.valrevia.net.HttpRequest;
import com.valrevia.net.QGParameter;
import com.valrevia.permissions.OnPermissionCallback;
import com.valrevia.permissions.PermissionInterceptor;
import com.valrevia.permissions.XXPermissions;
import com.valrevia.plugin.PluginManager;
import com.valrevia.plugin.PluginNode;
import com.valrevia.plugin.PluginStatus;
import com.valrevia.toast.Toaster;
import com.valrevia.utils.QGSdkUtils;
import com.valrevia.utils.WriteTimeUtils;
import com.valrevia.view.AlertDialog;
import com.valrevia.view.ToastLoginSuccess;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号信息登录管理类
 */
public class NutLoginManager {
    /**
     * Created lazily by getInstance; destroy() only nulls this reference, so the next getInstance
     * builds a new object with every field back at its default.
     */
    public static NutLoginManager instance;
    /**
     * Set by whichever initWXLogin overload runs first; later calls see it non-null and keep the
     * first app id, even when the second overload passes a different one.
     */
    private IWXAPI mWXApi;
    //Activity
    public Activity mActivity = null;
    public GetToken getToken;
    //多账号切换标识
    public boolean isAutoLogin = true;
    //记录权限申请的状态
    private boolean isRequestPermission;

    //微信登录是否使用SDK配置的AppId
    public boolean isFromSDK = true;
    public boolean isFromLimited = false;
    public boolean isSilenceLogin = false;
    //登录方式：0 自动登录，1 账号或游客登录
    public String loginType = "0";

    /**
     * Holds the last role passed to setGameRoleInfo, or the blank role from cleanGameRoleInfo; it
     * stays null until one of them runs.
     */
    private QGRoleInfo mRoleInfo;

    /**
     * Static, so the dialog built by the first showAdDialog call is reused for every later call
     * along with the Activity, listeners and callback it was built with.
     */
    private static Dialog dialog;

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that first
     * constructs this singleton.
     */
    Handler handler = new Handler();
    /**
     * Keeps the last non-empty saved "dontShow" value between runs of the runnable; the notice
     * opens only while it reads "false".
     */
    private String dontShow1 = "false";
    //满足公告展示条件时打开公告页面
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // An empty saved value leaves dontShow1 as it was, so a value read on an earlier run
            // still counts.
            String dontShow = QGSdkUtils.getString(mActivity, "dontShow");
            if (!TextUtils.isEmpty(dontShow)) {
                dontShow1 = dontShow;
            }
            // All five conditions must hold together, including noticeShowNode being exactly 2; if
            // any one fails, nothing is started and there is no retry.
            if (Constant.noticeShowNode == 2 && Constant.noticeTimesNeedShow
                    && dontShow1.equals("false") && Constant.noticeVersionNoIsEquals
                    && Constant.noticeChannelCodeShow) {
                // The "from" extra set to "notice" tells TempActivty which page to show; it needs
                // mActivity, so login must already have stored it.
                Intent intent = new Intent();
                intent.putExtra("from", "notice");
                intent.setClass(mActivity, TempActivty.class);
                mActivity.startActivity(intent);
            }
        }
    };

    /**
     * Never returns null; before any role is set, each call returns a new empty QGRoleInfo that is
     * not stored, so changes to it are lost.
     */
    public QGRoleInfo getRoleInfo() {
        if (mRoleInfo == null) {
            return new QGRoleInfo();
        }
        return mRoleInfo;
    }

    /**
     * Uses empty strings rather than nulls so that later reads of any role field, for example in
     * setGameRoleInfo parameters, give "" after logout.
     */
    public void cleanGameRoleInfo() {
        QGRoleInfo roleInfo = new QGRoleInfo();
        roleInfo.setRoleId("");
        roleInfo.setRoleName("");
        roleInfo.setRoleLevel("");
        roleInfo.setRolePower("");
        roleInfo.setBalance("");
        roleInfo.setVipLevel("");
        roleInfo.setPartyName("");
        roleInfo.setServerId("");
        roleInfo.setServerName("");
        mRoleInfo = roleInfo;
    }


    /**
     * Leaves every static Constant flag and DataManager entry untouched; only the singleton
     * reference is dropped.
     */
    public void destroy(){instance = null;}

    public static NutLoginManager getInstance() {
        if (instance == null) {
            instance = new NutLoginManager();
        }
        return instance;
    }

    public String getLoginType() {
        return loginType;
    }

    /**
     * Entry point the game calls to log in; the result arrives later through NutSdk's login
     * callback, not through a return value.
     */
    public void login(Activity act) {
        // When veMessageIsInit is set, the normal flow is skipped and the saved authToken and
        // lastChooseUid drive a token login through veGameLogin.
        if (Constant.veMessageIsInit) {

            String authToken = QGSdkUtils.getString(act, "authToken");
            String lastChooseUid = QGSdkUtils.getString(act, "lastChooseUid");
            veGameLogin(act, authToken, lastChooseUid);
        } else {
            QGCallBack sCallback = QGManager.getSwitchAccountCallback();
            com.quickgamesdk.callback.QGCallBack sCallback2 = com.quickgamesdk.QGManager.getSwitchAccountCallback();
            // Order matters: when a switch-account callback is registered (in either package),
            // login proceeds even if a session exists; otherwise a switch in progress ends here,
            // and an existing login is reported again.
            if (sCallback != null || sCallback2 != null) {
                // 已设置切换账号回调时，直接进入登录流程
            } else if (Constant.switchAccount) {
                // 如果正处于切换账号中,直接返回
                return;
            } else if (Constant.logined) {
                if (NutSdk.getInstance().getLoginCallback() != null) {
                    // Relies on the "userInfo" entry being present whenever Constant.logined is
                    // true; no request is made in this branch.
                    QGUserInfo userInfo = (QGUserInfo) DataManager.getInstance().getData("userInfo");
                    UserInfo ui = new UserInfo();
                    ui.setAge(userInfo.getuAge());
                    ui.setUid(userInfo.getUserdata().getUid());
                    ui.setUserName(userInfo.getUserdata().getUsername());
                    ui.setLoginToken(userInfo.getUserdata().getToken());
                    ui.setRealName(userInfo.getCheckrealname() == 0);
                    NutSdk.getInstance().getLoginCallback().onSuccess(ui);
                }
                return;
            }

            // Reattaches the floating view only when it is detached and the activity held by
            // NutManager does not have one fixed local class name.
            if (FloatingView.get(act).isDetached() && !NutManager.getActivity().getLocalClassName().equals("com.joypiegame.rxjh.MainActivity")) {
                FloatingView.get(act).attach(act);
            }

            // Stored before any request starts; the toasts, notifyLoginFiled and every request
            // callback below read mActivity rather than act.
            this.mActivity = act;
            Constant.isNoticeShowed = false;

            // Stops the play-time writer from any earlier session; startCountTime restarts it only
            // after a login succeeds.
            WriteTimeUtils.getInstance().stopWriteTime();

            // Without initData, nothing else can run: a toast shows, the failure callback gets the
            // same localized text, and the login page is not opened.
            InitData initData = (InitData) DataManager.getInstance().getData("initData");
            if (initData == null) {
                QGSdkUtils.showToast(act,act.getString(act.getResources().getIdentifier("toast_text_not_init", "string", act.getPackageName())));
                notifyLoginFiled(mActivity.getString(mActivity.getResources().getIdentifier("toast_text_not_init", "string", mActivity.getPackageName())));
                return;
            }
            // Sets up the IWXAPI before the login page opens; repeat logins reuse it because
            // initWXLogin checks for an existing instance.
            if (QGConfig.isSupportWXLogin()) {
                getInstance().initWXLogin(act);
            }

            // Any non-empty saved value skips the permission prompt; a denial in requestPermission
            // saves "1" here, so later logins go straight to the login page.
            final String doNotAskAgain = QGSdkUtils.getString(act, "doNotAskAgain");
            if (TextUtils.isEmpty(doNotAskAgain)) {
                requestPermission(act);
            } else {
                gotoLogin(act);
            }
        }
    }

    /**
     * 动态申请权限
     */
    private void requestPermission(Activity act) {
        // Blocks a second prompt while one is open; both permission callbacks clear the flag
        // before they open the login page.
        if (isRequestPermission) {
            return;
        }
        isRequestPermission = true;
        String appName = QGSdkUtils.getAppName(act);
        // Stays 0 if the package lookup fails, which sends the request to the final branch with
        // the older storage permissions.
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Device API above 29 with target 30 or more asks for all-files access; for example device
        // 33 with target 33 takes this branch.
        if (Build.VERSION.SDK_INT > 29 && targetSdkVersion >= 30) {

            XXPermissions.with(act)
                    .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                    .interceptor(new PermissionInterceptor("“" + appName + "”正在向您获取“文件访问权限”，同意后，将用于储存/读取用户账号信息，保障账号的存储和自动登录。"))
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            isRequestPermission = false;
                            gotoLogin(act);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // Clear the guard first so a later login can prompt again; the login
                            // page opens whether or not the permission was granted.
                            isRequestPermission = false;
                            Toaster.showShort("未获取到存储权限，某些功能可能无法使用");
                            // Saving "1" makes the doNotAskAgain check in login skip this prompt
                            // on every later call.
                            QGSdkUtils.saveString(act, "doNotAskAgain", "1");
                            gotoLogin(act);
                        }
                    });
        } else if (Build.VERSION.SDK_INT <= 29 && targetSdkVersion >= 33) {
            XXPermissions.with(act)
                    .permission("android.permission.READ_MEDIA_IMAGES")
                    .permission("android.permission.READ_MEDIA_VIDEO")
                    .permission("android.permission.READ_MEDIA_AUDIO")
                    .interceptor(new PermissionInterceptor("“" + appName + "”正在向您获取“存储”，同意后，将用于储存/读取用户账号信息，保障账号的存储和自动登录。"))
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            isRequestPermission = false;
                            gotoLogin(act);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            isRequestPermission = false;
                            Toaster.showShort("未获取到存储权限，某些功能可能无法使用");
                            QGSdkUtils.saveString(act, "doNotAskAgain", "1");
                            gotoLogin(act);
                        }
                    });
        } else {
            // Covers every remaining case, including a failed target lookup (target 0) and device
            // API above 29 with target below 30.
            XXPermissions.with(act)
                    .permission("android.permission.READ_EXTERNAL_STORAGE")
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .interceptor(new PermissionInterceptor("“" + appName + "”正在向您获取“存储”权限，同意后，将用于储存/读取用户账号信息，保障账号的存储和自动登录。"))
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            isRequestPermission = false;
                            gotoLogin(act);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            isRequestPermission = false;
                            Toaster.showShort("未获取到存储权限，某些功能可能无法使用");
                            QGSdkUtils.saveString(act, "doNotAskAgain", "1");
                            gotoLogin(act);
                        }
                    });
        }
    }

    /**
     * The "from" extra set to "login_manager" tells LoginActivity it was opened by this manager.
     */
    private void gotoLogin(Activity act) {
        Intent intent = new Intent();
        intent.setClass(act, LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "login_manager");
        intent.putExtras(bundle);
        act.startActivity(intent);
    }

    /**
     * Logs in again with saved credentials and no UI; in veMessage mode it uses the saved
     * authToken instead of the account.
     */
    public void switchAccount(Activity act) {
        String currentLoginAccount = QGSdkUtils.getString(act, "currentLoginAccount");
        String currentLoginPassword = QGSdkUtils.getString(act, "currentLoginPassword");
        if (Constant.veMessageIsInit) {
            String authToken = QGSdkUtils.getString(act, "authToken");
            autoLoginByToken(authToken, "vegame");
        } else {
            // 如果密码长度大于30位,说明是token直接登录
            if (currentLoginPassword.length() > 30) {
                autoLoginByToken(currentLoginPassword, "local");
            } else {
                login(currentLoginAccount, currentLoginPassword);
            }
        }
    }

    /**
     * Saves uid and token first, so that a later login() in veMessage mode can reuse them, and so
     * that the success callback can match lastChooseUid.
     */
    public void veGameLogin(Activity act, String authToken, String uid) {
        mActivity = act;
        QGSdkUtils.saveString(act, "lastChooseUid", uid);
        QGSdkUtils.saveString(act, "authToken", authToken);
        autoLoginByToken(authToken, "vegame");
    }

    /**
     * On success it marks loginType "1"; only a bind user whose uid equals the saved lastChooseUid
     * leads on to getAccount with that user's own authToken.
     */
    private void login(final String account, final String password) {
        HttpRequest<QGUserInfo> httpRequest = new HttpRequest<QGUserInfo>() {
            @Override
            public void onSuccess(QGUserInfo bean) {
                NutLoginManager.getInstance().loginType = "1";
                List<QGUserInfo.BindUsers> userList = bean.getUserdata()
                        .getBindUsers();
                String lastChooseUid = QGSdkUtils.getString(mActivity, "lastChooseUid");
                for (QGUserInfo.BindUsers user : userList) {
                    if (user.getUid().equals(lastChooseUid)) {
                        getAccount(user.getAuthToken());
                    }
                }
            }

            @Override
            public void onFailed(int id, String error) {
                notifyLoginFiled(error);
            }
        };

        // Posts username and password; the "userInfo" key given to requestHttp is the entry that
        // getAccount and notifyLoginSuccessed later read.
        HttpRequest<QGUserInfo> httpRequests = httpRequest.addParameter(new QGParameter(mActivity)
                .addParameter("username", account)
                .addParameter("password", password)
                .create())
                .post()
                .setUrl(Constant.HOST + "/v1/user/loginByName");
        DataManager.getInstance().requestHttp(httpRequests, "userInfo");
    }

    /**
     * Same bind-user matching as the name login, but it sets loginType "0" and saves the matching
     * user's nickname, which notifyLoginSuccessed prefers for the welcome toast.
     */
    private void autoLoginByToken(String authToken, final String from) {
        HttpRequest<QGUserInfo> httpRequest = new HttpRequest<QGUserInfo>() {
            @Override
            public void onSuccess(QGUserInfo bean) {
                // Any exception while walking the bind users, such as missing user data, is
                // printed and ends the flow without a failure callback.
                try {
                    NutLoginManager.getInstance().loginType = "0";
                    List<QGUserInfo.BindUsers> userList = bean.getUserdata()
                            .getBindUsers();
                    String lastChooseUid = QGSdkUtils.getString(mActivity, "lastChooseUid");
                    for (QGUserInfo.BindUsers user : userList) {
                        if (user.getUid().equals(lastChooseUid)) {
                            QGSdkUtils.saveString(mActivity, "lastChooseUserNickName", user.getNickName());
                            getAccount(user.getAuthToken());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(int id, String error) {
                notifyLoginFiled(error);
            }
        };

        // The from argument does not reach the request; only authToken is posted to
        // /v1/user/autoLogin under the "userInfo" key.
        HttpRequest<QGUserInfo> request = httpRequest.addParameter(new QGParameter(mActivity).addParameter("authToken", authToken).create())
                .post()
                .setUrl(Constant.HOST + "/v1/user/autoLogin");
        DataManager.getInstance().requestHttp(request, "userInfo");
    }

    /**
     * Second step of every token or name login: it posts the chosen bind user's authToken and
     * merges the reply into the stored "userInfo" entry before reporting success.
     */
    public void getAccount(final String authToken) {
        HttpRequest<QGUserInfo> httpRequest = new HttpRequest<QGUserInfo>() {
            @Override
            public void onSuccess(QGUserInfo bean) {
                //记录登录状态
                if (Constant.noticeShowNode != 2) {
                    Constant.isLogined = true;
                }
                Constant.logined = true;
                try {
                    QGUserInfo userInfo = (QGUserInfo) DataManager.getInstance().getData("userInfo");
                    // Copies authtoken, uid and token from this reply into the stored entry; the
                    // username, age and bind users kept there come from the earlier request.
                    userInfo.setAuthtoken(bean.getAuthtoken());
                    userInfo.getUserdata().setUid(bean.getUserdata().getUid());
                    userInfo.getUserdata().setToken(bean.getUserdata().getToken());
                    UserInfo ui = new UserInfo();
                    ui.setAge(userInfo.getuAge());
                    ui.setUid(userInfo.getUserdata().getUid());
                    ui.setUserName(userInfo.getUserdata().getUsername());
                    ui.setLoginToken(userInfo.getAuthtoken());
                    ui.setRealName(userInfo.getCheckrealname() == 0);

                    // The slider bar is set up before notifyLoginSuccessed, and any exception in
                    // this block skips both steps without a failure callback.
                    SliderBarV2Manager.getInstance(mActivity).init();

                    NutLoginManager.this.notifyLoginSuccessed(2);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int id, String error) {
                notifyLoginFiled(error);
            }
        };

        // Passed to requestHttp without a key, so only the manual copy above updates the stored
        // "userInfo".
        HttpRequest<QGUserInfo> request = httpRequest.addParameter(new QGParameter(mActivity).addParameter("authToken", authToken).create())
                .post()
                .setUrl(Constant.HOST + "/v1/user/autoLogin");
        DataManager.getInstance().requestHttp(request);
    }

    /**
     * Guest login: it registers a visitor and reports straight to the given callback, not through
     * notifyLoginSuccessed or the SDK's login callback.
     */
    public void slienceLogin(final Activity activity, final LoginCallback callBack) {
        mActivity = activity;

        // The first line assigns mActivity, so the init check and its toast text can use it.
        if (DataManager.getInstance().getData("initData") == null) {
            QGSdkUtils.showToast(activity,mActivity.getString(mActivity.getResources().getIdentifier("toast_text_not_init", "string", mActivity.getPackageName())));
            callBack.onFailed(mActivity.getString(mActivity.getResources().getIdentifier("toast_text_not_init", "string", mActivity.getPackageName())));
            return;
        }
        HttpRequest<QGUserInfo> httpRequest = new HttpRequest<QGUserInfo>() {

            @Override
            public void onSuccess(QGUserInfo bean) {
                NutLoginManager.getInstance().loginType = "1";
                // isNewUser 1 fires the registration plugin first; the after-login plugin fires
                // for every successful reply, including one that is then blocked.
                if (bean.getUserdata().getIsNewUser() == 1) {
                    //新用户注册
                    PluginManager.getInstance().callPlugin(PluginNode.REGIST_SUCCESS, NutLoginManager.this.mActivity, PluginStatus.REGIST_SUCCESS, bean.getUserdata().getUid());
                }
                PluginManager.getInstance().callPlugin(PluginNode.AFTER_LOGIN, NutLoginManager.this.mActivity, PluginStatus.LOGIN_SUCCESS, bean.getUserdata().getUid());
                // A reply with id 40040 and non-zero age shows the limit dialog and reports
                // failure before any account is saved or page opened; age 0 with id 40040 goes on.
                if (bean.getId() == 40040 && bean.getuAge() != 0) {
                    //账号受防沉迷限制
                    showLimitedDialog(activity, bean.getMessage());
                    callBack.onFailed(bean.getMessage());
                    return;
                }

                // An empty upwd falls back to the authtoken, so the saved entry and the length
                // test below may hold a token rather than a password.
                String username = bean.getUserdata().getUsername();
                String password = bean.getUserdata().getUpwd();
                if (TextUtils.isEmpty(password)) {
                    password = bean.getAuthtoken();
                }
                saveAccountInfo(activity, username, password);

                //跳转到绑定
                if (password.length() < 32) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "slienceLogin_tryplay");
                    intent.putExtras(bundle);
                    intent.setClass(activity, TempActivty.class);
                    mActivity.startActivity(intent);
                }

                //未实名时跳转到实名认证
                if (bean.getCheckrealname() != 0 && bean.getCheckrealname() != -1) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "slienceLogin_cert");
                    intent.putExtras(bundle);
                    intent.setClass(activity, TempActivty.class);
                    mActivity.startActivity(intent);
                } else {
                    SliderBarV2Manager.getInstance(activity).init();
                }

                NutLoginManager.this.requestQGUserExtraInfo();
                //通知游戏游客登录成功
                UserInfo ui = new UserInfo();
                ui.setAge(bean.getuAge());
                ui.setUid(bean.getUserdata().getUid());
                ui.setUserName(username);
                ui.setLoginToken(bean.getUserdata().getToken());
                ui.setRealName(bean.getCheckrealname() == 0);
                callBack.onSuccess(ui);
            }

            @Override
            public void onFailed(int id, String msg) {
                // The callback runs before the long toast, and nothing is saved on failure.
                callBack.onFailed(msg);
                Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
            }

        };

        // Sends only the base parameters from QGParameter; the reply is kept under "userInfo" like
        // the other login requests.
        HttpRequest<QGUserInfo> request = httpRequest.addParameter(new QGParameter(mActivity).create()).post().setUrl(Constant.HOST + "/v1/user/registerVisitor");
        DataManager.getInstance().requestHttp(request, "userInfo");
    }


    /**
     * from is 2 when called by getAccount; 1 picks the nickname of the auto-login bind user, and
     * any other value also fires the switch-account callback.
     */
    public void notifyLoginSuccessed(int from) {
        Constant.reLogin = false;
        // Both reads use the "userInfo" entry that getAccount has just updated; the UserInfo below
        // carries userdata's token.
        List<QGUserInfo.BindUsers> userList = ((QGUserInfo) DataManager.getInstance().getData("userInfo")).getUserdata().getBindUsers();

        QGUserInfo userInfo = (QGUserInfo) DataManager.getInstance().getData("userInfo");
        UserInfo ui = new UserInfo();
        ui.setAge(userInfo.getuAge());
        ui.setUid(userInfo.getUserdata().getUid());
        ui.setUserName(userInfo.getUserdata().getUsername());
        ui.setLoginToken(userInfo.getUserdata().getToken());
        ui.setRealName(userInfo.getCheckrealname() == 0);

        // An empty bind-user list reports the failure message and returns, so none of the later
        // steps run.
        if (!userList.isEmpty()) {
            if (Constant.showStopAfter) {
                // With showStopAfter set, the game is told of success only after the product
                // status check succeeds; the rest of this method runs right away without waiting.
                NutManager.getProductStatus(mActivity, "login", new QGCallBack() {
                    @Override
                    public void onSuccess() {
                        Log.d("nutgame", "通知游戏登录成功");
                        NutSdk.getInstance().getLoginCallback().onSuccess(ui);
                        String hideFloatThisTime = QGSdkUtils.getString(mActivity, "hideFloatThisTime");
                        // The float shows when hideFloatThisTime is unset or "0"; any other value
                        // hides it unless a switch or logout is in progress.
                        if (!TextUtils.isEmpty(hideFloatThisTime) && hideFloatThisTime.equals("0")) {
                            NutManager.showFloat(true);
                        } else if (TextUtils.isEmpty(hideFloatThisTime)) {
                            NutManager.showFloat(true);
                        }

                        //切换账号或注销后重新登录时，主动展示悬浮图标
                        if (Constant.switchAccount) {
                            NutManager.showFloat(true);
                        } else if (Constant.isLogout) {
                            NutManager.showFloat(true);
                            Constant.isLogout = false;
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        Toaster.show("通知游戏登录失败");
                    }
                });

            } else {
                // Without the status check, success is reported at once and the float always
                // shows.
                NutSdk.getInstance().getLoginCallback().onSuccess(ui);
                NutManager.showFloat(true);
            }
        } else {
            NutSdk.getInstance().getLoginCallback().onFailed("当前游戏已停止注册");
            return;
        }
        // Each step below reads data this login stored: getRemand and requestQGUserExtraInfo use
        // the uid, and startCountTime reads age, real-name state and the timestamp.
        getRemand(mActivity);
        //更新切换账号的标志
        isAutoLogin = true;
        requestQGUserExtraInfo();
        //需计时的账号开始记录游戏时长
        startCountTime();

        //登录后欢迎弹窗，默认用户名过长时截断
        String lastChooseUserNickName = NutManager.getRealUserName();
        // Names longer than 11 characters keep 10 plus "..": "abcdefghijkl" (12) becomes
        // "abcdefghij.."; an 11-character name stays whole.
        if (lastChooseUserNickName.length() > 11) {
            lastChooseUserNickName = lastChooseUserNickName.substring(0, 10) + "..";
        }
        String realNickName = QGSdkUtils.getString(mActivity, "lastChooseUserNickName");
        // The loop has no break, so when several bind users have autoLogin 1, the last one's
        // nickname is used.
        if (from == 1) {
            if (!userList.isEmpty()) {
                for (QGUserInfo.BindUsers item : userList) {
                    if (item.getAutoLogin() == 1) {
                        realNickName = item.getNickName();
                    }
                }
            }
        } else {
            //通知游戏切换账号成功回调
            if (NutSdk.getInstance().getSwitchAccountCallback() != null) {
                NutSdk.getInstance().getSwitchAccountCallback().onSuccess(ui);

            }
        }

        //有昵称时用昵称欢迎, 否则用用户名
        if (!"".equals(realNickName)) {
            ToastLoginSuccess.makeText(mActivity, mActivity.getResources().getString(QGSdkUtils.getResId(mActivity, "R.string.qg_account_welcome")) + "," + realNickName, Toast.LENGTH_LONG).show();
        } else {
            ToastLoginSuccess.makeText(mActivity, mActivity.getResources().getString(QGSdkUtils.getResId(mActivity, "R.string.qg_account_welcome")) + "," + lastChooseUserNickName, Toast.LENGTH_LONG).show();
        }

        // Both flags are cleared after the welcome toast; LoginActivity.isShowing is a static
        // shared with that activity.
        Constant.hideFloat = false;
        LoginActivity.isShowing = false;

        //初始游戏加速器
        InitData initData = (InitData) DataManager.getInstance().getData("initData");
        // The accelerator starts only when a token is set and engineName is exactly "unity3d"; any
        // other engine skips it.
        String speedGameToken = initData.getSpeedConfig().getToken();
        if (!TextUtils.isEmpty(speedGameToken)) {
            String engineName = initData.getSpeedConfig().getEngineName();
            if (!TextUtils.isEmpty(engineName) && engineName.equals("unity3d")) {
                Log.e("nutgame", "initOther: 初始化alphaspeed");
                AlphaAsst.getInstance().init(mActivity, initData.getSpeedConfig());
            }
        }

        //获取开关
        QGConfig.isSupportAD();
        // Cleared after the float logic above has read it in the immediate path; the status-check
        // callback may run later and see false.
        Constant.switchAccount = false;
        // The red packet and marquee show unless their switch is exactly "1"; a missing value
        // shows them.
        if (!initData.getProductconfig().getRpDialogSwitch().equals("1")) {
            QGSdkUtils.showRedPack(mActivity);
        }
        if (!initData.getProductconfig().getRpScrollSwitch().equals("1")) {
            QGSdkUtils.showMarQ(mActivity);
        }
    }

    /**
     * Refreshes the reminder queues after login; until the reply arrives, Constant.remands keeps
     * its earlier contents.
     */
    public void getRemand(Activity activity) {
        String params = new QGParameter(activity).addParameter("uid", NutManager.getUID())
                .create();
        HttpRequest<String> httpRequest = new HttpRequest<String>() {
            @Override
            public void onSuccess(String bean) {

                JSONObject object = null;
                try {
                    object = new JSONObject(bean);
                    Iterator<String> iterator = object.keys();
                    // Both deques are rebuilt together, so index n of remandsKey names entry n of
                    // remands; only entries with status 1 are added, in key order.
                    Constant.remands = new ArrayDeque<>();
                    Constant.remandsKey = new ArrayDeque<>();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        JSONObject remand = object.getJSONObject(key);
                        if (remand.getInt("status") == 1) {
                            Constant.remandsKey.add(key);
                            Constant.remands.add(remand);
                        }
                    }
                } catch (JSONException e) {
                    // A parse error part-way leaves the entries added before it, while a transport
                    // failure leaves both deques empty.
                    Log.e("nutgame","onJSONException getRemand:" + e.getMessage());
                }
            }

            @Override
            public void onFailed(int id, String msg) {
                Constant.remands = new ArrayDeque<>();
                Constant.remandsKey = new ArrayDeque<>();
                Log.e("nutgame","onFailed getRemand:" + msg);
            }
        };
        HttpRequest<String> remand = httpRequest.addParameter(params).post().setUrl(Constant.HOST + "/v1/system/getRemind");

        DataManager.getInstance().requestHttp(remand);
    }

    /**
     * Forwards the message to the game's login callback with no local state change.
     */
    public void notifyLoginFiled(String msg) {
        NutSdk.getInstance().getLoginCallback().onFailed(msg);
    }

    /**
     * Local teardown runs first and always, and the float is kept during a switch; if no
     * "userInfo" exists, the method returns before the server logout and the logout callback.
     */
    public void logout(Activity act) {
        Constant.isLogined = false;
        Constant.logined = false;
        //关闭辅助悬浮窗
        VoucheDeleteViewManager.getInstance().hide();
        VoucheDeleteViewManager.getInstance().destroy();
        AssistangFloatViewManager.getInstance().destroy();
        NutManager.cancelCountDownTimer();
        WriteTimeUtils.getInstance().stopWriteTime();
        if (!Constant.switchAccount) {
            NutManager.hideFloat();
        }
        QGUserInfo info = (QGUserInfo) DataManager.getInstance().getData("userInfo");
        if (info == null) {
            return;
        }
        //通知服务端注销会话
        postSessionId();

        Object initData = DataManager.getInstance().getData("initData");
        // The slider bar is only stopped and destroyed when isShowFloat is "0" and an activity is
        // given.
        if ("0".equals(((InitData) initData).getProductconfig().getIsShowFloat())) {
            if (act != null) {
                SliderBarV2Manager.getInstance(act).stopDownLoad();
                SliderBarV2Manager.getInstance(act).destorySliderBar();
            }
        }
        // initData is saved before the clear and put back afterwards, so a later login passes its
        // init check.
        DataManager.getInstance().clear();
        DataManager.getInstance().putData("initData", initData);
        isAutoLogin = false;

        // Clears the saved screen settings, and cleanGameRoleInfo blanks the role so getRoleInfo
        // returns empty fields.
        QGSdkUtils.saveString(mActivity, "screenType", "");
        QGSdkUtils.saveString(mActivity, "windowRate", "");
        QGSdkUtils.saveString(mActivity, "barColor", "");
        cleanGameRoleInfo();
        if (NutSdk.getInstance().getLogoutCallback() != null) {
            NutSdk.getInstance().getLogoutCallback().onSuccess();
        }

        // Only the slider-bar activity is finished; any other caller keeps running.
        if (act instanceof GameSliderBarActivityV2) {
            act.finish();
        }
    }

    /**
     * Fetches wallet data for the current uid and stores it as "walletInfo"; a failure is only
     * logged, so the earlier entry stays.
     */
    public void requestQGUserExtraInfo() {
        String uid = NutManager.getUID();

        String params = new QGParameter(mActivity).addParameter("uid", uid)
                .create();
        HttpRequest<QGUserExtraInfo> httpRequest = new HttpRequest<QGUserExtraInfo>() {
            @Override
            public void onSuccess(QGUserExtraInfo bean) {
                DataManager.getInstance().putData("walletInfo", bean.getWalletInfo());
            }

            @Override
            public void onFailed(int id, String msg) {
                Log.e("quickgame", msg);
            }
        };
        HttpRequest<QGUserExtraInfo> request = httpRequest.addParameter(params).post().setUrl(Constant.HOST + "/v1/auth/getUserInfo");
        DataManager.getInstance().requestHttp(request, "userExtraInfo");
    }


    /**
     * 用当前登录账号的sessionId调用注销接口
     */
    public void postSessionId() {
        QGUserInfo userInfo = (QGUserInfo) DataManager.getInstance().getData("userInfo");
        String sessionId = userInfo.getUserdata().getSiId();
        String uid = NutManager.getUID();

        String params = new QGParameter(mActivity).addParameter("sessionId", sessionId)
                .addParameter("uid", uid)
                .create();
        HttpRequest<String> httpRequest = new HttpRequest<String>() {
            @Override
            public void onSuccess(String bean) {
            }

            @Override
            public void onFailed(int id, String msg) {
                Log.e("quickgame", msg);
            }
        };
        HttpRequest<String> logout = httpRequest.addParameter(params).post().setUrl(Constant.HOST + "/v1/auth/logout");
        DataManager.getInstance().requestHttp(logout);
    }

    /**
     * 用传入的sessionId调用注销接口
     *
     * @param sessionId
     */
    public void postSessionId(String sessionId) {
        String uid = NutManager.getUID();

        Log.e("logout", "uid" + uid);

        String params = new QGParameter(mActivity).addParameter("sessionId", sessionId)
                .addParameter("uid", uid)
                .create();
        HttpRequest<String> httpRequest = new HttpRequest<String>() {
            @Override
            public void onSuccess(String bean) {
            }

            @Override
            public void onFailed(int id, String msg) {
                Log.e("quickgame", msg);
            }
        };
        HttpRequest<String> logout = httpRequest.addParameter(params).post().setUrl(Constant.HOST + "/v1/auth/logout");
        DataManager.getInstance().requestHttp(logout);
    }

    //上报角色信息
    public void setGameRoleInfo(Activity act, QGRoleInfo roleInfo) {

        // Stored before the request, so getRoleInfo returns this role even when the report fails.
        mRoleInfo = roleInfo;

        HttpRequest<String> httpRequest = new HttpRequest<String>() {
            @Override
            public void onSuccess(String bean) {
                Log.d("quickgame", "setGameRoleInfo Success");
            }

            @Override
            public void onFailed(int id, String msg) {
                Log.e("nutgame","setGameRoleInfo onFailed: id=" + id + "    msg:" +  msg);
            }
        };
        // Every role field is sent as given; cleanGameRoleInfo leaves them as empty strings.
        HttpRequest<String> httpRequests = httpRequest.addParameter(new QGParameter(mActivity)
                .addParameter("uid", NutManager.getUID())
                .addParameter("gameRoleId", roleInfo.getRoleId())
                .addParameter("gameRoleName", roleInfo.getRoleName())
                .addParameter("serverId", roleInfo.getServerId())
                .addParameter("serverName", roleInfo.getServerName())
                .addParameter("gameRoleLevel", roleInfo.getRoleLevel())
                .addParameter("vipLevel", roleInfo.getVipLevel())
                .addParameter("partyName", roleInfo.getPartyName())
                .addParameter("rolePower", roleInfo.getRolePower())
                .addParameter("gameRoleBalance", roleInfo.getBalance())
                .create())
                .post()
                .setUrl(Constant.HOST + "/v1/auth/setGameRoleInfo");
        DataManager.getInstance().requestHttp(httpRequests);
    }

    //初始化并注册微信
    public void initWXLogin(Context context) {
        if (mWXApi == null) {
            mWXApi = WXAPIFactory.createWXAPI(context, QGConfig.getWXAppId());
            mWXApi.registerApp(QGConfig.getWXAppId());
            ThirdManager.getInstance().setIWXAPI(mWXApi);
        }
    }

    //使用指定的AppId初始化并注册微信
    public void initWXLogin(Context context, String appId) {
        // Marks that the game supplied the app id even when an instance already exists; this
        // overload does not hand the IWXAPI to ThirdManager.
        isFromSDK = false;
        if (mWXApi == null) {
            mWXApi = WXAPIFactory.createWXAPI(context, appId);
            mWXApi.registerApp(appId);
        }
    }

    public IWXAPI getIWXAPI(){
        return mWXApi;
    }

    /**
     * Starts play-time tracking unless the account is real-named and 18 or older; for example
     * checkrealname 0 with age 20 returns, while age 16 continues.
     */
    public void startCountTime() {
        QGUserInfo info = (QGUserInfo) DataManager.getInstance().getData("userInfo");
        int userAge = -1;
        if (info.getuAge() != -1) {
            userAge = info.getuAge();
        }
        if (info.getCheckrealname() == 0 && userAge >= 18) {
            Log.d("quickgame", "账号已实名并且大于18岁");
            return;
        }
        // The per-user file path joins external storage, "QGDir", the server date from
        // getStringDate, product id, channel id and uid.
        String cacheDirPath = Environment.getExternalStorageDirectory() + File.separator + "QGDir/"
                + getStringDate() + "/" + Constant.PRODUCT_ID + "/" + Constant.CHANNEL_ID + "/" + info.getUserdata().getUid();

        // Tracking starts only when ckPlayTime is 1, and it writes under cacheDirPath before
        // showing the dialog with the value 7.
        if (info.getCkPlayTime() == 1) {
            Log.d("quickgame", "cacheDirPath： " + cacheDirPath);
            WriteTimeUtils.getInstance().startWriteTime();
            WriteTimeUtils.getInstance().writeTime(mActivity, cacheDirPath);
            WriteTimeUtils.getInstance().showDiaLog(mActivity, 7);
        } else {
            Log.e("quickgame", "未在后台开启计时功能");
        }
    }

    /**
     * The "timestamp" entry is read as a string of seconds and multiplied by 1000 for
     * milliseconds, then formatted as yyyyMMdd in the default time zone.
     */
    public static String getStringDate() {
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
        String dateStr = dateformat.format(Long.valueOf((String) DataManager.getInstance().getData("timestamp")) * 1000);
        return dateStr;
    }

    /**
     * 删除最后一条保存的账号信息
     * @param activity
     */
    public void deleteTopAccount(Activity activity){
        JSONArray jsonArray = readAccountInfoFromFile(activity);
        jsonArray.remove(jsonArray.length()-1);
        if(jsonArray.length() != 0){
            QGSdkUtils.saveString(activity,"ACCOUNT_INFO",jsonArray.toString());
        }else{
            QGSdkUtils.saveString(activity,"ACCOUNT_INFO","");
        }
    }

    /**
     * Parses the "ACCOUNT_INFO" string; empty or unparsable content gives an empty array, so
     * callers never get null.
     */
    protected static JSONArray readAccountInfoFromFile(Activity activity) {
        String content = QGSdkUtils.getString(activity, "ACCOUNT_INFO");
        QGSdkUtils.readStringFromFile("ACCOUNT_INFO");
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(content);
        } catch (JSONException e) {
            jsonArray = new JSONArray();
        }
        return jsonArray;
    }

    /**
     * Shows a non-cancellable notice with the server message; no dialog shows when the stored user
     * has no bind users.
     */
    public void showLimitedDialog(final Activity activity, String message) {
        String sure = "我知道了";
        String cancel = "退出游戏";
        int isCertificated = ((QGUserInfo) DataManager.getInstance().getData("userInfo")).getCheckrealname();
        // For a real-named account (0) the left button text is blanked, leaving "退出游戏" as the only
        // labelled choice.
        if (isCertificated == 0) {
            sure = "";
        }
        List<QGUserInfo.BindUsers> userList = ((QGUserInfo) DataManager.getInstance().getData("userInfo")).getUserdata().getBindUsers();
        if (userList.size() < 1) {
            return;
        }
        final AlertDialog alertDialog = new AlertDialog(mActivity, null,
                "防沉迷提示", message, sure, cancel) {
            @Override
            public void onDismiss() {
            }
        };
        alertDialog.setClickListener(new AlertDialog.onClick() {
            @Override
            public void onLeftClick() {
                alertDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                // Reports the failure, finishes the given activity and ends the whole process with
                // System.exit.
                alertDialog.dismiss();
                NutSdk.getInstance().getLoginCallback().onFailed(
                        "防沉迷管控");
                activity.finish();
                System.exit(0);
            }
        });
        alertDialog.hideClose();
        alertDialog.show();
    }

    /**
     * Moves the account to the end of the saved list: for [A, B], saving A gives [B, A'] with a
     * new loginTime.
     */
    public void saveAccountInfo(Activity activity, String account, String password) {
        try {
            JSONArray jsonArray = readAccountInfoFromFile(activity);
            JSONArray newArray = new JSONArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String accountFromFile = obj.getString("account");
                // Entries for other accounts keep their order; the matching entry is dropped and
                // only supplies its old password.
                if (!account.equals(accountFromFile)) {
                    newArray.put(obj);
                } else {
                    String prePasswd = obj.getString("password");
                    // An empty new password reuses the decrypted old one, so re-saving an account
                    // without a password keeps its login.
                    if (prePasswd != null && "".equals(password)) {
                        password = QGSdkUtils.decryptAES(prePasswd, "0bca12318db1c422");
                    }
                }
            }
            // A null password saves the list without this account, which removes it.
            if (password == null) {
                QGSdkUtils.saveString(activity, "ACCOUNT_INFO", newArray.toString());
                return;
            }

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("account", account);
            // 加密密码
            jsonObj.put("password", QGSdkUtils.encryptAES(password, "0bca12318db1c422"));
            jsonObj.put("loginTime", System.currentTimeMillis());
            newArray.put(jsonObj);
            QGSdkUtils.saveString(activity, "ACCOUNT_INFO", newArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showAdDialog(final QGCallBack qgCallBack) {
        // Builds the dialog only on the first call; every later call shows the same instance
        // without rebuilding views or saving the date again.
        int theme = QGSdkUtils.getResId(mActivity, "R.style.qg_dialog_style");

        if (dialog == null) {
            dialog = new Dialog(mActivity, theme);
            Configuration cf = mActivity.getResources().getConfiguration();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(QGSdkUtils.getResId(mActivity, "R.layout.nut_ad_dialog"));
            dialog.setCanceledOnTouchOutside(false);

            ImageView nut_iv_customer_img = (ImageView) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_iv_customer_img"));
            RelativeLayout nut_rl_close = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_close"));
            final View nutViewCb = dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_view_cb"));
            RelativeLayout nut_cb_ad_dialog = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_cb_ad_dialog"));
            setTheme(nutViewCb);

            nut_rl_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    qgCallBack.onSuccess();
                    dialog.dismiss();
                }
            });

            nut_cb_ad_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle saves "0" when hiding the check mark and "1" when showing it, so
                    // the saved value follows what the user sees.
                    if(nutViewCb.getVisibility()==View.VISIBLE){
                        QGSdkUtils.saveString(mActivity,"dontShowAd","0");
                        nutViewCb.setVisibility(View.GONE);
                    }else{
                        QGSdkUtils.saveString(mActivity,"dontShowAd","1");
                        nutViewCb.setVisibility(View.VISIBLE);
                    }
                }
            });
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
            long timeMillis = System.currentTimeMillis();
            String todayDate = dateformat.format(timeMillis);
            // Saves today's date as "showAdTime" when the dialog is first built.
            QGSdkUtils.saveString(mActivity, "showAdTime", todayDate);

            RequestOptions options = new RequestOptions()
                    .transform(new RoundedCorners(10));
            Glide.with(mActivity)
                    .load(Integer.valueOf(QGSdkUtils.getResId(mActivity, "R.drawable.nut_ad_1"))).apply(options)
                    .into(nut_iv_customer_img);

            nut_iv_customer_img.setVisibility(View.VISIBLE);


            dialog.setCancelable(true);

            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            int width = SystemUtils.getScreenWidth(mActivity);
            int height = SystemUtils.getScreenHeight(mActivity);

            // Landscape uses 90% of screen height with width 1.35 times that, so height 1080 gives
            // 972 by 1312; portrait uses 90% of width with height 0.75 times that, so width 1080
            // gives 972 by 729.
            if (cf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.height = (int) (height * 0.9);
                params.width = (int) (params.height * 1.35);
            } else {
                params.width = (int) (width * 0.9);
                params.height = (int) (params.width * 0.75);
                Log.d("screeninfo", "width:" + width + " height:" + height);
            }

            dialog.getWindow().setAttributes(params);
            dialog.show();
        } else {
            dialog.show();
        }
    }

    /**
     * Picks the check-mark drawable by the theme's prefix; the first match wins, and an unknown
     * prefix leaves the layout's default background.
     */
    private void setTheme(View nutViewCb){
        InitData initData = (InitData) DataManager.getInstance().getData("initData");

        if (initData.getAppAuthInfo().getTheme().startsWith("1CC")) {
            nutViewCb.setBackgroundResource(QGSdkUtils.getResId(mActivity, "R.drawable.nut_bg_cb_ad_dialog_circle_center_blue"));
        } else if (initData.getAppAuthInfo().getTheme().startsWith("07C")) {
            nutViewCb.setBackgroundResource(QGSdkUtils.getResId(mActivity, "R.drawable.nut_bg_cb_ad_dialog_circle_center_green"));
        } else if (initData.getAppAuthInfo().getTheme().startsWith("404")) {
            nutViewCb.setBackgroundResource(QGSdkUtils.getResId(mActivity, "R.drawable.nut_bg_cb_ad_dialog_circle_center_black"));
        } else if (initData.getAppAuthInfo().getTheme().startsWith("663")) {
            nutViewCb.setBackgroundResource(QGSdkUtils.getResId(mActivity, "R.drawable.nut_bg_cb_ad_dialog_circle_center_purple"));
        } else if (initData.getAppAuthInfo().getTheme().startsWith("FC4")) {
            nutViewCb.setBackgroundResource(QGSdkUtils.getResId(mActivity, "R.drawable.nut_bg_cb_ad_dialog_circle_center_red"));
        } else if (initData.getAppAuthInfo().getTheme().startsWith("FF7")) {
            nutViewCb.setBackgroundResource(QGSdkUtils.getResId(mActivity, "R.drawable.nut_bg_cb_ad_dialog_circle_center_orange"));
        }

    }
}
