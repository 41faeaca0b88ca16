/*
 * Shows a draggable overlay panel listing gifts. The panel is added to the context's window
 * manager when it is built, and it is removed by its close button or by dropping it on a delete
 * target near the bottom edge. The constructor inflates the layout, shows a guide on first use and
 * wires the adapter so checkbox clicks reach changeGiftStatus. It then adds the window, and a
 * posted task moves it to the right edge once its size is known. The handle's touch listener moves
 * the panel through the shared LayoutParams, shows or hides the delete zone held by
 * VoucheDeleteViewManager and sets isNeedHide, which ACTION_UP reads to decide removal.
 */
package com.valrevia.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valrevia.NutManager;
import com.valrevia.constant.Constant;
import com.valrevia.entity.Gift;
import com.valrevia.entity.InitData;
import com.valrevia.manager.DataManager;
import com.valrevia.manager.VoucheDeleteViewManager;
import com.valrevia.net.HttpRequest;
import com.valrevia.net.QGParameter;
import com.valrevia.toast.Toaster;
import com.valrevia.utils.QGSdkUtils;

import java.util.List;

public class FloatingWidget {
    private final Context context;
    /**
     * Panel height in pixels, recorded by the posted task after the first layout and used by the
     * drop-target test; it is 0 until that task runs.
     */
    private int speedHeight;
    private int removeY;
    private WindowManager windowManager;
    private InitData initData;
    private List<Gift> gifts;
    private RelativeLayout linear_float_view;
    private View nut_view_move;
    private RelativeLayout nut_rl_close;
    private View speedView;
    private ListView qg_float_view_gifts_listview;
    private final FloatViewGiftsAdapter floatViewGiftsAdapter;
    /**
     * True once the panel has entered the delete zone during a drag, so entering vibrates only
     * once; it is cleared on leaving the zone and on ACTION_UP.
     */
    private boolean isVibrator;
    /**
     * Recomputed on each ACTION_MOVE inside the delete zone; ACTION_UP removes the panel when it
     * is still true.
     */
    private boolean isNeedHide;

    public FloatingWidget(Context context, List<Gift> gifts) {
        this.context = context;
        this.gifts = gifts;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        initData = (InitData) DataManager.getInstance().getData("initData");

        // Inflated with a null parent because the view becomes a window root through addView, not
        // a child of an existing hierarchy; IDs here are resolved from strings through
        // QGSdkUtils.getResId.
        speedView = LayoutInflater.from(context).inflate(QGSdkUtils.getResId(context, "R.layout.nut_voucher_float_view"), null, false);
        linear_float_view = speedView.findViewById(QGSdkUtils.getResId(context, "R.id.nut_linear_float_view"));
        nut_view_move = speedView.findViewById(QGSdkUtils.getResId(context, "R.id.nut_view_move"));
        qg_float_view_gifts_listview = speedView.findViewById(QGSdkUtils.getResId(context, "R.id.qg_float_view_gifts_listview"));
        nut_rl_close = speedView.findViewById(QGSdkUtils.getResId(context, "R.id.nut_rl_close"));

        // The guide appears only while the stored "isGuideShow" string is empty, and saving "1"
        // right after keeps later panels from showing it; the context must be an Activity or the
        // cast throws ClassCastException.
        String isGuideShow = QGSdkUtils.getString(context, "isGuideShow");
        if (TextUtils.isEmpty(isGuideShow)) {
            new VoucherGuideView((Activity) context, "first", speedView);
            QGSdkUtils.saveString(context, "isGuideShow", "1");
        }
        nut_rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFloatingWidget();
            }
        });
        floatViewGiftsAdapter = new FloatViewGiftsAdapter(context, gifts, initData);
        floatViewGiftsAdapter.setOnSelectItemListener(new FloatViewGiftsAdapter.onSelectItemListener() {
            @Override
            public void onClick(int pos, boolean isChecked) {
                // pos indexes the same list the adapter was built from, so the list and the
                // adapter rows must stay in step.
                changeGiftStatus(gifts.get(pos).getCode(), NutManager.getUID(), pos, isChecked);
            }
        });
        qg_float_view_gifts_listview.setAdapter(floatViewGiftsAdapter);
        // 获取屏幕尺寸
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCH_MODAL let key input and touches outside the panel
        // go to the window behind, while the layout flags allow placement over decor and past
        // screen bounds; the fixed dp size set below replaces WRAP_CONTENT.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR,
                PixelFormat.TRANSLUCENT);

        params.width = QGSdkUtils.dp2px(context, 215);
        params.height = QGSdkUtils.dp2px(context, 214);
        // With TOP|START gravity, x and y are pixel offsets from the top-left of the screen, which
        // the drag and clamp math below assume.
        params.gravity = Gravity.TOP | Gravity.START;
        // 视图的初始位置
        params.x = 100;
        params.y = 100;

        // 布局完成后移到屏幕右侧
        speedView.post(() -> {
            params.x = screenWidth - speedView.getWidth();
            speedHeight = speedView.getHeight();
            windowManager.updateViewLayout(speedView, params);
        });


        // Only the handle view drags the panel, so the list keeps its own scroll touches; start
        // values are captured on ACTION_DOWN so each MOVE places the panel from the total finger
        // travel, not from the last step.
        nut_view_move.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                         initialX = params.x;
                         initialY = params.y;
                         initialTouchX = event.getRawX();
                         initialTouchY = event.getRawY();
                        vibrator();

                        return true;
                    case MotionEvent.ACTION_UP:
                         // A drag ends here, so the next entry into the zone vibrates again.
                         isVibrator = false;

                        // isInit is checked first because the delete view is created lazily on the
                        // first move into the zone.
                        if (VoucheDeleteViewManager.getInstance().isInit && VoucheDeleteViewManager.getInstance().isShowing()) {
                            VoucheDeleteViewManager.getInstance().hide();
                        }
                        // Removal waits for release and uses the last isNeedHide set during MOVE.
                        if (isNeedHide) {
                            removeFloatingWidget();
                            isNeedHide = false;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        params.y = initialY + (int) (event.getRawY() - initialTouchY);
                        // The zone starts when the bottom edge passes the screen bottom by more
                        // than a third of the height; e.g. screen 2000 px, height 642 px: y + 642
                        // > 2214, so y > 1572.
                        if (params.y + speedView.getHeight() > screenHeight+speedView.getHeight()/3) {
                            if (!VoucheDeleteViewManager.getInstance().isInit) {

                                // The first entry only initialises the delete view; it is shown on
                                // a later MOVE that is still in the zone.
                                VoucheDeleteViewManager.getInstance().init((Activity) context);

                            } else {

                                if (!VoucheDeleteViewManager.getInstance().isShowing()) {
                                    VoucheDeleteViewManager.getInstance().show();

                                    if (!isVibrator) {
                                        vibrator();
                                        isVibrator = true;
                                    }
                                    // Drop target: bottom edge below the screen by less than 9/10
                                    // of the height (integer division first), and left edge
                                    // between 1/5 and 1/2 of the width; e.g. 642 px high, 1080 px
                                    // wide: bottom in (2000, 2576), x in (216, 540).
                                    if (params.y + speedHeight > screenHeight && params.y + speedHeight < screenHeight + (speedHeight / 10 * 9)) {
                                        if (params.x > screenWidth / 5 && params.x < screenWidth / 2) {
                                            isNeedHide = true;
                                        } else {
                                            isNeedHide = false;
                                        }
                                    }else {
                                        isNeedHide = false;
                                    }
                                    Log.e("removeY", removeY + "");
                                }else{
                                    // Same test while the delete view is already showing, so
                                    // isNeedHide follows the finger for the whole time it stays in
                                    // the zone.
                                    if (params.y + speedHeight > screenHeight && params.y + speedHeight < screenHeight + (speedHeight / 10 * 9)) {
                                        if (params.x > screenWidth / 5 && params.x < screenWidth / 2) {
                                            isNeedHide = true;
                                        } else {
                                            isNeedHide = false;
                                        }
                                    }else {
                                        isNeedHide = false;
                                    }
                                }
                            }
                        } else {
                            if (VoucheDeleteViewManager.getInstance().isInit && VoucheDeleteViewManager.getInstance().isShowing()) {
                                VoucheDeleteViewManager.getInstance().hide();
                            }
                            isNeedHide = false;
                            isVibrator=false;
                        }
                        // 限制视图只能在屏幕内移动
                        if (params.x < 0) {
                            params.x = 0;
                        } else if (params.x + speedView.getWidth() > screenWidth) {
                            params.x = screenWidth - speedView.getWidth();
                        }
                        if (params.y < 0) {
                            params.y = 0;
                        } else if ((params.y + speedView.getHeight()) > screenHeight + ((speedView.getHeight() / 10)* 9)) {
                            params.y =screenHeight-(speedView.getHeight() / 10);
                        }
                        windowManager.updateViewLayout(speedView, params);
                        return true;
                }
                return false;
            }
        });
        // The window is added last, once params and listeners are set; the runnable posted above
        // runs only after this attach.
        windowManager.addView(speedView, params);
    }

    /**
     * Reached from the close button and from a release on the drop target.
     */
    public void removeFloatingWidget() {
        if (speedView != null && windowManager != null) {
            windowManager.removeView(speedView);
        }
    }

    /**
     * resName is the bare resource name and resType its type such as "id"; Resources.getIdentifier
     * returns 0 when nothing matches.
     */
    public int getResId(String resName, String resType) {
        return context.getResources().getIdentifier(resName, resType, context.getPackageName());
    }

    /**
     * On success the item takes the requested state. On failure it goes back to the state it had
     * before the request. pos must still be a valid index when the response arrives.
     */
    public void changeGiftStatus(String gift_code, String uid, int pos, boolean isChecked) {
        // The request body carries NutManager.getUID() and the gift code.
        String parameter = new QGParameter(context)
                .addParameter("uid", NutManager.getUID())
                .addParameter("gift_code", gift_code)
                .create();
        // Both callbacks write to the same list the adapter shows and then refresh the rows.
        HttpRequest<String> request = new HttpRequest<String>() {
            @Override
            public void onSuccess(String info) {
                Log.e("getGift", info);
                if (isChecked) {
                    Toaster.showShort("标记成功");
                } else {
                    Toaster.showShort("取消标记");
                }
                gifts.get(pos).setChecked(isChecked);
                floatViewGiftsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int id, String message) {
                Toaster.showShort("标记失败");
                gifts.get(pos).setChecked(!isChecked);
                floatViewGiftsAdapter.notifyDataSetChanged();
            }
        }.addParameter(parameter)
                .post().setUrl(Constant.HOST + "/v1/user/changeGiftStatus");
        // DataManager runs the built request.
        DataManager.getInstance().requestHttp(request);
    }

    /**
     * A 50 ms pulse at amplitude 10 of 255; below API 26 the method does nothing.
     */
    private void vibrator() {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VibrationEffect vibrationEffect = VibrationEffect.createOneShot(50, 10);
            vibrator.vibrate(vibrationEffect);
        }
    }


}
