package com.valrevia.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.valrevia.NutManager;
import com.valrevia.NutSdk;
import com.valrevia.QGConfig;
import com.valrevia.activity.AnnouncementActivty;
import com.valrevia.alpha.AlphaAsst;
import com.valrevia.callback.InitCallback;
import com.valrevia.callback.QGCallBack;
import com.valrevia.constant.Constant;
import com.valrevia.entity.InitData;
import com.valrevia.entity.NoticeData;
import com.valrevia.entity.ProductStatusInfo;
import com.valrevia.net.HttpRequest;
import com.valrevia.net.QGParameter;
import com.valrevia.toast.Toaster;
import com.valrevia.utils.QGCrashHandler;
import com.valrevia.utils.QGSdkUtils;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NutInitManager {
    public static NutInitManager initManager;
    InitData initBean;
    private String product_id = "";
    public Activity mActivity = null;
    private String channelCode;
    public boolean useCPLogo = false;
    public boolean useCPFloatLogo = false;
    public boolean useGameboxLogo = false;
    public boolean useAvatar = false;
    public String cpuseAvatarPath = "";
    public String cpLogPath = "";
    public String cpFloatLogPath = "";
    public String cpGameBoxPath = "";

    private QGCallBack loginCallBack;
    private RelativeLayout nut_rl_close;
    private Dialog exitdialog;
    private boolean exitDialogIsShowing;
    InitCallback nutInitCallback;
    private Dialog dialog;
    private String dateStr;
    private Dialog dialogToInstall;
    private String productId;

    /**
     * The init callback is read once, when the instance is built. A callback set on NutSdk later
     * is only seen after destroy() and a new getInstance().
     */
    private NutInitManager() {
        nutInitCallback = NutSdk.getInstance().getInitCallback();
    }

    public void destroy() {
        // This only drops the static reference. The next getInstance() builds a fresh instance
        // with fresh state.
        initManager = null;
    }

    public static NutInitManager getInstance() {
        if (initManager == null) {
            initManager = new NutInitManager();
        }
        return initManager;
    }

    /**
     * 初始化
     */
    public void init(Activity activity, String product_code) {
        mActivity = activity;
        product_id = product_code;
        Constant.isInit = true;
        initDensity(activity);

        /*******崩溃信息*********/
        QGCrashHandler crashHandler = QGCrashHandler.getInstance();
        crashHandler.initCrashHandler(activity);

        int orientation = activity.getResources().getConfiguration().orientation;
        // The orientation is stored both in Constant and in preferences, "1" for portrait and "0"
        // for landscape. Any other orientation value leaves both as they were.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Constant.orientation = 1;
            QGSdkUtils.saveString(activity, "orientation", "1");
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Constant.orientation = 0;
            QGSdkUtils.saveString(activity, "orientation", "0");
        }

        try {
            // Constant.HOST is read when the request URL is built below, so the host must be reset
            // first.
            Constant.reSetHost(activity);
            initData(activity, product_code);
            DataManager.getInstance().init(activity);
            getExConfig(activity);

            HttpRequest<InitData> request = new HttpRequest<InitData>() {
                @Override
                public void onSuccess(InitData bean) {
                    initBean = bean;
                    Constant.sdkVersion = bean.getUiVersion();
                    // A missing forbidEmt keeps the earlier value in Constant.
                    if (bean.getForbidEmt() != null) {
                        Constant.forbidEmt = bean.getForbidEmt();
                    }
                    setTheme(bean);
                    // Sub-account display 0 turns on silent login.
                    NutLoginManager.getInstance().isSilenceLogin = bean.getProductconfig().getIsShowSubAccount() == 0;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The floating view is created on the UI thread. The class check uses
                            // NutManager.getActivity(), not mActivity, and skips the one named
                            // host activity.
                            if (!NutManager.getActivity().getLocalClassName().equals("com.joypiegame.rxjh.MainActivity")) {
                                QGFloatViewManager.getInstance().init(mActivity);
                            }
                        }
                    });
                    initOther(activity, bean);
                }

                @Override
                public void onFailed(int id, String message) {
                    QGSdkUtils.showToast(message);
                    if (nutInitCallback != null) {
                        nutInitCallback.onFailed(message);
                    }
                }
            }.addParameter(getInitParameter(activity))
                    .post()
                    .setUrl(Constant.HOST + "/v1/system/init")
                    .addHeader("Content-Type", "multipart/form-data");
            Log.d("quickgame", "init request");
            DataManager.getInstance().requestHttp(request, "initData");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("quickgame", "init request Exception:" + e.toString());
            if (nutInitCallback != null) {
                nutInitCallback.onFailed(e.getMessage());
            }
        }
    }

    private void initDensity(Activity activity) {
        DisplayMetrics appDisplayMetrics = activity.getResources().getDisplayMetrics();
        float appDensity = appDisplayMetrics.density;
        float appScaleDensity = appDisplayMetrics.scaledDensity;
        int appScreenWidth = appDisplayMetrics.widthPixels;
        // This scales the screen to 360 dp wide. For example, width 1440 px at density 3.5 gives
        // targetDensity 4.0, targetScaleDensity 3.5 × (4.0 / 3.5) = 4.0 when scaledDensity is 3.5,
        // and targetDensityDpi 640.
        float targetDensity = appScreenWidth / 360f;
        float targetScaleDensity = appScaleDensity * (targetDensity / appDensity);
        int targetDensityDpi = (int) (160 * targetDensity);

    }

    /**
     * 获取初始化时传入的Activity
     */
    public Activity getCurrentActivity() {
        return mActivity;
    }

    /**
     * 重新请求初始化
     */
    public void reInit(Activity activity, QGCallBack initCallback) {
        // This reuses the product id stored by init().
        Constant.PRODUCT_ID = product_id;
        Constant.reSetHost(activity);
        initData(activity, product_id);
        DataManager.getInstance().init(activity);

        HttpRequest<InitData> request = new HttpRequest<InitData>() {
            @Override
            public void onSuccess(InitData bean) {
                // Success only calls initCallback. Theme, the floating view and the other setup
                // from init() are not run again.
                initCallback.onSuccess();
            }

            @Override
            public void onFailed(int id, String message) {
                QGSdkUtils.showToast(activity, message);
                initCallback.onFailed(message);
            }
        }.addParameter(getInitParameter(activity))
                .post()
                .setUrl(Constant.HOST + "/v1/system/init");
        DataManager.getInstance().requestHttp(request, "initData");

    }

    public QGCallBack getLoginCallBack() {
        return loginCallBack;
    }

    /**
     * 获取公告
     */
    public void gainNotice(Activity activity, QGCallBack qgCallBack) {
        // The callback is kept so that getLoginCallBack() can return it after the notice flow.
        this.loginCallBack = qgCallBack;
        // 请求参数
        String parameter = new QGParameter(activity).create();
        HttpRequest<String> request = new HttpRequest<String>() {
            @Override
            public void onSuccess(String info) {
                Gson gson = new Gson();
                NoticeData noticeData = gson.fromJson(info, NoticeData.class);

                // The flag is cleared before evaluation and set again only when the before-login
                // notice is started.
                Constant.noticeIsShowing = false;
                showNotice(noticeData, qgCallBack);
            }

            @Override
            public void onFailed(int id, String message) {
                // A failed notice request still reports success, so login is not held up by
                // notices.
                qgCallBack.onSuccess();
            }
        }.addParameter(parameter)
                .post()
                .setUrl(Constant.HOST + "/v1/system/getNotice");
        DataManager.getInstance().requestHttp(request);
    }

    private void showNotice(NoticeData noticeData, QGCallBack qgCallBack) {
        List<NoticeData.TypeList> typeList = noticeData.getTypeList();
        boolean hasBeforeLoginNoticeShow = false;
        if (typeList != null && !typeList.isEmpty()) {
            for (NoticeData.TypeList list : typeList) {
                // Node "1" is the before-login notice. Its settings go into the beforeNotice
                // fields of Constant.
                if (list.getShowNode().equals("1")) {
                    Constant.beforeNoticeContent = list.getUrl();
                    Constant.beforeNoticeCreateTime = list.getCreateTime();
                    Constant.beforeNoticeChannelCode = list.getChannelCode();
                    Constant.beforeNoticeVersionNo = list.getVersionNo();
                    Constant.beforeNoticeTitle = list.getTitle();
                    // A showTimes value that is not numeric throws NumberFormatException out of
                    // onSuccess.
                    Constant.beforeNoticeTimes = Integer.parseInt(list.getShowTimes());
                    Constant.beforeNoticeShowUser = list.getUser();

                    String updateShowTime = QGSdkUtils.getString(mActivity, "updateShowTime");//2-12
                    String dontShow = QGSdkUtils.getString(mActivity, "dontShow");//false

                    //将公告创建时间和上次保存的创建时间进行比对，相同的，直接进行现有的次数判断。  不同的，将次数进行置0
                    String noticeCreateTime = QGSdkUtils.getString(mActivity, "noticeCreateTimeBefore");
                    // On the first run only the create time is saved;
                    // beforeNoticeCreateTimeIsEquals keeps its current value from Constant.
                    if (TextUtils.isEmpty(noticeCreateTime)) {
                        QGSdkUtils.saveString(mActivity, "noticeCreateTimeBefore", String.valueOf(Constant.beforeNoticeCreateTime));
                    } else {
                        Constant.beforeNoticeCreateTimeIsEquals = Constant.beforeNoticeCreateTime.equals(noticeCreateTime);
                        QGSdkUtils.saveString(mActivity, "noticeCreateTimeBefore", Constant.beforeNoticeCreateTime);
                    }
                    if (!Constant.beforeNoticeCreateTimeIsEquals) {
                        // A different create time means a new notice, so the shown count restarts
                        // at 0 and the new notice gets its full showTimes.
                        QGSdkUtils.saveString(mActivity, "NOTICE_TIMES", String.valueOf(0));
                    }

                    //将公告显示次数进行判断  false--不显示
                    int times = 0;
                    if (!TextUtils.isEmpty(QGSdkUtils.getString(mActivity, "NOTICE_TIMES"))) {
                        times = Integer.valueOf(QGSdkUtils.getString(mActivity, "NOTICE_TIMES"));
                    }
                    // Worked example with showTimes 3: stored counts 0, 1 and 2 pass and are saved
                    // as 1, 2 and 3; at 3, "3 < 3" is false and the notice stops. The count goes
                    // up here, before the channel and version checks, so a launch that is filtered
                    // out below still uses up one showing.
                    Constant.beforeNoticeTimesNeedShow = times < Constant.beforeNoticeTimes;
                    if (Constant.beforeNoticeTimesNeedShow) {
                        QGSdkUtils.saveString(mActivity, "NOTICE_TIMES", String.valueOf(++times));
                    }

                    Calendar currentCalendar = Calendar.getInstance();
                    // Calendar.MONTH counts from 0, hence the +1. The result has no zero padding
                    // (for example "2-12"), and it must match that form in updateShowTime to
                    // compare equal.
                    int month = currentCalendar.get(Calendar.MONTH) + 1;
                    int date = currentCalendar.get(Calendar.DATE);
                    final String showTime = month + "-" + date;

                    // 如果没有指定渠道 则所有渠道通用
                    if (TextUtils.isEmpty(Constant.beforeNoticeChannelCode)) {
                        Constant.beforeNoticeChannelCodeShow = true;
                    } else {
                        // 指定了渠道 则只有当前渠道才显示
                        Constant.beforeNoticeChannelCodeShow = Constant.beforeNoticeChannelCode.equals(Constant.CHANNEL_ID);
                    }

                    // 上次点击的是不再提示当前公告 判断时间是否为当前时间 相等 则不显示 不相等 则显示
                    if (dontShow.equals("true")) {
                        // A "do not show again" mark replaces the channel result computed just
                        // above. It hides the notice only on the same day as updateShowTime; on
                        // any other day the flag becomes true even if the channel did not match.
                        Constant.beforeNoticeChannelCodeShow = !showTime.equals(updateShowTime);
                    }

                    // 如果时间不相等 则两个条件都必须初始化 显示公告 避免另一个条件没进入条件判断  但是应该显示的条件
                    if (!Constant.beforeNoticeCreateTimeIsEquals) {
                        // A changed create time clears the "do not show again" mark and forces the
                        // channel flag true, whatever the channel check gave.
                        Constant.beforeNoticeChannelCodeShow = true;
                        QGSdkUtils.saveString(mActivity, "dontShow", "false");
                    }


                    // 如果没有指定版本 则所有版本通用  指定了版本号 只显示当前版本号下的
                    if (TextUtils.isEmpty(Constant.beforeNoticeVersionNo)) {
                        Constant.beforeNoticeVersionNoIsEquals = true;
                    } else {
                        // The version is compared as text against String.valueOf(VERSION_NAME).
                        Constant.beforeNoticeVersionNoIsEquals = Constant.beforeNoticeVersionNo.equals(String.valueOf(Constant.VERSION_NAME));
                    }
                    // All three flags must hold. When the notice starts, hasBeforeLoginNoticeShow
                    // makes the code below skip the status check, and this method does not call
                    // qgCallBack in that case.
                    if (Constant.beforeNoticeTimesNeedShow && Constant.beforeNoticeVersionNoIsEquals && Constant.beforeNoticeChannelCodeShow) {
                        Intent intent = new Intent();
                        intent.putExtra("from", "notice");
                        intent.setClass(mActivity, AnnouncementActivty.class);
                        Constant.noticeIsShowing = true;
                        mActivity.startActivity(intent);
                        Constant.NOTICE_NODE_BEFORE_LOGIN_IS_SHOWED = true;
                        hasBeforeLoginNoticeShow = true;
                    }
                } else if (list.getShowNode().equals("2")) {
                    // Node "2" only stores its settings in Constant; this branch starts no screen.
                    // Its create time and count use their own keys, so the two nodes count
                    // separately. The "dontShow" and "updateShowTime" keys are shared by both
                    // nodes.
                    Constant.noticeShowNode = Integer.parseInt(list.getShowNode());
                    Constant.noticeContent = list.getUrl();
                    Constant.noticeCreateTime = list.getCreateTime();
                    Constant.noticeChannelCode = list.getChannelCode();
                    Constant.noticeVersionNo = list.getVersionNo();
                    Constant.noticeTitle = list.getTitle();
                    Constant.noticeTimes = Integer.parseInt(list.getShowTimes());
                    Constant.noticeShowUser = list.getUser();

                    String updateShowTime = QGSdkUtils.getString(mActivity, "updateShowTime");//2-12
                    String dontShow = QGSdkUtils.getString(mActivity, "dontShow");//false

                    //将公告创建时间和上次保存的创建时间进行比对，相同的，直接进行现有的次数判断。  不同的，将次数进行置0
                    String noticeCreateTime = QGSdkUtils.getString(mActivity, "noticeCreateTime");
                    if (TextUtils.isEmpty(noticeCreateTime)) {
                        QGSdkUtils.saveString(mActivity, "noticeCreateTime", Constant.noticeCreateTime);
                    } else {
                        Constant.noticeCreateTimeIsEquals = Constant.noticeCreateTime.equals(noticeCreateTime);
                        QGSdkUtils.saveString(mActivity, "noticeCreateTime", Constant.noticeCreateTime);
                    }
                    if (!Constant.noticeCreateTimeIsEquals) {
                        QGSdkUtils.saveString(mActivity, "NOTICE_TIMES_AFTER", String.valueOf(0));
                    }

                    //将公告显示次数进行判断
                    int times = 0;
                    if (!QGSdkUtils.getString(mActivity, "NOTICE_TIMES_AFTER").equals("")) {
                        times = Integer.valueOf(QGSdkUtils.getString(mActivity, "NOTICE_TIMES_AFTER"));
                    }
                    Constant.noticeTimesNeedShow = times < Constant.noticeTimes;
                    if (Constant.noticeTimesNeedShow) {
                        QGSdkUtils.saveString(mActivity, "NOTICE_TIMES_AFTER", String.valueOf(++times));
                    }

                    Calendar currentCalendar = Calendar.getInstance();
                    int month = currentCalendar.get(Calendar.MONTH) + 1;
                    int date = currentCalendar.get(Calendar.DATE);
                    final String showTime = month + "-" + date;

                    // 如果没有指定渠道 则所有渠道通用
                    if (TextUtils.isEmpty(Constant.noticeChannelCode)) {
                        Constant.noticeChannelCodeShow = true;
                    } else {
                        // 指定了渠道 则只有当前渠道才显示
                        Constant.noticeChannelCodeShow = Constant.noticeChannelCode.equals(Constant.CHANNEL_ID);
                    }

                    // 上次点击的是不再提示当前公告 判断时间是否为当前时间 相等 则不显示 不相等 则显示
                    if (dontShow.equals("true")) {
                        Constant.noticeChannelCodeShow = !showTime.equals(updateShowTime);
                    }

                    // 如果时间不相等 则两个条件都必须初始化 显示公告 避免另一个条件没进入条件判断  但是应该显示的条件
                    if (!Constant.noticeCreateTimeIsEquals) {
                        Constant.noticeChannelCodeShow = true;
                        QGSdkUtils.saveString(mActivity, "dontShow", "false");
                    }

                    // 如果没有指定版本 则所有版本通用  指定了版本号 只显示当前版本号下的
                    if (TextUtils.isEmpty(Constant.noticeVersionNo)) {
                        Constant.noticeVersionNoIsEquals = true;
                    } else {
                        Constant.noticeVersionNoIsEquals = Constant.noticeVersionNo.equals(String.valueOf(Constant.VERSION_NAME));
                    }
                }
            }
            if (!hasBeforeLoginNoticeShow) {
                // With showStopAfter set, the status check is done through QGSdkUtils, and login
                // starts directly on success. qgCallBack is not called on this path, and a failure
                // is ignored.
                if (Constant.showStopAfter) {
                    QGSdkUtils.getProductStatus(mActivity, "login", new QGCallBack() {
                        @Override
                        public void onSuccess() {
                            NutLoginManager.getInstance().login(mActivity);
                        }

                        @Override
                        public void onFailed(String msg) {

                        }
                    });
                } else {
                    getProductStatus(qgCallBack);
                }
            }
        } else {
            // When the list is null or empty and showStopAfter is set, success is reported at once
            // without any status check.
            if (Constant.showStopAfter) {
                qgCallBack.onSuccess();
            } else {
                getProductStatus(qgCallBack);
            }
        }
    }

    /**
     * 获取游戏信息
     */
    public void getProductStatus() {
        // The isInit flag set in init() is cleared as soon as status checking starts.
        Constant.isInit = false;
        // 请求参数
        String parameter = new QGParameter(mActivity).create();
        HttpRequest<String> request = new HttpRequest<String>() {
            @Override
            public void onSuccess(String info) {

                try {
                    // 首先只从json中取出状态码，处理是否继续加载下方的请求
                    JSONObject jsonObject = new JSONObject(info);
                    int status = jsonObject.getInt("status");
                    // 获取下载地址
                    Constant.GAMEBOX_DOWNLOADURL = jsonObject.getString("appLink");
                    QGSdkUtils.saveString(mActivity, "appLink", jsonObject.getString("appLink"));
                    // Status 0 or 1 ends here. If "appLink" is missing, the JSONException is only
                    // logged and parsing goes on below, so status 1 can still reach the dialog
                    // branch.
                    if (status == 0 || status == 1) {
                        return;
                    }
                } catch (JSONException e) {
                    Log.e("nutgame", "getProductStatus: " + e.getMessage());
                }

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(info);
                } catch (JSONException e) {
                    // Text that is not JSON leaves onSuccess as a RuntimeException.
                    throw new RuntimeException(e);
                }
                ProductStatusInfo psif = JSON.parseObject(jsonObject.toString(), ProductStatusInfo.class);
                productId = psif.getInfo().getProductId();
                if (psif.getStatus() == 1 || psif.getStatus() == -1) {
                    if (psif.getInfo().getSdkOpenWindowStatus().equals("1")) {
                        showPreviewDialog(psif, new QGCallBack() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFailed(String msg) {

                            }
                        });
                    } else {
                        // 获取到时间戳，进行转换成时间字符串
                        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        // eventTime holds seconds, and SimpleDateFormat needs milliseconds:
                        // "1700000000" becomes 1700000000000 ms. Formatting uses the device's
                        // default time zone.
                        dateStr = dateformat.format(Long.parseLong(psif.getInfo().getEventTime()) * 1000L);
                    }

                } else {
                    if (psif.getStatus() == 3) {
                        showStopGameDialog(psif, new QGCallBack() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFailed(String msg) {

                            }
                        });
                    }
                }
                Log.d("productStatus", info);
            }

            @Override
            public void onFailed(int id, String message) {
                Constant.isInit = false;
                Log.d("productStatus", message);
            }
        }.addParameter(parameter)
                .post()
                .setUrl(Constant.HOST + "/v1/productStatus");
        DataManager.getInstance().requestHttp(request);
    }

    /**
     * 获取游戏信息
     */
    public void getProductStatus(QGCallBack qgCallBack) {
        Constant.isInit = false;
        // 请求参数
        String parameter = new QGParameter(mActivity).create();
        HttpRequest<String> request = new HttpRequest<String>() {
            @Override
            public void onSuccess(String info) {
                try {
                    // 首先只从json中取出状态码，处理是否继续加载下方的请求
                    JSONObject jsonObject = new JSONObject(info);
                    int status = jsonObject.getInt("status");
                    // 获取下载地址
                    Constant.GAMEBOX_DOWNLOADURL = jsonObject.getString("appLink");
                    QGSdkUtils.saveString(mActivity, "appLink", jsonObject.getString("appLink"));
                    // Only status 0 returns early here. Statuses 1 and -1 go on to the dialog or
                    // the date string below.
                    if (status == 0) {
                        qgCallBack.onSuccess();
                        return;
                    }
                } catch (JSONException e) {
                    Log.e("nutgame", "getProductStatus: " + e.getMessage());
                }
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(info);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                ProductStatusInfo psif = JSON.parseObject(jsonObject.toString(), ProductStatusInfo.class);
                productId = psif.getInfo().getProductId();
                if (psif.getStatus() == 1 || psif.getStatus() == -1) {
                    if (psif.getInfo().getSdkOpenWindowStatus().equals("1")) {
                        showPreviewDialog(psif, new QGCallBack() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFailed(String msg) {

                            }
                        });
                    } else {
                        // 获取到时间戳，进行转换成时间字符串
                        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        dateStr = dateformat.format(Long.parseLong(psif.getInfo().getEventTime()) * 1000L);
                        // qgCallBack is called only for status 0 and for status 1 or -1 with the
                        // window status not "1". The dialog paths, status 3 and any other status
                        // never call it here.
                        qgCallBack.onSuccess();
                        // The toast position is moved to the center, 80 px down, only after
                        // success is reported.
                        Toaster.setGravity(Gravity.CENTER, 0, 80);
                    }

                } else {
                    if (psif.getStatus() == 3) {
                        showStopGameDialog(psif, new QGCallBack() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFailed(String msg) {

                            }
                        });
                    }
                }
                Log.d("productStatus", info);
            }

            @Override
            public void onFailed(int id, String message) {
                // The caller is told first; isInit is cleared afterwards.
                qgCallBack.onFailed(message);
                Constant.isInit = false;
                Log.d("productStatus", message);
            }
        }.addParameter(parameter)
                .post()
                .setUrl(Constant.HOST + "/v1/productStatus");
        DataManager.getInstance().requestHttp(request);
    }

    //渠道/第三方处理
    private void initOther(Activity activity, InitData bean) {
        //初始化客服配置
        QGConfig.init(activity);
        QGConfig.isSupportAD();
        // QGConfig.init must run before getServiceState reads the service configuration.
        if (QGConfig.getServiceState() == 2) {
            lauchCustomService(activity);
        }

        dealWithWechatPlugin(activity, bean);
        //回调初始化成功
        nutInitCallback.onSuccess();

        //下载登录页logo
        downloadLoginLogo(activity, bean.getProductconfig().getLogo());
        //下载悬浮窗logo
        downloadFloatLogo(activity, bean.getProductconfig().getFloatLogo());

        //下载盒子logo
        if (bean.getAppAuthInfo() != null && !bean.getAppAuthInfo().getAppLogo().equals("")) {
            downGameBoxLogo(activity, bean.getAppAuthInfo().getAppLogo());
        }
        //下载默认头像
        if (bean.getAppAuthInfo() != null && bean.getAppAuthInfo().getDefaultAvatar() != null) {
            downDefaultAvatar(activity, bean.getAppAuthInfo().getDefaultAvatar());
        }

        //下载主题
        if (bean.getAppAuthInfo() != null && !bean.getAppAuthInfo().getTheme().equals("")) {
            loadSkin(bean.getAppAuthInfo().getTheme());
        }

        bindTokenService(activity.getApplicationContext());
        if (bean.getSpeedConfig() != null) {
            Constant.alphaChannelCode = bean.getSpeedConfig().getChannelCode();
            Constant.alphaAppKey = bean.getSpeedConfig().getAppKey();
            if (bean.getAppAuthInfo() != null && !TextUtils.isEmpty(bean.getAppAuthInfo().getTheme())) {
                // The theme is copied to Constant only when a speed config is present.
                Constant.themeString = bean.getAppAuthInfo().getTheme();
            }
            if (!TextUtils.isEmpty(bean.getSpeedConfig().getToken())) {
                Constant.alphaToken = bean.getSpeedConfig().getToken();
                String engineName = bean.getSpeedConfig().getEngineName();//引擎名称
                // Speed-up starts only with a non-empty token and an engine name that is set and
                // is neither "unity3d" nor "empty".
                if (!TextUtils.isEmpty(engineName) && !engineName.equals("unity3d") && !engineName.equals("empty")) {

                    //初始化加速服务
                    Log.e("nutgame", "initOther: 初始化alphaspeed");
                    AlphaAsst.getInstance().init(mActivity, bean.getSpeedConfig());
                }
            }
        }
    }

}
