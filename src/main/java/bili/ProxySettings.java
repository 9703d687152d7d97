/*
 * Points the process's HTTP and HTTPS proxy system properties at a host and port, or removes them,
 * and then tells in-app receivers about the change. After touching the properties, both paths
 * reflectively read the application context's mLoadedApk, walk its registered receivers, and call
 * onReceive with a PROXY_CHANGE intent on every receiver whose class name contains
 * "ProxyChangeListener". The properties are changed before any reflection, so they stay changed
 * even when notification fails and false is returned.
 */
package bili;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.ArrayMap;
import android.util.Log;

import com.tencent.smtt.sdk.WebView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Dictionary;

/**
 * 通过系统属性设置或清除代理, 并反射通知已注册的 ProxyChangeListener。
 */
public class ProxySettings {

    /**
     * 设置代理地址
     *
     * @param projection       用于获取 Context 的 WebView
     * @param localhost        代理地址
     * @param port             代理端口
     * @param contextClassName 含 mLoadedApk 字段的类名
     * @return 是否成功
     */
    public static boolean setProxy(WebView projection, String localhost, int port, String contextClassName) {
        // Delegates with no version check. True means the reflection ran without an exception, not
        // that any listener was found.
        return setProxyLegacy(projection, localhost, port, contextClassName);
    }

    public static boolean revertProxy(WebView projection, String contextClassName) {
        // Same contract as setProxy: true only when the removal notice was sent without an
        // exception.
        return revertProxyLegacy(projection, contextClassName);
    }

    @SuppressLint("NewApi")
    private static boolean setProxyLegacy(WebView projection, String localhost, int port, String contextClassName) {
        // The application context serves both as the object that holds mLoadedApk and as the
        // context passed to each listener.
        Context appContext = projection.getContext().getApplicationContext();

        String host = localhost;
        // 设置系统属性
        System.setProperty("http.proxyHost", host);
        // The port is stored as a decimal string, so 8888 becomes "8888". These properties are set
        // outside the try and stay set on failure.
        System.setProperty("http.proxyPort", port + "");

        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", port + "");
        try {
            // 通知内部组件代理改变
            // 获取appContext中的mLoadedApk对象
            final Field mLoadedApkField = Class.forName(contextClassName).getField("mLoadedApk");
            mLoadedApkField.setAccessible(true);
            Object loadedApk = mLoadedApkField.get(appContext);
            Field mReceiversField = Class.forName("android.app.LoadedApk").getDeclaredField("mReceivers");
            mReceiversField.setAccessible(true);
            // The code treats mReceivers as a map whose values are themselves ArrayMaps keyed by
            // receiver objects; only those keys are visited.
            ArrayMap receivers = (ArrayMap) mReceiversField.get(loadedApk);
            for (Object receiverMap : receivers.values()) {
                for (Object receiver : ((ArrayMap) receiverMap).keySet()) {
                    Class clazz = receiver.getClass();
                    // A substring match, so nested classes such as Outer$ProxyChangeListener also
                    // qualify, and every matching receiver is called.
                    if (clazz.getName().contains("ProxyChangeListener")) {
                        Method onReceiveMethod = clazz.getDeclaredMethod("onReceive", Context.class, Intent.class);
                        Intent intent = new Intent("android.intent.action.PROXY_CHANGE");

                        // onReceive runs directly on the calling thread. The intent carries only
                        // the action, so the new values reach listeners only through the system
                        // properties set above.
                        onReceiveMethod.invoke(receiver, appContext, intent);
                    }
                }
            }

            Log.d("SettingProxy", "Setting proxy with >= 4.4 API successful!");
            // Also reached when no receiver matched.
            return true;
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            // Renders the stack trace into a string so the full trace can go to the verbose log.
            e.printStackTrace(printWriter);
            String text = stringWriter.toString();

            // String.valueOf turns a null exception message into "null" instead of passing null to
            // the logger.
            Log.v("SettingProxy", String.valueOf(e.getMessage()));
            Log.v("SettingProxy", text);

            return false;
        }
    }

    @SuppressLint("NewApi")
    private static boolean revertProxyLegacy(WebView projection, String contextClassName) {
        Context appContext = projection.getContext().getApplicationContext();
        // 清除系统属性
        Dictionary props = System.getProperties();
        props.remove("http.proxyHost");
        props.remove("http.proxyPort");
        props.remove("https.proxyHost");
        props.remove("https.proxyPort");
        try {
            // 通知内部组件代理改变
            // 获取appContext中的mLoadedApk对象
            final Field mLoadedApkField = Class.forName(contextClassName).getField("mLoadedApk");
            mLoadedApkField.setAccessible(true);
            Object loadedApk = mLoadedApkField.get(appContext);
            Field mReceiversField = Class.forName("android.app.LoadedApk").getDeclaredField("mReceivers");
            mReceiversField.setAccessible(true);
            ArrayMap receivers = (ArrayMap) mReceiversField.get(loadedApk);
            for (Object receiverMap : receivers.values()) {
                for (Object receiver : ((ArrayMap) receiverMap).keySet()) {
                    Class clazz = receiver.getClass();
                    if (clazz.getName().contains("ProxyChangeListener")) {
                        Method onReceiveMethod = clazz.getDeclaredMethod("onReceive", Context.class, Intent.class);
                        Intent intent = new Intent("android.intent.action.PROXY_CHANGE");

                        onReceiveMethod.invoke(receiver, appContext, intent);
                    }
                }
            }

            Log.d("SettingProxy", "Revert proxy with >= 4.4 API successful!");
            return true;
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            String text = stringWriter.toString();

            Log.v("SettingProxy", String.valueOf(e.getMessage()));
            Log.v("SettingProxy", text);

            return false;
        }
    }
}
