/*
 * Routes uris to screens and actions using a static, ordered list of RouteItems. A uri is reduced
 * to a route name (its host, or its path when it has no host) and compared, ignoring case, with
 * each item's key; the first match that can act wins. Every open and openForResult overload builds
 * a RouteRequest and goes through route. route lets interceptors and the caller's callback veto
 * the request, calls dispatch, and then reports success, no handler or failure to them.
 * getFragment, getTargetClass and getIntent use the same matching but launch nothing.
 */
package bili;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 路由器，负责分发跳转请求
 */
public class Router {

    /**
     * The extra under which dispatch and getIntent put the full uri text, so the opened activity
     * can read the original link.
     */
    public static String keyRawUrl = "com.tencent.bible.router.ui.KeyRawUrl";
    /**
     * Registration order is search order: each lookup walks this list and stops at the first
     * matching item that can act.
     */
    private static List<RouteItem> routes = new ArrayList<>();
    /**
     * Launchers for custom UI routes, looked up by the item's custom UI key.
     */
    private static ConcurrentHashMap<String, ActivityLauncher> customHandlers = new ConcurrentHashMap<>();
    /**
     * Synchronized so it can change while route copies it. Each entry can veto a request and is
     * told how the request ended.
     */
    private static List<UriCallback> interceptors = Collections.synchronizedList(new ArrayList<UriCallback>());


    public static Fragment getFragment(Uri uri) {
        return buildFragment(uri, null);
    }

    public static Fragment buildFragment(@Nullable Uri uri, @Nullable Bundle extras) {
        ensureRoutesLoaded();
        ParsedUri target = ParsedUri.parse(uri);
        for (RouteItem item : routes) {
            if (!item.matches(target)) {
                continue;
            }

            // Matches without a fragment, such as activity routes, are skipped, so a later
            // fragment route with the same key can still serve.
            if (item.getFragmentClass() == null) {
                continue;
            }
            Class<? extends Fragment> fragmentClass = item.getFragmentClass();
            try {
                // newInstance needs a public no-argument constructor. When it fails, the error is
                // logged and the search continues with the next matching item.
                Fragment fragment = fragmentClass.newInstance();

                // Query values go in first and caller extras are added over them, so the caller's
                // value wins for a key in both. For "momentTopic?id=1" with extras id=2, the
                // fragment gets id=2.
                Bundle mergedExtras = item.getExtras(uri);
                if (mergedExtras == null) {
                    mergedExtras = new Bundle();
                }
                if (extras != null) {
                    mergedExtras.putAll(extras);
                }
                fragment.setArguments(mergedExtras);

                return fragment;
            } catch (InstantiationException e) {
                DelegatingLogger.errorWithTrace("Routers", e.getMessage(), e);
            } catch (IllegalAccessException e) {
                DelegatingLogger.errorWithTrace("Routers", e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * Tries the matching items in list order and acts on the first one it can: it runs an action
     * launcher, hands a custom UI to its registered handler, or starts an activity. It returns
     * false when nothing matched or no match could act, for example when only a fragment route
     * matched.
     */
    private static boolean dispatch(Context context, Uri uri, Bundle extras, int requestCode, RouteRequest request) {
        ensureRoutesLoaded();
        ParsedUri target = ParsedUri.parse(uri);
        for (RouteItem item : routes) {
            if (!item.matches(target)) {
                continue;
            }
            if (item.getActionLauncher() != null) {
                // The action launcher receives only the query extras; caller extras are not passed
                // to it.
                item.getActionLauncher().launch(context, item.getExtras(uri));
                return true;
            }

            if (item.getCustomUiClass() != null) {

                String customUiKey = item.getCustomUiKey();
                if (!TextUtils.isEmpty(customUiKey)) {
                    ActivityLauncher launcher;
                    launcher = customHandlers.get(customUiKey);
                    if (launcher != null) {
                        Bundle mergedExtras = item.getExtras(uri);
                        if (extras != null) {
                            mergedExtras.putAll(extras);
                        }

                        if (mergedExtras != null) {
                            request.addExtras(mergedExtras);
                        }
                        launcher.launch(context, item.getCustomUiClass(), request);
                        return true;
                    } else {
                        DelegatingLogger.error("Routers", "Cannot find custom ui handler to handle :" + uri);
                    }
                }
                // A custom UI route whose key is empty or has no handler does not fall through to
                // its activity class; the search moves on to the next item.
                continue;
            }

            if (item.getActivityClass() == null) {
                continue;
            }
            Intent intent = new Intent(context, item.getActivityClass());
            // Caller extras go in first and the query extras after them, so the uri's value wins
            // for a shared key here, the opposite of buildFragment.
            if (extras != null) {
                intent.putExtras(extras);
            }
            intent.putExtras(item.getExtras(uri));
            intent.putExtra(keyRawUrl, uri.toString());
            boolean isActivity = context instanceof Activity;
            // Starting an activity from a context that is not an activity, such as the application
            // context, requires FLAG_ACTIVITY_NEW_TASK.
            if (!isActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // A negative request code means a plain start. A code of 0 or more needs an Activity,
            // and the exception thrown otherwise is caught in route and reported as a failure.
            if (requestCode >= 0) {
                if (isActivity) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                }else {
                    throw new RuntimeException("can not startActivityForResult context " + context);
                }
            } else {
                context.startActivity(intent);
            }

            return true;

        }
        return false;
    }

    /**
     * Returns the class of the first matching item that names one, preferring activity, then
     * fragment, then custom UI. Returns null when no match names a class.
     */
    public static Class getTargetClass(Uri uri) {
        ensureRoutesLoaded();
        ParsedUri target = ParsedUri.parse(uri);
        for (RouteItem item : routes) {
            if (!item.matches(target)) {
                continue;
            }
            if (item.getActivityClass() != null) {
                return item.getActivityClass();
            } else if (item.getFragmentClass() != null) {
                return item.getFragmentClass();
            } else if (item.getCustomUiClass() != null) {
                return item.getCustomUiClass();
            }
        }
        return null;
    }

    public static Class getTargetClassByUrl(String url) {
        return getTargetClass(Uri.parse(url));
    }

    private static void ensureRoutesLoaded() {
        if (!routes.isEmpty()) return;
        sortRoutes();

    }

    /**
     * The notify helpers and shouldIntercept accept a null callback and then do nothing or return
     * false, so route can pass the optional caller callback straight through.
     */
    private static void notifySuccess(UriCallback uriCallback,Context context,Uri uri){
        if (uriCallback != null){
            uriCallback.onOpened(context,uri);
        }
    }

    private static boolean shouldIntercept(UriCallback uriCallback,Context context,Uri uri){
        if (uriCallback != null){
            return uriCallback.shouldOverride(context,uri);
        }
        return false;
    }


    private static void notifyNotHandled(UriCallback uriCallback,Context context,RouteRequest request){
        if (uriCallback != null){
            uriCallback.onRedirect(context,request);
        }
    }

    private static void notifyError(UriCallback uriCallback,Context context,Uri uri,Throwable t){
        if (uriCallback != null) {
            uriCallback.onFailed(context, uri, t);
        }
    }

    /**
     * Activity routes are added with no action launcher. Both add methods append, so a route
     * registered earlier shadows a later one with the same key.
     */
    static void addActivityRoute(String URL, Class<? extends Activity> activity, ExtrasProvider extrasProvider) {
        routes.add(new RouteItem(URL, activity, (ActionLauncher) null, extrasProvider));
    }

    static void addFragmentRoute(String URL, Class<? extends Fragment> fragment, ExtrasProvider extrasProvider) {
        routes.add(new RouteItem(URL, fragment, extrasProvider));
    }

    public static boolean open(Context context, Uri uri) {
        return open(context, uri, null);
    }

    public static boolean open(Context context, Uri uri, Bundle extras) {
        return open(context,uri,extras,null);
    }


    /**
     * Builds a request with no request code set and hands it to route; the result is route's
     * result.
     */
    public static boolean open(Context context, Uri uri, Bundle extras, @Nullable UriCallback uriCallback) {
        RouteRequest request = new RouteRequest.Builder(context)
                .setUri(uri)
                .setBundle(extras)
                .setCallback(uriCallback)
                .build();
        return route(request);
    }

    public static boolean open(Context context, String urlSpec) {
        return open(context, Uri.parse(urlSpec));
    }

    public static boolean open(Context context, String urlSpec, Bundle extras) {
        return open(context, Uri.parse(urlSpec), extras,null);
    }


    /**
     * Returns true only when dispatch handled the uri. A veto returns false before dispatch and
     * notifies no one.
     */
    public static boolean route(RouteRequest request) {
        if (request == null) {
            return false;
        }

        Context context = request.getContext();
        Uri uri = request.getUri();
        Bundle extras = request.getBundle();
        // The request's flags carry the request code; openForResult stores it there.
        int requestCode = request.getFlags();
        UriCallback callback = request.getCallback();

        // Iterating a copy keeps the veto check and the later notifications on one set of
        // interceptors, even if the shared list changes meanwhile.
        List<UriCallback> interceptors = new ArrayList<>(Router.interceptors);
        for (UriCallback interceptor : interceptors) {
            // The first interceptor that wants the uri stops routing. The caller's callback is
            // asked only after every interceptor has declined.
            if (shouldIntercept(interceptor, context, uri)){
                return false;
            }
        }

        if (shouldIntercept(callback, context, uri)){
            return false;
        }

        boolean isRoute = false;

        try {
            isRoute = dispatch(context, uri, extras, requestCode, request);
        }catch (Throwable throwable){
            DelegatingLogger.errorWithTrace("Routers",throwable.getMessage(),throwable);
            for (UriCallback interceptor : interceptors) {
                notifyError(interceptor,context,uri,throwable);
            }

            notifyError(callback,context,uri,throwable);
            return false;
        }

        // In both cases, interceptors hear the outcome before the caller's callback. An unhandled
        // uri is reported with the whole request through onRedirect.
        if (isRoute) {
            for (UriCallback interceptor : interceptors) {
                notifySuccess(interceptor,context,uri);
            }

            notifySuccess(callback,context,uri);
        }else {
            for (UriCallback interceptor : interceptors) {
                notifyNotHandled(interceptor,context,request);
            }

            notifyNotHandled(callback,context,request);
        }

        return isRoute;
    }

    public static boolean openForResult(Context context, Uri uri, int requestCode) {
        return openForResult(context, (Object) null, uri, null, requestCode);
    }

    /**
     * callerContext travels as the request's payload; route itself does not read it.
     */
    public static boolean openForResult(Context context, Object callerContext, Uri uri, Bundle extras, int requestCode) {
        return openForResult(context,callerContext,uri,extras,requestCode,null);
    }

    public static boolean openForResult(Context context, Object callerContext, Uri uri, Bundle extras, int requestCode, @Nullable UriCallback callback) {
        RouteRequest request = new RouteRequest.Builder(context)
                .setPayload(callerContext)
                .setUri(uri)
                .setBundle(extras)
                .setFlags(requestCode)
                .setCallback(callback)
                .build();
        return route(request);
    }

    /**
     * Only activity routes produce an intent, carrying the query extras and the raw url but no
     * task flag. Returns null when no activity route matches.
     */
    public static Intent getIntent(Context context, Uri uri) {
        ensureRoutesLoaded();
        ParsedUri target = ParsedUri.parse(uri);
        for (RouteItem item : routes) {
            if (item.matches(target)) {
                if (item.getActivityClass() != null) {
                    Intent intent = new Intent(context, item.getActivityClass());
                    intent.putExtras(item.getExtras(uri));
                    intent.putExtra(keyRawUrl, uri.toString());
                    return intent;
                }
            }
        }
        return null;
    }

    public static Intent getIntent(Context context, String url) {
        return getIntent(context, Uri.parse(url));
    }

    private static void sortRoutes(){
        // Orders routes by key in descending String order, which is case-sensitive. "visit_list"
        // comes before "momentTopic", and lowercase keys come before uppercase ones.
        Collections.sort(routes, new Comparator<RouteItem>() {
            @Override
            public int compare(RouteItem o1, RouteItem o2) {
                return o1.getSortKey().compareTo(o2.getSortKey()) * -1;
            }
        });
    }

    /**
     * The route a uri asks for: its host ("cfpage://momentTopic?id=1" asks for "momentTopic"), or
     * the path of a bare route name ("loginDeviceManagerPage", "visit_list?userId=1").
     */
    static class ParsedUri {
        final String route;

        private ParsedUri(String route) {
            this.route = route;
        }

        static ParsedUri parse(Uri uri) {
            // A uri with a scheme but no "//", such as "cfpage:x", is opaque and has neither host
            // nor path. Like null, it yields an empty route.
            String route = uri == null ? null : uri.getHost() != null ? uri.getHost() : uri.getPath();
            return new ParsedUri(route == null ? "" : route);
        }
    }

    /**
     * One registered route: its key, what it opens (an activity, a fragment, an action or a
     * custom UI that a registered handler shows) and the types of its extras, which come from the
     * query of the uri that opens it.
     */
    static class RouteItem {
        private final String key;
        private final Class<? extends Activity> activityClass;
        private final Class<? extends Fragment> fragmentClass;
        private final ActionLauncher actionLauncher;
        private final ExtrasProvider extrasProvider;

        /**
         * An activity route, optionally with an action launcher that dispatch prefers over
         * starting the activity.
         */
        RouteItem(String key, Class<? extends Activity> activityClass, ActionLauncher actionLauncher, ExtrasProvider extrasProvider) {
            this.key = key;
            this.activityClass = activityClass;
            this.fragmentClass = null;
            this.actionLauncher = actionLauncher;
            this.extrasProvider = extrasProvider;
        }

        RouteItem(String key, Class<? extends Fragment> fragmentClass, ExtrasProvider extrasProvider) {
            this.key = key;
            this.activityClass = null;
            this.fragmentClass = fragmentClass;
            this.actionLauncher = null;
            this.extrasProvider = extrasProvider;
        }

        boolean matches(ParsedUri target) {
            // Keys are compared ignoring case, so "MomentTopic" and "momentTopic" are the same
            // route.
            return key.equalsIgnoreCase(target.route);
        }

        String getSortKey() {
            return key;
        }

        Class<? extends Activity> getActivityClass() {
            return activityClass;
        }

        Class<? extends Fragment> getFragmentClass() {
            return fragmentClass;
        }

        ActionLauncher getActionLauncher() {
            return actionLauncher;
        }

        /** Routes are registered with an activity or a fragment only, so none has a custom UI. */
        Class<?> getCustomUiClass() {
            return null;
        }

        String getCustomUiKey() {
            return null;
        }

        /**
         * The uri's query values, as int, long or boolean where the route's provider says so (a
         * value that is no number is left out) and as text otherwise.
         */
        Bundle getExtras(Uri uri) {
            Bundle extras = new Bundle();
            // Opaque uris have no query to read, and getQueryParameterNames throws on them.
            if (uri == null || uri.isOpaque()) {
                return extras;
            }
            for (String name : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(name);
                // The provider may rename a query name, and the type is then looked up by the new
                // key: 1 means int, 2 means long, 3 means boolean, and anything else means text.
                String key = extrasProvider == null ? name : extrasProvider.keyOf(name);
                int type = extrasProvider == null ? -1 : extrasProvider.typeOf(key);
                try {
                    if (type == 1) {
                        extras.putInt(key, Integer.parseInt(value));
                    } else if (type == 2) {
                        extras.putLong(key, Long.parseLong(value));
                    } else if (type == 3) {
                        // "true" in any case, or the text "1", gives true; "yes" or "0" give
                        // false.
                        extras.putBoolean(key, Boolean.parseBoolean(value) || "1".equals(value));
                    } else {
                        extras.putString(key, value);
                    }
                } catch (NumberFormatException e) {
                    DelegatingLogger.error("Routers", "bad value of " + key + ": " + value);
                }
            }
            return extras;
        }
    }
}
