/*
 * Full-screen dialog that loads a URL into a JavaScript-enabled WebView over a grey backdrop, with
 * a white-tinted close button. onCreate builds a RelativeLayout holding the backdrop, then
 * setUpWebView adds the WebView below a 33dp strip, adds the button and starts loading mUrl. Only
 * after that does the layout become the dialog's content. The nested client keeps every link
 * inside the WebView and only prints page events.
 */
package com.calrania.Ogre.OgreInstance;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class WebViewDialog extends Dialog {

    /**
     * Loaded once, when setUpWebView runs during onCreate.
     */
    private final String mUrl;
    private WebView mWebView;
    private RelativeLayout mContent; // 内容容器
    private DialogWebViewClient webViewClient;


    public interface DialogListener {
        void onComplete(Bundle values);
        void onCancel();
    }

    public WebViewDialog(Context context, String url) {
        // A fullscreen theme without a title bar, so the dialog covers the whole screen.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        mContent = new RelativeLayout(getContext());

        Display disp = this.getWindow().getWindowManager().getDefaultDisplay();
        ImageView bg = new ImageView(getContext());
        // The backdrop is sized to the display in pixels, as measured when the dialog is created.
        bg.setLayoutParams(new LinearLayout.LayoutParams(disp.getWidth(), disp
                .getHeight()));
        bg.setBackgroundColor(Color.rgb(0x91, 0x91, 0x91));
        mContent.addView(bg);

        setUpWebView();

        // The content is set after the WebView and button are added, so the complete view tree
        // appears at once.
        setContentView(mContent);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 33dp at
        // density 1.5 is 49.5, which gives 50.
        return (int) (dpValue * scale + 0.5f);
    }

    private void setUpWebView() {
        mWebView = new WebView(getContext());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        // The 33dp top margin leaves a strip above the page for the close button.
        layoutParams.setMargins(0, dip2px(getContext(), 33), 0, 0);

        mContent.addView(mWebView, layoutParams);

        Button close_btn = new Button(getContext());
        Drawable drawable = getContext()
                .getResources()
                .getDrawable(android.R.drawable.ic_delete);
        // SRC_ATOP with opaque white recolours the icon's visible pixels white and keeps its
        // shape.
        drawable.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
        close_btn.setBackgroundDrawable(drawable);

        FrameLayout.LayoutParams layout_btn = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout_btn.gravity = Gravity.TOP;

        // Added after the WebView, so it is drawn above it.
        mContent.addView(close_btn, layout_btn);

        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        webViewClient = new WebViewDialog.DialogWebViewClient();
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);


        mWebView.setWebViewClient(webViewClient);
        mWebView.getSettings().setJavaScriptEnabled(true);
        //启用android webview的支持缩放的功能
        mWebView.getSettings().setSupportZoom(true);
        // 0 is View.SCROLLBARS_INSIDE_OVERLAY.
        mWebView.setScrollBarStyle(0);
        mWebView.loadUrl(mUrl);
    }

    /**
     * set dialog size
     */
    protected void setDialogSize() {
        // For a display 1080 px wide, xMargin is 1080/10/16 = 6 and the window width is 972. The
        // height is 80% of the display height, and the window is centred.
        int width = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        int xMargin = width / 10 / 16;
        WindowManager.LayoutParams wmlp = this.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        wmlp.x = xMargin;
        wmlp.width = width * 9 / 10;
        wmlp.height = this.getWindow().getWindowManager().getDefaultDisplay().getHeight() * 8 / 10;
        getWindow().setAttributes(wmlp);
        addContentView(mContent, wmlp);
    }

    private class DialogWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println("---WebViewDialog::shouldOverrideUrlLoading" + url);
            // Returning false lets the WebView load each link itself rather than handing it to
            // another app.
            return false;
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(webView, errorCode, description,failingUrl);
            // Load errors are only printed; the dialog stays open.
            System.out.println("---WebViewDialog::onReceivedError");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            System.out.println("---WebViewDialog::onPageStarted" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            System.out.println("---WebViewDialog::onPageFinished" + url);
        }
    }
}
