/*
 * Shows a wrap-content overlay, aligned to the right of an activity's content FrameLayout, through
 * one shared instance with the same get, attach, add, remove and detach flow as the guide overlay.
 * add() builds the view from the layout, gives its bottom bar a black-to-transparent gradient and
 * adds it to the container that attach() stored. startAnim() and stopAnim() show and hide the
 * ripple view found during that build. changeGiftStatus() posts a mark or unmark request for a
 * gift and updates the shared gift list from the result.
 */
package com.valrevia.floatwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.valrevia.NutManager;
import com.valrevia.constant.Constant;
import com.valrevia.entity.Gift;
import com.valrevia.manager.DataManager;
import com.valrevia.net.HttpRequest;
import com.valrevia.net.QGParameter;
import com.valrevia.utils.QGSdkUtils;
import com.valrevia.view.FloatViewGiftsAdapter;
import com.valrevia.view.RippleView;

import java.lang.ref.WeakReference;
import java.util.List;

public class VoucherRemoveFloatingView implements IVoucherRemoveFloatingView {
    /**
     * volatile for the double-checked get(); detach() sets it back to null so the next get()
     * builds a new instance.
     */
    private static volatile VoucherRemoveFloatingView mInstance;
    /**
     * Weak, so the overlay holder does not keep a finished activity's views alive; it stays null
     * until attach() runs.
     */
    private WeakReference<FrameLayout> mContainer;
    private ViewGroup.LayoutParams mLayoutParams;
    private Activity mActivity;
    private EnFloatingView enFloatingView;
    private FloatingMagnetView mEnFloatingView;
    /**
     * 0 means unset: the first build resolves the layout by name and keeps that id for later
     * builds.
     */
    private int mLayoutId;
    private boolean isDetached;
    private ListView qg_float_view_gifts_listview;
    private FloatViewGiftsAdapter floatViewGiftsAdapter;
    private List<Gift> gifts;
    private RelativeLayout nut_rl_close;
    private RippleView nut_rippleview;
    /**
     * Lets the overlay view close itself by posting what == 1; it binds to the looper of the
     * thread that constructs the instance.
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

    private VoucherRemoveFloatingView(Activity activity) {
        mLayoutParams = getParams();
        mActivity = activity;
    }

    /**
     * Once an instance exists, the activity argument is ignored until detach() clears it.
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

    @Override
    public VoucherRemoveFloatingView remove() {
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
                // The removal happens only while the view is in a window and the weak container
                // still resolves.
                if (ViewCompat.isAttachedToWindow(view)
                        && getContainer() != null) {
                    getContainer().removeView(view);
                }
            }
        });
        return this;
    }

    private void ensureFloatingView() {
        // Builds the overlay once, caching the resolved layout id in mLayoutId; a view set through
        // customView(FloatingMagnetView) makes this return early.
        synchronized (this) {
            if (mEnFloatingView != null) {
                return;
            }

            // The layout is resolved by name unless customView(int) has set one.
            if (mLayoutId == 0) {
                mLayoutId = QGSdkUtils.getResId(this.mActivity, "R.layout.nut_voucher_floatview_guide_view_delete");
            }
            enFloatingView = new EnFloatingView(
                    this.mActivity,
                    mLayoutId,
                    this.mActivity, mHandler);
            mEnFloatingView = enFloatingView;
            mEnFloatingView.setLayoutParams(mLayoutParams);

            // Kept for startAnim() and stopAnim(); the field is not cleared by remove().
            nut_rippleview = enFloatingView.findViewById(QGSdkUtils.getResId(this.mActivity, "R.id.nut_rippleview"));

            LinearLayout nut_ll_bottom = enFloatingView.findViewById(QGSdkUtils.getResId(this.mActivity, "R.id.nut_ll_bottom"));
            RelativeLayout nut_rl_del_view = enFloatingView.findViewById(QGSdkUtils.getResId(this.mActivity, "R.id.nut_rl_del_view"));
            int[] position = new int[2];
            nut_rl_del_view.getLocationInWindow(position);

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.parseColor("#00000000"));
            gradientDrawable.setColor(Color.parseColor("#ff000000")); //设置渐变色
            gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            gradientDrawable.setAlpha(100);//0~255的值透明度由透明到不透明
            // BOTTOM_TOP runs the colors from the bottom edge up, so the bar is opaque black at
            // its bottom and fully transparent at its top.
            GradientDrawable gradientDrawable1 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0xff000000, 0x00000000});
            nut_ll_bottom.setBackground(gradientDrawable1);
            // With no live stored container, the overlay is built but not shown until
            // attach(FrameLayout) adds it.
            addViewToWindow(enFloatingView);
        }
    }

    @Override
    public VoucherRemoveFloatingView add() {
        ensureFloatingView();
        return this;
    }

    @Override
    public VoucherRemoveFloatingView attach(Activity activity) {
        mActivity = activity;
        isDetached = false;
        FrameLayout container = getActivityRoot(activity);
        return attach(container);
    }

    @Override
    public VoucherRemoveFloatingView attach(FrameLayout container) {
        // If the overlay exists, it is moved into this container, leaving its old parent first,
        // since a view can have only one parent; with no overlay or container, only the container
        // is recorded.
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
    public VoucherRemoveFloatingView detach(Activity activity) {
        isDetached = true;
        FrameLayout container = getActivityRoot(activity);
        return detach(container);
    }

    @Override
    public VoucherRemoveFloatingView detach(FrameLayout container) {
        // The view is removed only while it is in a window; the stored container is forgotten only
        // if it is the same one, and the shared instance is cleared either way.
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

    /**
     * Needs an overlay built by add() first, because nut_rippleview is only assigned during that
     * build.
     */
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
        mEnFloatingView = viewGroup;
        return this;
    }

    @Override
    public VoucherRemoveFloatingView customView(int resource) {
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
    public VoucherRemoveFloatingView listener(MagnetViewListener magnetViewListener) {
        if (mEnFloatingView != null) {
            mEnFloatingView.setMagnetViewListener(magnetViewListener);
        }
        return this;
    }

    private void addViewToWindow(View view) {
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
        // Right gravity in the content frame with wrap-content size, so the overlay takes only the
        // space its layout needs along the right edge.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.RIGHT;
        return params;
    }

    private FrameLayout getActivityRoot(Activity activity) {
        // Any exception while finding the content frame, including a failed cast to FrameLayout,
        // is printed and gives null.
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

    //标记代金券接口
    public void changeGiftStatus(String gift_code, String uid, int pos, boolean isChecked) {
        // The request sends NutManager.getUID() and gift_code. pos must index an entry of gifts;
        // the list refresh is skipped while gifts or floatViewGiftsAdapter is unset.
        String parameter = new QGParameter(mActivity)
                .addParameter("uid", NutManager.getUID())
                .addParameter("gift_code", gift_code)
                .create();
        // The request goes to Constant.HOST plus the changeGiftStatus path through DataManager;
        // the mActivity at call time is used for the parameters and for the toasts in both
        // callbacks.
        DataManager.getInstance().requestHttp(
                new HttpRequest<String>() {
                    @Override
                    public void onSuccess(String info) {
                        Log.e("getGift", info);
                        // The toast text follows the requested state: isChecked true shows the
                        // marked message and false the unmarked one.
                        if (isChecked) {
                            Toast toast = Toast.makeText(mActivity, "", Toast.LENGTH_SHORT);
                            toast.setText("标记成功");
                            toast.show();
                        } else {
                            Toast toast = Toast.makeText(mActivity, "", Toast.LENGTH_SHORT);
                            toast.setText("取消标记");
                            toast.show();
                        }
                        // For example, pos 2 with isChecked true sets gifts.get(2) to checked and
                        // redraws the list through the adapter.
                        if (gifts != null && floatViewGiftsAdapter != null) {
                            gifts.get(pos).setChecked(isChecked);
                            floatViewGiftsAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsgInfo) {
                        // On failure the item goes back to the state it had before the request.
                        Toast toast = Toast.makeText(mActivity, "", Toast.LENGTH_SHORT);
                        toast.setText("标记失败");
                        toast.show();
                        // For example, a failed request with isChecked true sets gifts.get(pos) to
                        // unchecked and refreshes the adapter.
                        if (gifts != null && floatViewGiftsAdapter != null) {
                            gifts.get(pos).setChecked(!isChecked);
                            floatViewGiftsAdapter.notifyDataSetChanged();
                        }
                    }
                }.addParameter(parameter).post()
                        .setUrl(Constant.HOST + "/v1/user/changeGiftStatus")
        );
    }
}
