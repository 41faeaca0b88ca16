/*
 * Hosts the game as an OgreInstanceActivity and connects it to the QuickSDK library for init,
 * login, logout, account switching, payment, role reporting and exit. onCreate reads the channel,
 * passes the combined channel name to native code, registers the SDK notifiers and then starts the
 * SDK. Each lifecycle callback is forwarded to Sdk after the superclass runs. The static
 * gameActive, also returned by getInstanceMe, is the instance that posted runnables and dialogs
 * use. The role fields filled by setStringValue are shared by pay and setUserInfo, and the static
 * isLogin decides between a fresh SDK login and resending cached credentials.
 */
package com.calrania.Ogre.OgreInstance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.demo.jg.R;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.Vector;

public class QuDaoActivity extends OgreInstanceActivity {
    private static final String BASE_QUDAO_NAME = "QUICKUSER|sdkui|qudaochongzhi";
    /**
     * A compile-time false, so logSensitive writes nothing to the log.
     */
    private static final boolean LOG_SENSITIVE = false;
    /**
     * Keeps the base value until onCreate puts the channel prefix in front of it.
     */
    public static String QUDAO_NAME = BASE_QUDAO_NAME;
    /**
     * Set in onCreate and cleared in onDestroy. The runnables posted by openSDKLogin, logOut and
     * pay read it when they run, not when they are posted.
     */
    public static QuDaoActivity gameActive = null;
    /**
     * Static, so it is not tied to one instance. It becomes true after a login or account-switch
     * success and false after logout or onDestroy.
     */
    public static boolean isLogin = false;

    public static String[] the_permissions = new String[] {};
    /**
     * Filled from the SDK's UserInfo on login or account switch. m_userId holds the composite id
     * from buildGameUserId, not the raw uid.
     */
    String m_userName = "";
    String m_userId = "";
    String m_token = "";
    /**
     * Defaults used by pay and setUserInfo until setStringValue supplies real role values.
     */
    String serverCode = "1";
    String roleId = "0";
    String roleLevel = "1";
    String roleName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        R_raw_logo = "android.resource://com.ixmevel.jg/2131361792";

        initViewData(
                R.layout.activity_main,
                R.id.alpha_container,
                R.id.alpha_iv_back,
                R.id.alpha_quick_set_rv,
                R.id.alpha_linear1,
                R.id.applog_tag_view_name
        );
        readChannelTxT();
        gameActive = this;
        // Built after readChannelTxT. With channel "c1" it becomes
        // "c1|QUICKUSER|sdkui|qudaochongzhi".
        QUDAO_NAME = channel + "|" + BASE_QUDAO_NAME;
        OgreJNILib.setQuDao(QUDAO_NAME);

        QuickSDK.getInstance().setIsLandScape(true);
        initQkNotifiers();  // 设置各种回调通知
        // The notifiers are registered before init, so the InitNotifier is already in place when
        // init reports its result.
        Sdk.getInstance().init(this, "YOUR_PRODUCT_CODE", "YOUR_PRODUCT_KEY");
        Sdk.getInstance().onCreate(this);
    }

    public static Object getInstanceMe(){
        return gameActive;
    }
    void setPermissions(String[] all_permissions) {
        allPermissions = all_permissions;
    }

    public void openSDKLogin(){
        // Already logged in: the cached id and token are resent to the game without opening the
        // SDK login UI. The four-entry packet matches the one the login notifier sends.
        if(isLogin){
            logSensitive("quick SwitchAccountSuccess");
            Vector<String> tempVectorStrings = new Vector<String>();
            tempVectorStrings.add("username");
            tempVectorStrings.add(m_userId);
            tempVectorStrings.add("password");
            tempVectorStrings.add(m_token);
            sendDataToGame(tempVectorStrings,0);
        } else {
            Log.i("ogre", "quick openSDKLogin");
            // The SDK login runs later on the inherited handler and uses whatever gameActive holds
            // at that moment.
            mBackKeyHandler.post(new Runnable() {
                @Override
                public void run() {
                    User.getInstance().login(gameActive);
                }
            });
        }
    }
    public void logOut(){
        Log.i("ogre", "quick logOut");
        mBackKeyHandler.post(new Runnable() {
            @Override
            public void run() {
                User.getInstance().logout(gameActive);
            }
        });
    }
    /**
     * priceF is in hundredths (fen): 600 gives an amount of 6.0 and the goods id "300两官银"; an odd
     * fen rounds the goods down. The role fields are read when the runnable runs,
     * not when pay is called.
     */
    public void pay(final float priceF, final String infoName){
        logSensitive("quick pay requested");
        mBackKeyHandler.post(new Runnable() {
            @Override
            public void run() {
                // Math.round turns a float price such as 599.6 into 600 fen before the amount and
                // goods id are derived from it.
                final int fen=Math.round(priceF);
                GameRoleInfo gameRole = new GameRoleInfo();
                gameRole.setServerID(serverCode);//游戏该角色服务器id
                gameRole.setServerName(serverCode);//游戏该角色服务器名称
                gameRole.setGameRoleName(roleName);
                gameRole.setGameRoleID(roleId);//游戏角色id
                gameRole.setGameUserLevel(roleLevel);//游戏角色等级
                // VIP level, balance and party name are fixed values here, not read from game
                // state.
                gameRole.setVipLevel("1");//游戏角色VIP等级
                gameRole.setGameBalance("123");//角色游戏币余额
                gameRole.setPartyName("无");//该角色帮派名称
                // The creation time is re-stamped with the current second on every payment, and
                // likewise on every setUserInfo call.
                String strTime = String.valueOf(System.currentTimeMillis() / 1000);//10位数时间戳
                Log.i("ogre", "strTime :" + strTime);
                gameRole.setRoleCreateTime(strTime);//角色创建时间
                OrderInfo orderInfo = new OrderInfo();
                orderInfo.setCpOrderID(infoName);//订单号
                orderInfo.setGoodsName("官银");//道具名称
                orderInfo.setCount(1);//商品数量
                orderInfo.setAmount(fen/100.0);//支付总金额
                String gName= String.valueOf(fen*50/100)+"两官银";
                orderInfo.setGoodsID(gName);//商品id
                orderInfo.setGoodsDesc(gName);
                orderInfo.setExtrasParams("calrania");//扩展字段
                Payment.getInstance().pay(gameActive, orderInfo, gameRole);//调用支付
            }
        });
    }
    /**
     * Each notifier runs as an SDK callback and updates this instance's fields, the static isLogin
     * or native state.
     */
    private void initQkNotifiers(){
        Log.i("ogre", "quick initQkNotifiers");
        QuickSDK.getInstance()
                .setInitNotifier(new InitNotifier() {
                    @Override
                    public void onSuccess() {
                        Log.i("ogre", "quick init succ初始化成功");
                    }

                    @Override
                    public void onFailed(String s, String s1) {
                        Log.i("ogre", "quick init faild初始化失败:"+s);
                    }
                })
                .setLoginNotifier(new LoginNotifier() {
                    @Override
                    public void onSuccess(UserInfo info) {
                        // A null UserInfo is ignored: isLogin stays unchanged and nothing is sent
                        // to the game.
                        if (info != null) {
                            logSensitive("quick onLoginSuccess");
                            isLogin=true;
                            m_userName=info.getUserName();
                            m_token=info.getToken();
                            // The value sent as the username is the composite
                            // uid#versionCode#versionName id, not the SDK uid itself.
                            m_userId= buildGameUserId(info.getUID());
                            logSensitive("quick onLoginSuccess user id prepared");
                            Vector<String> tempVectorStrings = new Vector<String>();
                            tempVectorStrings.add("username");
                            tempVectorStrings.add(m_userId);
                            tempVectorStrings.add("password");
                            tempVectorStrings.add(m_token);
                            // Flag 0 with the username/password pairs is the same packet that
                            // openSDKLogin resends when isLogin is true.
                            sendDataToGame(tempVectorStrings,0);
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.i("ogre", "quick 取消登陆:");
                    }

                    @Override
                    public void onFailed(String s, String s1) {
                        Log.i("ogre", "quick 登陆失败:"+s);
                    }
                }).setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                Log.i("ogre", "quick 注销成功:");
                // Clearing isLogin makes the next openSDKLogin show the SDK login instead of
                // resending the old credentials. Native code is then told that the account
                // changed.
                isLogin=false;
                OgreJNILib.changeZhangHao();
            }

            @Override
            public void onFailed(String s, String s1) {
                Log.i("ogre", "quick 注销失败:"+s);
            }
        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo info) {
                if(info != null){
                    logSensitive("quick switch account success");
                    // Native code is told of the change before the new id and token are stored,
                    // and nothing is sent to the game here. The new credentials reach the game the
                    // next time openSDKLogin runs with isLogin true.
                    isLogin=true;
                    OgreJNILib.changeZhangHao();
                    // 用户信息处理
                    m_userId=buildGameUserId(info.getUID());
                    m_userName=info.getUserName();
                    m_token=info.getToken();
                }
            }

            @Override
            public void onFailed(String s, String s1) {
                Log.i("ogre", "quick 切换账号失败:"+s);
            }

            @Override
            public void onCancel() {
                Log.i("ogre", "quick 取消切换账号:");
            }

        }).setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String s, String s1, String s2) {
                logSensitive("quick pay success");
            }

            @Override
            public void onCancel(String s) {
                logSensitive("quick pay cancel");
            }

            @Override
            public void onFailed(String s, String s1, String s2) {
                logSensitive("quick pay failed: " + s1);
            }
        }).setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // When the SDK confirms exit, the base class's static oldFinish closes the game.
                OgreInstanceActivity.oldFinish();
            }

            @Override
            public void onFailed(String s, String s1) {
                Log.i("ogre", "quick 退出失败:"+s);
            }
        });
    }
    /**
     * Reports the current role fields to the SDK. In this class submitCreateRole is true only from
     * the delayed 801 runnable; the flag 2 and 800 paths pass false.
     */
    public final void setUserInfo(boolean submitCreateRole){
        Log.i("ogre", "quick setUserInfo");
        GameRoleInfo gameRole = new GameRoleInfo();
        gameRole.setServerID(serverCode);//游戏该角色服务器id
        gameRole.setServerName(serverCode);//游戏该角色服务器名称
        gameRole.setGameRoleName(roleName);
        gameRole.setGameRoleID(roleId);//游戏角色id
        gameRole.setGameUserLevel(roleLevel);//游戏角色等级
        gameRole.setVipLevel("1");//游戏角色VIP等级
        gameRole.setGameBalance("123");//角色游戏币余额
        gameRole.setPartyName("无");//该角色帮派名称
        String strTime = String.valueOf(System.currentTimeMillis() / 1000);//10位数时间戳
        Log.i("ogre", "strTime :" + strTime);
        gameRole.setRoleCreateTime(strTime);//角色创建时间

        // Unlike pay, this report also sets a party id.
        gameRole.setPartyId("1");//帮派id

        User.getInstance().setGameRoleInfo(this, gameRole, submitCreateRole);
    }
    public void setStringValue(String value,int flage){
        // Null is turned into an empty string so that split and equals below always have a string
        // to work on.
        if(value==null){
            value="";
        }
        logSensitive("quick setStringValue type:" + flage);

        switch (flage) {
            case 1:
                // Only the text before the first '@' is kept: "Hero@x" gives roleName "Hero".
                roleName=value.split("@")[0];
                break;
            case 2:
                // "5@1001@30" sets server 5, role 1001 and level 30, while "5" alone gives role
                // "1" and level "1". Only a value made up entirely of '@' characters splits to an
                // empty array and reaches the else branch.
                String []splitStrings=value.split("@");
                if(splitStrings.length>=1){
                    serverCode=splitStrings[0];
                    if (splitStrings.length>=2){
                        roleId=splitStrings[1];
                    }else{
                        roleId="1";
                    }
                    if (splitStrings.length>=3){
                        roleLevel=splitStrings[2];
                    }else{
                        roleLevel="1";
                    }
                    setUserInfo(false);
                } else {
                    logSensitive("quick openFlowWindow invalid payload");
                }
                break;
            case 800:
                roleLevel=value;
                if(!value.equals("1")){
                    setUserInfo(false);
                };
                break;
            case 801:
                // 延迟提交创建角色信息
                mBackKeyHandler.removeCallbacks(submitCreateRoleRunnable);
                mBackKeyHandler.postDelayed(submitCreateRoleRunnable, 30000);
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.i(TAG, "quick onKeyDown()");
            // If the channel supplies its own exit dialog, exit is called at once. Otherwise the
            // game's dialog asks first, and only its positive button calls exit. In both cases the
            // ExitNotifier's success closes the game.
            if (QuickSDK.getInstance().isShowExitDialog()) {
                // 显示渠道自定义退出弹窗
                Sdk.getInstance().exit(gameActive);
            } else {
                // 游戏自定义退出弹窗
                new AlertDialog.Builder(gameActive)
                        .setTitle("退出")
                        .setMessage("是否退出游戏?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Sdk.getInstance().exit(gameActive);
                            }
                        }).setNegativeButton("取消", null).show();
            }

            // Back is handled here without calling super, so the base class's key handling never
            // runs for this key.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    ////////////////////////////life cycle
    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Sdk.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("test", "onResume");
        Sdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Sdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        Log.i("Ogre", "quick onDestroy");
        // Cancels any pending role-create submission so it cannot run after destruction. Clearing
        // gameActive makes getInstanceMe return null from then on.
        mBackKeyHandler.removeCallbacks(submitCreateRoleRunnable);
        isLogin=false;
        gameActive=null;
        Sdk.getInstance().onDestroy(this);
        super.onDestroy();
    }

    /**
     * A single instance, so that removeCallbacks in setStringValue and onDestroy cancels exactly
     * what was posted.
     */
    private final Runnable submitCreateRoleRunnable = new Runnable() {
        @Override
        public void run() {
            setUserInfo(true);
        }
    };

    // 用户id格式: uid#versionCode#versionName
    private String buildGameUserId(String userId){
        // uid "abc" with versionCode 12 and versionName "1.2" gives "abc#12#1.2". If the package
        // lookup throws, code 0 and name "" give "abc#0#", and a null uid gives "#12#1.2".
        String struserId="";
        if (userId==null){
            userId="";
        }
        int qkGamePkgVerCode=0;
        String qkGamePkgVerName="";
        try {
            String ogreGamePkg = getApplicationContext().getPackageName();
            PackageInfo info = getApplicationContext().getPackageManager().getPackageInfo(ogreGamePkg, 0);
            qkGamePkgVerCode = info.versionCode;
            qkGamePkgVerName =info.versionName;
        } catch (Exception e) {
            Log.i(TAG, "exception on get package version "+e.toString());
        }
        struserId=userId+"#"+qkGamePkgVerCode+"#"+qkGamePkgVerName;
        return  struserId;
    }

   private static void logSensitive(String message) {
        if (LOG_SENSITIVE) {
            Log.i("ogre", message);
        }
    }

    public void getUserName(String s) {
    }
}
