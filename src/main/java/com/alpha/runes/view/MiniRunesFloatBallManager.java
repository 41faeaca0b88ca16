/*
 * Keeps one process-wide manager that holds at most one MiniRunesFloatBall and forwards calls to
 * it. The show paths and the showDialog overload without a callback build the ball in a task
 * posted to the Activity's UI thread. The two callback overloads of showDialog build it on the
 * calling thread instead. hideFloatBall clears the reference, so the next show or showDialog
 * builds a fresh ball. While no ball exists, queries return null, "" or false and the other
 * forwards do nothing.
 */
package com.alpha.runes.view;

import android.app.Activity;

import com.alpha.runes.bean.SpeedList;
import com.alpha.runes.callback.RunesDismissCallback;
import com.alpha.runes.dialog.DialogDismissListener;

import java.util.HashMap;
import java.util.List;

public class MiniRunesFloatBallManager {
    /**
     * Created lazily by getInstance. Being volatile, a thread that sees it non-null after the
     * outer check also sees the fully built manager.
     */
    private static volatile MiniRunesFloatBallManager runesFloatBallManager = null;

    /**
     * Null until a show or showDialog call builds a ball; hideFloatBall sets it back to null.
     */
    private MiniRunesFloatBall runesFloatBall;

    /*入口所在的Activity*/
    private Activity mContext;
    /**
     * Set by init and read only by the single-argument showFloatBall, which passes it to the
     * ball's constructor; it is null if init was never called.
     */
    private HashMap<String, String> map;

    private MiniRunesFloatBallManager() {
    }

    public static MiniRunesFloatBallManager getInstance() {
        if (runesFloatBallManager == null) {
            synchronized (MiniAnimationManager.class) {
                if (runesFloatBallManager == null) {
                    runesFloatBallManager = new MiniRunesFloatBallManager();
                }
            }
        }
        return runesFloatBallManager;
    }

    /**
     * Only stores the values; nothing is built here.
     */
    public void init(Activity context, HashMap<String, String> map) {
        this.mContext = context;
        this.map = map;
    }

    /**
     * 显示悬浮球
     *
     * @param context 入口所在的Activity
     */
    public void showFloatBall(Activity context, HashMap<String, String> map) {
        // The ball is built in a task posted to the UI thread, so runesFloatBall stays null until
        // that task has run; the task looks again, so a second call makes no second ball.
        if (runesFloatBall == null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (runesFloatBall == null) {
                        runesFloatBall = new MiniRunesFloatBall(context, map);
                    }
                }
            });
        }
    }

    /**
     * The parameter shadows the field, so the Activity stored by init is not used here, only its
     * map. With no ball and a null Activity the call does nothing.
     */
    public void showFloatBall(Activity mContext) {
        if (runesFloatBall == null) {
            if(mContext != null){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (runesFloatBall == null) {
                        runesFloatBall = new MiniRunesFloatBall(mContext, map);
                    }
                }
            });}

        } else {
            // An existing ball that is hidden is shown again; one already visible is left as it
            // is.
            if (!runesFloatBall.isShowing()) {
                runesFloatBall.show();
            }
        }
    }

    //显示倍速对话框
    public void showDialog(Activity mContext, HashMap<String, String> map, RunesDismissCallback runesDismissCallback) {
        // Unlike showFloatBall, this builds the ball directly on the calling thread and then hands
        // the callback to the ball's dialog.
        if (runesFloatBall != null) {
            runesFloatBall.showDialog(mContext, map, runesDismissCallback);
        } else {
            runesFloatBall = new MiniRunesFloatBall(mContext, map);
            runesFloatBall.showDialog(mContext, map, runesDismissCallback);
        }
    }

    //显示倍速对话框
    public void showDialog(Activity mContext, HashMap<String, String> map, DialogDismissListener dialogDismissListener) {
        // Returns before a ball is built, so a null Activity leaves the state unchanged.
        if (mContext == null) {
            return;
        }
        if (runesFloatBall != null) {
            runesFloatBall.showDialog(mContext, map, dialogDismissListener);
        } else {
            runesFloatBall = new MiniRunesFloatBall(mContext, map);
            runesFloatBall.showDialog(mContext, map, dialogDismissListener);
        }
    }

    //显示倍速对话框
    public void showDialog(Activity mContext, HashMap<String, String> map) {
        if (runesFloatBall == null) {
          // Both the creation with the true flag and the dialog run inside the same UI-thread
          // task, so the dialog always has a ball to attach to; a ball that an earlier posted
          // task built is kept.
          mContext.runOnUiThread(() ->{

              if (runesFloatBall == null) {
                  runesFloatBall = new MiniRunesFloatBall(mContext, map,true);
              }
              runesFloatBall.showDialog(mContext, map);
          });
        }else{
          runesFloatBall.showDialog(mContext, map);
        }

    }

    /**
     * 隐藏悬浮小球
     */
    public void hideFloatBall() {
        if (runesFloatBall != null) {
            // Calls the static hide on MiniRunesFloatBall and then drops this manager's reference,
            // so isShowing reports false and the queries return their empty values.
            MiniRunesFloatBall.hideFloatBall();
            runesFloatBall = null;
        }
    }

    /**
     * 显示或隐藏悬浮小球
     */
    public void showHideMiniBall(boolean show,boolean isSet) {
        if (runesFloatBall != null) {
            // Forwards to the static method only while this manager holds a ball; otherwise the
            // call is ignored.
            MiniRunesFloatBall.showHideMiniBall(show,isSet);
        }
    }

    /**
     * 设置当前的倍速UI
     */
    public void setSpeedUi(List<SpeedList> list){
        if (runesFloatBall != null) {
            runesFloatBall.setDataList(list);
        }
    }

    /**
     * 获取倍速列表
     */
    public List<SpeedList> getDataList(){
        if (runesFloatBall != null) {
            return runesFloatBall.getDataList();
        }
        // Returns null rather than an empty list when there is no ball, so callers must check for
        // null.
        return null;
    }

    /**
     * 获取当前倍速
     */
    public String getCurrentSpeed(){
        if (runesFloatBall != null) {
            return runesFloatBall.getCurrentSpeed();
        }
        // An empty string stands for "no current speed" while no ball exists.
        return "";
    }

    /**
     * 显示新功能引导提示
     *
     */
    public void showGuide() {
        if (runesFloatBall != null) {
            runesFloatBall.showGuide();
        }
    }

    public boolean isShowing() {
        if (runesFloatBall != null) {
           return runesFloatBall.isShowing();
        }
        return false;
    }

}
