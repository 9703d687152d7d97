package bili;

import android.graphics.drawable.Icon;

/**
 * Icon 工具类，提供 {@link android.graphics.drawable.Icon#getResPackage} 的包装调用，
 * 方便从 Icon 中获取资源包名。
 *
 */
public final class IconUtils {

    /**
     * 获取 Icon 中资源所在的包名。
     *
     * @param icon 要从中获取资源包名的 Icon 对象
     * @return 资源所在的包名
     */
    public static String getResourcePackage(Icon icon) {
        // Icon.getResPackage is valid only for resource-type icons; for other types it throws
        // IllegalStateException.
        return icon.getResPackage();
    }

}
