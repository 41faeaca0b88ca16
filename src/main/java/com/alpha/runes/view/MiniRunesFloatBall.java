package com.alpha.runes.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alpha.runes.adapter.AlphaSpeedFloatViewAdapter;
import com.alpha.runes.adapter.AlphaSpeedQuickSetAdapter;
import com.alpha.runes.bean.SpeedList;
import com.alpha.runes.callback.RunesDismissCallback;
import com.alpha.runes.dialog.DialogDismissListener;
import com.alpha.runes.dialog.DialogInterface;
import com.alpha.runes.dialog.LongDialogInterface;
import com.alpha.runes.dialog.PromptDialog;
import com.alpha.runes.util.DensityUtil;
import com.alpha.runes.util.DimensionUtil;
import com.alpha.runes.util.PreferencesUtil;
import com.alpha.runes.util.ResourceUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiniRunesFloatBall {
    private static WindowManager mManager;
    private static WindowManager.LayoutParams params;
    private static View floatView;
    private static AlphaSpeedFloatViewAdapter alphaSpeedFloatViewAdapter;
    private static boolean isInit = false;
    private static boolean isSetWidth = false;
    private static ImageView imageview;
    private static RelativeLayout frame_float_view_root, alpha_frame_float_view;
    private static boolean existView = false, showAll = false, showMiniBall = false, quickSwitch = false;
    static byte[] bytes;
    static HashMap<String, String> map;
    private static PromptDialog promptDialog;
    static int number = 10;
    static boolean speed_type = false, if_longClick = false, if_remind_long = false, if_remind = false, tool_type = true;  //加减速状态
    private static float scaleFactor,initialTouchX, initialTouchY;
    private static int mScreenWidth, mScreenHeight,viewWidth, viewHeight;
    private static boolean isAddedToWindow, isMoving = false;
    private static int initialX, initialY, currentSpeed = -1, floatHeight;
    private static List<SpeedList> dataList = new ArrayList<>(), dataListOnlyOne = new ArrayList<>();
    private int delay;
    private int speed;
    static boolean isSpeedUp;
    static String show_hide;

    private static final int MIN_DELAY_TIME = 1000;  // 两次点击间隔不能少于1000ms
    private static boolean isHandling = false, isFirstClick = false;
    private static long lastClickTime;

    private static String lastSpeed;

    private static RunesDismissCallback mRunesDismissCallback = null;
    private static Activity mContext;

    public MiniRunesFloatBall(Activity context, HashMap<String, String> paramsMap) {
        mContext = context;
        map = paramsMap;
        isInit = false;
        initView();
    }

    public MiniRunesFloatBall(Activity context, HashMap<String, String> paramsMap, boolean isInit) {
        mContext = context;
        map = paramsMap;
        MiniRunesFloatBall.isInit = isInit;
        initView();
    }

    private void initView() {
        if (existView) {
            return;
        }

        showAll = false;

        showMiniBall = PreferencesUtil.getBoolean(mContext, "showMiniBall", false);
        quickSwitch = PreferencesUtil.getBoolean(mContext, "quickSwitch", false);


        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels;

        mManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        scaleFactor = 1;

        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                        getWindowFlag(),
                        PixelFormat.RGBA_8888);

        //以右上角作为坐标中心点
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.y = 200;
        } else {
            params.y = 400;
        }

        lastSpeed = PreferencesUtil.getString(mContext, "lastSpeed", "");

        //解析速度列表
        String json = PreferencesUtil.getString(mContext, "QuickSpeedList", "");
        initSpeedList(json);

        findViewById();
    }

    private static void findViewById() {

        if (mManager != null && floatView != null) {
            if (mContext.isFinishing() || mContext.isDestroyed()) {
                return;
            }

            if (isAddedToWindow) {
                mManager.removeView(floatView);
            }
        }

        floatView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "alpha_float_view1"), null, false);
        frame_float_view_root = (RelativeLayout) floatView.findViewById(ResourceUtil.getId(mContext, "alpha_frame_float_view_root"));
        alpha_frame_float_view = (RelativeLayout) floatView.findViewById(ResourceUtil.getId(mContext, "alpha_frame_float_view"));

        frame_float_view_root.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "alpha_runes_manager_view_bg_black"));
        imageview = (ImageView) floatView.findViewById(ResourceUtil.getId(mContext, "alpha_img_float_view"));

        imageview.setOnTouchListener(new ImageviewOnTouch());

        RecyclerView recyclerView = floatView.findViewById(ResourceUtil.getId(mContext, "alpha_rv_float_view"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);


        frame_float_view_root.setOnLongClickListener(new onLongClickListener());  //长按
        frame_float_view_root.setOnTouchListener(new ImageviewOnTouch());  //触摸
        alpha_frame_float_view.setOnTouchListener(new ImageviewOnTouch());  //触摸

        if (speed_type) {
            imageview.setImageResource(ResourceUtil.getDrawableId(mContext, "alpha_pause"));
            setSpeedText("x" + number);
        } else {
            imageview.setImageResource(ResourceUtil.getDrawableId(mContext, "alpha_execute"));
            setSpeedText("x1");
        }

        speed_type = PreferencesUtil.getBoolean(mContext, "alpha_runes_speed_type", false);

        if (!isInit){
            try {
                isAddedToWindow = true;
                mManager.addView(floatView, params);
            } catch (WindowManager.BadTokenException | IllegalStateException e) {
                Log.e("WindowManager", "Unable to add floating view", e);
            }

            mHandler.postDelayed(run, 500);

            existView = true;
        }

        alphaSpeedFloatViewAdapter = new AlphaSpeedFloatViewAdapter(mContext, dataListOnlyOne);
        recyclerView.setOnTouchListener(new ImageviewOnTouch());
        recyclerView.setAdapter(alphaSpeedFloatViewAdapter);
        alphaSpeedFloatViewAdapter.setOnItemClickListener(new AlphaSpeedFloatViewAdapter.ItemClickListener() {
            @Override
            public void onClick(String data, int position) {
                if (if_longClick || isMoving) return;
                if (showAll) {
                    mHandler.postDelayed(run, 100);

                    for (int i = 0; i < dataList.size(); i++) {
                        if (i == position) {
                            dataList.get(i).setSelected(true);
                            SpeedList speedList = dataList.get(i);
                            dataListOnlyOne.set(0, speedList);
                            currentSpeed = (int) Double.parseDouble(data);
                            PreferencesUtil.saveString(mContext, "lastSpeed", String.valueOf(currentSpeed));

                            if (speed_type) {
                                MiniRunesManager.getInstance().setSpeed(currentSpeed * PreferencesUtil.getFloat(mContext, "alpha_runes_ratio", 1.0f));
                            }
                        } else {
                            dataList.get(i).setSelected(false);
                        }
                    }
                    alphaSpeedFloatViewAdapter.setDataList(dataListOnlyOne, true);
                    showAllSpeed(false);
                } else {
                    alphaSpeedFloatViewAdapter.setDataList(dataList, true);
                    showAllSpeed(true);
                }
                saveData();

            }

        });


    }

    private static void initSpeedList(String json) {
        dataList.clear();
        dataListOnlyOne.clear();

        String customerSpeedString = PreferencesUtil.getString(mContext, "customerSpeed", "1");

        if (TextUtils.isEmpty(json)) {
            SpeedList speedList = new SpeedList();
            speedList.setSelected(true);
            speedList.setSpeed("10");

            currentSpeed = number;

            SpeedList speedList2 = new SpeedList();
            speedList2.setSelected(false);
            speedList2.setSpeed("5");

            SpeedList speedList3 = new SpeedList();
            speedList3.setSelected(false);
            speedList3.setSpeed("3");

            SpeedList speedList4 = new SpeedList();
            speedList4.setSpeed(customerSpeedString);
            speedList4.setSelected(false);

            dataList.add(speedList);
            dataList.add(speedList2);
            dataList.add(speedList3);
            dataList.add(speedList4);
            dataListOnlyOne.add(speedList);

        } else {
            try {
                JSONArray jSONArray = new JSONArray(json);
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = (JSONObject) jSONArray.get(i);
                    SpeedList speedList = new SpeedList();
                    speedList.setSelected(jSONObject.getBoolean("select"));
                    if (i!= 3) {
                        speedList.setSpeed(jSONObject.getString("speed"));
                    } else {
                        speedList.setSpeed(customerSpeedString);
                    }

                    if (jSONObject.getBoolean("select")) {
                        dataListOnlyOne.add(speedList);
                    }
                    dataList.add(speedList);
                }

                if (!TextUtils.isEmpty(lastSpeed)) {
                    currentSpeed = Integer.parseInt(lastSpeed);
                } else {
                    currentSpeed = 10;
                }

            } catch (JSONException e) {
                Log.e(MiniRunesFloatBall.class.getSimpleName(), "Json解析异常");
            }
        }
    }

    private static void saveData() {
        JSONArray jSONArray = new JSONArray();
        for (SpeedList data : dataList) {
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("speed", data.getSpeed());
                jSONObject.put("select", data.isSelected());
                jSONArray.put(jSONObject);
            } catch (JSONException e) {
                Log.e(AlphaSpeedQuickSetAdapter.class.getSimpleName(), Objects.requireNonNull(e.getMessage()));
            }
        }

        //存储到sp文件里
        PreferencesUtil.saveString(mContext, "QuickSpeedList", jSONArray.toString());
    }

    public String getCurrentSpeed() {
        for (SpeedList speedList : dataList) {
            if (speedList.isSelected()) {
                return speedList.getSpeed();
            }
        }
        return currentSpeed + "";
    }

    private static void showAllSpeed(boolean isShowList) {
        showAll = isShowList;
        int itemHeight = DensityUtil.dpToPx(mContext, 22);
        int distance = DensityUtil.dpToPx(mContext, 35);

        if (showMiniBall) {
            distance = DensityUtil.dpToPx(mContext, 30);
        }

        if (isShowList) {
            floatHeight = distance + dataList.size() * itemHeight;
        } else {
            floatHeight = distance + dataListOnlyOne.size() * itemHeight;
        }

        params.height = floatHeight;
        mManager.updateViewLayout(floatView, params);

        if (alphaSpeedFloatViewAdapter != null && dataList != null) {
            alphaSpeedFloatViewAdapter.setDataList(dataList, showMiniBall);
        }
    }

    public void setQuickSpeed(boolean isQuickSpeed) {
        showMiniBall = isQuickSpeed;
        if (isQuickSpeed) {
            //当前为展示缩小模式

            ViewGroup.LayoutParams layoutParamsImage = imageview.getLayoutParams();
            layoutParamsImage.height = DensityUtil.dpToPx(mContext, 15);
            layoutParamsImage.width = DensityUtil.dpToPx(mContext, 15);
            imageview.setLayoutParams(layoutParamsImage);

            ViewGroup.LayoutParams layoutParams = alpha_frame_float_view.getLayoutParams();
            layoutParams.height = DensityUtil.dpToPx(mContext, 30);
            layoutParams.width = DensityUtil.dpToPx(mContext, 35);
            alpha_frame_float_view.setLayoutParams(layoutParams);
        } else {
            //当前为展示大模式
            ViewGroup.LayoutParams layoutParamsImage = imageview.getLayoutParams();
            layoutParamsImage.height = DimensionUtil.dip2px(mContext,20);
            layoutParamsImage.width = DimensionUtil.dip2px(mContext,20);
            imageview.setLayoutParams(layoutParamsImage);

            ViewGroup.LayoutParams layoutParams = alpha_frame_float_view.getLayoutParams();
            layoutParams.height = DimensionUtil.dip2px(mContext,30);
            layoutParams.width = DimensionUtil.dip2px(mContext,45);
            alpha_frame_float_view.setLayoutParams(layoutParams);
        }

        if (isAddedToWindow) {
            mManager.updateViewLayout(floatView, params);
        }
    }

    public void setDataList(List<SpeedList> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()) {
                dataListOnlyOne.set(0, list.get(i));
                for (int j = 0; j < dataList.size(); j++) {
                    dataList.get(j).setSelected(dataList.get(j).getSpeed().equals(list.get(i).getSpeed()));
                }
            }
        }

        if (list.size() > 1) {
            dataList = list;
        }

        if (showAll) {
            alphaSpeedFloatViewAdapter.setDataList(dataList, false);
        } else {
            alphaSpeedFloatViewAdapter.setDataList(dataListOnlyOne, false);
        }

        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).isSelected()) {
                BigDecimal bigDecimal = new BigDecimal(dataList.get(i).getSpeed());
                currentSpeed = bigDecimal.intValue();
                if (speed_type) {
                    MiniRunesManager.getInstance().setSpeed(Float.parseFloat(dataList.get(i).getSpeed()) * PreferencesUtil.getFloat(mContext, "alpha_runes_ratio", 1.0f));
                }
            }
        }
    }

    public List<SpeedList> getDataList() {
        return alphaSpeedFloatViewAdapter.getDataList();
    }

    private static void clickListener() {
        frame_float_view_root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        viewWidth = frame_float_view_root.getWidth();
                        viewHeight = frame_float_view_root.getHeight();
                        frame_float_view_root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    public static void show() {
        if (isInit) {
            try {
                String json = PreferencesUtil.getString(mContext, "QuickSpeedList", "");
                initSpeedList(json);

                floatHeight = DensityUtil.dip2px(mContext, 30f) + dataListOnlyOne.size() * DensityUtil.dip2px(mContext, 28f);
                params.height = floatHeight;

                isAddedToWindow = true;
                mManager.addView(floatView, params);
            } catch (WindowManager.BadTokenException | IllegalStateException e) {
                Log.e("WindowManager", "Unable to add floating view", e);
            }

            mHandler.postDelayed(run, 500);
            existView = true;
            isInit = false;
        } else {
            findViewById();
        }
    }

    private void setSpeed(float speed) {
        if (speed_type) {
            //暂停
            speed_type = false;
            Log.e("---number暂停---", "" + 0);

            imageview.setImageResource(ResourceUtil.getDrawableId(mContext, "alpha_execute"));

        } else {
            //开始
            speed_type = true;
            imageview.setImageResource(ResourceUtil.getDrawableId(mContext, "alpha_pause"));

        }
        this.speed = (int) speed;
        MiniRunesManager.getInstance().setSpeed(speed);
    }

    private static void setWidth(){
        if (!isSetWidth) {
            params.width = DensityUtil.dpToPx(mContext, 35);
            setCenter(imageview);  //设置居中

            if (showAll) {
                alphaSpeedFloatViewAdapter.setDataList(dataList, false);
            } else {
                alphaSpeedFloatViewAdapter.setDataList(dataListOnlyOne, false);
            }

            isSetWidth = true;
        }
    }

    private static void setCenter(ImageView image) {

        ViewGroup parentLayout = (ViewGroup)image.getParent();
        if(parentLayout instanceof FrameLayout) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) image.getLayoutParams();
            params.gravity = Gravity.CENTER;
            image.setLayoutParams(params);
        }else if(parentLayout instanceof RelativeLayout){
            RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) image.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
            image.setLayoutParams(params);
        }else if(parentLayout instanceof LinearLayout){
            LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) image.getLayoutParams();
            params.gravity=Gravity.CENTER;
            image.setLayoutParams(params);
        }

        if(isAddedToWindow){
            mManager.updateViewLayout(floatView, params);
        }
    }

    public static class ImageviewOnTouch implements View.OnTouchListener {

        private boolean isSpeedGuideShow = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (isSpeedGuideShow) {
                return false;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    tool_type = PreferencesUtil.getBoolean(mContext, "alpha_runes_tool_type", true);
                    initialX = params.x;
                    initialY = params.y;
                    initialTouchX = event.getRawX();
                    initialTouchY = event.getRawY();
                    mHandler.removeCallbacks(run);

                    isFirstClick = true; //第一次点击
                    if_longClick = false; //长按
                    isMoving = false; //拖动
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    if (MiniRunesDialogManagerNew.getInstance().isShowing()) {
                        return false;
                    }

                    if_remind_long = PreferencesUtil.getBoolean(mContext, "alpha_runes_if_remind_long", false);

                    if ((Math.abs((event.getRawX() - initialTouchX)) > 10) || (Math.abs((event.getRawY() - initialTouchY)) > 10)) {
                        frame_float_view_root.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "alpha_runes_manager_view_bg_black"));

                        //拖动时居中
                        if (params.x > mScreenWidth / 2) {
                            params.x = mScreenWidth - viewWidth / 2;
                        } else {
                            params.x = viewWidth;
                        }
                        setWidth();

                        isMoving = true;

                        RunesDialogView runesDialogView = RunesDialogManager.getInstance().getRunesDialogView();
                        if (runesDialogView == null) {
                            params.x = initialX + (int) (initialTouchX - event.getRawX());
                            params.y = initialY + (int) (event.getRawY() - initialTouchY);

                            mManager.updateViewLayout(floatView, params);

                            // 未触发长按时显示拖动引导
                            if (!if_longClick) {
                                MIniSpeedGuideManager.getInstance().showSpeedGuide(mContext, "move", floatView);
                            }

                        }
                    }
                    isSpeedGuideShow = false;
                }
                break;
                case MotionEvent.ACTION_UP: {
                    isSetWidth = false;
                    actionCancel(v, event);
                }
                break;
            }

            return false;
        }
    }

    private static void actionCancel(View v, MotionEvent event) {
        isHandling = false;
        mHandler_long.removeCallbacks(run_long); //取消本一次事件
        mHandler.postDelayed(hideGuide, 500);

        if ((Math.abs(event.getRawX() - initialTouchX) > 20)) {
            //底部位置判断
            if (params.y + viewHeight >= mScreenHeight) {
                params.y = mScreenHeight - viewHeight;
            }
        } else if (!isMoving) {
            number = currentSpeed;
            if (number == 0) {
                showDialog(mContext, map);
            } else if (!if_longClick) {
                if_remind_long = PreferencesUtil.getBoolean(mContext, "alpha_runes_if_remind_long", false);
                if (v.getId() == frame_float_view_root.getId()) {
                    if (speed_type) {
                        //暂停
                        speed_type = false;
                        MiniRunesManager.getInstance().setSpeed(1.0f);
                        Log.e("---number暂停---", "" + 0);

                        imageview.setImageResource(ResourceUtil.getDrawableId(mContext, "alpha_execute"));
                        setSpeedText("x1");
                    } else {
                        //开始
                        speed_type = true;

                        if (number != 1) {
                            MiniRunesManager.getInstance().setSpeed(number * PreferencesUtil.getFloat(mContext, "alpha_runes_ratio", 1.0f));
                            Log.e("---number加速---", "" + number);
                        } else {
                            MiniRunesManager.getInstance().setSpeed(1.0f);
                            Log.e("---number加速---", "" + 1);
                        }

                        imageview.setImageResource(ResourceUtil.getDrawableId(mContext, "alpha_pause"));
                        setSpeedText("x" + number);
                    }
                }
                PreferencesUtil.saveBoolean(mContext, "alpha_runes_speed_type", speed_type);
            }
        }

        if (floatView != null) {
            int ViewRawX = (int) event.getRawX() - floatView.getMeasuredWidth() / 2;
            int ViewRawY = (int) event.getRawY() - floatView.getMeasuredHeight()/2;

            mHandler.postDelayed(run, 2000);
            isScrollHideArea(ViewRawX, ViewRawY);
        }
    }

    public static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) < MIN_DELAY_TIME) {
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;
    }

    private static void isScrollHideArea(int ViewRawX, int ViewRawY) {
        int screenWidth = DimensionUtil.getWidth(mContext);
        int screenHeight = DimensionUtil.getHeight(mContext);

        int areaLeft = (screenWidth / 2) - DimensionUtil.dip2px(mContext, 65);
        int areaRight = (screenWidth / 2) + DimensionUtil.dip2px(mContext, 65);
        int areaTop = (screenHeight - (screenHeight / 4)) - floatHeight;
        int areaBottom = screenHeight;

        if (ViewRawX >= areaLeft && ViewRawX <= areaRight && ViewRawY >= areaTop && ViewRawY <= areaBottom) {
            //达到了隐藏区域
            PreferencesUtil.saveString(mContext, "alpha_runes_speed_float_ball_show", "");
            boolean if_remind = PreferencesUtil.getBoolean(mContext, "alpha_runes_if_remind", false);
            if (!if_remind) {
                mHandler.removeCallbacks(run);
                showPromptDialog(mContext);
            } else {
                MiniRunesFloatBallManager.getInstance().hideFloatBall();
            }
        }
    }

    public static void showDialog(Activity context, HashMap<String, String> map) {
        showDialog(context, map, new RunesDismissCallback() {
            @Override
            public void onDismissed() {

            }
        });
    }

    public static void showDialog(Activity context, HashMap<String, String> map, RunesDismissCallback runesDismissCallback) {
        mRunesDismissCallback = runesDismissCallback;

        number = PreferencesUtil.getInt(context, "alpha_runes_number", 10);
        show_hide = PreferencesUtil.getString(context, "alpha_runes_speed_show", "");
        if_longClick = true;
        MiniRunesDialogManagerNew.getInstance().showDialog(context, new DialogInterface() {
            @Override
            public void JiaListener() {
                jia();
            }

            @Override
            public void JianListener() {
            }

            @Override
            public void StartPauseListener(boolean if_start) {
                startAndPause();
            }

            @Override
            public void VisibilityListener() {
                setFloatBallVisibility();
            }

            @Override
            public void DismissListener() {
                dismissListener();
            }

            @Override
            public void isInitSuccess() {

            }
        });
    }

    private static void dismissListener() {
        MiniRunesDialogManagerNew.getInstance().hide(false);

        if_remind_long = PreferencesUtil.getBoolean(mContext, "alpha_runes_if_remind_long", false);
        if (!if_remind_long) {
            if (TextUtils.isEmpty(show_hide)) {
                if (map.containsKey("floatBall") && (map.get("floatBall").isEmpty() || map.get("floatBall").equals("1"))) {
                    //正常显示
                    MiniAnimationManager.getInstance().showAnimation(mContext, floatView, map);
                }
            } else if (!TextUtils.isEmpty(show_hide) && show_hide.equals("1")) {
                MiniAnimationManager.getInstance().showAnimation(mContext, floatView, map);
            }
        }
    }

    private static void startAndPause() {
        if (speed_type) {
            //暂停
            speed_type = false;
            MiniRunesManager.getInstance().setSpeed(1.0f);
            Log.e("---number暂停---", "" + 0);
            if (imageview != null) {
                imageview.setImageResource(ResourceUtil.getDrawableId(mContext, "alpha_execute"));
                setSpeedText("x1");
            }
        } else {
            //开始
            speed_type = true;
            if (number != 1) {
                MiniRunesManager.getInstance().setSpeed(number * PreferencesUtil.getFloat(mContext, "alpha_runes_ratio", 1.0f));
                Log.e("---number开始---", "" + number);
            } else {
                MiniRunesManager.getInstance().setSpeed(1.0f);
                Log.e("---number开始---", "" + 1);
            }
            if (imageview != null) {
                imageview.setImageResource(ResourceUtil.getDrawableId(mContext, "alpha_pause"));
                setSpeedText("x" + number);
            }
        }
        PreferencesUtil.saveBoolean(mContext, "alpha_runes_speed_type", speed_type);
    }

    private static void jia() {
    }

    private static void jian() {
        if (number > 1) {
            number = number - 1;
            currentSpeed = number;
            PreferencesUtil.saveInt(mContext, "alpha_runes_number", number);

            for (int i = 0; i < dataList.size(); i++) {
                dataList.get(i).setSelected(currentSpeed == Integer.parseInt(dataList.get(i).getSpeed()));
            }
            alphaSpeedFloatViewAdapter.setDataList(dataList,showMiniBall);
        }

        if (speed_type) {
            if (number != 1) {
                MiniRunesManager.getInstance().setSpeed(number * PreferencesUtil.getFloat(mContext, "alpha_runes_ratio", 1.0f));
            } else {
                MiniRunesManager.getInstance().setSpeed(1.0f);
            }
            Log.e("---number减速---", "" + number);
        }
    }

    private static void setFloatBallVisibility() {
        if (TextUtils.isEmpty(show_hide)) {
            //第一次进入根据地方配置文件设置
            if (map.containsKey("floatBall")) {
                if (!map.get("floatBall").isEmpty() && !map.get("floatBall").equals("0")) {
                    //显示
                    show_hide = "1";
                    PreferencesUtil.saveString(mContext, "alpha_runes_speed_show", "1");
                    RunesDialogManager.getInstance().getRunesDialogView().setImg_open(ResourceUtil.getDrawableId(mContext, "alpha_open_icon"));
                    findViewById();
                } else {
                    //隐藏
                    show_hide = "2";
                    PreferencesUtil.saveString(mContext, "alpha_runes_speed_show", "2");
                    RunesDialogManager.getInstance().getRunesDialogView().setImg_open(ResourceUtil.getDrawableId(mContext, "alpha_hide_icon"));
                    hideFloatBall();
                }
            } else {
                show_hide = "1";
                PreferencesUtil.saveString(mContext, "alpha_runes_speed_show", "1");
                show();
            }
        } else {
            if (show_hide.equals("1")) {
                //隐藏
                show_hide = "2";
                PreferencesUtil.saveString(mContext, "alpha_runes_speed_show", "2");
                if (floatView == null) {
                    findViewById();
                } else {
                    hideFloatBall();
                }
            } else if (show_hide.equals("2")) {
                //显示
                show_hide = "1";
                isInit = false;
                PreferencesUtil.saveString(mContext, "alpha_runes_speed_show", "1");
                findViewById();
            }
        }
    }

    public void showDialog(Activity context, HashMap<String, String> map, DialogDismissListener dialogDismissListener) {
        number = PreferencesUtil.getInt(context, "alpha_runes_number", 10);
        show_hide = PreferencesUtil.getString(context, "alpha_runes_speed_show", "");
        if_longClick = true;
        MiniRunesDialogManagerNew.getInstance().showDialog(context, new DialogInterface() {
            @Override
            public void JiaListener() {
                jia();
            }

            @Override
            public void JianListener() {
            }

            @Override
            public void StartPauseListener(boolean if_start) {
                startAndPause();
            }

            @Override
            public void VisibilityListener() {
                setFloatBallVisibility();
            }

            @Override
            public void DismissListener() {
                dismissListener();
            }

            @Override
            public void isInitSuccess() {

            }
        });
    }

    private static void showPromptDialog(Activity context) {

        MIniHideFloatBallDialogViewManager.getInstance().showSpeedGuide(mContext, new LongDialogInterface() {
            @Override
            public void RemindListener() {
                if_remind = PreferencesUtil.getBoolean(mContext, "alpha_runes_if_remind", false);
                if (if_remind) {
                    MIniHideFloatBallDialogViewManager.getInstance().setRemind(ResourceUtil.getDrawableId(mContext, "alpha_no_xz_img"));
                    if_remind = false;
                } else {
                    if_remind = true;
                    MIniHideFloatBallDialogViewManager.getInstance().setRemind(ResourceUtil.getDrawableId(mContext, "alpha_xz_img"));
                }
                PreferencesUtil.saveBoolean(mContext, "alpha_runes_if_remind", if_remind);
            }

            @Override
            public void OkListener() {
                PreferencesUtil.saveBoolean(mContext, "alpha_runes_if_remind", if_remind);
                PreferencesUtil.saveString(mContext, "alpha_runes_speed_show", "2");

                params.x = initialX;
                params.y = initialY;

                MiniRunesFloatBallManager.getInstance().hideFloatBall();
                MIniHideFloatBallDialogViewManager.getInstance().destroyFloatView();
            }

            @Override
            public void DismissListener() {
                params.x = initialX;
                params.y = initialY;

                mHandler.postDelayed(run, 500);
                PreferencesUtil.saveString(mContext, "alpha_runes_speed_float_ball_show", "show");
                PreferencesUtil.saveBoolean(mContext, "alpha_runes_if_remind", false);
                MIniHideFloatBallDialogViewManager.getInstance().destroyFloatView();

            }
        });
    }

    private static void setSpeedText(String s) {

    }

    private static void updateView() {
        if (floatView == null) {
            return;
        }

        showAll = false;

        //拖动时居中
        if (showMiniBall) {
            if (params.x > mScreenWidth / 2) {
                frame_float_view_root.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "alpha_runes_manager_view_bg_black_mini_left"));
                params.x = mScreenWidth - viewWidth / 2;
            } else {
                frame_float_view_root.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "alpha_runes_manager_view_bg_black_mini"));
                params.x = viewWidth / 2 - viewWidth;
            }
            ViewGroup.LayoutParams layoutParamsImage = imageview.getLayoutParams();
            layoutParamsImage.height = DensityUtil.dpToPx(mContext, 12);
            layoutParamsImage.width = DensityUtil.dpToPx(mContext, 12);
            imageview.setLayoutParams(layoutParamsImage);

            ViewGroup.LayoutParams layoutParams2 = params;
            layoutParams2.width = DensityUtil.dpToPx(mContext, 30);
            layoutParams2.height = DensityUtil.dpToPx(mContext, 30) + dataListOnlyOne.size() * DensityUtil.dpToPx(mContext, 30);

            alphaSpeedFloatViewAdapter.setDataList(dataListOnlyOne, true);
            if (isAddedToWindow) {
                mManager.updateViewLayout(floatView, params);
            }
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) alpha_frame_float_view.getLayoutParams();
            layoutParams.width = DensityUtil.dpToPx(mContext, 15);
            layoutParams.height = DensityUtil.dpToPx(mContext, 15);

            ViewGroup.LayoutParams layoutParamsImage = imageview.getLayoutParams();
            layoutParamsImage.height = DensityUtil.dpToPx(mContext, 15);
            layoutParamsImage.width = DensityUtil.dpToPx(mContext, 15);

            imageview.setLayoutParams(layoutParamsImage);
            ViewGroup.LayoutParams layoutParams2 = params;
            layoutParams2.width = DensityUtil.dpToPx(mContext, 40);
            layoutParams2.height = DensityUtil.dpToPx(mContext, 40) + dataListOnlyOne.size() * DensityUtil.dpToPx(mContext, 32);

            alphaSpeedFloatViewAdapter.setDataList(dataListOnlyOne, true);
            if (isAddedToWindow) {
                mManager.updateViewLayout(floatView, params);
            }
        }
    }

    public void showGuide() {
        String guide = PreferencesUtil.getString(mContext, "SpeedGuidisFirstShow", "");

        if (TextUtils.isEmpty(guide)) {
            MIniSpeedGuideManager.getInstance().showSpeedGuide(mContext, "first", floatView);
        }
    }

    public static void showHideMiniBall(boolean show, boolean onRemove) {
        showMiniBall = show;
        showAll = false;

        if (show) {
            //当前为展示缩小模式
            if (params.x > mScreenWidth / 2) {
                frame_float_view_root.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "alpha_runes_manager_view_bg_black_mini_left"));
                params.x = mScreenWidth - viewWidth / 2;
            } else {
                frame_float_view_root.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "alpha_runes_manager_view_bg_black_mini"));
                params.x = viewWidth / 2 - viewWidth;
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageview
                    .getLayoutParams();
            layoutParams.topMargin = DensityUtil.dpToPx(mContext, 13);
            layoutParams.height = DensityUtil.dpToPx(mContext, 13);
            layoutParams.width = DensityUtil.dpToPx(mContext, 13);

            params.width = DensityUtil.dpToPx(mContext, 30);
            params.height = DensityUtil.dpToPx(mContext, 30) + DensityUtil.dpToPx(mContext, 22) * dataListOnlyOne.size();

            alphaSpeedFloatViewAdapter.setDataList(dataListOnlyOne, true);
            if (isAddedToWindow) {
                try {
                    mManager.updateViewLayout(floatView, params);
                } catch (Exception e) {
                    Log.e("nutgame", "MiniRunesFloatBall showHideMiniBall error:" + e.getMessage());
                }
            }
        } else {
            frame_float_view_root.setVisibility(View.VISIBLE);
            //当前为展示大模式

            if (onRemove) {
                //拖动时居中
                if (params.x > mScreenWidth / 2) {
                    frame_float_view_root.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "alpha_runes_manager_view_bg_black"));
                    params.x = mScreenWidth - viewWidth / 2;
                } else {
                    frame_float_view_root.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "alpha_runes_manager_view_bg_black"));
                    params.x = viewWidth;
                }
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageview.getLayoutParams();
            layoutParams.topMargin = DensityUtil.dpToPx(mContext, 11);
            layoutParams.height = DensityUtil.dpToPx(mContext, 15);
            layoutParams.width = DensityUtil.dpToPx(mContext, 15);


            ViewGroup.LayoutParams layoutParams2 = params;
            layoutParams2.width = DensityUtil.dpToPx(mContext, 35);
            layoutParams2.height = DensityUtil.dpToPx(mContext, 30) + DensityUtil.dpToPx(mContext, 22) * dataListOnlyOne.size();

            alphaSpeedFloatViewAdapter.setDataList(dataListOnlyOne, false);
            if (isAddedToWindow) {
                mManager.updateViewLayout(floatView, params);
            }
        }
    }


    public void hideFloatView() {
        if (mRunesDismissCallback != null) {
            mRunesDismissCallback.onDismissed();
        }

        if (mContext == null) {
            return;
        }

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mHandler.removeCallbacks(run);

                if (mManager != null && floatView != null) {
                    mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
                    mScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels;

                    mManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                    params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            99, 262696,
                            PixelFormat.TRANSLUCENT);
                    params.gravity = Gravity.RIGHT;
                    params.x = -1200;
                    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        params.y = 0;
                    } else {
                        params.y = -600;
                    }
                    findViewById();
                    existView = false;
                }

            }
        });
    }

    public static void hideFloatBall() {
        if (mManager != null && floatView != null) {
            if (isAddedToWindow) {
                isAddedToWindow = false;
                mManager.removeView(floatView);
                existView = false;
                isInit = false;
            }

        }
    }

    public boolean isShowing() {
        return isAddedToWindow;
    }

    public int getWindowFlag() {
        // 默认flag
        int flag = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        if (mContext != null) {
            // 根据宿主窗口的系统UI状态追加flag
            int windowVisible = mContext.getWindow().getDecorView().getSystemUiVisibility();
            if ((windowVisible & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
                flag |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            }
            if ((windowVisible & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) == View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) {
                flag |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            }
            if ((windowVisible & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN) {
                flag |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }

            // 根据宿主窗口的flag追加flag
            int hideInfo = mContext.getWindow().getAttributes().flags;
            if ((hideInfo & WindowManager.LayoutParams.FLAG_DIM_BEHIND) == WindowManager.LayoutParams.FLAG_DIM_BEHIND) {
                flag |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            }
            if ((hideInfo & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) == WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) {
                flag |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            }
            if ((hideInfo & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                flag |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }
        }
        return flag;
    }

    //速度浮标长按类
    public static class onLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            if ((PreferencesUtil.getInt(mContext, "alpha_runes_number", 10) > 1) && !isMoving) {
                if_remind_long = PreferencesUtil.getBoolean(mContext, "alpha_runes_if_remind_long", false);

                mHandler_long.postDelayed(run_long, 500);
                if_longClick = true;
            }
            return false;
        }
    }

    //长按延时弹窗句柄
    static Handler mHandler_long = new Handler(Looper.getMainLooper());
    //长按后弹出设置窗口
    static Runnable run_long = new Runnable() {
        @Override
        public void run() {
            showDialog(mContext, map);
        }
    };

    static Handler mHandler = new Handler(Looper.getMainLooper());
    static Runnable run = new Runnable() {
        @Override
        public void run() {
            showHideMiniBall(showMiniBall, false);
        }
    };

    static Runnable hideGuide = new Runnable() {
        @Override
        public void run() {
            if (MIniSpeedGuideManager.getInstance().isShowing()) {
                MIniSpeedGuideManager.getInstance().destroyFloatView();
            }
        }
    };
}
