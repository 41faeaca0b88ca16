package com.valrevia.fragment.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.valrevia.NutManager;
import com.valrevia.constant.Constant;
import com.valrevia.entity.QGUserInfo;
import com.valrevia.manager.DataManager;
import com.valrevia.net.HttpRequest;
import com.valrevia.net.QGParameter;
import com.valrevia.plugin.PluginManager;
import com.valrevia.plugin.PluginNode;
import com.valrevia.plugin.PluginStatus;
import com.valrevia.utils.QGSdkUtils;
import com.valrevia.view.QGEditText;

/**
 * 注册账号页: 注册(/v1/user/register)成功后用新账号登录。
 * 由 TempActivty(from=slienceLogin_tryplay) 打开时为游客绑定页: 给当前游客账号设置账号密码(/v1/auth/bindUser)。
 */
public class AccountRegisterFragment extends AccountLoginFragment {
    private QGEditText etAccount;
    private QGEditText etPassword;
    private ImageView ivEye;
    private Button btnRegister;

    private boolean isBind() {
        return "slienceLogin_tryplay".equals(mActivity.getIntent().getStringExtra("from"));
    }

    @Override
    protected String getRootName() {
        return "R.layout.screens_fragment_account_register";
    }

    @Override
    protected String getTitle() {
        return isBind() ? "R.string.screens_bind_title" : "R.string.screens_register_title";
    }

    @Override
    protected void onRootViewInflated(View root) {
        etAccount = (QGEditText) findView("R.id.screens_register_account");
        etPassword = (QGEditText) findView("R.id.screens_register_password");
        ivEye = (ImageView) findView("R.id.screens_register_eye");
        btnRegister = (Button) findView("R.id.screens_register_btn");
        if (isBind()) {
            btnRegister.setText(getString("R.string.screens_bind_btn"));
        }
        ivEye.setOnClickListener(listener);
        btnRegister.setOnClickListener(listener);
    }

    @Override
    public void onClicks(int id) {
        if (id == ivEye.getId()) {
            changeEyeState(ivEye, etPassword);
        } else if (id == btnRegister.getId()) {
            String account = etAccount.getText().trim();
            String password = etPassword.getText();
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                showToast("R.string.screens_toast_input_account");
                return;
            }
            if (password.length() < 6 || password.length() > 20) {
                showToast("R.string.toast_text_register_notice_length_error");
                return;
            }
            if (isBind()) {
                bind(account, password);
            } else {
                register(account, password);
            }
        }
    }

    private void register(final String account, final String password) {
        showLoading();
        HttpRequest<QGUserInfo> request = new HttpRequest<QGUserInfo>() {
            @Override
            public void onSuccess(QGUserInfo bean) {
                if (bean != null && bean.getUserdata() != null) {
                    PluginManager.getInstance().callPlugin(PluginNode.REGIST_SUCCESS, mActivity, PluginStatus.REGIST_SUCCESS, bean.getUserdata().getUid());
                }
                showToast("R.string.screens_toast_register_success");
                login(account, password);
            }

            @Override
            public void onFailed(int id, String message) {
                hideLoading();
                showToast(message);
            }
        }.addParameter(new QGParameter(mActivity)
                .addParameter("username", account)
                .addParameter("password", password)
                .create())
                .post()
                .setUrl(Constant.HOST + "/v1/user/register");
        DataManager.getInstance().requestHttp(request);
    }

    private void bind(final String account, final String password) {
        HttpRequest<String> request = new HttpRequest<String>() {
            @Override
            public void onSuccess(String bean) {
                QGUserInfo userInfo = (QGUserInfo) DataManager.getInstance().getData("userInfo");
                if (userInfo != null && userInfo.getUserdata() != null) {
                    userInfo.getUserdata().setUsername(account);
                }
                saveAccountInfo(account, password);
                QGSdkUtils.saveString(mActivity, "currentLoginAccount", account);
                QGSdkUtils.saveString(mActivity, "currentLoginPassword", password);
                showToast("R.string.screens_toast_bind_success");
                mActivity.setResult(1);
                mActivity.finish();
            }

            @Override
            public void onFailed(int id, String message) {
                showToast(message);
            }
        }.addParameter(new QGParameter(mActivity)
                .addParameter("uid", NutManager.getUID())
                .addParameter("username", account)
                .addParameter("password", password)
                .create())
                .post()
                .setUrl(Constant.HOST + "/v1/auth/bindUser");
        DataManager.getInstance().requestHttp(request);
    }
}
