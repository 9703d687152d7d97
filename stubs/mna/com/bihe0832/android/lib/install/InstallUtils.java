// Stand-in for the install helper shaded into the network accelerator SDK
// (mna.com.bihe0832.android.lib.install), which is not available here; the app calls it under
// its shortened names: f(context) tells whether the app may install packages, g(context, file,
// package) asks the system to install an APK file.
package mna.com.bihe0832.android.lib.install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.File;

public class InstallUtils {

    public static boolean f(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }

    /** Opens the system installer for the APK at filePath; false when there is no such file. */
    public static boolean g(Context context, String filePath, String packageName) {
        File file = new File(filePath);
        if (!file.isFile()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
        return true;
    }
}
