package bili;

import android.app.NotificationChannelGroup;

/**
 * NotificationChannelGroup 工具类，提供 {@link android.app.NotificationChannelGroup#setDescription} 的包装调用，
 * 方便设置 NotificationChannelGroup 的描述信息。
 *
 */
public final class NotificationChannelGroupUtils {
    /**
     * 设置 NotificationChannelGroup 的描述信息。
     *
     * @param group       NotificationChannelGroup 对象
     * @param description 描述字符串
     */
    public static void setGroupDescription(NotificationChannelGroup group, String description) {
        // NotificationChannelGroup.setDescription exists from API 28. A null group throws
        // NullPointerException.
        group.setDescription(description);
    }
}
