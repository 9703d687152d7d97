/*
 * Tells whether the primary CPU ABI is set and is not x86, ignoring case.
 */
package bili;

import android.os.Build;
import android.text.TextUtils;

public class CpuAbiUtils
{

    public static boolean isNonX86()
    {
        String cpuInfo = Build.CPU_ABI;
        return !(TextUtils.isEmpty(cpuInfo) || cpuInfo.equalsIgnoreCase("x86"));
    }
}
