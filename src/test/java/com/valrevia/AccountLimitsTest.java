package com.valrevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import com.ixmevel.jg.Screen;
import com.valrevia.activity.CertificationActivity;
import com.valrevia.activity.TempActivty;
import com.valrevia.utils.QGSdkUtils;
import com.valrevia.view.QGEditText;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Play-time limit, minors notice, change password. */
@RunWith(RobolectricTestRunner.class)
public class AccountLimitsTest extends SdkTestBase {
    private static final String PHONE = "13800138000";

    /** The host's init and login buttons, then the login screen with a server account. */
    private void login(String name, String password) {
        init();
        tap("login");
        tap("同意");
        tap("Allow");
        field("请输入账号", name);
        field("请输入密码", password);
        tap("登录");
        screen.settle(600);
    }

    private void init() {
        tap("init");
        for (int i = 0; i < 50 && !out().contains("init onSuccess"); i++) {
            screen.settle(100);
        }
    }

    private void field(String hint, String text) {
        assertTrue(screen.describe(), Screen.tap(hint));
        assertTrue(Screen.type(text));
    }

    /** Types into a QGEditText of the top activity, found by its id name. */
    private void qgField(String id, String text) {
        Activity top = screen.top();
        ((QGEditText) top.findViewById(QGSdkUtils.getResId(top, "R.id." + id))).getEt().setText(text);
    }

    private Activity open(Intent intent) {
        host.startActivity(intent);
        screen.settle(400);
        return screen.top();
    }

    private Intent temp(String from) {
        return new Intent(host, TempActivty.class).putExtra("from", from);
    }

    private int count(String text) {
        int n = 0;
        for (int i = out().indexOf(text); i >= 0; i = out().indexOf(text, i + 1)) {
            n++;
        }
        return n;
    }

    // ---------------- play-time limit ----------------

    /** Logs in a minor with play time checks on. */
    private void loginKid() {
        server.addAccount("kid", "kid12345");
        server.setRealName("kid", 0, 12);
        server.setCkPlayTime("kid", 1);
        login("kid", "kid12345");
    }

    @Test
    public void minorWithPlayTimeChecksIsCountedToldTheRulesAndStoppedWhenTimeIsUp() throws Exception {
        loginKid();
        assertTrue(out(), out().contains("[example] login onSuccess"));
        // the rules notice, closed by its only button
        String rules = host.getString(QGSdkUtils.getResId(host, "R.string.qg_limit_message"));
        assertTrue(screen.describe(), screen.top() instanceof TempActivty);
        assertNotNull(screen.describe(), Screen.find(rules));
        tap("我知道了");
        assertNull(screen.describe(), Screen.find(rules));

        // a minute later the time is written, reported, and the server says it is used up
        server.setMinorPlayMinutes(0);
        screen.passTime(61_000);
        screen.settle(400);
        File dir = new File(Environment.getExternalStorageDirectory(), "QGDir");
        File[] written = Files.walk(dir.toPath()).map(java.nio.file.Path::toFile)
                .filter(f -> f.getName().equals("playTime")).toArray(File[]::new);
        assertEquals(1, written.length);
        assertTrue(written[0].getPath(), written[0].getPath().contains("/20000001/"));
        assertTrue(new String(Files.readAllBytes(written[0].toPath())).trim().matches("6\\d"));
        assertTrue(out(), out().contains("/v1/auth/setPlayTime"));
        assertNotNull(screen.describe(), Screen.find("您的游戏时长已用完"));
        assertNotNull(screen.describe(), Screen.find(host.getString(QGSdkUtils.getResId(host, "R.string.qg_usercenter_limit_logout"))));
        // counting has stopped
        screen.passTime(61_000);
        assertEquals(out(), 1, count("/v1/auth/setPlayTime"));
    }

    @Test
    public void logoutStopsTheCount() {
        loginKid();
        tap("我知道了");
        tap("logout");
        int reported = count("/v1/auth/setPlayTime");
        screen.passTime(61_000);
        assertEquals(out(), reported, count("/v1/auth/setPlayTime"));
    }

    @Test
    public void minorRefusedAtLoginWhoBacksOutIsNotLoggedIn() {
        server.setMinorPlayMinutes(0);
        loginKid();
        assertNotNull(screen.describe(), Screen.find("您的游戏时长已用完"));
        assertTrue(out(), out().contains("[example] login onFailed: 您的游戏时长已用完"));
        Screen.back();
        Screen.back();
        screen.passTime(61_000);
        assertFalse(out(), out().contains("login onSuccess") || out().contains("/v1/auth/setPlayTime"));
    }

    @Test
    public void adultWithRealNameIsNotCounted() {
        server.addAccount("grown", "grown123");
        server.setRealName("grown", 0, 30);
        server.setCkPlayTime("grown", 1);
        login("grown", "grown123");
        assertTrue(out(), out().contains("[example] login onSuccess"));
        screen.passTime(61_000);
        assertFalse(screen.describe(), screen.top() instanceof TempActivty);
        assertFalse(out(), out().contains("/v1/auth/setPlayTime"));
    }

    @Test
    public void maintenanceCodeShowsTheMaintenanceTitleAndMessage() {
        open(temp("limit").putExtra("message", "服务器维护中").putExtra("code", "9999"));
        assertNotNull(screen.describe(), Screen.find("服务器维护中"));
        String title = host.getString(QGSdkUtils.getResId(host, "R.string.qg_limited_title_system"));
        assertNotNull(screen.describe(), Screen.find(title));
        assertNotNull(screen.describe(), Screen.find("我知道了"));
        // the system recreates the page (process restore): its new dialog has the same code's title
        View first = Screen.find(title).getRootView();
        screen.activities.get(screen.activities.size() - 1).recreate();
        screen.settle(100);
        assertNotEquals(screen.describe(), first, Screen.find(title).getRootView());
    }

    // ---------------- minors notice ----------------

    @Test
    public void minorsNoticeShowsTheServersAgreementOrItsOwnText() {
        init();
        server.setAgreement(1, "<p>未成年人游戏规定</p>");
        open(temp("slienceLogin_cert"));
        Activity notice = screen.top();
        assertTrue(screen.describe(), notice instanceof CertificationActivity);
        assertTrue(out(), out().contains("/v1/system/getAgreement") && out().contains("contype=1"));
        WebView page = notice.findViewById(QGSdkUtils.getResId(notice, "R.id.qg_webview"));
        assertEquals("<p>未成年人游戏规定</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
        tap("我知道了");
        assertTrue(notice.isFinishing());

        // the server unreachable: the SDK's own text
        server.stop();
        server = null;
        notice = open(new Intent(host, CertificationActivity.class));
        screen.settle(600);
        page = notice.findViewById(QGSdkUtils.getResId(notice, "R.id.qg_webview"));
        assertEquals(host.getString(QGSdkUtils.getResId(host, "R.string.qg_limit_message")),
                shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    // ---------------- change password ----------------

    private void openModifyPassword() {
        open(temp("modify_password").putExtra("extra", PHONE));
        assertNotNull(screen.describe(), Screen.find(PHONE));
        tap("获取验证码");
        assertTrue(out(), out().contains("/v1/user/sendSmsCode") && out().contains("phone=" + PHONE));
    }

    @Test
    public void passwordChangedWithTheSmsCodeReplacesTheOldOneAndLogsOut() {
        server.addAccount("alice", "secret123");
        login("alice", "secret123");
        openModifyPassword();
        Activity page = screen.top();
        qgField("qg_ed_passwords_identifying_code", server.getSmsCode(PHONE));
        qgField("qg_passward_newreset", "fresh456");
        tap("确定");
        assertTrue(out(), out().contains("/v1/auth/changePassword"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertTrue(out(), out().contains("/v1/auth/logout"));

        // the login screen offers the saved new password; the old one is refused
        int before = count("[example] login onSuccess");
        tap("login");
        assertNotNull(screen.describe(), Screen.find("alice"));
        field("fresh456", "secret123");
        tap("登录");
        assertEquals(out(), before, count("[example] login onSuccess"));
        field("secret123", "fresh456");
        tap("登录");
        assertEquals(out(), before + 1, count("[example] login onSuccess"));
    }

    @Test
    public void wrongCodeAndWeakPasswordAreRefused() {
        server.addAccount("bob", "secret123");
        login("bob", "secret123");
        openModifyPassword();
        qgField("qg_ed_passwords_identifying_code", "000000".equals(server.getSmsCode(PHONE)) ? "111111" : "000000");
        qgField("qg_passward_newreset", "fresh456");
        tap("确定");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        qgField("qg_ed_passwords_identifying_code", server.getSmsCode(PHONE));
        qgField("qg_passward_newreset", "onlyletters");
        tap("确定");
        assertEquals("密码需要为6-20位，数字+字母组合", ShadowToast.getTextOfLatestToast());
        assertEquals(out(), 1, count("/v1/auth/changePassword"));
        assertTrue(screen.top() instanceof TempActivty);
    }
}
