/*
 * Buffers tracking messages and starts a service to deliver them. report drops invalid or
 * unsampled messages and posts the rest to the main handler, where enqueue stores them in a
 * six-slot array. A full array flushes at once; otherwise one flush is scheduled about a second
 * later. flush sends a single message through the worker handler or posts a BatchSendTask, and
 * sendEvent tries the remote service before the local one.
 */
package bili;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.bilibili.lib.neuron.internal.NeuronLocalService;
import com.bilibili.lib.neuron.internal.NeuronRemoteService;

import java.util.ArrayList;

import tv.danmaku.android.log.BLog;

public class NeuronEventDispatcher {

    public final Context context;

    public final Handler mainHandler;

    public final Handler workerHandler;

    public final PushMessage2[] pendingEvents;

    public int pendingCount;

    /**
     * Static, so it is shared by all dispatchers; once true, later sends skip the remote service.
     */
    public static boolean useLocalService;

    /**
     * Posted under code 2814515 so enqueue can see that a delayed flush is already queued; it does
     * nothing if the buffer was emptied first.
     */
    public Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            if (pendingCount > 0) {
                flush();
            }
        }
    };

    private void enqueue(PushMessage2 message) {
        Sampler sampler = NeuronRuntime.getInstance().sampler;
        sampler.mark(message);
        // Marking and target assignment happen before the crash check, so immediately sent events
        // carry them too.
        message.target = NeuronRuntime.getInstance().currentTarget();

        String eventId = message.payload;
        boolean immediateSendEvent = Checks.areEqual(eventId, "infra.crash") || Checks.areEqual(eventId, "infra.crash.misaka") || Checks.areEqual(eventId, "infra.xcrash");

        // 特殊事件直接发送出去，不用过handler
        if (immediateSendEvent) {
            sendEvent(message);
            return;
        }

        // 如果收集的数据已经超出了一定的大小，则立刻执行Flush
        if (pendingCount >= pendingEvents.length) {
            flush();
        }

        // Example: the sixth message fills the array and flushes at once, while messages one to
        // five only make sure one flush is queued 1000 ms ahead, so a buffered message waits
        // roughly a second at most.
        pendingEvents[pendingCount++] = message;
        if (pendingCount == pendingEvents.length) {
            flush();
        } else if (!mainHandler.hasMessages(2814515)) {
            Message msg = Message.obtain(mainHandler, flushTask);
            msg.what = 2814515;
            mainHandler.sendMessageAtTime(msg, SystemClock.uptimeMillis() + 1000);
        }
    }

    @WorkerThread
    public final void flush() {
        // One message goes to the worker directly; larger batches drop null entries and empty
        // topics and post one BatchSendTask. The count resets in finally, so a failure still
        // leaves it at zero.
        if (pendingCount == 1) {
            try {
                PushMessage2 message = pendingEvents[0];
                if (message != null) {
                    sendInBackground(message);
                }
            } finally {
                pendingEvents[0] = null;
                pendingCount = 0;
            }
        } else {
            try {
                ArrayList<PushMessage2> events = new ArrayList<>(pendingCount);
                for (int i = 0; i < pendingCount; i++) {
                    PushMessage2 item = pendingEvents[i];
                    if (item != null && !TextUtils.isEmpty(item.topic)) {
                        events.add(item);
                    }
                    pendingEvents[i] = null;
                }
                workerHandler.post(new BatchSendTask(this, events));
            } finally {
                pendingCount = 0;
            }
        }
    }

    public NeuronEventDispatcher(Context context) {
        this.context = context;
        this.mainHandler = HandlerProvider.obtain(1);
        this.workerHandler = HandlerProvider.obtain(0);

        this.pendingEvents = new PushMessage2[6];
        NeuronRuntime.getInstance().getConfig();
        // Each new dispatcher resets the static flag from the runtime's remote setting.
        useLocalService = !NeuronRuntime.getInstance().isRemoteServiceEnabled();
    }

    public static boolean setUseLocalService(boolean useLocalService) {
        return NeuronEventDispatcher.useLocalService = useLocalService;
    }

    @UiThread
    public final boolean startService(Intent intent, boolean remote) {
        try {
            ComponentName name = context.startService(intent);
            if (name != null) {
                return true;
            }
        } catch (Exception e) {
            int code = remote ? 3003 : 3002;
            NeuronErrorReporter reporter = NeuronErrorReporter.Holder.INSTANCE;
            new ErrorInfo(e.getMessage(), code);
        }
        return false;
    }

    public void report(PushMessage2 message) {
        if (context == null || message == null || TextUtils.isEmpty(message.topic)) {
            return;
        }
        // Sampling is checked before the hop to the main handler, so discarded events never reach
        // the buffer.
        boolean sampled = NeuronRuntime.getInstance().sampler.isSampled(message.payload);
        if (!sampled) {
            BLog.i("neuron.api", "neuron.sample discard event : EventId::" + message.payload);
            return;
        }

        mainHandler.post(() -> {
            enqueue(message);
        });
    }

    private void sendNow(PushMessage2 message) {
        sendEvent(message);
    }

    public final void sendEvent(@NonNull PushMessage2 message) {
        // 启动服务时附带事件对象和事件id
        Intent intent = new Intent();
        intent.putExtra("com.bilibili.EXTRA_NEURON_DATA_EVENT_ID", message.payload);
        intent.putExtra("com.bilibili.EXTRA_NEURON_DATA", message);
        // 首先尝试启动位于其他进程的服务
        if (!useLocalService) {
            intent.setClass(context, NeuronRemoteService.class);
            if (startService(intent, true)) {
                return;
            }
            // Reached only after the remote start fails; the local service is then used for this
            // and every later send, until the flag is reset.
            useLocalService = true;
        }
        intent.setClass(context, NeuronLocalService.class);
        startService(intent, false);
    }

    public final void sendInBackground(final PushMessage2 message) {
        workerHandler.post(() -> {
            sendNow(message);
        });
    }
}
