package com.valrevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixmevel.jg.Screen;
import com.valrevia.activity.DownloadActivity;
import com.valrevia.activity.LoginActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update tips that login opens, and the update's download. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTipsTest extends SdkTestBase {

    /** The host's init and login buttons, with the storage rationale agreed. */
    private void startLogin() {
        tap("init");
        for (int i = 0; i < 50 && !out().contains("init onSuccess"); i++) {
            screen.settle(100);
        }
        tap("login");
        tap("同意");
        tap("Allow");
    }

    @Test
    public void skippableUpdateDownloadsTheInstallerAndHandsItToTheInstaller() throws Exception {
        server.setVersion("999", "2.0.0", "修复了一些问题", "", false);
        server.setVersionFile("game-2.0.0.apk", "installer bytes");
        startLogin();
        assertTrue(screen.describe(), screen.top() instanceof DownloadActivity);
        assertNotNull(screen.describe(), Screen.find("2.0.0"));
        assertNotNull(screen.describe(), Screen.find("修复了一些问题"));
        assertNotNull(screen.describe(), Screen.find("暂不更新"));
        tap("立即更新");
        screen.settle(800);
        File apk = new File(screen.top().getExternalFilesDir(null), "2_0_0_999.apk");
        assertTrue(out(), out().contains("/files/game-2.0.0.apk"));
        assertEquals("installer bytes", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        assertNotNull(screen.describe(), Screen.find("100%"));
        assertTrue(out(), out().contains("[started outside]") && out().contains("application/vnd.android.package-archive"));
        // the installer reads it through this app's FileProvider
        assertTrue(out(), out().contains("dat=content://com.ixmevel.jg.fileprovider/"));
    }

    @Test
    public void mustUpdateCannotBeClosedAndOpensTheVersionPage() {
        server.setVersion("999", "3.0.0", "", "http://127.0.0.1/update-page", true);
        startLogin();
        assertTrue(screen.describe(), screen.top() instanceof DownloadActivity);
        assertNull(screen.describe(), Screen.find("暂不更新"));
        assertNull(screen.describe(), Screen.find("×"));
        assertNull(screen.describe(), Screen.find("‹"));
        Screen.back();
        screen.settle(200);
        assertTrue(screen.describe(), screen.top() instanceof DownloadActivity);
        assertTrue(Screen.tap("去更新"));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://127.0.0.1/update-page", page.getDataString());
    }

    @Test
    public void failedDownloadOfAMustUpdateSaysSoAndKeepsThePage() {
        server.setVersion("999", "3.0.0", "", "", true);
        server.setVersionFile("game-3.0.0.apk", "installer bytes");
        startLogin();
        server.stop();
        server = null;
        tap("立即更新");
        screen.settle(800);
        assertNotNull(screen.describe(), Screen.find("下载更新"));
        assertTrue(screen.describe(), screen.describe().contains("下载失败："));
        assertNull(screen.describe(), Screen.find("×"));
        assertNull(screen.describe(), Screen.find("安装"));
    }

    @Test
    public void skippedUpdateGoesOnToLoginAndIsNotOfferedAgainAtOnce() {
        server.setVersion("999", "2.0.0", "修复了一些问题", "", false);
        startLogin();
        tap("暂不更新");
        screen.settle(400);
        assertTrue(out(), out().contains("/v1/productStatus"));
        assertTrue(screen.describe(), screen.top() instanceof LoginActivity);
        assertNotNull(screen.describe(), Screen.find("账号登录"));
        screen.top().finish();
        screen.settle(200);
        tap("login");
        assertTrue(screen.describe(), screen.top() instanceof LoginActivity);
        assertNull(screen.describe(), Screen.find("暂不更新"));
    }
}
