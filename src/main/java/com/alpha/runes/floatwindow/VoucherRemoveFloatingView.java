/*
 * Keeps one shared floating view inside an activity's content FrameLayout and lets callers attach
 * it to, move it between, detach it from and remove it from such containers. get(Activity) lazily
 * creates the single instance. attach(Activity) stores the activity's android.R.id.content frame
 * as the container, and add() builds the view once and places it there. mEnFloatingView is the
 * shared view, read and written under synchronized(this) in add() and remove(). detach() drops the
 * singleton, so the next get() starts afresh.
 */
package com.alpha.runes.floatwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.alpha.runes.util.QGSdkUtils;

import java.lang.ref.WeakReference;

public class VoucherRemoveFloatingView implements IVoucherRemoveFloatingView {

    /**
     * volatile is needed by the double-checked locking in get(), so a thread that sees a non-null
     * value also sees a fully constructed instance.
     */
    private static volatile VoucherRemoveFloatingView mInstance;
    private Activity mActivity;
    /**
     * Held weakly so the singleton does not keep the activity's view tree reachable;
     * getContainer() returns null once the frame is collected.
     */
    private WeakReference<FrameLayout> mContainer;
    private FloatingMagnetView mEnFloatingView;
    private ViewGroup.LayoutParams mLayoutParams;
    private int mLayoutId;
    private boolean isDetached;
    private View nut_rippleview;
    private EnFloatingView enFloatingView;

    /**
     * The activity is used only when the instance is first created; later calls return the
     * existing instance and ignore the argument until detach() clears it.
     */
    public static VoucherRemoveFloatingView get(Activity activity) {
        if (mInstance == null) {
            synchronized (VoucherRemoveFloatingView.class) {
                if (mInstance == null) {
                    mInstance = new VoucherRemoveFloatingView(activity);
                }
            }
        }
        return mInstance;
    }

    private VoucherRemoveFloatingView(Activity activity) {
        mLayoutParams = getParams();
        mActivity = activity;
    }

    // Message 1 removes the floating view
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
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

    @Override
    public VoucherRemoveFloatingView remove() {
        // Posted to the main looper so the view is removed on the UI thread wherever remove() is
        // called from. mEnFloatingView is read and cleared when remove() is called, and the task
        // removes that view. The field is cleared even if the view was not attached or the
        // container is gone, so the next add() builds a new view.
        final FloatingMagnetView view;
        // Reading and clearing together under the lock means only one remove() gets a given view,
        // and an add() after this point builds a new one.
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
     * Builds the view at most once while mEnFloatingView is null. The view gets the current layout
     * params, keeps its ripple child for startAnim()/stopAnim() and gets a gradient on its bottom
     * bar, and it is added to the container if one is known.
     */
    private void ensureFloatingView() {
        synchronized (this) {
            if (mEnFloatingView != null) {
                return;
            }
            // The layout is resolved by name unless customView(int) has set one.
            if (mLayoutId == 0) {
                mLayoutId = QGSdkUtils.getResId(mActivity, "R.layout.nut_voucher_floatview_guide_view_delete");
            }
            enFloatingView = new EnFloatingView(mActivity, mLayoutId, mActivity, mHandler);
            mEnFloatingView = enFloatingView;
            mEnFloatingView.setLayoutParams(mLayoutParams);
            // startAnim() and stopAnim() use this reference, so they depend on add() having built
            // the view here; a view set through customView(FloatingMagnetView) skips this step.
            nut_rippleview = enFloatingView.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rippleview"));

            LinearLayout nut_ll_bottom = enFloatingView.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_ll_bottom"));

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.parseColor("#00000000"));
            gradientDrawable.setColor(Color.parseColor("#ff000000"));
            gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            gradientDrawable.setAlpha(100);// 设置透明度

            // BOTTOM_TOP starts at the first color, so the bar is black at its bottom edge and
            // fades to transparent toward the top.
            GradientDrawable gradientDrawable2 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{Color.BLACK, Color.TRANSPARENT});
            Drawable drawable2=gradientDrawable2;

            nut_ll_bottom.setBackground(drawable2);

            // With no container yet the view is built but not shown; a later attach() adds it
            // because mEnFloatingView is then non-null.
            addViewToWindow(enFloatingView);
        }
    }

    @Override
    public VoucherRemoveFloatingView add() {
        ensureFloatingView();
        return this;
    }

    @Override
    public VoucherRemoveFloatingView attach(final Activity activity) {
        mActivity = activity;
        isDetached = false;
        attach(getActivityRoot(activity));
        return this;
    }

    @Override
    public VoucherRemoveFloatingView attach(final FrameLayout container) {
        if (container != null && mEnFloatingView != null) {
            // A view can have only one parent, so it is taken off its old parent before being
            // added to the new container; if it is already in this one, nothing changes.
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
    public VoucherRemoveFloatingView detach(final Activity activity) {
        isDetached = true;
        detach(getActivityRoot(activity));
        return this;
    }

    @Override
    public VoucherRemoveFloatingView detach(FrameLayout container) {
        // The view is removed only while attached to a window, and mContainer is cleared only when
        // it points at the container being detached.
        if (mEnFloatingView != null && container != null && ViewCompat.isAttachedToWindow(mEnFloatingView)) {
            container.removeView(mEnFloatingView);
        }
        if (getContainer() == container) {
            mContainer = null;
        }
        enFloatingView = null;
        mInstance = null;
        return this;
    }

    public void startAnim() {
        nut_rippleview.setVisibility(View.VISIBLE);
    }
    public void stopAnim() {
        nut_rippleview.setVisibility(View.GONE);
    }

    @Override
    public FloatingMagnetView getView() {
        return mEnFloatingView;
    }

    @Override
    public VoucherRemoveFloatingView customView(FloatingMagnetView viewGroup) {
        // The replacement is not added to any container; add() sees a non-null view and returns,
        // so attach(FrameLayout) is what places it.
        mEnFloatingView = viewGroup;
        return this;
    }

    @Override
    public VoucherRemoveFloatingView customView(int resource) {
        // Takes effect only for a view built later, that is before the first add() or after
        // remove().
        mLayoutId = resource;
        return this;
    }


    @Override
    public VoucherRemoveFloatingView layoutParams(ViewGroup.LayoutParams params) {
        mLayoutParams = params;
        if (mEnFloatingView != null) {
            mEnFloatingView.setLayoutParams(params);
        }
        return this;
    }

    @Override
    public VoucherRemoveFloatingView listener(final MagnetViewListener magnetViewListener) {
        // The listener is set only on the current view and is not kept, so a view built after
        // remove() has none.
        if (mEnFloatingView != null) {
            mEnFloatingView.setMagnetViewListener(magnetViewListener);
        }
        return this;
    }


    private void addViewToWindow(final View view) {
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


    private FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        return params;
    }

    private FrameLayout getActivityRoot(final Activity activity) {
        if (activity == null) {
            return null;
        }
        FrameLayout resultView = null;
        try {
            resultView = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultView;
    }
}
