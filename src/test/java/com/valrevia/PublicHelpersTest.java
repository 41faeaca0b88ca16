package com.valrevia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixmevel.jg.Screen;
import com.sun.net.httpserver.HttpServer;
import com.valrevia.dialog.NoDoubleUtils;
import com.valrevia.skin.manager.listener.ILoaderListener;
import com.valrevia.skin.manager.loader.SkinManager;
import com.valrevia.utils.AccountAuthenticatorService;
import com.valrevia.utils.AccountManagerHelper;
import com.valrevia.utils.AlipayResFix;
import com.valrevia.utils.BuildUtil;
import com.valrevia.utils.CpuInfoUtil;
import com.valrevia.utils.DexManager;
import com.valrevia.utils.HotFixManager;
import com.valrevia.utils.LetterSpacingSpan;
import com.valrevia.utils.LogOverlay;
import com.valrevia.utils.LogcatReader;
import com.valrevia.utils.LogcatViewer;
import com.valrevia.utils.MsaSoChecker;
import com.valrevia.utils.OaidMsaCompatHelper;
import com.valrevia.utils.PipHelper;
import com.valrevia.utils.PropertiesUtil;
import com.valrevia.utils.QGSdkUtils;
import com.valrevia.utils.ReflectiveOaidHelper;
import com.valrevia.utils.SdkDeviceIdHelper;
import com.valrevia.utils.SdkHotFixManager;
import com.valrevia.utils.SharedDeviceIdHelper;
import com.valrevia.utils.SignatureUtils;
import com.valrevia.view.CircleImageView;
import com.valrevia.view.FloatingWindow;
import com.valrevia.view.MarqueeTextView;
import com.valrevia.view.RoundImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The SDK's public helpers that nothing in the first commit calls, called as a game would. */
@RunWith(RobolectricTestRunner.class)
public class PublicHelpersTest extends SdkTestBase {
    /** A self-signed certificate, subject CN=Nut Game, OU=NutSdk, O=Example, standing for the APK's signer. */
    private static final String SIGNER = "MIIBgzCCASqgAwIBAgIHPX6rqZqD4zAKBggqhkjOPQQDAjA2MRAwDgYDVQQKEwdFeGFtcGxlMQ8wDQYDVQQLEwZO"
            + "dXRTZGsxETAPBgNVBAMTCE51dCBHYW1lMCAXDTI2MTIxNjA2NDkwOVoYDzIxMjYxMTIyMDY0OTA5WjA2MRAwDgYDVQQKEwdFeGFtcGxl"
            + "MQ8wDQYDVQQLEwZOdXRTZGsxETAPBgNVBAMTCE51dCBHYW1lMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAE4bMq6+xsDG6kDpki57G7"
            + "Klch4q2UCiS1tsAd0v1yGhPBiN3MGRlRAWltVmFtcW0V9iZ23+Z5GNCjjNC8YYlvcaMhMB8wHQYDVR0OBBYEFJ8MwjeKuVCRmTvkKWqI"
            + "HtREhdvQMAoGCCqGSM49BAMCA0cAMEQCIGsa30MvEVXExkbKfycUAHHY0a4fEE90uERRXJtlzQF4AiAKOwtWNFho1truB0sfHEkCRBkN"
            + "jyF/OeKcaQxQ7eYIgw==";

    @Test
    public void logViewersShowTheirFailureWhereNoLogcatRuns() throws Exception {
        // The JVM host has no logcat program: Runtime.exec fails as on a device without it.
        LogOverlay.init(host);
        View window = Screen.topRoot();
        TextView overlay = (TextView) ((ScrollView) window).getChildAt(0);
        LogcatReader.start();
        waitFor(() -> overlay.getText().length() > 0);
        String shown = overlay.getText().toString();
        assertTrue(shown, shown.startsWith("LogcatReader error: Cannot run program \"logcat\""));
        Spanned coloured = (Spanned) overlay.getText();
        assertEquals(Color.GREEN, colourAt(coloured, 0));
        assertEquals(Color.WHITE, colourAt(coloured, shown.indexOf("Cannot")));
        LogcatReader.stop();
        LogOverlay.remove();
        assertFalse(Screen.roots().contains(window));

        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream console = System.err;
        System.setErr(new PrintStream(err, true, "UTF-8"));
        TextView text = new TextView(host);
        ScrollView scroll = new ScrollView(host);
        scroll.addView(text);
        LogcatViewer viewer = new LogcatViewer(host, text, scroll);
        try {
            viewer.start();
            waitFor(() -> err.toString().contains("Cannot run program \"logcat\""));
        } finally {
            viewer.stop();
            System.setErr(console);
        }
        assertEquals("", text.getText().toString());
    }

    @Test
    public void deviceIdsKeepOneUuidInTheirFiles() throws Exception {
        clearStatic(SdkDeviceIdHelper.class, "cachedId");
        clearStatic(com.valrevia.utils.DeviceIdManager.class, "cachedUUID");
        File storage = Environment.getExternalStorageDirectory();
        String id = SdkDeviceIdHelper.getDeviceId(host);
        UUID.fromString(id);
        assertEquals(id, firstLine(new File(storage, "Android/media/com.nutgame.deviceid/uuid.txt")));
        clearStatic(SdkDeviceIdHelper.class, "cachedId");
        assertEquals(id, SdkDeviceIdHelper.getDeviceId(host));

        String shared = SharedDeviceIdHelper.getDeviceId(host);
        assertEquals(shared, firstLine(new File(storage, "com.nutgame.deviceid/uuid.txt")));
        assertEquals(shared, SharedDeviceIdHelper.getDeviceId(host));

        // DeviceIdManager.getDeviceUUID: every SDK request carries the file's UUID, kept in the settings
        tap("init");
        assertTrue(out(), out().contains(" deviceId=" + id));
        assertEquals(id, QGSdkUtils.getString(host, "deviceUUID"));
    }

    @Test
    public void oaidHelpersAnswerForAMissingMsaSdk() {
        assertEquals("MdidSdkHelper 不存在（未集成 MSA SDK？）", OaidMsaCompatHelper.detectOaidSdkVersion());
        assertFalse(OaidMsaCompatHelper.isOaidSdkV2());
        assertFalse(OaidMsaCompatHelper.isOaidSdkV2ByInterface());
        assertFalse(OaidMsaCompatHelper.isMsaV2());
        List<Throwable> failures = new ArrayList<>();
        OaidMsaCompatHelper.getOaid(host, new OaidMsaCompatHelper.Callback() {
            @Override
            public void onSuccess(String oaid) {
                failures.add(new AssertionError("oaid " + oaid));
            }

            @Override
            public void onFail(Throwable error) {
                failures.add(error);
            }
        });
        ReflectiveOaidHelper.getOaid(host, new ReflectiveOaidHelper.Callback() {
            @Override
            public void onSuccess(String oaid) {
                failures.add(new AssertionError("oaid " + oaid));
            }

            @Override
            public void onFail(Throwable e) {
                failures.add(e);
            }
        });
        assertEquals(2, failures.size());
        assertEquals("MSA SDK not found", failures.get(0).getMessage());
        assertTrue(failures.get(0).getCause() instanceof ClassNotFoundException);
        assertTrue(failures.get(1) instanceof ClassNotFoundException);
        assertFalse(MsaSoChecker.isMsaoaidSecSoPresent(host));
        assertFalse(MsaSoChecker.isMsaoaidSecSoPresent(host.getApplication()));
        assertFalse(MsaSoChecker.isMsaoaidSecSoPresent((Activity) null));
    }

    @Test
    public void pipEntersWhereSupportedAndRelaysModeChanges() throws Exception {
        assertTrue(host.getPackageManager().getActivityInfo(host.getComponentName(), 0).supportsPictureInPicture());
        List<String> heard = new ArrayList<>();
        PipHelper.setPipListener(new PipHelper.PipListener() {
            @Override
            public void onPipEntered() {
                heard.add("entered");
            }

            @Override
            public void onPipExited() {
                heard.add("exited");
            }
        });
        shadowOf(host.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, false);
        assertFalse(PipHelper.isPipSupported(host));
        PipHelper.tryEnterPip(host);
        assertFalse(host.isInPictureInPictureMode());

        shadowOf(host.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        PipHelper.setEnabled(false);
        PipHelper.tryEnterPip(host);
        assertFalse(host.isInPictureInPictureMode());
        PipHelper.setEnabled(true);
        PipHelper.tryEnterPip(host);
        assertTrue(host.isInPictureInPictureMode());

        // the system tells the host activity, which passes it to the SDK's listener
        host.onPictureInPictureModeChanged(true, new Configuration());
        host.onPictureInPictureModeChanged(false, new Configuration());
        PipHelper.setPipListener(null);
        assertEquals("[entered, exited]", heard.toString());
    }

    @Test
    public void hotFixManagersFindCopyOrDownloadThePatch() throws Exception {
        ClassLoader before = host.getClassLoader();
        File files = host.getFilesDir();
        byte[] dex = "dex\n035\0patch".getBytes(StandardCharsets.ISO_8859_1);
        HttpServer patches = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        patches.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/patch.dex");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? dex.length : -1);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(found ? dex : new byte[0]);
            }
        });
        patches.start();
        String url = "http://127.0.0.1:" + patches.getAddress().getPort();
        try {
            // no patch in the assets: nothing copied, nothing loaded
            HotFixManager.initHotFix(host, "patch.dex", null);
            assertFalse(new File(files, "patch.dex").exists());
            assertTrue(logs("HotFixManager").contains("复制补丁失败"));
            File copied = HotFixManager.copyPatchFromAssets(host, "channel.txt");
            assertArrayEquals(asset("channel.txt"), Files.readAllBytes(copied.toPath()));

            assertNull(HotFixManager.downloadPatch(host, url + "/none.dex", new File(files, "none.dex").getPath()));
            File got = HotFixManager.downloadPatch(host, url + "/patch.dex", new File(files, "patch.dex").getPath());
            assertArrayEquals(dex, Files.readAllBytes(got.toPath()));
            // the dex step runs up to the app's class loader, which on the JVM is no dex class loader
            DexManager.fix(host);
            assertTrue(logs("DexManager").contains("patch not loaded: " + got.getAbsolutePath()));

            SdkHotFixManager.initHotFix(host, "none.dex", url + "/none.dex");
            waitFor(() -> logs("SdkHotFixManager").contains("响应码：404"));
            assertTrue(logs("SdkHotFixManager").contains("补丁文件不存在"));
            assertFalse(new File(files, "none.dex").exists());
        } finally {
            patches.stop(0);
        }

        com.valrevia.hotfix.HotFixManager manager = new com.valrevia.hotfix.HotFixManager(host);
        File old = new File(files, "patch/old.dex");
        assertTrue(old.getParentFile().mkdirs() && old.createNewFile());
        manager.init();
        assertFalse(old.getParentFile().exists());
        List<String> answers = new ArrayList<>();
        manager.downloadPatch(url, new com.valrevia.hotfix.HotFixManager.OnPatchDownloadListener() {
            @Override
            public void onSuccess(String patchPath) {
                answers.add(patchPath);
            }

            @Override
            public void onFailed(String error) {
                answers.add("failed " + error);
            }
        });
        waitFor(() -> !answers.isEmpty());
        assertEquals(new File(files, "latest.patch").getAbsolutePath(), answers.get(0));
        manager.loadPatch(answers.get(0));
        assertTrue(logs("HotFixManager").contains("补丁加载失败"));
        assertSame(before, host.getClassLoader());
    }

    @Test
    public void signerAccountsAndDeviceFacts() throws Exception {
        assertNull(SignatureUtils.getSignatureOU(host));
        shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName()).signatures =
                new Signature[]{new Signature(Base64.getDecoder().decode(SIGNER))};
        assertEquals("cn=nut game,ou=nutsdk,o=example", SignatureUtils.getSignatureOU(host));

        assertTrue(AccountManagerHelper.addUserAccount(host, "player1", "1001"));
        assertFalse(AccountManagerHelper.addUserAccount(host, "player1", "2002"));
        AccountManager.get(host).addAccountExplicitly(new Account("player2", "com.other"), null, null);
        assertArrayEquals(new String[]{"player1", "1001"}, AccountManagerHelper.getUserInfo(host, "player1"));
        assertTrue(AccountManagerHelper.isUserExistsByUserId(host, "1001"));
        assertFalse(AccountManagerHelper.isUserExists(host, "player2"));
        assertEquals(1, AccountManagerHelper.getAllUsersInfo(host).length);
        assertTrue(AccountManagerHelper.removeUserAccount(host, "player1"));
        screen.settle(100);
        assertNull(AccountManagerHelper.getUserInfo(host, "player1"));
        // the account type is this app's own: the manifest's authenticator declares it
        List<ResolveInfo> services = host.getPackageManager().queryIntentServices(
                new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(host.getPackageName()), PackageManager.GET_META_DATA);
        assertEquals(AccountAuthenticatorService.class.getName(), services.get(0).serviceInfo.name);
        XmlResourceParser xml = host.getResources().getXml(
                services.get(0).serviceInfo.metaData.getInt(AccountManager.AUTHENTICATOR_META_DATA_NAME));
        while (xml.next() != XmlResourceParser.START_TAG) {
            // to the root element
        }
        assertEquals("com.nutgame.account", xml.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType"));

        String cpu = new String(Files.readAllBytes(Paths.get("/proc/cpuinfo")), StandardCharsets.UTF_8).toLowerCase();
        if (!cpu.contains("mediatek") && !cpu.contains("kirin")) {
            assertEquals("unknown", CpuInfoUtil.getCpuInfo());
        }
        String info = BuildUtil.getDeviceInfo(host);
        assertTrue(info, info.contains("手机型号：" + Build.MODEL + "\n"));
        assertTrue(info, info.contains("编译时使用的SDK版本：" + Build.VERSION.SDK_INT + "\n"));
        assertTrue(info, info.endsWith("APP版本号: " + host.getPackageManager().getPackageInfo(host.getPackageName(), 0).versionName));
        assertSame(PropertiesUtil.initProperties(host), PropertiesUtil.initProperties(host));
        assertEquals("", PropertiesUtil.getPropertiesValue("host"));
        assertEquals(host.getString(R.string.app_name), AlipayResFix.getString(host, R.string.app_name));
        assertTrue(AlipayResFix.getString(host, R.string.loading).contains("alpha_jian"));
    }

    @Test
    public void skinLoadsThroughInitAndFailsWithoutItsPackage() throws Exception {
        // a skin is a resource-only apk: the one the build made from src/main/res serves as one
        Properties config = new Properties();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        Files.copy(Paths.get(config.getProperty("android_resource_apk")), new File(host.getFilesDir(), "FC4A23.skin").toPath());
        server.setTheme("FC4A23");
        tap("init");
        waitFor(() -> logs("quickgame").contains("load skin onSuccess"));

        List<String> steps = new ArrayList<>();
        SkinManager.getInstance().load("none.skin", new ILoaderListener() {
            @Override
            public void onStart() {
                steps.add("start");
            }

            @Override
            public void onSuccess() {
                steps.add("success");
            }

            @Override
            public void onFailed() {
                steps.add("failed");
            }
        });
        waitFor(() -> steps.size() == 2);
        assertEquals("[start, failed]", steps.toString());
    }

    @Test
    public void unusedViewsDrawAndActAsTheirCodeSays() throws Exception {
        RoundImageView round = new RoundImageView(host, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.topLeftRadius, "30px").build());
        Bitmap drawn = draw(round, 100, 100);
        assertEquals(0, Color.alpha(drawn.getPixel(15, 2)));
        assertEquals(Color.RED, drawn.getPixel(85, 2));
        assertEquals(0, Color.alpha(drawn.getPixel(99, 99)));
        drawn = draw(new CircleImageView(host), 100, 100);
        assertEquals(0, Color.alpha(drawn.getPixel(5, 5)));
        assertEquals(Color.RED, drawn.getPixel(50, 1));

        MarqueeTextView marquee = new MarqueeTextView(host);
        marquee.setTextColor(Color.RED);
        marquee.setMarqueeText("您的设备已过期，请尽快续费！跑马灯");
        ViewGroup content = host.findViewById(android.R.id.content);
        content.addView(marquee);
        int first = rightmostInk(draw(marquee, 600, 40));
        Thread.sleep(200);
        int later = rightmostInk(draw(marquee, 600, 40));
        content.removeView(marquee);
        assertTrue(first + " -> " + later, later < first && later > 0);

        int roots = Screen.roots().size();
        FloatingWindow floating = new FloatingWindow(host);
        View window = Screen.topRoot();
        assertEquals(roots + 1, Screen.roots().size());
        View handle = ((LinearLayout) window).getChildAt(0);
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 90, 0));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(50, params.x);
        assertEquals(80, params.y);
        // below the strip a drag resizes the window
        window.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 200, 200);
        window.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_DOWN, 100, 150, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_MOVE, 120, 170, 0));
        assertEquals(220, params.width);
        assertEquals(50, params.x);
        floating.removeFloatingView();
        assertEquals(roots, Screen.roots().size());

        Paint paint = new Paint();
        assertEquals((int) (paint.measureText("a") + paint.measureText("b") + 10),
                new LetterSpacingSpan(5).getSize(paint, "ab", 0, 2, null));

        clearStatic(NoDoubleUtils.class, "lastClickTime");
        Dialog once = new Dialog(host);
        Dialog twice = new Dialog(host);
        NoDoubleUtils.show(once);
        NoDoubleUtils.show(twice);
        assertTrue(once.isShowing());
        assertFalse(twice.isShowing());
        Thread.sleep(810);
        NoDoubleUtils.show(twice);
        assertTrue(twice.isShowing());
    }

    private Bitmap draw(View view, int width, int height) {
        if (view instanceof android.widget.ImageView) {
            ((android.widget.ImageView) view).setImageDrawable(new ColorDrawable(Color.RED));
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int rightmostInk(Bitmap bitmap) {
        for (int x = bitmap.getWidth() - 1; x >= 0; x--) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    return x;
                }
            }
        }
        return -1;
    }

    private static int colourAt(Spanned text, int index) {
        ForegroundColorSpan[] spans = text.getSpans(index, index + 1, ForegroundColorSpan.class);
        assertNotEquals("no colour at " + index, 0, spans.length);
        return spans[0].getForegroundColor();
    }

    private void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            screen.settle(50);
        }
        assertTrue("waited 5 s\n" + out(), condition.getAsBoolean());
    }

    private static String logs(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    private static void clearStatic(Class<?> type, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, field.getType() == long.class ? (Object) 0L : null);
    }

    private static String firstLine(File file) throws java.io.IOException {
        return Files.readAllLines(file.toPath()).get(0);
    }

    private byte[] asset(String name) throws java.io.IOException {
        try (InputStream in = host.getAssets().open(name)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }
}
