/*
 * Builds a full-screen translucent overlay on an activity through WindowManager and turns taps on
 * its controls into DialogInterface callbacks. The constructor only posts message 1, so inflation
 * happens later in initView on the looper of the thread that created the object. Once the view is
 * added, isInitSuccess is called; the getters and setters depend on findViewById having run, since
 * it fills the widget fields they use. In debug mode a spinner lists stored engine entries and
 * re-initialises RunesManager with the chosen token. Share icons come from a stored JSON array,
 * and each icon is downloaded on a background thread.
 */
package com.alpha.runes.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alpha.runes.callback.RunesInitCallback;
import com.alpha.runes.dialog.DialogInterface;
import com.alpha.runes.util.Base64Util;
import com.alpha.runes.util.DownLoadSoFile;
import com.alpha.runes.util.PreferencesUtil;
import com.alpha.runes.util.ResourceUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiniRunesDialogView implements View.OnClickListener {

    private ImageView img_start_pause;

    /**
     * Set by setImgStartPause and passed to StartPauseListener when the start/pause image is
     * tapped.
     */
    private Boolean isStart = false;
    private Activity mContext;
    private WindowManager mManager;
    private WindowManager.LayoutParams params;
    private TextView num;
    private RelativeLayout alpha_relative_top;
    private RelativeLayout alpha_rl_share;
    private RelativeLayout alpha_rl_setting;
    private LinearLayout alpha_ll_share;
    private ImageView img_open;
    private ImageView img_illustrate;
    private SeekBar alpha_seekBar;
    private ImageView jia;
    private ImageView jian;
    private Spinner alpha_spinner;
    private Spinner alpha_spinner_model;
    private String platName;
    private Activity activity;
    private String type = "";
    /**
     * Counter for engine groups; it is a field and is never reset, so a second initSpinner call
     * keeps numbering from where the first stopped.
     */
    private int index = 0;
    /**
     * Lets the spinner listener skip the selection that setAdapter fires by itself; initSpinner
     * sets it back to true before attaching the adapter.
     */
    private boolean isFirst = true;
    private int selectTypeIndex = 0;
    private View animationView;
    private DialogInterface mDialogInterface;
    private String show_hide;
    private JSONArray speedList;
    private Bitmap bitmap;
    private LinearLayout linear1;
    private LinearLayout linear2;
    private LinearLayout linear3;
    private LinearLayout linear4;
    private LinearLayout linear_img_open;

    /**
     * Bound to the looper of the constructing thread, so message 1 runs initView there, not on the
     * worker thread that sends it.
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


    public MiniRunesDialogView(Activity context, DialogInterface mDialogInterface) {
        this.mContext = context;
        this.mDialogInterface = mDialogInterface;
        // The worker thread only posts a message, which delays initView until the constructor has
        // returned and the looper reaches the message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    private void initView() {
        mManager = (WindowManager)mContext.
                getSystemService(Context.WINDOW_SERVICE);
        // Windows behind the overlay can still get touches outside it because of
        // FLAG_NOT_TOUCH_MODAL, and FLAG_NOT_FOCUSABLE keeps key focus away from the overlay. The
        // WRAP_CONTENT sizes given here are overwritten just below, so the window covers the whole
        // screen.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // show() calls initView again, so each call inflates and adds a new view and replaces
        // mManager and params.
        findViewById();
    }

    private void findViewById() {
        animationView = LayoutInflater.from(mContext)
                .inflate(ResourceUtil.getLayoutId(mContext, "alpha_ssp_dialog"), null, false);

        // The debug flag only makes the two spinners visible and fills them; otherwise they keep
        // the visibility set in the layout.
        boolean isDebug =  PreferencesUtil.getBoolean(mContext, "isDebug", false);
        String icons =  PreferencesUtil.getString(mContext, "alpha_icons", "");
        PreferencesUtil.getString(mContext, "alpha_runes_speed_show", "");
        alpha_spinner = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_spinner"));
        alpha_spinner_model = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_spinner_model"));
        alpha_rl_setting = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_rl_setting"));
        if(isDebug) {
            alpha_spinner.setVisibility(View.VISIBLE);
            alpha_spinner_model.setVisibility(View.VISIBLE);
            initSpinner(alpha_spinner, alpha_spinner_model);
        }

        alpha_relative_top = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_relative_top"));
        // Runs before the other widgets are looked up; a malformed icons string throws out of
        // here, and the view is then never added.
        initShareIcon(icons);

        jia = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_btn_jia"));
        jia.setOnClickListener(this);
        jian = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_btn_jian"));
        jian.setOnClickListener(this);
        num = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_num_text"));
        alpha_seekBar = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_seekBar"));
        linear_img_open = animationView.findViewById(ResourceUtil.getId(mContext, "linear_img_open"));
        linear_img_open.setOnClickListener(this);
        alpha_rl_share = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_rl_share"));
        img_open = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_img_open"));
        img_open.setOnClickListener(this);
        img_illustrate = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_img_illustrate"));
        img_illustrate.setOnClickListener(this);
        img_start_pause = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_img_start_pause"));
        img_start_pause.setOnClickListener(this);
        linear1 = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_linear1"));
        linear1.setOnClickListener(this);
        linear2 = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_linear2"));
        linear2.setOnClickListener(this);
        linear3 = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_linear3"));
        linear3.setOnClickListener(this);
        linear4 = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_linear4"));
        linear4.setOnClickListener(this);
        alpha_rl_setting.setOnClickListener(this);

        // The seek bar thumb is scaled to 50 by 50 pixels, whatever the screen density.
        Drawable mDrawable = (Drawable) getNewDrawable(mContext, ResourceUtil.getDrawableId(mContext, "alpha_thumb_icon"), 50, 50);
        alpha_seekBar.setThumb(mDrawable);
        // isInitSuccess is called only after the view is attached, so the caller can use getNum
        // and getSeekBar from that callback on.
        mManager.addView(animationView, params);
        mDialogInterface.isInitSuccess();
    }


    /**
     * removeViewImmediate detaches at once; nulling both fields makes repeated calls do nothing
     * until show() rebuilds them.
     */
    public void hideFloatView() {
        if (null != mManager && null != animationView) {
            mManager.removeViewImmediate(animationView);
            mManager = null;
            animationView = null;
        }
    }

    public void show(){
        initView();
    }

    /**
     * Only the first four array entries are used, mapped to share slots 1 to 4; for example, a
     * two-entry array shows slots 1 and 2 and leaves 3 and 4 as the layout sets them. An empty
     * string leaves the share row untouched, and invalid JSON becomes a RuntimeException.
     */
    private void initShareIcon(String icons) {
        if(!TextUtils.isEmpty(icons)) {
            alpha_ll_share = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_ll_share"));
            alpha_ll_share.setVisibility(View.VISIBLE);
            try {
                JSONArray jsonArray = new JSONArray(icons);
                for(int i = 0;i<jsonArray.length();i++){
                    if(i==0){
                        LinearLayout alpha_ll_share1 = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_ll_share1"));
                        ImageView alpha_iv_share1 = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_iv_share1"));
                        alpha_ll_share1.setVisibility(View.VISIBLE);
                        // Each entry must be a JSON object, or the cast throws ClassCastException.
                        JSONObject jsObject = (JSONObject) jsonArray.get(i);
                        gotoIntent(alpha_ll_share1, alpha_iv_share1, jsObject);
                    }
                    if(i==1){
                        LinearLayout alpha_ll_share2 = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_ll_share2"));
                        ImageView alpha_iv_share2 = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_iv_share2"));
                        alpha_ll_share2.setVisibility(View.VISIBLE);
                        JSONObject jsObject = (JSONObject) jsonArray.get(i);
                        gotoIntent(alpha_ll_share2, alpha_iv_share2, jsObject);
                    }
                    if(i==2){
                        LinearLayout alpha_ll_share3 = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_ll_share3"));
                        ImageView alpha_iv_share3 = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_iv_share3"));
                        alpha_ll_share3.setVisibility(View.VISIBLE);
                        JSONObject jsObject = (JSONObject) jsonArray.get(i);
                        gotoIntent(alpha_ll_share3, alpha_iv_share3, jsObject);
                    }
                    if(i==3){
                        LinearLayout alpha_ll_share4 = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_ll_share4"));
                        ImageView alpha_iv_share4 = animationView.findViewById(ResourceUtil.getId(mContext, "alpha_iv_share4"));
                        alpha_ll_share4.setVisibility(View.VISIBLE);
                        JSONObject jsObject = (JSONObject) jsonArray.get(i);
                        gotoIntent(alpha_ll_share4, alpha_iv_share4, jsObject);
                    }
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * optString yields an empty string for a missing key, so a missing jumpUrl still builds an
     * ACTION_VIEW intent with an empty Uri. If no activity handles it, the exception is printed
     * and the tap does nothing else.
     */
    private void gotoIntent(LinearLayout linearLayout,ImageView imageView, JSONObject jsonObject){
        String iconUrl = jsonObject.optString("iconUrl");
        String jumpUrl = jsonObject.optString("jumpUrl");
        linearLayout.setVisibility(View.VISIBLE);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(jumpUrl));
                try {
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        // The download runs off the UI thread, and the bitmap is set through runOnUiThread because
        // views may only be touched from the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = DownLoadSoFile.getHttpBitmap(iconUrl);
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
    }

    /**
     * Reads the speedList preference as an array of objects, each needing engineName, mode and
     * token; a missing key throws out as a RuntimeException. An empty preference returns early,
     * leaving the visible spinner with no adapter.
     */
    private void initSpinner(Spinner spinner,Spinner modelSpinner) {
        Toast toast = Toast.makeText(mContext, "default toast", Toast.LENGTH_SHORT);
        ArrayList<String> speedTypeList = new ArrayList<>();
        ArrayList<String> speedPlan = new ArrayList<>();
        ArrayList<String> speedTypeChoice = new ArrayList<>();
        ArrayList<Integer> speedTypeIndex = new ArrayList<>();
        String speedListJson = PreferencesUtil.getString(mContext, "speedList", "");
        if(TextUtils.isEmpty(speedListJson)){
            return;
        }
        try {
            speedList = new JSONArray(speedListJson);
            for(int i =0;i<speedList.length();i++){
                String speedJson = speedList.get(i).toString();
                JSONObject jsonObject = new JSONObject(speedJson);
                String engineName = jsonObject.getString("engineName");
                String mode = jsonObject.getString("mode");
                // The label shows the engine name, a blank line, then "mode-" and the mode, one
                // label per array entry and in the same order.
                speedPlan.add(engineName+"\n\nmode-"+mode);
                // Only changes between neighbouring entries start a new group; for example,
                // engines A, A, B, A give groups A, B, A with indexes 0, 1, 2 on a first call.
                if(i==0){
                    speedTypeList.add(engineName);
                    speedTypeIndex.add(index++);
                }else{
                    if(!speedTypeList.get(speedTypeList.size()-1).equals(engineName)){
                        speedTypeList.add(engineName);
                        speedTypeIndex.add(index++);
                    }
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, ResourceUtil.getLayoutId(mContext, "alpha_item_for_custom_spinner"), speedPlan);
        isFirst = true;
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            private String platform;

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Position i maps straight onto speedList because the adapter list was built
                    // from it in the same order.
                    String speedJson = speedList.get(i).toString();
                    JSONObject jsonObject1 = new JSONObject(speedJson);
                    String token = jsonObject1.getString("token");
                    String engineName = jsonObject1.getString("engineName");
                    String s = new String(Base64Util.decode(token));
                    // The initial selection made when the adapter is set is skipped
                    if(isFirst){
                        isFirst = false;
                        return;
                    }
                    // The callbacks do nothing, and platform is set as soon as reInitTools
                    // returns, without waiting for success or failure.
                    RunesManager.getInstance().reInitTools(token, new RunesInitCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailed(String msg) {
                        }
                    });
                    RunesManager.getInstance().platform= engineName;
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
    }

    /**
     * 设置图标大小
     */
    public BitmapDrawable getNewDrawable(Context context, int restId, int dstWidth, int dstHeight) {
        // Decodes the resource at full size and then scales it with filtering to the exact pixel
        // size requested.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), restId);
        Bitmap bmp = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
        BitmapDrawable badge = new BitmapDrawable(context.getResources(), bmp);
        Bitmap cachedBitmap = badge.getBitmap();
        // A bitmap with no density is given the display density, so the drawable is drawn at the
        // scaled size instead of being rescaled by density.
        if (cachedBitmap.getDensity() == Bitmap.DENSITY_NONE) {
            badge.setTargetDensity(context.getResources().getDisplayMetrics());

        }
        return badge;
    }

    public TextView getNum() {
        return num;
    }

    public SeekBar getSeekBar() {
        return alpha_seekBar;
    }

    /**
     * Any drawable other than alpha_start_icon marks the state as started; for example, passing
     * alpha_start_icon sets isStart to false.
     */
    public void setImgStartPause(int id) {
        img_start_pause.setBackgroundResource(id);
        isStart = id == ResourceUtil.getDrawableId(mContext, "alpha_start_icon") ? false : true;
    }

    public void setImg_open(int id) {
        img_open.setBackgroundResource(id);
    }

    public void setNum(String number) {
        num.setText(number);
    }


    /**
     * The checks are independent ifs, so one tap can fire several callbacks if views share an id;
     * the image and its surrounding layout both fire VisibilityListener. Share slots have their
     * own listeners and never reach this method.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == jia.getId()) {
            mDialogInterface.JiaListener();
        }
        if (id == jian.getId()) {
            mDialogInterface.JianListener();
        }
        if (id == img_open.getId() || id == linear_img_open.getId()) {
            mDialogInterface.VisibilityListener();
        }
        if (id == img_start_pause.getId()) {
            mDialogInterface.StartPauseListener(isStart);
        }
        // linear1 to linear4 all lead to the same dismiss callback.
        if (id == linear1.getId()) {
            mDialogInterface.DismissListener();

        }
        if (id == linear2.getId()) {
            mDialogInterface.DismissListener();

        }
        if (id == linear3.getId() || id == linear4.getId()) {
            mDialogInterface.DismissListener();
        }
    }

}
