/*
 * Shows a slide-down prompt at the top of an Activity's window that invites the player to open the
 * speed-up screen, at most once per init call. The view is added to the WindowManager above the
 * top edge and slides between y -320 and 80 using a ValueAnimator. init queues one check and posts
 * checkNotification 30 seconds later. That check shows the prompt only if AlphaAsst started and
 * its used flag is false, and show then schedules hideNotification 15 seconds on. All view and
 * timer work goes through one main-looper Handler, and clear cancels the timers, the queue and any
 * running animation.
 */
package com.valrevia.alpha;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrevia.activity.GameSliderBarActivityV2;

import java.util.LinkedList;
import java.util.Queue;

public class NotificationPopup {

    private final Activity mActivity;
    private static NotificationPopup notificationPopup;
    private View notificationPopupView;

    private ValueAnimator animator;
    private TextView notificationText;
    private TextView notificationButtonText;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Pending prompt checks, drained one per checkNotification run.
     */
    private final Queue<Runnable> notificationQueue = new LinkedList<>();

    private final Runnable checkNotification = new Runnable() {
        @Override
        public void run() {
            // Runs one queued entry and re-posts itself 30 seconds later; once the queue is empty
            // the chain stops until init posts it again. With init's single entry, the first run
            // at 30 s shows the prompt, and the run at 60 s finds the queue empty and ends.
            if (!notificationQueue.isEmpty()) {
                Runnable next = notificationQueue.poll();
                next.run();
                mHandler.postDelayed(this, 30 * 1000L);
            }
        }
    };

    private final Runnable hideNotification = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };


    private NotificationPopup(Activity context) {
        mActivity = context;
        initView();
    }


    /**
     * The Activity is kept until a call passes a different one, which replaces the instance.
     */
    public static NotificationPopup getInstance(Activity context) {
        // A different Activity discards the old instance: its queue and timers are cleared, and a
        // new view is built for the new window.
        if (notificationPopup == null || notificationPopup.mActivity != context) {
            synchronized (NotificationPopup.class) {
                if (notificationPopup != null) {
                    notificationPopup.clear();
                    notificationPopup.mHandler.removeCallbacksAndMessages(null);
                }
                notificationPopup = new NotificationPopup(context);
            }
        }
        return notificationPopup;
    }

    private void initView() {
        // The layout and ids are looked up by resource name in the host package; the view starts
        // GONE so nothing is seen before the first show.
        notificationPopupView = LayoutInflater.from(this.mActivity).inflate(this.mActivity.getResources().getIdentifier("qg_sdk_notification_popup", "layout", this.mActivity.getPackageName()), new LinearLayout(this.mActivity));
        notificationPopupView.setVisibility(View.GONE);

        notificationButtonText = notificationPopupView.findViewById(this.mActivity.getResources().getIdentifier("qg_sdk_notification_btn", "id", this.mActivity.getPackageName()));
        notificationButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mActivity, GameSliderBarActivityV2.class);
                mActivity.startActivity(intent);
                // Hiding after the launch also removes the pending 15-second auto hide.
                hide();
            }
        });
        notificationText = notificationPopupView.findViewById(this.mActivity.getResources().getIdentifier("qg_sdk_notification_text", "id", this.mActivity.getPackageName()));

        this.mWindowManager = (WindowManager) this.mActivity.getSystemService(Context.WINDOW_SERVICE);
        this.mLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSPARENT
        );
        // Centred at the top; y -320 places the view above the window's top edge, which
        // FLAG_LAYOUT_NO_LIMITS allows, and the show animation brings it down to 80.
        this.mLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        this.mLayoutParams.x = 0;
        this.mLayoutParams.y = -320;

        // addView is posted to the main looper rather than called directly, so it runs on the UI
        // thread after the current message.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWindowManager.addView(notificationPopupView, mLayoutParams);
            }
        });
    }

    public void init() {
        // Clearing first drops any earlier queued check and its timers, so repeated init calls
        // leave only one pending prompt.
        clear();
        notificationQueue.add(new Runnable() {
            @Override
            public void run() {
                // These flags are read when the check runs, 30 seconds after init, not when it is
                // queued.
                if (!AlphaAsst.getInstance().isInitialization) {
                    return;
                }
                if (AlphaAsst.getInstance().isUsed) {
                    return;
                }

                notificationText.setText("该游戏可以加速哦！");
                notificationButtonText.setText("去加速");
                show();
            }
        });

        mHandler.postDelayed(checkNotification, 30 * 1000L);
    }

    private void playPopupAnimation(int start, int end, Boolean isShow) {
        // A new animator is made per call; the field keeps only the latest one, so clear can
        // cancel it.
        this.animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame moves the window by rewriting y and updating the layout; show, for
                // example, goes from -320 to 80 over 300 ms on a decelerating curve.
                mLayoutParams.y = (int) animation.getAnimatedValue();
                if (mWindowManager != null) {
                    mWindowManager.updateViewLayout(notificationPopupView, mLayoutParams);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The view is made visible at the start of both directions so it can be seen while
                // sliding away; the end state follows isShow.
                notificationPopupView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                notificationPopupView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                notificationPopupView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        // Started through the main-looper Handler, so its frame updates run on the UI thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                animator.start();
            }
        });
    }

    private void show() {
        // The auto hide fires 15 seconds after the slide-in starts, unless hide runs first and
        // removes it.
        mHandler.postDelayed(hideNotification, 15 * 1000L);
        playPopupAnimation(-320, 80, true);
    }

    private void hide() {
        mHandler.removeCallbacks(hideNotification);
        playPopupAnimation(80, -320, false);
    }

    public void clear() {
        // Cancelling triggers onAnimationCancel, which sets the view GONE.
        if (this.animator != null) {
            this.animator.cancel();
        }

        while (!notificationQueue.isEmpty()) {
            notificationQueue.poll();
        }
        mHandler.removeCallbacks(hideNotification);
        mHandler.removeCallbacks(checkNotification);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only the stored y is reset; the window moves at the next updateViewLayout, which
                // the next animation performs.
                mLayoutParams.y = -320;
                if (mWindowManager != null && notificationPopupView != null) {
                    notificationPopupView.setVisibility(View.GONE);
                }
            }
        });
    }
}
