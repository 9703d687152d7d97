package bili;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Topic bus of the screens: register collects the object's {@link Subscribe} methods under their
 * topics, unregister drops them again. Subscribers are held weakly, so a screen that never
 * unregisters is not kept alive.
 */
public class EventBus {
    private static volatile EventBus instance;

    private final Map<String, List<Subscription>> subscriptions = new HashMap<>();

    private static class Subscription {
        final WeakReference<Object> target;
        final Method method;

        Subscription(Object target, Method method) {
            this.target = new WeakReference<>(target);
            this.method = method;
        }
    }

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public synchronized void register(Object subscriber) {
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe == null) {
                    continue;
                }
                method.setAccessible(true);
                List<Subscription> list = subscriptions.get(subscribe.topic());
                if (list == null) {
                    list = new ArrayList<>();
                    subscriptions.put(subscribe.topic(), list);
                }
                list.add(new Subscription(subscriber, method));
            }
        }
    }

    /**
     * Drops the subscriber's methods, and with them any whose subscriber is gone.
     */
    public synchronized void unregister(Object subscriber) {
        Iterator<List<Subscription>> lists = subscriptions.values().iterator();
        while (lists.hasNext()) {
            List<Subscription> list = lists.next();
            Iterator<Subscription> it = list.iterator();
            while (it.hasNext()) {
                Object target = it.next().target.get();
                if (target == null || target == subscriber) {
                    it.remove();
                }
            }
            if (list.isEmpty()) {
                lists.remove();
            }
        }
    }
}
