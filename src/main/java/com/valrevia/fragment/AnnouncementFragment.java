/*
 * Shows an announcement page in a WebView inside a fragment and lets the page's script drive what
 * happens next. onCreateView inflates the layout and calls initView, which counts openings, sizes
 * the panel for the orientation, sets up the WebView and loads the notice URL. Script on the page
 * calls back through QuickGameJsInterface, registered as "JObject", and its action string picks
 * one of three actions: join a group, open a URL outside the app, or close. Closing may store the
 * reader's dont-show choice with today's date, may start a product status request, and then
 * finishes the host activity. findView reads inflate, so it works only after onCreateView has set
 * it.
 */
package com.valrevia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valrevia.NutSdk;
import com.valrevia.constant.Constant;
import com.valrevia.entity.InitData;
import com.valrevia.manager.DataManager;
import com.valrevia.manager.InitManager;
import com.valrevia.manager.NutInitManager;
import com.valrevia.utils.DensityUtil;
import com.valrevia.utils.QGSdkUtils;
import com.valrevia.view.CornersWebView;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * 公告对话框
 * AnnouncementFragment
 */
public class AnnouncementFragment extends Fragment {
    /**
     * Set in initView from the activity's current configuration: "1" for landscape, "0" for
     * anything else.
     */
    public String screenType;
    private CornersWebView announcementWeb;
    private View inflate;
    private LinearLayout close;
    /**
     * Shared across script calls and replaced only when a message carries "params", so a message
     * without it sees the previous message's value, or null.
     */
    private JSONObject params;
    private LinearLayout announcementWebView;
    private RelativeLayout announcementMain;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is found by name through QGSdkUtils.getResId. It is inflated with attach
        // false because the fragment manager attaches the returned view. inflate must be assigned
        // before initView runs, since findView reads it.
        inflate = inflater.inflate(QGSdkUtils.getResId(getActivity(), "R.layout.qg_fragment_announcement"), container, false);
        initView(inflate);
        return inflate;
    }

    private void initView(View inflate) {
        // mInitData is used only for the theme in the notice URL; if no "initData" entry exists,
        // the load below throws NullPointerException.
        InitData mInitData = (InitData) DataManager.getInstance().getData("initData");
        int openTimes = 1;
        // An empty stored value means this is the first opening, so the count stays 1. Otherwise
        // it is the stored count plus one: a stored "4" saves "5". A non-numeric stored value
        // makes Integer.valueOf throw.
        if (!QGSdkUtils.getString(getContext(), "NOTICE_TIMES").equals("")) {
            int lastOpen = Integer.valueOf(QGSdkUtils.getString(getActivity(), "NOTICE_TIMES"));
            openTimes = lastOpen + 1;
        }
        Constant.isNoticeShowed = true;
        QGSdkUtils.saveString(getActivity(), "NOTICE_TIMES", openTimes+"");


        announcementWeb = (CornersWebView) findView("R.id.qg_announcement_web");
        announcementWebView = (LinearLayout) findView("R.id.nut_ll_webview");
        announcementMain = (RelativeLayout) findView("R.id.layout_find_password");
        // These casts require the panel to sit in a FrameLayout and the web container to sit in a
        // RelativeLayout; any other parent throws ClassCastException.
        FrameLayout.LayoutParams mainLayout = (FrameLayout.LayoutParams) announcementMain.getLayoutParams();
        RelativeLayout.LayoutParams linearLayoutParams = (RelativeLayout.LayoutParams) announcementWebView.getLayoutParams();
        announcementWeb.getLayoutParams();

        // The layout params are changed in place before the view is attached, so the first layout
        // pass uses them. Portrait gives a full-width panel with a 280x360 dp web box; landscape
        // gives 340x360 dp for both.
        if (Constant.orientation == Configuration.ORIENTATION_PORTRAIT){
            Log.d("nutgame", "current orientation: Portrait");
            mainLayout.height = DensityUtil.dpToPx(getActivity(),360);
            linearLayoutParams.height =DensityUtil.dpToPx(getActivity(),360);
            mainLayout.width = FrameLayout.LayoutParams.MATCH_PARENT;
            linearLayoutParams.width = DensityUtil.dpToPx(getActivity(),280);
        }else {
            Log.d("nutgame", "current orientation: Land");
            mainLayout.height = DensityUtil.dpToPx(getActivity(),360);
            linearLayoutParams.height =DensityUtil.dpToPx(getActivity(),360);
            mainLayout.width =DensityUtil.dpToPx(getActivity(),340);
            linearLayoutParams.width = DensityUtil.dpToPx(getActivity(),340);
        }

        // Registered before loadUrl, because an interface added with addJavascriptInterface is
        // visible only to pages loaded after the call.
        announcementWeb.addJavascriptInterface(new QuickGameJsInterface(), "JObject");
        // 清缓存和历史记录
        announcementWeb.clearCache(true);
        announcementWeb.clearHistory();
        // 设置与Js交互的权限
        announcementWeb.getSettings().setJavaScriptEnabled(true);
        //硬件加速
        announcementWeb.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Colour 0 is fully transparent ARGB, so the rounded container shows through behind the
        // page.
        announcementWeb.setBackgroundColor(0);
        announcementWeb.getSettings().setAllowFileAccessFromFileURLs(false);
        announcementWeb.getSettings().setAllowUniversalAccessFromFileURLs(false);

        announcementWeb.getSettings().setUserAgentString(announcementWeb.getSettings().getUserAgentString() + "QuickSDKAndroid");
        
        String injectedCSS = "body { border-radius: 10px; }";

        // 设置Web视图客户端
        announcementWeb.setWebViewClient(new WebViewClient() {

            // Corner rounding is applied here because document.body exists only once the page has
            // loaded, and it runs again after each load.
            @Override
            public void onPageFinished(WebView view, String url) {
                announcementWeb.evaluateJavascript("", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
                super.onPageFinished(view, url);

                // 注入 CSS
                injectCSS(view, injectedCSS);
                
            }

            // Returning true stops every link or redirect the page starts inside the WebView; the
            // initial loadUrl does not pass through here. The page can leave only through the
            // openUrl action.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                Log.d("quickgame", "AnnouncementFragment—shouldOverrideUrlLoading：" + request.getUrl());
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }
        });
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            screenType = "1";
        } else {
            screenType = "0";

        }
        // Every <img tag gains an inline style that caps its width at the container and keeps its
        // aspect ratio. The result is written back to the shared static field, and the same string
        // then forms the base of the loaded URL.
        Constant.noticeContent = Constant.noticeContent.replace("<img", "<img style=\"max-width:100%;height:auto\"");
        //加载公告url
        announcementWeb.loadUrl(Constant.noticeContent+"/theme/"+mInitData.getAppAuthInfo().getTheme());
    }

    /**
     * Returns true only when the package checked by checkApkExist is installed and starting the
     * intent succeeds. It returns false when the package is absent or the start throws, for
     * example when nothing handles the scheme. The given activity is used only for the check; the
     * launch goes through getActivity(). The key is appended to the fixed encoded URL unchanged.
     */
    public boolean joinQQGroup(Activity activity, String key) {
        Log.d("Quickgame", "joinQQGroup: " + key);
        if (checkApkExist(activity, "com.tencent.mobileqq")) {
            Intent intent = new Intent();
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
            try {
                getActivity().startActivity(intent);
                return true;
            } catch (Exception e) {
                Log.e("Quickgame", "joinQQGroup: " + e.toString());
                return false;
            }
        } else {
            return false;
        }
    }

    //检查包是否存在
    public boolean checkApkExist(Context context, String packageName) {
        // A null or empty name returns false without asking the PackageManager.
        if (packageName == null || "".equals(packageName))
            return false;
        PackageInfo packageInfo = null;
        try {
            // Flags 0 request only basic info; NameNotFoundException is treated as not installed.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        return packageInfo == null ? false : true;
    }

    //webview JS 添加圆角
    private void injectCSS(WebView webView, String css) {
        // Sets the body's WebKit border radius straight through script. The trailing void 0 makes
        // the expression yield undefined, so nothing is returned to the null callback.
        String jsCode = "javascript:document.body.style.webkitBorderRadius='10px'; void 0" ;
        webView.evaluateJavascript(jsCode, null);
    }

    /**
     * 判断屏幕方向,是否为竖屏
     * true 竖屏
     * false 横屏
     */
    public static boolean isPortrait(Context context) {
        // Any orientation other than portrait, undefined included, gives false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public View findView(String resId) {
        // Resolves the id by name inside the inflated root; before onCreateView has run, inflate
        // is null and this throws.
        return inflate.findViewById(QGSdkUtils.getResId(getActivity(), resId));
    }

    class QuickGameJsInterface {

        @JavascriptInterface
        public String callAndroidFunction(String json) {

            Log.d("quickgame", "callAndroidFunction: " + json);

            try {
                JSONObject jsonObject = new JSONObject(json);
                //获取action信息
                String action = jsonObject.optString("action");
                if (jsonObject.has("params")) {
                    params = jsonObject.getJSONObject("params");
                }
                Intent intent = new Intent();
                Bundle data = new Bundle();

                // Action names are compared exactly, and an unknown action does nothing.
                if (action.equals("QQ_joinGroup")) {
                    String key = params.getString("key");
                    joinQQGroup(getActivity(), key);
                } else if (action.equals("openUrl")) {
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri url = Uri.parse(params.getString("url"));
                    intent.setData(url);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // With component and selector cleared, the intent is resolved only by VIEW,
                    // BROWSABLE and the URI, so only apps that open that URI from a browser
                    // receive it.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);

                }else if (action.equals("closeNotice")) {

                    // The date and choice are saved only when dontShow is present; closing without
                    // it just finishes.
                    if (params != null && params.has("dontShow")){
                        boolean dontShow = params.getBoolean("dontShow");
                        Calendar calendar = Calendar.getInstance();
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        // MONTH is zero-based, hence the +1. The date is saved without year or
                        // padding, so 5 March gives "3-5".
                        String currentDate = month + "-" + day;
                        QGSdkUtils.saveString(getActivity(), "updateShowTime",currentDate);
                        QGSdkUtils.saveString(getActivity(), "dontShow",dontShow+"");
                    }
                    // When noticeShowNode is 1, closing also requests product status: through
                    // NutInitManager if NutSdk has an init callback, otherwise through
                    // InitManager.
                    if (Constant.noticeShowNode == 1) {

                        if (NutSdk.getInstance().getInitCallback() != null) {
                            NutInitManager.getInstance().getProductStatus();
                        }else {
                            InitManager.getInstance().getProductStatus();
                        }
                    }
                    // Closes by finishing the whole host activity, not only by removing this
                    // fragment.
                    getActivity().finish();

                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Quickgame", "QuickGameJsInterface: " + e.toString());
            }

            return "";
        }

    }

}
