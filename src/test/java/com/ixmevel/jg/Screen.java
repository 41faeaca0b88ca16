package com.ixmevel.jg;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's side of a run, for the start driver and the tests: follows the activities that the
 * program starts, lists and reads the windows on screen (activities, dialogs, windows added through
 * WindowManager), taps by text, types and presses back.
 */
public class Screen {
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    // the system's permission dialog: a request waiting for "Allow" or "Deny", and who asked
    private static Intent permissionRequest;
    private static Activity permissionAsker;

    public Screen() {
        permissionRequest = null;
        permissionAsker = null;
        // FileProvider keeps the folders of the last test's run, and each test gets new ones
        try {
            Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        return controller.get();
    }

    public Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    /**
     * Lets main-thread work run while the given time passes, on the main thread's clock and for
     * real, so that background threads (network) can answer.
     */
    public void settle(long millis) {
        for (long passed = 0; passed < millis; passed += 20) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            followStarts();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
        followStarts();
    }

    /** Lets time pass on the main thread's clock (delayed posts). */
    public void passTime(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        settle(50);
    }

    /** Starts each activity the program asked for (other intents are printed) and ends finished ones. */
    @SuppressWarnings("unchecked")
    public void followStarts() {
        for (ActivityController<? extends Activity> c : activities) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                try {
                    c.pause().stop().destroy();
                } catch (RuntimeException e) {
                    System.out.println("[ended " + c.get().getClass().getSimpleName() + ": " + e + "]");
                }
            }
        }
        // the shadow hands out the latest start first: launch in the order the program started them
        List<Intent> started = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(0, next);
        }
        for (Intent intent : started) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                permissionRequest = intent;
                permissionAsker = top();
                continue;
            }
            ActivityInfo info = intent.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0);
            if (info == null || intent.getComponent() == null) {
                System.out.println("[started outside] " + intent);
                continue;
            }
            try {
                launch((Class<? extends Activity>) Class.forName(info.name), intent);
            } catch (ClassNotFoundException e) {
                System.out.println("[started outside] " + intent);
            }
        }
        if (!started.isEmpty()) {
            followStarts();
        }
    }

    /** The root views on screen, bottom first. */
    @SuppressWarnings("unchecked")
    public static List<View> roots() {
        try {
            Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> all = new ArrayList<>((List<View>) views.get(WindowManagerGlobal.getInstance()));
            List<View> shown = new ArrayList<>();
            for (View v : all) {
                if (v.isShown()) {
                    shown.add(v);
                }
            }
            return shown;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static View topRoot() {
        List<View> roots = roots();
        return roots.isEmpty() ? null : roots.get(roots.size() - 1);
    }

    /** The shown view whose text is the given text, searched from the top window down. */
    public static View find(String text) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        if (v instanceof EditText && ((EditText) v).getText().length() == 0 && text.equals(String.valueOf(((EditText) v).getHint()))) {
            return v;
        }
        if (text.equals(String.valueOf(v.getContentDescription()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view with this text, or the nearest clickable view around it. */
    public static boolean tap(String text) {
        if (permissionRequest != null && (text.equals("Allow") || text.equals("Deny"))) {
            answerPermissions(text.equals("Allow"));
            return true;
        }
        View v = find(text);
        if (v instanceof EditText) {
            // a field is tapped to type in it
            v.requestFocus();
            return true;
        }
        while (v != null && !v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        if (v == null) {
            return false;
        }
        v.performClick();
        return true;
    }

    /** Answers the system's permission dialog as the user would: grants all or none, tells the asker. */
    private static void answerPermissions(boolean allow) {
        Intent request = permissionRequest;
        permissionRequest = null;
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        if (permissionAsker != null && !permissionAsker.isDestroyed()) {
            shadowOf(permissionAsker).receiveResult(request, Activity.RESULT_OK, answer);
        }
    }

    /** Types into the focused field of the top window, else its first field. */
    public static boolean type(String text) {
        View root = topRoot();
        if (root == null) {
            return false;
        }
        View focus = root.findFocus();
        EditText field = focus instanceof EditText ? (EditText) focus : firstField(root);
        if (field == null) {
            return false;
        }
        field.setText(text);
        return true;
    }

    private static EditText firstField(View v) {
        if (v instanceof EditText && v.isShown()) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText found = firstField(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void back() {
        View root = topRoot();
        if (root != null) {
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

    /** What the screen shows: each window with its texts, buttons, fields and pages. */
    public String describe() {
        StringBuilder out = new StringBuilder();
        Activity top = top();
        out.append("activity: ").append(top == null ? "none" : top.getClass().getSimpleName()).append('\n');
        for (View root : roots()) {
            out.append("window ").append(root.getClass().getSimpleName()).append(":\n");
            describe(root, out, 1);
        }
        if (permissionRequest != null) {
            out.append("system permission dialog: ")
                    .append(java.util.Arrays.toString(permissionRequest.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)))
                    .append(" (Allow) (Deny)\n");
        }
        if (ShadowToast.getLatestToast() != null && ShadowToast.getTextOfLatestToast() != null) {
            out.append("last toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    private static void describe(View v, StringBuilder out, int depth) {
        if (!v.isShown()) {
            return;
        }
        String line = null;
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            line = "[field: " + e.getText() + (e.getText().length() == 0 && e.getHint() != null ? " (" + e.getHint() + ")" : "") + "]";
        } else if (v instanceof CompoundButton) {
            line = "[" + (((CompoundButton) v).isChecked() ? "x" : " ") + "] " + ((TextView) v).getText();
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line = (v.isClickable() ? "(" + ((TextView) v).getText() + ")" : ((TextView) v).getText().toString());
        } else if (v instanceof WebView) {
            // a page loaded from text (loadDataWithBaseURL) shows its text
            org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) v).getLastLoadDataWithBaseURL();
            line = "[page: " + (data != null && (((WebView) v).getUrl() == null || ((WebView) v).getUrl().isEmpty()) ? data.data : ((WebView) v).getUrl()) + "]";
        }
        if (line != null) {
            for (int i = 0; i < depth; i++) {
                out.append("  ");
            }
            out.append(line.replace('\n', ' ')).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                describe(g.getChildAt(i), out, depth + 1);
            }
        }
    }
}
