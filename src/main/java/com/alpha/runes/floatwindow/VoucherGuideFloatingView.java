/*
 * Singleton controller for a two-step voucher guide, shown as a full-screen overlay in an
 * activity's content frame. Like FloatingView, attach stores a weak reference to the activity's
 * android.R.id.content frame, add() builds the guide once and adds it there, and remove() or
 * detach takes it down. The first step shows panels rl_1 to rl_3; the next button switches to rl_4
 * and rl_5, and a second press removes the guide. Helpers measure the status bar or display cutout
 * height.
 */
package com.alpha.runes.floatwindow;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.alpha.runes.R;
import com.alpha.runes.util.QGSdkUtils;

import java.lang.ref.WeakReference;

public class VoucherGuideFloatingView implements IVoucherGuideFloatingView {
    private boolean isDetached;
    private Activity mActivity;
    private WeakReference<FrameLayout> mContainer;
    private EnVoucherGuideFloatingView enFloatingView;
    private FloatingMagnetView mEnFloatingView;
    private TextView nut_tv_float_view_next;
    private FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        return layoutParams;
    }
    /**
     * Default value; while it is unchanged, ensureFloatingView looks up the
     * nut_voucher_floatview_guide_view layout by name instead.
     */
    private int mLayoutId = R.layout.alpha_voucher_floatview_guide_view_delete;
    /**
     * Full-screen params by default; layoutParams() replaces them, and each newly built guide
     * receives the current value.
     */
    private ViewGroup.LayoutParams mLayoutParams;

    private volatile static VoucherGuideFloatingView mInstance;

    private VoucherGuideFloatingView(Activity activity) {
        this.mActivity = activity;
        mLayoutParams = getParams();
    }

    /**
     * Same double-checked singleton as FloatingView: the first activity passed is kept until
     * detach clears mInstance.
     */
    public static VoucherGuideFloatingView get(Activity activity) {
        if (null == mInstance) {
            synchronized (VoucherGuideFloatingView.class) {
                if (null == mInstance) {
                    mInstance = new VoucherGuideFloatingView(activity);
                }
            }
        }
        return mInstance;
    }

    /**
     * Clears mEnFloatingView under the lock so the next add() builds a fresh guide, then removes
     * the old view on the main thread if it is still attached.
     */
    public VoucherGuideFloatingView remove(){
        final FloatingMagnetView view;
        synchronized (this) {
            view = mEnFloatingView;
            mEnFloatingView = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (view == null) {
                    return;
                }
                if (ViewCompat.isAttachedToWindow(view)) {
                    if (getContainer() != null) {
                        getContainer().removeView(view);
                    }
                }
            }
        });
        return this;
    }

    /**
     * Locked and skipped when a guide already exists, so repeated add() calls build one view at
     * most until remove() clears it.
     */
    private void ensureFloatingView() {
        synchronized (this) {
            if (mEnFloatingView != null) {
                return;
            }

            // 1.创建MagnetView
            int layoutId = mLayoutId == R.layout.alpha_voucher_floatview_guide_view_delete
                    ? QGSdkUtils.getResId(mActivity, "R.layout.nut_voucher_floatview_guide_view") : mLayoutId;
            final EnVoucherGuideFloatingView enFloatingView = new EnVoucherGuideFloatingView(mActivity, layoutId, mActivity, mHandler);
            this.enFloatingView = enFloatingView;
            this.mEnFloatingView = this.enFloatingView;

            this.enFloatingView.setLayoutParams(mLayoutParams);

            // rl_6 gets the same offsets FloatingView gives its floating view: 50 dp from the top
            // in landscape (orientation 2), otherwise 300 pixels, and 10 pixels from the right.
            RelativeLayout nut_rl_current_parent = (RelativeLayout) enFloatingView.findViewById(QGSdkUtils.getResId(mActivity, "R.id.rl_6"));
            nut_tv_float_view_next = (TextView) enFloatingView.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_tv_float_view_next"));
            Configuration mConfiguration = mActivity.getResources().getConfiguration();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            layoutParams.rightMargin = 10;
            if (mConfiguration.orientation == 2) {

                layoutParams.topMargin = QGSdkUtils.dp2px(mActivity, 50);
            } else {
                layoutParams.topMargin = 300;
            }
            nut_rl_current_parent.setLayoutParams(layoutParams);
            RelativeLayout rl1 = (RelativeLayout)enFloatingView.findViewById(QGSdkUtils.getResId(mActivity, "R.id.rl_1"));
            RelativeLayout rl2 = (RelativeLayout)enFloatingView.findViewById(QGSdkUtils.getResId(mActivity, "R.id.rl_2"));
            RelativeLayout rl3 = (RelativeLayout)enFloatingView.findViewById(QGSdkUtils.getResId(mActivity, "R.id.rl_3"));
            RelativeLayout rl4 = (RelativeLayout)enFloatingView.findViewById(QGSdkUtils.getResId(mActivity, "R.id.rl_4"));
            RelativeLayout rl5 = (RelativeLayout)enFloatingView.findViewById(QGSdkUtils.getResId(mActivity, "R.id.rl_5"));
            // The starting step is read from the button text in the inflated layout: when it
            // equals 下一步, rl_1 to rl_3 are shown and rl_4 and rl_5 hidden; any other text shows
            // the second step.
            if(nut_tv_float_view_next.getText().equals("下一步")) {
                rl1.setVisibility(View.VISIBLE);
                rl2.setVisibility(View.VISIBLE);
                rl3.setVisibility(View.VISIBLE);
                rl4.setVisibility(View.GONE);
                rl5.setVisibility(View.GONE);
            } else {
                rl1.setVisibility(View.GONE);
                rl2.setVisibility(View.GONE);
                rl3.setVisibility(View.GONE);
                rl4.setVisibility(View.VISIBLE);
                rl5.setVisibility(View.VISIBLE);
            }
            // A press while the text is 下一步 changes it to 开始使用 and switches the panels to the
            // second step; a press with any other text removes the whole guide.
            nut_tv_float_view_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(nut_tv_float_view_next.getText().equals("下一步")) {
                        nut_tv_float_view_next.setText("开始使用");
                        rl1.setVisibility(View.GONE);
                        rl2.setVisibility(View.GONE);
                        rl3.setVisibility(View.GONE);
                        rl4.setVisibility(View.VISIBLE);
                        rl5.setVisibility(View.VISIBLE);
                    } else {
                        remove();
                    }
                }
            });
            // 2.最后attach到Activity上
            addViewToWindow(enFloatingView);
        }
    }

    public VoucherGuideFloatingView add() {
        ensureFloatingView();
        return this;
    }


    /**
     * Bound to the looper of the thread that first calls get(); message 1 removes the guide and
     * every other code is ignored. Returning false lets the Handler's own handleMessage run
     * afterward.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    remove();
                    break;
                default:
                    break;
            }
            return false;
        }
    });


    public VoucherGuideFloatingView attach(Activity activity) {
        this.mActivity = activity;
        isDetached = false;
        attach(getActivityRoot(activity));
        return this;
    }


    /**
     * Works like FloatingView.attach: an existing guide is moved into this frame unless it is
     * already there; otherwise only the weak container reference is stored for a later add().
     */
    public VoucherGuideFloatingView attach(FrameLayout container) {
        if (container != null && mEnFloatingView != null) {
            if (mEnFloatingView.getParent() == container) {
                return this;
            }
            // 先从原来的container中detach
            if (mEnFloatingView.getParent() != null) {
                ViewGroup parent = (ViewGroup) mEnFloatingView.getParent();
                parent.removeView(mEnFloatingView);
            }
            mContainer = new WeakReference<>(container);
            container.addView(mEnFloatingView);
        } else {
            mContainer = new WeakReference<>(container);
        }
        return this;
    }

    public boolean isDetached() {
        return isDetached;
    }

    public VoucherGuideFloatingView detach(Activity activity) {
        isDetached = true;
        detach(getActivityRoot(activity));
        return this;
    }

    /**
     * Removes the guide only while it is attached, clears mContainer only if it is this frame, and
     * resets the singleton so the next get() creates a new controller.
     */
    public VoucherGuideFloatingView detach(FrameLayout container) {
        if (mEnFloatingView != null && container != null) {
            if (ViewCompat.isAttachedToWindow(mEnFloatingView)) {
                container.removeView(mEnFloatingView);
            }
        }
        if (getContainer() == container) {
            // 当前是同一个Activity,则直接置空
            mContainer = null;
        }
        enFloatingView = null;
        mInstance = null;
        return this;
    }



    public FloatingMagnetView getView() {
        return mEnFloatingView;
    }

    /**
     * A view given here stops ensureFloatingView from building one, so the step panels and the
     * next button are not wired.
     */
    public VoucherGuideFloatingView customView(FloatingMagnetView viewGroup) {
        mEnFloatingView = viewGroup;
        return this;
    }

    public VoucherGuideFloatingView customView(@LayoutRes int resource) {
        mLayoutId = resource;
        return this;
    }

    /**
     * Both stored and applied, so params set before add() are used when the guide is built.
     */
    public VoucherGuideFloatingView layoutParams(ViewGroup.LayoutParams params) {
        mLayoutParams = params;
        if (mEnFloatingView != null) {
            mEnFloatingView.setLayoutParams(params);
        }
        return this;
    }

    public VoucherGuideFloatingView listener(MagnetViewListener magnetViewListener) {
        if (mEnFloatingView != null) {
            mEnFloatingView.setMagnetViewListener(magnetViewListener);
        }
        return this;
    }

    /**
     * Does nothing without a live container; the guide then appears on the next attach.
     */
    private void addViewToWindow(View view) {
        if (getContainer() == null) {
            return;
        }
        getContainer().addView(view);
    }

    private FrameLayout getContainer() {
        if (mContainer == null) {
            return null;
        }
        return mContainer.get();
    }

    /**
     * Returns the activity's android.R.id.content frame, or null if the activity is null or the
     * lookup throws.
     */
    private FrameLayout getActivityRoot (Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            return activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 获取安全区域Inset
    public int getStatusBarHeight(Activity activity) {
        // On API 28 and above, the top safe inset of the display cutout is used when the decor
        // view has root insets and a cutout exists; getRootWindowInsets is null before the view is
        // attached. In every other case the system status_bar_height dimension is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (insets != null) {
                DisplayCutout cutout = insets.getDisplayCutout();
                if (cutout != null) {
                    return cutout.getSafeInsetTop();
                }
            }
        }
        return getTraditionalStatusBarHeight(activity);
    }

    // 检测状态栏是否可见
    public  boolean isStatusBarVisible(Activity activity) {
        // The status bar counts as visible when the visible display frame starts below the top of
        // the window, e.g. top = 63 means visible and 0 means hidden.
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top > 0;
    }
    private int getTraditionalStatusBarHeight(Activity activity) {
        int result = 0;
        // Looks up the platform dimension by name; a missing resource gives id 0, and the method
        // then returns 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}
