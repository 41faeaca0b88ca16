package com.ixmevel.jg;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import com.valrevia.SdkTestBase;
import com.valrevia.example.ExampleActivity;
import com.valrevia.server.SdkServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the program on Robolectric, the Android host here, and reads typed commands from
 * standard input, one a line, printing the screen after each.
 *   -Dstart=game  launches the manifest's MAIN/LAUNCHER activity.
 *   -Dstart=sdk   starts the SDK's server stand-in on the port that the SDK's host setting names
 *                 (assets quickgame_sdk/sdkconfig.txt) and launches the SDK example host.
 * Commands: tap TEXT | type TEXT | back | wait MS | call [Class.]method ARGS... | webview URL
 *           | screen | quit. Arguments with spaces go in double quotes; "call server.METHOD ..."
 *           calls the server stand-in (e.g. call server.setProductStatus 3). An argument "cb" for a
 *           callback parameter passes a callback that prints what it is told; "null" passes null;
 *           an Activity or Context parameter gets the top activity (type anything); an instance
 *           method of a class with getInstance() is called on that instance.
 */
@RunWith(RobolectricTestRunner.class)
public class StartDriver {
    private static final String[] PACKAGES = {"com.calrania.Ogre.OgreInstance.", "com.quicksdk.", "com.valrevia.",
            "com.valrevia.manager.", "com.valrevia.utils.", "com.valrevia.alpha.", "com.alpha.runes.view.", ""};

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(StartDriver.class).wasSuccessful() ? 0 : 1);
    }

    private final Screen screen = new Screen();
    private SdkServer server;

    @Test
    public void run() throws Exception {
        String start = System.getProperty("start");
        if (start == null) {
            return;
        }
        if (start.equals("game")) {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
            launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            screen.launch(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher);
        } else if (start.equals("sdk")) {
            server = new SdkServer(SdkTestBase.settingPort()).start();
            screen.launch(ExampleActivity.class, new Intent());
        } else {
            throw new IllegalArgumentException("unknown start: " + start);
        }
        screen.settle(1500);
        System.out.print(screen.describe());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("quit")) {
                break;
            }
            try {
                command(split(line));
            } catch (Throwable t) {
                System.out.println("! " + t);
            }
            screen.settle(300);
            System.out.print(screen.describe());
        }
        if (server != null) {
            server.stop();
        }
    }

    private void command(List<String> words) throws Exception {
        String verb = words.get(0);
        String rest = words.size() > 1 ? words.get(1) : "";
        switch (verb) {
            case "tap":
                if (!Screen.tap(rest)) {
                    System.out.println("! nothing shows " + rest);
                }
                break;
            case "type":
                if (!Screen.type(rest)) {
                    System.out.println("! no field to type in");
                }
                break;
            case "back":
                Screen.back();
                break;
            case "wait":
                screen.passTime(Long.parseLong(rest));
                break;
            case "webview":
                new com.calrania.Ogre.OgreInstance.WebViewDialog(screen.top(), rest).show();
                break;
            case "call":
                System.out.println("= " + call(words.get(1), words.subList(2, words.size())));
                break;
            case "screen":
                break;
            default:
                System.out.println("! unknown command " + verb);
        }
    }

    /** Calls a method on the top activity, or a static one as Class.method. */
    private Object call(String name, List<String> args) throws Exception {
        Object target = screen.top();
        Class<?> type = target == null ? null : target.getClass();
        int dot = name.lastIndexOf('.');
        if (name.startsWith("server.")) {
            target = server;
            type = SdkServer.class;
            name = name.substring(dot + 1);
        } else if (dot > 0) {
            type = null;
            for (String p : PACKAGES) {
                try {
                    type = Class.forName(p + name.substring(0, dot));
                    break;
                } catch (ClassNotFoundException ignored) {
                    // next package
                }
            }
            name = name.substring(dot + 1);
            if (type == null) {
                throw new ClassNotFoundException(name);
            }
        }
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.size()) {
                    m.setAccessible(true);
                    Object[] values = new Object[args.size()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = convert(args.get(i), m.getParameterTypes()[i]);
                    }
                    Object on = target;
                    if (!Modifier.isStatic(m.getModifiers()) && !c.isInstance(on)) {
                        on = c.getMethod("getInstance").invoke(null);
                    }
                    return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : on, values);
                }
            }
        }
        throw new NoSuchMethodException(name + " with " + args.size() + " arguments");
    }

    private Object convert(String value, Class<?> type) {
        if (type == int.class) {
            return Integer.parseInt(value);
        } else if (type == long.class) {
            return Long.parseLong(value);
        } else if (type == float.class) {
            return Float.parseFloat(value);
        } else if (type == double.class) {
            return Double.parseDouble(value);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(value);
        } else if (type.isAssignableFrom(Activity.class) || type == android.content.Context.class) {
            return screen.top();
        } else if (type.isInterface() && value.equals("cb")) {
            // a callback that prints what it is told
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "cb";
                }
                System.out.println("[callback] " + type.getSimpleName() + "." + method.getName()
                        + (args == null ? "()" : java.util.Arrays.toString(args)));
                return null;
            });
        } else if (value.equals("null")) {
            return null;
        }
        return value;
    }

    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        int space = line.indexOf(' ');
        String verb = space < 0 ? line : line.substring(0, space);
        words.add(verb);
        if (space < 0) {
            return words;
        }
        String rest = line.substring(space + 1).trim();
        if (!verb.equals("call")) {
            words.add(rest);
            return words;
        }
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        boolean any = false;
        for (char ch : rest.toCharArray()) {
            if (ch == '"') {
                quoted = !quoted;
                any = true;
            } else if (ch == ' ' && !quoted) {
                if (any || word.length() > 0) {
                    words.add(word.toString());
                }
                word.setLength(0);
                any = false;
            } else {
                word.append(ch);
            }
        }
        if (any || word.length() > 0) {
            words.add(word.toString());
        }
        return words;
    }
}
