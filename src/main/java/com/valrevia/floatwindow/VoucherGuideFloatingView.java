/*
 * Shows a two-step, full-screen guide overlay inside an activity's content FrameLayout and manages
 * it through one shared instance. get() creates that instance. attach() records the target
 * container weakly and moves any existing overlay into it. add() builds the overlay and adds it to
 * that container. remove(), or pressing the next button a second time, takes the overlay down on
 * the main thread. detach() takes the view out of the given container and clears the shared
 * instance, so the next get() builds a new one; attach() must run before add() or the overlay is
 * built but never added.
 */
package com.valrevia.floatwindow;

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
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.valrevia.R;
import com.valrevia.entity.Gift;
import com.valrevia.utils.QGSdkUtils;
import com.valrevia.view.FloatViewGiftsAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class VoucherGuideFloatingView implements IVoucherGuideFloatingView {
    /**
     * volatile so that the double-checked get() never sees a half-built instance; detach() sets it
     * back to null.
     */
    private static volatile VoucherGuideFloatingView mInstance;
    /**
     * Weak, so this long-lived holder does not keep a finished activity's view tree alive; it
     * stays null until attach() runs.
     */
    private WeakReference<FrameLayout> mContainer;
    /**
     * Applied to each overlay when it is built; getParams() makes it MATCH_PARENT in both
     * directions, and layoutParams() can replace it.
     */
    private ViewGroup.LayoutParams mLayoutParams;
    private Activity mActivity;
    /**
     * Points at the same view as mEnFloatingView once built, but detach() clears only this field
     * and remove() clears only the other.
     */
    private EnVoucherGuideFloatingView enFloatingView;
    /**
     * The current overlay; non-null means ensureFloatingView skips building, and remove() nulls it
     * so the next add() builds again.
     */
    private FloatingMagnetView mEnFloatingView;
    /**
     * While it still holds this default id, ensureFloatingView looks the layout up by name
     * instead; customView(int) replaces it.
     */
    private int mLayoutId = R.layout.alpha_voucher_floatview_guide_view_delete;
    /**
     * Set by detach(Activity), cleared by attach(Activity), and read only through isDetached().
     */
    private boolean isDetached;
    private ListView qg_float_view_gifts_listview;
    private TextView nut_tv_float_view_next;
    private FloatViewGiftsAdapter floatViewGiftsAdapter;
    private List<Gift> gifts;
    private RelativeLayout nut_rl_close;
    private final View voucherFloatView;
    /**
     * Handed to the overlay view so it can close itself: a message with what == 1 calls remove().
     * With no Looper argument it binds to the creating thread's looper, so get() must first run on
     * a thread that has one.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    remove();
                    break;
            }
            return false;
        }
    });

    /**
     * Only get() calls this, and the layout params are ready before any overlay exists.
     */
    private VoucherGuideFloatingView(Activity activity, View voucherFloatView) {
        mLayoutParams = getParams();
        mActivity = activity;
        this.voucherFloatView = voucherFloatView;
    }

    /**
     * After the first call, the arguments are ignored until detach() clears mInstance, so a later
     * activity or view passed here is not stored (attach(Activity) does update mActivity).
     */
    public static VoucherGuideFloatingView get(Activity activity, View voucherFloatView) {
        if (mInstance == null) {
            synchronized (VoucherGuideFloatingView.class) {
                if (mInstance == null) {
                    mInstance = new VoucherGuideFloatingView(activity, voucherFloatView);
                }
            }
        }
        return mInstance;
    }

    @Override
    public VoucherGuideFloatingView remove() {
        // The reference is swapped out under the lock so two racing calls cannot both remove the
        // same view; the removal is posted to the main looper because view-tree changes belong on
        // the UI thread.
        final FloatingMagnetView view;
        synchronized (this) {
            view = mEnFloatingView;
            mEnFloatingView = null;
        }
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view == null) {
                    return;
                }
                // The view is removed only if it is still in a window and the container is still
                // reachable through the weak reference; otherwise the reference is just dropped.
                if (ViewCompat.isAttachedToWindow(view)
                        && getContainer() != null) {
                    getContainer().removeView(view);
                }
            }
        });
        return this;
    }

    /**
     * Builds the overlay at most once per mEnFloatingView lifetime, sets the position and the
     * visible step of its panels, wires the next button, then adds it to the stored container, all
     * under the instance lock.
     */
    private void ensureFloatingView() {
        synchronized (this) {
            if (mEnFloatingView != null) {
                return;
            }
            // The layout id comes from customView(int) if that changed it, otherwise from a
            // runtime lookup by name; mHandler is passed so the view can post message 1 to close.
            enFloatingView = new EnVoucherGuideFloatingView(
                    this.mActivity,
                    mLayoutId != R.layout.alpha_voucher_floatview_guide_view_delete ? mLayoutId
                            : QGSdkUtils.getResId(this.mActivity, "R.layout.nut_voucher_floatview_guide_view"),
                    this.mActivity, mHandler);
            mEnFloatingView = enFloatingView;
            mEnFloatingView.setLayoutParams(mLayoutParams);

            RelativeLayout rl6 = enFloatingView.findViewById(QGSdkUtils.getResId(this.mActivity, "R.id.rl_6"));
            nut_tv_float_view_next = enFloatingView.findViewById(QGSdkUtils.getResId(this.mActivity, "R.id.nut_tv_float_view_next"));
            Configuration configuration = this.mActivity.getResources().getConfiguration();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.setMargins(0, 0, 10, 0);
            // Top margin by orientation: landscape uses 10 dp on an emulator and 50 dp otherwise
            // (at density 3, 50 dp gives 150 px), while portrait uses a fixed 300 px that is not
            // scaled by density; the right margin is 10 px in each case.
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (QGSdkUtils.getIsEmulator(this.mActivity)) {
                    layoutParams.setMargins(0, QGSdkUtils.dp2px(this.mActivity, 10), 10, 0);
                } else {
                    layoutParams.setMargins(0, QGSdkUtils.dp2px(this.mActivity, 50), 10, 0);
                }
            } else {
                layoutParams.setMargins(0, 300, 10, 0);
            }
            rl6.setLayoutParams(layoutParams);
            RelativeLayout rl_1 = enFloatingView.findViewById(QGSdkUtils.getResId(this.mActivity, "R.id.rl_1"));
            RelativeLayout rl_2 = enFloatingView.findViewById(QGSdkUtils.getResId(this.mActivity, "R.id.rl_2"));
            RelativeLayout rl_3 = enFloatingView.findViewById(QGSdkUtils.getResId(this.mActivity, "R.id.rl_3"));
            RelativeLayout rl_4 = enFloatingView.findViewById(QGSdkUtils.getResId(this.mActivity, "R.id.rl_4"));
            RelativeLayout rl_5 = enFloatingView.findViewById(QGSdkUtils.getResId(this.mActivity, "R.id.rl_5"));
            // The button's label from the inflated layout picks the starting step: "下一步" (next
            // step) shows rl_1 to rl_3, and any other text shows rl_4 and rl_5.
            if (nut_tv_float_view_next.getText().equals("下一步")) {
                rl_1.setVisibility(View.VISIBLE);
                rl_2.setVisibility(View.VISIBLE);
                rl_3.setVisibility(View.VISIBLE);
                rl_4.setVisibility(View.GONE);
                rl_5.setVisibility(View.GONE);
            } else {
                rl_1.setVisibility(View.GONE);
                rl_2.setVisibility(View.GONE);
                rl_3.setVisibility(View.GONE);
                rl_4.setVisibility(View.VISIBLE);
                rl_5.setVisibility(View.VISIBLE);
            }
            // The first press on "下一步" relabels the button "开始使用" (start using) and switches to
            // step two; because the label has changed, the next press goes to remove().
            nut_tv_float_view_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (nut_tv_float_view_next.getText().equals("下一步")) {
                        nut_tv_float_view_next.setText("开始使用");
                        rl_1.setVisibility(View.GONE);
                        rl_2.setVisibility(View.GONE);
                        rl_3.setVisibility(View.GONE);
                        rl_4.setVisibility(View.VISIBLE);
                        rl_5.setVisibility(View.VISIBLE);
                    } else {
                        remove();
                    }
                }
            });


            // If attach() has not stored a live container, the overlay is built but stays off
            // screen until attach(FrameLayout) adds it.
            addViewToWindow(enFloatingView);
        }
    }

    @Override
    public VoucherGuideFloatingView add() {
        ensureFloatingView();
        return this;
    }

    @Override
    public VoucherGuideFloatingView attach(Activity activity) {
        mActivity = activity;
        isDetached = false;
        FrameLayout container = getActivityRoot(activity);
        return attach(container);
    }

    @Override
    public VoucherGuideFloatingView attach(FrameLayout container) {
        // A view can have only one parent, so the overlay is taken out of its old parent before it
        // is added here; if it is already in this container, nothing changes. Without an overlay
        // or a container, only the container is recorded.
        if (container != null && mEnFloatingView != null) {
            if (mEnFloatingView.getParent() == container) {
                return this;
            }
            if (mEnFloatingView.getParent() != null) {
                ((ViewGroup) mEnFloatingView.getParent()).removeView(mEnFloatingView);
            }
            mContainer = new WeakReference<>(container);
            container.addView(mEnFloatingView);
            return this;
        }
        mContainer = new WeakReference<>(container);
        return this;
    }

    public boolean isDetached() {
        return isDetached;
    }

    @Override
    public VoucherGuideFloatingView detach(Activity activity) {
        isDetached = true;
        FrameLayout container = getActivityRoot(activity);
        return detach(container);
    }

    @Override
    public VoucherGuideFloatingView detach(FrameLayout container) {
        // The view is removed only while it is in a window, and the stored container is forgotten
        // only if it is the one passed in; mEnFloatingView is kept on this instance even though
        // the shared instance is cleared.
        if (mEnFloatingView != null && container != null) {
            boolean isAttach = ViewCompat.isAttachedToWindow(mEnFloatingView);
            if (isAttach) {
                container.removeView(mEnFloatingView);
            }
        }
        FrameLayout frameLayout = getContainer();
        if (frameLayout == container) {
            mContainer = null;
        }
        enFloatingView = null;
        mInstance = null;
        return this;
    }

    @Override
    public FloatingMagnetView getView() {
        return mEnFloatingView;
    }

    @Override
    public VoucherGuideFloatingView customView(FloatingMagnetView viewGroup) {
        mEnFloatingView = viewGroup;
        return this;
    }

    @Override
    public VoucherGuideFloatingView customView(int resource) {
        mLayoutId = resource;
        return this;
    }

    @Override
    public VoucherGuideFloatingView layoutParams(ViewGroup.LayoutParams params) {
        mLayoutParams = params;
        if (mEnFloatingView != null) {
            mEnFloatingView.setLayoutParams(params);
        }
        return this;
    }

    @Override
    public VoucherGuideFloatingView listener(MagnetViewListener magnetViewListener) {
        if (mEnFloatingView != null) {
            mEnFloatingView.setMagnetViewListener(magnetViewListener);
        }
        return this;
    }

    private void addViewToWindow(View view) {
        // The add is skipped when attach() never ran or the weak container has been collected.
        FrameLayout frameLayout = getContainer();
        if (frameLayout == null) {
            return;
        }
        frameLayout.addView(view);
    }

    private FrameLayout getContainer() {
        if (mContainer == null) {
            return null;
        }
        return mContainer.get();
    }

    private FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        return params;
    }

    /**
     * Uses the decor view's android.R.id.content frame; any exception, such as a failed cast, is
     * printed and gives null.
     */
    private FrameLayout getActivityRoot(Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            FrameLayout container = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            return container;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getStatusBarHeight(Activity activity) {
        // From API 28, when the root insets and a display cutout exist, the cutout's safe top
        // inset is returned; before the view has insets, or without a cutout, the system dimen is
        // used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 仅适用于 Android 9.0 及以上版本
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    return displayCutout.getSafeInsetTop();
                }
            }
        }

        // 兼容性方法
        return getTraditionalStatusBarHeight(activity);
    }

    public boolean isStatusBarVisible(Activity activity) {
        // The top of the visible display frame is the space taken at the top of the screen, so a
        // value above 0 is counted as a visible status bar.
        Rect rect = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top; // 屏幕顶点的纵坐标即可知此时状态栏是否可见
        return statusBarHeight > 0;
    }

    private int getTraditionalStatusBarHeight(Activity activity) {
        int statusBarHeight = 0;   // 用来存储状态栏的高度
        // Looks up the platform dimen by name; an id of 0 means it was not found, and the height
        // then stays 0.
        int statusBarId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");

        // 如果找到了ID，就获取高度
        if (statusBarId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarId);
        }
        return statusBarHeight;
    }
}
