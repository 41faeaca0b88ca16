package com.valrevia.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valrevia.NutManager;
import com.valrevia.constant.Constant;
import com.valrevia.manager.DataManager;
import com.valrevia.manager.NutLoginManager;
import com.valrevia.net.HttpRequest;
import com.valrevia.net.QGParameter;
import com.valrevia.utils.QGSdkUtils;
import com.valrevia.view.QGEditText;

/**
 * SDK 页面的基类: 上方标题栏(返回、标题、关闭), 下方为 getRootName 给出的布局。
 * 子类用 listener 接收点击, 在 onClicks 里按 id 处理。
 */
public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;
    protected View mRoot;
    protected TitleBar mTitleBar;
    protected View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClicks(v.getId());
        }
    };
    private CountDownTimer mCodeTimer;

    /**
     * 页面布局, "R.layout.x"
     */
    protected abstract String getRootName();

    /**
     * 标题, "R.string.x"、字符串名或文字; null 时不显示标题栏
     */
    protected abstract String getTitle();

    /**
     * 布局加载后调用, 此时 mRoot 已有 LayoutParams
     */
    protected abstract void onRootViewInflated(View root);

    public void onClicks(int id) {
    }

    public void setMyActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mActivity == null) {
            mActivity = getActivity();
        }
        View page = inflater.inflate(QGSdkUtils.getResId(mActivity, "R.layout.screens_fragment_base"), container, false);
        ViewGroup content = (ViewGroup) page.findViewById(QGSdkUtils.getResId(mActivity, "R.id.screens_fragment_content"));
        mTitleBar = new TitleBar(page);
        String title = getTitle();
        if (title == null) {
            mTitleBar.bar.setVisibility(View.GONE);
        } else {
            mTitleBar.title.setText(getString(title));
        }
        mRoot = inflater.inflate(QGSdkUtils.getResId(mActivity, getRootName()), content, false);
        content.addView(mRoot);
        onRootViewInflated(mRoot);
        return page;
    }

    @Override
    public void onDestroyView() {
        if (mCodeTimer != null) {
            mCodeTimer.cancel();
            mCodeTimer = null;
        }
        super.onDestroyView();
    }

    public View findView(String name) {
        return mRoot.findViewById(QGSdkUtils.getResId(mActivity, name));
    }

    /**
     * 取字符串资源: 接受 "R.string.x" 或 "x"; 找不到同名资源时原样返回
     */
    public String getString(String name) {
        if (name == null) {
            return "";
        }
        String key = name.startsWith("R.string.") ? name.substring("R.string.".length()) : name;
        int id = mActivity.getResources().getIdentifier(key, "string", mActivity.getPackageName());
        return id != 0 ? mActivity.getString(id) : name;
    }

    /**
     * 提示文字或 "R.string.x"
     */
    public void showToast(String text) {
        if (mActivity == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(mActivity, text.startsWith("R.string.") ? getString(text) : text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 切换密码明文/密文显示, 图标选中表示明文
     */
    public void changeEyeState(ImageView eye, QGEditText editText) {
        EditText et = editText.getEt();
        if (et.getTransformationMethod() instanceof PasswordTransformationMethod) {
            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            eye.setSelected(true);
        } else {
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
            eye.setSelected(false);
        }
        et.setSelection(et.length());
    }

    /**
     * 向服务端请求短信验证码, 按钮倒计时 60 秒后可再次获取
     *
     * @param codeText   验证码输入框, 限长 codeLength
     * @param button     获取验证码按钮
     * @param phone      手机号
     * @param codeLength 验证码位数
     * @param type       用途, 1 为修改密码
     */
    public void requestIdentfyingCode(final QGEditText codeText, final Button button, String phone, int codeLength, int type) {
        codeText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(codeLength)});
        final CharSequence label = button.getText();
        button.setEnabled(false);
        String param = new QGParameter(mActivity)
                .addParameter("phone", phone)
                .addParameter("type", type)
                .create();
        HttpRequest<String> request = new HttpRequest<String>() {
            @Override
            public void onSuccess(String bean) {
                if (!isAdded()) {
                    return;
                }
                showToast("验证码已发送");
                codeText.getEt().requestFocus();
                mCodeTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        button.setText((millisUntilFinished / 1000) + "s");
                    }

                    @Override
                    public void onFinish() {
                        button.setText(label);
                        button.setEnabled(true);
                    }
                }.start();
                // closing the pay page or logging out cancels it too
                NutManager.setCountDownTimer(mCodeTimer);
            }

            @Override
            public void onFailed(int id, String message) {
                button.setText(label);
                button.setEnabled(true);
                showToast(message);
            }
        }.addParameter(param).post().setUrl(Constant.HOST + "/v1/user/sendSmsCode");
        DataManager.getInstance().requestHttp(request);
    }

    /**
     * 记下账号密码(加密保存), 当前登录账号的密码一并更新
     */
    public void saveAccountInfo(String account, String password) {
        NutLoginManager.getInstance().saveAccountInfo(mActivity, account, password);
        if (account != null && account.equals(QGSdkUtils.getString(mActivity, "currentLoginAccount"))) {
            QGSdkUtils.saveString(mActivity, "currentLoginPassword", password);
        }
    }

    /**
     * 页面标题栏: 返回回到上一页(没有上一页时关闭), 关闭结束整个页面
     */
    public class TitleBar {
        final View bar;
        final TextView title;
        final View back;
        final View close;

        TitleBar(View page) {
            bar = page.findViewById(QGSdkUtils.getResId(mActivity, "R.id.screens_title_bar"));
            title = (TextView) page.findViewById(QGSdkUtils.getResId(mActivity, "R.id.screens_title_text"));
            back = page.findViewById(QGSdkUtils.getResId(mActivity, "R.id.screens_title_back"));
            close = page.findViewById(QGSdkUtils.getResId(mActivity, "R.id.screens_title_close"));
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentManager fm = getParentFragmentManager();
                    if (fm.getBackStackEntryCount() > 0) {
                        fm.popBackStack();
                    } else {
                        mActivity.finish();
                    }
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.finish();
                }
            });
        }

        public void hideCloseIcon() {
            close.setVisibility(View.GONE);
        }
    }
}
