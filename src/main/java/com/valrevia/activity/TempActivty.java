package com.valrevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.valrevia.fragment.AnnouncementFragment;
import com.valrevia.fragment.login.AccountRegisterFragment;
import com.valrevia.fragment.pay.QGSdkCoinsPayFragmentV3;
import com.valrevia.fragment.pay.QGSetPayPasswordFragmentV3;
import com.valrevia.fragment.pay.QuickPayFragment;
import com.valrevia.fragment.usercenter.LimitFragment;
import com.valrevia.fragment.usercenter.ModifyPasswordFragmentNew;
import com.valrevia.utils.QGSdkUtils;

/**
 * 按 extra "from" 打开对应页面的中转页:
 * notice                  公告(AnnouncementFragment)
 * slienceLogin_tryplay    游客绑定账号(AccountRegisterFragment)
 * slienceLogin_cert       防沉迷提示(CertificationActivity), 本页随即关闭
 * slider_limit / limit    防沉迷或维护提示(LimitFragment), extras "message"、"code"
 * Slider / coins_pay      余额支付(QGSdkCoinsPayFragmentV3), extras "payType"、"amount"
 * quick_pay               快捷支付(QuickPayFragment)
 * set_pay_password        设置支付密码(QGSetPayPasswordFragmentV3)
 * modify_password         重置登录密码(ModifyPasswordFragmentNew), extra "extra" 为手机号
 */
public class TempActivty extends BaseActivity {

    private String from() {
        String from = getIntent().getStringExtra("from");
        return from == null ? "" : from;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(getResId("R.layout.qg_activity_layout"));
        String orientation = QGSdkUtils.getString(this, "orientation");
        if (!TextUtils.isEmpty(orientation)) {
            setRequestedOrientation(Integer.parseInt(orientation));
        }
    }

    @Override
    protected Fragment getDefaultFragment() {
        switch (from()) {
            case "notice":
                return new AnnouncementFragment();
            case "slienceLogin_cert":
                startActivity(new Intent(this, CertificationActivity.class));
                finish();
                return null;
            case "slienceLogin_tryplay":
                return new AccountRegisterFragment();
            case "slider_limit":
            case "limit":
                return new LimitFragment(getIntent().getStringExtra("code"));
            case "Slider":
            case "coins_pay":
                return new QGSdkCoinsPayFragmentV3();
            case "quick_pay":
                return new QuickPayFragment();
            case "set_pay_password":
                return new QGSetPayPasswordFragmentV3();
            case "modify_password":
                return new ModifyPasswordFragmentNew();
            default:
                // 不认识的来源: 不放页面, 直接关闭
                finish();
                return null;
        }
    }
}
