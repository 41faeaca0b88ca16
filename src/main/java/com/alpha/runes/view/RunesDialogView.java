/*
 * Builds a full-screen overlay panel inside the host activity and forwards its taps to a
 * DialogInterface. The constructor starts a thread that only posts message 1 to the handler, so
 * initView runs later on the handler's looper. initView prepares the window parameters, then
 * findViewById inflates the layout, wires the clickable views to onClick, adds the view to the
 * WindowManager and calls isInitSuccess. Share icons and, when the stored debug flag is set, a
 * spinner of engine entries are filled from JSON strings kept in preferences. Callers read or
 * update the counter text, seek bar and button images through the getters and setters, and
 * hideFloatView removes the window.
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

/**
 * 悬浮对话框
 */
public class RunesDialogView implements View.OnClickListener {
    private Activity mContext;
    private WindowManager.LayoutParams params;
    private DialogInterface mDialogInterface;
    private View animationView;
    /**
     * Buttons whose taps are passed to JiaListener and JianListener in onClick.
     */
    private ImageView jia, jian;
    private TextView num;
    private ImageView img_open, img_illustrate, img_start_pause;
    /**
     * linear1 to linear4 each call DismissListener when tapped; alpha_ll_share is only looked up
     * when stored share icons exist.
     */
    private LinearLayout linear1, linear2, linear3, linear4, linear_img_open, alpha_ll_share;
    private RelativeLayout alpha_relative_top, alpha_rl_share;
    private SeekBar alpha_seekBar;
    private WindowManager mManager;
    /**
     * True while the start/pause button shows anything other than the start icon; setImgStartPause
     * sets it and onClick hands it to StartPauseListener.
     */
    private Boolean isStart = false;
    private String type = "";
    private Spinner alpha_spinner, alpha_spinner_model;
    /**
     * Counter used by initSpinner to number distinct engine names; it is never reset.
     */
    private int index = 0;
    /**
     * Parsed stored speed list; onItemSelected reads it by spinner position, which works because
     * the adapter holds one row per array element, in the same order.
     */
    private JSONArray speedList;
    private boolean isFirst = true;
    private Bitmap bitmap;
    private String show_hide;
    private String platName;
    private int selectTypeIndex = 0;
    private Activity activity;

    /**
     * Bound to the looper of the thread that constructs this object, so that thread must have a
     * looper, and initView runs on it.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Message 1 is the only one handled; it starts the view set-up.
            switch (msg.what) {
                case 1:
                    initView();
                    break;
            }
        }
    };

    public RunesDialogView(Activity mContext, DialogInterface mDialogInterface) {
        this.mContext = mContext;
        this.mDialogInterface = mDialogInterface;

        // The thread only posts message 1, so the view is built on a later pass of the handler's
        // looper rather than inside the constructor; until then the view fields are null, and
        // getNum and getSeekBar return null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    private void initView() {
        mManager = (WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE);
        // LAST_APPLICATION_WINDOW with FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCH_MODAL: the overlay
        // takes no key focus, and touches outside it go to the windows behind. The WRAP_CONTENT
        // sizes are replaced by MATCH_PARENT just below.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        findViewById();
    }

    private void findViewById() {
        // Inflated with no parent; the layout and every view id below are looked up by resource
        // name through ResourceUtil.
        this.animationView = LayoutInflater.from(this.mContext).inflate(ResourceUtil.getLayoutId(
                this.mContext, "alpha_ssp_dialog"), null, false);

        // The debug flag gates the engine spinners, and the icons string feeds the share row.
        boolean isDebug = PreferencesUtil.getBoolean(this.mContext, "isDebug", false);
        String icons = PreferencesUtil.getString(this.mContext,"alpha_icons",  "");

        alpha_spinner = (Spinner) animationView.findViewById(ResourceUtil.getId(
                this.mContext, "alpha_spinner"));
        alpha_spinner_model = (Spinner) animationView.findViewById(ResourceUtil.getId(
                this.mContext, "alpha_spinner_model"));
        // Without the debug flag, the spinners keep the visibility set in the layout and get no
        // adapter.
        if (isDebug) {
            alpha_spinner.setVisibility(View.VISIBLE);
            alpha_spinner_model.setVisibility(View.VISIBLE);

            initSpinner(alpha_spinner, alpha_spinner_model);
        }

        alpha_relative_top = (RelativeLayout) animationView.findViewById(ResourceUtil.getId(
                this.mContext, "alpha_relative_top"));

        // Must run after inflation, because it looks up the share views inside animationView.
        initShareIcon(icons);

        jia = (ImageView) animationView.findViewById(ResourceUtil.getId(
                this.mContext, "alpha_btn_jia"));
        jia.setOnClickListener(this);

        jian = (ImageView) animationView.findViewById(ResourceUtil.getId(
                this.mContext, "alpha_btn_jian"));
        jian.setOnClickListener(this);

        num = (TextView) animationView.findViewById(ResourceUtil.getId(
                this.mContext, "alpha_num_text"));
        alpha_seekBar = (SeekBar) animationView.findViewById(ResourceUtil.getId(
                this.mContext, "alpha_seekBar"));

        linear_img_open = (LinearLayout) animationView.findViewById(ResourceUtil.getId(
                this.mContext, "linear_img_open"));
        linear_img_open.setOnClickListener(this);

        alpha_rl_share = (RelativeLayout) animationView.findViewById(ResourceUtil.getId(
                this.mContext, "alpha_rl_share"));

        img_open = (ImageView) animationView.findViewById(ResourceUtil.getId(
                this.mContext, "alpha_img_open"));
        img_open.setOnClickListener(this);

        img_illustrate = (ImageView) animationView.findViewById(ResourceUtil.getId(
                this.mContext, "alpha_img_illustrate"));
        img_illustrate.setOnClickListener(this);

        img_start_pause = (ImageView) animationView.findViewById(ResourceUtil.getId(
                this.mContext, "alpha_img_start_pause"));
        img_start_pause.setOnClickListener(this);

        linear1 = (LinearLayout) animationView.findViewById(ResourceUtil.getId(
                this.mContext, "alpha_linear1"));
        linear1.setOnClickListener(this);
        linear2 = (LinearLayout) animationView.findViewById(ResourceUtil.getId(
                this.mContext, "alpha_linear2"));
        linear2.setOnClickListener(this);
        linear3 = (LinearLayout) animationView.findViewById(ResourceUtil.getId(
                this.mContext, "alpha_linear3"));
        linear3.setOnClickListener(this);
        linear4 = (LinearLayout) animationView.findViewById(ResourceUtil.getId(
                this.mContext, "alpha_linear4"));
        linear4.setOnClickListener(this);

        // The seek bar thumb is decoded and scaled to 50 by 50 pixels before use.
        Drawable d = getNewDrawable(this.mContext, ResourceUtil.getDrawableId(this.mContext,
                "alpha_thumb_icon"), 50, 50);

        alpha_seekBar.setThumb(d);

        // Adding the view makes the overlay appear; only after that is the interface told that
        // set-up has finished.
        mManager.addView(animationView, params);
        mDialogInterface.isInitSuccess();
    }

    //隐藏当前dialog
    public void hideFloatView() {
        // Removes the view synchronously and clears both references, so a second call finds
        // nothing to remove.
        if (mManager != null) {
            if (animationView != null) {
                mManager.removeViewImmediate(this.animationView);
                mManager = null;
                animationView = null;
            }
        }
    }

    /**
     * Expects a JSON array of objects. Only the first four entries get a slot (alpha_ll_share1 to
     * alpha_ll_share4), and later ones are ignored. For example, three entries fill slots 1 to 3,
     * and slot 4 keeps its layout visibility. An empty string leaves the share row as laid out.
     * Text that is not a JSON array becomes a RuntimeException, and an entry that is not an object
     * fails the cast with ClassCastException.
     */
    private void initShareIcon(String icons) {
        if (!TextUtils.isEmpty(icons)) {
            alpha_ll_share = (LinearLayout) animationView.findViewById(ResourceUtil.getId(mContext,
                    "alpha_ll_share"));
            alpha_ll_share.setVisibility(View.VISIBLE);
            try {
                JSONArray jsonArray = new JSONArray(icons);
                for(int i=0;i<jsonArray.length();i++){
                    if(i == 0) {
                        LinearLayout alpha_ll_share = (LinearLayout) animationView.findViewById(ResourceUtil.getId(mContext,
                                "alpha_ll_share1"));
                        ImageView alpha_iv_share = (ImageView) animationView.findViewById(ResourceUtil.getId(mContext,
                                "alpha_iv_share1"));
                        alpha_ll_share.setVisibility(View.VISIBLE);
                        JSONObject jsObject = (JSONObject) jsonArray.get(i);
                        gotoIntent(alpha_ll_share, alpha_iv_share, jsObject);
                    }
                    if(i == 1) {
                        LinearLayout alpha_ll_share = (LinearLayout) animationView.findViewById(ResourceUtil.getId(mContext,
                                "alpha_ll_share2"));
                        ImageView alpha_iv_share = (ImageView) animationView.findViewById(ResourceUtil.getId(mContext,
                                "alpha_iv_share2"));
                        alpha_ll_share.setVisibility(View.VISIBLE);
                        JSONObject jsObject = (JSONObject) jsonArray.get(i);
                        gotoIntent(alpha_ll_share, alpha_iv_share, jsObject);
                    }
                    if(i == 2) {
                        LinearLayout alpha_ll_share = (LinearLayout) animationView.findViewById(ResourceUtil.getId(mContext,
                                "alpha_ll_share3"));
                        ImageView alpha_iv_share = (ImageView) animationView.findViewById(ResourceUtil.getId(mContext,
                                "alpha_iv_share3"));
                        alpha_ll_share.setVisibility(View.VISIBLE);
                        JSONObject jsObject = (JSONObject) jsonArray.get(i);
                        gotoIntent(alpha_ll_share, alpha_iv_share, jsObject);
                    }
                    if(i == 3) {
                        LinearLayout alpha_ll_share = (LinearLayout) animationView.findViewById(ResourceUtil.getId(mContext,
                                "alpha_ll_share4"));
                        ImageView alpha_iv_share = (ImageView) animationView.findViewById(ResourceUtil.getId(mContext,
                                "alpha_iv_share4"));
                        alpha_ll_share.setVisibility(View.VISIBLE);
                        JSONObject jsObject = (JSONObject) jsonArray.get(i);
                        gotoIntent(alpha_ll_share, alpha_iv_share, jsObject);
                    }
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Shows one share slot, opens jumpUrl with an ACTION_VIEW intent when it is tapped, and loads
     * iconUrl on a new thread. optString gives an empty string for a missing key instead of
     * throwing.
     */
    private void gotoIntent(LinearLayout alpha_ll_share, ImageView alpha_iv_share, JSONObject jsObject) {
        String iconUrl = jsObject.optString("iconUrl");
        String jumpUrl = jsObject.optString("jumpUrl");

        alpha_ll_share.setVisibility(View.VISIBLE);
        alpha_ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(jumpUrl);
                intent.setData(content_url);
                // If no installed app handles the URI, startActivity throws
                // ActivityNotFoundException, and the tap is ignored.
                try {
                    v.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                //下載图标
                Bitmap bitmap = DownLoadSoFile.getHttpBitmap(iconUrl);

                // Views may only be changed on the UI thread, so the downloaded bitmap is handed
                // back through runOnUiThread and set without any check.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alpha_iv_share.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
    }

    /**
     * Each speedList element must be an object with engineName and mode; otherwise getString
     * throws, and the JSONException is rethrown as a RuntimeException. Every element becomes one
     * adapter row, "engineName, blank line, mode-<mode>". list and listType gain an entry only
     * when the engine name differs from the previous one. Example: entries A/1, A/2, B/1 give
     * three rows, list [A, B], listType [0, 1], and index ends at 2.
     */
    private void initSpinner(Spinner alpha_spinner, Spinner alpha_spinner_model) {
        Toast.makeText(this.mContext, "default toast", Toast.LENGTH_SHORT);
        ArrayList<String> list = new ArrayList<>();
        ArrayList<String> listText = new ArrayList<>();
        ArrayList<String> listS = new ArrayList<>();
        ArrayList<Integer> listType = new ArrayList<>();

        String speedList = PreferencesUtil.getString(this.mContext, "speedList",  "");

        // An empty stored list returns before any adapter is set, so the debug spinners stay
        // empty.
        if (TextUtils.isEmpty(speedList)) {
            return;
        }

        try {
            this.speedList = new JSONArray(speedList);
            for (int i = 0; i < this.speedList.length(); i++) {
                // Each element is turned back into text and parsed again as an object.
                String name = this.speedList.get(i).toString();
                JSONObject jsonObject = new JSONObject(name);
                String engineName = jsonObject.getString("engineName");
                String mode = jsonObject.getString("mode");
                listText.add(engineName + "\n\n" + "mode-" + mode);
                if (i != 0) {
                    if (!list.get(list.size() - 1).equals(engineName)) {
                        list.add(engineName);
                        listType.add(index);
                        index++;
                    }
                } else {
                    list.add(engineName);
                    listType.add(index);
                    index++;
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.mContext, ResourceUtil.getLayoutId(mContext
                , "alpha_item_for_custom_spinner"), listText);
        alpha_spinner.setAdapter(adapter);

        alpha_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            private String token;
            private String platform;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position indexes the parsed array directly, since adapter rows and array
                    // elements correspond one to one.
                    String name = RunesDialogView.this.speedList.get(position).toString();
                    JSONObject jsonObject = new JSONObject(name);
                    token = jsonObject.getString("token");
                    platform = jsonObject.getString("engineName");
                    Base64Util.decode(token);

                    // The first selection is the spinner's initial one and triggers no re-init
                    if (isFirst) {
                        isFirst = false;
                        return;
                    }

                    // Every selection after the first re-initialises RunesManager with that
                    // entry's token. The platform is then set from engineName right after
                    // reInitTools returns, not in a callback, and both callbacks are empty.
                    RunesManager.getInstance().reInitTools(token, new RunesInitCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailed(String msg) {
                        }
                    });

                    RunesManager.getInstance().platform = platform;
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Decodes the resource, scales it to the given pixel size with filtering, and wraps it in a
     * drawable created with the context's resources. If the bitmap reports density 0, the display
     * metrics are set as the target density. Called with 50 and 50, it yields a 50 by 50 pixel
     * bitmap whatever the source size.
     */
    public BitmapDrawable getNewDrawable(Context context, int restId, int dstWidth, int dstHeight) {

        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), restId);
        Bitmap bmpScaled = Bitmap.createScaledBitmap(bmp, dstWidth, dstHeight, true);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bmpScaled);
        Bitmap bitmap = drawable.getBitmap();
        if (bitmap.getDensity() == 0) {
            drawable.setTargetDensity(context.getResources().getDisplayMetrics());
        }

        return drawable;
    }

    public TextView getNum() {
        return num;
    }

    public SeekBar getSeekBar() {
        return alpha_seekBar;
    }

    /**
     * Any resource other than alpha_start_icon counts as started. Passing the start icon therefore
     * sets isStart to false, and the next tap reports StartPauseListener(false).
     */
    public void setImgStartPause(int imgStartPause) {
        img_start_pause.setBackgroundResource(imgStartPause);
        isStart = imgStartPause != ResourceUtil.getDrawableId(mContext, "alpha_start_icon") ? true : false;
    }

    public void setImg_open(int imgOpen) {
        img_open.setBackgroundResource(imgOpen);
    }

    public void setNum(String num) {
        this.num.setText(num);
    }

    /**
     * Compares the tapped view's id with each wired view in separate if checks, not else-if, so
     * every check whose id matches fires its listener. img_open and linear_img_open both call
     * VisibilityListener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == jia.getId()) {
            mDialogInterface.JiaListener();
        }
        if (id == jian.getId()) {
            mDialogInterface.JianListener();
        }
        if (id == img_open.getId() || id == linear_img_open.getId()) {
            mDialogInterface.VisibilityListener();
        }
        if (id == img_illustrate.getId()) {
        }
        if (id == img_start_pause.getId()) {
            mDialogInterface.StartPauseListener(isStart);
        }
        if (id == linear1.getId()) {
            mDialogInterface.DismissListener();
        }
        if (id == linear2.getId()) {
            mDialogInterface.DismissListener();
        }
        if (id == linear3.getId()) {
            mDialogInterface.DismissListener();
        }
        if (id == linear4.getId()) {
            mDialogInterface.DismissListener();
        }
    }
}
