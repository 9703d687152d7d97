/*
 * Static registry for app-wide collaborators. The Context, cache codec, reporter session,
 * controller and item fetcher are plain fields that static accessors set and read. Callbacks and
 * observers accumulate in two synchronized lists. The fields start as null and nothing here checks
 * for null, so a getter called before its value is set returns null.
 */
package bili;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GlobalRegistry {
    /**
     * The synchronized wrappers make each single add thread-safe. getCallbacks and getObservers
     * hand out the live lists, so code that iterates them must synchronize on the list itself.
     */
    private static List<NetParams> callbacks = Collections.synchronizedList(new ArrayList<NetParams>());
    private static List<ProtocolListener> observers = Collections.synchronizedList(new ArrayList<ProtocolListener>());
    private static StringCodec cacheProvider;
    private static Context context;
    private static UserSession reporter;
    private static Labeled2 settings;
    private static NetSceneListener network;
    private static Measurable controller;
    private static ItemInfoProvider fetcher;

    public static void setFetcher(ItemInfoProvider provider) {
        fetcher = provider;
    }

    public static void addCallback(NetParams callback) {
        callbacks.add(callback);
    }

    public static void addObserver(ProtocolListener observer) {
        observers.add(observer);
    }

    public static ItemInfoProvider getFetcher() {
        return fetcher;
    }

    public static Context getContext() {
        return context;
    }

    public static StringCodec getCacheProvider() {
        return cacheProvider;
    }

    public static Measurable getController() {
        return controller;
    }

    public static List<NetParams> getCallbacks() {
        return callbacks;
    }

    public static Labeled2 getSettings() {
        return settings;
    }

    public static UserSession getReporter() {
        return reporter;
    }

    public static NetSceneListener getNetwork() {
        return network;
    }

    public static List<ProtocolListener> getObservers() {
        return observers;
    }

    public static void setContext(Context c) {
        context = c;
    }

    public static void setCacheProvider(StringCodec cacheProvider2) {
        cacheProvider = cacheProvider2;
    }

    public static void setController(Measurable controller2) {
        controller = controller2;
    }

    public static void setReporter(UserSession reporter2) {
        reporter = reporter2;
    }
}
