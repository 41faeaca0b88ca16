package com.valrevia.fragment.pay;

import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.valrevia.NutManager;
import com.valrevia.constant.Constant;
import com.valrevia.fragment.BaseFragment;
import com.valrevia.manager.DataManager;
import com.valrevia.net.HttpRequest;
import com.valrevia.net.QGParameter;

/**
 * 设置(重置)6 位数字支付密码: 输入两次, 一致后提交 /v1/auth/setPytPass。
 * 成功后回到上一页(支付页), 没有上一页时以结果 1 关闭。
 */
public class QGSetPayPasswordFragment extends BaseFragment {
    private EditText etPassword;
    private EditText etConfirm;
    private Button btnOk;

    @Override
    protected String getRootName() {
        return "R.layout.screens_fragment_set_pay_password";
    }

    @Override
    protected String getTitle() {
        return "R.string.screens_pay_password_title";
    }

    @Override
    protected void onRootViewInflated(View root) {
        etPassword = (EditText) findView("R.id.screens_paypw_new");
        etConfirm = (EditText) findView("R.id.screens_paypw_confirm");
        btnOk = (Button) findView("R.id.screens_paypw_btn");
        InputFilter[] filters = {new InputFilter.LengthFilter(6)};
        etPassword.setFilters(filters);
        etConfirm.setFilters(filters);
        etPassword.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        etConfirm.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        btnOk.setOnClickListener(listener);
    }

    @Override
    public void onClicks(int id) {
        if (id != btnOk.getId()) {
            return;
        }
        String password = etPassword.getText().toString();
        String confirm = etConfirm.getText().toString();
        if (!password.matches("\\d{6}")) {
            showToast("R.string.screens_toast_pay_password_format");
            return;
        }
        if (!password.equals(confirm)) {
            showToast("R.string.screens_toast_pay_password_differ");
            etConfirm.setText("");
            return;
        }
        setPayPassword(password);
    }

    private void setPayPassword(String password) {
        btnOk.setEnabled(false);
        HttpRequest<String> request = new HttpRequest<String>() {
            @Override
            public void onSuccess(String bean) {
                showToast("R.string.screens_toast_pay_password_done");
                if (!isAdded()) {
                    return;
                }
                FragmentManager fm = getParentFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                } else {
                    mActivity.setResult(1);
                    mActivity.finish();
                }
            }

            @Override
            public void onFailed(int id, String message) {
                btnOk.setEnabled(true);
                showToast(message);
            }
        }.addParameter(new QGParameter(mActivity)
                .addParameter("uid", NutManager.getUID())
                .addParameter("pytPass", password)
                .create())
                .post()
                .setUrl(Constant.HOST + "/v1/auth/setPytPass");
        DataManager.getInstance().requestHttp(request);
    }
}
