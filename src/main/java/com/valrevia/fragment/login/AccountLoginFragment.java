package com.valrevia.fragment.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrevia.activity.LoginActivity;
import com.valrevia.activity.SwitchAccountActivity;
import com.valrevia.activity.TempActivty;
import com.valrevia.constant.Constant;
import com.valrevia.entity.QGUserInfo;
import com.valrevia.fragment.BaseFragment;
import com.valrevia.manager.DataManager;
import com.valrevia.manager.NutLoginManager;
import com.valrevia.manager.QGFragmentManager;
import com.valrevia.net.HttpRequest;
import com.valrevia.net.QGParameter;
import com.valrevia.plugin.PluginManager;
import com.valrevia.plugin.PluginNode;
import com.valrevia.plugin.PluginStatus;
import com.valrevia.utils.QGSdkUtils;
import com.valrevia.view.QGEditText;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 账号密码登录页, 也提供游客试玩与授权 token 登录。
 * 登录成功后选定小号(默认登录的、上次选的或唯一的一个; 多个时进入选择页),
 * 再关闭登录页, 由登录页的 onDestroy 通知游戏登录成功。
 */
public class AccountLoginFragment extends BaseFragment {
    // 与 NutLoginManager.saveAccountInfo 加密保存账号密码所用的密钥一致
    private static final String ACCOUNT_KEY = "0baa7b0be31e630c";

    private QGEditText etAccount;
    private QGEditText etPassword;
    private ImageView ivEye;
    private Button btnLogin;
    private TextView tvRegister;
    private TextView tvTryPlay;
    private boolean mEntering = false;

    @Override
    protected String getRootName() {
        return "R.layout.screens_fragment_account_login";
    }

    @Override
    protected String getTitle() {
        return "R.string.screens_login_title";
    }

    @Override
    protected void onRootViewInflated(View root) {
        etAccount = (QGEditText) findView("R.id.screens_login_account");
        etPassword = (QGEditText) findView("R.id.screens_login_password");
        ivEye = (ImageView) findView("R.id.screens_login_eye");
        btnLogin = (Button) findView("R.id.screens_login_btn");
        tvRegister = (TextView) findView("R.id.screens_login_register");
        tvTryPlay = (TextView) findView("R.id.screens_login_tryplay");
        btnLogin.setOnClickListener(listener);
        ivEye.setOnClickListener(listener);
        tvRegister.setOnClickListener(listener);
        tvTryPlay.setOnClickListener(listener);

        // 填入最近一次登录的账号
        String[] last = lastSavedAccount();
        if (last != null) {
            etAccount.setText(last[0]);
            if (last[1].length() <= 30) {
                etPassword.setText(last[1]);
            }
            // 公告或更新页打开时 LoginActivity 会关掉自动登录
            if (NutLoginManager.getInstance().isAutoLogin) {
                NutLoginManager.getInstance().isAutoLogin = false;
                if (last[1].length() > 30) {
                    autoLoginByToken(last[1], 0);
                } else {
                    login(last[0], last[1]);
                }
            }
        }
    }

    @Override
    public void onClicks(int id) {
        if (id == btnLogin.getId()) {
            String account = etAccount.getText().trim();
            String password = etPassword.getText();
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                showToast("R.string.screens_toast_input_account");
                return;
            }
            login(account, password);
        } else if (id == ivEye.getId()) {
            changeEyeState(ivEye, etPassword);
        } else if (id == tvRegister.getId()) {
            QGFragmentManager.getInstance(mActivity).add(new AccountRegisterFragment());
        } else if (id == tvTryPlay.getId()) {
            tryPlay();
        }
    }

    /**
     * 最近保存的账号与解密后的密码(或 token), 没有时为 null
     */
    protected String[] lastSavedAccount() {
        try {
            String content = QGSdkUtils.getString(mActivity, "ACCOUNT_INFO");
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            JSONArray array = new JSONArray(content);
            if (array.length() == 0) {
                return null;
            }
            JSONObject last = array.getJSONObject(array.length() - 1);
            String password = QGSdkUtils.decryptAES(last.getString("password"), ACCOUNT_KEY);
            return new String[]{last.getString("account"), password == null ? "" : password};
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 账号密码登录: /v1/user/loginByName
     */
    protected void login(final String account, final String password) {
        showLoading();
        HttpRequest<QGUserInfo> request = new HttpRequest<QGUserInfo>() {
            @Override
            public void onSuccess(QGUserInfo bean) {
                NutLoginManager.getInstance().loginType = "1";
                onAccountLogin(bean, account, password);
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
                .setUrl(Constant.HOST + "/v1/user/loginByName");
        DataManager.getInstance().requestHttp(request, "userInfo");
    }

    /**
     * 游客试玩: /v1/user/registerVisitor, 有密码的游客账号随后打开绑定页
     */
    public void tryPlay() {
        showLoading();
        HttpRequest<QGUserInfo> request = new HttpRequest<QGUserInfo>() {
            @Override
            public void onSuccess(QGUserInfo bean) {
                NutLoginManager.getInstance().loginType = "1";
                String uid = bean.getUserdata().getUid();
                if (bean.getUserdata().getIsNewUser() == 1) {
                    PluginManager.getInstance().callPlugin(PluginNode.REGIST_SUCCESS, mActivity, PluginStatus.REGIST_SUCCESS, uid);
                }
                PluginManager.getInstance().callPlugin(PluginNode.AFTER_LOGIN, mActivity, PluginStatus.LOGIN_SUCCESS, uid);
                String username = bean.getUserdata().getUsername();
                String password = bean.getUserdata().getUpwd();
                if (TextUtils.isEmpty(password)) {
                    password = bean.getAuthtoken();
                }
                if (password != null && password.length() < 32) {
                    Intent intent = new Intent(mActivity, TempActivty.class);
                    intent.putExtra("from", "slienceLogin_tryplay");
                    mActivity.startActivity(intent);
                }
                onAccountLogin(bean, username, password);
            }

            @Override
            public void onFailed(int id, String message) {
                hideLoading();
                showToast(message);
            }
        }.addParameter(new QGParameter(mActivity).create())
                .post()
                .setUrl(Constant.HOST + "/v1/user/registerVisitor");
        DataManager.getInstance().requestHttp(request, "userInfo");
    }

    /**
     * token 登录: /v1/user/autoLogin
     *
     * @param type 1: 游戏盒授权得到的 token, 登录后保存为该账号的登录凭据; 0: 本地保存的 token
     */
    public void autoLoginByToken(final String authToken, final int type) {
        showLoading();
        HttpRequest<QGUserInfo> request = new HttpRequest<QGUserInfo>() {
            @Override
            public void onSuccess(QGUserInfo bean) {
                NutLoginManager.getInstance().loginType = "0";
                String username = bean.getUserdata().getUsername();
                onAccountLogin(bean, username, type == 1 ? authToken : null);
            }

            @Override
            public void onFailed(int id, String message) {
                hideLoading();
                showToast(message);
            }
        }.addParameter(new QGParameter(mActivity).addParameter("authToken", authToken).create())
                .post()
                .setUrl(Constant.HOST + "/v1/user/autoLogin");
        DataManager.getInstance().requestHttp(request, "userInfo");
    }

    /**
     * 账号登录成功(结果已存为 "userInfo"): 记下账号, 处理防沉迷与实名, 再选小号
     *
     * @param password 要保存的密码或 token; null 时沿用已保存的
     */
    protected void onAccountLogin(QGUserInfo bean, String account, String password) {
        if (bean.getId() == 40040 && bean.getuAge() != 0) {
            hideLoading();
            NutLoginManager.getInstance().showLimitedDialog(mActivity, bean.getMessage());
            DataManager.getInstance().putData("userInfo", null);
            NutLoginManager.getInstance().notifyLoginFiled(bean.getMessage());
            return;
        }
        if (!TextUtils.isEmpty(account)) {
            NutLoginManager.getInstance().saveAccountInfo(mActivity, account, password == null ? "" : password);
            QGSdkUtils.saveString(mActivity, "currentLoginAccount", account);
            if (password != null) {
                QGSdkUtils.saveString(mActivity, "currentLoginPassword", password);
            }
        }
        // 未实名时打开防沉迷提示
        if (bean.getCheckrealname() != 0 && bean.getCheckrealname() != -1) {
            Intent intent = new Intent(mActivity, TempActivty.class);
            intent.putExtra("from", "slienceLogin_cert");
            mActivity.startActivity(intent);
        }
        List<QGUserInfo.BindUsers> users = bean.getUserdata().getBindUsers();
        QGUserInfo.BindUsers chosen = chooseSubAccount(users);
        if (chosen != null) {
            enterSubAccount(chosen);
        } else if (users != null && users.size() > 1) {
            hideLoading();
            QGFragmentManager.getInstance(mActivity).add(new SwitchAccountFragment());
        } else {
            // 没有小号: 照原样结束, 由登录页通知结果
            QGSdkUtils.saveString(mActivity, "lastChooseUid", bean.getUserdata().getUid());
            finishLogin();
        }
    }

    /**
     * 默认登录的小号, 否则上次选的, 否则唯一的一个; 都没有时为 null
     */
    protected QGUserInfo.BindUsers chooseSubAccount(List<QGUserInfo.BindUsers> users) {
        if (users == null || users.isEmpty()) {
            return null;
        }
        String defaultUid = QGSdkUtils.getString(mActivity, "defaultUid");
        String lastUid = QGSdkUtils.getString(mActivity, "lastChooseUid");
        for (QGUserInfo.BindUsers user : users) {
            if (user.getAutoLogin() == 1 || (!TextUtils.isEmpty(defaultUid) && defaultUid.equals(user.getUid()))) {
                return user;
            }
        }
        if (users.size() == 1) {
            return users.get(0);
        }
        for (QGUserInfo.BindUsers user : users) {
            if (!TextUtils.isEmpty(lastUid) && lastUid.equals(user.getUid())) {
                return user;
            }
        }
        return null;
    }

    /**
     * 以小号的 token 登录(/v1/user/autoLogin), 把小号的 uid 与 token 写入当前 "userInfo"
     */
    protected void enterSubAccount(final QGUserInfo.BindUsers user) {
        // 一次点选只发一个请求(角色行的点击会连带整行点击)
        if (mEntering) {
            return;
        }
        mEntering = true;
        showLoading();
        HttpRequest<QGUserInfo> request = new HttpRequest<QGUserInfo>() {
            @Override
            public void onSuccess(QGUserInfo bean) {
                QGUserInfo userInfo = (QGUserInfo) DataManager.getInstance().getData("userInfo");
                if (userInfo == null) {
                    userInfo = bean;
                    DataManager.getInstance().putData("userInfo", userInfo);
                } else {
                    userInfo.setAuthtoken(bean.getAuthtoken());
                    userInfo.getUserdata().setUid(bean.getUserdata().getUid());
                    userInfo.getUserdata().setToken(bean.getUserdata().getToken());
                }
                QGSdkUtils.saveString(mActivity, "lastChooseUid", user.getUid());
                QGSdkUtils.saveString(mActivity, "lastChooseUserNickName", user.getNickName());
                finishLogin();
            }

            @Override
            public void onFailed(int id, String message) {
                mEntering = false;
                hideLoading();
                showToast(message);
            }
        }.addParameter(new QGParameter(mActivity).addParameter("authToken", user.getAuthToken()).create())
                .post()
                .setUrl(Constant.HOST + "/v1/user/autoLogin");
        DataManager.getInstance().requestHttp(request);
    }

    /**
     * 关闭登录页; 登录页 onDestroy 见到 uid 后通知游戏
     */
    protected void finishLogin() {
        // 记录登录状态(再次调用 login 时直接回调)
        Constant.logined = true;
        hideLoading();
        mActivity.finish();
    }

    protected void showLoading() {
        if (mActivity instanceof LoginActivity) {
            ((LoginActivity) mActivity).showLoading();
        } else if (mActivity instanceof SwitchAccountActivity) {
            ((SwitchAccountActivity) mActivity).showLoading();
        }
    }

    protected void hideLoading() {
        if (mActivity instanceof LoginActivity) {
            ((LoginActivity) mActivity).hideLoading();
        } else if (mActivity instanceof SwitchAccountActivity) {
            ((SwitchAccountActivity) mActivity).hideLoading();
        }
    }
}
