/*
 * Shows a panel of quick speed choices as a window added through WindowManager, laid out as a
 * two-column grid. The constructor starts a thread that only sends message 1 to a Handler on the
 * constructing thread's looper. That handler runs initView, which sets the layout params, inflates
 * the layout, fills dataList and adds the view, so the panel appears some time after construction.
 * hideFloatView and show then remove and re-add that same view and keep isShowing in step. The
 * Task and RefreshImageRunnable helpers produce animation frames (a decoded AnimatedImageDrawable,
 * or Movie frames drawn into a Bitmap) and send each to a handler they are given as message 0.
 */
package com.alpha.runes.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimatedImageDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alpha.runes.adapter.AlphaSpeedQuickSetAdapter;
import com.alpha.runes.bean.SpeedList;
import com.alpha.runes.util.DensityUtil;
import com.alpha.runes.util.PreferencesUtil;
import com.alpha.runes.util.ResourceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back and edit buttons that findViewById wires up.
 */
public class MiniRunesQuickSpeedSetting implements View.OnClickListener {
    private WindowManager mManager;
    private WindowManager.LayoutParams params;
    private View floatView;
    private View animationView;
    private Activity mContext;

    private boolean isShowing;
    private HashMap<String, String> hMap;
    private RecyclerView alphaQuickSetRV;
    private RelativeLayout alpha_quick_setA_rl_edit; //进入编辑模式
    private RelativeLayout alpha_rl_quick_set_back; //返回悬浮球
    private RelativeLayout alphaSetBack;
    private AlphaSpeedQuickSetAdapter alphaSpeedQuickSetAdapter;
    private List<SpeedList> dataList = new ArrayList<>();
    private String currentSpeed;
    private Runnable runnable;

    private String show_hide;

    private Task task;

    boolean if_remind_long = false;

    /**
     * The thread only posts; all view work runs on the looper captured by the handler field
     * initializer, which runs before this body. The constructing thread therefore needs a looper,
     * and the view does not exist yet when the constructor returns.
     */
    public MiniRunesQuickSpeedSetting(Activity context, String currentSpeed) {
        this.mContext = context;
        this.currentSpeed = currentSpeed;
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }).start();

    }

    private void initView() {
        mManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // FLAG_NOT_FOCUSABLE leaves key input with the Activity, and FLAG_NOT_TOUCH_MODAL lets
        // touches outside the panel reach the windows behind it.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT
        );

        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The window spans the full width and is 350 dp tall; for example, at a density of 2.0
        // dip2px would give 700 px.
        params.height = DensityUtil.dip2px(mContext, 350);


        findViewById();
    }

    /**
     * Only swaps the reference. If this runs before initView, findViewById appends its entries to
     * the list given here, because it adds to whatever dataList holds at that point.
     */
    public void setDataList(List<SpeedList> list) {
        this.dataList = list;
    }

    private void findViewById() {
        show_hide = PreferencesUtil.getString(mContext, "alpha_runes_speed_show", "");
        // Inflated with no parent, so the window size comes from params and not from the layout's
        // root.
        animationView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "alpha_runes_quick_speed_setting"), null, false);
        alphaQuickSetRV = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_quick_set_rv"));
        alpha_rl_quick_set_back = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_rl_quick_set_back")); //返回悬浮球
        alpha_quick_setA_rl_edit = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_quick_setA_rl_edit")); //进入编辑模式

        alpha_rl_quick_set_back.setOnClickListener(this);
        alpha_quick_setA_rl_edit.setOnClickListener(this);

        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        alphaQuickSetRV.setLayoutManager(layoutManager);

        String speedlist = PreferencesUtil.getString(mContext, "QuickSpeedList", "");
        // With nothing saved, the grid gets two entries: the current speed, then "1". For example,
        // currentSpeed "2" gives "2" and "1".
        if (TextUtils.isEmpty(speedlist)) {
            SpeedList alphaSpeedBean = new SpeedList();
            alphaSpeedBean.setSpeed(currentSpeed);
            dataList.add(alphaSpeedBean);

            SpeedList alphaSpeedBean1 = new SpeedList();
            alphaSpeedBean1.setSpeed("1");
            dataList.add(alphaSpeedBean1);
        } else {

            JSONArray jsonArray = null;
            try {
                // Entry 0 is always replaced by currentSpeed, and the rest keep their saved
                // "speed" values. For example, saved [{"speed":"2"},{"speed":"1.5"}] with
                // currentSpeed "3" gives "3" and "1.5".
                jsonArray = new JSONArray(speedlist);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    SpeedList alphaSpeedBean = new SpeedList();
                    if (i == 0) {
                        alphaSpeedBean.setSpeed(currentSpeed);
                    } else {
                        alphaSpeedBean.setSpeed(jsonObject.getString("speed"));
                    }
                    dataList.add(alphaSpeedBean);

                }
            } catch (JSONException e) {
                // Malformed saved text makes initView throw this unchecked exception, so no view
                // is added.
                throw new RuntimeException(e);
            }

        }

        alphaSpeedQuickSetAdapter = new AlphaSpeedQuickSetAdapter(mContext, dataList);
        alphaQuickSetRV.setAdapter(alphaSpeedQuickSetAdapter);

        // The flag is set before addView, which lets show see the panel as visible from here on.
        isShowing = true;
        mManager.addView(animationView, params);

    }

    /**
     * Decodes the raw resource off the main thread and posts the result to the given handler as
     * message 0. If decoding throws IOException, a null drawable is posted.
     */
    private class Task extends AsyncTask<Void, Void, AnimatedImageDrawable> {

        private int rawResId;
        private android.os.Handler handler;

        Task(android.os.Handler handler, int rawResId) {
            this.handler = handler;
            this.rawResId = rawResId;
        }

        @Override
        protected AnimatedImageDrawable doInBackground(Void... voids) {
            AnimatedImageDrawable drawable = null;
            try {
                ImageDecoder.Source source = ImageDecoder.createSource(mContext.getResources(), rawResId);
                drawable = (AnimatedImageDrawable) ImageDecoder.decodeDrawable(source);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return drawable;
        }

        @Override
        protected void onPostExecute(AnimatedImageDrawable drawable) {
            super.onPostExecute(drawable);
            handler.obtainMessage(0, drawable).sendToTarget();
        }
    }

    private static class RefreshImageRunnable implements Runnable {

        private long movieStart;
        private Bitmap bitmap;
        private Canvas canvas;
        private Movie movie;
        private android.os.Handler handler;

        RefreshImageRunnable(Movie movie, android.os.Handler handler) {
            this.movie = movie;
            this.handler = handler;
            // One bitmap, sized once to the movie, is reused for every frame, so each message
            // carries the same object and later frames draw over it.
            bitmap = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }

        @Override
        public void run() {
            // movieStart is fixed on the first run, so playback time is measured from the first
            // frame drawn.
            long now = SystemClock.uptimeMillis();
            if (movieStart == 0) {
                movieStart = now;
            }
            int dur = movie.duration();
            if (dur == 0) {
                // A duration of 0 would make the modulo below divide by zero, so one second is
                // used instead.
                dur = 1000;
            }
            // The elapsed time wraps at the duration to loop the movie. For example, start 1000,
            // now 3500 and duration 1000 give time 500.
            movie.setTime((int) ((now - movieStart) % dur));
            movie.draw(canvas, 0, 0);
            handler.obtainMessage(0, bitmap).sendToTarget();
            // Reschedules itself every 50 ms with no stop condition of its own; it keeps running
            // until its callbacks are removed from the handler.
            handler.postDelayed(this, 50);
        }
    }

    public void hideFloatView() {
        saveSpeedList();
        // Until initView has run, both fields are null and the removal is skipped.
        if (mManager != null && animationView != null) {
            isShowing = false;
            mManager.removeViewImmediate(animationView);
        }
    }

    /**
     * Does nothing before initView has run, and re-adds the view only when it is currently hidden.
     */
    public void show() {
        if (mManager != null && animationView != null) {
            if (!isShowing) {
                isShowing = true;
                mManager.addView(animationView, params);
            }

        }
    }

    public boolean isShowing() {
        return isShowing;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == alpha_rl_quick_set_back.getId()) {//返回悬浮球
            // The manager calls hideFloatView on this panel and drops its reference, so the next
            // showSetting builds a new one.
            MiniRunesQuickSpeedSettingManager.getInstance().destroyAnimation();

        }
        if (view.getId() == alpha_quick_setA_rl_edit.getId()) {//编辑按钮，暂无处理
        }


    }

    private void saveSpeedList() {
    }


    /**
     * Bound to the looper of the thread that constructs this object, so initView runs on that
     * thread when message 1 arrives.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    initView();
                    break;
            }
        }
    };




}
