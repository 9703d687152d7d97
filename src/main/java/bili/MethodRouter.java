/*
 * Routes Uri requests to registered handlers. Each open call first sorts the rules, then lets
 * observers veto the request, then matches the parsed Uri against the rules in order. On a match
 * it merges the rule's extracted parameters with the caller's map, invokes that rule's requester
 * and notifies observers. When no rule matches, observers get a fallback callback instead. Rules
 * and observers live in static lists created by the static initializer, so register must run
 * before open for a rule to be considered.
 */
package bili;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MethodRouter {
    /**
     * The rule list is a plain ArrayList that register appends to and open sorts in place, so its
     * order changes on every open call.
     */
    private static List<UrlRoute> routeRules;
    /**
     * Observers are kept in a synchronized list, and every dispatch iterates over a snapshot copy
     * so that observers can be added or removed during a callback.
     */
    private static List<RouteObserver> observers;

    private static void dispatchAfter(Uri request, Map map) {
        Iterator it = new ArrayList(observers).iterator();
        while (it.hasNext()) {
            RouteObserver o = (RouteObserver) it.next();
            if (o != null) {
                o.onAfterOpen(AppContext.context, request, map);
            }
        }
    }

    private static boolean shouldIntercept(Uri request, Map map) {
        Iterator it = new ArrayList(observers).iterator();
        while (it.hasNext()) {
            RouteObserver o = (RouteObserver) it.next();
            if (o != null && o.intercept(AppContext.context, request, map)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whatever the first matching requester returns, cast to T, and returns null when an
     * observer intercepts or no rule matches.
     */
    public static <T> T open(Uri uri, Map map, RouterCallback<T> callback) {
        ensureInitialized();
        try {
            // An exception thrown by an interceptor is only logged, and routing then continues as
            // if nothing had intercepted.
            if (shouldIntercept(uri, map)) {
                return null;
            }
        } catch (Exception e) {
            DelegatingLogger.errorWithTrace("MethodRouters", e.getMessage(), e);
        }
        ParsedUri parsed = ParsedUri.parse(uri);
        Iterator iterator = routeRules.iterator();
        while (iterator.hasNext()) {
            UrlRoute rule = (UrlRoute) iterator.next();
            if (rule.matches(parsed)) {
                Map extracted = rule.extractParams(uri);
                // Caller-supplied entries are added after the Uri-extracted ones, so on a shared
                // key the caller's value wins.
                if (map != null) {
                    extracted.putAll(map);
                }
                Object result = rule.getRequester().request(extracted, callback);
                try {
                    // Failures in after-open observers are logged and do not affect the returned
                    // result.
                    dispatchAfter(uri, extracted);
                } catch (Exception e) {
                    DelegatingLogger.errorWithTrace("MethodRouters", e.getMessage(), e);
                }
                return (T) result;
            }
        }
        dispatchFallback(uri, map);
        return null;
    }

    /**
     * Despite the name, this re-sorts the rules on every call and skips only when no rule is
     * registered.
     */
    private static void ensureInitialized() {
        if (routeRules.isEmpty()) {
            return;
        }
        sortRoutes();
    }

    public static <T> T openWithParams(Uri uri, ParamMap builder, RouterCallback<T> callback) {
        Map map = null;
        // A null builder passes a null map, which open treats as "no extra parameters".
        if (builder != null) {
            map = builder.getParams();
        }
        return openWithMap(uri, map, callback);
    }

    public static <T> T openWithMap(Uri uri, Map map, RouterCallback<T> callback) {
        return open(uri, map, callback);
    }

    static void register(String pattern, ResultRequester resultRequester, ExtrasProvider extras) {
        routeRules.add(new UrlRoute(pattern, resultRequester, extras));
    }

    private static void dispatchFallback(Uri request, Map map) {
        Iterator it = new ArrayList(observers).iterator();
        while (it.hasNext()) {
            RouteObserver o = (RouteObserver) it.next();
            if (o != null) {
                o.onFallback(AppContext.context, request, map);
            }
        }
    }

    private static void sortRoutes() {
        Collections.sort(routeRules, new Comparator<UrlRoute>() {
            @Override
            public int compare(UrlRoute a, UrlRoute b) {
                // Negating compareTo puts the rules in descending format order, so matching tries
                // formats that sort higher first.
                return (a.getFormat().compareTo(b.getFormat()) * -1);
            }
        });
    }

    static {
        routeRules = new ArrayList();
        observers = Collections.synchronizedList(new ArrayList());
    }
}
