/*
 * Shows a full-screen overlay that plays the "alpha_animats" animated image, with a remind toggle
 * and a confirm button. The constructor only queues a message, so the view is built later on the
 * looper of the thread that constructed it; that thread must have a Looper. Frames reach the
 * ImageView through handler1. On API 28 and above, an AsyncTask decodes one AnimatedImageDrawable;
 * below that, a RefreshImageRunnable redraws a Movie into a single Bitmap every 50 ms. The confirm
 * button sets the float view's visibility from a saved preference and hMap, then tears down the
 * animation and stops frame delivery.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alpha.runes.util.PreferencesUtil;
import com.alpha.runes.util.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class MiniAnimationView {
    private View floatView;
    private WindowManager mManager;
    private Activity mContext;
    private WindowManager.LayoutParams params;
    private LinearLayout linear_remind;
    private ImageView remind_btn;
    private Button sure_btn;
    private View animationView;
    /**
     * Toggled by the remind row and saved under "alpha_runes_if_remind_long"; it always starts
     * false, whatever was saved before.
     */
    boolean if_remind_long = false;
    private ImageView gif_img;
    /**
     * Only one of runnable and task is set, depending on the API level; the confirm handler stops
     * whichever one exists.
     */
    private RefreshImageRunnable runnable;
    private Task task;
    private HashMap<String, String> hMap;
    private String  show_hide;
    /**
     * Returns before any view exists: the worker thread only posts message 1, and initView then
     * runs on handler's looper once the constructor has finished.
     */
    public MiniAnimationView(Activity context, View view, HashMap<String, String> hMap) {
        mContext = context;
        floatView = view;
        this.hMap = hMap;
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * This field initializer runs before the constructor body, so it binds to the constructing
     * thread's looper, not the worker thread's.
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
    /**
     * Receives one frame per message in msg.obj. A Bitmap comes from RefreshImageRunnable and a
     * drawable from Task; null or other types are ignored, as are messages that arrive before
     * gif_img is found.
     */
    private Handler handler1 = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Object obj = msg.obj;
            if (obj != null && gif_img != null) {
                if (obj instanceof Bitmap) {
                    Bitmap bitmap = (Bitmap) obj;
                    gif_img.setImageBitmap(bitmap);
                } else if (obj instanceof AnimatedImageDrawable) {
                    AnimatedImageDrawable drawable = (AnimatedImageDrawable) obj;
                    drawable.start();
                    gif_img.setImageDrawable(drawable);
                }
            }
            // Returning false lets the Handler's own handleMessage run as well, and that does
            // nothing here.
            return false;
        }
    });
    private void initView() {
        mManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        // -1 is MATCH_PARENT, so the overlay covers the whole window and overrides the
        // WRAP_CONTENT given above.
        params.width = -1;
        params.height = -1;
        findViewById();
    }

    private void findViewById() {
        // The value is read once when the view is built; later changes to the preference are not
        // seen by the confirm handler.
        show_hide= PreferencesUtil.getString(mContext,"alpha_runes_speed_show","");
        animationView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext,"alpha_animation_view"), null, false);
        gif_img = animationView.findViewById(ResourceUtil.getId(mContext,"alpha_gif_img"));
        gif_img.setScaleType(ImageView.ScaleType.CENTER);
        gif_img.setAdjustViewBounds(true);
        int id = ResourceUtil.getDrawableId(mContext,"alpha_animats");
        // AnimatedImageDrawable and ImageDecoder exist only from API 28 (P), so older devices fall
        // back to the Movie frame loop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            task = new Task(handler1, id);
            task.execute();
        } else {
            // The stream is closed in the finally block right after decoding, so the Movie must
            // not need it afterwards.
            InputStream giftInput = mContext.getResources().openRawResource(id);
            try {
                runnable = new RefreshImageRunnable(Movie.decodeStream(giftInput), handler1);
            } finally {
                try {
                    giftInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The first frame is drawn 100 ms after setup; after that the runnable reschedules
            // itself every 50 ms.
            handler1.postDelayed(runnable, 100);
        }

        linear_remind = animationView.findViewById(ResourceUtil.getId(mContext,"alpha_linear_remind"));
        remind_btn = animationView.findViewById(ResourceUtil.getId(mContext,"alpha_remind_btn"));
        sure_btn = animationView.findViewById(ResourceUtil.getId(mContext,"alpha_sure_btn"));
        // Each tap flips if_remind_long, swaps the checkbox image to match, and persists the new
        // value at once.
        linear_remind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (if_remind_long) {
                    remind_btn.setImageResource(ResourceUtil.getDrawableId(mContext,"alpha_no_xz_img"));
                    if_remind_long = false;
                } else {
                    remind_btn.setImageResource(ResourceUtil.getDrawableId(mContext,"alpha_xz_img"));
                    if_remind_long = true;
                }
                PreferencesUtil.saveBoolean(mContext,"alpha_runes_if_remind_long",if_remind_long);
            }
        });
        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first confirm (flag absent or false) takes this branch and sets the flag to
                // true at the end. On this path, a show_hide value other than "1", "2" or ""
                // leaves visibility unchanged.
                if (!PreferencesUtil.getBoolean(mContext,"alpha_runes_is_first_join",false)) {
                    // The speed guide is shown only while "SpeedGuidisFirstShow" is stored as an
                    // empty or missing string.
                    String speedGuidisFirstShow =  PreferencesUtil.getString(mContext,"SpeedGuidisFirstShow","");
                    if (TextUtils.isEmpty(speedGuidisFirstShow)) {
                        MIniSpeedGuideManager.getInstance().showSpeedGuide(mContext, "first", floatView);
                    }
                    if (show_hide.equals("2")){//代表设置后直接隐藏
                        if(floatView != null){
                            floatView.setVisibility(View.GONE);
                        }
                    }else if (show_hide.equals("1")){
                        if (floatView != null) {
                            floatView.setVisibility(View.VISIBLE);
                        }
                    }else if (show_hide.equals("")){//代表没有设置显示和隐藏
                        // A floatBall value that is non-empty and not "1" (for example "0") hides
                        // the view; "" or "1" shows it; a missing key hides it.
                        if (hMap.containsKey("floatBall")){//判断hMap是否存在（floatBall）
                            if (!hMap.get("floatBall").isEmpty() && !hMap.get("floatBall").equals("1")){
                                if(floatView != null){
                                    floatView.setVisibility(View.GONE);
                                }
                            }else {
                                if (floatView != null) {
                                    floatView.setVisibility(View.VISIBLE);
                                }
                            }
                        }else{
                            if (floatView != null) {
                                floatView.setVisibility(View.GONE);
                            }
                        }
                    }
                    PreferencesUtil.saveBoolean(mContext,"alpha_runes_is_first_join",true);
                } else {
                    // After the first confirm, unlike the branch above, any show_hide value other
                    // than "2" or "" makes the view visible.
                    if (show_hide.equals("2")){//代表设置后直接隐藏
                        if(floatView != null){
                            floatView.setVisibility(View.GONE);
                        }
                    }else if (show_hide.equals("")){//代表没有设置显示和隐藏
                        if (hMap.containsKey("floatBall")){//判断hMap是否存在（floatBall）
                            if (!hMap.get("floatBall").isEmpty() && !hMap.get("floatBall").equals("1")){
                                if(floatView != null){
                                    floatView.setVisibility(View.GONE);
                                }
                            }else {
                                if (floatView != null) {
                                    floatView.setVisibility(View.VISIBLE);
                                }
                            }
                        }else{
                            if (floatView != null) {
                                floatView.setVisibility(View.GONE);
                            }
                        }
                    }else {
                        if (floatView != null) {
                            floatView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Removing the pending runnable stops the Movie loop, because the runnable only
                // keeps going by reposting itself. Cancelling the task stops a decode that has not
                // yet delivered its drawable.
                MiniAnimationManager.getInstance().destroyAnimation();
                if(handler1 != null){
                    handler1.removeCallbacks(runnable);
                }
                if(task != null){
                    boolean cancelled = task.isCancelled();
                    if(!cancelled){
                        task.cancel(true);
                    }
                }
            }
        });
        // The view is attached only after all listeners are wired, so the overlay cannot be tapped
        // before it works.
        mManager.addView(animationView, params);
    }

    /**
     * Nulling both fields makes a second call do nothing; animationView is never re-added
     * afterwards.
     */
    public void hideFloatView() {
        if (mManager != null && animationView != null) {
            mManager.removeViewImmediate(animationView);
            mManager = null;
            animationView = null;
        }
    }

    /**
     * Static, so it holds no reference to the outer view. It writes every frame into the same
     * Bitmap and sends that same object each time.
     */
    private static class RefreshImageRunnable implements Runnable {
        private Movie movie;
        private Handler handler;
        private Canvas canvas;
        private Bitmap bitmap;
        private long movieStart;
        RefreshImageRunnable(Movie movie, Handler handler) {
            this.movie = movie;
            this.handler = handler;
            // The bitmap is sized once from the Movie's own dimensions, so every frame is drawn at
            // that size.
            bitmap = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }

        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            // 0 marks "not started", so the first run fixes the time origin.
            if (movieStart == 0) {
                movieStart = now;
            }
            int duration = movie.duration();
            // A Movie that reports no duration, such as a single frame, is given 1000 ms so that
            // the modulo below never divides by zero.
            if (duration == 0) {
                duration = 1000;
            }
            // Example: started at 10000, now 12350, duration 1000 gives (2350 % 1000) = 350 ms
            // into the loop.
            int relTime = (int) ((now - movieStart) % duration);
            movie.setTime(relTime);
            movie.draw(canvas, 0, 0);
            handler.obtainMessage(0, bitmap).sendToTarget();
            // Reposting keeps the loop running at about 20 frames per second until removeCallbacks
            // is called on handler1.
            handler.postDelayed(this, 50);
        }
    }

    /**
     * Non-static, so it uses mContext for resources. The decode runs off the main thread, and the
     * result is handed to handler1 as a single message.
     */
    private class Task extends AsyncTask<Void, Void, AnimatedImageDrawable> {
        private Handler handler;
        private int rawResId;
        Task(Handler handler, int id) {
            this.handler = handler;
            rawResId = id;
        }
        @Override
        protected AnimatedImageDrawable doInBackground(Void... voids) {
            AnimatedImageDrawable drawable = null;
            try {
                ImageDecoder.Source source = ImageDecoder.createSource(mContext.getResources(), rawResId);
                Drawable dr = ImageDecoder.decodeDrawable(source);
                // If the decode throws IOException, drawable stays null, and handler1 then ignores
                // the message.
                drawable = (AnimatedImageDrawable) dr;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return drawable;
        }
        /**
         * Runs on the main thread after the decode; this message carries the result even when it
         * is null, and handler1 starts the drawable when it arrives.
         */
        @Override
        protected void onPostExecute(AnimatedImageDrawable s) {
            super.onPostExecute(s);
            handler.obtainMessage(0, s).sendToTarget();
        }
    }
}
