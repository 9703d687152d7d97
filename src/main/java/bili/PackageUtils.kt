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

/**
 * Starts the installed app of that package; when it can't be started, a toast names the app by
 * its title. True when the app was started.
 */
fun openApp(context: Context, title: String?, packageName: String?): Boolean {
    if (FileHelper.launchApp(context, packageName)) {
        return true
    }
    ToastUtils.showShort(context, "无法打开" + (title ?: ""))
    return false
}
