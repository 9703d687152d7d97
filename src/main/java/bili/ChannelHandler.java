/*
 * Base class for channel handlers. Subclasses build a ChannelInfoBuilder from a GameActivityInfo
 * and react to the host starting, pausing, resuming, stopping and finishing. Download errors are
 * ignored unless a subclass overrides the hook.
 */
package bili;

import com.tencent.mna.ztsdk.api.ChannelInfoBuilder;
import com.tencent.mna.ztsdk.api.DownloadItem;

/**
 * 渠道处理器
 */
public abstract class ChannelHandler {

    // 创建渠道信息类
    public abstract ChannelInfoBuilder createChannelInfo(GameActivityInfo activityInfo);

    // 启动宿主
    public abstract void onStart(GameActivityInfo activityInfo);

    // 暂停宿主
    public abstract void onPause(GameActivityInfo activityInfo);

    // 恢复宿主
    public abstract void onResume(GameActivityInfo activityInfo);

    // 停止宿主
    public abstract void onStop(GameActivityInfo activityInfo);

    // 销毁宿主
    public abstract void onFinish(GameActivityInfo activityInfo);

    // 下载失败.
    public void onDownloadError(int code, String message, DownloadItem item) {}

    // 取当前处理器是否可用
    public boolean isAvailable() {
        // The default reports the handler as available; a subclass overrides this to opt out.
        return true;
    }
}
