/*
 * Pairs a package name with its PackageInfo in two final fields set once by the constructor.
 */
package bili;

import android.content.pm.PackageInfo;

/**
 * 应用程序描述实体
 */
public class PackageEntry {
    public final String packageName;
    public final PackageInfo packageInfo;

    public PackageEntry(String packageName, PackageInfo packageInfo) {
        this.packageName = packageName;
        this.packageInfo = packageInfo;
    }
}
