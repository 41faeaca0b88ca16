/*
 * Shows a full-screen translucent overlay window that plays an animated image and holds a toggle
 * row and a confirm button. The constructor defers to handler, so initView and findViewById build
 * the window params, inflate the layout, start the animation and add the view on the constructing
 * thread's looper. Frames reach gif_img through handler1, from an AsyncTask decoder on API 28 and
 * up or from RefreshImageRunnable below it. The confirm button sets the floating view's
 * visibility, then tears the overlay down through AnimationManager and stops the frame source.
 */
package com.alpha.runes.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alpha.runes.util.PreferencesUtil;
import com.alpha.runes.util.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * @describe:提速动画显示
 */
public class AnimationView {
    private Activity mContext;
    private View animationView;
    private WindowManager.LayoutParams params;
    private WindowManager mManager;
    private LinearLayout linear_remind;
    private ImageView remind_btn;
    private Button sure_btn;
    /**
     * Flipped by each click on the linear_remind row and saved under alpha_runes_if_remind_long;
     * starts false.
     */
    boolean if_remind_long = false;
    private View floatView;
    private String show_hide;
    private ImageView gif_img;
    private HashMap<String, String> hMap;
    /**
     * Only one frame source is set: task on API 28 and up, runnable below it; the confirm button
     * stops whichever exists.
     */
    private Task task;
    private Runnable runnable;


    public AnimationView(Activity mContext,View floatView,HashMap<String, String> hMap) {
        this.mContext = mContext;
        this.floatView = floatView;
        this.hMap = hMap;
        // initView runs as a later message on handler's looper, not inside the constructor, so the
        // window is added after construction returns; handler already exists because field
        // initializers run before this body.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * Bound to the looper of the constructing thread, which must have one; only message 1 does
     * anything.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    initView();
                    break;
                default:
                    break;
            }
        }
    };

    private void initView() {
        mManager =  (WindowManager)mContext.getSystemService(mContext.WINDOW_SERVICE);
        // FLAG_NOT_FOCUSABLE with FLAG_NOT_TOUCH_MODAL keeps key focus off the overlay and lets
        // touches outside its bounds pass to windows behind it.
        params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        findViewById();
    }

    private void findViewById() {
        show_hide = PreferencesUtil.getString(mContext, "alpha_runes_speed_show", "");
        animationView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext,"alpha_animation_view"), null, false);
        gif_img = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_gif_img"));
        gif_img.setScaleType(ImageView.ScaleType.CENTER);
        gif_img.setAdjustViewBounds(true);
        int rawResId = ResourceUtil.getDrawableId(mContext, "alpha_animats");
        // ImageDecoder and AnimatedImageDrawable exist only from API 28 (P), so older devices
        // decode with Movie.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            task = new Task(handler1, rawResId);
            task.execute();
        } else {
            // Movie.decodeStream reads the stream before it is closed here; a close failure is
            // only logged.
            InputStream gifInputStream = mContext.getResources().openRawResource(rawResId);
            Movie movie = Movie.decodeStream(gifInputStream);
            try {
                gifInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            runnable = new RefreshImageRunnable(movie, handler1);
            // The first frame comes after 100 ms; the runnable then re-posts itself every 50 ms on
            // handler1 until removed.
            handler1.postDelayed(runnable, 100L);
        }
        linear_remind = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_linear_remind"));
        remind_btn = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_remind_btn"));
        sure_btn = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_sure_btn"));

        // Each click flips if_remind_long, shows alpha_xz_img when it becomes true and
        // alpha_no_xz_img when false, and saves the new value.
        linear_remind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (if_remind_long){
                    remind_btn.setImageResource(ResourceUtil.getDrawableId(mContext, "alpha_no_xz_img"));
                    if_remind_long = false;
                }else {
                    remind_btn.setImageResource(ResourceUtil.getDrawableId(mContext, "alpha_xz_img"));
                    if_remind_long = true;
                }
                PreferencesUtil.saveBoolean(mContext, "alpha_runes_if_remind_long", if_remind_long);
            }
        });

        // Sets floatView's visibility from show_hide and hMap, then closes the overlay and stops
        // its frame source; each visibility change is skipped when floatView is null.
        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First confirm: alpha_runes_is_first_join is still false. The speed guide appears
                // only while SpeedGuidisFirstShow is empty.
                if (!PreferencesUtil.getBoolean(mContext, "alpha_runes_is_first_join", false)) {
                    String speedGuidisFirstShow = PreferencesUtil.getString(mContext, "SpeedGuidisFirstShow", "");
                    if (TextUtils.isEmpty(speedGuidisFirstShow)) {
                        SpeedGuideManager.getInstance().showSpeedGuide(mContext, "first",floatView);
                    }
                    // Here "2" hides, "1" shows and the empty default consults hMap; any other
                    // stored value leaves visibility as it was.
                    if (show_hide.equals("2")) {
                        if (floatView != null) {
                            floatView.setVisibility(View.GONE);
                        }
                    } else if (show_hide.equals("1")) {
                        if (floatView != null) {
                            floatView.setVisibility(View.VISIBLE);
                        }
                    } else if (show_hide.equals("")){
                        // floatBall rule: a missing key hides, a non-empty value other than "1"
                        // hides, and "1" or an empty string shows; for example "0" gives GONE and
                        // "" gives VISIBLE.
                        if (hMap.containsKey("floatBall")) {
                            if (!hMap.get("floatBall").isEmpty() && !hMap.get("floatBall").equals("1")) {
                                if (floatView != null) {
                                    floatView.setVisibility(View.GONE);
                                }
                            } else {
                                if (floatView != null) {
                                    floatView.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            if (floatView != null) {
                                floatView.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Saved after the choice so every later confirm takes the else branch, which
                    // never shows the speed guide.
                    PreferencesUtil.saveBoolean(mContext, "alpha_runes_is_first_join", true);
                } else {
                    // Later confirms: "2" hides, the empty default uses the same floatBall rule,
                    // and any other value, "1" included, shows.
                    if (show_hide.equals("2")) {
                        if (floatView != null) {
                            floatView.setVisibility(View.GONE);
                        }
                    } else if (show_hide.equals("")){
                        if (hMap.containsKey("floatBall")) {
                            if (!hMap.get("floatBall").isEmpty() && !hMap.get("floatBall").equals("1")) {
                                if (floatView != null) {
                                    floatView.setVisibility(View.GONE);
                                }
                            } else {
                                if (floatView != null) {
                                    floatView.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            if (floatView != null) {
                                floatView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (floatView != null) {
                            floatView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Going through the manager clears its reference as well as calling hideFloatView,
                // which removes the window.
                AnimationManager.getInstance().destroyAnimation();
                // Without this the pre-API-28 loop would keep drawing frames and posting them to
                // handler1 after the window is gone.
                if (handler1 != null) {
                    handler1.removeCallbacks(runnable);
                }
                // A cancelled AsyncTask skips onPostExecute, so no drawable reaches handler1.
                if (task != null) {
                    boolean cancelled = task.isCancelled();
                    if (!cancelled) {
                        task.cancel(true);
                    }
                }
            }
        });
        mManager.addView(animationView, params);
    }

    /**
     * Removes the window at once and nulls both references, so repeat calls do nothing; before
     * findViewById has run there is nothing to remove.
     */
    public void hideFloatView() {
        if (mManager != null && animationView != null) {
            mManager.removeViewImmediate(animationView);
            mManager = null;
            animationView = null;
        }
    }

    /**
     * Pre-API-28 frame source: draws the Movie frame for the elapsed time into one reused bitmap
     * and sends that bitmap to handler1.
     */
    private static class RefreshImageRunnable implements Runnable {
        private long movieStart;
        private Movie movie;
        private Canvas canvas;
        private Bitmap bitmap;
        private Handler handler;

        RefreshImageRunnable(Movie movie, Handler handler) {
            this.movie = movie;
            this.handler = handler;
            this.bitmap = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(bitmap);
        }

        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            if (movieStart == 0) { // first time
                movieStart = now;
            }
            int dur = movie.duration();
            // A zero duration is treated as one second so the modulo below never divides by zero.
            if (dur == 0) {
                dur = 1000;
            }
            // Wraps elapsed time into the loop: dur 1000 with 2350 ms elapsed gives relTime 350.
            int relTime = (int) ((now - movieStart) % dur);
            movie.setTime(relTime);
            movie.draw(canvas, 0, 0);
            handler.obtainMessage(0, bitmap).sendToTarget();
            // 每50毫秒刷新一帧
            handler.postDelayed(this, 50);
        }
    }

    /**
     * Applies frames from either source on the constructing thread's looper: a Bitmap is set
     * directly, an AnimatedImageDrawable is started, then set; a null obj, as after a failed
     * decode, is ignored.
     */
    private Handler handler1 = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Object obj = msg.obj;
            if (obj == null || gif_img == null) {
                return false;
            }
            if (obj instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) obj;
                gif_img.setImageBitmap(bitmap);
            } else if (obj instanceof AnimatedImageDrawable) {
                AnimatedImageDrawable drawable = (AnimatedImageDrawable) obj;
                drawable.start();
                gif_img.setImageDrawable(drawable);
            }
            return false;
        }
    });

        /**
         * Inner class so it can read mContext; decodes off the main thread and returns the
         * drawable to handler1.
         */
        private class Task extends AsyncTask<Void, Void, AnimatedImageDrawable> {
            private Handler handler;
            private int rawResId;

            Task(Handler handler, int rawResId) {
                this.handler = handler;
                this.rawResId = rawResId;
            }

            @Override
            protected AnimatedImageDrawable doInBackground(Void... params) {
                AnimatedImageDrawable drawable = null;
                try {
                    ImageDecoder.Source source = ImageDecoder.createSource(mContext.getResources(), rawResId);
                    Drawable decodeDrawable = ImageDecoder.decodeDrawable(source);
                    // The cast assumes an animated resource; an IOException is logged and leaves
                    // drawable null.
                    drawable = (AnimatedImageDrawable) decodeDrawable;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return drawable;
            }

            @Override
            protected void onPostExecute(AnimatedImageDrawable drawable) {
                super.onPostExecute(drawable);
                // Runs on the main thread; the message carries the decoded drawable, or null on
                // failure.
                handler.obtainMessage(0, drawable).sendToTarget();
            }
        }

}
