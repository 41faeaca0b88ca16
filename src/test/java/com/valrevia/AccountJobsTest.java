package com.valrevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmevel.jg.Screen;
import com.valrevia.activity.CertificationActivity;
import com.valrevia.activity.SwitchAccountActivity;
import com.valrevia.activity.TempActivty;
import com.valrevia.adapter.SwitchAccountRoleAdapter;
import com.valrevia.entity.QGUserInfo;
import com.valrevia.utils.QGSdkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Account login, register, guest login, switch account, logout, role report. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends SdkTestBase {

    /** Init, then the host's login button up to the SDK's login screen (storage rationale agreed). */
    private void openLogin() {
        tap("init");
        tap("login");
        tap("同意");
        tap("Allow");
        assertNotNull(screen.describe(), Screen.find("账号登录"));
    }

    private void typeIn(String hint, String text) {
        assertTrue(screen.describe(), Screen.tap(hint));
        assertTrue(Screen.type(text));
    }

    private void login(String name, String password) {
        openLogin();
        typeIn("请输入账号", name);
        typeIn("请输入密码", password);
        tap("登录");
        screen.settle(600);
    }

    private int count(String text) {
        int n = 0;
        for (int i = out().indexOf(text); i >= 0; i = out().indexOf(text, i + 1)) {
            n++;
        }
        return n;
    }

    private static String lastToast() {
        if (ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        TextView text = (TextView) ShadowToast.getLatestToast().getView()
                .findViewById(QGSdkUtils.getResId(ShadowToast.getLatestToast().getView().getContext(), "R.id.screens_toast_text"));
        return text.getText().toString();
    }

    // ---------------- account login ----------------

    @Test
    public void accountLoginTellsTheGameOnceAndAnswersAgainAtOnce() {
        server.addAccount("alice", "secret123");
        login("alice", "secret123");
        String sub = com.valrevia.NutManager.getUID();
        String out = out();
        assertTrue(out, out.contains("/v1/user/loginByName") && out.contains("username=alice"));
        assertEquals(out, 1, count("[example] login onSuccess"));
        assertTrue(out, out.contains("onSuccess: uid=" + sub + " userName=alice token=")
                && out.contains("realName=true") && !out.contains("token= "));
        assertTrue(out, out.contains("/v1/system/getRemind") && out.contains("/v1/auth/getUserInfo"));
        assertEquals("欢迎回来,小号1", lastToast());
        assertNotNull(Screen.find("用户中心"));
        assertNull(screen.describe(), Screen.find("账号登录"));

        tap("login");
        assertEquals(out(), 2, count("[example] login onSuccess"));
        assertEquals(out(), 1, count("/v1/user/loginByName"));
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        server.addAccount("alice", "secret123");
        tap("init");
        tap("login");
        // storage refused: the login screen still opens
        tap("拒绝");
        assertNotNull(screen.describe(), Screen.find("账号登录"));
        typeIn("请输入账号", "alice");
        tap("登录");
        assertEquals("请输入账号和密码", lastToast());
        assertFalse(out(), out().contains("/v1/user/loginByName"));

        typeIn("请输入密码", "wrong99");
        tap("登录");
        assertEquals("账号或密码错误", lastToast());
        assertFalse(out(), out().contains("login onSuccess") || out().contains("login onFailed"));
        assertNotNull(Screen.find("账号登录"));
    }

    // ---------------- register ----------------

    @Test
    public void registerMakesTheAccountAndLogsItIn() {
        openLogin();
        tap("注册账号");
        typeIn("请输入账号", "bob");
        typeIn("请输入6-20位密码", "bobpass1");
        tap("注册并登录");
        screen.settle(600);
        assertTrue(server.hasAccount("bob"));
        assertTrue(out(), out().contains("[example] login onSuccess") && out().contains("userName=bob"));
    }

    // ---------------- guest login ----------------

    @Test
    public void guestLoginTellsTheHostAndOffersToBindTheGuest() {
        tap("init");
        tap("guest login");
        screen.settle(400);
        assertTrue(out(), out().contains("/v1/user/registerVisitor"));
        assertTrue(out(), out().contains("[example] guest login onSuccess") && out().contains("realName=true"));
        String guest = com.valrevia.NutManager.getRealUserName();
        assertTrue(QGSdkUtils.getString(host, "ACCOUNT_INFO").contains(guest));
        assertTrue(screen.top() instanceof TempActivty);

        typeIn("请输入账号", "carol");
        typeIn("请输入6-20位密码", "carolpw1");
        tap("绑定");
        assertTrue(out(), out().contains("/v1/auth/bindUser"));
        assertTrue(server.hasAccount("carol"));
        assertFalse(server.hasAccount(guest));
        assertFalse(screen.top() instanceof TempActivty);
    }

    @Test
    public void guestWithoutRealNameIsSentToTheMinorsNotice() {
        server.setDefaultRealName(1, 0);
        tap("init");
        tap("guest login");
        screen.settle(400);
        assertTrue(out(), out().contains("[example] guest login onSuccess") && out().contains("realName=false"));
        assertTrue(String.valueOf(screen.top()), screen.top() instanceof CertificationActivity);
    }

    @Test
    public void guestOutOfPlayTimeGetsTheAntiAddictionDialog() {
        tap("init");
        tap("guest login");
        String guest = com.valrevia.NutManager.getRealUserName();
        Screen.back();
        server.setRealName(guest, 1, 12);
        server.setCkPlayTime(guest, 1);
        server.setMinorPlayMinutes(0);
        tap("guest login");
        assertNotNull(screen.describe(), Screen.find("防沉迷提示"));
        assertNotNull(Screen.find("您的游戏时长已用完"));
        assertNotNull(Screen.find("退出游戏"));
        assertTrue(out(), out().contains("[example] guest login onFailed: 您的游戏时长已用完"));
    }

    // ---------------- switch account ----------------

    /** Logs alice in with two sub-accounts, choosing the second; returns its uid. */
    private String loginSecondSubAccount() {
        server.addAccount("alice", "secret123");
        String second = server.addSubAccount("alice", "小号2");
        login("alice", "secret123");
        assertNotNull(screen.describe(), Screen.find("选择小号"));
        tap("小号2");
        screen.settle(400);
        assertTrue(out(), out().contains("[example] login onSuccess: uid=" + second));
        return second;
    }

    @Test
    public void switchAccountLogsInAgainWithTheLastChosenSubAccount() {
        String second = loginSecondSubAccount();
        tap("switch account");
        awaitPrinted("[example] switchAccount onSuccess");
        assertEquals(out(), 2, count("/v1/user/loginByName"));
        assertTrue(out(), out().contains("[example] switchAccount onSuccess: uid=" + second));
    }

    @Test
    public void aFailedSwitchAccountTellsTheGame() {
        loginSecondSubAccount();
        server.stop();
        server = null;
        tap("switch account");
        awaitPrinted("[example] login onFailed");
        assertTrue(out(), out().contains("[example] login onFailed"));
    }

    @Test
    public void switchAccountScreenListsRolesAndSetsTheDefaultLogin() {
        String second = loginSecondSubAccount();
        tap("role report");
        com.valrevia.entity.QGRoleInfo other = new com.valrevia.entity.QGRoleInfo();
        other.setServerId("2");
        other.setServerName("二区");
        other.setRoleId("20002");
        other.setRoleName("第二角色");
        com.valrevia.manager.NutLoginManager.getInstance().setGameRoleInfo(host, other);
        awaitPrinted("gameRoleId=20002");
        // the switch logs in again and so brings the reported roles
        tap("switch account");
        awaitPrinted("[example] switchAccount onSuccess");
        host.startActivity(new Intent(host, SwitchAccountActivity.class));
        screen.settle(400);
        assertNotNull(screen.describe(), Screen.find("示例角色"));
        assertNull(Screen.find("第二角色"));
        tap("查看更多角色");
        assertNotNull(screen.describe(), Screen.find("第二角色"));
        assertNotNull(Screen.find("二区"));
        assertNotNull(Screen.find("收起"));
        assertNotNull(Screen.find("小号1"));
        tap("设为默认登录");
        assertEquals("小号开启默认登录成功", lastToast());
        assertEquals(second, QGSdkUtils.getString(host, "defaultUid"));
        tap("小号2");
        screen.settle(400);
        assertFalse(screen.top() instanceof SwitchAccountActivity);

        // a role list in a ListView follows the RecyclerView notify calls too
        List<QGUserInfo.roleList> roles = new ArrayList<>();
        SwitchAccountRoleAdapter roleAdapter = new SwitchAccountRoleAdapter(host, roles);
        ListView list = new ListView(host);
        list.setAdapter(roleAdapter);
        roles.add(new QGUserInfo.roleList());
        roleAdapter.notifyItemInserted(0);
        assertEquals(1, list.getCount());
    }

    // ---------------- logout ----------------

    @Test
    public void logoutEndsTheSessionHidesTheFloatAndTellsTheHost() {
        server.addAccount("alice", "secret123");
        login("alice", "secret123");
        assertNotNull(Screen.find("用户中心"));
        tap("logout");
        assertTrue(out(), out().contains("/v1/auth/logout") && out().contains("sessionId="));
        assertFalse(out(), out().contains("会话不存在"));
        assertTrue(out(), out().contains("[example] logout onSuccess"));
        assertNull(Screen.find("用户中心"));
        assertEquals("", com.valrevia.NutManager.getUID());
        tap("login");
        assertNotNull(screen.describe(), Screen.find("账号登录"));
    }

    // ---------------- role report ----------------

    @Test
    public void roleReportSendsTheRolesFields() {
        server.addAccount("alice", "secret123");
        login("alice", "secret123");
        tap("role report");
        Map<String, String> role = server.getRoles(com.valrevia.NutManager.getUID()).get(0);
        assertEquals("10001", role.get("gameRoleId"));
        assertEquals("示例角色", role.get("gameRoleName"));
        assertEquals("1", role.get("serverId"));
        assertEquals("一区", role.get("serverName"));
        assertEquals("10", role.get("gameRoleLevel"));
        assertEquals("0", role.get("vipLevel"));
        assertEquals("100", role.get("rolePower"));
        assertEquals("0", role.get("gameRoleBalance"));
        assertTrue(role.containsKey("partyName"));
    }
}
