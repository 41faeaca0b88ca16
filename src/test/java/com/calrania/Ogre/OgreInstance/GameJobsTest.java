package com.calrania.Ogre.OgreInstance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.ixmevel.jg.Screen;
import com.quicksdk.User;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The game's jobs, run as the launcher and the engine would run them. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    private final Screen screen = new Screen();
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream console;

    @Before
    public void setUp() {
        OgreJNILib.calls.clear();
        console = System.out;
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void tearDown() {
        System.setOut(console);
    }

    private QuDaoActivity startGame() {
        QuDaoActivity game = screen.launch(QuDaoActivity.class, new Intent());
        screen.settle(100);
        return game;
    }

    private boolean engineGot(String call) {
        for (String c : new ArrayList<>(OgreJNILib.calls)) {
            if (c.startsWith(call)) {
                return true;
            }
        }
        return false;
    }

    private String loginData() {
        for (String c : OgreJNILib.calls) {
            if (c.startsWith("setLoginDataFromQuDaoServerByteArray")) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void splashAsksPrivacyOnceThenOpensTheGame() {
        screen.launch(SplashActivity.class, new Intent());
        screen.settle(1500);
        assertTrue(Screen.tap("同意"));
        screen.settle(100);
        assertTrue(screen.top() instanceof QuDaoActivity);
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("wh1Py", Context.MODE_PRIVATE).getInt("wh1Privacy", 0));

        SplashActivity again = screen.launch(SplashActivity.class, new Intent());
        screen.settle(1500);
        assertNull(Screen.find("同意"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void decliningPrivacyClosesWithoutTheGame() {
        SplashActivity splash = screen.launch(SplashActivity.class, new Intent());
        screen.settle(1500);
        assertTrue(Screen.tap("不同意"));
        screen.settle(100);
        assertTrue(splash.isFinishing());
        assertEquals(1, screen.activities.size());
    }

    @Test
    public void blackSplashGoesStraightToTheGame() {
        screen.launch(ZhonggaoActivity.class, new Intent());
        screen.settle(1500);
        assertTrue(screen.top() instanceof QuDaoActivity);
    }

    @Test
    public void gameScreenHandsDeviceInfoAndChannelToTheEngine() {
        QuDaoActivity game = startGame();
        assertTrue(engineGot("nativeSetDeviceInfomation("));
        assertTrue(engineGot("nativeSetExternalAssetPath("));
        assertTrue(engineGot("setQuDao(ogre|QUICKUSER|sdkui|qudaochongzhi)"));
        assertTrue(game.mView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, OgreInstanceActivity.mLinearLayoutView.getVisibility());
    }

    @Test
    public void loginHandsTheChannelUserToTheEngine() {
        QuDaoActivity game = startGame();
        game.openSDKLogin();
        screen.settle(100);
        assertTrue(Screen.tap("登录"));
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        assertNull(loginData());

        Screen.type("alice");
        Screen.tap("登录");
        screen.settle(100);
        String data = loginData();
        assertNotNull(data);
        assertTrue(data, data.matches("setLoginDataFromQuDaoServerByteArray\\(\\[username,qk\\w+#38#1\\.1\\.29,password,\\w+\\], 0\\)"));

        OgreJNILib.calls.clear();
        game.openSDKLogin();
        screen.settle(100);
        assertEquals(data, loginData());
        assertNull(Screen.find("登录"));
    }

    @Test
    public void logoutAndSwitchingAccountReachTheEngine() {
        QuDaoActivity game = startGame();
        game.openSDKLogin();
        screen.settle(100);
        Screen.type("alice");
        Screen.tap("登录");
        screen.settle(100);

        game.logOut();
        screen.settle(100);
        assertTrue(engineGot("changeZhangHao()"));
        assertFalse(QuDaoActivity.isLogin);

        OgreJNILib.calls.clear();
        User.getInstance().switchAccount(game);
        screen.settle(100);
        Screen.type("bob");
        Screen.tap("登录");
        screen.settle(100);
        assertTrue(engineGot("changeZhangHao()"));
        assertNull(loginData());
        game.openSDKLogin();
        screen.settle(100);
        assertTrue(loginData().contains("qk" + Integer.toHexString("bob".hashCode()) + "#38#1.1.29"));
    }

    @Test
    public void payHandsTheOrderToTheChannelAndIsAnsweredUnpaid() {
        QuDaoActivity game = startGame();
        game.pay(1280, "order-1");
        screen.settle(100);
        String out = printed.toString();
        assertTrue(out, out.contains("pay order order-1 官银 id=640两官银 desc=640两官银 count=1 amount=12.8 extras=calrania"));
        assertTrue(out.contains("pay answered: unpaid"));
    }

    @Test
    public void roleReportsFollowTheirFlags() {
        QuDaoActivity game = startGame();
        game.setStringValue("Hero@x", 1);
        game.setStringValue("7@1001@5", 2);
        assertTrue(printed.toString().contains("update role: role server=7/7 id=1001 name=Hero level=5"));

        printed.reset();
        game.setStringValue("1", 800);
        assertFalse(printed.toString().contains("update role"));
        game.setStringValue("9", 800);
        assertTrue(printed.toString().contains("level=9"));

        game.setStringValue("7@1002", 2);
        assertTrue(printed.toString().contains("id=1002 name=Hero level=1"));

        printed.reset();
        game.setStringValue("", 801);
        screen.passTime(29000);
        assertFalse(printed.toString().contains("create role"));
        screen.passTime(1500);
        assertTrue(printed.toString().contains("create role: role server=7/7 id=1002"));
    }

    @Test
    public void backAsksFirstAndYesEndsTheGame() {
        QuDaoActivity game = startGame();
        Screen.back();
        screen.settle(100);
        assertNotNull(Screen.find("是否退出游戏?"));
        Screen.tap("取消");
        screen.settle(100);
        assertFalse(game.isFinishing());

        Screen.back();
        screen.settle(100);
        Screen.tap("确定");
        screen.settle(100);
        assertTrue(engineGot("destroy()"));
    }

    @Test
    public void inputPanelHandsTheTypedTextToTheEngine() throws Exception {
        startGame();
        OgreInstanceActivity.openIMEKeyboard("hi", OgreInstanceActivity.INPUTTYPE_PASSWORD, 6);
        screen.settle(100);
        assertEquals(View.VISIBLE, OgreInstanceActivity.mLinearLayoutView.getVisibility());
        assertEquals("hi", OgreInstanceActivity.mEditText.getText().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, OgreInstanceActivity.mEditText.getInputType());
        Screen.type("secret-too-long");
        assertEquals("secret", OgreInstanceActivity.mEditText.getText().toString());

        OgreInstanceActivity.mButton.performClick();
        for (int i = 0; i < 100 && !engineGot("keyBordInputFinsh"); i++) {
            Thread.sleep(20);
        }
        screen.settle(100);
        assertTrue(engineGot("keyBordInputFinsh(secret)"));
        assertEquals(View.GONE, OgreInstanceActivity.mLinearLayoutView.getVisibility());

        // Enter's key down and key up hand the text over once
        OgreJNILib.calls.clear();
        OgreInstanceActivity.mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        OgreInstanceActivity.mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Thread.sleep(300);
        screen.settle(100);
        assertEquals(OgreJNILib.calls.toString(), 1, new ArrayList<>(OgreJNILib.calls).stream().filter(c -> c.startsWith("keyBordInputFinsh")).count());
    }

    @Test
    public void glyphsAreDrawnWithTheAssetFont() {
        startGame();
        int width = OgreBitmap.getCharWidth("官");
        assertTrue(width > 0);
        OgreBitmap.DrawCharToC("官");
        String call = OgreJNILib.calls.get(OgreJNILib.calls.size() - 1);
        assertTrue(call, call.startsWith("nativeInitBitmapDC(" + width + "x"));
        assertFalse(call, call.contains(", 0 inked"));
        OgreBitmap.DrawCharToC("");
        assertTrue(OgreJNILib.calls.get(OgreJNILib.calls.size() - 1).startsWith("nativeInitBitmapDC(24x"));
    }

    @Test
    public void engineUtilitiesDoWhatTheyAsk() {
        QuDaoActivity game = startGame();
        Application app = RuntimeEnvironment.getApplication();
        OgreInstanceActivity.saveClipBoard("gift-123");
        assertEquals("gift-123", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());

        game.openURL("http://127.0.0.1/news");
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/news", view.getDataString());

        game.runApplicationByPackageName("com.other", "com.other.Main", "k", "v");
        Intent run = shadowOf(app).getNextStartedActivity();
        assertEquals("com.other.Main", run.getComponent().getClassName());
        assertEquals("v", run.getStringExtra("k"));

        assertTrue(game.isApplicationInstalledByPackageName("com.ixmevel.jg"));
        assertFalse(game.isApplicationInstalledByPackageName("com.other"));

        assertFalse(game.haveSpecialChar("abc_1"));
        assertTrue(game.haveSpecialChar("a b"));
        assertTrue(game.haveSpecialChar("好，的"));

        OgreInstanceActivity.generateOBBPath();
        assertTrue(engineGot("setOBBPath("));
        assertTrue(OgreJNILib.calls.get(OgreJNILib.calls.size() - 1).endsWith("/Android/obb/com.ixmevel.jg/main.38.com.ixmevel.jg.obb)"));

        OgreInstanceActivity.InstallApk("https://127.0.0.1/update.apk");
        ShadowLooper.idleMainLooper();
        assertEquals("https://127.0.0.1/update.apk", shadowOf(app).getNextStartedActivity().getDataString());
        OgreInstanceActivity.InstallApk("/sdcard/update.apk");
        ShadowLooper.idleMainLooper();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(game.isFinishing());
    }

    @Test
    public void microphonePermissionIsAskedThenExplained() {
        QuDaoActivity game = startGame();
        assertFalse(OgreInstanceActivity.checkAudioPermission());
        screen.settle(100);
        assertTrue(Screen.tap("确定"));
        screen.settle(100);
        assertEquals(2, shadowOf(game).getLastRequestedPermission().requestCode);

        game.onRequestPermissionsResult(2, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        screen.settle(100);
        assertTrue(Screen.tap("去设置"));
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(OgreInstanceActivity.checkAudioPermission());
    }

    @Test
    public void fatalNoticeStopsRenderingAndShowsItsMessage() {
        QuDaoActivity game = startGame();
        game.showTuiChuAlertDialogAndZanTing("服务器维护中", "关闭", 0);
        screen.settle(100);
        assertNotNull(Screen.find("服务器维护中"));
        assertNotNull(Screen.find("关闭"));
    }

    @Test
    public void webPageDialogLoadsItsPage() {
        QuDaoActivity game = startGame();
        new WebViewDialog(game, "http://127.0.0.1/notice").show();
        screen.settle(100);
        List<WebView> pages = new ArrayList<>();
        collect(Screen.topRoot(), pages);
        assertEquals(1, pages.size());
        assertEquals("http://127.0.0.1/notice", shadowOf(pages.get(0)).getLastLoadedUrl());
    }

    private static void collect(View v, List<WebView> out) {
        if (v instanceof WebView) {
            out.add((WebView) v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
