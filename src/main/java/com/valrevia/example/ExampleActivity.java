package com.valrevia.example;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valrevia.NutManager;
import com.valrevia.NutSdk;
import com.valrevia.callback.InitCallback;
import com.valrevia.callback.LoginCallback;
import com.valrevia.callback.QGCallBack;
import com.valrevia.entity.QGOrderInfo;
import com.valrevia.entity.QGRoleInfo;
import com.valrevia.entity.UserInfo;
import com.valrevia.manager.NutInitManager;
import com.valrevia.manager.NutLoginManager;
import com.valrevia.manager.NutPayManager;
import com.valrevia.utils.PipHelper;

/**
 * SDK 接入示例: 一个游戏界面, 每个按钮调用一个 SDK 接口, 收到的回调打印出来。
 * 产品编码可由 Intent 的 "productCode" 传入。
 */
public class ExampleActivity extends Activity {
    private static final String PRODUCT_CODE = "example";

    private TextView log;
    // SDK 在登录成功时显示浮标, 注销时隐藏
    private boolean floatShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 回调须在第一次 NutInitManager.getInstance() 之前设置
        NutSdk.getInstance().setInitCallback(new InitCallback() {
            @Override
            public void onSuccess() {
                print("init onSuccess");
            }

            @Override
            public void onFailed(String message) {
                print("init onFailed: " + message);
            }
        });
        NutSdk.getInstance().setLoginCallback(loginCallback("login"));
        NutSdk.getInstance().setSwitchAccountCallback(loginCallback("switchAccount"));
        NutSdk.getInstance().setLogoutCallback(new QGCallBack() {
            @Override
            public void onSuccess() {
                floatShown = false;
                print("logout onSuccess");
            }

            @Override
            public void onFailed(String message) {
                print("logout onFailed: " + message);
            }
        });
        NutSdk.getInstance().setPayCallback(callBack("pay"));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        addButton(root, "init", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = getIntent().getStringExtra("productCode");
                NutInitManager.getInstance().init(ExampleActivity.this, code != null ? code : PRODUCT_CODE);
            }
        });
        addButton(root, "login", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutLoginManager.getInstance().login(ExampleActivity.this);
            }
        });
        addButton(root, "guest login", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutLoginManager.getInstance().slienceLogin(ExampleActivity.this, loginCallback("guest login"));
            }
        });
        addButton(root, "switch account", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutLoginManager.getInstance().switchAccount(ExampleActivity.this);
            }
        });
        addButton(root, "logout", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutLoginManager.getInstance().logout(ExampleActivity.this);
            }
        });
        addButton(root, "role report", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutLoginManager.getInstance().setGameRoleInfo(ExampleActivity.this, exampleRole());
            }
        });
        addButton(root, "pay", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QGOrderInfo order = new QGOrderInfo();
                order.setProductOrderId("example" + System.currentTimeMillis());
                order.setOrderSubject("60元宝");
                order.setAmount(6.0);
                order.setExtrasParams("");
                NutPayManager.getInstance().pay(ExampleActivity.this, order, exampleRole(), null);
            }
        });
        addButton(root, "float ball", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatShown = !floatShown;
                NutManager.showFloat(floatShown);
                print("float ball " + (floatShown ? "shown" : "hidden"));
            }
        });
        addButton(root, "exit", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutInitManager.getInstance().exiDialog();
            }
        });
        log = new TextView(this);
        root.addView(log);

        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // 画中画进出转给 SDK 的 PipHelper 监听
        PipHelper.handlePipStateChange(isInPictureInPictureMode);
    }

    private void addButton(LinearLayout root, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        root.addView(button);
    }

    private QGRoleInfo exampleRole() {
        QGRoleInfo role = new QGRoleInfo();
        role.setServerId("1");
        role.setServerName("一区");
        role.setRoleId("10001");
        role.setRoleName("示例角色");
        role.setRoleLevel("10");
        role.setVipLevel("0");
        role.setPartyName("");
        role.setRolePower("100");
        role.setBalance("0");
        return role;
    }

    private LoginCallback loginCallback(final String name) {
        return new LoginCallback() {
            @Override
            public void onSuccess(UserInfo user) {
                floatShown = true;
                print(name + " onSuccess: uid=" + user.getUid() + " userName=" + user.getUserName()
                        + " token=" + user.getLoginToken() + " age=" + user.getAge() + " realName=" + user.isRealName());
            }

            @Override
            public void onFailed(String message) {
                print(name + " onFailed: " + message);
            }
        };
    }

    private QGCallBack callBack(final String name) {
        return new QGCallBack() {
            @Override
            public void onSuccess() {
                print(name + " onSuccess");
            }

            @Override
            public void onFailed(String message) {
                print(name + " onFailed: " + message);
            }
        };
    }

    private void print(final String text) {
        System.out.println("[example] " + text);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log.append(text + "\n");
            }
        });
    }
}
