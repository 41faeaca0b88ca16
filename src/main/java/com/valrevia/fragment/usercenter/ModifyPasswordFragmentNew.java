/*
 * Runs a password-reset form with three fields: a read-only phone number taken from the launching
 * intent, a verification code and a new password. Each field's text and focus listeners show its
 * floating title, toggle its underline button and recompute whether the confirm button is enabled.
 * A click on confirm checks lengths, then letter-and-digit content, and then posts uid, phone, new
 * password and code to the change-password endpoint. On success it saves the new password under
 * the stored username, finishes the activity and logs out. The request-code button only acts on an
 * 11-character phone number.
 */
package com.valrevia.fragment.usercenter;

import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrevia.activity.TempActivty;
import com.valrevia.constant.Constant;
import com.valrevia.entity.QGUserInfo;
import com.valrevia.fragment.BaseFragment;
import com.valrevia.manager.DataManager;
import com.valrevia.manager.NutLoginManager;
import com.valrevia.net.HttpRequest;
import com.valrevia.net.QGParameter;
import com.valrevia.utils.QGSdkUtils;
import com.valrevia.view.QGEditText;

public class ModifyPasswordFragmentNew extends BaseFragment {
    private Button btn_yes;
    private ImageView modify_eye1;
    private QGEditText qg_password_phone;
    private QGEditText qg_ed_passwords_identifying_code;
    private QGEditText qg_passward_newreset;
    private Button qg_btn_password_get_identifying_code;
    /**
     * The three qg_line_ buttons get no click listener and serve as underline indicators, enabled
     * only while their field holds text; losing focus disables them.
     */
    private Button qg_line_password_phone;
    private Button qg_line_password_logincode;
    private Button qg_line_newpassword;
    private TextView ed_title_phone;
    private TextView ed_title_phone_code;
    private TextView ed_title_new_reset_password;


    @Override
    protected String getRootName() {
        return "R.layout.qg_fragment_modify_password_new";
    }

    @Override
    protected String getTitle() {
        return "R.string.qg_modifypsw_reset_password";
    }

    @Override
    protected void onRootViewInflated(View root) {
        initView(root);
    }

    private void initView(View root) {
        qg_password_phone = (QGEditText) findView("R.id.qg_password_phone");
        qg_password_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        // The phone number is filled only from the intent's "extra" string, and the 11-character
        // filter set above limits what is shown.
        qg_password_phone.setText(mActivity.getIntent().getStringExtra("extra"));

        qg_ed_passwords_identifying_code = (QGEditText) findView("R.id.qg_ed_passwords_identifying_code");
        qg_ed_passwords_identifying_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        qg_passward_newreset = (QGEditText) findView("R.id.qg_passward_newreset");
        qg_passward_newreset.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        btn_yes = (Button) findView("R.id.qg_password_btn_yes");
        modify_eye1 = (ImageView) findView("R.id.qg_img_modify_password_eye");

        // With no key listener and no focus, the phone field cannot be typed into, so its value
        // stays whatever the intent supplied.
        qg_password_phone.getEt().setFocusableInTouchMode(false);
        qg_password_phone.getEt().setKeyListener(null);
        qg_password_phone.getEt().setFocusable(false);

        qg_password_phone.getClose().setVisibility(View.GONE);

        qg_line_password_phone = (Button) findView("R.id.qg_line_password_phone");
        qg_line_password_logincode = (Button) findView("R.id.qg_line_password_logincode");
        qg_line_newpassword = (Button) findView("R.id.qg_line_newpassword");
        qg_btn_password_get_identifying_code = (Button) findView("R.id.qg_btn_password_get_identifying_code");

        ed_title_phone = (TextView) findView("R.id.ed_title_phone");
        ed_title_phone_code = (TextView) findView("R.id.ed_title_phone_code");
        ed_title_new_reset_password = (TextView) findView("R.id.ed_title_new_reset_password");

        btn_yes.setOnClickListener(listener);
        modify_eye1.setOnClickListener(listener);
        qg_btn_password_get_identifying_code.setOnClickListener(listener);
        // The code button starts enabled even when the phone field is empty; the 11-character
        // check in onClicks guards the request instead.
        qg_btn_password_get_identifying_code.setEnabled(true);

        qg_password_phone.addTextChangedListener(new QGEditText.TextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The floating title shows for any non-empty text on every change, before
                // afterTextChanged runs.
                ed_title_phone.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is hidden again after every change, so it never comes back for
                // the read-only phone field.
                qg_password_phone.getClose().setVisibility(View.GONE);
                if (qg_password_phone.getText().length() > 0) {
                    qg_line_password_phone.setEnabled(true);
                    // An empty phone field does not disable the code button, so once enabled it
                    // stays enabled.
                    qg_btn_password_get_identifying_code.setEnabled(true);
                } else {
                    qg_line_password_phone.setEnabled(false);
                }

                // Each of the three text listeners ends by recomputing the confirm button, so its
                // state always follows the latest text in all fields.
                changeButtonColor();

            }
        });

        qg_password_phone.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                // Gaining focus only turns the title and underline on when text exists, while
                // losing focus always turns them off, even when the field is filled.
                if (hasFocus) {
                    if (qg_password_phone.getText().length() > 0) {
                        ed_title_phone.setVisibility(View.VISIBLE);
                        qg_line_password_phone.setEnabled(true);
                    }
                } else {
                    ed_title_phone.setVisibility(View.GONE);
                    qg_line_password_phone.setEnabled(false);
                }
            }
        });
        qg_ed_passwords_identifying_code.addTextChangedListener(new QGEditText.TextChangedListener() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ed_title_phone_code.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (qg_ed_passwords_identifying_code.getText().length() > 0) {
                    qg_line_password_logincode.setEnabled(true);
                } else {
                    qg_line_password_logincode.setEnabled(false);

                }
                changeButtonColor();

            }
        });
        qg_ed_passwords_identifying_code.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                if (hasFocus) {
                    if (qg_ed_passwords_identifying_code.getText().length() > 0) {
                        ed_title_phone_code.setVisibility(View.VISIBLE);
                        qg_line_password_logincode.setEnabled(true);
                    }

                } else {
                    ed_title_phone_code.setVisibility(View.GONE);
                    qg_line_password_logincode.setEnabled(false);
                }
            }
        });


        qg_passward_newreset.addTextChangedListener(new QGEditText.TextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ed_title_new_reset_password.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (qg_passward_newreset.getText().length() > 0) {
                    qg_line_newpassword.setEnabled(true);
                } else {
                    qg_line_newpassword.setEnabled(false);
                }

                changeButtonColor();

            }
        });

        qg_passward_newreset.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                if (hasFocus) {
                    if (qg_passward_newreset.getText().length() > 0) {
                        ed_title_new_reset_password.setVisibility(View.VISIBLE);
                        qg_line_newpassword.setEnabled(true);
                    }

                } else {
                    ed_title_new_reset_password.setVisibility(View.GONE);
                    qg_line_newpassword.setEnabled(false);
                }
            }
        });
        mTitleBar.hideCloseIcon();
    }

    /**
     * Enables confirm only when all three fields are non-empty; for example, phone "13800000000",
     * code "12", password "" leaves it disabled. Content rules wait for checkText at click time.
     */
    public void changeButtonColor() {
        if (qg_password_phone.getText().length() > 0 && qg_ed_passwords_identifying_code.getText().length() > 0 && qg_passward_newreset.getText().length() > 0) {
            btn_yes.setEnabled(true);
        } else {
            btn_yes.setEnabled(false);
        }
    }

    @Override
    public void onClicks(int id) {

        // The id checks are separate ifs rather than else-ifs, but only one can match a given view
        // id.
        if (id == btn_yes.getId()) {
            final String pNum = qg_password_phone.getText().toString();
            final String code = qg_ed_passwords_identifying_code.getText().toString();
            final String yesPwd = qg_passward_newreset.getText().toString();
            // Length rules run first, so a 5-character password gets the length toast and never
            // reaches the letter-and-digit check.
            if (checkText(pNum, code, yesPwd)) {
                if (QGSdkUtils.containsLetterAndDigit(yesPwd)) {
                    updatePassword(pNum, code, yesPwd);
                } else {
                    Toast.makeText(mActivity,"密码需要为6-20位，数字+字母组合",Toast.LENGTH_LONG).show();
                    // Returning here only skips the remaining id checks, which cannot match the
                    // confirm button anyway.
                    return;
                }
            }
        }
        if (id == modify_eye1.getId()) {
            changeEyeState(modify_eye1, qg_passward_newreset);
        }
        if (id == qg_btn_password_get_identifying_code.getId()) {
            String pNum = qg_password_phone.getText().toString();
            // Exactly 11 characters are required, matching the field's length filter; a shorter
            // number shows the phone toast and sends no request.
            if (pNum != null && pNum.length() == 11) {
                requestIdentfyingCode(qg_ed_passwords_identifying_code, qg_btn_password_get_identifying_code, pNum, 6, 1);
            } else {
                showToast("请检查手机号~");
            }
        }
    }

    /**
     * 校验密码、手机号和验证码的长度
     */
    private boolean checkText(String phone, String code, String password) {
        // The checks run in fixed order (password length 6 to 20, then phone, then code) and stop
        // at the first failure, so only one toast appears per click.
        if (password.length() < 6 || password.length() > 20) {
            showToast("R.string.toast_text_register_notice_length_error");
            return false;
        }

        // A null phone or code skips its check and passes, whereas password must not be null
        // because its length is read directly.
        if (phone != null && phone.length() != 11) {
            showToast("请检查手机号~");
            return false;
        }

        if (code != null && code.length() != 6) {
            showToast("请检查验证码~");
            return false;
        }
        return true;
    }


    /**
     * 修改密码
     */
    public void updatePassword(String phone, String code, final String newPassword) {
        // A QGUserInfo must already be stored under "userInfo", because its uid is read right away
        // to build the request parameters.
        final QGUserInfo payuser = (QGUserInfo) DataManager.getInstance().getData("userInfo");
        String param = new QGParameter(mActivity)
                .addParameter("uid", payuser.getUserdata().getUid())
                .addParameter("phone", phone)
                .addParameter("newPassword", newPassword)
                .addParameter("code", code)
                .create();

        HttpRequest<String> modify = new HttpRequest<String>() {
            @Override
            public void onSuccess(String bean) {
                try {
                    // User info is read again on success rather than captured before the request,
                    // so the username comes from whatever is stored when the response arrives.
                    QGUserInfo userInfo = (QGUserInfo) DataManager.getInstance().getData("userInfo");
                    String username = userInfo.getUserdata().getUsername();
                    // 更新本地保存的账号密码
                    saveAccountInfo(username, newPassword);
                    showToast("修改成功");
                    // Only a TempActivty host gets result code 1 before finishing; any other host
                    // just finishes.
                    if (mActivity instanceof TempActivty) {
                        getActivity().setResult(1);
                        mActivity.finish();
                    } else {
                        mActivity.finish();
                    }
                    // Logout runs after finish() has been called, using the same activity
                    // reference.
                    NutLoginManager.getInstance().logout(mActivity);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailed(int id, String message) {
                // The server's failure message is shown unchanged, and the form stays open for
                // another try.
                showToast(message);
            }
        }.addParameter(param).post().setUrl(Constant.HOST + "/v1/auth/changePassword");

        // The request is only sent here; building it above just sets its parameters, POST method
        // and URL.
        DataManager.getInstance().requestHttp(modify);
    }


}
