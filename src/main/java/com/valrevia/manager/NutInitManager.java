/*
 * Starts the SDK for a host Activity and decides what the player sees before login. init records
 * the activity and product code, installs the crash handler, saves the orientation, resolves the
 * channel id, reads the asset config and posts the init request. On success it applies the theme,
 * starts the float view, downloads logos, loads the skin, binds the token service and may start
 * the speed service. gainNotice and getProductStatus then pick between an announcement screen, a
 * preview overlay, a stop dialog or going on to login. State is shared through static Constant
 * fields, saved preference strings and this singleton's mActivity, which init must set before any
 * dialog or notice method runs.
 */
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
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import com.bytedance.hume.readapk.HumeSDK;
import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.ChannelReader;
import com.valrevia.aidl.GetToken;
import com.valrevia.entity.QGRoleInfo;
import com.valrevia.entity.QGUserInfo;
import com.valrevia.skin.manager.listener.ILoaderListener;
import com.valrevia.skin.manager.loader.SkinManager;
import com.valrevia.utils.DeviceIdManager;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.PixelFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.valrevia.floatwindow.utils.SystemUtils;
import com.valrevia.utils.DensityUtil;
import java.util.concurrent.CountDownLatch;
import android.widget.RelativeLayout.LayoutParams;
import android.app.AlertDialog;
import android.net.Uri;
import com.valrevia.plugin.PluginManager;
import com.valrevia.plugin.PluginNode;
import com.valrevia.plugin.PluginStatus;

/**
 * Process-wide singleton reached through getInstance. Most methods read mActivity and the InitData
 * that DataManager keeps under the key "initData", so init has to run first and its request has to
 * succeed before the dialog and deep-link helpers can work.
 */
public class NutInitManager {
    /**
     * Holds the single instance that getInstance creates on first use. destroy only sets this back
     * to null; it dismisses no dialog and unbinds no service. The next getInstance then builds a
     * fresh instance, which reads the init callback from NutSdk again.
     */
    public static NutInitManager initManager;
    /**
     * Set to the parsed response in init's success handler. It is not assigned on failure and
     * reInit never assigns it, so it keeps the result of the last successful init call.
     */
    InitData initBean;
    /**
     * Product code passed to init. reInit reuses it to set Constant.PRODUCT_ID again, so reInit is
     * only meaningful after init has run at least once on this instance.
     */
    private String product_id = "";
    /**
     * Activity passed to init. Preference reads and writes, dialogs, overlays, deep links and the
     * announcement screen all go through it. It stays null until init runs, and methods that use
     * it do not check for null.
     */
    public Activity mActivity = null;
    /**
     * Channel code decoded from the Walle channel data in initChannelID. Because it is a field, a
     * value decoded by an earlier call is still here, and can be returned, when a later call finds
     * channel info but decodes nothing new.
     */
    private String channelCode;
    /**
     * Download flags, each set by its download method. A flag becomes true when the local file
     * already exists or the first progress update arrives, and false when the URL is empty or the
     * download reports an error.
     */
    public boolean useCPLogo = false;
    public boolean useCPFloatLogo = false;
    public boolean useGameboxLogo = false;
    public boolean useAvatar = false;
    /**
     * Local paths in the app's files directory for the matching downloads. A path is stored before
     * the download starts, so it is set even when the download later fails; check the matching use
     * flag before reading the file.
     */
    public String cpuseAvatarPath = "";
    public String cpLogPath = "";
    public String cpFloatLogPath = "";
    public String cpGameBoxPath = "";

    /**
     * Callback handed to the most recent gainNotice call. It is exposed through getLoginCallBack
     * and is null until gainNotice has run.
     */
    private QGCallBack loginCallBack;
    /**
     * Assigned only by showStopGameDialog. The other dialog methods declare local variables with
     * the same name, which hide this field.
     */
    private RelativeLayout nut_rl_close;
    /**
     * The current exit confirmation dialog. exitDialogIsShowing is set just before it is shown and
     * cleared by either of its buttons, so exiDialog never stacks a second copy.
     */
    private Dialog exitdialog;
    private boolean exitDialogIsShowing = false;
    /**
     * Captured once in the constructor. A callback registered on NutSdk after the first
     * getInstance call is not seen until destroy clears the singleton and a new instance is built.
     */
    InitCallback nutInitCallback;
    private Dialog dialog;
    /**
     * Formatted time string shared by getProductStatus, showRemovalDialog and showStopGameDialog.
     * Each writes it before use, so its value is whatever the last of them set.
     */
    private String dateStr;
    /**
     * Kept so gotoApp can skip opening a second install prompt while one is already showing.
     */
    private Dialog dialogToInstall;
    /**
     * Product id from the latest product status response or preview dialog. gotoApp sends it as
     * the "gameId" extra of the game-detail deep link.
     */
    private String productId;

    /**
     * Private so that instances only come from getInstance. It copies the init callback from
     * NutSdk at this moment; see the field note above.
     */
    private NutInitManager() {
        nutInitCallback = NutSdk.getInstance().getInitCallback();
    }

    /**
     * Clears only the static instance. Fields, open dialogs, overlays and the bound token service
     * are left as they are.
     */
    public void destroy() {
        initManager = null;
    }

    /**
     * Lazy creation with no locking. Concurrent first calls from two threads could each build an
     * instance, so call this first from one thread, normally the UI thread.
     */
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
        // Stores the activity and product code before anything else, because later steps and the
        // async callbacks read them. Constant.isInit stays true until a product status request
        // clears it.
        mActivity = activity;
        product_id = product_code;
        Constant.isInit = true;
        // initDensity only computes values from the current display metrics, for example a 1080 px
        // wide screen gives a target density of 1080 / 360 = 3.0.
        initDensity(activity);

        /*******崩溃信息*********/
        QGCrashHandler crashHandler = QGCrashHandler.getInstance();
        // Installed before any of the later steps, so those steps already run with the crash
        // handler in place.
        crashHandler.initCrashHandler(activity);

        // Portrait stores 1 and landscape stores 0, both in Constant.orientation and in the
        // "orientation" preference. Any other value, such as an undefined orientation, leaves both
        // unchanged from before.
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Constant.orientation = 1;
            QGSdkUtils.saveString(activity, "orientation", "1");
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Constant.orientation = 0;
            QGSdkUtils.saveString(activity, "orientation", "0");
        }

        // Everything from here runs inside one try. A RuntimeException thrown while decoding the
        // channel, or any failure while building the request, is caught below and reported through
        // nutInitCallback.onFailed instead of crashing the caller.
        try {
            // Must run before the request is built, because the URL below is Constant.HOST plus
            // the init path. initData then sets PRODUCT_ID and CHANNEL_ID, which the request
            // parameters are expected to carry.
            Constant.reSetHost(activity);
            initData(activity, product_code);
            DataManager.getInstance().init(activity);
            // Loads key=value pairs from the sdkconfig.txt asset into QGConfig. A missing file is
            // only logged, so init goes on without extra config.
            getExConfig(activity);

            // Success handler order: store the bean, copy the UI version and forbidEmt into
            // Constant, choose theme drawables, set the silent-login flag, post the float view
            // setup, then run initOther, which fires the success callback.
            HttpRequest<InitData> request = new HttpRequest<InitData>() {
                @Override
                public void onSuccess(InitData bean) {
                    // bindTokenService, gotoApp and other helpers read the init data back from
                    // DataManager under the key "initData", the same key passed to requestHttp
                    // below, rather than from this field.
                    initBean = bean;
                    Constant.sdkVersion = bean.getUiVersion();
                    // Only overwritten when the server sends a value, so a missing forbidEmt keeps
                    // the previous Constant value.
                    if (bean.getForbidEmt() != null) {
                        Constant.forbidEmt = bean.getForbidEmt();
                    }
                    // Sets the theme drawable names before initOther, so screens opened from the
                    // success callback already see the chosen colour set.
                    setTheme(bean);
                    // Silent login is on exactly when the product config's isShowSubAccount is 0;
                    // any other value turns it off.
                    NutLoginManager.getInstance().isSilenceLogin = bean.getProductconfig().getIsShowSubAccount() == 0;
                    // The float view is built on the UI thread. It is skipped when the activity
                    // returned by NutManager has the local class name shown below.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!NutManager.getActivity().getLocalClassName().equals("com.joypiegame.rxjh.MainActivity")) {
                                QGFloatViewManager.getInstance().init(mActivity);
                            }
                        }
                    });
                    // Runs on the response thread right after posting the float view work, so the
                    // float view may not exist yet when initOther and the success callback run.
                    initOther(activity, bean);
                }

                @Override
                public void onFailed(int id, String message) {
                    // A failed request shows the server message as a toast, then forwards the same
                    // message to the init callback when one is registered.
                    QGSdkUtils.showToast(message);
                    if (nutInitCallback != null) {
                        nutInitCallback.onFailed(message);
                    }
                }
            }.addParameter(getInitParameter(activity))
                    .post()
                    .setUrl(Constant.HOST + "/v1/system/init")
                    .addHeader("Content-Type", "multipart/form-data");
            // Logged just before the request is queued, which helps tell a failure to send apart
            // from a failure in the response.
            Log.d("quickgame", "init request");
            // The "initData" key ties this request to DataManager's stored init data, which later
            // code reads with getData("initData").
            DataManager.getInstance().requestHttp(request, "initData");
        } catch (Exception e) {
            // Catches setup failures only. Failures in the response arrive through onFailed above,
            // not here. getMessage can be null, so the callback may receive null.
            e.printStackTrace();
            Log.e("quickgame", "init request Exception:" + e.toString());
            if (nutInitCallback != null) {
                nutInitCallback.onFailed(e.getMessage());
            }
        }
    }

    /**
     * Derives a density that would make the screen 360 dp wide. Example: 1080 px width gives a
     * target density of 3.0 and a dpi of 160 * 3.0 = 480, and the scaled density is multiplied by
     * 3.0 / current density.
     */
    private void initDensity(Activity activity) {
        DisplayMetrics appDisplayMetrics = activity.getResources().getDisplayMetrics();
        float appDensity = appDisplayMetrics.density;
        float appScaleDensity = appDisplayMetrics.scaledDensity;
        int appScreenWidth = appDisplayMetrics.widthPixels;
        float targetDensity = appScreenWidth / 360f;
        float targetScaleDensity = appScaleDensity * (targetDensity / appDensity);
        int targetDensityDpi = (int) (160 * targetDensity);

    }

    /**
     * 获取初始化时传入的Activity
     */
    public Activity getCurrentActivity() {
        // Returns the activity given to the last init call, or null before init.
        return mActivity;
    }

    /**
     * 重新请求初始化
     */
    public void reInit(Activity activity, QGCallBack initCallback) {
        // Re-runs only the host and channel setup and the init request, using the product code
        // stored by init. Crash handler, orientation, getExConfig and every success side effect of
        // init are not repeated; the result only goes to initCallback.
        Constant.PRODUCT_ID = product_id;
        Constant.reSetHost(activity);
        initData(activity, product_id);
        DataManager.getInstance().init(activity);

        HttpRequest<InitData> request = new HttpRequest<InitData>() {
            @Override
            public void onSuccess(InitData bean) {
                // The new InitData is not applied here. Only the caller's callback learns that the
                // request worked.
                initCallback.onSuccess();
            }

            @Override
            public void onFailed(int id, String message) {
                // Unlike init, this failure path shows the toast with the given activity and
                // always calls initCallback.onFailed, so initCallback must not be null.
                QGSdkUtils.showToast(activity, message);
                initCallback.onFailed(message);
            }
        }.addParameter(getInitParameter(activity))
                .post()
                .setUrl(Constant.HOST + "/v1/system/init");
        DataManager.getInstance().requestHttp(request, "initData");

    }

    /**
     * Returns the callback stored by the latest gainNotice call, or null if gainNotice has not
     * run.
     */
    public QGCallBack getLoginCallBack() {
        return loginCallBack;
    }

    /**
     * 获取公告
     */
    public void gainNotice(Activity activity, QGCallBack qgCallBack) {
        // Stored before the request so that other code can reach it through getLoginCallBack while
        // the notice flow is running.
        this.loginCallBack = qgCallBack;
        // 请求参数
        String parameter = new QGParameter(activity).create();
        // Fetches the notice list. On success showNotice decides what to show; on failure the flow
        // goes straight on as if there were no notice.
        HttpRequest<String> request = new HttpRequest<String>() {
            @Override
            public void onSuccess(String info) {
                Gson gson = new Gson();
                // Gson maps the JSON onto NoticeData. A body that is not valid JSON throws here,
                // inside the success handler.
                NoticeData noticeData = gson.fromJson(info, NoticeData.class);

                // Reset before showNotice, which sets it back to true only when it actually opens
                // the announcement screen.
                Constant.noticeIsShowing = false;
                showNotice(noticeData, qgCallBack);
            }

            @Override
            public void onFailed(int id, String message) {
                // A failed notice request is not an error for the caller: onSuccess is called so
                // login can go on without notices.
                qgCallBack.onSuccess();
            }
        }.addParameter(parameter)
                .post()
                .setUrl(Constant.HOST + "/v1/system/getNotice");
        DataManager.getInstance().requestHttp(request);
    }

    /**
     * Walks the notice entries. Show node "1" is a before-login notice that may open
     * AnnouncementActivty now; node "2" only records state in Constant fields. Entries with any
     * other node are ignored. Afterwards the product status check runs only if no before-login
     * notice was opened.
     */
    private void showNotice(NoticeData noticeData, QGCallBack qgCallBack) {
        List<NoticeData.TypeList> typeList = noticeData.getTypeList();
        // Stays false unless a node "1" entry passes every check below. When it is true, neither
        // product status path at the end runs and qgCallBack is not called by this method.
        boolean hasBeforeLoginNoticeShow = false;
        // An empty or missing list goes to the else branch at the end, which still applies the
        // showStopAfter choice.
        if (typeList != null && !typeList.isEmpty()) {
            for (NoticeData.TypeList list : typeList) {
                // Each node "1" entry overwrites the beforeNotice fields, so with several such
                // entries the last one decides what is stored. Each one that passes its checks
                // starts its own announcement activity.
                if (list.getShowNode().equals("1")) {
                    Constant.beforeNoticeContent = list.getUrl();
                    Constant.beforeNoticeCreateTime = list.getCreateTime();
                    Constant.beforeNoticeChannelCode = list.getChannelCode();
                    Constant.beforeNoticeVersionNo = list.getVersionNo();
                    Constant.beforeNoticeTitle = list.getTitle();
                    // showTimes must be a decimal integer; anything else throws
                    // NumberFormatException and ends the loop.
                    Constant.beforeNoticeTimes = Integer.parseInt(list.getShowTimes());
                    Constant.beforeNoticeShowUser = list.getUser();

                    // Both preferences are shared between node 1 and node 2. updateShowTime holds
                    // a "month-day" string in the same form as showTime below, and dontShow holds
                    // "true" or "false".
                    String updateShowTime = QGSdkUtils.getString(mActivity, "updateShowTime");//2-12
                    String dontShow = QGSdkUtils.getString(mActivity, "dontShow");//false

                    //将公告创建时间和上次保存的创建时间进行比对，相同的，直接进行现有的次数判断。  不同的，将次数进行置0
                    String noticeCreateTime = QGSdkUtils.getString(mActivity, "noticeCreateTimeBefore");
                    // With no stored create time, the equality flag is not recomputed and keeps
                    // its earlier value in Constant. The current time is still stored, so the next
                    // run can compare against it.
                    if (TextUtils.isEmpty(noticeCreateTime)) {
                        QGSdkUtils.saveString(mActivity, "noticeCreateTimeBefore", String.valueOf(Constant.beforeNoticeCreateTime));
                    } else {
                        Constant.beforeNoticeCreateTimeIsEquals = Constant.beforeNoticeCreateTime.equals(noticeCreateTime);
                        QGSdkUtils.saveString(mActivity, "noticeCreateTimeBefore", Constant.beforeNoticeCreateTime);
                    }
                    // A create time different from the stored one means a new notice, so its
                    // display counter starts again at zero.
                    if (!Constant.beforeNoticeCreateTimeIsEquals) {
                        QGSdkUtils.saveString(mActivity, "NOTICE_TIMES", String.valueOf(0));
                    }

                    //将公告显示次数进行判断  false--不显示
                    int times = 0;
                    // Counter example: showTimes 3 and a stored count of 2 gives 2 < 3, so the
                    // notice may show and the count becomes 3. On the next run 3 < 3 is false and
                    // it is hidden. A missing count is read as 0.
                    if (!TextUtils.isEmpty(QGSdkUtils.getString(mActivity, "NOTICE_TIMES"))) {
                        times = Integer.valueOf(QGSdkUtils.getString(mActivity, "NOTICE_TIMES"));
                    }
                    // The counter is raised as soon as the count allows showing, even if the
                    // channel or version check below then stops the notice from opening.
                    Constant.beforeNoticeTimesNeedShow = times < Constant.beforeNoticeTimes;
                    if (Constant.beforeNoticeTimesNeedShow) {
                        QGSdkUtils.saveString(mActivity, "NOTICE_TIMES", String.valueOf(++times));
                    }

                    // Calendar.MONTH counts from 0, hence the + 1. The twelfth day of February
                    // gives "2-12", which is compared with the stored updateShowTime.
                    Calendar currentCalendar = Calendar.getInstance();
                    int month = currentCalendar.get(Calendar.MONTH) + 1;
                    int date = currentCalendar.get(Calendar.DATE);
                    final String showTime = month + "-" + date;

                    // 如果没有指定渠道 则所有渠道通用
                    if (TextUtils.isEmpty(Constant.beforeNoticeChannelCode)) {
                        // An empty channel code means the notice applies to every channel.
                        Constant.beforeNoticeChannelCodeShow = true;
                    } else {
                        // 指定了渠道 则只有当前渠道才显示
                        Constant.beforeNoticeChannelCodeShow = Constant.beforeNoticeChannelCode.equals(Constant.CHANNEL_ID);
                    }

                    // 上次点击的是不再提示当前公告 判断时间是否为当前时间 相等 则不显示 不相等 则显示
                    if (dontShow.equals("true")) {
                        // This replaces the channel result computed just above. When dontShow is
                        // "true", the flag only depends on whether today differs from the saved
                        // day, whatever the channel.
                        Constant.beforeNoticeChannelCodeShow = !showTime.equals(updateShowTime);
                    }

                    // 如果时间不相等 则两个条件都必须初始化 显示公告 避免另一个条件没进入条件判断  但是应该显示的条件
                    if (!Constant.beforeNoticeCreateTimeIsEquals) {
                        // Runs last among the channel rules, so a new notice is forced on and the
                        // saved "dontShow" is cleared, overriding both the channel filter and an
                        // older dismissal.
                        Constant.beforeNoticeChannelCodeShow = true;
                        QGSdkUtils.saveString(mActivity, "dontShow", "false");
                    }


                    // 如果没有指定版本 则所有版本通用  指定了版本号 只显示当前版本号下的
                    if (TextUtils.isEmpty(Constant.beforeNoticeVersionNo)) {
                        // An empty version number matches every app version. Otherwise it must
                        // equal String.valueOf(Constant.VERSION_NAME) exactly.
                        Constant.beforeNoticeVersionNoIsEquals = true;
                    } else {
                        Constant.beforeNoticeVersionNoIsEquals = Constant.beforeNoticeVersionNo.equals(String.valueOf(Constant.VERSION_NAME));
                    }
                    // All three checks must pass: count not used up, version match, and the
                    // channel/dismissal flag. The announcement URL travels as the "url" extra,
                    // tagged with "from" = "notice".
                    if (Constant.beforeNoticeTimesNeedShow && Constant.beforeNoticeVersionNoIsEquals && Constant.beforeNoticeChannelCodeShow) {
                        Intent intent = new Intent();
                        intent.putExtra("from", "notice");
                        intent.putExtra("url", Constant.beforeNoticeContent);
                        intent.setClass(mActivity, AnnouncementActivty.class);
                        // Set before starting the activity, so code that reads it during the
                        // launch already sees the notice as showing.
                        Constant.noticeIsShowing = true;
                        mActivity.startActivity(intent);
                        // Records in Constant that a before-login notice was opened, and makes the
                        // check after the loop skip the product status step.
                        Constant.NOTICE_NODE_BEFORE_LOGIN_IS_SHOWED = true;
                        hasBeforeLoginNoticeShow = true;
                    }
                } else if (list.getShowNode().equals("2")) {
                    // Node 2 saves the same details under the notice fields, keeping after-login
                    // state apart from before-login state, but opens nothing here.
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
                    // Uses its own "noticeCreateTime" key and "NOTICE_TIMES_AFTER" counter, so
                    // counts for node 1 and node 2 never mix. The "dontShow" and "updateShowTime"
                    // keys are still shared with node 1.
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
                    // Same counter rule as node 1: the stored count is compared with noticeTimes
                    // and raised when below it.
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
                        // Channel, dismissal and version rules match node 1. The results stay in
                        // Constant for whatever shows the after-login notice later.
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
            // Only reached when no before-login notice was opened. With showStopAfter the status
            // check goes through QGSdkUtils with the "login" tag and logs in directly on success,
            // without calling qgCallBack; otherwise getProductStatus decides when to call
            // qgCallBack.
            if (!hasBeforeLoginNoticeShow) {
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
            // No notices at all: with showStopAfter the caller goes on at once, otherwise the
            // product status check runs first.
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
        // Variant with no callback. isInit is cleared before the request is sent. Status 0 and 1
        // return right after the download link is saved, so of the later checks only -1 (preview
        // overlay or stored date) and 3 (stop dialog) have an effect here.
        Constant.isInit = false;
        // 请求参数
        String parameter = new QGParameter(mActivity).create();
        HttpRequest<String> request = new HttpRequest<String>() {
            @Override
            public void onSuccess(String info) {

                try {
                    // 首先只从json中取出状态码，处理是否继续加载下方的请求
                    JSONObject jsonObject = new JSONObject(info);
                    // A missing "status" or "appLink" key throws JSONException, which is only
                    // logged; the code then goes on to the full parse below.
                    int status = jsonObject.getInt("status");
                    // 获取下载地址
                    Constant.GAMEBOX_DOWNLOADURL = jsonObject.getString("appLink");
                    // The download link is stored in both Constant and preferences before the
                    // status is checked, so even a status that returns early records it.
                    QGSdkUtils.saveString(mActivity, "appLink", jsonObject.getString("appLink"));
                    if (status == 0 || status == 1) {
                        return;
                    }
                } catch (JSONException e) {
                    Log.e("nutgame", "getProductStatus: " + e.getMessage());
                }

                // The body is parsed a second time. If it is not valid JSON this throws
                // RuntimeException out of the success handler.
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(info);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                // fastjson maps the JSON onto ProductStatusInfo. getInfo() must be present, since
                // its product id is read next.
                ProductStatusInfo psif = JSON.parseObject(jsonObject.toString(), ProductStatusInfo.class);
                // Saved for gotoApp, which passes it as the deep link's game id.
                productId = psif.getInfo().getProductId();
                if (psif.getStatus() == 1 || psif.getStatus() == -1) {
                    // Window status "1" opens the preview overlay; in this variant its close
                    // button leads nowhere. Any other value only formats the event time into
                    // dateStr.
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
                        // The event time is in seconds; multiplying by 1000 gives the milliseconds
                        // SimpleDateFormat expects, for example "1700000000" becomes 1700000000000
                        // ms. It is formatted in the device's default time zone.
                        if (!TextUtils.isEmpty(psif.getInfo().getEventTime())) {
                            dateStr = dateformat.format(Long.parseLong(psif.getInfo().getEventTime()) * 1000L);
                        }
                    }

                } else {
                    // Status 3 opens the stop dialog, whose close button calls an empty callback
                    // here.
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
                // A failed request clears isInit as well and only logs the message.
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
        // Callback variant: every outcome that does not open a dialog reports to qgCallBack
        // directly. Dialog outcomes report when the dialog's close button is pressed. isInit is
        // cleared before sending.
        Constant.isInit = false;
        // 请求参数
        String parameter = new QGParameter(mActivity).create();
        HttpRequest<String> request = new HttpRequest<String>() {
            @Override
            public void onSuccess(String info) {
                try {
                    // 首先只从json中取出状态码，处理是否继续加载下方的请求
                    JSONObject jsonObject = new JSONObject(info);
                    // Same early parse as the variant above, except that only status 0 returns,
                    // and it calls onSuccess first.
                    int status = jsonObject.getInt("status");
                    // 获取下载地址
                    Constant.GAMEBOX_DOWNLOADURL = jsonObject.getString("appLink");
                    QGSdkUtils.saveString(mActivity, "appLink", jsonObject.getString("appLink"));
                    // Status 0 means nothing has to be shown, so the caller continues at once.
                    if (status == 0) {
                        qgCallBack.onSuccess();
                        return;
                    }
                } catch (JSONException e) {
                    Log.e("nutgame", "getProductStatus: " + e.getMessage());
                }
                // A malformed body that passed neither parse throws RuntimeException here, and
                // qgCallBack is never called.
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(info);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                ProductStatusInfo psif = JSON.parseObject(jsonObject.toString(), ProductStatusInfo.class);
                // Saved for the deep link in gotoApp before any dialog opens.
                productId = psif.getInfo().getProductId();
                if (psif.getStatus() == 1 || psif.getStatus() == -1) {
                    if (psif.getInfo().getSdkOpenWindowStatus().equals("1")) {
                        // The overlay's close button calls this inner callback, which forwards to
                        // qgCallBack. When whiteStatus is false the close button is hidden, so
                        // qgCallBack is not called from the overlay.
                        showPreviewDialog(psif, new QGCallBack() {
                            @Override
                            public void onSuccess() {
                                qgCallBack.onSuccess();
                            }

                            @Override
                            public void onFailed(String msg) {
                                qgCallBack.onFailed(msg);
                            }
                        });
                    } else {
                        // 获取到时间戳，进行转换成时间字符串
                        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        if (!TextUtils.isEmpty(psif.getInfo().getEventTime())) {
                            dateStr = dateformat.format(Long.parseLong(psif.getInfo().getEventTime()) * 1000L);
                        }
                        // qgCallBack is called here for status 1 or -1 with the window status not
                        // "1". The dialog paths call it from their close buttons, and any status
                        // other than 0, 1, -1 or 3 reports success below.
                        qgCallBack.onSuccess();
                        // Sets the toast position for later toasts: centred, 80 px lower. It runs
                        // after the caller's onSuccess has already returned.
                        Toaster.setGravity(Gravity.CENTER, 0, 80);
                    }

                } else {
                    if (psif.getStatus() == 3) {
                        // The stop dialog forwards its close to qgCallBack. Its back key opens the
                        // exit confirmation instead of closing the dialog.
                        showStopGameDialog(psif, new QGCallBack() {
                            @Override
                            public void onSuccess() {
                                qgCallBack.onSuccess();
                            }

                            @Override
                            public void onFailed(String msg) {
                                qgCallBack.onFailed(msg);
                            }
                        });
                    } else {
                        // Any status other than 0, 1, -1 or 3, such as 2 or 4, lets the caller
                        // continue.
                        qgCallBack.onSuccess();
                    }
                }
                Log.d("productStatus", info);
            }

            @Override
            public void onFailed(int id, String message) {
                // Reports failure before clearing isInit. The caller receives the raw message from
                // the network layer.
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
        // Called for its side effect only; the returned value is not read here.
        QGConfig.isSupportAD();
        // Service state 2 registers the customer service bean on a background thread; see
        // lauchCustomService.
        if (QGConfig.getServiceState() == 2) {
            lauchCustomService(activity);
        }

        // Copies the payment plugin on its own thread when the payment type list asks for it. The
        // copy is not awaited before the success callback below.
        dealWithWechatPlugin(activity, bean);
        //回调初始化成功
        if (nutInitCallback != null) {
            // The caller hears about success here, before logos finish downloading, the skin
            // loads, the token service binds or the speed service starts. Code in onSuccess must
            // not rely on those being ready.
            nutInitCallback.onSuccess();
        }

        //下载登录页logo
        downloadLoginLogo(activity, bean.getProductconfig().getLogo());
        //下载悬浮窗logo
        downloadFloatLogo(activity, bean.getProductconfig().getFloatLogo());

        //下载盒子logo
        if (bean.getAppAuthInfo() != null && !bean.getAppAuthInfo().getAppLogo().equals("")) {
            // The box logo is downloaded only when auth info exists and the logo URL is not "".
            // The avatar below only needs a non-null URL.
            downGameBoxLogo(activity, bean.getAppAuthInfo().getAppLogo());
        }
        //下载默认头像
        if (bean.getAppAuthInfo() != null && bean.getAppAuthInfo().getDefaultAvatar() != null) {
            downDefaultAvatar(activity, bean.getAppAuthInfo().getDefaultAvatar());
        }

        //下载主题
        if (bean.getAppAuthInfo() != null && !bean.getAppAuthInfo().getTheme().equals("")) {
            // The theme string is also the skin name: loadSkin appends ".skin" to it.
            loadSkin(bean.getAppAuthInfo().getTheme());
        }

        // The application context is used so the binding is tied to the application rather than to
        // one activity.
        bindTokenService(activity.getApplicationContext());
        // The speed config's channel code and app key are copied to Constant whenever the config
        // exists. The theme string is only copied when it is non-empty.
        if (bean.getSpeedConfig() != null) {
            Constant.alphaChannelCode = bean.getSpeedConfig().getChannelCode();
            Constant.alphaAppKey = bean.getSpeedConfig().getAppKey();
            if (bean.getAppAuthInfo() != null && !TextUtils.isEmpty(bean.getAppAuthInfo().getTheme())) {
                Constant.themeString = bean.getAppAuthInfo().getTheme();
            }
            if (!TextUtils.isEmpty(bean.getSpeedConfig().getToken())) {
                Constant.alphaToken = bean.getSpeedConfig().getToken();
                String engineName = bean.getSpeedConfig().getEngineName();//引擎名称
                // The speed service starts only when a token is present and the engine name is
                // non-empty and not "unity3d" or "empty".
                if (!TextUtils.isEmpty(engineName) && !engineName.equals("unity3d") && !engineName.equals("empty")) {

                    //初始化加速服务
                    Log.e("nutgame", "initOther: 初始化alphaspeed");
                    // Started with mActivity, which init set before the request was sent.
                    AlphaAsst.getInstance().init(mActivity, bean.getSpeedConfig());
                }
            }
        }
    }

    /**
     * Sets PRODUCT_ID and CHANNEL_ID, which getInitParameter's request is expected to carry.
     * initChannelID may throw RuntimeException, which reaches init's catch.
     */
    private void initData(Context context, String product_id) {
        Constant.PRODUCT_ID = product_id;

        Constant.CHANNEL_ID = initChannelID(context);

    }

    /**
     * Reads the channel id bundled inside another installed package named by the QGGAMEBOX_PACKAGE
     * meta-data. A missing or "default" value, or any failure opening that APK or its entry,
     * returns "default". The text read is returned untrimmed.
     */
    public String getGameBoxCpsCode(Context context){
        String boxpackage= QGConfig.getMetaData(context, "QGGAMEBOX_PACKAGE");
        Log.e("quickgame","getGameBoxCpsCode boxPackage:"+boxpackage);
        if(boxpackage==null|| boxpackage.equals("default")){
            return  "default";
        }else {
            try {
                // Finds the package's APK file, which is then opened as a zip to read the asset
                // file directly, without loading the package.
                PackageInfo box_packageInfo = context.getPackageManager().getPackageInfo(boxpackage, PackageManager.GET_ACTIVITIES);
                String sourceDir = box_packageInfo.applicationInfo.sourceDir;
                ZipFile zipFile = new ZipFile(new File(sourceDir));
                try {
                    // Asset files sit under "assets/" inside the APK. A missing entry gives null
                    // here, and the resulting exception falls through to the "default" return.
                    ZipEntry entry = zipFile.getEntry("assets/quickgame_sdk/channel_id.txt");
                    InputStream inputStream = zipFile.getInputStream(entry);
                    String cfgChannelId = readFromStream(inputStream);
                    Log.d("quickgame", "getGameBoxCpsCode:" + readFromStream(inputStream));
                    return  cfgChannelId;
                } finally {
                    // The finally closes the zip on both the return path and the error path.
                    zipFile.close();
                }
            } catch (Exception e) {
                Log.e("quickgame","getGameBoxCpsCode er:"+e.toString());
                e.printStackTrace();
            }
        }
        return  "default";
    }

    public String initChannelID(Context context) throws RuntimeException {
        //初始化读取渠道id
        // hume 获取渠道id
        String humeChannel = HumeSDK.getChannel(context);
        // The HumeSDK channel wins when it is non-empty and not the sentinel value compared below.
        // Otherwise the Walle channel is tried, then the bundled channel_id.txt, and finally
        // "nochannel".
        if (!TextUtils.isEmpty(humeChannel) && !humeChannel.equals("bytedance_hume")) {
            return humeChannel;
        }

        // 美团 获取渠道id
        try {
            // Checks that the Walle reader class is present. If it is missing, the exception is
            // only logged and the code goes on to the asset file.
            Class.forName("com.meituan.android.walle.ChannelReader");
            // Reads channel info written into the installed APK at the path returned by
            // getPackageCodePath. A null result skips straight to the asset file.
            ChannelInfo channelInfo = ChannelReader.get(new File(context.getPackageCodePath()));
            if (null != channelInfo) {
                // Two formats are handled: a non-empty channel string, or a "c" entry in the extra
                // info. A decoded channel code is returned; otherwise the code falls through to
                // the asset file.
                String encryptedString = channelInfo.getChannel();
                if (encryptedString != null && !encryptedString.isEmpty()) {
                    // String 获取 channelCode
                    encryptedString = encryptedString.replace(" ", "+");
                    // Everything after the first '=' is kept except the last character. Example:
                    // "k=abcdZ" gives indexNum 1 and substring(2, 6) = "abcd". Without '='
                    // indexNum is -1, so only the last character is dropped.
                    int indexNum = encryptedString.indexOf("=");
                    String key = encryptedString.substring(indexNum + 1, encryptedString.length() - 1);
                    String decryptedString = "";
                    try {
                        // The decrypted text must be JSON with a "channelCode" field. Any failure,
                        // including bad JSON, is rethrown as RuntimeException and propagates out
                        // of initChannelID to its caller.
                        decryptedString = QGSdkUtils.decryptAES(key, "YOUR_CHANNEL_AES_KEY");
                        JSONObject jsonObject = new JSONObject(decryptedString);
                        channelCode = jsonObject.getString("channelCode");
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
                else {
                    // Bytes 获取 channelCode
                    String cValue = (String) channelInfo.getExtraInfo().get("c");
                    // The extra-info format needs no trimming: spaces are turned back into '+', as
                    // in the string format, and the whole value is decrypted with the same key and
                    // JSON parsing.
                    if(!TextUtils.isEmpty(cValue)) {
                        // 替换回 + 号
                        String strFinal = cValue.replace(" ", "+");
                        String decryptedString = "";
                        try {
                            decryptedString = QGSdkUtils.decryptAES(strFinal, "YOUR_CHANNEL_AES_KEY");
                            Log.e("channelInfoBytes", decryptedString);
                            JSONObject jsonObject = new JSONObject(decryptedString);
                            channelCode = jsonObject.getString("channelCode");
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                    else {
                        Log.e("channelInfoBytes", "c信息为空");
                    }
                }

                // An empty result, which includes no "c" entry, skips to the asset file. A
                // channelCode left over from an earlier call is still returned here; see the field
                // note.
                if (!TextUtils.isEmpty(channelCode)) {
                    return channelCode;
                }
            }


        } catch (ClassNotFoundException e) {
            Log.e("nutgame", "ChannelReader.get:" + e.getMessage());
        }


        //获取安装包中的channelid
        String cfgChannelId;

        try {
            // The channel_id.txt asset is the last source. A missing file gives "nochannel", so
            // this method never returns null from this path.
            InputStream inputstream = context.getAssets().open("quickgame_sdk/channel_id.txt");
            cfgChannelId = readFromStream(inputstream);
            inputstream.close();
        } catch (IOException e) {
            cfgChannelId="nochannel";
            Log.d("quickgame", "channel_id.txt is not exist");
        }
        //删除外部cid文件
        String packageCfg = Environment.getExternalStorageDirectory() +
                File.separator + "quickgame" + File.separator + context.getPackageName()
                + File.separator + "cid.qg";
        // Any cid.qg file left at quickgame/<package name>/cid.qg on external storage is deleted
        // whenever this path is reached. The result of delete is not checked.
        File file = new File(packageCfg);
        if (file.exists()) {
            file.delete();
        }

        // Trimming removes a trailing newline or spaces from the asset text, for example " 1001\n"
        // becomes "1001".
        return  cfgChannelId.trim();
    }


    /**
     * True for a value that is null, empty or only spaces, or that equals "default", "null" or "0"
     * after trimming, ignoring case. For example " Default " gives true and "1001" gives false.
     */
    private boolean checkChannelId(String channelId) {
        return TextUtils.isEmpty(channelId) || "default".equalsIgnoreCase(channelId.trim())
                || "null".equalsIgnoreCase(channelId.trim()) || "".equals(channelId.trim()) || "0".equalsIgnoreCase(channelId.trim());
    }


    /**
     * Writes the channel id to the given path, creating parent folders and replacing an existing
     * file. The text is encoded with the platform default charset. Any failure is printed and
     * swallowed.
     */
    private void saveToChannelIdToPackage(String cfgChannelId, String path) {
        try {
            File file = new File(path);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(cfgChannelId.getBytes());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Reads sdkconfig.txt line by line into key/value pairs and hands them to QGConfig only if at
     * least one pair was found. A missing file is logged, and QGConfig's earlier extra config is
     * left unchanged.
     */
    public void getExConfig(Context ctx) {
        HashMap<String, Object> mExtraConfig = new HashMap<>();

        try {


            String configString = "";
            InputStream inputstream = ctx.getAssets().open("quickgame_sdk/sdkconfig.txt");
            InputStreamReader isr = new InputStreamReader(inputstream);
            BufferedReader br = new BufferedReader(isr);
            String line = "";

            // Lines are joined with "\n" and split again below, so blank lines become empty
            // entries that the split check skips.
            while ((line = br.readLine()) != null) {
                configString += line + "\n";
            }
            String[] configs = configString.split("\n");
            // If the first line is empty, the whole file is ignored, even when later lines hold
            // valid pairs.
            if (!configs[0].isEmpty()) {
                for (int i = 0; i < configs.length; i++) {
                    Log.d("quickgame", "XXX:" + i);
                    // Lines with no '=' are skipped, and so is "key=" with an empty value, because
                    // split drops the trailing empty part and leaves a single element.
                    if (configs[i].split("=").length < 2) {
                        continue;
                    }
                    String key = (configs[i].split("="))[0];

                    // Only the part between the first and second '=' is kept. For example
                    // "url=a=b" stores the key "url" with the value "a".
                    String value = (configs[i].split("="))[1];
                    Log.e("quickgame", "sdkconfig key ：" + key + "   value:" + value);
                    mExtraConfig.put(key, value);
                }
            }
            // Passing the map only when it is non-empty keeps an empty file from replacing
            // QGConfig's extra config.
            if (mExtraConfig.size() != 0) {
                QGConfig.setmExtraConfig(mExtraConfig);
            }

            inputstream.close();

        } catch (IOException e) {
            e.printStackTrace();
            Log.d("quickgame", "sdkconfig.txt is not exist: " + e.toString());
        }

    }

    /**
     * Returns the whole sdkconfig.txt with line breaks removed, so "a=1" and "b=2" become
     * "a=1b=2". Returns null when the file is missing.
     */
    public String readConfig(Context ctx) {
        String config = "";
        try {
            InputStream inputstream = ctx.getAssets().open("quickgame_sdk/sdkconfig.txt");
            InputStreamReader isr = new InputStreamReader(inputstream);
            BufferedReader br = new BufferedReader(isr);
            String line = "";

            while ((line = br.readLine()) != null) {
                config += line;
            }
            inputstream.close();
            return config;
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("quickgame", "sdkconfig.txt is not exist");

        }
        return null;
    }

    /**
     * Reads the stream to its end in 100-byte chunks, decoding each chunk as UTF-8. A read error
     * is printed, and the text read so far is returned. The stream is not closed here; callers
     * close it.
     */
    public String readFromStream(InputStream in) {
        int len = 0;
        StringBuffer sb = new StringBuffer();
        byte[] buf = new byte[100];

        try {
            while ((len = in.read(buf)) != -1) {
                sb.append(new String(buf, 0, len, "utf-8"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("quickgame", " readFromStream: " + sb.toString());
        return sb.toString();
    }
    /**
     * Returns the lines of qg_ipconfig.txt, or null when the file is missing. Trailing empty lines
     * are dropped by split, so "a\nb\n" gives ["a", "b"], while an empty file gives one empty
     * string.
     */
    public String[] getIPS(Context ctx) {
        try {
            String ipString = "";
            InputStream inputstream = ctx.getAssets().open("quickgame_sdk/qg_ipconfig.txt");
            InputStreamReader isr = new InputStreamReader(inputstream);
            BufferedReader br = new BufferedReader(isr);
            String line = "";

            while ((line = br.readLine()) != null) {
                ipString += line + "\n";
            }
            String[] ips = ipString.split("\n");

            inputstream.close();
            return ips;
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("quickgame", "qg_ipconfig.txt is not exist");
        }
        return null;

    }


    //初始化参数json
    public static String getInitParameter(Context ctx) {
        // Builds the device parameter set sent to the init and device-account endpoints. It is
        // static, so it only needs a Context and does not depend on init having run.
        QGParameter parameter = new QGParameter(ctx);
        parameter.addParameter("deviceName", Build.MODEL);
        // The UUID is sent both as "imei" and as the basis of "ismobiledevice": "1" when it is
        // non-empty, "0" otherwise.
        String imei = QGSdkUtils.getUuid(ctx);
        String deviceId = QGSdkUtils.getString(ctx, "device_id");
        // When no device_id has been saved, a fixed default id is sent so the parameter is never
        // empty.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "0000-0000-00000000-00000000";
        }
        //ismobiledevice默认为“0”，调用QGSdkUtils里面的方法，得到QGSdkUtils.getUuid(Context);
        // 得到的值，如果为空，那么ismobiledevice为“0”.反之,则ismobiledevice的值为1
        if (TextUtils.isEmpty(imei)) {
            parameter.addParameter("ismobiledevice", "0");
        } else {
            parameter.addParameter("ismobiledevice", "1");
        }
        // Index 0 is sent as the width, index 1 as the height and index 2 as the dpi.
        int cfg[] = QGSdkUtils.getScreenCfg(ctx);
        // jailbroken, network type, latitude and longitude are always sent as "0", and the country
        // code as "cn"; only the device, OS, language, screen and id fields vary.
        parameter.addParameter("isjailbroken", "0")
                .addParameter("pushToken", "")
                .addParameter("imei", imei)
                .addParameter("flashversion", "")
                .addParameter("countryCode", "cn").
                addParameter("osVersion", "" + Build.VERSION.SDK_INT).
                addParameter("javasupport", "1")
                .addParameter("osName", "android")
                .addParameter("defaultbrowser", "")
                .addParameter("osLanguage", QGSdkUtils.getLanguate())
                .addParameter("screenWidth", "" + cfg[0])
                .addParameter("device_id", deviceId)
                .addParameter("deviceTmpId", DeviceIdManager.getDeviceUUID(ctx))
                .addParameter("screenHeight", "" + cfg[1])
                .addParameter("dpi", "" + cfg[2])
                .addParameter("netType", "0")
                .addParameter("isEmt", "0")
                .addParameter("longitude", "0")
                .addParameter("latitude", "0");


        // create() turns the collected parameters into the request body string.
        return parameter.create();
    }

    /**
     * Opens the customer service chat through reflection, so nothing here links to the plugin
     * classes at compile time. Each step goes through invoke, which swallows its own failures, and
     * the outer catch covers missing classes and a null role.
     */
    public void showCustomService(Context ctx) {
        QGRoleInfo role = NutLoginManager.getInstance().getRoleInfo();
        try {
            Class CustomServiceBean = Class.forName("com.qk.plugin.customservice.CustomServiceBean");
            Object bean = CustomServiceBean.newInstance();

            Class QKCustomService = Class.forName("com.qk.plugin.customservice.QKCustomService");
            // The user id and name are only set when user info has been stored under "userInfo"; a
            // chat opened before login carries no user fields.
            QGUserInfo quserinfo = (QGUserInfo) DataManager.getInstance().getData("userInfo");
            if (quserinfo != null) {
                invoke(bean,"setUid",false,quserinfo.getUserdata().getUid());
                invoke(bean,"setUsername",false,quserinfo.getUserdata().getUsername());
            }
            // The app id depends on the host: hosts containing either substring shown get the
            // alternate id, all others the default.
            if (Constant.HOST.contains("x6xy")||Constant.HOST.contains("v6sy")) {
                invoke(bean, "setAppId", false, "YOUR_CUSTOM_SERVICE_APP_ID_ALT");
            }
            else {
                invoke(bean, "setAppId", false, "YOUR_CUSTOM_SERVICE_APP_ID");
            }

            // Role id, name, server name and VIP level come from NutLoginManager's role info. A
            // null role throws here, the outer catch stops the method, and the chat does not open.
            invoke(bean, "setNickNameId",false,role.getRoleId());
            invoke(bean, "setNickName",false,role.getRoleName());
            invoke(bean, "setNickNameNote",false,role.getServerName());
            invoke(bean, "setVipLevel",false,role.getVipLevel());
            // getInstance is called as a static method, so the receiver is the Class object and
            // invoke passes null as the target.
            Object instance = invoke(QKCustomService, "getInstance", true);
            invoke(instance, "setCustomServiceBean", false, bean);
            // The bean must be set on the service instance before goChatActivity, so the chat
            // screen opens with the app id and user data.
            invoke(instance, "goChatActivity", false,ctx);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化在线客服的方法
     * @param activity
     */
    public void lauchCustomService(final  Activity activity) {
        // Does nothing unless QGConfig reports customer service support. The work runs on a new
        // thread and only registers a bean with the app id; user and role data are added later by
        // showCustomService.
        if (QGConfig.isSupportCustomService()) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        Class CustomServiceBean = Class.forName("com.qk.plugin.customservice.CustomServiceBean");
                        Object bean = CustomServiceBean.newInstance();
                        if (Constant.HOST.contains("x6xy")||Constant.HOST.contains("v6sy")) {
                            invoke(bean, "setAppId", false, "YOUR_CUSTOM_SERVICE_APP_ID_ALT");
                        }
                        else {
                            invoke(bean, "setAppId", false, "YOUR_CUSTOM_SERVICE_APP_ID");
                        }

                        Class QKCustomService = Class.forName("com.qk.plugin.customservice.QKCustomService");
                        Object instance = invoke(QKCustomService, "getInstance", true);
                        invoke(instance, "setCustomServiceBean", false, bean);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Finds a method by exact parameter types and calls it. An Activity maps to Activity.class, a
     * String to String.class, anything else to its runtime class; a null parameter throws inside
     * the try. Any failure is printed and returns null.
     */
    private Object invoke(Object instant, String methodName, boolean isStatic, Object... parameters) {
        try {
            Class<?> parametersType[] = new Class[parameters.length];
            for (int i = 0; i < parameters.length; i++) {
                if (parameters[i] instanceof Activity) {
                    parametersType[i] = Activity.class;
                } else if (parameters[i] instanceof String) {
                    parametersType[i] = String.class;
                } else {
                    parametersType[i] = parameters[i].getClass();
                }

            }
            Class<?> clazz;
            // A Class argument is treated as the target type for static calls; any other object
            // supplies its own class.
            if (!(instant instanceof Class)) {
                clazz = instant.getClass();
            } else {
                clazz = (Class<?>) instant;
            }
            // getDeclaredMethod only sees methods declared on that exact class, not inherited
            // ones, and the parameter types must match exactly; a boxed Integer does not match an
            // int parameter.
            Method method = clazz.getDeclaredMethod(methodName, parametersType);
            return method.invoke(isStatic ? null : instant, parameters);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Caches the login logo under the files directory, named after the last URL segment:
     * ".../img/logo.png" becomes "logo.png". A file with that name already there is reused without
     * checking that it came from the same URL.
     */
    public void downloadLoginLogo(Context context, String strUrl) {
        String filename;
        // An empty URL means no custom logo: the flag is cleared, and cpLogPath keeps its earlier
        // value.
        if(TextUtils.isEmpty(strUrl)){
            Log.d("quickgame","CP没有配置登录logo图片");
            useCPLogo=false;
            return ;
        }

        filename = strUrl.substring(strUrl.lastIndexOf("/") + 1);
        File path = context.getFilesDir();
        File mLogoFile = new File(path, filename);
        String logoPath = mLogoFile.getAbsolutePath();
        cpLogPath = logoPath;
        if (mLogoFile.exists()) {
            Log.d("qg", "图片已存在");
            useCPLogo = true;
            return;
        }
        // The flag becomes true on the first progress update, before the download is finished, and
        // false if an error is reported.
        DataManager.getInstance().download(strUrl, logoPath, new DataManager.DownloadUpdateListener() {
            @Override
            public void onUpdate(int totalThread, int finished, int length) {
                useCPLogo = true;
            }

            @Override
            public void onDownloadError(String errorMsg) {
                useCPLogo = false;
            }
        });
    }
    /**
     * Same caching rule as downloadLoginLogo, for the float window icon, using cpFloatLogPath and
     * useCPFloatLogo.
     */
    public void downloadFloatLogo(Context context, String strUrl) {
        String filename;
        if(TextUtils.isEmpty(strUrl)){
            Log.d("quickgame","CP没有配置悬浮窗logo图片");
            useCPFloatLogo=false;
            return ;
        }
        filename = strUrl.substring(strUrl.lastIndexOf("/") + 1);
        File path = context.getFilesDir();
        File mLogoFile = new File(path, filename);
        String logoPath = mLogoFile.getAbsolutePath();
        cpFloatLogPath = logoPath;
        if (mLogoFile.exists()) {
            Log.d("qg", "图片已存在");
            useCPFloatLogo = true;
            return;
        }
        DataManager.getInstance().download(strUrl, logoPath, new DataManager.DownloadUpdateListener() {
            @Override
            public void onUpdate(int totalThread, int finished, int length) {
                useCPFloatLogo = true;
            }

            @Override
            public void onDownloadError(String errorMsg) {
                useCPFloatLogo = false;
            }
        });
    }

    /**
     * Same caching rule for the default avatar, using cpuseAvatarPath and useAvatar.
     */
    public void downDefaultAvatar(Context context, String strUrl) {
        String filename;
        if(TextUtils.isEmpty(strUrl)){
            Log.d("quickgame","CP没有配置默认头像logo图片");
            useAvatar = false;
            return;
        }
        filename = strUrl.substring(strUrl.lastIndexOf("/") + 1);
        File path = context.getFilesDir();
        File mLogoFile = new File(path, filename);
        String logoPath = mLogoFile.getAbsolutePath();
        cpuseAvatarPath = logoPath;
        if (mLogoFile.exists()) {
            Log.d("qg", "图片已存在");
            useAvatar = true;
            return;
        }
        DataManager.getInstance().download(strUrl, logoPath, new DataManager.DownloadUpdateListener() {
            @Override
            public void onUpdate(int totalThread, int finished, int length) {
                useAvatar = true;
            }
            @Override
            public void onDownloadError(String errorMsg) {
                useAvatar = false;
            }
        });
    }
    /**
     * Same caching rule for the box logo, using cpGameBoxPath and useGameboxLogo; the download
     * callbacks also log.
     */
    public void downGameBoxLogo(Context context, String strUrl) {
        String filename;
        if(TextUtils.isEmpty(strUrl)){
            Log.d("quickgame","CP没有配置盒子logo图片");
            useGameboxLogo = false;
            return;
        }
        filename = strUrl.substring(strUrl.lastIndexOf("/") + 1);
        File path = context.getFilesDir();
        File mLogoFile = new File(path, filename);
        String logoPath = mLogoFile.getAbsolutePath();
        cpGameBoxPath = logoPath;
        if (mLogoFile.exists()) {
            Log.d("quickgame", "图片已存在");
            useGameboxLogo = true;
            return;
        }
        DataManager.getInstance().download(strUrl, logoPath, new DataManager.DownloadUpdateListener() {
            @Override
            public void onUpdate(int totalThread, int finished, int length) {
                useGameboxLogo = true;
                Log.d("quickgame", "图片已存在1");
            }

            @Override
            public void onDownloadError(String errorMsg) {
                useGameboxLogo = false;
                Log.d("quickgame", "图片已存在2"+errorMsg);
            }
        });
    }




    public void bindTokenService(Context context){
        // Reads the init data stored by the init request, so this must run after that request has
        // succeeded; initOther calls it from the success path.
        InitData initData = (InitData) DataManager.getInstance().getData("initData");
        // Without auth info there is no package to bind to, so nothing is bound.
        if (initData.getAppAuthInfo() == null) {
            return;
        }
        // On connect, the binder is stored on NutLoginManager and asked for a token JSON. When
        // both "authToken" and "username" are non-empty, the account is saved and auto-login is
        // switched on. A disconnect does nothing.
        ServiceConnection conn = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                NutLoginManager.getInstance().getToken = GetToken.Stub.asInterface(service);
                try {
                    // getToken is a remote call; a RemoteException or bad JSON is caught below and
                    // only logged.
                    JSONObject json = new JSONObject(NutLoginManager.getInstance().getToken.getToken());
                    // getString throws when either key is missing, which skips the account save
                    // and leaves isAutoLogin as it was.
                    if (!json.getString("authToken").equals("") && !json.getString("username").equals("")) {
                        Log.d("quickgame", "游戏盒子服务绑定成功 ， onServiceConnected  username: " + json.getString("username"));

                        try {
                            // The account is saved only when init has set mActivity, but
                            // isAutoLogin is still set to true when it has not.
                            if(mActivity!=null){
                                NutLoginManager.getInstance().saveAccountInfo(mActivity, json.getString("username"), json.getString("authToken"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        NutLoginManager.getInstance().isAutoLogin = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("quickgame", "onServiceConnected  Exception: " + e.toString());
                }

            }
        };

        Intent intent = new Intent();
        intent.setAction("com.gamebox.getToken");
        // An explicit component: the auth package named by the init data and the fixed service
        // class name shown.
        ComponentName componentName = new ComponentName(initData.getAppAuthInfo().getAppPackage(), "com.quickgame.and.TokenService");
        intent.setComponent(componentName);
        // The package restriction is only added when useAppAuth is "1"; the explicit component
        // already names the same package.
        if (initData.getProductconfig().getUseAppAuth() != null) {
            if (initData.getProductconfig().getUseAppAuth().equals("1")) {
                intent.setPackage(initData.getAppAuthInfo().getAppPackage());
            }
        }
        // BIND_AUTO_CREATE starts the service if it is not running. The connection object lives
        // only in this method.
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }


    /**
     * 游戏盒子支持游戏更换皮肤
     * @param name
     */
    public void loadSkin(final String name) {
        // Loads the skin file "<name>.skin" through SkinManager; for the name "blue" it loads
        // "blue.skin". Start and the UI-thread callbacks only log; success posts an empty task to
        // the UI thread.
        SkinManager.getInstance().load(name + ".skin", new ILoaderListener() {
            @Override
            public void onStart() {
                //开始加载
                Log.d("quickgame", "load skin " + name);
            }

            @Override
            public void onSuccess() {
                // Callbacks go through mActivity, so skin loading needs init to have set it.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

                Log.d("quickgame", "load skin onSuccess");
            }

            @Override
            public void onFailed() {
                //加载失败
                mActivity.runOnUiThread(new Runnable() {
                    // The failure is logged on the UI thread; the current skin is left in place.
                    @Override
                    public void run() {
                        Log.e("quickgame", "skin load failed ："+ name);
                    }
                });


            }
        });


    }

    /**
     * 查询设备是否已注册过账号
     */
    public void getDeviceBindAccountResult(Activity context, QGCallBack callBack) {
        CountDownLatch countDownLatch = new CountDownLatch(1);

        // Asks the server whether this device already has an account, sending the same device
        // parameters as init. Error id 40050 fails with the message "this device has already
        // registered an account"; success and every other error let the caller continue.
        HttpRequest<String> getDeviceBindAccountResult = new HttpRequest<String>() {
            @Override
            public void onSuccess(String bean) {
                callBack.onSuccess();

            }

            @Override
            public void onFailed(int id, String message) {
                Log.e("quickgame", "getDeviceBindAccountResult failed: " + message);
                // Only this one error id blocks the caller; network failures and any other server
                // error are treated as success.
                if (id==40050){
                    callBack.onFailed("该设备已注册过账号");
                }else {
                    callBack.onSuccess();
                }


            }
        }.addParameter(NutInitManager.getInitParameter(context)).post().setUrl(Constant.HOST + "/v1/system/ckDevAccount");

        DataManager.getInstance().requestHttp(getDeviceBindAccountResult);
    }


    public void dealWithWechatPlugin(Context context, InitData bean) {
        // Runs on a background thread. For each payment type with id 88 it copies the bundled
        // QGPayPlugin.apk asset into the app's external files folder, replacing an earlier copy,
        // so several matching entries copy it several times.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < bean.getPaytypes().size(); i++) {
                    if (bean.getPaytypes().get(i).getPaytypeid() == 88) {

                        try {
                            // A missing asset throws IOException, which is logged and ends the
                            // whole loop through the return below.
                            InputStream assetsIS = context.getAssets().open("quickgame_sdk/QGPayPlugin.apk");
                            if (assetsIS != null) {
                                String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                                        File.separator +
                                        "nutgame" +
                                        File.separator +
                                        mActivity.getPackageName() +
                                        File.separator;
                                String filePath=context.getExternalFilesDir(null)+File.separator;
                                // Written under the Context's external files folder, which needs
                                // no storage permission.
                                File apkFile = new File(filePath + "QGPayPlugin.apk");
                                FileOutputStream assetsOS = null;
                                try {
                                    assetsOS = new FileOutputStream(apkFile);
                                    int len = -1;
                                    byte[] buf = new byte[1024];
                                    // Copies in 1 KB blocks until read returns -1. The finally
                                    // block closes both streams even when a write fails.
                                    while ((len = assetsIS.read(buf)) != -1) {
                                        assetsOS.write(buf, 0, len);
                                    }
                                    assetsOS.flush();
                                } finally {
                                    assetsIS.close();
                                    if (assetsOS != null) {
                                        assetsOS.close();
                                    }
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.d("quickgame", "dealWithWechatPlugin ex: " + e.toString());
                            // An IO error ends the thread's loop; later payment type entries are
                            // not checked.
                            return;
                        }


                    }
                }
            }
        }).start();
    }

    public void postInstallPath(Context context) {
        try {
            // Scans every installed application for this app's own package and reports its APK
            // path to the crash report endpoint under the event type "packInstallPath".
            for (ApplicationInfo al : context.getPackageManager().getInstalledApplications(0)) {
                if (al.packageName.equals(context.getPackageName())) {
                    Log.d("quickgame", "package: " + al.packageName + ", sourceDir: " + al.sourceDir);
                    // The install path travels in the "crashTarce" field, with SDK and game
                    // version, uid, network type, model and OS version; crashName is empty.
                    String params = new QGParameter(context)
                            .addParameter("sdkVersion", Constant.NUTGAME_VERSION)//上报SDK 版本号
                            .addParameter("gameVersion", Constant.VERSION_CODE)//上报游戏版本号
                            .addParameter("uid", NutManager.getUID())//上报uid
                            .addParameter("netType", QGSdkUtils.getNetworkType(context))//上报当前网络情况
                            .addParameter("deviceName", Build.MODEL)// 手机型号
                            .addParameter("osVersion", Build.VERSION.SDK_INT)//手机 os 版本
                            .addParameter("crashName", "")//奔溃下类名
                            .addParameter("evtType", "packInstallPath")//日志类型
                            .addParameter("crashTarce", al.sourceDir)// base.apk 安装路径
                            .create();
                    // The result is only logged either way.
                    HttpRequest<String> request = new HttpRequest<String>() {
                        @Override
                        public void onSuccess(String bean) {
                            Log.d("quickgame", " post cancle status: " + bean);
                        }

                        @Override
                        public void onFailed(int id, String message) {
                            Log.e("quickgame", "post faailed message: " + message);
                        }
                    }.addParameter(params).post().setUrl(Constant.HOST + "/v1/system/crashReport");

                    DataManager.getInstance().requestHttp(request);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("quickgame", " post exed" + e.toString());
        }
    }


    public void showPreviewDialog(ProductStatusInfo productStatusInfo,QGCallBack qgCallBack) {
        // Stores the product id first, so the "go to App" buttons deep-link to this product.
        this.productId = productStatusInfo.getInfo().getProductId();
        final Configuration configuration = mActivity.getResources().getConfiguration();
        // The preview is drawn as a view added straight to the WindowManager, not as a Dialog. The
        // FrameLayout fills the screen with a half-transparent black backdrop, 0x88 being the
        // alpha.
        FrameLayout overlay=new FrameLayout(mActivity);
        overlay.setBackgroundColor(0x88000000);

        // Inflated with the overlay as parent but not attached, so it gets FrameLayout layout
        // params, then added on the next line.
        View dialog = LayoutInflater.from(mActivity).inflate(QGSdkUtils.getResId(mActivity,"R.layout.nut_reservation_dialog"),overlay,false );

        overlay.addView(dialog);
        final WindowManager wm= (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        // Full-screen attached-dialog window. FLAG_NOT_FOCUSABLE keeps key events, including back,
        // away from it, and FLAG_NOT_TOUCH_MODAL lets touches outside its bounds go to windows
        // behind it.
        WindowManager.LayoutParams params=new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,PixelFormat.TRANSLUCENT);
        params.gravity=Gravity.CENTER;
        // The overlay stays until the close button removes it; nothing else in this class removes
        // it.
        wm.addView(overlay,params);
        RelativeLayout nut_rl_content = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_content"));
        // The content block's parent in the layout is a LinearLayout, hence this cast. In
        // landscape its width is fixed at 330 dp; portrait keeps the layout's width.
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
        // The View overload of setDialog is chosen here because this screen is a view tree, not a
        // Dialog.
        setDialog(dialog);


        // Window type "1" opens the app, "2" joins the group, and any other value labels the
        // button "share" but still calls gotoApp. A null type leaves the buttons with their layout
        // text and no listeners.
        if (productStatusInfo.getInfo().getSdkOpenWindowType() != null) {
            if (productStatusInfo.getInfo().getSdkOpenWindowType().equals("1")) { //跳转app

                nut_tv_goto.setText("前往App");
                // The bottom button and the custom image share one action, so tapping either does
                // the same thing.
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
        // An empty time or "0" shows "server opening time to be decided" and hides the time views.
        // Otherwise the seconds value is formatted like "yyyy-MM-dd HH:mm" in the local time zone.
        if (!TextUtils.isEmpty(productStatusInfo.getInfo().getEventTime())&&!"0".equals(productStatusInfo.getInfo().getEventTime())) {

            // This local dateStr hides the field of the same name, so the preview does not change
            // the shared value.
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
        // With no custom image the default text block is shown. With one, Glide loads it with 20
        // px rounded corners and the text block is hidden.
        if (TextUtils.isEmpty(productStatusInfo.getInfo().getSdkOpenWindowImg())) {
            nut_iv_customer_img.setVisibility(View.GONE);
            rl_content.setVisibility(View.VISIBLE);
        } else {
            nut_iv_customer_img.setVisibility(View.VISIBLE);
            rl_content.setVisibility(View.GONE);
            RequestOptions requestOptions = new RequestOptions().transform(new RoundedCorners(20));
            Glide.with(mActivity).load(productStatusInfo.getInfo().getSdkOpenWindowImg()).apply(requestOptions).into(nut_iv_customer_img);
        }
        // A local that hides the field of the same name. It is only visible when the product has
        // white status; otherwise the overlay has no close control.
        RelativeLayout nut_rl_close = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_close"));

        if (productStatusInfo.isWhiteStatus()) {
            nut_rl_close.setVisibility(View.VISIBLE);
        } else {
            nut_rl_close.setVisibility(View.GONE);
        }
        nut_rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is removed before qgCallBack.onSuccess, so the caller resumes with
                // the view already gone.
                wm.removeView(overlay);
                qgCallBack.onSuccess();
            }
        });
    }
    /**
     * Dialog-based form of the preview screen. The back key opens the exit confirmation instead of
     * closing it, and touches outside do nothing. The close button, shown only with white status,
     * dismisses it and calls qgCallBack.onSuccess.
     */
    public void showReservationDialog(ProductStatusInfo productStatusInfo, QGCallBack qgCallBack) {
        // Resources are found by name through QGSdkUtils.getResId, so the style and layout names
        // must exist in the host app's resources.
        int dialogThemeId =QGSdkUtils.getResId(mActivity,"R.style.qg_dialog_style");
        final Dialog dialog = new Dialog(mActivity, dialogThemeId);
        final Configuration configuration = mActivity.getResources().getConfiguration();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(QGSdkUtils.getResId(mActivity,"R.layout.nut_reservation_dialog"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is consumed only when it opens the exit dialog; other keys return
                // false and keep their normal handling.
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
        // The Dialog overload of setDialog sizes the inflated views before the window width is set
        // below.
        setDialog(dialog);


        // Button rules match showPreviewDialog: "1" app, "2" group, anything else labelled share
        // but still calls gotoApp.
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
        // Same time rule as the preview: an empty time or "0" shows "to be decided" and hides the
        // time views.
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
        // Dismissing before the callback frees the window before the caller continues.
        nut_rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                qgCallBack.onSuccess();
            }
        });


        // Cancelable is set to true, but the key listener above still consumes back.
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        //全屏显示
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Landscape dialogs are 360 dp wide. Portrait width depends on the aspect ratio and the
        // screen width in dp below.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏宽度固定
            params.width = QGSdkUtils.dp2px(mActivity, 360.0F);
        } else {
            int width = SystemUtils.getScreenWidth(mActivity);
            int height = SystemUtils.getScreenHeight(mActivity);
            // The ratio is width / height as doubles. Above 0.6, for example 1200 by 1920 = 0.625,
            // the dialog is 320 dp wide. Narrower screens choose by dp width.
            if (Double.parseDouble(String.valueOf(width)) / Double.parseDouble(String.valueOf(height)) > 0.6) {
                params.width = QGSdkUtils.dp2px(mActivity, 320.0F);
            } else {
                int screenWidthDp = DensityUtil.getScreenWidthDp(mActivity);
                // Below 400 dp: exactly 360 dp gets 280 dp and others get 320 dp. Above 600 dp:
                // 280 dp. Exactly 411 dp: 330 dp. Everything else from 400 to 600 dp: 300 dp.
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

        // The width only takes effect once these attributes are written back to the window.
        dialog.getWindow().setAttributes(params);
        dialog.show();
        // Shows the float window along with the dialog.
        NutManager.showFloat(true);


    }

    /**
     * Sizes the reservation layout's views for a Dialog. The casts assume each view's parent is a
     * RelativeLayout, except the four line containers, whose parents are LinearLayouts; a
     * different parent in the layout throws ClassCastException.
     */
    private void setDialog(Dialog dialog) {
        // Despite its name, this local is the customer image view; it only gets a 10 dp top margin
        // below.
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

        tv_main_title.setTextSize(DensityUtil.dpToSp(mActivity, 13));
        tv_sub_title.setTextSize(DensityUtil.dpToSp(mActivity, 11));
        nut_tv_goto.setTextSize(DensityUtil.dpToSp(mActivity, 12));
        LayoutParams rlp_close1 = (LayoutParams) nut_rl_close.getLayoutParams();
        rlp_close1.topMargin = DensityUtil.dpToPx(mActivity, 10);


        // The negative margins pull the 35 dp shadow strips back over the content edges, by 53 dp
        // on the left strip and 55 dp on the right one.
        LayoutParams rlp_nut_tv_left_shadow = (LayoutParams) nut_tv_left_shadow.getLayoutParams();
        rlp_nut_tv_left_shadow.width = DensityUtil.dpToPx(mActivity, 35);
        rlp_nut_tv_left_shadow.rightMargin = DensityUtil.dpToPx(mActivity, -53);
        LayoutParams rlp_nut_tv_right_shadow = (LayoutParams) nut_tv_right_shadow.getLayoutParams();
        rlp_nut_tv_right_shadow.width = DensityUtil.dpToPx(mActivity, 35);
        rlp_nut_tv_right_shadow.leftMargin = DensityUtil.dpToPx(mActivity, -55);

        LayoutParams rlp_top_content = (LayoutParams) nut_rl_top_content.getLayoutParams();
        // Fixed heights in dp: 180 for the top content, 35 for the tips bar with 33 dp side
        // margins, and 135 for the bottom content.
        rlp_top_content.height = DensityUtil.dpToPx(mActivity, 180);
        rlp_top_content.topMargin = DensityUtil.dpToPx(mActivity, 4);

        LayoutParams rlp_tips = (LayoutParams) nut_rl_tips.getLayoutParams();
        rlp_tips.height = DensityUtil.dpToPx(mActivity, 35);
        int marginHorizontal=DensityUtil.dpToPx(mActivity, 33);
        rlp_tips.leftMargin = marginHorizontal;
        rlp_tips.rightMargin = marginHorizontal;

        LayoutParams rlp_bottom_content = (LayoutParams) nut_rl_bottom_content.getLayoutParams();
        rlp_bottom_content.height = DensityUtil.dpToPx(mActivity, 135);

        LayoutParams layoutParams = (LayoutParams) nut_rl_bottom_content_center_top.getLayoutParams();
        layoutParams.rightMargin = DensityUtil.dpToPx(mActivity, 80);

        LayoutParams layoutParams1 = (LayoutParams) nut_ll_bottom_content_center.getLayoutParams();
        layoutParams1.leftMargin = DensityUtil.dpToPx(mActivity, 15);

        // The action button is 85 by 35 dp with a 15 dp right margin in both the tablet and phone
        // layouts.
        LayoutParams layoutParams2 = (LayoutParams) nut_rl_goto.getLayoutParams();
        layoutParams2.width = DensityUtil.dpToPx(mActivity, 85);
        layoutParams2.height = DensityUtil.dpToPx(mActivity, 35);
        layoutParams2.rightMargin = DensityUtil.dpToPx(mActivity, 15);

        LayoutParams layoutParams3 = (LayoutParams) rl_center.getLayoutParams();
        layoutParams3.topMargin = DensityUtil.dpToPx(mActivity, -15);

        nut_tv_tips.setTextSize(DensityUtil.dpToSp(mActivity, 13));
        //平板
        if (DensityUtil.isTablet(mActivity)) {
            // Tablet branch: same margins as phones for the line containers, a 145 dp top height
            // with no extra top margin, and 8 dp spacing for the line rows.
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

            // The decorative dots are 3 to 3.5 dp squares nudged upward by negative margins so
            // they sit on the line ends.
            LayoutParams right_dot_left = (LayoutParams) nut_tv_dot_left_left_bottom.getLayoutParams();
            right_dot_left.width = DensityUtil.dpToPx(mActivity, 3);
            right_dot_left.height = DensityUtil.dpToPx(mActivity, 3);
            right_dot_left.leftMargin = DensityUtil.dpToPx(mActivity, 4);
            right_dot_left.topMargin = DensityUtil.dpToPx(mActivity, -8);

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
            right_line1.height = DensityUtil.dpToPx(mActivity, 33);
            right_line1.topMargin = DensityUtil.dpToPx(mActivity, -8);

            LayoutParams right_line3 = (LayoutParams) iv_line2.getLayoutParams();
            right_line3.width = DensityUtil.dpToPx(mActivity, 3.5f);
            right_line3.height = DensityUtil.dpToPx(mActivity, 34);
            right_line3.topMargin = DensityUtil.dpToPx(mActivity, -8);

            LayoutParams right_dot_bottom_right = (LayoutParams) nut_tv_dot_left_right_bottom.getLayoutParams();
            right_dot_bottom_right.width = DensityUtil.dpToPx(mActivity, 3f);
            right_dot_bottom_right.height = DensityUtil.dpToPx(mActivity, 3f);
            right_dot_bottom_right.leftMargin = DensityUtil.dpToPx(mActivity, 2f);
            right_dot_bottom_right.topMargin = DensityUtil.dpToPx(mActivity, -10);

            LinearLayout.LayoutParams line_left1 = (LinearLayout.LayoutParams) nut_rl_line_left_1.getLayoutParams();
            line_left1.topMargin = DensityUtil.dpToPx(mActivity, 8);
            LinearLayout.LayoutParams line_left2 = (LinearLayout.LayoutParams) nut_rl_line_left_2.getLayoutParams();
            line_left2.topMargin = DensityUtil.dpToPx(mActivity, 8);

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
            // Phone branch: the top block gets a 10 dp top margin as well as the 145 dp height.
            // The dots and lines are then tuned by the size band checked below.
            LayoutParams rlp_ll_left = (LayoutParams) nut_ll_line_left.getLayoutParams();
            LayoutParams rlp_ll_right = (LayoutParams) nut_ll_line_right.getLayoutParams();
            rlp_ll_right.rightMargin = DensityUtil.dpToPx(mActivity, 15);
            rlp_ll_left.leftMargin = DensityUtil.dpToPx(mActivity, 15);

            LayoutParams rlp_top = (LayoutParams) nut_rl_top.getLayoutParams();
            rlp_top.topMargin = DensityUtil.dpToPx(mActivity, 10);
            rlp_top.height = DensityUtil.dpToPx(mActivity, 145);

            LayoutParams rlp_bottom = (LayoutParams) nut_rl_bottom.getLayoutParams();
            rlp_bottom.height = DensityUtil.dpToPx(mActivity, 135);
            //获取屏幕密度、屏幕宽高
            float density = mActivity.getResources().getDisplayMetrics().density;
            // Width and height are raw pixels of the current orientation, so the band below works
            // out the orientation from which dimension is larger.
            int screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = mActivity.getResources().getDisplayMetrics().heightPixels;

            rlp_bottom.topMargin = DensityUtil.dpToPx(mActivity, -15);
            // Example: 2340 by 1080 px at density 2.75 matches the first clause; 1080 by 2340
            // matches the second at any density. A match moves the top dots to 0 dp, the first two
            // lines to -5 dp, the line rows to 5 dp and the lower-left dot inward to 2 dp.
            if ((screenWidth >= 2200 && screenWidth <= 2400 && screenHeight >= 1000 && screenHeight <= 1200 && density >= 2.5 && density <= 3)
                    || (screenWidth >= 1000 && screenWidth <= 1200 && screenHeight >= 2200 && screenHeight <= 2400)) {
                rlp_bottom.topMargin = DensityUtil.dpToPx(mActivity, -15);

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
                left_dot_top_right_left.topMargin = DensityUtil.dpToPx(mActivity, 0);

                LayoutParams left_dot_top_right_right = (LayoutParams) nut_tv_dot_right_right_bottom.getLayoutParams();
                left_dot_top_right_right.width = DensityUtil.dpToPx(mActivity, 3);
                left_dot_top_right_right.height = DensityUtil.dpToPx(mActivity, 3);
                left_dot_top_right_right.topMargin = DensityUtil.dpToPx(mActivity, -10);

            } else {
                // All other phones: the top dots sit at -0.5 dp, the lines at -8 dp, the line rows
                // 10 dp apart, and the lower-left dot 4 dp in.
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

    /**
     * Sizes the same layout for the view-based overlays. Its values match the Dialog overload one
     * for one, so a size changed in one keeps the two screens alike only if the other is changed
     * too.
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

        tv_main_title.setTextSize(DensityUtil.dpToSp(mActivity, 13));
        tv_sub_title.setTextSize(DensityUtil.dpToSp(mActivity, 11));
        nut_tv_goto.setTextSize(DensityUtil.dpToSp(mActivity, 12));

        // This params object belongs to the customer image view held in the oddly named local;
        // only its top margin is changed.
        RelativeLayout.LayoutParams paramsClose = (RelativeLayout.LayoutParams) nut_rl_close.getLayoutParams();
        paramsClose.topMargin = DensityUtil.dpToPx(mActivity, 10);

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
        // The chained assignment gives both side margins the same 33 dp value.
        paramTips.rightMargin = paramTips.leftMargin = DensityUtil.dpToPx(mActivity, 33);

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
        paramsCenter.topMargin = DensityUtil.dpToPx(mActivity, -15);

        nut_tv_tips.setTextSize(DensityUtil.dpToSp(mActivity, 13));

        // Tablet values equal the Dialog overload's tablet branch.
        if (DensityUtil.isTablet(mActivity)) {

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

            // Phone branch: same top and bottom block sizes as the Dialog overload before the band
            // check.
            RelativeLayout.LayoutParams paramsLineLeft = (RelativeLayout.LayoutParams) nut_ll_line_left.getLayoutParams();
            RelativeLayout.LayoutParams paramsLineRight = (RelativeLayout.LayoutParams) nut_ll_line_right.getLayoutParams();

            paramsLineRight.rightMargin = DensityUtil.dpToPx(mActivity, 15);
            paramsLineLeft.leftMargin = DensityUtil.dpToPx(mActivity, 15);

            RelativeLayout.LayoutParams paramsTop = (RelativeLayout.LayoutParams) nut_rl_top.getLayoutParams();
            paramsTop.topMargin = DensityUtil.dpToPx(mActivity, 10);
            paramsTop.height = DensityUtil.dpToPx(mActivity, 145);


            RelativeLayout.LayoutParams paramsBottom2 = (RelativeLayout.LayoutParams) nut_rl_bottom.getLayoutParams();
            paramsBottom2.height = DensityUtil.dpToPx(mActivity, 135);

            float density = mActivity.getResources().getDisplayMetrics().density;
            int width = mActivity.getResources().getDisplayMetrics().widthPixels;
            int height = mActivity.getResources().getDisplayMetrics().heightPixels;

            // In the band check that follows, && binds tighter than ||, so it groups as (landscape
            // size band at density 2.5 to 3.0) or (portrait size band), the same as the Dialog
            // overload.
            paramsBottom2.topMargin = DensityUtil.dpToPx(mActivity, -15);

            // Tighter spacing for screens of about 2200-2400 x 1000-1200 px (landscape only at density 2.5-3.0)
            if (width >= 2200 && width <= 2400 && height >= 1000 && height <= 1200
                    && density >= 2.5 && density <= 3.0f
                    || width >= 1000 && width <= 1200 && height >= 2200 && height <= 2400) {
                // Band values: top dots at 0 dp, the first two lines at -5 dp, line rows 5 dp
                // apart, and the lower-left dot 2 dp in.
                paramsBottom2.topMargin = DensityUtil.dpToPx(mActivity, -15);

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
                paramsDotRightRightTop.topMargin = DensityUtil.dpToPx(mActivity, 0);

                RelativeLayout.LayoutParams paramsDotRightRightBottom = (RelativeLayout.LayoutParams) nut_tv_dot_right_right_bottom.getLayoutParams();
                paramsDotRightRightBottom.width = DensityUtil.dpToPx(mActivity, 3);
                paramsDotRightRightBottom.height = DensityUtil.dpToPx(mActivity, 3);
                paramsDotRightRightBottom.topMargin = DensityUtil.dpToPx(mActivity, -10);

            } else {

                // Outside the band: top dots at -0.5 dp, lines at -8 dp, line rows 10 dp apart,
                // and the lower-left dot 4 dp in.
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

    /**
     * Shows the stop overlay with the reason and date chosen by the status and the "from" tag. It
     * is added to the WindowManager like the preview, so the back key does not reach it and only
     * its close button removes it.
     */
    public void showRemovalDialog(final String from, final ProductStatusInfo productStatusInfo, final QGCallBack qgCallBack){
        //游戏上下架窗口
        final Configuration mConfiguration = mActivity.getResources().getConfiguration(); //获取设置的配置信息
        // Full-screen frame with a half-transparent black backdrop, 0x80 being the alpha, holding
        // the inflated dialog view.
        final FrameLayout mRootLayout = new FrameLayout(mActivity);
        mRootLayout.setBackgroundColor(0x80000000);//设置周边背景为半透明

        final View dialog = LayoutInflater
                .from(mActivity)
                .inflate(QGSdkUtils.getResId(mActivity,"R.layout.nut_reservation_dialog"),
                        mRootLayout, false);

        mRootLayout.addView(dialog);

        final WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        // Same window setup as the preview overlay: an attached dialog type that takes no key
        // focus and lets touches outside its bounds pass.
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

        // Landscape fixes the content width at 330 dp, as in the preview.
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

        // Text sizes are converted from dp so the labels keep the same apparent size across
        // densities.
        nut_tv_game_start.setTextSize(DensityUtil.dpToSp(mActivity,13f));
        nut_tv_type.setTextSize(DensityUtil.dpToSp(mActivity,13f));
        tv_pre_time.setTextSize(DensityUtil.dpToSp(mActivity,12f));
        nut_tv_goto.setTextSize(DensityUtil.dpToSp(mActivity,12f));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        // The start label reads "The game was, on", and the type label below completes it with the
        // reason.
        nut_tv_game_start.setText("游戏已于");
        nut_tv_game_start.setTextSize(DensityUtil.dpToSp(mActivity,13f));

        // Sizes the views before any text is set, using the removal-specific sizes.
        setRemovalDialog(dialog);
        // Status 2 or 4: "reg" uses the stop-registration time, and anything else first uses the
        // stop-charge time. "login", in any letter case, then replaces that with the outage time
        // and the "stopped operating" label.
        if (productStatusInfo.getStatus() == 2 || productStatusInfo.getStatus() == 4) {
            if(from.equals("reg")){
                // Times are in seconds; multiplying by 1000 gives milliseconds. A time that is
                // empty or not a number throws NumberFormatException.
                dateStr = sdf.format(Long.parseLong(productStatusInfo.getInfo().getStopRegisterTime())*1000);
                nut_tv_type.setText(" 停止注册");
            }else {
               dateStr = sdf.format(Long.parseLong(productStatusInfo.getInfo().getStopChargeTime())*1000);
               nut_tv_type.setText(" 停止充值");
            }
           if(from.equalsIgnoreCase("login")){
               dateStr = sdf.format(Long.parseLong(productStatusInfo.getInfo().getOutageTime()) * 1000);
               nut_tv_type.setText(" 停止运营");
           }
            RelativeLayout nut_rl_close = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(
                    mActivity,"R.id.nut_rl_close"));
            // The visibility and listener set here are replaced at the end of this method, where
            // white status decides visibility and the final listener calls back before removing
            // the overlay.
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
            // Any other status always shows the outage time with "stopped operating", and hides
            // the close button until the white-status check below.
            dateStr = sdf.format(Long.parseLong(productStatusInfo.getInfo().getOutageTime()) * 1000);
            nut_tv_type.setText(" 停止运营");
        }

        // Shows the shared dateStr just computed by the branch above.
        tv_pre_time.setText(dateStr);
        // Stop-charge type "1" labels the button "Go to App" and "2" labels it "Go to benefits
        // page"; both open the link through QGSdkUtils.gotoApp. Any other type leaves the button
        // with its layout text and no action.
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
        // This final check decides whether the close button is shown, overriding the choice made
        // in the status branch.
        if (productStatusInfo.isWhiteStatus()) {
            nut_rl_close.setVisibility(View.VISIBLE);
        } else {
            nut_rl_close.setVisibility(View.GONE);
        }

        nut_rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the overlay is removed here, the opposite order from
                // the preview overlay.
                qgCallBack.onSuccess();
                wm.removeView(mRootLayout);
            }
        });

        ImageView nut_iv_customer_img = (ImageView)dialog.findViewById(QGSdkUtils.getResId(
                mActivity,"R.id.nut_iv_customer_img"));
        RelativeLayout rl_content = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(
                mActivity,"R.id.rl_content"));
        // The stop overlay never shows the custom image; only the text block is visible.
        nut_iv_customer_img.setVisibility(View.GONE);
        rl_content.setVisibility(View.VISIBLE);
    }

    /**
     * Sizes the text and adjusts the layout margins of the removal dialog's views,
     * using different values for tablets and for other screens.
     */
    private void setRemovalDialog(View view) {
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

        tv_main_title.setTextSize(DensityUtil.dpToSp(mActivity, 13));

        tv_sub_title.setTextSize(DensityUtil.dpToSp(mActivity, 11));
        nut_tv_goto.setTextSize(DensityUtil.dpToSp(mActivity, 12));
        // The close icon is a fixed 20 by 20 dp square.
        RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) nut_iv_close.getLayoutParams();
        rllp.width = DensityUtil.dpToPx(mActivity, 20);
        rllp.height = DensityUtil.dpToPx(mActivity, 20);


        RelativeLayout.LayoutParams rllp21 = (RelativeLayout.LayoutParams) nut_rl_close.getLayoutParams();
        rllp21.topMargin = DensityUtil.dpToPx(mActivity, 10);


        RelativeLayout.LayoutParams rllp2 = (RelativeLayout.LayoutParams) nut_tv_left_shadow.getLayoutParams();
        rllp2.width = DensityUtil.dpToPx(mActivity, 35);
        rllp2.rightMargin = DensityUtil.dpToPx(mActivity, -53);


        RelativeLayout.LayoutParams rllp3 = (RelativeLayout.LayoutParams) nut_tv_right_shadow.getLayoutParams();
        rllp3.width = DensityUtil.dpToPx(mActivity, 35);
        rllp3.leftMargin = DensityUtil.dpToPx(mActivity, -55);


        RelativeLayout.LayoutParams rllp4 = (RelativeLayout.LayoutParams) nut_rl_top_content.getLayoutParams();
        rllp4.height = DensityUtil.dpToPx(mActivity, 180);
        rllp4.topMargin = DensityUtil.dpToPx(mActivity, 4);

        RelativeLayout.LayoutParams rllp5 = (RelativeLayout.LayoutParams) nut_rl_tips.getLayoutParams();
        rllp5.height = DensityUtil.dpToPx(mActivity, 35);
        rllp5.leftMargin = rllp5.rightMargin = DensityUtil.dpToPx(mActivity, 33);


        RelativeLayout.LayoutParams rllp6 = (RelativeLayout.LayoutParams) nut_rl_bottom_content.getLayoutParams();
        rllp6.height = DensityUtil.dpToPx(mActivity, 135);

        RelativeLayout.LayoutParams rllp7 = (RelativeLayout.LayoutParams) nut_rl_bottom_content_center_top.getLayoutParams();
        rllp7.rightMargin = DensityUtil.dpToPx(mActivity, 80);


        RelativeLayout.LayoutParams rllp8 = (RelativeLayout.LayoutParams) nut_ll_bottom_content_center.getLayoutParams();
        rllp8.leftMargin = DensityUtil.dpToPx(mActivity, 15);


        RelativeLayout.LayoutParams rllp9 = (RelativeLayout.LayoutParams) nut_rl_goto.getLayoutParams();
        // The action button is smaller here than in setDialog: 70 by 30 dp instead of 85 by 35.
        rllp9.width = DensityUtil.dpToPx(mActivity, 70);
        rllp9.height = DensityUtil.dpToPx(mActivity, 30);
        rllp9.rightMargin = DensityUtil.dpToPx(mActivity, 15);


        RelativeLayout.LayoutParams rllp10 = (RelativeLayout.LayoutParams) rl_center.getLayoutParams();
        rllp10.topMargin = DensityUtil.dpToPx(mActivity, -15);

        // The tips text is 16 sp here, against 13 sp in setDialog.
        nut_tv_tips.setTextSize(DensityUtil.dpToSp(mActivity, 16));

        if (DensityUtil.isTablet(mActivity)) {
            // Tablet values match setDialog's tablet branch apart from the sizes already set
            // above.
            RelativeLayout.LayoutParams rllp13 = (RelativeLayout.LayoutParams) nut_ll_line_left.getLayoutParams();
            RelativeLayout.LayoutParams rllp14 = (RelativeLayout.LayoutParams) nut_ll_line_right.getLayoutParams();
            rllp14.rightMargin = DensityUtil.dpToPx(mActivity, 15);
            rllp13.leftMargin = DensityUtil.dpToPx(mActivity, 15);


            RelativeLayout.LayoutParams rllp1 = (RelativeLayout.LayoutParams) nut_rl_top.getLayoutParams();
            rllp1.height = DensityUtil.dpToPx(mActivity, 145);

            RelativeLayout.LayoutParams rllp11 = (RelativeLayout.LayoutParams) nut_rl_bottom_content_center.getLayoutParams();
            rllp11.height = DensityUtil.dpToPx(mActivity, 108);
            rllp11.leftMargin = rllp11.rightMargin = DensityUtil.dpToPx(mActivity, 15);

            RelativeLayout.LayoutParams rllp12 = (RelativeLayout.LayoutParams) nut_rl_bottom.getLayoutParams();
            rllp12.height = DensityUtil.dpToPx(mActivity, 135);
            rllp12.topMargin = DensityUtil.dpToPx(mActivity, -15);


            RelativeLayout.LayoutParams leftLeftBottomDotLayoutParams = (RelativeLayout.LayoutParams) nut_tv_dot_left_left_bottom.getLayoutParams();
            leftLeftBottomDotLayoutParams.width = DensityUtil.dpToPx(mActivity, 3);
            leftLeftBottomDotLayoutParams.height = DensityUtil.dpToPx(mActivity, 3);
            leftLeftBottomDotLayoutParams.leftMargin = DensityUtil.dpToPx(mActivity, 4);
            leftLeftBottomDotLayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -8);

            RelativeLayout.LayoutParams leftLeftTopDotLayoutParams = (RelativeLayout.LayoutParams) nut_tv_dot_left_left_top.getLayoutParams();
            RelativeLayout.LayoutParams leftRightTopDotLayoutParams = (RelativeLayout.LayoutParams) nut_tv_dot_left_right_top.getLayoutParams();
            leftRightTopDotLayoutParams.width = DensityUtil.dpToPx(mActivity, 3.5f);
            leftRightTopDotLayoutParams.height = DensityUtil.dpToPx(mActivity, 3.5f);
            leftRightTopDotLayoutParams.leftMargin = DensityUtil.dpToPx(mActivity, 2.5f);
            leftRightTopDotLayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -0.5f);

            leftLeftTopDotLayoutParams.width = DensityUtil.dpToPx(mActivity, 3.5f);
            leftLeftTopDotLayoutParams.height = DensityUtil.dpToPx(mActivity, 3.5f);
            leftLeftTopDotLayoutParams.leftMargin = DensityUtil.dpToPx(mActivity, 2.5f);
            leftLeftTopDotLayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -0.5f);

            RelativeLayout.LayoutParams line1LayoutParams = (RelativeLayout.LayoutParams) iv_line1.getLayoutParams();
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


            LinearLayout.LayoutParams lineLeft1LayoutParams = (LinearLayout.LayoutParams) nut_rl_line_left_1.getLayoutParams();
            lineLeft1LayoutParams.topMargin = DensityUtil.dpToPx(mActivity, 8);
            LinearLayout.LayoutParams lineLeft2LayoutParams = (LinearLayout.LayoutParams) nut_rl_line_left_2.getLayoutParams();
            lineLeft2LayoutParams.topMargin = DensityUtil.dpToPx(mActivity, 8);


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
            // On phones both branches below assign the same values, so the size band does not
            // change the result here, unlike in setDialog.
            RelativeLayout.LayoutParams rllp13 = (RelativeLayout.LayoutParams) nut_ll_line_left.getLayoutParams();
            RelativeLayout.LayoutParams rllp14 = (RelativeLayout.LayoutParams) nut_ll_line_right.getLayoutParams();
            rllp14.rightMargin = DensityUtil.dpToPx(mActivity, 15);
            rllp13.leftMargin = DensityUtil.dpToPx(mActivity, 15);


            RelativeLayout.LayoutParams rllp1 = (RelativeLayout.LayoutParams) nut_rl_top.getLayoutParams();
            rllp1.topMargin = DensityUtil.dpToPx(mActivity, 10);
            rllp1.height = DensityUtil.dpToPx(mActivity, 145);

            RelativeLayout.LayoutParams rllp12 = (RelativeLayout.LayoutParams) nut_rl_bottom.getLayoutParams();
            rllp12.height = DensityUtil.dpToPx(mActivity, 135);

            float density =mActivity.getResources().getDisplayMetrics().density;
            int screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
            // The band test that follows uses the same pixel and density ranges as setDialog, with
            // explicit parentheses around each clause.
            rllp12.topMargin = DensityUtil.dpToPx(mActivity, -15);



            // Screens of about 2200-2400 by 1000-1200 pixels: landscape with density 2.5-3, or portrait
            if((screenWidth>=2200&&screenWidth<=2400&&screenHeight>=1000&&screenHeight<=1200
            &&density>=2.5&&density<=3.0)||(screenWidth>=1000&&screenWidth<=1200&&screenHeight>=2200&&screenHeight<=2400)){
                // Band values: top dots at 0 dp, first two lines at -5 dp, line rows 5 dp apart,
                // and both lower-left dots 2 dp in.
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
                rightRightTopDotLayoutParams.topMargin = DensityUtil.dpToPx(mActivity, 0);

                RelativeLayout.LayoutParams rightRightBottomDotLayoutParams = (RelativeLayout.LayoutParams) nut_tv_dot_right_right_bottom.getLayoutParams();
                rightRightBottomDotLayoutParams.width = DensityUtil.dpToPx(mActivity, 3);
                rightRightBottomDotLayoutParams.height = DensityUtil.dpToPx(mActivity, 3);
                rightRightBottomDotLayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -10);

            }else {
                // Values outside the band repeat the band values exactly.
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
                rightRightTopDotLayoutParams.topMargin = DensityUtil.dpToPx(mActivity, 0);

                RelativeLayout.LayoutParams rightRightBottomDotLayoutParams = (RelativeLayout.LayoutParams) nut_tv_dot_right_right_bottom.getLayoutParams();
                rightRightBottomDotLayoutParams.width = DensityUtil.dpToPx(mActivity, 3);
                rightRightBottomDotLayoutParams.height = DensityUtil.dpToPx(mActivity, 3);
                rightRightBottomDotLayoutParams.topMargin = DensityUtil.dpToPx(mActivity, -10);

            }

        }
    }

    /**
     * Only acts when the package checked below is installed. The group key comes from the stored
     * init data and is appended to the join URI; if no activity can handle it, a short toast is
     * shown instead.
     */
    private void JumpToQQGroup() {
        if (checkApkExist(mActivity, "com.tencent.mobileqq")) {
            InitData initData = (InitData) DataManager.getInstance().getData("initData");
            Intent intent = new Intent();
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + initData.getProductconfig().getJoinQQGroup().getGroupKey()));
            try {
                mActivity.startActivity(intent);
            } catch (Exception e) {
                // 未安装手Q或安装的版本不支持
                Toaster.showShort("无法打开QQ");
            }
        }
    }

    /**
     * Dialog for a product whose operation has stopped, showing the outage time. The back key
     * opens the exit confirmation, touches outside are ignored, and the close button, shown only
     * with white status, dismisses it and calls qgCallBack.onSuccess.
     */
    private void showStopGameDialog(final ProductStatusInfo productStatusInfo, final QGCallBack qgCallBack) {
        int styleId = QGSdkUtils.getResId(mActivity, "R.style.qg_dialog_style");

        final Dialog dialog = new Dialog(mActivity, styleId);
        Configuration configuration = mActivity.getResources().getConfiguration();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layoutId = QGSdkUtils.getResId(mActivity, "R.layout.nut_reservation_dialog");
        dialog.setContentView(layoutId);
        dialog.setCanceledOnTouchOutside(false);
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

        // Outage type "1" shows "Go to App", "2" shows "Go to benefits page", and anything else
        // shows "share". Every branch calls the private gotoApp.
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
        // Writes the shared field, unlike the other dialog methods. setDialog then sizes the views
        // before the close button's visibility is set.
        nut_rl_close = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_close"));
        setDialog(dialog);
        if (productStatusInfo.isWhiteStatus()) {
            nut_rl_close.setVisibility(View.VISIBLE);
        } else {
            nut_rl_close.setVisibility(View.GONE);
        }
        nut_rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                qgCallBack.onSuccess();
            }
        });
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The current time in seconds is computed here but does not affect what is shown.
        long timeStamp = System.currentTimeMillis() / 1000;
        nut_tv_game_start.setText("游戏已于");
        // The outage time is in seconds and is turned into milliseconds before formatting. An
        // empty or non-numeric value throws NumberFormatException, and the dialog is not shown.
        dateStr = dateformat.format(Long.parseLong(productStatusInfo.getInfo().getOutageTime()) * 1000L);
        nut_tv_type.setText(" 停止运营");
        tv_pre_time.setText(dateStr);

        RelativeLayout rlContent = (RelativeLayout) dialog.findViewById(QGSdkUtils.getResId(mActivity, "R.id.rl_content"));
        // Only the text block is shown, never the custom image.
        nut_iv_customer_img.setVisibility(View.GONE);
        rlContent.setVisibility(View.VISIBLE);
        dialog.setCancelable(true);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Full-screen flag so the dialog window covers the status bar area.
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // 根据横竖屏的切换，设置宽度
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            params.width = DensityUtil.dpToPx(mActivity,320f);
        } else {
            // Portrait widths: aspect ratio above 0.6 gives 320 dp. Otherwise under 400 dp it is
            // 280 dp at exactly 360 dp and 320 dp for any other width, and 300 dp for 400 dp and
            // up. Landscape is always 320 dp.
            int width = SystemUtils.getScreenWidth(mActivity);
            int height = SystemUtils.getScreenHeight(mActivity);
            double size = Double.parseDouble(String.valueOf(width)) / Double.parseDouble(String.valueOf(height));
            if (size > 0.6) {
                params.width = DensityUtil.dpToPx(mActivity,320f);
            } else {
                int dWidth = DensityUtil.getScreenWidthDp(mActivity);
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
        // The width is applied through the window attributes before show.
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    /**
     * When the app named by the init data is installed, opens its game-detail deep link in a new
     * task with this product's id. Otherwise it shows the install prompt for downloadUrl, unless
     * one is already showing.
     */
    private void gotoApp(String downloadUrl) {
        InitData data = (InitData) DataManager.getInstance().getData("initData");
        // Reads the stored init data, so the init request must have succeeded. Without auth info
        // it always takes the install path.
        if (data.getAppAuthInfo() != null && checkApkExist(mActivity, data.getAppAuthInfo().getAppPackage())){
            Uri uri = Uri.parse("nutgame://game/gameDetail");
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // FLAG_ACTIVITY_NEW_TASK starts the target app in its own task rather than on top
                // of the game's.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("gameId", productId);
                mActivity.startActivity(intent);
            } catch (Exception e) {
                // Any launch failure, such as no activity handling the deep link, shows a toast
                // asking to upgrade the app.
                com.valrevia.toast.Toaster.showShort("跳转App出错，请升级坚果游戏后再进行操作");
                Log.e("runtimmer",e.getMessage());
            }
        } else {
            // Stops a second install prompt from stacking while the first is on screen.
            if (dialogToInstall != null && dialogToInstall.isShowing()) {return;}
            showInstallDialog(downloadUrl);
        }
    }

    /**
     * Builds a standard install prompt whose two buttons only close it, since AlertDialog buttons
     * dismiss the dialog after their listener runs.
     */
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
        // The orientation read here decides the window width below.
        Configuration cf = mActivity.getResources().getConfiguration(); // 获取设置的配置信息

        int dialog_id = QGSdkUtils.getResId(mActivity, "R.style.qg_dialog_style");
        // The dialog is kept in the field so gotoApp can tell whether it is still showing.
        dialogToInstall = new Dialog(mActivity, dialog_id);
        dialogToInstall.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layoutEditorId = QGSdkUtils.getResId(mActivity, "R.layout.nut_dialog_to_install_new");
        dialogToInstall.setContentView(layoutEditorId);
        // Touches outside do not close it; only the two buttons, or back, do.
        dialogToInstall.setCanceledOnTouchOutside(false);

        TextView tvConfirm = (TextView) dialogToInstall.findViewById(QGSdkUtils.getResId(mActivity, "R.id.tv_confirm"));
        TextView tvCancel = (TextView) dialogToInstall.findViewById(QGSdkUtils.getResId(mActivity, "R.id.tv_cancel"));

        InitData initData = (InitData) DataManager.getInstance().getData("initData");
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then opens downloadUrl with ACTION_VIEW. A parse failure or a
                // missing handler is only logged.
                dialogToInstall.dismiss();
                //点击立即下载
                try {
                    Uri uri = Uri.parse(downloadUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    Log.e("quickgame", "showInstallDialog: " + e.toString());
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogToInstall.dismiss();
            }
        });


        // Every case gives a fixed width: 360 dp in landscape, on emulators and real devices
        // alike, and 320 dp in portrait whatever the aspect ratio.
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

    /**
     * Builds and shows the exit confirmation once at a time. Cancel clears the guard and closes
     * it. Confirm posts the session id when a uid is set, closes the dialog, notifies plugins with
     * BEFORE_EXIT and EXIT_SUCCESS, then finishes mActivity.
     */
    public void exiDialog() {
        // The guard flag blocks a second dialog while one is open, for example when back is
        // pressed repeatedly in the stop dialog.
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
        // Neither back nor an outside touch closes it, so the guard is only cleared through the
        // two buttons.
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
                // The session id is only posted for a logged-in user, meaning a non-empty uid.
                if (!NutManager.getUID().equals("")) {
                    NutLoginManager.getInstance().postSessionId();
                }
                exitdialog.dismiss();

                exitDialogIsShowing = false;
                // Plugins are told about the exit before the activity finishes, so they can still
                // use mActivity.
                PluginManager.getInstance().callPlugin(PluginNode.BEFORE_EXIT, mActivity, PluginStatus.EXIT_SUCCESS);
                mActivity.finish();
            }
        });

        // If the activity is already finishing, the dialog is built but not shown and the guard
        // stays false, so a later call can try again.
        if (mActivity != null && !mActivity.isFinishing()) {
            exitDialogIsShowing = true;
            exitdialog.show();
        }
    }

    /**
     * Returns true when the package manager knows the package. GET_UNINSTALLED_PACKAGES also
     * counts apps removed with their data kept. Null or empty names return false without a lookup.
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

    /**
     * Chooses the colour set of three drawable names from the start of the theme string: "1CC"
     * blue, "07C" green, "404" black, "663" purple, "FC4" red. No auth info, or any other prefix,
     * gives orange. For example a theme starting "07C" selects the green set.
     */
    private void setTheme(InitData initData) {
        if (initData.getAppAuthInfo() != null && initData.getAppAuthInfo().getTheme().startsWith("1CC")) {
            Constant.nut_switch_account_bg_selector = "R.drawable.nut_switch_account_bg_selector_blue";
            Constant.nut_set_default_bg = "R.drawable.nut_set_default_bg_blue";
            Constant.nut_set_status_bg = "R.drawable.nut_set_status_bg_blue";
        } else if (initData.getAppAuthInfo() != null && initData.getAppAuthInfo().getTheme().startsWith("07C")) {
            Constant.nut_switch_account_bg_selector = "R.drawable.nut_switch_account_bg_selector_green";
            Constant.nut_set_default_bg = "R.drawable.nut_set_default_bg_green";
            Constant.nut_set_status_bg = "R.drawable.nut_set_status_bg_green";
        } else if (initData.getAppAuthInfo() != null && initData.getAppAuthInfo().getTheme().startsWith("404")) {
            Constant.nut_switch_account_bg_selector = "R.drawable.nut_switch_account_bg_selector_black";
            Constant.nut_set_default_bg = "R.drawable.nut_set_default_bg_black";
            Constant.nut_set_status_bg = "R.drawable.nut_set_status_bg_black";
        } else if (initData.getAppAuthInfo() != null && initData.getAppAuthInfo().getTheme().startsWith("663")) {
            Constant.nut_switch_account_bg_selector = "R.drawable.nut_switch_account_bg_selector_purple";
            Constant.nut_set_default_bg = "R.drawable.nut_set_default_bg_purple";
            Constant.nut_set_status_bg = "R.drawable.nut_set_status_bg_purple";
        } else if (initData.getAppAuthInfo() != null && initData.getAppAuthInfo().getTheme().startsWith("FC4")) {
            Constant.nut_switch_account_bg_selector = "R.drawable.nut_switch_account_bg_selector_red";
            Constant.nut_set_default_bg = "R.drawable.nut_set_default_bg_red";
            Constant.nut_set_status_bg = "R.drawable.nut_set_status_bg_red";
        } else {
            // Also the default when there is no auth info at all, so Constant always ends up with
            // a complete set of drawable names.
            Constant.nut_switch_account_bg_selector = "R.drawable.nut_switch_account_bg_selector_orange";
            Constant.nut_set_default_bg = "R.drawable.nut_set_default_bg_orange";
            Constant.nut_set_status_bg = "R.drawable.nut_set_status_bg_orange";
        }
    }

}
