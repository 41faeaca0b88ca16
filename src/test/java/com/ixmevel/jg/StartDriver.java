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
 * Commands: tap TEXT | type TEXT | back | wait MS | call [Class.]method ARGS... | new Class ARGS... | webview URL
 *           | page OBJECT.METHOD ARGS (the shown page's script calls its bridge) | away (leave the
 *           app and come back)
 *           | screen | quit. Arguments with spaces go in double quotes; "call server.METHOD ..."
 *           calls the server stand-in (e.g. call server.setProductStatus 3). An argument "cb" for a
 *           callback parameter passes a callback that prints what it is told; "null" passes null;
 *           an Activity or Context parameter gets the top activity (type anything); an instance
 *           method of a class with getInstance() is called on that instance; JSON text fills a
 *           JSONObject or List parameter. "new Class ARGS" makes an object and "call it.method"
 *           calls the last object made or returned (e.g. a dialog's Builder); an argument "it"
 *           passes that object, and a class name fills a Class parameter (e.g.
 *           new android.content.Intent x activity.TempActivty / call it.putExtra from limit /
 *           call startActivity it).
 */
@RunWith(RobolectricTestRunner.class)
public class StartDriver {
    private static final String[] PACKAGES = {"com.calrania.Ogre.OgreInstance.", "com.quicksdk.", "com.valrevia.",
            "com.valrevia.manager.", "com.valrevia.utils.", "com.valrevia.alpha.", "com.alpha.runes.view.", ""};

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(StartDriver.class);
        result.getFailures().forEach(f -> System.out.println("! " + f.getException()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final Screen screen = new Screen();
    private SdkServer server;
    private Object it;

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
                System.out.println("! " + (t instanceof java.lang.reflect.InvocationTargetException ? t.getCause() : t));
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
                Object result = call(words.get(1), words.subList(2, words.size()));
                System.out.println("= " + result);
                if (result != null && !(result instanceof String || result instanceof Number || result instanceof Boolean)) {
                    it = result;
                }
                break;
            case "page":
                page(words.get(1), words.subList(2, words.size()));
                break;
            case "away":
                awayAndBack();
                break;
            case "new":
                it = create(words.get(1), words.subList(2, words.size()));
                System.out.println("= " + it);
                break;
            case "screen":
                break;
            default:
                System.out.println("! unknown command " + verb);
        }
    }

    /** The shown page's script calls its bridge: OBJECT.METHOD ARGS (e.g. JObject.callAndroidFunction {...}). */
    private void page(String call, List<String> args) throws Exception {
        android.webkit.WebView page = null;
        for (android.view.View root : Screen.roots()) {
            android.webkit.WebView found = findPage(root);
            page = found != null ? found : page;
        }
        if (page == null) {
            throw new IllegalStateException("no page shows");
        }
        int dot = call.indexOf('.');
        Object bridge = org.robolectric.Shadows.shadowOf(page).getJavascriptInterface(call.substring(0, dot));
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(call.substring(dot + 1)) && m.getParameterCount() == args.size()) {
                m.setAccessible(true);
                System.out.println("= " + m.invoke(bridge, args.toArray()));
                return;
            }
        }
        throw new NoSuchMethodException(call);
    }

    private static android.webkit.WebView findPage(android.view.View v) {
        if (v instanceof android.webkit.WebView && v.isShown()) {
            return (android.webkit.WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView found = findPage(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The user leaves the top activity for another app and comes back. */
    private void awayAndBack() {
        Activity top = screen.top();
        for (org.robolectric.android.controller.ActivityController<? extends Activity> c : screen.activities) {
            if (c.get() == top) {
                c.pause().stop();
                screen.settle(100);
                c.restart().start().resume();
            }
        }
    }

    private Class<?> type(String name) throws ClassNotFoundException {
        for (String p : PACKAGES) {
            try {
                return Class.forName(p + name);
            } catch (ClassNotFoundException ignored) {
                // next package
            }
        }
        throw new ClassNotFoundException(name);
    }

    /** Makes an object (e.g. a dialog's Builder); it becomes "it". */
    private Object create(String name, List<String> args) throws Exception {
        for (java.lang.reflect.Constructor<?> c : type(name).getConstructors()) {
            if (c.getParameterCount() == args.size() && fits(args, c.getParameterTypes())) {
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = convert(args.get(i), c.getParameterTypes()[i], c.getGenericParameterTypes()[i]);
                }
                return c.newInstance(values);
            }
        }
        throw new NoSuchMethodException("new " + name + " with " + args.size() + " arguments");
    }

    /**
     * Calls a method on the top activity, a static one as Class.method, one of the server
     * stand-in as server.method, or one of the last object made or returned as it.method.
     */
    private Object call(String name, List<String> args) throws Exception {
        Object target = screen.top();
        Class<?> type = target == null ? null : target.getClass();
        int dot = name.lastIndexOf('.');
        if (name.startsWith("server.")) {
            target = server;
            type = SdkServer.class;
            name = name.substring(dot + 1);
        } else if (name.startsWith("it.")) {
            target = it;
            type = it.getClass();
            name = name.substring(dot + 1);
        } else if (dot > 0) {
            type = type(name.substring(0, dot));
            name = name.substring(dot + 1);
        }
        if (type == com.alpha.runes.util.Tool.class && name.equals("callback")) {
            // the speed library's answer to its authorisation check is the library's own (it refuses)
            throw new IllegalAccessException("Tool.callback answers for the speed library; the start doesn't");
        }
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.isBridge() && m.getName().equals(name) && m.getParameterCount() == args.size() && fits(args, m.getParameterTypes())) {
                    m.setAccessible(true);
                    Object[] values = new Object[args.size()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = convert(args.get(i), m.getParameterTypes()[i], m.getGenericParameterTypes()[i]);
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

    /** Whether typed words can stand for these parameter types (of overloads, the first that fits is taken). */
    private boolean fits(List<String> args, Class<?>[] types) {
        for (int i = 0; i < types.length; i++) {
            String v = args.get(i);
            Class<?> t = filled(v, types[i]);
            boolean ok;
            if (v.equals("it") && it != null && t.isInstance(it) || v.equals("null") && !t.isPrimitive()) {
                ok = true;
            } else if (t == int.class || t == long.class) {
                ok = v.matches("-?\\d+");
            } else if (t == float.class || t == double.class) {
                ok = v.matches("-?\\d+(\\.\\d+)?");
            } else if (t == boolean.class) {
                ok = v.matches("true|false");
            } else if (t == String.class || t == CharSequence.class || t == Object.class
                    || t.isAssignableFrom(Activity.class) || t == android.content.Context.class) {
                ok = true;
            } else if (t == Class.class) {
                try {
                    type(v);
                    ok = true;
                } catch (ClassNotFoundException e) {
                    ok = false;
                }
            } else if (t == org.json.JSONObject.class) {
                ok = v.startsWith("{");
            } else if (t == List.class) {
                ok = v.startsWith("[");
            } else {
                ok = t.isInterface() && v.equals("cb");
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** The type a word fills: a boxed parameter takes a typed word as its primitive does; null stays null. */
    private static Class<?> filled(String value, Class<?> declared) {
        return value.equals("null") ? declared : java.lang.invoke.MethodType.methodType(declared).unwrap().returnType();
    }

    private Object convert(String value, Class<?> declared, java.lang.reflect.Type generic) throws Exception {
        Class<?> type = filled(value, declared);
        if (value.equals("it") && it != null && type.isInstance(it)) {
            return it;
        } else if (type == Class.class) {
            return type(value);
        } else if (type == org.json.JSONObject.class) {
            return new org.json.JSONObject(value);
        } else if (type == List.class && generic instanceof java.lang.reflect.ParameterizedType) {
            java.lang.reflect.Type element = ((java.lang.reflect.ParameterizedType) generic).getActualTypeArguments()[0];
            return com.alibaba.fastjson.JSON.parseArray(value, (Class<?>) element);
        } else if (type == int.class) {
            return Integer.parseInt(value);
        } else if (type == long.class) {
            return Long.parseLong(value);
        } else if (type == float.class) {
            return Float.parseFloat(value);
        } else if (type == double.class) {
            return Double.parseDouble(value);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(value);
        } else if (type != Object.class && type.isAssignableFrom(Activity.class) || type == android.content.Context.class) {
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
        if (!verb.equals("call") && !verb.equals("new") && !verb.equals("page")) {
            words.add(rest);
            return words;
        }
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        boolean any = false;
        for (int i = 0; i < rest.length(); i++) {
            char ch = rest.charAt(i);
            if (!quoted && word.length() == 0 && !any && (ch == '{' || ch == '[')) {
                // JSON goes to the end of the line as it is
                words.add(rest.substring(i));
                return words;
            } else if (ch == '"') {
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
