package com.alpha.runes.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alpha.runes.callback.RunesDismissCallback;
import com.alpha.runes.dialog.DialogDismissListener;
import com.alpha.runes.dialog.DialogInterface;
import com.alpha.runes.util.PreferencesUtil;
import com.alpha.runes.util.ResourceUtil;

import java.util.HashMap;

/**
 * Speed float ball of the RunesManager family: a small window at the top right showing the speed.
 * A tap starts or pauses the speed-up, a drag moves it, a long press opens the speed dialog
 * (RunesDialogView: +/-, seek bar 1..10, start/pause, show/hide ball).
 * Settings: "alpha_runes_number" (chosen speed), "alpha_runes_speed_type" (running),
 * "alpha_runes_speed_show" ("1" shown, "2" hidden).
 */
public class RunesFloatBall {
    private static final int MIN_NUMBER = 1;
    private static final int MAX_NUMBER = 10;

    private final Activity mContext;
    private HashMap<String, String> map;
    private final WindowManager mManager;
    private WindowManager.LayoutParams params;
    private View floatView;
    private ImageView imageview;
    private TextView speedText;
    private boolean isAddedToWindow;
    private int number;
    private boolean speedUp;
    private RunesDismissCallback runesDismissCallback;
    private DialogDismissListener dialogDismissListener;

    public RunesFloatBall(Activity context, HashMap<String, String> map) {
        this(context, map, false);
    }

    /**
     * isInit true builds the ball without adding its window (the dialog is opened on its own).
     */
    public RunesFloatBall(Activity context, HashMap<String, String> map, boolean isInit) {
        this.mContext = context;
        this.map = map;
        this.mManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        number = PreferencesUtil.getInt(context, "alpha_runes_number", MAX_NUMBER);
        speedUp = PreferencesUtil.getBoolean(context, "alpha_runes_speed_type", false);
        initView();
        if (!isInit && isShown()) {
            addBall();
        }
    }

    private void initView() {
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.RGBA_8888);
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        params.y = 300;

        floatView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "alpha_float_view"), null, false);
        View root = floatView.findViewById(ResourceUtil.getId(mContext, "alpha_frame_float_view_root"));
        imageview = floatView.findViewById(ResourceUtil.getId(mContext, "alpha_img_float_view"));
        speedText = floatView.findViewById(ResourceUtil.getId(mContext, "alpha_tv_float_view_speed"));

        root.setOnTouchListener(new DragListener());
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAndPause();
            }
        });
        root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDialog(mContext, map);
                return true;
            }
        });
        updateBall();
    }

    private void addBall() {
        if (isAddedToWindow || mContext.isFinishing()) {
            return;
        }
        try {
            mManager.addView(floatView, params);
            isAddedToWindow = true;
        } catch (WindowManager.BadTokenException | IllegalStateException e) {
            Log.e("RunesFloatBall", "Unable to add floating view", e);
        }
    }

    public void hideFloatBall() {
        if (isAddedToWindow) {
            mManager.removeView(floatView);
            isAddedToWindow = false;
        }
    }

    public void showDialog(Activity activity, HashMap<String, String> map, RunesDismissCallback runesDismissCallback) {
        this.runesDismissCallback = runesDismissCallback;
        showDialog(activity, map);
    }

    public void showDialog(Activity activity, HashMap<String, String> map, DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
        showDialog(activity, map);
    }

    public void showDialog(Activity activity, HashMap<String, String> map) {
        this.map = map;
        RunesDialogManager.getInstance().showDialog(activity, new DialogInterface() {
            @Override
            public void JiaListener() {
                setNumber(number + 1);
            }

            @Override
            public void JianListener() {
                setNumber(number - 1);
            }

            @Override
            public void StartPauseListener(boolean isStart) {
                startAndPause();
            }

            @Override
            public void VisibilityListener() {
                toggleVisibility();
            }

            @Override
            public void DismissListener() {
                dismiss();
            }

            @Override
            public void isInitSuccess() {
                initDialog();
            }
        });
    }

    /** Puts the ball's state into the dialog once its views exist. */
    private void initDialog() {
        RunesDialogView dialogView = RunesDialogManager.getInstance().getRunesDialogView();
        if (dialogView == null) {
            return;
        }
        SeekBar seekBar = dialogView.getSeekBar();
        seekBar.setMax(MAX_NUMBER - MIN_NUMBER);
        seekBar.setProgress(number - MIN_NUMBER);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    setNumber(progress + MIN_NUMBER);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        updateDialog();
    }

    private void updateDialog() {
        RunesDialogView dialogView = RunesDialogManager.getInstance().getRunesDialogView();
        if (dialogView == null || dialogView.getNum() == null) {
            return;
        }
        dialogView.setNum(String.valueOf(number));
        if (dialogView.getSeekBar().getProgress() != number - MIN_NUMBER) {
            dialogView.getSeekBar().setProgress(number - MIN_NUMBER);
        }
        dialogView.setImgStartPause(ResourceUtil.getDrawableId(mContext, speedUp ? "alpha_pause" : "alpha_start_icon"));
        dialogView.setImg_open(ResourceUtil.getDrawableId(mContext, isShown() ? "alpha_open_icon" : "alpha_hide_icon"));
    }

    private void setNumber(int newNumber) {
        if (newNumber < MIN_NUMBER || newNumber > MAX_NUMBER) {
            return;
        }
        number = newNumber;
        PreferencesUtil.saveInt(mContext, "alpha_runes_number", number);
        if (speedUp) {
            applySpeed();
        }
        updateBall();
        updateDialog();
    }

    private void startAndPause() {
        speedUp = !speedUp;
        PreferencesUtil.saveBoolean(mContext, "alpha_runes_speed_type", speedUp);
        if (speedUp) {
            applySpeed();
        } else {
            RunesManager.getInstance().setSpeed(1.0f);
        }
        updateBall();
        updateDialog();
    }

    private void applySpeed() {
        if (number != 1) {
            RunesManager.getInstance().setSpeed(number * PreferencesUtil.getFloat(mContext, "alpha_runes_ratio", 1.0f));
        } else {
            RunesManager.getInstance().setSpeed(1.0f);
        }
    }

    private void toggleVisibility() {
        if (isShown()) {
            PreferencesUtil.saveString(mContext, "alpha_runes_speed_show", "2");
            hideFloatBall();
        } else {
            PreferencesUtil.saveString(mContext, "alpha_runes_speed_show", "1");
            addBall();
        }
        updateDialog();
    }

    /** "alpha_runes_speed_show" decides; unset, the map's floatBall flag ("" or "1" shows). */
    private boolean isShown() {
        String showHide = PreferencesUtil.getString(mContext, "alpha_runes_speed_show", "");
        if (!TextUtils.isEmpty(showHide)) {
            return showHide.equals("1");
        }
        return map == null || !map.containsKey("floatBall")
                || map.get("floatBall").isEmpty() || map.get("floatBall").equals("1");
    }

    private void dismiss() {
        RunesDialogManager.getInstance().destroyDialog();
        if (!PreferencesUtil.getBoolean(mContext, "alpha_runes_if_remind_long", false) && isShown()) {
            AnimationManager.getInstance().showAnimation(mContext, floatView, map);
        }
        if (runesDismissCallback != null) {
            runesDismissCallback.onDismissed();
            runesDismissCallback = null;
        }
        if (dialogDismissListener != null) {
            dialogDismissListener.dismiss();
            dialogDismissListener = null;
        }
    }

    private void updateBall() {
        imageview.setImageResource(ResourceUtil.getDrawableId(mContext, speedUp ? "alpha_pause" : "alpha_execute"));
        speedText.setText(speedUp ? "x" + number : "x1");
    }

    /** Moves the window with the finger; a touch that does not move stays a click or long press. */
    private class DragListener implements View.OnTouchListener {
        private final int touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        private float downX, downY;
        private int startX, startY;
        private boolean moving;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = params.x;
                    startY = params.y;
                    moving = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    if (!moving && Math.hypot(dx, dy) > touchSlop) {
                        moving = true;
                        v.cancelLongPress();
                    }
                    if (moving && isAddedToWindow) {
                        // gravity RIGHT: x grows to the left
                        params.x = startX - (int) dx;
                        params.y = startY + (int) dy;
                        mManager.updateViewLayout(floatView, params);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (moving) {
                        v.setPressed(false);
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return moving;
        }
    }
}
