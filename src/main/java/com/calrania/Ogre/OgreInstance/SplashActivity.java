/*
 * Launch splash built on QuickSDK's splash base class. When the splash ends, it checks a flag in
 * private preferences and, on first run, shows the SDK privacy dialog before starting
 * QuDaoActivity. Agreeing stores the flag so later launches go straight to the game; refusing just
 * closes the splash.
 */
package com.calrania.Ogre.OgreInstance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;

import com.quicksdk.BaseCallBack;
import com.quicksdk.QuickSdkSplashActivity;
import com.quicksdk.Sdk;

public class SplashActivity extends QuickSdkSplashActivity {

    private static final String KEY_VALUE = "wh1Privacy";

    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //如果不是栈底Activity直接关闭
        if (!isTaskRoot()) {
            finish();
        }
    }


    @Override
    public void onSplashStop() {
        // Assigned here and reused by the privacy callback, so showPrivacy depends on this running
        // first.
        sharedPreferences = getSharedPreferences("wh1Py", MODE_PRIVATE);
        // A missing key reads as 0, meaning the user has not yet agreed.
        int isPrivacy = sharedPreferences.getInt(KEY_VALUE,0);
        if (isPrivacy == 0){
            //显示隐私协议界面
            showPrivacy();
        }else {
            //跳转到游戏界面
            jumpGameActivity();
        }
    }

    private void showPrivacy(){
        BaseCallBack callBack = new BaseCallBack() {
            @Override
            public void onSuccess(Object... objects) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt(KEY_VALUE,1);
                editor.apply();
                jumpGameActivity();
            }

            @Override
            public void onFailed(Object... objects) {
                // Refusal closes the splash without starting the game.
                finish();
            }
        };
        Sdk.getInstance().showPrivace(this,callBack);
    }

    private void jumpGameActivity() {
        Intent intent = new Intent(this, QuDaoActivity.class);
        startActivity(intent);
        // Finished so that Back from the game does not return to the splash.
        finish();
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;   //白色
    }
}
