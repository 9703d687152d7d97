/*
 * Keeps a registry of the app's live activities, keyed by class name plus hash code and held
 * through weak references, along with a weak reference to the activity most recently created or
 * resumed. Once init registers this tracker with the LifecycleDispatcher singleton, the created
 * callback adds an entry, destroyed removes it, and resumed moves the current-activity reference.
 * Readers skip activities that have been garbage collected, and most of them also skip finishing
 * ones. All shared state is guarded by the instance lock. isAppInForeground does not use the
 * registry; it asks the system for the top running task.
 */
package com.tencent.bible.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import bili.HelperUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ActivityTracker implements LifecycleDispatcher2.ActivityCallbacks {

    private static final int[] EMPTY_INT_ARRAY = new int[0];

    /**
     * Lazy singleton with double-checked locking; this is correct only because sInstance is
     * volatile. Only the first caller's context is used, and contexts passed on later calls are
     * ignored.
     */
    public static ActivityTracker getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ActivityTracker.class) {
                if (sInstance == null) {
                    sInstance = new ActivityTracker(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 打开的所有Activity，key为对应的Activity的全类名加上其hashCode
     */
    private final HashMap<String, WeakReference<Activity>> activityRefs = new HashMap<String, WeakReference<Activity>>();
    /**
     * 系统管理器
     */
    private final ActivityManager activityManager;

    /**
     * 应用的ApplicationContext
     */
    private final Context appContext;

    /**
     * 当前打开的Activity
     */
    private WeakReference<Activity> currentActivity;

    private ActivityTracker(Context context) {
        // The long-lived singleton keeps the application context, not whichever activity context
        // was passed in.
        appContext = context.getApplicationContext();
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * For example, a class named com.x.MainActivity with hash code 12345 gives the key
     * "com.x.MainActivity12345", so two instances of the same class get separate entries.
     */
    private String buildActivityKey(Activity activity) {
        return activity.getClass().getName() + activity.hashCode();
    }

    /**
     * Marks the activity as current even before it resumes. If the key is already present, the
     * existing reference is kept and no duplicate is stored.
     */
    synchronized void trackActivity(Activity activity) {
        currentActivity = new WeakReference<Activity>(activity);
        String key = buildActivityKey(activity);
        if (!activityRefs.containsKey(key)) {
            activityRefs.put(key, currentActivity);
        }
    }

    synchronized void untrackActivity(Activity activity) {
        activityRefs.remove(buildActivityKey(activity));
    }

    /**
     * Skips work when the same instance is already current. A null with no current activity is
     * ignored, but a null after an activity is set gets wrapped, so getCurrentActivity then
     * returns null.
     */
    synchronized void setCurrentActivity(Activity activity) {
        if (currentActivity != null) {
            if (currentActivity.get() == activity) {
                return;
            }
        }

        if (currentActivity == null && activity == null) {
            return;
        }

        currentActivity = new WeakReference<Activity>(activity);
    }

    /**
     * Compares by identity, not equals. A null array or null target gives false, as does an empty
     * varargs array.
     */
    private static boolean containsIdentical(Object[] array, Object target) {
        if ((array == null) || (target == null)) {
            return false;
        }

        for (Object object : array) {
            if (object == target) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes every live, non-finishing tracked activity whose exact class is not listed. With no
     * arguments, all of them are finished. Because classes are compared by identity, a subclass of
     * a listed class is still finished.
     */
    public synchronized void finishActivitiesExcept(Class... classesToDiscard) {
        Set<Entry<String, WeakReference<Activity>>> entries = activityRefs.entrySet();
        if (entries != null) {
            for (Object entryObject : entries) {
                if (entryObject != null) {
                    Entry<String, WeakReference<Activity>> entry = (Entry<String, WeakReference<Activity>>) entryObject;
                    Activity ac = null;
                    WeakReference<Activity> ref = entry.getValue();
                    if (ref != null) {
                        ac = ref.get();
                    }
                    if (ac != null) {
                        if (!ac.isFinishing() && !containsIdentical(classesToDiscard, ac.getClass())) {
                            ac.finish();
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts raw map entries, including collected or finishing activities that getActivities would
     * leave out.
     */
    public synchronized int getActivityCount() {
        return activityRefs.size();
    }

    /**
     * Locks only while copying the map, unlike the other readers. The result leaves out collected
     * and finishing activities, in no set order.
     */
    public List<Activity> getActivities() {
        // 浅拷贝出一份, 防止在遍历的时候出现 ConcurrentModificationException
        // 注意：这里是浅表拷贝
        Map<String, WeakReference<Activity>> tmp;
        synchronized (this) {
            tmp = new HashMap<String, WeakReference<Activity>>(activityRefs);
        }

        List<Activity> result = new ArrayList<Activity>();
        for (Map.Entry<String, WeakReference<Activity>> kv : tmp.entrySet()) {
            // No null check is needed here because trackActivity only ever stores non-null
            // references.
            Activity ac = kv.getValue().get();
            if (ac != null && !ac.isFinishing()) {
                result.add(ac);
            }
        }
        return result;
    }

    /**
     * the Activity currently been resumed
     */
    public synchronized Activity getCurrentActivity() {
        // Returns null if nothing has been tracked yet, or if the referenced activity has been
        // collected or is finishing.
        if (currentActivity != null) {
            Activity ac = currentActivity.get();
            if (ac != null && !ac.isFinishing()) {
                return ac;
            }
        }
        return null;
    }

    /**
     * 获得当前打开的Activity实例，如果当前的Activity来自于ActivityGroup，则返回顶层的ActivityGroup
     */
    public synchronized Activity getTopActivity() {
        // Reentrant call: the same lock is already held. The loop climbs getParent to the
        // outermost host; for a child inside group A, which sits inside group B, it returns B.
        Activity ac = getCurrentActivity();
        if (ac == null) {
            return null;
        }
        while (ac.getParent() != null) {
            ac = ac.getParent();
        }
        return ac;
    }

    /**
     * Nothing is tracked until this runs; without it the map stays empty and getCurrentActivity
     * returns null.
     */
    public void init(Application app) {
        LifecycleDispatcher.getInstance().registerActivityCallbacks(this);
    }

    /**
     * 判断某个Activity是否运行
     *
     * @param fullName 某个Activity的全名
     * @return true or false
     */
    public synchronized boolean isActivityRunning(String fullName) {
        // 浅拷贝出一份, 防止在遍历的时候出现 ConcurrentModificationException
        // 注意：这里是浅表拷贝
        Map<String, WeakReference<Activity>> tmp = new HashMap<String, WeakReference<Activity>>(activityRefs);

        // A null or empty name gives false. The match is against the fully qualified class name
        // from ComponentName, and unlike getActivities it also counts finishing activities.
        if (!TextUtils.isEmpty(fullName)) {
            Set<Entry<String, WeakReference<Activity>>> entries = tmp.entrySet();
            if (entries != null) {
                for (Object entryObject : entries) {
                    if (entryObject != null) {
                        Entry<String, WeakReference<Activity>> entry = (Entry<String, WeakReference<Activity>>) entryObject;
                        Activity ac = null;
                        WeakReference<Activity> ref = entry.getValue();
                        if (ref != null) {
                            ac = ref.get();
                        }
                        if (ac != null) {
                            ComponentName comName = ac.getComponentName();
                            if (comName != null && fullName.equals(comName.getClassName())) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断app是否在前台
     * @return false代表不在前台，true代表栈顶任务属于本应用
     */
    public boolean isAppInForeground() {
        // Requests at most one task, which is the top of the running task list.
        List<RunningTaskInfo> tasks = HelperUtils.getRunningTasks(activityManager, 1, "com.tencent.bible.app.AppActivityManager.isForeground");
        if ((tasks == null) || (tasks.isEmpty())) {
            return false;
        }

        RunningTaskInfo info = tasks.get(0);
        if (info == null) {
            return false;
        }
        String packageName = appContext.getPackageName();
        // Counts as foreground if the app's package owns either the base or the top activity of
        // that task.
        if (!packageName.equals(info.baseActivity.getPackageName()) && !packageName.equals(info.topActivity.getPackageName())) {
            return false;
        }

        return true;
    }

    private static volatile ActivityTracker sInstance;

    /**
     * Only the created, destroyed and resumed callbacks change tracker state; the others do
     * nothing.
     */
    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        trackActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        untrackActivity(activity);
    }

    @Override
    public void onActivityDetached(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        setCurrentActivity(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
