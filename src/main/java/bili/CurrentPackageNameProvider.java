/*
 * Singleton function object whose invoke returns the current package name from ActivityThread, or
 * an empty string when that name is null.
 */
package bili;

import android.app.ActivityThread;

public final class CurrentPackageNameProvider extends Lambda2 implements f25 {
    public static final CurrentPackageNameProvider INSTANCE = new CurrentPackageNameProvider();

    public CurrentPackageNameProvider() {
        super(0);
    }

    @Override
    public final String invoke() {
        String currentPackageName = ActivityThread.currentPackageName();
        return currentPackageName == null ? "" : currentPackageName;
    }
}
