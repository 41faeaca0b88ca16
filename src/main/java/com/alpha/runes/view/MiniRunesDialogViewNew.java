/*
 * Builds a settings panel and adds it straight to the WindowManager as a dialog window attached to
 * the host Activity, with a two-column grid of speed presets and switches for a floating ball and
 * its edge mode. The constructor sends a message from a worker thread back to a Handler on its own
 * looper, and that message runs initView. initView computes window LayoutParams from the
 * orientation; then findViewById inflates the layout, sizes views in setWidget, loads presets in
 * setSpeedListData, restores switch states in setImg_open, and finally adds the window and slides
 * the panel in. Switch clicks drive MiniRunesFloatBallManager and store their state as string
 * preferences, where a non-empty "show" means on and an empty string means off. hideFloatView
 * slides the panel out and removes the window only when that animation ends, while show rebuilds
 * it through initView whenever isShowing is false.
 */
package com.alpha.runes.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alpha.runes.adapter.AlphaSpeedQuickSetAdapter;
import com.alpha.runes.bean.SpeedList;
import com.alpha.runes.dialog.DialogInterface;
import com.alpha.runes.util.BarUtils;
import com.alpha.runes.util.DensityUtil;
import com.alpha.runes.util.PreferencesUtil;
import com.alpha.runes.util.ResourceUtil;
import com.alpha.runes.widget.IosSwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiniRunesDialogViewNew implements View.OnClickListener {
    /**
     * Host Activity used for resources and orientation, the window service, layout inflation and
     * every preference read or write.
     */
    private final Activity mContext;

    private View animationView;

    private RelativeLayout alpha_ll_main;
    private LinearLayout alpha_ll_blank;
    private IosSwitchButton alpha_show_float_ball;

    private RelativeLayout alpha_ll_auto_edge;
    private IosSwitchButton alpha_auto_edge;
    private RelativeLayout alpha_rl_speed_list;
    private ImageView alpha_iv_speed_up_dialog_close;


    /**
     * Window manager that holds the panel window; set in initView and nulled in the slide-out end
     * callback only when no newer window has replaced it, and hideFloatView treats null as nothing
     * showing.
     */
    private WindowManager mManager;

    /**
     * Rebuilt on every initView call, so each new window gets params for the orientation at that
     * moment; later rotation does not change them.
     */
    private WindowManager.LayoutParams params;
    private RecyclerView alphaQuickSetRV;

    private final DialogInterface mDialogInterface;

    private AlphaSpeedQuickSetAdapter alphaSpeedQuickSetAdapter;
    /**
     * One list instance reused across builds: setSpeedListData clears and refills it, then hands
     * it to a fresh adapter.
     */
    private final List<SpeedList> dataList = new ArrayList<>();

    /**
     * Set true just before the window is added and false at the start of hideFloatView, before the
     * slide-out ends, so show can build a new window while an old one is still animating out.
     */
    private boolean isShowing;
    /**
     * Mirrors the auto-edge preference: true when alpha_runes_speed_auto_edge holds a non-empty
     * value.
     */
    private boolean autoEdge;
    private RelativeLayout nut_rl_speed_set_title;
    private RelativeLayout nut_rl_to_margin;
    private RelativeLayout nut_rl_float_ball_set;
    private TextView nut_tv_float_ball_set;
    private TextView nut_tv_auto_edge;

    /**
     * Bound to the looper of the thread that constructs this object and created as a field, so it
     * already exists when the constructor's thread sends to it; only message what 1 is handled,
     * and it runs initView on that looper.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                initView();
            }

        }
    };
    private RelativeLayout nut_rl_other_set;

    /**
     * Does not build the window itself: a short-lived thread sends message 1, so initView runs
     * later on this thread's looper, after the constructor and the current looper task have
     * returned.
     */
    public MiniRunesDialogViewNew(Activity mContext, DialogInterface mDialogInterface) {
        this.mContext = mContext;
        this.mDialogInterface = mDialogInterface;

        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * Prepares the window LayoutParams for the current orientation, then hands off to
     * findViewById, which inflates the views and adds the window.
     */
    private void initView() {
        int mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int mScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        mManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // 初始化 LayoutParams
        params = new WindowManager.LayoutParams();
        // 设置显示的类型，附属于当前 Activity 的对话框窗口
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;

        // In landscape the window may extend into the decor and screen edges and lets touches
        // outside it through; in portrait it is only made non-focusable, so key input stays with
        // the windows behind it in both cases.
        int orientation = mContext.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE){
            params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }else {
            params.flags |=  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }



        // 该 Window 没有获取焦点，同 FLAG_NOT_FOCUSABLE 效果一致
        // FLAG_LAYOUT_IN_SCREEN 和 FLAG_LAYOUT_NO_LIMITS 都是保证我们进行缩放或者移动手势打开view悬浮窗口的时候我们的view不被压缩，也不像是遇到障碍物一样在cutout（刘海屏）前停住。
        // FLAG_LAYOUT_IN_SCREEN 代表接受mWindowManager设置的参数。
        // FLAG_LAYOUT_NO_LIMITS 不受其他限制。


        // 背景透明
        params.format = PixelFormat.TRANSLUCENT;

        // 窗口的重心，设置为start、top对齐
        params.gravity = Gravity.START | Gravity.TOP;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE){
            int statusBarHeight = BarUtils.getStatusBarHeight();

            // x偏移是状态栏的一半



            Log.d("nutgame", "statusBarHeight: "+ statusBarHeight);

            // Shifts the panel left by half the status bar height, then adds back 15dp when the
            // bar is at least 10px with the nav bar shown, or over 10px with it hidden. Example: a
            // 60px bar where dpToPx(15) gives 45 yields -30 + 45 = 15; a bar of exactly 10px with
            // the nav bar hidden takes the last branch and gives -5.
            if (statusBarHeight >= 10 && BarUtils.isNavBarVisible(mContext)){
                int paddingToTop = DensityUtil.dpToPx(mContext, 15);
                params.x = -(BarUtils.getStatusBarHeight() / 2) + paddingToTop;
            }else if (!BarUtils.isNavBarVisible(mContext) && statusBarHeight > 10){
                int paddingToTop = DensityUtil.dpToPx(mContext, 15);
                params.x = -(BarUtils.getStatusBarHeight() / 2) + paddingToTop;
            }else {
                params.x = -(BarUtils.getStatusBarHeight() / 2);
            }
        }


        params.gravity = Gravity.START | Gravity.TOP;
        // Landscape fills the width and keeps the default MATCH_PARENT height, except on HUAWEI,
        // where the height drops the status bar and the window is pinned to the bottom so the gap
        // sits at the top. Portrait uses the measured screen width and the full height.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {							//huaWei
                params.height = mScreenHeight - BarUtils.getStatusBarHeight(mContext);
                params.gravity = Gravity.START | Gravity.BOTTOM;
            }
        } else {
            params.width = mScreenWidth;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;

        }


        // Inflation, adding the window and the slide-in all happen from here, so params must be
        // complete before this call.
        findViewById();
    }





    /**
     * Inflates the panel, looks up each view by name through ResourceUtil, styles it and adds the
     * window last; an exception from setSpeedListData, for example, leaves no window on screen and
     * skips isInitSuccess.
     */
    private void findViewById() {
        this.animationView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext,"alpha_speed_up_dialog_new"), null, false);
        String mRunningSpeedUpEverAccs = PreferencesUtil.getString(mContext, "alpha_runes_speed_show", "");


        alpha_ll_blank = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_ll_blank"));
        alphaQuickSetRV = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_quick_set_rv"));
        alpha_ll_main = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_ll_main"));
        alpha_show_float_ball = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_show_float_ball"));
        alpha_auto_edge = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_auto_edge"));
        alpha_iv_speed_up_dialog_close = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_iv_speed_up_dialog_close"));
        alpha_ll_auto_edge = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_ll_auto_edge"));
        nut_rl_speed_set_title = animationView.findViewById(ResourceUtil.getId(mContext, "nut_rl_speed_set_title"));
        TextView nut_tv_speed_set = animationView.findViewById(ResourceUtil.getId(mContext, "nut_tv_speed_set"));
        TextView nut_game_speed_set = animationView.findViewById(ResourceUtil.getId(mContext, "nut_game_speed_set"));
        TextView nut_tv_other_set = animationView.findViewById(ResourceUtil.getId(mContext, "nut_tv_other_set"));
        nut_rl_to_margin = animationView.findViewById(ResourceUtil.getId(mContext, "nut_rl_to_margin"));
        nut_rl_float_ball_set = animationView.findViewById(ResourceUtil.getId(mContext, "nut_rl_float_ball_set"));
        nut_tv_float_ball_set = animationView.findViewById(ResourceUtil.getId(mContext, "nut_tv_float_ball_set"));
        nut_tv_auto_edge = animationView.findViewById(ResourceUtil.getId(mContext, "nut_tv_auto_edge"));
        nut_rl_other_set = animationView.findViewById(ResourceUtil.getId(mContext, "nut_rl_other_set"));
        alpha_rl_speed_list = animationView.findViewById(ResourceUtil.getId(mContext,"alpha_rl_speed_list" ));
 

        // Initial panel size by orientation; setWidget, called below, sets the final width and
        // height again.
        int orientation = mContext.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT){
            ViewGroup.LayoutParams layoutParams = alpha_ll_main.getLayoutParams();
            layoutParams.height = DensityUtil.dpToPx(mContext, 320);
        }else {
            ViewGroup.LayoutParams layoutParams = alpha_ll_main.getLayoutParams();
            layoutParams.width = DensityUtil.dpToPx(mContext, 320);
        }


        alpha_iv_speed_up_dialog_close.setOnClickListener(this);
        alpha_show_float_ball.setOnClickListener(this);
        alpha_auto_edge.setOnClickListener(this);


        // Sizes are given in dp and converted with dpToSp, so the text scales with density the
        // same way as the margins.
        nut_tv_speed_set.setTextSize(DensityUtil.dpToSp(mContext, 13));
        nut_game_speed_set.setTextSize(DensityUtil.dpToSp(mContext, 12));
        nut_tv_other_set.setTextSize(DensityUtil.dpToSp(mContext, 13));

        nut_tv_float_ball_set.setTextSize(DensityUtil.dpToSp(mContext, 13));
        nut_tv_auto_edge.setTextSize(DensityUtil.dpToSp(mContext, 13));

        alphaQuickSetRV.setAnimation(null);


        setWidget();


        // A stored value of "2" turns both switches off and any other non-empty value turns the
        // float ball on; setImg_open, called afterwards, sets the float-ball switch again from its
        // own key.
        if (!TextUtils.isEmpty(mRunningSpeedUpEverAccs)) {
            if (mRunningSpeedUpEverAccs.equals("2")) {
                alpha_show_float_ball.setChecked(false);
                alpha_auto_edge.setChecked(false);
            } else {
                alpha_show_float_ball.setChecked(true);
            }

        }
        // Transparent 1 x 16dp drawable used only for its height: the vertical divider decoration
        // adds that much empty space below each grid item, which spaces the rows of the two-column
        // grid.
        DividerItemDecoration horizontalDecoration = new DividerItemDecoration(mContext,
                DividerItemDecoration.VERTICAL);
        ContextCompat.getDrawable(mContext, ResourceUtil.getDrawableId(mContext,
                "alpha_custom_divider"));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.TRANSPARENT);
        drawable.setSize(1, DensityUtil.dpToPx(MiniRunesDialogViewNew.this.mContext, 16));
        horizontalDecoration.setDrawable(drawable);
        alphaQuickSetRV.addItemDecoration(horizontalDecoration);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);


        alphaQuickSetRV.setLayoutManager(gridLayoutManager);
        // Order matters: the adapter and listeners are ready and isShowing is true before the
        // window is added, the slide-in starts on the attached panel, and the callback fires last.
        setSpeedListData();
        alpha_ll_blank.setOnClickListener(this);
        setImg_open();
        isShowing = true;
        mManager.addView(animationView, params);
        addSlideInAnimation(alpha_ll_main);
        mDialogInterface.isInitSuccess();
    }

    /**
     * Applies dp-based margins, sizes and backgrounds in code. Both setting rows receive the same
     * LinearLayout.LayoutParams object, so they share a 45dp height and 20dp bottom margin, and
     * the same rounded #2d2d2d background.
     */
    private void setWidget() {
        alpha_ll_main.getLayoutParams();
        RelativeLayout.LayoutParams titleParam = (RelativeLayout.LayoutParams) nut_rl_speed_set_title.getLayoutParams();
        titleParam.setMargins(0, DensityUtil.dpToPx(mContext, 10), 0, DensityUtil.dpToPx(mContext, 15));
        nut_rl_speed_set_title.setLayoutParams(titleParam);

        RelativeLayout.LayoutParams bodyParam = (RelativeLayout.LayoutParams) alpha_rl_speed_list.getLayoutParams();
        bodyParam.setMargins(0, DensityUtil.dpToPx(mContext, 10), 0, 0);

        // The close icon gets new 23 x 28dp params, aligned right and centred vertically, which
        // replace any rules from the layout.
        RelativeLayout.LayoutParams bClose = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(mContext, 23), DensityUtil.dpToPx(mContext, 28));
        bClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        bClose.addRule(RelativeLayout.CENTER_VERTICAL);
        alpha_iv_speed_up_dialog_close.setLayoutParams(bClose);







        RelativeLayout.LayoutParams aMarEdge = (RelativeLayout.LayoutParams) nut_rl_to_margin.getLayoutParams();
        aMarEdge.setMargins(DensityUtil.dpToPx(MiniRunesDialogViewNew.this.mContext, 15), 0, DensityUtil.dpToPx(MiniRunesDialogViewNew.this.mContext, 20), 0);



        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) nut_rl_float_ball_set.getLayoutParams();
        layoutParams1.height = DensityUtil.dpToPx(mContext, 45);
        layoutParams1.setMargins(0,0, 0, DensityUtil.dpToPx(mContext, 20));
        nut_rl_float_ball_set.setLayoutParams(layoutParams1);
        alpha_ll_auto_edge.setLayoutParams(layoutParams1);


        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(Color.parseColor("#2d2d2d")); // 设置背景色
        normalDrawable.setCornerRadius(DensityUtil.dpToPx(mContext,12)); // 设置圆角半径
        nut_rl_float_ball_set.setBackground(normalDrawable);
        alpha_ll_auto_edge.setBackground(normalDrawable);


        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) nut_rl_other_set.getLayoutParams();
        layoutParams2.setMargins(0,0, 0, DensityUtil.dpToPx(mContext, 15));
        nut_rl_other_set.setLayoutParams(layoutParams2);

        // Final panel size: portrait is full width and 365dp tall; landscape is 320dp wide and -1,
        // which is MATCH_PARENT, tall.
        ViewGroup.LayoutParams layoutParams3 = alpha_ll_main.getLayoutParams();
        if (isPortrait(mContext)){
            layoutParams3.height = DensityUtil.dpToPx(mContext, 365);
            layoutParams3.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }else {
            layoutParams3.width = DensityUtil.dpToPx(mContext, 320);
            layoutParams3.height = -1;
        }
        alpha_ll_main.setLayoutParams(layoutParams3);


        // Both row labels share one params object: 150dp wide with a 15dp left margin.
        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) nut_tv_float_ball_set.getLayoutParams();
        int paddingLeft = DensityUtil.dpToPx(mContext, 15);
        int paddingVertical = DensityUtil.dpToPx(mContext, 9);
        layoutParams4.width = DensityUtil.dpToPx(mContext, 150);
        layoutParams4.setMargins(paddingLeft, 0, 0, 0);
        nut_tv_float_ball_set.setLayoutParams(layoutParams4);
        nut_tv_auto_edge.setLayoutParams(layoutParams4);

        // Switch margins are set in a posted task that runs once the switch is attached, giving
        // 9dp above and below and 15dp on the right.
        alpha_show_float_ball.post(() -> {
            RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) alpha_show_float_ball.getLayoutParams();
            layoutParams5.setMargins(0, paddingVertical, paddingLeft, paddingVertical);
            alpha_show_float_ball.setLayoutParams(layoutParams5);
        });

        alpha_auto_edge.post(() -> {
            RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) alpha_auto_edge.getLayoutParams();
            layoutParams6.setMargins(0, paddingVertical, paddingLeft, paddingVertical);
            alpha_auto_edge.setLayoutParams(layoutParams6);
        });

    }


    /**
     * Plays slide_in_from_bottom on the given view; nothing waits for it to end.
     */
    private void addSlideInAnimation(View mRoot) {
        Animation animation = AnimationUtils.loadAnimation(mContext, ResourceUtil.getAnim(mContext, "slide_in_from_bottom"));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mRoot.startAnimation(animation);
    }


    /**
     * Captures the current view and manager before loading the animation, because isShowing is
     * already false and a show call during the slide can overwrite both fields.
     */
    private void addSlideDownAnimation(final View mRoot) {
        final View hidingView = this.animationView;
        final WindowManager hidingManager = this.mManager;
        Animation slideDownAnimation = AnimationUtils.loadAnimation(mContext, ResourceUtil.getAnim(mContext, "slide_in_from_top"));
        slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }


            public void onAnimationEnd(Animation animation) {

                // Removal waits for the slide-out to end and removes the window this hide began on.
                // Clearing mManager and animationView here, unless a newer window replaced them,
                // makes hideFloatView do nothing until initView creates a new window.
                hidingManager.removeViewImmediate(hidingView);
                if (MiniRunesDialogViewNew.this.animationView == hidingView) {
                    mManager = null;
                    MiniRunesDialogViewNew.this.animationView = null;
                }


            }


            public void onAnimationRepeat(Animation animation) {

            }
        });
        mRoot.startAnimation(slideDownAnimation);
    }

    /**
     * Rebuilds the grid data. With no QuickSpeedList stored, it makes four defaults: 10
     * (selected), 5, 3 and the customerSpeed value, which defaults to "1".
     */
    private void setSpeedListData() {
        dataList.clear();
        String mCustomerSpeedKey = PreferencesUtil.getString(mContext, "customerSpeed", "1");
        String mQuickSpeedList = PreferencesUtil.getString(mContext, "QuickSpeedList", "");


        if (TextUtils.isEmpty(mQuickSpeedList)) {
            SpeedList quickSpeedList = new SpeedList();
            quickSpeedList.setSpeed("10");
            quickSpeedList.setSelected(true);

            dataList.add(quickSpeedList);

            SpeedList quickSpeedList2 = new SpeedList();
            quickSpeedList2.setSpeed("5");
            quickSpeedList2.setSelected(false);
            dataList.add(quickSpeedList2);

            SpeedList quickSpeedList3 = new SpeedList();
            quickSpeedList3.setSpeed("3");
            quickSpeedList3.setSelected(false);
            dataList.add(quickSpeedList3);

            SpeedList quickSpeedList4 = new SpeedList();
            quickSpeedList4.setSpeed(mCustomerSpeedKey);
            quickSpeedList4.setSelected(false);
            dataList.add(quickSpeedList4);
        } else {
            // The stored form is a JSON array of objects with "speed" and "select", and the fourth
            // entry ignores its stored speed and takes customerSpeed. Example:
            // [{"speed":"10","select":false},{"speed":"5","select":true},{"speed":"3","select":false},{"speed":"8","select":false}]
            // with customerSpeed "6" yields 10, 5 (selected), 3, 6.
            try {
                JSONArray jsonArray = new JSONArray(mQuickSpeedList);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    SpeedList item = new SpeedList();
                    if (i == 3) {
                        item.setSpeed(mCustomerSpeedKey);
                    } else {
                        item.setSpeed(jsonObject.getString("speed"));
                    }


                    item.setSelected(jsonObject.getBoolean("select"));
                    dataList.add(item);
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing key becomes a RuntimeException that propagates out
                // of findViewById, so the window is never added.
                throw new RuntimeException(e);
            }

        }
        // A new adapter is made on every build and takes dataList from here; getDataList reads
        // through it.
        alphaSpeedQuickSetAdapter = new AlphaSpeedQuickSetAdapter(mContext, dataList);
        alphaQuickSetRV.setAdapter(alphaSpeedQuickSetAdapter);


    }

    /**
     * Does nothing unless a window exists. isShowing drops at once, and the float-ball guide is
     * shown only when the ball is visible, the custom speed view is not, and shouldShowGuide is
     * true; then the slide-out starts, and removal follows at its end.
     */
    public void hideFloatView(boolean shouldShowGuide) {
        if (mManager != null && animationView != null) {

            isShowing = false;
            if (MiniRunesFloatBallManager.getInstance().isShowing()
                    && !MiniRunesCustomerSpeedViewManager.getInstance().isShowing()) {
                if (shouldShowGuide){
                    MiniRunesFloatBallManager.getInstance().showGuide();

                }
            }
            addSlideDownAnimation(alpha_ll_main);


        }


    }


    /**
     * Returns the adapter's list; the adapter exists only after the first initView, so calling
     * this earlier throws a NullPointerException.
     */
    public List<SpeedList> getDataList() {
        return alphaSpeedQuickSetAdapter.getDataList();
    }


    /**
     * Calls initView directly rather than through the handler, and returns without doing anything
     * while the panel is marked showing.
     */
    public void show() {

        if (this.isShowing) {
            return;
        }
        initView();
    }


    /**
     * Restores switch states from preferences. A non-empty float-ball key shows the ball and
     * reveals the auto-edge row; the auto-edge switch and the ball's edge mode are applied only
     * when the float-ball switch ends up checked.
     */
    public void setImg_open() {
        String str1 = PreferencesUtil.getString(mContext, "alpha_runes_speed_float_ball_show", "");
        String str2 = PreferencesUtil.getString(mContext, "alpha_runes_speed_auto_edge", "");
        if (TextUtils.isEmpty(str1)) {
            alpha_show_float_ball.setChecked(false);
        } else {
            MiniRunesFloatBallManager.getInstance().showFloatBall(mContext);
            alpha_show_float_ball.setChecked(true);
            alpha_ll_auto_edge.setVisibility(View.VISIBLE);
        }
        this.autoEdge = !TextUtils.isEmpty(str2);

        if (alpha_show_float_ball.isChecked()) {
            alpha_auto_edge.setChecked(this.autoEdge);
            MiniRunesFloatBallManager.getInstance().showHideMiniBall(this.autoEdge,false);
        }


    }

    /**
     * Each branch tests the id on its own, so a click runs only the branch for the view it came
     * from; the blank area calls hide with true, and the close icon calls it with false.
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == alpha_ll_blank.getId()) {
            MiniRunesDialogManagerNew.getInstance().hide(true);
        }
        if (vid == alpha_show_float_ball.getId()) {
            // The state that isChecked() reads after this call decides between showing and hiding
            // the ball.
            alpha_show_float_ball.setChecked(new IosSwitchButton.onCheckedListener() {
                @Override
                public void isChecked(boolean isChecked) {

                }
            });

            if (alpha_show_float_ball.isChecked()) {
                showFloatBall();
            } else {
                hideFloatBall();
            }
        }


        if (vid == alpha_auto_edge.getId()) {
            alpha_auto_edge.setChecked(new IosSwitchButton.onCheckedListener() {
                @Override
                public void isChecked(boolean isChecked) {

                }
            });
            // Turning auto-edge on also forces the float-ball switch on and shows the ball, so
            // this branch never enables edge mode without a ball; showFloatBall already writes
            // "show" to the auto-edge key, and autoEdge writes it again.
            if (alpha_auto_edge.isChecked()) {
                alpha_show_float_ball.setChecked(true);
                showFloatBall();
                autoEdge();
            } else {
                notEdge();
            }
        }

        if (vid == alpha_iv_speed_up_dialog_close.getId()) {
            MiniRunesDialogManagerNew.getInstance().hide(false);
        }


    }

    /**
     * Turns edge mode off through the manager and stores an empty auto-edge value, which
     * setImg_open reads as off.
     */
    private void notEdge() {
        this.autoEdge = false;
        MiniRunesFloatBallManager.getInstance().showHideMiniBall(false,true);
        PreferencesUtil.saveString(mContext, "alpha_runes_speed_auto_edge", "");
    }


    /**
     * Turns edge mode on through the manager and stores "show", which setImg_open reads as on at
     * the next build.
     */
    private void autoEdge() {
        this.autoEdge = true;
        MiniRunesFloatBallManager.getInstance().showHideMiniBall(true,true);
        PreferencesUtil.saveString(mContext, "alpha_runes_speed_auto_edge", "show");
    }

    /**
     * Hides the ball, unchecks auto-edge and clears both keys, so the next build restores both
     * switches as off.
     */
    private void hideFloatBall() {
        MiniRunesFloatBallManager.getInstance().hideFloatBall();
        alpha_auto_edge.setChecked(false);
        PreferencesUtil.saveString(mContext, "alpha_runes_speed_float_ball_show", "");
        PreferencesUtil.saveString(mContext, "alpha_runes_speed_auto_edge", "");
    }

    /**
     * Shows the ball with edge mode on: checks auto-edge, reveals its row and stores "show" for
     * both keys.
     */
    private void showFloatBall() {
        MiniRunesFloatBallManager.getInstance().showFloatBall(mContext);
        MiniRunesFloatBallManager.getInstance().showHideMiniBall(true,false);
        alpha_ll_auto_edge.setVisibility(View.VISIBLE);
        alpha_auto_edge.setChecked(true);
        PreferencesUtil.saveString(mContext, "alpha_runes_speed_auto_edge", "show");
        PreferencesUtil.saveString(mContext, "alpha_runes_speed_float_ball_show", "show");
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Only ORIENTATION_PORTRAIT counts here; an undefined orientation makes both isPortrait and
     * isLandscape return false.
     */
    public static boolean isPortrait(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isLandscape(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

}
