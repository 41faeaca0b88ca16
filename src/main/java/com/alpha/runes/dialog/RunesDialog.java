/*
 * Full-screen control panel driven by a DialogInterface: plus and minus buttons, the open icon,
 * the start/pause icon and four rows forward taps to the callback, while the host updates the
 * number, seek bar and icons through the getters and setters. init() also fills up to four share
 * slots from JSON stored under alpha_icons; each slot opens its link and loads its icon on a
 * background thread. When the isDebug preference is set, a spinner lists entries from the
 * speedList preference, and picking one reinitializes RunesManager with that entry's token and
 * engine name.
 */
package com.alpha.runes.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alpha.runes.callback.RunesInitCallback;
import com.alpha.runes.util.Base64Util;
import com.alpha.runes.util.DownLoadSoFile;
import com.alpha.runes.util.PreferencesUtil;
import com.alpha.runes.util.ResourceUtil;
import com.alpha.runes.view.RunesManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunesDialog extends BaseDialog implements View.OnClickListener {

    private Spinner alpha_spinner,alpha_spinner_model;
    private RelativeLayout alpha_relative_top, alpha_rl_share;
    private LinearLayout linear_img_open, alpha_ll_share;
    private ImageView img_open, img_illustrate, jia, jian, img_start_pause;
    private TextView num;
    private SeekBar alpha_seekBar;
    /**
     * Mirrors the start/pause icon: setImgStartPause sets it, and each start/pause tap passes it
     * to StartPauseListener.
     */
    private Boolean isStart = false;
    private Bitmap bitmap;
    private DialogInterface mDialogInterface;
    private LinearLayout linear1, linear2, linear3, linear4;
    private String type = "",platName;
    private int index = 0,selectTypeIndex;
    /**
     * Parsed once in initSpinner and read again on every selection; spinner positions index it
     * directly because the labels were built from it in the same order.
     */
    private JSONArray speedList;
    /**
     * Starts true so that the first onItemSelected, which a Spinner fires for its initial
     * selection, is ignored; every later selection reinitializes the tools.
     */
    private boolean isFirst = true;
    /**
     * super(context) runs init() before mDialogInterface is assigned and before the field
     * initializers above run, so any value init() writes into an initialized field such as index
     * is replaced once it returns.
     */
    public RunesDialog(Context context, Activity activity, DialogInterface mDialogInterface) {
        super(context);
        this.mDialogInterface = mDialogInterface;
    }

    @Override
    protected void init() {
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(mContext, "alpha_ssp_dialog"));
        // 隐藏状态栏, 全屏模式
        Window window = getWindow();
        // The MATCH_PARENT layout plus the full-screen flag hide the status bar;
        // BaseDialog.onCreate later sets width and height again from the display metrics.
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        boolean isDebug = PreferencesUtil.getBoolean(mContext, "isDebug", false);
        String icons = PreferencesUtil.getString(mContext, "alpha_icons", "");
        alpha_spinner = $(ResourceUtil.getId(mContext, "alpha_spinner"));
        alpha_spinner_model = $(ResourceUtil.getId(mContext, "alpha_spinner_model"));
        // The spinners are shown and filled only in debug mode; otherwise they keep the visibility
        // given by the layout and get no adapter.
        if (isDebug) {
            alpha_spinner.setVisibility(View.VISIBLE);
            alpha_spinner_model.setVisibility(View.VISIBLE);
            initSpinner(alpha_spinner,alpha_spinner_model);
        }
        alpha_relative_top = $(ResourceUtil.getId(mContext, "alpha_relative_top"));
        initShareIcon(icons);
        jia = $(ResourceUtil.getId(mContext, "alpha_btn_jia"));
        jia.setOnClickListener(this);
        jian = $(ResourceUtil.getId(mContext, "alpha_btn_jian"));
        jian.setOnClickListener(this);
        num = $(ResourceUtil.getId(mContext, "alpha_num_text"));
        alpha_seekBar = $(ResourceUtil.getId(mContext, "alpha_seekBar"));

        linear_img_open = $(ResourceUtil.getId(mContext, "linear_img_open"));
        linear_img_open.setOnClickListener(this);
        alpha_rl_share = $(ResourceUtil.getId(mContext, "alpha_rl_share"));
        img_open = $(ResourceUtil.getId(mContext, "alpha_img_open"));
        img_open.setOnClickListener(this);
        img_illustrate = $(ResourceUtil.getId(mContext, "alpha_img_illustrate"));
        img_illustrate.setOnClickListener(this);
        img_start_pause = $(ResourceUtil.getId(mContext, "alpha_img_start_pause"));
        img_start_pause.setOnClickListener(this);

        linear1 = $(ResourceUtil.getId(mContext, "alpha_linear1"));
        linear1.setOnClickListener(this);
        linear2 = $(ResourceUtil.getId(mContext, "alpha_linear2"));
        linear2.setOnClickListener(this);
        linear3 = $(ResourceUtil.getId(mContext, "alpha_linear3"));
        linear3.setOnClickListener(this);
        linear4 = $(ResourceUtil.getId(mContext, "alpha_linear4"));
        linear4.setOnClickListener(this);

        // The thumb is rescaled to 50 by 50 pixels whatever its source size.
        Drawable newDrawable = getNewDrawable(mContext, ResourceUtil.getDrawableId(mContext, "alpha_thumb_icon"), 50, 50);
        alpha_seekBar.setThumb(newDrawable);
        setCancelable(false);
    }

    private void initShareIcon(String icons) {
        // When the preference is empty, the share area stays as the layout defines it. Otherwise
        // each element must be a JSON object, and only the first four fill slots 1 to 4 in order:
        // three elements show slots 1 to 3, leave slot 4 untouched, and any fifth element is
        // ignored.
        if (!TextUtils.isEmpty(icons)) {
            alpha_ll_share = $(ResourceUtil.getId(mContext, "alpha_ll_share"));
            alpha_ll_share.setVisibility(View.VISIBLE);
            try {
                JSONArray jsonArray = new JSONArray(icons);
                for (int j = 0; j < jsonArray.length(); j++) {
                    if (j == 0) {
                        LinearLayout alpha_ll_share1 = $(ResourceUtil.getId(mContext, "alpha_ll_share1"));
                        ImageView alpha_iv_share1 = $(ResourceUtil.getId(mContext, "alpha_iv_share1"));
                        alpha_ll_share1.setVisibility(View.VISIBLE);
                        JSONObject jsObject = (JSONObject) jsonArray.get(j);
                        gotoIntent(alpha_ll_share1, alpha_iv_share1, jsObject);
                    }
                    if (j == 1) {
                        LinearLayout alpha_ll_share2 = $(ResourceUtil.getId(mContext, "alpha_ll_share2"));
                        ImageView alpha_iv_share2 = $(ResourceUtil.getId(mContext, "alpha_iv_share2"));
                        alpha_ll_share2.setVisibility(View.VISIBLE);
                        JSONObject jsObject = (JSONObject) jsonArray.get(j);
                        gotoIntent(alpha_ll_share2, alpha_iv_share2, jsObject);
                    }
                    if (j == 2) {
                        LinearLayout alpha_ll_share3 = $(ResourceUtil.getId(mContext, "alpha_ll_share3"));
                        ImageView alpha_iv_share3 = $(ResourceUtil.getId(mContext, "alpha_iv_share3"));
                        alpha_ll_share3.setVisibility(View.VISIBLE);
                        JSONObject jsObject = (JSONObject) jsonArray.get(j);
                        gotoIntent(alpha_ll_share3, alpha_iv_share3, jsObject);
                    }
                    if (j == 3) {
                        LinearLayout alpha_ll_share4 = $(ResourceUtil.getId(mContext, "alpha_ll_share4"));
                        ImageView alpha_iv_share4 = $(ResourceUtil.getId(mContext, "alpha_iv_share4"));
                        alpha_ll_share4.setVisibility(View.VISIBLE);
                        JSONObject jsObject = (JSONObject) jsonArray.get(j);
                        gotoIntent(alpha_ll_share4, alpha_iv_share4, jsObject);
                    }
                }
            } catch (JSONException e) {
                // A malformed array is rethrown unchecked, so it escapes init() and with it the
                // constructor.
                throw new RuntimeException(e);
            }
        }
    }

    private void gotoIntent(LinearLayout linearLayout, ImageView imageView, JSONObject jsonObject) {
        // optString does not throw for a missing key, unlike getString, so an entry lacking a
        // field still shows its slot.
        String iconUrl = jsonObject.optString("iconUrl");
        String jumpUrl = jsonObject.optString("jumpUrl");
        linearLayout.setVisibility(View.VISIBLE);
        // The listener captures this entry's jumpUrl, so each slot keeps its own link.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(jumpUrl);
                intent.setData(content_url);
                // A link that no installed app can open raises ActivityNotFoundException, which is
                // only logged, so the tap does nothing visible.
                try {
                    v.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        // The icon is fetched off the main thread. The ImageView may only be touched on the UI
        // thread, hence post on the ImageView.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = DownLoadSoFile.getHttpBitmap(iconUrl);
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
    }
	 private void initSpinner(Spinner spinner,Spinner modelSpinner) {
        List<String> speedTypeList = new ArrayList<>();
        List<String> speedPlan = new ArrayList<>();
        List<String> platformNameList = new ArrayList<>();
        List<Integer> speedTypeIndex = new ArrayList<>();
        String speedListString = PreferencesUtil.getString(mContext, "speedList", "");
        if(TextUtils.isEmpty(speedListString)){
            return;
        }
        try {
            speedList = new JSONArray(speedListString);
            for (int i = 0; i < speedList.length(); i++) {
                // Each entry needs engineName and mode, because getString throws for a missing key
                // and that aborts init through the RuntimeException below. The label joins them
                // with two line breaks: engineName E and mode 2 give E, a blank line, then mode-2.
                String speedItemString = speedList.get(i).toString();
                JSONObject jsonObject = new JSONObject(speedItemString);
                String engineName = jsonObject.getString("engineName");
                String mode = jsonObject.getString("mode");
                String s = "\n\nmode-";
                speedPlan.add(engineName + s + mode);
                if (i != 0) {
                    if (!speedTypeList.get(speedTypeList.size() - 1).equals(engineName)) {
                        speedTypeList.add(engineName);
                        speedTypeIndex.add(index);
                        index++;
                    }
                } else {
                    speedTypeList.add(engineName);
                    speedTypeIndex.add(index);
                    index++;
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // The item layout is resolved by name, and with this ArrayAdapter constructor its root
        // must be a TextView.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, ResourceUtil.getLayoutId(mContext, "alpha_item_for_custom_spinner"), speedPlan);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            private String platform;

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Position i matches speedList index i because speedPlan was built from the
                    // list in order; the entry must also carry a token or getString throws.
                    String speedItemString = speedList.get(i).toString();
                    JSONObject speedJsonObject = new JSONObject(speedItemString);
                    String token = speedJsonObject.getString("token");
                    String engineName = speedJsonObject.getString("engineName");
                    Base64Util.decode(token);
                    // The first callback only clears the flag and returns, so the initial
                    // selection never calls reInitTools.
                    if (isFirst) {
                        isFirst = false;
                        return;
                    }
                    // Both callbacks are empty, so the reinit's success or failure is not
                    // reported, and platform is set as soon as the call returns, whatever the
                    // outcome.
                    RunesManager.getInstance().reInitTools(token, new RunesInitCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailed(String token) {

                        }
                    });
                    RunesManager.getInstance().platform = engineName;
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * 将图片缩放到指定宽高
     */
    public BitmapDrawable getNewDrawable(Context context, int drawableId, int sx, int sy) {
        // Decodes the resource and makes a new filtered bitmap of exactly sx by sy pixels, for
        // example 50 by 50 for the seek bar thumb; the source's aspect ratio is not kept.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), drawableId);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, sx, sy, true);
        BitmapDrawable d = new BitmapDrawable(context.getResources(), scaledBitmap);
        // use the display density when the bitmap has none
        Bitmap b = d.getBitmap();
        if (b.getDensity() == Bitmap.DENSITY_NONE) {
            d.setTargetDensity(context.getResources().getDisplayMetrics());
        }
        return d;
    }

    /**
     * Exposes the count view and seek bar so the host can update them directly.
     */
    public TextView getNum() {
        return num;
    }

    public SeekBar getSeekBar() {
        return alpha_seekBar;
    }

    /**
     * isStart follows the icon: passing the alpha_start_icon drawable sets it to false, any other
     * drawable sets it to true, and the next start/pause tap sends that value.
     */
    public void setImgStartPause(int startId) {
        img_start_pause.setBackgroundResource(startId);
        isStart = startId != ResourceUtil.getDrawableId(mContext, "alpha_start_icon");
    }

    public void setImg_open(int openId) {
        img_open.setBackgroundResource(openId);
    }

    public void setNum(String n) {
        num.setText(n);
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by view id alone; the callback does the work, and the dialog never dismisses
        // itself here.
        int i = view.getId();
        if (i == jia.getId()) {
            mDialogInterface.JiaListener();
        }
        if (i == jian.getId()) {
            mDialogInterface.JianListener();
        }
        // The open icon and its surrounding row trigger the same visibility callback.
        if (i == img_open.getId() || i == linear_img_open.getId()) {
            mDialogInterface.VisibilityListener();
        }
        if (i == img_illustrate.getId()) {
            showSpeedGuide();
        }
        if (i == img_start_pause.getId()) {
            mDialogInterface.StartPauseListener(isStart);
        }
        // All four rows make the same DismissListener call, so the callback cannot tell which row
        // was tapped.
        if (i == linear1.getId()) {
            mDialogInterface.DismissListener();
        }
        if (i == linear2.getId()) {
            mDialogInterface.DismissListener();
        }
        if (i == linear3.getId()) {
            mDialogInterface.DismissListener();
        }
        if (i == linear4.getId()) {
            mDialogInterface.DismissListener();
        }
    }

    private void showSpeedGuide(){

    }

}
