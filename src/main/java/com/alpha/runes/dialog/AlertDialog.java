/*
 * Shows a non-cancelable notice whose localized HTML text says where the floating ball can be
 * reopened, and reports its two buttons to an OnClickDialogInterface. BaseDialog's constructor
 * runs init(), which resolves the layout and views by name through ResourceUtil, before
 * mDialogInterface is assigned here, so init() must not use the callback.
 */
package com.alpha.runes.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alpha.runes.util.ResourceUtil;

import java.util.Locale;

public class AlertDialog extends BaseDialog implements View.OnClickListener {

    private OnClickDialogInterface mDialogInterface;
    private TextView tv_content;
    private Button sure_btn, cancel_btn;

    public AlertDialog(Context context,OnClickDialogInterface mDialogInterface) {
        super(context);
        this.mDialogInterface = mDialogInterface;
    }

    @Override
    protected void init() {
        setContentView(ResourceUtil.getLayoutId(mContext, "alpha_alert_dialog"));
        tv_content = $(ResourceUtil.getId(mContext, "alpha_tv_content"));
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // Chinese locales with country TW or HK get the traditional-script text, other Chinese
        // locales get the simplified text, and every other language gets the English text;
        // Html.fromHtml turns the font tag into a colored span.
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            if ("TW".equals(country) || "HK".equals(country)) {
                String text = "在<font color = \"#03A9F4\">【加速器】</font>中可重新開啟懸浮球";
                tv_content.setText(Html.fromHtml(text));
            } else {
                String text = "在<font color = \"#03A9F4\">【加速器】</font>中可重新开启悬浮球";
                tv_content.setText(Html.fromHtml(text));
            }
        } else {
            String text = "In the <font color = \"#03A9F4\">【accelerator】</font>the floating ball can be reactivated";
            tv_content.setText(Html.fromHtml(text));
        }
        sure_btn = $(ResourceUtil.getId(mContext, "alpha_sure_btn"));
        sure_btn.setOnClickListener(this);
        cancel_btn = $(ResourceUtil.getId(mContext, "alpha_cancel_btn"));
        cancel_btn.setOnClickListener(this);
        setCancelable(false);
    }

    /**
     * Replaces the localized HTML text with plain text, so any markup in content is shown
     * literally.
     */
    public void setContent(String content) {
        tv_content.setText(content);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Confirm only notifies the callback and leaves the dialog open, so the callback decides
        // whether to close it.
        if (i == sure_btn.getId()) {
            mDialogInterface.OkListener();
        }
        // Cancel closes the dialog first and then notifies, which matters because
        // setCancelable(false) turns off the back key and outside taps.
        if (i == cancel_btn.getId()) {
            dismiss();
            mDialogInterface.DismissListener();
        }
    }

}
