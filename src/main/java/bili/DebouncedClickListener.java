/*
 * Ignores clicks until the main looper processes a posted reset task; clickEnabled is static, so
 * one accepted click blocks every subclass instance until then.
 */
package bili;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * 防重复点击监听器：一次点击后，直到主线程处理完下一条消息前忽略后续点击。
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    // 是否允许响应点击
    static boolean clickEnabled = true;

    // 主线程Handler，用于重置点击状态
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 重置任务
    private static final Runnable resetTask = () -> resetClickEnabled();

    @Override
    public final void onClick(View v) {
        if (clickEnabled) {
            clickEnabled = false; // 快速点击时，首次点击响应
            // 在主线程的下一条消息中恢复可点击状态
            mainHandler.post(resetTask);
            onDebouncedClick(v);
        }
    }

    private static void resetClickEnabled() {
        clickEnabled = true;
    }

    // 子类实现此方法处理点击逻辑
    public abstract void onDebouncedClick(View v);
}
