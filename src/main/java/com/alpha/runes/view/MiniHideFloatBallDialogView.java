/*
 * Shows a full-screen overlay prompt telling the user where the float ball can be turned back on,
 * with remind, confirm and cancel controls. As in the animation view, the constructor only queues
 * message 1, and the view is inflated and added later on the constructing thread's looper. Clicks
 * go to the LongDialogInterface; cancel also destroys the view through
 * MIniRemoveDialogViewManager. show and hideFloatView re-add and remove the same view, and
 * isShowing tracks whether it is attached. The remaining methods are status-bar and letterbox
 * measuring helpers that read the host Activity's window and display.
 */
package com.alpha.runes.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alpha.runes.dialog.LongDialogInterface;
import com.alpha.runes.util.ResourceUtil;

import java.lang.reflect.Field;

public class MiniHideFloatBallDialogView implements View.OnClickListener {
  private Activity mContext;
  private WindowManager mManager;
  private LongDialogInterface mDialogInterface;
  private WindowManager.LayoutParams params;
  private boolean isShowing;
  private View speedView;
  private TextView tv_content;
  private LinearLayout linear_remind;
  private ImageView remind_btn;
  private Button sure_btn;
  private Button cancel_btn;

  /**
   * Bound to the constructing thread's looper because it is a field initializer; it turns message
   * 1 into initView.
   */
  Handler handler = new Handler(Looper.myLooper()) {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 1:
          initView();
          break;
        default:
          break;
      }
    }
  };

  /**
   * Nothing is shown or inflated when this returns; setMessage, setRemind and getSpeedView only
   * work once message 1 has been handled.
   */
  public MiniHideFloatBallDialogView(Activity context, LongDialogInterface onClickDialogInterface) {
    mDialogInterface = onClickDialogInterface;
    mContext = context;
    new Thread(new Runnable() {
      @Override
      public void run() {
        handler.sendEmptyMessage(1);
      }
    }).start();
  }

  private void initView() {
    Log.d("hideFloatView", "显示");
    mManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    params = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            PixelFormat.TRANSLUCENT);
    // -1 is MATCH_PARENT, so the prompt covers the whole window.
    params.width = -1;
    params.height = -1;
    findViewById();
  }

  private void findViewById() {
    speedView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext,"alpha_prompt_dialog_black"), null, false);
    sure_btn = speedView.findViewById(ResourceUtil.getId(mContext,"alpha_sure_btn"));
    cancel_btn = speedView.findViewById(ResourceUtil.getId(mContext,"alpha_cancel_btn"));
    tv_content = speedView.findViewById(ResourceUtil.getId(mContext,"alpha_tv_content"));
    tv_content.setText(Html.fromHtml("在<font color = \"#03A9F4\">【加速器】</font>中可以重新开启加速球"));
    linear_remind = speedView.findViewById(ResourceUtil.getId(mContext,"alpha_linear_remind"));
    remind_btn = speedView.findViewById(ResourceUtil.getId(mContext,"alpha_remind_btn"));
    linear_remind.setOnClickListener(this);
    remind_btn.setOnClickListener(this);
    sure_btn.setOnClickListener(this);
    cancel_btn.setOnClickListener(this);
    // Set before addView, so show() will not add the view a second time while it is already
    // attached.
    isShowing = true;
    mManager.addView(speedView, params);
  }

  /**
   * Replaces the HTML-styled default text with plain text; tv_content is null until initView has
   * run.
   */
  public void setMessage(String message){
    tv_content.setText(message);
  }


  /**
   * Re-adds the existing view only when it is not attached and has already been built; otherwise
   * it does nothing.
   */
  public void show() {
    if (!isShowing) {
      if (mManager != null && speedView != null) {
        isShowing = true;
        mManager.addView(speedView, params);
      }
    }
  }
  /**
   * Unlike show, this does not check isShowing, so it calls removeView even when the view is
   * already detached.
   */
  public void hideFloatView() {
    if (mManager != null && speedView != null) {
      isShowing = false;
      mManager.removeView(speedView);
    }
  }
 public void  setRemind(int id){
    remind_btn.setBackgroundResource(id);
  }
  public View getSpeedView(){
    return speedView;
  }
  public boolean isShowing(){
    return isShowing;
  }
  /**
   * The status_bar_height field of the internal R$dimen class is read by reflection; any failure
   * is logged and the method returns 0.
   */
  private int getStatusBarHeight() { //获取表示状态栏高度的数值
    int result = 0;
    View decorView = ((Activity) mContext).getWindow().getDecorView();
    int ui = decorView.getSystemUiVisibility();
    boolean isFullscreen = (ui & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
    if (isFullscreen) {//非fullscreen模式下直接返回0
      try {
        @SuppressLint("PrivateApi") Class<?> c = Class.forName("com.android.internal.R$dimen");
        Object o = c.newInstance();
        Field field = c.getField("status_bar_height");
        int x = (Integer) field.get(o);
        result = mContext.getResources().getDimensionPixelSize(x);

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return result;
  }
  /**
   * On API 28 and above, the top inset of a display cutout is used when one exists; with no
   * cutout, or no insets because the view is not attached, it falls back to the resource
   * dimension.
   */
  public int getStatusBarHeight(Activity activity) {
    // 适用于Android 9及以上版本
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
      if (insets != null) {
        DisplayCutout cutout = insets.getDisplayCutout();
        if (cutout != null) {
          return cutout.getSafeInsetTop();
        }
      }
    }

    // 其他情况使用系统资源获取
    return getTraditionalStatusBarHeight(activity);
  }
  /**
   * A visible frame whose top is below the screen edge (top > 0) is taken to mean something, such
   * as the status bar, occupies the top.
   */
  public boolean isStatusBarVisible(Activity activity) {
    Rect rect = new Rect();
    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
    return rect.top > 0;
  }

  private int getTraditionalStatusBarHeight(Activity activity) {
    int height = 0;
    // getIdentifier returns 0 when the dimen is not found, so the height then stays 0.
    int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      height = activity.getResources().getDimensionPixelSize(resourceId);
    }
    return height;
  }

  private Bitmap captureView(View view) {
    // A view that has not been laid out has height 0, and null is returned rather than creating an
    // empty bitmap.
    if (view.getHeight() == 0){ //判断要转换为bitmap的view的高度是否为0
      return null;
    }
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    view.draw(canvas);
    return bitmap;
  }
  public boolean hasBlackBorders() {
    WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics displayMetrics = new DisplayMetrics();
    windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
    int physicalWidth = displayMetrics.widthPixels;
    // Compares the real screen width with the app's width, both in pixels.
    int appWidth = mContext.getResources().getDisplayMetrics().widthPixels;
    // Example: a real width of 1080 and an app width of 1000 returns true.
    return appWidth != physicalWidth;
  }
  /**
   * Compares the app-usable display rectangle with the real display size; a shortfall in either
   * axis returns true. The log prints the getRectSize and getSize values, not the real metrics
   * used in the comparison.
   */
  public boolean hasBlackBars() {
    Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
    Rect displayRectangle = new Rect();
    display.getRectSize(displayRectangle);
    int displayWidth = displayRectangle.width();
    int displayHeight = displayRectangle.height();

    DisplayMetrics displayMetrics = new DisplayMetrics();
    ((Activity) mContext).getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
    int physicalWidth = displayMetrics.widthPixels;
    int physicalHeight = displayMetrics.heightPixels;

    Display displays = ((Activity) mContext).getWindowManager().getDefaultDisplay();
    Point screenSize = new Point();
    displays.getSize(screenSize);
    int screenWidth = screenSize.x;
    int screenHeight = screenSize.y;

    Log.e("hasBlackBars","displayWidth："+displayWidth+"displayHeight："+displayHeight+"physicalWidth："+screenWidth+"physicalHeight："+screenHeight);
    return (displayWidth < physicalWidth) || (displayHeight < physicalHeight);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Separate if statements, not else-if, so each matching id triggers its listener; the remind
    // row and its button share one callback.
    if (id == linear_remind.getId() || id == remind_btn.getId()) {
      mDialogInterface.RemindListener();
    }
    if (id == sure_btn.getId()) {
      mDialogInterface.OkListener();
    }
    if (id == cancel_btn.getId()) {
      // The view is destroyed before the callback runs, so DismissListener sees the prompt already
      // removed.
      MIniRemoveDialogViewManager.getInstance().destroyFloatView();
      mDialogInterface.DismissListener();
    }

  }
}
