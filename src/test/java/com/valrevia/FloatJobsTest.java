package com.valrevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmevel.jg.Screen;
import com.valrevia.activity.GameSliderBarActivityV2;
import com.valrevia.activity.TempActivty;
import com.valrevia.callback.QGCallBack;
import com.valrevia.constant.Constant;
import com.valrevia.dialog.ShareDialog;
import com.valrevia.entity.Gift;
import com.valrevia.example.ExampleActivity;
import com.valrevia.floatview.CGSetFloatView;
import com.valrevia.floatwindow.FloatingView;
import com.valrevia.manager.AssistangFloatViewManager;
import com.valrevia.manager.FloatViewManager;
import com.valrevia.manager.NutInitManager;
import com.valrevia.manager.NutLoginManager;
import com.valrevia.manager.SliderBarV2Manager;
import com.valrevia.utils.QGSdkUtils;
import com.valrevia.view.AdFloatView;
import com.valrevia.view.FloatingWidget;
import com.valrevia.view.VoucherFloatView;
import com.valrevia.view.VoucherFloatViewGreen;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The SDK float ball and user centre, the gift floats, the assistant, the cloud-game float, sharing. */
@RunWith(RobolectricTestRunner.class)
public class FloatJobsTest extends SdkTestBase {

    /** The floats (and the login manager that names their activity) are singletons that outlive a test's activity. */
    @Before
    public void forgetFloats() throws Exception {
        for (String name : new String[] {"floatwindow.FloatingView", "floatwindow.VoucherGuideFloatingView",
                "floatwindow.VoucherRemoveFloatingView", "manager.QGFloatViewManager", "manager.SliderBarV2Manager",
                "manager.AssistangFloatViewManager", "manager.FloatViewManager", "manager.CGFloatViewManager",
                "manager.VoucheDeleteViewManager", "manager.NutLoginManager"}) {
            Class<?> type = Class.forName("com.valrevia." + name);
            for (java.lang.reflect.Field f : type.getDeclaredFields()) {
                if (f.getType() == type && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    @After
    public void logoutAgain() {
        // the SDK keeps the post-login notice in static fields
        Constant.noticeShowNode = 0;
        if (Constant.logined) {
            NutLoginManager.getInstance().logout(host);
        }
    }

    /** An account login through the example's buttons and the SDK's login screen. */
    private void login() {
        server.addAccount("player1", "secret1");
        // the storage rationale was answered before: the SDK goes straight to its login screen
        QGSdkUtils.saveString(host, "doNotAskAgain", "1");
        tap("login");
        List<EditText> fields = new ArrayList<>();
        collectFields(Screen.topRoot(), fields);
        fields.get(0).setText("player1");
        fields.get(1).setText("secret1");
        tap("登录");
        screen.settle(800);
        assertTrue(out(), out().contains("login onSuccess"));
    }

    private static void collectFields(View v, List<EditText> into) {
        if (v instanceof EditText && v.isShown()) {
            into.add((EditText) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectFields(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    private static WebView findWeb(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWeb(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    @Test
    public void floatBallAfterLoginOpensTheUserCentre() throws Exception {
        tap("init");
        // nobody logged in: no ball
        NutManager.showFloat(true);
        screen.settle(50);
        assertNull(Screen.find("用户中心"));
        login();
        View ball = Screen.find("用户中心");
        assertNotNull(screen.describe(), ball);
        tap("float ball");
        assertFalse(ball.isShown());
        tap("float ball");
        assertTrue(ball.isShown());

        tap("用户中心");
        Activity top = screen.top();
        assertTrue(screen.describe(), top instanceof GameSliderBarActivityV2);
        WebView page = findWeb(top.getWindow().getDecorView());
        assertNotNull(page);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("/h5/userCenter?") && url.contains("uid="));

        SliderBarV2Manager.getInstance(null).callJsFunc(new JSONObject().put("action", "ping"));
        screen.settle(50);
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("\"action\":\"ping\""));

        // the page asks for the pay password: the screen shows its amount and hands the digits back
        page(page, "payPassword", "{\"payType\":173,\"amount\":6.5}");
        View pay = screen.top().getWindow().getDecorView();
        assertTrue(screen.describe(), ((TextView) byId(pay, "qg_sdkcoins_amount")).getText().toString().endsWith("6.50"));
        ((EditText) byId(pay, "qg_sdkcoins_edit")).setText("123456");
        screen.settle(300);
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("\"password\":\"123456\""));
        tap("×");
        assertTrue(screen.top() instanceof ExampleActivity);
    }

    @Test
    public void afterLoginTheNoticeForThatNodeOpens() throws Exception {
        server.addNotice("2", "开服公告", server.getHost() + "/notice.html", 1, null, null, null);
        tap("init");
        NutInitManager.getInstance().gainNotice(host, new QGCallBack() {
            @Override
            public void onSuccess() {
                System.out.println("[test] notice checked");
            }

            @Override
            public void onFailed(String message) {
                System.out.println("[test] notice failed " + message);
            }
        });
        screen.settle(300);
        assertTrue(out(), out().contains("[test] notice checked"));
        login();
        Activity top = screen.top();
        assertTrue(screen.describe(), top instanceof TempActivty);
        assertEquals("notice", top.getIntent().getStringExtra("from"));
        page(findWeb(top.getWindow().getDecorView()), "closeNotice", null);
        assertTrue(top.isFinishing());
    }

    private static List<Gift> gifts() {
        List<Gift> gifts = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            Gift gift = new Gift();
            gift.setId("g" + i);
            gift.setName("新手礼包" + i);
            gift.setCode("CODE-" + i);
            gifts.add(gift);
        }
        return gifts;
    }

    /** Taps the view whose id has this name inside the row that shows the text. */
    private static void tapInRow(String text, String idName) {
        View v = Screen.find(text);
        while (!(v.getParent() instanceof android.widget.ListView)) {
            v = (View) v.getParent();
        }
        v.findViewById(QGSdkUtils.getResId(v.getContext(), "R.id." + idName)).performClick();
    }

    @Test
    public void giftFloatListsCopiesMarksGuidesAndCloses() {
        tap("init");
        login();
        NutManager.hideFloat();
        List<Gift> gifts = gifts();
        FloatingView.get(host).add(gifts);
        screen.settle(100);
        assertNotNull(screen.describe(), Screen.find("新手礼包2"));

        // the two-step guide, the first time only
        assertTrue(Screen.tap("下一步"));
        assertNotNull(Screen.find("4. 点击“关闭”可收起礼包窗口"));
        assertTrue(Screen.tap("开始使用"));
        screen.settle(50);
        assertNull(Screen.find("开始使用"));

        tapInRow("CODE-1", "rl_copy_code");
        screen.settle(50);
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("礼包码已复制到剪切板", ShadowToast.getTextOfLatestToast());

        tapInRow("CODE-2", "rl_check");
        screen.settle(500);
        assertTrue(out(), out().contains("/v1/user/changeGiftStatus"));
        assertTrue(gifts.get(1).isChecked());
        assertEquals("标记成功", ShadowToast.getTextOfLatestToast());
        tapInRow("CODE-2", "rl_check");
        screen.settle(500);
        assertFalse(gifts.get(1).isChecked());
        assertEquals("取消标记", ShadowToast.getTextOfLatestToast());

        assertTrue(Screen.tap("关闭"));
        screen.settle(50);
        assertNull(Screen.find("新手礼包2"));
        assertTrue(Screen.find("用户中心").isShown());

        // the guide is not shown again
        FloatingView.get(host).add(gifts());
        screen.settle(50);
        assertNotNull(Screen.find("新手礼包2"));
        assertNull(Screen.find("下一步"));
    }

    @Test
    public void markingFailsWithoutAnAccount() {
        List<Gift> gifts = gifts();
        gifts.get(0).setChecked(true);
        showGiftFloat(gifts);
        tapInRow("CODE-1", "rl_check");
        screen.settle(500);
        assertEquals("标记失败", ShadowToast.getTextOfLatestToast());
        assertTrue(gifts.get(0).isChecked());
    }

    @Test
    public void giftFloatShowsTheLatestListAndKeepsItsSizeOnAnotherScreen() {
        showGiftFloat(gifts());
        List<Gift> other = gifts().subList(0, 1);
        other.get(0).setName("首充礼包");
        FloatingView.get(host).add(other);
        screen.settle(100);
        assertNotNull(screen.describe(), Screen.find("首充礼包"));
        assertNull(screen.describe(), Screen.find("新手礼包2"));

        Activity next = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        FloatingView.get(host).attach(next);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, FloatingView.get(host).getView().getLayoutParams().width);
    }

    /** After init, the gift float on the host with these gifts, its guide already seen. */
    private void showGiftFloat(List<Gift> gifts) {
        tap("init");
        QGSdkUtils.saveString(host, "isGuideShow", "1");
        FloatingView.get(host).attach(host);
        FloatingView.get(host).add(gifts);
        screen.settle(100);
    }

    private static void drag(View v, float fromX, float fromY, float toX, float toY) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            float x = fromX + (toX - fromX) * i / 5;
            float y = fromY + (toY - fromY) * i / 5;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x, y, 0));
        }
    }

    private static void release(View v, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xhdpi")
    public void draggingTheGiftFloatShowsTheDeleteTargetAndDroppingThereRemovesIt() {
        showGiftFloat(gifts());
        View floatView = FloatingView.get(host).getView();
        // a short drag away from the bottom: the target shows, the float stays
        drag(floatView, 10, 10, 10, 60);
        screen.settle(50);
        assertNotNull(Screen.find("拖到此处移除"));
        release(floatView, 10, 60);
        screen.settle(50);
        assertNull(Screen.find("拖到此处移除"));
        assertNotNull(Screen.find("新手礼包1"));
        // down to the bottom and let go there
        drag(floatView, 10, 10, 10, 2000);
        screen.settle(50);
        assertNotNull(Screen.find("拖到此处移除"));
        release(floatView, 10, 2000);
        screen.settle(50);
        assertNull(Screen.find("拖到此处移除"));
        assertNull(Screen.find("新手礼包1"));
    }

    @Test
    public void giftFloatVariantsShowAndClose() {
        tap("init");
        // FloatingWidget: a window with the gift list and the guide; dragged low the delete target
        // shows, and let go there it is gone
        new FloatingWidget(host, gifts());
        screen.settle(50);
        assertNotNull(Screen.find("新手礼包1"));
        assertTrue(Screen.tap("知道了"));
        View move = Screen.find("新手礼包1").getRootView()
                .findViewById(QGSdkUtils.getResId(host, "R.id.nut_view_move"));
        drag(move, 50, 50, 50, 350);
        assertNotNull(Screen.find("拖到此处关闭"));
        release(move, 50, 350);
        screen.settle(50);
        assertNull(Screen.find("拖到此处关闭"));
        assertNull(Screen.find("新手礼包1"));

        // VoucherFloatView: the list whose mark box marks, with its close button, or the guide that a touch closes
        List<Gift> gifts = gifts();
        new VoucherFloatView(host, "first", gifts);
        screen.settle(50);
        tapInRow("CODE-2", "rl_check");
        assertTrue(gifts.get(1).isChecked());
        assertTrue(Screen.tap("关闭"));
        assertNull(Screen.find("新手礼包2"));
        new VoucherFloatView(host, "guide", gifts());
        screen.settle(50);
        touchTop("拖到此处隐藏加速球");

        // VoucherFloatViewGreen: the resizable panel until hidden (its guide is a copy of VoucherFloatView's)
        VoucherFloatViewGreen green = new VoucherFloatViewGreen(host, "first", 300, 400);
        screen.settle(50);
        assertNotNull(Screen.find("我的礼包"));
        // a resize handle dragged past the panel's size keeps it at its smallest, 100 x 50
        View right = byId(Screen.find("我的礼包").getRootView(), "nut_float_view_right");
        drag(right, 10, 10, -2000, -2000);
        ViewGroup.LayoutParams size = right.getRootView().getLayoutParams();
        assertEquals(100, size.width);
        assertEquals(50, size.height);
        green.hideFloatView();
        assertNull(Screen.find("我的礼包"));

        // the speed tool's copy of the delete target, on the same layout
        com.alpha.runes.floatwindow.VoucherRemoveFloatingView.get(host).attach(host).add().startAnim();
        assertNotNull(Screen.find("拖到此处移除"));
        com.alpha.runes.floatwindow.VoucherRemoveFloatingView.get(host).remove();
        screen.settle(50);
        assertNull(Screen.find("拖到此处移除"));

        // AdFloatView: the picture with a close mark
        new AdFloatView(host);
        screen.settle(50);
        assertNotNull(Screen.find("活动图片"));
        assertTrue(Screen.tap("关闭"));
        assertNull(Screen.find("活动图片"));
    }

    /** Touches the top window, which shows the text, and sees it go. */
    private static void touchTop(String text) {
        assertNotNull(Screen.find(text));
        View guide = Screen.find(text);
        while (guide.getParent() instanceof View) {
            guide = (View) guide.getParent();
        }
        long t = android.os.SystemClock.uptimeMillis();
        guide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertNull(Screen.find(text));
    }

    private static View byId(View root, String name) {
        return root.findViewById(QGSdkUtils.getResId(root.getContext(), "R.id." + name));
    }

    /** A tap on the assistant ball opens the user centre on the page it names. */
    private String tapAssistant() {
        View ball = Screen.find("助手").getRootView();
        View move = byId(ball, "nut_view_move");
        long t = android.os.SystemClock.uptimeMillis();
        move.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        move.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        screen.settle(100);
        assertNull(Screen.find("助手"));
        Activity top = screen.top();
        assertTrue(screen.describe(), top instanceof GameSliderBarActivityV2);
        String url = shadowOf(findWeb(top.getWindow().getDecorView())).getLastLoadedUrl();
        top.finish();
        screen.settle(50);
        return url;
    }

    @Test
    public void assistantBallOpensTheSpeedOrReminderPageAndClosesToTheSdkFloat() {
        server.setRemind("voucher", 1);
        tap("init");
        login();
        AssistangFloatViewManager assistant = AssistangFloatViewManager.getInstance();
        assistant.init(host);
        screen.settle(100);
        assertNull(Screen.find("助手"));
        assistant.show("加速已开启", 1);
        screen.settle(100);
        assertTrue(assistant.isShowing());
        assertNotNull(Screen.find("加速已开启"));
        assertNull(Screen.find("用户中心"));

        assertTrue(tapAssistant().contains("showGift=speed"));
        assertTrue(host.getSharedPreferences("nutgame_sdk", 0).getBoolean("alphaSpeed", false));

        assistant.show("有新的提醒", 0);
        screen.settle(100);
        assertTrue(tapAssistant().contains("showGift=voucher"));

        assistant.show("有新的提醒", 0);
        screen.settle(100);
        byId(Screen.find("助手").getRootView(), "nut_rl_close").performClick();
        screen.settle(50);
        assertNull(Screen.find("助手"));
        assertTrue(assistant.isClosed());
        assertTrue(Screen.find("用户中心").isShown());

        assistant.show("加速已开启", 1);
        screen.settle(100);
        assistant.destroy();
        assertNull(Screen.find("助手"));
        assertFalse(AssistangFloatViewManager.getInstance().isShowing());
    }

    @Test
    public void cloudGameSettingsReachTheListenerAndHideAfterFiveSeconds() {
        FloatViewManager.getInstance().showFloatView(host);
        screen.settle(50);
        final List<Integer> clicks = new ArrayList<>();
        FloatViewManager.getInstance().getFloatView().setOnFloatClickListener(new CGSetFloatView.OnFloatClickListener() {
            @Override
            public void onIconClick(int index) {
                clicks.add(index);
            }
        });
        assertTrue(Screen.tap("退出云游戏"));
        assertTrue(Screen.tap("高清"));
        assertNotNull(Screen.find("标清"));
        assertTrue(Screen.tap("下载游戏"));
        assertTrue(Screen.tap("联系客服"));
        assertEquals(java.util.Arrays.asList(1, 2, 3, 4), clicks);

        screen.passTime(4000);
        assertNotNull(Screen.find("联系客服"));
        // a touch holds it, letting go gives it five seconds again
        View panel = FloatViewManager.getInstance().getFloatView().getView();
        long t = android.os.SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        screen.passTime(6000);
        assertNotNull(Screen.find("联系客服"));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        screen.passTime(5100);
        assertNull(Screen.find("联系客服"));
        // the cloud-game ball comes back; a tap on it opens the settings again, still with the host's listener
        assertTrue(Screen.tap("云设置"));
        assertTrue(Screen.tap("退出云游戏"));
        assertEquals(java.util.Arrays.asList(1, 2, 3, 4, 1), clicks);
    }

    @Test
    public void shareDialogSharesToWeChatQqOrCopiesTheLink() throws Exception {
        JSONObject share = new JSONObject().put("title", "来玩").put("desc", "一起玩")
                .put("link", "https://example.com/play").put("imgUrl", server.getHost() + "/share.png");
        new ShareDialog.Builder(host).setShareLink(share).show();
        screen.settle(700);
        assertNotNull(Screen.find("朋友圈"));
        tap("微信");
        assertEquals("未检测到微信应用，请先安装微信应用", ShadowToast.getTextOfLatestToast());
        assertNull(Screen.find("朋友圈"));

        // with WeChat there, the open SDK registers the app and hands WeChat the page
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        shadowOf(host.getPackageManager()).installPackage(pkg("com.tencent.mm"));
        for (String entry : new String[] {"微信", "朋友圈"}) {
            new ShareDialog.Builder(host).setShareLink(share).show();
            screen.settle(700);
            assertTrue(Screen.tap(entry));
            Intent toWeChat = app.getNextStartedActivity();
            assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
            String sent = toWeChat.getExtras().toString();
            assertTrue(sent, sent.contains("https://example.com/play") && sent.contains("来玩"));
            assertTrue(sent, sent.contains("_wxapi_sendmessagetowx_req_scene=" + (entry.equals("微信") ? 0 : 1)));
            screen.settle(50);
        }
        assertEquals("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER",
                app.getBroadcastIntents().get(0).getAction());

        // QQ through its SDK: without QQ a toast, with it the share goes out
        new ShareDialog.Builder(host).setShareLink(share).show();
        screen.settle(700);
        tap("QQ");
        assertEquals("未检测到QQ应用，请先安装QQ应用", ShadowToast.getTextOfLatestToast());
        shadowOf(host.getPackageManager()).installPackage(pkg("com.tencent.mobileqq"));
        new ShareDialog.Builder(host).setShareLink(share).show();
        screen.settle(700);
        tap("QQ");
        assertEquals(1, ShadowLog.getLogsForTag("onComplete测试").size());

        new ShareDialog.Builder(host).setShareLink(share).show();
        screen.settle(700);
        tap("复制链接");
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.com/play", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        assertNull(Screen.find("复制链接"));
    }

    private static android.content.pm.PackageInfo pkg(String name) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = name;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = name;
        return info;
    }
}
