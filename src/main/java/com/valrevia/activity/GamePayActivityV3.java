/*
 * Hosts the v3 payment panel that SliderBarV3Manager fills and passes payment outcomes between the
 * host's pay callback and the page's JavaScript. Outcomes arrive by a com.nutgame.sdk.v3
 * broadcast, by a new intent carrying pay_result, or in onResume through a server order query.
 * Each reaches the page as checkPaymentResult with payStatus 1 for success or 2 for failure;
 * onResume first sends 0. State is shared through the manager's isToPay, isOrdering and
 * isCreateOrder flags. onDestroy reports a cancellation to the host when no order was created.
 */
package com.valrevia.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.ads.convert.event.ConvertReportHelper;
import com.valrevia.NutManager;
import com.valrevia.NutSdk;
import com.valrevia.callback.QGCallBack;
import com.valrevia.constant.Constant;
import com.valrevia.entity.PayInfo;
import com.valrevia.manager.NutPayManager;
import com.valrevia.manager.SliderBarV3Manager;
import com.valrevia.utils.QGSdkUtils;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePayActivityV3 extends Activity {

    public LinearLayout qg_web_load;
    public LinearLayout qg_web_load_erro;
    public RelativeLayout right_close_layout;
    public Button qg_web_load_erro_retry;
    public Button qg_web_load_erro_close;
    public Button qg_sliderbar_v2_close;
    public LinearLayout layout_slider;
    public FrameLayout blank;
    /**
     * A result of 1 for this request reloads the page, and 2 closes this activity; see
     * onActivityResult.
     */
    private static final int REQUEST_CODE_FROM_TEMP = 10001;
    /**
     * Its result intent is passed as is to SliderBarV3Manager.uploadImagePath.
     */
    private static final int REQUEST_CODE_UPLOAD = 10002;//选择文件

    private static final int REQUEST_CODE_SCAN_RESULT = 23;//扫码

    private String showGift;
    /**
     * Set to each new instance in onCreate and returned by getActivity, so callbacks can reach the
     * manager tied to the current pay screen.
     */
    public static Activity activity;
    /**
     * Last action extra received; it is kept static and also pushed to SliderBarV3Manager.
     */
    public static String action;
    public TextView tv_test;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Registered before super.onCreate and unregistered in onDestroy. On API 33 and above it
        // is not exported, so only broadcasts from inside the app reach it.
        IntentFilter intentFilter = new IntentFilter("com.nutgame.sdk.v3");
        receiver = new MyBroadcastReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below 13 only senders holding this app's signature permission reach it
            registerReceiver(receiver, intentFilter, getPackageName() + ".permission.PAY_RESULT", null);
        }

        // Resets the ordering flag for this session. getActivity() here still returns the previous
        // instance, because activity is only assigned on the next line.
        SliderBarV3Manager.getInstance(getActivity()).isOrdering = false;
        activity = this;
        // Global flag that onDestroy sets back to false.
        Constant.isWebViewShowing = true;
        // Stores agreementCheck as 1 in the SDK's saved strings each time the screen opens.
        QGSdkUtils.saveString(this, "agreementCheck", "1");
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
//设置让应用主题内容占用非安全区域
            getWindow().setAttributes(lp);
        }
        // A restored instance finishes at once, but the rest of onCreate still runs, so the views
        // are set up before it closes.
        if (savedInstanceState != null) {
            finish();
        }
        // On API 26 the orientation in the activity info is patched before super.onCreate. The
        // setRequestedOrientation override at the end also ignores requests on that level.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            fixOrientation();
        }
        super.onCreate(savedInstanceState);
        applyHostOrientation(NutManager.getInitActivity());

        // The action and showGift extras configure the manager. A showGift of payment, in any
        // case, also hands this activity to it, and a missing showGift resets the type to null.
        if (getIntent().getStringExtra("action") != null) {
            action = getIntent().getStringExtra("action");
            SliderBarV3Manager.getInstance(this).setAction(action);
        }
        if (getIntent().getStringExtra("showGift") != null) {
            showGift = getIntent().getStringExtra("showGift");
            SliderBarV3Manager.getInstance(this).setActivityType(showGift);
            if (showGift.equalsIgnoreCase("payment")) {
                SliderBarV3Manager.getInstance(this).setActivity(this);
            }
        } else {
            SliderBarV3Manager.getInstance(this).setActivityType(null);
        }
        // Hides the virtual keys now and again on every system UI visibility change, so they are
        // hidden again after being revealed.
        QGSdkUtils.setHideVirtualKey(getWindow());
        setContentView(QGSdkUtils.getResId(this, "R.layout.qg_pay_activity_v3"));
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                QGSdkUtils.setHideVirtualKey(getWindow());
            }
        });
        initViews();
    }

    public static Activity getActivity() {
        return activity;
    }

    private MyBroadcastReceiver receiver;

    /**
     * 定义广播接收者类
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        /**
         * A pay_result of true sends payStatus 1 to the page and calls the host's onSuccess. A
         * false or missing extra sends 2 and calls onFailed. The host callback is skipped when
         * none is set.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.nutgame.sdk.v3".equals(intent.getAction())) {
                //收到支付回调
                boolean result = intent.getBooleanExtra("pay_result", false);
                if (result) {
                    callPayResult(1);
                    // 支付成功
                    if (NutSdk.getInstance().getPayCallback() != null) {
                        NutSdk.getInstance().getPayCallback().onSuccess();
                    }
                } else {
                    callPayResult(2);
                    // 支付失败
                    if (NutSdk.getInstance().getPayCallback() != null) {
                        NutSdk.getInstance().getPayCallback().onFailed("支付失败");
                    }
                }

            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Hides the virtual keys again on every configuration change, before the superclass
        // handles it.
        QGSdkUtils.setHideVirtualKey(getWindow());
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Matches the given activity's orientation. An explicit requested value is copied as is, while
     * UNSPECIFIED is resolved from the current configuration to fixed landscape or portrait. For
     * example, an unspecified host currently in landscape gives SCREEN_ORIENTATION_LANDSCAPE.
     */
    public void applyHostOrientation(Activity activity) {
        //获取Activity原始的方向
        int ori = activity.getRequestedOrientation();

        //判断方向是横竖
        if (ori == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            int orien = activity.getWindowManager().getDefaultDisplay().getRotation();
            int orientation = activity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横向
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                //纵向
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            setRequestedOrientation(ori);
        }
    }

    /**
     * Binds the views and sizes the panel, then lets SliderBarV3Manager build and show its
     * content. It wires the close and retry buttons last and registers the manager's receiver,
     * which onDestroy unregisters.
     */
    public void initViews() {

        Constant.payTypeIsScan = false;
        qg_web_load = (LinearLayout) findViewById(QGSdkUtils.getResId(this, "R.id.frame_slider"));
        tv_test = (TextView) findViewById(QGSdkUtils.getResId(this, "R.id.tv_test"));
        right_close_layout = (RelativeLayout) findViewById(QGSdkUtils.getResId(this, "R.id.right_close_layout"));
        layout_slider = (LinearLayout) findViewById(QGSdkUtils.getResId(this, "R.id.layout_slider"));
        qg_web_load_erro = (LinearLayout) findViewById(QGSdkUtils.getResId(this, "R.id.qg_web_load_erro"));
        blank = (FrameLayout) findViewById(QGSdkUtils.getResId(this, "R.id.slider_blank"));
        qg_web_load_erro_close = (Button) findViewById(QGSdkUtils.getResId(this, "R.id.qg_web_load_erro_close"));
        qg_sliderbar_v2_close = (Button) findViewById(QGSdkUtils.getResId(this, "R.id.qg_btn_sliderbar_v2_close"));
        qg_web_load_erro_retry = (Button) findViewById(QGSdkUtils.getResId(this, "R.id.qg_web_load_erro_retry"));

        // The empty listener makes the blank area consume taps instead of passing them to views
        // behind it.
        blank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Landscape gives the panel 60% of the screen width at full height; portrait gives 68% of
        // the height at full width. For example, a 2400 px wide landscape display gives 1440 px.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            qg_web_load.setLayoutParams(new LinearLayout.LayoutParams((int) (getWindowManager().getDefaultDisplay().getWidth() * 0.6), ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            qg_web_load.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.68)));
        }
        SliderBarV3Manager.getInstance(this).initOtherView(this, qg_web_load, null, right_close_layout, layout_slider);
        // A failure while showing the panel is only logged, and the screen stays open.
        try {
            SliderBarV3Manager.getInstance(this).show(qg_web_load, qg_web_load_erro, showGift);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("quickgame", "show SliderBar Exception: " + e.toString());
        }
        // Both close buttons empty the panel before finishing.
        qg_web_load_erro_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qg_web_load.removeAllViews();
                finish();
            }
        });
        qg_sliderbar_v2_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qg_web_load.removeAllViews();
                finish();
            }
        });
        // Retry swaps the error view back for the panel and asks the manager to load again.
        qg_web_load_erro_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qg_web_load_erro.setVisibility(View.GONE);
                qg_web_load.setVisibility(View.VISIBLE);
                SliderBarV3Manager.getInstance(GamePayActivityV3.this).retry();
            }
        });

        SliderBarV3Manager.getInstance(this).registReciver();
    }

    /**
     * Treats pay_result the same way as the broadcast, except that on failure the host callback
     * runs before the page is told. A missing extra counts as failure.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() returning the latest intent.
        setIntent(intent);
        //收到支付回调
        boolean result = intent.getBooleanExtra("pay_result", false);
        if (result) {
            callPayResult(1);
            // 支付成功
            if (NutSdk.getInstance().getPayCallback() != null) {
                NutSdk.getInstance().getPayCallback().onSuccess();
            }
        } else {
            if (NutSdk.getInstance().getPayCallback() != null) {
                NutSdk.getInstance().getPayCallback().onFailed("支付失败");
            }
            callPayResult(2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("quickgame", "GamePayActivityV3 onActivityResult: " + resultCode);
        // For the temp request, resultCode 1 reloads the page and 2 closes this screen; other
        // codes do nothing.
        if (requestCode == REQUEST_CODE_FROM_TEMP) {
            if (resultCode == 1) {
                SliderBarV3Manager.getInstance(this).reloadPage();
            } else if (resultCode == 2) {
                finish();
            }
        } else if (requestCode == REQUEST_CODE_UPLOAD) {
            SliderBarV3Manager.getInstance(this).uploadImagePath(data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acts only when the manager has marked a payment as started and a pay type id is set.
        if (!SliderBarV3Manager.getInstance(this).isToPay || TextUtils.isEmpty(PayInfo.payTypeId)) {
            return;
        }
        // Only these four pay type ids are checked on resume. The page is first told payStatus 0
        // and isToPay is cleared, so a later resume does not repeat this. The order is then
        // queried if a host callback exists.
        if (PayInfo.payTypeId.equals("179") || PayInfo.payTypeId.equals("2") || PayInfo.payTypeId.equals("250") || PayInfo.payTypeId.equals("88")) {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action", "checkPaymentResult");
                JSONObject params = new JSONObject();
                params.put("payStatus", 0);
                jsonObject.put("params", params);
                SliderBarV3Manager.getInstance(this).callJsFunc(jsonObject);
                SliderBarV3Manager.getInstance(this).isToPay = false;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (NutSdk.getInstance().getPayCallback() != null) {
                queryOrder();
            }
        }
    }

    /**
     * Asks NutPayManager to verify the current order id and amount. On success the page gets
     * payStatus 1, the host's onSuccess runs and, when the conversion reporter is initialised, a
     * purchase event is reported. On failure the host's onFailed runs first, then the page gets 2.
     * Both paths clear isOrdering and isToPay. The host callback is used without a null check
     * because onResume checked it before calling.
     */
    private void queryOrder() {
        NutPayManager.getInstance().callPaySuccess(this, NutPayManager.getInstance().orderId, NutPayManager.getInstance().getOrderInfo().getAmount(), new QGCallBack() {
            @Override
            public void onSuccess() {
                SliderBarV3Manager.getInstance(getActivity()).isOrdering = false;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("action", "checkPaymentResult");
                    JSONObject params = new JSONObject();
                    params.put("payStatus", 1);
                    jsonObject.put("params", params);
                    SliderBarV3Manager.getInstance(GamePayActivityV3.this).callJsFunc(jsonObject);
                    SliderBarV3Manager.getInstance(GamePayActivityV3.this).isToPay = false;
                    NutSdk.getInstance().getPayCallback().onSuccess();
                    if (Constant.bdConvertIsInit)
                        ConvertReportHelper.onEventPurchase("coin", NutPayManager.getInstance().getOrderInfo().getOrderSubject(), NutPayManager.getInstance().getOrderInfo().getAmount(), 1, "wechat", "¥", true, 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String msg) {
                NutSdk.getInstance().getPayCallback().onFailed(msg);
                SliderBarV3Manager.getInstance(getActivity()).isOrdering = false;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("action", "checkPaymentResult");
                    JSONObject params = new JSONObject();
                    params.put("payStatus", 2);
                    jsonObject.put("params", params);
                    SliderBarV3Manager.getInstance(GamePayActivityV3.this).callJsFunc(jsonObject);
                    SliderBarV3Manager.getInstance(GamePayActivityV3.this).isToPay = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate. Closing without a created order reports
        // a cancellation to the host; otherwise isCreateOrder is reset for the next session.
        unregisterReceiver(receiver);
        Constant.isWebViewShowing = false;
        if (!SliderBarV3Manager.getInstance(this).isCreateOrder) {
            if (NutSdk.getInstance().getPayCallback() != null) {
                NutSdk.getInstance().getPayCallback().onFailed("取消支付");
            }
        } else {
            SliderBarV3Manager.getInstance(this).isCreateOrder = false;
        }
        // Clears the payment state and tears down the panel and the manager's receiver before the
        // superclass destroy.
        SliderBarV3Manager.getInstance(this).isToPay = false;
        SliderBarV3Manager.getInstance(this).hide(qg_web_load);
        SliderBarV3Manager.getInstance(this).unRegitReciver();
        super.onDestroy();
    }

    @Override
    public void finish() {
        NutManager.cancelCountDownTimer();
        super.finish();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            overridePendingTransition(QGSdkUtils.getResId(this, "R.anim.slide_bar_in"), QGSdkUtils.getResId(this, "R.anim.slide_bar_out"));
        } else {
            overridePendingTransition(QGSdkUtils.getResId(this, "R.anim.slide_bar_in_bottom"), QGSdkUtils.getResId(this, "R.anim.slide_bar_out_bottom"));
        }
    }

    @Override
    public void onBackPressed() {
        // Going back shows the floating entry again before closing.
        NutManager.showFloat(true);
        finish();
    }

    /**
     * Uses reflection to set the private activity info's screenOrientation to BEHIND. Returns
     * false with a printed trace on failure, and onCreate ignores the result.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends checkPaymentResult with the given payStatus to the page through the manager. The
     * callers here use 1 for success and 2 for failure.
     */
    private void callPayResult(int stauts) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "checkPaymentResult");
            JSONObject params = new JSONObject();
            params.put("payStatus", stauts);
            jsonObject.put("params", params);
            SliderBarV3Manager.getInstance(GamePayActivityV3.this).callJsFunc(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 26 every orientation request is dropped, including the one from applyHostOrientation,
     * which leaves the BEHIND value set by fixOrientation in place.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            //Android 8.0 上不设置屏幕方向
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }
}
