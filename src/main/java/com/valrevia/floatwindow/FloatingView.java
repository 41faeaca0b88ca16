/*
 * Keeps one process-wide floating panel that lists gifts, places it in an activity's content
 * FrameLayout and lets the user mark gifts through a server request. The usual order is get, then
 * attach to record the container, then add with the gift list; add builds the EnFloatingView once,
 * binds the list adapter and puts the panel in the container. Touches on the panel arrive as
 * messages on mHandler, which adds or removes a full-screen transparent overlay and can remove the
 * panel. detach drops the container and the singleton, so the next get starts over.
 */
package com.valrevia.floatwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.core.view.ViewCompat;

import com.valrevia.NutManager;
import com.valrevia.R;
import com.valrevia.constant.Constant;
import com.valrevia.entity.Gift;
import com.valrevia.entity.InitData;
import com.valrevia.manager.DataManager;
import com.valrevia.manager.SliderBarV2Manager;
import com.valrevia.net.HttpRequest;
import com.valrevia.net.QGParameter;
import com.valrevia.toast.Toaster;
import com.valrevia.utils.LogUtils;
import com.valrevia.utils.QGSdkUtils;
import com.valrevia.view.FloatViewGiftsAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatingView implements IFloatingView {

    /**
     * The field is volatile so that double-checked locking never hands out a half-built instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile FloatingView mInstance;
    /**
     * This is the panel that attach, detach, remove and getView work on. remove nulls it but
     * leaves enFloatingView, so the next add builds a new panel.
     */
    private FloatingMagnetView mEnFloatingView;
    /**
     * Held weakly; once the FrameLayout is collected, getContainer returns null.
     */
    private WeakReference<FrameLayout> mContainer;
    /**
     * ensureFloatingView compares this with the default id, and only a different id set by
     * customView(int) is used directly.
     */
    private int mLayoutId = R.layout.nut_voucher_float_view;
    private ViewGroup.LayoutParams mLayoutParams = getParams();
    /**
     * Only attach(Activity) and detach(Activity) change this; the FrameLayout overloads leave it
     * as it is.
     */
    private boolean isDetached = true;
    private EnFloatingView enFloatingView;

    /**
     * True from add until remove or the close button clears it. ensureFloatingView shows the guide
     * only while it is true.
     */
    public boolean isShowing;
    private FloatViewGiftsAdapter floatViewGiftsAdapter;
    private List<Gift> gifts;
    private LinearLayout nut_ll_root;
    /**
     * These two fields hold the transparent overlay made by addView; the removal code nulls only
     * mEnFloatingView1.
     */
    private EnFloatingView enFloatingView1;
    private FloatingMagnetView mEnFloatingView1;
    private ListView qg_float_view_gifts_listview;
    private RelativeLayout nut_rl_close;


    private FloatingView(Activity activity) {
        mActivity = activity;
    }

    /**
     * The activity is used only when no instance exists, and later calls return the existing one.
     * The first call must run on a thread with a Looper, because mHandler is built without one and
     * binds to the caller's.
     */
    public static FloatingView get(Activity activity) {
        if (mInstance == null) {
            synchronized (FloatingView.class) {
                if (mInstance == null) {
                    mInstance = new FloatingView(activity);

                }
            }
        }
        return mInstance;
    }

    @Override
    public FloatingView remove() {
        // isShowing and mEnFloatingView are cleared now; the view is taken out later on the main
        // thread. This lets remove be called from any thread.
        final FloatingMagnetView view;
        synchronized (this) {
            view = mEnFloatingView;
            mEnFloatingView = null;
            isShowing = false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Null when the panel was already removed or never built.
                if (view == null) {
                    return;
                }
                // Skipped when the panel is not in a window or detach has dropped the container.
                if (ViewCompat.isAttachedToWindow(view) && getContainer() != null) {
                    getContainer().removeView(view);
                }
            }
        });

        return this;
    }

    private void ensureFloatingView() {
        synchronized (this) {
            // Only the first add builds the view. Later calls give it an adapter for the current
            // gifts list and return here.
            if (mEnFloatingView != null) {
                if (qg_float_view_gifts_listview != null) {
                    bindGiftsAdapter();
                }
                return;
            }

            // The panel is right-aligned, 10 px from the edge. The top margin is 300 px when
            // orientation is 1; otherwise it is 10 dp on an emulator and 50 dp on a device.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.RIGHT;
            layoutParams.rightMargin = 10;

            //把button放到页面的最右边
            mActivity = NutManager.getActivity();
            if (Constant.orientation == 1) {
                layoutParams.topMargin = 300;
            } else {
                if (QGSdkUtils.getIsEmulator(mActivity)) {
                    layoutParams.topMargin = QGSdkUtils.dp2px(mActivity, 10);
                } else {
                    layoutParams.topMargin = QGSdkUtils.dp2px(mActivity, 50);
                }
            }

            // A layout id set through customView(int) is used as is; the default layout is looked
            // up by name through getResId.
            enFloatingView = new EnFloatingView(mActivity, mLayoutId != R.layout.nut_voucher_float_view ? mLayoutId
                    : QGSdkUtils.getResId(mActivity, "R.layout.nut_voucher_float_view"), mActivity, mHandler);
            mEnFloatingView = enFloatingView;
            mEnFloatingView.setLayoutParams(layoutParams);


            // Both views come from the inflated layout. Clicking close takes the panel down, calls
            // NutManager.showFloat(true) and then notifies the web page through syncH5.
            nut_rl_close = (RelativeLayout) enFloatingView.findViewById(QGSdkUtils.getResId(mActivity, "R.id.nut_rl_close"));
            qg_float_view_gifts_listview = (ListView) enFloatingView.findViewById(QGSdkUtils.getResId(mActivity, "R.id.qg_float_view_gifts_listview"));
            nut_rl_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isShowing = false;
                    remove();

                    NutManager.showFloat(true);
                    syncH5();


                }
            });
            bindGiftsAdapter();

            // When attach has not yet recorded a container, addViewToWindow only logs, and a later
            // attach(FrameLayout) adds the panel.
            addViewToWindow(enFloatingView);
            if (isShowing) {
                // The guide shows once: it appears when the stored isGuideShow value is empty, and
                // saving "1" keeps later builds from showing it again.
                String isGuideShow = QGSdkUtils.getString(mActivity, "isGuideShow");
                if (TextUtils.isEmpty(isGuideShow)) {
                    VoucherGuideFloatingView.get(mActivity, enFloatingView).attach(NutManager.getActivity());
                    VoucherGuideFloatingView.get(mActivity, enFloatingView).add();
                    QGSdkUtils.saveString(mActivity, "isGuideShow", "1");
                }
            }
        }


    }


    /**
     * Each call makes a new adapter over the current gifts list and the initData kept by
     * DataManager. Selecting row pos sends that gift's id to changeGiftStatus.
     */
    private void bindGiftsAdapter() {
        InitData initData = (InitData) DataManager.getInstance().getData("initData");
        floatViewGiftsAdapter = new FloatViewGiftsAdapter(mActivity, gifts, initData);
        floatViewGiftsAdapter.setOnSelectItemListener(new FloatViewGiftsAdapter.onSelectItemListener() {
            @Override
            public void onClick(int pos, boolean isChecked) {
                changeGiftStatus(gifts.get(pos).getId(), NutManager.getUID(), pos, isChecked);
            }
        });
        qg_float_view_gifts_listview.setAdapter(floatViewGiftsAdapter);
    }

    private void syncH5() {
        // Sends {"action":"giftAsstMark","params":{}} to the page through SliderBarV2Manager; a
        // JSON error only prints a stack trace.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "giftAsstMark");
            JSONObject params = new JSONObject();
            jsonObject.put("params", params);
            SliderBarV2Manager.getInstance(mActivity).callJsFunc(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a full-screen view from the transparent layout and adds it to the container after the
     * panel. Message 2, sent on every press of an EnFloatingView, calls this.
     */
    private void addView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        layoutParams.rightMargin = 0;
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        enFloatingView1 = new EnFloatingView(mActivity, QGSdkUtils.getResId(mActivity, "R.layout.nut_transparent_view"), mActivity, mHandler);
        mEnFloatingView1 = enFloatingView1;
        mEnFloatingView1.setLayoutParams(layoutParams);

        // The listener goes on the panel, not the overlay, so clicking the panel removes the
        // overlay and clears mEnFloatingView1.
        enFloatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnFloatingView1 == null) {
                    return;
                }
                if (ViewCompat.isAttachedToWindow(mEnFloatingView1) && getContainer() != null) {
                    getContainer().removeView(mEnFloatingView1);
                }
                mEnFloatingView1 = null;

            }
        });
        addViewToWindow(enFloatingView1);
    }

    /**
     * Handles the codes sent by EnFloatingView touches. Code 1 removes the panel and then the
     * overlay, 2 adds an overlay, and 3 removes only the overlay. Returning false lets
     * Handler.handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    remove();
                    // remove() has already posted its own runnable to the main looper, so the
                    // panel is taken out before the overlay.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (mEnFloatingView1 == null) {
                                return;
                            }
                            if (ViewCompat.isAttachedToWindow(mEnFloatingView1) && getContainer() != null) {
                                getContainer().removeView(mEnFloatingView1);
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
                            if (ViewCompat.isAttachedToWindow(mEnFloatingView1) && getContainer() != null) {
                                getContainer().removeView(mEnFloatingView1);
                            }
                            mEnFloatingView1 = null;
                        }
                    });
                    break;
            }
            return false;
        }
    });

    @Override
    public FloatingView add(List<Gift> data) {
        // The list is kept by reference; the adapter and changeGiftStatus read and update gifts by
        // position.
        gifts = data;
        isShowing = true;
        // The first call builds the panel; later calls only rebind the adapter to the new list.
        ensureFloatingView();
        return this;
    }

    private Activity mActivity;

    @Override
    public FloatingView attach(Activity activity) {
        // isDetached becomes false even when no content FrameLayout is found.
        this.mActivity = activity;
        isDetached = false;
        attach(getActivityRoot(activity));
        return this;
    }

    @Override
    public FloatingView attach(FrameLayout frameLayout) {
        // The container is recorded even before the panel exists, so calling attach before add
        // lets add place the panel.
        if (frameLayout == null || mEnFloatingView == null) {
            Log.e("nutgame", "FloatingView.attach: container == null || mEnFloatingView == null");
            mContainer = new WeakReference<>(frameLayout);
            return this;
        }

        // If the panel is already in this container there is nothing to do. Otherwise it leaves
        // its old parent first, since a View can have only one parent.
        if (mEnFloatingView.getParent() == frameLayout) {
            return this;
        }

        if (mEnFloatingView.getParent() != null) {
            ((ViewGroup) mEnFloatingView.getParent()).removeView(mEnFloatingView);
        }

        mContainer = new WeakReference<>(frameLayout);
        // Added with the params set in ensureFloatingView.
        frameLayout.addView(mEnFloatingView);
        return this;
    }

    public boolean isDetached() {
        return isDetached;
    }

    @Override
    public FloatingView detach(Activity activity) {
        isDetached = true;
        detach(getActivityRoot(activity));
        return this;
    }

    @Override
    public FloatingView detach(FrameLayout frameLayout) {
        // The panel is taken out only while it is attached to a window; otherwise mEnFloatingView
        // stays set.
        if (mEnFloatingView != null &&
                frameLayout != null &&
                ViewCompat.isAttachedToWindow(mEnFloatingView)) {
            frameLayout.removeView(mEnFloatingView);
            mEnFloatingView = null;
        }

        if (getContainer() == frameLayout) {
            mContainer = null;
        }

        // These run whatever the checks above found, so after detach the next get builds a new
        // FloatingView with no container.
        enFloatingView = null;
        mInstance = null;
        return this;
    }

    @Override
    public FloatingMagnetView getView() {
        return mEnFloatingView;
    }

    @Override
    public FloatingView customView(FloatingMagnetView floatingView) {
        // Only the reference changes and nothing is added to a container. ensureFloatingView then
        // skips building because the field is no longer null, and without a found list view it
        // binds no adapter.
        mEnFloatingView = floatingView;
        return this;
    }

    @Override
    public FloatingView customView(@LayoutRes int resId) {
        // Read only when the next panel is built.
        mLayoutId = resId;
        return this;
    }

    @Override
    public FloatingView layoutParams(ViewGroup.LayoutParams params) {
        // The params are applied right away only if the panel exists.
        mLayoutParams = params;
        if (mEnFloatingView != null) {
            mEnFloatingView.setLayoutParams(params);
        }
        return this;
    }

    @Override
    public FloatingView listener(MagnetViewListener magnetViewListener) {
        // Has no effect when called before the panel is built.
        if (mEnFloatingView != null) {
            mEnFloatingView.setMagnetViewListener(magnetViewListener);
        }
        return this;
    }


    private void addViewToWindow(View view) {
        // No container means attach has not run or detach cleared it, and the view is then not
        // added.
        if (getContainer() == null) {
            Log.e("nutgame", "FloatingView.addViewToWindow: getContainer() == null");
            return;
        }

        getContainer().addView(view);
    }

    private FrameLayout getContainer() {
        if (mContainer == null) {
            Log.e("nutgame", "FloatingView.getContainer: mContainer == null");
            return null;
        }

        // Null before any attach and after the FrameLayout has been collected.
        return mContainer.get();
    }

    /**
     * These are the default params used by the field initializer: right-aligned, 10 px from the
     * right edge and 80 dp from the top.
     */
    private FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.rightMargin = 10;
        layoutParams.topMargin = QGSdkUtils.dp2px(mActivity, 80);
        return layoutParams;
    }

    private FrameLayout getActivityRoot(Activity activity) {
        if (activity == null) {
            return null;
        }

        FrameLayout contentView = null;
        try {
            // Looks up the window's content FrameLayout. Any failure, such as a cast error, is
            // printed and gives null.
            contentView = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentView;
    }

    /**
     * Posts uid and codeId to Constant.HOST plus /v1/user/changeGiftStatus through DataManager,
     * then sets the checked flag of the gift at pos and refreshes the list. pos indexes whatever
     * list gifts holds when the response arrives, so an add in between changes which gift is
     * updated.
     */
    public void changeGiftStatus(String gift_code, String uid, int pos, final boolean isChecked) {
        String parameter = new QGParameter(mActivity)
                .addParameter("uid", NutManager.getUID())
                .addParameter("codeId", gift_code)
                .create();
        HttpRequest<String> httpRequest = new HttpRequest<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("getGift", s);
                // The toast text depends on whether the gift was being marked or unmarked.
                if (isChecked) {
                    Toaster.showShort("标记成功");
                } else {
                    Toaster.showShort("取消标记");
                }
                gifts.get(pos).setChecked(isChecked);
                floatViewGiftsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int i, String s) {
                Toaster.showShort("标记失败");
                // On failure the gift keeps the state it had before the request.
                gifts.get(pos).setChecked(!isChecked);
                floatViewGiftsAdapter.notifyDataSetChanged();
            }
        }.addParameter(parameter)
                .post()
                .setUrl(Constant.HOST + "/v1/user/changeGiftStatus");
        DataManager.getInstance().requestHttp(httpRequest);
    }

}
