package com.valrevia.fragment.login;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrevia.adapter.SwitchAccountFragmentAdapter;
import com.valrevia.entity.InitData;
import com.valrevia.entity.QGUserInfo;
import com.valrevia.manager.DataManager;
import com.valrevia.manager.NutLoginManager;
import com.valrevia.manager.QGFragmentManager;

import java.util.List;

/**
 * 选择小号页: 列出当前账号("userInfo")下的小号, 点选后以该小号进入游戏。
 * 还没有登录账号时显示账号登录页。
 */
public class SwitchAccountFragment extends AccountLoginFragment {
    private TextView tvOther;

    private List<QGUserInfo.BindUsers> bindUsers() {
        QGUserInfo userInfo = (QGUserInfo) DataManager.getInstance().getData("userInfo");
        if (userInfo == null || userInfo.getUserdata() == null) {
            return null;
        }
        List<QGUserInfo.BindUsers> users = userInfo.getUserdata().getBindUsers();
        return users == null || users.isEmpty() ? null : users;
    }

    @Override
    protected String getRootName() {
        return bindUsers() == null ? super.getRootName() : "R.layout.screens_fragment_switch_account";
    }

    @Override
    protected String getTitle() {
        return bindUsers() == null ? super.getTitle() : "R.string.screens_switch_account_title";
    }

    @Override
    protected void onRootViewInflated(View root) {
        final List<QGUserInfo.BindUsers> users = bindUsers();
        if (users == null) {
            super.onRootViewInflated(root);
            return;
        }
        RecyclerView list = (RecyclerView) findView("R.id.screens_switch_account_list");
        tvOther = (TextView) findView("R.id.screens_switch_account_other");
        tvOther.setOnClickListener(listener);
        list.setLayoutManager(new LinearLayoutManager(mActivity));
        InitData initData = (InitData) DataManager.getInstance().getData("initData");
        SwitchAccountFragmentAdapter adapter = new SwitchAccountFragmentAdapter(mActivity, users, initData);
        adapter.setOnSelectItemListener(new SwitchAccountFragmentAdapter.onSelectItemListener() {
            @Override
            public void onClick(int position) {
                enterSubAccount(users.get(position));
            }
        });
        adapter.setmOnDefaultClickListener(new SwitchAccountFragmentAdapter.onDefaultClickListener() {
            @Override
            public void onClick(int position) {
                // 默认登录标记已由列表写入 "defaultUid"
            }
        });
        list.setAdapter(adapter);
    }

    @Override
    public void onClicks(int id) {
        if (tvOther != null && id == tvOther.getId()) {
            // 换其他账号时不自动登录上次的账号
            NutLoginManager.getInstance().isAutoLogin = false;
            QGFragmentManager.getInstance(mActivity).add(new AccountLoginFragment());
            return;
        }
        super.onClicks(id);
    }
}
