package com.alpha.runes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.alpha.runes.dialog.DialogInterface;
import com.alpha.runes.util.LibRunes;
import com.alpha.runes.util.PreferencesUtil;
import com.alpha.runes.view.MiniRunesDialogManager;
import com.alpha.runes.view.MiniRunesDialogManagerNew;
import com.alpha.runes.view.MiniRunesManager;
import com.alpha.runes.view.MiniRunesQuickSpeedSettingManager;
import com.ixmevel.jg.Screen;
import com.valrevia.SdkTestBase;
import com.valrevia.alpha.AlphaAsst;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK's init up to the speed library's refusal; then, from behind that check, through the
 * speed tool's own calls: its ball, dialogs, guides, banner and web-game speed.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedToolTest extends SdkTestBase {

    /** The speed tool keeps its state in singletons and statics that outlive a test's activity. */
    @Before
    public void forgetSpeedTool() throws Exception {
        forget("com.valrevia.alpha.AlphaAsst", "com.valrevia.alpha.NotificationPopup");
        for (String name : new String[] {"MiniRunesManager", "MiniRunesFloatBallManager", "MiniRunesDialogManagerNew",
                "MiniRunesCustomerSpeedViewManager", "MIniSpeedGuideManager", "MIniHideFloatBallDialogViewManager",
                "MIniRemoveDialogViewManager", "MiniAnimationManager"}) {
            forget("com.alpha.runes.view." + name);
        }
        Class<?> ball = Class.forName("com.alpha.runes.view.MiniRunesFloatBall");
        for (Field f : ball.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && (f.getType() == boolean.class || f.getType() == View.class)) {
                f.setAccessible(true);
                f.set(null, f.getType() == boolean.class ? (Object) false : null);
            }
        }
        LibRunes.calls.clear();
    }

    static void forget(String... names) throws Exception {
        for (String name : names) {
            Class<?> type = Class.forName(name);
            for (Field f : type.getDeclaredFields()) {
                if (f.getType() == type && Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** The SDK's init with a speed config (ratio 2) from the server. */
    private void init(String token, String packages) {
        server.setSpeedConfig("token", token);
        server.setSpeedConfig("engineName", "cocos2d");
        server.setSpeedConfig("packages", packages);
        server.setSpeedConfig("ratio", 2.0);
        tap("init");
        screen.settle(300);
    }

    /** Behind the check: the SDK's init (which the library refuses), then the ball through the speed tool's own call. */
    private void initAndShowBall() {
        init("c3BlZWQ=", "com.ixmevel.jg");
        MiniRunesManager.getInstance().showFloatBall(host);
        screen.settle(100);
    }

    private void pref(String key, String value) {
        PreferencesUtil.saveString(host, key, value);
    }

    /** The shown view with this id name, searched in every window. */
    static View shown(String idName) {
        int id = org.robolectric.RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", "com.ixmevel.jg");
        for (View root : Screen.roots()) {
            View v = root.findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A finger down at (x, y), moved to (tx, ty) and lifted there. */
    static void drag(View v, float x, float y, float tx, float ty) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_MOVE, tx, ty);
        touch(v, MotionEvent.ACTION_UP, tx, ty);
    }

    private View ball() {
        View ball = shown("alpha_frame_float_view_root");
        assertNotNull(screen.describe(), ball);
        return ball;
    }

    private void tapBall() {
        drag(ball(), 10, 10, 10, 10);
        screen.settle(50);
    }

    private int drawable(String name) {
        return host.getResources().getIdentifier(name, "drawable", host.getPackageName());
    }

    private int icon() {
        return shadowOf(((android.widget.ImageView) shown("alpha_img_float_view")).getDrawable()).getCreatedFromResId();
    }

    private void click(String idName) {
        View v = shown(idName);
        assertNotNull(idName + "\n" + screen.describe(), v);
        v.performClick();
        screen.settle(400);
    }

    /** Init loads the library and hands it the token; the library refuses it, and init reports 授权过期. */
    @Test
    public void initWithATokenEndsInTheLibrarysRefusal() {
        pref("alpha_runes_speed_float_ball_show", "show");
        init("c3BlZWQ=", "com.ixmevel.jg");
        assertTrue(out(), out().contains("[runes] loadLibrary(runes)"));
        assertTrue(out(), out().contains("[runes] init(token 8 chars) -> 1 授权过期"));
        assertTrue(AlphaAsst.getInstance().isInitFailed);
        assertFalse(AlphaAsst.getInstance().isInitialization);
        assertNull(screen.describe(), shown("alpha_frame_float_view_root"));
    }

    @Test
    public void initWithoutPackagesFails() {
        init("c3BlZWQ=", "");
        assertTrue(AlphaAsst.getInstance().isInitFailed);
        assertFalse(out(), out().contains("[runes] init("));
        assertNull(shown("alpha_frame_float_view_root"));

        // a caller's speed config without a token: no token goes to the library
        HashMap<String, String> map = new HashMap<>();
        map.put("speedConfig", "{\"engineName\":\"cocos2d\",\"packages\":\"com.ixmevel.jg\"}");
        MiniRunesManager.getInstance().init(map, host, new MiniRunesManager.InitRunesManagerCallback() {
            public void onSuccess() {
            }

            public void onFailed(com.alpha.runes.enu.RunesStatusCode status) {
            }
        });
        screen.settle(200);
        assertFalse(out(), out().contains("[runes] init("));
    }

    /** A caller without a speed config: the config comes from the speed server, goes to the library and is refused. */
    @Test
    public void withoutASpeedConfigTheServersConfigGoesToTheLibrary() {
        server.setSpeedConfig("token", "c3BlZWQ=");
        server.setSpeedConfig("ratio", 3.0);
        HashMap<String, String> map = new HashMap<>();
        map.put("appKey", "key1");
        final Object[] answer = {null};
        MiniRunesManager.getInstance().init(map, host, new MiniRunesManager.InitRunesManagerCallback() {
            @Override
            public void onSuccess() {
                answer[0] = "success";
            }

            @Override
            public void onFailed(com.alpha.runes.enu.RunesStatusCode status) {
                answer[0] = status;
            }
        });
        screen.settle(800);
        assertTrue(out(), out().contains("POST /speed/init {\"appKey\":\"key1\"}"));
        assertEquals("c3BlZWQ=", PreferencesUtil.getString(host, "alpha_runes_token", ""));
        assertEquals(3.0f, PreferencesUtil.getFloat(host, "alpha_runes_ratio", 0f), 0f);
        assertTrue(out(), out().contains("[runes] init(token 8 chars) -> 1 授权过期"));
        assertEquals(com.alpha.runes.enu.RunesStatusCode.AUTH_EXPIRED, answer[0]);
    }

    @Test
    public void ballStartsPausesPicksARowAndDocksAfterTwoSeconds() {
        pref("alpha_runes_speed_auto_edge", "show");
        initAndShowBall();
        assertEquals(drawable("alpha_execute"), icon());
        tapBall();
        assertEquals(20f, LibRunes.getSpeed(), 0f);
        assertEquals(drawable("alpha_pause"), icon());
        // the speed row opens the list; a row picks its speed
        assertTrue(Screen.tap("x10"));
        screen.settle(50);
        assertTrue(screen.describe(), Screen.tap("x5"));
        screen.settle(200);
        assertEquals(10f, LibRunes.getSpeed(), 0f);
        assertNull(Screen.find("x3"));
        tapBall();
        assertEquals(1f, LibRunes.getSpeed(), 0f);
        assertEquals(drawable("alpha_execute"), icon());
        // dragged, the ball is big; 2 s after it is let go it docks as the edge mini-ball
        drag(ball(), 200, 100, 150, 120);
        assertEquals(drawable("alpha_runes_manager_view_bg_black"), shadowOf(ball().getBackground()).getCreatedFromResId());
        screen.passTime(2000);
        int bg = shadowOf(ball().getBackground()).getCreatedFromResId();
        assertTrue(bg == drawable("alpha_runes_manager_view_bg_black_mini") || bg == drawable("alpha_runes_manager_view_bg_black_mini_left"));
        // a long press opens the speed dialog
        touch(ball(), MotionEvent.ACTION_DOWN, 10, 10);
        ball().performLongClick();
        screen.passTime(600);
        assertNotNull(screen.describe(), Screen.find("加速倍数"));
    }

    @Test
    public void dialogOpenedRightAfterItsCloseShowsOnce() throws Exception {
        initAndShowBall();
        AlphaAsst.getInstance().showAlphaPopup(null);
        screen.settle(400);
        MiniRunesDialogManagerNew.getInstance().hide(false);
        AlphaAsst.getInstance().showAlphaPopup(null);
        screen.settle(600);
        int dialogs = 0;
        for (View root : Screen.roots()) {
            dialogs += root.findViewById(host.getResources().getIdentifier("alpha_ll_main", "id", host.getPackageName())) != null ? 1 : 0;
        }
        assertEquals(screen.describe(), 1, dialogs);
        MiniRunesDialogManagerNew.getInstance().hide(false);
        screen.settle(600);
        assertNull(Screen.find("加速倍数"));
    }

    @Test
    public void dialogGridAndSwitchesReachTheBallAndTheSpeed() {
        init("c3BlZWQ=", "com.ixmevel.jg");
        AlphaAsst.getInstance().showAlphaPopup(null);
        screen.settle(400);
        for (String cell : new String[] {"10x", "5x", "3x", "1x"}) {
            assertNotNull(screen.describe(), Screen.find(cell));
        }
        assertNull(shown("alpha_frame_float_view_root"));
        click("alpha_show_float_ball");
        ball();
        assertEquals("show", PreferencesUtil.getString(host, "alpha_runes_speed_float_ball_show", ""));
        tapBall();
        assertEquals(20f, LibRunes.getSpeed(), 0f);
        assertTrue(Screen.tap("3x"));
        screen.settle(100);
        assertEquals(6f, LibRunes.getSpeed(), 0f);
        assertNotNull(Screen.find("x3"));
        click("alpha_auto_edge");
        assertEquals("", PreferencesUtil.getString(host, "alpha_runes_speed_auto_edge", "x"));
        click("alpha_show_float_ball");
        assertNull(shown("alpha_frame_float_view_root"));
        assertEquals("", PreferencesUtil.getString(host, "alpha_runes_speed_float_ball_show", "x"));
    }

    @Test
    public void customSpeedSavesAndUpdatesDialogAndBall() {
        initAndShowBall();
        tapBall();
        AlphaAsst.getInstance().showAlphaPopup(null);
        screen.settle(400);
        assertTrue(Screen.tap("1x"));
        screen.settle(100);
        assertNull(Screen.find("自定义倍数"));
        assertTrue(Screen.tap("1x"));
        screen.settle(400);
        assertNotNull(screen.describe(), Screen.find("自定义倍数"));
        SeekBar bar = (SeekBar) shown("alpha_seekBar_customer");
        assertEquals(9, bar.getMax());
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 6, true);
        assertEquals("7", PreferencesUtil.getString(host, "customerSpeed", ""));
        assertNotNull(Screen.find("7x"));
        assertEquals(14f, LibRunes.getSpeed(), 0f);
        assertTrue(Screen.tap("返回"));
        screen.settle(400);
        assertNull(Screen.find("自定义倍数"));
        assertNotNull(screen.describe(), Screen.find("加速倍数"));
        assertNotNull(Screen.find("7x"));
        assertNotNull(Screen.find("x7"));
    }

    /** The quick-speed panel lists the current speed and 1; the plain speed dialog's plus, minus and side margin reach its owner. */
    @Test
    public void quickSpeedPanelAndPlainDialogAnswer() {
        init("c3BlZWQ=", "com.ixmevel.jg");
        MiniRunesQuickSpeedSettingManager.getInstance().showSetting(host, "1.5");
        screen.settle(300);
        assertEquals(2, ((RecyclerView) shown("alpha_quick_set_rv")).getAdapter().getItemCount());
        MiniRunesQuickSpeedSettingManager.getInstance().destroyAnimation();
        StringBuilder taps = new StringBuilder();
        MiniRunesDialogManager.getInstance().showDialog(host, new DialogInterface() {
            public void JiaListener() { taps.append('+'); }
            public void JianListener() { taps.append('-'); }
            public void StartPauseListener(boolean isStart) { }
            public void VisibilityListener() { }
            public void DismissListener() { taps.append('x'); }
            public void isInitSuccess() { }
        });
        screen.settle(300);
        click("alpha_btn_jia");
        click("alpha_btn_jian");
        click("alpha_linear3");
        assertEquals("+-x", taps.toString());
    }

    @Test
    public void guidesShowWhileDraggingAndAfterTheFirstBlankClose() {
        initAndShowBall();
        touch(ball(), MotionEvent.ACTION_DOWN, 200, 100);
        touch(ball(), MotionEvent.ACTION_MOVE, 150, 130);
        screen.settle(100);
        assertNotNull(screen.describe(), shown("nut_ll_bottom"));
        touch(ball(), MotionEvent.ACTION_UP, 150, 130);
        screen.passTime(600);
        assertNull(shown("nut_ll_bottom"));
        AlphaAsst.getInstance().showAlphaPopup(null);
        screen.settle(400);
        click("alpha_ll_blank");
        assertNotNull(screen.describe(), shown("alpha_img_float_view_mini_guide"));
        touch(shown("alpha_linear_speed_guide"), MotionEvent.ACTION_DOWN, 5, 5);
        screen.settle(400);
        assertNull(shown("alpha_img_float_view_mini_guide"));
        AlphaAsst.getInstance().showAlphaPopup(null);
        screen.settle(400);
        click("alpha_ll_blank");
        assertNull(shown("alpha_img_float_view_mini_guide"));
    }

    @Test
    public void droppingTheBallBottomCentreAsksToHideIt() {
        pref("alpha_runes_speed_float_ball_show", "show");
        initAndShowBall();
        int w = host.getResources().getDisplayMetrics().widthPixels;
        int h = host.getResources().getDisplayMetrics().heightPixels;
        drag(ball(), 200, 100, w / 2f, h - 5);
        screen.settle(100);
        assertTrue(screen.describe(), Screen.tap("取消"));
        screen.settle(600);
        assertNull(shown("alpha_sure_btn"));
        assertEquals("show", PreferencesUtil.getString(host, "alpha_runes_speed_float_ball_show", ""));
        drag(ball(), 200, 100, w / 2f, h - 5);
        screen.settle(100);
        assertTrue(screen.describe(), Screen.tap("确定"));
        screen.settle(600);
        assertNull(shown("alpha_frame_float_view_root"));
        assertEquals("2", PreferencesUtil.getString(host, "alpha_runes_speed_show", ""));
    }

    /** A web game (engine code 6): its scripts get the speed script in front, the speed goes to the page. */
    @Test
    public void webGameGetsTheSpeedScriptAndTheSpeed() {
        android.webkit.WebView page = new android.webkit.WebView(host);
        page.setWebViewClient(new android.webkit.WebViewClient());
        host.addContentView(page, new ViewGroup.LayoutParams(10, 10));
        server.setSpeedConfig("engineCode", 6);
        init("c3BlZWQ=", "com.ixmevel.jg");
        android.webkit.WebViewClient client = shadowOf(page).getWebViewClient();
        assertEquals("MyH5WebviewClient", client.getClass().getSimpleName());
        final android.net.Uri url = android.net.Uri.parse("http://127.0.0.1:" + server.getPort() + "/game/main.js");
        android.webkit.WebResourceResponse js = client.shouldInterceptRequest(page, new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() { return url; }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        });
        String body = new java.util.Scanner(js.getData(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(body, body.startsWith("/* all.js */") && body.contains("window.alphaSetSpeed=function"));
        MiniRunesManager.getInstance().setSpeed(4f);
        screen.settle(50);
        assertEquals("window.alphaSetSpeed&&window.alphaSetSpeed(4);", shadowOf(page).getLastEvaluatedJavascript());
        assertFalse(out(), out().contains("update(speed 4.0)"));
    }

    /** The banner is queued for 30 s later, and shows only after an init that succeeded: the refused one shows none. */
    @Test
    public void bannerWaitsForASucceededInit() {
        init("c3BlZWQ=", "com.ixmevel.jg");
        com.valrevia.alpha.NotificationPopup.getInstance(host).init();
        screen.passTime(30500);
        assertNull(screen.describe(), Screen.find("去加速"));
    }
}
