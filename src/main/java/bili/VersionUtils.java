/*
 * Wraps VersionUtil to read the version code and name, and builds a display string from them.
 */
package bili;

import android.content.Context;

public class VersionUtils
{
    public static int getVersionCode(Context context)
    {
        return VersionUtil.getVersionCode(context);
    }

    public static String getVersionName(Context context)
    {
        return VersionUtil.getVersionName(context);
    }

    public static String getVersionDisplayName(Context context)
    {
        String versionCodeStr = String.valueOf(getVersionCode(context));
        String versionName = null;
        // Example: a 10-digit code 1234567803 gives the version name plus ".3", because parseInt
        // drops the leading zero of the last two digits; a code of any other length is shown as
        // the code itself.
        if (versionCodeStr.length() == 10)
        {
            versionName = getVersionName(context) + "." + Integer.parseInt(versionCodeStr.substring(8));
        } else
        {
            versionName = versionCodeStr;
        }
        return versionName;
    }
}
