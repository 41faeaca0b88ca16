package com.valrevia;

import android.content.Intent;
import android.widget.TextView;

import com.ixmevel.jg.Screen;
import com.valrevia.example.ExampleActivity;
import com.valrevia.server.SdkServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;

/**
 * An SDK run as its start makes it: the server stand-in on the port that the SDK's host setting
 * names, the example host activity, and what is printed (the host's callbacks, the server's log).
 */
public abstract class SdkTestBase {
    protected final Screen screen = new Screen();
    protected final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    protected SdkServer server;
    protected ExampleActivity host;
    private PrintStream console;

    @Before
    public void startSdk() throws Exception {
        console = System.out;
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        server = new SdkServer(settingPort()).start();
        // a new run of the program: the SDK's login of the last test is gone
        com.valrevia.constant.Constant.logined = false;
        com.valrevia.manager.DataManager.getInstance().clear();
        com.valrevia.manager.NutLoginManager.getInstance().destroy();
        host = screen.launch(ExampleActivity.class, new Intent());
    }

    @After
    public void stopSdk() {
        if (server != null) {
            server.stop();
        }
        System.setOut(console);
    }

    /** The port of the SDK's host setting (assets quickgame_sdk/sdkconfig.txt, key "host"). */
    public static int settingPort() throws java.io.IOException {
        java.util.Properties setting = new java.util.Properties();
        try (java.io.InputStream in = org.robolectric.RuntimeEnvironment.getApplication().getAssets()
                .open("quickgame_sdk/sdkconfig.txt")) {
            setting.load(in);
        }
        return android.net.Uri.parse(setting.getProperty("host")).getPort();
    }

    /** Taps a button of the example host (or any shown view) and lets the answers arrive. */
    protected void tap(String text) {
        if (!Screen.tap(text)) {
            throw new AssertionError("nothing shows " + text + "\n" + screen.describe());
        }
        screen.settle(400);
    }

    /** What a page's script does: window.JObject.callAndroidFunction(json); null params sends none. */
    protected void page(android.webkit.WebView web, String action, String params) throws Exception {
        Object bridge = org.robolectric.Shadows.shadowOf(web).getJavascriptInterface("JObject");
        java.lang.reflect.Method call = bridge.getClass().getDeclaredMethod("callAndroidFunction", String.class);
        call.setAccessible(true);
        call.invoke(bridge, "{\"action\":\"" + action + "\"" + (params == null ? "" : ",\"params\":" + params) + "}");
        screen.settle(500);
    }

    /** Lets the run go on until this is printed (at most five seconds). */
    protected void awaitPrinted(String text) {
        for (int i = 0; i < 50 && !out().contains(text); i++) {
            screen.settle(100);
        }
    }

    protected String out() {
        try {
            return printed.toString("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
