package com.valrevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.valrevia.aidl.GetToken;
import com.valrevia.constant.Constant;
import com.valrevia.utils.QGCrashHandler;
import com.valrevia.utils.QGSdkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host's init reaches the server and sets the SDK going. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest extends SdkTestBase {
    @Test
    public void initAsksTheServerAndSetsTheSdkGoing() {
        server.setTheme("07C160");
        server.setSpeedConfig("token", "c3BlZWQ=");
        server.setSpeedConfig("engineName", "cocos2d");
        server.setSpeedConfig("packages", "com.ixmevel.jg");
        tap("init");
        awaitPrinted("init onSuccess");
        String out = out();
        assertTrue(out, out.contains("/v1/system/init"));
        assertTrue("osName", out.contains("osName="));
        assertTrue(out, out.contains("init onSuccess"));
        assertTrue("handler", Thread.getDefaultUncaughtExceptionHandler() instanceof QGCrashHandler);
        assertEquals("07C160", Constant.themeString);
        screen.settle(500);
        assertTrue(out(), out().contains("[runes] init(token 8 chars) -> 1 授权过期"));
    }

    /** With a game box named, init binds its token service and keeps the box's account for the next login. */
    @Test
    public void initTakesTheGameBoxAccount() {
        server.setAppAuthInfo("appPackage", "com.nut.box");
        shadowOf(host.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.nut.box", "com.quickgame.and.TokenService"), new GetToken.Stub() {
                    @Override
                    public String getToken() {
                        return "{\"authToken\":\"box-token\",\"username\":\"boxuser\"}";
                    }
                });
        tap("init");
        awaitPrinted("init onSuccess");
        screen.settle(300);
        assertTrue(QGSdkUtils.getString(host, "ACCOUNT_INFO").contains("\"account\":\"boxuser\""));
    }

    @Test
    public void initWithTheServerDownReportsTheFailure() {
        server.stop();
        server = null;
        tap("init");
        awaitPrinted("init onFailed");
        assertTrue(out(), out().contains("init onFailed"));
    }
}
