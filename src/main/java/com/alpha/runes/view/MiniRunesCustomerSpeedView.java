/*
 * Builds a panel with a seek bar for choosing a custom speed from 1x to 10x, attached directly to
 * the WindowManager as an attached-dialog window. The constructor only posts a message, so
 * initView runs on the constructing thread's looper. initView sizes the window for the current
 * orientation, and findViewById inflates the layout, restores the saved speed, wires the
 * listeners, attaches the view and calls isInitSuccess. Dragging the bar saves the value under
 * customerSpeed and writes it into the fourth entry of the speed list taken from
 * MiniRunesDialogManagerNew, then hands that list to MiniRunesFloatBallManager. Tapping the blank
 * area slides the panel out and removes it when the animation ends, while the back button hides it
 * at once and reopens the speed dialog.
 */
package com.alpha.runes.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alpha.runes.bean.SpeedList;
import com.alpha.runes.dialog.DialogInterface;
import com.alpha.runes.util.BarUtils;
import com.alpha.runes.util.DensityUtil;
import com.alpha.runes.util.PreferencesUtil;
import com.alpha.runes.util.ResourceUtil;

import java.util.List;

public class MiniRunesCustomerSpeedView implements View.OnClickListener {
    private View animationView;
    private final Activity mContext;
    private final DialogInterface mDialogInterface;
    private WindowManager mManager;
    private WindowManager.LayoutParams params;
    private boolean isShowing;
    private LinearLayout alpha_ll_blank;
    private LinearLayout alpha_ll_customer_main;
    private TextView alphaTvCustomerSpeed;
    private RelativeLayout nut_alpha_speed_customer_title;
    private RelativeLayout alpha_rl_set_back;
    private ImageView alpha_iv_back;
    private TextView nut_alpha_tv_desc;
    /**
     * The bar covers min to max in steps of stepSize: 10 values, mapped to progress 0 to 9.
     */
    final float min = 1.0f; // 最小值
    final float max = 10.0f; // 最大值
    final float stepSize = 1.0f; // 步长（精度）
    /**
     * Bound to the constructing thread's looper, so the worker thread started in the constructor
     * only hands initView over to that thread.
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

    public MiniRunesCustomerSpeedView(Activity context, DialogInterface dialogInterface) {
        this.mContext = context;
        this.mDialogInterface = dialogInterface;
        // The panel is not on screen when the constructor returns; isShowing stays false until the
        // message is handled.
        new Thread(() -> {
            handler.sendEmptyMessage(1);
        }).start();
    }

    /**
     * Each call builds fresh window parameters and, through findViewById, a fresh view. show calls
     * this directly on the caller's thread, without going through the handler.
     */
    private void initView() {
        int mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int heightPixels = mContext.getResources().getDisplayMetrics().heightPixels;
        mManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        params.format = PixelFormat.RGBA_8888;
        Configuration orientation = mContext.getResources().getConfiguration();

        // Landscape adds the layout-in-screen, no-limits, fullscreen and inset-decor flags and
        // also NOT_TOUCH_MODAL. Portrait only makes the window non-focusable.
        if (orientation.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        } else {
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }

        params.gravity = Gravity.START | Gravity.TOP;

        // Shifts the window left by half the status bar height. It is moved back right by 15dp
        // when the bar is at least 10px with a visible navigation bar, or over 10px with it
        // hidden. For example, 80px gives x = -40 + 15dp in either case, while exactly 10px with
        // the navigation bar hidden gives just -5.
        if (orientation.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int statusBarHeight = BarUtils.getStatusBarHeight();
            if (statusBarHeight >= 10 && BarUtils.isNavBarVisible(mContext)) {
                params.x = -(BarUtils.getStatusBarHeight() / 2) + DensityUtil.dpToPx(mContext, 15);
            } else if (!BarUtils.isNavBarVisible(mContext) && statusBarHeight > 10) {
                params.x = -(BarUtils.getStatusBarHeight() / 2) + DensityUtil.dpToPx(mContext, 15);
            } else {
                params.x = -(BarUtils.getStatusBarHeight() / 2);
            }
        }

        // Portrait uses the pixel width read at the start of initView, and landscape matches the
        // parent. The height always matches the parent.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.width = mScreenWidth;
        }
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        findViewById();
    }

    /**
     * Must run after initView, which sets the mManager and params used by addView at the end of
     * this method.
     */
    private void findViewById() {
        animationView = LayoutInflater.from(mContext).inflate(
                ResourceUtil.getLayoutId(mContext, "alpha_speed_customer")
                , null, false);
        PreferencesUtil.getString(mContext, "alpha_runes_speed_show", "");
        // The stored speed defaults to "0" when nothing has been saved yet.
        String customerSpeed = PreferencesUtil.getString(mContext, "customerSpeed", "0");
        alpha_ll_blank = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_ll_blank"));
        alpha_ll_customer_main = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_ll_customer_main"));
        alphaTvCustomerSpeed = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_tv_customer_speed"));
        nut_alpha_speed_customer_title = animationView.findViewById(ResourceUtil.getId(mContext, "nut_alpha_speed_customer_title"));
        SeekBar alphaSeekBarCustomer = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_seekBar_customer"));
        alpha_rl_set_back = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_rl_set_back"));
        alpha_iv_back = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_iv_back"));
        TextView nut_alpha_tv_title = animationView.findViewById(ResourceUtil.getId(mContext, "nut_alpha_tv_title"));
        nut_alpha_tv_desc = animationView.findViewById(ResourceUtil.getId(mContext, "nut_alpha_tv_desc"));
        nut_alpha_tv_title.setTextSize(DensityUtil.dpToSp(mContext, 13));
        nut_alpha_tv_desc.setTextSize(DensityUtil.dpToSp(mContext, 11));
        // Portrait fixes the panel's height at 365dp; landscape fixes its width at 320dp.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            alpha_ll_customer_main.getLayoutParams().height = DensityUtil.dpToPx(mContext, 365);
        } else {
            alpha_ll_customer_main.getLayoutParams().width = DensityUtil.dpToPx(mContext, 320);
        }

        addSlideInAnimation(alpha_ll_customer_main);

        // Removes this panel straight away through the manager, with no slide animation, then
        // reopens the speed dialog with callbacks that do nothing.
        alpha_rl_set_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MiniRunesCustomerSpeedViewManager.getInstance().hide();

                MiniRunesDialogManagerNew.getInstance().showDialog(mContext, new DialogInterface() {
                    @Override
                    public void JiaListener() {

                    }

                    @Override
                    public void JianListener() {

                    }

                    @Override
                    public void StartPauseListener(boolean flag) {

                    }

                    @Override
                    public void VisibilityListener() {

                    }

                    @Override
                    public void DismissListener() {

                    }

                    @Override
                    public void isInitSuccess() {

                    }
                });

            }
        });



        // The gray dot is redrawn into a 20dp by 20dp bitmap, so the thumb has a fixed size
        // whatever the drawable's own size.
        Drawable originalDrawable = ContextCompat.getDrawable(mContext, ResourceUtil.getDrawableId(mContext, "alpha_dot_gray"));

        // 设置新尺寸（单位：像素）
        int desiredWidth = DensityUtil.dpToPx(mContext, 20);
        int desiredHeight = DensityUtil.dpToPx(mContext, 20);

        // 创建新尺寸的Bitmap
        Bitmap bitmap = Bitmap.createBitmap(desiredWidth, desiredHeight, Bitmap.Config.ARGB_8888);

        // 创建Canvas并绘制原始Drawable
        Canvas canvas = new Canvas(bitmap);
        originalDrawable.setBounds(0, 0, desiredWidth, desiredHeight);
        originalDrawable.draw(canvas);

        // 将Bitmap转换为Drawable
        Drawable resizedDrawable = new BitmapDrawable(mContext.getResources(), bitmap);

        alphaSeekBarCustomer.setThumb(resizedDrawable);
        // This local shadows the float field of the same name with the same value, and the
        // listener below uses this local. With max 10 and min 1, seekBarMax is 10 and the bar's
        // max is 9.
        int stepSize = 1;
        int seekBarMax = (int) ((max - min) / stepSize) + 1;
        alphaSeekBarCustomer.setMax(seekBarMax - 1);
        // A saved "3.5" parses to 3 and sets progress 2, but the label keeps the stored string and
        // reads 3.5x. Only a value below 1, such as the default "0", is shown as 1x. This runs
        // before the listener is attached, so it saves nothing.
        int decimalValue = (int) Double.parseDouble(customerSpeed);
        alphaSeekBarCustomer.setProgress(decimalValue - 1);
        if(decimalValue<1){
            customerSpeed = "1";
        }
        alphaTvCustomerSpeed.setText(customerSpeed + "x");
        alphaTvCustomerSpeed.setTextSize(DensityUtil.dpToSp(mContext, 12));
        alphaSeekBarCustomer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the last user-chosen value and starts at 0. When a change does not come from
            // the user, this stored value is what gets saved and shown.
            private int realValue;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 计算实际值
                if (fromUser) {
                    // Progress 4 gives 1.0 + 4 * 1 = 5; the clamp keeps the result at 1 or more.
                    realValue = (int) (min + progress * stepSize);
                    if (realValue < 1) {
                        realValue = 1;
                    }
                    Log.d("SeekBarValue", "当前值: " + realValue);
                }
                // 保存整数值到偏好设置
                PreferencesUtil.saveString(mContext, "customerSpeed", realValue + "");
                // Marks only index 3 as selected and writes the new speed into it. This needs the
                // speed dialog's view to exist and its list to hold at least four entries.
                List<SpeedList> dataList = MiniRunesDialogManagerNew.getInstance().getRunesDialogView().getDataList();
                for (int i = 0; i < dataList.size(); i++) {
                    if (i == 3) {
                        dataList.get(i).setSelected(true);
                    } else {
                        dataList.get(i).setSelected(false);
                    }
                }
                dataList.get(3).setSpeed(realValue + "");
                // 通知悬浮球UI更新
                MiniRunesFloatBallManager.getInstance().setSpeedUi(dataList);
                // 更新自定义速度文字
                alphaTvCustomerSpeed.setText(realValue + "x");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Taps on the blank area around the panel go to onClick. isShowing is set before addView,
        // while isInitSuccess and setWidget run only after the view is attached.
        alpha_ll_blank.setOnClickListener(this);
        isShowing = true;
        mManager.addView(animationView, params);
        mDialogInterface.isInitSuccess();
        setWidget();
    }


    /**
     * Adjusts margins and sizes in dp after attachment. The casts require the title and
     * description to sit in LinearLayouts and the back views in RelativeLayouts.
     */
    private void setWidget() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) nut_alpha_speed_customer_title.getLayoutParams();
        layoutParams.setMargins(0, DensityUtil.dpToPx(mContext, 15), 0, 0);
        nut_alpha_speed_customer_title.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams rlParams2 = (RelativeLayout.LayoutParams) alpha_rl_set_back.getLayoutParams();
        rlParams2.setMargins(0, 0, DensityUtil.dpToPx(mContext, 10), 0);
        alpha_rl_set_back.setLayoutParams(rlParams2);
        RelativeLayout.LayoutParams rlParams1 = (RelativeLayout.LayoutParams) alpha_iv_back.getLayoutParams();
        rlParams1.width = DensityUtil.dpToPx(mContext, 22);
        rlParams1.height = DensityUtil.dpToPx(mContext,  35);
        rlParams1.setMargins(DensityUtil.dpToPx(mContext,  15), 0, 0, 0);
        alpha_iv_back.setLayoutParams(rlParams1);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) nut_alpha_tv_desc.getLayoutParams();
        int dpToPx = DensityUtil.dpToPx(mContext,  30);
        layoutParams2.setMargins(dpToPx, 0, dpToPx, 0);
        nut_alpha_tv_desc.setLayoutParams(layoutParams2);
    }


    // 从底部滑动淡入
    private void addSlideInAnimation(View view) {
        // The listener callbacks do nothing; the animation only affects how the panel appears.
        Animation animation = AnimationUtils.loadAnimation(mContext, ResourceUtil.getAnim(mContext, "slide_in_from_bottom"));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // 动画开始回调
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束回调
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // 动画重复回调
            }
        });
        view.startAnimation(animation);
    }

    // 向下滑出，结束后移除悬浮视图
    private void addSlideDownAnimation(View view) {
        // The view and manager are captured now because a show during the animation replaces both
        // fields, and the end callback must still remove the view this hide started on.
        final View hidingView = animationView;
        final WindowManager hidingManager = mManager;
        // The view is removed only when the animation ends, the one this hide began on. Unless a
        // newer panel replaced it, both fields are then null and isShowing is false.
        Animation animation = AnimationUtils.loadAnimation(mContext, ResourceUtil.getAnim(mContext, "slide_in_from_top"));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // 动画开始回调
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束回调
                hidingManager.removeViewImmediate(hidingView);
                if (animationView == hidingView) {
                    isShowing = false;
                    mManager = null;
                    animationView = null;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // 动画重复回调
            }
        });
        // Only the inner panel animates. The whole overlay, including the blank area, stays
        // attached until onAnimationEnd removes it.
        view.startAnimation(animation);
    }

    /**
     * Removes the view at once, without animation, and keeps mManager and animationView. Once a
     * slide-out has finished, both are null and this does nothing.
     */
    public void hideFloatView() {
        if (mManager != null && animationView != null) {
            isShowing = false;
            mManager.removeView(animationView);
        }
    }


    /**
     * Rebuilds the whole panel through initView instead of reusing the previous view, so
     * isInitSuccess fires again.
     */
    public void show() {
        initView();
    }


    @Override
    public void onClick(View v) {
        // Only the blank area is registered with this listener. It hides the speed dialog through
        // MiniRunesDialogManagerNew with false, then slides the panel out. isShowing stays true
        // until that animation ends.
        int id = v.getId();
        if (id == alpha_ll_blank.getId()) {
            MiniRunesDialogManagerNew.getInstance().hide(false);
            addSlideDownAnimation(alpha_ll_customer_main);
        }
    }

    public boolean isShowing() {
        return isShowing;
    }
}
