package com.valrevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixmevel.jg.Screen;
import com.valrevia.activity.AnnouncementActivty;
import com.valrevia.activity.NoticeActivity;
import com.valrevia.activity.QGWebActivity;
import com.valrevia.callback.QGCallBack;
import com.valrevia.dialog.ToInstallDialog;
import com.valrevia.manager.NutInitManager;
import com.valrevia.plugin.PluginManager;
import com.valrevia.plugin.PluginNode;
import com.valrevia.utils.QGSdkUtils;
import com.valrevia.view.PrivaceDialog_Bak;
import com.valrevia.view.PrivaceDialog_New;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The SDK screens around init. */
@RunWith(RobolectricTestRunner.class)
public class InitScreensTest extends SdkTestBase {
    private final List<String> told = new ArrayList<>();

    /** A new run of the program: no init manager of the last test (no exit prompt up). */
    @Before
    public void newInitManager() {
        NutInitManager.getInstance().destroy();
    }

    private QGCallBack recorder() {
        return new QGCallBack() {
            @Override
            public void onSuccess() {
                told.add("onSuccess");
            }

            @Override
            public void onFailed(String message) {
                told.add("onFailed " + message);
            }
        };
    }

    private void init() {
        tap("init");
        awaitPrinted("init onSuccess");
    }

    /** What the notice page's script does. */
    private void page(Activity act, String action, String params) throws Exception {
        page(find(act.getWindow().getDecorView(), WebView.class), action, params);
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void installApp(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    // ---------------- before-login notice ----------------

    @Test
    public void beforeLoginNoticeShowsItsPageWhoseBridgeLeadsToLogin() throws Exception {
        installApp("com.tencent.mobileqq");
        server.addNotice("1", "开服公告", "http://127.0.0.1:1/notice", 3, null, null, null);
        init();
        NutInitManager.getInstance().gainNotice(host, recorder());
        screen.settle(600);
        assertTrue(out(), out().contains("/v1/system/getNotice"));
        Activity page = screen.top();
        assertTrue(String.valueOf(page), page instanceof AnnouncementActivty);
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:1/notice/theme/"));

        page(page, "QQ_joinGroup", "{\"key\":\"grp42\"}");
        assertTrue(out(), out().contains("dat=mqqopensdkapi://bizAgent/"));
        page(page, "openUrl", "{\"url\":\"http://example.org/event\"}");
        assertTrue(out(), out().contains("dat=http://example.org/"));
        assertSame(page, screen.top());

        page(page, "closeNotice", "{\"dontShow\":true}");
        assertTrue(page.isFinishing());
        assertTrue(out(), out().contains("/v1/productStatus"));
        assertEquals("true", QGSdkUtils.getString(host, "dontShow"));
        assertNotNull(screen.describe(), Screen.find("同意"));  // the login's storage rationale
        assertTrue(told.isEmpty());

        // "don't show again" holds for today: the next call goes to the status gate and on
        Screen.tap("拒绝");
        screen.settle(400);
        NutInitManager.getInstance().gainNotice(host, recorder());
        screen.settle(600);
        assertFalse(screen.top() instanceof AnnouncementActivty);
        assertEquals("[onSuccess]", told.toString());
    }

    @Test
    public void twoBeforeLoginNoticesEachShowTheirOwnPage() throws Exception {
        server.addNotice("1", "开服公告", "http://127.0.0.1:1/first", 3, null, null, null);
        server.addNotice("1", "活动公告", "http://127.0.0.1:1/second", 3, null, null, null);
        init();
        NutInitManager.getInstance().gainNotice(host, recorder());
        screen.settle(600);
        List<String> pages = new ArrayList<>();
        for (org.robolectric.android.controller.ActivityController<?> c : screen.activities) {
            if (c.get() instanceof AnnouncementActivty) {
                pages.add(shadowOf(find(c.get().getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
            }
        }
        assertEquals("[http://127.0.0.1:1/first/theme/FF7A00, http://127.0.0.1:1/second/theme/FF7A00]", pages.toString());

        // a page may close its notice without params
        Activity top = screen.top();
        page(top, "closeNotice", null);
        assertTrue(top.isFinishing());
    }

    @Test
    public void noticeForAnotherVersionOrAFailedRequestLetsInitGoOn() {
        server.addNotice("1", "版本公告", "http://127.0.0.1:1/notice", 3, null, "9.9.9", null);
        init();
        NutInitManager.getInstance().gainNotice(host, recorder());
        screen.settle(600);
        assertFalse(screen.top() instanceof AnnouncementActivty);
        server.stop();
        server = null;
        NutInitManager.getInstance().gainNotice(host, recorder());
        awaitPrinted("nothing");
        assertEquals("[onSuccess, onSuccess]", told.toString());
    }

    // ---------------- product status gate ----------------

    @Test
    public void openGameGoesOnAndReservationShowsItsOverlayWithTheAppButton() {
        init();
        NutInitManager.getInstance().getProductStatus(recorder());
        screen.settle(500);
        // reservation without the open window goes on too
        server.setProductStatus(1);
        server.setAppLink("http://127.0.0.1:1/box.apk");
        server.setProductInfo("eventTime", "");
        NutInitManager.getInstance().getProductStatus(recorder());
        screen.settle(500);
        server.setProductInfo("eventTime", "1893456000");
        NutInitManager.getInstance().getProductStatus(recorder());
        screen.settle(500);
        assertEquals("[onSuccess, onSuccess, onSuccess]", told.toString());

        server.setProductInfo("sdkOpenWindowStatus", "1");
        server.setProductInfo("sdkOpenWindowType", "1");
        NutInitManager.getInstance().getProductStatus(recorder());
        screen.settle(500);
        assertEquals(3, told.size());
        assertNotNull(screen.describe(), Screen.find(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(1893456000000L)));
        // no game box installed: the install dialog, whose button opens the app link
        tap("前往App");
        assertNotNull(screen.describe(), Screen.find("当前未安装该应用，是否前往下载？"));
        tap("前往下载");
        assertTrue(out(), out().contains("act=android.intent.action.VIEW dat=http://127.0.0.1:1/"));
    }

    @Test
    public void reservationButtonOpensTheGameBoxWhenInstalled() {
        server.setAppAuthInfo("appPackage", "com.nut.box");
        installApp("com.nut.box");
        server.setProductStatus(-1);
        server.setProductInfo("sdkOpenWindowStatus", "1");
        server.setProductInfo("sdkOpenWindowType", "3");
        server.setProductInfo("sdkOpenWindowImg", "http://127.0.0.1:1/open.png");
        init();
        NutInitManager.getInstance().getProductStatus(recorder());
        screen.settle(500);
        assertNotNull(screen.describe(), Screen.find("分享"));
        View image = Screen.topRoot().findViewById(QGSdkUtils.getResId(host, "R.id.nut_iv_customer_img"));
        assertTrue(image.isShown());
        image.performClick();
        screen.settle(300);
        assertTrue(out(), out().contains("dat=nutgame://game/"));
        assertTrue(told.isEmpty());
    }

    @Test
    public void reservationJoinGroupButtonOpensQq() {
        installApp("com.tencent.mobileqq");
        server.setProductStatus(1);
        server.setProductInfo("sdkOpenWindowStatus", "1");
        server.setProductInfo("sdkOpenWindowType", "2");
        init();
        NutInitManager.getInstance().getProductStatus(recorder());
        screen.settle(500);
        tap("一键加群");
        assertTrue(out(), out().contains("dat=mqqopensdkapi://bizAgent/"));
    }

    @Test
    public void stoppedGameShowsTheStopDialogWhoseBackOpensTheExitDialog() {
        server.setProductStatus(3);
        server.setProductInfo("outageTime", "1893456000");
        init();
        NutInitManager.getInstance().getProductStatus();
        screen.settle(500);
        assertTrue(out(), out().contains("/v1/productStatus"));
        assertNotNull(screen.describe(), Screen.find("游戏已于"));
        assertNotNull(Screen.find("停止运营"));
        Screen.back();
        screen.settle(300);
        assertNotNull(screen.describe(), Screen.find("确定要退出游戏吗？"));
    }

    @Test
    public void stoppedGameClosedByAWhitelistedUserGoesOn() {
        server.setProductStatus(3);
        server.setWhiteStatus(true);
        init();
        NutInitManager.getInstance().getProductStatus(recorder());
        screen.settle(500);
        assertTrue(told.isEmpty());
        Screen.topRoot().findViewById(QGSdkUtils.getResId(host, "R.id.nut_rl_close")).performClick();
        assertEquals("[onSuccess]", told.toString());
    }

    // ---------------- device-bound account ----------------

    @Test
    public void deviceCheckRefusesADeviceThatRegisteredAnAccount() {
        init();
        NutInitManager.getInstance().getDeviceBindAccountResult(host, recorder());
        screen.settle(500);
        assertTrue(out(), out().contains("/v1/system/ckDevAccount"));
        // register from this device
        tap("login");
        tap("同意");
        tap("Allow");
        tap("注册账号");
        Screen.tap("请输入账号");
        Screen.type("devuser");
        Screen.tap("请输入6-20位密码");
        Screen.type("devpass1");
        tap("注册并登录");
        screen.settle(600);
        NutInitManager.getInstance().getDeviceBindAccountResult(host, recorder());
        screen.settle(500);
        assertEquals("[onSuccess, onFailed 该设备已注册过账号]", told.toString());
    }

    // ---------------- privacy dialog ----------------

    private static void tapLink(TextView text, int n) {
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        links[n].onClick(text);
    }

    private TextView agreementText() {
        return (TextView) Screen.topRoot().findViewById(QGSdkUtils.getResId(host, "R.id.tv_1"));
    }

    @Test
    public void privacyDialogLinksOpenTheAgreementsAndButtonsReachTheListener() {
        final List<String> said = new ArrayList<>();
        PrivaceDialog_New.Builder.OnClick listener = new PrivaceDialog_New.Builder.OnClick() {
            @Override
            public void onConfirmClick(String nextStr) {
                said.add("confirm " + nextStr);
            }

            @Override
            public void onCancelClick() {
                said.add("cancel");
            }
        };
        PrivaceDialog_New.Builder dialog = new PrivaceDialog_New.Builder(host);
        dialog.setOnClickListener(listener);
        dialog.show();
        screen.settle(200);
        tapLink(agreementText(), 0);
        screen.settle(300);
        assertTrue(String.valueOf(screen.top()), screen.top() instanceof NoticeActivity);
        assertEquals("REGIST_D", screen.top().getIntent().getStringExtra("from"));
        assertEquals(server.getHost() + "/files/user.html",
                shadowOf(find(screen.top().getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        screen.top().finish();
        screen.settle(300);
        tap("同意");
        tap("不同意");
        assertEquals("[confirm 同意, cancel]", said.toString());
        assertNull(Screen.find("不同意"));
    }

    @Test
    public void privacyDialogBakShowsTheAgreementInTheDialog() {
        final List<String> said = new ArrayList<>();
        PrivaceDialog_Bak.Builder dialog = new PrivaceDialog_Bak.Builder(host);
        dialog.setOnClickListener(new PrivaceDialog_Bak.Builder.OnClick() {
            @Override
            public void onConfirmClick(String text) {
                said.add("confirm " + text);
            }

            @Override
            public void onCancelClick() {
                said.add("cancel");
            }
        });
        dialog.show();
        screen.settle(200);
        tapLink(agreementText(), 1);
        screen.settle(300);
        WebView web = find(Screen.topRoot(), WebView.class);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(server.getHost() + "/files/privacy.html", shadowOf(web).getLastLoadedUrl());
        assertNull(Screen.find("不同意"));
        tap("返回");
        assertNotNull(Screen.find("不同意"));
        screen.passTime(1100);
        tap("同意");
        assertEquals("[confirm 同意]", said.toString());
    }

    // ---------------- install dialog ----------------

    @Test
    public void installDialogShowsItsTextsAndReachesEachCallback() {
        final List<String> said = new ArrayList<>();
        init();
        ToInstallDialog.Builder dialog = new ToInstallDialog.Builder(host)
                .setTitle("更新提示").setMessage("请安装新版本").setConfirmMsg("立即安装");
        ToInstallDialog.Builder.OnClick listener = new ToInstallDialog.Builder.OnClick() {
            @Override
            public void onCancelClick() {
                said.add("cancel");
            }

            @Override
            public void onConfirmClick() {
                said.add("confirm");
            }

            @Override
            public void onKnownClick() {
                said.add("known");
            }
        };
        dialog.setOnClickListener(listener);
        dialog.show();
        screen.settle(200);
        assertNotNull(screen.describe(), Screen.find("更新提示"));
        assertNotNull(Screen.find("请安装新版本"));
        tap("立即安装");
        dialog.show();
        tap("取消");
        // the notice form with its "known" button; forced, so back does not close it
        ToInstallDialog.Builder notice = new ToInstallDialog.Builder(host).setTitle("温馨提示").setForceUpdate(true);
        notice.setOnClickListener(listener);
        notice.show();
        screen.settle(200);
        Screen.back();
        tap("我知道了");
        assertEquals("[confirm, cancel, known]", said.toString());
    }

    // ---------------- exit dialog ----------------

    @Test
    public void exitDialogCancelClosesAndSureRunsThePluginAndEndsTheGame() {
        final List<Object> hooked = new ArrayList<>();
        PluginManager.getInstance().registerPlugin(PluginNode.BEFORE_EXIT, (activity, args) -> hooked.add(args[0]));
        init();
        tap("exit");
        assertNotNull(screen.describe(), Screen.find("确定要退出游戏吗？"));
        tap("取消");
        assertNull(Screen.find("确定要退出游戏吗？"));
        assertFalse(host.isFinishing());
        tap("exit");
        tap("退出");
        assertEquals(1, hooked.size());
        assertTrue(host.isFinishing());
    }

    // ---------------- crash handler ----------------

    @Test
    public void crashIsReportedThenHandedOn() {
        final List<Throwable> handed = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed.add(e));
        init();
        tap("init");  // a second init keeps the handler to hand on to
        RuntimeException crash = new IllegalStateException("boom in test");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        for (int i = 0; i < 50 && handed.isEmpty(); i++) {
            screen.settle(100);
        }
        assertTrue(out(), out().contains("/v1/system/crashReport"));
        assertEquals("boom in test", server.getCrashReports().get(0).get("crashName"));
        assertTrue(server.getCrashReports().get(0).get("crashTarce").contains("IllegalStateException"));
        assertSame(crash, handed.get(0));
        assertEquals("程序发生异常，即将退出", ShadowToast.getTextOfLatestToast());
    }

    // ---------------- web page ----------------

    @Test
    public void webActivityOpensItsUrl() {
        Activity web = screen.launch(QGWebActivity.class,
                new Intent().putExtra("webUrl", "http://127.0.0.1:1/page"));
        assertEquals("http://127.0.0.1:1/page", shadowOf(find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }
}
