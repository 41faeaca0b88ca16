/*
 * Holds one process-wide RunesFloatBallManager that keeps a single RunesFloatBall reference and
 * creates the ball on demand. init stores an activity and a parameter map, which the no-argument
 * showFloatBall uses later, so init must come first. The other show methods build the ball from
 * the activity and map passed to them, either directly or in a task posted to the UI thread, and
 * hand dialog requests to it. hideFloatBall hides the ball and clears the reference, so the next
 * show call builds a new one.
 */
package com.alpha.runes.view;

import android.app.Activity;

import com.alpha.runes.callback.RunesDismissCallback;
import com.alpha.runes.dialog.DialogDismissListener;

import java.util.HashMap;

public class RunesFloatBallManager {
    /**
     * volatile so that the double-checked getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile RunesFloatBallManager runesFloatBallManager = null;
    private HashMap<String, String> map;
    private Activity mContext;
    private RunesFloatBall runesFloatBall;

    private RunesFloatBallManager() {
    }

    public static RunesFloatBallManager getInstance() {
        if (runesFloatBallManager == null) {
            synchronized (AnimationManager.class) {
                if (runesFloatBallManager == null) {
                    runesFloatBallManager = new RunesFloatBallManager();
                }
            }
        }
        return runesFloatBallManager;
    }

    /**
     * Only stores the references; nothing is shown until a show method is called.
     */
    public void init(Activity activity, HashMap<String, String> map) {
        this.mContext = activity;
        this.map = map;
    }

    public void showFloatBall(Activity activity, HashMap<String, String> map) {
        if (runesFloatBall == null) {
            // Creation is posted to the UI thread, so the field can still be null right after this
            // returns; the posted task looks again, so a second call makes no second ball.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (runesFloatBall == null) {
                        runesFloatBall = new RunesFloatBall(activity, map);
                    }
                }
            });
        }
    }

    /**
     * Uses the activity and map stored by init, so init must have been called first.
     */
    public void showFloatBall() {
        if (runesFloatBall == null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (runesFloatBall == null) {
                        runesFloatBall = new RunesFloatBall(mContext, map);
                    }
                }
            });
        }
    }

    /**
     * Unlike the map-only overload, this overload and the next build the ball on the calling
     * thread instead of posting the work to the UI thread.
     */
    public void showDialog(Activity activity, HashMap<String, String> map, RunesDismissCallback runesDismissCallback) {
        if (runesFloatBall != null) {
            runesFloatBall.showDialog(activity, map, runesDismissCallback);
        }else {
            runesFloatBall = new RunesFloatBall(activity, map);
            runesFloatBall.showDialog(activity, map, runesDismissCallback);
        }
    }

    public void showDialog(Activity activity, HashMap<String, String> map, DialogDismissListener dialogDismissListener) {
        if (runesFloatBall != null) {
            runesFloatBall.showDialog(activity, map, dialogDismissListener);
        }else {
            runesFloatBall = new RunesFloatBall(activity, map);
            runesFloatBall.showDialog(activity, map, dialogDismissListener);
        }
    }

    /**
     * If the ball exists, the dialog is shown directly on the calling thread; otherwise both
     * creation and showing run in the posted task.
     */
    public void showDialog(Activity activity, HashMap<String, String> map) {
        if (runesFloatBall == null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The ball is built with the third argument true unless an earlier posted
                    // task built one, and the dialog is shown immediately on the UI thread.
                    if (runesFloatBall == null) {
                        runesFloatBall = new RunesFloatBall(activity, map, true);
                    }
                    runesFloatBall.showDialog(activity, map);
                }
            });
        }else {
            runesFloatBall.showDialog(activity, map);
        }
    }

    /**
     * Clearing the field lets the next show call build a fresh ball.
     */
    public void hideFloatBall() {
        if (runesFloatBall != null) {
            runesFloatBall.hideFloatBall();
            runesFloatBall = null;
        }
    }
}
