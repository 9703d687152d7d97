package com.tencent.gamehelper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.GameServer;

import bili.GlobalRegistry;
import bili.ItemInfoProvider;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host: runs the app under Robolectric as a device would (the application that the manifest
 * names, then the launcher Activity) and lets a user drive it line by line from standard input.
 * Not a test (surefire leaves it out); started by its own main, see README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Launch {

    static final String HELP = String.join("\n",
            "commands:",
            "  tap <id-name|text>          click a view",
            "  type <id-name|hint|text> <words...>   put text into a field",
            "  back                        press the back key",
            "  scroll <id-name|text> [up]  scroll a list or page one screen",
            "  screen                      print the current screen: its texts and view tree",
            "  shot [file.png]             save a screenshot of the window",
            "  follow                      start the Activity that the app started",
            "  wait <ms>                   let time pass",
            "  log on|off                  show the app's log",
            "  signin qq|wx <account|code> what the next QQ sign-in (account) or WeChat sign-in (code) answers",
            "  reply <path> <json data>    the stand-in server answers path with this data",
            "  requests                    what the stand-in server got",
            "  quit");

    private static PrintStream out;
    /** The Activity on top, whose windows are on screen. */
    private static Activity current;
    /** The open Activities. */
    private static final List<Activity> open = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        Result result = new JUnitCore().run(Launch.class);
        for (Failure failure : result.getFailures()) {
            out.println(failure.getTrace());
        }
        out.flush();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** One started Activity and what started it. */
    private static final class Started {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Started(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final Deque<Started> stack = new ArrayDeque<>();
    private Application app;
    private GameServer server;
    private int shots;

    @Test
    public void run() throws Exception {
        if (out == null) {
            out = System.out;
        }
        app = RuntimeEnvironment.getApplication();
        out.println("application: " + app.getClass().getName());
        startServer();
        installPartnerApps();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        if (info == null || info.activityInfo == null) {
            throw new IllegalStateException("the manifest names no launcher Activity");
        }
        launcher.setComponent(new ComponentName(app.getPackageName(), info.activityInfo.name));
        launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        start(launcher, -1);
        settle();
        printScreen();
        shot(null);
        status();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        out.print("> ");
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.equals("quit") || line.equals("exit")) {
                break;
            }
            if (!line.isEmpty()) {
                try {
                    command(line);
                } catch (Throwable t) {
                    out.println("error: " + t);
                    t.printStackTrace(out);
                }
                status();
            }
            out.print("> ");
        }
        out.println();
        server.close();
        boolean top = true;
        while (!stack.isEmpty()) {
            Started s = stack.pop();
            boolean wasTop = top;
            top = false;
            try {
                // the ones below the top were paused and stopped when the next one opened
                (wasTop ? s.controller.pause().stop() : s.controller).destroy();
            } catch (Throwable ignored) {
                // the app is going away: nothing is left to tell
            }
        }
    }

    private void command(String line) throws Exception {
        String[] parts = line.split("\\s+", 2);
        String cmd = parts[0];
        String arg = parts.length > 1 ? parts[1].trim() : "";
        switch (cmd) {
            case "tap":
                tap(arg);
                break;
            case "type": {
                String[] a = arg.split("\\s+", 2);
                type(a[0], a.length > 1 ? a[1] : "");
                break;
            }
            case "back":
                back();
                break;
            case "scroll":
                scroll(arg);
                break;
            case "screen":
                printScreen();
                break;
            case "shot":
                shot(arg.isEmpty() ? null : arg);
                break;
            case "follow":
                follow();
                break;
            case "wait":
                waitFor(arg.isEmpty() ? 1000 : Long.parseLong(arg));
                break;
            case "log":
                ShadowLog.stream = "on".equals(arg) ? out : null;
                break;
            case "reply": {
                String[] a = arg.split("\\s+", 2);
                String data = a.length > 1 ? a[1].trim() : "null";
                Object value = data.startsWith("{") ? new JSONObject(data)
                        : data.startsWith("[") ? new JSONArray(data) : JSONObject.NULL;
                server.reply(a[0], 0, 0, "", value);
                out.println("the server answers " + a[0]);
                break;
            }
            case "requests":
                for (GameServer.Received r : server.received()) {
                    out.println(r.path + " " + r.params);
                }
                break;
            case "signin":
                signIn(arg);
                break;
            case "help":
                out.println(HELP);
                break;
            default:
                out.println("unknown command: " + cmd);
                out.println(HELP);
        }
    }

    /**
     * What the QQ or WeChat app answers the next sign-in with: a QQ account, or the code that
     * the app's server turns into a WeChat account ("signin 777" is QQ's).
     */
    private static void signIn(String arg) {
        String[] a = arg.split("\\s+", 2);
        boolean wx = a[0].equals("wx");
        String value = a[0].equals("qq") || wx ? (a.length > 1 ? a[1].trim() : "") : arg;
        if (value.isEmpty()) {
            throw new IllegalArgumentException("signin qq <account> | signin wx <code>");
        }
        if (wx) {
            WXAPIFactory.setSignInCode(value);
            out.println("WeChat sign-in answers with code " + value);
        } else {
            Tencent.setSignInAccount(new Tencent.Account(value, "at" + value, "7776000", "Nick" + value, ""));
            out.println("QQ sign-in answers with account " + value);
        }
    }

    /** The partner apps that the stand-ins answer for are installed, as on a user's phone. */
    private void installPartnerApps() {
        for (String name : new String[] {"com.tencent.mobileqq", "com.tencent.mm"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    // ---- the backend stand-in ------------------------------------------------------------------

    /**
     * Starts the stand-in server and points the app at it through its own setting: the test
     * environment of the host switch, with the stand-in's address as the test host.
     */
    private void startServer() throws Exception {
        server = new GameServer(teaKey());
        String url = server.url();
        try {
            Class<?> envType = Class.forName("com.tencent.gamehelper.env.EnviromentType");
            Object debug = envType.getField("EnvTypeDebug").get(null);
            Class.forName("bili.EnvUtil").getMethod("setEnv", envType).invoke(null, debug);
            Class<?> serverUrl = Class.forName("bili.ServerUrl");
            String key = (String) serverUrl.getField("TEST_HOST_KEY").get(null);
            Class<?> prefs = Class.forName("bili.MmkvPrefs");
            Object store = prefs.getMethod("getDefault").invoke(null);
            prefs.getMethod("putStringCommit", String.class, String.class).invoke(store, key, url);
            out.println("server stand-in at " + url + "; the app's test environment points there");
        } catch (ClassNotFoundException e) {
            out.println("server stand-in at " + url + "; the app's server setting is not in the build yet ("
                    + e.getMessage() + ")");
        }
    }

    /** The key the app's scenes encrypt with: the one the app registered, else the scenes' own. */
    private static byte[] teaKey() throws Exception {
        ItemInfoProvider fetcher = GlobalRegistry.getFetcher();
        if (fetcher != null && !TextUtils.isEmpty(fetcher.getExtra())) {
            return fetcher.getExtra().getBytes();
        }
        try {
            Class<?> scene = Class.forName("com.tencent.gamehelper.netscene.base.EncryptedNetScene");
            return ((String) scene.getMethod("getTeaKey", String.class).invoke(null, "")).getBytes();
        } catch (ClassNotFoundException e) {
            return new byte[0];
        }
    }

    // ---- the Activity stack -------------------------------------------------------------------

    private void start(Intent intent, int requestCode) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null) {
                out.println("no Activity of this app answers " + intent + " (a device would offer another app)");
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            out.println(component.getClassName() + " is not in the build");
            return;
        }
        Started previous = stack.peek();
        if (previous != null && !previous.activity().isFinishing()) {
            previous.controller.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        Started started = new Started(controller, intent, requestCode);
        stack.push(started);
        current = controller.get();
        open.add(current);
        controller.setup();
        if (previous != null && !previous.activity().isFinishing()) {
            previous.controller.stop();
        }
        out.println("started " + type.getName());
    }

    /** Starts the next Activity that the app asked for. */
    private void follow() throws Exception {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            out.println("the app has started no Activity");
            return;
        }
        int requestCode = -1;
        Started top = stack.peek();
        if (top != null) {
            ShadowActivity shadow = shadowOf(top.activity());
            ShadowActivity.IntentForResult forResult = shadow.peekNextStartedActivityForResult();
            if (forResult != null && forResult.intent.filterEquals(next)) {
                shadow.getNextStartedActivityForResult();
                requestCode = forResult.requestCode;
            }
        }
        start(next, requestCode);
        settle();
    }

    /** Takes finished Activities off the stack, handing a result to the one that asked for it. */
    private void reap() {
        boolean changed = true;
        while (changed) {
            changed = false;
            for (Started s : new ArrayList<>(stack)) {
                Activity a = s.activity();
                if (!a.isFinishing() && !a.isDestroyed()) {
                    continue;
                }
                boolean wasTop = s == stack.peek();
                stack.remove(s);
                open.remove(a);
                if (!a.isDestroyed()) {
                    s.controller.pause().stop().destroy();
                }
                out.println("finished " + a.getClass().getName());
                Started below = stack.peek();
                if (below != null && s.requestCode >= 0) {
                    ShadowActivity finished = shadowOf(a);
                    shadowOf(below.activity()).receiveResult(s.intent, finished.getResultCode(),
                            finished.getResultIntent());
                }
                if (wasTop && below != null && !below.activity().isFinishing()) {
                    below.controller.restart().resume();
                }
                current = stack.isEmpty() ? null : stack.peek().activity();
                changed = true;
                break;
            }
        }
    }

    private void status() {
        reap();
        Started top = stack.peek();
        Intent next = shadowOf(app).peekNextStartedActivity();
        if (top != null) {
            out.println("current: " + top.activity().getClass().getName());
        } else if (next == null) {
            out.println("(no Activity is open: the app has closed)");
        }
        if (next != null) {
            out.println("the app started " + describe(next) + ": `follow` opens it");
        }
    }

    private static String describe(Intent intent) {
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.toString();
    }

    // ---- time ---------------------------------------------------------------------------------

    /** Runs what is due on the main thread, giving background work a little real time. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(long ms) throws InterruptedException {
        long step = 100;
        for (long done = 0; done < ms; done += step) {
            long d = Math.min(step, ms - done);
            Thread.sleep(Math.min(d, 20));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(d));
        }
        settle();
    }

    // ---- windows and views ---------------------------------------------------------------------

    /** The app's windows, the topmost last (the open Activity's window, its dialogs, pop-ups). */
    private static List<View> windows() {
        List<View> lower = new ArrayList<>();
        for (Activity a : open) {
            if (a != current && a.getWindow() != null && a.getWindow().peekDecorView() != null) {
                lower.add(a.getWindow().peekDecorView());
            }
        }
        Object global = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(Launch.class.getClassLoader(), "android.view.WindowManagerGlobal"),
                "getInstance");
        List<View> views = ReflectionHelpers.getField(global, "mViews");
        List<View> shown = new ArrayList<>();
        for (View v : views) {
            Activity owner = owner(v.getContext());
            boolean hidden = lower.contains(v) || (owner != null && current != null && owner != current);
            if (!hidden && v.getWindowVisibility() == View.VISIBLE && v.getVisibility() == View.VISIBLE) {
                shown.add(v);
            }
        }
        // an Activity's own window lies under its dialogs, whichever was added first
        shown.sort((a, b) -> Boolean.compare(!isBase(a), !isBase(b)));
        return shown;
    }

    private static boolean isBase(View root) {
        ViewGroup.LayoutParams p = root.getLayoutParams();
        return p instanceof WindowManager.LayoutParams
                && ((WindowManager.LayoutParams) p).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
    }

    /** The Activity that a window belongs to, if any. */
    private static Activity owner(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                return null;
            }
            context = base;
        }
        return null;
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private static boolean matches(View v, String target) {
        if (target.equals(idName(v))) {
            return true;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence text = t.getText();
            CharSequence hint = t.getHint();
            if (text != null && text.toString().trim().equals(target)) {
                return true;
            }
            if (hint != null && hint.toString().trim().equals(target)) {
                return true;
            }
        }
        CharSequence desc = v.getContentDescription();
        return desc != null && desc.toString().equals(target);
    }

    private static void collect(View v, String target, List<View> found) {
        if (!v.isShown()) {
            return;
        }
        if (matches(v, target)) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), target, found);
            }
        }
    }

    /** The view a user means: in the topmost window that has one, by id name, text or hint. */
    private static View find(String target) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            collect(roots.get(i), target, found);
            if (found.isEmpty()) {
                // a text that contains the words
                collectContaining(roots.get(i), target, found);
            }
            if (!found.isEmpty()) {
                return found.get(0);
            }
        }
        throw new IllegalArgumentException("no view on screen is called or reads \"" + target + "\"");
    }

    private static void collectContaining(View v, String target, List<View> found) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText() != null
                && ((TextView) v).getText().toString().contains(target)) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectContaining(g.getChildAt(i), target, found);
            }
        }
    }

    private void tap(String target) throws Exception {
        View v = find(target);
        View clicked = v;
        while (clicked != null && !clicked.isClickable()) {
            ViewParent parent = clicked.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(clicked);
                list.performItemClick(clicked, position, list.getItemIdAtPosition(position));
                out.println("tapped item " + position + " of " + label(list));
                settle();
                return;
            }
            clicked = parent instanceof View ? (View) parent : null;
        }
        if (clicked == null) {
            clicked = v;
        }
        clicked.performClick();
        out.println("tapped " + label(clicked));
        settle();
    }

    private void type(String target, String text) throws Exception {
        View v = find(target);
        if (!(v instanceof EditText)) {
            throw new IllegalArgumentException(label(v) + " is not a text field");
        }
        v.requestFocus();
        ((EditText) v).setText(text);
        out.println("typed into " + label(v));
        settle();
    }

    private void back() throws Exception {
        List<View> roots = windows();
        if (roots.isEmpty()) {
            out.println("nothing is on screen");
            return;
        }
        View top = roots.get(roots.size() - 1);
        long now = SystemClock.uptimeMillis();
        top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        out.println("pressed back");
        settle();
    }

    private void scroll(String arg) throws Exception {
        boolean up = arg.endsWith(" up") || arg.equals("up");
        String target = up ? arg.substring(0, Math.max(0, arg.length() - 2)).trim() : arg;
        View v = target.isEmpty() ? firstScrollable() : find(target);
        while (v != null && !(v instanceof RecyclerView || v instanceof AbsListView
                || v instanceof ScrollView || v instanceof ViewPager)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new IllegalArgumentException("no list or scrolling view there");
        }
        int dy = (up ? -1 : 1) * Math.max(1, v.getHeight() - 1);
        if (v instanceof RecyclerView) {
            v.scrollBy(0, dy);
        } else if (v instanceof AbsListView) {
            ((AbsListView) v).scrollListBy(dy);
        } else if (v instanceof ViewPager) {
            ViewPager pager = (ViewPager) v;
            pager.setCurrentItem(pager.getCurrentItem() + (up ? -1 : 1));
        } else {
            v.scrollBy(0, dy);
        }
        out.println("scrolled " + label(v) + (up ? " up" : " down"));
        settle();
    }

    private static View firstScrollable() {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = firstScrollable(roots.get(i));
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static View firstScrollable(View v) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof RecyclerView || v instanceof AbsListView || v instanceof ScrollView
                || v instanceof ViewPager) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = firstScrollable(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- what is on screen ---------------------------------------------------------------------

    private static String label(View v) {
        StringBuilder b = new StringBuilder(v.getClass().getSimpleName());
        String id = idName(v);
        if (id != null) {
            b.append(" #").append(id);
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.length() > 0) {
                b.append(" \"").append(text.toString().replace("\n", "\\n")).append('"');
            } else if (((TextView) v).getHint() != null) {
                b.append(" hint \"").append(((TextView) v).getHint()).append('"');
            }
        }
        return b.toString();
    }

    private void printScreen() {
        Started top = stack.peek();
        out.println("== screen: " + (top == null ? "(none)" : top.activity().getClass().getName()));
        List<View> roots = windows();
        List<String> texts = new ArrayList<>();
        for (View root : roots) {
            texts(root, texts);
        }
        out.println("-- texts:");
        for (String t : texts) {
            out.println("  " + t);
        }
        out.println("-- views:");
        for (View root : roots) {
            out.println("  window " + root.getClass().getSimpleName() + " " + root.getWidth() + "x" + root.getHeight());
            tree(root, "    ");
        }
        out.println("==");
    }

    private static void texts(View v, List<String> texts) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim().replace("\n", "\\n"));
            } else if (v instanceof EditText && ((TextView) v).getHint() != null) {
                texts.add("[" + ((TextView) v).getHint() + "]");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), texts);
            }
        }
    }

    private static void tree(View v, String indent) {
        if (v.getVisibility() == View.GONE) {
            return;
        }
        StringBuilder b = new StringBuilder(indent).append(label(v));
        if (v.getVisibility() == View.INVISIBLE) {
            b.append(" (invisible)");
        }
        if (v.isClickable()) {
            b.append(" (clickable)");
        }
        b.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        out.println(b);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                tree(g.getChildAt(i), indent + "  ");
            }
        }
    }

    private void shot(String name) throws Exception {
        File file = new File(name != null ? name : "target/screens/screen-" + (shots++) + ".png");
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        List<View> roots = windows();
        if (roots.isEmpty()) {
            out.println("nothing is on screen");
            return;
        }
        View first = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, first.getWidth()), Math.max(1, first.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            // each window where the window manager puts it: dialogs centred, dimming what is behind
            ViewGroup.LayoutParams p = root.getLayoutParams();
            if (p instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams wp = (WindowManager.LayoutParams) p;
                if ((wp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (255 * wp.dimAmount), 0, 0, 0));
                }
            }
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            int x = at[0];
            int y = at[1];
            if (x == 0 && y == 0 && root != first) {
                int gravity = p instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) p).gravity : 0;
                int h = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                int v = gravity & Gravity.VERTICAL_GRAVITY_MASK;
                x = h == Gravity.RIGHT ? bitmap.getWidth() - root.getWidth()
                        : h == Gravity.LEFT ? 0 : (bitmap.getWidth() - root.getWidth()) / 2;
                y = v == Gravity.BOTTOM ? bitmap.getHeight() - root.getHeight()
                        : v == Gravity.TOP ? 0 : (bitmap.getHeight() - root.getHeight()) / 2;
            }
            canvas.save();
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
        }
        try (OutputStream o = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        out.println("saved " + file.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
