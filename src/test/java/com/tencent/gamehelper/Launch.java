package com.tencent.gamehelper;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.os.ParcelFileDescriptor;
import android.os.UserHandle;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.AbsListView;
import android.widget.AbsSeekBar;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.GameServer;

import bili.GlobalRegistry;
import bili.ItemInfoProvider;
import bili.JsEncryptScene;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushTextMessage;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host: runs the app under Robolectric as a device would (the application that the manifest
 * names, then the launcher Activity) and lets a user drive it line by line from standard input.
 * Not a test (surefire leaves it out); started by its own main, see README.md.
 */
@RunWith(GamePackage.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = {Launch.SystemWebView.class, Launch.Keyboard.class, Launch.VideoSurface.class, Launch.Animator.class})
public class Launch {

    static final String HELP = String.join("\n",
            "commands:",
            "  tap <id-name|text> [#n]     touch a view at its place (the nth of that name from the top)",
            "  press <id-name|text> [#n] [for <ms>]   long-press a view (hold the finger that long)",
            "  pull <id-name|text> [#n]    drag a finger down from the view's top (pull to refresh)",
            "  drag <view> to <view>       hold a finger on the first view (a long press), draw it to the second",
            "  type <id-name|hint|text> [#n] <words...>   put text into a field (the nth of that name from the top)",
            "  back                        press the back key (a shown soft keyboard hides first)",
            "  scroll <id-name|text> [up]  scroll a list or page one screen",
            "  screen                      print the current screen: its texts, each window (what, size, place) and its views",
            "  shot [name|path.png]        save a screenshot (a bare name: target/screens/name.png)",
            "  wait <ms>                   let time pass (frames are drawn, animations run)",
            "  wait idle [max-ms]          until the app's work is done (main thread, background, server)",
            "  wait <Activity> [max-ms]    until that Activity (its name) is in front",
            "  permission allow|deny       answer the app's request for runtime permissions",
            "  location <lat> <lng> [city] where the device is (what the location service answers)",
            "  log on|off                  show the app's log",
            "  signin qq|wx <account|code> what the next QQ sign-in (account) or WeChat sign-in (code) answers",
            "  reply <path>[?name=value] <json data>   the stand-in server answers path (requests",
            "                              whose parameter name has that value) with this data",
            "  envelope <path>[?name=value] <json>   ... with this whole reply: returnCode, returnMsg,",
            "                              data, outer fields; \"$server\" in any command is the server's address",
            "  image <path> [file|#rrggbb] the server serves an image (a small square of that colour)",
            "  requests                    what the stand-in server got",
            "  im [group <group-id>] <from-user> [custom] <text>   the IM server delivers a message",
            "  push <title> | <content> | <custom json>   the push service delivers a push",
            "  notifications               the notifications the app posted; notification <n> taps one",
            "  open [<uri>] [name=value...]   another app opens this one: a link (the browser's VIEW",
            "                              intent) or its launcher entry, with extras (7: int, 7L: long)",
            "  notify <package> <title> | <text>   another app posts a notification (the app's listener hears it)",
            "  game <package> <name>       the device has this game: the app's start of it shows it started",
            "  network wifi|mobile|none    the device's network connection",
            "  restart                     the user closes the app and starts it again from the launcher",
            "  js <object>.<method>(<args>)   the web page's script calls the app's bridge object",
            "  js location=<url>           the web page goes to url (a link followed, location.href set)",
            "  flutter [channel=<name>] <method> [json]   the Flutter page calls the app on its channel",
            "  quit");

    private static PrintStream out;
    /** The open Activities, the front one first. */
    private static final Deque<Started> stack = new ArrayDeque<>();
    /** The Activities whose windows have been shown. */
    private static final List<Activity> open = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        args = GamePackage.option(args);
        // the command files, read before standard input (the test runs in Robolectric's class loader)
        System.setProperty("launch.files", String.join(File.pathSeparator, args));
        Result result = new JUnitCore().run(Launch.class);
        for (Failure failure : result.getFailures()) {
            out.println(failure.getTrace());
        }
        out.flush();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** One started Activity, what started it, and how far its lifecycle has gone. */
    private static final class Started {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        /** CREATED (also when stopped), STARTED (also when paused), RESUMED or DESTROYED. */
        int state;
        boolean everStarted;

        Started(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private static final int CREATED = 1;
    private static final int STARTED = 2;
    private static final int RESUMED = 3;
    private static final int DESTROYED = 4;

    private Application app;
    private GameServer server;
    private int shots;

    @Test
    public void run() throws Exception {
        if (out == null) {
            out = System.out;
        }
        // a Service the app binds is created and hands its own binder, as on a device
        System.setProperty("robolectric.bindRealServices", "true");
        // an exception that nothing in a thread catches stops the app, after its own handler saw it
        Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            if (e instanceof AppExit) {
                // System.exit in another thread: the process ends, nothing more to tell
                return;
            }
            if (appHandler != null) {
                appHandler.uncaughtException(thread, e);
            }
            synchronized (Launch.class) {
                if (crash == null) {
                    crashThread = thread.getName();
                    crash = e;
                }
            }
        });
        // frames come as the clock moves (wait, a touch), as the display's do; Robolectric's default
        // moves the clock 15 ms for each frame that the app asks for, so that a screen's animations
        // (the splash ad's countdown) would run out while it starts
        ShadowChoreographer.setPaused(true);
        // a view's animation runs as its frames are drawn, which tells the view of its start and end
        // (a pull to refresh's spinner calls the refresh there); Robolectric's own runner tells neither
        ShadowView.setUseRealViewAnimations(true);
        app = RuntimeEnvironment.getApplication();
        out.println("application: " + app.getClass().getName());
        // the soft keyboard shows and hides as the input method is asked to (Keyboard)
        shadowOf(app.getSystemService(InputMethodManager.class)).setSoftInputVisibilityHandler(Launch::keyboard);
        startServer();
        installPartnerApps();
        Robolectric.buildContentProvider(DeviceCalendar.class).create(CalendarContract.AUTHORITY);
        // the device's storage is mounted, with room (8 GB free), and a picture in its gallery
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats("/", 4_000_000, 2_000_000, 2_000_000);
        Robolectric.buildContentProvider(DeviceMedia.class).create(MediaStore.AUTHORITY);
        DeviceMedia.picture(app, "IMG_0001.png", Color.rgb(0x33, 0x99, 0x66));
        catchExit();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        if (info == null || info.activityInfo == null) {
            throw new IllegalStateException("the manifest names no launcher Activity");
        }
        launcher.setComponent(new ComponentName(app.getPackageName(), info.activityInfo.name));
        launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        String line = "launch";
        List<InputStream> sources = new ArrayList<>();
        for (String file : System.getProperty("launch.files", "").split(File.pathSeparator)) {
            if (!file.isEmpty()) {
                sources.add(new FileInputStream(file));
            }
        }
        sources.add(System.in);
        BufferedReader in = new BufferedReader(new InputStreamReader(
                new SequenceInputStream(Collections.enumeration(sources)), StandardCharsets.UTF_8));
        do {
            line = line.trim();
            if (line.equals("quit") || line.equals("exit")) {
                break;
            }
            if (!line.isEmpty() && !line.startsWith("#") && !step(line, launcher)) {
                break;
            }
            out.print("> ");
        } while ((line = in.readLine()) != null);
        out.println();
        appRunning = false;
        server.close();
        while (!stack.isEmpty()) {
            Started s = stack.pop();
            try {
                destroy(s);
            } catch (Throwable ignored) {
                // the app is going away: nothing is left to tell
            }
        }
    }

    /** The exception that stopped the app (uncaught in one of its threads), and where. */
    private static volatile Throwable crash;
    private static volatile String crashThread;

    /** Whether the app's code (its own, its libraries') threw this, rather than the host. */
    private static boolean fromApp(Throwable t) {
        for (Throwable c = t; c != null; c = c.getCause()) {
            for (StackTraceElement f : c.getStackTrace()) {
                String name = f.getClassName();
                if (name.startsWith(Launch.class.getName())) {
                    break;
                }
                if (!name.matches("(java|javax|jdk|sun|android|com\\.android|dalvik|libcore|org\\.json"
                        + "|org\\.robolectric|com\\.google)\\..*")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs one command and tells what came of it. An exception that the app throws on the main
     * thread (in a command's call into it or in a task of the main looper) is its crash, as is one
     * uncaught in its other threads: the app stops (false).
     */
    private boolean step(String line, Intent launcher) {
        try {
            if (line.equals("launch")) {
                start(launcher, -1);
                waitFor("idle", 20000, false);
                printScreen();
                shot(null);
            } else {
                this.launcher = launcher;
                command(line);
            }
            status();
        } catch (Throwable t) {
            if (exited != null) {
                // System.exit unwound the app's code: the process ends (below)
            } else if (crash == null && fromApp(t)) {
                // uncaught on the main thread: the app's crash handler, then the system's part
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
            } else if (crash == null) {
                out.println("error: " + t);
                if (!t.getStackTrace()[0].getClassName().startsWith(Launch.class.getName())) {
                    t.printStackTrace(out);
                }
            }
        }
        if (exited != null && crash == null) {
            out.println("the app's process ends (" + exited.getMessage() + ")");
            exited = null;
            closeApp();
            try {
                status();
            } catch (Exception e) {
                out.println("error: " + e);
            }
        }
        if (crash != null) {
            out.println("the app crashed (in thread " + crashThread + "): " + crash);
            crash.printStackTrace(out);
            out.println("a device closes the app here: the run ends");
            return false;
        }
        return true;
    }

    private Intent launcher;

    private void command(String line) throws Exception {
        String[] parts = line.split("\\s+", 2);
        String cmd = parts[0];
        String arg = parts.length > 1 ? parts[1].trim().replace("$server", server.url()) : "";
        switch (cmd) {
            case "tap":
                touch(arg, false);
                break;
            case "type": {
                // "type <view> #n <words>": the nth field of that name from the top
                Matcher m = Pattern.compile("(\\S+\\s+#\\d+)(?:\\s+(.*))?").matcher(arg);
                String[] a = m.matches() ? new String[] {m.group(1), m.group(2) == null ? "" : m.group(2)} : arg.split("\\s+", 2);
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
                // kept for older command files: the Activities the app starts open by themselves
                settle();
                break;
            case "wait":
                waitCommand(arg);
                break;
            case "permission":
                permission(arg);
                break;
            case "press": {
                // "press <view> for <ms>": a finger held that long (a view that counts its own hold)
                // (only a trailing number makes the hold: a view's text may hold " for ")
                Matcher m = Pattern.compile("(.*) for (\\d+)").matcher(arg);
                boolean hold = m.matches();
                pressHold = hold ? Long.parseLong(m.group(2)) : 0;
                touch(hold ? m.group(1).trim() : arg, true);
                pressHold = 0;
                break;
            }
            case "pull":
                pull(arg);
                break;
            case "drag": {
                String[] a = arg.split(" to ", 2);
                drag(a[0].trim(), a[1].trim());
                break;
            }
            case "location":
                location(arg);
                break;
            case "im":
                im(arg);
                break;
            case "push":
                push(arg);
                break;
            case "notifications":
                notifications(-1);
                break;
            case "notification":
                notifications(Integer.parseInt(arg));
                break;
            case "open":
                open(arg);
                break;
            case "notify":
                notify(arg);
                break;
            case "game":
                installGame(arg);
                break;
            case "network":
                network(arg);
                break;
            case "restart":
                closeApp();
                out.println("the app is closed; the launcher starts it again");
                start(launcher, -1);
                settle();
                break;
            case "js":
                js(arg);
                break;
            case "flutter":
                flutter(arg);
                break;
            case "log":
                ShadowLog.stream = "on".equals(arg) ? out : null;
                break;
            case "reply":
            case "envelope": {
                String[] a = arg.split("\\s+", 2);
                String data = a.length > 1 ? a[1].trim() : "null";
                // an object, a list, a string, a number, true/false or null, as JSON writes them
                Object value = new JSONTokener(data).nextValue();
                server.reply(a[0], cmd.equals("envelope") ? (JSONObject) value : new JSONObject().put("data", value));
                out.println("the server answers " + a[0]);
                break;
            }
            case "image":
                image(arg);
                break;
            case "requests":
                for (GameServer.Received r : server.received()) {
                    out.println(r.path + " " + r.params + (r.answered ? "" : " (no reply: 404)"));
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

    /** The partner apps that the stand-ins answer for are installed, as on a user's phone, and it has a camera. */
    private void installPartnerApps() throws Exception {
        for (String name : new String[] {"com.tencent.mobileqq", "com.tencent.mm"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // the device has a camera, whose app answers the capture intents (otherApp)
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        // the camera and gallery apps are installed: their Activities resolve the capture and pick
        // intents (resolveActivity finds them); start() hands such intents to otherApp
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        IntentFilter images = new IntentFilter(Intent.ACTION_PICK);
        images.addAction(Intent.ACTION_GET_CONTENT);
        images.addCategory(Intent.CATEGORY_DEFAULT);
        images.addDataType("image/*");
        IntentFilter media = new IntentFilter(Intent.ACTION_PICK);
        media.addCategory(Intent.CATEGORY_DEFAULT);
        media.addDataScheme("content");
        media.addDataAuthority("media", null);
        for (Object[] a : new Object[][] {{"com.android.camera", capture}, {"com.android.gallery", images}, {"com.android.gallery", media}}) {
            PackageInfo info = new PackageInfo();
            info.packageName = (String) a[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
            ComponentName component = new ComponentName(info.packageName, info.packageName + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, (IntentFilter) a[1]);
        }
    }

    // ---- the backend stand-in ------------------------------------------------------------------

    /**
     * Starts the stand-in server and points the app at it through its own setting: the test
     * environment of the host switch, with the stand-in's address as the test host.
     */
    private void startServer() throws Exception {
        // the scenes' key, and the key of the pay and page-encryption requests
        server = new GameServer(teaKey(), JsEncryptScene.getAesKey(null).getBytes());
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
            String tcpKey = (String) serverUrl.getField("TEST_LONG_CONNECTION_KEY").get(null);
            prefs.getMethod("putStringCommit", String.class, String.class).invoke(store, tcpKey, server.longConnection().url());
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

    /** Serves an image at a path of the stand-in server: a file the run names, else a small square. */
    private void image(String arg) throws Exception {
        String[] a = arg.split("\\s+", 2);
        if (a[0].isEmpty()) {
            throw new IllegalArgumentException("image <path> [file|#rrggbb]");
        }
        String path = a[0].startsWith("/") ? a[0] : "/" + a[0];
        String what = a.length > 1 ? a[1].trim() : "#8899aa";
        byte[] body;
        if (what.startsWith("#")) {
            Bitmap square = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            square.eraseColor(Color.parseColor(what));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            square.compress(Bitmap.CompressFormat.PNG, 100, png);
            body = png.toByteArray();
        } else {
            body = Files.readAllBytes(new File(what).toPath());
        }
        server.serve(path, body);
        out.println("the server serves an image at " + server.url() + path);
    }

    // ---- the Activity stack -------------------------------------------------------------------

    private void pause(Started s) {
        if (s.state == RESUMED) {
            s.state = STARTED;
            s.controller.pause();
        }
    }

    private void stop(Started s) {
        pause(s);
        if (s.state == STARTED) {
            s.state = CREATED;
            s.controller.stop();
            s.controller.saveInstanceState(new Bundle());
        }
    }

    private void destroy(Started s) {
        stop(s);
        if (s.state == CREATED) {
            s.state = DESTROYED;
            s.controller.destroy();
        }
        open.remove(s.activity());
        // the window manager takes away its window, and the dialogs and pop-ups it left
        Object global = windowManager();
        List<View> views = ReflectionHelpers.getField(global, "mViews");
        for (View v : new ArrayList<>(views)) {
            if (v == s.activity().getWindow().peekDecorView() || owner(v.getContext()) == s.activity()) {
                ReflectionHelpers.callInstanceMethod(global, "removeView",
                        ReflectionHelpers.ClassParameter.from(View.class, v),
                        ReflectionHelpers.ClassParameter.from(boolean.class, true));
            }
        }
    }

    private static Object windowManager() {
        return ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(Launch.class.getClassLoader(), "android.view.WindowManagerGlobal"),
                "getInstance");
    }

    /** Brings a created, stopped or paused Activity to the front (the first time, in view). */
    private void resume(Started s) {
        // the keyboard of the screen that was in front closes
        app.getSystemService(InputMethodManager.class).hideSoftInputFromWindow(null, 0);
        if (s.state == CREATED) {
            s.state = STARTED;
            if (s.everStarted) {
                s.controller.restart();
            } else {
                s.everStarted = true;
                s.controller.start().postCreate(null);
            }
        }
        if (s.state == STARTED && !s.activity().isFinishing()) {
            s.state = RESUMED;
            s.controller.resume().postResume();
            if (!open.contains(s.activity())) {
                open.add(s.activity());
                s.controller.visible();
                // its window is laid out and drawn in the next frame, then takes the focus
                runMain(FRAME);
                s.controller.topActivityResumed(true).windowFocusChanged(true);
            }
        }
    }

    /** Whether the Activity below shows through this one (a dialog-like window). */
    private static boolean translucent(Activity a) {
        TypedArray attrs = a.getTheme().obtainStyledAttributes(
                new int[] {android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        try {
            return attrs.getBoolean(0, false) || attrs.getBoolean(1, false);
        } finally {
            attrs.recycle();
        }
    }

    /**
     * Starts an Activity as the system does: a new one on top, or, as the launch mode and flags
     * say, the one already there with the new intent, closing the ones above it.
     */
    private void start(Intent intent, int requestCode) throws Exception {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            // the system's permission dialog: `permission allow|deny` answers it (notePermissions)
            return;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (info == null || info.activityInfo == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                otherApp(intent, requestCode);
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        } else if (!app.getPackageName().equals(component.getPackageName())) {
            // another app's Activity named by the app (a game's launcher entry)
            otherApp(intent, requestCode);
            return;
        }
        Class<? extends Activity> type;
        ActivityInfo info;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            info = app.getPackageManager().getActivityInfo(component, 0);
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            out.println(component.getClassName() + " is not in the build or the manifest");
            return;
        }
        int flags = intent.getFlags();
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        boolean singleTask = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        List<Started> closing = new ArrayList<>();
        Started again = null;
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        if ((flags & clearTask) == clearTask) {
            closing.addAll(stack);
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || singleTask) {
            for (Started s : stack) {
                if (s.activity().getClass() == type) {
                    again = s;
                    break;
                }
                closing.add(s);
            }
            if (again == null) {
                closing.clear();
            } else if (!singleTop && !singleTask) {
                closing.add(again);
                again = null;
            }
        } else if (singleTop && !stack.isEmpty() && stack.peek().activity().getClass() == type) {
            again = stack.peek();
        }
        Started previous = stack.peek();
        if (previous != null) {
            pause(previous);
        }
        stack.removeAll(closing);
        if (again != null) {
            out.println("new intent for " + type.getName());
            again.controller.newIntent(intent);
            resume(again);
        } else {
            // the Activity gets its own copy (the one the app started keys its result)
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, new Intent(intent));
            Started started = new Started(controller, intent, requestCode);
            stack.push(started);
            started.state = CREATED;
            controller.create();
            out.println("started " + type.getName());
            resume(started);
        }
        Started top = stack.peek();
        if (previous != null && !closing.contains(previous) && previous != top && !translucent(top.activity())) {
            stop(previous);
        }
        for (Started s : closing) {
            destroy(s);
            out.println("finished " + s.activity().getClass().getName());
        }
    }

    /** Opens each Activity the app has started, in order, as the system does. */
    private boolean startActivities() throws Exception {
        boolean moved = false;
        Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // every start is also kept with its request code (-1: no result wanted), in the same order
            ShadowActivity.IntentForResult forResult =
                    ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivityForResult");
            start(next, forResult != null && forResult.intent.filterEquals(next) ? forResult.requestCode : -1);
            moved = true;
        }
        return moved;
    }

    /**
     * Takes finished Activities off the stack: the one below hears the result it asked for and
     * comes to the front.
     */
    private boolean reap() {
        boolean moved = false;
        for (Started s : new ArrayList<>(stack)) {
            Activity a = s.activity();
            if (!a.isFinishing() && !a.isDestroyed() && s.state != DESTROYED) {
                continue;
            }
            boolean wasTop = s == stack.peek();
            List<Started> order = new ArrayList<>(stack);
            int at = order.indexOf(s);
            Started below = at + 1 < order.size() ? order.get(at + 1) : null;
            stack.remove(s);
            pause(s);
            if (below != null && s.requestCode >= 0) {
                ShadowActivity finished = shadowOf(a);
                shadowOf(below.activity()).receiveResult(s.intent, finished.getResultCode(),
                        finished.getResultIntent());
            }
            if (wasTop && below != null) {
                resume(below);
            }
            destroy(s);
            out.println("finished " + a.getClass().getName());
            moved = true;
        }
        return moved;
    }

    // ---- services ------------------------------------------------------------------------------

    private int serviceStarts;

    /**
     * The app's Service of this name, created the first time, as the system does. Bound Services
     * are run by Robolectric (robolectric.bindRealServices); a started one joins the same record,
     * so that binding and starting reach one instance.
     */
    private static Service service(ComponentName name) throws Exception {
        Object bound = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()),
                "realBoundServices");
        Object record;
        synchronized (bound) {
            Map<ComponentName, Object> records = ReflectionHelpers.getField(bound, "records");
            record = records.get(name);
            if (record == null) {
                Constructor<?> make = Class.forName("org.robolectric.shadows.RealBoundServices$ServiceRecord")
                        .getDeclaredConstructor(ComponentName.class);
                make.setAccessible(true);
                record = make.newInstance(name);
                ReflectionHelpers.callInstanceMethod(record, "create");
                records.put(name, record);
                out.println("service created " + name.getClassName());
            }
        }
        if (ReflectionHelpers.getField(record, "service") == null) {
            // bound from another thread: its creation is posted to the main thread; let it run
            runMain(0);
        }
        return ReflectionHelpers.getField(record, "service");
    }

    /** Runs the Services the app started, each on its own instance. */
    private boolean startServices() throws Exception {
        boolean moved = false;
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            moved = true;
            ResolveInfo info = app.getPackageManager().resolveService(next, 0);
            if (info == null || info.serviceInfo == null || !app.getPackageName().equals(info.serviceInfo.packageName)) {
                out.println("no Service of this app answers " + next);
                continue;
            }
            ComponentName name = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            service(name).onStartCommand(next, 0, ++serviceStarts);
            out.println("service started " + name.getClassName());
        }
        return moved;
    }

    // ---- permissions ---------------------------------------------------------------------------

    private Activity asking;
    private ShadowActivity.PermissionsRequest asked;
    private final List<Object> answered = new ArrayList<>();

    /** The permission request the app made last, which the system dialog shows until answered. */
    private void notePermissions() {
        for (Started s : stack) {
            ShadowActivity.PermissionsRequest request = shadowOf(s.activity()).getLastRequestedPermission();
            if (request != null && !answered.contains(request)) {
                answered.add(request);
                if (groupAllowed(request.requestedPermissions)) {
                    // the app targets SDK 26 or later: a permission whose group the user allowed
                    // is granted without a dialog (and only when asked for, not with the group)
                    out.println("the system grants " + String.join(", ", request.requestedPermissions)
                            + " at once: its group is allowed");
                    answer(s.activity(), request, true);
                    continue;
                }
                asking = s.activity();
                asked = request;
                out.println("the app asks for " + String.join(", ", request.requestedPermissions)
                        + ": `permission allow` or `permission deny` answers");
            }
        }
    }

    /** The user's answer to the permission dialog. */
    private void permission(String answer) throws Exception {
        if (accessPage) {
            accessPage = false;
            if (answer.equals("allow")) {
                allowNotificationAccess();
            } else {
                out.println("notification access stays off");
            }
            return;
        }
        if (asked == null) {
            out.println("the app asks for no permission");
            return;
        }
        boolean allow = answer.equals("allow");
        if (!allow && !answer.equals("deny")) {
            throw new IllegalArgumentException("permission allow|deny");
        }
        Activity a = asking;
        ShadowActivity.PermissionsRequest request = asked;
        asking = null;
        asked = null;
        answer(a, request, allow);
        out.println((allow ? "allowed " : "denied ") + String.join(", ", request.requestedPermissions));
    }

    /** The runtime permissions of the manifest that share a group (the others are alone in theirs). */
    private static final String[][] PERMISSION_GROUPS = {
        {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"},
        {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
        {"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"},
        {"android.permission.RECEIVE_SMS", "android.permission.READ_SMS"},
    };

    /** Whether each permission is granted, or another of its group is. */
    private boolean groupAllowed(String[] names) {
        for (String name : names) {
            boolean allowed = app.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
            for (String[] group : PERMISSION_GROUPS) {
                if (Arrays.asList(group).contains(name)) {
                    for (String other : group) {
                        allowed |= app.checkSelfPermission(other) == PackageManager.PERMISSION_GRANTED;
                    }
                }
            }
            if (!allowed) {
                return false;
            }
        }
        return true;
    }

    /** The system's answer to the activity's request. */
    private void answer(Activity a, ShadowActivity.PermissionsRequest request, boolean allow) {
        String[] names = request.requestedPermissions;
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(app).grantPermissions(names);
        } else {
            shadowOf(app).denyPermissions(names);
        }
        // the system's answer ends the activity's request, so that it may ask again
        ReflectionHelpers.setField(a, "mHasCurrentPermissionsRequest", false);
        a.onRequestPermissionsResult(request.requestCode, names, results);
    }

    private void status() throws Exception {
        pump();
        Started top = stack.peek();
        if (top != null) {
            out.println("current: " + top.activity().getClass().getName());
        } else {
            out.println("(no Activity is open: the app has closed)");
        }
        for (ShownToast t : toasts.subList(toastsTold, toasts.size())) {
            out.println("toast: " + t.text);
        }
        toastsTold = toasts.size();
        // what the app ran in its pages (a callback with its answer), as the X5 stand-in logs it
        List<ShadowLog.LogItem> ran = ShadowLog.getLogsForTag("X5WebView");
        for (ShadowLog.LogItem item : ran.subList(Math.min(scriptsTold, ran.size()), ran.size())) {
            out.println("the page runs: " + item.msg.substring("runs ".length()));
        }
        scriptsTold = ran.size();
    }

    private int scriptsTold;

    // ---- toasts --------------------------------------------------------------------------------

    /** A toast the app showed, and until when (the device's clock) it stays on screen. */
    private static final class ShownToast {
        final String text;
        final long until;

        ShownToast(String text, long until) {
            this.text = text;
            this.until = until;
        }
    }

    private final List<ShownToast> toasts = new ArrayList<>();
    private int toastsTold;

    /** Takes note of the toasts shown since the last look, with how long each stays. */
    private void noteToasts() {
        List<Toast> shown = shadowOf(app).getShownToasts();
        long now = SystemClock.uptimeMillis();
        for (int i = toasts.size(); i < shown.size(); i++) {
            Toast toast = shown.get(i);
            String text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
            if ((text == null || text.isEmpty()) && toast.getView() != null) {
                List<String> texts = new ArrayList<>();
                texts(toast.getView(), texts);
                text = String.join(" ", texts);
            }
            toasts.add(new ShownToast(text, now + (toast.getDuration() == Toast.LENGTH_LONG ? 3500 : 2000)));
        }
    }

    // ---- time ---------------------------------------------------------------------------------

    /**
     * Runs what the app has made due, as a device would: the main thread's work, the Activities
     * and Services it started, finished screens; again until nothing moves.
     */
    private boolean pump() throws Exception {
        boolean any = false;
        for (int round = 0; round < 50 && crash == null; round++) {
            runMain(0);
            boolean moved = fireAlarms();
            moved |= startServices();
            moved |= startActivities();
            moved |= reap();
            listTask();
            noteToasts();
            notePermissions();
            noteNotifications();
            if (!moved) {
                break;
            }
            any = true;
        }
        return any;
    }

    /** Runs what is due, giving background work a little real time. */
    private void settle() throws Exception {
        for (int i = 0; i < 5; i++) {
            pump();
            Thread.sleep(40);
        }
        pump();
    }

    private static final long FRAME = 16;
    /** The tasks that the main thread runs within one millisecond of the app's clock. */
    private static final int TASKS_PER_MS = 200;
    /** What kept the main thread busy up to the end of the last stretch of time, or null. */
    private static String saturated;

    /**
     * Lets ms of the app's time pass on the main thread: what falls due runs, in the looper's
     * order. Each task takes time, as on a device: a task that posts itself again with no delay
     * keeps the thread busy, but the clock moves on, so that later messages run too, and the
     * stretch ends when its time is up (what kept the thread busy is in saturated).
     */
    private static void runMain(long ms) {
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        long at = -1;
        int ran = 0;
        saturated = null;
        while (crash == null) {
            long now = SystemClock.uptimeMillis();
            if (now != at) {
                at = now;
                ran = 0;
            }
            if (main.isIdle()) {
                Duration next = main.getNextScheduledTaskTime();
                if (next.isZero() || next.toMillis() > end) {
                    break;
                }
                ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(1, next.toMillis() - now)));
            } else if (ran++ < TASKS_PER_MS) {
                try {
                    main.runOneTask();
                } catch (AppExit e) {
                    throw e;
                } catch (Throwable t) {
                    // what escapes a task of the main thread's looper (the framework running the
                    // app's code: a frame's layout, a posted runnable) is the app's crash, even if
                    // its stack holds only the framework's frames
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(), t);
                }
            } else if (now < end) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            } else {
                saturated = mainThreadWork(now);
                break;
            }
        }
        if (SystemClock.uptimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
        }
    }
    private final Map<String, Bitmap> frames = new HashMap<>();

    /**
     * One frame: the clock moves on, what fell due runs, and the windows that changed are drawn,
     * as the device's screen does (scrolling and sliding views move on as they are drawn).
     */
    private void frame(long ms, long realMs) throws Exception {
        Thread.sleep(realMs);
        runMain(ms);
        pump();
        for (View root : windows()) {
            if (root.getWidth() > 0 && root.getHeight() > 0 && root.isDirty()) {
                String size = root.getWidth() + "x" + root.getHeight();
                Bitmap bitmap = frames.computeIfAbsent(size,
                        k -> Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
                // the frame's time, as ViewRootImpl sets it: a view's animation runs by it (0 never ends one)
                Object info = ReflectionHelpers.getField(root, "mAttachInfo");
                if (info != null) {
                    ReflectionHelpers.setField(info, "mDrawingTime", SystemClock.uptimeMillis());
                }
                root.draw(new Canvas(bitmap));
            }
        }
    }

    /**
     * wait ms: time passes (five times as fast as real time, frames drawn); wait idle: until the
     * app has no work left (main thread, its background threads, the server); wait Activity:
     * until that Activity is in front. The last two wait at most max ms, at the pace of real time.
     */
    private void waitCommand(String arg) throws Exception {
        String[] a = arg.split("\\s+");
        String what = a[0].isEmpty() ? "1000" : a[0];
        if (what.matches("\\d+")) {
            long ms = Long.parseLong(what);
            for (long done = 0; done < ms && crash == null; done += FRAME) {
                frame(Math.min(FRAME, ms - done), 3);
            }
            settle();
            return;
        }
        waitFor(what, a.length > 1 ? Long.parseLong(a[1]) : 120000, true);
    }

    /** Waits (at the pace of real time, at most max ms) until the app is idle or that Activity is in front. */
    private void waitFor(String what, long max, boolean tell) throws Exception {
        long start = System.nanoTime();
        // as a user who waits: what the app has set to run in the next two seconds runs first
        // (a menu that comes a second after the screen)
        long soon = SystemClock.uptimeMillis() + 2000;
        int calm = 0;
        int full = 0;
        List<String> busy = new ArrayList<>();
        while ((System.nanoTime() - start) / 1000000 < max && crash == null) {
            frame(FRAME, FRAME);
            if (!what.equals("idle")) {
                Started top = stack.peek();
                if (top != null && (top.activity().getClass().getName().equals(what)
                        || top.activity().getClass().getSimpleName().equals(what))) {
                    if (tell) {
                        out.println(what + " is in front");
                    }
                    return;
                }
                continue;
            }
            busy = busyThreads();
            // a main thread that is never done (a task that posts itself again at once, and what
            // that task keeps asking of other threads) ends the wait after two seconds of the app's time
            full = saturated != null ? full + 1 : 0;
            if (full * FRAME >= 2000) {
                out.println("the main thread keeps running " + saturated + " (it posts itself again with no delay)"
                        + (busy.isEmpty() ? "" : "; also busy: " + String.join(", ", busy)) + "; the wait ends");
                return;
            }
            String work = mainThreadWork(Math.max(soon, SystemClock.uptimeMillis()));
            if (work != null) {
                busy.add("main thread (" + work + ")");
            }
            calm = busy.isEmpty() ? calm + 1 : 0;
            if (calm >= 10) {
                if (tell) {
                    out.println("the app is idle");
                }
                return;
            }
        }
        if (crash != null) {
            // the app crashed while it was waited for: step tells it
            return;
        }
        out.println("gave up waiting for " + what + " after " + max + " ms"
                + (busy.isEmpty() ? "" : "; busy: " + String.join(", ", busy)));
    }

    /**
     * What the main thread has to run by then, if anything but drawing frames (a spinner that turns
     * for ever keeps the frames coming, not the app busy).
     */
    private static String mainThreadWork(long until) {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        synchronized (queue) {
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                if (m.getWhen() <= until && m.getTarget() != null && !m.isAsynchronous()) {
                    return m.getCallback() != null ? m.getCallback().getClass().getName() : m.getTarget().getClass().getName();
                }
            }
        }
        return null;
    }

    /** The threads (the app's, the stand-ins') that are running code or waiting on a lock or the network. */
    private static List<String> busyThreads() {
        List<String> busy = new ArrayList<>();
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = e.getKey().getState();
            if (e.getKey() == Thread.currentThread()
                    || (state != Thread.State.RUNNABLE && state != Thread.State.BLOCKED)) {
                continue;
            }
            for (StackTraceElement f : e.getValue()) {
                if (!f.getClassName().matches("(java|javax|jdk|sun|com\\.sun|org\\.robolectric|org\\.junit)\\..*")) {
                    busy.add(e.getKey().getName() + " (" + f + ")");
                    break;
                }
            }
        }
        return busy;
    }

    /** Where the device is: what the location service answers from now on. */
    private static void location(String arg) {
        String[] a = arg.split("\\s+", 3);
        if (a.length < 2) {
            throw new IllegalArgumentException("location <latitude> <longitude> [city]");
        }
        double latitude = Double.parseDouble(a[0]);
        double longitude = Double.parseDouble(a[1]);
        String city = a.length > 2 ? a[2] : "";
        TencentLocationManager.setLocation((TencentLocation) Proxy.newProxyInstance(Launch.class.getClassLoader(),
                new Class<?>[] {TencentLocation.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getLatitude":
                            return latitude;
                        case "getLongitude":
                            return longitude;
                        case "getPoiList":
                            return new ArrayList<>();
                        case "getCity":
                            return city;
                        default:
                            return method.getReturnType() == String.class ? "" : null;
                    }
                }));
        out.println("the device is at " + latitude + ", " + longitude);
    }

    // ---- outside parties: the IM server, the push service, the status bar, links --------------

    /** A message that another user sent to the signed-in user or to a group, as the IM server hands it on. */
    private void im(String arg) {
        boolean group = arg.startsWith("group ");
        String[] a = arg.split("\\s+", group ? 4 : 2);
        if (a.length < (group ? 4 : 2)) {
            throw new IllegalArgumentException("im [group <group-id>] <from-user> [custom] <text>");
        }
        String from = a[group ? 2 : 0];
        String text = a[a.length - 1];
        V2TIMMessage message = text.startsWith("custom ")
                ? V2TIMManager.getMessageManager().createCustomMessage(text.substring(7).getBytes(StandardCharsets.UTF_8))
                : V2TIMManager.getMessageManager().createTextMessage(text);
        if (group) {
            V2TIMManager.getInstance().receiveGroupMessage(a[1], from, message);
        } else {
            V2TIMManager.getInstance().receiveC2CMessage(from, message);
        }
        out.println("the IM server delivers a message from " + from + (group ? " in group " + a[1] : ""));
    }

    /** A push, delivered to the app's push receiver as the push service's SDK does. */
    private void push(String arg) throws Exception {
        String[] a = arg.split("\\s*\\|\\s*", 3);
        if (a.length < 3) {
            throw new IllegalArgumentException("push <title> | <content> | <custom json>");
        }
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS);
        for (ActivityInfo receiver : info.receivers == null ? new ActivityInfo[0] : info.receivers) {
            if (XGPushBaseReceiver.class.isAssignableFrom(Class.forName(receiver.name))) {
                Intent intent = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE)
                        .setClassName(app, receiver.name)
                        .putExtra(XGPushBaseReceiver.EXTRA_MESSAGE, new XGPushTextMessage(a[0], a[1], a[2]));
                app.sendBroadcast(intent);
                out.println("the push service delivers \"" + a[0] + "\" to " + receiver.name);
                return;
            }
        }
        out.println("the manifest names no push receiver");
    }

    private final List<Notification> notified = new ArrayList<>();

    /** Tells the notifications the app posted since the last look, as the status bar shows them. */
    private void noteNotifications() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        for (StatusBarNotification n : shadowOf(manager).getActiveNotifications()) {
            if (!notified.contains(n.getNotification())) {
                notified.add(n.getNotification());
                out.println("notification: " + describe(n.getNotification()));
            }
        }
    }

    private static String describe(Notification n) {
        CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
        if (title == null && text == null && n.contentView != null) {
            // a notification drawn with its own views: the texts that the bar shows
            List<String> texts = new ArrayList<>();
            texts(n.contentView.apply(RuntimeEnvironment.getApplication(), null), texts);
            return texts.isEmpty() ? "(its own view, which shows no text)" : String.join(" / ", texts);
        }
        return title + " / " + text;
    }

    /** Lists the notifications on the status bar (tap -1), or taps one: its intent runs. */
    private void notifications(int tap) throws Exception {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        StatusBarNotification[] shown = shadowOf(manager).getActiveNotifications();
        if (tap < 0) {
            for (int i = 0; i < shown.length; i++) {
                out.println(i + ": " + describe(shown[i].getNotification()));
            }
            out.println(shown.length + " notification(s)");
            return;
        }
        if (tap >= shown.length) {
            throw new IllegalArgumentException("there are " + shown.length + " notifications");
        }
        Notification n = shown[tap].getNotification();
        if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            manager.cancel(shown[tap].getTag(), shown[tap].getId());
        }
        if (n.contentIntent == null) {
            out.println("the notification opens nothing");
            return;
        }
        n.contentIntent.send();
        out.println("tapped the notification " + describe(n));
        settle();
    }

    /**
     * Another app opens this one: a link (a browser's VIEW intent), or, with no link, its launcher
     * entry; name=value pairs are the intent's extras (7 an int, 7L a long, true/false, else text).
     */
    private void open(String arg) throws Exception {
        List<String> words = new ArrayList<>(arg.trim().isEmpty() ? List.of() : Arrays.asList(arg.trim().split("\\s+")));
        // a link begins with its scheme (its query may hold "name=value" too); extras don't
        String uri = !words.isEmpty() && words.get(0).matches("[A-Za-z][A-Za-z0-9+.-]*:.*") ? words.remove(0) : null;
        Intent view = uri == null ? new Intent(launcher)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (String w : words) {
            String[] kv = w.split("=", 2);
            if (kv.length < 2) {
                throw new IllegalArgumentException("open [<uri>] [name=value...]");
            }
            if (kv[1].matches("-?\\d+L")) {
                view.putExtra(kv[0], Long.parseLong(kv[1].substring(0, kv[1].length() - 1)));
            } else if (kv[1].matches("-?\\d{1,9}")) {
                view.putExtra(kv[0], Integer.parseInt(kv[1]));
            } else if (kv[1].matches("true|false")) {
                view.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            } else {
                view.putExtra(kv[0], kv[1]);
            }
        }
        Started top = stack.peek();
        if (uri == null && top != null) {
            // the launcher entry of a running app brings its task to the front, as it was
            out.println("the app is running: its task comes to the front (the intent goes to no screen)");
            return;
        }
        if (top != null) {
            // the user went to the other app: this one is in the background
            stop(top);
        }
        if (app.getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            out.println("no Activity of this app answers " + uri + " (a device would open it elsewhere)");
        } else {
            start(view, -1);
        }
        if (top != null && stack.peek() == top) {
            resume(top);
        }
        settle();
    }

    // ---- the device's other apps, the process, alarms, network ---------------------------------

    /**
     * An intent that no Activity of this app answers goes to the device's apps: the camera takes
     * a photo, the gallery hands back its newest picture, the dialer, browser and settings open
     * (the user comes back); what no app answers is cancelled.
     */
    private void otherApp(Intent intent, int requestCode) throws Exception {
        if (stack.peek() != null) stop(stack.peek());
        String action = String.valueOf(intent.getAction());
        String type = intent.getType() != null ? intent.getType() : "";
        Uri data = intent.getData();
        int code = Activity.RESULT_CANCELED;
        Intent result = null;
        if (action.equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
            Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.rgb(0xcc, 0x66, 0x33));
            if (output != null) {
                try (OutputStream o = app.getContentResolver().openOutputStream(output)) {
                    photo.compress(Bitmap.CompressFormat.JPEG, 90, o);
                }
            } else {
                result = new Intent().putExtra("data", Bitmap.createScaledBitmap(photo, 160, 120, false));
            }
            code = Activity.RESULT_OK;
            out.println("the camera app takes a photo" + (output != null ? " into " + output : ""));
        } else if ((action.equals(Intent.ACTION_PICK) || action.equals(Intent.ACTION_GET_CONTENT))
                && (type.startsWith("image/") || (data != null && data.toString().startsWith(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())))) {
            Uri picked = DeviceMedia.newest(app);
            if (picked != null) {
                result = new Intent().setData(picked);
                code = Activity.RESULT_OK;
            }
            out.println("the gallery app opens; the user picks " + picked);
        } else if (data != null && "tel".equals(data.getScheme())) {
            out.println("the dialer opens with " + data.getSchemeSpecificPart() + "; the user comes back");
        } else if (data != null && String.valueOf(data.getScheme()).startsWith("http")) {
            out.println("the browser opens " + data + "; the user comes back");
        } else if (intent.getComponent() != null && games.containsKey(intent.getComponent().getPackageName())) {
            String game = intent.getComponent().getPackageName();
            out.println("the game " + games.get(game) + " (" + game + ") starts" + (intent.hasExtra("startFrom")
                    ? ", started from " + intent.getStringExtra("startFrom") : "") + "; the user plays, then comes back");
        } else if (action.startsWith("android.settings.")) {
            out.println("the system's settings open (" + action + "); the user comes back");
            if (action.equals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)) {
                accessPage = true;
                out.println("notification access for this app: `permission allow` or `permission deny` answers");
            }
        } else {
            out.println("no app on the device answers " + intent);
        }
        Started top = stack.peek();
        if (top != null && requestCode >= 0) {
            shadowOf(top.activity()).receiveResult(intent, code, result);
        }
        if (top != null) resume(top);
    }

    /** The games on the device (`game`), by package: their names. */
    private final Map<String, String> games = new HashMap<>();

    /** The user has installed a game: its launcher entry starts it (otherApp). */
    private void installGame(String arg) {
        String[] a = arg.split("\\s+", 2);
        if (a.length < 2) {
            throw new IllegalArgumentException("game <package> <name>");
        }
        installApp(a[0], a[1]);
        ComponentName main = new ComponentName(a[0], a[0] + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        games.put(a[0], a[1]);
        out.println("the device has the game " + a[1] + " (" + a[0] + ")");
    }

    /** Another app on the device: its package, its name (null: none) and the default icon. */
    private void installApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.icon = android.R.mipmap.sym_def_app_icon;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Whether the app's notification-access page of the system's settings is open. */
    private boolean accessPage;

    /** The user turns on the app's notification access: the system binds its listener. */
    private void allowNotificationAccess() throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        for (android.content.pm.ServiceInfo s : info.services == null ? new android.content.pm.ServiceInfo[0] : info.services) {
            if (NotificationListenerService.class.isAssignableFrom(Class.forName(s.name))) {
                ComponentName name = new ComponentName(app, s.name);
                Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", name.flattenToString());
                ((NotificationListenerService) service(name)).onListenerConnected();
                out.println("notification access on; the system connects " + s.name);
            }
        }
    }

    private int notificationIds;

    /** Another app posts a notification: the app's notification listener hears it, if the user let it. */
    private void notify(String arg) throws Exception {
        String[] a = arg.split("\\s+", 2);
        String[] words = a.length > 1 ? a[1].split("\\s*\\|\\s*", 2) : new String[0];
        if (words.length < 2) {
            throw new IllegalArgumentException("notify <package> <title> | <text>");
        }
        String flat = Settings.Secure.getString(app.getContentResolver(), "enabled_notification_listeners");
        if (TextUtils.isEmpty(flat)) {
            out.println(a[0] + " posts \"" + words[0] + "\"; no listener of this app has notification access");
            return;
        }
        NotificationListenerService listener = (NotificationListenerService) service(ComponentName.unflattenFromString(flat));
        try {
            app.getPackageManager().getPackageInfo(a[0], 0);
        } catch (PackageManager.NameNotFoundException e) {
            // the app that posts is on the device, with its icon
            installApp(a[0], null);
        }
        Notification n = new Notification.Builder(app, "default").setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(words[0]).setContentText(words[1]).build();
        StatusBarNotification sbn = new StatusBarNotification(a[0], a[0], ++notificationIds, null, 10100, 0, n,
                UserHandle.getUserHandleForUid(10100), null, System.currentTimeMillis());
        ((ShadowNotificationListenerService) Shadow.extract(listener)).addActiveNotification(sbn);
        listener.onNotificationPosted(sbn);
        boolean kept = Arrays.asList(listener.getActiveNotifications()).contains(sbn);
        out.println(a[0] + " posts \"" + words[0] + "\"; the app's listener " + listener.getClass().getSimpleName() + " hears it"
                + (kept ? "" : " and takes it off the bar"));
        settle();
    }

    /** What System.exit does in the app's code: its process ends (the host goes on). */
    private static final class AppExit extends Error {
        AppExit(int status) {
            super("System.exit(" + status + ")");
        }
    }

    private static volatile boolean appRunning;
    private static volatile AppExit exited;

    /** System.exit, called by the app, ends its process rather than the host. */
    @SuppressWarnings("removal")
    private static void catchExit() {
        appRunning = true;
        try {
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(java.security.Permission perm) {
                }

                @Override
                public void checkPermission(java.security.Permission perm, Object context) {
                }

                @Override
                public void checkExit(int status) {
                    if (appRunning) {
                        exited = new AppExit(status);
                        throw exited;
                    }
                }
            });
        } catch (UnsupportedOperationException e) {
            out.println("(this Java lets no one catch System.exit: the app's exit ends the run)");
        }
    }

    /** The app's process ends: its screens close (its memory and services stay with the host). */
    private void closeApp() {
        while (!stack.isEmpty()) {
            Started s = stack.pop();
            try {
                destroy(s);
            } catch (Throwable e) {
                out.println("(" + s.activity().getClass().getSimpleName() + " threw as it closed: " + e + ")");
            }
        }
        listTask();
    }

    /** When each alarm the app set falls due on the host's clock (the wall clock's delay from when it was seen). */
    private final Map<ShadowAlarmManager.ScheduledAlarm, Long> alarms = new HashMap<>();

    /** Fires the app's alarms that have fallen due, as the system's alarm service does. */
    private boolean fireAlarms() {
        ShadowAlarmManager manager = shadowOf(app.getSystemService(AlarmManager.class));
        boolean fired = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : manager.getScheduledAlarms()) {
            boolean wall = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
            long due = alarms.computeIfAbsent(alarm, k -> wall
                    ? SystemClock.uptimeMillis() + alarm.triggerAtTime - System.currentTimeMillis()
                    : SystemClock.uptimeMillis() + alarm.triggerAtTime - SystemClock.elapsedRealtime());
            if (due <= SystemClock.uptimeMillis()) {
                alarms.remove(alarm);
                out.println("an alarm of the app goes off");
                manager.fireAlarm(alarm);
                fired = true;
            }
        }
        return fired;
    }

    /** The system's list of running tasks: the app's one task, its Activities bottom to top. */
    private void listTask() {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (!stack.isEmpty()) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = stack.peekLast().activity().getComponentName();
            task.topActivity = stack.peek().activity().getComponentName();
            task.numActivities = stack.size();
            tasks.add(task);
        }
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(tasks);
    }

    /** The device's network: Wi-Fi, mobile data or none; the app hears of the change. */
    private void network(String kind) {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        if (kind.isEmpty()) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            out.println("the device is on " + (info == null || !info.isConnected() ? "no network" : info.getTypeName()));
            return;
        }
        if (!kind.matches("wifi|mobile|none")) {
            throw new IllegalArgumentException("network wifi|mobile|none");
        }
        boolean wifi = kind.equals("wifi");
        shadowOf(manager).setActiveNetworkInfo(kind.equals("none") ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE,
                wifi ? 0 : TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        out.println("the device is on " + kind);
    }

    /**
     * The device's media store (MediaStore's provider): pictures, videos and audio files on the
     * external storage, in a database; the gallery app shows them.
     */
    public static final class DeviceMedia extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            for (String table : new String[] {"images", "video", "audio"}) {
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                        + " mime_type TEXT, _size INTEGER, width INTEGER, height INTEGER, date_added INTEGER,"
                        + " date_modified INTEGER, datetaken INTEGER, bucket_id TEXT, bucket_display_name TEXT,"
                        + " title TEXT, description TEXT, orientation INTEGER DEFAULT 0, is_pending INTEGER DEFAULT 0)");
            }
            return true;
        }

        /** Puts a picture (a square of that colour) on the storage and into the store. */
        static void picture(Context context, String name, int color) throws Exception {
            File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
            dir.mkdirs();
            File file = new File(dir, name);
            Bitmap square = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
            square.eraseColor(color);
            try (OutputStream o = new FileOutputStream(file)) {
                square.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            long now = System.currentTimeMillis() / 1000;
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getPath());
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.SIZE, file.length());
            values.put(MediaStore.Images.Media.WIDTH, 400);
            values.put(MediaStore.Images.Media.HEIGHT, 400);
            values.put(MediaStore.Images.Media.DATE_ADDED, now);
            values.put(MediaStore.Images.Media.DATE_MODIFIED, now);
            values.put(MediaStore.Images.Media.DATE_TAKEN, now * 1000);
            values.put(MediaStore.Images.Media.BUCKET_ID, "Camera");
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        /** The newest picture's address, or null. */
        static Uri newest(Context context) {
            try (Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media._ID + " DESC")) {
                return c != null && c.moveToFirst()
                        ? ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0)) : null;
            }
        }

        /** content://media/<volume>/<images|video|audio>/media[/<id>]: the table, and the id's condition. */
        private static String table(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        private static String where(Uri uri, String selection) {
            List<String> path = uri.getPathSegments();
            return path.size() < 4 ? selection : "_id = " + Long.parseLong(path.get(3))
                    + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query(table(uri), projection, where(uri, selection), args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            long id = db.insert(table(uri), null, row);
            if (id >= 0 && !values.containsKey(MediaStore.MediaColumns.DATA)) {
                // a new file on the storage, named by its id
                File file = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/" + id + ".jpg");
                file.getParentFile().mkdirs();
                ContentValues path = new ContentValues();
                path.put(MediaStore.MediaColumns.DATA, file.getPath());
                db.update(table(uri), path, "_id = " + id, null);
            }
            return id < 0 ? null : ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            try (Cursor c = query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (!c.moveToFirst()) {
                    throw new java.io.FileNotFoundException(uri.toString());
                }
                return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
            }
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), where(uri, selection), args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, where(uri, selection), args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** The device's calendar (CalendarContract's provider): calendars, events and reminders in a database. */
    public static final class DeviceCalendar extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            table("calendars", Calendars.NAME, Calendars.ACCOUNT_NAME, Calendars.ACCOUNT_TYPE,
                    Calendars.CALENDAR_DISPLAY_NAME, Calendars.VISIBLE, Calendars.CALENDAR_COLOR,
                    Calendars.CALENDAR_ACCESS_LEVEL, Calendars.SYNC_EVENTS, Calendars.CALENDAR_TIME_ZONE,
                    Calendars.OWNER_ACCOUNT, Calendars.CAN_ORGANIZER_RESPOND);
            table("events", Events.CALENDAR_ID + " INTEGER", Events.TITLE, Events.DESCRIPTION, Events.EVENT_LOCATION,
                    Events.DISPLAY_COLOR, Events.STATUS, Events.DTSTART, Events.DTEND, Events.DURATION,
                    Events.EVENT_TIMEZONE, Events.EVENT_END_TIMEZONE, Events.ALL_DAY, Events.ACCESS_LEVEL,
                    Events.AVAILABILITY, Events.HAS_ALARM, Events.RRULE, Events.RDATE, Events.HAS_ATTENDEE_DATA,
                    Events.LAST_DATE, Events.ORGANIZER, Events.IS_ORGANIZER);
            table("reminders", Reminders.EVENT_ID + " INTEGER", Reminders.MINUTES, Reminders.METHOD);
            return true;
        }

        private void table(String name, String... columns) {
            db.execSQL("CREATE TABLE " + name + " (_id INTEGER PRIMARY KEY, " + String.join(", ", columns) + ")");
        }

        /** The table of content://com.android.calendar/<table>[/<id>], and the id's condition. */
        private static String where(Uri uri, String selection) {
            List<String> path = uri.getPathSegments();
            return path.size() < 2 ? selection : "_id = " + Long.parseLong(path.get(1))
                    + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query(uri.getPathSegments().get(0), projection, where(uri, selection), args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert(uri.getPathSegments().get(0), null, values);
            return id < 0 ? null : ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(uri.getPathSegments().get(0), where(uri, selection), args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(uri.getPathSegments().get(0), values, where(uri, selection), args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    // ---- web pages and Flutter pages -----------------------------------------------------------

    /**
     * What the page's script does: calls a method of an object that the app registered on the
     * screen's web view (js GameHelper.openUrl("https://...", 1)), on the web view's bridge
     * thread. A Java exception there becomes the script's error, as in a web view.
     */
    private void js(String arg) throws Exception {
        if (arg.startsWith("location=")) {
            navigate(arg.substring("location=".length()).trim());
            return;
        }
        Matcher m = Pattern.compile("(\\w+)\\.(\\w+)\\s*(?:\\((.*)\\)|(.*))").matcher(arg.trim());
        if (!m.matches()) {
            throw new IllegalArgumentException("js <object>.<method>(<json args>)");
        }
        String list = (m.group(3) != null ? m.group(3) : m.group(4)).trim();
        JSONArray args = new JSONArray("[" + list + "]");
        Object target = null;
        for (View v : views(android.webkit.WebView.class)) {
            target = target != null ? target : shadowOf((android.webkit.WebView) v).getJavascriptInterface(m.group(1));
        }
        if (target == null) {
            throw new IllegalArgumentException("no web view on screen has an object " + m.group(1));
        }
        Method method = null;
        for (Method c : target.getClass().getMethods()) {
            if (c.getName().equals(m.group(2)) && c.getParameterCount() == args.length()
                    && c.isAnnotationPresent(JavascriptInterface.class)) {
                method = c;
            }
        }
        if (method == null) {
            throw new IllegalArgumentException(m.group(1) + " has no method " + m.group(2) + " with "
                    + args.length() + " arguments that a page may call");
        }
        Object[] values = new Object[args.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = fromScript(args.get(i), method.getParameterTypes()[i]);
        }
        Object[] answer = new Object[2];
        Method call = method;
        Object bridged = target;
        Thread bridge = new Thread(() -> {
            try {
                answer[0] = call.invoke(bridged, values);
            } catch (InvocationTargetException e) {
                answer[1] = e.getCause();
            } catch (ReflectiveOperationException e) {
                answer[1] = e;
            }
        }, "JavaBridge");
        bridge.start();
        while (bridge.isAlive() && crash == null) {
            frame(FRAME, 5);
        }
        if (answer[1] != null) {
            out.println("the script gets an error: Java exception was raised during method invocation: " + answer[1]);
        } else {
            out.println(m.group(1) + "." + m.group(2) + " returned "
                    + (method.getReturnType() == void.class ? "nothing" : String.valueOf(answer[0])));
        }
        settle();
    }

    /**
     * The page goes to url (its script sets location.href, or a link is followed): the web view
     * asks its client first, as a web view does, and loads the url only when the client lets it.
     */
    private void navigate(String url) throws Exception {
        List<View> pages = views(com.tencent.smtt.sdk.WebView.class);
        if (pages.isEmpty()) {
            throw new IllegalArgumentException("no web page is on screen");
        }
        com.tencent.smtt.sdk.WebView page = (com.tencent.smtt.sdk.WebView) pages.get(0);
        boolean kept = page.getWebViewClient() != null && page.getWebViewClient().shouldOverrideUrlLoading(page, url);
        out.println(kept ? "the app keeps the page from going to " + url : "the page goes to " + url);
        if (!kept) {
            page.loadUrl(url);
        }
        settle();
    }

    /** A script's value as the web view hands it to a Java parameter of this type. */
    private static Object fromScript(Object value, Class<?> type) {
        if (value == JSONObject.NULL) {
            return type == boolean.class ? Boolean.FALSE : type.isPrimitive() ? fromScript(0, type) : null;
        }
        if (type == String.class) {
            return String.valueOf(value);
        }
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.TRUE.equals(value);
        }
        double n = value instanceof Number ? ((Number) value).doubleValue() : 0;
        if (type == int.class || type == Integer.class) {
            return (int) n;
        } else if (type == long.class || type == Long.class) {
            return (long) n;
        } else if (type == float.class || type == Float.class) {
            return (float) n;
        } else if (type == double.class || type == Double.class) {
            return n;
        }
        return null;
    }

    /**
     * What the Dart side of the Flutter page on screen does: sends a method call on its channel
     * (the app's bbe_flutter_proxy_plugin unless named) and prints the answer.
     */
    private void flutter(String arg) throws Exception {
        String channel = "bbe_flutter_proxy_plugin";
        if (arg.startsWith("channel=")) {
            String[] a = arg.split("\\s+", 2);
            channel = a[0].substring("channel=".length());
            arg = a.length > 1 ? a[1] : "";
        }
        String on = channel;
        String[] a = arg.split("\\s+", 2);
        if (a[0].isEmpty()) {
            throw new IllegalArgumentException("flutter [channel=<name>] <method> [json arguments]");
        }
        Object arguments = a.length > 1 ? fromJson(new JSONTokener(a[1]).nextValue()) : null;
        FlutterEngine engine = null;
        Started top = stack.peek();
        if (top != null && top.activity() instanceof FragmentActivity) {
            engine = flutterEngine(((FragmentActivity) top.activity()).getSupportFragmentManager());
        }
        if (engine == null) {
            throw new IllegalArgumentException("no Flutter page is on screen");
        }
        String[] answer = new String[1];
        new MethodChannel(engine.getDartExecutor(), channel).invokeMethod(a[0], arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = "answer: " + result;
            }

            @Override
            public void error(String code, String message, Object details) {
                answer[0] = "error answer: " + code + " " + message + (details == null ? "" : " " + details);
            }

            @Override
            public void notImplemented() {
                answer[0] = "not implemented: nothing on channel " + on + " answers " + a[0];
            }
        });
        long start = System.nanoTime();
        while (answer[0] == null && crash == null && System.nanoTime() - start < 30_000_000_000L) {
            frame(FRAME, FRAME);
        }
        out.println(answer[0] != null ? answer[0] : "no answer yet");
        settle();
    }

    private static FlutterEngine flutterEngine(FragmentManager fragments) {
        for (Fragment f : fragments.getFragments()) {
            if (f instanceof FlutterFragment && ((FlutterFragment) f).getFlutterEngine() != null) {
                return ((FlutterFragment) f).getFlutterEngine();
            }
            FlutterEngine inner = f.isAdded() ? flutterEngine(f.getChildFragmentManager()) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** JSON as the Flutter codec carries it: maps, lists, strings, numbers, booleans; "base64:..." is bytes (Dart's Uint8List). */
    private static Object fromJson(Object value) throws Exception {
        if (value instanceof String && ((String) value).startsWith("base64:")) {
            return Base64.getDecoder().decode(((String) value).substring("base64:".length()));
        }
        if (value instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (java.util.Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) value).get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(fromJson(((JSONArray) value).get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /** The views of this type in the windows on screen. */
    private static List<View> views(Class<?> type) {
        List<View> found = new ArrayList<>();
        for (View root : windows()) {
            views(root, type, found);
        }
        return found;
    }

    private static void views(View v, Class<?> type, List<View> found) {
        if (type.isInstance(v)) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), type, found);
            }
        }
    }

    // ---- windows and views ---------------------------------------------------------------------

    /** The Activities in view: the front one, and those that show through the ones above them. */
    private static List<Activity> inView() {
        List<Activity> shown = new ArrayList<>();
        for (Started s : stack) {
            shown.add(0, s.activity());
            if (!translucent(s.activity())) {
                break;
            }
        }
        return shown;
    }

    /** The app's windows, the topmost last (the open Activities' windows, their dialogs, pop-ups). */
    private static List<View> windows() {
        List<Activity> shown = inView();
        List<View> views = ReflectionHelpers.getField(windowManager(), "mViews");
        List<View> result = new ArrayList<>();
        for (Activity a : shown) {
            List<View> mine = new ArrayList<>();
            for (View v : views) {
                Activity owner = owner(v.getContext());
                for (Started s : stack) {
                    if (s.activity().getWindow() != null && s.activity().getWindow().peekDecorView() == v) {
                        owner = s.activity();
                    }
                }
                boolean ours = owner == a || (owner == null && a == shown.get(shown.size() - 1));
                if (ours && v.getWindowVisibility() == View.VISIBLE && v.getVisibility() == View.VISIBLE) {
                    mine.add(v);
                }
            }
            // an Activity's own window lies under its dialogs, whichever was added first
            mine.sort((x, y) -> Boolean.compare(!isBase(x), !isBase(y)));
            result.addAll(mine);
        }
        for (View root : result) {
            place(root);
        }
        return result;
    }

    /**
     * Puts a dialog's or pop-up's window where the device's window manager does: at its gravity
     * and offsets on the screen, moved inside the screen unless its flags let it out (a pop-up
     * shown below an anchor at the bottom), so that its views are where a finger finds them.
     */
    private static void place(View root) {
        ViewGroup.LayoutParams p = root.getLayoutParams();
        Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
        if (!(p instanceof WindowManager.LayoutParams) || isBase(root) || attachInfo == null
                || root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        WindowManager.LayoutParams wp = (WindowManager.LayoutParams) p;
        DisplayMetrics screen = root.getResources().getDisplayMetrics();
        Rect display = new Rect(0, 0, screen.widthPixels, screen.heightPixels);
        Rect frame = new Rect();
        Gravity.apply(wp.gravity, root.getWidth(), root.getHeight(), display, wp.x, wp.y, frame);
        if ((wp.flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) == 0) {
            Gravity.applyDisplay(wp.gravity, display, frame);
        }
        ReflectionHelpers.setField(attachInfo, "mWindowLeft", frame.left);
        ReflectionHelpers.setField(attachInfo, "mWindowTop", frame.top);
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

    /**
     * The view a user means, in the topmost window that has one, by id name, text or hint: the
     * first that is on top at its place (not under a drawer or another view), or with "#n" at the
     * end, the nth of them from the top of the screen.
     */
    private static View find(String target) {
        Matcher nth = Pattern.compile("(.*\\S)\\s+#(\\d+)").matcher(target);
        int n = nth.matches() ? Integer.parseInt(nth.group(2)) : 0;
        String name = n > 0 ? nth.group(1) : target;
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            collect(roots.get(i), name, found);
            if (found.isEmpty()) {
                // a text that contains the words
                collectContaining(roots.get(i), name, found);
            }
            if (found.isEmpty()) {
                continue;
            }
            if (n > 0) {
                found.sort((x, y) -> {
                    int[] a = new int[2];
                    int[] b = new int[2];
                    x.getLocationOnScreen(a);
                    y.getLocationOnScreen(b);
                    return a[1] != b[1] ? Integer.compare(a[1], b[1]) : Integer.compare(a[0], b[0]);
                });
                if (n > found.size()) {
                    throw new IllegalArgumentException("only " + found.size() + " views are called or read \"" + name + "\"");
                }
                return found.get(n - 1);
            }
            for (View v : found) {
                Rect r = new Rect();
                if (v.getGlobalVisibleRect(r)) {
                    View taker = taker(roots.get(i), r.centerX(), r.centerY());
                    if (taker != null && (taker == v || within(taker, v) || within(v, taker))) {
                        return v;
                    }
                }
            }
            return found.get(0);
        }
        throw new IllegalArgumentException("no view on screen is called or reads \"" + name + "\"");
    }

    /** Whether v lies inside group. */
    private static boolean within(View v, View group) {
        for (ViewParent p = v.getParent(); p != null; p = p.getParent()) {
            if (p == group) {
                return true;
            }
        }
        return false;
    }

    /** The view that takes a touch at this place of the screen: the topmost one there that takes taps. */
    private static View taker(View v, int x, int y) {
        Rect r = new Rect();
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(r) || !r.contains(x, y)) {
            return null;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            List<View> children = new ArrayList<>();
            for (int i = 0; i < g.getChildCount(); i++) {
                children.add(0, g.getChildAt(i));
            }
            // the last drawn (highest, then latest) first, as touches are handed down
            children.sort((a, b) -> Float.compare(b.getZ(), a.getZ()));
            for (View child : children) {
                View taker = taker(child, x, y);
                if (taker != null) {
                    return taker;
                }
            }
        }
        return v.isClickable() || v.isLongClickable() || v instanceof AdapterView ? v : null;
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

    /**
     * A tap, or a long press: on a list row, the list's item (long-press) listener; else the
     * view's, or the nearest parent's that takes it.
     */
    private long pressHold;

    private void touch(String target, boolean longPress) throws Exception {
        View v = find(target);
        String what = longPress ? "long-pressed " : "tapped ";
        Rect r = new Rect();
        if (!v.getGlobalVisibleRect(r)) {
            // out of view: the user scrolls it in first
            v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
            frame(FRAME, 0);
        }
        if (v.getGlobalVisibleRect(r) && !r.isEmpty()) {
            // a finger at its place: the window hands the touch to the view on top there, down to the child
            // (the visible rect is in the window's coordinates, as its touches are)
            View root = v.getRootView();
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            float x = r.exactCenterX();
            float y = r.exactCenterY();
            float[] span = spanPlace(v, target);
            if (span != null) {
                x = span[0];
                y = span[1];
            }
            // the window on top at that place takes the touch, or a modal window above it (a dialog)
            View window = touchedWindow(x + at[0], y + at[1]);
            String taken = "";
            if (window != null && window != root) {
                int[] w = new int[2];
                window.getLocationOnScreen(w);
                x += at[0] - w[0];
                y += at[1] - w[1];
                at = w;
                taken = ": the window on top there takes the touch (" + window(window) + ")";
                root = window;
            }
            // the state the touch meets (a click may disable the view once it has acted)
            boolean enabled = v.isEnabled();
            long down = SystemClock.uptimeMillis();
            touchEvent(root, down, MotionEvent.ACTION_DOWN, x, y);
            // while the finger is held, frames are drawn as time passes: the frame that a touch's
            // redraw waits for lifts its barrier, so the view's tap and long-press checks run
            long hold = longPress ? Math.max(pressHold, ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 50) : 40;
            for (long held = 0; held < hold && crash == null; held += FRAME) {
                frame(Math.min(FRAME, hold - held), 0);
            }
            touchEvent(root, down, MotionEvent.ACTION_UP, x, y);
            runMain(ViewConfiguration.getPressedStateDuration() + 40);
            out.println(what + label(v) + " at " + ((int) x + at[0]) + "," + ((int) y + at[1])
                    + (enabled || !taken.isEmpty() ? "" : " (disabled: it takes the touch and does nothing)") + taken);
            settle();
            return;
        }
        View touched = v;
        while (touched != null && !(longPress ? touched.isLongClickable() : touched.isClickable())) {
            ViewParent parent = touched.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(touched);
                long id = list.getItemIdAtPosition(position);
                if (!longPress) {
                    list.performItemClick(touched, position, id);
                } else if (list.getOnItemLongClickListener() == null
                        || !list.getOnItemLongClickListener().onItemLongClick(list, touched, position, id)) {
                    list.showContextMenuForChild(touched);
                }
                out.println(what + "item " + position + " of " + label(list));
                settle();
                return;
            }
            touched = parent instanceof View ? (View) parent : null;
        }
        if (touched == null) {
            touched = v;
        }
        if (!touched.isEnabled()) {
            // as on a device, a disabled view takes the touch and does nothing
            out.println(label(touched) + " is disabled: nothing happens");
            return;
        }
        if (longPress) {
            touched.performLongClick();
        } else {
            touched.performClick();
        }
        out.println(what + label(touched));
        settle();
    }

    /**
     * The window that a touch at this place on the screen goes to, as the device's input
     * dispatcher finds it: the topmost touchable window whose frame holds the place, or a
     * touch-modal window (neither not-focusable nor not-touch-modal, as a dialog's) above it.
     */
    private static View touchedWindow(float x, float y) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            int flags = root.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? ((WindowManager.LayoutParams) root.getLayoutParams()).flags : 0;
            if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) {
                continue;
            }
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            if ((x >= at[0] && x < at[0] + root.getWidth() && y >= at[1] && y < at[1] + root.getHeight())
                    || (flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0) {
                return root;
            }
        }
        return null;
    }

    /** A finger put near the view's top and drawn down half a screen (pull to refresh), frame by frame. */
    private void pull(String target) throws Exception {
        View v = find(target);
        Rect r = new Rect();
        if (!v.getGlobalVisibleRect(r) || r.isEmpty()) {
            throw new IllegalArgumentException(label(v) + " is not on screen");
        }
        View root = v.getRootView();
        float x = r.exactCenterX();
        float y = r.top + 20;
        float distance = root.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touchEvent(root, down, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 10 && crash == null; step++) {
            frame(FRAME, 0);
            touchEvent(root, down, MotionEvent.ACTION_MOVE, x, y + distance * step / 10);
        }
        touchEvent(root, down, MotionEvent.ACTION_UP, x, y + distance);
        View refresh = v;
        while (refresh != null && !(refresh instanceof androidx.swiperefreshlayout.widget.SwipeRefreshLayout)) {
            refresh = refresh.getParent() instanceof View ? (View) refresh.getParent() : null;
        }
        out.println("pulled " + label(v) + " down" + (refresh == null ? ""
                : ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) refresh).isRefreshing() ? " (it refreshes)" : " (no refresh)"));
        settle();
    }

    /** A finger held on a view until its long press, drawn frame by frame to another's place, then lifted. */
    private void drag(String from, String to) throws Exception {
        View v = find(from);
        View w = find(to);
        Rect r = new Rect();
        Rect t = new Rect();
        if (!v.getGlobalVisibleRect(r) || !w.getGlobalVisibleRect(t)) {
            throw new IllegalArgumentException("both views must be on screen");
        }
        View root = v.getRootView();
        long down = SystemClock.uptimeMillis();
        touchEvent(root, down, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY());
        long hold = ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 50;
        for (long held = 0; held < hold && crash == null; held += FRAME) {
            frame(Math.min(FRAME, hold - held), 0);
        }
        // the finger ends past the other view's far edge, as a card dragged onto another's place
        float dy = t.exactCenterY() - r.exactCenterY();
        dy += Math.signum(dy) * t.height();
        for (int step = 1; step <= 10 && crash == null; step++) {
            touchEvent(root, down, MotionEvent.ACTION_MOVE, r.exactCenterX(), r.exactCenterY() + dy * step / 10);
            frame(FRAME, 0);
        }
        touchEvent(root, down, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY() + dy);
        out.println("dragged " + label(v) + " to " + label(w));
        settle();
    }

    /** Where a link (a ClickableSpan) that reads the words lies in the window, or null. */
    private static float[] spanPlace(View v, String words) {
        if (!(v instanceof TextView) || !(((TextView) v).getText() instanceof Spanned)) {
            return null;
        }
        TextView t = (TextView) v;
        Spanned text = (Spanned) t.getText();
        int start = text.toString().indexOf(words);
        Layout layout = t.getLayout();
        if (start < 0 || layout == null
                || text.getSpans(start, start + words.length(), ClickableSpan.class).length == 0) {
            return null;
        }
        int middle = start + words.length() / 2;
        int line = layout.getLineForOffset(middle);
        int[] at = new int[2];
        t.getLocationInWindow(at);
        return new float[] {at[0] + t.getTotalPaddingLeft() - t.getScrollX() + layout.getPrimaryHorizontal(middle),
                at[1] + t.getTotalPaddingTop() - t.getScrollY() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f};
    }

    private static void touchEvent(View root, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    private void type(String target, String text) throws Exception {
        View v = find(target);
        if (!(v instanceof EditText)) {
            throw new IllegalArgumentException(label(v) + " is not a text field");
        }
        v.requestFocus();
        // the finger on the field opens the keyboard, as a touch on a text field does
        v.getContext().getSystemService(InputMethodManager.class).showSoftInput(v, 0);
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
        if (Keyboard.shown) {
            // as on a phone, the first back hides the soft keyboard; the app does not hear it
            app.getSystemService(InputMethodManager.class).hideSoftInputFromWindow(null, 0);
            out.println("pressed back: the keyboard hides");
            settle();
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
        if (v instanceof android.webkit.WebView && ((android.webkit.WebView) v).getUrl() != null) {
            b.append(" page ").append(((android.webkit.WebView) v).getUrl());
        }
        FlutterFragment flutterPage = flutterPageOf(v);
        if (flutterPage != null) {
            // the page the app asked the engine for: its route and the arguments it handed on
            Object params = flutterPage.getArguments() == null ? null : flutterPage.getArguments().get("params");
            b.append(" flutter page ").append(flutterPage.getInitialRoute()).append(params == null ? "" : " arguments " + params);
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

    /** The Flutter page whose own view v is, or null. */
    private static FlutterFragment flutterPageOf(View v) {
        try {
            Fragment f = FragmentManager.findFragment(v);
            return f instanceof FlutterFragment && f.getView() == v ? (FlutterFragment) f : null;
        } catch (IllegalStateException e) {
            return null;
        }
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
        noteToasts();
        for (ShownToast t : toasts) {
            if (t.until > SystemClock.uptimeMillis()) {
                out.println("-- toast: " + t.text);
            }
        }
        out.println("-- views:");
        for (View root : roots) {
            out.println("  window " + window(root));
            tree(root, "    ");
        }
        out.println("==");
    }

    /**
     * What a window is (an Activity's, a dialog's or a pop-up's: what put it there), its size and
     * place on the screen, and how it takes touches: a modal one takes them anywhere.
     */
    private static String window(View root) {
        Object owner = null;
        if (root.getClass().getName().equals("android.widget.PopupWindow$PopupDecorView")) {
            owner = ReflectionHelpers.getField(root, "this$0");
        } else if (root.getClass().getName().equals("com.android.internal.policy.DecorView")) {
            Window w = ReflectionHelpers.getField(root, "mWindow");
            owner = w == null ? null : w.getCallback();
            // AppCompat wraps the window's callback (the dialog, the Activity) in its own
            while (owner != null && owner.getClass().getName().startsWith("androidx.appcompat.")
                    && !(owner instanceof Activity) && !(owner instanceof Dialog)) {
                owner = ReflectionHelpers.getField(owner, "mWrapped");
            }
        }
        int[] at = new int[2];
        root.getLocationOnScreen(at);
        StringBuilder b = new StringBuilder();
        ViewGroup.LayoutParams p = root.getLayoutParams();
        int type = p instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) p).type : 0;
        int flags = p instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) p).flags : 0;
        b.append(owner instanceof Activity ? "Activity" : owner instanceof Dialog ? "dialog"
                : owner instanceof PopupWindow ? "pop-up" : type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION
                ? "Activity" : "window of type " + type);
        b.append(' ').append(owner != null ? owner.getClass().getName() : root.getClass().getSimpleName());
        b.append(' ').append(root.getWidth()).append('x').append(root.getHeight()).append(" at ").append(at[0]).append(',').append(at[1]);
        if ((flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
            b.append(", dims behind it (").append(((WindowManager.LayoutParams) p).dimAmount).append(')');
        }
        if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) {
            b.append(", takes no touches");
        } else if (type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION && (flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0) {
            b.append(", modal: takes every touch");
        }
        return b.toString();
    }

    private static void texts(View v, List<String> texts) {
        // each view's own visibility, from the root down (a custom toast's view is in no window)
        if (v.getVisibility() != View.VISIBLE) {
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
        if (v.isSelected()) {
            b.append(" (selected)");
        }
        if (v instanceof AbsSeekBar) {
            b.append(" level ").append(((AbsSeekBar) v).getProgress()).append('/').append(((AbsSeekBar) v).getMax());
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
        // a bare name goes into target/screens, as a path goes where it says
        File file = new File(name == null ? "target/screens/screen-" + (shots++) + ".png"
                : name.contains("/") ? name : "target/screens/" + name + (name.endsWith(".png") ? "" : ".png"));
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
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        try (OutputStream o = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        out.println("saved " + file.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /** The keyboard shows or hides: the windows are laid out again for the new visible frame. */
    private static void keyboard(boolean shown) {
        Keyboard.shown = shown;
        for (View root : ReflectionHelpers.<List<View>>getField(windowManager(), "mViews")) {
            root.requestLayout();
        }
    }

    /**
     * The device's soft keyboard: shown when the input method is asked to (a touch on a text field,
     * `type`, the app's showSoftInput), it covers the lower two fifths of the display until it is
     * asked to hide or another screen comes to the front. Robolectric's visible frame of a window
     * is the display's size (Display.getRectSize): the keyboard takes its part from it.
     */
    @Implements(Display.class)
    public static class Keyboard extends ShadowDisplay {
        static boolean shown;
        @RealObject
        private Display real;

        @ForType(Display.class)
        interface Size {
            @Direct
            void getRectSize(Rect outSize);
        }

        @Implementation
        protected void getRectSize(Rect outSize) {
            reflector(Size.class, real).getRectSize(outSize);
            if (shown) {
                outSize.bottom -= outSize.height() * 2 / 5;
            }
        }
    }

    /**
     * A ViewAnimator (a ViewSwitcher, a ViewFlipper) runs its own code: Robolectric's shadow counts
     * the shown child itself, while the framework's getNextView reads the view's own counter, which
     * then stays 0 (a switcher wrote into the shown view and turned to a blank one).
     */
    @Implements(android.widget.ViewAnimator.class)
    public static class Animator extends ShadowViewGroup {
    }

    /**
     * A TextureView shows the frames that come to its surface through its hardware layer, and
     * nothing while none came (the player stand-in draws none). Drawn without hardware, as here,
     * Robolectric's View draws that layer as an empty opaque picture, which wipes the views under
     * it to transparent (a full-screen video page's black turned white on a shot): the host draws
     * it as a plain view, which draws nothing.
     */
    @Implements(android.view.TextureView.class)
    public static class VideoSurface extends ShadowTextureView {
        @Implementation
        protected int getLayerType() {
            return View.LAYER_TYPE_NONE;
        }
    }

    /**
     * The device's web engine as far as the screen sees it. A system WebView hands the frame it is
     * laid out in to its engine, which Robolectric leaves out: here the view keeps that frame
     * itself (else it stays 0 px). A page loaded into a WebView that the app lays out starts,
     * reaches 100%, gets its address as its title (nothing fetches the page: a page without a
     * title) and finishes; the X5 stand-in's inner view tells its own.
     */
    @Implements(android.webkit.WebView.class)
    public static class SystemWebView extends ShadowWebView {
        @RealObject
        private android.webkit.WebView real;

        @ForType(View.class)
        interface Frame {
            @Direct
            boolean setFrame(int left, int top, int right, int bottom);
        }

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            return reflector(Frame.class, real).setFrame(left, top, right, bottom);
        }

        @Override
        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            super.loadUrl(url, headers);
            if (real.getClass() != android.webkit.WebView.class || url == null || url.startsWith("javascript:")) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                android.webkit.WebViewClient client = getWebViewClient();
                android.webkit.WebChromeClient chrome = getWebChromeClient();
                if (client != null) {
                    client.onPageStarted(real, url, null);
                }
                if (chrome != null) {
                    chrome.onProgressChanged(real, 100);
                    chrome.onReceivedTitle(real, url);
                }
                if (client != null) {
                    client.onPageFinished(real, url);
                }
            });
        }
    }
}
