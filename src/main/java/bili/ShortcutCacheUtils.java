package bili;

import android.content.pm.ShortcutInfo;

/**
 * Shortcut 缓存工具类，提供判断 Shortcut 是否为缓存快捷方式的方法。
 *
 */
public final class ShortcutCacheUtils {

    /**
     * 判断给定的 {@link ShortcutInfo} 是否处于缓存状态。
     *
     * @param shortcutInfo 要检查的 ShortcutInfo 对象
     * @return 如果 shortcutInfo 是缓存快捷方式返回 true，否则返回 false
     */
    public static boolean isCached(ShortcutInfo shortcutInfo) {
        // ShortcutInfo.isCached exists from API 30. A null argument throws NullPointerException.
        return shortcutInfo.isCached();
    }

}
