/*
 * Shows an update prompt inside the SDK's fragment container, styled by the app theme and filled
 * from the shared init data in DataManager. onRootViewInflated runs initView, which sizes the
 * root, picks themed images through initTheme (which also fills the data field that initView reads
 * next) and sets the version name and description. onViewCreated separately locks the screen when
 * the update is mandatory, meaning the version's ismust value equals "1". Clicks go to onClicks:
 * the update button opens either the in-app download screen or the version page, and closing
 * records the dismissal, starts a login check and finishes the activity.
 */
package com.valrevia.fragment.download;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.valrevia.NutManager;
import com.valrevia.NutSdk;
import com.valrevia.callback.QGCallBack;
import com.valrevia.entity.InitData;
import com.valrevia.fragment.BaseFragment;
import com.valrevia.manager.DataManager;
import com.valrevia.manager.NutLoginManager;
import com.valrevia.manager.QGFragmentManager;
import com.valrevia.utils.DensityUtil;
import com.valrevia.utils.QGSdkUtils;

public class DownloadTipsFragement extends BaseFragment {
    private TextView tvUpdateUpdate;
    private ImageView ivClose;
    /**
     * Assigned only inside initTheme from DataManager's "initData". initView and onClicks read it
     * afterwards, so initTheme must have run before either touches the version info.
     */
    private InitData data;
    private TextView tvUpdateClose;

    @Override
    protected String getRootName() {
        return "R.layout.nut_update_dialog";
    }

    @Override
    protected String getTitle() {
        return "R.string.qg_download_tips";
    }

    @Override
    protected void onRootViewInflated(View v) {
        initView();
    }

    @Override
    public void onViewCreated(View mRoot, Bundle savedInstanceState) {
        super.onViewCreated(mRoot, savedInstanceState);
        // Looks up initData from DataManager itself rather than using the field, which initTheme
        // fills.
        InitData initData = (InitData) DataManager.getInstance().getData("initData");
        if (initData.getVersion().getIsmust().equals("1")) {
            // 标题栏的返回和关闭同样不能离开强制更新
            mRoot.findViewById(QGSdkUtils.getResId(mActivity, "R.id.screens_title_back")).setVisibility(View.GONE);
            mTitleBar.hideCloseIcon();

            // 设置可获得焦点
            mRoot.setFocusableInTouchMode(true);
            mRoot.requestFocus();
            // 设置退出点击
            mRoot.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // Returning true consumes Back, so a forced update cannot be dismissed that
                    // way. Other keys return false and pass through.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }

                    return false;
                }
            });

        }
    }

    private void initView() {
            // Fixed dialog size converted from dp to pixels: 320x331 in landscape and 320x328 in
            // portrait.
            ViewGroup.LayoutParams params = mRoot.getLayoutParams();
            Configuration mConfiguration = getActivity().getResources().getConfiguration();
            if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.width = QGSdkUtils.dp2px(getActivity(), 320);
                params.height = QGSdkUtils.dp2px(getActivity(), 331);
            } else {
                params.width = QGSdkUtils.dp2px(getActivity(), 320);
                params.height = QGSdkUtils.dp2px(getActivity(), 328);
            }
            mRoot.setLayoutParams(params);
            GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(getActivity(),
                    QGSdkUtils.getResId(getActivity(), "R.drawable.horn_while_bg_15dp"));
            // Rounds the loaded background drawable to a 10dp radius before it is applied to the
            // update root layout.
            drawable.setCornerRadius(DensityUtil.dpToPx(getActivity(), 10));
            ImageView nut_iv_title_bg =(ImageView) findView("R.id.nut_iv_title_bg");
            RequestOptions options = new RequestOptions().transform(new RoundedCorners(DensityUtil.dpToPx(getActivity(), 10)));
            // initTheme(1) both returns the themed title image and assigns the data field that the
            // lines below dereference.
            Glide.with(mActivity).load(initTheme(1)).apply(options).into(nut_iv_title_bg);
            ivClose = (ImageView) findView("R.id.iv_close");
            TextView mTvUpdateName = (TextView) findView("R.id.tv_update_name");
            TextView mTvUpdateContent = (TextView) findView("R.id.tv_update_content");
            TextView mTvUpdateContentTitle = (TextView) findView("R.id.tv_update_content_title");
            TextView mTvFindNewVersion = (TextView) findView("R.id.nut_tv_find_new_version");
            RelativeLayout mRLUpdateRoot = (RelativeLayout) findView("R.id.nut_rl_update_root");
            mTvFindNewVersion.setTextSize(DensityUtil.dpToSp(mActivity,14));
            mRLUpdateRoot.setBackground(drawable);
            mTvUpdateContent.setTextSize(DensityUtil.dpToSp(mActivity,12));
            tvUpdateClose = (TextView) findView("R.id.tv_update_close");
            tvUpdateUpdate = (TextView) findView("R.id.tv_update_update");
            tvUpdateClose.setTextSize(DensityUtil.dpToSp(mActivity,13));
            tvUpdateUpdate.setTextSize(DensityUtil.dpToSp(mActivity,13));
            mTvUpdateContentTitle.setTextSize(DensityUtil.dpToSp(mActivity,13));
            tvUpdateUpdate.setBackgroundResource(initTheme(2));
            // A non-empty version page means the update is done by opening that link, so the
            // button gets a go-to-update label instead of its default text.
            if (!TextUtils.isEmpty(data.getVersion().getVersionPage())) {
                tvUpdateUpdate.setText("去更新");
            }
            // A forced update hides both close controls. Otherwise both are shown explicitly.
            if (data.getVersion().getIsmust().equals("1")) {
                ivClose.setVisibility(View.GONE);
                tvUpdateClose.setVisibility(View.GONE);
            } else {
                ivClose.setVisibility(View.VISIBLE);
                tvUpdateClose.setVisibility(View.VISIBLE);
            }
            mTvUpdateName.setText(data.getVersion().getVersionname());
            // Without a description, the text falls back to a string resource looked up by name:
            // "text_update_force" for a mandatory update, "text_update" otherwise.
            if (TextUtils.isEmpty(data.getVersion().getVersionDesc())) {
                if (data.getVersion().getIsmust().equals("1")) {
                    mTvUpdateContent.setText(getActivity().getResources().getIdentifier("text_update_force", "string", getActivity().getPackageName()));
                } else {
                    mTvUpdateContent.setText(getActivity().getResources().getIdentifier("text_update", "string", getActivity().getPackageName()));
                }
            } else {
                mTvUpdateContent.setText(data.getVersion().getVersionDesc());
            }
            // Lets a long description scroll inside its TextView.
            mTvUpdateContent.setMovementMethod(new ScrollingMovementMethod());
            // onClicks tells these three views apart by comparing their ids.
            tvUpdateUpdate.setOnClickListener(listener);
        tvUpdateClose.setOnClickListener(listener);
            ivClose.setOnClickListener(listener);
    }

    // type 1: title background image, type 2: update button selector; picked by theme colour prefix
    private int  initTheme(int type){
        // Returns 0 when the init data or its auth info is missing, and -1 for a type other than 1
        // or 2. For example, a theme starting "663" gives index 1, so type 1 yields
        // pic_update_bg_purple and type 2 yields selector_button_update_purple. Index 2 ("07C")
        // maps to the unsuffixed pic_update_bg and the green selector, and any unmatched prefix
        // falls to orange.
        data = (InitData) DataManager.getInstance().getData("initData");
        if (data!=null && data.getAppAuthInfo()!=null){
            String theme = data.getAppAuthInfo().getTheme();
            int i1 = -1;
            if (theme.startsWith("1CC")){
                i1 = 0;
            }else   if (theme.startsWith("663")){
                i1 = 1;
            }else   if (theme.startsWith("07C")){
                i1 = 2;
            }else   if (theme.startsWith("404")){
                i1 = 3;
            }else   if (theme.startsWith("FC4")){
                i1 = 4;
            }else {
                i1 = 5;
            }
            // i1 first holds the theme index 0–5. It is then overwritten with the resource id for
            // the requested type.
            if (type == 1){
               if (i1 == 0) {
                    i1 = QGSdkUtils.getResId(getContext(), "R.drawable.pic_update_bg_blue");
               }else if (i1 ==1){
                   i1 = QGSdkUtils.getResId(getContext(), "R.drawable.pic_update_bg_purple");
               }else if (i1 ==2){
                   i1 = QGSdkUtils.getResId(getContext(), "R.drawable.pic_update_bg");
               }else if (i1 ==3){
                   i1 = QGSdkUtils.getResId(getContext(), "R.drawable.pic_update_bg_black");
               }else if (i1 ==4){
                   i1 = QGSdkUtils.getResId(getContext(), "R.drawable.pic_update_bg_red");
               }else {
                   i1 = QGSdkUtils.getResId(getContext(), "R.drawable.pic_update_bg_orange");
               }
            }else if (type == 2){
                if (i1 == 0) {
                    i1 = QGSdkUtils.getResId(getContext(), "R.drawable.selector_button_update_blue");
                }else if (i1 ==1){
                    i1 = QGSdkUtils.getResId(getContext(), "R.drawable.selector_button_update_purple");
                }else if (i1 ==2){
                    i1 = QGSdkUtils.getResId(getContext(), "R.drawable.selector_button_update_green");
                }else if (i1 ==3){
                    i1 = QGSdkUtils.getResId(getContext(), "R.drawable.selector_button_update_black");
                }else if (i1 ==4){
                    i1 = QGSdkUtils.getResId(getContext(), "R.drawable.selector_button_update_red");
                }else {
                    i1 = QGSdkUtils.getResId(getContext(), "R.drawable.selector_button_update_orange");
                }
            }else {
                i1 = -1;
            }
            return i1;
        }else {
            return 0;
        }

    }


    @Override
    public void onClicks(int id) {
        // With no version page, the download happens in-app by pushing DownLoadFragment. Otherwise
        // the page URL is opened with an ACTION_VIEW intent.
        if (tvUpdateUpdate.getId()==id) {
            if (TextUtils.isEmpty(data.getVersion().getVersionPage())) {
                QGFragmentManager.getInstance(mActivity).add(new DownLoadFragment());
            } else {
                Uri uri = Uri.parse(data.getVersion().getVersionPage());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                getActivity().startActivity(it);
            }
        }
        if (tvUpdateClose.getId()==id || ivClose.getId() == id) {
            // Saves the dismissal time in milliseconds as a string, plus a "dontShowUpdate" flag
            // of "1".
            QGSdkUtils.saveString(getActivity(), "updateShowTimeStamp", System.currentTimeMillis() + "");
            QGSdkUtils.saveString(getActivity(), "dontShowUpdate", "1");
            // The product status check is made against the init activity, not this one, because
            // this activity is finished right after the request is sent, without waiting for the
            // result.
            QGSdkUtils.getProductStatus(NutManager.getInitActivity(), "login", new QGCallBack() {
                @Override
                public void onSuccess() {
                    // Login starts only when a login callback has been registered. It is posted to
                    // the init activity's UI thread so it runs there whichever thread delivers
                    // onSuccess.
                    if (NutSdk.getInstance().getLoginCallback() != null) {
                        NutManager.getInitActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NutLoginManager.getInstance().login(NutManager.getInitActivity());
                            }
                        });
                    }
                }

                // A failed status check is ignored, and the activity still closes.
                @Override
                public void onFailed(String error) {

                }
            });
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
