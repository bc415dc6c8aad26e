/*
 * The start: plays the device and the game engine under Robolectric, so that a module's jobs can be
 * run from the command line. It runs on the test class path of the module named with -pl:
 *
 *   mvn -q -pl 001_com exec:java -Dexec.args="call com.example.Facade.init @context wait 2000"
 *
 * Steps (see README): activity, service, bind, provider, query, insert, new, call, thread, click, type,
 * key, wait, dump, shot. It adds no behaviour of its own: it builds components as Android does and calls
 * methods as the engine does through JNI, printing logs and return values.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static final Set<String> STEPS = new HashSet<String>(Arrays.asList("activity", "service", "bind",
            "provider", "query", "insert", "new", "call", "thread", "click", "type", "key", "wait", "dump", "shot"));
    private static boolean sNativesLoaded;

    private final Map<String, Object> kept = Collections.synchronizedMap(new HashMap<String, Object>());
    private Activity activity;

    public static void main(String[] args) {
        // the sandbox loads its own copy of this class: the steps reach it as a property
        StringBuilder steps = new StringBuilder();
        for (String word : args.length == 1 ? split(args[0]) : args) {
            steps.append(word).append('\n');
        }
        System.setProperty("start.steps", steps.toString());
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.out.flush();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Loads every native stand-in (stubs/native) as the device's loader would: Robolectric makes
     *  System.loadLibrary a no-op, so the libraries are loaded here into the sandbox's class loader. */
    public static synchronized void loadNatives() {
        String dir = System.getProperty("native.dir");
        if (sNativesLoaded || dir == null) {
            return;
        }
        File[] libs = new File(dir).listFiles();
        if (libs != null) {
            for (File lib : libs) {
                if (lib.getName().endsWith(".so")) {
                    System.load(lib.getAbsolutePath());
                }
            }
        }
        sNativesLoaded = true;
    }

    @Test
    public void run() throws Throwable {
        ShadowLog.stream = System.out;
        loadNatives();
        // the device: a 64-bit Arm phone, as the game's devices are (Robolectric's says "unknown")
        ShadowBuild.setSupportedAbis(new String[]{"arm64-v8a"});
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "arm64-v8a");
        // its security centre's detection service (device.SecurityCentre), which apps query and bind on a Xiaomi
        // device (call org.robolectric.shadows.ShadowBuild.setManufacturer Xiaomi)
        Application app = RuntimeEnvironment.getApplication();
        Intent detect = new Intent("com.xiaomi.security.xsof.SAFETY_DETECT_SERVICE").setPackage("com.miui.securitycenter");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.miui.securitycenter";
        info.serviceInfo.name = "device.SecurityCentre";
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(detect, info);
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(detect,
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name),
                (IBinder) Class.forName(info.serviceInfo.name).getConstructor(Context.class).newInstance(app));
        String steps = System.getProperty("start.steps", "");
        List<String> a = steps.isEmpty() ? new ArrayList<String>() : Arrays.asList(steps.split("\n"));
        int i = 0;
        while (i < a.size()) {
            String step = a.get(i++);
            List<String> rest = new ArrayList<String>();
            while (i < a.size() && !STEPS.contains(a.get(i))) {
                rest.add(a.get(i++));
            }
            System.out.println("> " + step + " " + join(rest));
            step(step, rest);
            idle();
        }
    }

    private void step(String step, List<String> rest) throws Throwable {
        Context context = RuntimeEnvironment.getApplication();
        if ("activity".equals(step)) {
            Intent intent = extras(new Intent(context, Class.forName(rest.get(0))), rest);
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(Class.forName(rest.get(0)).asSubclass(Activity.class), intent);
            activity = controller.setup().get();
            kept.put(simpleName(rest.get(0)), activity);
        } else if ("service".equals(step)) {
            Intent intent = extras(new Intent(context, Class.forName(rest.get(0))), rest);
            ServiceController<? extends Service> controller =
                    Robolectric.buildService(Class.forName(rest.get(0)).asSubclass(Service.class), intent);
            kept.put(simpleName(rest.get(0)), controller.create().startCommand(0, 1).get());
        } else if ("bind".equals(step)) {
            Intent intent = new Intent(context, Class.forName(rest.get(0)));
            Service service = Robolectric.buildService(Class.forName(rest.get(0)).asSubclass(Service.class),
                    intent).create().get();
            IBinder binder = service.onBind(intent);
            System.out.println("binder: " + binder);
            kept.put(simpleName(rest.get(0)), binder);
            // as on a device, the app's own bindService to it now gets this binder
            org.robolectric.Shadows.shadowOf((Application) context).setComponentNameAndServiceForBindService(
                    intent.getComponent(), binder);
        } else if ("provider".equals(step)) {
            Robolectric.buildContentProvider(Class.forName(rest.get(0)).asSubclass(ContentProvider.class))
                    .create(rest.get(1));
        } else if ("query".equals(step)) {
            Cursor cursor = context.getContentResolver().query(Uri.parse(rest.get(0)), null, null, null, null);
            if (cursor == null) {
                System.out.println("cursor: null");
            } else {
                while (cursor.moveToNext()) {
                    StringBuilder row = new StringBuilder();
                    for (int c = 0; c < cursor.getColumnCount(); c++) {
                        row.append(cursor.getColumnName(c)).append('=').append(cursor.getString(c)).append(' ');
                    }
                    System.out.println("row: " + row.toString().trim());
                }
                cursor.close();
            }
        } else if ("insert".equals(step)) {
            ContentValues values = new ContentValues();
            for (String kv : rest.subList(1, rest.size())) {
                values.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
            }
            System.out.println("→ " + context.getContentResolver().insert(Uri.parse(rest.get(0)), values));
        } else if ("new".equals(step)) {
            Class<?> cls = Class.forName(rest.get(0));
            List<String> args = rest.subList(1, rest.size());
            for (Constructor<?> c : cls.getDeclaredConstructors()) {
                Object[] values = convert(c.getParameterTypes(), args);
                if (values != null) {
                    c.setAccessible(true);
                    kept.put(cls.getSimpleName(), c.newInstance(values));
                    return;
                }
            }
            throw new IllegalArgumentException("no constructor of " + cls + " takes " + args);
        } else if ("call".equals(step)) {
            String target = rest.get(0);
            String owner = target.substring(0, target.lastIndexOf('.'));
            String name = target.substring(target.lastIndexOf('.') + 1);
            // @context as the owner: what the device calls on the application (e.g. onTrimMemory)
            Object instance = "@context".equals(owner) ? context : kept.get(owner);
            Class<?> cls = instance != null ? instance.getClass() : Class.forName(owner);
            List<String> args = rest.subList(1, rest.size());
            for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    Object[] values = m.getName().equals(name) ? convert(m.getParameterTypes(), args) : null;
                    if (values != null) {
                        m.setAccessible(true);
                        try {
                            Object result = m.invoke(instance, values);
                            System.out.println("→ " + result);
                            // a returned object is kept under its class's simple name, as the engine keeps a reference
                            if (result != null && !m.getReturnType().isPrimitive()) {
                                kept.put(result.getClass().getSimpleName(), result);
                            }
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        return;
                    }
                }
            }
            throw new IllegalArgumentException("no method " + name + " of " + cls + " takes " + args);
        } else if ("thread".equals(step)) {
            // a call from the engine's game thread, which is not the main thread
            final List<String> call = rest;
            final Throwable[] failure = new Throwable[1];
            Thread game = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        step("call", call);
                    } catch (Throwable t) {
                        failure[0] = t;
                    }
                }
            }, "game");
            game.start();
            game.join();
            if (failure[0] != null) {
                throw failure[0];
            }
        } else if ("click".equals(step)) {
            View view = find(top(), rest.get(0), false);
            if (view == null) {
                throw new IllegalArgumentException("nothing to click: " + rest.get(0));
            }
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
            } else {
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
            }
        } else if ("type".equals(step)) {
            View view = find(top(), rest.get(0), true);
            if (!(view instanceof EditText)) {
                throw new IllegalArgumentException("no edit box: " + rest.get(0));
            }
            ((EditText) view).setText(join(rest.subList(1, rest.size())));
        } else if ("key".equals(step)) {
            int code = Integer.parseInt(rest.get(0));
            View root = top();
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        } else if ("wait".equals(step)) {
            long end = System.currentTimeMillis() + Long.parseLong(rest.get(0));
            while (System.currentTimeMillis() < end) {
                Thread.sleep(20);
                ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(20));
            }
        } else if ("dump".equals(step)) {
            dump(top());
        } else if ("shot".equals(step)) {
            View root = top();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(rest.get(0));
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("saved " + file.getAbsolutePath());
        }
    }

    private static void idle() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowLooper.shadowMainLooper().idle();
        }
    }

    private Intent extras(Intent intent, List<String> rest) {
        for (String kv : rest.subList(1, rest.size())) {
            if (kv.contains("=")) {
                String key = kv.substring(0, kv.indexOf('='));
                String value = kv.substring(kv.indexOf('=') + 1);
                // true and false are boolean extras, as the caller's putExtra(key, boolean) gives them
                if ("true".equals(value) || "false".equals(value)) {
                    intent.putExtra(key, Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        return intent;
    }

    /** Converts the step's words to the parameter types, or returns null where they don't fit. */
    private Object[] convert(Class<?>[] types, List<String> args) throws Exception {
        if (types.length != args.size()) {
            return null;
        }
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            String s = args.get(i);
            try {
                if ("null".equals(s) && !t.isPrimitive()) {
                    values[i] = null;
                } else if ("@context".equals(s) && t.isAssignableFrom(Application.class)) {
                    values[i] = RuntimeEnvironment.getApplication();
                } else if ("@activity".equals(s) && activity != null && t.isInstance(activity)) {
                    values[i] = activity;
                } else if ("@log".equals(s) && t.isInterface()) {
                    values[i] = logger(t, kept);
                } else if (s.startsWith("@") && kept.containsKey(s.substring(1)) && t.isInstance(kept.get(s.substring(1)))) {
                    values[i] = kept.get(s.substring(1));
                } else if (t == String.class || t == CharSequence.class || t == Object.class) {
                    values[i] = s;
                } else if (t == int.class || t == Integer.class) {
                    values[i] = Integer.decode(s);
                } else if (t == long.class || t == Long.class) {
                    values[i] = Long.decode(s);
                } else if (t == short.class || t == Short.class) {
                    values[i] = Short.decode(s);
                } else if (t == byte.class || t == Byte.class) {
                    values[i] = Byte.decode(s);
                } else if (t == float.class || t == Float.class) {
                    values[i] = Float.parseFloat(s);
                } else if (t == double.class || t == Double.class) {
                    values[i] = Double.parseDouble(s);
                } else if (t == char.class || t == Character.class) {
                    values[i] = s.length() == 1 ? s.charAt(0) : null;
                    if (values[i] == null) {
                        return null;
                    }
                } else if (t == boolean.class || t == Boolean.class) {
                    if (!"true".equals(s) && !"false".equals(s)) {
                        return null;
                    }
                    values[i] = Boolean.parseBoolean(s);
                } else if (t == byte[].class) {
                    values[i] = s.getBytes("UTF-8");
                } else if (t == String[].class) {
                    values[i] = s.split(",");
                } else if (t == int[].class) {
                    String[] words = s.split(",");
                    int[] numbers = new int[words.length];
                    for (int n = 0; n < words.length; n++) {
                        numbers[n] = Integer.decode(words[n]);
                    }
                    values[i] = numbers;
                } else {
                    return null;
                }
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return values;
    }

    /** An engine-side callback: prints each call it receives and keeps its arguments, as the engine keeps them. */
    private static Object logger(final Class<?> type, final Map<String, Object> kept) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getDeclaringClass() == Object.class) {
                    return "toString".equals(method.getName()) ? type.getSimpleName() + "@log"
                            : "hashCode".equals(method.getName()) ? System.identityHashCode(proxy) : proxy == args[0];
                }
                System.out.println("engine received " + type.getSimpleName() + "." + method.getName()
                        + (args == null ? "()" : Arrays.deepToString(args)));
                for (Object arg : args == null ? new Object[0] : args) {
                    if (arg != null) {
                        kept.put(arg.getClass().getSimpleName(), arg);
                    }
                }
                Class<?> r = method.getReturnType();
                return r == boolean.class ? Boolean.FALSE : r == void.class || !r.isPrimitive() ? null
                        : r == long.class ? (Object) 0L : r == float.class ? (Object) 0f : r == double.class ? (Object) 0d : (Object) 0;
            }
        });
    }

    /** The top window: the last root view that the window manager holds. */
    @SuppressWarnings("unchecked")
    private View top() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(instance);
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (roots.get(i).isShown()) {
                return roots.get(i);
            }
        }
        if (activity != null) {
            return activity.getWindow().getDecorView();
        }
        throw new IllegalStateException("no window");
    }

    private static View find(View view, String key, boolean hint) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                if (key.equals(view.getResources().getResourceEntryName(view.getId()))) {
                    return view;
                }
            } catch (RuntimeException ignored) {
                // an id that no resource names
            }
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (key.equals(String.valueOf(text.getText()).trim())
                    || (hint && key.equals(String.valueOf(text.getHint())))) {
                return view;
            }
        }
        if (key.equals(String.valueOf(view.getContentDescription())) || key.equals(view.getClass().getSimpleName())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key, hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void dump(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println("hint: " + ((TextView) view).getHint());
        } else if (view.getContentDescription() != null) {
            System.out.println("description: " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i));
            }
        }
    }

    private static String simpleName(String className) {
        return className.substring(className.lastIndexOf('.') + 1);
    }

    private static String join(List<String> words) {
        StringBuilder s = new StringBuilder();
        for (String w : words) {
            s.append(s.length() > 0 ? " " : "").append(w);
        }
        return s.toString();
    }

    /** Splits one argument line into words; single or double quotes keep a word whole. */
    private static String[] split(String line) {
        List<String> words = new ArrayList<String>();
        StringBuilder w = null;
        char quote = 0;
        for (char c : line.toCharArray()) {
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    w.append(c);
                }
            } else if (c == '\'' || c == '"') {
                quote = c;
                w = w == null ? new StringBuilder() : w;
            } else if (Character.isWhitespace(c)) {
                if (w != null) {
                    words.add(w.toString());
                    w = null;
                }
            } else {
                w = w == null ? new StringBuilder() : w;
                w.append(c);
            }
        }
        if (w != null) {
            words.add(w.toString());
        }
        return words.toArray(new String[0]);
    }
}
