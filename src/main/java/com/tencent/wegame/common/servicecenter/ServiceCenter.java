package com.tencent.wegame.common.servicecenter;

import android.content.Context;

import bili.ServiceBinding;
import bili.ServiceInitializer;
import bili.SyncServiceBinding;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.ServiceState;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Lets modules call each other by service key instead of by class. A provider registers its keys;
 * a key is served by the provider's method annotated with {@link ServiceBinding} for it, which
 * takes the parameter map and either a {@link ServiceCallback} (and reports itself) or nothing
 * (its return value is reported as a success). Calls run on the caller's thread.
 */
public class ServiceCenter {
    private static final String TAG = "ServiceCenter";
    private static volatile ServiceCenter sInstance;

    private final Map<String, Object> providers = new HashMap<>();

    public static ServiceCenter getInstance() {
        if (sInstance == null) {
            synchronized (ServiceCenter.class) {
                if (sInstance == null) {
                    sInstance = new ServiceCenter();
                }
            }
        }
        return sInstance;
    }

    /** Lets the initializer register its services. */
    public void register(Context context, ServiceInitializer initializer) {
        initializer.initialize(context, this);
    }

    /** A later registration of the same key replaces the earlier one. */
    public synchronized void registerService(String serviceKey, Object provider) {
        providers.put(serviceKey, provider);
    }

    /**
     * An unknown key, a provider without a method for it, or a method that throws reports FAIL
     * with a null result. The callback may be null.
     */
    public void callService(String serviceKey, Map<String, Object> params, ServiceCallback callback) {
        Object provider;
        synchronized (this) {
            provider = providers.get(serviceKey);
        }
        Method method = provider == null ? null : findMethod(provider, serviceKey);
        if (method == null) {
            TLog.e(TAG, "no service for " + serviceKey);
            report(callback, ServiceState.FAIL, null);
            return;
        }
        try {
            if (method.getParameterTypes().length == 2) {
                method.invoke(provider, params, callback);
            } else {
                report(callback, ServiceState.SUCCESS, method.invoke(provider, params));
            }
        } catch (Exception e) {
            TLog.e(TAG, "service " + serviceKey + " failed", e);
            report(callback, ServiceState.FAIL, null);
        }
    }

    private static Method findMethod(Object provider, String serviceKey) {
        for (Method method : provider.getClass().getMethods()) {
            ServiceBinding binding = method.getAnnotation(ServiceBinding.class);
            if (binding != null && serviceKey.equals(binding.service_key())) {
                return method;
            }
            SyncServiceBinding sync = method.getAnnotation(SyncServiceBinding.class);
            if (sync != null && serviceKey.equals(sync.service_key())) {
                return method;
            }
        }
        return null;
    }

    private static void report(ServiceCallback callback, ServiceState state, Object result) {
        if (callback != null) {
            callback.onResult(state, result);
        }
    }
}
