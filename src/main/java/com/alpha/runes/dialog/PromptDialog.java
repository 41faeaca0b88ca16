/*
 * Non-cancelable prompt with the same locale-chosen floating-ball hint as the alert dialog, plus a
 * remind control, confirm and cancel, each forwarded to a LongDialogInterface. init() wires the
 * views during BaseDialog's constructor, before mDialogInterface is set, so clicks reach the
 * callback only after construction. Unlike the alert dialog, none of its buttons closes the dialog
 * itself, so the callback decides when to dismiss.
 */
package com.alpha.runes.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alpha.runes.util.ResourceUtil;

import java.util.Locale;

public class PromptDialog extends BaseDialog implements View.OnClickListener {

    private LongDialogInterface mDialogInterface;
    private Button sure_btn, cancel_btn;
    private TextView tv_content;
    private LinearLayout linear_remind;
    private ImageView remind_btn;

    public PromptDialog(Context context, LongDialogInterface mDialogInterface) {
        super(context);
        this.mDialogInterface = mDialogInterface;
    }

    @Override
    protected void init() {
        setContentView(ResourceUtil.getLayoutId(mContext, "alpha_prompt_dialog_black"));
        tv_content = $(ResourceUtil.getId(mContext, "alpha_tv_content"));
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // Same locale rule as the alert dialog: zh with TW or HK uses traditional script, other zh
        // uses the simplified text, and anything else uses English.
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            if ("TW".equals(country) || "HK".equals(country)) {
                String text = "在<font color = \"#03A9F4\">【加速器】</font>中可重新開啟懸浮球";
                tv_content.setText(Html.fromHtml(text));
            } else {
                String text = "在<font color = \"#03A9F4\">【加速器】</font>中可以重新开启加速球";
                tv_content.setText(Html.fromHtml(text));
            }
        } else {
            String text = "In the <font color = \"#03A9F4\">【accelerator】</font>the floating ball can be reactivated";
            tv_content.setText(Html.fromHtml(text));
        }
        // The row and its icon both report the same remind action, so a tap anywhere on the row
        // counts.
        linear_remind = $(ResourceUtil.getId(mContext, "alpha_linear_remind"));
        linear_remind.setOnClickListener(this);
        remind_btn = $(ResourceUtil.getId(mContext, "alpha_remind_btn"));
        remind_btn.setOnClickListener(this);
        sure_btn = $(ResourceUtil.getId(mContext, "alpha_sure_btn"));
        sure_btn.setOnClickListener(this);
        cancel_btn = $(ResourceUtil.getId(mContext, "alpha_cancel_btn"));
        cancel_btn.setOnClickListener(this);
        setCancelable(false);
    }

    /**
     * remindId must be a drawable resource and becomes the icon's background; the dialog keeps no
     * state of its own about which icon is shown.
     */
    public void setRemind(int remindId) {
        remind_btn.setBackgroundResource(remindId);
    }

    public void setContent(String content) {
        tv_content.setText(content);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == linear_remind.getId() || i == remind_btn.getId()) {
            mDialogInterface.RemindListener();
        }
        if (i == sure_btn.getId()) {
            mDialogInterface.OkListener();
        }
        // Cancel only notifies; with setCancelable(false) the dialog stays up until the callback
        // dismisses it.
        if (i == cancel_btn.getId()) {
            mDialogInterface.DismissListener();
        }
    }
}
