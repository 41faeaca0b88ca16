/*
 * Singleton controller that shows a floating voucher view in an activity's content frame, plus a
 * full-screen transparent overlay while that view is pressed. attach stores a weak reference to
 * the activity's android.R.id.content frame, and add() builds the view once and adds it there; if
 * add() runs first, the next attach adds the already built view. Touches on the view send messages
 * to mHandler, which adds or removes the overlay and can remove the floating view too. detach
 * takes the view down and clears the singleton.
 */
package com.alpha.runes.floatwindow;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.alpha.runes.util.QGSdkUtils;

import java.lang.ref.WeakReference;

public class FloatingView implements IFloatingView {
    private boolean isDetached;
    private Activity mActivity;
    /**
     * Held weakly so the singleton does not keep a finished activity's content frame alive;
     * getContainer returns null once the frame is collected or when none was stored.
     */
    private WeakReference<FrameLayout> mContainer;
    private EnFloatingView enFloatingView1;
    private EnFloatingView enFloatingView;
    /**
     * mEnFloatingView is the view the public methods work on, and enFloatingView holds the same
     * object when it was built here; mEnFloatingView1 is the transparent overlay and is null when
     * none is showing.
     */
    private FloatingMagnetView mEnFloatingView;
    private FloatingMagnetView mEnFloatingView1;
    private LinearLayout nut_ll_root;
    private RelativeLayout nut_rl_close;
    private ListView qg_float_view_gifts_listview;
    private int mLayoutId;
    public boolean isShowing;
    private FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.rightMargin = 10;
        layoutParams.topMargin = QGSdkUtils.dp2px(mActivity, 80);
        return layoutParams;
    }

    private volatile static FloatingView mInstance;

    private FloatingView(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Double-checked locking on the volatile field: the first caller's activity is kept, and later
     * calls ignore their argument until detach clears mInstance; attach(Activity) switches
     * activities.
     */
    public static FloatingView get(Activity activity) {
        if (null == mInstance) {
            synchronized (FloatingView.class) {
                if (null == mInstance) {
                    mInstance = new FloatingView(activity);
                }
            }
        }
        return mInstance;
    }

    /**
     * Posts to the main looper so it can be called from any thread. isShowing and mEnFloatingView
     * are cleared at once, so a following add() builds a new view. Only the main floating view is
     * removed here.
     */
    public FloatingView remove(){
        final FloatingMagnetView view;
        synchronized (this) {
            view = mEnFloatingView;
            mEnFloatingView = null;
            isShowing = false;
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
     * Locked and returns early when a view already exists, so repeated add() calls build at most
     * one view until remove() clears mEnFloatingView.
     */
    private void ensureFloatingView() {
        synchronized (this) {
            if (mEnFloatingView != null) {
                return;
            }
            // 1.创建LayoutParams
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            layoutParams.gravity = Gravity.RIGHT;
            layoutParams.rightMargin = 10;
            Configuration mConfiguration = mActivity.getResources().getConfiguration();
            // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE: landscape places the view 50
            // dp from the top and any other orientation 300 pixels, with a 10-pixel right margin
            // either way.
            if (mConfiguration.orientation == 2) {
                layoutParams.topMargin = QGSdkUtils.dp2px(mActivity, 50);
            } else {
                layoutParams.topMargin = 300;
            }
            // 2.创建MagnetView
            final EnFloatingView enFloatingView = new EnFloatingView(mActivity, mLayoutId != 0 ? mLayoutId : QGSdkUtils.getResId(mActivity, "R.layout.nut_voucher_float_view"), mActivity, mHandler);
            this.enFloatingView = enFloatingView;
            this.mEnFloatingView = this.enFloatingView;
            this.enFloatingView.setLayoutParams(layoutParams);
            //3.寻找控件nut_rl_close，点击事件
            nut_rl_close = (RelativeLayout) enFloatingView.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_close"));

            qg_float_view_gifts_listview = (ListView) enFloatingView.findViewById(QGSdkUtils.getResId(mActivity, "R.id.qg_float_view_gifts_listview"));
            // The close button takes the floating view down through remove(), which posts the
            // removal to the main thread.
            nut_rl_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isShowing = false;
                    FloatingView.this.remove();
                }
            });

            // 4.最后attach到Activity上
           addViewToWindow(enFloatingView);
        }
    }

    /**
     * Builds a new full-screen overlay from the nut_transparent_view layout on each message 2 and
     * adds it to the container; mEnFloatingView1 is overwritten, so removal reaches only the
     * latest overlay.
     */
    private void addView() {
        final FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        layoutParams1.rightMargin = 0;
        layoutParams1.leftMargin = 0;
        layoutParams1.topMargin = 0;
        layoutParams1.bottomMargin = 0;
        final EnFloatingView enFloatingView1 = new EnFloatingView(mActivity, QGSdkUtils.getResId(mActivity, "R.layout.nut_transparent_view"), mActivity, mHandler);
        this.enFloatingView1 = enFloatingView1;
        this.mEnFloatingView1 = this.enFloatingView1;
        enFloatingView1.setLayoutParams(layoutParams1);
        // A click on the floating view itself removes the current overlay and clears the
        // reference.
        enFloatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnFloatingView1 == null) {
                    return ;
                }
                if (ViewCompat.isAttachedToWindow(mEnFloatingView1)) {
                    if (getContainer() != null) {
                        getContainer().removeView(mEnFloatingView1);
                    }
                }
                mEnFloatingView1 = null;
            }
        });
        addViewToWindow(enFloatingView1);
    }

    /**
     * Built with the Looper of the thread that constructs the singleton, so the first get() must
     * run on a thread that has a looper, normally the main thread. Message 1 removes the floating
     * view and the overlay, 2 adds an overlay, and 3 removes only the overlay; returning false
     * lets the Handler's own handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    remove();
                    // Posted to the main looper after the post made by remove(), so the overlay is
                    // removed after the floating view.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (mEnFloatingView1 == null) {
                                return;
                            }
                            if (ViewCompat.isAttachedToWindow(mEnFloatingView1)) {
                                if (getContainer() != null) {
                                    getContainer().removeView(mEnFloatingView1);
                                }
                            }
                            mEnFloatingView1 = null;
                        }
                    });
                    break;
                case 2:
                    addView();
                    break;
                case 3:
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (mEnFloatingView1 == null) {
                                return;
                            }
                            if (ViewCompat.isAttachedToWindow(mEnFloatingView1)) {
                                if (getContainer() != null) {
                                    getContainer().removeView(mEnFloatingView1);
                                }
                            }
                            mEnFloatingView1 = null;
                        }
                    });
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Sets isShowing before building; the view appears at once only if a container was attached
     * first, otherwise the next attach adds it.
     */
    public FloatingView add() {
        isShowing = true;
        ensureFloatingView();
        return this;
    }

    /**
     * Keeps the new activity for resources and layout lookups in later builds, and moves an
     * existing view into that activity's content frame.
     */
    public FloatingView attach(Activity activity) {
        this.mActivity = activity;
        isDetached = false;
        attach(getActivityRoot(activity));
        return this;
    }


    /**
     * A view may have only one parent, so it is removed from any earlier parent before it is
     * added. Adding it keeps the params set in ensureFloatingView. With no
     * view yet, only the container is stored, weakly held so an old activity's frame can be
     * collected.
     */
    public FloatingView attach(FrameLayout container) {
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

    public FloatingView detach(Activity activity) {
        isDetached = true;
        detach(getActivityRoot(activity));
        return this;
    }

    /**
     * Removes the view only while it is attached, and clears mContainer only when it points at
     * this same frame, so detaching an older activity after a newer one attached keeps the newer
     * frame. Clearing mInstance makes the next get() build a new controller.
     */
    public FloatingView detach(FrameLayout container) {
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
     * A view supplied here makes ensureFloatingView skip building, so this class sets up neither
     * its layout params nor its close button.
     */
    public FloatingView customView(FloatingMagnetView viewGroup) {
        mEnFloatingView = viewGroup;
        return this;
    }

    /**
     * Read only when the next view is built; a view that already exists keeps its layout.
     */
    public FloatingView customView(@LayoutRes int resource) {
        mLayoutId = resource;
        return this;
    }

    /**
     * Applies only to a view that already exists and is not stored; ensureFloatingView gives each
     * new view its own params.
     */
    public FloatingView layoutParams(ViewGroup.LayoutParams params) {
        if (mEnFloatingView != null) {
            mEnFloatingView.setLayoutParams(params);
        }
        return this;
    }

    public FloatingView listener(MagnetViewListener magnetViewListener) {
        if (mEnFloatingView != null) {
            mEnFloatingView.setMagnetViewListener(magnetViewListener);
        }
        return this;
    }

    /**
     * Does nothing when no container is attached or the frame has been collected; the view is then
     * built but not shown until attach.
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
     * android.R.id.content is the frame holding the activity's content; if the lookup throws, the
     * stack trace is printed and null is returned, which attach then stores as an empty container.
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

}
