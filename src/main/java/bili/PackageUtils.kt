@file:JvmName("PackageUtils")

package bili

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

/**
 * The installed package's info, or null when no package of that name is installed.
 */
fun getInstalledPackageInfo(context: Context, packageName: String?): PackageInfo? {
    if (packageName.isNullOrEmpty()) {
        return null
    }
    return try {
        context.packageManager.getPackageInfo(packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
