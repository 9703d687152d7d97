// Stand-in for the IM SDK's SystemUtil (com.tencent.imsdk.common), which is not available here:
// tells the device maker from android.os.Build, as the code the vendor push channel is chosen by.
package com.tencent.imsdk.common;

import android.os.Build;

import java.util.Locale;

public class SystemUtil {
    public static final int INSTANCE_TYPE_XIAOMI = 2000;
    public static final int INSTANCE_TYPE_HUAWEI = 2001;
    public static final int INSTANCE_TYPE_OTHER = 2002;
    public static final int INSTANCE_TYPE_MEIZU = 2003;
    public static final int INSTANCE_TYPE_OPPO = 2004;
    public static final int INSTANCE_TYPE_VIVO = 2005;
    public static final int INSTANCE_TYPE_HONOR = 2006;

    public static int getInstanceType() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
        if (maker.contains("xiaomi") || brand.contains("redmi")) {
            return INSTANCE_TYPE_XIAOMI;
        } else if (maker.contains("honor") || brand.contains("honor")) {
            return INSTANCE_TYPE_HONOR;
        } else if (maker.contains("huawei")) {
            return INSTANCE_TYPE_HUAWEI;
        } else if (maker.contains("meizu")) {
            return INSTANCE_TYPE_MEIZU;
        } else if (maker.contains("oppo") || brand.contains("oneplus") || brand.contains("realme")) {
            return INSTANCE_TYPE_OPPO;
        } else if (maker.contains("vivo")) {
            return INSTANCE_TYPE_VIVO;
        }
        return INSTANCE_TYPE_OTHER;
    }
}
