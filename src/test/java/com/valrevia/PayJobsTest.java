package com.valrevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmevel.jg.Screen;
import com.valrevia.activity.GamePayActivityV3;
import com.valrevia.activity.TempActivty;
import com.valrevia.utils.QGSdkUtils;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Web pay and coin/wallet pay, from the example's pay button. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest extends SdkTestBase {

    // ---------------- web pay ----------------

    @Test
    public void webPayOrdersAndTellsTheHostUnpaidOnReturn() throws Exception {
        GamePayActivityV3 pay = loginAndPay();
        String url = web(pay).getUrl();
        assertTrue(url, url.contains("productOrderNo=example") && url.contains("amount=6.0")
                && url.contains("action=pay") && url.contains("showGift=payment"));

        page("createOrder", "{\"payType\":\"2\",\"payPrice\":\"6.0\"}");
        assertTrue(out(), out().contains("/v1/auth/createOrder") && out().contains("payType=2"));
        assertTrue(out(), out().contains("[started outside]") && out().contains("dat=qgpay://pay"));
        assertTrue(shadowOf(web(pay)).getLastEvaluatedJavascript().contains("createOrderResult"));

        backFromPayApp();
        assertTrue(out(), out().contains("/v1/auth/queryOrder"));
        assertTrue(out(), out().contains("[example] pay onFailed: 订单未支付"));
        assertTrue(shadowOf(web(pay)).getLastEvaluatedJavascript().contains("\"payStatus\":2"));

        // the host was told: closing the page is no cancel
        tap("关闭");
        assertFalse(out(), out().contains("取消支付"));
    }

    @Test
    public void anOrderPaidMeanwhileIsReportedPaid() throws Exception {
        loginAndPay();
        page("createOrder", "{\"payType\":\"179\",\"payPrice\":\"6.0\"}");
        setOrdersPaid();
        backFromPayApp();
        assertTrue(out(), out().contains("[example] pay onSuccess"));
    }

    @Test
    public void resultArrivesByBroadcastOrByIntent() throws Exception {
        GamePayActivityV3 pay = loginAndPay();
        pay.sendBroadcast(new Intent("com.nutgame.sdk.v3").setPackage(pay.getPackageName()).putExtra("pay_result", true));
        screen.settle(100);
        assertTrue(out(), out().contains("[example] pay onSuccess"));

        controllerOf(GamePayActivityV3.class).newIntent(new Intent().putExtra("pay_result", false));
        screen.settle(100);
        assertTrue(out(), out().contains("[example] pay onFailed: 支付失败"));
        assertTrue(shadowOf(web(pay)).getLastEvaluatedJavascript().contains("\"payStatus\":2"));
    }

    @Test
    public void leavingWithoutAnOrderIsACancel() throws Exception {
        loginAndPay();
        Screen.back();
        screen.settle(200);
        assertTrue(out(), out().contains("[example] pay onFailed: 取消支付"));
        assertFalse(out(), out().contains("/v1/auth/createOrder"));
    }

    @Test
    public void aFailedPageCanBeRetriedAndIsReloadedAfterSettingThePayPassword() throws Exception {
        GamePayActivityV3 pay = loginAndPay();
        WebView web = web(pay);
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net error", web.getUrl());
        assertNotNull(screen.describe(), Screen.find("页面加载失败"));
        tap("重试");
        assertEquals(null, Screen.find("页面加载失败"));
        assertTrue(web.isShown());
        assertTrue(web.getUrl().contains("/h5/pay?"));

        page("setPayPassword", "{}");
        TempActivty temp = (TempActivty) screen.top();
        setPayPassword("123456");
        assertEquals("123456", server.getPayPassword(uid()));
        shadowOf(pay).receiveResult(temp.getIntent(), shadowOf(temp).getResultCode(), null);
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    // ---------------- coin/wallet pay ----------------

    @Test
    public void coinPayChecksTheSixDigitPasswordAndOffersToSetItAgain() throws Exception {
        loginAndPay();
        page("createOrder", "{\"payType\":\"173\",\"payPrice\":\"6.0\",\"voucherCode\":\"V100\"}");
        assertTrue(screen.top() instanceof TempActivty);
        assertNotNull(screen.describe(), Screen.find("余额支付"));
        assertTrue(screen.describe(), text("qg_sdkcoins_amount").endsWith("6.00"));
        assertTrue(screen.describe(), text("qg_sdkcoins_balance").startsWith("余额("));

        typePassword("12345");
        assertFalse(out(), out().contains("/v1/auth/createOrder"));

        tap("忘记密码？");
        setPayPassword("123456");
        assertNotNull(screen.describe(), Screen.find("请输入6位支付密码"));

        typePassword("000000");
        assertTrue(out(), out().contains("/v1/auth/createOrder") && out().contains("-> error 50011"));
        // the order, the role and the voucher that the pay manager holds
        assertTrue(out(), out().contains("productOrderNo=example") && out().contains("voucherCode=V100")
                && out().contains("serverId=1") && out().contains("roleName=示例角色"));
        assertNotNull(screen.describe(), Screen.find("支付密码错误"));
        tap("忘记密码");
        assertNotNull(screen.describe(), Screen.find("设置支付密码"));
        assertNotNull(screen.describe(), Screen.find("请再次输入支付密码"));
    }

    @Test
    public void otherFailuresShowTheRetryDialogAndClearThePassword() throws Exception {
        loginAndPay();
        page("createOrder", "{\"payType\":\"173\",\"payPrice\":\"6.0\"}");
        typePassword("123456");
        assertTrue(out(), out().contains("-> error 50013"));
        assertNotNull(screen.describe(), Screen.find("未设置支付密码"));
        tap("重试");
        assertEquals("", field("qg_sdkcoins_edit").getText().toString());
        assertTrue(screen.top() instanceof TempActivty);
    }

    /** A failure answered after the 800 ms wait still shows on the open pay screen. */
    @Test
    public void aSlowFailureStillShowsOnThePayScreen() throws Exception {
        loginAndPay();
        page("createOrder", "{\"payType\":\"173\",\"payPrice\":\"6.0\"}");
        Activity temp = screen.top();
        synchronized (server) {
            field("qg_sdkcoins_edit").setText("123456");
            screen.passTime(1000);
        }
        screen.settle(300);
        assertTrue(out(), out().contains("-> error 50013"));
        assertFalse(temp.isFinishing());
        assertNotNull(screen.describe(), Screen.find("未设置支付密码"));
    }

    @Test
    public void aPayLimitShowsItsDialogAndTellsTheHost() throws Exception {
        loginAndPay();
        server.setRealName("payer01", 1, 0);
        page("createOrder", "{\"payType\":\"173\",\"payPrice\":\"6.0\"}");
        Activity temp = screen.top();
        typePassword("123456");
        assertTrue(out(), out().contains("-> error 50012"));
        assertNotNull(screen.describe(), Screen.find("防沉迷提示"));
        assertNotNull(screen.describe(), Screen.find("根据相关规定未实名账号不能使用支付服务,请前往个人中心进行实名认证."));
        tap("个人中心");
        assertTrue(out(), out().contains("[example] pay onFailed: 防沉迷支付管控"));
        assertEquals(-2, shadowOf(temp).getResultCode());
        assertTrue(temp.isFinishing());
    }

    @Test
    public void quickPayShowsItsPage() throws Exception {
        loginAndPay();
        page("quickPay", "{}");
        assertTrue(screen.top() instanceof TempActivty);
        assertNotNull(screen.describe(), Screen.find("快捷支付"));
    }

    @Test
    public void payBeforeLoginIsRefused() {
        tap("init");
        tap("pay");
        assertTrue(out(), out().contains("[example] pay onFailed: 请先登录"));
        assertTrue(screen.top() == host);
    }

    // ---------------- helpers ----------------

    private GamePayActivityV3 loginAndPay() {
        server.addAccount("payer01", "secret1");
        tap("init");
        QGSdkUtils.saveString(host, "doNotAskAgain", "1");
        tap("login");
        for (int i = 0; i < 30 && Screen.find("请输入账号") == null; i++) {
            screen.settle(100);
        }
        field("请输入账号").setText("payer01");
        field("请输入密码").setText("secret1");
        tap("登录");
        awaitPrinted("[example] login onSuccess");
        assertTrue(out(), out().contains("[example] login onSuccess"));
        tap("pay");
        assertTrue(screen.describe(), screen.top() instanceof GamePayActivityV3);
        return (GamePayActivityV3) screen.top();
    }

    private String uid() {
        return NutManager.getUID();
    }

    private WebView web(Activity pay) {
        return (WebView) ((android.view.ViewGroup) pay.findViewById(id("frame_slider"))).getChildAt(0);
    }

    /** What the pay page's script does. */
    private void page(String action, String params) throws Exception {
        page(web(GamePayActivityV3.getActivity()), action, params);
    }

    /** The user leaves for the pay app and comes back. */
    private void backFromPayApp() {
        ActivityController<?> c = controllerOf(GamePayActivityV3.class);
        c.pause().stop();
        c.restart().start().resume();
        screen.settle(500);
    }

    private ActivityController<?> controllerOf(Class<?> type) {
        for (ActivityController<? extends Activity> c : screen.activities) {
            if (type.isInstance(c.get()) && !c.get().isDestroyed()) {
                return c;
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** Test-only: the server's orders are marked paid (billing is not rebuilt). */
    @SuppressWarnings("unchecked")
    private void setOrdersPaid() throws Exception {
        Field orders = server.getClass().getDeclaredField("orders");
        orders.setAccessible(true);
        for (Object order : ((Map<String, Object>) orders.get(server)).values()) {
            Field paid = order.getClass().getDeclaredField("paid");
            paid.setAccessible(true);
            paid.setBoolean(order, true);
        }
    }

    private void setPayPassword(String password) {
        field("screens_paypw_new").setText(password);
        field("screens_paypw_confirm").setText(password);
        tap("确定");
        assertTrue(out(), out().contains("/v1/auth/setPytPass"));
    }

    private void typePassword(String password) {
        field("qg_sdkcoins_edit").setText(password);
        screen.settle(300);
    }

    private int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", host.getPackageName());
    }

    private String text(String idName) {
        return ((TextView) screen.top().findViewById(id(idName))).getText().toString();
    }

    /** A shown field by its id name or its hint. */
    private EditText field(String name) {
        for (View root : Screen.roots()) {
            View byId = root.findViewById(id(name));
            if (byId instanceof EditText && byId.isShown()) {
                return (EditText) byId;
            }
            EditText byHint = byHint(root, name);
            if (byHint != null) {
                return byHint;
            }
        }
        throw new AssertionError("no field " + name + "\n" + screen.describe());
    }

    private static EditText byHint(View v, String hint) {
        if (v instanceof EditText && v.isShown() && hint.equals(String.valueOf(((EditText) v).getHint()))) {
            return (EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = byHint(((android.view.ViewGroup) v).getChildAt(i), hint);
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }
}
