// Stand-in for the app maker's leak reporting add-on to LeakCanary
// (com.squareup.leakcanary.leakreport), which no registry serves: setup installs LeakCanary
// (1.6, which is on the class path) and returns its RefWatcher.
package com.squareup.leakcanary.leakreport;

import android.app.Application;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

public class LeakReport {
    private static final LeakReport INSTANCE = new LeakReport();

    private LeakReport() {
    }

    public static LeakReport getInstance() {
        return INSTANCE;
    }

    public RefWatcher setup(Application application) {
        return LeakCanary.install(application);
    }
}
