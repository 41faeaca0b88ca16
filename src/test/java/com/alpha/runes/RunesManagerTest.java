package com.alpha.runes;

import static com.alpha.runes.SpeedToolTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alpha.runes.util.LibRunes;
import com.alpha.runes.util.PreferencesUtil;
import com.alpha.runes.view.OPManager;
import com.alpha.runes.view.RunesFloatBallManager;
import com.alpha.runes.view.SpeedGuideManager;
import com.ixmevel.jg.Screen;
import com.valrevia.SdkTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The older family that OPManager.init starts, its speed config from the speed server, refused by the library. */
@RunWith(RobolectricTestRunner.class)
public class RunesManagerTest extends SdkTestBase {

    @Before
    public void forgetRunes() throws Exception {
        forgetRunesManager();
        server.setSpeedConfig("engineName", "cocos2d");
        server.setSpeedConfig("ratio", 2.0);
    }

    private static void forgetRunesManager() throws Exception {
        SpeedToolTest.forget("com.alpha.runes.view.OPManager", "com.alpha.runes.view.RunesManager",
                "com.alpha.runes.view.RunesFloatBallManager", "com.alpha.runes.view.RunesDialogManager",
                "com.alpha.runes.view.AnimationManager", "com.alpha.runes.view.SpeedGuideManager");
        LibRunes.calls.clear();
    }

    private void start() {
        OPManager.getInstance().init(host);
        screen.settle(800);
    }

    private void click(String idName) {
        View v = shown(idName);
        assertNotNull(idName + "\n" + screen.describe(), v);
        v.performClick();
        screen.settle(300);
    }

    private String ballText() {
        return ((TextView) shown("alpha_tv_float_view_speed")).getText().toString();
    }

    /** The config is fetched and refused by the library; the ball's taps and dialog change its speed but hand none over. */
    @Test
    public void opManagerStartsTheBallBehindTheRefusal() throws Exception {
        server.setSpeedConfig("token", "c3BlZWQ=");
        start();
        assertTrue(out(), out().contains("POST /speed/init"));
        assertTrue(out(), out().contains("[runes] init(token 8 chars) -> 1 授权过期"));
        assertEquals(2.0f, PreferencesUtil.getFloat(host, "alpha_runes_ratio", 0f), 0f);
        assertEquals("x1", ballText());
        click("alpha_frame_float_view_root");
        assertEquals("x10", ballText());
        shown("alpha_frame_float_view_root").performLongClick();
        screen.settle(300);
        assertEquals("10", ((TextView) shown("alpha_num_text")).getText().toString());
        click("alpha_btn_jian");
        assertEquals("9", ((TextView) shown("alpha_num_text")).getText().toString());
        assertEquals("x9", ballText());
        assertFalse(LibRunes.calls.toString(), LibRunes.calls.toString().contains("update("));
        click("alpha_linear1");
        assertNull(shown("alpha_num_text"));
        assertNotNull(screen.describe(), shown("alpha_gif_img"));
        click("alpha_sure_btn");
        assertNull(shown("alpha_gif_img"));
        assertNotNull(screen.describe(), shown("alpha_frame_guide_view"));
        View guide = shown("alpha_linear_speed_guide");
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        screen.settle(300);
        assertNull(shown("alpha_frame_guide_view"));

        // a later start takes the stored token and asks the server nothing
        com.alpha.runes.view.RunesFloatBallManager.getInstance().hideFloatBall();
        forgetRunesManager();
        printed.reset();
        start();
        assertFalse(out(), out().contains("/speed/init"));
        assertTrue(out(), out().contains("[runes] init(token 8 chars) -> 1 授权过期"));
    }

    /** The first start asks for the ball twice from the request's thread: one ball, and the dialog's switch hides it. */
    @Test
    public void oneBallThatTheDialogSwitchHides() {
        server.setSpeedConfig("token", "c3BlZWQ=");
        start();
        int balls = 0;
        for (View root : Screen.roots()) {
            View v = root.findViewById(host.getResources().getIdentifier("alpha_frame_float_view_root", "id", host.getPackageName()));
            balls += v != null && v.isShown() ? 1 : 0;
        }
        assertEquals(1, balls);
        shown("alpha_frame_float_view_root").performLongClick();
        screen.settle(300);
        click("alpha_img_open");
        assertNull(shown("alpha_frame_float_view_root"));
    }

    /** A dialog asked for while the ball's posted build is pending, or a guide closed before it is built, leaves no window behind. */
    @Test
    public void aPendingBallOrGuideLeavesNoWindowBehind() throws Exception {
        server.setSpeedConfig("token", "c3BlZWQ=");
        start();
        View ball = shown("alpha_frame_float_view_root").getRootView();
        SpeedGuideManager.getInstance().showSpeedGuide(host, "first", ball);
        SpeedGuideManager.getInstance().destroyFloatView();
        RunesFloatBallManager.getInstance().hideFloatBall();
        Thread pending = new Thread(() -> {
            RunesFloatBallManager.getInstance().showFloatBall(host, null);
            RunesFloatBallManager.getInstance().showDialog(host, null);
        });
        pending.start();
        pending.join();
        screen.settle(300);
        assertNull(shown("alpha_frame_guide_view"));
        RunesFloatBallManager.getInstance().hideFloatBall();
        assertNull(shown("alpha_frame_float_view_root"));
    }

    /** A config without a ratio, and a share slot with no link, leave the ball and its dialog working. */
    @Test
    public void aConfigWithoutRatioOrShareLinkStillRuns() {
        shadowOf(host.getApplication()).checkActivities(true);
        PreferencesUtil.saveString(host, "alpha_icons", "[{\"iconUrl\":\"\",\"jumpUrl\":\"\"}]");
        server.setSpeedConfig("token", "c3BlZWQ=");
        server.setSpeedConfig("ratio", "");
        start();
        assertEquals(1.0f, PreferencesUtil.getFloat(host, "alpha_runes_ratio", 0f), 0f);
        shown("alpha_frame_float_view_root").performLongClick();
        screen.settle(300);
        click("alpha_ll_share1");
        assertNotNull(shown("alpha_num_text"));
    }

    @Test
    public void aClosedSpeedServiceShowsItsMessageAndNoBall() {
        server.setSpeedConfig("token", "");
        start();
        assertTrue(out(), out().contains("POST /speed/init"));
        assertEquals("加速服务未开通", ShadowToast.getTextOfLatestToast());
        assertEquals("2", PreferencesUtil.getString(host, "alpha_runes_speed_show", ""));
        assertNull(shown("alpha_frame_float_view_root"));
        assertFalse(out(), out().contains("[runes] init("));
    }
}
